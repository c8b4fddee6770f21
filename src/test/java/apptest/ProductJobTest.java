package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.Test;

import com.taobao.b.widget.MenuCatalog;
import com.taobao.ui.CommendListForm;
import com.taobao.ui.ItemView;
import com.taobao.ui.OfflineFavoritesScreen;
import com.taobao.ui.ProductDetailScreen;
import com.taobao.ui.widget.TextLabel;

/**
 * A product from the results opens in form 8 with the stub's summary and its sellers'
 * items; it goes onto the watch-list (a second add is refused), which form 10 lists, and is
 * deleted from there.
 */
public class ProductJobTest {

	@Test
	public void productGoesOntoTheWatchListOnceAndIsDeleted() throws Exception {
		AppHarness.start();
		AppHarness.press(AppHarness.FIRE);
		AppHarness.enterText("手机");
		AppHarness.waitForForm(30);
		AppHarness.press(AppHarness.RIGHT);
		AppHarness.press(AppHarness.FIRE);
		AppHarness.waitForForm(4);
		// Right on the results switches to the products tab; the first row is product 9001.
		AppHarness.press(AppHarness.RIGHT);
		AppHarness.waitUntil("the products listed", new AppHarness.Condition() {
			public boolean holds() throws Exception {
				return AppHarness.field(AppHarness.form(), CommendListForm.class, "afList") != null;
			}
		});
		AppHarness.press(AppHarness.FIRE);
		AppHarness.waitForForm(8);
		final ProductDetailScreen detail = (ProductDetailScreen) AppHarness.form();
		AppHarness.waitUntil("the summary built", new AppHarness.Condition() {
			public boolean holds() throws Exception {
				return AppHarness.field(detail, ProductDetailScreen.class, "favoriteButton") != null;
			}
		});
		assertEquals("云舟 Y1 手机", label(detail, "titleLabel"));
		assertEquals("879.00", ((TextLabel[]) AppHarness.field(detail, ProductDetailScreen.class, "priceLabels2"))[1].getText());
		assertEquals("本周销量：36件", label(detail, "soldLabel"));

		// Down reaches the add button on the summary tab.
		AppHarness.press(AppHarness.DOWN);
		AppHarness.press(AppHarness.FIRE);
		assertEquals("添加关注成功！", AppHarness.dialogText());
		AppHarness.press(AppHarness.FIRE);
		AppHarness.press(AppHarness.FIRE);
		assertEquals("该产品已在关注列表中！", AppHarness.dialogText());
		AppHarness.press(AppHarness.FIRE);

		// Up to the tab header, right twice: the items tab lists the three sellers' items of 9001.
		AppHarness.press(AppHarness.UP);
		AppHarness.press(AppHarness.RIGHT);
		AppHarness.press(AppHarness.RIGHT);
		AppHarness.waitUntil("the sellers' items", new AppHarness.Condition() {
			public boolean holds() throws Exception {
				return "找到宝贝3件".equals(label(detail, "headerLabel"))
						&& ((Integer) AppHarness.field(detail, ProductDetailScreen.class, "tabIndex")).intValue() == 2
						&& ((Integer) AppHarness.field(detail, ProductDetailScreen.class, "switchPending")).intValue() == 0;
			}
		});

		// Price sort, then a price filter: the header names the price sort.
		AppHarness.priceSortAndFilter("880", "1000");
		AppHarness.waitUntil("the filtered items", new AppHarness.Condition() {
			public boolean holds() throws Exception {
				return ((Integer) AppHarness.field(detail, ProductDetailScreen.class, "pageMode")).intValue() == 0
						&& ((Integer) AppHarness.field(detail, ProductDetailScreen.class, "itemCount")).intValue() == 2;
			}
		});
		assertEquals(MenuCatalog.sortLabel3, AppHarness.field(detail, ProductDetailScreen.class, "headerText"));

		// Home, then right along the tab bar to the favourites hub; its first row is the watch-list.
		AppHarness.menu(" 首页");
		AppHarness.waitForForm(1);
		AppHarness.press(AppHarness.RIGHT);
		AppHarness.waitForForm(9);
		AppHarness.press(AppHarness.RIGHT);
		AppHarness.waitForForm(27);
		AppHarness.press(AppHarness.RIGHT);
		AppHarness.waitForForm(40);
		AppHarness.press(AppHarness.FIRE);
		AppHarness.waitForForm(10);
		final OfflineFavoritesScreen list = (OfflineFavoritesScreen) AppHarness.form();
		AppHarness.waitUntil("the watch-list filled", new AppHarness.Condition() {
			public boolean holds() throws Exception {
				return "关注产品共1个".equals(label(list, "countLabel"));
			}
		});
		ItemView row = ((ItemView[]) AppHarness.field(list, OfflineFavoritesScreen.class, "itemSlots"))[0];
		assertEquals("云舟 Y1 手机", row.titleLabel.getText());

		AppHarness.menu(" 当前删除");
		assertEquals("确定删除当前产品吗？", AppHarness.dialogText());
		AppHarness.press(AppHarness.FIRE);
		assertEquals("删除成功！", AppHarness.dialogText());
		AppHarness.press(AppHarness.FIRE);
		assertEquals("", label(list, "countLabel"));
		assertTrue("empty message shown", ((TextLabel) AppHarness.field(list, OfflineFavoritesScreen.class, "emptyLabel")).isEnabled());
	}

	private static String label(Object form, String name) throws Exception {
		return ((TextLabel) AppHarness.field(form, form.getClass(), name)).getText();
	}
}
