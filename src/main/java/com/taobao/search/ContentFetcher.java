/*
 * Delivers one piece of text content to registered StatusListener objects, loading it at most
 * once. load hands the content straight to the listeners when it is already held, or uses baseUrl
 * when the network is off. Otherwise it sends a type-301 request, and the reply arrives in
 * onResult, where it is converted, stored in content and passed on. Listener registration is
 * synchronized on the instance, and notification works on a copy of the list.
 */
package com.taobao.search;

import com.taobao.net.HttpRequest;
import com.taobao.net.ResponseData;
import com.taobao.net.ResponseListener;
import com.taobao.net.UrlConfig;
import com.taobao.state.Logger;

import java.util.Hashtable;
import java.util.Vector;

/* fetch detail info with deligation */
public class ContentFetcher extends Refresher implements ResponseListener {
    public String url;
    public String baseUrl; /* the backup url */
    public String tag;
    public boolean useNetwork;
    public boolean cacheable;
    public String contentType;
    public int retryCount;
    private Vector listeners;
    public String encoding;

    public String content = null; /* temp content */
    private HttpRequest request;

    /**
     * Returns 0 when the listeners were already told synchronously, and 1 when a request is in
     * flight and the answer will come later through onResult. The obj argument travels with the
     * request and comes back unchanged to the listeners.
     */
    public int load(Object obj) {
        if (content != null) {
            notifyListeners(0, "", content, obj);
            return 0;
        }

        if (useNetwork) {
            // The request is created once and reused; each call only refreshes the url param and
            // the listener context.
            if (request == null) {
                request = UrlConfig.getInstance().createRequest(301);
            }
            request.putParam("url", url);
            request.setListener(this, obj);
            request.dispatch();
        } else {
            // With the network off, baseUrl itself becomes the content and is kept, so later loads
            // return it without checking useNetwork again.
            content = baseUrl;
            notifyListeners(0, "", content, obj);
            return 0;
        }
        return 1;
    }

    public void onResult(int type, int code, String info, Object obj, byte[] jobData) {
        Hashtable table;
        ResponseData response;
        switch (type) {
            case 301:
                // On a transport error the listeners still get a call, with the untouched code and
                // info and whatever content was held before.
                if (code == 0) {
                    response = request.getResult();
                    table = ResponseConverter.convertRateMoreDetail(response.data);

                    Integer resultCode = (Integer) table.get("errCode");

                    if (resultCode.intValue() == 0) {
                        content = (String) table.get("morecontent");
                    } else {
                        // errCode replaces code; a description, when present, replaces info.
                        String desc = (String) table.get("description");
                        if (desc != null) {
                            info = desc;
                        }
                        code = resultCode.intValue();
                    }
                }
                notifyListeners(code, info, content, obj);
                break;
        }
    }

    public void notifyListeners(int code, String info, String content, Object data) {
        if (listeners == null) {
            return;
        }
        Object[] objs = null;
        // The list is copied under the same lock that addListener and removeListener take, so
        // listeners may register or leave during a callback without disturbing this loop. An
        // exception from one listener is logged and the rest are still called.
        synchronized (this) {
            objs = new Object[listeners.size()];
            listeners.copyInto(objs);
        }
        int size = objs.length;
        for (int i = 0; i < size; i++) {
            try {
                ((StatusListener) objs[i]).onStatus(code, info, content, data);
            } catch (Exception ex) {
                ex.printStackTrace();
                Logger.log(0, "ex:" + ex.getMessage());
            }
        }
    }

    public synchronized void addListener(StatusListener listener) {
        if (listener == null) {
            Logger.log(1, "null search observer");
            return;
        }
        if (listeners == null) {
            listeners = new Vector();
        }

        if (listeners.contains(listener) != true) {
            listeners.addElement(listener);
        }
    }

    public synchronized void removeListener(StatusListener listener) {
        if (listeners != null) {
            listeners.removeElement(listener);
        }
    }
}
