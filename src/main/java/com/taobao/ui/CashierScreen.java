/*
 * Shows a selectable list of card entries and reports the choice to the page that opened it.
 * handleEvent turns the incoming array into one text item per entry, showing the entry's type and
 * keeping its name in a parallel label array. It then builds the title and soft-key bar, and
 * creates the list only when there is at least one entry. paintOverlay draws that list and the key
 * bar on every call. isKeyHandled rebuilds a ResponseHeaders from the selected item on the select
 * key, or returns with nothing on the back key.
 */
package com.taobao.ui;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

import com.example.pay.sdk.job.model.ResponseHeaders;
import com.taobao.MainCanvas;
import com.taobao.b.font.TextMeasure;
import com.taobao.b.timer.MemoryUtil;
import com.taobao.b.widget.ElementFactory;
import com.taobao.b.widget.Painter;
import com.taobao.b.widget.Rect;
import com.taobao.b.widget.Widget;
import com.taobao.config.ThemeConstants;
import com.taobao.resource.ScreenProfile;
import com.taobao.state.Logger;
import com.taobao.ui.widget.ButtonBar;
import com.taobao.ui.widget.ImagePanel;
import com.taobao.ui.widget.MenuBar;
import com.taobao.ui.widget.MenuButton;
import com.taobao.ui.widget.ScreenCanvas;
import com.taobao.ui.widget.ScrollPanel;
import com.taobao.ui.widget.TabItem;
import com.taobao.ui.widget.TextLabel;

/**
 * Lists the cards passed in under "katonglist" and hands the chosen one back, returning as form 35 (state),
 * under "returnkatong".
 */
public class CashierScreen extends ProductListBase {    
    MenuBar itemList;
    private ButtonBar buttonBar;
    ImagePanel headerLabel;
    TabItem titleField;
    MenuButton selectButton;
    MenuButton backButton;
    MenuButton centerButton;
    int screenWidth = ThemeConstants.primaryWidth;
    int screenHeight = ThemeConstants.secondaryWidth;    
    ScrollPanel contentPanel;
    /**
     * Entries received in handleEvent; the length of this array decides which branch the select
     * key takes.
     */
    ResponseHeaders[] cardList;
    /**
     * cardItems and cardLabels run parallel to cardList: index i holds the type text and the name
     * of entry i.
     */
    TextLabel[] cardItems;
    String[] cardLabels;

    public CashierScreen() {
        state=0;
        canvasHeight=-1;
        state=35;
    }
    public void pointerDragged(int x, int y){
        super.pointerDragged(x,y);
        System.out.println("Dragged   posx ="+x+"   posy ="+y);
    }


    public void pointerPressed(int x, int y){    	
        // A press only logs the coordinates and is not passed to the base class, unlike drag and
        // release.
        System.out.println("press   posx ="+x+"   posy ="+y);
    }
    
    public void pointerReleased(int x, int y) {
        super.pointerReleased(x,y);
    }
    
    public void keyPressed(int keyCode) {
        super.keyPressed(keyCode);
    }
    
    public void keyReleased(int keyCode) {        
        super.keyReleased(keyCode);
    }

    /**
     * Releases the bar, buttons, title, header and list; handleEvent must run again before the
     * page is painted.
     */
    public void update() {
        if (buttonBar != null) {
            buttonBar.release();
            buttonBar = null;
        }
        if (selectButton != null) {
            selectButton.release();
            selectButton = null;
        }
        if (backButton != null) {
            backButton.release();
            backButton = null;
        }
        if (titleField != null) {
            titleField.release();
            titleField = null;
        }
        if (headerLabel != null) {
            headerLabel.release();
            headerLabel = null;
        }
        if (itemList != null) {
            itemList.release();
            itemList = null;
        }
        MemoryUtil.collectGarbage();
    }
    
