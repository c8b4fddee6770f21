/*
 * Shows the primary search session's results as a paged list with two tabs. One tab is backed by
 * bwList, an ItemGroup of ItemQuery rows (listType 1), and the other by afList, an ItemGroup of
 * ProductSearch rows (listType 2). handleEvent builds the widgets and calls initSearch, which
 * reads the session, loads the current page and registers this form as listener. Later page loads
 * return through onLoaded, onFailed or onCancelled into loadPage, which refills rows via showPage.
 * listType, bwList, afList and lastItemId decide which group is drawn and which callbacks still
 * apply; update releases all widgets and listeners.
 */
package com.taobao.ui;

import com.taobao.MainCanvas;
import com.taobao.config.ThemeConstants;
import com.taobao.net.TransportManager;
import com.taobao.resource.ScreenProfile;
import com.taobao.search.CommentPager;
import com.taobao.search.ErrorInfo;
import com.taobao.search.ImageListener;
import com.taobao.search.ItemCallback;
import com.taobao.search.ItemGroup;
import com.taobao.search.ItemListData;
import com.taobao.search.ItemQuery;
import com.taobao.search.LoadListener;
import com.taobao.search.MessageSink;
import com.taobao.search.ProductSearch;
import com.taobao.search.SearchContext;
import com.taobao.search.SearchHint;
import com.taobao.search.SearchManager;
import com.taobao.state.CommonUtil;
import com.taobao.state.Config;
import com.taobao.state.Constants;
import com.taobao.state.Logger;
import com.taobao.b.widget.ElementFactory;
import com.taobao.b.widget.MenuCatalog;
import com.taobao.b.widget.Painter;
import com.taobao.b.widget.Rect;
import com.taobao.b.widget.Widget;
import com.taobao.b.font.TextMeasure;
import com.taobao.b.timer.MemoryUtil;
import com.taobao.ui.widget.ButtonListener;
import com.taobao.ui.widget.ImagePanel;
import com.taobao.ui.widget.MenuButton;
import com.taobao.ui.widget.MenuList;
import com.taobao.ui.widget.MenuManager;
import com.taobao.ui.widget.TabItem;
import com.taobao.ui.widget.TextLabel;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Callbacks arrive through four interfaces; several of the implemented methods have empty bodies,
 * so only those with code react to the session, the groups, the row items and image loads.
 */
public class CommendListForm extends ProductListBase implements MessageSink, LoadListener, ItemCallback, ImageListener {
    /**
     * Index 0 labels relatedTab and index 1 labels treasureTab; in the single-tab layouts of
     * updateTabFocus either title can end up on relatedTab.
     */
    String[] tabTitles = {"相关产品", "宝贝列表"};
    /**
     * Labels of one menu index set, read by updateTitleText either through MenuCatalog.sortPlace
     * of the session's sort code or directly as filterNames[filterMode - 1].
     */
    String[] filterNames = MenuCatalog.toLabels(MenuCatalog.indexSet14);
    int tabIndex = 0;
    int pendingCount = 0;
    boolean treasureFirst;
    /**
     * Theme sizes read at construction and read again in onShow; screenWidth also decides hasMore
     * and the horizontal centering of buttons and the empty-state widgets.
     */
    int screenWidth = ThemeConstants.primaryWidth;
    int screenHeight = ThemeConstants.secondaryWidth;
    /**
     * Set by loadPage when the title's pixel width plus ScreenProfile.pageCountWidth exceeds
     * screenWidth; paintOverlay then draws the title as empty text.
     */
    boolean hasMore = false; //标识是否附加信息过长,需要滚动显示.
    TextLabel titleLabel; //标题label.
    TextLabel pageLabel; //页数label.
    String titleText = ""; //标题文字
    String pageText = ""; //页面文字
    /**
     * 1 while a page change or re-sort is pending; every load callback, every finished list fetch
     * and every new search puts it back to 0.
     */
    int pageMode = 0;
    /**
     * Becomes true once allocateSalesArrays has run, so showPage allocates the ItemQuery row
     * arrays at most once per form.
     */
    boolean salesAllocated = false;
    /**
     * True only while showPage fills rows of its list kind; findItem refuses a tab switch while
     * the other kind is being filled.
     */
    boolean loadingSales = false;
    boolean loadingProducts = false;
    TabItem relatedTab;
    TabItem treasureTab;
    ImagePanel emptyIcon; //空pagebean图标
    TextLabel emptyLabel; //空pagebean文字
    MenuButton primaryButton; //向前按钮
    MenuButton secondaryButton; //向后按钮
    /**
     * One row view per cached slot, Config.cacheHits long; slots beyond the current page's item
     * count are released by showPage.
     */
    ItemView[] itemViews;
    int totalItems = 0; //总项目数
    int pageCount = 0; //总页数
    int listType = 0; //列表类型
    /**
     * Passed unchanged to fillProductRow and fillSalesRow; the fetch callbacks and the row loop in
     * handleEvent reset it to false.
     */
    boolean fetchingPage = false;
    int itemCount = 0; //当前页项目总数
    /**
     * 0 is the default order; the sort menu sets 1 to 4, and updateTitleText treats 2 to 4
     * differently from 0 and from 1.
     */
    int filterMode = 0; //筛选状态
    /**
     * The session shared with SearchManager; cleared only in update, so handleRequest and
     * handleResponse can detach and reattach on the same object.
     */
    private SearchContext commendSession = null;
    private ItemGroup bwList; //宝贝列表
    private ItemGroup afList = null; //产品列表
    private String searchTitle = ""; //搜索标题
    /**
     * Scroll selection and offset remembered when switching tabs and reapplied by findItem after
     * the switch.
     */
    int savedBwIndex;
    int savedAfIndex;
    int savedAfOffset;
    int savedBwOffset;
    /**
     * Identity of the group last passed to loadPage or filled in handleEvent; handleResponse
     * refetches thumbnails only while the shown group still has this identity.
     */
    private int lastItemId;

    /**
     * Reads the list kind, totals, title and page text from the session and loads the current page
     * of the matching group. primaryButton and secondaryButton must already exist, because both
     * branches call updateScrollButtons. If getPageSize returns neither 1 nor 2, both groups stay
     * null and only the session listener is registered.
     */
    void initSearch() {
        filterMode = 0;
        SearchManager.getInstance().getStatus();
        commendSession = SearchManager.getInstance().getPrimarySearch();
        commendSession.getOffset(Config.cacheHits);
        listType = commendSession.getPageSize();
        searchTitle = commendSession.getTitle();
        if ( listType == 1 ) { //获取宝贝列表
            totalItems = commendSession.getCurrentPageInfo().totalCount;
            pageCount = commendSession.getCurrentPageInfo().pageCount;
            bwList = commendSession.getNextPage();
            bwList.loadCurrentPage();
            itemCount = bwList.getPageItemCount();
            // The count goes through CommonUtil.formatChineseNumber here, while the product branch
            // below concatenates the raw int.
            titleText = "找到宝贝" + CommonUtil.formatChineseNumber( totalItems) + "件";
            // Page text is "current/total" plus a suffix, for example page 2 of 5 gives "2/5"
            // followed by the page suffix.
            pageText = bwList.getPageNumber() + "/" + pageCount + "页";
            updateScrollButtons( bwList.getPageNumber(), pageCount);
            // Registers this form on the group's pageable view so its page loads call onLoaded,
            // onFailed or onCancelled and reach loadPage.
            bwList.asPageable().addListener( this);
        }
        else if ( listType == 2 ) { //获取产品列表
            totalItems = commendSession.getPageInfo().totalCount;
            pageCount = commendSession.getPageInfo().pageCount;
            afList = commendSession.getComments();
            afList.loadCurrentPage();
            itemCount = afList.getPageItemCount();

            titleText = "找到产品" + totalItems + "件";
            pageText = afList.getPageNumber() + "/" + pageCount + "页";
            updateScrollButtons( afList.getPageNumber(), pageCount);

            afList.asPageable().addListener( this);
        }
        // Session-level events (onInfo, onTrace, onError) reach the form through this
        // registration; update and handleRequest remove it again.
        commendSession.getListener().onAdded( this);
    }

