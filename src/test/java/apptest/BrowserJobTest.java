package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.junit.Test;

import com.app.core.AppController;
import com.app.core.AppUtil;
import com.app.core.Page;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.taobao.MainCanvas;
import com.taobao.StartMIDlet;
import com.taobao.state.Config;

import stubserver.PageProxy;

/**
 * The embedded browser from the help screen (form 15): its question link opens the page-proxy
 * stand-in's page for that address in com/app/core; a link is followed, back and leave return
 * to the same help screen.
 */
public class BrowserJobTest {

	/** Skipping past the end of a short stream, as in a cut-off picture, ends in EOF. */
	@Test(timeout = 5000, expected = EOFException.class)
	public void skipPastTheEndOfAStreamEnds() throws Exception {
		AppUtil.skipFully(new ByteArrayInputStream(new byte[2]), 5L);
	}

	@Test
	public void helpLinkShowsTheStandInPageFollowsALinkGoesBackAndLeavesToHelp() throws Exception {
		openHelpLink();
		Page first = waitForPage(Config.installUrl);
		// goBrowser appends the session id and the other parameters before asking the proxy
		assertTrue(first.url, first.url.startsWith(Config.installUrl + "&sid="));
		assertEquals("Page at " + first.url, first.pageData);
		assertTrue("the text names the address", text(first).indexOf(first.url) >= 0);
		assertTrue("no line runs past the view's width", first.contentWidth() <= first.viewWidth());
		assertEquals(2, first.links.size());
		// the stand-in links to two other addresses on the same host
		String host = Config.installUrl.substring(0, Config.installUrl.indexOf('/', "http://".length()));
		String link = ((String[]) first.links.elementAt(0))[0];
		assertEquals(host + "/first", link);
		assertEquals(host + "/second", ((String[]) first.links.elementAt(1))[0]);
		assertEquals("First page", ((String[]) first.links.elementAt(0))[1]);

		AppHarness.press(AppHarness.DOWN);
		assertEquals(link, first.getCommand());
		AppHarness.press(AppHarness.FIRE);
		Page second = waitForPage(link);
		assertEquals("Page at " + link, second.pageData);

		AppHarness.press(AppHarness.RIGHT_SOFT); // back
		assertEquals("Page at " + first.url, waitForPage(first.url).pageData);

		AppHarness.press(AppHarness.LEFT_SOFT); // leave
		waitForAppScreen();
		assertEquals(15, AppHarness.formId());
	}

	@Test
	public void aProxyErrorIsShownOnTheStatusLineAndBackStillReturnsToHelp() throws Exception {
		AppHarness.start();
		AppHarness.server.removeContext(PageProxy.PATH);
		AppHarness.server.createContext(PageProxy.PATH, new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				exchange.sendResponseHeaders(502, -1);
				exchange.close();
			}
		});
		try {
			openHelpLink();
			final Field status = com.app.core.Config.class.getDeclaredField("status");
			status.setAccessible(true);
			AppHarness.waitUntil("the error on the status line", new AppHarness.Condition() {
				public boolean holds() throws Exception {
					return "HTTP 502".equals(status.get(AppController.rootScreen));
				}
			});
			assertSame(AppController.rootScreen, current());
			AppHarness.press(AppHarness.RIGHT_SOFT); // back
			waitForAppScreen();
			assertEquals(15, AppHarness.formId());
		} finally {
			AppHarness.server.removeContext(PageProxy.PATH);
			PageProxy.register(AppHarness.server);
		}
	}

	/** Goes to the help screen through the menu as a user does (unless it is shown) and fires its question link. */
	private static void openHelpLink() throws Exception {
		AppHarness.start();
		if (AppHarness.formId() != 15) {
			AppHarness.press(AppHarness.LEFT_SOFT);
			AppHarness.press(AppHarness.DOWN); // " 帮助": its sub-menu opens on fire
			AppHarness.press(AppHarness.FIRE);
			AppHarness.press(AppHarness.FIRE); // " 软件帮助"
			AppHarness.waitForForm(15);
		}
		// goBrowser locks the app screen's keys until one key is released on it (meant for the
		// release of the key that leaves the browser); the harness releases that key before the
		// screen is back, so up, which does nothing on the question link, takes the lock.
		AppHarness.press(AppHarness.UP);
		AppHarness.press(AppHarness.FIRE);
	}

	private static Page waitForPage(final String url) throws Exception {
		AppHarness.waitUntil("the page for " + url, new AppHarness.Condition() {
			public boolean holds() {
				Page page = com.app.core.Config.getCurrentView() == null ? null
						: com.app.core.Config.getCurrentView().currentPage;
				return current() == AppController.rootScreen && page != null && page.url.startsWith(url)
						&& page.isReady();
			}
		});
		return com.app.core.Config.getCurrentView().currentPage;
	}

	private static void waitForAppScreen() throws Exception {
		AppHarness.waitUntil("the app screen back", new AppHarness.Condition() {
			public boolean holds() {
				return current() == MainCanvas.getInstance();
			}
		});
	}

	private static Displayable current() {
		return Display.getDisplay(StartMIDlet.getInstance()).getCurrent();
	}

	/** The laid-out runs' text, run after run (a word cut across lines reads whole). */
	private static String text(Page page) {
		StringBuffer text = new StringBuffer();
		Vector items = page.items;
		for (int i = 0; i < items.size(); i++) {
			text.append(((Object[]) items.elementAt(i))[0]);
		}
		return text.toString();
	}
}
