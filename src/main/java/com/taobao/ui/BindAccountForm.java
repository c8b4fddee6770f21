/*
 * Builds a page that shows the logged-in user name, a hint line and two option buttons, and opens
 * a web address in the browser when an option is chosen. handleEvent creates every widget from the
 * state-18 size table. It stacks the labels and options in a scroll panel between a 28-pixel top
 * band and a 26-pixel bottom band, and gives focus to the first option. update releases those
 * widgets. paintOverlay redraws the static parts only while ScreenCanvas.needsRepaint is set.
 * resolveFocus moves focus between the two options, and the back action returns through MainCanvas
 * with this page's state.
 */
package com.taobao.ui;

import com.taobao.MainCanvas;
import com.taobao.StartMIDlet;
import com.taobao.config.ThemeConstants;
import com.taobao.b.widget.ElementFactory;
import com.taobao.b.widget.Painter;
import com.taobao.b.widget.Rect;
import com.taobao.b.widget.Widget;
import com.taobao.b.font.TextMeasure;
import com.taobao.b.timer.MemoryUtil;
import com.taobao.ui.widget.ButtonBar;
import com.taobao.ui.widget.ImagePanel;
import com.taobao.ui.widget.MenuButton;
import com.taobao.ui.widget.ScreenCanvas;
import com.taobao.ui.widget.ScrollPanel;
import com.taobao.ui.widget.TabItem;
import com.taobao.ui.widget.TextLabel;
import com.taobao.resource.ScreenProfile;
import com.taobao.search.LoginManager;
import com.taobao.search.ResultCallback;
import com.taobao.state.Config;
import com.taobao.state.Logger;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

/**
 * 注册绑定页面
 *
 */
public class BindAccountForm extends BasePage implements ResultCallback{

    /**
     * Title bar, labelled in handleEvent; resolveFocus also makes it the current form when moving
     * up from the second option.
     */
    TabItem headerBar;

    /**
     * Bottom bar holding accountInput, submitButton and backButton; update uses its being non-null
     * as the sign that those buttons exist.
     */
    private ButtonBar buttonGroup;

    ScrollPanel menuContainer; // scrollable panel holding the labels and options

    /**
     * Both sizes are copied once, when the page object is created; the scroll panel's height is
     * derived from them in handleEvent.
     */
    int screenWidth = ThemeConstants.primaryWidth;

    int screenHeight = ThemeConstants.secondaryWidth;

    ImagePanel logoImage;

    /**
     * Created and registered with addForm in handleEvent, from element ids 18009 to 18011 of the
     * size table.
     */
    MenuButton accountInput;
    MenuButton backButton;
    MenuButton submitButton;

    /**
     * handleAction tells the two options apart by comparing the action's first argument with their
     * hashCode values; resolveFocus uses the same test.
     */
    MenuButton firstOption;
    MenuButton secondOption;

    TextLabel taobaoAccountLabel;
    TextLabel unboundHintLabel;
    TextLabel noAlipayLabel;
    TextLabel hasAlipayLabel;

    /**
     * default constructor
     */
    public BindAccountForm() {
        canvasWidth=0;
        canvasHeight=0;

        // The same value is used as the size-table key in handleEvent and is handed to
        // returnToForm when the back action is handled.
        state=18;

    }

    public void update() {
        // accountInput and backButton are released under buttonGroup's guard because all three are
        // created together in handleEvent. Each later block is skipped when its field is already
        // null, so a second call only repeats the garbage collection.
        if(buttonGroup!= null){
            buttonGroup.release();
            accountInput.release();
            backButton.release();
            buttonGroup=null;
        }
        if(headerBar!= null){
            headerBar.release();
            headerBar=null;
        }
        if(logoImage!= null){
            logoImage.release();
            logoImage=null;
        }
        if(taobaoAccountLabel!= null){
            taobaoAccountLabel.release();
            taobaoAccountLabel=null;
        }
        if(unboundHintLabel!= null){
            unboundHintLabel.release();
            unboundHintLabel=null;
        }
        if(noAlipayLabel!= null){
            noAlipayLabel.release();
            noAlipayLabel=null;
        }
        if(hasAlipayLabel!= null){
            hasAlipayLabel.release();
            hasAlipayLabel=null;
        }

        if(firstOption!= null){
            firstOption.release();
            firstOption=null;
        }
        if(secondOption!= null){
            secondOption.release();
            secondOption=null;
        }

        MemoryUtil.collectGarbage();
    }