    public void handleEvent(int type, Hashtable params) {        
        int[][] data = ScreenProfile.getInstance().getSizeTable(18);
        int[][] table = ScreenProfile.getInstance().getSizeTable(35);
        // Height of one list row in the size-19 font; the list is this times the entry count, e.g.
        // 4 entries at 20 pixels make it 80 tall.
        int rowHeight = new TextMeasure(19, 0).getHeight();        
        if (params != null) {
            // cardItems and cardLabels are only assigned in this branch, and later lines read
            // cardItems.length, so the page expects params carrying this array.
            cardList = (ResponseHeaders[])params.get("katonglist");
            int cardCount = cardList.length;
            cardItems = new TextLabel[cardCount];
            cardLabels = new String[cardCount];
            for (int i = 0; i < cardCount; i++) {
                cardItems[i] = (TextLabel) ElementFactory.createElement(table, 2, 35002);
                cardItems[i].setText(cardList[i].type);
                cardLabels[i] = cardList[i].name;
             }           
       }        

        TextMeasure font = new TextMeasure(19, 0, 1);
        headerLabel = (ImagePanel) ElementFactory.createElement(data, 3, 18001);
        titleField = (TabItem) ElementFactory.createElement(data, 11, 18002);
        titleField.setFont(font);
        titleField.setLabel("收银台");
        selectButton = (MenuButton) ElementFactory.createElement(data, 1, 18009);
        selectButton.setFont(font);
        selectButton.setText("选择");
        backButton = (MenuButton) ElementFactory.createElement(data, 1, 18010);
        backButton.setFont(font);
        backButton.setText("返回");
        centerButton = (MenuButton) ElementFactory.createElement(data, 1, 18011);
        buttonBar = new ButtonBar(selectButton, centerButton, backButton);
        initSoftKeysFromSpec(buttonBar);
        // With no entries, no list, scroll panel or focused form is created, and paintOverlay
        // skips the list on the same test.
        if (cardItems.length > 0) {
            itemList = (MenuBar) ElementFactory.createElement(table, 6, 35001);
            itemList.setItems(cardItems, cardLabels);
            itemList.setHeight(rowHeight * cardItems.length);
            // The scroll area keeps 28 pixels above and 26 below, so on a 320-pixel screen it is
            // 266 pixels high.
            contentPanel = new ScrollPanel(new Rect(0, 28, screenWidth, screenHeight - 28 - 26));
            contentPanel.setData(itemList);                        
            addForm(itemList);
            setCurrentForm(itemList);
            itemList.updateSelection();
        }        
        // The bar uses image 95, the same image tiled across the top in paintOverlay.
        buttonBar.setIconId(95);
        onFocusChanged(false);
        ScreenCanvas.needsRepaint = true;
    }

    public void paintOverlay(Graphics g) {
        // Background, header and title are drawn only on a repaint request; the list and button
        // bar are drawn over them on every call.
        if (ScreenCanvas.needsRepaint) {
            Painter.tileImageHorizontally(g, ScreenCanvas.resourceManager.getImage(95),
                    0, 0, ThemeConstants.primaryWidth);
            headerLabel.paint(g);
            titleField.paint(g);
            ScreenCanvas.needsRepaint = false;
        }
        if (cardItems.length > 0) {
            itemList.paint(g);
        }
        buttonBar.paint(g);
    }  

    public void handleRequest(int type, Hashtable params) {

    }

    public void handleResponse(int type, Hashtable params) {

    }

    public boolean isKeyHandled(int keyCode) {
        if (super.isKeyHandled(keyCode)) {

            return true;
        }
        switch (keyCode) {
            // The select key builds a new ResponseHeaders instead of returning the stored entry,
            // copying the selected item's text as type and its label as name.
            case 524288:
                if(cardList.length>0){
                    ResponseHeaders cl = new ResponseHeaders();
                    cl.type = itemList.getSelectedItem().getText();
                    cl.name = itemList.getSelectedLabel();
                    Hashtable params = new Hashtable();
                    params.put("returnkatong", cl);
                    MainCanvas.getInstance().returnToForm(state, params);
                } else {
                    MainCanvas.getInstance().returnToForm(state, null);
                }
                return true;
            case 1048576:
                MainCanvas.getInstance().returnToForm(state, null);
                return true;            
        }
        return false;
    }

    public boolean handleAction(int source, int action, Object data) {
        if (super.handleAction(source, action, data)) {
            return true;
        }
        return false;
    }

    protected Widget findItem(int dir, Widget focus) {
        // fallbackFocus as written here returns null in every case, so findItem returns null
        // unless a subclass overrides it.
        Widget root = fallbackFocus(dir, focus);
        if (root != null && root.isEnabled()) {
            return root;
        } else {
            return null;
        }       
    }

    protected Widget fallbackFocus(int dir, Widget focus) {
        // A missing focus is only logged.
        if (focus == null) {
            Logger.log(0, "no current focus ");
        }
        return null;
    }
	
public void onDebug(int pageId, String action) {
		}
	public void onVerbose(int pageId, String action) {
		}
	public void onTrace(int pageId, String action) {
		}

}
