/*
 * Limits how many type 300 fetchers run at once and starts the rest, in order, from its own
 * thread. While activeCount is below maxThreads, acquireTransport hands out a counted fetcher;
 * otherwise it queues the fetcher. run polls that queue and starts one fetcher per free slot
 * unless paused. onTransportFinished frees a slot, and releaseTransport stops the worker and drops
 * it from activeTransports. Other types bypass the count through createTransport, and getInstance
 * also loads connType from SettingsStore.
 */
package com.taobao.net;

import com.taobao.state.CommonUtil;
import com.taobao.state.Config;
import com.taobao.state.Logger;
import com.taobao.state.SettingsStore;

import java.util.Vector;

/**
 * Manages the HTTP transports. Picture requests run on a limited number of
 * transports at a time; further ones wait in a queue from which this thread
 * starts them as slots become free.
 */
public class TransportManager extends Thread {
    /**
     * Fixed at construction from Config.pageIndex; later changes to that setting do not resize the
     * pool.
     */
    private int maxThreads;
    private static TransportManager instance = null;
    /**
     * Holds both the pooled type 300 fetchers and the uncounted ones from createTransport.
     */
    public static Vector activeTransports; // as queue for all active transports
    public Vector waitingTransports; // as queue for all waiting transports
    /**
     * Counts only started type 300 fetchers. Increments lock TransportManager.class, which is the
     * same lock the static synchronized onTransportFinished holds for its decrement.
     */
    private static int activeCount;
    /**
     * A value of 0 or less means not yet loaded, and getInstance then reads it from settings.
     */
    public static int connType = 0;
    protected boolean paused = false;

    /**
     * Creates the transport manager and starts its dispatcher thread.
     */
    private TransportManager() {
        activeCount = 0;
        maxThreads = Config.pageIndex;
        activeTransports = new Vector();
        waitingTransports = new Vector();
        // The dispatcher thread starts here, so the first getInstance call also begins queue
        // polling.
        start();
    }

    public static TransportManager getInstance() {
        if (instance == null) {
            instance = new TransportManager();
        }
        // A value of 0 or less is reloaded on every getInstance call. A stored non-numeric value
        // makes parseInt throw NumberFormatException.
        if (connType <= 0) {
            String strConn = SettingsStore.getInstance().getValue("CONNTYPE");
            if (!CommonUtil.isBlank(strConn)) {
                connType = Integer.parseInt(strConn);
                // A stored 5 is treated as 1 and also turns Config.soundOn on.
                if(connType==5){
                	connType=1;
                	Config.soundOn=true;
                }
            } else {
                // When nothing is stored, the default 1 is saved so that later starts read it
                // back.
                connType = 1;
                SettingsStore.getInstance().save("CONNTYPE", "" + connType);
            }
        }
        return instance;
    }

    private void enqueue(HttpFetcher fetcher) {
        synchronized (this) {
            // The reusable flag tells HttpRequest.dispatch to only attach the request; run starts
            // the fetcher later.
            fetcher.setReusable(true);
            waitingTransports.addElement(fetcher);
        }
    }

