/*
 * Drives the app by keys from its start through a search, the item page, a favourite that asks for
 * login, and the browse history, reading each screen's private fields through AppHarness.field and
 * comparing them with the stub's data file. The first test takes the opened item's id from the
 * page, then looks that item and its seller up in stubs/data.json to get the expected title,
 * price, postage, sales and location. toCommentsTab is shared by both tests and must run once the
 * item page is shown, since it first waits on the brief's location label. The second test needs
 * the home form, and goes there through the menu when it is not already shown.
 */
package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.FileInputStream;


import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;

import com.taobao.search.ItemGroup;
import com.taobao.search.ItemQuery;
import com.taobao.search.LoginManager;
import com.taobao.state.Config;
import com.taobao.ui.HistoryForm;
import com.taobao.ui.ItemDetailCanvas;
import com.taobao.ui.ItemRow;
import com.taobao.ui.ItemView;
import com.taobao.ui.widget.ScreenCanvas;
import com.taobao.ui.widget.TabItem;
import com.taobao.ui.widget.TextLabel;

/**
 * Search from the home screen, open the first result: form 11 shows the stub's brief and first
 * comments; favourites while logged out ask for login (form 13) and then add the item; the item is
 * then in the browse history (form 33) and opens again from there.
 */
public class ItemJobTest {

	@Test
	public void itemShowsBriefAndCommentsFavouritesAskLoginAndHistoryReopensIt() throws Exception {
		AppHarness.start();
		AppHarness.type("T恤"); // the search box has focus; the keyword brings the suggestion list
		AppHarness.waitForForm(30);
		AppHarness.press(AppHarness.FIRE);
		AppHarness.waitForForm(4);
		AppHarness.press(AppHarness.FIRE);
		AppHarness.waitForForm(11);
		final ItemDetailCanvas page = (ItemDetailCanvas) AppHarness.form();
		// The id comes from the opened page, not a fixed value, so the checks follow whichever
		// item the search lists first.
		final ItemQuery item = (ItemQuery) get(page, "itemQuery");
		JSONObject data = new JSONObject(new JSONTokener(new FileInputStream("stubs/data.json")));
		JSONObject stubItem = find(data.getJSONArray("items"), "id", String.valueOf(item.itemId));
		JSONObject seller = find(data.getJSONArray("sellers"), "id", stubItem.getString("seller"));
		JSONArray comments = stubItem.getJSONArray("comments");

		AppHarness.waitForField(page, ItemDetailCanvas.class, "locationLabel", null); // the brief's last label
		assertEquals(stubItem.getString("title"), text(page, "descriptionText"));
		TextLabel[] price = (TextLabel[]) get(page, "priceLabels");
		// The price is split over labels; the texts at index 1 and 2 joined must equal the stub's
		// price string.
		assertEquals(stubItem.getString("price"), price[1].getText() + price[2].getText());
		assertEquals(stubItem.getString("postage"), ((TextLabel[]) get(page, "shippingLabels"))[1].getText());
		assertEquals(stubItem.getInt("sold") + "件(" + comments.length() + "个评价)",
				((TextLabel[]) get(page, "salesLabels"))[1].getText());
		assertEquals("所在地:" + seller.getString("location"), text(page, "locationLabel"));

		toCommentsTab(page);
		int perPage = Config.pendingCount;
		// Ceiling division gives the page count: for example 7 comments at 5 per page gives (7 +
		// 4) / 5 = 2, so "1/2页".
		final String pages = "1/" + ((comments.length() + perPage - 1) / perPage) + "页";
		AppHarness.waitUntil("the first comment page", new AppHarness.Condition() {
			public boolean holds() throws Exception {
				// rightLabel is checked for null first, because its text is read only once the
				// label exists.
				return get(page, "rightLabel") != null && pages.equals(text(page, "rightLabel"));
			}
		});
		ItemRow[] rows = (ItemRow[]) get(page, "rows");
		for (int i = 0; i < Math.min(perPage, comments.length()); i++) {
			String shown = rows[i].titleLabel.getText();
			String full = comments.getJSONObject(i).getString("text");
			// A row may cut a long comment and end it with "…"; the shown text without that last
			// character must then begin the full comment.
			assertTrue(shown + " / " + full, shown.equals(full)
					|| shown.endsWith("…") && full.startsWith(shown.substring(0, shown.length() - 1)));
		}

		// Being logged out is a precondition: it is what sends the favourite to the login form 13
		// first.
		assertFalse(LoginManager.getInstance().isLoggedIn());
		AppHarness.menu(" 加入收藏");
		AppHarness.waitForForm(13);
		AppHarness.type("tester");
		AppHarness.press(AppHarness.DOWN);
		AppHarness.type("test1234");
		AppHarness.press(AppHarness.DOWN); // remember box
		AppHarness.press(AppHarness.DOWN); // login button
		AppHarness.press(AppHarness.FIRE);
		// After login the app returns to the item page and finishes the add, and its answer comes
		// as a dialog.
		AppHarness.waitForForm(11);
		AppHarness.waitForDialog(); // the favourites answer
		assertEquals("收藏成功", AppHarness.dialogText());
		AppHarness.press(AppHarness.FIRE);

		AppHarness.menu(" 历史记录", " 浏览历史");
		AppHarness.waitForForm(33);
		final HistoryForm history = (HistoryForm) AppHarness.form();
		AppHarness.waitUntil("the item listed first", new AppHarness.Condition() {
			public boolean holds() throws Exception {
				// The first row's title label may still be null when form 33 appears, so the
				// condition checks it before comparing.
				ItemView row = ((ItemView[]) AppHarness.field(history, HistoryForm.class, "rows"))[0];
				return row.titleLabel != null && item.itemTitle.equals(row.titleLabel.getText());
			}
		});
		assertEquals(item.itemId, ((ItemQuery) ((ItemGroup) AppHarness.field(history, HistoryForm.class, "treasureList")).getItem(0)).itemId);
		// items tab on the left, products on the right, as left/right switch them
		assertTrue(((TabItem) AppHarness.field(history, HistoryForm.class, "treasureTab")).getX()
				< ((TabItem) AppHarness.field(history, HistoryForm.class, "productTab")).getX());
		// Fire on the first history row reopens the same item.
		AppHarness.press(AppHarness.FIRE);
		AppHarness.waitForForm(11);
		assertEquals(item.itemId, ((ItemQuery) get(AppHarness.form(), "itemQuery")).itemId);
	}

