/*
 * Shows one page of up to four search results as a two-column grid of thumbnails, under a title
 * bar, a result-count label and a page label. handleEvent builds the widgets from the catList and
 * p_name parameters. The next and previous actions send a page request through a DataChannel;
 * handleMessage then moves the shared page index SearchItem.sortType, swaps in the new catList and
 * lays the cells out again through refreshResults and refreshItems. Thumbnails arrive in
 * onImageReady, which picks the cell from the holder's index. Choosing a cell runs an ItemQuery
 * whose reply in onItemLoaded opens form 11, and update releases the widgets and observers.
 */
package com.taobao.ui;

import com.taobao.MainCanvas;
import com.taobao.net.TransportManager;
import com.taobao.b.timer.MemoryUtil;
import com.taobao.b.widget.Painter;
import com.taobao.b.widget.ElementFactory;
import com.taobao.b.widget.MenuCatalog;
import com.taobao.b.widget.Rect;
import com.taobao.b.widget.Widget;
import com.taobao.config.ThemeConstants;
import com.taobao.data.provider.Callback;
import com.taobao.data.provider.DataChannel;
import com.taobao.data.provider.Message;
import com.taobao.resource.ScreenProfile;
import com.taobao.search.ErrorInfo;
import com.taobao.search.ImageCallback2;
import com.taobao.search.ItemCallback;
import com.taobao.search.ItemListData;
import com.taobao.search.ItemQuery;
import com.taobao.search.SearchHint;
import com.taobao.search.SearchItem;
import com.taobao.search.UserProfile;
import com.taobao.state.CommonUtil;
import com.taobao.state.Config;
import com.taobao.ui.widget.ButtonListener;
import com.taobao.ui.widget.ImagePanel;
import com.taobao.ui.widget.MenuList;
import com.taobao.ui.widget.MenuManager;
import com.taobao.ui.widget.ScreenCanvas;
import com.taobao.ui.widget.ScrollPanel;
import com.taobao.ui.widget.TabItem;
import com.taobao.ui.widget.TextLabel;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CategoryItemForm extends ImageGridPage implements Callback, ImageCallback2, ItemCallback {
    final String title;
    int screenWidth;
    int screenHeight;
    int itemWidth;
    int itemHeight;
    /**
     * Total number of results found, read from SearchItem.pageIndex and shown in resultText.
     */
    int itemCount;
    /**
     * Number of pages, read from SearchItem.pageSize; the next action and handleMessage use it as
     * the upper bound for the page index.
     */
    int pageCount;
    /**
     * Number of items on the current page; it bounds the paint loop and grid navigation.
     */
    int catCount;
    int pendingCount;
    int lastIndex;
    ItemView[] itemCells;
    ScrollPanel cellGroup;
    ImagePanel navArrow;
    TextLabel pageHint;
    TabItem titleBar;
    TextLabel resultLabel;
    TextLabel pageLabel;
    /**
     * Set by refreshResults when the result text plus ScreenProfile.pageCountWidth is wider than
     * the screen.
     */
    boolean hasMore;
    String resultText;
    String pageText;
    Vector itemList;
    private DataChannel dataRequest;

    public CategoryItemForm() {
        this.title = "今日淘精彩";
        this.screenWidth = ThemeConstants.primaryWidth;
        this.screenHeight = ThemeConstants.secondaryWidth;
        this.itemWidth = Config.listSize;
        this.itemHeight = Config.pageSize;
        this.itemCount = 0;
        this.pageCount = 0;
        this.catCount = 0;
        this.pendingCount = 0;
        this.lastIndex = 0;
        this.hasMore = false;
        this.resultText = "";
        this.pageText = "";
        this.dataRequest = null;
        this.canvasWidth = 0;
        this.canvasHeight = 0;
        this.state = 37;
    }

    /**
     * Seeds the labels for the first page and resets the shared page index to 0, so the page text
     * starts at page 1; for example pageSize 7 gives "1/7页".
     */
    private void readAltLabels() {
        this.pageCount = SearchItem.pageSize;
        this.itemCount = SearchItem.pageIndex;
        this.resultText = new StringBuffer().append("找到宝贝").append(CommonUtil.formatChineseNumber(this.itemCount)).append("件").toString();
        SearchItem.sortType = 0;
        this.pageText = new StringBuffer().append(SearchItem.sortType + 1).append("/").append(this.pageCount).append("页").toString();
        if (this.itemList != null) {
            this.catCount = this.itemList.size();
        }
    }

    public void initUpgrade() {
        if (this.cellGroup != null) {
            this.cellGroup.releaseScroller();
        }
    }

    /**
     * Tears the form down, first undoing the item observers and refreshing the items from last to
     * first, then releasing each widget. Fields are nulled after release, so a second call skips
     * them.
     */
    public void update() {
        super.update();
        initUpgrade();
        SearchItem.resetSearchState();
        if (this.itemList != null) {
            unregisterObservers(this.itemList);
            int count = this.itemList.size() - 1;
            while (count >= 0) {
                ((SearchItem) this.itemList.elementAt(count)).refresh();
                count--;
                Object obj = null;
            }
            this.itemList = null;
        }
        if (this.resultLabel != null) {
            this.resultLabel.release();
            this.resultLabel = null;
        }
        if (this.pageLabel != null) {
            this.pageLabel.release();
            this.pageLabel = null;
        }
        int length;
        if (this.itemCells != null) {
            for (length = 0; length < this.itemCells.length; length++) {
                if (this.itemCells[length] != null) {
                    this.itemCells[length].release();
                    this.itemCells[length] = null;
                }
            }
            this.itemCells = null;
        }
        if (this.titleBar != null) {
            this.titleBar.release();
            this.titleBar = null;
        }
        if (this.pageHint != null) {
            this.pageHint.release();
            this.pageHint = null;
        }
        if (this.navArrow != null) {
            this.navArrow.release();
            this.navArrow = null;
        }
        if (this.cellGroup != null) {
            this.cellGroup.release();
            this.cellGroup = null;
        }
        // The image slots reserved by allocateImageSlots are freed only after the cells that used
        // them are released.
        super.releaseImageSlots();
        MemoryUtil.collectGarbage();
    }

    /**
     * params must carry catList, a Vector of SearchItem, and p_name, the title text.
     */
    public void handleEvent(int eventId, Hashtable params) {
        initSoftKeys("菜单", "返回");
        this.itemList = (Vector) params.get("catList");
        // Must follow the catList read, because it copies the list size into catCount, which
        // paintOverlay and navigation use as a bound.
        readAltLabels();
        this.navArrow = (ImagePanel) ElementFactory.createElement(ScreenCanvas.colorTable, 3, 7012);
        this.pageHint = (TextLabel) ElementFactory.createElement(ScreenCanvas.colorTable, 2, 7013);
        this.resultLabel = (TextLabel) ElementFactory.createElement(ScreenCanvas.colorTable, 2, 7010);
        this.pageLabel = (TextLabel) ElementFactory.createElement(ScreenCanvas.colorTable, 2, 7011);
        this.resultLabel.setText(this.resultText);
        this.pageLabel.setText(this.pageText);
        this.pageLabel.setPosition2(0, 6);
        this.resultLabel.setPosition2(8, 6);
        this.titleBar = (TabItem) ElementFactory.createElement(ScreenCanvas.colorTable, 11, 7007);
        this.titleBar.setLabel((String) params.get("p_name"));
        initDialog();
        // Fixed at four cells, the same page size that readLeftLabels and readLeftFlags request.
        // A shorter first page fills only count of them, and only those are laid out below.
        this.itemCells = new ItemView[4];
        int count = this.itemList.size();
        // loadImage fills itemCells[i], and the layout loop below reads those cells, so every item
        // is loaded before the panel is built.
        allocateImageSlots(count);
        for (int i = 0; i < count; i++) {
            SearchItem itemElement = (SearchItem) this.itemList.elementAt(i);
            itemElement.addObserver(this);
            loadImage(itemElement, i, this.itemCells, true);
        }
        // The panel starts two frame heights plus one pixel from the top and loses three frame
        // heights plus 2 in height; with frameCount 20 and a height of 320 that is y 41 and height
        // 258.
        this.cellGroup = new ScrollPanel(new Rect(0, (ScreenCanvas.frameCount * 2) + 1, this.screenWidth, (this.screenHeight - (ScreenCanvas.frameCount * 3)) - 2));
        for (int index = 0; index < count; index++) {
            this.itemCells[index].iconImage.setWidth(this.itemWidth);
            this.itemCells[index].iconImage.setHeight(this.itemHeight);
            this.itemCells[index].iconImage.setSelectable(true);
            this.itemCells[index].iconImage.setSelectedIndex(index);
            addForm(this.itemCells[index].iconImage);
            this.cellGroup.setData(this.itemCells[index].iconImage);
        }
        // Splits the width left over by two cells into three equal gaps; for example a width of
        // 240 and cells of 100 give (240-200)/3 = 13.
        this.cellGroup.setMargin((this.screenWidth - (this.itemWidth * 2)) / 3);
        addOverlayForm(this.cellGroup);
        // Focus starts on the first cell, so this line reads itemCells[0].
        setCurrentForm(this.itemCells[0].iconImage);
    }

    /**
     * Rebuilds the labels and grid after handleMessage has moved the page index and replaced
     * itemList.
     */
    private void refreshResults() {
        onFocusChanged(false);
        unregisterObservers(this.itemList);
        if (this.itemList != null) {
            // Pending transport waits are cancelled before the new page is laid out.
            TransportManager.getInstance().cancelWaiting();
            this.pageCount = SearchItem.pageSize;
            this.itemCount = SearchItem.pageIndex;
            updateTitle(this.itemCount);
            // The page text is one-based; for example sortType 2 of 5 pages gives "3/5页".
            this.pageText = new StringBuffer().append(SearchItem.sortType + 1).append("/").append(this.pageCount).append("页").toString();
            this.catCount = this.itemList.size();
            refreshItems(this.catCount, this.itemList);
            this.resultLabel.setText(this.resultText);
            this.pageLabel.setText(this.pageText);
            // For example, a text width of 150 plus a pageCountWidth of 60 on a 200-wide screen
            // sets hasMore to true.
            this.hasMore = this.resultLabel.getFont().stringWidth(this.resultText) + ScreenProfile.pageCountWidth > this.screenWidth;
        }
        ScreenCanvas.needsRepaint = true;
    }

    private void updateTitle(int count) {
        this.resultText = new StringBuffer().append("找到相关宝贝").append(CommonUtil.formatChineseNumber(count)).append("件").toString();
    }

    /**
     * Rebuilds the grid with up to four cells from itemList; a count of 0 leaves the grid
     * unchanged.
     */
    private void refreshItems(int count, Vector itemList) {
        if (count > 0) {
            // Cells beyond the new result count are cleared
            if (count < 4) {
                for (int i = count; i < 4; i++) {
                    this.itemCells[i].release();
                }
            }
            for (int i = 0; i < count; i++) {
                SearchItem item = (SearchItem) itemList.elementAt(i);
                item.addObserver(this);
                // Existing cells are reloaded with the flag false, whereas handleEvent passes true
                // when it first fills the array.
                loadImage(item, i, this.itemCells, false);
            }
            if (this.cellGroup != null) {
                // The panel is emptied and its overflow reset before the cells are added again, so
                // entries from the previous page do not stay in it.
                this.cellGroup.clear();
                this.cellGroup.setOverflow(0);
            }
            for (int i = 0; i < count; i++) {
                this.itemCells[i].iconImage.setWidth(this.itemWidth);
                this.itemCells[i].iconImage.setHeight(this.itemHeight);
                this.itemCells[i].iconImage.setSelectable(true);
                this.itemCells[i].iconImage.setSelectedIndex(i);
                addForm(this.itemCells[i].iconImage);
                this.cellGroup.setData(this.itemCells[i].iconImage);
            }
            setCurrentForm(this.itemCells[0].iconImage);
            MemoryUtil.collectGarbage();
            ScreenCanvas.needsRepaint = true;
        }
    }

    /**
     * Detaches this form from each SearchItem; the caller must pass a non-null vector.
     */
    private void unregisterObservers(Vector items) {
        int size = items.size();
        for (int i = 0; i < size; i++) {
            ((SearchItem) items.elementAt(i)).removeObserver(this);
        }
    }

    /**
     * Draws only when a change has set needsRepaint, then clears the flag, so repeated calls
     * without a change draw nothing.
     */
    public void paintOverlay(Graphics g) {
        if (ScreenCanvas.needsRepaint) {
            this.navArrow.paint(g);
            this.pageHint.paint(g);
            for (int i = 0; i < this.catCount; i++) {
                this.itemCells[i].iconImage.paint(g);
            }
            this.cellGroup.paint(g);
            // The header strip is tiled across the top after the grid, so grid content scrolled
            // under it is covered; the labels and title bar are painted on top of it.
            Painter.tileImageHorizontally(g, ScreenCanvas.resourceManager.getImage(3), 0, 0, this.screenWidth);
            this.resultLabel.paint(g);
            this.titleBar.paint(g);
            this.pageLabel.paint(g);
            ScreenCanvas.needsRepaint = false;
        }
    }

    /**
     * Leaving for another form releases the grid's scroller.
     */
    public void handleRequest(int requestId, Hashtable data) {
        super.handleRequest(requestId, data);
        initUpgrade();
    }

    /**
     * On return from another form, every thumbnail is fetched again. The holder carries the cell
     * index that onImageReady uses to pick the cell. The URL is the image URL plus "_", the thumb
     * size and ".jpg", e.g. "<url>_160.jpg".
     */
    public void handleResponse(int responseId, Hashtable result) {
        super.handleResponse(responseId, result);
        if (this.itemList != null) {
            this.catCount = this.itemList.size();
            if (this.catCount > 0) {
                for (int i = 0; i < this.catCount; i++) {
                    SearchItem item = (SearchItem) this.itemList.elementAt(i);
                    item.addObserver(this);
                    ItemHolder holder = new ItemHolder(this);
                    holder.index = i;
                    holder.content = item;
                    item.getAdvertImage(ScreenCanvas.resourceManager.getImage(32), holder, new StringBuffer().append(item.getTitle()).append("_").append(Config.largeThumbSize).append(".jpg").toString(), false);
                }
            }
        }
    }

    public void keyPressed(int keyCode) {
    }

    public void keyReleased(int keyCode) {
        super.keyReleased(keyCode);
    }

    /**
     * Only after the base class declines does this form check its own key codes.
     */
    public boolean isKeyHandled(int keyCode) {
        if (super.isKeyHandled(keyCode)) {
            return true;
        }
        switch (keyCode) {
            case 1048576:
                // Key code 1048576 returns to form 1 and consumes the key.
                MainCanvas.getInstance().returnToForm(1, null);
                return true;
            default:
                return false;
        }
    }

    /**
     * Builds the menu for this state and attaches two submenus placed just right of it. The page
     * menu sits (labels.length-2) rows above the bottom and the footer one row higher; for example
     * 5 labels, a row height of 20 and a height of 300 give y 240 and 220.
     */
    public MenuList getMenu() {
        String[] labels = MenuCatalog.toLabels(MenuCatalog.indexSet7);
        MenuList mainMenu = MenuCatalog.buildMenu(this.state, 0);
        MenuList page = MenuCatalog.buildPageMenu(mainMenu.getWidth());
        page.setPosition(mainMenu.getWidth() + 1, MenuList.screenHeight - ((labels.length - 2) * MenuList.itemRowHeight));
        MenuList footer = MenuCatalog.buildFooterMenu(mainMenu.getWidth());
        footer.setPosition(mainMenu.getWidth() + 1, MenuList.screenHeight - ((labels.length - 1) * MenuList.itemRowHeight));
        mainMenu.addSubMenu(4, page);
        mainMenu.addSubMenu(1, footer);
        return mainMenu;
    }

    public boolean handleAction(int formId, int buttonId, Object widget) {
        SearchItem item;
        ItemQuery query;
        if (super.handleAction(formId, buttonId, widget)) {
            return true;
        }
        switch (buttonId) {
            case 28:
                if (this.itemList != null) {
                    ImagePanel panel = (ImagePanel) widget;
                    // The selected index set on each panel during layout is its position in
                    // itemList.
                    item = (SearchItem) this.itemList.elementAt(panel.getSelectedIndex());
                    query = new ItemQuery();
                    // Long.parseLong throws NumberFormatException when getShopName is not a
                    // decimal number.
                    query.setItemId(Long.parseLong(item.getShopName()));
                    query.setItemTitle(item.getSubtitle());
                    query.addSearchObserver(this);
                    // A return value of 1 marks the form busy; the reply then comes through
                    // onItemLoaded.
                    if (query.fetchBrief(query) == 1) {
                        onFocusChanged(true);
                    }
                }
                break;
            case 29:
                // On the first page the previous action is still reported as handled, but it sends
                // nothing.
                if (SearchItem.sortType == 0) {
                    return true;
                }
                onFocusChanged(true);
                readLeftFlags();
                return true;
            case 30:
                // On the last page the next action is likewise handled and sends nothing.
                if (SearchItem.sortType == SearchItem.pageSize - 1) {
                    return true;
                }
                onFocusChanged(true);
                readLeftLabels();
                return true;
            default:
                return false;
        }
        return false;
    }

    /**
     * Requests the next page: totalPages = 1 tells handleMessage to step the page index forward
     * once the reply arrives.
     */
    public void readLeftLabels() {
        SearchItem.totalPages = 1;
        this.dataRequest = new DataChannel(3, this, null);
        UserProfile profile = new UserProfile();
        SearchItem itemElement = null;
        if (this.itemList != null) {
            // The region comes from the first item's image tag, so this needs a non-empty
            // itemList.
            itemElement = (SearchItem) this.itemList.elementAt(0);
        }
        profile.setRegion(itemElement.getImageTag());
        profile.setAvatar(String.valueOf(4));
        // Four items are requested starting at the next page's first index; for example sortType 0
        // gives "4" and sortType 2 gives "12".
        profile.setNickname(String.valueOf((SearchItem.sortType + 1) * 4));
        profile.setPhone("0");
        this.dataRequest.forward(profile);
    }

    /**
     * Requests the previous page: totalPages = 0 makes handleMessage step the page index back.
     */
    public void readLeftFlags() {
        SearchItem.totalPages = 0;
        this.dataRequest = new DataChannel(3, this, null);
        UserProfile profile = new UserProfile();
        SearchItem itemElement = null;
        if (this.itemList != null) {
            itemElement = (SearchItem) this.itemList.elementAt(0);
        }
        profile.setRegion(itemElement.getImageTag());
        profile.setAvatar(String.valueOf(4));
        // For example sortType 2 gives "4", the first index of page 1.
        profile.setNickname(String.valueOf((SearchItem.sortType - 1) * 4));
        profile.setPhone("0");
        this.dataRequest.forward(profile);
    }

    public void onVerbose(int vlevel, String message) {
    }

    public void onDebug(int vlevel, String message) {
    }

    public void onImageUpdated(int code, int reason, String detail, Image image, Object cookie) {
    }

    public void onItemReady(int code, int reason, String detail, Object cookie) {
    }

    public void onImageLoaded2(int code, int reason, String detail, Image image, Object cookie) {
    }

    /**
     * Only code 0 is handled; the holder's index selects the cell that the thumbnail belongs to.
     */
    public void onImageReady(int code, String id, Image image, Object cookie) {
        if (code == 0) {
            ItemHolder holder = (ItemHolder) cookie;
            if (image != null) {
                int margin = (this.screenWidth - (image.getWidth() * 2)) / 3;
                this.itemCells[holder.index].iconImage.setImage(image);
                // Centres the image in its cell; for example a cell width of 110 and an image
                // width of 100 give an x offset of 5.
                this.itemCells[holder.index].iconImage.setOffset((this.itemWidth - image.getWidth()) / 2, (this.itemHeight - image.getHeight()) / 2);
                this.itemCells[holder.index].iconImage.setWidth(this.itemWidth);
                this.itemCells[holder.index].iconImage.setHeight(this.itemHeight);
                ScreenCanvas.needsRepaint = true;
            }
            // The observer is dropped for code 0 even when no image came back; other codes keep it
            // attached.
            holder.content.removeObserver(this);
        }
    }

    public void onItemFailed(int code, int reason, String detail, Object cookie) {
    }

    public void onTextLoaded(int code, int reason, String detail, SearchHint hintData, Object cookie) {
    }

    public void onDataLoaded(int code, int reason, String detail, ItemListData data, Object cookie) {
    }

    public void onImageFailed(int code, int reason, String detail, Image image, Object cookie) {
    }

    /**
     * reason 0 means success: the query is handed to form 11 under "unit", with this form's state
     * as the return target.
     */
    public void onItemLoaded(int code, int reason, String detail, ErrorInfo info, Object cookie) {
        onFocusChanged(false);
        if (reason == 0) {
            Hashtable p = new Hashtable();
            ((ItemQuery) cookie).removeSearchObserver(this);
            p.put("unit", cookie);
            MainCanvas.getInstance().gosubForm(11, p, this.state);
            return;
        }
        // A null or empty detail is replaced with a default network error message before the
        // dialog is shown.
        if (detail == null || detail.equals("")) {
            detail = "获取信息失败，请检查网络！";
        }
        MenuManager.getInstance().showDialog(detail, null, null, new ButtonListener());
    }

    /**
     * A missing or disabled neighbour yields null, so focus stays where it is.
     */
    protected Widget findItem(int dir, Widget focused) {
        Widget navTarget = findCellInDirection(dir, focused);
        if (navTarget == null || !navTarget.isEnabled()) {
            return null;
        }
        return navTarget;
    }

    // Cells sit two per row: up/down move by two, left/right by one
    protected Widget findCellInDirection(int direction, Widget current) {
        // The direction is recorded on the panel before any scroll call below uses it.
        this.cellGroup.markPending(direction);
        if (current instanceof ImagePanel) {
            ImagePanel panel = (ImagePanel) current;
            switch (direction) {
                case 1:
                    // Moving up from a cell on the second row scrolls the panel to its end. From
                    // the top row (index 0 or 1) onScrollCommand(1) runs and null is returned.
                    if (panel.getSelectedIndex() - 2 == 0 || panel.getSelectedIndex() - 2 == 1) {
                        this.cellGroup.scrollToEnd(direction);
                    }
                    if (panel.getSelectedIndex() - 2 >= 0) {
                        return this.itemCells[panel.getSelectedIndex() - 2].iconImage;
                    }
                    this.cellGroup.onScrollCommand(1);
                    return null;
                case 2:
                    // The count is rounded up to even to locate the last row; for example with
                    // catCount 3 the last row is indices 2 and 3. Moving down from 0 scrolls and
                    // returns cell 2, while moving down from 1 gives target 3, which is not below
                    // 3, so onScrollCommand(2) runs.
                    if (panel.getSelectedIndex() + 2 == (this.catCount + (this.catCount % 2)) - 2 || panel.getSelectedIndex() + 2 == (this.catCount + (this.catCount % 2)) - 1) {
                        this.cellGroup.scrollToStart(direction);
                    }
                    if (panel.getSelectedIndex() + 2 < this.catCount) {
                        return this.itemCells[panel.getSelectedIndex() + 2].iconImage;
                    }
                    this.cellGroup.onScrollCommand(2);
                    return null;
                // Left moves to index-1 even across rows; for example index 2 goes to 1.
                case 4:
                    if (panel.getSelectedIndex() - 1 >= 0) {
                        return this.itemCells[panel.getSelectedIndex() - 1].iconImage;
                    }
                    return null;
                // Right falls through to the check below, moving to index+1 while it stays below
                // catCount.
                case 8:
                    break;
                default:
                    return null;
            }
            if (panel.getSelectedIndex() + 1 < this.catCount) {
                return this.itemCells[panel.getSelectedIndex() + 1].iconImage;
            }
        }
        return null;
    }

    /**
     * Applies a page reply. Only status 200 moves the page index: one step in the direction kept
     * in totalPages, clamped to 0..pageCount-1. Only status 200 replaces itemList, taking catList
     * from the first result.
     */
    public boolean handleMessage(Message msg) {
        // Focus is reset for every reply, including ones that are not status 200.
        onFocusChanged(false);
        if (msg.what == 200) {
            if (SearchItem.totalPages == 1) {
                if (SearchItem.sortType < this.pageCount - 1) {
                    SearchItem.sortType++;
                }
            } else if (SearchItem.sortType > 0) {
                SearchItem.sortType--;
            }
            if (this.itemList != null) {
                unregisterObservers(this.itemList);
            }
            // The new page list is read from the provider's first result under the key catList.
            this.itemList = (Vector) ((Hashtable) this.dataRequest.getProvider().getItems().elementAt(0)).get("catList");
            refreshResults();
        }
        // Always returns false, whatever the status.
        return false;
    }

    public void onTrace(int vlevel, String message) {
    }
}
