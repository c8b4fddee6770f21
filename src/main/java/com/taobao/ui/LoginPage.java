/*
 * Shows the account login form. handleEvent builds account and password inputs, a hidden
 * verification block (captcha input, case hint and image), a remember-password check box with its
 * label, a login button and a disabled help button, and places them in a ScrollPanel. The account
 * name and remembered flag are pre-filled from the first session in LoginManager. Pressing login
 * validates the inputs and registers this page as a LoginManager observer before calling login or
 * autoLogin. logError and logInfo then handle the outcomes, showing or hiding the verification
 * block through setVerifyCodeVisible. findFocus hard-codes keypad navigation between the widgets,
 * and update releases all of them.
 */
package com.taobao.ui;

import com.taobao.MainCanvas;
import com.taobao.StartMIDlet;
import com.taobao.config.ThemeConstants;
import com.taobao.resource.ScreenProfile;
import com.taobao.search.LoginManager;
import com.taobao.search.Logger;
import com.taobao.search.ResultHeader;
import com.taobao.state.Config;
import com.taobao.state.Constants;
import com.taobao.b.font.TextMeasure;
import com.taobao.b.timer.MemoryUtil;
import com.taobao.b.widget.ElementFactory;
import com.taobao.b.widget.MenuCatalog;
import com.taobao.b.widget.Painter;
import com.taobao.b.widget.Rect;
import com.taobao.b.widget.Widget;
import com.taobao.ui.widget.ButtonListener;
import com.taobao.ui.widget.CheckBox;
import com.taobao.ui.widget.ImagePanel;
import com.taobao.ui.widget.InputBox;
import com.taobao.ui.widget.MenuButton;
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

public class LoginPage extends BasePage implements Logger {    
    TabItem title;
    private TextLabel rememberCheck;
    private ImagePanel logoImage;
    private TextLabel caseHint;
    private CheckBox rememberBox;
    private InputBox accountField;
    private InputBox passwordField;
    private InputBox captchaField;
    /**
     * This is a snapshot of the theme dimensions taken at construction; onShow refreshes it before
     * re-laying widgets.
     */
    int screenWidth = ThemeConstants.primaryWidth;
    int screenHeight = ThemeConstants.secondaryWidth;

    MenuButton loginButton;
    MenuButton helpButton;
    ScrollPanel container;

    /**
     * Whatever the caller passed under "context" is handed back unchanged in every returnToForm
     * call.
     */
    private Object context = null;
    /**
     * paintOverlay draws the captcha input, hint and image only while this is true.
     */
    boolean showVerifyCode = false;
    /**
     * These hold the default y of the remember row and the login button, captured in handleEvent.
     * setVerifyCodeVisible(false) uses them to put both back after the verification block is
     * hidden.
     */
    private int rememberY = 0, dialogY = 0;
    /**
     * State 13 is also the key for the ScreenProfile size table used in handleEvent.
     */
    public LoginPage() {
        this.canvasWidth = (0);
        this.canvasHeight = (0);
        this.state = (13);
    }

    /**
     * Only the scroller is released here; the container itself is released later in update.
     */
    public void initSearch() {
        if (container != null) {
            container.releaseScroller();
        }
    }

    /**
     * The page is removed from LoginManager's observers before its widgets are released and
     * nulled. Each release is null-guarded, so repeated calls are harmless.
     */
    public void update() {
        super.update();
        initSearch();
        if (LoginManager.getInstance() != null) {
            LoginManager.getInstance().removeSearchObserver(this);
        }
        if (this.accountField != null) {
            this.accountField.release();
            this.accountField=null;        
        }
        if (this.passwordField != null) {
            this.passwordField.release();
            this.passwordField=null;        
        }
        if(this.title!=null)
        {
            title.release();
            title=null;
        }
        if(this.captchaField!=null)
        {
            this.captchaField.release();
            this.captchaField=null;
        }
        if(caseHint!=null)
        {
            caseHint.release();
            caseHint=null;
        }
        if(logoImage!=null)
        {
            logoImage.release();
            logoImage=null;
        }
        
        if (this.rememberCheck != null) {
            this.rememberCheck.release();
            this.rememberCheck=null;        
        }
        if (this.rememberBox != null) {
            this.rememberBox.release();
            this.rememberBox=null;        
        }
        if (this.loginButton != null) {
            this.loginButton.release();
            this.loginButton=null;        
        }
        if (this.helpButton != null) {
            this.helpButton.release();
            this.helpButton=null;        
        }
        if (this.container != null) {
            this.container.release();
            this.container=null;        
        }
        if(this.context!=null)
        {
            this.context=null;
        }  
        MemoryUtil.collectGarbage();
    }

