/*
 * Reads a tick from the manager once at construction and hands it back to FontManager.handleTick
 * on every timer run.
 */
package com.app.core;

import java.util.TimerTask;

public final class TickTask extends TimerTask {

    public int tick;
    
    private final FontManager manager;

    public TickTask(FontManager manager) {
        this.manager = manager;
        tick = FontManager.readTick(this.manager);
    }

    public final void run() {
        FontManager.handleTick(manager, tick);
    }
}
