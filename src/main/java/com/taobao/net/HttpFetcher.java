/*
 * Runs one HTTP request on a low-priority background thread over a J2ME HttpConnection and hands
 * the result back to the HttpRequest through setBody or setResponseBytes and then onFinish. run
 * builds the URL, reads the connection type from TransportManager and calls fetch. fetch opens
 * either a direct connection or one routed through a proxy host, reopens once when the reply's
 * Content-Type contains vnd.wap.wml, and reads the body in the way the request type selects.
 * Failures fall back to connection type 1 or to the other values in Config.densityLevels, and an
 * exception whose text contains "failed" gets one retry per run. The stopped flag set by cancel is
 * checked between steps so a cancelled request finishes with code505, and run's finally marks the
 * fetcher finished, reports it to TransportManager and clears request and body.
 */
package com.taobao.net;

import com.taobao.state.CommonUtil;
import com.taobao.state.Config;
import com.taobao.state.Constants;
import com.taobao.state.Logger;
import com.taobao.state.SearchState;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;

import java.util.zip.GZIPInputStream;

public class HttpFetcher implements Runnable {
    /**
     * Created anew at the start of each run; laps are logged at the open, status, stream-open and
     * read steps, mostly only when Config.offlineMode is set.
     */
    PerfTimer logger = null;
    /**
     * Set by openConnection or openPlainConnection, read throughout fetch, and closed and nulled
     * by closeConnection in fetch's finally block, so it is null between fetch calls.
     */
    HttpConnection connection;
    public HttpRequest request;
    /**
     * Only cancel sets this and nothing in this class resets it, so once a fetcher is cancelled
     * every later check in fetch, readBytes and readString sees it.
     */
    public boolean stopped = false;
    /**
     * Filled by detectCharset on the first readString and never cleared here, so later responses
     * on the same fetcher decode with the same charset.
     */
    public String charset = null;
    /**
     * Raw response bytes; readString decodes and then clears it, and run's finally clears it
     * again.
     */
    byte[] body = null;
    /**
     * Set true once fetch's response switch completes; set false only when a failure occurs while
     * other connection types are already being tried.
     */
    public boolean success = false;
    private Thread worker;
    private boolean finished = false;
    /**
     * Also cleared by a status 200 on a type 0 request, which makes the remaining iterations of
     * tryOtherConnTypes skip their fetch calls.
     */
    private boolean checkingConnType = false;//设置是否需要重新尝试连接。
    /**
     * Read from TransportManager once per run; the "failed" retry and 302 redirects reuse it, and
     * tryOtherConnTypes skips this value.
     */
    private int connType;
    private boolean reusable = false;
    /**
     * Reset at the start of each run, which limits the retry on a "failed" exception to one per
     * run even across nested fetch calls.
     */
    private boolean retriedOnFailed = false;
    OutputStream outStream = null;
    /**
     * The current response stream; closeConnection closes it together with the connection.
     */
    InputStream inStream = null;

    public void setReusable(boolean r) {
        reusable = r;
    }

    public boolean isReusable() {
        return reusable;
    }

    /**
     * Replaces any request already held; an existing one is only logged, not finished.
     */
    public void setRequest(HttpRequest req) {
        if (request != null) {
            Logger.log(2, "req handle is not null");
        }
        request = req;
    }

    /**
     * Each call creates a new thread at minimum priority running run; the return value is always
     * 1.
     */
    public int start() {
        worker = new Thread(this);
        worker.setPriority(Thread.MIN_PRIORITY);
        worker.start();
        return 1;
    }

    public int execute(HttpRequest req) {
        setRequest(req);
        return start();
    }

    /**
     * Interrupts and drops the worker thread without setting stopped, so the stopped checks in
     * fetch do not react to this call.
     */
    public void stopWorker() {
        if (null != worker) {
            worker.interrupt();
            worker = null;
        }
    }

