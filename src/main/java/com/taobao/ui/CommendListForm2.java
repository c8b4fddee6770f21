/*
 * Shows a paged list of items from the search manager's popular-search source, with a count label,
 * a page label and previous/next arrow buttons. handleEvent calls initSearch, builds one ItemView
 * row per item of the current page, and registers this form for page-load and image callbacks.
 * Actions 15 and 16 request another page, and the result arrives through onLoaded, onFailed or
 * onCancelled into switchPage. switchPage refills the rows only when the iterator's identity
 * matches the response key. Action 14 fetches an item's details, and onItemLoaded then opens form
 * 11. handleRequest and handleResponse detach and reattach the page listener around a sub-form,
 * and update releases everything.
 */
package com.taobao.ui;

import com.taobao.MainCanvas;
import com.taobao.config.ThemeConstants;
import com.taobao.b.widget.ElementFactory;
import com.taobao.b.widget.MenuCatalog;
import com.taobao.b.widget.Painter;
import com.taobao.b.widget.Rect;
import com.taobao.b.timer.MemoryUtil;
import com.taobao.ui.widget.ButtonListener;
import com.taobao.ui.widget.ImagePanel;
import com.taobao.ui.widget.MenuButton;
import com.taobao.ui.widget.MenuList;
import com.taobao.ui.widget.MenuManager;
import com.taobao.ui.widget.ScreenCanvas;
import com.taobao.ui.widget.TabItem;
import com.taobao.ui.widget.TextLabel;
import com.taobao.net.TransportManager;
import com.taobao.resource.ScreenProfile;
import com.taobao.search.ErrorInfo;
import com.taobao.search.ItemCallback;
import com.taobao.search.ItemGroup;
import com.taobao.search.ItemListData;
import com.taobao.search.ItemQuery;
import com.taobao.search.LoadListener;
import com.taobao.search.PagedSource;
import com.taobao.search.ResultListener3;
import com.taobao.search.SearchHint;
import com.taobao.search.SearchManager;
import com.taobao.state.CommonUtil;
import com.taobao.state.Config;
import com.taobao.state.Logger;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 推荐宝贝列表。继承自ProductListBase
 *
 */
