/*
 * Abstract full-screen MIDP canvas that subclasses extend with drawContent, update and the event,
 * request and response handlers. The constructor records the screen size in Config and loads a
 * color table from ScreenProfile. Touch events go to the shared GestureDetector, and key events
 * become single-bit masks in the static pressedKeys and heldKeys. Every input callback sets the
 * static needsRepaint flag, and paint copies the back buffer, when there is one, to the screen.
 * Hooks such as getMenu, findItem and the key and gesture checks return null or false until
 * overridden.
 */
package com.taobao.ui.widget;

import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.taobao.state.Config;
import com.taobao.resource.ResourceManager;
import com.taobao.resource.ScreenProfile;
import com.taobao.config.ThemeConstants;
import com.taobao.b.widget.Painter;
import com.taobao.b.widget.Widget;
import com.taobao.b.input.GestureDetector;
import com.taobao.b.timer.MemoryUtil;

public abstract class ScreenCanvas extends Canvas {

    protected static ResourceManager resourceManager = ResourceManager
            .getInstance();

    /**
     * Reloaded from ScreenProfile size table 7 by every constructor; being static, the latest
     * canvas's load is the one all code sees.
     */
    public static int[][] colorTable;

    public static boolean initialized = false;

    public static int frameCount = 0;// 帧数

    public static int cycleCount = 0;// 周期数

    protected int canvasWidth;// 画布宽度

    protected int canvasHeight;// 画布高度

    private Image backBuffer;// 备用缓冲

    private int backgroundColor = 16777215;// 背景颜色

    private long lastSecond;

    protected boolean active;//激活

    public static boolean needsRepaint;//需要绘制

    public static boolean visible;//能见度

    /**
     * pressedKeys and heldKeys hold OR-able bits from toKeyMask; keyReleased leaves both
     * untouched.
     */
    protected static int pressedKeys;//按下键

    protected static int heldKeys;//持有键

    protected int selectedIndex = 0;//选中下标

    private boolean ready = false;

    protected int state;//状态

    protected static boolean scrolling;//滚动布局

    protected static Graphics currentGraphics;//当前画笔

    protected boolean paused = false;//停止
    
    
    public boolean isPaused() {
		return paused;
	}

	public ScreenCanvas() {
        // Default values for screen size

        setFullScreenMode(true);
        active = true;
        visible = true;
        needsRepaint = true;
        ready = false;
        // With Config.supportsFeatureL the size pair is fixed at 240 by 320; otherwise the real
        // width and height are measured only while the Config values are still 0, and are also
        // copied to the theme widths.
        if (Config.supportsFeatureL) {
            Config.statusCode = 240;
            Config.lastError = 320;
        } else {
            if (Config.statusCode == 0) {
                ThemeConstants.primaryWidth = Config.statusCode = getWidth();
            }
            if (Config.lastError == 0) {
                ThemeConstants.secondaryWidth = Config.lastError = getHeight();
            }
        }
        colorTable = ScreenProfile.getInstance().getSizeTable(7);
    }

    public int getState() {
        return state;
    }

    public void setScrolling(boolean isScrolling) {
        scrolling = isScrolling;
    }

    public void paint(Graphics g) {
        currentGraphics = g;//画笔
        currentGraphics.setColor(16777215);// 0xFFFFFF
        // Without a back buffer paint draws nothing; currentGraphics still keeps g for static use.
        if (backBuffer != null) {
            Painter.drawImageAt(g, backBuffer, 0, 0);
        }
    }

    protected void sizeChanged(int w, int h) {
        // Ready means landscape: MainCanvas then covers the screen with its portrait-only prompt.
        ready = w > h;
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public void onFocusChanged(boolean b) {
    }

    public boolean isReady() {
        // Network activity overrides readiness, so the canvas reports not ready while
        // Config.networkBusy is set.
        if (Config.networkBusy) {
            return false;
        }
        return ready;
    }

    // Content drawing
    public abstract void drawContent(Graphics g);

    public abstract void handleEvent(int messageId, Hashtable params);

    public abstract void update();

    public abstract void handleRequest(int i, Hashtable h);

    public abstract void handleResponse(int i, Hashtable h);

    protected MenuList getMenu() {
        return null;
    }

    public int getMode() {
        return 0;
    }

    public Object getUserData() {
        return null;
    }
    public void onEvent(int eventID, Hashtable details, Object userData) {}

    public void tick() {
        lastSecond = System.currentTimeMillis() / 1000L;
        // Collects garbage whenever tick runs in a second divisible by 5, which can happen more
        // than once in that second if tick is called often.
        if (lastSecond % 5L == 0L) {//五秒
            MemoryUtil.collectGarbage();
        }
    }

    public void pointerPressed(int x, int y) {
        GestureDetector.getInstance().onTouchDown(x, y);
        needsRepaint = true;
    }

    public void pointerDragged(int x, int y) {
        GestureDetector.getInstance().onTouchMove(x, y);
        needsRepaint = true;
    }

    public void pointerReleased(int x, int y) {
        GestureDetector.getInstance().onTouchUp(x, y);
        needsRepaint = true;
    }

    public void keyPressed(final int keyCode) {
        needsRepaint = true;
        // A press replaces both masks with the single key's bit, while a repeat ORs into heldKeys;
        // e.g. pressing 5 gives 256, and a repeated UP then makes heldKeys 257.
        final int k = toKeyMask(keyCode);
        heldKeys = k;
        pressedKeys = k;
    }

    public void keyReleased(final int keyCode) {
        needsRepaint = true;
    }

    public void keyRepeated(final int keyCode) {
        needsRepaint = true;
        heldKeys |= toKeyMask(keyCode);
    }

    protected Widget findItem(int itemID, Widget start) {
        return null;
    }

    public boolean isKeyAllowed(final int keyCodes) {
        return false;
    }

    public boolean isKeyLocked(final int keyCodes) {
        return false;
    }

    public boolean isKeyHandled(final int keyCodes) {
        return false;
    }

    public boolean handleAction(final int action, final int gesture,
            final Object userData) {
        return false;
    }

    public boolean handleGesture(final int action, final int gesture, int x,
            final Object userData) {
        return false;
    }

    /**
     * Each known key maps to a different single bit, so masks can be combined with OR and tested
     * with AND; unknown codes map to 0.
     */
    public int toKeyMask(final int keyCodes) {
        switch (keyCodes) {
        case Canvas.KEY_NUM0:
            return 8192;

        case Canvas.KEY_NUM1:
            return 16;

        case Canvas.KEY_NUM2:
            return 32;

        case Canvas.KEY_NUM3:
            return 64;

        case Canvas.KEY_NUM4:
            return 128;

        case Canvas.KEY_NUM5:
            return 256;

        case Canvas.KEY_NUM6:
            return 512;

        case Canvas.KEY_NUM7:
            return 1024;

        case Canvas.KEY_NUM8:
            return 2048;

        case Canvas.KEY_NUM9:
            return 4096;

        case Canvas.KEY_STAR:
            return 2097152;

        case Canvas.KEY_POUND:
            return 4194304;

        // Negative codes are device key codes rather than MIDP key constants; only -1 to -5 are
        // labelled here.
        case -1: // UP
            return 1;

        case -2: // DOWN
            return 2;

        case -3: // LEFT
            return 4;

        case -4: // RIGHT
            return 8;

        case -5: // FIRE
            return 65536;

        case -6:
            return 524288;

        case -7:
            return 1048576;

        case -8:
            return 8388608;

        case -20:
            return(1<<17);

        case -21:
            return (1<<18);

        }

        return 0;
    }
}