    //-----------------------------------------------------------------------
    public void onInfo(int code, String tag) {
        // On a fixed list of device models, Config.autoUpdate is switched off while the list is
        // rebuilt and switched back on at the end of the try and in the catch, so both exits
        // restore it.
        if (Config.isNokia6220c() || Config.isNokiaN78() || Config.isNokiaN96() ||
            Config.isAnyCallGtC5510u() || Config.isNokia6270() || Config.isSonyEricssonS500i() || Config.isNokiaE5() ||
            Config.isNokia5700xm() || Config.isNokiaE75() || Config.isNokia5630xm() || Config.isNokia2710c() || Config.isNokia6500c()
                || Config.isTouchModelGroupT()) {
            Config.autoUpdate = false;
        }
        try {
            // Leaves the busy state first, so a later exception still cannot keep the form
            // waiting.
            super.onFocusChanged( false);
            loadingSales = false;
            loadingProducts = false;
            if (code == 0) {
                listType = 1;
                pageMode = 0;
                fetchingPage = false;
                // The old group is detached before being dropped so it no longer reports page
                // loads into this form.
                if (bwList != null) { //当前宝贝列表有效
                    bwList.asPageable().removeListener( this);
                    bwList = null;
                }
                bwList = commendSession.getNextPage();
                bwList.asPageable().addListener( this);
                totalItems = commendSession.getCurrentPageInfo().totalCount;
                pageCount = commendSession.getCurrentPageInfo().pageCount;
                bwList.loadCurrentPage();
                // treasureFirst means the last search produced only this list, so the single-tab
                // layout 3 is used; otherwise both tabs stay and the ItemQuery tab is focused.
                if(treasureFirst){
                    updateTabFocus( 3);
                }else{
                    updateTabFocus( 1);
                }
            }
            else {
                // A code503 reply collapses the tabs to the single related tab only when the
                // product list is the one on screen; other failure codes are just logged.
                if (code == Constants.code503) {
                    if (listType == 2) {
                        updateTabFocus( 2);
                    }
                }
                else {
                    Logger.log(2, "fetch item failed");
                }
            }
            if (Config.isNokia6220c() || Config.isNokiaN78() || Config.isNokiaN96() ||
                Config.isAnyCallGtC5510u() || Config.isNokia6270() || Config.isSonyEricssonS500i() || Config.isNokiaE5() ||
                Config.isNokia5700xm() || Config.isNokiaE75() || Config.isNokia5630xm() || Config.isNokia2710c() || Config.isNokia6500c()
                    || Config.isTouchModelGroupT()) {
                Config.autoUpdate = true;
            }
        }
        catch (Exception e) {
            Logger.error( "onFetchItemListDone:" + e.getMessage());
            super.onFocusChanged( false);
            loadingSales = false;
            loadingProducts = false;
            if (Config.isNokia6220c() || Config.isNokiaN78() || Config.isNokiaN96() ||
                Config.isAnyCallGtC5510u() || Config.isNokia6270() || Config.isSonyEricssonS500i() || Config.isNokiaE5() ||
                Config.isNokia5700xm() || Config.isNokiaE75() || Config.isNokia5630xm() || Config.isNokia2710c() || Config.isNokia6500c()
                    || Config.isTouchModelGroupT()) {
                Config.autoUpdate = true;
            }
        }
    }

    /**
     * Detaches and drops both groups. onError calls it before installing the group of a new
     * search, so no old group keeps calling back and loadPage cannot match an old identity.
     */
    private void readLeftLabels() {
        if (afList != null) {
            afList.asPageable().removeListener( this);
            afList = null;
        }
        if (bwList != null) {
            bwList.asPageable().removeListener( this);
            bwList = null;
        }
    }

    //-----------------------------------------------------------------------
    public void onError(int code, String msg) {
        super.onFocusChanged( false);
        loadingSales = false;
        loadingProducts = false;
        if (code == 0) {
            pageMode = 0;
            filterMode = 0;
            // The session's result kind: 1 for the ItemQuery list, 2 for the product list, -1 or 0
            // for neither.
            int i = commendSession.getPageSize();
            searchTitle = commendSession.getTitle();
            AppSession.setToken( commendSession.getTitle());

            closeMenu();
            // Kind 1: only the ItemQuery list exists, so treasureFirst is set and the single-tab
            // layout 3 is shown.
            if (i == 1) {
                treasureFirst=true;
                readLeftLabels();
                listType = i;
                updateTabFocus( 3);
                totalItems = commendSession.getCurrentPageInfo().totalCount;
                pageCount = commendSession.getCurrentPageInfo().pageCount;
                bwList = commendSession.getNextPage();
                bwList.asPageable().addListener( this);
                bwList.loadCurrentPage();
                itemCount = bwList.getPageItemCount();

                titleText = "找到宝贝" + CommonUtil.formatChineseNumber( totalItems) + "件";
                pageText = bwList.getPageNumber() + "/" + pageCount + "页";
            }

            else if (i == 2) {
                treasureFirst = false;
                readLeftLabels();
                listType = i;
                updateTabFocus( 0);
                totalItems = commendSession.getPageInfo().totalCount;
                pageCount = commendSession.getPageInfo().pageCount;
                afList = commendSession.getComments();
                afList.asPageable().addListener( this);
                afList.loadCurrentPage();
                itemCount = afList.getPageItemCount();
                titleText = "找到产品" + totalItems + "件";
                pageText = afList.getPageNumber() + "/" + pageCount + "页";
            }
            else if(i==-1 || i==0){
                AppSession.userName=getDialogText();
                MainCanvas.getInstance().gosubForm( 6, null, state);
            }
        }
        else {
            MenuManager.getInstance().showDialog("搜索失败，请检查网络！",null,null,new ButtonListener());
        }
    }

    //--------------------------------------------------------------------------------------
    public void onLoaded(int status, int id, String result) {
        pageMode = 0;
        loadPage(status, id, result);
    }

    //--------------------------------------------------------------------------------------
    //数据装载失败
    public void onFailed(int status, int id, String result) {
        pageMode = 0;
        loadPage(status, id, result);
    }

    //--------------------------------------------------------------------------------------
    //数据装载被抛弃
    public void onCancelled(int status, int id, String result) {
        pageMode = 0;
        loadPage(status, id, result);
    }

    //--------------------------------------------------------------------------------------
    public void onTextLoaded(int status, int id, String result, SearchHint hints, Object attachment) {

    }

