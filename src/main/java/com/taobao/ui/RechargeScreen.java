/*
 * Runs a phone credit top-up page: handleEvent lays out a title, a phone input prefilled from the
 * first cached charge, an amount combo box, a submit button, three shortcut buttons with captions,
 * and a five-item tab strip, all inside a ScrollPanel. handleAction handles the tabs and buttons;
 * submitting checks the number, saves the number and the amount to SettingsStore, and starts an
 * e-card charge on the EcardCharge session with this page as observer. onSuccess routes the charge
 * result to other forms, and on the Constants.code8 result it sends form 13 a context that makes
 * handleResponse resend the charge. The more tab opens a DataChannel whose answer arrives in
 * handleMessage, and update releases the widgets built in handleEvent.
 */
package com.taobao.ui;

import com.taobao.MainCanvas;
import com.taobao.StartMIDlet;
import com.taobao.config.ThemeConstants;
import com.taobao.data.provider.Callback;
import com.taobao.data.provider.DataChannel;
import com.taobao.data.provider.Message;
import com.taobao.resource.ScreenProfile;
import com.taobao.search.EcardCharge;
import com.taobao.search.ResultCallback;
import com.taobao.search.SearchManager;
import com.taobao.search.SearchSettings;
import com.taobao.search.StatusCallback;
import com.taobao.search.UserProfile;
import com.taobao.state.Config;
import com.taobao.state.Constants;
import com.taobao.state.Logger;
import com.taobao.state.SettingsStore;
import com.taobao.b.widget.ElementFactory;
import com.taobao.b.widget.MenuCatalog;
import com.taobao.b.widget.Painter;
import com.taobao.b.widget.Rect;
import com.taobao.b.widget.Widget;
import com.taobao.b.font.TextMeasure;
import com.taobao.b.timer.MemoryUtil;
import com.taobao.ui.widget.ButtonListener;
import com.taobao.ui.widget.ColorPanel;
import com.taobao.ui.widget.ComboBox;
import com.taobao.ui.widget.ImagePanel;
import com.taobao.ui.widget.InputBox;
import com.taobao.ui.widget.MenuButton;
import com.taobao.ui.widget.MenuList;
import com.taobao.ui.widget.MenuManager;
import com.taobao.ui.widget.ScreenCanvas;
import com.taobao.ui.widget.ScrollPanel;
import com.taobao.ui.widget.TabItem;
import com.taobao.ui.widget.TabStrip;
import com.taobao.ui.widget.TextLabel;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Phone credit top-up page.
 */
