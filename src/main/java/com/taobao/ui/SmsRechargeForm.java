/*
 * Shows an SMS recharge page: a title, a notice, a message taken from the msg parameter or a
 * default text, and a button centred under it. Pressing the button subscribes this form to the
 * EcardCharge from SearchManager and submits a charge. Results return through onFailure, which
 * shows a success or error dialog or, for Constants.code8, opens form 13 with an ItemIndex(1)
 * context. When form 13 answers with result 0 for that context, handleResponse submits the charge
 * again. The observer is removed in handleRequest and update and added back in handleResponse.
 */
package com.taobao.ui;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

import com.taobao.MainCanvas;
import com.taobao.b.widget.ElementFactory;
import com.taobao.b.widget.MenuCatalog;
import com.taobao.b.widget.Painter;
import com.taobao.b.timer.MemoryUtil;
import com.taobao.b.font.TextMeasure;
import com.taobao.ui.widget.ButtonListener;
import com.taobao.ui.widget.MenuButton;
import com.taobao.ui.widget.MenuList;
import com.taobao.ui.widget.MenuManager;
import com.taobao.ui.widget.ScreenCanvas;
import com.taobao.ui.widget.TabItem;
import com.taobao.ui.widget.TextLabel;
import com.taobao.resource.ScreenProfile;
import com.taobao.search.EcardCharge;
import com.taobao.search.ResultCallback;
import com.taobao.search.SearchManager;
import com.taobao.config.ThemeConstants;
import com.taobao.state.Constants;
import com.taobao.state.Logger;

/**
 * 短信充值页面 
 *
 */
public class SmsRechargeForm extends BasePage implements ResultCallback {
    
    /**
     * Font size for the TextMeasure below; update drops the measure.
     */
    int fontSize = 19;
    TextMeasure drawer = new TextMeasure(fontSize, 0);
    
    private TabItem titleLabel;
    private TextLabel noticeLabel;
    private TextLabel messageLabel;
    private MenuButton actionButton;
    
    /**
     * Set in handleEvent from SearchManager's history store and used to submit charges.
     */
    private EcardCharge payManager = null;

    int screenWidth = ThemeConstants.primaryWidth;
    int screenHeight = ThemeConstants.secondaryWidth;
    
  

    public SmsRechargeForm() {
        canvasWidth = 0;
        // State 22 identifies this form: the back key returns to it and it is passed to form 13
        // when that form opens.
        canvasHeight = -1;
        state = 22;
    }

    

    /**
     * Builds the widgets from size table 22. params may be null, and a missing or empty msg falls
     * back to the default instructions.
     */
    public void handleEvent(int eventType, Hashtable params) {
        int[][] widgetData = ScreenProfile.getInstance().getSizeTable(22);
        titleLabel = (TabItem) ElementFactory.createElement(ScreenCanvas.colorTable, 11,
                7007);
        titleLabel.setLabel("话费充值");
        payManager = SearchManager.getInstance().getHistoryStore();
        String smsExtra = "";
        if (params != null) {
            smsExtra = (String) params.get("msg");
        }
        initSoftKeys("菜单", "返回");
        
        if (smsExtra == null || smsExtra.equalsIgnoreCase("")) {
            smsExtra = "系统已向您支付宝绑定的号码发送一条短信，"
                    + "您只需要回复短信即可完成短信支付。\n如果没有收到短信，请点击下面的按钮重新发送。";
        }
        noticeLabel = (TextLabel) ElementFactory.createElement(widgetData, 2,
                22001);
        noticeLabel.setText("提示");
        messageLabel = (TextLabel) ElementFactory.createElement(widgetData, 2,
                22002);
        messageLabel.setText(smsExtra);
        // The button is built from images 83 and 82; its size and horizontal centring come from
        // image 82, and it sits 10 pixels below the message text.
        actionButton = new MenuButton(ScreenCanvas.resourceManager.getImage(83),
                ScreenCanvas.resourceManager.getImage(82));
        actionButton.setPosition(
                (ThemeConstants.primaryWidth - ScreenCanvas.resourceManager.getImage(82).getWidth()) / 2,
                messageLabel.getY() + messageLabel.getContentHeight() + 10);
        actionButton.setHeight(ScreenCanvas.resourceManager.getImage(82).getHeight());
        actionButton.setWidth(ScreenCanvas.resourceManager.getImage(82).getWidth());
        // Registered with the form and given focus, so its command 9 reaches handleAction.
        addForm(actionButton);
        setCurrentForm(actionButton);
    }

   

    /**
     * Releases the widgets and detaches from the charge manager.
     */
    public void update() {
        if (payManager != null) {
            payManager.removeObserver(this);
        }
        if (drawer != null) {
            drawer = null;
        }
        if (titleLabel != null) {
            titleLabel.release();
            titleLabel = null;
        }
        if (messageLabel != null) {
            messageLabel.release();
            messageLabel = null;
        }
        if (noticeLabel != null) {
            noticeLabel.release();
            noticeLabel = null;
        }
        if (actionButton != null) {
            actionButton.release();
            actionButton = null;
        }
        MemoryUtil.collectGarbage();
    }