    //--------------------------------------------------------------------------------------
    public void onImageLoaded2(int status, int id, String result, Image icon, Object attachment) {
        try {
            if (id == 0) {
                UnitHolder state = (UnitHolder) attachment;
                if (icon != null) {
                    if (listType == 2) {
                        return;
                    }

                    needsRepaint = true;
                    // The icon is centered in a box Config.jpegQuality wide and Config.quality
                    // high; for example a box width of 60 and icon width 50 give an x offset of
                    // (60 - 50) / 2 = 5.
                    itemViews[state.index].setIcon( new ImagePanel(icon,
                        new Rect( (Config.jpegQuality - icon.getWidth()) / 2,
                                  (Config.quality - icon.getHeight()) / 2, 0, 0)));
                    // Only the changed row is redrawn, not the whole list.
                    scrollList.renderItem( state.index);
                }
                // Each item stops reporting to this form once its image has been handled.
                state.unit.removeImageObserver( this);
            }
        }
        catch (Exception error) {
            // Errors such as a stale row index are logged, so an image arriving after a page
            // change does not break the callback thread.
            Logger.info( "onFetchItemThumbnailDone Error" + error.getMessage());
        }
    }

    /**
     * state 4 is the id this form passes to gosubForm and returnToForm, so sub-forms know where to
     * return.
     */
    public CommendListForm() {
        canvasWidth = 0;
        canvasHeight = 0;
        Logger.log(2, "CONSTRUCT COMMENDLIST");
        state = 4;
    }

    //-----------------------------------------------------------------------
    //取消当前页各项目的图片监听
    private void unregisterItems(ItemGroup items) {
        int count = items.getPageItemCount();
        for (int i = 0; i < count; i++) {
            if (listType == 2) {
                ((ProductSearch) items.getItem( i)).removeImageObserver( this);
            }
            else if (listType == 1) {
                ((ItemQuery) items.getItem( i)).removeImageObserver( this);
            }
        }
    }

    //-----------------------------------------------------------------------
    //按新的排序方式重新装入
    private void readLeftFlags() {
        needsRepaint = true;
        if (commendSession.getCurrentPageNo() == 1) {
            scrollList.setSelected(scrollList.getSelectedIndex(), false, false);
            pageMode = 1;
            onFocusChanged( true);
        }
    }

    /**
     * A key code of 0 is not passed on to the base class.
     */
    public void keyPressed(int key) {
        if (key != 0) {
            super.keyPressed( key);
        }

    }

    //-----------------------------------------------------------------------
    public void keyReleased(int key) {
        super.keyReleased( key);
        { //设置标签的滚动
            if (titleLabel != null) {
                titleLabel.handleKeyUp( toKeyMask( key));
            }
            if (pageLabel != null) {
                pageLabel.handleKeyUp( toKeyMask( key));
            }

        }
    }

    //-----------------------------------------------------------------------
    private void readAltLabels() {
        if (scrollList != null) {
            scrollList.cancelTouch();
        }
    }

    //-----------------------------------------------------------------------
    public void update() {
        super.update();

        readAltLabels();

        // The session must be detached before the reference is dropped, otherwise it would keep
        // calling a released form.
        if (commendSession != null) {
            commendSession.getListener().onRemoved( this);
            commendSession = null;
        }

        Logger.log(2, "RELEASE FORM COMMENDLIST");
        if (scrollList != null) {
            scrollList.release();
            scrollList = null;
        }
        if (itemViews != null) {
            for (int i = 0; i < itemViews.length; i++) {
                if (itemViews[i] != null) {
                    itemViews[i].release();
                    itemViews[i] = null;
                }
            }
            itemViews = null;
        }

        if (titleLabel != null) {
            titleLabel.release();
            titleLabel = null;
        }
        if (pageLabel != null) {
            pageLabel.release();
            pageLabel = null;
        }
        if (emptyIcon != null) {
            emptyIcon.release();
            emptyIcon = null;
        }
        if (emptyLabel != null) {
            emptyLabel.release();
            emptyLabel = null;
        }
        if (relatedTab != null) {
            relatedTab.release();
            relatedTab = null;
        }
        if (treasureTab != null) {
            treasureTab.release();
            treasureTab = null;
        }
        if (primaryButton != null) {
            primaryButton.release();
            primaryButton = null;
        }
        if (secondaryButton != null) {
            secondaryButton.release();
            secondaryButton = null;
        }

        // The groups are detached last so no page load reaches loadPage after the widgets are
        // gone.
        if (bwList != null) {
            bwList.asPageable().removeListener( this);
            bwList = null;
        }
        if (afList != null) {
            afList.asPageable().removeListener( this);
            afList = null;
        }
        MemoryUtil.collectGarbage();

    }

    //-----------------------------------------------------------------------
    private void showPage(int totalCount, ItemGroup items, int itemLevel) {
        scrollList.setItemCount( totalCount, false);

        if (totalCount > 0) {
            // Fewer items than row slots: for example with Config.cacheHits 10 and 4 items,
            // selection goes to row 0 and slots 4 to 9 are released.
            if (totalCount < Config.cacheHits) {
                scrollList.selectIndex( 0);
                for (int i = totalCount; i < Config.cacheHits; i++) {
                    itemViews[i].release();
                }
            }

            // The product branch reads its rows from afList rather than from the items argument.
            if (itemLevel == 2) { //产品列表
                loadingProducts = true;

                for (int i = 0; i < totalCount; i++) {

                    ProductSearch item = (ProductSearch) afList.getItem( i);
                    // Each item reports its thumbnail to onImageLoaded, which places it in the row
                    // of the same index.
                    item.addImageObserver( this);
                    fillProductRow( item, i, itemViews, fetchingPage, true);
                }
                scrollList.setSelected(scrollList.getSelectedIndex(),true, true);
                scrollList.setPageRange(afList.getPageNumber(),pageCount);
                loadingProducts = false;
            }
            else if (itemLevel == 1) { //宝贝列表
                loadingSales = true;
                // The ItemQuery row arrays are allocated only on the first fill, sized by this
                // first count.
                if (!salesAllocated) {
                    allocateSalesArrays( totalCount);
                }

                for (int i = 0; i < totalCount; i++) {
                    ItemQuery item = (ItemQuery) items.getItem( i);
                    item.addImageObserver( this);
                    fillSalesRow( item, i, itemViews, fetchingPage, true);
                }
                scrollList.setSelected(scrollList.getSelectedIndex(),true, true);
                scrollList.setPageRange( items.getPageNumber(), pageCount);
                salesAllocated = true;
                loadingSales = false;
            }
            MemoryUtil.collectGarbage();
            needsRepaint = true;

            // Turns Config.autoUpdate back on for the device models for which loadPage switched it
            // off before calling here.
            if (Config.isNokia6220c() || Config.isNokiaN78() || Config.isNokiaN96() ||
                Config.isAnyCallGtC5510u() || Config.isNokia6270() || Config.isSonyEricssonS500i() || Config.isNokiaE5() ||
                Config.isNokia5700xm() || Config.isNokiaE75() || Config.isNokia5630xm() || Config.isNokia2710c() || Config.isNokia6500c()
                    || Config.isTouchModelGroupT()) {
                Config.autoUpdate = true;
            }
        }
    }

    /**
     * Maps a list kind to the two-tab focus: 1 focuses the ItemQuery tab and 2 the related tab;
     * any other value leaves the tabs untouched.
     */
    private void switchListType(int types) {
        if (types == 1) {
            updateTabFocus( 1);
        }
        else if (types == 2) {
            updateTabFocus( 0);
        }
    }

    /**
     * Moves from the ItemQuery list to the product list. Without afList it re-registers with the
     * session and, only when getCount() returns 1, saves the current position and enters the busy
     * state; with afList it switches at once.
     */
    private void readAltFlags() {
        if (afList == null) {
            commendSession.getListener().onAdded( this);
            if (commendSession.getCount() == 1) {
                savedBwIndex = scrollList.getSelectedIndex();
                savedBwOffset = scrollList.getScrollOffset();
                onFocusChanged( true);
            }
        }
        else {
            applySoftKeyFlags();
        }
    }