    public void keyPressed(int key) {
        super.keyPressed(key);
    }

    public void keyReleased(int key) {
        super.keyReleased(key);
    }

    /* (non-Javadoc)
     * @see com.taobao.search.Logger#onInfo(int, java.lang.String)
     */
    public void onInfo(int state, String message) {
    }

    /**
     * Builds every widget; onShow, paintOverlay, handleAction and findFocus all assume this has
     * already run.
     */
    public void handleEvent(int event, Hashtable args) {

        initSoftKeys("\u83dc\u5355", "\u8fd4\u56de");
        if (args != null) {
            this.context = (ItemIndex) args.get("context");
        }
        // ElementFactory takes positions and sizes for the inputs, check box, label and buttons
        // from this table.
        int[][] sizeTable = ScreenProfile.getInstance().getSizeTable(13);

        // This local measure (size 19, colour 0) renders the case hint and is separate from any
        // field.
        TextMeasure whiteColor = new TextMeasure(19, 0);
        title = (TabItem) ElementFactory
                .createElement(
                        ScreenCanvas.colorTable,
                        11,
                        7007);
        title.setLabel("账号登录");

        this.initDialog();

        // The first session supplies the account name and whether a password was remembered. A
        // null or empty list leaves the account blank and the box unchecked.
        Vector sessionList = LoginManager.getInstance().getSessionList();
        String memberId = "";
        boolean enabled = false;
        if (sessionList != null && sessionList.size() >= 1) {
	        ResultHeader session = (ResultHeader) sessionList.elementAt(0);
	        memberId = session.keyword;
	        enabled = session.enabled;
        }

        accountField = (InputBox) ElementFactory
                .createElement(
                        sizeTable,
                        8,
                        13003);
        this.accountField.attach(StartMIDlet.getInstance(), MainCanvas
                .getInstance());
        accountField.setTitle("\u8bf7\u8f93\u5165\u8d26\u53f7\uff01");
        accountField.setLineText(memberId);
        accountField.setValue(memberId);
        this.accountField.setContent("\u8d26\u53f7\u540d\uff1a",
                5);
        this.addForm(accountField);
        // Focus starts on the account field, with the focus flag cleared.
        this.setCurrentForm(accountField);
        this.onFocusChanged(false);
        passwordField = (InputBox) ElementFactory
                .createElement(
                        sizeTable,
                        8,
                        13004);
        this.passwordField.attach(StartMIDlet.getInstance(), MainCanvas
                .getInstance());
        this.passwordField.setTitle("\u8bf7\u8f93\u5165\u5bc6\u7801\uff01");
        // The password label is padded by the width difference between the two labels plus 5, so
        // both input areas start at the same x. For example, labels 60 and 40 pixels wide give
        // offsets 5 and 25, and both inputs begin at 65.
        int offset = this.keyMap.stringWidth("\u8d26\u53f7\u540d\uff1a")
                - this.keyMap.stringWidth("\u5bc6\u7801\uff1a")
                + 5;
        this.passwordField.setContent("\u5bc6\u7801\uff1a", offset);
        // a remembered password is shown as a fixed mask
        if (enabled) {
            this.passwordField.setLineText("*******");
            this.passwordField.setValue("*******");
        }
        this.addForm(passwordField);

        // The captcha field is placed 12 pixels below the password field; the hint and image are
        // stacked below it.
        captchaField = (InputBox) ElementFactory
                .createElement(
                        sizeTable,
                        8,
                        13003);
        this.captchaField.attach(StartMIDlet.getInstance(), MainCanvas
                .getInstance());
        this.captchaField.setTitle("\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801\uff01");
        this.captchaField.setContent("\u9a8c\u8bc1\u7801\uff1a",
                5);
        captchaField.setY(passwordField.getY() + passwordField.getHeight2()
                + 12);
        this.addForm(captchaField);

        // tabWidth is the x where input text begins. The hint, image, check box and label all use
        // it as their left edge so they align with the inputs.
        int tabWidth = passwordField.getX() + this.keyMap.stringWidth("\u8d26\u53f7\u540d\uff1a")+ 5;

        caseHint = new TextLabel(
            new Rect(tabWidth, captchaField.getY() + captchaField.getHeight2()
                           + 5, this.keyMap
                           .stringWidth("\uff08\u4e0d\u533a\u5206\u5927\u5c0f\u5199\uff09"), this.keyMap
                           .getHeight()),
            "\uff08\u4e0d\u533a\u5206\u5927\u5c0f\u5199\uff09", whiteColor, 0,
                0);
        // The image starts as a blank 100x30 image; logInfo swaps in the check-code image when one
        // arrives.
        logoImage = new ImagePanel(Image.createImage(
            100, 30),
            new Rect(tabWidth, caseHint.getY()+ caseHint.getHeight2() + 5, 0, 0));
        
        // The verification block starts hidden. It appears only when setVerifyCodeVisible(true) is
        // called, after an ERR_CHECK_CODE_REQUIRED failure.
        captchaField.setEnabled(false);        
        logoImage.setEnabled(false);
        caseHint.setEnabled(false);
        
        // The check box starts checked exactly when the session had a remembered password.
        this.rememberBox = (CheckBox) ElementFactory
                .createElement(
                        sizeTable,
                        5,
                        13002);
        rememberBox.onChanged(enabled);
        this.addForm(rememberBox);

        this.rememberCheck = (TextLabel) ElementFactory
                .createElement(
                        sizeTable,
                        2,
                        13007);
        rememberCheck.setText("\u8bb0\u4f4f\u5bc6\u7801");
        rememberCheck.setHighlighted(false);
        this.addForm(rememberCheck);
        rememberCheck.setContainer(rememberBox);
        int width = rememberBox.getWidth()
                + 10+ whiteColor.stringWidth("\u8bb0\u4f4f\u5bc6\u7801");
        rememberBox.setX(tabWidth);
        // The label sits 10 pixels right of the box.
        rememberCheck.setX(tabWidth+ rememberBox.getWidth() + 10);

        loginButton = (MenuButton) ElementFactory
                .createElement(
                        sizeTable,
                        1,
                        13001);
        this.addForm(loginButton);

        // The default y values are captured here, before any verification-block shift, so they can
        // be restored later.
        rememberY = rememberBox.getY();
        dialogY = loginButton.getY();
        helpButton = (MenuButton) ElementFactory
                .createElement(
                        sizeTable,
                        1,
                        13008);
        this.addForm(helpButton);

        // This centres the single button. For example, a 240-pixel screen and an 80-pixel image
        // give x 40.
        int offX = (screenWidth - loginButton.getImageWidth()) / 2;
        loginButton.setX(offX);
        // With the help button disabled, onShow takes its single-button branch and findItem
        // refuses focus moves onto it. The button is also never added to the container.
        helpButton.setEnabled(false);

        // The container spans the full width from frameCount down to screenHeight - cycleCount.
        // Widgets are added to it in top-to-bottom order.
        container = new ScrollPanel(new Rect(0,ScreenCanvas.frameCount, screenWidth,
                screenHeight - ScreenCanvas.frameCount  - ScreenCanvas.cycleCount));
        container.setData(this.accountField);
        container.setData(this.passwordField);
        container.setData(this.captchaField);
        container.setData(this.caseHint);
        container.setData(this.logoImage);    
        container.setData(this.rememberBox);
        container.setData(this.rememberCheck);     
        container.setData(this.loginButton);
        this.addOverlayForm(this.container);
        // Forces the full-draw branch of paintOverlay on the first frame.
        ScreenCanvas.needsRepaint = true;
    }

