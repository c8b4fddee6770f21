/*
 * Shows browsing history as a two-tab form: one tab lists items (ItemQuery) from the session's
 * footer group, the other lists products (ProductSearch) from its header group, and both share one
 * scroll list. handleEvent builds the widgets and starts loading the item group. Each finished
 * page comes back through onLoaded, which routes it by group identity to loadPage and showPage;
 * these fill the rows and switch between the list and the empty-list hint. The product group is
 * fetched and subscribed only on the first switch to its tab. Selecting a row requests its detail,
 * and the onItemLoaded callbacks either open the detail form or show an error dialog.
 * ScreenCanvas.needsRepaint is set by image callbacks, tab switches and page loads and cleared by
 * paintOverlay; update releases everything and unsubscribes from both groups.
 */
package com.taobao.ui;

import com.taobao.MainCanvas;
import com.taobao.config.ThemeConstants;
import com.taobao.b.widget.ElementFactory;
import com.taobao.b.widget.MenuCatalog;
import com.taobao.b.widget.Painter;
import com.taobao.b.widget.Rect;
import com.taobao.b.widget.Widget;
import com.taobao.b.font.TextMeasure;
import com.taobao.b.timer.MemoryUtil;
import com.taobao.ui.widget.ButtonListener;
import com.taobao.ui.widget.ImagePanel;
import com.taobao.ui.widget.MenuList;
import com.taobao.ui.widget.MenuManager;
import com.taobao.ui.widget.ScreenCanvas;
import com.taobao.ui.widget.ScrollList;
import com.taobao.ui.widget.TabItem;
import com.taobao.ui.widget.TextLabel;
import com.taobao.resource.ScreenProfile;
import com.taobao.search.CommentPager;
import com.taobao.search.ErrorInfo;
import com.taobao.search.ImageListener;
import com.taobao.search.ItemCallback;
import com.taobao.search.ItemGroup;
import com.taobao.search.ItemListData;
import com.taobao.search.ItemQuery;
import com.taobao.search.ListDataSource;
import com.taobao.search.LoadListener;
import com.taobao.search.ProductSearch;
import com.taobao.search.SearchHint;
import com.taobao.search.SearchManager;
import com.taobao.state.Config;
import com.taobao.state.Constants;
import com.taobao.state.Logger;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * History Form displays the item history and the product history in two tabs.
 */