    public void keyPressed(int keyCode) {
            super.keyPressed(keyCode);

        }

    public void keyReleased(int keyCode) {
        super.keyReleased(keyCode);
    }

    public void handleEvent(int serial, Hashtable context) {
        //初始化界面
        int[][] table=ScreenProfile.getInstance().getSizeTable(18);
        // One font object is shared by the header bar and the back button. Throughout this method
        // the kind argument to createElement matches the cast: 3 for ImagePanel, 11 for TabItem, 1
        // for MenuButton and 2 for TextLabel.
        TextMeasure first=new TextMeasure(19, 0, 1);

        // taobao logo
        logoImage = (ImagePanel) ElementFactory.createElement(table,
                3,18001);
        // top bar of the form
        headerBar = (TabItem) ElementFactory.createElement(table,
                11,18002);
        headerBar.setFont(first);

        headerBar.setLabel("注册绑定");
        accountInput = (MenuButton) ElementFactory.createElement(
                table, 1,18009);
        accountInput.setText("");
        addForm(accountInput);
        backButton = (MenuButton) ElementFactory.createElement(
                table, 1,18010);
        backButton.setFont(first);
        backButton.setText("返回");
        addForm(backButton);
        submitButton = (MenuButton) ElementFactory.createElement(
                table, 1,18011);
        // The argument order matches InputPanel, which builds its bar from left, centre and right
        // buttons and reads them back in that order.
        buttonGroup=new ButtonBar(accountInput,submitButton,backButton);
        addForm(submitButton);

        taobaoAccountLabel = (TextLabel) ElementFactory.createElement(
               table, 2,18005);

        // The user name is read once, when the page is built, so the label does not follow a later
        // change of login.
        taobaoAccountLabel.setText(
                new StringBuffer().append("当前淘宝账户：").append(
                        LoginManager.getInstance().getUsername()).toString());

        unboundHintLabel = (TextLabel) ElementFactory.createElement(
               table, 2,18006);

        unboundHintLabel.setText("当前淘宝账户尚未绑定支付宝账户，您可以：");

        noAlipayLabel = (TextLabel) ElementFactory.createElement(
               table, 2,18007);
        noAlipayLabel.setText("没有支付宝账户");

        hasAlipayLabel = (TextLabel) ElementFactory.createElement(
                table, 2,18008);
        hasAlipayLabel.setText("有支付宝账户");

        firstOption= (MenuButton) ElementFactory.createElement(
                table, 1,18003);
        addForm(firstOption);
        secondOption= (MenuButton) ElementFactory.createElement(
                table, 1,18004);
        addForm(secondOption);
        // The second option's height is set to its image height, so the option occupies exactly
        // the area of its image.
        secondOption.setHeight(secondOption.getImageHeight());

        // The panel starts 28 pixels down and stops 26 pixels above the bottom. For example, with
        // a screen height of 320 its height is 320 - 28 - 26 = 266.
        menuContainer = new ScrollPanel(new Rect(0,
                28,screenWidth, (screenHeight-
                28- 26)));

        menuContainer.setData(taobaoAccountLabel);
        menuContainer.setData(unboundHintLabel);
        menuContainer.setData(noAlipayLabel);
        menuContainer.setData(hasAlipayLabel);
        menuContainer.setData(firstOption);
        menuContainer.setData(secondOption);

        addOverlayForm(menuContainer);

        buttonGroup.setIconId(85);

        // The first option starts with focus, and resolveFocus can only move focus between the two
        // options from here.
        setCurrentForm(firstOption);
        onFocusChanged(false);

        // The flag is set so the next paintOverlay draws the background, labels, logo and header
        // once.
        ScreenCanvas.needsRepaint = true;
    }