	/** An item without comments: once its empty list has loaded, the comments tab says so. */
	@Test
	public void commentsTabOfAnItemWithoutCommentsSaysSo() throws Exception {
		AppHarness.start();
		if (AppHarness.formId() != 1) {
			AppHarness.menu(" 首页");
			AppHarness.waitForForm(1);
		}
		// "商务款" matches one stub item with no suggestions, so the results form 4 opens directly
		// instead of form 30.
		AppHarness.type("商务款"); // one item (10020, no comments), no suggestions
		AppHarness.waitForForm(4);
		AppHarness.press(AppHarness.FIRE);
		AppHarness.waitForForm(11);
		final ItemDetailCanvas page = (ItemDetailCanvas) AppHarness.form();
		toCommentsTab(page);
		AppHarness.waitUntil("the comments loaded", new AppHarness.Condition() {
			public boolean holds() throws Exception {
				// The loaded flags are indexed by tab; index 3 is the comments tab, the last one
				// toCommentsTab moves to.
				return ((boolean[]) get(page, "loaded"))[3];
			}
		});
		final TextLabel notice = (TextLabel) get(page, "emptyLabel");
		// Blanking the label and asking for a repaint means the wait below passes only once the
		// notice text is set again.
		notice.setText("");
		ScreenCanvas.needsRepaint = true;
		AppHarness.waitUntil("the notice painted", new AppHarness.Condition() {
			public boolean holds() {
				return "没有相关评价！".equals(notice.getText());
			}
		});
	}

	/** Right from the brief, once built: credit, description, comments. */
	private static void toCommentsTab(final ItemDetailCanvas page) throws Exception {
		AppHarness.waitForField(page, ItemDetailCanvas.class, "locationLabel", null);
		// Tabs 1 to 3 are credit, description and comments; each wait on currentTab keeps the next
		// press from arriving before the switch.
		for (int tab = 1; tab <= 3; tab++) {
			AppHarness.press(AppHarness.RIGHT);
			final int t = tab;
			AppHarness.waitUntil("tab " + tab, new AppHarness.Condition() {
				public boolean holds() throws Exception {
					return ((Integer) get(page, "currentTab")).intValue() == t;
				}
			});
		}
	}

	private static JSONObject find(JSONArray list, String key, String value) {
		for (int i = 0; i < list.length(); i++) {
			// optString keeps an entry without the key from throwing; ids are compared as strings,
			// hence String.valueOf at the call.
			if (value.equals(list.getJSONObject(i).optString(key))) {
				return list.getJSONObject(i);
			}
		}
		// A missing entry fails the test here rather than as a null later.
		throw new AssertionError(key + " " + value + " not in the stub's data");
	}

	private static Object get(Object page, String name) throws Exception {
		return AppHarness.field(page, ItemDetailCanvas.class, name);
	}

	private static String text(Object page, String name) throws Exception {
		return ((TextLabel) get(page, name)).getText();
	}

}
