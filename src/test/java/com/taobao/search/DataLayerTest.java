package com.taobao.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import com.taobao.net.HttpRequest;
import com.taobao.state.Constants;
import com.taobao.state.SettingsStore;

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

	/**
	 * protocol.md type 1 params, then the filtered re-request (sort, region, price) the filter
	 * screen sends; its items become the first page (promotion price where there is one). The
	 * category holds for one search only, and a new keyword search drops the filters.
	 */
	@Test
	public void keywordSearchRequestAndItsReplyAsAPageOfItems() throws Exception {
		SearchImpl search = new SearchImpl();
		Sink sink = new Sink();
		search.onAdded(sink);
		search.getOffset(4);
		search.setKeyword("30");
		search.indexOfKeyword("T恤");
		sink.await("onError 0");
		Map sent = sent(search, "mainRequest");
		String[][] expected = { { "q", "T恤" }, { "page", "1" }, { "n", "8" }, { "sort", "_coefp" }, { "sp", "1" },
				{ "pix", "80x80" }, { "catId", "30" } };
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i][0], expected[i][1], sent.get(expected[i][0]));
		}
		assertTrue(sent.containsKey("imei") && sent.containsKey("imsi") && sent.containsKey("ttid"));

		search.getPageCount(1);
		search.findKeyword("宁波");
		search.computeRange(50, 100);
		search.getCurrentPageNo();
		sink.await("onInfo 0");
		sent = sent(search, "itemPageRequest");
		String[][] filters = { { "q", "T恤" }, { "page", "1" }, { "sort", "_sale" }, { "loc", "宁波" },
				{ "start_price", "50" }, { "end_price", "100" } };
		for (int i = 0; i < filters.length; i++) {
			assertEquals(filters[i][0], filters[i][1], sent.get(filters[i][0]));
		}
		assertEquals(1, search.getPageSize());
		ItemGroup page = search.getNextPage();
		assertEquals("速干运动T恤 男 透气 59.00", ((ItemQuery) page.getItem(0)).itemTitle + " " + ((ItemQuery) page.getItem(0)).rating);
		assertEquals("男士长袖T恤 秋季 打底 65.00", ((ItemQuery) page.getItem(1)).itemTitle + " " + ((ItemQuery) page.getItem(1)).rating);

		search.indexOfKeyword("T恤");
		sink.await("onError 0");
		sent = sent(search, "mainRequest");
		assertEquals("_coefp", sent.get("sort"));
		assertEquals("", sent.get("catId"));
		assertFalse(sent.containsKey("loc") || sent.containsKey("start_price") || sent.containsKey("end_price"));
		assertEquals(12, search.getCurrentPageInfo().totalCount);
	}

	/** A category lookup without catId asks for the top level again after a sub-category lookup. */
	@Test
	public void categoryLookupAfterASubCategoryIsTheTopLevelAgain() throws Exception {
		SearchImpl search = new SearchImpl();
		Sink sink = new Sink();
		search.onAdded(sink);
		search.compare("T恤", "30");
		sink.await("onVerbose 0");
		assertEquals(Arrays.asList("男式T恤"), names(search.filter(null, null)));
		search.compare("T恤", null);
		sink.await("onVerbose 0");
		assertEquals(Arrays.asList("女装", "男装"), names(search.filter(null, null)));
	}

	/**
	 * ret FAIL…: code502 and the converter's text (HomeScreen shows it for suggestions); ret
	 * CODE::message: code502 and that message (LoginPage shows it).
	 */
	@Test
	public void restFailAndCodeMessageBecomeTheScreensError() throws Exception {
		SearchImpl search = new SearchImpl();
		Sink sink = new Sink();
		search.onAdded(sink);
		search.getCode(" "); // the stub fails a blank key
		sink.await("onDebug " + Constants.code502 + " 取得搜索联想词失败！");

		LoginManager.getInstance().addSearchObserver(sink);
		LoginManager.getInstance().login("tester", "wrong", false, null, null);
		sink.await("logError " + Constants.code502 + " 您输入的账户名和密码不匹配，请重新输入。");
		LoginManager.getInstance().removeSearchObserver(sink);
	}

	/**
	 * Eleven keywords: the ten newest stay, newest first; the same keyword again the same day is
	 * not added twice; what save() stores is what a fresh start loads, in the same order.
	 */
	@Test
	public void keywordHistoryKeepsTenAndDropsTheOldest() throws Exception {
		String before = SettingsStore.getInstance().getValue("SEARCHHISTORY");
		SearchHistory history = SearchHistory.getInstance();
		history.loadEntries();
		history.clear();
		for (int i = 1; i <= 11; i++) {
			history.addKeyword("k" + i);
		}
		history.addKeyword("k11");
		List newestFirst = Arrays.asList("k11", "k10", "k9", "k8", "k7", "k6", "k5", "k4", "k3", "k2");
		assertEquals(newestFirst, names(history.getItems()));

		history.save();
		Field items = SearchHistory.class.getDeclaredField("items");
		items.setAccessible(true);
		items.set(null, new Vector());
		SearchHistory.loaded = false;
		try {
			assertEquals(newestFirst, names(history.loadEntries()));
		} finally {
			SettingsStore.getInstance().save("SEARCHHISTORY", before == null ? "" : before);
		}
	}

	/** The query the request was sent with, decoded. */
	private static Map sent(SearchImpl search, String field) throws Exception {
		Field f = SearchImpl.class.getDeclaredField(field);
		f.setAccessible(true);
		String url = ((HttpRequest) f.get(search)).buildUrl();
		Map params = new HashMap();
		String[] pairs = url.substring(url.indexOf('?') + 1).split("&");
		for (int i = 0; i < pairs.length; i++) {
			int eq = pairs[i].indexOf('=');
			if (eq > 0) {
				params.put(pairs[i].substring(0, eq), URLDecoder.decode(pairs[i].substring(eq + 1), "UTF-8"));
			}
		}
		return params;
	}

	private static List names(Vector v) {
		String[] out = new String[v.size()];
		for (int i = 0; i < out.length; i++) {
			Object o = v.elementAt(i);
			out[i] = o instanceof HistoryItem ? ((HistoryItem) o).getKeyword() : ((ContactInfo) o).getPhone();
		}
		return Arrays.asList(out);
	}

	/** Records the last callback as "method code", with " message" after a non-zero code. */
	static class Sink implements MessageSink, Logger {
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

		public void logError(int code, String msg, Object o) {
			got("logError", code, msg);
		}

		public void logWarn(int code, String msg, Object o) {
			got("logWarn", code, msg);
		}

		public void logInfo(int code, String msg, Object o) {
			got("logInfo", code, msg);
		}
	}
}
