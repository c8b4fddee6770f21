/*
 * Removes one key from the given manager's store, then flushes and saves through the shared
 * FontManager instance.
 */
package com.app.core;

public final class CleanupTask implements Runnable {

    private final String key;
    
    private final FontManager manager;

    public CleanupTask(FontManager manager, String key) {
        this.manager = manager;
        this.key = key;
    }

    public final void run() {
        manager.store.remove(key);
        FontManager.instance().flush();
        FontManager.instance().save();
    }
}
