/*
 * Shows a splash screen. handleEvent loads /res/welcome.png, registers with UpdateManager, sets
 * secure mode and checks for an update; paintOverlay fills the screen, centers the image and picks
 * soft keys from Config.retryState. Any request or response moves to form 1 and clears
 * Config.compressImages, which the constructor set to true. Pointer presses are only printed,
 * resolveFocus returns null so findItem returns null, and handleAction handles nothing.
 */
package com.taobao.ui;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.taobao.MainCanvas;
import com.taobao.state.Config;
import com.taobao.state.Logger;
import com.taobao.state.UpdateManager;
import com.taobao.ui.widget.ScreenCanvas;
import com.taobao.b.widget.Painter;
import com.taobao.b.widget.Widget;
import com.taobao.b.timer.MemoryUtil;
import com.taobao.config.ThemeConstants;

public class WelcomeForm extends ProductListBase {

    int screenWidth;
    int screenHeight;
    /**
     * Null until handleEvent loads it; update sets it back to null.
     */
    Image welcomeImage;


    public WelcomeForm() {
        super();
        screenWidth=ThemeConstants.primaryWidth;
        screenHeight=ThemeConstants.secondaryWidth;
        welcomeImage = null;
        
        state = 0;
        mode = -1;
       
        // Stays true while the splash is shown; handleRequest and handleResponse set it to false.
        Config.compressImages = true;
        state = 29;
    }


    public void pointerDragged(int x, int y) {
        super.pointerDragged(x, y);
        System.out.println("Dragged   posx ="+x+"   posy ="+y);
    }


    public void pointerPressed(int x, int y) {
    	// Does not call the superclass; it only prints the coordinates.
    	System.out.println("press   posx ="+x+"   posy ="+y);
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
        welcomeImage = null;
        MemoryUtil.collectGarbage();
    }


    public void handleEvent(int eventId, Hashtable params) {
        onFocusChanged(false);
        try {
            welcomeImage = Image.createImage("/res/welcome.png");
        } catch (IOException oome) {
        	oome.printStackTrace();
        }
        UpdateManager.getInstance().addObserver(this);    
        Config.secureMode = true;
        // Only a result of 1 from checkUpdate sets focus to true.
        if(1 == UpdateManager.getInstance().checkUpdate(null)){
        	onFocusChanged(true);
        }
    }
    
    public void paintOverlay(Graphics g) {
        if (ScreenCanvas.needsRepaint) {
            // clear entire screen area
            Painter.fillScreen(g, 15491373);
            // compute position for welcome image and draw
            Painter.drawImageAt(g, welcomeImage, (ThemeConstants.primaryWidth - welcomeImage.getWidth()) / 2, (ThemeConstants.secondaryWidth - welcomeImage.getHeight()) / 2);
            ScreenCanvas.needsRepaint = false;
        }
        // retryState 9 gives a single soft key and 1 gives two; any other value leaves the soft
        // keys as they were.
        if(Config.retryState == 9){ 
        	initSoftKeys("确定", "");
        }else if(Config.retryState == 1){
        	initSoftKeys("确定", "取消");
        }
    }

    // Navigation ----------------------------------
    public void handleRequest(int causeId, Hashtable params) {
        Config.compressImages = false;
        MainCanvas.getInstance().gotoForm(1, null, 1);
    }
    
    public void handleResponse(int returnId, Hashtable responses) {
        Config.compressImages = false;
        MainCanvas.getInstance().gotoForm(1, null, 1);
    }

    /**
     * Returns the candidate only when it is enabled; resolveFocus always returns null here, so
     * this does too.
     */
    protected Widget findItem(int causeId, Widget currentFocus) {
        Widget curFocus = resolveFocus(causeId, currentFocus);
        if (curFocus != null && curFocus.isEnabled()) 
            return curFocus; 
        return null;
    }

    protected Widget resolveFocus(int causeId, Widget currentFocus) {
        if (currentFocus == null) Logger.log(0, "no current focus ");
        return null;
    }

    public boolean isKeyHandled(int scanCode) {
        if (super.isKeyHandled(scanCode)) return true;
        return false;
    }

    public boolean handleAction(int causeId, int actionId, Object params) {
        return false;
    }


	public void onDebug(int eventId, String message) {
		
	}


	public void onTrace(int eventId, String message) {
		
	}


	public void onVerbose(int eventId, String message) {
		
	}
	
}
