/*
 * Singleton that sends one kind of network request and relays each response to registered
 * StatusListener observers. requestUrl dispatches the request with itself as listener; onResult
 * then forwards status and info to every observer, substituting the tag from setCallbackTag as the
 * description when status is 0.
 */
package com.taobao.state;

import java.util.Vector;

import com.taobao.net.ResponseListener;

public class Notifier implements ResponseListener {

    private Vector observers;
    private static Notifier instance = null;
    private Integer callbackTag;


    public static Notifier getInstance() {
        if (instance == null) {
            instance = new Notifier();
        }
        return instance;
    }

    public void requestUrl(String url) {
        com.taobao.net.HttpRequest req = com.taobao.net.UrlConfig.getInstance().createRequest(358);
        req.putParam("url",url);
        req.setListener(this, null);
        req.dispatch();
    }

    public void setCallbackTag(Integer tag) {
        this.callbackTag = tag;
    }

    /**
     * Observers are copied into an array under the lock first, so a listener that adds or removes
     * observers from inside onEvent changes the Vector, not the array being walked.
     */
    public void notifyObservers(int status, String info, Object desc) {
        if (null == observers) {
            return;
        }
        StatusListener o = null;
        Object[] copy;
        synchronized (this) {
            copy = new Object[observers.size()];
            observers.copyInto(copy);
        }
        int count = copy.length;

        for (int i = 0; i < count; ++i) {
            o = (StatusListener) copy[i];

            Logger.log(3, "count: " + count + " call notifier o=" + o.hashCode() + " i:" + this.hashCode());

            o.onEvent(status, info, desc);
        }
        o = null;
    }

    /**
     * Null is logged and ignored; an observer already present is not added again, so each is
     * notified once per event.
     */
    public void addObserver(StatusListener o) {
        if (null == o) {
            Logger.log(1, "null  observer");
            return;
        }
        if (null == observers) {
            observers = new Vector();
        }
        if (!observers.contains(o)) {
            observers.addElement(o);
        }
    }

    public void removeObserver(StatusListener o) {
        if (null == observers) {
            return;
        }
        observers.removeElement(o);
    }

    public void onResult(int resultStatus, int status, String info, Object desc, byte[] rawData) {
        if (status == 0) {
            notifyObservers(status, info, this.callbackTag);
        } else {
            notifyObservers(status, info, desc);
        }
    }
}
