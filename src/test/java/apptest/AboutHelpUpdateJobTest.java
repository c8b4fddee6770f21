package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;


import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.taobao.state.Config;
import com.taobao.ui.AboutScreen;
import com.taobao.ui.BasePage;
import com.taobao.ui.HelpPage;
import com.taobao.ui.widget.TextLabel;

/**
 * From the home menu's help submenu: software update (the stub offers none), About (the phone
 * and the site), Help (its text and link).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AboutHelpUpdateJobTest {

	/** Runs first: the update check is the session's first reply, which also starts the start-up work. */
	@Test
	public void a_updateWithNoUpdateSaysSo() throws Exception {
		AppHarness.start();
		openHelpEntry(" 软件升级");
		AppHarness.waitForDialog();
		assertEquals("当前版本是最新版本！", AppHarness.dialogText());
		AppHarness.press(AppHarness.FIRE);
		assertEquals(1, AppHarness.formId());
	}

	@Test
	public void b_aboutShowsThePhoneAndTheSite() throws Exception {
		AppHarness.start();
		openHelpEntry(" 关于软件");
		AppHarness.waitForForm(14);
		assertEquals("0000-00000000", waitText(AppHarness.form(), AboutScreen.class, "phoneText"));
		assertEquals(Config.homeUrl, waitText(AppHarness.form(), AboutScreen.class, "urlText"));
		// down to the site and on into the description, which scrolls a line; up scrolls it back,
		// and up again hands focus back to the site
		TextLabel description = (TextLabel) AppHarness.field(AppHarness.form(), AboutScreen.class, "descriptionText");
		int top = description.getY();
		AppHarness.press(AppHarness.DOWN);
		AppHarness.press(AppHarness.DOWN);
		AppHarness.press(AppHarness.UP);
		AppHarness.press(AppHarness.UP);
		assertEquals(top, description.getY());
		assertSame(AppHarness.field(AppHarness.form(), AboutScreen.class, "urlText"),
				AppHarness.field(AppHarness.form(), BasePage.class, "currentForm"));
		AppHarness.press(AppHarness.RIGHT_SOFT);
		AppHarness.waitForForm(1);
	}

	@Test
	public void c_helpShowsItsTextAndLink() throws Exception {
		AppHarness.start();
		openHelpEntry(" 软件帮助");
		AppHarness.waitForForm(15);
		assertEquals("遇到问题，我要提问", waitText(AppHarness.form(), HelpPage.class, "questionButton"));
		assertEquals(Config.helpText, waitText(AppHarness.form(), HelpPage.class, "helpText"));
		AppHarness.press(AppHarness.RIGHT_SOFT);
		AppHarness.waitForForm(1);
	}

	/** Left soft key, the main menu's help entry, then this entry of its submenu. */
	private static void openHelpEntry(String label) throws Exception {
		AppHarness.menu(" 帮助", label);
	}

	/** The label's text once the form has built it (a form shows before its content is built). */
	private static String waitText(Object form, Class c, String name) throws Exception {
		return ((TextLabel) AppHarness.waitForField(form, c, name, null)).getText();
	}
}