    /**
     * Widths, x positions and button placement are recomputed for the current screen; y positions
     * are left as they are.
     */
    public void onShow() {
    	System.out.println("reset---------------");
        screenWidth = ThemeConstants.primaryWidth;
        screenHeight = ThemeConstants.secondaryWidth;
        accountField.setWidth(screenWidth-20);
        passwordField.setWidth(screenWidth-20);
        
        int width = rememberBox.getWidth()
        + 10+ this.keyMap.stringWidth("\u8bb0\u4f4f\u5bc6\u7801");

        int tabWidth = passwordField.getX()+ this.keyMap.stringWidth("\u8d26\u53f7\u540d\uff1a")+ 5;
        rememberBox.setX(tabWidth);
        rememberCheck.setX(tabWidth+ rememberBox.getWidth() + 10);

        

        // In the two-button layout, two button images plus a 25-pixel gap are centred, and the
        // help button starts one image width plus 25 after the login button. For example, on a
        // 240-pixel screen with 80-pixel images, login goes at 27 and help at 132.
        if (helpButton.isEnabled()) {//双按钮
            int offX = (screenWidth
                    - ScreenCanvas.resourceManager
                            .getImage(52).getWidth()
                    * 2 - 25) / 2;
            loginButton.setX(offX);
            int offY = offX+ (ScreenCanvas.resourceManager
                            .getImage(70).getWidth() + 25);
            helpButton.setX(offY);
        } else {
            int offX = (screenWidth - loginButton.getImageWidth()) / 2;
            loginButton.setX(offX);
        }
    }

