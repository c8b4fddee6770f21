package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.taobao.search.SearchItem;
import com.taobao.state.Config;
import com.taobao.state.SettingsStore;
import com.taobao.ui.BasePage;
import com.taobao.ui.CategoryItemForm;
import com.taobao.ui.CommendListForm2;
import com.taobao.ui.HomeScreen;
import com.taobao.ui.ItemView;
import com.taobao.ui.PromotionListForm;
import com.taobao.ui.widget.ExpandableItem;
import com.taobao.ui.widget.ScrollPanel;
import com.taobao.ui.widget.TabBar;
import com.taobao.ui.widget.TextLabel;

/**
 * The home page's sections from the stub (activities, categories, shops, sites); the activity list
 * (38) paged, one activity's image grid (37) paged, an item (11); the popular list (2) paged; the
 * sections' caches after the home page is built again.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HomeSectionsJobTest {

	@Test
	public void a_sectionsFillThenActivityListGridAndItem() throws Exception {
		AppHarness.start();
		AppHarness.press(AppHarness.DOWN); // search button
		AppHarness.press(AppHarness.DOWN); // first section
		assertEquals("ImagePanel ImagePanel 更多活动", openSection(0));
		AppHarness.press(AppHarness.FIRE); // collapse
		AppHarness.press(AppHarness.DOWN);
		assertTrue(openSection(1).startsWith("女式T恤 | 男式T恤 | 连衣裙"));
		AppHarness.press(AppHarness.FIRE);
		AppHarness.press(AppHarness.DOWN);
		assertTrue(openSection(2).startsWith("ImagePanel 青禾小铺 ImagePanel 云舟数码旗舰店"));
		AppHarness.press(AppHarness.FIRE);
		AppHarness.press(AppHarness.DOWN);
		assertEquals("天气 | 新闻 | 地图", openSection(3));
		AppHarness.press(AppHarness.FIRE);

		// up to the search button, down to the first section again; under the activities' two
		// banners the third entry is "more activities"
		AppHarness.press(AppHarness.UP);
		AppHarness.press(AppHarness.DOWN);
		AppHarness.press(AppHarness.FIRE);
		for (int i = 0; i < 3; i++) {
			AppHarness.press(AppHarness.DOWN);
		}
		AppHarness.press(AppHarness.FIRE);
		AppHarness.waitForForm(38);
		PromotionListForm list = (PromotionListForm) AppHarness.form();
		AppHarness.waitForField(list, PromotionListForm.class, "countText", "相关活动6个");
		AppHarness.waitForField(list, PromotionListForm.class, "pageText", "1/2页");
		for (int i = 0; i < 4; i++) { // past the fourth row to page 2
			AppHarness.press(AppHarness.DOWN);
		}
		AppHarness.waitForField(list, PromotionListForm.class, "pageText", "2/2页");
		AppHarness.press(AppHarness.FIRE); // an activity of two items: a grid shorter than a page
		AppHarness.waitForForm(37);
		AppHarness.waitForField(AppHarness.form(), CategoryItemForm.class, "resultText", "找到宝贝2件");
		AppHarness.press(AppHarness.FIRE);
		AppHarness.waitForForm(11);
		AppHarness.press(AppHarness.RIGHT_SOFT);
		AppHarness.waitForForm(37);
		AppHarness.press(AppHarness.RIGHT_SOFT);
		AppHarness.waitForForm(38);
		AppHarness.press(AppHarness.DOWN); // the next activity, five items
		AppHarness.press(AppHarness.FIRE);

		AppHarness.waitForForm(37);
		CategoryItemForm grid = (CategoryItemForm) AppHarness.form();
		AppHarness.waitForField(grid, CategoryItemForm.class, "pageText", "1/2页");
		ItemView[] cells = (ItemView[]) AppHarness.field(grid, CategoryItemForm.class, "itemCells");
		AppHarness.press(AppHarness.LEFT); // left of the first cell: focus stays on it
		assertSame(cells[0].iconImage, AppHarness.field(grid, BasePage.class, "currentForm"));
		AppHarness.press(AppHarness.DOWN); // second row
		AppHarness.press(AppHarness.DOWN); // past it: the next page
		AppHarness.waitForField(grid, CategoryItemForm.class, "pageText", "2/2页");
		Vector items = (Vector) AppHarness.field(grid, CategoryItemForm.class, "itemList");
		assertEquals(1, items.size());
		assertEquals("陶瓷马克杯 简约 大容量", ((SearchItem) items.elementAt(0)).getSubtitle());
		AppHarness.press(AppHarness.RIGHT_SOFT);
		AppHarness.waitForForm(38);
		AppHarness.press(AppHarness.RIGHT_SOFT);
		AppHarness.waitForForm(1);
		// home tab, search box, search button, then the sections, the activities still open and
		// taller than the panel: their header is brought in at the panel's top
		for (int i = 0; i < 3; i++) {
			AppHarness.press(AppHarness.DOWN);
		}
		assertEquals(((ScrollPanel) AppHarness.field(AppHarness.form(), HomeScreen.class, "contentList")).getY(),
				((TabBar) AppHarness.field(AppHarness.form(), HomeScreen.class, "categoryTabs")).getTab(0).getY());
	}

	@Test
	public void b_popularListOpensFromTheHomeTabAndPages() throws Exception {
		AppHarness.start();
		home();
		AppHarness.press(AppHarness.UP); // from the search box to the home tab
		AppHarness.press(AppHarness.FIRE);
		AppHarness.waitForForm(2);
		final CommendListForm2 popular = (CommendListForm2) AppHarness.form();
		AppHarness.waitUntil("page 1 of the popular list", new AppHarness.Condition() {
			public boolean holds() throws Exception {
				return ((String) AppHarness.field(popular, CommendListForm2.class, "pageText")).startsWith("1/");
			}
		});
		AppHarness.waitForField(popular, CommendListForm2.class, "itemCountText", "找到宝贝42件");
		AppHarness.waitUntil("page 2 of the popular list", new AppHarness.Condition() {
			public boolean holds() throws Exception {
				AppHarness.press(AppHarness.DOWN);
				return ((String) AppHarness.field(popular, CommendListForm2.class, "pageText")).startsWith("2/");
			}
		});
		AppHarness.press(AppHarness.FIRE);
		AppHarness.waitForForm(11);
		AppHarness.press(AppHarness.RIGHT_SOFT);
		AppHarness.waitForForm(2);
		AppHarness.press(AppHarness.RIGHT_SOFT);
		AppHarness.waitForForm(1);
	}

	/** Each section replays its own saved reply once it has loaded, not the last section's. */
	@Test
	public void c_sectionsComeBackFromTheirOwnCacheWhenHomeIsBuiltAgain() throws Exception {
		AppHarness.start();
		home();
		AppHarness.press(AppHarness.DOWN);
		AppHarness.press(AppHarness.DOWN);
		AppHarness.press(AppHarness.DOWN);
		openSection(1); // categories, then sites: the sites' reply is saved last
		AppHarness.press(AppHarness.FIRE);
		AppHarness.press(AppHarness.DOWN);
		AppHarness.press(AppHarness.DOWN);
		openSection(3);
		home();
		AppHarness.press(AppHarness.DOWN);
		AppHarness.press(AppHarness.DOWN);
		AppHarness.press(AppHarness.DOWN);
		assertTrue(openSection(1).startsWith("女式T恤 | 男式T恤"));
		AppHarness.press(AppHarness.DOWN); // 女式T恤
		AppHarness.press(AppHarness.DOWN); // 男式T恤: a search in its category that finds items
		AppHarness.press(AppHarness.FIRE);
		AppHarness.waitForForm(4);
	}

	/** A saved id list shorter than the 24 ids the home page reads leaves the ids it had. */
	@Test
	public void d_homeIsBuiltAgainOverAShortSavedIdList() throws Exception {
		AppHarness.start();
		AppHarness.waitUntil("the id list saved", new AppHarness.Condition() {
			public boolean holds() {
				return SettingsStore.getInstance().getValue("ACTIVITYID") != null;
			}
		});
		String channel = Config.channelIdA;
		SettingsStore.getInstance().save("ACTIVITYID", "1,2");
		AppHarness.menu("首页"); // from the search c_ ended in: a home page built anew
		AppHarness.waitForForm(1);
		assertEquals(channel, Config.channelIdA);
	}

	/** A home page built anew: "more" (left) and back through its home tab (right). */
	private static void home() throws Exception {
		AppHarness.press(AppHarness.LEFT);
		AppHarness.waitForForm(39);
		AppHarness.press(AppHarness.RIGHT);
		AppHarness.waitForForm(1);
	}

	/** Fires the selected section header and returns the texts of what it then holds. */
	private static String openSection(final int index) throws Exception {
		final TabBar tabs = (TabBar) AppHarness.field(AppHarness.form(), HomeScreen.class, "categoryTabs");
		assertEquals(index, tabs.getSelectedIndex());
		AppHarness.press(AppHarness.FIRE);
		AppHarness.waitUntil("section " + index + " filled", new AppHarness.Condition() {
			public boolean holds() {
				ExpandableItem tab = tabs.getTab(index);
				return tab.isExpanded() && !tab.isPristine();
			}
		});
		StringBuffer texts = new StringBuffer();
		Vector children = tabs.getTab(index).getChildren();
		for (int i = 0; i < children.size(); i++) {
			Object child = children.elementAt(i);
			texts.append(i == 0 ? "" : " ").append(
					child instanceof TextLabel ? ((TextLabel) child).getText() : child.getClass().getSimpleName());
		}
		return texts.toString();
	}
}
