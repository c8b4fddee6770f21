package com.example.notify;

import java.util.Vector;

public abstract class Broadcaster {
    /**
     * Static, so one executor serves every Broadcaster. While it is null, listeners run on the
     * publishing thread.
     */
    public static TaskExecutor executor;
    private Vector listeners;

    public Broadcaster() {
        listeners = new Vector();
    }

    /**
     * Registers a new listener.
     *
     * @param listener The receiver of notifications.
     */
    public void addListener(ObjectListener listener) {
        // Duplicates are not checked, so a listener added twice is notified twice.
        listeners.addElement(listener);
    }

    /**
     * Pushes the value to all listeners.
     * <p>
     * If the executor is set, the notification is handed to it.
     *
     * @param value The value to pass with the notification.
     */
    public void publish(Object value) {
        if (executor != null) {
            executor.execute(new NotifyTask(this, value));
        } else {
            notifyListeners(value);
        }
    }

    /**
     * Pushes the value to all listeners.
     *
     * @param value The value to pass with the notification.
     */
    private void notifyListeners(Object value) {
        // size() is reread on every pass, so a listener added during delivery is also called this
        // round.
        for (int i = 0; i < listeners.size(); i++) {
            ((ObjectListener) listeners.elementAt(i)).onValue(value);
        }
    }

    /**
     * Lets a NotifyTask notify the listeners of a broadcaster.
     */
    static void deliver(Broadcaster broadcaster, Object value) {
        broadcaster.notifyListeners(value);
    }
}
