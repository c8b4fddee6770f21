/*
 * Shows a fixed phone-recharge amount page: handleEvent creates the soft-key bar, a notice label
 * and five amount labels, drawContent paints them, and update releases them. The soft keys, title
 * band, header texts and notice are painted only while needsRepaint is set, while the amount
 * labels are painted on every call.
 */
package com.taobao.ui;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

import com.taobao.config.ThemeConstants;
import com.taobao.ui.widget.ButtonBar;
import com.taobao.ui.widget.MenuButton;
import com.taobao.ui.widget.ScreenCanvas;
import com.taobao.ui.widget.TextLabel;
import com.taobao.b.font.TextMeasure;
import com.taobao.b.widget.Painter;
import com.taobao.b.widget.Rect;

public class RechargeAmountScreen extends ScreenCanvas{
    
    MenuButton menuButton;

    MenuButton exitButton;

    ButtonBar softKeyBar;
    
    int fontSize = 19;
    /**
     * Text styles at font size 19: blackColor for the notice and amount labels, whiteColor for the
     * title, and hintColor for the hint header.
     */
    TextMeasure blackColor = new TextMeasure(fontSize,0);
    TextMeasure whiteColor = new TextMeasure(fontSize,16777215);
    TextMeasure hintColor = new TextMeasure(fontSize,0, 1);

    TextLabel tipLabel;
    TextLabel amountButtons[];
    
    final int slotFirst  = 0;
    final int slotSecond = 1;
    final int slotThird = 2;
    final int slotFourth = 3;
    final int slotFifth = 4;
    final int slotSixth = 5;

    public RechargeAmountScreen(){
        canvasWidth = 0;
        canvasHeight = -1;
        // state 19 is this page's identifier for the surrounding canvas.
        state = 19;
    }  
    /**
     * Releases each widget that exists and drops the text styles; the amount loop assumes
     * handleEvent has already filled all five slots.
     */
    public void update() {
        if(exitButton != null){
            exitButton.release();
            exitButton = null;
        }
        
        if(menuButton != null){
            menuButton.release();
            menuButton = null;
        }
        
        if(softKeyBar != null){
            softKeyBar.release();
            softKeyBar = null;
        }
        
        if(blackColor != null){
            blackColor = null;
        }
        
        if(whiteColor != null){
            whiteColor = null;
        }
        
        if(hintColor != null){
            hintColor = null;
        }
        
        if(tipLabel != null){
            tipLabel.release();
            tipLabel = null;
        }
        
        for(int i=0;i<5;i++){
            amountButtons[i].release();
            amountButtons[i]=null;
        }
        amountButtons=null;
    }
    public void handleEvent(int event,Hashtable params) {
        
        menuButton = new MenuButton(resourceManager,7,7,"菜单",new TextMeasure(fontSize, 16777215));
        exitButton = new MenuButton(resourceManager,7,7,"退出",new TextMeasure(fontSize, 16777215));
        
        // The middle soft key is an unlabelled button placed between menu and exit.
        softKeyBar = new ButtonBar(menuButton,new MenuButton(resourceManager,13,13,null,null),exitButton);
        
        tipLabel = new TextLabel(new Rect(20, 70, 200, 30), "200元即时到帐暂时缺货，您可以选择其他价格。", blackColor, 0, 0);
        
        // The labels sit on one row at y 130, with x stepping by 40 from 10 to 170 and each 60
        // wide; all are switched to ThemeConstants.colorYellow and the first starts highlighted.
        amountButtons = new TextLabel[5];
        
        amountButtons[0] = new TextLabel(new Rect(10 , 130,60,22),"10元",blackColor,2,0);
        amountButtons[1] = new TextLabel(new Rect(50 , 130,60,22),"20元",blackColor,2,0);
        amountButtons[2] = new TextLabel(new Rect(90 , 130,60,22),"30元",blackColor,2,0);
        amountButtons[3] = new TextLabel(new Rect(130, 130,60,22),"50元",blackColor,2,0);
        amountButtons[4] = new TextLabel(new Rect(170, 130,60,22),"100元",blackColor,2,0);
        
        for(int i=0;i<5;i++){
            amountButtons[i].setTextColor(ThemeConstants.colorYellow);
        }
        
        amountButtons[0].setHighlighted(true);
    }
    
    public void drawContent(Graphics g) {
        if(needsRepaint)
        {
            // The soft keys are painted before the title band and the header texts drawn over it.
            softKeyBar.paint(g);
            Painter.tileImageHorizontally(g, resourceManager.getImage(3), 0, 0, ThemeConstants.primaryWidth);
            Painter.drawTextAt(g, "话费充值", whiteColor,10,2);
            Painter.drawTextAt(g, "提示", hintColor, 20, 50);
            tipLabel.paint(g);
        }
        // Drawn outside the needsRepaint check, so the amount labels are redrawn on every call.
        for(int i=0;i<5;i++){
            amountButtons[i].paint(g);
        }
    }
 
    public void handleRequest(int event, Hashtable params) {
    }
    public void handleResponse(int event, Hashtable params) {
    }
}
