/*
 * Builds and shows a read-only help screen. handleEvent creates the widgets and stacks them from
 * ScreenCanvas.frameCount downward: a tab title, a bold header, an orange link-style label, and a
 * scrollable body holding Config.helpText. handleEvent must run before onShow, paintOverlay or
 * handleAction, because those dereference the widget fields. onShow re-stacks the widgets for the
 * current ThemeConstants dimensions. paintOverlay redraws only while ScreenCanvas.needsRepaint is
 * set. Activating the link label opens Config.installUrl, the back key returns to the calling
 * form, and update releases every widget.
 */
package com.taobao.ui;

import com.taobao.MainCanvas;
import com.taobao.StartMIDlet;
import com.taobao.config.ThemeConstants;
import com.taobao.state.Config;
import com.taobao.b.font.TextMeasure;
import com.taobao.b.timer.MemoryUtil;
import com.taobao.b.widget.ElementFactory;
import com.taobao.b.widget.MenuCatalog;
import com.taobao.b.widget.Painter;
import com.taobao.b.widget.Rect;
import com.taobao.b.widget.Widget;
import com.taobao.ui.widget.MenuList;
import com.taobao.ui.widget.ScreenCanvas;
import com.taobao.ui.widget.ScrollPanel;
import com.taobao.ui.widget.TabItem;
import com.taobao.ui.widget.TextLabel;

import java.util.Hashtable;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** help page
 */
public class HelpPage extends BasePage {
    private TabItem title;    
    /**
     * Serves as the row width: each row is this value minus twice the 10-pixel margin. onShow
     * refreshes it from ThemeConstants.
     */
    private int contentTop =  ThemeConstants.primaryWidth;
    /**
     * The body's bottom edge is this value minus ScreenCanvas.cycleCount.
     */
    private int  contentHeight= ThemeConstants.secondaryWidth;
    int fontSize=19;
	/**
	 * normalColor renders the help body. All three measures are set to null in update.
	 */
	TextMeasure normalColor = new TextMeasure(fontSize, 0);
	TextMeasure whiteColor = new TextMeasure(fontSize, 0xffffff);
	TextMeasure linkColor = new TextMeasure(fontSize, 0x995600);
	/**
	 * Field initialisers run in textual order, so this line must stay below normalColor's
	 * declaration or it would read null.
	 */
	int lineHeight = normalColor.getHeight();
    private TextLabel helpText; 
    private TextLabel headerLabel; 
    private TextLabel questionButton;    
    /**
     * Scroll container that wraps helpText. It is registered as an overlay form and uses the same
     * rectangle as helpText.
     */
    private ScrollPanel inputForm = null;

    /**
     * State 15 identifies this page to MenuCatalog.buildMenu and MainCanvas.returnToForm. Layout
     * comes from ThemeConstants rather than the zeroed canvas size.
     */
    public HelpPage() {		
        this.canvasWidth = 0;
        this.canvasHeight = 0;
        this.state = 15;
    }

    /**
     * helpText is drawn first, so the tiled strip at y 0, the title, header and link all paint
     * over any body text scrolled upward. Clearing the flag makes later frames skip drawing until
     * some other code sets it again.
     */
    public void paintOverlay(Graphics g) {
    	if ((ScreenCanvas.needsRepaint)) { 
    	    helpText.paint(g);	    
            Painter.tileImageHorizontally(g,ScreenCanvas.resourceManager.getImage(3), 0, 0, ThemeConstants.primaryWidth);
    	    title.paint(g);   	    
    	    headerLabel.paint(g);    	    
    	    questionButton.paint(g);
    	    ScreenCanvas.needsRepaint = false;  	   	        	
    	   }    	
    }
    
    

