package com.example.notify;

/**
 * Delivers a Broadcaster's value to its listeners when run.
 */
class NotifyTask implements Runnable {
    private final Broadcaster broadcaster;
    private final Object value;

    NotifyTask(Broadcaster broadcaster, Object value) {
        this.broadcaster = broadcaster;
        this.value = value;
    }

    @Override
    public void run() {
        // Uses the static deliver because notifyListeners is private to Broadcaster.
        Broadcaster.deliver(broadcaster, value);
    }
}
