/*
 * Fetches software update information with request 207, caches the parsed result, and broadcasts
 * outcomes to registered ResultListener2 observers. checkUpdate either answers at once from the
 * cache or sends the request. onResult parses the reply, stores the item on success and notifies
 * observers. install opens the item's label in the browser. Observers should be added before
 * checkUpdate, because results arrive only through notifyObservers, which does nothing while no
 * observer list exists.
 */
package com.taobao.state;

import com.taobao.MainCanvas;
import com.taobao.StartMIDlet;
import com.taobao.net.HttpRequest;
import com.taobao.net.ResponseData;
import com.taobao.net.ResponseListener;
import com.taobao.net.UrlConfig;
import com.taobao.search.ResponseConverter;
import com.taobao.search.ResultListener2;
import com.taobao.ui.SelectableItem;

import java.util.Hashtable;
import java.util.Vector;

public class UpdateManager implements ResponseListener {
    private HttpRequest request = null;
    /**
     * Null until a check succeeds; once it is set, checkUpdate sends no further request.
     */
    private SelectableItem updateInfo;
    private static UpdateManager instance = null;
    private Vector observers;

    public SelectableItem getUpdateInfo() {
        return updateInfo;
    }

    public static UpdateManager getInstance() {
        if (UpdateManager.instance == null) {
            UpdateManager.instance = new UpdateManager();
        }
        return UpdateManager.instance;
    }

    
    public int checkUpdate(final Object o) {
        // On a cache hit, observers are notified synchronously, inside this call, before it
        // returns 0. A return of 1 means the answer comes later through onResult.
        if (this.updateInfo != null) {
            this.notifyObservers(0, "", o);
            return 0;
        }
        // The request is reused while it exists. onResult clears it only after a parsed reply, so
        // after a failed transfer the same object is dispatched again.
        if (this.request == null) {
            final UrlConfig instance = UrlConfig.getInstance();
            if (this.request == null) {
                this.request = instance.createRequest(207);
            }
        }
        this.request.putParam("ttid", "215200@taobao_java_3.3.1");
        // o travels with the request and comes back unchanged to observers as their third
        // argument.
        this.request.setListener(this, o);
        this.request.dispatch();
        return 1;
    }

    /**
     * Returns Constants.code6 for null input or a count other than 1 or 9. It returns 0 after
     * opening the label in the browser, and Constants.code5 if opening throws. In a debug build
     * the form is also exited.
     */
    public int install(SelectableItem retInfo) {
        int retVal = Constants.code6;
        if (null == retInfo) {
            return retVal;
        }
        if (retInfo.getCount() == 1) {
            if (true) {
                try {
                	StartMIDlet.getInstance().goBrowser(retInfo.getLabel());
                    retVal = 0;
                    if (Config.debugBuild) {
                        MainCanvas.getInstance().exitForm();
                    }
                } catch (Exception e) {
                    retVal = Constants.code5;
                }
            }
        } else if (retInfo.getCount() == 9) {
            try {
                StartMIDlet.getInstance().goBrowser(retInfo.getLabel());
                retVal = 0;
                if (Config.debugBuild) {
                    MainCanvas.getInstance().exitForm();
                }
            } catch (Exception e) {
                retVal = Constants.code5;
            }
        }
        return retVal;
    }

    @Override
    public void onResult(final int requestId, final int resultId, String s, final Object o, final byte[] array) {
        switch (requestId) {
            case 207: {
                if (resultId == 0) {
                    final ResponseData result = this.request.getResult();
                    final Hashtable convertUpdateInfo = ResponseConverter.convertUpdateInfo(result.data);
                    // Drops the raw reply bytes once they are parsed, so they can be collected.
                    result.data = null;
                    final Integer n = (Integer) convertUpdateInfo.get("errCode");
                    if (n == 0) {
                        this.updateInfo = (SelectableItem) convertUpdateInfo.get("updateInfo");
                    } else {
                        // On a non-zero errCode, the server's description, if present, replaces
                        // the message passed to observers.
                        final String s2 = (String) convertUpdateInfo.get("description");
                        if (s2 != null) {
                            s = s2;
                        }
                    }
                    // Clearing the request makes the next checkUpdate build a new one.
                    this.request = null;
                    this.notifyObservers(n, s, o);
                    break;
                }
                // The transfer failed: observers get resultId as the error code, and the request
                // is kept.
                this.notifyObservers(resultId, s, o);
                break;
            }
            default: {
                break;
            }
        }
    }

    public void notifyObservers(final int errCode, final String s, final Object o) {
        if (this.observers == null) {
            return;
        }
        final Object[] array;
        // Copies the list under the lock and calls the listeners outside it. A listener may add or
        // remove observers, itself included, during its callback without disturbing the loop.
        synchronized (this) {
            array = new Object[this.observers.size()];
            this.observers.copyInto(array);
        }
        final int n = array.length;
        for (int i = 0; i < n; ++i) {
            final ResultListener2 listener = (ResultListener2) array[i];
            Logger.log(Logger.INFO, "count: " + n + " call notifier o=" + listener.hashCode() + " i:" + this.hashCode());
            listener.onResult(errCode, s, o);
        }
        final Vector vector = null;
    }

    public synchronized void addObserver(final ResultListener2 resultListener2) {
        if (resultListener2 == null) {
            Logger.log(Logger.ERROR, "null  observer");
            return;
        }
        if (this.observers == null) {
            this.observers = new Vector();
        }
        // Duplicates, as judged by equals, are ignored, so each listener is called at most once
        // per notification.
        if (!this.observers.contains(resultListener2)) {
            this.observers.addElement(resultListener2);
        }
    }

    public synchronized void removeObserver(final ResultListener2 resultListener2) {
        if (this.observers == null) {
            return;
        }
        this.observers.removeElement(resultListener2);
    }
}
