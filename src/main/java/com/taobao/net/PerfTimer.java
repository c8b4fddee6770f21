/*
 * A stopwatch that adds up lap times. start resets it, and each logLap logs the time since the
 * previous start or lap, adds it to the total and restarts the lap. stop acts only in offline
 * mode: it logs the total and records it in SearchState.
 */
package com.taobao.net;

import com.taobao.state.Config;
import com.taobao.state.Logger;
import com.taobao.state.SearchState;

public class PerfTimer {
    private String label = null;
    private long m_startTime = 0;
    private long m_lapTime = 0;
    private long m_totalTime = 0;

    public void setLabel(String labrl){
        this.label = labrl;
    }

    public void start(){
        m_startTime = System.currentTimeMillis();
        m_totalTime = 0;
    }

    public void register(String name){
        if (SearchState.timings != null) {
            SearchState.timings.put(this, new Long(0));
        }
    }

    public void logLap(String name){
        m_lapTime = System.currentTimeMillis();
        // start must come first; with m_startTime still 0, the lap would equal the current epoch
        // time.
        m_lapTime = m_lapTime - m_startTime;
        Logger.fatal(name + " 用时 " + m_lapTime + "ms");
        m_totalTime += m_lapTime;
        m_startTime = m_lapTime = System.currentTimeMillis();
    }

    public void stop(){
        m_lapTime = 0;
        m_startTime = 0;
        if (Config.offlineMode) {
            Logger.log(4, label + "共用时： " + m_totalTime);
            // nextPage totals are bucketed: up to 6000 ms is fast, 6001 to 9999 is medium, and
            // 10000 and above is slow.
            if (label.equals("nextPage")) {
                if (m_totalTime <= 6000) {
                    synchronized (PerfTimer.class) {
                        SearchState.fastCount++;
                    }
                }else if ((m_totalTime > 6000) && (m_totalTime < 10000)) {
                    synchronized (PerfTimer.class) {
                        SearchState.mediumCount++;
                    }
                } else {
                    synchronized (PerfTimer.class) {
                        SearchState.slowCount++;
                    }
                }
            }
            Long totalTime = new Long(m_totalTime);
            if (SearchState.timings != null) {
                // timings is keyed by the timer itself, so the 0 stored by register is overwritten
                // with the total.
                SearchState.timings.put(this,totalTime);
            }
        }
    }
}