public class RechargeScreen extends BasePage implements Callback,
        ResultCallback, StatusCallback {

    /**
     * handleEvent uses these by index: 0 home, 1 service, 2 myTaobao, 3 favorites, 4 more, and the
     * tab strip lists the tabs in that same order.
     */
    final String[] tabNames = { "\u9996\u9875", "\u4fbf\u6c11\u4e2d\u5fc3", "\u6211\u7684\u6dd8\u5b9d", "\u6536\u85cf",
            "\u66f4\u591a" };
    int selectedTab = 0;

    ColorPanel helpLabel;

    int fontSize = 19;
    TextMeasure blackFont = new TextMeasure(fontSize, 0);
    TextMeasure accentFont = new TextMeasure(fontSize, 0x995600);
    /**
     * Measured once at construction; handleEvent uses it for row gaps and for the height of
     * qCoinButton.
     */
    int fontHeight = blackFont.getHeight();

    TabItem homeTab;
    TabItem serviceTab;
    TabItem favoritesTab;
    TabItem myTaobaoTab;
    TabItem moreTab;

    int spacing = 3;
    TabStrip tabBar;

    TextLabel rechargeTitle;
    TextLabel faceValueLabel;
    ImagePanel inputHint;
    TextLabel valueLabel;
    InputBox phoneField;
    ComboBox amountChoice;
    MenuButton submitButton;

    MenuButton qCoinButton;
    MenuButton lotteryButton;
    MenuButton cardButton;
    TextLabel qCoinLabel;
    TextLabel lotteryLabel;
    TextLabel cardLabel;

    // face values matching amountItems
    Vector amountValues;
    /**
     * Parallel to amountValues: the label at index i belongs to the Integer at index i. setItems
     * receives both lists, and getSelectedItem returns the Integer, so keep the two lists the same
     * length and order.
     */
    String[] amountItems = { "10\u5143", "20\u5143", "30\u5143", "50\u5143", "100\u5143", "200\u5143" };
    /**
     * Captions for qCoinButton, lotteryButton and cardButton, in that order.
     */
    String[] paymentMethods = { "Q\u5e01", "\u5f69\u7968", "\u70b9\u5361" };

    ScrollPanel contentPanel;

    /**
     * Used to centre the submit button and the shortcut row, and to size contentPanel.
     */
    int screenWidth = ThemeConstants.primaryWidth;
    int screenHeight = ThemeConstants.secondaryWidth;

    /**
     * Set in handleEvent from SearchManager; it supplies the cached last charge and sends the
     * charge requests.
     */
    EcardCharge rechargeSession;

    private String advertiseState;

    private int advertiseMode;

    /**
     * Created by initUpgrade; on message 200, handleMessage reads the first item of its provider,
     * so that path relies on initUpgrade having run.
     */
    DataChannel advertiseRequest = null;

    /**
     * state 9 is passed as the return form to every gotoForm and gosubForm call. It also selects
     * size table 9 in handleEvent.
     */
    public RechargeScreen() {

        // initUpgrade sets these to "1" and 1.
        advertiseState = "";
        advertiseMode = 0;

        this.canvasWidth = 0;
        this.canvasHeight = -1;

        this.state = 9;

        // Filled in the same order as amountItems; handleEvent compares these values with the
        // stored pageSize to preselect an amount.
        amountValues = new Vector();
        amountValues.addElement(new Integer(10));
        amountValues.addElement(new Integer(20));
        amountValues.addElement(new Integer(30));
        amountValues.addElement(new Integer(50));
        amountValues.addElement(new Integer(100));
        amountValues.addElement(new Integer(200));

    }

    public void pointerDragged(int x, int y) {
        super.pointerDragged(x, y);
        System.out.println("Dragged   posx =" + x + "   posy =" + y);
    }

    /**
     * Unlike the drag and release handlers, this one does not call super, so a press only prints
     * its coordinates.
     */
    public void pointerPressed(int x, int y) {
        System.out.println("press   posx =" + x + "   posy =" + y);
    }

    public void pointerReleased(int x, int y) {
        super.pointerReleased(x, y);
    }

    public void keyPressed(int keyCode) {
        super.keyPressed(keyCode);
    }

    public void keyReleased(int keyCode) {
        super.keyReleased(keyCode);
    }

    public void update() {

        // initSearch runs first because it dereferences amountChoice and contentPanel, and the
        // release steps below null amountChoice.
        initSearch();

        if (homeTab != null) {
            homeTab.release();
            homeTab = null;
        }
        if (serviceTab != null) {
            serviceTab.release();
            serviceTab = null;
        }
        if (favoritesTab != null) {
            favoritesTab.release();
            favoritesTab = null;
        }
        if (myTaobaoTab != null) {
            myTaobaoTab.release();
            myTaobaoTab = null;
        }
        if (tabBar != null) {
            tabBar.release();
            tabBar = null;
        }
        if (moreTab != null) {
            moreTab.release();
            moreTab = null;
        }
        if (rechargeTitle != null) {
            rechargeTitle.release();
            rechargeTitle = null;
        }
        if (faceValueLabel != null) {
            faceValueLabel.release();
            faceValueLabel = null;
        }
        if (phoneField != null) {
            phoneField.release();
            phoneField = null;
        }
        if (amountChoice != null) {
            amountChoice.release();
            amountChoice = null;
        }
        if (inputHint != null) {
            inputHint.release();
            inputHint = null;
        }
        if (valueLabel != null) {
            valueLabel.release();
            valueLabel = null;
        }
        if (submitButton != null) {
            submitButton.release();
            submitButton = null;
        }
        if (qCoinButton != null) {
            qCoinButton.release();
            qCoinButton = null;
        }
        if (lotteryButton != null) {
            lotteryButton.release();
            lotteryButton = null;
        }
        if (cardButton != null) {
            cardButton.release();
            cardButton = null;
        }

        if (qCoinLabel != null) {
            qCoinLabel.release();
            qCoinLabel = null;
        }
        if (lotteryLabel != null) {
            lotteryLabel.release();
            lotteryLabel = null;
        }
        if (cardLabel != null) {
            cardLabel.release();
            cardLabel = null;
        }
        // The font references are dropped before the collection call so that they can be reclaimed
        // too.
        if (blackFont != null) {
            blackFont = null;
        }
        if (accentFont != null) {
            accentFont = null;
        }

        MemoryUtil.collectGarbage();
    }

    /**
     * Also called from handleRequest. It disposes the combo box and releases the scroller but
     * leaves both fields set.
     */
    private void initSearch() {

        if (amountChoice != null) {
            amountChoice.dispose();
        }
        if (contentPanel != null) {
            contentPanel.releaseScroller();
        }

    }

    /**
     * Only the length and the first character are checked, and no other characters are examined. A
     * '1' followed by ten more characters gives length 11 and passes; a '0' with length 12 passes;
     * a '0' with length 11 or a '1' with length 12 fails.
     */
    public boolean isValidPhone(String phone) {
        if (phone == null) {
            return false;
        }
        // Rejecting anything shorter than 11 also covers the empty string before charAt(0) is
        // reached.
        if (phone.length() < 11) {
            return false;
        }

        // mobile numbers start with 1, landline numbers with an area code starting with 0
        if (phone.charAt(0) == '1' && phone.length() == 11) {
            return true;
        }

        if (phone.charAt(0) == '0' && phone.length() == 12) {
            return true;
        }

        return false;
    }

    public void handleEvent(int id, Hashtable context) {

        // Size table 9 feeds every ElementFactory call below. The casts show the kinds: 1
        // MenuButton, 2 TextLabel, 3 ImagePanel, 7 ComboBox, 8 InputBox, 11 TabItem and 14
        // ColorPanel.
        int[][] dims = ScreenProfile.getInstance().getSizeTable(9);

        initSoftKeys("\u83dc\u5355", "\u9000\u51fa");

        rechargeSession = SearchManager.getInstance().getHistoryStore();

        int yPos = ScreenCanvas.frameCount;

        rechargeTitle = (TextLabel) ElementFactory.createElement(dims,
                2, 9002);
        rechargeTitle.setText("\u8bdd\u8d39\u5145\u503c\uff08\u652f\u6301\u79fb\u52a8\u8054\u901a\u7535\u4fe1\uff09");

        // Rows flow downward, each starting at the previous row's bottom plus a gap. For example,
        // a title at y 40 with content height 20 puts the phone field at 70.
        yPos = rechargeTitle.getY() + rechargeTitle.getContentHeight() + 10;

        phoneField = (InputBox) ElementFactory.createElement(dims,
                8, 9004);
        phoneField.setY(yPos);
        phoneField.setTitle("\u8bf7\u8f93\u5165\u8981\u5145\u503c\u7684\u53f7\u7801");
        phoneField.attach(StartMIDlet.getInstance(), MainCanvas.getInstance());
        addForm(phoneField);

        // prefill with the last charged number
        SearchSettings storedSettings = (SearchSettings) rechargeSession
                .getCachedCharges().firstElement();
        phoneField.setContent("\u624b\u673a\u53f7\uff1a", 0);
        phoneField.setLineText(storedSettings.keyword);
        phoneField.setValue(storedSettings.keyword);

        if (Config.isNokia5230()) {
            phoneField.setScroll(5000, false);
        }

        // The phone row takes at least 25 pixels, so a field of height 20 still moves the next row
        // down by 25 + 5 = 30.
        yPos = yPos + Math.max(phoneField.getHeight2(), 25) + 5;

        faceValueLabel = (TextLabel) ElementFactory.createElement(dims,
                2, 9005);
        faceValueLabel.setText("\u9762\u503c\uff1a");
        faceValueLabel.setY(yPos);

        amountChoice = (ComboBox) ElementFactory.createElement(dims,
                7, 9006);
        // The face-value label and the combo box share this y, so they form one row.
        amountChoice.setY(yPos);
        amountChoice.setItems(amountItems, amountValues);
        addForm(amountChoice);

        int numCount = amountValues.size();
        for (int index = 0; index < numCount; index++) {
            Integer currentValue = (Integer) amountValues.elementAt(index);

            // preselect the last charged amount
            if (storedSettings.pageSize == currentValue.intValue()) {
                // If no face value equals pageSize, no index is set and the combo box keeps its
                // default selection.
                amountChoice.setSelectedIndex(index);
            }
        }

        // These two are placed only by the size table, not by yPos, and are painted in
        // paintOverlay without being added to the scroll panel.
        inputHint = (ImagePanel) ElementFactory.createElement(dims,
                3, 9007);
        valueLabel = (TextLabel) ElementFactory.createElement(dims,
                2, 9008);

        // The amount row advances by max(fontHeight, 25) + 15; with fontHeight 22 that is 40.
        yPos = yPos + Math.max(fontHeight, 25) + 10 + 5;

        submitButton = (MenuButton) ElementFactory.createElement(dims,
                1, 9009);
        // Centred on the width of image 54: a 240-wide screen and a 100-wide image give x 70.
        submitButton.setX((this.screenWidth - ScreenCanvas.resourceManager.getImage(54)
                .getWidth()) / 2);
        submitButton.setY(yPos);
        addForm(submitButton);

        yPos += 35;

        helpLabel = (ColorPanel) ElementFactory.createElement(dims,
                14, 9020);
        helpLabel.setY(yPos);

        yPos += 15;

        // row of three shortcut buttons with a caption below each
        int qCoinY = yPos + ScreenCanvas.resourceManager.getImage(56).getHeight() + 15;

        // Three buttons of width w with two 25-pixel gaps take 3w + 50, and the row is centred on
        // that. With screen 240 and w 50: x = (240 - 200) / 2 = 20, lottery at 95, card at 170.
        int qCoinX = (screenWidth - 3 * ScreenCanvas.resourceManager.getImage(56)
                .getWidth() - 50) / 2;

        qCoinButton = (MenuButton) ElementFactory.createElement(dims,
                1, 9010);
        qCoinButton.setPosition(qCoinX, yPos);
        addForm(qCoinButton);

        qCoinLabel = (TextLabel) ElementFactory.createElement(dims,
                2, 9013);
        qCoinLabel.setText(paymentMethods[0]);

        // The text measured here is the same as paymentMethods[0], and the caption is centred
        // under the button with it; if the two differ, the caption is placed off centre. The same
        // holds for the next two captions.
        int labelWidth = blackFont.stringWidth("Q\u5e01");

        qCoinLabel.setPosition(qCoinX + (qCoinButton.getImageWidth() - labelWidth) / 2, qCoinY);

        int lotteryX = qCoinX + (ScreenCanvas.resourceManager.getImage(56).getWidth() + 25);

        lotteryButton = (MenuButton) ElementFactory.createElement(dims,
                1, 9011);
        lotteryButton.setPosition(lotteryX, yPos);
        addForm(lotteryButton);
        
        lotteryLabel = (TextLabel) ElementFactory.createElement(dims,
                2, 9014);
        lotteryLabel.setText(paymentMethods[1]);
        labelWidth = blackFont.stringWidth("\u5f69\u7968");
        lotteryLabel
                .setPosition(lotteryX + (lotteryButton.getImageWidth()-labelWidth) / 2, qCoinY);
        

        int cardX = lotteryX + (ScreenCanvas.resourceManager.getImage(56).getWidth() + 25);

        cardButton = (MenuButton) ElementFactory.createElement(dims,
                1, 9012);
        cardButton.setPosition(cardX, yPos);
        addForm(cardButton);
        
        cardLabel = (TextLabel) ElementFactory.createElement(dims,
                2, 9015);
        cardLabel.setText(paymentMethods[2]);
        labelWidth = blackFont.stringWidth("\u70b9\u5361");
        cardLabel.setPosition(cardX + (cardButton.getImageWidth()-labelWidth) / 2, qCoinY);

        // Each tab is registered with addForm so focus can reach it; 9020 is already used by
        // helpLabel, so moreTab takes 9021.
        homeTab = (TabItem) ElementFactory.createElement(dims,
                11, 9016);
        homeTab.setLabel(tabNames[0]);
        addForm(homeTab);

        serviceTab = (TabItem) ElementFactory.createElement(dims,
                11, 9017);
        serviceTab.setLabel(tabNames[1]);
        addForm(serviceTab);

        myTaobaoTab = (TabItem) ElementFactory.createElement(dims,
                11, 9018);
        myTaobaoTab.setLabel(tabNames[2]);
        addForm(myTaobaoTab);

        favoritesTab = (TabItem) ElementFactory.createElement(dims,
                11, 9019);
        favoritesTab.setLabel(tabNames[3]);
        addForm(favoritesTab);

        moreTab = (TabItem) ElementFactory.createElement(dims, 11,
                9021);
        moreTab.setLabel(tabNames[4]);
        addForm(moreTab);

        // The order of this array is the order of the tabs in the strip.
        TabItem items[] = {homeTab,serviceTab,myTaobaoTab,favoritesTab,moreTab};
        
        // tab width fits the icon plus a four-character label
        tabBar = (TabStrip) ElementFactory.createElement(
                ScreenCanvas.colorTable, 12, 7015);
        // The width is 8 plus the selected icon's width plus the width of the first four
        // characters of the sample text, so a label of that length fits in a tab.
        int stripWidth = 8 + serviceTab.getSelectedIcon().getWidth() + serviceTab.getFont().stringWidth("\u56db\u4e2a\u6c49\u5b57", 0, 4);
        tabBar.setMaxWidth(stripWidth);
        tabBar.setTabs(items);

        // The height covers the image, the 15-pixel gap, the caption line and 10 more, which
        // matches where the captions sit at qCoinY.
        qCoinButton.setHeight(qCoinButton.getImageHeight() + 15
                + fontHeight + 10);
        
        // The panel spans the full width from frameCount down, minus cycleCount at the bottom. For
        // example, 320 - 30 - 30 gives a height of 260.
        contentPanel = new ScrollPanel(
        new Rect(0, ScreenCanvas.frameCount, screenWidth,
                screenHeight - ScreenCanvas.frameCount - ScreenCanvas.cycleCount));

        contentPanel.setData(submitButton);
        contentPanel.setData(rechargeTitle);
        contentPanel.setData(phoneField);
        contentPanel.setData(faceValueLabel);
        contentPanel.setData(amountChoice);
        contentPanel.setData(qCoinButton);

        contentPanel.setData(lotteryButton);

        contentPanel.setData(cardButton);

        contentPanel.setData(qCoinLabel);
        contentPanel.setData(lotteryLabel);
        contentPanel.setData(cardLabel);
        contentPanel.setData(helpLabel);
        
        addOverlayForm(contentPanel);
        
        // Every handler that returns to this page refocuses serviceTab in the same way.
        this.setCurrentForm(serviceTab);
        
        // onFocusChanged(true) follows each started request, and each result callback calls it
        // with false, so here the page starts in the false state.
        this.onFocusChanged(false);

    }

    public void paintOverlay(Graphics graphics) {
    	// needsRepaint is static and is cleared once the full redraw is done, so the static parts
    	// are drawn once per repaint request. phoneField is painted inside with true and again
    	// below with the cleared flag.
    	if (ScreenCanvas.needsRepaint) {
    		contentPanel.paint(graphics);
    		faceValueLabel.paint(graphics);
    		helpLabel.paint(graphics);
    		inputHint.paint(graphics);
    		valueLabel.paint(graphics);
    		qCoinLabel.paint(graphics);
    		lotteryLabel.paint(graphics);
    		cardLabel.paint(graphics);

    		rechargeTitle.paint(graphics);
    		phoneField.paintTimed(graphics, ScreenCanvas.needsRepaint);
    		ScreenCanvas.needsRepaint = false;
    	}
    	phoneField.paintTimed(graphics, ScreenCanvas.needsRepaint);
    	
        submitButton.paint(graphics);
        qCoinButton.paint(graphics);
        lotteryButton.paint(graphics);
        cardButton.paint(graphics);
        // Drawn after the buttons, so it covers them where they overlap; the top bar image and the
        // tab strip come last and stay on top of the scrolled content.
        amountChoice.paint(graphics);
        Painter.tileImageHorizontally(graphics, ScreenCanvas.resourceManager.getImage(3), 0, 0,
        		ThemeConstants.primaryWidth);
        
        tabBar.paint(graphics);
    }

    public void handleRequest(int id, Hashtable context) {
        initSearch();
    }

    public void handleResponse(int id, Hashtable response) {
        
    	// Every response resets focus, scroll and soft keys before the id is checked.
    	this.setCurrentForm(serviceTab);
    	
    	contentPanel.markPending(1);
        setSoftKeyLabels("\u83dc\u5355", "\u9000\u51fa");

        // Only form 13, opened by onSuccess on Constants.code8, is acted on, and only when result
        // is 0 and the context is present.
        if (id == 13) {
            if (response == null) {
                return;
            }

            ItemIndex index = (ItemIndex) response.get("context");

            Integer result = (Integer)response.get("result");
            if (result.intValue() != 0 || index == null) {
                return;
            }

            switch (index.index) {

            // resend the charge request that was handed to form 13
            case 3:
                // The resend uses the current text of phoneField and the current combo selection,
                // not the saved settings, and adds the observer again because onSuccess removed
                // it.
                rechargeSession.addObserver(this);
                int result1 = rechargeSession.requestEcardCharge(phoneField.getText(), 
                		((Integer) amountChoice.getSelectedItem()).intValue(), 
                		null,
                		null,
                		null);
                if(1 == result1){
                	this.onFocusChanged(true);
                }
                break;

            default:
                break;
            }
        }
        return;
    }

    public void onSuccess(int id, String info, Object data) {
    	this.onFocusChanged(false);
    	
    	// Removing the observer here means each new charge request has to add it again, as both
    	// request sites do.
    	if (rechargeSession != null)
            rechargeSession.removeObserver(this);
    	
        // Routing: Constants.code600 goes to form 36, 0 to form 16, and Constants.code8 to form 13
        // with a context that makes handleResponse resend the charge. Any other id shows info, or
        // a built-in message when info is null or empty.
        if (id == Constants.code600) {
            MainCanvas.getInstance().gosubForm(36, null, state);
            return;
        }
        if (id == 0) {
            MainCanvas.getInstance().gosubForm(16, null, state);
        } else if (id == Constants.code8) {
            Hashtable context = new Hashtable();

            ItemIndex index = new ItemIndex(3);
            context.put("context", index);
            
            // handleResponse resends the charge when form 13 returns this context
            MainCanvas.getInstance().gosubForm(13, context, state);

        } else {
            if (info == null || info.equals("")) {
                info = "\u83b7\u53d6\u4fe1\u606f\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\uff01";
            }
            MenuManager.getInstance().showDialog(info, null, null,
                    new ButtonListener());
        }
    }

    /**
     * This and the cancel, retry and info callbacks leave the focus state and the observer
     * registration unchanged.
     */
    public void onFailure(int id, String info, Object data) {

    }

    public void onCancel(int id, String info, Object data) {
    }

    public void onRetry(int id, String info, Object data) {

    }

    public void onInfo(int id, String info) {

    }

    public void onStatusChanged(int id, String info, Object data) {
    	this.onFocusChanged(false);
        
    	// The observer is removed from the item browser, not from rechargeSession, before form 10
    	// opens.
    	SearchManager.getInstance().getItemBrowser().removeObserver(this);
        MainCanvas.getInstance().gosubForm(10, null, state);
    }


	/**
     * Requests the "more" advertise page; the answer arrives in handleMessage.
     */
	private int initUpgrade() {
		// The channel's answer goes to handleMessage, since this page is passed as its callback.
		this.advertiseRequest = new DataChannel(
				3, this, "advertiseMore");
		this.advertiseState = "1";
		this.advertiseMode = 1;
		// When no proxy is configured, a UserProfile filled with fixed values and the channel id
		// is forwarded instead of the key. handleMessage sets useProxy on code 200, so later calls
		// take this first branch.
		if (Config.useProxy) {
			this.advertiseRequest.onInput("advertiseMore");
		} else {
			UserProfile user = new UserProfile();
			user.setEmail("kjava_activity_area");
			user.setRegion(Config.channelIdB);
			user.setNickname("0");
			user.setPhone("a");
			advertiseRequest.forward(user);
		}
		// Since the result is always 1, the more tab handler always calls onFocusChanged(true).
		return 1;
	}


    public MenuList getMenu() {
        MenuList menu = MenuCatalog.buildMenu(state, 0);
        MenuList upgradeMenu = MenuCatalog.buildPageMenu(menu.getWidth2());
        // The submenu opens just right of the main menu, four rows above the bottom of the screen.
        // For example, width 100, row height 30 and screen 320 give (101, 200).
        upgradeMenu.setPosition(menu.getWidth2() + 1, MenuList.screenHeight
                - (4 * MenuList.itemRowHeight));
        menu.addSubMenu(2, upgradeMenu);
        return menu;
    }

    public boolean handleAction(int sourceID, int action, Object data) {

        boolean consumed = false;

        // The base class sees each action first, and a consumed action stops here.
        consumed = super.handleAction(sourceID, action, data);

        if (consumed == true) {
            return consumed;
        }

        switch (action) {

        case 4:
        case 5:
            // Sources are matched by comparing the widget's hashCode. Tabs use gotoForm, not
            // gosubForm, then refocus serviceTab; an action from serviceTab itself is left
            // unconsumed.
            if (sourceID == this.homeTab.hashCode()) {
                MainCanvas.getInstance().gotoForm(1, null, state);
                this.setCurrentForm(serviceTab);
                consumed = true;
            } else if (sourceID == this.myTaobaoTab.hashCode()) {
                MainCanvas.getInstance().gotoForm(27, null, state);
                this.setCurrentForm(serviceTab);
                consumed = true;
            } else if (sourceID == this.favoritesTab.hashCode()) {
                MainCanvas.getInstance().gotoForm(40, null, state);
                this.setCurrentForm(serviceTab);
                consumed = true;
            } else if (sourceID == this.moreTab.hashCode()) {
                if (this.initUpgrade() == 1) {
                	this.onFocusChanged(true);
                }
                this.setCurrentForm(serviceTab);
                consumed = true;
            }
            break;

        case 9:
            if (sourceID == submitButton.hashCode()) {
                String phone = phoneField.getText();
                // The amount is read before the number is checked, so the combo box has to hold a
                // selection.
                int denomination = ((Integer) amountChoice.getSelectedItem())
                        .intValue();

                if (!isValidPhone(phone)) {
                    MenuManager.getInstance().showDialog("\u60a8\u8f93\u5165\u7684\u7535\u8bdd\u53f7\u7801\u6709\u8bef\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\uff01",
                            null, null, new ButtonListener());
                } else {
                    // remember number and amount for the next visit
                    SettingsStore.getInstance().save("MPCM", phone);
                    // The amount is saved as the Integer's text, for example "50".
                    SettingsStore.getInstance().save("MPCV",
                            amountChoice.getSelectedItem().toString());

                    rechargeSession.addObserver(this);
                    int result2 = rechargeSession.requestEcardCharge(phone, denomination, null, null, null);
                    if(1 == result2){
                    	this.onFocusChanged(true);
                    }
                }
                consumed = true;
            } else if (sourceID == qCoinButton.hashCode()) {
                // Each shortcut opens a URL from Config in the browser and does not leave this
                // form.
                StartMIDlet.getInstance().goBrowser(Config.gameCardUrl);
                consumed = true;
            } else if (sourceID == lotteryButton.hashCode()) {
                StartMIDlet.getInstance().goBrowser(Config.lotteryUrl);
                consumed = true;
            } else if (sourceID == cardButton.hashCode()) {
                StartMIDlet.getInstance().goBrowser(Config.gameCard2Url);
                consumed = true;
            }

            break;

        default:
            break;
        }
        return consumed;

    }

    protected Widget findItem(int direction, Widget currentFocus) {

        // While the amount list is expanded, navigation never moves focus away from it.
        if (amountChoice.isExpanded()) {
            return null;
        }

        Widget widget;

        widget = getNavigationTarget(direction, currentFocus);

        if (widget != null && widget.isEnabled()) {
            return widget;
        }
        return null;
    }

    /**
     * Returns the widget that takes focus when moving in the given direction
     * (1 up, 2 down, 4 left, 8 right) from the current focus.
     */
    protected Widget getNavigationTarget(int direction, Widget currentFocus) {

        if (currentFocus == null) {
            Logger.log(0, "no current focus ");
        }

        // first checks for the specially declared navigational routes
        switch (direction) {

        // Left always goes to homeTab and right always to myTaobaoTab, whatever has focus.
        case 4:
            return this.homeTab;

        case 8:
            return this.myTaobaoTab;

        default:
            // Vertical order: serviceTab, phoneField, amountChoice, submitButton, qCoinButton,
            // lotteryButton, cardButton. Widgets are matched by hashCode, and an unlisted
            // direction returns null.
            if (currentFocus.hashCode() == this.serviceTab.hashCode()) {
                switch (direction) {
                case 2:
                    return this.phoneField;
                }
            } else if (currentFocus.hashCode() == this.phoneField.hashCode()) {
                switch (direction) {
                case 1:
                    this.setCurrentForm(this.serviceTab);
                    this.contentPanel.markPending(direction);
                    return this.serviceTab;
                case 2:
                    return this.amountChoice;
                }
            } else if (currentFocus.hashCode() == this.amountChoice.hashCode()) {
                switch (direction) {
                case 1:
                    // These branches set focus themselves with setCurrentForm and scroll the panel, then
                    // return null. The cardButton has no downward target.
                    this.setCurrentForm(this.phoneField);
                    this.contentPanel.scrollToEnd(direction);
                    return null;
                case 2:
                    this.setCurrentForm(this.submitButton);
                    this.contentPanel.markPending(direction);
                    return null;
                }
            } else if (currentFocus.hashCode() == this.submitButton.hashCode()) {
                switch (direction) {
                case 1:
                    this.setCurrentForm(this.amountChoice);
                    this.contentPanel.markPending(direction);
                    return null;
                case 2:
                    this.setCurrentForm(this.qCoinButton);
                    this.contentPanel.scrollToStart(direction);
                    return null;
                }
            } else if (currentFocus.hashCode() == this.qCoinButton.hashCode()) {
                switch (direction) {
                case 1:
                    return this.submitButton;
                case 2:
                    return this.lotteryButton;
                }
            } else if (currentFocus.hashCode() == this.lotteryButton.hashCode()) {
                switch (direction) {
                case 1:
                    return this.qCoinButton;
                case 2:
                    return this.cardButton;
                }
            } else if (currentFocus.hashCode() == this.cardButton.hashCode()) {
                switch (direction) {
                case 1:
                    return this.lotteryButton;
                }
            }

            return null;
        }
    }

    public boolean isKeyHandled(int keyCode) {
        // While the list is expanded, every key goes to the combo box and is reported as handled.
        if (amountChoice.isExpanded()) {
        	amountChoice.clearPending(keyCode);
            return true;
        }
        else if (super.isKeyHandled(keyCode)) {
            return true;
        }

        switch (keyCode) {
        case 1048576: // ask before leaving the client
            MenuManager.getInstance().showDialog("\u9000\u51fa\u6dd8\u5b9d\u5ba2\u6237\u7aef\uff1f", null, null,
                    new ExitConfirmListener(this));
            return true;
        }
        return false;
    }

    public void onDebug(int requestId, String msg) {
    }

    public void onVerbose(int requestId, String msg) {
    }

    public boolean handleMessage(Message msg) {
        this.onFocusChanged(false);
        
        // Code 200 turns on the proxy for later initUpgrade calls and opens form 39 with the
        // provider's first item as context; 203 opens form 36, and anything else shows an error
        // dialog. The method always returns false.
        if (msg.what == 200) {
            Config.useProxy = true;
            MainCanvas.getInstance().gosubForm(39,
                    (Hashtable)advertiseRequest.getProvider().getItems().elementAt(0), this.state);

        } else if (msg.what == 203) {
            MainCanvas.getInstance().gosubForm(36, null, this.state);
        } else {
            MenuManager.getInstance().showDialog("\u7cfb\u7edf\u9519\u8bef\uff0c\u8bf7\u91cd\u8bd5",
                    null, null, new ButtonListener());
        }
        return false;
    }

    public void onTrace(int requestId, String traceLog) {

    }
}
