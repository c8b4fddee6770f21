package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import com.taobao.b.widget.MenuCatalog;
import com.taobao.state.Config;
import com.taobao.ui.BasePage;
import com.taobao.ui.CommendListForm;
import com.taobao.ui.ItemView;
import com.taobao.ui.ProductListBase;
import com.taobao.ui.widget.BufferedView;
import com.taobao.ui.widget.LoadingScreen;
import com.taobao.ui.widget.MenuManager;
import com.taobao.ui.widget.ScrollList;
import com.taobao.ui.widget.TextLabel;

/**
 * Keyword search from the home screen against the stub: the results screen (form 4) lists the
 * stub's matches page by page ("n/m页", a page holding Config.cacheHits rows) and stops at the
 * last page; a keyword without a match opens form 6, which refuses an empty keyword and searches
 * a new one.
 */
public class SearchJobTest {

	@Test
	public void keywordListsTheStubsMatchesPageByPageAndStopsAtTheLastPage() throws Exception {
		AppHarness.start();
		searchFromHome("杯");
		AppHarness.waitForForm(4);
		List<String> all = stubTitles("杯");
		int size = Config.cacheHits;
		int pages = (all.size() + size - 1) / size;
		assertTrue("more than one page", pages > 1);
		for (int page = 1; page <= pages; page++) {
			assertShows(page + "/" + pages + "页", all.subList((page - 1) * size, Math.min(page * size, all.size())));
			if (page < pages) {
				nextPage();
			}
		}
		// down past the last row of the last page loads nothing
		pressToEdge(AppHarness.DOWN);
		Thread.sleep(1000);
		assertFalse("no page loading", ((LoadingScreen) AppHarness.field(AppHarness.form(), BasePage.class, "loading")).isVisible());
		assertShows(pages + "/" + pages + "页", all.subList((pages - 1) * size, all.size()));
		// and up past the first row goes back one page
		pressToEdge(AppHarness.UP);
		assertShows((pages - 1) + "/" + pages + "页", all.subList((pages - 2) * size, (pages - 1) * size));
	}

	@Test
	public void noMatchOpensForm6WhichRefusesAnEmptyKeywordAndSearchesANewOne() throws Exception {
		AppHarness.start();
		searchFromHome("zzz");
		AppHarness.waitForForm(6);

		AppHarness.type(""); // focus starts on the keyword box
		AppHarness.press(AppHarness.RIGHT); // the search button
		AppHarness.press(AppHarness.FIRE);
		assertTrue("empty keyword refused", MenuManager.getInstance().isDialogShown(0));
		assertEquals(6, AppHarness.formId());
		AppHarness.press(AppHarness.FIRE);

		AppHarness.type("保温杯");
		AppHarness.press(AppHarness.RIGHT);
		AppHarness.press(AppHarness.FIRE);
		AppHarness.waitForForm(4);
		List<String> cups = stubTitles("保温杯");
		assertShows("1/" + (cups.size() + Config.cacheHits - 1) / Config.cacheHits + "页",
				cups.subList(0, Math.min(cups.size(), Config.cacheHits)));
	}

	@Test
	public void priceFilterDropsItemsOutsideTheRangeAndANewSearchHasNoFilter() throws Exception {
		AppHarness.start();
		searchFromHome("杯");
		AppHarness.waitForForm(4);
		AppHarness.menu(" 筛选条件");
		AppHarness.waitForForm(5);
		AppHarness.type("30"); // focus starts on the start price
		AppHarness.press(AppHarness.RIGHT);
		AppHarness.type("60");
		AppHarness.press(AppHarness.LEFT_SOFT);
		AppHarness.waitForForm(4);
		List<String> inRange = stubTitles("杯", 30, 60);
		assertTrue(inRange.size() < stubTitles("杯").size());
		assertShows("1/" + (inRange.size() + Config.cacheHits - 1) / Config.cacheHits + "页",
				inRange.subList(0, Math.min(Config.cacheHits, inRange.size())));

		searchFromHome("杯");
		AppHarness.waitForForm(4);
		List<String> all = stubTitles("杯");
		assertShows("1/" + (all.size() + Config.cacheHits - 1) / Config.cacheHits + "页",
				all.subList(0, Config.cacheHits));
	}