    /**
     * Shows the ItemQuery group again. listType is set to 1 before loadPage so unregisterItems and
     * showPage cast rows as ItemQuery; the 0 and empty string only appear in loadPage's log line.
     */
    private void applySoftKeys() {
        if (bwList != null) {
            // Stores the position of the list on screen before it is refilled; findItem reapplies
            // these values after the switch.
            savedAfIndex = scrollList.getSelectedIndex();
            savedAfOffset = scrollList.getScrollOffset();
            updateTabFocus( 1);
            listType = 1;
            loadPage(bwList.getIdentity(), 0, "");
        }
    }

    /**
     * Mirror of applySoftKeys for the product group: listType becomes 2 before loadPage so the
     * rows are cast as ProductSearch.
     */
    private void applySoftKeyFlags() {
        if (afList != null) {
            savedBwIndex = scrollList.getSelectedIndex();
            savedBwOffset = scrollList.getScrollOffset();
            updateTabFocus( 0);
            listType = 2;
            loadPage(afList.getIdentity(), 0, "");
        }
    }

    //-----------------------------------------------------------------------
    //数据装载完毕
    public void onImageLoaded(int status, int id, String result, Image icon, Object attachment) {
        if (id == 0) {
            PageState state = (PageState) attachment;
            if (icon != null) {
                if (listType == 1) {
                    return;
                }

                needsRepaint = true;
                if (itemViews == null) {
                    return;
                }
                itemViews[state.index].setIcon( new ImagePanel(icon,
                    new Rect( (Config.jpegQuality - icon.getWidth()) / 2,
                              (Config.quality - icon.getHeight()) / 2, 0, 0)));
                scrollList.renderItem( state.index);

            }
            // The observer is removed even when the icon was null, so a failed image does not
            // report again.
            state.owner.removeImageObserver( this);
        }
    }

    /**
     * Redisplays whichever cached group has this id. The load callbacks pass their first argument
     * here, so it must equal bwList.getIdentity() or afList.getIdentity(); any other value is only logged.
     * lastItemId is set before the match, even when nothing matches.
     */
    private void loadPage(int id, int direction, String msgs) {
        // Leaves the busy state entered by the paging or re-sort request before redrawing.
        super.onFocusChanged( false);
        lastItemId = id;
        try {
            loadingSales = false;
            loadingProducts = false;
            // Only the group whose identity matches is redrawn, so a callback from a detached or
            // replaced group falls to the log branch.
            if (bwList != null && bwList.getIdentity() == id) {
                unregisterItems( bwList);
                // Stops the transport layer's waiting state, which ends the waiting indication for
                // the request just answered.
                TransportManager.getInstance().cancelWaiting();
                pageCount = commendSession.getCurrentPageInfo().pageCount;
                totalItems = commendSession.getCurrentPageInfo().totalCount;
                // updateTitleText also sets the title label's icon and padding, which the product
                // branch below never touches.
                updateTitleText( totalItems);
                updateScrollButtons( bwList.getPageNumber(), pageCount);
                pageText = bwList.getPageNumber() + "/" + pageCount + "页";
                itemCount = bwList.getPageItemCount();
                // Config.autoUpdate stays off on these models while rows are rebuilt; showPage
                // turns it back on when the page has items, and the catch does so unconditionally.
                if (Config.isNokia6220c() || Config.isNokiaN78() || Config.isNokiaN96() ||
                    Config.isAnyCallGtC5510u() || Config.isNokia6270() || Config.isSonyEricssonS500i() || Config.isNokiaE5() ||
                    Config.isNokia5700xm() || Config.isNokiaE75() || Config.isNokia5630xm() || Config.isNokia2710c() || Config.isNokia6500c()
                    || Config.isTouchModelGroupT()) {
                    Config.autoUpdate = false;
                }
                // listType is passed as the row kind, so it must already be 1 here; applySoftKeys
                // and the fetch callbacks set it before a load arrives.
                showPage( itemCount, bwList, listType);
                titleLabel.setText( titleText);
                pageLabel.setText( pageText);

                // For example a title 150 pixels wide plus a pageCountWidth of 80 gives 230, which
                // exceeds a screenWidth of 220, so hasMore becomes true and the title is blanked.
                int w = titleLabel.getFont().stringWidth( titleText) + ScreenProfile.
                    pageCountWidth;
                hasMore = w > screenWidth;
            }
            else if (afList != null && afList.getIdentity() == id) {
                unregisterItems( afList);
                TransportManager.getInstance().cancelWaiting();

                // Showing the product group ends the single-list mode set by a search that
                // produced only ItemQuery results.
                treasureFirst = false;
                totalItems = commendSession.getPageInfo().totalCount;
                pageCount = commendSession.getPageInfo().pageCount;
                titleText = "找到产品" + totalItems + "件";
                updateScrollButtons( afList.getPageNumber(), pageCount);
                pageText = afList.getPageNumber() + "/" + pageCount + "页";
                itemCount = afList.getPageItemCount();

                if (Config.isNokia6220c() || Config.isNokiaN78() || Config.isNokiaN96() ||
                    Config.isAnyCallGtC5510u() || Config.isNokia6270() || Config.isSonyEricssonS500i() || Config.isNokiaE5() ||
                    Config.isNokia5700xm() || Config.isNokiaE75() || Config.isNokia5630xm() || Config.isNokia2710c() || Config.isNokia6500c()
                        || Config.isTouchModelGroupT()) {
                    Config.autoUpdate = false;
                }
                showPage( itemCount, afList, listType);
                titleLabel.setText( titleText);
                pageLabel.setText( pageText);

                int w = titleLabel.getFont().stringWidth( titleText) + ScreenProfile.
                    pageCountWidth;
                hasMore = w > screenWidth;
            }
            else {
                // An unmatched id changes nothing on screen except lastItemId, which is already
                // overwritten above.
                Logger.log(1, "item iterator prev page error" + direction + msgs);
            }
        }
        catch (Exception e) {
            // Re-enables automatic updates so a failed redraw cannot leave them off.
            Config.autoUpdate = true;
            Logger.error( "doPage:" + e.getMessage());

        }
    }

    /**
     * Builds titleText for the ItemQuery list from the session keyword, the sort code getTotal()
     * and filterMode, and sets the rank icon and padding of titleLabel. For example filterMode 3
     * with no keyword gives filterNames[2] with the icon for the current sort code.
     */
    private void updateTitleText(int totalCount) {
        String scope = "所在地:";
        // The scope text is a fixed prefix followed by the keyword; with an empty keyword it is
        // the prefix alone, but then the count text is used instead.
        if (!commendSession.getKeyword().equals( "")) {
            scope += commendSession.getKeyword();
        }
        if (filterMode == 0) { //默认排序
            if (commendSession.getKeyword().equals( "")) { //无关键字时
                titleText = "找到宝贝" + CommonUtil.formatChineseNumber( totalCount) + "件";
                titleLabel.setIcon( (Image) null);
                titleLabel.setLeftPadding( 0);
            }
            else {
                titleText = scope;
            }
            // A positive sort code adds the rank icon; with a keyword the title is prefixed with
            // "+", without one the sort's name replaces the count text.
            if (commendSession.getTotal() > 0) { //有过滤条件
                if (!commendSession.getKeyword().equals( "")) {
                    titleText = "+" + titleText;
                }
                else {
                    // getTotal() is the sort code; filterNames runs in menu order.
                    titleText = filterNames[MenuCatalog.sortPlace( commendSession.getTotal())];
                }
                titleLabel.setIcon( getRankIcon( commendSession.getTotal()));
                // The 33-pixel left padding leaves room for the rank icon in front of the text;
                // paths without an icon set it back to 0.
                titleLabel.setLeftPadding( 33);
            }
            else {
                titleLabel.setLeftPadding( 0);
            }
        }
        else if (filterMode > 1 && filterMode <= 4) {
            Image icon = getRankIcon( commendSession.getTotal());
            titleLabel.setIcon( icon);
            titleLabel.setLeftPadding( 33);

            if (!commendSession.getKeyword().equals( "")) {
                titleText = "+" + scope;
            }
            else {
                titleText = filterNames[filterMode - 1];
            }

        }
        else {
            if (commendSession.getKeyword().equals( "")) {
                titleLabel.setIcon( (Image) null);
                titleLabel.setLeftPadding( 0);
                titleText = "找到宝贝" + CommonUtil.formatChineseNumber( totalCount) + "件";
            }
            else {
                titleText = scope;
            }

            if (commendSession.getTotal() > 0) {
                if (!commendSession.getKeyword().equals( "")) {
                    titleText = "+" + titleText;
                }
                titleLabel.setIcon( getRankIcon( commendSession.getTotal()));
                titleLabel.setLeftPadding( 33);
            }
            else {
                titleLabel.setLeftPadding( 0);
            }
        }
    }