    public HttpFetcher acquireTransport() {
        Logger.trace("runthreadcount:" + activeCount);
        // E.g. with maxThreads 3 and activeCount 3, the next fetcher is queued instead of counted.
        if (activeCount < maxThreads) {
            Logger.trace("m_TransportWait empty ");
            HttpFetcher trans = new HttpFetcher();
            activeTransports.addElement(trans);
            synchronized (TransportManager.class) {
                activeCount++;
            }
            Logger.trace("c: " + activeCount + " getPicturTransport ");
            return trans;
        } else {
            HttpFetcher trans = new HttpFetcher();
            enqueue(trans);
            return trans;
        }
    }
    public void pause() {
        this.paused = true;
    }
    public void resumeQueue() {
        this.paused = false;
    }
    public HttpFetcher createTransport() {
        HttpFetcher trans = new HttpFetcher();
        activeTransports.addElement(trans);
        return trans;
    }
    public synchronized boolean hasFreeSlot() {
        return activeCount < maxThreads;
    }
    public synchronized static void onTransportFinished(HttpFetcher m_curTrans) {
        Logger.info("trans.m_curReq=" + m_curTrans.request);
        // Only type 300 requests free a slot; a fetcher without a request changes nothing.
        if (m_curTrans.request != null &&
            m_curTrans.request.getType() == 300) {
            activeCount--;
            Logger.trace("a picture thread finished:" + activeCount);
        }

    }
    public void cancelWaiting() {
        synchronized (this) {
            int start = waitingTransports.size();
            Logger.trace("--- c " + start + " cancelWaitingPicConnect s=" + start);
            int i;
            // Requests are detached before the queue is emptied. Queued fetchers were never
            // counted, so activeCount stays the same.
            for (i = 0; i < start; i++) {
                ((HttpFetcher) waitingTransports.elementAt(i)).setRequest(null);
            }
            waitingTransports.removeAllElements();
            int end = waitingTransports.size();
            Logger.trace("+++ c:" + end + "e cancelWaitingPicConnect end");
        }
    }
    public synchronized void cancelActive() {
        Logger.log(4, "cancle HttpFrontConnect begin");
        // Only unfinished requests whose type is not 300 are cancelled; pooled picture fetchers
        // keep running.
        for (int i = 0; i < activeTransports.size(); i++) {
            HttpFetcher t = (HttpFetcher) activeTransports.elementAt(i);
            if (t != null && t.request != null &&
                t.request.getType() != 300) {
                if (!t.isFinished()) {
                    Logger.log(4, "HttpTransport, not null");
                    t.request.cancel();
                }
            }
        }
        Logger.log(4, "cancle HttpFrontConnect end");
    }
    public synchronized void releaseTransport(HttpFetcher fetcher) {
        Logger.info("release HTTPTransport");
        // activeCount is not changed here; that happens in onTransportFinished.
        if (fetcher.request.getType() == 300) {
            Logger.info("a picture thread finished:" + activeCount + " releaseHTTPTransport");
            if (waitingTransports.size() >= 1) {
                Logger.info("notify pool thread");
                notify();
            }
        }
        if (fetcher != null) {
            fetcher.stopWorker();
            if (activeTransports != null) {
                activeTransports.removeElement(fetcher);
                Logger.info("runthreadcount:" + activeCount);
            }
        }
        fetcher = null;

    }
    public int getConnType() {
        return connType;
    }
    public void setConnType(int type) {
        connType = type;
        // The value is persisted, so the choice survives restarts through getInstance.
        SettingsStore.getInstance().save("CONNTYPE", "" + type);
    }

    /**
     * This thread runs across lifetime of application, starting waiting
     * transports while free slots are available.
     */
    public void run() {
        try {
            while (true) {
                // Each pass starts at most one queued fetcher, oldest first, and then sleeps 70
                // ms. With no free slot, a pause or an empty queue, it sleeps 1 s instead. E.g.
                // with 2 free slots and 5 queued fetchers, two are started about 70 ms apart.
                if (hasFreeSlot() && !paused) {
                    try {
                        if (this.waitingTransports.size() > 0) {
                            HttpFetcher t = (HttpFetcher)
                                    this.waitingTransports.firstElement();
                            this.waitingTransports.removeElement(t);
                            activeTransports.addElement(t);
                            synchronized (TransportManager.class) {
                                activeCount++;
                            }
                            Logger.trace("c: " + activeCount + " run thread");
                            t.start();
                            // Short pause between starting transport threads
                            try {
                                Thread.sleep(70L);
                            } catch (Exception ee) {
                            }
                            ;
                        } else {
                            try {
                                Thread.sleep(1000L);
                            } catch (Exception e) {
                            }
                        }
                    } catch (Exception e) {
                        // Errors while starting one fetcher are logged and the loop keeps going.
                        Logger.fatal("exception in pic thread dispather:" +
                                e.getMessage());
                        e.printStackTrace();
                    }
                } else {
                    try {
                        Thread.sleep(1000L);
                    } catch (Exception e) {
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.info("run end");
    }
}
