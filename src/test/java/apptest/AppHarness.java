package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.sun.net.httpserver.HttpServer;
import com.taobao.MainCanvas;
import com.taobao.StartMIDlet;
import com.taobao.b.widget.MenuCatalog;
import com.taobao.search.ContactInfo;
import com.taobao.search.HistoryItem;
import com.taobao.search.SuggestItem;
import com.taobao.ui.BasePage;
import com.taobao.ui.widget.MenuList;
import com.taobao.ui.widget.MenuManager;
import com.taobao.ui.widget.ScreenCanvas;

import stubserver.StubServer;

/**
 * Starts the stubs/ server on a free loopback port and the MIDlet under MicroEmulator headless in
 * this JVM (the app descriptor's port rewritten to it), presses keys the way the host does and
 * waits for forms. Each test class runs in its own JVM (see pom.xml), so each starts once.
 */
public class AppHarness {
	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6,
			RIGHT_SOFT = -7;

	public static HttpServer server;

	public static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		System.setProperty("java.awt.headless", "true");
		server = StubServer.start(0);
		String jad = new String(readAll(AppHarness.class.getResourceAsStream("/app.jad")), "UTF-8")
				.replace(":8080", ":" + server.getAddress().getPort());
		File file = File.createTempFile("app", ".jad");
		file.deleteOnExit();
		FileOutputStream out = new FileOutputStream(file);
		out.write(jad.getBytes("UTF-8"));
		out.close();
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "--propertiesjad", file.getPath(),
				StartMIDlet.class.getName() });
		waitForForm(1);
	}

	public static void press(int keyCode) throws InterruptedException {
		DisplayAccess display = MIDletBridge.getMIDletAccess(StartMIDlet.getInstance()).getDisplayAccess();
		display.keyPressed(keyCode);
		display.keyReleased(keyCode);
		Thread.sleep(150);
	}

	/** The form MainCanvas shows now, or null while none. */
	public static ScreenCanvas form() throws Exception {
		Field field = MainCanvas.class.getDeclaredField("currentForm");
		field.setAccessible(true);
		return (ScreenCanvas) field.get(MainCanvas.getInstance());
	}

	public static int formId() throws Exception {
		ScreenCanvas form = form();
		return form == null ? 0 : form.getState();
	}

	public static void waitForForm(int id) throws Exception {
		waitUntil("form " + id + " shown", new Condition() {
			public boolean holds() throws Exception {
				return formId() == id;
			}
		});
	}

	public interface Condition {
		boolean holds() throws Exception;
	}

	public static void waitUntil(String what, Condition condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			Thread.sleep(50);
		}
	}

	/**
	 * Types text into the phone's text box an input field opened (FIRE on the field) and chooses
	 * its OK command, as a user does; waits for the box to appear and to close again.
	 */
	public static void enterText(String text) throws Exception {
		final org.microemu.DisplayAccess display = MIDletBridge.getMIDletAccess(StartMIDlet.getInstance())
				.getDisplayAccess();
		waitUntil("a text box shown", new Condition() {
			public boolean holds() {
				return display.getCurrent() instanceof javax.microedition.lcdui.TextBox;
			}
		});
		javax.microedition.lcdui.TextBox box = (javax.microedition.lcdui.TextBox) display.getCurrent();
		box.setString(text);
		java.util.Vector commands = display.getCurrentUI().getCommandsUI();
		for (int i = 0; i < commands.size(); i++) {
			javax.microedition.lcdui.Command c = ((org.microemu.device.ui.CommandUI) commands.elementAt(i))
					.getCommand();
			if (c.getCommandType() == javax.microedition.lcdui.Command.OK) {
				display.commandAction(c, box);
			}
		}
		waitUntil("the text box closed", new Condition() {
			public boolean holds() {
				return !(display.getCurrent() instanceof javax.microedition.lcdui.TextBox);
			}
		});
	}

	/** All the stream holds; closes it. */
	public static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		for (int n; (n = in.read(chunk)) > 0;) {
			buffer.write(chunk, 0, n);
		}
		in.close();
		return buffer.toByteArray();
	}

	/** Fires the focused input box and enters text in the phone's text box (OK), as a user types it. */
	public static void type(String text) throws Exception {
		press(FIRE);
		enterText(text);
	}

	/** The text of the dialog MenuManager shows now (null while none). */
	public static String dialogText() throws Exception {
		if (!com.taobao.ui.widget.MenuManager.getInstance().isDialogShown(0)) {
			return null;
		}
		Field current = com.taobao.ui.widget.MenuManager.class.getDeclaredField("currentDialog");
		current.setAccessible(true);
		Field line = com.taobao.ui.widget.Dialog.class.getDeclaredField("contentLine");
		line.setAccessible(true);
		return ((com.taobao.ui.widget.TextLabel) line.get(current.get(com.taobao.ui.widget.MenuManager.getInstance()))).getText();
	}

	/** A field of the app that has no getter, as declared in class c. */
	public static Object field(Object o, Class c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/**
	 * The field once the form has built it (a form shows before its content is built) and, where a
	 * value is given, once it holds that value.
	 */
	public static Object waitForField(final Object o, final Class c, final String name, final Object value)
			throws Exception {
		waitUntil(name + (value == null ? " built" : " = " + value), new Condition() {
			public boolean holds() throws Exception {
				Object now = field(o, c, name);
				return value == null ? now != null : value.equals(now);
			}
		});
		return field(o, c, name);
	}

	/** Waits until MenuManager shows a dialog. */
	public static void waitForDialog() throws Exception {
		waitUntil("a dialog", new Condition() {
			public boolean holds() {
				return MenuManager.getInstance().isDialogShown(0);
			}
		});
	}

	/** The keywords (suggestions, history) or the names (categories) of a list's entries. */
	public static List names(Object list) {
		Vector v = (Vector) list;
		String[] out = new String[v.size()];
		for (int i = 0; i < out.length; i++) {
			Object o = v.elementAt(i);
			out[i] = o instanceof SuggestItem ? ((SuggestItem) o).getKeyword()
					: o instanceof HistoryItem ? ((HistoryItem) o).getKeyword() : ((ContactInfo) o).getPhone();
		}
		return Arrays.asList(out);
	}

	/**
	 * Opens the form's soft-key menu and chooses the entries with these labels, each next one in
	 * the sub-menu the last opened. A menu keeps the entry chosen last, so it moves from there.
	 */
	public static void menu(String... labels) throws Exception {
		press(LEFT_SOFT);
		MenuList menu = (MenuList) field(form(), BasePage.class, "menu");
		assertTrue("menu open", menu != null && menu.isVisible());
		for (int i = 0; i < labels.length; i++) {
			String label = labels[i].trim();
			for (int k = menu.items.length; k > 0 && !label.equals(menu.items[selected(menu)].trim()); k--) {
				press(DOWN);
			}
			assertEquals(label, menu.items[selected(menu)].trim());
			press(FIRE);
			menu = (MenuList) field(menu, MenuList.class, "activeSubMenu");
		}
	}

	/**
	 * From a list form: sorts it by price, then sets a price range on the filter form (5) and
	 * waits to be back on the form it came from.
	 */
	public static void priceSortAndFilter(String from, String to) throws Exception {
		int back = formId();
		menu(" 排序方式", MenuCatalog.sortLabel3);
		menu(" 筛选条件");
		waitForForm(5);
		type(from);
		press(RIGHT);
		type(to);
		press(LEFT_SOFT);
		waitForForm(back);
	}

	private static int selected(MenuList menu) throws Exception {
		return ((Integer) field(menu, MenuList.class, "selectedIndex")).intValue();
	}
}