    /**
     * Maps the session sort codes 1, 2 and 3 to three resource images; any other value gives null,
     * which the callers pass to setIcon to show no icon.
     */
    public Image getRankIcon(int total) {
        switch (total) {
            case 1:
                return resourceManager.getImage( 104);
            case 2:
                return resourceManager.getImage( 102);
            case 3:
                return resourceManager.getImage( 103);
            default:
                return null;
        }
    }

    //----------------------------------------------------------------------
    //初始化各界面元素
    public void handleEvent(int eventId, Hashtable state) {

        try {
            // Size table 4 of the screen profile supplies the tab geometry.
            int[][] layout = ScreenProfile.getInstance().getSizeTable( 4);

            initSoftKeys("菜单", "返回");
            emptyIcon = (ImagePanel) ElementFactory.createElement( colorTable, 3, 7012);
            emptyLabel = (TextLabel) (ElementFactory.createElement( colorTable, 2, 7013));
            int textwidth = keyMap.stringWidth( "没有相关评价！");
            // The label is 2 pixels wider than its text, measured with keyMap's font.
            emptyLabel.setWidth( textwidth + 2);
            emptyIcon.centerHorizontally( screenWidth, emptyIcon.getWidth(), keyMap.stringWidth( "没有相关评价！"),
                                          0);
            // Places the label just right of the icon inside the centered icon-plus-text block:
            // with screenWidth 240, icon width 20 and text width 100 it gives (240 - 20 - 100) / 2
            // + 20 - 3 = 77.
            emptyLabel.setPosition( (screenWidth - emptyIcon.getWidth() - keyMap.stringWidth( "没有相关评价！")) / 2 +
                                   emptyIcon.getWidth() - 3,
                                   emptyLabel.getY());

            primaryButton = (MenuButton) ElementFactory.createElement( colorTable, 1, 7008);
            secondaryButton = (MenuButton) ElementFactory.createElement( colorTable, 1, 7009);

            initSearch();

            titleLabel = (TextLabel) ElementFactory.createElement( colorTable, 2, 7010);
            pageLabel = (TextLabel) ElementFactory.createElement( colorTable, 2, 7011);

            // On these device models the page label is moved to 95 pixels from the right edge and
            // narrowed to 85.
            if (Config.isNokia5700xm() || Config.isNokia6220c() || Config.isNokiaN78() || Config.isNokiaN96() ||
                Config.isAnyCallGtC5510u() || Config.isNokia7210c() || Config.isNokiaE75() || Config.isNokia5630xm()
                || Config.isNokiaE5() || Config.isNokiaGroupV() || Config.isNokiaE63()) {
                pageLabel.setX( screenWidth - 95);
                pageLabel.setWidth( 85);
            }

            titleLabel.setText( titleText);
            pageLabel.setText( pageText);
            pageLabel.setPosition2( 0, 6);
            titleLabel.setPosition2( 8, 6);

            relatedTab = (TabItem) ElementFactory.createElement( layout, 11, 4001);
            relatedTab.setLabel( tabTitles[0]);

            treasureTab = (TabItem) ElementFactory.createElement( layout, 11, 4002);
            treasureTab.setLabel( tabTitles[1]);

            // The tabs do not take focus; switching happens through tab commands in handleAction
            // and left/right moves in findItem.
            relatedTab.setSelectable( false);
            treasureTab.setSelectable( false);

            addForm( relatedTab);
            addForm( treasureTab);
            relatedTab.setIndex( -1);
            // Starts with the related tab focused, then switchListType moves focus to the tab of
            // the list initSearch loaded.
            updateTabFocus( 0);
            switchListType( listType);

            initDialog();

            // One row view per cache slot, so a full page always fits without new arrays.
            itemViews = new ItemView[Config.cacheHits];
            allocateRows( Config.cacheHits);

            if (listType == 2) { //产品列表

                for (int i = 0; i < itemCount; i++) {
                    ProductSearch itemList = (ProductSearch) afList.getItem( i);
                    itemList.addImageObserver( this);
                    fillProductRow( itemList, i, itemViews, fetchingPage, true);
                }
                // init is given the row views after they are filled, followed by the page range
                // for the list's paging display.
                init( itemCount, itemViews);
                scrollList.setPageRange(afList.getPageNumber(),pageCount);
                // Recording the identity lets handleResponse refetch thumbnails later only if this
                // group is still the one shown.
                lastItemId = afList.getIdentity();
            }
            else if (listType == 1) { //宝贝列表
                // Allocates the ItemQuery row arrays for every slot at once and marks them
                // allocated, so showPage skips allocation later.
                allocateSalesArrays( Config.cacheHits);
                salesAllocated = true;

                for (int i = 0; i < itemCount; i++) {
                    fetchingPage = false;
                    ItemQuery item = (ItemQuery) bwList.getItem( i);
                    item.addImageObserver( this);
                    fillSalesRow( item, i, itemViews, fetchingPage, true);
                }
                init( itemCount, itemViews);
                scrollList.setPageRange(bwList.getPageNumber(),pageCount);
                lastItemId = bwList.getIdentity();
            }
            // The scroll list is added after the tabs and becomes the focused form element.
            addForm( scrollList);

            setCurrentForm( scrollList);
            super.onFocusChanged( false);
            loadingSales = false;
            loadingProducts = false;

        }
        catch (Exception e) {
            Logger.error( "init Form:" + e.getMessage());
            super.onFocusChanged( false);
            loadingSales = false;
            loadingProducts = false;
        }
    }

    //-----------------------------------------------------------------------
    public void onShow() {
        screenWidth = ThemeConstants.primaryWidth;
        screenHeight = ThemeConstants.secondaryWidth;

        titleLabel.setWidth( screenWidth);
        pageLabel.setX( screenWidth - 86);

        primaryButton.setPosition( (screenWidth - resourceManager.getImage( 41).getWidth()) / 2,
                                   screenHeight - 21);
        secondaryButton.setPosition( primaryButton.getX(), screenHeight - 10);

        scrollList.resize( screenWidth, screenHeight - 78);
    }

