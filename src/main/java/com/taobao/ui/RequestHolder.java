/*
 * Pairs an item detail query and its type code with the PromotionListForm that created it; the
 * form reference is fixed at construction.
 */
package com.taobao.ui;

import com.taobao.search.ItemDetailQuery;

public class RequestHolder {
    public int payloadType;
    public ItemDetailQuery payload;

    private final PromotionListForm form;

    protected RequestHolder(PromotionListForm formInstance) {
        this.form = formInstance;
    }
}