	@Test
	public void priceSortKeepsItsNameInTheTitleAfterAPriceFilter() throws Exception {
		AppHarness.start();
		searchFromHome("Y1");
		AppHarness.waitForForm(4);
		AppHarness.priceSortAndFilter("880", "1000");
		assertShows("1/1页", stubTitles("Y1", 880, 1000)); // the stub sorts by price; these two already are
		assertEquals(MenuCatalog.sortLabel3, AppHarness.field(AppHarness.form(), CommendListForm.class, "titleText"));
	}

	/** From any form with a 首页 menu entry: home, type the keyword, and pick it if suggestions show. */
	private static void searchFromHome(String keyword) throws Exception {
		if (AppHarness.formId() != 1) {
			AppHarness.menu(" 首页");
			AppHarness.waitForForm(1);
		}
		AppHarness.type(keyword);
		AppHarness.waitUntil("a form after home", new AppHarness.Condition() {
			public boolean holds() throws Exception {
				return AppHarness.formId() != 1;
			}
		});
		if (AppHarness.formId() == 30) { // suggestions: the first row is the keyword typed
			AppHarness.press(AppHarness.FIRE);
			AppHarness.waitUntil("the search result", new AppHarness.Condition() {
				public boolean holds() throws Exception {
					return AppHarness.formId() != 30;
				}
			});
		}
	}

	private static List<String> stubTitles(String keyword) throws Exception {
		return stubTitles(keyword, 0, Double.MAX_VALUE);
	}

	/** Titles of the stub's items matching a one-word keyword and priced in the range, in its data order. */
	private static List<String> stubTitles(String keyword, double from, double to) throws Exception {
		JSONArray items = new JSONObject(new String(Files.readAllBytes(new File("stubs/data.json").toPath()),
				"UTF-8")).getJSONArray("items");
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			String title = item.getString("title");
			JSONObject promo = item.optJSONObject("promo");
			double price = Double.parseDouble((promo != null ? promo : item).getString("price"));
			if (title.toLowerCase().contains(keyword.toLowerCase()) && price >= from && price <= to) {
				titles.add(title);
			}
		}
		return titles;
	}

	/** The list shows this page text and these titles (a form fills its list after it is shown). */
	private static void assertShows(String page, List<String> titles) throws Exception {
		for (int i = 0; i < 100 && !(page.equals(pageText()) && titles.equals(rows())); i++) {
			Thread.sleep(50);
		}
		assertEquals(page, pageText());
		assertEquals(titles, rows());
	}

	private static void nextPage() throws Exception {
		final String before = pageText();
		pressToEdge(AppHarness.DOWN);
		AppHarness.waitUntil("the page after " + before, new AppHarness.Condition() {
			public boolean holds() throws Exception {
				return !pageText().equals(before);
			}
		});
	}

	/** Moves the selection to the first or last row, then once more past it. */
	private static void pressToEdge(int key) throws Exception {
		ScrollList list = list();
		int edge = key == AppHarness.DOWN ? list.getItemCount() - 1 : 0;
		for (int i = list.getItemCount(); i > 0 && list.getSelectedIndex() != edge; i--) {
			AppHarness.press(key);
		}
		AppHarness.press(key);
	}

	private static ScrollList list() throws Exception {
		return (ScrollList) AppHarness.field(AppHarness.form(), ProductListBase.class, "scrollList");
	}

	private static String pageText() throws Exception {
		TextLabel label = (TextLabel) AppHarness.field(AppHarness.form(), CommendListForm.class, "pageLabel");
		return label == null ? null : label.getText();
	}

	/** The titles on the rows of the list shown. */
	private static List<String> rows() throws Exception {
		ScrollList list = list();
		if (list == null) {
			return null;
		}
		BufferedView[] views = (BufferedView[]) AppHarness.field(list, ScrollList.class, "items");
		String[] titles = new String[list.getItemCount()];
		for (int i = 0; i < titles.length; i++) {
			titles[i] = ((ItemView) views[i]).titleLabel.getText();
		}
		return Arrays.asList(titles);
	}
}
