/*
 * Receives a fetched batch of items along with a result code, info text and caller data.
 */
package com.taobao.search;

import java.util.Vector;

public interface ItemFetchCallback {
    public void onItemsFetched(int resultCode, String info, Object data, Vector items);
}