    /**
     * Background, title, a grey separator at y 60 inset 10 pixels from each side, and both texts
     * are drawn only while needsRepaint is set; the button is painted on every call.
     */
    public void paintOverlay(Graphics g) {
        if (ScreenCanvas.needsRepaint) {
            Painter.tileImageHorizontally(g, ScreenCanvas.resourceManager.getImage(3), 0, 0, ThemeConstants.primaryWidth);
            titleLabel.paint(g);
            Painter.drawLine(g, 0xa2a4a3, 10, 60, ThemeConstants.primaryWidth - 10, 60);
            noticeLabel.paint(g);
            messageLabel.paint(g);
            ScreenCanvas.needsRepaint = false;
        }
        actionButton.paint(g);
    }

    public void handleRequest(int eventType, Hashtable params) {
       if (payManager != null ){
           payManager.removeObserver(this);
       }
    }

    /**
     * Re-subscribes on return. For event 13 it expects an ItemIndex under context and an Integer
     * under result; result 0 with index 1, the context set in onFailure for code8, submits the
     * charge again.
     */
    public void handleResponse(int eventType, Hashtable params) {
        if (payManager != null ){
            payManager.addObserver(this);
        }
        if (eventType == 13){
            if (params == null){
                return;
            }
            ItemIndex index = (ItemIndex) params.get("context");
            int opcode = ((Integer)params.get("result")).intValue();
            switch (opcode){
                case 0 : {
                    if (index != null) {
                        switch (index.index) {
                            case 1 : {
                                if (1==payManager.submitCharge("", true, null)){
                                    onFocusChanged(true);
                                }
                            } break;
                        }
                    }
                } break;
            }
        }
    }

   
    /**
     * Key code 0 is dropped instead of reaching the base class.
     */
    public void keyPressed(int keyCode) {
        if (keyCode != 0) {
            super.keyPressed(keyCode);
        }
    }



    public void onSuccess(int opcode, String message, Object context) {
    }

  

    /**
     * Handles every charge result, success included: focus is cleared and the observer removed
     * first. Opcode 0 then shows a resend-success dialog, Constants.code8 opens form 13 with
     * ItemIndex(1) so handleResponse can retry, and any other opcode shows the message in a
     * dialog.
     */
    public void onFailure(int opcode, String message, Object context) {
        onFocusChanged(false);
        if (payManager != null) {
            payManager.removeObserver(this);
        }
        if (opcode == 0){
            Logger.log(4, "短信充值成功");
            MenuManager.getInstance().showDialog("短信重新发送成功！", null, null,
                    new ButtonListener());
        } else  if (opcode == Constants.code8) {
            Hashtable params = new Hashtable();
            params.put("context", new ItemIndex(1));
            MainCanvas.getInstance().gosubForm(13, params, state);
        } else {
            Logger.log(4, "短信充值失败："+message);
            MenuManager.getInstance().showDialog(message, null, null,
                    new ButtonListener());
                }
        }

    public void onCancel(int opcode, String message, Object context) {

    }

    public void onRetry(int opcode, String message, Object context) {

    }
    
    /**
     * The page submenu opens right of the main menu, four rows above the screen bottom, under item
     * 2.
     */
    public MenuList getMenu() {
        MenuList list = MenuCatalog.buildMenu(state, 0);
        MenuList sub = MenuCatalog.buildPageMenu(list.getWidth2());
        sub.setPosition(list.getWidth2() + 1, MenuList.screenHeight - 4
                * MenuList.itemRowHeight);
        list.addSubMenu(2, sub);
        return list;
    }

    public boolean isKeyHandled(int code) {
        if (super.isKeyHandled(code)){
            return true;
        }
        switch (code){
        // Back key returns to the form with this state.
        case 1048576: {
            MainCanvas.getInstance().returnToForm(state, null);
        } return true;
        }
        return false;
    }

    /**
     * Command 9 acts only when type equals the button's hashCode; it subscribes, submits an empty
     * charge and calls onFocusChanged(true) when submitCharge returns 1. Command 9 returns true
     * either way.
     */
    public boolean handleAction(int type, int command, Object param) {
        if (super.handleAction(type, command, param)) {
            return true;
        }
        switch (command) {
        case 9: {
            if (type == actionButton.hashCode()) {
                payManager.addObserver(this);
                if (1==payManager.submitCharge("", true, null)){
                    onFocusChanged(true);
                }
            }
        }
        return true;

        }
        return false;
    }

    public void onDebug(int opcode, String message) {       
    }

    public void onVerbose(int opcode, String message) {        
    }

    public void onTrace(int opcode, String message) {        
    }
   
}