    /**
     * The first block runs only while needsRepaint is set, drawing the container and the fields
     * with the flag true, then clears it. Everything after it runs every frame with the flag
     * false. The title strip is drawn last so it covers content scrolled under the top edge.
     */
    public void paintOverlay(Graphics g) {
        if (ScreenCanvas.needsRepaint) {
            container.paint(g);            
            accountField.paintTimed(g,ScreenCanvas.needsRepaint);
            passwordField.paintTimed(g,ScreenCanvas.needsRepaint);
            rememberCheck.paint(g);
            if (showVerifyCode) {
                captchaField.paintTimed(g,ScreenCanvas.needsRepaint);
            }
            ScreenCanvas.needsRepaint = false;

        }
        helpButton.paint(g);
        
        accountField.paintTimed(g,ScreenCanvas.needsRepaint);
        passwordField.paintTimed(g,ScreenCanvas.needsRepaint);
        
        if (showVerifyCode) {
            this.caseHint.paint(g);
            captchaField.paintTimed(g,ScreenCanvas.needsRepaint);
            this.logoImage.paint(g);                        
        }
        rememberBox.paint(g);
        rememberCheck.paint(g);
        
        loginButton.paint(g);
        Painter.tileImageHorizontally(g, ScreenCanvas.resourceManager.getImage(3),0, 0, ThemeConstants.primaryWidth);
        title.paint(g);
    }

    /**
     * This removes the page from LoginManager's observers, the reverse of handleResponse.
     */
    public void handleRequest(int command, Hashtable args) {
        LoginManager.getInstance().removeSearchObserver(this);
    }

    public void handleResponse(int command, Hashtable args) {
        LoginManager.getInstance().addSearchObserver(this);
    }

    /**
     * The captcha input, hint and image are enabled or disabled together. When they are shown, the
     * remember row moves 5 pixels below the image and the button 10 pixels below the box; when
     * hidden, both return to their saved y values. The container then recomputes its bounds and is
     * marked for a new layout so scrolling matches the new height.
     */
    public void setVerifyCodeVisible(boolean flag) {
        showVerifyCode = flag;
        captchaField.setEnabled(flag);
        logoImage.setEnabled(flag);
        caseHint.setEnabled(flag);
        if (flag) {
            rememberBox.setY(logoImage.getY()+logoImage.getHeight2()+5);
            rememberCheck.setY(rememberBox.getY());
            loginButton.setY(rememberBox.getY()+rememberBox.getHeight2()+10);            
        } else {
            rememberBox.setY(rememberY);
            rememberCheck.setY(rememberBox.getY());
            loginButton.setY(dialogY);
        }     
        container.recalcBounds();
        container.setLayoutDone(false);
    }