    public void paintOverlay(Graphics g) {
        // The labels, the background strip, the logo and the header are drawn only while the flag
        // is set, and then the flag is cleared. The two options and the button bar are drawn on
        // every call.
        if (ScreenCanvas.needsRepaint) {
            menuContainer.paint(g);
            taobaoAccountLabel.paint(g);
            unboundHintLabel.paint(g);
            noAlipayLabel.paint(g);
            hasAlipayLabel.paint(g);
            // Image 95 is tiled across the top edge at y = 0 before the logo and header, so those
            // two are drawn on top of it.
            Painter.tileImageHorizontally(g, ScreenCanvas.resourceManager
                    .getImage(95), 0, 0, ThemeConstants.primaryWidth);
            logoImage.paint(g);
            headerBar.paint(g);
            ScreenCanvas.needsRepaint = false;
        }
        firstOption.paint(g);
        secondOption.paint(g);
        buttonGroup.paint(g);

    }

    public void handleRequest(int requestId, Hashtable context) {

    }

    public void handleResponse(int requestId, Hashtable context) {
    }

    public void onCancel(int arg0, String arg1, Object arg2) {

    }

    public void onSuccess(int arg0, String arg1, Object arg2) {

    }

    public void onRetry(int arg0, String arg1, Object arg2) {

    }

    public void onFailure(int arg0, String arg1, Object arg2) {

    }

    /**
     * The base class gets the first chance. Response code 9 opens the registration address for the
     * first option or the modify address for the second. When the base class declines, this method
     * returns false even after opening the browser.
     */
    public boolean handleAction(int g1, int responseCode, Object data) {
        boolean handled;
        handled = super.handleAction(g1, responseCode, data);
        if (handled)
            return true;
        switch (responseCode) {
           case 9:
               if (g1 ==firstOption.hashCode())
                   StartMIDlet.getInstance().goBrowser(Config.registerUrl);
               else if (g1 ==secondOption.hashCode())
                   StartMIDlet.getInstance().goBrowser(Config.alipayModifyUrl);
       break;
       default:
            return false;
        }
        return false;
    }

/**
 * The widget from resolveFocus is accepted only when it is non-null and enabled. A null result
 * tells the caller to leave focus where it is, because resolveFocus may already have moved it
 * itself.
 */
protected Widget findItem(int direction, Widget current) {
        Widget focus =resolveFocus(direction,current);
        if (focus != null&&focus.isEnabled()) {
            return focus;
        }
        return null;
    }
/**
 * Direction 2 from the first option makes the second option current, marks the scroll panel and
 * returns null. Direction 1 from the second option makes headerBar current, marks the panel and
 * returns firstOption. Every other combination returns null.
 */
protected  Widget resolveFocus(int direction, Widget current){
        if (current==null)
        Logger.log(0,"no current focus ");
     if (current.hashCode()==firstOption.hashCode()){
               switch (direction) {
               case 2:
                   setCurrentForm(secondOption);
                   menuContainer.markPending(direction);
                       return null;
                default:
                       break;
               }
           }
     else   if (current.hashCode()==secondOption.hashCode()){
         switch (direction) {
         case 1:
             setCurrentForm(headerBar);
             menuContainer.markPending(direction);
             return firstOption;
         default:
                 break;
         }
     }

      return null;
}

    /**
     * After the base class declines, action 1048576 calls returnToForm with this page's state (18)
     * and consumes the action; every other action is left unhandled.
     */
    public boolean isKeyHandled(int action) {
        if (super.isKeyHandled(action))
            return true;
        switch (action) {
        case 1048576:
            MainCanvas.getInstance().returnToForm(state, null);

               return true;
        default:
            return false;
        }
    }

    public void onDebug(int category, String message) {

    }

    public void onTrace(int category, String message) {

    }

    public void onVerbose(int category, String message) {

    }
}