    public void handleEvent(int event, Hashtable args) {
        title = (TabItem) ElementFactory.createElement(
                ScreenCanvas.colorTable, 11,
                7007);
        title.setLabel("\u8f6f\u4ef6\u5e2e\u52a9");
        this.initSoftKeys("\u83dc\u5355", "\u8fd4\u56de");
        this.initDialog();     
        
        // Both sides get a 10-pixel margin, so every row is contentTop - 20 wide.
        int offSet=10;
        int colorTabY = ScreenCanvas.frameCount;

        TextMeasure headerFont = new TextMeasure(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,Font.SIZE_MEDIUM),
        		0);
        TextMeasure linkFont = new TextMeasure(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,Font.SIZE_SMALL),
                8366026);
        // The header height gets 1 pixel of padding and the link height gets 5, which sets the
        // gaps between rows.
        int headerHeight=headerFont.getHeight()+1;
        int linkHeight=linkFont.getHeight()+5;
        
        headerLabel=new TextLabel(new Rect(offSet,colorTabY,this.contentTop-offSet*2,headerHeight),"Example\u6bd4\u4ef7\u5ba2\u6237\u7aef\u5e2e\u52a9",headerFont,5,0);        
        this.addForm(headerLabel);
        
        questionButton=new TextLabel(new Rect(offSet,colorTabY+headerHeight,this.contentTop-offSet*2,linkHeight),"\u9047\u5230\u95ee\u9898\uff0c\u6211\u8981\u63d0\u95ee",linkFont,5,0);        
        questionButton.setTextColor(ThemeConstants.colorOrangeRed);
        this.addForm(questionButton);
        
        // The body starts right under the link row and reaches down to contentHeight - cycleCount.
        // For example, with inputY 80, contentHeight 320 and cycleCount 30, the body is 210 pixels
        // tall.
        int inputY= colorTabY+headerHeight+linkHeight;
        int inputHeight=this.contentHeight-ScreenCanvas.cycleCount-inputY;
    	inputForm =new ScrollPanel(new Rect(offSet, inputY, this.contentTop-offSet*2,inputHeight));
       
    	 helpText=new TextLabel(new Rect(offSet,inputY,this.contentTop-offSet*2,inputHeight),Config.helpText,normalColor,5,0);
    	 helpText.initScrollBar();
    	this.addForm(helpText);
    	inputForm.setData(helpText);      
        this.addOverlayForm(inputForm);
        questionButton.setVisible(true);
        
        // Focus starts on the link label; findItem moves it down to the body with key 2.
        this.setCurrentForm(questionButton);
        this.addForm(helpText);
        
        
    }

    /**
     * Each widget's y is the previous widget's y plus its content height: header, then link, then
     * body. The body is resized to fill the remaining height.
     */
    public void onShow() {
        contentTop =  ThemeConstants.primaryWidth;
        contentHeight = ThemeConstants.secondaryWidth;
         // 20 equals the 2 * offSet margin used in handleEvent.
         headerLabel.setWidth(this.contentTop-20);
         questionButton.setY(headerLabel.getY()+headerLabel.getContentHeight());        
         questionButton.setWidth(headerLabel.getWidth());         
         helpText.setY(questionButton.getY()+questionButton.getContentHeight());         
         helpText.resize (headerLabel.getWidth(),this.contentHeight  - ScreenCanvas.cycleCount - helpText.getY());
    }

    /**
     * Every field is null-checked before release, so a second call finds nothing to free and only
     * requests garbage collection.
     */
    public void update() {
        if (title != null) {
            title.release();
            title=null;
        }
        if (normalColor != null) {       
            normalColor=null;
        }
        if (whiteColor != null) {       
            whiteColor=null;
        }
        if (linkColor != null) {       
            linkColor=null;
        }
         if (helpText != null) {
            helpText.release();
            helpText=null;
        }
         if (headerLabel != null) {
             headerLabel.release();
             headerLabel=null;
         }
         if (questionButton != null) {
             questionButton.release();
             questionButton=null;
         }
         
         if (inputForm != null) {
             inputForm.release();
             inputForm=null;
         }
         MemoryUtil.collectGarbage();
    }
    
    /**
     * Key code 0 is dropped here and never reaches BasePage.
     */
    public void keyPressed(int key) {
    	if(key==0)
    		return;
        super.keyPressed(key);               
    }

    public void handleRequest(int command, Hashtable args) {
        
    }

    public void handleResponse(int state, Hashtable args) {
        
    }

    /**
     * The footer submenu sits one pixel right of the main menu. Its y is screenHeight - (n - 1) *
     * itemRowHeight, where n is the number of labels in indexSet2. For example, 5 labels, 20-pixel
     * rows and a 320-pixel screen give y 240. It hangs off main-menu item 1.
     */
    public MenuList getMenu() {
        String menuItems[] = MenuCatalog.toLabels(MenuCatalog.indexSet2);
        MenuList mainMenu = MenuCatalog.buildMenu(state, 0);      
        MenuList tabMenu = MenuCatalog.buildFooterMenu(mainMenu.getWidth2());
        tabMenu.setPosition(mainMenu.getWidth2() + 1,MenuList.screenHeight
                - (menuItems.length - 1) * MenuList.itemRowHeight);

        mainMenu.addSubMenu(1, tabMenu);
        return mainMenu;
    }

    /**
     * BasePage gets the key first. Only key 1048576 is handled here, returning to the caller with
     * no arguments.
     */
    public boolean isKeyHandled(int key) {
        if (super.isKeyHandled(key)) {
            return true;
        }
        switch (key) {
            case 1048576: {
                MainCanvas.getInstance().returnToForm(state, null);
                return true;
            }
        }
        return false;
    }

    /**
     * Widgets are matched through their hashCode. Actions 10 and 11 are consumed whatever their
     * source, but only the link label opens the install page. Action 12 on the body sends focus
     * back to the link label.
     */
    public boolean handleAction(int source, int action, Object obj) {
        if (super.handleAction(source, action, obj)) {
            return true;
        }
        switch (action) {	
    	case 10:
    	case 11: {
    		if(source==questionButton.hashCode()) 
    		{
    			StartMIDlet.getInstance().goBrowser(Config.installUrl);
    		}
    		 return true; 
       }
    	case 12: {
        	if(source==helpText.hashCode()) 
    		{
        		this.setCurrentForm(questionButton);
    		}
     return true;
       }    
      		
		}
        return false;
    }
    
    /** find the next item for a key
     *
     * @param key
     * @param cursor
     * @return next item
     */
    protected Widget findItem(int key, Widget cursor) {
      // Only key 2 from the link label moves focus, down to the body. Every other key and cursor
      // returns null, so focus stays where it is.
      if (cursor.hashCode() == this.questionButton.hashCode()) {
        switch (key) {
            case 2 : {
              return helpText;
           }
         }
      }
        return  null;
    }
    

    /**
     * The logging callbacks below are intentionally empty for this page.
     */
    public void onError(int state, String info) {
    }

    public void onDebug(int state, String message) {
    }

    public void onVerbose(int state, String message) {
    }
}
