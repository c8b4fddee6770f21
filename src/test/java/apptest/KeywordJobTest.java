package apptest;

import static apptest.AppHarness.DOWN;
import static apptest.AppHarness.FIRE;
import static apptest.AppHarness.RIGHT_SOFT;
import static apptest.AppHarness.names;
import static apptest.AppHarness.press;
import static apptest.AppHarness.waitForForm;
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import com.taobao.StartMIDlet;
import com.taobao.search.SearchHistory;
import com.taobao.search.SearchManager;
import com.taobao.ui.AppSession;
import com.taobao.ui.NavigationForm;
import com.taobao.ui.RecommendForm;
import com.taobao.ui.RecommendForm2;
import com.taobao.ui.SearchHistoryForm;

/**
 * Suggestions (form 30), category navigation (forms 31/32) and keyword history (form 28), driven
 * by keys from the program's start against the stubs/ server. The methods run in name order and
 * go on from the form the one before left (the history holds the keywords the others searched).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class KeywordJobTest {

	@BeforeClass
	public static void start() throws Exception {
		AppHarness.start();
	}

	@Test
	public void a_suggestionsForAPrefixAndOneSearched() throws Exception {
		suggest("T恤");
		// The typed text first, then the stub's suggestions for it.
		assertEquals(Arrays.asList("T恤", "T恤", "T恤 女", "T恤 男", "T恤 男 短袖"), names(AppHarness.field(AppHarness.form(), RecommendForm.class, "recommendList")));
		press(DOWN);
		press(DOWN);
		press(FIRE);
		waitForForm(4);
		assertEquals("T恤 女", AppSession.token);
	}

	@Test
	public void b_categoriesForAKeywordAndOneSearched() throws Exception {
		AppHarness.menu("宝贝类目");
		waitForForm(31);
		assertEquals(Arrays.asList("女装"), names(AppHarness.field(AppHarness.form(), NavigationForm.class, "commendList")));
		press(FIRE); // has sub-categories
		waitForForm(32);
		assertEquals(Arrays.asList("女式T恤", "连衣裙"), names(AppHarness.field(AppHarness.form(), RecommendForm2.class, "resultList")));
		press(FIRE);
		waitForForm(4);
		assertEquals("女式T恤", AppSession.token);
		assertEquals(6, SearchManager.getInstance().getPrimarySearch().getCurrentPageInfo().totalCount);
	}

	@Test
	public void c_historyListsBothSearchesDeleteOneThenAll() throws Exception {
		AppHarness.menu("历史记录", "搜索历史");
		waitForForm(28);
		assertEquals(Arrays.asList("女式T恤", "T恤 女"), names(AppHarness.field(AppHarness.form(), SearchHistoryForm.class, "historyList")).subList(0, 2));
		int count = ((Integer) AppHarness.field(AppHarness.form(), SearchHistoryForm.class, "totalCount")).intValue();

		AppHarness.menu("当前删除"); // the first row
		press(FIRE); // confirm
		press(FIRE); // 删除成功
		assertEquals(count - 1, AppHarness.field(AppHarness.form(), SearchHistoryForm.class, "totalCount"));
		assertEquals("T恤 女", names(AppHarness.field(AppHarness.form(), SearchHistoryForm.class, "historyList")).get(0));

		press(FIRE); // search it again
		waitForForm(4);
		assertEquals("T恤 女", AppSession.token);
		press(RIGHT_SOFT);
		waitForForm(28);

		AppHarness.menu("全部删除");
		press(FIRE);
		press(FIRE);
		assertEquals(0, AppHarness.field(AppHarness.form(), SearchHistoryForm.class, "totalCount"));
		assertEquals(0, SearchHistory.getInstance().getItems().size());
	}

	/**
	 * One more search after delete all, then Exit: the record store holds that list, and a fresh
	 * start loads it. Within this JVM the fresh start is the history class's initial state.
	 */
	@Test
	public void d_historySurvivesARestart() throws Exception {
		press(RIGHT_SOFT);
		waitForForm(4);
		AppHarness.menu("首页");
		waitForForm(1);
		suggest("衬衫");
		press(FIRE); // the typed keyword
		waitForForm(4);
		final StartMIDlet midlet = StartMIDlet.getInstance();
		AppHarness.menu("退出");
		press(FIRE);
		AppHarness.waitUntil("the MIDlet destroyed", new AppHarness.Condition() {
			public boolean holds() {
				return MIDletBridge.getCurrentMIDlet() != midlet;
			}
		});
		Field items = SearchHistory.class.getDeclaredField("items");
		items.setAccessible(true);
		items.set(null, new Vector());
		SearchHistory.loaded = false;
		assertEquals(Arrays.asList("衬衫"), names(SearchHistory.getInstance().loadEntries()));
	}

	/** At home: FIRE on the search box, type, OK; the suggestions form opens. */
	private static void suggest(String text) throws Exception {
		press(FIRE);
		AppHarness.enterText(text);
		waitForForm(30);
	}
}
