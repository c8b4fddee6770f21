/*
 * Builds a home screen with a five-tab navigation strip above a scrolling list that holds one
 * panel per category, moves key focus between them, and sends tab activations to other forms.
 * handleEvent must run first: it reads the "catList" vector and creates every widget that onShow,
 * paintOverlay, handleResponse, findFocusTarget and handleAction later dereference. update
 * releases the tabs, the list and the panels and nulls them, so those methods need a fresh
 * handleEvent before reuse. Full repaints are gated on the shared ScreenCanvas.needsRepaint flag,
 * which handleEvent sets and paintOverlay clears.
 */
package com.taobao.ui;

import com.taobao.MainCanvas;
import com.taobao.StartMIDlet;
import com.taobao.config.ThemeConstants;
import com.taobao.ui.widget.ImagePanel;
import com.taobao.ui.widget.MenuList;
import com.taobao.ui.widget.MenuManager;
import com.taobao.ui.widget.ScreenCanvas;
import com.taobao.ui.widget.ScrollList;
import com.taobao.ui.widget.TabItem;
import com.taobao.ui.widget.TabStrip;
import com.taobao.ui.widget.TextLabel;
import com.taobao.b.timer.MemoryUtil;
import com.taobao.b.widget.ElementFactory;
import com.taobao.b.widget.MenuCatalog;
import com.taobao.b.widget.Painter;
import com.taobao.b.widget.Widget;
import com.taobao.resource.ScreenProfile;
import com.taobao.search.SearchItem;
import com.taobao.search.SearchManager;
import com.taobao.search.StatusCallback;
import com.taobao.state.Constants;
import com.taobao.state.Logger;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class HomeScreen2 extends ProductListBase implements StatusCallback {

    /**
     * Tab labels, read by index in the same order the five tabs are created in handleEvent.
     */
    final String navTitles[] = { "首页", "便民中心", "我的淘宝", "收藏", "更多" };

    Vector categories;
    String categoryNames[] = { "姐妹淘", "淘机灵", "特价促销", "名鞋馆", "吃喝玩乐", "下载", "书城团购" };

    /**
     * One panel per category, sized from the category vector in handleEvent and handed to itemList
     * as its items.
     */
    private WidgetPanel pages[];
    private ScrollList itemList;
    
    boolean loaded = false;
    
    TabItem firstButton;
    TabItem secondButton;
    TabItem fourthButton;
    TabItem thirdButton;
    TabItem fifthButton;
    TabStrip menuBar;
    int screenWidth;
    int screenHeight;

    /**
     * State 39 is also the key of the size table read in handleEvent and is the origin state
     * passed to gotoForm and gosubForm.
     */
    public HomeScreen2() {
        canvasWidth = 0;
        canvasHeight = -1;

        screenWidth = com.taobao.config.ThemeConstants.primaryWidth;
        // The height is read from ThemeConstants.secondaryWidth, the same source onShow re-reads.
        screenHeight = com.taobao.config.ThemeConstants.secondaryWidth;

        state = 39;
    }


    public void pointerDragged(int i, int j) {
        super.pointerDragged(i, j);
        System.out.println(new StringBuffer().append("Dragged   posx =").append(i)
                .append("   posy =").append(j).toString());
    }

    /**
     * Unlike the drag and release handlers, presses are only logged and not passed to the
     * superclass.
     */
    public void pointerPressed(int i, int j) {
        System.out.println(new StringBuffer().append("press   posx =").append(i)
                .append("   posy =").append(j).toString());
    }

    public void pointerReleased(int i, int j) {
        super.pointerReleased(i, j);
    }

    public void keyPressed(int i) {
        super.keyPressed(i);
    }

    public void keyReleased(int i) {
        super.keyReleased(i);
    }

    /**
     * Releases each widget this screen created and nulls the reference; the null checks make a
     * repeated call skip straight to the garbage collection request.
     */
    public void update() {
        if (firstButton != null) {
            firstButton.release();
            firstButton = null;
        }
        if (secondButton != null) {
            secondButton.release();
            secondButton = null;
        }
        if (thirdButton != null) {
            thirdButton.release();
            thirdButton = null;
        }
        if (fourthButton != null) {
            fourthButton.release();
            fourthButton = null;
        }
        if (fifthButton != null) {
            fifthButton.release();
            fifthButton = null;
        }

        if (itemList != null) {
            itemList.release();
            itemList = null;
        }

        if (pages != null) {
            for (int i = 0; i < pages.length; i++) {
                if (pages[i] != null) {
                    pages[i].release();
                    pages[i] = null;
                }
            }

            pages = null;
        }

        MemoryUtil.collectGarbage();
    }

    public void handleEvent(int i, Hashtable hashtable) {

        // The hashtable must carry a Vector of SearchItem under "catList"; its size fixes how many
        // list panels are built.
        categories = (Vector) hashtable.get("catList");

        initSoftKeys("菜单", "退出");
        // Element ids 39001 to 39010 below are looked up in this state-39 size table.
        int ai[][] = ScreenProfile.getInstance().getSizeTable(39);
        firstButton = (TabItem) ElementFactory.createElement(ai, 11, 39001);
        firstButton.setLabel(navTitles[0]);
        addForm(firstButton);

        secondButton = (TabItem) ElementFactory.createElement(ai, 11, 39002);
        secondButton.setLabel(navTitles[1]);
        addForm(secondButton);

        thirdButton = (TabItem) ElementFactory.createElement(ai, 11, 39003);
        thirdButton.setLabel(navTitles[2]);
        addForm(thirdButton);

        fourthButton = (TabItem) ElementFactory.createElement(ai, 11, 39004);
        fourthButton.setLabel(navTitles[3]);
        addForm(fourthButton);

        fifthButton = (TabItem) ElementFactory.createElement(ai, 11, 39010);
        fifthButton.setLabel(navTitles[4]);
        addForm(fifthButton);

        // Array order sets the left-to-right order of the tabs in the strip.
        TabItem atabitem[] = { firstButton, secondButton, thirdButton, fourthButton, fifthButton };
        menuBar = (TabStrip) ElementFactory.createElement(ScreenCanvas.colorTable, 12, 7015);
        // tab width: icon plus the width of four Chinese characters
        int j = 8 + thirdButton.getSelectedIcon().getWidth() + thirdButton.getFont().stringWidth("四个汉字", 0, 4);

        // For example, a 20-pixel icon and 16-pixel characters give j = 8 + 20 + 64 = 92.
        menuBar.setMaxWidth(j);
        menuBar.setTabs(atabitem);
        pages = new WidgetPanel[categories.size()];
      
        if (categories.size() > 0) {
            Object placeholder = null;
        }
        // Panels are built in category order, so a list index is also an index into categories.
        for (int k = 0; k < categories.size(); k++)
            buildPageItem((SearchItem) categories.elementAt(k), k, pages, loaded);

        itemList = (ScrollList) ElementFactory.createElement(ai, 13, 39005);
        itemList.setItems(pages, 44);
        // The list takes the initial focus.
        setCurrentForm(itemList);
        addForm(itemList);
        ScreenCanvas.needsRepaint = true;

    }

    public void onShow() {
        this.screenWidth = com.taobao.config.ThemeConstants.primaryWidth;
        this.screenHeight = com.taobao.config.ThemeConstants.secondaryWidth;
        // Re-reads the theme dimensions on each show and leaves 52 pixels of height outside the
        // list; itemList must already exist from handleEvent.
        this.itemList.resize(screenWidth, this.screenHeight - 52);

    }

    /**
     * Paints only when the shared flag is set: background, then the list, then the top image
     * strip, then the tab strip last so it sits over the list.
     */
    public void paintOverlay(Graphics graphics) {
        if (ScreenCanvas.needsRepaint) {
            Painter.fillScreen(graphics, ThemeConstants.colorWhiteSmoke);
            itemList.setPageRange(1, 1);
            itemList.paint(graphics);
            Painter.tileImageHorizontally(graphics, ScreenCanvas.resourceManager.getImage(3), 0, 0,
                    ThemeConstants.primaryWidth);
            menuBar.paint(graphics);
            ScreenCanvas.needsRepaint = false;
        }
    }

    public void handleRequest(int i, Hashtable hashtable) {
    }
    
    /**
     * The list is refreshed for every response, even a null one; only type 13 with result 0 and a
     * context index of 7 opens the browser.
     */
    public void handleResponse(int i, Hashtable hashtable) {
        itemList.refresh();
        if (i == 13) {

            if (hashtable == null)
                return;
            ItemIndex itemindex = (ItemIndex) hashtable.get("context");
            Integer integer = (Integer) hashtable.get("result");
            if (integer.intValue() == 0) {
                if (itemindex != null)
                    switch (itemindex.index) {
                    case 7:
                        // Relies on the list index matching the category index, which
                        // buildPageItem's ordering provides.
                        StartMIDlet.getInstance().goBrowser(((SearchItem) categories.elementAt(itemList.getSelectedIndex())).getType());

                    default:
                        return;
                    }

            }

        }

    }

    /**
     * The page submenu is sized from the main menu's width and placed just to its right, four rows
     * above the bottom; for example a 100-pixel menu, 30-pixel rows and a 320-pixel screen give
     * position (101, 200), attached at slot 2.
     */
    public MenuList getMenu() {
        MenuList menu = MenuCatalog.buildMenu(state, 0);
        MenuList menu2 = MenuCatalog.buildPageMenu(menu.getWidth2());
        menu2.setPosition(menu.getWidth2() + 1, MenuList.screenHeight - 4
                * MenuList.itemRowHeight);
        menu.addSubMenu(2, menu2);
        return menu;
    }

    /**
     * Returns the target from findFocusTarget only when it is enabled, so focus never lands on a
     * disabled widget.
     */
    protected Widget findItem(int i, Widget widget) {
        Widget widget1 = findFocusTarget(i, widget);
        if (widget1 != null && widget1.isEnabled())
            return widget1;
        else
            return null;
    }

    /**
     * Widgets are matched by hashCode; only the fifth tab or the list can hand off focus, key code
     * 4 going to the fourth tab and 8 to the first, and every other case returns null.
     */
    protected Widget findFocusTarget(int i, Widget widget) {
        
        if (widget == null) {
            Logger.log(0, "no current focus ");
            return null;
        }
        
        if (widget.hashCode() == fifthButton.hashCode() || widget.hashCode() == itemList.hashCode()) {
            switch (i) {
            case 4:
                return fourthButton;
            case 8:
                return firstButton;
            default:
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * The superclass gets the key first; code 1048576 then opens the exit confirmation dialog.
     */
    public boolean isKeyHandled(int i) {
        if (super.isKeyHandled(i))
            return true;
        switch (i) {
        case 1048576:
            MenuManager.getInstance().showDialog("退出淘宝客户端？", null, null,
                    new ExitConfirmListener(this));

            return true;

        default:
            return false;
        }
    }

    /**
     * i identifies the source widget by hashCode and j is the action type; types 4 and 5 on the
     * first four tabs open forms 1, 9, 27 and 40, while the fifth tab matches no branch and falls
     * through to false.
     */
    public boolean handleAction(int i, int j, Object obj) {
        if (super.handleAction(i, j, obj))
            return true;
        switch (j) {
        case 4: // '\004'
        case 5: // '\005'
            if (i == secondButton.hashCode()) {
                MainCanvas.getInstance().gotoForm(9, null, state);
                // Each tab branch leaves focus on the fifth tab after switching forms.
                setCurrentForm(fifthButton);
                return true;

            } else if (i == fourthButton.hashCode()) {
                MainCanvas.getInstance().gotoForm(40, null, state);
                setCurrentForm(fifthButton);
                return true;
            } else if (i == firstButton.hashCode()) {
                MainCanvas.getInstance().gotoForm(1, null, state);
                setCurrentForm(fifthButton);
                return true;
            } else if (i == thirdButton.hashCode()) {
                MainCanvas.getInstance().gotoForm(27, null, state);
                setCurrentForm(fifthButton);
                return true;
            }
            break;
        // Type 14 opens the browser for the category at the list's selected index.
        case 14: // '\016'
            StartMIDlet.getInstance().goBrowser(((SearchItem) categories.elementAt(itemList.getSelectedIndex())).getType());

            return true;
        default:
            return false;
        }
        return false;
    }

    /**
     * Clears the focus flag and unregisters from the item browser before switching, so no further
     * status changes reach this screen; code600 opens sub form 36 and anything else opens 10.
     */
    public void onStatusChanged(int i, String s, Object obj) {

        onFocusChanged(false);
        SearchManager.getInstance().getItemBrowser().removeObserver(this);
        if (i == Constants.code600) {
            MainCanvas.getInstance().gosubForm(36, null, state);
            return;
        } else {
            MainCanvas.getInstance().gosubForm(10, null, state);
            return;
        }
    }

    /**
     * Fills apanel[index] with a new panel bound to two image panels and a label showing the
     * item's sales text, replacing any panel already there.
     */
    public void buildPageItem(SearchItem item, int index, WidgetPanel apanel[], boolean flag) {
        int ai[][] = ScreenProfile.getInstance().getSizeTable(39);
        TextLabel textlabel = (TextLabel) ElementFactory.createElement(ai, 2, 39006);
        textlabel.setText(item.getSales());
        apanel[index] = new WidgetPanel();
        ImagePanel imagepanel1 = (ImagePanel) ElementFactory.createElement(ai, 3, 39007);
        ImagePanel imagepanel = (ImagePanel) ElementFactory.createElement(ai, 3, 39009);
        apanel[index].bindParts(new Widget[] { imagepanel1, imagepanel, textlabel });
    }

    public void onDebug(int i, String s) {
    }

    public void onTrace(int i, String s) {
    }

    public void onVerbose(int i, String s) {
    }

}