public class CommendListForm2 extends ProductListBase implements
        LoadListener, ItemCallback, ResultListener3 {

    /**
     * Text of the header bar, set in handleEvent.
     */
    final String title="淘我喜欢";
    int focusIndex = 0;
    int lastIndex =0;
    int pendingCount = 0;
    // screen size
    int screenWidth = ThemeConstants.primaryWidth;
    /**
     * Both sizes start as the theme values when the form is created and are read again in onShow
     * before layout.
     */
    int screenHeight = ThemeConstants.secondaryWidth;
    // label of total count of search result
    TextLabel countLabel;

    // label of the current page
    TextLabel pageLabel;

    // if the title would be hidden to make room to page number
    boolean textOverflow = false;

    // text of total count
    String itemCountText = "";
    // text of current page id, total number of page
    String pageText = "";
    // the logo of taobao
    ImagePanel logoImage;
    // hint shown when the list is empty
    TextLabel hintLabel;
    // title bar
    TabItem headerBar;
    /**
     * Previous/next page arrows; their enabled state comes only from updateNavButtons.
     */
    MenuButton prevButton;
    MenuButton nextButton;
    // list of products holders
    ItemView[] itemCells;

    // net work return info
    int totalCount = 0;
    /**
     * Refreshed from the page info on every matching page response, and compared with the current
     * page number to refuse a next-page request on the last page.
     */
    int pageCount = 0;
    /**
     * Passed unchanged to every fillSalesRow call.
     */
    boolean reuseCells = false;
    int tempIndex = 0;
    int itemTotal = 0;
    int lastItemTotal = 0;

    // the source of search result
    private PagedSource dataModel = null;

    // accesser of the paged data source
    ItemGroup itemIterator;

    // request key of the last page response
    private int iteratorKey;

    /**
     * This must run after prevButton and nextButton exist, because it calls updateNavButtons. The
     * page label reads as page/total followed by the page character; for example, page 2 of 5
     * gives "2/5页".
     */
    private void initSearch() {
        SearchManager.getInstance().getStatus();
        // The listener added to the pager source here is removed again in update and
        // handleRequest.
        dataModel = SearchManager.getInstance().getPopularSearch();
        dataModel.getPagerSource().addListener(this);
        // total number
        totalCount = dataModel.getPageInfo().totalCount;
        // total pages
        pageCount =  dataModel.getPageInfo().pageCount;
        // format title text
        itemCountText = new StringBuffer().append("找到宝贝").append(CommonUtil.formatChineseNumber(totalCount)).append("件").toString();
        // get the iterator for the paged item source
        itemIterator = dataModel.getItemPool();
        // The current page is loaded before its page number is read for the buttons and the page
        // label.
        itemIterator.loadCurrentPage();
        /** 更新前一页/后一页按钮状态. */
        updateNavButtons(itemIterator.getPageNumber(), pageCount);
        // format current page label
        pageText = new StringBuffer().append(itemIterator.getPageNumber()).append("/").append(pageCount).append("页").toString();
    }

    /**
     * All three outcomes go to switchPage, which itself checks whether the response belongs to the
     * current iterator.
     */
    public void onLoaded(int count, int total, String message) {
        switchPage(count,total,message);
    }

    public void onFailed(int count, int total, String message) {
        switchPage(count,total,message);

    }

    public void onCancelled(int count, int total, String message) {
        switchPage(count,total,message);
    }

    public void onTextLoaded(int count, int total, String message, SearchHint desc,
                             Object item) {

    }

    public void onImageLoaded2(int count, int total, String message, Image cache,
                               Object picture) {
        // Only a callback whose total argument is 0 is acted on. picture is then the UnitHolder
        // made for the request, carrying the row index and the item.
        if (total == 0) {
            UnitHolder item = (UnitHolder) picture;
            if (cache != null) {
                ScreenCanvas.needsRepaint = true;
                // The image is centred in a box Config.jpegQuality wide and Config.quality high.
                // For example, with a width of 80 and a 60-pixel-wide image, the x offset is (80 -
                // 60) / 2 = 10.
                itemCells[item.index].setIcon(new ImagePanel(cache,new Rect((Config.jpegQuality - cache.getWidth()) / 2,(Config.quality - cache.getHeight()) / 2,0,0)));
                // refresh list to display the item
                super.scrollList.renderItem(item.index);
            }
            // The form detaches from this item after the callback whether or not an image arrived.
            item.unit.removeImageObserver(this);
        }
    }

    /**
     * default constructor
     */
    public CommendListForm2() {
        canvasWidth = 0;
        canvasHeight = 0;
        // state (set just below) is also the key getMenu passes to MenuCatalog.buildMenu.
        Logger.log(2, "CONSTRUCT COMMENDLIST");

        // state is passed as the origin when navigating away and is used to build this form's
        // menu.
        state = 2;

    }

    public void pointerDragged(int posx, int posy) {
        super.pointerDragged(posx, posy);
        System.out.println("Dragged   posx ="+posx+ "   posy ="+posy);

    }

    public void pointerPressed(int posx, int posy) {
        System.out.println("press   posx ="+posx+ "   posy ="+posy);

    }

    public void pointerReleased(int posx, int posy) {
        super.pointerReleased(posx, posy);

    }

    /**
     * 释放所有商品图片的监听器
     */
    private void releaseItems(ItemGroup iterator) {
        // Covers only the items of the iterator's current page. It is called before every page
        // change so the old page's items stop reporting to this form.
        for (int i = 0, n = iterator.getPageItemCount(); i < n; i++) {
            ItemQuery unit = (ItemQuery) iterator.getItem(i);
            unit.removeImageObserver(this);
        }
    }

    public void keyPressed(int keyCode) {

        }

    public void keyReleased(int keyCode) {
        super.keyReleased(keyCode);
    }

    /**
     * saves the state of the scroll list
     */
    private void readLeftLabels() {
        // Only cancels a touch in progress on the list; nothing is saved here.
        if (super.scrollList != null)
            super.scrollList.cancelTouch();
    }

    /**
     * The page listener is removed before the items are released, and the item images before the
     * cached items. The base class's closeMenu and update run only after this form's own fields
     * have been cleared.
     */
    public void update() {
        // first backup view status
        readLeftLabels();
        Logger.log(2, "RELEASE FORM COMMENDLIST");
        // release the paged iterator
        if (itemIterator != null) {
            // This is the listener registered in handleEvent through asPageable. The pager-source
            // listener from initSearch is removed separately below.
            itemIterator.asPageable().removeListener(this);
            // release images
            releaseItems(itemIterator);
            // release cached items
            for (int i = itemIterator.getPageItemCount() - 1; i >= 0; i--) {
                ItemQuery item = (ItemQuery) itemIterator.getItem(i);
                item.release();
                item = null;
            }
            itemIterator = null;
        }
        // release item query
        if (dataModel != null) {
            dataModel.getPagerSource().removeListener(this);
            dataModel = null;
        }
        // release list
        if (super.scrollList != null) {
            super.scrollList.release();
            super.scrollList = null;
        }
        // release label
        if (countLabel != null) {
            countLabel.release();
            countLabel = null;
        }
        if (pageLabel != null) {
            pageLabel.release();
            pageLabel = null;
        }
        // release item cells
        if (itemCells != null) {
            for (int i = 0; i < itemCells.length; i++)
                if (itemCells[i] != null) {
                    itemCells[i].release();
                    itemCells[i] = null;
                }
            itemCells = null;
        }
        if (headerBar != null) {
            headerBar.release();
            headerBar = null;
        }
        if (hintLabel != null) {
            hintLabel.release();
            hintLabel = null;
        }
        if (logoImage != null) {
            logoImage.release();
            logoImage = null;
        }
        if (prevButton != null) {
            prevButton.release();
            prevButton = null;
        }
        if (nextButton != null) {
            nextButton.release();
            nextButton = null;
        }
        super.closeMenu();
        super.update();
        // GC
        MemoryUtil.collectGarbage();
    }

    /**
     * Fills the list with the items of the current page.
     */
    private void fillPage(int total, ItemGroup iterator) {
        // renew the page
        super.scrollList.setItemCount(total,false);
        // An empty page only resets the item count. When a page has fewer items than
        // Config.cacheHits, the rows past the end are released. For example, with 10 rows and 4
        // items, rows 4 to 9 are released.
        if (total > 0) {
            // if don't the last page
            if (total < Config.cacheHits) {
                // release unused rows
                for (int i = total; i < Config.cacheHits; i++) {
                    // The selection is moved to row 0, which always exists when total > 0, before
                    // each surplus row is released.
                    super.scrollList.selectIndex(0);
                    itemCells[i].release();
                }
            }
            // loop to query elements of the page
            for (int i = 0; i < total; i++) {
                // get item data unit
                ItemQuery unit = (ItemQuery) iterator.getItem(i);
                // add picture load listener
                unit.addImageObserver(this);
                // prepare a row of sales info
                fillSalesRow(unit, i, itemCells, reuseCells, false);
            }
            super.scrollList.setSelected(super.scrollList.getSelectedIndex(), true, true);
            super.scrollList.setPageRange(iterator.getPageNumber(), pageCount);
            MemoryUtil.collectGarbage();
            ScreenCanvas.needsRepaint = true;
        }
    }

    /**
     * 从当前页切换到另一页
     */
    private void switchPage(int count, int total, String s) {
        // The response key is stored even when the response is rejected below. handleResponse
        // later reloads images only while this key still equals the iterator's identity.
        onFocusChanged(false);
        // remark the request key
        iteratorKey = count;
        // release old images
        if (itemIterator != null)
            releaseItems(itemIterator);
        // if the response belongs to the current data page
        if (itemIterator != null && itemIterator.getIdentity() == count) {
            // Counts, the page text and the button states are all refreshed from the page info
            // before the rows are refilled.
            TransportManager.getInstance().cancelWaiting();
            pageCount = dataModel.getPageInfo().pageCount;
            totalCount = dataModel.getPageInfo().totalCount;
            // rebuild total sales text
            buildItemText(totalCount);
            // updateNavButtons buttons
            updateNavButtons(itemIterator.getPageNumber(), pageCount);
            // update the page text
            pageText = new StringBuffer().append(itemIterator.getPageNumber()).append("/").append(pageCount).append("页").toString();
            itemTotal= itemIterator.getPageItemCount();
            // update display for sales data
            fillPage(itemTotal, itemIterator);

            // textOverflow becomes true when the count text plus ScreenProfile.pageCountWidth is
            // wider than the screen. For example, 150 + 100 > 240, and paintOverlay then draws the
            // count label empty.
            countLabel.setText(itemCountText);
              pageLabel.setText( pageText);
             // indicator if the title text should be hidden to make room to page label
              textOverflow = (countLabel.getFont().stringWidth(itemCountText) + ScreenProfile.pageCountWidth) > screenWidth;
        } else
            Logger.log(1, new StringBuffer().append("item iterator prev page error").append(count).append(s).toString());
        // A repaint is requested even for a mismatched response, so the focus change made at the
        // top is drawn.
        ScreenCanvas.needsRepaint = true;
    }

    /**
     * 设置成交量文字
     */
    private void buildItemText(int items) {
        // Same format as in initSearch; the number goes through CommonUtil.formatChineseNumber
        // before the suffix.
        itemCountText = new StringBuffer().append("找到宝贝").append(
                CommonUtil.formatChineseNumber(items)).append("件").toString();

    }

    public void handleEvent(int serial, Hashtable context) {
        initSoftKeys("菜单", "返回");
        prevButton = (MenuButton) ElementFactory.createElement(
                ScreenCanvas.colorTable, 1,
                7008);
        nextButton = (MenuButton) ElementFactory.createElement(
                ScreenCanvas.colorTable, 1,
                7009);
       // initSearch runs after the arrow buttons are created and before the labels, because it
       // enables the buttons and builds the texts the labels show.
       initSearch();
        countLabel = (TextLabel) ElementFactory.createElement(
                ScreenCanvas.colorTable, 2,
                7010);
        pageLabel = (TextLabel) ElementFactory.createElement(
                ScreenCanvas.colorTable, 2,
                7011);
        countLabel.setText(itemCountText);
        pageLabel.setText(pageText);
        pageLabel.setPosition2(0, 6);
        countLabel.setPosition2(8, 6);
        logoImage = (ImagePanel) ElementFactory.createElement(ScreenCanvas.colorTable, 3,
                7012);
        hintLabel = (TextLabel) ElementFactory.createElement(ScreenCanvas.colorTable,
                2, 7013);

        headerBar = (TabItem) ElementFactory.createElement(
                ScreenCanvas.colorTable, 11,
                7007);
        headerBar.setLabel(title);

        initDialog();

        // The rows array always has Config.cacheHits slots; a shorter page leaves its trailing
        // slots to be released by fillPage.
        itemCells = new ItemView[Config.cacheHits];
        Logger.log(5," mf initform 6");
        // build the pages of list
        itemIterator = dataModel.getItemPool();
        itemIterator.loadCurrentPage();
        itemIterator.asPageable().addListener(this);
        allocateSalesArrays(itemIterator.getPageItemCount());

        for (int i = 0; i < itemIterator.getPageItemCount(); i++) {
            ItemQuery unit = (ItemQuery) itemIterator.getItem(i);
            // add picture load listener
            unit.addImageObserver(this);
            // prepare a row of sales info
            fillSalesRow(unit, i, itemCells, reuseCells, true);
        }
        // With no items, the list is not initialised with rows. Instead the page text is cleared
        // and the logo and empty-list hint are enabled.
        if (itemIterator.getPageItemCount() > 0) {
            // sync display of list and item data
            init(Config.cacheHits, itemCells);
            setCurrentForm(super.scrollList);
        } else {
            pageLabel.setText("");
            logoImage.setEnabled(true);
            hintLabel.setEnabled(true);
        }

        super.scrollList.setPageRange(itemIterator.getPageNumber(), pageCount);
        // remove the indicator from the item label
       onFocusChanged(false);
        setSoftKeyLabels("菜单", "返回");
        ScreenCanvas.needsRepaint = true;
    }

    /**
     * All positions are recomputed from the current theme sizes. Both arrows share an x centred on
     * the width of image 41; the previous arrow sits 21 pixels and the next arrow 10 pixels above
     * the bottom.
     */
    public void onShow() {
        screenWidth = ThemeConstants.primaryWidth;
        screenHeight = ThemeConstants.secondaryWidth;

        countLabel.setWidth(screenWidth);

        prevButton.setPosition((screenWidth - ScreenCanvas.resourceManager.getImage(
                41).getWidth()) / 2, screenHeight-21);
        nextButton.setPosition(prevButton.getX(),screenHeight-10);
        // The list is 78 pixels shorter than the screen; for example, 320 - 78 = 242.
        super.scrollList.resize(screenWidth, screenHeight
                - 78);
        // The hint starts 32 pixels right of the logo's x and keeps the same margin on the right.
        // For example, with width 240 the hint x is 30 + 32 = 62 and its width is 240 - 124 = 116.
        logoImage.setPosition(screenWidth/8,(screenHeight-ScreenCanvas.resourceManager.getImage(43).getHeight())/2);
        hintLabel.setPosition(screenWidth/8+32,(screenHeight-keyMap.getHeight())/2);
        hintLabel.setWidth(screenWidth-2*(screenWidth/8+32));
    }

    public void paintOverlay(Graphics g) {

        // The static parts are drawn only while the flag is set, and the flag is cleared
        // afterwards. The list below is drawn on every call.
        if (ScreenCanvas.needsRepaint) {
        Painter.tileImageHorizontally(g, ScreenCanvas.resourceManager
                .getImage(3), 0, 0, screenWidth);
        // hide the count text when it would overlap the page label
        if (textOverflow)
            countLabel.setText("");
        else
            countLabel.setText(itemCountText);
        countLabel.paint( g);
        headerBar.paint(g);
        pageLabel.paint( g);
        logoImage.paint(g);
        hintLabel.paint(g);
          ScreenCanvas.needsRepaint = false;
        }
    super.scrollList.paint(g);

    }

    /**
     * The arrows are drawn here rather than in paintOverlay, so they are drawn on every call
     * whether or not the flag is set.
     */
    public void paintForeground(Graphics g) {
        prevButton.paint(g);
        nextButton.paint(g);
    }

    /**
     * While another form is in front, the pager-source listener is removed; handleResponse adds it
     * back.
     */
    public void handleRequest(int requestId, Hashtable context) {
        super.handleRequest(requestId, context);
        readLeftLabels();
        if (dataModel != null)
            dataModel.getPagerSource().removeListener(this);
    }

    public void handleResponse(int requestId, Hashtable context) {
        super.handleResponse(requestId,context);
        if (dataModel != null)
            dataModel.getPagerSource().addListener(this);
            // Request 6 needs no extra work. Any other request reloads the images of the current
            // page, but only if no newer page response has arrived, which is checked through
            // iteratorKey.
            switch (requestId) {
                case 6:
                    break;
                default:
                    Logger
                            .log(0, new StringBuffer().append("unexpect form return:")
                                    .append(requestId).toString());
                    // reload the item images of the current page
                    if (itemIterator != null && itemIterator.getIdentity() == iteratorKey) {
                        itemTotal = itemIterator.getPageItemCount();
                        if (itemTotal > 0) {

                            for (int i = 0; i < itemTotal; i++) {
                                ItemQuery unit = (ItemQuery) itemIterator.getItem(i);
                                // add picture load listener
                                unit.addImageObserver(this);
                                // Each request gets its own holder, so onImageLoaded2 knows which
                                // row to update; image 32 is passed as the placeholder.
                                UnitHolder holder = new UnitHolder(this);
                                holder.index = i;
                                holder.unit = unit;
                                unit.getImage(ScreenCanvas.resourceManager.getImage(
                                        32), holder);
                            }
                        }
                    }
                       break;
         }
            // The list is refreshed for every request id, including 6.
            super.scrollList.refresh();

    }

    /**
     * For example, page 1 of 5 disables only previous, and page 5 of 5 disables only next. A total
     * of 0 with page 1 disables both.
     */
    public void updateNavButtons(int current, int total) {
        if (current <= 1)
            prevButton.setEnabled(false);
        else
            prevButton.setEnabled(true);
        if (current >= total)
            nextButton.setEnabled(false);
        else
            nextButton.setEnabled(true);

    }

    public void onImageUpdated(int serial, int category, String url,
                               Image attach, Object context) {

    }

    public void onDebug(int category, String message) {

    }

    public void onTrace(int category, String message) {

    }

    public void onVerbose(int category, String message) {

    }

    public void onResult2(int serial, String key, Object result) {

    }

    public void onImageFailed(int serial, int category, String url,
                              Image attach, Object context) {

    }

    public void onDataLoaded(int serial, int category, String url,
                             ItemListData data, Object context) {

    }

    public void onItemFailed(int serial, int category, String url, Object context) {

    }

    /**
     * Category 0 opens detail form 11. The item is passed under the key "unit" and this form's
     * state is passed as the origin. Any other category shows a dialog.
     */
    public void onItemLoaded(int serial, int category, String tag,
                             ErrorInfo info, Object context) {

        onFocusChanged(false);
        if (category == 0) {
            Hashtable contxt = new Hashtable();
            ItemQuery unit = (ItemQuery) context;
            SearchManager.getInstance().getSuggestSource().indexOfGroup(unit);
            unit.removeSearchObserver(this);
            contxt.put("unit",context);
            MainCanvas.getInstance().gosubForm(11, contxt, state);
        } else {
            // A null or empty message is replaced with a default network-failure text.
            if (tag == null||tag.equals(""))
                tag = "获取信息失败，请检查网络！";
            MenuManager.getInstance().showDialog(tag, null, null,
                    new ButtonListener());
        }

    }

    public void onItemReady(int serial, int category, String tag, Object context) {

    }

    /**
     * Both submenus sit just right of the main menu and are placed up from the bottom by a number
     * of row heights taken from the label count. For example, with 5 labels, a row height of 20
     * and a screen height of 320, the page menu y is 260 and the footer menu y is 240.
     */
    public MenuList getMenu() {
        String[] hint =MenuCatalog.toLabels(MenuCatalog.indexSet7);
        MenuList main = MenuCatalog.buildMenu(state,0);
        MenuList page=MenuCatalog.buildPageMenu(main.getWidth2());
        page.setPosition(main.getWidth2()+1, MenuList.screenHeight - (hint.length-2) * MenuList.itemRowHeight);
        MenuList footer=MenuCatalog.buildFooterMenu(main.getWidth2());
        footer.setPosition(main.getWidth2()+1,MenuList.screenHeight - (hint.length-1)*MenuList.itemRowHeight);

        main.addSubMenu(4,page);
        main.addSubMenu(1,footer);
        return main;
    }

    /**
     * The base class gets the first chance. Actions 14, 15 and 16 are always consumed, even when
     * they do nothing.
     */
    public boolean handleAction(int g1, int responseCode, Object data) {
        boolean handled;
        handled = super.handleAction(g1, responseCode, data);
        if (handled)
            return true;
        switch (responseCode) {
       case 14:
           // The selected row index is used directly as the item index on the current page. The
           // answer to fetchBrief arrives later through onItemLoaded.
           if (itemIterator != null) {
                // view details of the selected item
                ItemQuery item = (ItemQuery) itemIterator
                        .getItem(super.scrollList.getSelectedIndex());
                item.addSearchObserver(this);
                if (item.fetchBrief(item) == 1)
                    onFocusChanged(true);
           }
               return true;

           // previous page
           case 15:
                // already on the first page
                if (itemIterator.getPageNumber() == 1)
                    return true;
                // Leaving the page is allowed only from the first row, unless the list reports
                // that it handled the event itself.
                if (super.scrollList.getSelectedIndex() != 0 && !super.scrollList.isEventHandled())
                    return true;
               onFocusChanged(true);
               // Old observers are dropped before loadPrevPage; the new page reaches switchPage
               // through the load callbacks.
               super.scrollList.setSelected(super.scrollList.getSelectedIndex(), false, false);
                // request the page
                releaseItems(itemIterator);
                itemIterator.loadPrevPage();
                return true;

            // next page
           case 16:
                // the last page already
                if (itemIterator.getPageNumber() == pageCount)
                  return true;
                // The same check as for the previous page, but against the last row and pageCount.
                if (super.scrollList.getSelectedIndex() != super.scrollList.getItemCount() - 1 && !super.scrollList.isEventHandled())
                   return true;
                onFocusChanged(true);
                super.scrollList.setSelected(super.scrollList.getSelectedIndex(), false, false);
                // request the page
                releaseItems(itemIterator);
                itemIterator.loadNextPage();
               return true;

       default:
            return false;
        }

    }

    /**
     * After the base class declines, action 1048576 goes to form 1 with this form's state as the
     * origin, and consumes the action.
     */
    public boolean isKeyHandled(int action) {
        if (super.isKeyHandled(action))
            return true;
        switch (action) {
        case 1048576:
            MainCanvas.getInstance().gotoForm(1, null, state);

               return true;
        default:
            return false;
        }
    }

}
