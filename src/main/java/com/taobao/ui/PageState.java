package com.taobao.ui;

import com.taobao.search.ProductSearch;

/**
 * Holds a product search and an index, together with the list page that created it.
 */
public class PageState {
    public ProductSearch owner;
    public int index;
    private final ProductListBase listPage;
    
    protected PageState(ProductListBase owner){
        this.listPage = owner;
    }
    
};