    /**
     * This is the login outcome callback. Code600 opens form 36, state 0 returns to the caller
     * with result 0, ERR_CHECK_CODE_REQUIRED asks for a verification code, and anything else shows an error dialog.
     */
    public void logError(int state, String info, Object source) {
        // This undoes the onFocusChanged(true) that handleAction made when a login call returned
        // 1.
        this.onFocusChanged(false);
        if (state == Constants.code600) {
            this.setVerifyCodeVisible(false);
            MainCanvas.getInstance().gosubForm(36,
                    null, this.state);
            return;
        }
       
        // On success the caller receives result 0 together with the original context.
        if (state == 0) {
            setVerifyCodeVisible(false);
            Hashtable args = new Hashtable();
            if (context != null) {
                args.put(
                        "context",
                        context);
            }
            args.put("result", new Integer(state));
            MainCanvas.getInstance().returnToForm(this.state, args);        
        } else  if (state == Constants.ERR_CHECK_CODE_REQUIRED) 
        {
            // An empty or null message is replaced by a default text; the final else branch does
            // the same.
            if (info == null || info.equals("")) {
                info = "\u767b\u5f55\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\uff01";
            }
            MenuManager.getInstance().showDialog(
                    info,null,null,new ButtonListener());
            // The password and captcha fields are both cleared, so the next attempt needs a fresh
            // password and the new code.
            this.passwordField.setLineText("");
            this.passwordField.setValue("");
            this.captchaField.setLineText("");
            this.captchaField.setValue("");
            this.setVerifyCodeVisible(true);
         
        } else {
            this.setVerifyCodeVisible(false);
            if (info == null || info.equals("")) {
                info = "\u767b\u5f55\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\uff01";
            }
            MenuManager.getInstance().showDialog(
            		info,null,null,new ButtonListener());
        }
    }
    

    /* (non-Javadoc)
     * @see com.taobao.search.Logger#logWarn(int, java.lang.String, java.lang.Object)
     */
    public void logWarn(int state, String info, Object source) {
    }
	public void logInfo(int state, String info, Object source) {
		// The check-code image is replaced only for ERR_CHECK_CODE_REQUIRED, and only when LoginManager holds
		// check-code bytes.
		if ((state == Constants.ERR_CHECK_CODE_REQUIRED&&LoginManager
				.getInstance().getCheckCodeBytes() != null)) {
			logoImage.setImage(LoginManager.getInstance().getCheckCodeImage());
		}
		
	}

    /**
     * Both submenus share the same position, computed from the label count of indexSet1. They
     * attach to main-menu items 3 and 1.
     */
    public MenuList getMenu() {
        String menuItems[] = MenuCatalog.toLabels(MenuCatalog.indexSet1);

        MenuList mainMenu = MenuCatalog.buildMenu(state, 0);

        MenuList subMenu = MenuCatalog.buildPageMenu(mainMenu.getWidth2());
        subMenu.setPosition(mainMenu.getWidth2() + 1,MenuList.screenHeight
                - (menuItems.length - 1) * MenuList.itemRowHeight);

        MenuList tabMenu = MenuCatalog.buildFooterMenu(mainMenu.getWidth2());
        tabMenu.setPosition(mainMenu.getWidth2() + 1,MenuList.screenHeight
                - (menuItems.length - 1) * MenuList.itemRowHeight);

        mainMenu.addSubMenu(3, subMenu);
        mainMenu.addSubMenu(1, tabMenu);


        return mainMenu;
    }

    /**
     * Action 9 from the login button either starts a login or, if a field is blank, shows a dialog
     * and returns false. A field with only spaces counts as blank because of trim. Action 9 from
     * the help button opens the registration page.
     */
    public boolean handleAction(int source, int action, Object obj) {
        if (super.handleAction(source, action, obj)) {
            return true;
        }
        switch (action) {     
            case 9: {
                if (source == loginButton.hashCode()) {
                	
                	if(accountField.getText()==null||accountField.getText().trim().equals(""))
                	{
                        MenuManager.getInstance().showDialog(
                        		"\u5e10\u53f7\u540d\u4e0d\u80fd\u4e3a\u7a7a\uff01",null,null,new ButtonListener());
                        return false;
                	}
                	if(passwordField.getText()==null||passwordField.getText().trim().equals(""))
                	{
                        MenuManager.getInstance().showDialog(
                        		"\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a\uff01",null,null,new ButtonListener());
                        return false;
                	}
                    // The page registers as an observer before the request is made, so outcome
                    // callbacks reach it.
                    LoginManager.getInstance().addSearchObserver(this);
                    Vector sessionList = LoginManager.getInstance()
                            .getSessionList();
                    String memberId  ;
                    boolean enabled  ;
                    if (sessionList == null || sessionList.size() < 1) {
                        memberId = "";
                        enabled = false;
                    } else {
        		        ResultHeader session = (ResultHeader) sessionList.elementAt(0);
        		        memberId = session.keyword;
        		        enabled = session.enabled;
                    }
                    // unchanged account with the masked password logs in with the remembered session
                    if (enabled&& 0 == memberId.compareTo(this.accountField.getText())
                            && this.passwordField.getText().compareTo(
                                    "*******") == 0) {
                        // autoLogin receives only the account and the check-box state; the mask is
                        // never sent. Focus changes only when the call returns 1.
                        if (1 == LoginManager.getInstance().autoLogin(
                                this.accountField.getText(),
                                this.rememberBox.isChecked(), null)) {
                            this.onFocusChanged(true);
                        }
                    } else if (1 == LoginManager.getInstance().login(
                            this.accountField.getText(),
                            this.passwordField.getText(),
                            this.rememberBox.isChecked(),
                            this.captchaField.getText(), null)) {
                        this.onFocusChanged(true);
                    }
                    return true;
                    
                } else if (source == helpButton.hashCode()) {
                    StartMIDlet.getInstance().goBrowser(Config.registerUrl);
                }
                break;
            }
        }
        return false;
    }

