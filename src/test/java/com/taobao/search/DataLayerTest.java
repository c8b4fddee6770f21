package com.taobao.search;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import com.taobao.state.Constants;

import apptest.AppHarness;

/**
 * Rules of the search layer the keyword jobs rest on, through its own classes against the stubs/
 * server (the running app gives the record store and device ids the request encoders read).
 */
public class DataLayerTest {

	@BeforeClass
	public static void start() throws Exception {
		AppHarness.start();
	}

	/** A category lookup without catId asks for the top level again after a sub-category lookup. */
	@Test
	public void categoryLookupAfterASubCategoryIsTheTopLevelAgain() throws Exception {
		SearchImpl search = new SearchImpl();
		Sink sink = new Sink();
		search.onAdded(sink);
		search.compare("T恤", "30");
		sink.await("onVerbose 0");
		assertEquals(Arrays.asList("男式T恤"), AppHarness.names(search.filter(null, null)));
		search.compare("T恤", null);
		sink.await("onVerbose 0");
		assertEquals(Arrays.asList("女装", "男装"), AppHarness.names(search.filter(null, null)));
	}

	/** ret FAIL…: code502 and the converter's text (HomeScreen shows it for suggestions). */
	@Test
	public void restFailBecomesCode502AndTheSuggestionsError() throws Exception {
		SearchImpl search = new SearchImpl();
		Sink sink = new Sink();
		search.onAdded(sink);
		search.getCode(" "); // the stub fails a blank key
		sink.await("onDebug " + Constants.code502 + " 取得搜索联想词失败！");
	}

	/**
	 * Eleven keywords: the ten newest stay, newest first; the same keyword again the same day is
	 * not added twice.
	 */
	@Test
	public void keywordHistoryKeepsTenAndDropsTheOldest() throws Exception {
		SearchHistory history = SearchHistory.getInstance();
		history.loadEntries();
		history.clear();
		for (int i = 1; i <= 11; i++) {
			history.addKeyword("k" + i);
		}
		history.addKeyword("k11");
		List newestFirst = Arrays.asList("k11", "k10", "k9", "k8", "k7", "k6", "k5", "k4", "k3", "k2");
		assertEquals(newestFirst, AppHarness.names(history.getItems()));
	}

	/** A keyword holding the history's own separators comes back whole after a save and a load. */
	@Test
	public void keywordWithTheSeparatorsSurvivesSaveAndLoad() throws Exception {
		SearchHistory history = SearchHistory.getInstance();
		history.loadEntries();
		history.clear();
		history.addKeyword("US$5^2");
		history.save();
		assertEquals(Arrays.asList("US$5^2"), AppHarness.names(history.loadEntries()));
	}

	/** A loaded activity picture that is refreshed is fetched again. */
	@Test
	public void activityPictureIsFetchedAgainAfterARefresh() throws Exception {
		final ImageItem item = new ImageItem();
		item.activityUrl = "http://127.0.0.1:" + AppHarness.server.getAddress().getPort() + "/img/act/1.png";
		final Image fallback = Image.createImage(1, 1);
		for (int round = 0; round < 2; round++) {
			AppHarness.waitUntil("the activity picture", new AppHarness.Condition() {
				public boolean holds() {
					return item.getActivityImage(fallback, null) != fallback;
				}
			});
			item.refresh();
		}
	}

	/** Records the last callback as "method code", with " message" after a non-zero code. */
	static class Sink implements MessageSink {
		private String last;

		private synchronized void got(String what, int code, String msg) {
			last = what + " " + code + (code == 0 ? "" : " " + msg);
			notifyAll();
		}

		synchronized void await(String expected) throws InterruptedException {
			long end = System.currentTimeMillis() + 20000;
			while (last == null && System.currentTimeMillis() < end) {
				wait(200);
			}
			assertEquals(expected, last);
			last = null;
		}

		public void onError(int code, String msg) {
			got("onError", code, msg);
		}

		public void onTrace(int code, String msg) {
			got("onTrace", code, msg);
		}

		public void onInfo(int code, String msg) {
			got("onInfo", code, msg);
		}

		public void onDebug(int code, String msg) {
			got("onDebug", code, msg);
		}

		public void onVerbose(int code, String msg) {
			got("onVerbose", code, msg);
		}
	}
}