    //-----------------------------------------------------------------------
    public void paintOverlay(Graphics g) {

        if (needsRepaint) {
            Image menuIcon = resourceManager.getImage( 3);
            Painter.tileImageHorizontally( g, menuIcon, 0, 0, screenWidth);
            // A title that does not fit (hasMore) is drawn as empty text rather than clipped.
            if (hasMore) {
                titleLabel.setText( "");
            }
            else {
                titleLabel.setText( titleText);
            }
            // With pageCount 0 both header labels are disabled and the empty icon and text below
            // are enabled instead.
            titleLabel.setEnabled( pageCount != 0);
            pageLabel.setEnabled( pageCount != 0);
            titleLabel.paint( g);
            pageLabel.paint( g);
            treasureTab.paint( g);
            relatedTab.paint( g);
            needsRepaint = false;
        }
        treasureTab.paint( g);
        relatedTab.paint( g);
        scrollList.paint( g);
        // The empty-state widgets show only when there are no pages, e.g. a search with no
        // results.
        emptyIcon.setEnabled( pageCount == 0);
        emptyLabel.setEnabled( pageCount == 0);
        emptyIcon.paint( g);
        emptyLabel.setText( "没有相关产品！");

        emptyLabel.paint( g);

    }

    //-----------------------------------------------------------------------
    public void paintForeground(Graphics g) {
        primaryButton.paint( g);
        secondaryButton.paint( g);
    }

    //-----------------------------------------------------------------------
    public void handleRequest(int type, Hashtable request) {
        readAltLabels();

        if (commendSession != null) {
            commendSession.getListener().onRemoved( this);
        }

    }

    //----------------------------------------------------------------------
    //处理状态机传进的请求参数
    public void handleResponse(int type, Hashtable response) {
        if (commendSession != null) {
            commendSession.getListener().onAdded( this);
        }
        switch (type) {
            case 5:
                if (commendSession != null) {
                    scrollList.setSelected(scrollList.getSelectedIndex(),false, false);
                    // For type 5 the response must hold a Boolean under "bFetchedItem", or the
                    // cast and unboxing throw; a true value replaces bwList with a fresh group and
                    // resets the sort.
                    if (((Boolean) response.get("bFetchedItem")).booleanValue() && bwList != null) {
                        bwList.asPageable().removeListener( this);
                        bwList = null;
                        bwList = commendSession.getNextPage();
                        bwList.asPageable().addListener( this);
                        filterMode = 0;
                        bwList.loadCurrentPage();
                    }
                }
                break;
            case 6:
                break;
            default:
                Logger.log(0, "unexpect form return");

                // Refetches only if the product group on screen is the one last displayed,
                // identified by lastItemId.
                if (afList != null && listType == 2 && afList.getIdentity() == lastItemId) {
                    TransportManager.getInstance().cancelWaiting();
                    itemCount = afList.getPageItemCount();

                    if (itemCount > 0) {
                        for (int i = 0; i < itemCount; i++) {
                            ProductSearch item = (ProductSearch) afList.getItem( i);
                            item.addImageObserver( this);
                            // The PageState carries the row index and the item back to
                            // onImageLoaded, which puts the icon in that row.
                            PageState s = new PageState( this);
                            s.index = i;
                            s.owner = item;

                            item.getImage( resourceManager.getImage( 32), s);
                        }
                    }
                }
                if (bwList != null && listType == 1 && bwList.getIdentity() == lastItemId) {
                    TransportManager.getInstance().cancelWaiting();
                    itemCount = bwList.getPageItemCount();
                    if (itemCount > 0) {
                        for (int i = 0; i < itemCount; i++) {
                            ItemQuery item = (ItemQuery) bwList.getItem( i);
                            item.addImageObserver(this);
                            // The UnitHolder carries the row index and the item back to
                            // onImageLoaded2.
                            UnitHolder state = new UnitHolder( this);
                            state.index = i;
                            state.unit = item;
                            item.getImage(resourceManager.getImage(32),state);
                        }
                    }
                }
                break;
        }
        // The list is refreshed for every response type, including 6.
        scrollList.refresh();
    }

    /**
     * Enables the previous button only after page 1 and the next button only before the last page;
     * for example page 1 of 3 disables previous and enables next, and page 3 of 3 disables next.
     * With pageCount 0 both are disabled.
     */
    public void updateScrollButtons(int currentIndex, int itemCount) {
        if (currentIndex <= 1) {
            primaryButton.setEnabled( false);
        }
        else {
            primaryButton.setEnabled( true);
        }

        if (currentIndex >= itemCount) {
            secondaryButton.setEnabled( false);
        }
        else {
            secondaryButton.setEnabled( true);
        }
    }

    /**
     * Sets the tab look for one of four layouts: 0 focuses the related tab, 1 focuses the
     * ItemQuery tab, 2 and 3 show a single tab by disabling treasureTab. The checked tab is drawn
     * in color 0x995600, an unchecked one in white.
     */
    private void updateTabFocus(int type) {
        readAltLabels();
        if (type == 0) { //聚焦于相关产品
            relatedTab.setEnabled( true);
            treasureTab.setEnabled( true);
            treasureTab.setLayoutType( 2);
            relatedTab.setLayoutType( 2);
            relatedTab.setChecked( true);
            treasureTab.setChecked( false);
            relatedTab.setFont( new TextMeasure( fontSize, 0x995600));
            treasureTab.setFont( new TextMeasure( fontSize, 0xffffff));
            relatedTab.setLabel( tabTitles[0]);
            treasureTab.setLabel( tabTitles[1]);
            titleLabel.setLeftPadding(0);
        }
        else if (type == 1) { //聚焦于宝贝列表
            relatedTab.setEnabled( true);
            treasureTab.setEnabled( true);
            treasureTab.setLayoutType( 2);
            relatedTab.setLayoutType( 2);
            relatedTab.setChecked( false);
            treasureTab.setChecked( true);

            treasureTab.setFont( new TextMeasure( fontSize, 0x995600));
            relatedTab.setFont( new TextMeasure( fontSize, 0xffffff));
            relatedTab.setLabel( tabTitles[0]);
            treasureTab.setLabel( tabTitles[1]);
        }
        else if (type == 2 || type == 3) {
            treasureTab.setEnabled( false);
            relatedTab.setEnabled( true);
            relatedTab.setChecked( false);
            relatedTab.setLayoutType( 0);
            relatedTab.setFont( new TextMeasure( fontSize, 0xffffff));

            titleLabel.setLeftPadding(0);
            if (type == 2) {
                relatedTab.setLabel( tabTitles[0]);
            }
            else {
                relatedTab.setLabel( tabTitles[1]);
            }
        }
        // The header is redrawn on the next paintOverlay to show the new tab state.
        needsRepaint = true;
    }

    /**
     * Result of a detail request for an ItemQuery row started in handleAction. An id of 0 records
     * the item with the suggest source and opens form 11 with the item under "unit"; otherwise the
     * reason, or a default network message when it is null or empty, is shown in a dialog.
     */
    public void onItemLoaded(int code, int id, String reason, ErrorInfo errors, Object attachment) {
        super.onFocusChanged( false);
        loadingSales=false;
        loadingProducts=false;
        if(id==0){
            Hashtable request = new Hashtable();
            ItemQuery item = (ItemQuery) attachment;
            SearchManager.getInstance().getSuggestSource().indexOfGroup(item);
            // The item stops reporting to this form before the detail form takes over.
            item.removeSearchObserver(this);
            request.put("unit", attachment);
            MainCanvas.getInstance().gosubForm( 11, request, state);
        }
        else{
            if (reason==null ||reason.equals("")) {
                reason = "获取信息失败，请检查网络！";
            }
            MenuManager.getInstance().showDialog(reason,null,null,new ButtonListener());
        }
    }

