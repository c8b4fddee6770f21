package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.microemu.MIDletBridge;

import com.taobao.StartMIDlet;
import com.taobao.search.LoginManager;
import com.taobao.ui.widget.MenuManager;

/** Login from the home menu with the stub's account, a wrong password first; then logout. */
public class LoginJobTest {

	@Test
	public void wrongPasswordShowsTheReplysErrorThenLoginAndLogout() throws Exception {
		AppHarness.start();
		AppHarness.menu(" 登录");
		AppHarness.waitForForm(13);

		// focus starts on the account box: fire opens the phone's text box
		type("tester");
		AppHarness.press(AppHarness.DOWN);
		type("wrong");
		AppHarness.press(AppHarness.DOWN); // remember box
		AppHarness.press(AppHarness.DOWN); // login button
		AppHarness.press(AppHarness.FIRE);
		AppHarness.waitForDialog(); // the error
		assertEquals("您输入的账户名和密码不匹配，请重新输入。", AppHarness.dialogText());
		assertFalse(LoginManager.getInstance().isLoggedIn());
		AppHarness.press(AppHarness.FIRE);

		AppHarness.press(AppHarness.UP);
		AppHarness.press(AppHarness.UP);
		type("test1234");
		AppHarness.press(AppHarness.DOWN);
		AppHarness.press(AppHarness.DOWN);
		AppHarness.press(AppHarness.FIRE);
		AppHarness.waitForForm(1);
		assertTrue(LoginManager.getInstance().isLoggedIn());

		AppHarness.menu(" 注销");
		assertTrue("logout asks first", MenuManager.getInstance().isDialogShown(0));
		assertTrue(LoginManager.getInstance().isLoggedIn());
		AppHarness.press(AppHarness.FIRE);
		assertFalse(LoginManager.getInstance().isLoggedIn());
	}

	/** Types into the focused input box; the OK soft key's release then reaches the form, as on the host. */
	private static void type(String text) throws Exception {
		AppHarness.type(text);
		MIDletBridge.getMIDletAccess(StartMIDlet.getInstance()).getDisplayAccess().keyReleased(AppHarness.RIGHT_SOFT);
		Thread.sleep(150);
	}
}
