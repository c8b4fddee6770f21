/*
 * Builds one HTTP request, sends it through a fetcher and turns the reply into a callback. The
 * type fixes which encoder turns the params into a query, and whether TransportManager supplies a
 * pooled or a fresh fetcher. setBody and setResponseBytes store the reply; onFinish parses it,
 * calls the listener with the final code and releases the fetcher. baseUrl is copied from
 * UrlConfig at construction.
 */
package com.taobao.net;

import com.taobao.search.Notifier;
import com.taobao.state.CommonUtil;
import com.taobao.state.Config;
import com.taobao.state.Constants;
import com.taobao.state.Logger;

import java.util.Hashtable;

/**
 * HTTP request wrapper class. Parameters may be added, request initialized, and
 * dispatched.
 */
public class HttpRequest {
    /**
     * This is static, so only the first request in the whole process to finish with code 0
     * triggers the Notifier dispatch.
     */
    private static boolean firstSuccessReported = false;
    private String baseUrl;
    private int type;
    private Hashtable params;
    private Hashtable extraParams;
    private ResponseListener listener;
    private Object callbackData;
    private HttpFetcher transport;
    private boolean finished;
    private ResponseData result;
    private QueryEncoder encoder;
    private ResponseParser parser;
    private byte[] responseBytes;

    public boolean isFinished() {
        return finished;
    }

    public HttpRequest(int type) {
        this.type = type;
        // Copied once; UrlConfig.createRequest sets currentUrl just before it constructs this
        // request.
        this.baseUrl = UrlConfig.getInstance().getCurrentUrl();
        params = new Hashtable();
    }

    public int getType() {
        return type;
    }