    public void onDataLoaded(int status, int id, String result, ItemListData mesh, Object attachment) {

    }

    public void onImageUpdated(int status, int id, String result, Image icon, Object attachment) {

    }

    public void onItemFailed(int code, int id, String reason, Object attachment) {

    }

    public void onItemReady(int code, int id, String reason, Object attachment) {

    }

    /**
     * Result of a detail request for a product row: code 0 records the search with the suggest
     * source and opens form 8 with it under "unit"; otherwise an error dialog is shown as in the
     * other overload.
     */
    public void onItemLoaded(int code, String reason, CommentPager pages, Object attachment) {
        super.onFocusChanged( false);
        loadingSales=false;
        loadingProducts=false;
        if(code==0){
            Hashtable request = new Hashtable();
            ProductSearch search = (ProductSearch)attachment;
            SearchManager.getInstance().getSuggestSource().indexOfItem(search);
            search.removeObserver(this);
            request.put("unit", attachment);
            MainCanvas.getInstance().gosubForm( 8, request, state);
        }
        else{
            if (reason==null ||reason.equals("")) {
                reason = "获取信息失败，请检查网络！";
            }
            super.onFocusChanged( false);

            MenuManager.getInstance().showDialog(reason,null,null,new ButtonListener());
        }
    }

    public void onImageError(int status, int id, String result, Image icon, Object attachment) {

    }

    public void onItemError(int status, int id, String result) {

    }

    /**
     * Completion of a fetch of the product list, mirroring onInfo: on code 0 listType becomes 2,
     * afList is replaced by a fresh group from the session and its current page loaded, with the
     * same device-specific Config.autoUpdate switching around the work.
     */
    public void onTrace(int code, String msg) {
        if ( Config.isNokia6220c() || Config.isNokiaN78() || Config.isNokiaN96() ||
             Config.isAnyCallGtC5510u() || Config.isNokia6270() || Config.isSonyEricssonS500i() || Config.isNokiaE5() ||
             Config.isNokia5700xm() || Config.isNokiaE75() || Config.isNokia5630xm() || Config.isNokia2710c() || Config.isNokia6500c()
                 || Config.isTouchModelGroupT()) {
            Config.autoUpdate = false;
        }
        try {
            super.onFocusChanged( false);
            loadingSales = false;
            loadingProducts = false;
            if (code == 0) {
                listType = 2;
                pageMode = 0;
                fetchingPage = false;
                if (afList != null) { //当前产品列表有效
                    afList.asPageable().removeListener( this);
                    afList = null;
                }
                afList = commendSession.getComments();

                afList.asPageable().addListener( this);
                totalItems = commendSession.getPageInfo().totalCount;
                pageCount = commendSession.getPageInfo().pageCount;
                afList.loadCurrentPage();
                // treasureFirst selects the single-tab layout 3; otherwise the related tab is
                // focused with both tabs shown.
                if(treasureFirst){
                    updateTabFocus( 3);
                }else{
                    updateTabFocus( 0);
                }
            }
            else {
                if (code == Constants.code503) {
                    if (listType == 2) {
                        updateTabFocus( 2);
                    }
                }
                else {
                    Logger.log(2, "fetch item failed");
                }
            }
            if (Config.isNokia6220c() || Config.isNokiaN78() || Config.isNokiaN96() ||
                Config.isAnyCallGtC5510u() || Config.isNokia6270() || Config.isSonyEricssonS500i() || Config.isNokiaE5() ||
                Config.isNokia5700xm() || Config.isNokiaE75() || Config.isNokia5630xm() || Config.isNokia2710c() || Config.isNokia6500c()
                    || Config.isTouchModelGroupT()) {
                Config.autoUpdate = true;
            }
        }
        catch (Exception e) {
            Logger.error( "onFetchItemListDone:" + e.getMessage());
            super.onFocusChanged( false);
            loadingSales = false;
            loadingProducts = false;
            if (Config.isNokia6220c() || Config.isNokiaN78() || Config.isNokiaN96() ||
                Config.isAnyCallGtC5510u() || Config.isNokia6270() || Config.isSonyEricssonS500i() || Config.isNokiaE5() ||
                Config.isNokia5700xm() || Config.isNokiaE75() || Config.isNokia5630xm() || Config.isNokia2710c() || Config.isNokia6500c()
                    || Config.isTouchModelGroupT()) {
                Config.autoUpdate = true;
            }
        }
    }

    /**
     * Builds the menu for the list kind on screen; any listType other than 1 or 2 returns null.
     * Submenus are placed right of the main menu, their y counted up from the screen bottom: with
     * 5 sort labels and a row height of 20, the sort submenu sits at screenHeight - 80 and the
     * footer at screenHeight - 20.
     */
    public MenuList getMenu() {
        MenuList menu=null;
        if (listType == 1) {
            MenuList mainMenu = MenuCatalog.buildMenu( state, 2 );
            MenuList sortMenu = MenuCatalog.buildMenu( 25, 0 );
            String[] sortItems = MenuCatalog.toLabels( MenuCatalog.indexSet7 );
            sortMenu.setPosition(mainMenu.getWidth2()+1, MenuList.screenHeight-(sortItems.length-1)*MenuList.itemRowHeight);
            // The sort submenu goes under main menu entry 1 and the footer menu under entry 4.
            mainMenu.addSubMenu( 1, sortMenu );
            MenuList footerMenu = MenuCatalog.buildFooterMenu( mainMenu.getWidth2() );
            footerMenu.setPosition(mainMenu.getWidth2()+1, MenuList.screenHeight-(sortItems.length-4)*MenuList.itemRowHeight);
            mainMenu.addSubMenu( 4, footerMenu );
            menu = mainMenu;
        }
        else if (listType == 2) {
            menu = MenuCatalog.buildMenu( state, 1 );
            String[] itemSub=MenuCatalog.toLabels( MenuCatalog.indexSet8 );
            MenuList subMenu2=MenuCatalog.buildFooterMenu( menu.getWidth2() );
            subMenu2.setPosition(menu.getWidth2()+1, MenuList.screenHeight-(itemSub.length-2)*MenuList.itemRowHeight);
            // For the product list only the footer submenu is attached, under entry 2.
            menu.addSubMenu( 2, subMenu2 );
        }
        return menu;
    }

    /**
     * Keys the base class does not handle are checked here; this one key code returns to the
     * previous form with this form's state, and every other key is reported unhandled.
     */
    public boolean isKeyHandled(int keyCode) {
        if (super.isKeyHandled( keyCode)) {
            return true;
        }

        switch (keyCode) {
            case 1048576:
                MainCanvas.getInstance().returnToForm( state, null);
                return true;

        }

        return false;
    }

