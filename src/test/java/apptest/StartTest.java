/*
 * Starts the app and checks that home (form 1) is shown. It then opens the soft menu and picks its
 * last entry. Finally it confirms the exit dialog and waits until the emulator's current MIDlet is
 * no longer the instance that was started.
 */
package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

import com.taobao.StartMIDlet;
import com.taobao.ui.BasePage;
import com.taobao.ui.widget.MenuList;
import com.taobao.ui.widget.MenuManager;

public class StartTest {

	@Test
	public void startShowsHomeAndExitFromTheMenuEndsTheMidlet() throws Exception {
		AppHarness.start();
		// The instance is captured before exit, so the final wait can tell when the bridge no
		// longer points at it.
		final StartMIDlet midlet = StartMIDlet.getInstance();
		assertEquals(1, AppHarness.formId());

		AppHarness.press(AppHarness.LEFT_SOFT);
		MenuList menu = (MenuList) AppHarness.field(AppHarness.form(), BasePage.class, "menu");
		assertTrue("menu open", menu != null && menu.isVisible());
		// Up wraps to the last entry, which is Exit in every menu.
		AppHarness.press(AppHarness.UP);
		AppHarness.press(AppHarness.FIRE);
		assertTrue("exit asks first", MenuManager.getInstance().isDialogShown(0));
		// While the confirmation dialog is open, the MIDlet must still be current; only the second
		// FIRE ends it.
		assertTrue(MIDletBridge.getCurrentMIDlet() == midlet);

		AppHarness.press(AppHarness.FIRE);
		AppHarness.waitUntil("the MIDlet destroyed", new AppHarness.Condition() {
			public boolean holds() {
				return MIDletBridge.getCurrentMIDlet() != midlet;
			}
		});
	}
}