    public void run() {
        // Every type other than 300, 10, 9 and 8 pauses TransportManager before running; the
        // finally block resumes the queue for every type except 300.
        if (request.getType() != 300 && request.getType() != 10 && request.getType() != 9 && request.getType() != 8) {
            Logger.log(4, "----start sapireq " + request.getType());
            TransportManager.getInstance().pause();
        }

        logger = new PerfTimer();
        try {
            //先验证urlStrBuf是否为空
            if (null == request.buildUrl()) {
                // An unbuildable URL ends the run with code501; the finally block below still runs
                // and reports the fetcher.
                request.onFinish(Constants.code501, "");
                Logger.log(4, "httprun TBR_REQ_EXCEPTION_FAIL" + request.getType());
                return;
            }
            // The connection type is read once here; fetch may change TransportManager's type on
            // success or fallback, but this field keeps the starting value.
            connType = TransportManager.getInstance().getConnType();

            if (!stopped) {

                logger.start();

                retriedOnFailed = false;
                fetch(connType, false, null);
            } else {
                if (stopped) {
                    // A request cancelled before the connection starts finishes with code505
                    // without opening anything.
                    request.onFinish(Constants.code505, ""); //终止
                    Logger.log(4, "httprun TBR_CONN_CANCLE" + request.getType());
                    return;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.log(0, "ex in http" + ex.getMessage());
            Logger.log(0, "ex in http" + request.buildUrl());
            // Any exception escaping fetch reports code501, but only when no earlier step has
            // already finished the request.
            if (!request.isFinished()) {
                try {
                    request.onFinish(Constants.code501, "");
                } catch (Exception e2) {
                    e2.printStackTrace();
                    Logger.log(0, "ex2 in http" + ex.getMessage());
                }
            }
        } finally {
            if (stopped) {//标示被暂停了
                request.onFinish(Constants.code505, "");
            }
            // Marked finished before TransportManager.onTransportFinished receives this fetcher,
            // and the request is cleared last because the log line above still reads its type.
            setFinished(true); //设定整个引擎的状态,表示请求结束了。
            if (request != null && request.getType() != 300) {
                TransportManager.getInstance().resumeQueue();
            }
            TransportManager.onTransportFinished(this);
            Logger.log(4, "httprun finish" + request.getType());
            body = null;
            request = null;
        }
    }

    public void tryOtherConnTypes() {
        Logger.info("checkConnType called ");
        checkingConnType = true;
        // Collects every density level other than the current connType, for example levels {1, 2,
        // 3} with connType 2 give attempts on 1 then 3, each a full fetch on the same request.
        int[] a = Config.densityLevels;
        Vector tmp = new Vector();
        for (int i = 0; i < a.length; i++) {
            if (connType != a[i]) {
                tmp.addElement(new Integer(a[i]));
            }
        }
        for (int i = 0; i < tmp.size(); i++) {
            // Further attempts are skipped once the request is cancelled or a success has cleared
            // checkingConnType.
            if (!stopped && checkingConnType) {
                Logger.log(4, "chekcType:" + tmp.elementAt(i));
                fetch(((Integer) tmp.elementAt(i)).intValue(), false, null);
            }
        }
    }

    //按给定地址重新请求
    private void retryFrom(String locationUrl) {
        // Used for 302 replies: the Location value replaces the built URL for this one nested
        // fetch, keeping the run's starting connection type.
        fetch(connType, false, locationUrl);
    }

    /**
     * Fields are nulled after closing so repeated calls, such as the catch blocks followed by
     * fetch's finally, do nothing the second time.
     */
    private void closeConnection() {
        try {
            if (inStream != null) {
                inStream.close();
                inStream = null;
            }
            if (connection != null) {
                connection.close();
                connection = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void openConnection(String urlStr, String requestUrl) throws IOException {
        OutputStream tis = null;
        try {
            // Opens requestUrl, which is the proxy host plus the path, read-write with timeouts
            // enabled; a null result gets one more open attempt.
            connection = (HttpConnection) Connector.open(requestUrl, Connector.READ_WRITE, true);
            if (connection == null) {
                connection = (HttpConnection) Connector.open(requestUrl, Connector.READ_WRITE, true);
            }
            // The timer label depends on mode: first search, picture fetch, later pages in offline
            // mode, or plain connect otherwise.
            if (SearchState.firstSearch && Config.offlineMode) {
                logger.logLap("doFirstSearch open");
                logger.setLabel("doFirstSearch");
            } else if (request.getType() == 300 && Config.offlineMode) {
                logger.logLap("fetchPic  open");
                logger.setLabel("fetchPic");
            } else if (Config.offlineMode) {
                logger.logLap("nextPage open");
                logger.setLabel("nextPage");
            } else {
                logger.logLap("connect open");
                logger.setLabel("connect");
            }
            // The host is taken from the original URL, so the proxy is told the real target while
            // the connection itself goes to the proxy host.
            connection.setRequestProperty("X-Online-Host", HttpRequest.getHost(urlStr));
            connection.setRequestProperty("User-Agent", CommonUtil.getPlatform() + "/taobao client/" + "1.0.0");
            connection.setRequestProperty("Connection", "Keep-Alive");
            // Type 300 requests are sent with no-cache headers and a lowercase keep-alive value
            // that replaces the one set above; every other type asks for gzip instead.
            if (request.getType() == 300) {
                connection.setRequestProperty("Cache-Control", "no-cache,max-age=0");
                connection.setRequestProperty("Pragma", "no-cache");
                connection.setRequestProperty("Connection", "keep-alive");

                if (Config.offlineMode) {
                    logger.logLap("fetchPic conn.openOutputStream() ");
                }
            } else {
                connection.setRequestProperty("Accept-Encoding", "gzip");
            }

        } catch (Exception ex) {
            throw ex;
        } finally {
            if (tis != null) {
                tis.close();
                tis = null;
            }
        }
    }

    /**连接，获取j2me侧内部的连接*/
    private void openPlainConnection(String urlStr) throws IOException {
        OutputStream tis = null;

        try {
            // Connects straight to the request URL: unlike openConnection there is no
            // X-Online-Host header and no second attempt when the open returns null.
            connection = (HttpConnection) Connector.open(urlStr, Connector.READ_WRITE, true);
            Logger.log(4, "connect return>>>>>" + urlStr);
            if (SearchState.firstSearch && Config.offlineMode) {
                logger.logLap("doFirstSearch open");
                logger.setLabel("doFirstSearch");
            } else if (request.getType() == 300 && Config.offlineMode) {
                logger.logLap("fetchPic  open");
                logger.setLabel("fetchPic");
            } else if (Config.offlineMode) {
                logger.logLap("nextPage open");
                logger.setLabel("nextPage");
            } else if (SearchState.pageTag.equals("next page")) {
                logger.logLap("next page open");
                logger.setLabel("next page");
            }

            connection.setRequestProperty("User-Agent", CommonUtil.getPlatform() + "/taobao client/" + "1.0.0");
            connection.setRequestProperty("Connection", "Keep-Alive");
            if (request.getType() == 300) {
                connection.setRequestProperty("Cache-Control", "no-cache,max-age=0");
                connection.setRequestProperty("Pragma", "no-cache");
                if (Config.offlineMode) {
                    logger.logLap("fetchPic conn.openOutputStream() ");

                }
            } else {
                connection.setRequestProperty("Accept-Encoding", "gzip");
            }

        } catch (ConnectionNotFoundException ce) {
            throw ce;

        } catch (Exception ex) {
            throw ex;
        } finally {
            if (tis != null) {
                tis.close();
                tis = null;
            }
        }
    }

    /**
     * <p>fetch</p>
     * <p>进行连接的主方法</p>
     * <p>获取网络数据并进行分析</p>
     */
    private void fetch(int type, boolean bForgroud, String url) {
        // touchEnabled is recomputed as the opposite of soundOn on every call, including nested
        // retries, and the failure branches below read it.
        if (!Config.soundOn) {
            Config.touchEnabled = true;
        } else {
            Config.touchEnabled = false;
        }

        // Type 5 is handled exactly like type 1, so it takes the direct-connection path.
        if (type == 5) {
            type = 1;
        }
        int status = 0;
        try {
            String originUrl = request.buildUrl();
            // A non-blank url argument, from a redirect or a fallback retry, overrides the
            // request's own URL.
            if (!CommonUtil.isBlank(url)) {
                originUrl = url;
            }
            String requestUrl;
            // 返回WAP页面时重新连接一次
            if (type > 1) {
                // Types above 1 go through the proxy host that UrlConfig gives for the type, with
                // only the path of the original URL appended.
                requestUrl = UrlConfig.getInstance().getProxyHost(type) + HttpRequest.getPath(originUrl);
                Logger.log(4, "ctype=" + type + ",requestUrl=" + requestUrl);
                this.openConnection(originUrl, requestUrl);
                String contentType = connection.getHeaderField("Content-Type");
                // A WAP markup reply gets the connection closed and reopened once; the second
                // reply is used whatever its type.
                if (contentType != null && contentType.indexOf("vnd.wap.wml", 0) >= 0) {
                    connection.close();
                    this.openConnection(originUrl, requestUrl);
                    Logger.log(0, "recon finish");
                }
            } else {
                requestUrl = originUrl;
                Logger.log(4, "request url>>>>>>" + requestUrl);
                this.openPlainConnection(requestUrl);
                String contentType = connection.getHeaderField("Content-Type");
                if (contentType != null && contentType.indexOf("vnd.wap.wml", 0) >= 0) {
                    connection.close();
                    this.openPlainConnection(requestUrl);
                }
            }

            // Checked after connecting so a cancel during the open finishes with code505 before
            // any status is read.
            if (stopped) {
                request.onFinish(Constants.code505, ""); //终止
                return;
            }
            switch (request.getType()) {
                case 0:
                    status = connection.getResponseCode();
                    Logger.log(4, "data  status:" + status);
                    // A 200 on a type 0 request carries no body: it records this type as the
                    // working one in TransportManager and stops any search for other types.
                    if (status == 200) {
                        this.checkingConnType = false;
                        request.setBody(0, "");
                        request.onFinish(0, "");
                        TransportManager.getInstance().setConnType(type);
                        break;
                    } else if (stopped) {
                        request.onFinish(Constants.code505, ""); //终止
                        return;
                    }
                    break;
                case 300: //请求图片
                    status = connection.getResponseCode();
                    if (Config.offlineMode) {
                            logger.logLap("fetchPic get status " + status);
                    }

                    // 304 is read like 200, so a not-modified reply is passed on with whatever
                    // bytes the stream returns.
                    if (status == 200 || status == 304) {
                        inStream = ((InputConnection) connection).openDataInputStream();
                        if (Config.offlineMode) {

                                logger.logLap("fetchPic openDataInputStream");

                        }
                        body = readBytes(inStream);

                        if (Config.offlineMode) {
                                logger.logLap("fetchPic getBytes");
                                logger.stop();
                        }

                        if (stopped) {
                            request.onFinish(Constants.code505, ""); //终止
                            return;
                        }
                        request.setResponseBytes(0, body);
                        request.onFinish(0, "");
                    } else if (status == 302) {
                        String location = getHeader("Location");
                        retryFrom(location);
                    } else if (stopped) {
                        request.onFinish(Constants.code505, ""); //终止
                        return;
                    } else {
                        // Any other status on a picture request finishes it with code506.
                        request.onFinish(Constants.code506, "");
                    }
                    break;
                default:
                    status = connection.getResponseCode();
                    if (SearchState.firstSearch && Config.offlineMode) {
                            logger.logLap("doFirstSearch get status");

                    } else if (Config.offlineMode) {

                            logger.logLap("nextPage get status " + status + " type:" + request
                                    .getType());

                    } else if (SearchState.pageTag.equals("next page")) {

                            logger.logLap("next page get status " + status);

                    }
                    if (status == 200) {
                        Logger.log(4, "strdata= begin isStop:" + stopped);
                        if (stopped) {
                            request.onFinish(Constants.code505, ""); //终止
                            return;
                        }

                        // Decodes gzip when the content encoding names it. getLength() sets the
                        // buffer size only when positive, since it is -1 when no length is sent.
                        if (((ContentConnection) connection).getEncoding() != null && ((ContentConnection) connection).getEncoding().indexOf("gzip") >= 0) {
                            int length = (int) ((ContentConnection) connection).getLength();
                            if (length > 0) {
                                inStream = new DataInputStream(new GZIPInputStream(((InputConnection) connection).openInputStream(), length));
                            } else {
                                inStream = new DataInputStream(new GZIPInputStream(((InputConnection) connection).openInputStream()));
                            }
                        } else {
                            inStream = ((InputConnection) connection).openDataInputStream();

                        }
                        if (SearchState.firstSearch && Config.offlineMode) {

                                logger.logLap("doFirstSearch openDataInputStream");



                        } else if (Config.offlineMode) {

                                logger.logLap("nextPage openDataInputStream type:" + request
                                        .getType());


                        } else if (SearchState.pageTag.equals("next page")) {

                                logger.logLap("next page openDataInputStream ");

                        }
                        // A null body while not cancelled becomes an IOException; its text "read
                        // body error" has no "failed", so the catch below skips the retry and goes
                        // straight to the fallback logic.
                        body = readBytes(inStream);
                        if (body == null && !stopped) {
                            throw new IOException("read body error");
                        }
                        if (SearchState.firstSearch && Config.offlineMode) {

                                logger.logLap("doFirstSearch getBytes");
                                // Clearing the flag here makes later requests take the nextPage
                                // labels rather than the first-search ones.
                                SearchState.firstSearch = false;
                                logger.stop();




                        } else if (Config.offlineMode) {

                                logger.logLap("nextPage getBytes type:" + request.getType());
                                logger.stop();



                        } else if (SearchState.pageTag.equals("next page")) {




                                logger.logLap("next page getBytes ");
                                SearchState.pageTag = "";
                                logger.stop();
                            }
                        // Decodes the body read just above; readString returns null if the charset
                        // is not supported, and that null is passed to setBody.
                        String strData = readString();
                        if (stopped) {
                            request.onFinish(Constants.code505, ""); // 终止
                            return;
                        }
                        Logger.log(4, "start ResponseDataRecieving");
                        request.setBody(0, strData);
                        request.onFinish(0, "");
                    } else if (status == 302) {
                        retryFrom(getHeader("Location"));
                    } else if (stopped) {
                        request.onFinish(Constants.code505, ""); // 终止
                        return;
                    } else {
                        request.onFinish(Constants.code506, "");
                    }
                    break;
            }
            success = true;
            // Offline mode forwards "OK" after each completed switch, including redirect and
            // non-200 paths that did not throw.
            if (request != null && Config.offlineMode) {

                    Logger.forward("OK");

            }
        }//end try
        catch (ConnectionNotFoundException ce) {
            closeConnection();
            // Both failure paths set Config.autoUpdate before choosing a fallback.
            Config.autoUpdate = true;
            Logger.log(4, "inopen ConnectionNotFoundException " + request.getType() + " " + ce);
            ce.printStackTrace();
            if (Config.offlineMode) {
                if (request.getType() == 300) {
                    // picFailures is a static counter shared by all fetchers, so it is incremented
                    // under the class lock.
                    synchronized (HttpFetcher.class) {
                        SearchState.picFailures++;
                    }
                }

                    logger.setLabel(ce.toString());
                    logger.register(ce.toString());
                    logger.stop();


            }
            if (request.getType() == 300) {
                if (!Config.soundOn) {
                    Config.touchEnabled = true;
                }
            }
            // With touchEnabled, a failure on type 1 ends with code600; any other type switches
            // TransportManager to type 1 and retries on it, for example a failure on type 3 leads
            // to fetch(1) with the same url, and a failure there too ends with code600.
            if (Config.touchEnabled) {
                Logger.log(0, "no Connection");
                if (type == 1) {
                    request.onFinish(Constants.code600, "网络操作失败，请重试！");
                } else {
                    TransportManager.getInstance().setConnType(1);
                    fetch(1, false, url);
                }
            } else if (!checkingConnType) {
                checkingConnType = true;
                tryOtherConnTypes();
            } else {
                Logger.log(0, "no Connection");
                if (!Config.soundOn) {
                    request.onFinish(Constants.code506, "网络操作失败，请重试！");
                }

            }


        } catch (Exception ex) {
            // A message containing "failed" triggers one immediate retry per run on the saved
            // connType with the request's own URL. The handling below runs only if that retry
            // leaves the request unfinished.
            closeConnection();
            if (!retriedOnFailed && ex.toString().indexOf("failed") != -1) {
                retriedOnFailed = true;
                fetch(connType, false, null);
                // A retry that finished the request ends handling here, so the fallback below runs
                // only when the retry left the request open.
                if (request.isFinished()) {
                    return;
                }
            }
            Config.autoUpdate = true;
            Logger.log(4, "inopen Exception " + request.getType() + " " + ex);//当连接失败后
            if (Config.offlineMode) {
                if (request.getType() == 300) {
                    synchronized (HttpFetcher.class) {
                        SearchState.picFailures++;
                    }
                }



                    logger.setLabel(ex.toString());
                    logger.register(ex.toString());
                    logger.stop();


                }
                if (request.getType() == 300) {
                    if (!Config.soundOn) {
                        Config.touchEnabled = true;
                }
            }
            // Unlike the branch above, checkingConnType is tested first: outside a type search,
            // touchEnabled chooses between the type 1 fallback and trying the other types.
            if (!checkingConnType) {
                if (Config.touchEnabled) {
                    Logger.log(0, "no Connection");
                    if (type == 1) {
                        request.onFinish(Constants.code600, "网络操作失败，请重试！");
                    } else {
                        TransportManager.getInstance().setConnType(1);
                        fetch(1, false, url);
                    }
                } else {
                    checkingConnType = true;
                    tryOtherConnTypes();
                }
            } else {
                // A failure during the type search marks the fetch unsuccessful and finishes a
                // still-open request with code506 when soundOn is false.
                success = false;
                if (request != null && !request.isFinished()) {
                    try {
                        if (!Config.soundOn) {
                            request.onFinish(Constants.code506, "");
                        }
                    } catch (Exception e) {
                e.printStackTrace();
            }
        }
            }
        } finally {
            if (stopped) {
                // A cancelled fetch releases itself from TransportManager on every exit path of
                // each nested fetch.
                unregister();
            }

            // Each fetch, nested or not, closes its own connection on exit, so a nested retry's
            // connection is already gone when the outer call returns.
            closeConnection();
        }
    }

    public byte[] readBytes(InputStream inStream) {
        // Returns null without reading when there is no connection or the request was cancelled.
        if (null == connection || stopped) {
            return null;
        }
        // A positive declared length selects this branch; for gzip replies this is the compressed
        // length, and the stream passed in is already the decompressing one.
        if ((int) ((ContentConnection)connection).getLength() > 0) {
            int length = 0;
            ByteArrayOutputStream bytestream = null;
            bytestream = new ByteArrayOutputStream();
            byte[] b = new byte[1024];

            try {
                int qnt = -1;
                // Reads in 1024-byte chunks until read returns zero or less; the result is also
                // stored in the body field and the stream is left for closeConnection.
                while ((qnt = inStream.read(b, 0, b.length)) > 0) {
                    bytestream.write(b, 0, qnt);
                }
            } catch (IOException ex) {
                Logger.log(0, "ex getBytes");
                return null;
            } catch (Exception ex) {
                Logger.log(0, "ex getBytes");
                return null;
            }
            body = bytestream.toByteArray();
            return body;
        } else {
            ByteArrayOutputStream baos = null;
            byte[] bts = null;

            try {
                baos = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int numRead = 0;
                // With no declared length, reads until end of stream and closes both the buffer
                // and the stream passed in; an IOException leaves bts null, so null is returned.
                while ((numRead = inStream.read(buf, 0, buf.length)) != -1) {
                    baos.write(buf, 0, numRead);
                }
                return baos.toByteArray();
            } catch (IOException ex) {
                Logger.log(0, "ex getBytes2");
            } finally {
                try {
                    if (null != baos) {
                        baos.close();
                        baos = null;
                    }

                    if (inStream != null) {
                        inStream.close();
                        inStream = null;
                    }
                } catch (Exception e) {
                    Logger.log(0, "ex getBytes3");
                    return null;
                }
            }
            return bts;
        }
    }

    public String readString() {
        String strData = null;
        // Returns null when there are no bytes or the request was cancelled.
        if (null == body || stopped) {
            return strData;
        }
        if (null == charset) {
            charset = detectCharset();
        }
        try {
            if (null != charset) {
                strData = new String(body, charset);
            } else {
                // Without a charset in the Content-Type header the bytes are decoded as UTF-8; an
                // unsupported charset name throws and null is returned.
                strData = new String(body, "utf-8");
            }
        } catch (Exception ex) {
            Logger.log(0, "ex getBytes4");
            return null;
        }
        // The bytes are dropped once decoded, so a second call returns null.
        body = null;
        return strData;
    }

    private String detectCharset() {
        String charset = null;
        String str;
        String contentType = null;
        contentType = getHeader("Content-Type");
        String[] splt;
        // The header is lowercased first, so "text/html; charset=GBK" gives the substring
        // "charset=gbk" and the value "gbk".
        if (null != contentType) {
            contentType = contentType.toLowerCase();
            if (contentType.indexOf("charset") > -1) {
                str = contentType.substring(contentType.indexOf("charset"));
                if (str.indexOf(';') > -1) {
                    // With a following parameter, "charset=utf-8; q" is split at the first ';' and
                    // the text after '=' in "charset=utf-8" gives "utf-8".
                    splt = CommonUtil.splitWithLimit(str, ';', 2);
                    charset = splt[0].substring(splt[0].indexOf('=') + 1);
                } else {
                    charset = str.substring(str.indexOf('=') + 1);
                }
            }
        }
        return charset;
    }

    public String getHeader(String strName) {
        String strVal = null;
        try {
            // Header values are returned only for status 200, 304 or 302; any other status gives
            // null, as does any exception while reading the status or the field.
            if (null != connection && (connection.getResponseCode() == 200 || connection.getResponseCode() == 304 || connection
                    .getResponseCode() == 302))//HTTP_MOVED_TEMP 302
            {
                strVal = connection.getHeaderField(strName);
            }
        } catch (Exception ex) {
            Logger.log(0, "ex getHeader");
            return null;
        }

        return strVal;
    }

    public void cancel() {
        // Only sets the flag; reads already blocked in fetch continue until they return and the
        // next stopped check ends the request.
        synchronized (this) {
            stopped = true;
        }
        Logger.log(4,"isStop11111111111:"+stopped);
    }

    public void unregister() {
        // Called from fetch's finally block whenever the request was cancelled.
        TransportManager.getInstance().releaseTransport(this);
    }

    public boolean isFinished() {
        // Set true by run's finally block after the request has been handled.
        return finished;
    }

    public void setFinished(boolean b) {
        finished = b;
    }
}
