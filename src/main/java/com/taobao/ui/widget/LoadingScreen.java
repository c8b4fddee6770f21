/*
 * Shows a looping three-frame loading animation near the bottom of the screen, optionally over a
 * centred welcome splash on a filled background. Slot 0 of frames holds the splash and slots 1–3
 * hold the animation. Each paint call draws one frame and advances frameIndex. setVisible
 * dispatches event 1 or 2 to MainCanvas when visibility changes, and key state 1048576 dispatches
 * event 3 and hides the screen.
 */
package com.taobao.ui.widget;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.taobao.config.ThemeConstants;
import com.taobao.MainCanvas;
import com.taobao.b.widget.Painter;
import com.taobao.b.timer.MemoryUtil;

public class LoadingScreen {
	private Image[] frames;
	private int frameIndex;
	private int frameX;
	private int frameY;
	private boolean visible;
	private boolean showWelcome = false;

	public boolean onPointerEvent(int x, int y, int event, Object context) {

		return false;
	}

	public boolean onKeyPressed(int keyState) {
		switch (keyState) {
		// Key state 1048576 dispatches event 3, then hides the screen, which also dispatches event
		// 2.
		case 1048576:
			MainCanvas.getInstance().dispatchEvent(this.hashCode(), 3, null);
			this.setVisible(false);
			break;
		}
		return false;

	}

	public boolean onKeyReleased(int keyState) {

		return true;
	}

	public LoadingScreen(boolean showWelcome){
		frames = new Image[4];
		this.showWelcome = showWelcome;
		try {
			if (this.showWelcome){
				// Without the welcome flag, frames[0] stays null and paintSplash draws nothing.
				frames[0] = Image.createImage("/res/welcome.png");
			}
			frames[1] = Image.createImage("/res/load1.png");
			frames[2] = Image.createImage("/res/load2.png");
			frames[3] = Image.createImage("/res/load3.png");
			
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		this.frameIndex =0;
		// Centres the animation horizontally and places it 35 pixels above the
		// ThemeConstants.secondaryWidth edge; frame 1 sets the size for all frames.
		this.frameX = (ThemeConstants.primaryWidth-frames[1].getWidth())/2;
		this.frameY = ThemeConstants.secondaryWidth -frames[1].getHeight()-35;
	}
	
	public void paint(Graphics G){
		if (this.showWelcome){
			Painter.fillScreen(G, 0xEC612D);
			this.paintSplash(G);
		}
		
		if (this.isVisible()){
			// frameIndex is post-incremented, so frames play as 1, 2, 3, then wrap back to 1.
			if (frameIndex < frames.length){
				Painter.drawImageAt(G, frames[frameIndex++], frameX, frameY);
			}else{
				frameIndex = 1;
				Painter.drawImageAt(G, frames[frameIndex++], frameX, frameY);
			}
		}
	}
	
	public void paintSplash(Graphics G){
		if (frames[0]==null){
			return;
		}else {
			Painter.drawImageAt(G, frames[0], (ThemeConstants.primaryWidth-frames[0].getWidth())/2, (ThemeConstants.secondaryWidth -frames[0].getHeight())/2);
		}
	}
	

	public void layout(){
		// Recomputes the position from the current ThemeConstants values.
		this.frameX = (ThemeConstants.primaryWidth-frames[1].getWidth())/2;
		this.frameY = ThemeConstants.secondaryWidth -frames[1].getHeight()-35;
	}

	public void setVisible(boolean flag) {
		if (visible != flag) {
			visible = flag;

			if (visible) {
				MainCanvas.getInstance().dispatchEvent(hashCode(), 1, null);
			} else {
				MainCanvas.getInstance().dispatchEvent(hashCode(), 2, null);
			}
		}
		// Runs on every call, even without a visibility change, so the animation restarts at frame
		// 1.
		this.frameIndex =1;
	}
	
	public void dispose(){
			// Frees only the splash image; the animation frames stay loaded.
			frames[0] = null;
			MemoryUtil.collectGarbage();
	}

	public boolean isVisible() {
		return visible;
	}
}
