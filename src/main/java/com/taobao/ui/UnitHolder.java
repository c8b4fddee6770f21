/*
 * Carries an item and its row index to the image callback, which updates that row.
 */
package com.taobao.ui;

import com.taobao.search.ItemQuery;

public class UnitHolder {
    public ItemQuery unit;

    public int index;

    private final ProductListBase rowList;

    protected UnitHolder(ProductListBase rowList) {
	this.rowList = rowList;
    }
}
