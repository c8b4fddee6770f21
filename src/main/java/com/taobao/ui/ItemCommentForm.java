/*
 * Shows one review in full: a title bar, a buyer line and a tag line drawn with accentColor, and a
 * scrollable body text box below them. handleEvent builds all widgets from the "unit" ItemQuery
 * and the "itemComment" ContentFetcher in its table, and registers the form as the unit's search
 * observer. handleRequest removes that observer while a sub-form is open, and handleResponse adds
 * it back. A failure with Constants.code8, or a buy request while LoginManager reports no login,
 * opens form 13 with an ItemIndex context of 0 or 4. A result of 0 on return resumes the comment
 * submit or the buy link.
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
import com.taobao.search.ContentFetcher;
import com.taobao.search.ErrorInfo;
import com.taobao.search.ItemCallback;
import com.taobao.search.ItemListData;
import com.taobao.search.ItemQuery;
import com.taobao.search.LoginManager;
import com.taobao.search.SearchHint;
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

public class ItemCommentForm extends BasePage implements ItemCallback
{
    /**
     * Query this form observes; set in handleEvent, used for submitComment and briefItem.buyUrl,
     * and set to null by update.
     */
    private ItemQuery unit;
    private TextLabel commentBox;
    private TextLabel[] infoLabels;
    private TabItem titleBar;
    /**
     * Refreshed from ThemeConstants in onShow, so a changed screen size lays out the labels and
     * body box again.
     */
    private int screenWidth = ThemeConstants.primaryWidth;
    private int screenHeight = ThemeConstants.secondaryWidth;
    int textAnchor = 19;
    /**
     * Body text style; accentColor below uses the same anchor 19 and styles the two header lines.
     */
    TextMeasure textColor = new TextMeasure(textAnchor, 0);
    TextMeasure accentColor = new TextMeasure(textAnchor, 8366026);
    /**
     * Height of one header line, taken from textColor in the constructor; used both to stack the
     * labels and to shrink the body box.
     */
    int lineHeight;
    
    public ItemCommentForm()
    {
        super();
        // lineHeight must be set here, before handleEvent lays out rows with it.
        this.lineHeight = this.textColor.getHeight();
        this.canvasWidth = 0;
        this.canvasHeight = 0;
        // 12 identifies this form to gosubForm, returnToForm and MenuCatalog.buildMenu.
        this.state = 12;
    }
    
    /**
     * Precondition: the table holds an ItemQuery under "unit" and a ContentFetcher under
     * "itemComment"; neither is null-checked. Rows start at ScreenCanvas.frameCount and step down
     * by lineHeight.
     */
    public void handleEvent(final int n, final Hashtable hashtable) {
        this.unit = (ItemQuery) hashtable.get("unit");
        this.unit.addSearchObserver(this);
        final ContentFetcher comment = (ContentFetcher) hashtable.get("itemComment");
        this.titleBar = (TabItem) ElementFactory.createElement(ScreenCanvas.colorTable, 11, 7007);
        this.titleBar.setLabel("评价详情");
        super.initSoftKeys("菜单", "返回");
        super.initDialog();
        final int leadingSpace = 10;
        final int x = leadingSpace;
        int y = ScreenCanvas.frameCount;
        final String text = new StringBuffer().append("买家:").append(comment.encoding).toString();
        this.infoLabels = new TextLabel[2];
        this.infoLabels[0] = new TextLabel(new Rect(0, y, this.screenWidth, this.lineHeight), null, text, this.accentColor, 5, 14150898);
        this.infoLabels[0].setPosition2(leadingSpace, 0);
        y += this.lineHeight;
        final String text2 = comment.tag;
        this.infoLabels[1] = new TextLabel(new Rect(0, y, this.screenWidth, this.lineHeight), null, text2, this.accentColor, 5, 14150898);
        this.infoLabels[1].setPosition2(leadingSpace, 0);
        y += this.lineHeight;
        // Body height leaves room for frameCount above, cycleCount below and the two header rows.
        // Example: screenHeight 320, frameCount 30, cycleCount 30, lineHeight 20 put the labels at
        // y 30 and 50 and the box at y 70 with height 320-30-30-40 = 220, ending at 290.
        final int height = this.screenHeight - ScreenCanvas.frameCount - ScreenCanvas.cycleCount - 2 * this.lineHeight;
        final String content = comment.content;
        // Inset by leadingSpace on both sides, so the width is screenWidth - 20; onShow repeats
        // this with the literal 20.
        this.commentBox = new TextLabel(new Rect(x, y, this.screenWidth - leadingSpace * 2, height), content, this.textColor, 5, 0);
        this.commentBox.initScrollBar();
        // Makes the body box the current widget, so findItem receives its scroll keys.
        this.setCurrentForm(this.commentBox);
    }
    
    public void onItemLoaded(final int n, final int n2, final String s, final ErrorInfo errorInfo, final Object o) {
    }
    
    public void onVerbose(final int n, final String s) {
    }
    
    public void onTextLoaded(final int n, final int n2, final String s, final SearchHint searchHint, final Object o) {
    }
    
    public void onItemReady(final int n, final int n2, final String s, final Object o) {
    }
    
    public void onDataLoaded(final int n, final int n2, final String s, final ItemListData itemListData, final Object o) {
    }
    
    public void onImageLoaded2(final int n, final int n2, final String s, final Image image, final Object o) {
    }
    
    public void onImageUpdated(final int n, final int n2, final String s, final Image image, final Object o) {
    }
    
    /**
     * Clears focus first, then either routes to form 13 or shows a dialog. For Constants.code8 it
     * opens form 13 with context 0, which handleResponse reads to retry submitComment. Otherwise
     * the message s is shown, replaced by a fixed network-failure text when it is null or empty.
     */
    public void onItemFailed(final int n, final int n2, final String s, final Object o) {
        this.onFocusChanged(false);
        if (n2 == Constants.code8) {
            final Hashtable hashtable = new Hashtable<String, ItemIndex>();
            hashtable.put("context", new ItemIndex(0));
            MainCanvas.getInstance().gosubForm(13, hashtable, this.state);
            return;
        }
        if (n2 == 0) {
            String s2 = s;
            if (s2 == null || s2.equals("")) {
                s2 = "加入收藏失败，请检查网络！";
            }
            MenuManager.getInstance().showDialog(s2, null, null, new ButtonListener());
            return;
        }
        String s3 = s;
        if (s3 == null || s3.equals("")) {
            s3 = "加入收藏失败，请检查网络！";
        }
        MenuManager.getInstance().showDialog(s3, null, null, new ButtonListener());
    }
    
    public void onImageFailed(final int n, final int n2, final String s, final Image image, final Object o) {
    }
    
    public void onDebug(final int n, final String s) {
    }
    
    public void onTrace(final int n, final String s) {
    }
    
    /**
     * Runs before another form is pushed; detaching the observer keeps query callbacks from
     * reaching this hidden form.
     */
    public void handleRequest(final int n, final Hashtable hashtable) {
        if (this.unit != null) {
            this.unit.removeSearchObserver(this);
        }
    }
    
    /**
     * Every return re-attaches the observer removed in handleRequest, including the early return
     * for a null table. Only event 13 with result 0 and a context acts: index 0 resubmits the
     * comment, index 4 opens the buy URL.
     */
    public void handleResponse(final int n, final Hashtable hashtable) {
        if (n == 13) {
            if (hashtable == null) {
                if (this.unit != null) {
                    this.unit.addSearchObserver(this);
                }
                return;
            }
            final int intValue = ((Integer) hashtable.get("result")).intValue();
            final ItemIndex itemIndex = (ItemIndex) hashtable.get("context");
            if (intValue == 0 && itemIndex != null) {
                switch (itemIndex.index) {
                    case 0: {
                        // Same submit as handleAction case 16: a return of 1 sets focus true, and
                        // onItemFailed sets it back to false.
                        if (this.unit.submitComment() == 1) {
                            this.onFocusChanged(true);
                            break;
                        }
                        break;
                    }
                    case 4: {
                        StartMIDlet.getInstance().goBrowser(this.unit.briefItem.buyUrl);
                        break;
                    }
                }
            }
        }
        if (this.unit != null) {
            this.unit.addSearchObserver(this);
        }
    }
    
    /**
     * Builds the root menu for this state, with page and footer submenus placed one pixel right of
     * it. Rows are counted up from MenuList.screenHeight: the page menu sits 4 rows up, the footer
     * 6 rows up in full screen and 7 otherwise, and the page menu goes into slot 5 or 6 to match.
     * Example: screenHeight 320, row 20, full screen: page menu at y 240, footer at y 200.
     */
    public MenuList getMenu() {
        final MenuList buildMenu = MenuCatalog.buildMenu(this.state, 0);
        final MenuList buildPageMenu = MenuCatalog.buildPageMenu(buildMenu.getWidth2());
        final MenuList buildFooterMenu = MenuCatalog.buildFooterMenu(buildMenu.getWidth2());
        buildPageMenu.setPosition(buildMenu.getWidth2() + 1, MenuList.screenHeight - 4 * MenuList.itemRowHeight);
        if (Config.fullScreen) {
            buildFooterMenu.setPosition(buildMenu.getWidth2() + 1, MenuList.screenHeight - 6 * MenuList.itemRowHeight);
            buildMenu.addSubMenu(5, buildPageMenu);
        }
        else {
            buildFooterMenu.setPosition(buildMenu.getWidth2() + 1, MenuList.screenHeight - 7 * MenuList.itemRowHeight);
            buildMenu.addSubMenu(6, buildPageMenu);
        }
        buildMenu.addSubMenu(1, buildFooterMenu);
        return buildMenu;
    }
    
    /**
     * The base class handles the key first; key 1048576 then returns to the form that opened this
     * one.
     */
    public boolean isKeyHandled(final int n) {
        if (super.isKeyHandled(n)) {
            return true;
        }
        switch (n) {
            case 1048576: {
                MainCanvas.getInstance().returnToForm(this.state, null);
                return true;
            }
            default: {
                return false;
            }
        }
    }
    
    /**
     * Only action 6 is handled here, and its Object must be an Integer. 16 submits the comment. 15
     * opens the buy URL directly when logged in and otherwise goes through form 13 with context 4;
     * in full screen it is consumed with no action.
     */
    public boolean handleAction(final int n, final int n2, final Object o) {
        if (super.handleAction(n, n2, o)) {
            return true;
        }
        switch (n2) {
            case 6: {
                switch ((Integer) o) {
                    case 16: {
                        if (this.unit.submitComment() == 1) {
                            this.onFocusChanged(true);
                            return true;
                        }
                        return true;
                    }
                    case 15: {
                        if (Config.fullScreen) {
                            return true;
                        }
                        if (LoginManager.getInstance().isLoggedIn()) {
                            StartMIDlet.getInstance().goBrowser(this.unit.briefItem.buyUrl);
                            return true;
                        }
                        final Hashtable hashtable = new Hashtable<String, ItemIndex>();
                        hashtable.put("context", new ItemIndex(4));
                        MainCanvas.getInstance().gosubForm(13, hashtable, this.state);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
            default: {
                return false;
            }
        }
    }
    
    /**
     * Releases every widget, drops the query observer and the two text styles, then asks for
     * garbage collection; paintOverlay and onShow must not run after this.
     */
    public void update() {
        if (this.unit != null) {
            this.unit.removeSearchObserver(this);
            this.unit = null;
        }
        if (this.infoLabels != null) {
            this.infoLabels[0].release();
            this.infoLabels[1].release();
            this.infoLabels = null;
        }
        if (this.titleBar != null) {
            this.titleBar.release();
            this.titleBar = null;
        }
        if (this.commentBox != null) {
            this.commentBox.release();
            this.commentBox = null;
        }
        if (this.textColor != null) {
            this.textColor = null;
        }
        if (this.accentColor != null) {
            this.accentColor = null;
        }
        if (this.infoLabels != null) {
            for (int i = 0; i < this.infoLabels.length; ++i) {
                if (this.infoLabels[i] != null) {
                    this.infoLabels[i].release();
                    this.infoLabels[i] = null;
                }
            }
            this.infoLabels = null;
        }
        MemoryUtil.collectGarbage();
    }
    
    /**
     * Draws only when the shared needsRepaint flag is set, and clears it afterwards. The body is
     * drawn first so the header strip, title and info lines cover anything it draws above its top.
     */
    public void paintOverlay(final Graphics graphics) {
        if (ScreenCanvas.needsRepaint) {
            this.commentBox.paint(graphics);
            Painter.tileImageHorizontally(graphics, ScreenCanvas.resourceManager.getImage(3), 0, 0, ThemeConstants.primaryWidth);
            this.titleBar.paint(graphics);
            this.infoLabels[0].paint(graphics);
            this.infoLabels[1].paint(graphics);
            ScreenCanvas.needsRepaint = false;
        }
    }
    
    /**
     * Widgets are matched by hashCode; only codes 1 and 2 aimed at the body box are forwarded as
     * scroll keys. Always returns null.
     */
    protected Widget findItem(final int n, final Widget widget) {
        if (widget.hashCode() == this.commentBox.hashCode()) {
            switch (n) {
                case 1: {
                    this.commentBox.handleKey(1);
                    break;
                }
                case 2: {
                    this.commentBox.handleKey(2);
                    break;
                }
            }
        }
        return null;
    }
    
    /**
     * Recomputes the layout from the current ThemeConstants with the same height formula as
     * handleEvent; it needs handleEvent to have created the widgets.
     */
    public void onShow() {
        this.screenWidth = ThemeConstants.primaryWidth;
        this.screenHeight = ThemeConstants.secondaryWidth;
        this.infoLabels[0].setWidth(this.screenWidth);
        this.infoLabels[1].setWidth(this.screenWidth);
        this.commentBox.resize(this.screenWidth - 20, this.screenHeight - ScreenCanvas.frameCount - ScreenCanvas.cycleCount - 2 * this.lineHeight);
    }
    
    /**
     * Key code 0 is dropped instead of being passed to the base class.
     */
    public void keyPressed(final int n) {
        if (n != 0) {
            super.keyPressed(n);
        }
    }
}
