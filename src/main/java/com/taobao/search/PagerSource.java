/*
 * Contract for a paged item source that fetches a range of items into a Vector or through an
 * ItemFetchCallback.
 */
package com.taobao.search;

import java.util.Vector;

public interface PagerSource {
    public boolean isFinished();

    public int fetchItemsSync(int SourceID, int start, int count, Vector destNativeList);

    public int fetchItemsAsync(int sourceId, int start, int count, ItemFetchCallback callback,
            Object info, boolean cancel, boolean lower);

    public void onSizeChanged(int pageSize);

}
