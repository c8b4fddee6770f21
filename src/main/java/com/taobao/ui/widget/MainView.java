/*
 * Drives the screen on its own thread at roughly one frame per 100 ms. start creates the thread
 * and sets running, and run repeats tick, repaint and serviceRepaints until running becomes false.
 * The hook methods for events, requests, responses, updates and content drawing do nothing here.
 */
package com.taobao.ui.widget;

import com.taobao.b.input.GestureDispatcher;
import com.taobao.b.timer.MemoryUtil;
import com.taobao.state.Config;
import com.taobao.state.Logger;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

public class MainView extends ScreenCanvas implements Runnable {

    private long currentSecond;

    protected boolean running;

    private long frameStart, frameEnd;

    private Thread loopThread;

    private long lastUpdate = 0L;

    private long firstFrameTime = 0;

    /**
     * Static, and set only in debug mode, on the first frame that starts while a gesture is
     * active.
     */
    public static boolean firstFrameDone;

    protected LoadingScreen loader = new LoadingScreen(true);

    public void start() {
        loopThread = new Thread(this);
        running = true;
        loopThread.start();
    }

    public void run() {
        Logger.log(0, "main view run-->");
        if (!Config.skipSplash) {
            loader.setVisible(true);
        }
        while (running) {
            frameStart = System.currentTimeMillis();
            if (Config.debugMode && !firstFrameDone && GestureDispatcher
                .hasActive()) {
                firstFrameTime = System.currentTimeMillis();
                firstFrameDone = true;
            }
            // An exception during one frame is printed and logged, and the loop goes on to the
            // next frame.
            try {
                tick();
                repaint();
                serviceRepaints();
            } catch (Exception e) {
                e.printStackTrace();
                Logger.log(0, "ex in baseview");
            }
            // Waits out the rest of the 100 ms frame. If drawing took 40 ms, frameEnd is below
            // frameStart + 90 and the loop sleeps 60 ms; if it took 95 ms, it sleeps 30 and the
            // wait ends at 125 ms. The frameEnd >= frameStart test ends the wait if the clock
            // moves backward. In test mode with an active gesture no sleep is done, so the loop
            // spins until 100 ms have passed.
            do {
                frameEnd = System.currentTimeMillis();
                if (GestureDispatcher.hasActive() && Config.testMode) {
                    // no frame throttling while a gesture is active in test mode
                } else {
                    if (frameEnd < frameStart + 100L - 10L) {
                        try {
                            Thread.sleep((frameStart + 100L) - frameEnd);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            Thread.sleep(30);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                frameEnd = System.currentTimeMillis();
            } while (frameEnd < frameStart + 100L && frameEnd >=
                    frameStart);
        }
        Logger.log(0, "main view run<--");
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public void handleEvent(int code, Hashtable data) {

    }

    public void tick() {
        currentSecond = System.currentTimeMillis() / 1000L;

        // Collection runs whenever the current second is a multiple of 5. At about 100 ms per
        // frame, that happens on roughly ten consecutive frames within that second.
        if ((currentSecond % 5L) == 0L) {
            MemoryUtil.collectGarbage();
        }
    }

    public void update() {
    }

    public void drawContent(Graphics g) {
    }

    public void handleRequest(int code, Hashtable data) {
    }

    public void handleResponse(int code, Hashtable data) {
    }

}
