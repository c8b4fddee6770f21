/*
 * Builds a search page with a keyword input, a search button and a fixed "no results found"
 * message, and listens to the primary search service from SearchManager. handleEvent creates the
 * widgets, onShow re-lays them out for the current theme size, and paintOverlay draws them.
 * Because onShow, paintOverlay and findItem all dereference those widgets, handleEvent must run
 * first. Pressing the search button with non-blank text calls initSearch and then queries the
 * service. Replies arrive through onError, which either opens another form or shows a dialog.
 * update unregisters from the service and releases every widget.
 */
package com.taobao.ui;

import com.taobao.MainCanvas;
import com.taobao.StartMIDlet;
import com.taobao.b.font.TextMeasure;
import com.taobao.b.timer.MemoryUtil;
import com.taobao.b.widget.ElementFactory;
import com.taobao.b.widget.MenuCatalog;
import com.taobao.b.widget.Painter;
import com.taobao.b.widget.Rect;
import com.taobao.b.widget.Widget;
import com.taobao.config.ThemeConstants;
import com.taobao.search.ErrorInfo;
import com.taobao.search.ItemCallback;
import com.taobao.search.ItemListData;
import com.taobao.search.MessageSink;
import com.taobao.search.ResultListener3;
import com.taobao.search.SearchContext;
import com.taobao.search.SearchHint;
import com.taobao.search.SearchManager;
import com.taobao.state.Config;
import com.taobao.state.Constants;
import com.taobao.ui.widget.ButtonListener;
import com.taobao.ui.widget.MenuList;
import com.taobao.ui.widget.MenuManager;
import com.taobao.ui.widget.ScreenCanvas;
import com.taobao.ui.widget.TabItem;
import com.taobao.ui.widget.TextLabel;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SearchScreen extends BasePage implements MessageSink, ItemCallback, ResultListener3 {
    /**
     * Heading that shows "search result is empty", created in handleEvent and released in update.
     */
    TabItem noResultNotice;
    /**
     * Copied from ThemeConstants in the constructor and again in onShow so layout follows the
     * current size; the height comes from secondaryWidth.
     */
    int screenWidth;
    int screenHeight;
    SearchBar searchBar;
    int selectedIndex;
    private TextLabel resultText;
    private SearchContext searchService;

    /**
     * The value of state, 6, is the form id this screen passes to gosubForm and returnToForm.
     */
    public SearchScreen() {
        this.screenWidth = ThemeConstants.primaryWidth;
        this.screenHeight = ThemeConstants.secondaryWidth;
        this.selectedIndex = -1;
        this.searchService = null;
        this.canvasWidth = 0;
        this.canvasHeight = 0;
        this.state = 6;
        this.searchService = SearchManager.getInstance().getPrimarySearch();
    }

    /**
     * Teardown: unregisters this screen from the service's listener before dropping the reference,
     * releases each widget, then requests garbage collection; each step is guarded, so calling it
     * twice is harmless.
     */
    public void update() {
        if (this.searchService != null) {
            this.searchService.getListener().onRemoved(this);
            this.searchService = null;
        }
        if (this.resultText != null) {
            this.resultText.release();
            this.resultText = null;
        }
        if (this.searchBar != null) {
            this.searchBar.release();
            this.searchBar = null;
        }
        if (this.noResultNotice != null) {
            this.noResultNotice.release();
            this.noResultNotice = null;
        }
        MemoryUtil.collectGarbage();
    }

    public void keyPressed(int keyCode) {
        // A key code of 0 is dropped here and never reaches the base class handling.
        if (keyCode != 0) {
            super.keyPressed(keyCode);
        }
    }

    /**
     * Registers this screen as a listener before asking the service for an offset based on
     * Config.cacheHits, so callbacks raised by that request reach this screen.
     */
    void initSearch() {
        SearchManager.getInstance().getStatus();
        this.searchService.getListener().onAdded(this);
        this.searchService.getOffset(Config.cacheHits);
    }

    public void onInfo(int code, String info) {
    }

    /**
     * Reports are sorted by code: Constants.code600 opens form 36; code 0 is a completed search;
     * anything else shows a network-failure dialog. Each form it opens is given this.state, 6, as
     * the form to return to.
     */
    public void onError(int code, String error) {
        onFocusChanged(false);
        if (code == Constants.code600) {
            MainCanvas.getInstance().gosubForm(36, null, this.state);
        } else if (code == 0) {
            int pageSize = this.searchService.getPageSize();
            // Only a page size of 1 or 2 counts as having results; the title is stored as the
            // session token and form 4 is opened with bSearched set to true.
            if (pageSize == 1 || pageSize == 2) {
                AppSession.setToken(this.searchService.getTitle());
                Hashtable prot = new Hashtable();
                prot.put("bSearched", new Boolean(true));
                MainCanvas.getInstance().gosubForm(4, prot, this.state);
                return;
            }
            // Code 0 with any other page size leaves the user on this screen with focus back on
            // the input.
            setCurrentForm(this.searchBar.getSearchInput());
        } else {
            MenuManager.getInstance().showDialog("搜索失败，请检查网络！", null, null, new ButtonListener());
        }
    }

    /**
     * This screen ignores these result, text and image callbacks; only onError changes anything.
     */
    public void onResult2(int key, String message, Object mediator) {
    }

    public void onTextLoaded(int key, int token, String info, SearchHint hint, Object mediator) {
    }

    public void onImageLoaded2(int reqId, int totalCount, String imgUrl, Image data, Object owner) {
    }

    /**
     * Creates every widget this screen uses and sets the soft keys to "menu" and "back". The input
     * and button are enabled and registered as focusable forms, and the input starts with focus.
     */
    public void handleEvent(int eventType, Hashtable prot) {
        TextMeasure tm = new TextMeasure(19, 0);
        this.noResultNotice = (TabItem) ElementFactory.createElement(ScreenCanvas.colorTable, 11, 7007);
        this.noResultNotice.setLabel("搜索结果为空");
        initSoftKeys("菜单", "返回");
        this.searchBar = new SearchBar(StartMIDlet.getInstance(), MainCanvas.getInstance(), ScreenCanvas.resourceManager, AppSession.userName);
        this.searchBar.relayout();
        this.searchBar.getSearchInput().setEnabled(true);
        setCurrentForm(this.searchBar.getSearchInput());
        this.searchBar.getSearchButton().setEnabled(true);
        addForm(this.searchBar.getSearchButton());
        addForm(this.searchBar.getSearchInput());
        int MARGINW = 10;
        // Free height below the top offset. For example, a screen height of 320 and a frameCount
        // of 20 give h = 245; a 145-pixel message then gets offY = 20 + 50 = 70.
        int h = (this.screenHeight - 55) - ScreenCanvas.frameCount;
        this.resultText = new TextLabel(new Rect(MARGINW, 0, this.screenWidth - (MARGINW * 2), h), null, "很抱歉，没有找到相关信息!\n您还有其它方法可以再找一下:\n缩短或加空格更改搜索关键字，(例如：将“诺基亚手写手机”改为“诺基亚 手写 手机”)", tm, 5, 0);
        int h2 = this.resultText.getContentHeight();
        int offY = ScreenCanvas.frameCount;
        // Center the message vertically when it is shorter than the free area
        if (h2 < h) {
            offY += (h - h2) / 2;
        }
        this.resultText.setY(offY);
        this.resultText.setVisible(true);
        this.resultText.initScrollBar();
    }

    /**
     * Repeats the layout math from handleEvent with fresh theme sizes, resizing rather than
     * recreating the message label.
     */
    public void onShow() {
        this.screenWidth = ThemeConstants.primaryWidth;
        this.screenHeight = ThemeConstants.secondaryWidth;
        this.searchBar.relayout();
        int h = (this.screenHeight - 55) - ScreenCanvas.frameCount;
        // Subtracting 20 keeps the 10-pixel margin on each side used when the label was created.
        this.resultText.resize(this.screenWidth - 20, h);
        int h2 = this.resultText.getContentHeight();
        int offY = ScreenCanvas.frameCount;
        if (h2 < h) {
            offY += (h - h2) / 2;
        }
        this.resultText.setY(offY);
    }

    /**
     * The background, heading, message and bottom strip are drawn only while
     * ScreenCanvas.needsRepaint is set, and the flag is then cleared. Later paints redraw only the
     * search bar until something sets the flag again.
     */
    public void paintOverlay(Graphics g) {
        if (ScreenCanvas.needsRepaint) {
            Painter.tileImageHorizontally(g, ScreenCanvas.resourceManager.getImage(3), 0, 0, ThemeConstants.primaryWidth);
            this.noResultNotice.paint(g);
            this.resultText.paint(g);
            // Draws a 30-pixel strip that starts 56 pixels above the bottom edge.
            Painter.fillRect(g, ThemeConstants.colorWhiteSmoke, 0, ThemeConstants.secondaryWidth - 56, this.screenWidth, 30);
            ScreenCanvas.needsRepaint = false;
        }
        this.searchBar.paint(g);
    }

    /**
     * Unregisters while another request takes over; handleResponse re-registers, so the two calls
     * are meant to come in pairs.
     */
    public void handleRequest(int requestId, Hashtable prot) {
        if (this.searchService != null) {
            this.searchService.getListener().onRemoved(this);
        }
    }

    public void handleResponse(int requestId, Hashtable prot) {
        if (this.searchService != null) {
            this.searchService.getListener().onAdded(this);
        }
    }

    public void onItemLoaded(int requestId, int location, String info, ErrorInfo resInfo, Object mediator) {
    }

    public void onDataLoaded(int key, int token, String info, ItemListData resInfo, Object mediator) {
    }

    public void onImageUpdated(int reqId, int totalCount, String item, Image image, Object data) {
    }

    public void onItemReady(int reqId, int totalCount, String item, Object data) {
    }

    public void onItemFailed(int reqId, int totalCount, String item, Object data) {
    }

    /**
     * Builds the menu for this form id and attaches a page sub-menu at index 2. The sub-menu is
     * placed one pixel right of the main menu and four item rows above the bottom of the screen.
     */
    public MenuList getMenu() {
        MenuList menu = MenuCatalog.buildMenu(this.state, 0);
        MenuList sub = MenuCatalog.buildPageMenu(menu.getWidth2());
        sub.setPosition(menu.getWidth2() + 1, MenuList.screenHeight - (MenuList.itemRowHeight * 4));
        menu.addSubMenu(2, sub);
        return menu;
    }

    /**
     * Base-class handling wins first. Only key code 1048576 is handled here: it returns to this
     * form with bSearched set to false. Every other key returns false, so the caller can deal with
     * it.
     */
    public boolean isKeyHandled(int keyCode) {
        if (super.isKeyHandled(keyCode)) {
            return true;
        }
        switch (keyCode) {
            case 1048576:
                Hashtable prot = new Hashtable();
                prot.put("bSearched", new Boolean(false));
                MainCanvas.getInstance().returnToForm(this.state, prot);
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Only action type 9 raised by the search button, matched by hash code, is handled here. Blank
     * or whitespace-only text shows a "keyword cannot be empty" dialog and refocuses the input
     * instead of searching.
     */
    public boolean handleAction(int event, int action_type, Object source) {
        if (super.handleAction(event, action_type, source)) {
            return true;
        }
        switch (action_type) {
            case 9:
                if (event == this.searchBar.getSearchButton().hashCode()) {
                    String text = this.searchBar.getSearchInput().getText();
                    if (!text.trim().equals("")) {
                        initSearch();
                        // onFocusChanged(true) is called only when indexOfKeyword returns 1.
                        // onError later calls onFocusChanged(false).
                        if (this.searchService.indexOfKeyword(text) == 1) {
                            onFocusChanged(true);
                        }
                        return true;
                    }
                    MenuManager.getInstance().showDialog("搜索关键字不能为空！", null, null, new ButtonListener());
                    setCurrentForm(this.searchBar.getSearchInput());
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Focus moves between widgets by hash code: direction 8 goes from the input to the button, and
     * direction 4 goes from the button back to the input.
     */
    protected Widget findItem(int dir, Widget current) {
        if (current.hashCode() == this.searchBar.getSearchInput().hashCode()) {
            switch (dir) {
                case 8:
                    return this.searchBar.getSearchButton();
                default:
            }
        } else if (current.hashCode() == this.searchBar.getSearchButton().hashCode()) {
            switch (dir) {
                case 4:
                    return this.searchBar.getSearchInput();
                default:
            }
        }
        // Any move not handled above, including unmatched directions from the input or button,
        // ends here. Directions 1 and 2 scroll the message label, and null means focus stays where
        // it is.
        switch (dir) {
            case 1:
            case 2:
                this.resultText.handleKey(dir);
                break;
        }
        return null;
    }

    /**
     * Like the earlier callbacks, these debug and image notices are accepted and ignored.
     */
    public void onImageFailed(int key, int token, String info, Image image, Object mediator) {
    }

    public void onDebug(int code, String message) {
    }

    public void onVerbose(int code, String message) {
    }

    public void onTrace(int code, String message) {
    }
}