    public void removeParam(String key) {
        try {
            this.params.remove(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void putParam(String key, Object val) {
        try {
            this.params.put(key, val);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void putExtraParam(String key, Object val) {
        try {
            if (this.extraParams == null) {
                extraParams = new Hashtable();
            }
            this.extraParams.put(key, val);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Object getParam(String key) {
        try {
            return this.params.get(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    Hashtable getParams() {
        return params;
    }

    Hashtable getExtraParams() {
        return extraParams;
    }

    /**
     * Types below 200, 0 included, use BasicQueryEncoder; 200 to 299 use ExtendedQueryEncoder; 300
     * and up use LastValueEncoder. encoder is cleared at the end, so each call encodes the current
     * params afresh.
     */
    public String buildEncodedParams() {
        String link = "";
        if (encoder == null) {
            if (type < 200) {
                encoder = new BasicQueryEncoder();
                link = encoder.encode(this, type);
                // buildUrl strips this leading '&' and then adds its own separator.
                if (baseUrl.indexOf("?") >= 0 && !CommonUtil.isBlank(link)) {
                    link = "&" + link;
                }
            } else if (type >= 200
                    && type < 300) {
                encoder = new ExtendedQueryEncoder();
                link = encoder.encode(this, type);
            } else if (type >= 300 || type == 0) {
                encoder = new LastValueEncoder();
                link = encoder.encode(this, type);
            }
        }
        encoder = null;
        return link;
    }

    /**
     * Used to dispatch a message to network.
     */
    public void dispatch() {
        this.finished = false;
        // Type 300 goes through the counted pool. A fetcher that acquireTransport queued was
        // marked reusable, so it only gets this request and the manager thread starts it later;
        // any other fetcher runs now.
        if (type == 300) {
            this.transport = TransportManager.getInstance().acquireTransport();
            if (this.transport != null) {
                if (this.transport.isReusable()) {
                    this.transport.setRequest(this);
                } else {
                    this.transport.execute(this);
                }
            } else {
                Logger.error("no trans error");
            }
        } else {
            // Other types get a new fetcher each time, outside the pool count.
            this.transport = TransportManager.getInstance().createTransport();
            this.transport.execute(this);
        }
    }

    /**
     * Used to cancel an outstanding request.
     */
    public void cancel() {
        if (!isFinished()) {
            // Clearing the listener first means a reply that reaches onFinish after cancel
            // produces no callback.
            this.listener = null;
            if (this.transport != null) {
                this.transport.cancel();
            } else {
                Logger.log(0, "null pointer");
            }
        }
    }

    public void setListener(ResponseListener listener, Object src) {
        this.listener = listener;
        this.callbackData = src;
    }

    /**
     * Called when response body is available.
     */
    public void setBody(int responseCode, String body) {
        if (parser == null) {
            parser = new DefaultResponseParser(type);
        }
        parser.setResponse(body, responseCode);
    }

    public void setResponseBytes(int code, byte[] responseBytes) {
        // Only a code 0 reply keeps its bytes; any other code clears them.
        if (0 == code && null != responseBytes) {
            this.responseBytes = responseBytes;
        } else {
            this.responseBytes = null;
        }
    }

    /**
     * Steps run in this order: mark finished, parse, call back, report the first success, release
     * the transport. Any exception sets Config.autoUpdate.
     */
    public void onFinish(int code, String message) {
        try {
            Logger.log(3, "" + type + ",OnFinish code:" + code
                    + ", " + message);
            Logger.log(0, "onFinish type:" + type);
            this.finished = true;
            // code505 ends here, with no parse, no callback and no transport release.
            if (code == Constants.code505) {
				return;
			}
            if (parser != null) {
                int lr = parser.parse();
                // A failed parse replaces the code given to the listener and leaves result as it
                // was.
                if (lr != 0) {
                    code = lr;
                } else {
                    result = parser.getResult();
                }
            }
            if (this.listener != null) {
                listener.onResult(type, code, message, callbackData, this.responseBytes);
            } else {
                Logger.log(2, "no callback set for:" + type);
            }
            // After the callback, so a first reply that is itself an update check is answered
            // before the start-up work this report triggers (HomeScreen) starts its own check.
            if (!firstSuccessReported && code == 0) {
                firstSuccessReported = true;
                Notifier.getInstance().dispatch(code, message, null);
            }
            TransportManager.getInstance().releaseTransport(transport);
            // The next setBody then creates a new parser.
            parser = null;
        } catch (Exception e) {
            Config.autoUpdate = true;
            Logger.error("onFinish exp " + e.getMessage());
            e.printStackTrace();
        }
    }

    public ResponseData getResult() {
        return this.result;
    }

    /**
     * @return the url that this request will connect to
     */
    public String buildUrl() {
        String link = buildEncodedParams();
        // LastValueEncoder may yield a whole http or https address; it is returned as is and
        // baseUrl is ignored.
        if (link.indexOf("http:") >= 0 || link.indexOf("https:") >= 0) {
            return link;
        }
        if (link.startsWith("&")) {
            link = link.substring(1);
        }
        // A base ending in '?' takes the query directly, a base with '?' elsewhere gets '&' first,
        // and a base without '?' gets '?' first. E.g. 'a.htm?vm=nw' and 'q=x' give
        // 'a.htm?vm=nw&q=x'. An empty query returns baseUrl unchanged.
        if (this.baseUrl.indexOf("?") == this.baseUrl.length() - 1
                && !CommonUtil.isBlank(link)) {
            return this.baseUrl + link;
        } else if (this.baseUrl.indexOf("?") > 0 && !CommonUtil.isBlank(link)) {
            return this.baseUrl + "&" + link;
        } else if (!CommonUtil.isBlank(link)) {
            return this.baseUrl + "?" + link;
        } else {
            return this.baseUrl;
        }
    }

    public static String getHost(String url) {
        String host = "";
        if (null != url && !"".equals(url)) {
            // Searching from index 9 skips the scheme's two slashes. E.g. for an http URL with
            // host 'ab.cd', the next '/' is at index 12, so the host is taken from index 7 to 11.
            // If no '/' follows the host, the result is an empty string.
            int index = url.indexOf("/", 9);
            if (index >= 0) {
                host = url.substring(url.startsWith("https://") ? 8 : 7, index);
            }
        }
        return host;
    }

    public static String getPath(String url) {
        String path = "";
        // url must not be null. The path keeps its leading '/', e.g. '/x?y' when that text follows
        // the host.
        int index = url.indexOf('/', 9);
        if (index >= 0) {
            path = url.substring(index);
        }
        return path;
    }
}