public class HistoryForm extends ProductListBase
        implements
            LoadListener,
            ItemCallback,
            ImageListener {

    /* tabs */
    TabItem treasureTab;
    TabItem productTab;

    /* shown when the list is empty */
    ImagePanel emptyIcon;
    TextLabel emptyLabel;
    /**
     * One row view per list slot, Config.maxItems long; image callbacks index into it by the row
     * index their holder carries, so it must exist before any image arrives.
     */
    ItemView[] rows;

    /**
     * 0 while the item tab is shown, 1 for the product tab; row selection reads it to decide which
     * group the selected index refers to.
     */
    int currentTab = 0;
    boolean loadedAll = false;
    /**
     * Set once readLeftFlags has run, so the product group is fetched and subscribed only on the
     * first switch to the product tab.
     */
    boolean firstLoad = false;
    /**
     * Source of both history groups; the constructor sets its page size to Config.maxItems so that
     * one page fits the rows array.
     */
    private ListDataSource session = null;
    private ItemGroup treasureList;
    private ItemGroup productList = null;
    final String[] tabTitles = {"宝贝历史", "产品历史"};
    /**
     * Layout sizes read at construction and read again in onShow; screenHeight comes from
     * ThemeConstants.secondaryWidth.
     */
    int listWidth = ThemeConstants.primaryWidth;
    int screenHeight = ThemeConstants.secondaryWidth;
    /**
     * Holds the item count of the page last shown, not a page number; it starts at 0, so initPage
     * sets up every row as a placeholder.
     */
    int currentPage = 0;


    private void readLeftLabels() {
        session.getCount();
    }

    /**
     * Fetches the product group from the session header. When the session's sorts report at least
     * one page, this form subscribes and starts loading that page, so onLoaded fills the list
     * later; otherwise the list is disabled, the empty hint is shown, and the product tab becomes
     * the current form.
     */
    private void readLeftFlags() {
        session.getTotal();
        productList = session.getHeader();
        if (session.getSorts().pageCount > 0) {
            setCurrentForm(scrollList);
            productList.asPageable().addListener(this);
            productList.loadCurrentPage();
            emptyIcon.setEnabled(false);
            emptyLabel.setEnabled(false);
        } else {
            setCurrentForm(productTab);
            scrollList.setEnabled(false);
            emptyIcon.setEnabled(true);
            emptyLabel.setEnabled(true);
        }
    }

    /**
     * The first argument is matched in loadPage against each group's identity to decide which
     * tab's rows to fill.
     */
    public void onLoaded(int page_size, int i, String s) {
        loadPage(page_size, i, s);
    }

    public void onFailed(int a, int b, String c) {
    }

    public void onCancelled(int a, int b, String c) {
    }

    public void onTextLoaded(int a, int b, String c, SearchHint d, Object e) {
    }

    /**
     * Row thumbnail arrived: b of 0 marks success, and the holder's index picks the row. The image
     * is centred in a cell 56 pixels wide and Config.quality high, so a 40-pixel-wide image gets x
     * = (56 - 40) / 2 = 8. The observer is removed even when the image is null, so each holder is
     * served at most once.
     */
    public void onImageLoaded2(int a, int b, String c, Image image, Object unitHolder) {
        try {
            if (b == 0) {
                UnitHolder uh = (UnitHolder) unitHolder;
                if (image != null) {
                    ScreenCanvas.needsRepaint = true;
                    rows[uh.index].setIcon(new ImagePanel(image, new Rect(
                            (56 - image.getWidth()) / 2,
                            (Config.quality - image.getHeight()) / 2, 0, 0)));
                }
                uh.unit.removeImageObserver(this);
            }
        } catch (Exception e) {
            Logger.info("onFetchItemThumbnailDone Error" + e.getMessage());
        }
    }

    /**
     * state 33 selects the menu built in getMenu and is passed as the return target whenever this
     * form opens another form.
     */
    public HistoryForm() {
        canvasWidth = 0;
        canvasHeight = 0;
        Logger.log(2, "CONSTRUCT COMMENDLIST");
        state = 33;
        session = SearchManager.getInstance().getSuggestSource();
        session.setPage(Config.maxItems);
    }

    /**
     * Only stops the scroll list, and does nothing when the list has not been created yet.
     */
    public void initSearch() {
        if (scrollList != null) {
            scrollList.stop();
        }
    }

    /**
     * Tears the form down. The list is stopped before it is released, rows and tabs are released,
     * and both groups drop this listener so later page loads no longer reach the form. Every step
     * checks for null, so it also runs after handleEvent failed part way.
     */
    public void update() {
        Logger.log(2, "RELEASE FORM COMMENDLIST");

        initSearch();

        if (scrollList != null) {
            scrollList.release();
            scrollList = null;
        }

        if (rows != null) {
            for (int i = 0; i < rows.length; i++) {
                if (rows[i] != null) {
                    rows[i].release();
                    rows[i] = null;
                }
            }
            rows = null;
        }

        if (treasureTab != null) {
            treasureTab.release();
            treasureTab = null;
        }
        if (productTab != null) {
            productTab.release();
            productTab = null;
        }

        if (treasureList != null) {
            treasureList.asPageable().removeListener(this);
            treasureList = null;
        }

        if (productList != null) {
            productList.asPageable().removeListener(this);
            productList = null;
        }
        MemoryUtil.collectGarbage();
    }

    /**
     * Fills the list from the page just loaded. type 0 fills item rows from group and registers
     * for thumbnails; type 1 fills product rows from productList. With zero results the list is
     * disabled and the empty hint shown instead.
     */
    private void showPage(int nResults, ItemGroup group, int type) {
        scrollList.setItemCount(nResults, false);
        if (nResults > 0) {


            // A short page selects the first row and clears the unused rows: with maxItems 10 and
            // 4 results, rows 4 to 9 are released.
            if (nResults < Config.maxItems) {
                scrollList.selectIndex(0);
                for (int i = nResults; i < Config.maxItems; i++) {
                    rows[i].release();
                }
            }


            if (type == 1) {
                allocateRows(nResults);
                for (int i = 0; i < nResults; i++) {
                    // Reads productList directly; loadPage passes type 1 only together with
                    // productList, so this is the same group.
                    ProductSearch uh = (ProductSearch) productList.getItem(i);
                    uh.addObserver(this);
                    fillProductRow(uh, i, rows, loadedAll, true);
                }
            } else if (type == 0) {
                allocateSalesArrays(nResults);
                for (int i = 0; i < nResults; i++) {
                    ItemQuery unit = (ItemQuery) group.getItem(i);
                    // Thumbnails come back through the image callbacks, which set the row icon and
                    // remove this observer.
                    unit.addImageObserver(this);
                    fillSalesRow(unit, i, rows, loadedAll, true);
                }
            }
            // Reapplies the current selection to the refilled rows before the list becomes the
            // current form.
            scrollList.setSelected(scrollList.getSelectedIndex(), true, true);
            scrollList.setPageRange(1, 1);
            scrollList.setEnabled(true);
            emptyIcon.setEnabled(false);
            emptyLabel.setEnabled(false);
            setCurrentForm(scrollList);
            MemoryUtil.collectGarbage();
            ScreenCanvas.needsRepaint = true;
        } else {
            scrollList.setEnabled(false);
            emptyIcon.setEnabled(true);
            emptyLabel.setEnabled(true);
            ScreenCanvas.needsRepaint = true;
        }
    }

    /**
     * Shows the item tab again from the item group it already holds, without a new request; if the
     * group was never created, the empty hint is shown.
     */
    private void readAltLabels() {
        if (treasureList != null) {
            switchTab(0);
            currentTab = 0;
            loadPage(treasureList.getIdentity(), 0, "");
        } else {
            scrollList.setEnabled(false);
            emptyIcon.setEnabled(true);
            emptyLabel.setEnabled(true);
        }
    }

    /**
     * On the first visit, readLeftFlags fetches the product group and starts loading it. loadPage
     * then shows whatever page the group already holds, and if the load completes later, onLoaded
     * renders it again.
     */
    private void readAltFlags() {

        if (!firstLoad) {
            readLeftFlags();
            firstLoad = true;
        }

        if (productList != null) {
            switchTab(1);
            currentTab = 1;
            loadPage(productList.getIdentity(), 0, "");
        } else {
            scrollList.setEnabled(false);
            emptyIcon.setEnabled(true);
            emptyLabel.setEnabled(true);
        }
    }

    /**
     * Same as onImageLoaded2, but the holder is a PageState and its owner drops the observer.
     */
    public void onImageLoaded(int a, int b, String c, Image image, Object unit) {
        // Unlike onImageLoaded2 there is no catch here, so a bad index or holder type propagates
        // to the caller.
        if (b == 0) {
            PageState pageState = (PageState) unit;

            if (image != null) {
                ScreenCanvas.needsRepaint = true;
                rows[pageState.index].setIcon(new ImagePanel(image, new Rect(
                        (56 - image.getWidth()) / 2,
                        (Config.quality - image.getHeight()) / 2, 0, 0)));
            }
            pageState.owner.removeObserver(this);
        }
    }

    /**
     * Routes a loaded page by identity: the item group renders as type 0, the product group as
     * type 1. Focus is cleared first, and an identity that matches neither group is only logged.
     */
    private void loadPage(int catId, int b, String c) {
        try {
            onFocusChanged(false);
            if (treasureList != null && treasureList.getIdentity() == catId) {
                currentPage = treasureList.getPageItemCount();
                showPage(currentPage, treasureList, 0);
            } else if (productList != null && productList.getIdentity() == catId) {
                currentPage = productList.getPageItemCount();
                showPage(currentPage, productList, 1);
            } else {
                Logger.log(1, "item iterator prev page error" + b + c);
            }
        } catch (Exception e) {
            Logger.error("doPage:" + e.getMessage());
        }
    }

    /********
     * GUI related methods
     ********/

    public void handleEvent(int action, Hashtable params) {
        // Builds the whole form on first entry; onShow, paintOverlay and the other handlers rely
        // on the widgets created here. Any exception is logged and focus is still cleared.
        try {
            int[][] sizeTable = ScreenProfile.getInstance().getSizeTable(4);

            readLeftLabels();

            initSoftKeys("菜单", "返回");


            emptyIcon = (ImagePanel) ElementFactory.createElement(
                    ScreenCanvas.colorTable, 3, 7012);
            emptyLabel = (TextLabel) ElementFactory.createElement(
                    ScreenCanvas.colorTable, 2, 7013);
            emptyLabel.setText("没有相关浏览历史！");

            // When the text is narrower than the list, the label is as wide as the text and the
            // icon plus text are centred: listWidth 240, icon 32 and text 144 give label x = 32 +
            // (240 - 32 - 144) / 2 = 64. Otherwise the label fills the width the icon leaves.
            // onShow later repositions both.
            int lengthOfEmptyString = keyMap.stringWidth("没有相关浏览历史！");
            if (lengthOfEmptyString < listWidth) {
                emptyLabel.setWidth(lengthOfEmptyString);

                emptyIcon.centerHorizontally(listWidth, emptyIcon.getWidth(),
                        keyMap.stringWidth("没有相关浏览历史！"),
                        0);
                emptyLabel.setPosition(
                        emptyIcon.getWidth()
                                + (listWidth - emptyIcon.getWidth()
                                - keyMap.stringWidth("没有相关浏览历史！"))
                                / 2, emptyLabel.getY());
            } else {
                emptyLabel.setWidth(listWidth - emptyIcon.getWidth());
                emptyIcon.centerHorizontally(listWidth, emptyIcon.getWidth(),
                        listWidth - emptyIcon.getWidth(), 0);
                emptyLabel.setPosition(emptyIcon.getWidth(), emptyLabel.getY());

            }

            // configures tab


            treasureTab = (TabItem) ElementFactory.createElement(sizeTable,
                    11, 4002);
            treasureTab.setLabel(tabTitles[0]);

            productTab = (TabItem) ElementFactory.createElement(sizeTable,
                    11, 4001);
            productTab.setLabel(tabTitles[1]);

            // Marks the item tab as selected, since the item group is the one loaded below.
            switchTab(0);

            // configures scroll list
            rows = new ItemView[Config.maxItems];

            // currentPage is 0 here, so every row starts as a released placeholder and the list
            // shows no items until the first page arrives.
            initPage(currentPage, rows);
            // Leaves a margin of ScreenCanvas.frameCount above and below the list.
            scrollList.setHeight(screenHeight - ScreenCanvas.frameCount * 2);
            scrollList.setY(ScreenCanvas.frameCount);
            scrollList.refresh();
            setCurrentForm(scrollList);
            addForm(treasureTab);
            addForm(productTab);
            addForm(scrollList);


            // The item group comes from the session footer; subscribing before loadCurrentPage
            // lets onLoaded receive the result.
            treasureList = this.session.getFooter();
            this.session.getFilters();
            scrollList.setPageRange(1, 1);
            setCurrentForm(scrollList);
            treasureList.asPageable().addListener(this);
            treasureList.loadCurrentPage();


            onFocusChanged(false);
        } catch (Exception e) {
            Logger.error("init Form:" + e.getMessage());
            onFocusChanged(false);
        }

    }

    /**
     * Splits the width between the two tabs with 16 pixels spare: at 240 each tab is 112 wide and
     * the product tab starts at x 120. Does nothing unless both tabs are enabled.
     */
    private void layoutTabs() {
        if (!treasureTab.isEnabled() || !productTab.isEnabled()) {
            return;
        }

        treasureTab.setWidth((listWidth - 16) / 2);
        productTab.setX(listWidth / 2);
        productTab.setWidth((listWidth - 16) / 2);
    }

    /**
     * Reads the screen size again and lays out the tabs, the list and the
     * empty-list hint.
     */
    public void onShow() {
        // Needs handleEvent to have created the list, tabs and hint. The icon sits an eighth of
        // the width in and the label 32 pixels further, and the label width leaves that margin on
        // both sides: at 240 the icon is at x 30 and the label at x 62, 116 wide. The icon is
        // centred vertically using the height of image 43, and the list is resized to screenHeight
        // - 78.
        listWidth = ThemeConstants.primaryWidth;
        screenHeight = ThemeConstants.secondaryWidth;
        layoutTabs();

        scrollList.resize(listWidth, screenHeight - 78);

        emptyIcon.setPosition(listWidth / 8,
                (screenHeight - ScreenCanvas.resourceManager.getImage(43)
                        .getHeight()) / 2);
        emptyLabel.setPosition(listWidth / 8 + 32,
                (screenHeight - keyMap.getHeight()) / 2);
        emptyLabel.setWidth(listWidth - 2 * (listWidth / 8 + 32));
    }

    /**
     * Repaints the background, tabs and empty-list hint when needed, and the
     * list whenever it is enabled.
     *
     * @param g
     */
    public void paintOverlay(Graphics g) {
        // Background strip, tabs and hint are drawn only while needsRepaint is set, and then the
        // flag is cleared; the list is drawn on every call while it is enabled. The hint is drawn
        // only while the list is disabled.
        if (ScreenCanvas.needsRepaint) {
            Painter
                    .tileImageHorizontally(g, ScreenCanvas.resourceManager
                            .getImage(3), 0, 0, listWidth);
            if (!scrollList.isEnabled()) {
                emptyIcon.paint(g);
                emptyLabel.paint(g);
            }
            productTab.paint(g);
            treasureTab.paint(g);
            ScreenCanvas.needsRepaint = false;
        }
        if (scrollList.isEnabled()) {
            scrollList.paint(g);
        }
    }

    /**
     * Builds the menu of this form with a page sub menu.
     *
     * @return MenuList object
     */
    public MenuList getMenu() {
        // The page sub menu sits one pixel right of the main menu and four row heights above
        // MenuList.screenHeight, and is attached at position 1.
        MenuList menu = MenuCatalog.buildMenu(state, 0);
        MenuList bar = MenuCatalog.buildPageMenu(menu.getWidth2());
        bar.setPosition(menu.getWidth2() + 1,
                MenuList.screenHeight - 4 * MenuList.itemRowHeight);
        menu.addSubMenu(1, bar);

        return menu;
    }

    /**
     * Form implementors
     *
     * @param action int
     * @param data   Hashtable parameters
     */
    public void handleRequest(int action, Hashtable data) {
        // Stops the list before another request is handled.
        initSearch();
    }

    /**
     * Refreshes the list.
     *
     * @param action int
     * @param data   Hashtable data
     */
    public void handleResponse(int action, Hashtable data) {
        scrollList.refresh();
    }


    /**
     * Both tabs stay enabled; the selected one is checked and drawn in 0x995600, the other in
     * white. The list is stopped first, and any tab value other than 0 or 1 only sets the repaint
     * flag.
     */
    private void switchTab(int tab) {
        initSearch();
        if (tab == 0) {
            treasureTab.setEnabled(true);
            productTab.setEnabled(true);
            productTab.setLayoutType(2);
            treasureTab.setLayoutType(2);
            treasureTab.setChecked(true);
            productTab.setChecked(false);
            treasureTab.setFont(new TextMeasure(fontSize, 0x995600));
            productTab.setFont(new TextMeasure(fontSize, 0xFFFFFF));
            treasureTab.setLabel(tabTitles[0]);
            productTab.setLabel(tabTitles[1]);
        } else if (tab == 1) {
            treasureTab.setEnabled(true);
            productTab.setEnabled(true);
            productTab.setLayoutType(2);
            treasureTab.setLayoutType(2);
            treasureTab.setChecked(false);
            productTab.setChecked(true);
            productTab.setFont(new TextMeasure(fontSize, 0x995600));
            treasureTab.setFont(new TextMeasure(fontSize, 0xFFFFFF));
            treasureTab.setLabel(tabTitles[0]);
            productTab.setLabel(tabTitles[1]);
        }
        ScreenCanvas.needsRepaint = true;
    }

    /**
     * Keys consumed by the base class come first; key 1048576 returns to the form recorded under
     * state.
     */
    public boolean isKeyHandled(int key) {
        if (super.isKeyHandled(key))
            return true;
        switch (key) {
            case 1048576:
                MainCanvas.getInstance().returnToForm(state, null);
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * Command 5 from a tab switches tabs and shows that group; the tab is identified by comparing
     * its hashCode with sender. Command 14 from the list requests detail for the selected row in
     * the current tab, and a return of 1 from the request sets focus until an onItemLoaded
     * callback clears it. Command 14 is reported as handled even when another widget sent it.
     */
    public boolean handleAction(int sender, int command, Object data) {
        if (super.handleAction(sender, command, data))
            return true;
        switch (command) {
            case 5:
                if (sender == treasureTab.hashCode()) {
                    currentTab = 0;
                    switchTab(0);
                    readAltLabels();
                    return true;
                }
                if (sender == productTab.hashCode()) {
                    currentTab = 1;
                    switchTab(1);
                    readAltFlags();
                    return true;
                }
                break;
            case 14:
                if (sender == scrollList.hashCode()) {
                    int selectIndex = scrollList.getSelectedIndex();
                    if (currentTab == 0) {
                        ItemQuery itemQuery = (ItemQuery) treasureList.getItem(selectIndex);

                        // The observer is added before the request so the reply reaches
                        // one of the two onItemLoaded methods. The selected index indexes the current
                        // tab's group.
                        itemQuery.addSearchObserver(this);
                        if (itemQuery.fetchBrief(itemQuery) == 1) {
                            onFocusChanged(true);
                        }
                    } else if (currentTab == 1) {
                        ProductSearch searchItem = (ProductSearch) productList.getItem(selectIndex);
                        searchItem.addObserver(this);
                        if (searchItem.requestDetail(searchItem) == 1) {
                            onFocusChanged(true);
                        }
                    }
                }
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * Menu ids 4 and 8 switch to the item and the product tab; the result is null for every id.
     */
    protected Widget findItem(int id, Widget wx) {
        switch (id) {
            case 4:
                currentTab = 0;
                switchTab(0);
                readAltLabels();
                return null;
            case 8:
                currentTab = 1;
                switchTab(1);
                readAltFlags();
                return null;
        }
        return null;
    }

    public void onImageFailed(int a, int b, String c, Image image, Object o) {
    }

    public void onVerbose(int token, String imessage) {
    }

    public void onDebug(int token, String message) {
    }

    /**
     * Rows from nResults onward get one shared placeholder title label so the list can take them.
     * They are then released to empty shells, and the item count is cut to nResults. The
     * Config.quality value given to setItems is also used to centre thumbnails vertically.
     */
    protected void initPage(int nResults, ItemView[] rows) {

        if (nResults < Config.maxItems) {
            TextLabel label = new TextLabel(new Rect(62, 1, 170, 30), null, "填充label", new TextMeasure(fontSize, 0x333333), true, 0, true);
            for (int i = nResults; i < Config.maxItems; i++) {
                rows[i] = new ItemView();
                rows[i].setItems(new Widget[]{null, null, label, null, null, null, null, null});
            }
        }
        scrollList = (ScrollList) ElementFactory.createElement(imageCache, 13, 24010);
        scrollList.setHeight(screenHeight - ScreenCanvas.frameCount * 2);
        scrollList.setY(ScreenCanvas.frameCount);
        scrollList.setItems(rows, Config.quality);


        if (nResults < Config.maxItems) {
            for (int i = nResults; i < Config.maxItems; i++) {
                rows[i].release();
            }
            scrollList.setItemCount(nResults, false);
        }

        scrollList.setSelectedColor(0xf8f8f8);
        scrollList.setNormalColor(0xffd7b4);
        scrollList.setFocusColor(0xd9d9d9);
        scrollList.setVisible(true);
        // Selects the first row so the list has a selection before any page arrives.
        scrollList.setSelected(0, true, true);
    }

    public void onItemError(int a, int b, String c) {
    }

    public void onDataLoaded(int a, int b, String c, ItemListData items, Object ob) {
    }

    public void onImageUpdated(int a, int b, String c, Image image, Object ob) {
    }

    public void onItemReady(int a, int b, String msg, Object u) {
    }

    public void onItemFailed(int a, int b, String msg, Object u) {
    }

    /**
     * Reply to a product detail request. Focus is cleared first. Constants.code600 opens form 36;
     * 0 drops the observer and opens form 8 with the product under key unit. Any other code shows
     * msg in a dialog, or a default network hint when msg is null or empty.
     */
    public void onItemLoaded(int code, String msg, CommentPager e, Object u) {
        onFocusChanged(false);
        if (code == Constants.code600) {
            MainCanvas.getInstance().gosubForm(36, null, state);
        } else if (code == 0) {
            Hashtable data = new Hashtable();
            ProductSearch product = (ProductSearch) u;
            SearchManager.getInstance().getSuggestSource().indexOfItem(product);
            product.removeObserver(this);
            data.put("unit", u);
            MainCanvas.getInstance().gosubForm(8, data, state);
        } else {
            String hintMsg = msg;
            if (hintMsg == null || hintMsg.equals("")) {
                hintMsg = "获取信息失败，请检查网络！";
            }
            MenuManager.getInstance().showDialog(hintMsg, null, null, new ButtonListener());
        }
    }

    public void onImageError(int a, int b, String msg, Image image, Object ob) {
    }



    public void onItemError(int code, String msg) {
    }


    /**
     * Reply to an item detail request, handled like the product version but with b as the code and
     * c as the message; on success it removes the search observer and opens form 11.
     */
    public void onItemLoaded(int a, int b, String c, ErrorInfo uh, Object u) {
        onFocusChanged(false);
        if (b == Constants.code600) {
            MainCanvas.getInstance().gosubForm(36, null, state);
        } else if (b == 0) {
            Hashtable data = new Hashtable();
            ItemQuery unit = (ItemQuery) u;
            SearchManager.getInstance().getSuggestSource().indexOfGroup(unit);
            unit.removeSearchObserver(this);
            data.put("unit", u);
            MainCanvas.getInstance().gosubForm(11,
                    data, state);
        } else {
            String hintMsg = c;
            if (hintMsg == null || hintMsg.equals("")) {
                hintMsg = "获取信息失败，请检查网络！";
            }
            MenuManager.getInstance().showDialog(hintMsg, null, null, new ButtonListener());
        }
    }

}
