package com.taobao.state;

import java.util.Hashtable;

/**
 * Process-wide search state read by the fetcher's timing code.
 */
public class SearchState {
	/**
	 * True until the first timed search has read its reply.
	 */
	public static boolean firstSearch = true;

	/**
	 * "next page" while a page request is out; the fetcher clears it after timing the reply.
	 */
	public static String pageTag = "";

	public static int pageRequests = 0;

	public static int picFailures = 0;

	/**
	 * Replies counted by duration in PerfTimer.stop.
	 */
	public static int fastCount = 0;

	public static int mediumCount = 0;

	public static int slowCount = 0;

	/**
	 * Total time per PerfTimer; timers record only while this is set.
	 */
	public static Hashtable timings = null;
}
