/*
 * Lets ResultListener3 callbacks register and unregister for results.
 */
package com.taobao.search;

public interface ItemListenerSource {
    public void addListener(ResultListener3 callback);

    public void removeListener(ResultListener3 callback);

}
