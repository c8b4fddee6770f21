/*
 * Loads items page by page from the server and feeds them to a PageSet pool. startLoad sends a
 * type-6 request for server page 1; its reply fixes pageInfo, builds itemPool from the first page
 * and reports to the ResultListener3 listeners. Later, fetchItemsAsync calls, which must name the
 * pool by its hashCode, map a start offset to a server page. They send a type-6 or type-10 request
 * whose item list goes straight to the given ItemFetchCallback. Both paths share the single
 * fetchRequest, and the LoadTask attached to it tells onResult which path a reply belongs to.
 */
package com.taobao.search;

import com.taobao.net.HttpRequest;
import com.taobao.net.ResponseData;
import com.taobao.net.ResponseListener;
import com.taobao.net.UrlConfig;
import com.taobao.state.Config;
import com.taobao.state.Constants;
import com.taobao.state.Logger;

import java.util.Hashtable;
import java.util.Vector;

class ItemPager implements ItemListenerSource, PagerSource, PagedSource, ResponseListener {
    private boolean running = false;
    /**
     * Items per display page; multiplied by fetchMultiplier, it gives the n param and the divisor
     * for server page numbers.
     */
    private int itemsPerPage = 4;
    private static String pageParam = "page";
    private static String pageSizeParam = "n";
    /**
     * Static, so applyFastMode changes it for every instance; it counts display pages per server
     * page.
     */
    private static int fetchMultiplier = 2;
    private HttpRequest pageRequest = null;
    private HttpRequest fetchRequest = null;
    private ItemRecordWriter currentPage;
    /**
     * Set only by the first successful initial load and kept after that.
     */
    private PageInfo pageInfo;
    String sellerKey = null;
    String sortOrder = null;
    private PageSet itemPool;

    private Vector listeners;
    private Vector cachedItems;

