/*
 * Prints leveled log lines to standard output or hands them to the midplog logger, and has a
 * memory mode that reports change in free heap. Each line gets a time stamp from CommonUtil and a
 * level tag. A message passes only when its level number is at most level, which starts at -1, so
 * nothing is printed until some code raises it.
 */
package com.taobao.state;

import com.taobao.search.KeywordListener;

public class Logger {
    public static final int FATAL = 0;
    public static final int ERROR = 1;
    public static final int WARN = 2;
    public static final int INFO = 3;
    public static final int TRACE = 4;
    public static final int MEMORY = 5;
    public static final int DRAWSPEED = 6;
    /**
     * 直接输出
     */
    public static final int OUTPUT_BODY = 1;
    /**
     * 走midplog
     */
    public static final int OUTPUT_MIDPLOG = 2;
    /**
     * Free heap captured on the first memory log; zero means it has not been captured yet.
     */
    static long baseFreeMemory = 0;
    private static String lastLine = "";
    public static int level = -1;
    public static int outputMode = OUTPUT_BODY;
    private static KeywordListener sink;

    public static void log(int l, String s) {
        if (l <= level) {
            String x = "[N/A]";
            switch (l) {
                case 0:
                    x = "[FATAL]:";
                    break;
                case 1:
                    x = "[ERROR]:";
                    break;
                case 2:
                    x = "[WARN]:";
                    break;
                case 3:
                    x = "[INFO]:";
                    break;
                case 4:
                    x = "[TRACE]:";
                    break;
                case 5:
                    System.out.println(CommonUtil.getTimeString() + x + s);
                    // The message is printed once with the "[N/A]" tag first. The memory figure
                    // follows only when level is exactly 5; otherwise the method returns here.
                    if (level != 5)
                        return;
                    // Example: a first call with 500000 bytes free prints "[fm:500000]"; a later
                    // call with 420000 free prints "[MT:80000]", the bytes used since that
                    // baseline.
                    if (baseFreeMemory == 0) {
                        baseFreeMemory = Runtime.getRuntime().freeMemory();
                        x = "[fm:" + baseFreeMemory + "]";
                    } else
                        x = "[MT:" + (baseFreeMemory - Runtime.getRuntime().freeMemory()) + "]";
                    break;
                case 6:
                    x = "[DRAWSPEED]:";
                    break;
                default:
                    break;
            }
            // lastLine keeps the most recent formatted line. OUTPUT_MIDPLOG sends it to the
            // midplog logger, and any other outputMode prints it to standard output.
            lastLine = CommonUtil.getTimeString() + x + s;
            if (OUTPUT_MIDPLOG == outputMode)
                com.taobao.midplog.Logger.log((Object) lastLine);
            else
                System.out.println(lastLine);
        }
    }

    public static void info(String l) {
        log(INFO, l);
    }

    public static void fatal(String l) {
        log(FATAL, l);
    }

    public static void error(String l) {
        log(ERROR, l);
    }

    public static void warn(String l) {
        log(WARN, l);
    }

    public static void trace(String l) {
        log(TRACE, l);
    }

    public static void drawSpeed(String l) {
        log(DRAWSPEED, l);
    }

    public static void forward(String s) {
        if (sink != null)
            sink.onKeywordSelected(s);
    }
}
