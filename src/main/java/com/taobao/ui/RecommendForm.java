/*
 * Shows a one-column list of keyword suggestions under the title "亲是不是想找...", headed by an extra
 * row built from AppSession.deviceId, and starts a search for the chosen keyword. It holds three
 * SearchContexts from SearchManager: recommendSource supplies the rows, searchModel's history
 * records the chosen keyword, and searchHistory carries this form as a listener while it is
 * active. Replies arrive through the MessageSink callbacks, where onError picks the next form from
 * searchHistory's page size. handleRequest and handleResponse remove and re-add that listener when
 * another form is opened and closed, and update drops it for good.
 */
package com.taobao.ui;

import com.taobao.MainCanvas;
import com.taobao.b.font.TextMeasure;
import com.taobao.b.timer.MemoryUtil;
import com.taobao.b.widget.ElementFactory;
import com.taobao.b.widget.Painter;
import com.taobao.b.widget.Widget;
import com.taobao.config.ThemeConstants;
import com.taobao.resource.ScreenProfile;
import com.taobao.search.MessageSink;
import com.taobao.search.SearchContext;
import com.taobao.search.SearchManager;
import com.taobao.search.SuggestItem;
import com.taobao.state.Config;
import com.taobao.state.Logger;
import com.taobao.ui.widget.ButtonListener;
import com.taobao.ui.widget.ImagePanel;
import com.taobao.ui.widget.MenuManager;
import com.taobao.ui.widget.ScreenCanvas;
import com.taobao.ui.widget.ScrollList;
import com.taobao.ui.widget.TabItem;
import com.taobao.ui.widget.TextLabel;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class RecommendForm extends ProductListBase implements MessageSink {
    final String searchHint;
    int pageIndex;
    int loadCount;
    int retryCount;
    int errorCode;
    int screenWidth;
    int screenHeight;
    TabItem titleBar;
    ProductItemView[] cells;
    private SearchContext searchHistory;
    private SearchContext recommendSource;
    private SearchContext searchModel;
    Vector recommendList;

    public RecommendForm() {
        this.searchHint = "亲是不是想找...";
        this.pageIndex = 0;
        this.loadCount = 0;
        this.retryCount = 0;
        this.errorCode = 0;
        this.screenWidth = ThemeConstants.primaryWidth;
        this.screenHeight = ThemeConstants.secondaryWidth;
        this.searchHistory = null;
        this.recommendSource = null;
        this.searchModel = null;
        this.recommendList = null;
        this.canvasWidth = 0;
        this.canvasHeight = -1;
        this.state = 30;
        // Secondary search supplies the rows, primary search is searchHistory and tertiary search
        // is searchModel.
        this.recommendSource = SearchManager.getInstance().getSecondarySearch();
        this.searchHistory = SearchManager.getInstance().getPrimarySearch();
        this.searchModel = SearchManager.getInstance().getTertiarySearch();
    }

    /**
     * Registers this form as a listener before the search starts; getStatus is called, but its
     * result is not used.
     */
    void initSearch() {
        SearchManager.getInstance().getStatus();
        this.searchHistory.getListener().onAdded(this);
        this.searchHistory.getOffset(Config.cacheHits);
    }

    /**
     * Cancels any touch tracking on the list before the form is left or released.
     */
    private void readLeftLabels() {
        if (this.scrollList != null) {
            this.scrollList.cancelTouch();
        }
    }

    /**
     * Releases the list, cells and title, and removes this form from searchHistory, then nulls it
     * so that later handleRequest and handleResponse calls skip it.
     */
    public void update() {
        Logger.log(2, "RELEASE FORM COMMENDLIST");
        readLeftLabels();
        if (this.scrollList != null) {
            this.scrollList.release();
            this.scrollList = null;
        }
        if (this.cells != null) {
            for (int index = 0; index < this.cells.length; index++) {
                if (this.cells[index] != null) {
                    this.cells[index].release();
                    this.cells[index] = null;
                }
            }
            this.cells = null;
        }
        if (this.searchHistory != null) {
            this.searchHistory.getListener().onRemoved(this);
            this.searchHistory = null;
        }
        if (this.titleBar != null) {
            this.titleBar.release();
            this.titleBar = null;
        }
        MemoryUtil.collectGarbage();
    }

    public void handleEvent(int eventId, Hashtable params) {
        TextMeasure textMeasure = new TextMeasure(19, 0);
        initSoftKeys("搜索", "返回");
        int[][] style = ScreenProfile.getInstance().getSizeTable(30);
        this.titleBar = (TabItem) ElementFactory.createElement(ScreenCanvas.colorTable, 11, 7007);
        this.titleBar.setLabel(this.searchHint);
        SuggestItem item = new SuggestItem();
        // The deviceId row is inserted at index 0 of the source's item vector, so selected indices
        // map straight into recommendList.
        item.setKeyword(AppSession.deviceId);
        this.recommendList = this.recommendSource.getItems();
        this.recommendList.insertElementAt(item, 0);
        // The cell array is sized by the source's item count, read after the insertion.
        int count = this.recommendSource.getItems().size();
        this.cells = new ProductItemView[count];
        for (int index = 0; index < count; index++) {
            buildCell(index, this.cells, (SuggestItem) this.recommendList.elementAt(index));
        }
        this.scrollList = (ScrollList) ElementFactory.createElement(style, 13, 30001);
        // The row height is 24, or 32 when the Config device check is true, raised to the font
        // height when that is larger; for example a font height of 28 gives 28.
        int height = 24;
        if (Config.isNokiaX6()) {
            height = 32;
        }
        if (textMeasure.getHeight() > height) {
            height = textMeasure.getHeight();
        }
        this.scrollList.setItems(this.cells, height);
        this.scrollList.setPageRange(1, 1);
        setCurrentForm(this.scrollList);
        Logger.log(5, " mf initform 6");
        onFocusChanged(false);
        setSoftKeyLabels("搜索", "返回");
        ScreenCanvas.needsRepaint = true;
    }

    /**
     * Re-reads the screen size and makes the list 52 pixels shorter than the screen; for example
     * 320 gives 268.
     */
    public void onShow() {
        this.screenWidth = ThemeConstants.primaryWidth;
        this.screenHeight = ThemeConstants.secondaryWidth;
        this.scrollList.resize(this.screenWidth, this.screenHeight - 52);
    }

    /**
     * The list is drawn first, so the header strip and title are painted over its top.
     */
    public void paintOverlay(Graphics g) {
        if (ScreenCanvas.needsRepaint) {
            this.scrollList.paint(g);
            Painter.tileImageHorizontally(g, ScreenCanvas.resourceManager.getImage(3), 0, 0, this.screenWidth);
            this.titleBar.paint(g);
            ScreenCanvas.needsRepaint = false;
        }
    }

    /**
     * Opening another form stops touch tracking and detaches the listener; handleResponse attaches
     * it again.
     */
    public void handleRequest(int requestId, Hashtable data) {
        super.handleRequest(requestId, data);
        readLeftLabels();
        if (this.searchHistory != null) {
            this.searchHistory.getListener().onRemoved(this);
        }
    }

    public void handleResponse(int responseId, Hashtable result) {
        super.handleResponse(responseId, result);
        if (this.searchHistory != null) {
            this.searchHistory.getListener().onAdded(this);
        }
        switch (responseId) {
            // Form 6 is the one onError opens; a return from any other form is only logged.
            case 6:
                break;
            default:
                Logger.log(0, "unexpect form return");
                break;
        }
        this.scrollList.refresh();
    }

    /**
     * Starts a search for the selected row's keyword after registering the listener, and records
     * that keyword in searchModel's history.
     */
    private void readLeftFlags() {
        initSearch();
        String szKey1 = ((SuggestItem) this.recommendList.elementAt(this.scrollList.getSelectedIndex())).getKeyword();
        this.searchModel.getHistory().addKeyword(szKey1);
        // A result of 1 marks the form busy until a MessageSink callback clears it.
        if (this.searchHistory.indexOfKeyword(szKey1) == 1) {
            onFocusChanged(true);
        }
    }

    public boolean handleAction(int formId, int buttonId, Object widget) {
        if (super.handleAction(formId, buttonId, widget)) {
            return true;
        }
        switch (buttonId) {
            case 14:
                readLeftFlags();
                return true;
            default:
                return false;
        }
    }

    public boolean isKeyHandled(int keyCode) {
        if (super.isKeyHandled(keyCode)) {
            return true;
        }
        switch (keyCode) {
            // This key starts the search but still returns false, so it is reported as unhandled.
            case 524288:
                readLeftFlags();
                break;
            case 1048576:
                MainCanvas.getInstance().returnToForm(this.state, null);
                return true;
        }
        return false;
    }

    /**
     * Builds one row from a mark image and a text label holding the keyword. It writes into the
     * field cells, which handleEvent passes in as the same array.
     */
    public void buildCell(int index, ProductItemView[] cells, SuggestItem outline) {
        int[][] style = ScreenProfile.getInstance().getSizeTable(30);
        TextLabel cellBand = (TextLabel) ElementFactory.createElement(style, 2, 30002);
        cellBand.setText(outline.getKeyword());
        this.cells[index] = new ProductItemView();
        ImagePanel mark = (ImagePanel) ElementFactory.createElement(style, 3, 30003);
        this.cells[index].bindParts(new Widget[]{mark, null, cellBand});
    }

    public void onDebug(int vlevel, String message) {
        onFocusChanged(false);
    }

    /**
     * Only level 0 with errorCode 0 leads to a form change; anything else shows a search failure
     * dialog.
     */
    public void onError(int vlevel, String message) {
        onFocusChanged(false);
        if (vlevel == 0 && this.errorCode == 0) {
            MainCanvas mf = MainCanvas.getInstance();
            int MODE = this.searchHistory.getPageSize();
            // A page size of 1 or 2 stores searchHistory's title as the token and opens form 4. A
            // value of 0 first clears userName, and every other value, including -1, opens form 6,
            // each with this form's state as the return target.
            if (MODE != 1 && MODE != 2) {
                if (MODE == -1) {
                    mf.gosubForm(6, null, this.state);
                } else if (MODE == 0) {
                    AppSession.userName = "";
                    mf.gosubForm(6, null, this.state);
                } else {
                    mf.gosubForm(6, null, this.state);
                }
            } else {
                AppSession.setToken(this.searchHistory.getTitle());
                mf.gosubForm(4, null, this.state);
            }
        } else {
            MenuManager.getInstance().showDialog("搜索失败，请检查网络！", null, null, new ButtonListener());
        }
    }

    public void onVerbose(int vlevel, String message) {
    }

    public void onTrace(int vlevel, String message) {
    }
}