    public boolean handleAction(int sourceId, int command, Object data) {
        // Command 19 moves the selection to row 0 before the base class sees the action.
        if(command==19){
             scrollList.setSelected(0,true,false);
        }
        if (super.handleAction( sourceId, command, data)) {
            return true;
        }
        int code;
        Integer result;

        switch (command) {
          case 5:
                // Tabs are told apart by their hashCode; a click is ignored unless both tabs are
                // enabled, so the single-tab layouts block switching.
                if (sourceId == relatedTab.hashCode()) {
                    if(!(treasureTab.isEnabled()) ||
                       !(relatedTab.isEnabled())){
                        return false;
                    }
                    if (listType == 1) {
                        scrollList.setSelected(scrollList.getSelectedIndex(),false, false);
                        readAltFlags();
                        closeMenu();
                    }
                }
                else if (sourceId == treasureTab.hashCode()) {
                    if(!(relatedTab.isEnabled()) ||
                       !(treasureTab.isEnabled())){
                        return false;
                    }
                    if (listType == 2) {
                        scrollList.setSelected(scrollList.getSelectedIndex(),false, false);
                        applySoftKeys();
                        updateTabFocus( 1);
                        closeMenu();
                    }
                }
                return true;

            // Menu choice; data must be an Integer. Choices 9 to 12 pass a sort code to the
            // session, set filterMode 1 to 4 for updateTitleText and start the reload via
            // readLeftFlags. Choice 14 leaves for form 5 after detaching from the session.
            case 6:
                result = (Integer) data;
                System.out.println("m_Search:" + commendSession.hashCode());
                switch (result) {
                    case 9:
                        commendSession.getPageCount( 0);
                        filterMode = 1;
                        readLeftFlags();
                        break;
                    case 10:
                        commendSession.getPageCount( 1);
                        filterMode = 2;
                        readLeftFlags();
                        break;
                    case 11:
                        commendSession.getPageCount( 3);
                        filterMode = 3;
                        readLeftFlags();
                        break;
                    case 12:
                        commendSession.getPageCount( 2);
                        filterMode = 4;
                        readLeftFlags();
                        break;
                    case 14:
                        if (commendSession != null) {
                            commendSession.getListener().onRemoved( this);
                        }
                        MainCanvas.getInstance().gosubForm(5, null,state);
                        break;
                }
                return true;
            // Selecting a row requests its details from the item of the same index in the group on
            // screen; the result arrives in one of the onItemLoaded methods.
            case 14:
                if (sourceId == scrollList.hashCode()) {
                    code = scrollList.getSelectedIndex();
                    if (listType == 1) {
                        ItemQuery item = (ItemQuery) bwList.getItem(code);
                        item.addSearchObserver(this);
                        // A return value of 1 means the request is pending. The form then waits in
                        // the busy state until one of the two onItemLoaded methods.
                        if (item.fetchBrief( item) == 1) {
                            onFocusChanged(true);
                        }
                    }
                    else if (listType == 2) {
                        ProductSearch item = (ProductSearch) afList.getItem( code);
                        item.addObserver( this);
                        if (item.requestDetail(item) == 1) {
                            onFocusChanged(true);
                        }
                    }
                }

                return true;
            // Previous page. Ignored in portrait mode, on page 1, or when the selection is not on
            // row 0 and the list did not report the event handled; for example pressing up from
            // row 3 only moves inside the list.
            case 15:
                if (MainCanvas.portrait) {
                    return true;
                }
                if (listType == 1) { //宝贝列表
                    if (bwList == null) {
                        Logger.log(0, "null pointer");
                        return true;
                    }

                    if (bwList.getPageNumber() == 1 ) {
                        return true;
                    }
                    if (scrollList.getSelectedIndex()!=0 && !scrollList.isEventHandled()) {
                        return true;
                    }

                    // Enters the busy state and sets pageMode before the load starts; loadPage
                    // clears both when the group calls back.
                    onFocusChanged( true);
                    pageMode = 1;

                    scrollList.setSelected(scrollList.getSelectedIndex(), false, false);

                    // The items of the page being left stop reporting thumbnails, so late images
                    // cannot land in rows refilled from the new page.
                    unregisterItems( bwList);
                    bwList.loadPrevPage();
                }
                else if (listType == 2) { //产品列表
                    if(afList == null) {
                        Logger.log(0, "null pointer");
                        return true;
                    }

                    if (afList.getPageNumber() == 1) {
                        return true;
                    }
                    if (scrollList.getSelectedIndex()!=0 && !scrollList.isEventHandled()) {
                        return true;
                    }
                    onFocusChanged( true);

                    pageMode = 1;

                    scrollList.setSelected(scrollList.getSelectedIndex(), false, false);
                    unregisterItems( afList);
                    afList.loadPrevPage();
                }
                return true;
            // Next page, symmetric to the previous case: ignored in portrait mode, on the last
            // page, or unless the selection is on the last row or the list reported the event
            // handled.
            case 16:
                if (MainCanvas.portrait) {
                    return true;
                }

                if (listType == 1) { //宝贝列表

                    if (bwList == null) {
                        Logger.log(0, "null pointer");
                        return true;
                    }
                    if (bwList.getPageNumber() == pageCount) {
                        return true;
                    }
                    if (scrollList.getSelectedIndex()!=scrollList.getItemCount()-1 && !scrollList.isEventHandled()) {
                        return true;
                    }
                    onFocusChanged( true);
                    pageMode = 1;

                    unregisterItems( bwList);
                    bwList.loadNextPage();

                }

                else if (listType == 2) { //产品列表
                    if(afList == null) {
                        Logger.log(0, "null pointer");
                        return true;
                    }

                    if (afList.getPageNumber() == pageCount ) {
                        return true;
                    }
                    if (scrollList.getSelectedIndex()!=scrollList.getItemCount()-1 && !scrollList.isEventHandled()) {
                        return true;
                    }
                    onFocusChanged( true);
                    pageMode = 1;

                    unregisterItems( afList);
                    afList.loadNextPage();
                }
                return true;

            default:
                return false;
        }

    }

    /**
     * Handles left and right moves from the scroll list as tab switches and always returns null,
     * so focus never leaves the list. Direction 4 shows the ItemQuery list and direction 8 the
     * product list, each only when both tabs are enabled and the target kind is not being filled.
     */
    protected Widget findItem(int direction, Widget current) {
        if (current.hashCode() == scrollList.hashCode()) {
            switch (direction) {
                case 4:
                    if(!treasureTab.isEnabled() || !relatedTab.isEnabled()){
                        return null;
                    }
                    if (listType == 2) {
                        if (loadingSales) {
                            return null;
                        }
                        applySoftKeys();
                        // After the switch, the offset and selection that applySoftKeys stored
                        // just before are applied to the list.
                        scrollList.layoutItems( 0, 4, savedAfOffset);
                        scrollList.setSelected(savedAfIndex,true, false);
                        updateTabFocus( 1);
                        closeMenu();
                    }
                    return null;
                case 8:
                    if (!relatedTab.isEnabled() || !treasureTab.isEnabled()) {
                        return null;
                    }
                    if (listType == 1) { //宝贝列表
                        if (loadingProducts) {
                            return null;
                        }
                        readAltFlags();
                        // Applies the position held in savedBwIndex and savedBwOffset after
                        // readAltFlags has run.
                        scrollList.layoutItems( 0, 4, savedBwOffset);
                        scrollList.setSelected(savedBwIndex,true, false);
                        closeMenu();
                    }
                    return null;
                default:
                    break;
            }
        }
        return null;
    }

    public void onImageFailed(int status, int id, String result, Image icon, Object attachment) {

    }

    public void onDebug(int code, String msg) {

    }

    /**
     * Completion of the inherited upgradeTask's request. The form detaches from it, then on code 0
     * opens form 31 when filtering by searchTitle gives a non-empty result and shows a dialog
     * otherwise; any other code shows a failure dialog.
     */
    public void onVerbose(int code, String msg) {
        super.onFocusChanged( false);
        upgradeTask.getListener().onRemoved( this);
        if (code == 0) {
            if(upgradeTask.filter(searchTitle,null).size()>0){
                MainCanvas.getInstance().gosubForm( 31, null, state);
            }
            else{
                MenuManager.getInstance().showDialog("宝贝导航为空！", null, null, new ButtonListener());
            }
        }
        else {
            MenuManager.getInstance().showDialog("宝贝导航失败！", null, null, new ButtonListener() );
        }
    }
}