    /**
     * The back key returns result Constants.code10 with the context, after BasePage has had first
     * refusal.
     */
    public boolean isKeyHandled(int key) {
        if (super.isKeyHandled(key)) {
            return true;
        }
        switch (key) {
            case 1048576: {
                Hashtable args = new Hashtable();
                if (context != null) {
                	args.put("context", context);
                }
                args.put("result",new Integer(Constants.code10));
                MainCanvas.getInstance().returnToForm(this.state, args);
                return true;
            }
        }
        return false;
    }
    
    /** find the next enabled item for a key
     *
     * @param key
     * @param cursor
     * @return next item
     */
    protected Widget findItem(int key, Widget cursor) {
        // findFocus's choice is discarded if that widget is disabled. This keeps focus off the
        // hidden captcha field and the disabled help button.
        Widget item = findFocus(key, cursor);
        if (item != null && item.isEnabled()) {
            return item;
        }


        return null;
    }

    /**
     * Key 1 moves to the widget above and key 2 to the one below in the layout built by
     * handleEvent; keys 4 and 8 switch between the two buttons. Most moves call
     * container.markPending. Moving from the check box down calls scrollToStart, and moving from
     * the password up calls scrollToEnd.
     */
    protected Widget findFocus(int key, Widget cursor) {       
            if (cursor == null) {
	            com.taobao.state.Logger.log(0, "no current focus ");
	        }        
	        // The login-button check is a separate if, so a key it does not handle falls through
	        // to the else-if chain below.
	        if (cursor.hashCode() == this.loginButton.hashCode()) {
	            switch (key) {
		            case 1 : {
		            	container.markPending(key);
		            	return rememberBox;
		            }		            
		            case 8 : {
		            	return helpButton;
		            }	            
	            }            
	        }
	        if (cursor.hashCode() == this.helpButton.hashCode()) {
	            switch (key) {     
		            case 1 : {
		            	return rememberBox;
		            }      
		            case 4 : {
		            	return  loginButton;
	                }
	            }            
	        } else if (cursor.hashCode() == this.rememberBox.hashCode()) {
	            switch (key) {
		            case 1 : {
	                    container.markPending(key);
	                    // Moving up from the check box lands on the captcha field only while the
	                    // verification block is shown; otherwise it goes to the password.
	                    if(this.captchaField.isEnabled())
	                    {
	                    	return  this.captchaField;
	                    }	                    
		            	return this.passwordField;
		            }		         
		            case 2 : {
		            	 container.scrollToStart(key);            	
		            	 return loginButton;
		            }
	            }
	        } else if (cursor.hashCode() == this.passwordField.hashCode()) {
	            switch (key) {
		            case 2 : {
		                container.markPending(key);
	                      if(this.captchaField.isEnabled())
		                    {
		                    	return  this.captchaField;
		                    }
		                return rememberBox;
		            }
		           
		            case 1 : {
	                    container.scrollToEnd(key);
		            	return this.accountField;
		            }
	            }
	        } else if (cursor.hashCode() == this.accountField.hashCode()) {
	            switch (key) {
		            case 2 : {
		                container.markPending(key);
		            	return this.passwordField;
		            }
	            }
	        } else if (cursor.hashCode() == this.captchaField.hashCode()) {
	            switch (key) {
		            case 1 : {
		                container.markPending(key);
		            	return this.passwordField;
		            }
		            
		            case 2 : {
		                container.markPending(key);
		            	return rememberBox;
		            }
	            }
	        }
	        return null;

    }

    public void onError(int state, String info) {
    }

    public void onDebug(int state, String message) {
    }

    public void onVerbose(int state, String message) {
    }

}
