package com.app.core;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PageView {
    public Page currentPage;
    public Page pendingPage;
    private int originX;
    private int originY;
    private int viewWidth;
    public int viewHeight;
    public int contentWidth;
    private int slideOffset;
    public int fullWidth;
    public static int scrollBarWidth = 6;
    public PageView parent;
    private int mode;
    public Vector history = new Vector(30);
    private int historyIndex = -1;
    private int pendingIndex = -1;
    public Page lastPage;
    public static Object[] savedState;
    public boolean loading = false;
    private Image buffer;
    private int scrollX;
    private int scrollY;
    private boolean repaintPending;
    private int slideX;
    private int bufferOffsetX;
    private int bufferOffsetY;
    public boolean pageChanged;
    private int slideTarget;
    private int slideStartTime;
    public static int[] colors = null;
    public int lastCommand;
    public boolean focused;
    public String title = "";
    public boolean editing = false;
    private int touchState;
    private int touchOffset;
    public StringBuffer inputBuffer;
    public Vector suggestions = new Vector();
    public Vector suggestionLabels = new Vector();
    public Vector suggestionUrls = new Vector();
    public int selectedSuggestion = -1;
    public int suggestionScroll = 0;
    public int lastKey = Integer.MAX_VALUE;
    public long lastKeyTime = 0L;
    public int pendingChar = -1;
    public ScheduledTask scrollTask = null;
    public boolean keyLocked = false;
    public int cursorPos = 0;
    public int textScroll = 0;
    public boolean newText = false;
    public int touchStartY;
    public int scrollStartY;
    public boolean dragging;
    public char[] textChars;
    public String textString;
    public int textWidth;
    public int pendingCharWidth;
    public int cursorX;
    public int maxRows;
    public int visibleCount;
    public int listHeight;
    public int inputWidth;
    public int iconWidth;
    public int trailingWidth;
    public int listTop;
    public Image favicon;
    public int fontHeight;
    public int rowHeight;
    public Image defaultIcon;
    public boolean hasIcon;
    public int barHeight;
    public boolean dimmed;
    public static char[][] keyMap = null;

    public PageView(int mode, PageView parent) {
        this.mode = mode;
        this.parent = parent;
        if (mode == 16) {
            this.fontHeight = AppUtil.fontHeight(0);
            this.rowHeight = this.fontHeight + 1;
            this.favicon = this.defaultIcon = AppUtil.decodeImage(Screen.globeIcon, 0, Screen.globeIcon.length, 256, null);
            this.hasIcon = Screen.width > 128;
            this.barHeight = Math.max(this.fontHeight, this.defaultIcon.getHeight()) + 5;
            boolean popup = parent.currentPage != null && AppUtil.parseCharCode(parent.currentPage.url) == 65;
            if (parent.currentPage != null && parent.currentPage.url != null && AppUtil.parseCharCode(parent.currentPage.url) == -1
                    && !parent.currentPage.url.startsWith("myopera:") && !parent.currentPage.url.startsWith("feed:")
                    && !parent.currentPage.url.startsWith("")) {
                this.inputBuffer = new StringBuffer(parent.currentPage.url);
                this.newText = true;
            } else {
                String text = "";
                if (popup) {
                    parent.currentPage.loadFromCache(true);
                    Object o;
                    if ((o = parent.currentPage.formData.get("")) != null && o instanceof String) {
                        text = (String) o;
                    }
                }
                this.inputBuffer = new StringBuffer(text);
                this.cursorPos = this.inputBuffer.length();
            }
            if (!popup) {
                this.slideStartTime = (int) System.currentTimeMillis();
                Screen.invalidate();
                this.slideOffset = -this.barHeight - 9;
            }
        }
        layout();
    }

    public final boolean hasMode(int flags) {
        if ((flags & this.mode) != 0) {
            return true;
        }
        return false;
    }

    public final void layout() {
        this.originX = 0;
        this.originY = AppController.rootScreen.hasTopBar() ? Screen.titleHeight : 0;
        this.viewWidth = Screen.width;
        this.viewHeight = Screen.height - (AppController.rootScreen.hasBottomBar() ? Screen.softkeyHeight : 0) - this.originY;
        this.fullWidth = this.contentWidth = this.viewWidth - scrollBarWidth;
        int pageWidth = 0;
        int pageHeight = 0;
        if (this.currentPage != null) {
            pageWidth = this.currentPage.pageWidth;
            pageHeight = this.currentPage.pageHeight;
        }
        if (hasMode(16)) {
            this.viewWidth = this.parent.fullWidth;
            this.fullWidth = this.contentWidth = this.viewWidth - scrollBarWidth;
            if (this.suggestions.size() > 0) {
                updateSuggestions(false);
            }
            updateTextLayout();
        } else if (hasMode(2)) {
            int bottomBar = AppUtil.fullscreenMode ? 0 : Screen.softkeyHeight;
            this.fullWidth = this.viewWidth;
            this.contentWidth = pageWidth;
            this.viewWidth = pageWidth;
            this.viewHeight = Math.min(pageHeight, Screen.height);
            int x;
            int y;
            if (this.parent.hasMode(2)) {
                // Submenus open beside the parent menu, flipping to the other side when they don't fit
                if ((x = this.parent.originX + this.parent.viewWidth - 6) + this.viewWidth > Screen.width
                        && this.parent.originX - this.viewWidth + 6 >= 0) {
                    x = this.parent.originX - this.viewWidth + 6;
                }
                if ((y = this.parent.originY + this.parent.maxScrollY() - 14) + this.viewHeight > Screen.height - bottomBar) {
                    y += 28 - this.viewHeight;
                }
            } else if (this.currentPage != null && AppUtil.parseCharCode(this.currentPage.url) == 123) {
                x = this.parent.originX + this.parent.maxScrollX();
                y = this.parent.originY + this.parent.maxScrollY();
            } else {
                x = AppUtil.extraFlag ? Screen.width - this.viewWidth : 0;
                y = AppUtil.extraFlag ? Screen.titleHeight : Screen.height;
            }
            this.originX = AppUtil.clamp(x, 0, Screen.width - this.viewWidth);
            this.originY = AppUtil.clamp(Math.max(y, this.originY), 0, Screen.height - bottomBar - this.viewHeight);
        }
        if (hasMode(8)) {
            this.fullWidth = Screen.width * 9 / 10;
            this.viewWidth = this.contentWidth = Math.min(pageWidth, this.fullWidth);
            this.viewHeight = Math.min(pageHeight, Screen.height * 8 / 10);
            if (pageHeight > this.viewHeight) {
                this.viewWidth += scrollBarWidth;
            }
            this.originX = (Screen.width - this.viewWidth) / 2;
            this.originY = (Screen.height - this.viewHeight) / 2;
            if (this.currentPage != null) {
                this.currentPage.scrollTo(0, visibleHeight() - thumbLength(false));
            }
        }
        if (hasMode(1) && (this.buffer == null || this.contentWidth != this.buffer.getWidth() || this.viewHeight != this.buffer.getHeight())) {
            this.buffer = null;
            try {
                this.buffer = Image.createImage(this.contentWidth, this.viewHeight);
                this.repaintPending = true;
            } catch (Throwable th) {
            }
        }
        if (this.currentPage != null) {
            this.currentPage.scrollBy(0, 0, false, false);
        }
    }

    public final boolean isInside(PageView other) {
        if (other.containsPoint(this.originX, this.originY) && other.containsPoint(this.originX + this.viewWidth, this.originY + this.viewHeight)) {
            return true;
        }
        return false;
    }

    public final boolean isOverlay() {
        return hasMode(24);
    }

    public final boolean hasHorizontalScrollbar() {
        if (visibleHeight() != this.viewHeight) {
            return true;
        }
        return false;
    }

    public final int visibleHeight() {
        if (this.viewWidth != this.contentWidth && this.currentPage != null && this.currentPage.contentWidth() > this.contentWidth) {
            if (hasMode(5) && this.originX + this.viewHeight < Screen.height) {
                return this.viewHeight - scrollBarWidth + 1;
            }
            return this.viewHeight - scrollBarWidth;
        }
        return this.viewHeight;
    }

    public final synchronized void navigate(String url, String text, String src) {
        navigate(url, text, src, null);
    }

    public final synchronized void navigate(String url, String text, String src, Hashtable params) {
        if (url.length() == 0) {
            return;
        }
        if (this.currentPage != null && this.historyIndex >= 0) {
            this.currentPage.stop();
        }
        int command = AppUtil.parseCharCode(url);
        int pageCommand = -1;
        if (this.currentPage != null) {
            pageCommand = AppUtil.parseCharCode(this.currentPage.url);
        }
        if (AppUtil.startsWith(url, "menu:")) {
            AppController.rootScreen.openPopup(AppUtil.afterColon(url), src, 2, this);
            return;
        }
        if (AppUtil.startsWith(url, "")) {
            this.parent.parent.setText(AppUtil.afterColon(url), false);
            AppController.rootScreen.dismissPage(this);
            AppController.rootScreen.dismissPage(this.parent);
            return;
        }
        if (hasMode(16) && command == 132) {
            handleTextKey(-8, 0);
            return;
        }
        if (this.currentPage != null && hasMode(2)) {
            if (command == 115) {
                this.currentPage.goBack();
                return;
            }
            AppController.rootScreen.dismissPage(this);
            if (command != 114 || this.parent.hasMode(2)) {
                this.parent.navigate(url, text, src);
            }
            if (command == 129 && this.parent.hasMode(16)) {
                AppController.rootScreen.dismissPage(this.parent);
            }
            return;
        }
        if (this.currentPage != null && hasMode(8) && pageCommand == 76) {
            AppController.rootScreen.dismissPage(this);
            if (command != 114) {
                this.parent.navigate(url, text, src);
            }
            return;
        }
        if (AppUtil.startsWith(url, "nint:")) {
            if (this.currentPage != null && this.currentPage.isReady()) {
                return;
            }
            command = AppUtil.parseCharCode(url = AppUtil.afterColon(url));
        }
        if (AppUtil.startsWith(url, "dialog:")) {
            AppController.rootScreen.openPopup(AppUtil.afterColon(url), src, 4, this);
            return;
        }
        if (AppUtil.startsWith(url, "overlay:")) {
            AppController.rootScreen.openPopup(AppUtil.afterColon(url), src, 8, this);
            return;
        }
        if (AppUtil.startsWith(url, "openp:")) {
            AppController.rootScreen.dismissPage(this);
            AppController.rootScreen.showUrl(AppUtil.afterColon(url));
            return;
        }
        if (AppUtil.startsWith(url, "get:")) {
            String path = AppUtil.afterColon(url);
            AppUtil.startThread(new FileWriteTask(this, path, this));
            return;
        }
        if (AppUtil.startsWith(url, "")) {
            Session.prepare(AppUtil.afterColon(url));
            AppUtil.startThread(new OverlayShowTask(this));
            return;
        }
        if (AppUtil.startsWith(url, "put:")) {
            String path = AppUtil.afterColon(url);
            Thread thread;
            (thread = new ReloadThread(this, this, path)).setPriority(1);
            thread.start();
            return;
        }
        if (AppUtil.startsWith(url, "")) {
            Screen.showInput(AppUtil.getText(171), "New_Folder", 0, false);
            return;
        }
        if (AppUtil.startsWith(url, "open:") && AppUtil.parseCharCode(text) != -1) {
            this.pendingPage = new Page(this);
            String target = AppUtil.afterColon(url);
            this.pendingPage.load(target.substring(target.indexOf(58) + 1));
            return;
        }
        if (AppUtil.startsWith(url, "sets:")) {
            Session.check(true);
            AppController.rootScreen.dismissPage(this);
            AppController.rootScreen.openPage(AppUtil.charToString(134), null, "");
            return;
        }
        if (AppUtil.startsWith(url, "set:")) {
            AppUtil.startThread(new ErrorReportTask(this));
            AppController.rootScreen.dismissPage(this);
            return;
        }
        boolean textOnly = false;
        if (AppUtil.startsWith(url, "")) {
            AppUtil.showImages = !AppUtil.showImages;
            command = AppUtil.parseCharCode(url = AppUtil.afterColon(url));
        }
        if (AppUtil.startsWith(url, "timg:")) {
            textOnly = true;
            command = AppUtil.parseCharCode(url = AppUtil.afterColon(url));
        }
        if (this.currentPage != null && this.currentPage.isChoice) {
            if (command == 115) {
                this.currentPage.dismiss(false);
                return;
            }
            if (pageCommand == 60 && command == 116) {
                this.currentPage.dismiss(false);
                return;
            }
            if (pageCommand == 60 && command == 81 && Session.current != null) {
                navigate("", null, null);
                return;
            }
            if (command == 113) {
                this.parent.currentPage.applyChoice(Page.selectedValue(this.currentPage.formData), false);
            } else if (command != 114) {
                if (pageCommand == 54) {
                    int index = Integer.parseInt(url);
                    if (Page.choiceSource != AppUtil.bookmarks && Page.choiceSource != Screen.history) {
                        Page.choiceIndex = index - 1;
                    } else {
                        Object[] entry = (Object[]) Page.choiceSource.elementAt(index);
                        for (int i = 0; i < 3; i++) {
                            Page.editEntry[i] = entry[i];
                        }
                        this.parent.currentPage.requestText = "keep";
                        this.parent.reload();
                    }
                } else {
                    this.parent.currentPage.applyChoice(url, false);
                }
            }
            AppController.rootScreen.dismissPage(this);
            return;
        }
        if (command == 115 && this.currentPage != null) {
            this.currentPage.goBack();
            return;
        }
        this.lastCommand = command;
        switch (command) {
            case 39: {
                String current;
                if (!(current = this.currentPage != null ? this.currentPage.url != null ? this.currentPage.url : "" : "").startsWith("server:")) {
                    AppController.rootScreen.setCursorVisible(!AppUtil.spareToggle);
                }
                break;
            }
            case 41:
                moveEntry(AppUtil.contacts, -1);
                break;
            case 42:
                moveEntry(AppUtil.contacts, 1);
                break;
            case 51:
                if (this.currentPage != null) {
                    this.currentPage.adjust(1);
                }
                break;
            case 53:
                if (AppUtil.hasUrlParam(src, "")) {
                    Page.editEntry[0] = AppUtil.getUrlParam(src, "");
                }
                navigate("server:gettitle?u=" + AppUtil.urlCodec((String) Page.editEntry[0], true, true), null, null);
                break;
            case 59:
                this.currentPage.setFullView(false);
                break;
            case 79:
                AppController.onKey(4);
                return;
            case 80:
                this.currentPage.savedInput = null;
                if (getKeyboardMode() != 0) {
                    dim();
                    AppController.rootScreen.openPopup("", null, 16, this);
                    break;
                }
                AppController.rootScreen.openSearchPage("");
                break;
            case 81:
                moveHistory(-1);
                break;
            case 82:
                moveHistory(1);
                break;
            case 83:
                animateCurrent(true, textOnly);
                break;
            case 92:
            case 93:
            case 96:
                reopenPage();
                break;
            case 97:
                moveEntry(AppUtil.bookmarks, -1);
                break;
            case 98:
                moveEntry(AppUtil.bookmarks, 1);
                break;
            case 110:
                stopLoading(false);
                break;
            case 113: {
                if (hasMode(16)) {
                    handleKey(-5, 0);
                    break;
                }
                if (pageCommand == 60 && this.currentPage != null) {
                    AppUtil.startThread(new ActionHandler(this));
                    break;
                }
                AppController.rootScreen.dismissPage(this);
                break;
            }
            case 114:
                if (!hasMode(1)) {
                    if (AppUtil.spareFlag) {
                        Session.cancel();
                    }
                    AppController.rootScreen.dismissPage(this);
                    break;
                }
                moveHistory(-1);
                break;
            case 116: {
                if (pageCommand == 73) {
                    this.currentPage.apply();
                    moveHistory(-1);
                    break;
                }
                if (pageCommand != 101 && pageCommand != 100 && pageCommand != 45 && pageCommand != 44 && pageCommand != 52
                        && pageCommand != 89 && pageCommand != 141) {
                    if (pageCommand == 47) {
                        this.currentPage.addTo(AppUtil.contacts);
                        AppUtil.lastIndex = AppUtil.contacts.size() - 1;
                        AppController.rootScreen.showUrl(AppUtil.charToString(109));
                        break;
                    }
                    if (pageCommand == 135) {
                        AppController.rootScreen.dismissPage(this);
                        AppUtil.startThread(new ResumeTask(this));
                        break;
                    }
                    reopenPage();
                    break;
                }
                AppController.rootScreen.dismissPage(this);
                Vector target;
                if (pageCommand != 100 && pageCommand != 89) {
                    target = pageCommand == 52 ? AppUtil.history : pageCommand == 141 ? AppUtil.speedDials
                            : pageCommand > 47 ? AppUtil.bookmarks : AppUtil.contacts;
                } else if (Page.choiceIndex >= 0) {
                    target = AppUtil.history;
                } else {
                    target = AppUtil.bookmarks;
                }
                this.currentPage.addTo(target);
                if (pageCommand != 89) {
                    this.parent.pageChanged = true;
                    this.parent.animateCurrent(true, false);
                }
                break;
            }
            case 117:
                this.currentPage.setFullView(true);
                break;
            case 119:
                this.currentPage.showDetails();
                break;
            case 120:
                AppController.rootScreen.showOptions();
                break;
            case 121:
                switch (pageCommand) {
                    case 32: {
                        Screen.typedUrls.removeAllElements();
                        Screen.history.removeAllElements();
                        Screen.saveHistory();
                        AppUtil.deleteStore("");
                        savedState = null;
                        AppUtil.saveState(false);
                        AppController.rootScreen.dismissPage(this);
                        AppController.rootScreen.showUrl(AppUtil.charToString(65));
                        break;
                    }
                    case 33: {
                        AppController.rootScreen.dismissPage(this);
                        AppController.rootScreen.showUrl("server:reset");
                        break;
                    }
                    case 43:
                    case 50:
                    case 99:
                    case 139: {
                        int index = this.parent.selectedEntryIndex();
                        if (pageCommand == 139) {
                            String name = (String) AppUtil.getEntry(AppUtil.speedDials, index)[0];
                            AppUtil.startThread(new RemoveEntryTask(this, name));
                        }
                        AppUtil.removeEntry(pageCommand == 99 ? AppUtil.bookmarks : pageCommand == 50 ? AppUtil.history
                                : pageCommand == 139 ? AppUtil.speedDials : AppUtil.contacts, index);
                        AppController.rootScreen.dismissPage(this);
                        this.parent.pageChanged = true;
                        this.parent.animateCurrent(true, false);
                        break;
                    }
                    case 46: {
                        AppController.rootScreen.dismissPage(this);
                        AppController.rootScreen.showUrl(AppUtil.charToString(127));
                        break;
                    }
                    case 126: {
                        AppController.rootScreen.dismissPage(this);
                        this.parent.reload();
                        break;
                    }
                    case 144: {
                        AppController.rootScreen.dismissPage(this);
                        Screen.refresh(false);
                        break;
                    }
                    default:
                        reopenPage();
                        break;
                }
                break;
            case 122:
                if (!AppController.rootScreen.dismissPage(this)) {
                    moveHistory(-1);
                }
                if (pageCommand == 126) {
                    AppUtil.showHints = false;
                }
                break;
            case 127:
                Screen.showInput(AppUtil.getText(141), this.title, 0, false);
                break;
            case 130:
                AppController.rootScreen.openSearchPage(this.textString);
                break;
            case 131:
                setText("", false);
                break;
            case 134:
                if (Session.check(false)) {
                    navigate("dialog:" + AppUtil.charToString(135), null, src);
                    break;
                }
                AppUtil.startThread(new OverlayHelpTask(this));
                break;
            case 137:
                moveEntry(AppUtil.speedDials, -1);
                break;
            case 138:
                moveEntry(AppUtil.speedDials, 1);
                break;
            case 140:
                AppUtil.startThread(new FlushTask(this));
                break;
            case 142:
                Setup.step = 0;
                Setup.restart = true;
                Setup.choice = -1;
                AppController.rootScreen.showUrl("server:setup");
                break;
            case 145:
                AppController.onKey(3);
                break;
            case 146:
                AppController.onKey(2);
                break;
            case 150:
                AppController.onKey(2);
                break;
            default: {
                if (AppUtil.startsWith(url, "bookmark:")) {
                    AppController.rootScreen.showUrl("" + (String) AppUtil.getEntry(AppUtil.bookmarks, parseIndex(url))[0]);
                    break;
                }
                if (AppUtil.startsWith(url, "search:")) {
                    AppUtil.lastIndex = parseIndex(url);
                    Screen.showInput((String) AppUtil.getEntry(AppUtil.contacts, AppUtil.lastIndex)[1], "", 0, false);
                    break;
                }
                if (AppUtil.startsWith(url, "speeddial:")) {
                    if (AppUtil.isEmptyEntry(AppUtil.getEntry(AppUtil.history, parseIndex(url)))) {
                        AppController.rootScreen.showUrl("dialog:" + AppUtil.charToString(52));
                        break;
                    }
                    String address;
                    if (!(address = (String) AppUtil.getEntry(AppUtil.history, parseIndex(url))[0]).equals("")) {
                        AppController.rootScreen.showUrl("" + address);
                    }
                    break;
                }
                if (AppUtil.parseCharCode(url) == 65 && !AppUtil.spareOption) {
                    AppController.rootScreen.showUrl(url);
                    break;
                }
                Object[] state;
                if (AppUtil.startsWith(url, "history:")) {
                    state = (Object[]) Screen.history.elementAt(parseIndex(url));
                } else {
                    if (AppUtil.startsWith(url, "") && (url = AppUtil.afterColon(url)).length() == 0) {
                        return;
                    }
                    (state = new Object[11])[0] = url;
                    state[3] = src;
                    state[7] = new int[6];
                    state[10] = params;
                }
                openState(state, text, false, textOnly, false, false);
                break;
            }
        }
        this.lastCommand = command;
    }

    private void reopenPage() {
        this.currentPage.formData.put("", "1");
        navigate(this.currentPage.url, this.currentPage.url, this.currentPage.getTarget(), this.currentPage.formTarget);
    }

    private void openState(Object[] state, String text, boolean modal, boolean replace, boolean openFlag, boolean addBack) {
        stopLoading(false);
        if (this.currentPage != null) {
            this.currentPage.cancelLoad();
        }
        Page cached = Page.find(state);
        if (!modal && cached != null) {
            cached.restore(state);
            switchPage(cached, addBack);
            onPageStateChanged(cached);
            return;
        }
        this.pendingPage = new Page(this);
        this.pendingPage.modal = modal;
        this.pendingPage.restore(state);
        this.pendingPage.replaceCurrent = replace;
        this.pendingPage.open(text, openFlag);
    }

    public final void reload() {
        animateCurrent(false, false);
    }

    private void animateCurrent(boolean refresh, boolean textOnly) {
        if (this.currentPage == null) {
            return;
        }
        openState(this.currentPage.getState(), this.currentPage.requestText, true, textOnly, refresh, false);
    }

    private void stopLoading(boolean notify) {
        if (AppUtil.spareFlag && AppController.rootScreen.dialogQueue.index > -1) {
            AppController.rootScreen.dialogQueue.deferred = true;
            return;
        }
        boolean stopped = false;
        Page p;
        if ((p = activePage()) != null && p.state != 5 && !p.isReady()) {
            p.close();
            stopped = true;
        }
        if (notify && stopped) {
            AppController.rootScreen.showMessage(AppUtil.getText(69) + AppUtil.getText(36) + " > " + AppUtil.getText(35));
        }
    }

    public final Page activePage() {
        if (this.currentPage != null && this.currentPage.state <= 4) {
            return this.currentPage;
        }
        return this.pendingPage;
    }

    public final void setFragment(int x, int y, String anchor) {
        this.currentPage.stop();
        Object[] state;
        int pos;
        if ((pos = ((String) (state = this.currentPage.getStateCopy())[0]).indexOf(35)) >= 0) {
            state[0] = ((String) state[0]).substring(0, pos);
        }
        state[0] = state[0] + "#" + anchor;
        int[] position = (int[]) state[7];
        position[2] += x - position[0];
        position[3] += y - position[1];
        position[0] = x;
        position[1] = y;
        openState(state, null, false, false, false, false);
    }

    public final synchronized void onPageStateChanged(Page page) {
        if (page != this.currentPage && page != this.pendingPage) {
            return;
        }
        switch (page.state) {
            case 1:
                AppController.rootScreen.onLoadStart();
                break;
            case 2:
                AppController.rootScreen.onLoadEnd();
                break;
            case 4:
                switchPage(this.pendingPage, false);
                this.pendingPage = null;
                break;
            case 5:
            case 6:
            case 7:
                this.pendingPage = null;
                if (!page.isReady()) {
                    AppController.rootScreen.onLoadFail();
                }
                requestRepaint();
                if (AppUtil.spareEnabled) {
                    ScheduledTask timerTask = new ScheduledTask(12);
                    AppController.rootScreen.timer.schedule(timerTask, 4000L);
                }
                break;
            default:
                break;
        }
        AppController.handleEvent(page);
    }

    public final void pageEvent(int event, int index) {
        if (this.currentPage != null) {
            this.currentPage.selectIndex(index);
        }
    }

    private void saveToHistory() {
        Object[] state;
        Screen.addHistory(state = this.currentPage.getState());
        if (!this.currentPage.hidden) {
            if (!this.currentPage.isReady()) {
                savedState = AppUtil.newEntry();
                savedState[1] = this.currentPage.pageData;
                savedState[0] = this.currentPage.url;
                savedState[2] = this.currentPage.pageExtra;
            }
            if (this.pendingIndex == this.historyIndex) {
                boolean stateMatch = false;
                if (this.historyIndex > -1) {
                    Object[] existing = (Object[]) this.history.elementAt(this.historyIndex);
                    if (this.currentPage.isReady() && existing != null && state != null && existing.length > 0 && state.length > 0
                            && state[0] != null && state[0].equals(existing[0])) {
                        stateMatch = true;
                    }
                }
                if (!this.currentPage.modal && !stateMatch) {
                    this.historyIndex++;
                    this.history.setSize(this.historyIndex + 1);
                }
                if (this.historyIndex > 30) {
                    this.history.removeElementAt(0);
                    this.historyIndex--;
                }
                this.pendingIndex = this.historyIndex;
            }
            this.historyIndex = this.pendingIndex;
            this.history.setElementAt(state, this.historyIndex);
        }
        updateHistory();
    }

    public final boolean canMove(int delta) {
        if (delta == -1 && this.currentPage != null && this.currentPage.hidden) {
            delta = 0;
        }
        if (this.historyIndex + delta >= 0 && this.historyIndex + delta < this.history.size()) {
            return true;
        }
        return false;
    }

    public final void moveHistory(int delta) {
        boolean back = delta < 0;
        if (delta == -1 && this.currentPage != null && this.currentPage.hidden) {
            delta = 0;
        }
        if (back && !canMove(delta)) {
            AppController.onKey(1);
            return;
        }
        this.pendingIndex = this.historyIndex + delta;
        openState((Object[]) this.history.elementAt(this.pendingIndex), null, false, false, this.loading, back);
    }

    public final void clearHistory() {
        this.historyIndex = -1;
        this.pendingIndex = -1;
        this.history = new Vector(30);
    }

    private void updateHistory() {
        for (int i = 0; i < this.history.size(); i++) {
        }
        for (int i = 0; i < Screen.history.size(); i++) {
        }
    }

    public final int selectedEntryIndex() {
        String cmd;
        if (!AppUtil.startsWith(cmd = this.currentPage.getProperty(76), "bookmark:") && !AppUtil.startsWith(cmd, "speeddial:")
                && !AppUtil.startsWith(cmd, "search:") && !AppUtil.startsWith(cmd, "open:")) {
            return -1;
        }
        return parseIndex(cmd);
    }

    public static int parseIndex(String url) {
        String ind;
        int pos;
        if ((pos = (ind = AppUtil.afterColon(url)).indexOf(58)) != -1) {
            ind = ind.substring(0, pos);
        }
        return Integer.parseInt(ind);
    }

    public final void moveEntry(Vector list, int delta) {
        AppUtil.swapEntries(list, selectedEntryIndex(), delta);
        handleKey(delta > 0 ? 6 : 1, 0);
        this.pageChanged = true;
        animateCurrent(true, false);
    }

    private void switchPage(Page newPage, boolean addBack) {
        boolean needSave = true;
        if (newPage == null) {
            return;
        }
        if (this.currentPage != newPage) {
            if (this.currentPage != null) {
                this.currentPage.stop();
                if (this.buffer != null) {
                    Graphics g = this.buffer.getGraphics();
                    this.bufferOffsetX = 0;
                    this.bufferOffsetY = 0;
                    AppUtil.fillRectColor(g, 0, 0, this.buffer.getWidth(), this.buffer.getHeight(), 16777215);
                    if (!AppUtil.lowMemory) {
                        this.currentPage.paintContent(g, -this.currentPage.getOffsetX(), -this.currentPage.getOffsetY());
                    }
                }
                if (!AppUtil.hasPointerEvents) {
                    AppController.rootScreen.keyHeld = false;
                }
                pageEvent(0, 0);
                if (!AppUtil.compactLayout) {
                    newPage.setFullView(false);
                } else if (newPage.wasShown && !addBack && AppUtil.compactLayout && !newPage.modal) {
                    newPage.setFullView(true);
                } else if (newPage.modal) {
                    newPage.setFullView(newPage.layoutInfo != null && newPage.layoutInfo[4] == 1);
                } else {
                    newPage.setFullView(newPage.needsReload());
                }
                newPage.prepare();
                this.scrollX = newPage.getOffsetX();
                this.scrollY = newPage.getOffsetY();
            } else if (!addBack) {
                newPage.setFullView(true);
            }
            newPage.prepare();
            if (addBack && this.currentPage != null && (AppUtil.parseCharCode(this.currentPage.url) == 73
                    || AppUtil.parseCharCode(this.currentPage.url) == 147 || AppUtil.parseCharCode(this.currentPage.url) == 148)) {
                needSave = false;
            }
            if (this.currentPage != null) {
                synchronized (this.currentPage) {
                    if (this.pageChanged) {
                        this.repaintPending = true;
                        this.pageChanged = false;
                    } else if (this.buffer != null) {
                        // Slide the new page in from the side matching the history direction
                        ScheduledTask.animating = true;
                        this.slideX = this.pendingIndex >= this.historyIndex && (this.historyIndex < 0 || !this.currentPage.hidden)
                                ? this.buffer.getWidth() : -this.buffer.getWidth();
                        this.slideTarget = this.slideX;
                        this.slideStartTime = (int) System.currentTimeMillis();
                    }
                    this.currentPage = newPage;
                }
            } else {
                this.currentPage = newPage;
            }
            Screen.invalidate();
        }
        if (needSave) {
            saveToHistory();
        }
        if (this.currentPage != null) {
            this.currentPage.show();
        }
    }

    public final void handleKey(int key, int repeat) {
        if (hasMode(16)) {
            handleTextKey(key, repeat);
            return;
        }
        if (this.currentPage == null) {
            return;
        }
        int pageWidth = this.currentPage.viewWidth();
        int pageHeight = this.currentPage.viewHeight();
        switch (key) {
            case -10:
            case 56:
                this.currentPage.scrollBy(0, pageHeight, true, true);
                return;
            case -9:
            case 50:
                this.currentPage.scrollBy(0, -pageHeight, true, true);
                return;
            case -5:
                this.currentPage.goBack();
                return;
            case 1:
                this.currentPage.moveCursor(0, -1, repeat);
                return;
            case 2:
                if (hasMode(2)) {
                    AppController.rootScreen.dismissPage(this);
                    return;
                }
                this.currentPage.moveCursor(-1, 0, repeat);
                return;
            case 5:
                if (hasMode(2)) {
                    this.currentPage.expand();
                    return;
                }
                this.currentPage.moveCursor(1, 0, repeat);
                return;
            case 6:
                this.currentPage.moveCursor(0, 1, repeat);
                return;
            case 48:
                AppController.rootScreen.keyHeld = true;
                return;
            case 49: {
                this.currentPage.toggleDetails(false);
                break;
            }
            case 52:
                this.currentPage.scrollBy(-pageWidth, 0, true, true);
                return;
            case 53:
                this.currentPage.setFullView(!this.currentPage.needsReload());
                return;
            case 54:
                this.currentPage.scrollBy(pageWidth, 0, true, true);
                return;
            default:
                break;
        }
    }

    public final void handlePress(int x, int y) {
        boolean suggest = hasMode(16);
        this.dragging = false;
        if (this.currentPage == null && !suggest) {
            this.touchState = -1;
            return;
        }
        int relX = x - this.originX;
        int relY = y - this.originY;
        if (suggest) {
            if (this.pendingChar != -1 && commitPendingChar(true)) {
                updateSuggestions(true);
                updateTextLayout();
                this.touchState = -1;
                return;
            }
            if (suggest && this.visibleCount < this.suggestions.size() && relX >= this.contentWidth - 4
                    && relX <= this.contentWidth - 4 + scrollBarWidth) {
                if (relY < thumbPosition(suggest)) {
                    this.touchState = 1;
                    this.suggestionScroll = Math.max(0, this.suggestionScroll - (this.maxRows - 1));
                    return;
                }
                if (relY < thumbPosition(suggest) + thumbLength(suggest)) {
                    this.touchState = 2;
                    this.touchOffset = relY;
                    this.scrollStartY = this.suggestionScroll;
                    return;
                }
                this.touchState = 3;
                this.suggestionScroll = Math.min(this.suggestions.size() - this.visibleCount, this.suggestionScroll + (this.maxRows - 1));
                return;
            }
            this.touchState = 0;
            this.touchStartY = relY;
            this.scrollStartY = this.suggestionScroll;
            return;
        }
        if (relX >= this.contentWidth) {
            if (relY < thumbPosition(suggest)) {
                this.touchState = 1;
                this.currentPage.scrollBy(0, -this.currentPage.viewHeight(), false, true);
                return;
            }
            if (relY < thumbPosition(suggest) + thumbLength(suggest)) {
                this.touchState = 2;
                this.touchOffset = relY - thumbPosition(suggest);
                return;
            }
            this.touchState = 3;
            this.currentPage.scrollBy(0, this.currentPage.viewHeight(), false, true);
            return;
        }
        if (relY >= visibleHeight()) {
            if (relX < thumbOffset()) {
                this.touchState = 4;
                this.currentPage.scrollBy(-this.currentPage.viewWidth(), 0, true, true);
                return;
            }
            if (relX < thumbOffset() + thumbSize()) {
                this.touchState = 5;
                this.touchOffset = relX - thumbOffset();
                return;
            }
            this.touchState = 6;
            this.currentPage.scrollBy(this.currentPage.viewWidth(), 0, true, true);
            return;
        }
        this.touchState = 0;
        this.currentPage.pointerPressed(relX, relY);
    }

    public final void handleHold() {
        if (this.touchState == 0 && !hasMode(16)) {
            this.currentPage.longPress();
        }
    }

    public final void handleClick(int x, int y) {
        if (this.touchState == 0) {
            if (hasMode(16)) {
                if (y - this.originY < this.listTop && this.touchStartY < this.listTop) {
                    if (!this.newText && this.suggestions.size() != 0) {
                        if (this.selectedSuggestion >= 0 && this.selectedSuggestion < this.suggestions.size() - 2) {
                            this.inputBuffer = new StringBuffer((String) this.suggestions.elementAt(this.selectedSuggestion));
                            updateSuggestions(true);
                            updateTextLayout();
                        }
                    } else {
                        this.newText = false;
                        updateSuggestions(true);
                        updateTextLayout();
                    }
                    int left = this.originX + 4 + this.iconWidth + this.textScroll;
                    int xPos;
                    for (xPos = 0; xPos < this.textChars.length
                            && AppUtil.charsWidth2(0, this.textChars, 0, xPos) + AppUtil.charWidth2(0, this.textChars[xPos]) / 2 + left < x; xPos++) {
                    }
                    this.cursorPos = xPos;
                    this.selectedSuggestion = -1;
                    updateTextLayout();
                    requestRepaint();
                    return;
                }
                if (!this.dragging) {
                    int start = (this.touchStartY - this.listTop) / this.rowHeight;
                    int end = (y - this.originY - this.listTop) / this.rowHeight;
                    if (start == end && end >= 0 && end < this.visibleCount) {
                        if (this.selectedSuggestion == end + this.suggestionScroll) {
                            handleTextKey(-5, 0);
                        } else {
                            this.selectedSuggestion = end + this.suggestionScroll;
                            updateTextLayout();
                        }
                    }
                    requestRepaint();
                    return;
                }
            } else {
                this.currentPage.click();
            }
        }
    }

    public final void handleDrag(int x, int y) {
        this.lastCommand = -1;
        boolean suggest = hasMode(16);
        int relX = x - this.originX;
        int relY = y - this.originY;
        if (suggest) {
            if (this.touchState == 2) {
                this.suggestionScroll = AppUtil.clamp(this.scrollStartY + (this.suggestions.size() - this.visibleCount) * (relY - this.touchOffset)
                        / (this.listHeight - thumbLength(true)), 0, this.suggestions.size() - this.visibleCount);
            } else if (this.touchState == 0 && relY > this.listTop && Math.abs(relY - this.touchStartY) > 6) {
                this.dragging = true;
                this.suggestionScroll = AppUtil.clamp(this.scrollStartY - 2 * (relY - this.touchStartY) / this.rowHeight, 0,
                        this.suggestions.size() - this.visibleCount);
            }
            requestRepaint();
            return;
        }
        if (this.touchState == 2) {
            this.currentPage.scrollTo(relY - this.touchOffset, visibleHeight() - thumbLength(false));
            return;
        }
        if (this.touchState == 5) {
            this.currentPage.dragTo(relX - this.touchOffset, this.contentWidth - thumbSize());
            return;
        }
        if (this.touchState == 0) {
            this.currentPage.pointerDragged(relX, relY);
        }
    }

    public final boolean containsPoint(int x, int y) {
        if (hasMode(16)) {
            if (x >= this.originX && x <= this.originX + this.viewWidth && y >= this.originY && y <= this.originY + this.listTop + this.listHeight) {
                return true;
            }
            return false;
        }
        if (x >= this.originX && x <= this.originX + this.viewWidth && y >= this.originY && y <= this.originY + this.viewHeight) {
            return true;
        }
        return false;
    }

    public final int maxScrollX() {
        return AppUtil.clamp(this.currentPage.getScrollX(), 0, this.contentWidth - 1);
    }

    public final int maxScrollY() {
        return AppUtil.clamp(this.currentPage.getScrollY(), 0, visibleHeight() - 1);
    }

    public final void updateSoftKeys() {
        if (hasMode(16)) {
            if (AppUtil.externalTextInput) {
                Screen.leftKey = 36;
                Screen.centerKey = 10;
            } else {
                Screen.leftKey = 25;
                if (this.cursorPos > 0 && this.textWidth > 0) {
                    Screen.centerKey = 26;
                }
            }
            Screen.rightKey = 23;
            return;
        }
        if (AppController.showPopups) {
            int ori;
            if ((ori = AppController.instance.platform.getOrientation()) == 0) {
                Screen.leftKey = 23;
            } else if (ori == 1) {
                Screen.leftKey = 39;
            } else {
                Screen.leftKey = 0;
            }
        } else {
            Screen.leftKey = 0;
        }
        Screen.centerKey = this.mode != 8 ? 4 : 23;
        Screen.rightKey = 23;
        if (this.currentPage != null) {
            if (this.currentPage.isLocked()) {
                Screen.rightKey = 27;
            } else if (this.currentPage.isTrusted()) {
                Screen.rightKey = 29;
            }
            if (this.currentPage.hasForm()) {
                if (AppUtil.compactLayout) {
                    Screen.centerKey = 12;
                } else {
                    Object[] item;
                    if (this.historyIndex > 0 && (item = (Object[]) this.history.elementAt(this.historyIndex - 1))[8] == this.currentPage) {
                        Screen.centerKey = 4;
                    }
                }
            }
            if (AppUtil.charToString(60).equals(this.currentPage.url)) {
                String cmd;
                if (!AppUtil.startsWith(cmd = this.currentPage.getCommand(), "") && !AppUtil.startsWith(cmd, "get:")) {
                    if (AppUtil.startsWith(cmd, "put:")) {
                        this.currentPage.leftSoftKey = 7;
                    }
                } else {
                    this.currentPage.leftSoftKey = 1;
                }
            }
            if (this.currentPage.leftSoftKey >= 0) {
                Screen.leftKey = this.currentPage.leftSoftKey;
            }
            if (this.currentPage.centerSoftKey >= 0) {
                Screen.centerKey = this.currentPage.centerSoftKey;
            }
            if (this.currentPage.rightSoftKey >= 0) {
                Screen.rightKey = this.currentPage.rightSoftKey;
            }
        }
    }

    public final void animate(boolean force) {
        if (this.mode == 16) {
            this.slideOffset = Screen.ease(this.slideOffset, 0, -this.barHeight, this.slideStartTime);
            return;
        }
        if (this.currentPage != null) {
            this.currentPage.tick(force);
        }
        this.scrollX -= this.slideX;
        this.slideX = Screen.ease(this.slideX, 0, this.slideTarget, this.slideStartTime);
        this.scrollX += this.slideX;
    }

    public final void requestRepaint() {
        if (AppUtil.platformId == 6 && this.currentPage != null && this.currentPage.isReady()) {
            ((Canvas) AppController.rootScreen).repaint();
            ((Canvas) AppController.rootScreen).serviceRepaints();
            return;
        }
        if (AppUtil.lowMemory) {
            ScheduledTask.flush();
            return;
        }
        ((Canvas) AppController.rootScreen).repaint();
    }

    private void drawBorder(Graphics g) {
        g.setColor(Screen.palette[3]);
        g.drawRect(this.originX, this.originY, this.viewWidth - 1, this.viewHeight - 1);
        AppUtil.fillGradient(g, this.originX + 3, this.originY + 2, this.viewWidth - 6, this.viewHeight - 3, colors[6], colors[4]);
        g.setColor(colors[4]);
        g.drawRect(this.originX + 1, this.originY + 1, this.viewWidth - 3, this.viewHeight - 3);
        g.setColor(colors[5]);
        g.drawLine(this.originX + 2, this.originY + 2, this.originX + 2, this.originY + this.viewHeight - 2);
        g.drawLine(this.originX + this.viewWidth - 3, this.originY + 2, this.originX + this.viewWidth - 3, this.originY + this.viewHeight - 2);
        drawFrameEdges(g, this.originX, this.originY, this.viewWidth, this.viewHeight);
    }

    private static void drawFrameEdges(Graphics g, int x, int y, int w, int h) {
        if (AppUtil.hasAlphaLevels && !AppUtil.spareSwitch) {
            int right = x + w;
            g.drawImage(Screen.shadowTopRight, right, y, 0);
            int bottom = y + h;
            for (int y2 = y + 4; y2 < bottom; y2++) {
                g.drawImage(Screen.shadowRight, right, y2, 0);
            }
            g.drawImage(Screen.shadowBottomRight, right, bottom, 0);
            for (int x2 = x + 4; x2 < right; x2++) {
                g.drawImage(Screen.shadowBottom, x2, bottom, 0);
            }
            g.drawImage(Screen.shadowBottomLeft, x, bottom, 0);
        }
    }

    private int thumbPosition(boolean list) {
        if (list) {
            return this.listTop + 1 + (this.suggestionScroll < 0 ? 0
                    : (this.listHeight - thumbLength(true)) * this.suggestionScroll / (this.suggestions.size() - this.visibleCount));
        }
        return this.scrollY * (visibleHeight() - thumbLength(false) - (hasHorizontalScrollbar() ? 0 : 1))
                / Math.max(Math.max(this.currentPage.contentHeight(), visibleHeight()) - visibleHeight(), 1);
    }

    private int thumbLength(boolean list) {
        if (list) {
            return Math.max(this.listHeight * this.visibleCount / this.suggestions.size(),
                    AppUtil.hasPointerEvents ? Math.max(this.listHeight >> 3, 5) : 5);
        }
        return Math.max((visibleHeight() * visibleHeight() - (hasHorizontalScrollbar() ? 0 : 1)) / Math.max(this.currentPage.contentHeight(), visibleHeight()),
                AppUtil.hasPointerEvents ? Math.max(visibleHeight() >> 3, 5) : 5);
    }

    private int thumbOffset() {
        return this.scrollX * (this.contentWidth - thumbSize()) / Math.max(Math.max(this.currentPage.contentWidth(), this.contentWidth) - this.contentWidth, 1);
    }

    private int thumbSize() {
        return Math.max(this.contentWidth * this.contentWidth / Math.max(this.currentPage.contentWidth(), this.contentWidth), 5);
    }

    private void drawScrollbars(Graphics g) {
        AppUtil.pushClip(g, this.originX, this.originY, this.viewWidth, this.viewHeight);
        int w = this.contentWidth;
        int h = visibleHeight();
        if (w != this.viewWidth) {
            g.setColor(colors[16]);
            g.drawLine(this.originX + w, this.originY, this.originX + w, this.originY + h - 1);
            g.drawLine(this.originX + this.viewWidth - 1, this.originY, this.originX + this.viewWidth - 1, this.originY + this.viewHeight - 1);
            g.setColor(colors[21]);
            g.drawLine(this.originX + w + 1, this.originY, this.originX + w + 1, this.originY + h);
            g.setColor(colors[22]);
            g.drawLine(this.originX + w + 2, this.originY, this.originX + w + 2, this.originY + h + 1);
            g.setColor(colors[23]);
            g.drawLine(this.originX + w + 3, this.originY, this.originX + w + 3, this.originY + h + 2);
            AppUtil.fillRectColor(g, this.originX + w + 4, this.originY, scrollBarWidth - 5, h + 4, colors[24]);
            drawThumb(g, this.originX + w, this.originY + thumbPosition(false), scrollBarWidth - 1, thumbLength(false));
        }
        if (h != this.viewHeight) {
            g.setColor(colors[16]);
            g.drawLine(this.originX, this.originY + h, this.originX + w, this.originY + h);
            g.drawLine(this.originX, this.originY + this.viewHeight - 1, this.originX + this.viewWidth, this.originY + this.viewHeight - 1);
            g.setColor(colors[21]);
            g.drawLine(this.originX, this.originY + h + 1, this.originX + w + 1, this.originY + h + 1);
            g.setColor(colors[22]);
            g.drawLine(this.originX, this.originY + h + 2, this.originX + w + 2, this.originY + h + 2);
            g.setColor(colors[23]);
            g.drawLine(this.originX, this.originY + h + 3, this.originX + w + 3, this.originY + h + 3);
            AppUtil.fillRectColor(g, this.originX, this.originY + h + 4, this.viewWidth - 1, scrollBarWidth - 5, colors[24]);
            drawThumb(g, this.originX + thumbOffset(), this.originY + h, thumbSize(), scrollBarWidth - 1);
        }
        AppUtil.popClip(g);
    }

    private static void drawThumb(Graphics g, int x, int y, int w, int h) {
        g.setColor(colors[16]);
        g.drawRect(x, y, w, h);
        g.setColor(colors[17]);
        g.drawLine(x + 2, y + 1, x + w - 1, y + 1);
        g.drawLine(x + 1, y + 1, x + 1, y + h - 1);
        g.setColor(colors[18]);
        g.drawLine(x + 2, y + h - 1, x + w - 1, y + h - 1);
        g.drawLine(x + w - 1, y + 2, x + w - 1, y + h - 2);
        g.setColor(colors[20]);
        g.drawLine(x + 2, y + h - 2, x + w - 3, y + h - 2);
        g.drawLine(x + w - 2, y + 2, x + w - 2, y + h - 2);
        AppUtil.fillRectColor(g, x + 2, y + 2, w - 4, h - 4, colors[19]);
    }

    public final void dim() {
        if (this.buffer != null && !this.dimmed) {
            AppUtil.drawAlphaRect(this.buffer.getGraphics(), 0, 0, this.buffer.getWidth(), this.buffer.getHeight(), 553648128, false);
            this.dimmed = true;
        }
    }

    public final void undim() {
        if (this.dimmed) {
            this.repaintPending = true;
            this.dimmed = false;
        }
    }

    private void redim() {
        if (this.dimmed) {
            this.dimmed = false;
            dim();
        }
    }

    public final void paint(Graphics g) {
        switch (this.mode) {
            case 2:
                drawBorder(g);
                break;
            default:
                break;
        }
        if (this.mode == 16) {
            int top = this.originY + this.slideOffset;
            if (this.scrollTask == null) {
                this.scrollTask = new ScheduledTask(33);
                this.scrollTask.target = this;
                AppController.rootScreen.timer.schedule(this.scrollTask, 100L, 100L);
            }
            int shade = 200;
            AppUtil.fillRectColor(g, this.originX, top, this.viewWidth, this.barHeight + 9, -986896);
            for (int x = this.viewWidth + this.originX - 1; x >= 0 && shade <= 240; x--, shade++) {
                g.setColor(0xff000000 | shade << 16 | shade << 8 | shade);
                g.drawLine(x, top, x, top + this.barHeight + 8);
            }
            if (this.parent.currentPage != null && AppUtil.parseCharCode(this.parent.currentPage.url) != 65 && AppController.rootScreen.toolbarIcon != null) {
                AppUtil.pushClip(g, this.originX, top, this.viewWidth, this.viewHeight);
                g.drawImage(AppController.rootScreen.toolbarIcon, this.originX, top + this.barHeight + 9, 0);
                AppUtil.popClip(g);
            }
            AppUtil.fillRectColor(g, this.originX + 3, top + 5, this.inputWidth + 4, this.barHeight, -1);
            g.setColor(-2171170);
            g.drawLine(this.originX + 3, top + 4 + this.barHeight, this.originX + 6 + this.inputWidth, top + 4 + this.barHeight);
            g.setColor(-4276546);
            g.drawLine(this.originX + 3, top + 7, this.originX + 3, top + 4 + this.barHeight);
            g.setColor(-2171170);
            g.drawLine(this.originX + 4, top + 7, this.originX + 4, top + 3 + this.barHeight);
            g.setColor(-1118482);
            g.drawLine(this.originX + 5, top + 7, this.originX + 5, top + 3 + this.barHeight);
            g.setColor(-12961222);
            g.drawLine(this.originX + 3, top + 5, this.originX + 3, top + 5);
            g.setColor(-6842473);
            g.drawLine(this.originX + 3, top + 6, this.originX + 3, top + 6);
            g.setColor(-13158601);
            g.drawLine(this.originX + 6 + this.inputWidth, top + 5, this.originX + 6 + this.inputWidth, top + 5);
            g.setColor(-9408400);
            g.drawLine(this.originX + 4, top + 5, this.originX + 5 + this.inputWidth, top + 5);
            g.setColor(-4276546);
            g.drawLine(this.originX + 4, top + 6, this.originX + 5 + this.inputWidth, top + 6);
            g.setColor(-1118482);
            g.drawLine(this.originX + 5, top + 7, this.originX + 5 + this.inputWidth, top + 7);
            g.setColor(-4276546);
            g.drawLine(this.originX + 6 + this.inputWidth, top + 7, this.originX + 6 + this.inputWidth, top + 3 + this.barHeight);
            g.setColor(-6842473);
            g.drawLine(this.originX + 6 + this.inputWidth, top + 6, this.originX + 6 + this.inputWidth, top + 6);
            int iconTop = Math.max(0, (this.barHeight - this.favicon.getHeight()) / 2 + 1);
            int offsetX = (this.defaultIcon.getWidth() - this.favicon.getWidth()) / 2;
            if (this.hasIcon) {
                if (this.favicon == this.defaultIcon) {
                    g.drawImage(this.favicon, this.originX + 6, top + 5 + iconTop, 20);
                } else {
                    g.drawImage(this.favicon, this.originX + 6 + offsetX, top + 5 + iconTop, 20);
                }
            }
            if (this.pendingChar != -1) {
                g.setColor(12632256);
                g.fillRect(this.originX + 3 + this.iconWidth + this.textScroll + this.cursorX, top + 8, this.pendingCharWidth + 2, this.fontHeight);
                char[] charBuf;
                (charBuf = new char[1])[0] = (char) this.pendingChar;
                g.setColor(0);
                AppUtil.drawChars(g, 0, charBuf, 0, 1, this.originX + 4 + this.iconWidth + this.textScroll + this.cursorX, top + 8, 20);
                this.textWidth += this.pendingCharWidth;
            } else if (!this.keyLocked && !this.newText && this.selectedSuggestion == -1) {
                g.setColor(4210752);
                g.drawLine(this.originX + 4 + this.iconWidth + this.textScroll + this.cursorX, top + 8,
                        this.originX + 4 + this.iconWidth + this.textScroll + this.cursorX, top + 7 + this.fontHeight);
            }
            AppUtil.pushClip(g, this.originX + 4 + this.iconWidth, top + 6, this.inputWidth - this.iconWidth + 2, this.rowHeight + 2);
            g.setColor(0);
            if (this.pendingCharWidth > 0 && this.cursorPos < this.textChars.length) {
                AppUtil.drawChars(g, 0, this.textChars, 0, this.cursorPos, this.originX + 4 + this.iconWidth + this.textScroll, top + 8, 20);
                AppUtil.drawChars(g, 0, this.textChars, this.cursorPos, this.textChars.length - this.cursorPos,
                        this.originX + 4 + this.iconWidth + this.textScroll + this.cursorX + this.pendingCharWidth, top + 8, 20);
            } else {
                if (this.newText) {
                    AppUtil.fillRectColor(g, this.originX + 4 + this.iconWidth + this.textScroll, top + 8, this.textWidth, this.fontHeight + 1, 11587839);
                    g.setColor(0);
                }
                AppUtil.drawChars(g, 0, this.textChars, 0, this.textChars.length, this.originX + 4 + this.iconWidth + this.textScroll, top + 8, 20);
            }
            String str;
            int matchPos;
            if (this.pendingChar == -1 && this.selectedSuggestion >= 0 && this.selectedSuggestion < this.suggestions.size() - 2
                    && (matchPos = AppUtil.indexOfFrom(str = (String) this.suggestions.elementAt(this.selectedSuggestion), this.textString, 0)) != -1) {
                // Show the rest of the selected suggestion as a highlighted completion
                int completionWidth = AppUtil.stringWidth2(0, str.substring(matchPos + this.inputBuffer.length()));
                AppUtil.fillRectColor(g, this.originX + 4 + this.iconWidth + this.textScroll + this.textWidth, top + 8, completionWidth, this.fontHeight + 1, 11587839);
                g.setColor(0);
                AppUtil.drawText(g, 0, str.substring(matchPos + this.inputBuffer.length()),
                        this.originX + 4 + this.iconWidth + this.textScroll + this.textWidth, top + 8, 20);
            }
            AppUtil.popClip(g);
            if (this.suggestions.size() > 0) {
                AppUtil.fillRectColor(g, this.originX + 3, top + this.listTop, this.viewWidth - 7, this.listHeight, 16777215);
                g.setColor(12632256);
                g.drawRect(this.originX + 3, top + this.listTop, this.viewWidth - 8, this.listHeight);
                drawFrameEdges(g, this.originX + 3, top + this.listTop, this.viewWidth - 7, this.listHeight + 1);
                int w = this.viewWidth - 9;
                if (this.visibleCount < this.suggestions.size()) {
                    w -= scrollBarWidth - 1;
                    int y;
                    int bottom = (y = top + this.listTop + 2) + this.listHeight - 2;
                    int sx = this.originX + this.contentWidth - 4;
                    g.setColor(colors[16]);
                    g.drawLine(sx, y - 1, this.originX + this.viewWidth - 5, y - 1);
                    g.drawLine(sx, y, sx, bottom);
                    g.drawLine(this.originX + this.viewWidth - 5, y, this.originX + this.viewWidth - 5, bottom);
                    g.setColor(colors[21]);
                    g.drawLine(sx + 1, y, sx + 1, bottom);
                    g.setColor(colors[22]);
                    g.drawLine(sx + 2, y, sx + 2, bottom);
                    g.setColor(colors[23]);
                    g.drawLine(sx + 3, y, sx + 3, bottom);
                    AppUtil.fillRectColor(g, sx + 4, y, scrollBarWidth - 5, this.listHeight - 1, colors[24]);
                    drawThumb(g, sx, top + thumbPosition(true), scrollBarWidth - 1, thumbLength(true));
                }
                g.setColor(0);
                for (int i = 0; i < this.visibleCount && i < this.suggestions.size(); i++) {
                    if (this.selectedSuggestion == i + this.suggestionScroll) {
                        AppUtil.fillRectColor(g, this.originX + 4, top + this.listTop + 1 + i * this.rowHeight, w, this.rowHeight, 4482220);
                        g.setColor(16777215);
                    } else {
                        g.setColor(0);
                    }
                    String label;
                    if (this.suggestionLabels.elementAt(i + this.suggestionScroll) == null) {
                        label = AppUtil.truncateText(0, (String) this.suggestions.elementAt(i + this.suggestionScroll), w - 1, "...");
                        this.suggestionLabels.setElementAt(label, i + this.suggestionScroll);
                    } else {
                        label = (String) this.suggestionLabels.elementAt(i + this.suggestionScroll);
                    }
                    AppUtil.drawText(g, 0, label, this.originX + 6, top + this.listTop + 1 + i * this.rowHeight, 20);
                }
            }
            return;
        }
        if (this.currentPage != null && this.currentPage.state >= 4) {
            synchronized (this.currentPage) {
                int dx = this.currentPage.getOffsetX() - this.scrollX;
                int dy = this.currentPage.getOffsetY() - this.scrollY;
                this.scrollX += dx;
                this.scrollY += dy;
                drawScrollbars(g);
                AppUtil.pushClip(g, this.originX, this.originY, this.contentWidth, visibleHeight());
                if (g.getClipWidth() > 0 && g.getClipHeight() > 0) {
                    if (this.buffer != null) {
                        // The buffer is used as a wrapping ring; only newly exposed strips are repainted while scrolling
                        Graphics bg = this.buffer.getGraphics();
                        this.bufferOffsetX = (this.bufferOffsetX + dx) % this.buffer.getWidth();
                        if (this.bufferOffsetX < 0) {
                            this.bufferOffsetX += this.buffer.getWidth();
                        }
                        this.bufferOffsetY = (this.bufferOffsetY + dy) % this.buffer.getHeight();
                        if (this.bufferOffsetY < 0) {
                            this.bufferOffsetY += this.buffer.getHeight();
                        }
                        if (this.lastCommand == 117) {
                            this.repaintPending = true;
                        }
                        if (!this.repaintPending && (dx == 0 || dy == 0) && (dy == 0 || this.bufferOffsetX == 0) && (dx == 0 || this.bufferOffsetY == 0)) {
                            this.currentPage.offsetDirty(this.slideX - this.scrollX, -this.scrollY);
                            int areaX = dx > 0 ? this.buffer.getWidth() - dx : 0;
                            int areaY = dy > 0 ? this.buffer.getHeight() - dy : 0;
                            int areaW = dy == 0 ? Math.abs(dx) : this.buffer.getWidth();
                            int areaH = dx == 0 ? Math.abs(dy) : this.buffer.getHeight();
                            if (areaW == 0) {
                                areaX = this.currentPage.dirtyX;
                                areaY = this.currentPage.dirtyY;
                                areaW = this.currentPage.dirtyW;
                                areaH = this.currentPage.dirtyH;
                            } else if (this.currentPage.dirtyW > 0 && this.currentPage.dirtyH > 0
                                    && AppUtil.rectsIntersect(this.currentPage.dirtyX, this.currentPage.dirtyY, this.currentPage.dirtyW, this.currentPage.dirtyH,
                                            0, 0, this.buffer.getWidth(), this.buffer.getHeight())) {
                                if (this.currentPage.dirtyX < areaX) {
                                    areaW += areaX - this.currentPage.dirtyX;
                                    areaX = this.currentPage.dirtyX;
                                }
                                areaW = Math.max(areaX + areaW, this.currentPage.dirtyX + this.currentPage.dirtyW) - areaX;
                                if (this.currentPage.dirtyY < areaY) {
                                    areaH += areaY - this.currentPage.dirtyY;
                                    areaY = this.currentPage.dirtyY;
                                }
                                areaH = Math.max(areaY + areaH, this.currentPage.dirtyY + this.currentPage.dirtyH) - areaY;
                            }
                            int wrapX = this.buffer.getWidth() - this.bufferOffsetX;
                            int wrapY = this.buffer.getHeight() - this.bufferOffsetY;
                            if (areaX < wrapX && areaX + areaW > wrapX) {
                                if (areaY < wrapY && areaY + areaH > wrapY) {
                                    this.repaintPending = true;
                                } else {
                                    drawTile(bg, areaX, areaY, wrapX - areaX, areaH);
                                    drawTile(bg, wrapX, areaY, areaW - wrapX + areaX, areaH);
                                }
                            } else if (areaY < wrapY && areaY + areaH > wrapY) {
                                drawTile(bg, areaX, areaY, areaW, wrapY - areaY);
                                drawTile(bg, areaX, wrapY, areaW, areaH - wrapY + areaY);
                            } else {
                                drawTile(bg, areaX, areaY, areaW, areaH);
                            }
                        } else {
                            this.repaintPending = true;
                        }
                        if (this.repaintPending) {
                            this.repaintPending = false;
                            if (this.slideX > 0) {
                                this.bufferOffsetX = this.buffer.getWidth() - this.slideX;
                            } else {
                                this.bufferOffsetX = -this.slideX;
                            }
                            this.bufferOffsetY = 0;
                            bg.setClip(Math.max(0, -this.slideX), 0, Math.min(this.buffer.getWidth(), this.buffer.getWidth() - this.slideX),
                                    this.buffer.getHeight());
                            AppUtil.fillRectColor(bg, 0, 0, this.buffer.getWidth(), this.buffer.getHeight(), 16777215);
                            this.currentPage.paintContent(bg, -this.scrollX, -this.scrollY);
                            redim();
                        }
                        if (this.bufferOffsetX != 0) {
                            g.drawImage(this.buffer, this.originX - this.bufferOffsetX, this.originY, 20);
                            AppUtil.pushClip(g, this.originX + this.buffer.getWidth() - this.bufferOffsetX, this.originY, this.bufferOffsetX, visibleHeight());
                            g.drawImage(this.buffer, this.originX + this.buffer.getWidth() - this.bufferOffsetX, this.originY, 20);
                            AppUtil.popClip(g);
                        } else {
                            g.drawImage(this.buffer, this.originX, this.originY - this.bufferOffsetY, 20);
                            AppUtil.pushClip(g, this.originX, this.originY + this.buffer.getHeight() - this.bufferOffsetY, this.contentWidth, this.bufferOffsetY);
                            g.drawImage(this.buffer, this.originX, this.originY + this.buffer.getHeight() - this.bufferOffsetY, 20);
                            AppUtil.popClip(g);
                        }
                    } else {
                        this.slideX = 0;
                        if (hasMode(1) || hasMode(4)) {
                            AppUtil.fillRectColor(g, g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight(), 16777215);
                        }
                        if (hasMode(8)) {
                            if (AppUtil.hasAlphaLevels) {
                                AppUtil.drawAlphaRect(g, this.originX, this.originY, this.contentWidth, this.viewHeight, 0xd9ffffff & Screen.palette[40], true);
                            } else {
                                AppUtil.drawRoundedBox(g, this.originX, this.originY, this.contentWidth, this.viewHeight, Screen.palette[41]);
                            }
                        }
                        this.currentPage.paintContent(g, this.originX - this.scrollX, this.originY - this.scrollY);
                        redim();
                    }
                    this.currentPage.paintOverlay(g, this.originX + this.slideX - this.scrollX, this.originY - this.scrollY);
                }
                AppUtil.popClip(g);
            }
        } else {
            AppUtil.fillRectColor(g, this.originX, this.originY, this.viewWidth, this.viewHeight, 16777215);
        }
    }

    private void drawTile(Graphics g, int x, int y, int w, int h) {
        if (x < 0) {
            w += x;
            x = 0;
        }
        if (y < 0) {
            h += y;
            y = 0;
        }
        int x2 = x + this.bufferOffsetX;
        int y2 = y + this.bufferOffsetY;
        int srcX = this.bufferOffsetX;
        int srcY = this.bufferOffsetY;
        if (x2 >= this.buffer.getWidth()) {
            x2 -= this.buffer.getWidth();
            srcX -= this.buffer.getWidth();
            w = Math.min(x2 + w, this.bufferOffsetX) - x2;
        }
        if (y2 >= this.buffer.getHeight()) {
            y2 -= this.buffer.getHeight();
            srcY -= this.buffer.getHeight();
            h = Math.min(y2 + h, this.bufferOffsetY) - y2;
        }
        g.setClip(Math.max(x2, -this.slideX), y2, w, h);
        if (g.getClipWidth() > 0 && g.getClipHeight() > 0) {
            AppUtil.fillRectColor(g, 0, 0, this.buffer.getWidth(), this.buffer.getHeight(), 16777215);
            this.currentPage.paintContent(g, this.slideX + srcX - this.scrollX, srcY - this.scrollY);
            if (this.dimmed) {
                AppUtil.drawAlphaRect(g, 0, 0, this.buffer.getWidth(), this.buffer.getHeight(), 553648128, false);
            }
        }
    }

    public final void paintPageArea(Graphics g) {
        AppUtil.pushClip(g, this.originX, this.originY, this.contentWidth, visibleHeight());
        this.currentPage.drawPageArea(g, this.originX, this.originY);
    }

    public static int getKeyboardMode() {
        boolean landscape = AppUtil.rotatedScreen && Screen.physicalWidth > Screen.physicalHeight;
        if (AppUtil.keyOffset == 0) {
            if (landscape) {
                return 0;
            }
            return AppUtil.keyMode;
        }
        return 0;
    }

    public static void loadKeyMap() {
        synchronized (AppController.rootScreen) {
            switch (getKeyboardMode()) {
                case 1:
                    keyMap = buildKeyMap("");
                    break;
                case 2:
                    keyMap = buildKeyMap("");
                    break;
                case 3:
                    keyMap = buildKeyMap("");
                    break;
                case 4:
                    keyMap = buildKeyMap("");
                    break;
                case 5:
                    keyMap = buildKeyMap("");
                    break;
                case 6:
                    keyMap = buildKeyMap("");
                    break;
                case 7:
                    keyMap = buildKeyMap("");
                    break;
                case 8:
                    keyMap = buildKeyMap("");
                    break;
                case 9:
                    keyMap = buildKeyMap("");
                    break;
                case 10:
                    keyMap = buildKeyMap("");
                    break;
                case 11:
                    keyMap = buildKeyMap("");
                    break;
                case 12:
                    keyMap = buildKeyMap("");
                    break;
                case 13:
                    keyMap = buildKeyMap("");
                    break;
                default:
                    keyMap = null;
                    break;
            }
        }
    }

    private static char[][] buildKeyMap(String data) {
        return buildKeyTable(data, null);
    }

    // data: base table type, entry count, then per entry its length - 1 followed by the key and its characters
    private static char[][] buildKeyTable(String data, char[][] base) {
        if (base == null) {
            switch (data.charAt(0)) {
                case '\u0001':
                    base = buildKeyTable("", null);
                    break;
                case '\u0002':
                    (base = new char[1][1])[0][0] = '\u0001';
                    break;
                case '\u0003': {
                    (base = new char[25][])[0] = new char[1];
                    base[0][0] = '\u0001';
                    String letters = "";
                    String pairs = letters + letters.toLowerCase();
                    for (int i = 1; i <= 24; i++) {
                        base[i] = new char[3];
                        base[i][0] = base[i][1] = pairs.charAt(2 * (i - 1));
                        base[i][2] = pairs.charAt(2 * (i - 1) + 1);
                    }
                    break;
                }
                default:
                    base = new char[1][1];
                    break;
            }
        }
        char count;
        char[][] table = new char[(count = data.charAt(1)) + base.length][];
        for (int i = 0; i < base.length; i++) {
            table[i] = base[i];
        }
        int pos = 2;
        for (int i = 0; i < count; i++) {
            int length = data.charAt(pos++) + 1;
            table[base.length + i] = new char[length];
            data.getChars(pos, pos + length, table[base.length + i], 0);
            pos += length;
        }
        return table;
    }

    public static int mapKey(int keyCode, int previous, boolean useLast) {
        if (keyMap != null) {
            for (int i = keyMap.length - 1; i > 0; i--) {
                if (keyMap[i][0] == (char) keyCode) {
                    int last = keyMap[i].length - 1;
                    if (useLast && last > 1) {
                        return keyMap[i][last];
                    }
                    for (int j = 1; j < last && previous != -1; j++) {
                        if (keyMap[i][j] == (char) previous) {
                            return keyMap[i][j + 1];
                        }
                    }
                    if (last > 0) {
                        return keyMap[i][1];
                    }
                    return -1;
                }
            }
            if ((keyMap[0][0] & 1) != 0 && (keyCode == 8 || keyCode >= 32 && keyCode <= 255)) {
                return keyCode;
            }
            if ((keyMap[0][0] & 2) == 0 && keyCode >= 32) {
                try {
                    String keyName;
                    if (((keyName = ((Canvas) AppController.rootScreen).getKeyName(keyCode)).length() != 1
                            || Character.toLowerCase(keyName.charAt(0)) != Character.toLowerCase((char) keyCode))
                            && (keyCode != 32 || !keyName.toLowerCase().equals("space"))) {
                        return -1;
                    }
                    return keyCode;
                } catch (Throwable e) {
                    return -1;
                }
            }
        }
        return -1;
    }

    private static boolean isTextKey(int keyCode) {
        for (int j = keyMap.length - 1; j > 0; j--) {
            if (keyMap[j][0] == (char) keyCode) {
                if (keyMap[j].length > 2) {
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    private void handleTextKey(int keyCode, int repeat) {
        if (keyMap == null) {
            return;
        }
        if (keyCode != -6 && keyCode != -7) {
            if (keyCode == -11 && AppUtil.keyMode == 2) {
                keyCode = 49;
            }
            // Multi-tap: the same key pressed again within a second cycles the pending character
            boolean sameKey = this.pendingChar != -1 && this.lastKey == keyCode && System.currentTimeMillis() - this.lastKeyTime < 1000L;
            boolean committed = false;
            boolean refresh = true;
            if (this.pendingChar != -1 && !sameKey) {
                committed = commitPendingChar(true);
            }
            switch (keyCode) {
                case -8:
                    if (this.newText) {
                        this.inputBuffer = new StringBuffer();
                    } else if ((committed || this.selectedSuggestion == -1) && this.inputBuffer.length() > 0 && this.cursorPos > 0) {
                        this.inputBuffer.deleteCharAt(--this.cursorPos);
                    }
                    this.selectedSuggestion = -1;
                    break;
                case -5:
                    this.scrollTask = null;
                    if (committed) {
                        break;
                    }
                    if (this.selectedSuggestion != -1 && this.selectedSuggestion == this.suggestions.size() - 1) {
                        AppController.rootScreen.openSearchPage(this.textString);
                    } else {
                        AppController.rootScreen.dismissPage(this);
                        String address;
                        if (this.selectedSuggestion != -1 && this.suggestions.size() != 0) {
                            if (this.selectedSuggestion == this.suggestions.size() - 2) {
                                AppController.rootScreen.searchWith((String) AppUtil.getEntry(AppUtil.contacts, 0)[0], this.textString);
                                address = this.textString;
                            } else {
                                AppController.rootScreen.openAddress(address = (String) this.suggestions.elementAt(this.selectedSuggestion));
                            }
                        } else {
                            AppController.rootScreen.openAddress(address = this.textString);
                        }
                        Page page = this.parent.currentPage;
                        if (address != null && AppUtil.parseCharCode(page.url) == 65) {
                            page.formData.put("", address);
                        }
                    }
                    refresh = false;
                    break;
                case 1:
                    if (committed) {
                        break;
                    }
                    if (this.selectedSuggestion < 0) {
                        this.selectedSuggestion = this.suggestions.size() - 1;
                    } else {
                        this.selectedSuggestion--;
                    }
                    refresh = this.suggestions.size() == 0;
                    break;
                case 2:
                    if (this.selectedSuggestion != -1 && this.selectedSuggestion < this.suggestions.size() - 2) {
                        this.inputBuffer = new StringBuffer((String) this.suggestions.elementAt(this.selectedSuggestion));
                        this.selectedSuggestion = -1;
                    }
                    this.cursorPos = Math.max(0, this.cursorPos - 1);
                    break;
                case 5:
                    if (this.newText) {
                        this.cursorPos = this.inputBuffer.length();
                        break;
                    }
                    if (committed) {
                        break;
                    }
                    if (this.selectedSuggestion != -1 && this.selectedSuggestion < this.suggestions.size() - 2) {
                        this.inputBuffer = new StringBuffer((String) this.suggestions.elementAt(this.selectedSuggestion));
                        this.selectedSuggestion = -1;
                        this.cursorPos = this.inputBuffer.length();
                        break;
                    }
                    this.cursorPos = Math.min(this.inputBuffer.length(), this.cursorPos + 1);
                    break;
                case 6:
                    if (committed) {
                        break;
                    }
                    if (this.newText) {
                        this.cursorPos = this.inputBuffer.length();
                    } else if (this.selectedSuggestion >= this.suggestions.size() - 1) {
                        this.selectedSuggestion = -1;
                    } else {
                        this.selectedSuggestion++;
                    }
                    refresh = this.suggestions.size() == 0;
                    break;
                default: {
                    int mapped;
                    if ((mapped = mapKey(keyCode, this.pendingChar, repeat > 0)) != -1) {
                        if (this.newText) {
                            this.inputBuffer = new StringBuffer();
                        }
                        if (mapped != 8 && mapped != 127) {
                            this.pendingChar = (char) mapped;
                            if (!isTextKey(keyCode)) {
                                committed = commitPendingChar(true);
                                break;
                            }
                            refresh = false;
                            break;
                        }
                        if ((committed || this.selectedSuggestion == -1) && this.inputBuffer.length() > 0 && this.cursorPos > 0) {
                            this.inputBuffer.deleteCharAt(--this.cursorPos);
                        }
                        this.selectedSuggestion = -1;
                    }
                    break;
                }
            }
            if (refresh) {
                updateSuggestions(committed);
            }
            updateTextLayout();
            this.newText = false;
            this.lastKeyTime = System.currentTimeMillis();
            this.lastKey = keyCode;
        }
    }

    public final boolean commitPendingChar(boolean force) {
        if (this.pendingChar != -1 && (force || System.currentTimeMillis() - this.lastKeyTime >= 1000L)) {
            this.inputBuffer.insert(this.cursorPos, (char) this.pendingChar);
            this.cursorPos++;
            this.pendingChar = -1;
            return true;
        }
        return false;
    }

    public final void setText(String text, boolean keepSuggestions) {
        this.inputBuffer = new StringBuffer(text);
        if (!keepSuggestions) {
            updateSuggestions(true);
            this.cursorPos = this.inputBuffer.length();
        }
        updateTextLayout();
    }

    public final void updateTextLayout() {
        this.textString = this.inputBuffer.toString();
        this.textChars = new char[this.inputBuffer.length()];
        this.inputBuffer.getChars(0, this.inputBuffer.length(), this.textChars, 0);
        this.cursorPos = Math.min(this.cursorPos, this.inputBuffer.length());
        this.textWidth = AppUtil.stringWidth2(0, this.textString);
        this.pendingCharWidth = this.pendingChar == -1 ? 0 : AppUtil.charWidth2(0, (char) this.pendingChar);
        this.cursorX = AppUtil.charsWidth2(0, this.textChars, 0, this.cursorPos);
        this.listTop = this.barHeight + 4;
        this.maxRows = (this.viewHeight - this.listTop - 7) / this.rowHeight;
        this.visibleCount = Math.min(this.maxRows, this.suggestions.size());
        this.listHeight = 1 + this.visibleCount * this.rowHeight;
        byte[] data;
        if ((data = this.selectedSuggestion >= 0 && this.selectedSuggestion < this.suggestions.size() - 1
                ? (byte[]) this.suggestionUrls.elementAt(this.selectedSuggestion) : null) == null) {
            this.favicon = this.defaultIcon;
        } else {
            this.favicon = AppUtil.loadImageCached(data, (Object) data);
        }
        this.inputWidth = this.viewWidth - 10;
        this.iconWidth = this.hasIcon ? this.defaultIcon.getWidth() + 5 : 2;
        this.trailingWidth = Math.max(AppUtil.charWidth2(0, 'M'), this.inputWidth / 10) + 2;
        this.textScroll = AppUtil.clamp(this.textScroll, -this.cursorX, this.inputWidth - this.iconWidth - this.trailingWidth - this.cursorX - this.pendingCharWidth);
        this.textScroll = Math.max(this.textScroll, Math.min(0, this.inputWidth - this.iconWidth - this.trailingWidth - this.textWidth));
        this.suggestionScroll = AppUtil.clamp(this.suggestionScroll, this.selectedSuggestion - this.visibleCount + 1,
                AppUtil.clamp(this.selectedSuggestion, 0, this.suggestions.size() - this.visibleCount));
    }

    public final void updateSuggestions(boolean selectMatch) {
        this.suggestions = new Vector();
        this.suggestionUrls = new Vector();
        String str = new String(this.inputBuffer);
        if (this.inputBuffer.length() > 0) {
            if (str.indexOf(32) < 0) {
                addSuggestions(str, Screen.typedUrls);
                addSuggestions(str, Screen.history);
                addSuggestions(str, AppUtil.history);
                addSuggestions(str, AppUtil.bookmarks);
                if (this.inputBuffer.length() == 1 && this.inputBuffer.charAt(0) == 'w') {
                    this.suggestions.insertElementAt("", 0);
                    this.suggestionUrls.insertElementAt(null, 0);
                }
                int dotIdx = str.indexOf(46);
                int atIdx = str.indexOf("");
                if (AppUtil.domainList.length() > 0 && this.inputBuffer.charAt(this.inputBuffer.length() - 1) == '.'
                        && (dotIdx != this.inputBuffer.length() - 1 || dotIdx < 3 || atIdx == -1 || atIdx == dotIdx - 4)
                        && str.indexOf(47, dotIdx) == -1 && str.indexOf(32) == -1) {
                    int nextComma;
                    for (int commaIdx = 0; (nextComma = AppUtil.domainList.indexOf(44, commaIdx)) != -1; commaIdx = nextComma + 1) {
                        this.suggestions.insertElementAt(str + AppUtil.domainList.substring(commaIdx, nextComma), 0);
                        this.suggestionUrls.insertElementAt(null, 0);
                    }
                }
            }
            this.suggestions.addElement(AppUtil.getTextReplaced(158, this.inputBuffer.toString()));
            this.suggestionUrls.addElement(AppUtil.getEntry(AppUtil.contacts, 0)[2]);
        }
        this.suggestions.addElement(AppUtil.getText(159));
        this.suggestionUrls.addElement(null);
        if (this.suggestions.size() == 0) {
            this.selectedSuggestion = -1;
            this.suggestionScroll = 0;
        } else if (selectMatch) {
            this.selectedSuggestion = (this.suggestions.size() > 2 || (this.suggestions.size() == 2 && str.indexOf(32) >= 0)) ? 0 : -1;
            this.suggestionScroll = 0;
        }
        this.suggestionLabels = new Vector();
        this.suggestionLabels.setSize(this.suggestions.size());
    }

    private void addSuggestions(String str, Vector v) {
        for (int i = 0; i < v.size(); i++) {
            Object icon = null;
            String value;
            if (v == Screen.typedUrls) {
                value = (String) v.elementAt(i);
            } else {
                value = (String) AppUtil.getEntry(v, i)[0];
                icon = AppUtil.getEntry(v, i)[2];
            }
            int find;
            if (((find = AppUtil.matchPrefixIndex(value, str)) != -1 || str.length() == 0) && !value.equals("")) {
                int skip = 0;
                int tail = 0;
                int slash;
                if ((slash = value.indexOf(47)) != -1 && Character.isDigit(value.charAt(0))) {
                    skip = 0 + (slash + 1);
                }
                if (AppUtil.regionMatches(value, "http://", skip)) {
                    skip += 7;
                }
                int scheme;
                if (value.charAt(value.length() - 1) == '/'
                        && value.indexOf(47, (scheme = value.indexOf("://")) == -1 ? skip : scheme + 3) == value.length() - 1) {
                    tail++;
                }
                insertSorted(value.substring(skip, value.length() - tail), this.suggestions, icon, this.suggestionUrls);
            }
            if (this.suggestions.size() > 50) {
                this.suggestions.removeElementAt(this.suggestions.size() - 1);
                this.suggestionUrls.removeElementAt(this.suggestionUrls.size() - 1);
            }
        }
    }

    private static void insertSorted(String url, Vector sorted, Object icon, Vector icons) {
        String core;
        int point = url.indexOf("://");
        String core2 = point == -1 ? url : url.substring(point + 3);
        for (int i = 0; i < sorted.size(); i++) {
            String test = (String) sorted.elementAt(i);
            int testPoint = test.indexOf("://");
            if (testPoint == -1) {
                core = test;
            } else {
                core = test.substring(testPoint + 3);
            }
            int a = url.compareTo(test);
            int b = core2.compareTo(core);
            if (a == 0) {
                return;
            }
            if (b < 0 || (b == 0 && ((a < 0 && testPoint != -1) || point == -1))) {
                sorted.insertElementAt(url, i);
                icons.insertElementAt(icon, i);
                return;
            }
        }
        sorted.addElement(url);
        icons.addElement(icon);
    }
}