    public void setItemsPerPage(int value) {
        itemsPerPage = value;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public ItemGroup getItemPool() {
        if (pageInfo == null) {
            Logger.log(1, "no item page info");
            return null;
        }
        if (itemPool == null) {
            Logger.log(1, "no item pool");
            return null;
        } else {
            return itemPool.getView();
        }
    }

    public int applyFastMode() {
        // Drops to one display page per server page only when the cache is enabled; returns 0
        // either way.
        if (Config.cacheEnabled) {
            fetchMultiplier = 1;
        }
        return 0;
    }

    public int refresh() {
        startFetchThread();
        return 0;
    }

    public void onResult(int type, int code, String info, Object obj, byte[] jobData) {
        Hashtable table;
        ResponseData response;
        switch (type) {
            case 6:
            case 10:
                // Replies with no current request or no task are dropped.
                if (fetchRequest == null) {
                    return;
                }
                if (obj == null) {
                    return;
                }
                LoadTask loadTask = (LoadTask) obj;

                /*
                 * callback mode
                 */
                if (loadTask.ready) {
                    Vector itemList = null;
                    if (code == 0) {
                        if (code != 0) {
                            return;
                        }
                        response = fetchRequest.getResult();
                        if (response == null || response.data == null) {
                            return;
                        }
                        table = ResponseConverter.convertPopularListReq(response.data);
                        response.data = null;
                        itemList = (Vector) table.get("itemList");
                    }
                    loadTask.observer.onItemsFetched(code, info, loadTask.result, itemList);
                    return;
                }

                // Otherwise this is the startLoad reply. A missing body is reported as code500 and
                // a non-zero errCode as itself, while success builds the pool before the listeners
                // are told.
                if (code == 0) {
                    response = fetchRequest.getResult();
                    if (response == null || response.data == null) {
                        notifyListeners(Constants.code500, info, loadTask.result);
                        return;
                    }
                    table = ResponseConverter.convertPopularListReq(response.data);
                    response.data = null;
                    if (table != null) {
                        Integer resultCode = (Integer) table.get("errCode");
                        if (resultCode.intValue() != 0) {
                            notifyListeners(resultCode.intValue(), "", loadTask.result);
                            return;
                        }
                    }
                    if (table != null) {
                        if (pageInfo == null) {
                            // PageInfo
                            PageInfo newPageInfo = ((PageInfo) table.get("pageInfo"));
                            // The page count is the ceiling of totalCount over itemsPerPage,
                            // capped at 100. For example, 10 items at 4 per page give (10 + 3) / 4
                            // = 3 pages, and 1000 items give 250, cut to 100, while totalCount
                            // stays 1000.
                            int correctPageSize = (newPageInfo.totalCount + itemsPerPage - 1) / itemsPerPage;
                            if (correctPageSize > 100) {
                                correctPageSize = 100;
                            }
                            pageInfo = new PageInfo(correctPageSize, newPageInfo.totalCount);
                        }
                        /*
                         * for using as the static itempool
                         */
                        itemPool = new PageSet(this, pageInfo.totalCount, itemsPerPage,
                                fetchMultiplier, 2);
                        // The pool is rebuilt on every initial load and seeded with this first
                        // server page at offset 0. Later fetchItemsAsync calls must pass this
                        // pool's hashCode as their source.
                        itemPool.init((Vector) table.get("itemList"), 0);
                    }
                    Vector items = (Vector) table.get("itemList");
                    response.data = null;
                }
                notifyListeners(code, info, loadTask.result);
        }
    }

    public ItemListenerSource getPagerSource() {
        return this;
    }

    public boolean isFinished() {
        return false;
    }

    public int fetchItemsSync(int source, int start, int count, Vector destNativeList) {
        return Constants.CODE_UNSUPPORTED_INTERFACE_ERR;
    }

    public int fetchItemsAsync(int source, int start, int count, ItemFetchCallback callback,
            Object startInfo, boolean cancel, boolean lower) {
        Logger.log(4, "asyncFetchItems ");
        // No pool yet, or a source other than the current pool's hashCode, is rejected, so
        // requests from a pool replaced by a later startLoad fail.
        if (itemPool == null || source != itemPool.hashCode()) {
            return Constants.CODE_DATA_CHECK_ERR;
        }

        /*
         * if cancel then force dispatch the newer request and cancel the
         * previous request
         */
        if (cancel && fetchRequest != null) {
            Logger.trace("canceled the sapi");
            fetchRequest.cancel();
            fetchRequest = null;
        }

        // lower always replaces the request with a fresh type-10 one. Otherwise an existing
        // request of either type is reused, and only a missing one is created as type 6.
        if (lower) {
            if (fetchRequest != null) {
                fetchRequest.cancel();
            }
            fetchRequest = UrlConfig.getInstance().createRequest(10);
            fetchRequest.putParam(pageSizeParam, new Integer(itemsPerPage * fetchMultiplier));
            fetchRequest.putParam("pix", Config.thumbSize);
        } else if (fetchRequest == null) {
            fetchRequest = UrlConfig.getInstance().createRequest(6);
            fetchRequest.putParam(pageSizeParam, new Integer(itemsPerPage * fetchMultiplier));
            fetchRequest.putParam("pix", Config.thumbSize);
        }
        // Server pages hold itemsPerPage * fetchMultiplier items and are numbered from 1; with 4
        // and 2, start 17 maps to 17 / 8 + 1 = page 3.
        fetchRequest.putParam(pageParam, new Integer(start / (itemsPerPage * fetchMultiplier) + 1));

        Logger.log(
                4,
                "for start:" + start + "fetch serverpage:"
                        + new Integer(start / (itemsPerPage * fetchMultiplier) + 1));

        /* packing the callback */
        LoadTask task = new LoadTask(this);
        task.ready = true;
        task.result = startInfo;
        task.observer = callback;
        fetchRequest.setListener(this, task);
        fetchRequest.dispatch();

        return 1;

    }

    public void onSizeChanged(int pageSize) {
    }

    /**
     * Sends the first type-6 load. Its reply sets the page info and builds the item pool, then
     * reaches the listeners through onResult2 with context.
     */
    public int startLoad(Object context) {
        if (fetchRequest != null) {
            fetchRequest.cancel();
        }
        fetchRequest = UrlConfig.getInstance().createRequest(6);
        fetchRequest.putParam(pageSizeParam, new Integer(itemsPerPage * fetchMultiplier));
        fetchRequest.putParam("pix", Config.thumbSize);
        fetchRequest.putParam(pageParam, new Integer(1));
        LoadTask task = new LoadTask(this);
        task.ready = false;
        task.result = context;
        fetchRequest.setListener(this, task);
        fetchRequest.dispatch();
        return 1;
    }

    public synchronized void addListener(ResultListener3 listener) {
        if (listener == null) {
            Logger.log(1, "null search observer");
            return;
        }
        if (listeners == null) {
            listeners = new Vector();
        }

        if (listeners.contains(listener) != true) {
            listeners.addElement(listener);
        }
    }

    public synchronized void removeListener(ResultListener3 listener) {
        if (listeners == null) {
            return;
        }

        listeners.removeElement(listener);
    }

    /**
     * Listeners are copied under the instance lock that addListener and removeListener take. A
     * listener that throws ends the loop, and the exception reaches onResult.
     */
    public void notifyListeners(int code, String info, Object data) {
        if (listeners == null) {
            return;
        }
        Object[] objs = null;
        synchronized (this) {
            objs = new Object[listeners.size()];
            listeners.copyInto(objs);
        }

        int size = objs.length;
        for (int i = 0; i < size; i++) {
            ((ResultListener3) objs[i]).onResult2(code, info, data);
        }

    }

    /**
     * refresh returns at once; the work runs on a BackupThread at minimum priority, which is given
     * this pager.
     */
    private void startFetchThread() {
        Thread sapiloader = new BackupThread(this);
        sapiloader.setPriority(Thread.MIN_PRIORITY);
        sapiloader.start();
    }

    /**
     * These static accessors let other code in the package read cachedItems and read or replace
     * currentPage on a given pager; setCurrentPage returns the value it stored.
     */
    static Vector getCachedItems(ItemPager item) {
        return item.cachedItems;
    }

    static ItemRecordWriter getCurrentPage(ItemPager p) {
        return p.currentPage;
    }

    static ItemRecordWriter setCurrentPage(ItemPager p, ItemRecordWriter item) {
        p.currentPage = item;
        return p.currentPage;
    }

}
