package com.app.core;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * One page in a view: its address, the document the page proxy sent for it, that document laid
 * out in lines and links, the scroll offset and the focused link.
 * The document (inflated; see InputSource for the exchange) is UTF-8 text, one record a line,
 * the first character telling the kind:
 *   T title            P a paragraph of text
 *   L address TAB text a link              M a message for the host app
 * Unknown kinds are skipped. An address without "://" is one of the engine's own pages, whose
 * content is in its resource pack (hidden): it opens empty, without a request.
 * Loading runs on a thread of its own; each state change is reported to the view
 * (PageView.onPageStateChanged): 1 request sent, 2 answer arriving, 4 laid out (the view shows
 * it), 5 stopped, 6 complete, 7 failed.
 * The page also stands for the events the host gets (AppController.handleEvent): type 5 carries
 * text, the message, once.
 */
public final class Page implements Runnable {

	/** Pages shown in the page view, oldest first; the newest is pages[8]. */
	public static Object[] pages = new Object[9];
	/** The bookmark being edited: address, title, icon. */
	public static Object[] editEntry = new Object[3];
	public static Vector choiceSource;
	public static int choiceIndex = -1;

	private static final String CHOICE = "choice";
	private static final int MARGIN = 2;

	public PageView view;
	public String url;
	/** The query or form data sent with the address. */
	public String query;
	public Hashtable attributes = new Hashtable();
	public Hashtable formData = new Hashtable();
	public Hashtable formTarget;
	public String requestText;
	public String savedInput;
	/** The title. */
	public Object pageData;
	/** The icon bytes. */
	public Object pageExtra;
	public volatile int state;
	public boolean modal;
	public boolean hidden;
	public boolean replaceCurrent;
	public boolean wasShown;
	public boolean isChoice;
	public boolean busy;
	public int[] layoutInfo;
	public int pageWidth;
	public int pageHeight;
	public int leftSoftKey = -1;
	public int centerSoftKey = -1;
	public int rightSoftKey = -1;
	public int dirtyX;
	public int dirtyY;
	public int dirtyW;
	public int dirtyH;
	public int type;
	public String text;
	public String destination;
	/** The links in document order: String[] {address, text}. */
	public Vector links = new Vector();
	/** The laid-out runs, one per line piece: Object[] {String text, int[] {x, y, w, h}, Integer link (-1 none)}. */
	public Vector items = new Vector();
	/** The document, inflated. */
	byte[] source;

	private Vector blocks = new Vector();
	private Object[] stateArray;
	private int offsetX;
	private int offsetY;
	private int focus = -1;
	private int layoutWidth = -1;
	private int font;
	private int[] linkTop = new int[0];
	private int[] linkBottom = new int[0];
	private boolean fullView;
	private boolean consumed;
	private boolean details;
	private boolean dragged;
	private int pressX;
	private int pressY;
	private int pressLink = -1;
	private int pendingX;
	private int pendingY;
	private int pendingW;
	private int pendingH;
	private RequestInputStream input;

	public Page(PageView view) {
		this.view = view;
	}

	/** Starts loading url into view as its pending page (the view switches when it is laid out). */
	static void start(PageView view, String url, String text, String src) {
		Page active = view.activePage();
		if (active != null && active != view.currentPage) {
			active.close();
		}
		Page page = new Page(view);
		Object[] state = new Object[11];
		state[0] = url;
		state[3] = src;
		state[7] = new int[6];
		page.restore(state);
		view.pendingPage = page;
		page.open(text, false);
	}

	public static Page find(Object[] state) {
		for (int i = 0; i < pages.length; i++) {
			Page page = (Page) pages[i];
			if (page != null && page == state[8] && page.state == 6 && page.url.equals(state[0])) {
				return page;
			}
		}
		return null;
	}

	static void clearCache() {
		for (int i = 0; i < pages.length - 1; i++) {
			pages[i] = null;
		}
	}

	public static String selectedValue(Hashtable data) {
		return (String) data.get(CHOICE);
	}

	public final void load(String address) {
		Object[] state = new Object[11];
		state[0] = address;
		state[7] = new int[6];
		restore(state);
		open(null, false);
	}

	public final void restore(Object[] state) {
		stateArray = state;
		url = (String) state[0];
		if (state[1] != null) {
			pageData = state[1];
		}
		if (state[2] != null) {
			pageExtra = state[2];
		}
		query = (String) state[3];
		formTarget = (Hashtable) state[10];
		int[] position = (int[]) state[7];
		if (position != null) {
			offsetX = position[2];
			offsetY = position[3];
			focus = position[4] - 1;
			fullView = position[5] != 0;
		}
	}

	/** The state kept in the view's history: {address, title, icon, query, -, -, -, position, page, -, form}. */
	public final Object[] getState() {
		if (stateArray == null) {
			stateArray = new Object[11];
		}
		stateArray[0] = url;
		stateArray[1] = pageData;
		stateArray[2] = pageExtra;
		stateArray[3] = query;
		int[] box = focusBox();
		int[] position = { box[0], box[1], offsetX, offsetY, focus + 1, fullView ? 1 : 0 };
		stateArray[7] = position;
		stateArray[8] = this;
		stateArray[10] = formTarget;
		return stateArray;
	}

	public final Object[] getStateCopy() {
		Object[] copy = AppUtil.copyArray(getState());
		int[] position = (int[]) copy[7];
		int[] clone = new int[position.length];
		System.arraycopy(position, 0, clone, 0, position.length);
		copy[7] = clone;
		return copy;
	}

	/** Starts the load; text is the link text that led here. Pages needing no request load at once. */
	public final void open(String linkText, boolean refresh) {
		requestText = linkText;
		setState(1);
		if (source != null || url.indexOf("://") < 0) {
			run();
		} else {
			new Thread(this).start();
		}
	}

	public final void run() {
		try {
			if (source != null) {
				// a saved page: the document is at hand
			} else if (url.indexOf("://") < 0) {
				source = new byte[0];
			} else {
				input = InputSource.request(AppInfo.proxies[0], query == null ? url : url + "\n" + query);
				input.flushRequest();
				GrowableBuffer data = new GrowableBuffer(4096);
				byte[] buffer = new byte[4096];
				int count;
				while (state < 5 && (count = input.read(buffer, 0, buffer.length)) > 0) {
					if (state == 1) {
						advance(2);
					}
					data.write(buffer, 0, count);
					if (input.isFinished()) {
						break;
					}
				}
				if (input.getErrorMessage() != null) {
					throw new IOException(input.getErrorMessage());
				}
				source = data.toByteArray();
			}
			if (state >= 5) {
				return;
			}
			parse();
			layout();
			if (advance(4)) {
				advance(6);
			}
		} catch (Throwable e) {
			if (state < 5) {
				AppController.rootScreen.showMessage(e.getMessage() != null ? e.getMessage() : e.toString());
				advance(7);
			}
		} finally {
			if (input != null) {
				input.close();
			}
		}
	}

	/** Shows a page saved by PageStore (record: address, title, document) without a request. */
	final void openSaved(byte[] record) {
		ByteArrayInputStream bytes = new ByteArrayInputStream(record);
		DataInputStream in = new DataInputStream(bytes);
		Object[] state = new Object[11];
		try {
			state[0] = in.readUTF();
			state[1] = in.readUTF();
			in.readFully(source = new byte[bytes.available()]);
		} catch (IOException e) {
			return;
		}
		state[7] = new int[6];
		restore(state);
		view.pendingPage = this;
		open(null, false);
	}

	private void setState(int value) {
		state = value;
		view.onPageStateChanged(this);
	}

	/** Moves to value unless the page was stopped meanwhile; false if it was. */
	private boolean advance(int value) {
		synchronized (this) {
			if (state >= 5) {
				return false;
			}
			state = value;
		}
		view.onPageStateChanged(this);
		return true;
	}

	private void parse() throws IOException {
		String document = new String(source, 0, source.length, "UTF-8");
		int start = 0;
		while (start < document.length()) {
			int end = document.indexOf('\n', start);
			if (end < 0) {
				end = document.length();
			}
			String line = document.substring(start, end);
			start = end + 1;
			if (line.length() == 0) {
				continue;
			}
			String rest = line.substring(1);
			switch (line.charAt(0)) {
			case 'T':
				pageData = rest;
				break;
			case 'P':
				blocks.addElement(new Object[] { rest, new Integer(-1) });
				break;
			case 'L': {
				int tab = rest.indexOf('\t');
				String href = tab < 0 ? rest : rest.substring(0, tab);
				String label = tab < 0 || tab == rest.length() - 1 ? href : rest.substring(tab + 1);
				blocks.addElement(new Object[] { label, new Integer(links.size()) });
				links.addElement(new String[] { href, label });
				break;
			}
			case 'M':
				type = 5;
				text = rest;
				break;
			default:
				break;
			}
		}
	}

	/** Wraps the blocks to the view's width; links are runs of their own, one link a block. */
	private synchronized void layout() {
		layoutWidth = view.contentWidth;
		int width = view.hasMode(2) || view.hasMode(8) ? Screen.width * 9 / 10 - PageView.scrollBarWidth : view.contentWidth;
		font = fullView ? 0 : 2;
		int lineHeight = AppUtil.fontHeight(font) + 2;
		int space = AppUtil.charWidth2(font, ' ');
		Vector laid = new Vector();
		linkTop = new int[links.size()];
		linkBottom = new int[links.size()];
		int y = MARGIN;
		int widest = 0;
		for (int b = 0; b < blocks.size(); b++) {
			Object[] block = (Object[]) blocks.elementAt(b);
			String words = (String) block[0];
			Integer link = (Integer) block[1];
			if (link.intValue() >= 0) {
				linkTop[link.intValue()] = y;
			}
			StringBuffer line = new StringBuffer();
			int lineWidth = 0;
			int start = 0;
			while (start <= words.length()) {
				int end = words.indexOf(' ', start);
				if (end < 0) {
					end = words.length();
				}
				String word = words.substring(start, end);
				start = end + 1;
				if (word.length() == 0) {
					continue;
				}
				int wordWidth = AppUtil.stringWidth2(font, word);
				if (MARGIN + wordWidth > width - MARGIN) {
					// wider than a line: the longest piece that fits one is laid, the rest is read as the next word
					int cut = 1;
					while (cut < word.length() && MARGIN + AppUtil.stringWidth2(font, word.substring(0, cut + 1)) <= width - MARGIN) {
						cut++;
					}
					start -= word.length() + 1 - cut;
					word = word.substring(0, cut);
					wordWidth = AppUtil.stringWidth2(font, word);
				}
				if (line.length() > 0 && MARGIN + lineWidth + space + wordWidth > width - MARGIN) {
					laid.addElement(new Object[] { line.toString(), new int[] { MARGIN, y, lineWidth, lineHeight }, link });
					widest = Math.max(widest, lineWidth);
					y += lineHeight;
					line.setLength(0);
					lineWidth = 0;
				}
				if (line.length() > 0) {
					line.append(' ');
					lineWidth += space;
				}
				line.append(word);
				lineWidth += wordWidth;
			}
			if (line.length() > 0) {
				laid.addElement(new Object[] { line.toString(), new int[] { MARGIN, y, lineWidth, lineHeight }, link });
				widest = Math.max(widest, lineWidth);
				y += lineHeight;
			}
			if (link.intValue() >= 0) {
				linkBottom[link.intValue()] = y;
			}
			y += lineHeight / 2;
		}
		items = laid;
		pageWidth = view.hasMode(2) || view.hasMode(8) ? Math.min(width, widest + 2 * MARGIN) + PageView.scrollBarWidth
				: Math.max(width, widest + 2 * MARGIN);
		pageHeight = y + MARGIN;
		if (focus >= links.size()) {
			focus = -1;
		}
		offsetX = AppUtil.clamp(offsetX, 0, Math.max(0, pageWidth - viewWidth()));
		offsetY = AppUtil.clamp(offsetY, 0, Math.max(0, pageHeight - viewHeight()));
		markDirty(offsetX, offsetY, Math.max(view.contentWidth, 1), Math.max(view.viewHeight, 1));
	}

	private void markDirty(int x, int y, int w, int h) {
		if (pendingW > 0 && pendingH > 0) {
			int right = Math.max(pendingX + pendingW, x + w);
			int bottom = Math.max(pendingY + pendingH, y + h);
			x = Math.min(pendingX, x);
			y = Math.min(pendingY, y);
			w = right - x;
			h = bottom - y;
		}
		pendingX = x;
		pendingY = y;
		pendingW = w;
		pendingH = h;
	}

	/** Moves the area to paint again into view coordinates (dx, dy added) as dirty*; the pending area is cleared. */
	public final void offsetDirty(int dx, int dy) {
		dirtyX = pendingX + dx;
		dirtyY = pendingY + dy;
		dirtyW = pendingW;
		dirtyH = pendingH;
		pendingW = pendingH = 0;
	}

	public final void paintContent(Graphics g, int x, int y) {
		int top = g.getClipY() - y;
		int bottom = top + g.getClipHeight();
		for (int i = 0; i < items.size(); i++) {
			Object[] item = (Object[]) items.elementAt(i);
			int[] box = (int[]) item[1];
			if (box[1] + box[3] < top || box[1] > bottom) {
				continue;
			}
			boolean link = ((Integer) item[2]).intValue() >= 0;
			g.setColor(link ? Screen.palette[7] : 0);
			AppUtil.drawText(g, font, (String) item[0], x + box[0], y + box[1], 20);
			if (link) {
				g.drawLine(x + box[0], y + box[1] + box[3] - 2, x + box[0] + box[2], y + box[1] + box[3] - 2);
			}
		}
	}

	/** Frames the focused link and, with details on, shows its address at the bottom. */
	public final void paintOverlay(Graphics g, int x, int y) {
		if (focus < 0) {
			return;
		}
		g.setColor(Screen.palette[8]);
		for (int i = 0; i < items.size(); i++) {
			Object[] item = (Object[]) items.elementAt(i);
			if (((Integer) item[2]).intValue() == focus) {
				int[] box = (int[]) item[1];
				g.drawRect(x + box[0] - 1, y + box[1] - 1, box[2] + 1, box[3]);
			}
		}
		if (details) {
			int height = AppUtil.fontHeight(0) + 2;
			int bottom = g.getClipY() + g.getClipHeight();
			AppUtil.fillRectColor(g, g.getClipX(), bottom - height, g.getClipWidth(), height, Screen.palette[5]);
			g.setColor(Screen.palette[6]);
			AppUtil.drawText(g, 0, getCommand(), g.getClipX() + 1, bottom - height + 1, 20);
		}
	}

	public final void drawPageArea(Graphics g, int x, int y) {
		paintContent(g, x - offsetX, y - offsetY);
		paintOverlay(g, x - offsetX, y - offsetY);
		AppUtil.popClip(g);
	}

	public final int contentWidth() {
		return pageWidth;
	}

	public final int contentHeight() {
		return pageHeight;
	}

	public final int viewWidth() {
		return view.contentWidth;
	}

	public final int viewHeight() {
		return view.visibleHeight();
	}

	public final int getOffsetX() {
		return offsetX;
	}

	public final int getOffsetY() {
		return offsetY;
	}

	/** The focused link's place in the view (where a context menu opens). */
	public final int getScrollX() {
		return focusBox()[0] - offsetX;
	}

	public final int getScrollY() {
		int[] box = focusBox();
		return box[1] + box[3] - offsetY;
	}

	private int[] focusBox() {
		for (int i = 0; i < items.size(); i++) {
			Object[] item = (Object[]) items.elementAt(i);
			if (focus >= 0 && ((Integer) item[2]).intValue() == focus) {
				return (int[]) item[1];
			}
		}
		return new int[] { offsetX, offsetY, 0, 0 };
	}

	/** Scrolls by dx, dy within the page; with moveFocus a focused link scrolled out of sight loses focus. */
	public final void scrollBy(int dx, int dy, boolean smooth, boolean moveFocus) {
		offsetX = AppUtil.clamp(offsetX + dx, 0, Math.max(0, pageWidth - viewWidth()));
		offsetY = AppUtil.clamp(offsetY + dy, 0, Math.max(0, pageHeight - viewHeight()));
		if (moveFocus && focus >= 0 && (linkBottom[focus] <= offsetY || linkTop[focus] >= offsetY + viewHeight())) {
			focus = -1;
		}
		view.requestRepaint();
	}

	/** Scrolls to where the vertical scrollbar thumb was dragged: position of range. */
	public final void scrollTo(int position, int range) {
		offsetY = range <= 0 ? 0 : position * Math.max(0, pageHeight - viewHeight()) / range;
		scrollBy(0, 0, false, false);
	}

	public final void dragTo(int position, int range) {
		offsetX = range <= 0 ? 0 : position * Math.max(0, pageWidth - viewWidth()) / range;
		scrollBy(0, 0, false, false);
	}

	/** Up and down go to the previous or next link in sight, else scroll; left and right scroll. */
	public final void moveCursor(int dx, int dy, int repeat) {
		if (dy == 0) {
			scrollBy(dx * viewWidth() / 4, 0, true, false);
			return;
		}
		int next = focus < 0 ? (dy > 0 ? firstLinkFrom(offsetY) : lastLinkTo(offsetY + viewHeight())) : focus + dy;
		int reach = AppUtil.fontHeight(font) * 3;
		if (next >= 0 && next < links.size() && linkTop[next] < offsetY + viewHeight() + reach && linkBottom[next] > offsetY - reach) {
			focus = next;
			if (linkTop[next] < offsetY) {
				scrollBy(0, linkTop[next] - offsetY, true, false);
			} else if (linkBottom[next] > offsetY + viewHeight()) {
				scrollBy(0, linkBottom[next] - offsetY - viewHeight(), true, false);
			}
			view.requestRepaint();
			return;
		}
		scrollBy(0, dy * reach, true, true);
	}

	private int firstLinkFrom(int y) {
		for (int i = 0; i < links.size(); i++) {
			if (linkBottom[i] > y) {
				return i;
			}
		}
		return -1;
	}

	private int lastLinkTo(int y) {
		for (int i = links.size() - 1; i >= 0; i--) {
			if (linkTop[i] < y) {
				return i;
			}
		}
		return -1;
	}

	/** Fire: follows the focused link (in this page's view). */
	public final void goBack() {
		if (focus >= 0 && focus < links.size()) {
			String[] link = (String[]) links.elementAt(focus);
			start(view, link[0], link[1], null);
		}
	}

	/** In a menu, right opens what the focused entry leads to. */
	public final void expand() {
		goBack();
	}

	public final void selectIndex(int index) {
		focus = index >= 0 && index < links.size() ? index : -1;
		view.requestRepaint();
	}

	public final void pointerPressed(int x, int y) {
		pressX = x;
		pressY = y;
		dragged = false;
		pressLink = linkAt(x + offsetX, y + offsetY);
		if (pressLink >= 0) {
			focus = pressLink;
		}
		view.requestRepaint();
	}

	public final void pointerDragged(int x, int y) {
		if (!dragged && Math.abs(x - pressX) + Math.abs(y - pressY) < 5) {
			return;
		}
		dragged = true;
		scrollBy(pressX - x, pressY - y, false, false);
		pressX = x;
		pressY = y;
	}

	public final void click() {
		if (!dragged && pressLink >= 0) {
			focus = pressLink;
			goBack();
		}
		pressLink = -1;
	}

	public final void longPress() {
		if (pressLink >= 0) {
			AppController.rootScreen.showMessage(((String[]) links.elementAt(pressLink))[0]);
		}
	}

	private int linkAt(int x, int y) {
		for (int i = 0; i < items.size(); i++) {
			Object[] item = (Object[]) items.elementAt(i);
			int[] box = (int[]) item[1];
			if (x >= box[0] && x < box[0] + box[2] && y >= box[1] && y < box[1] + box[3]) {
				return ((Integer) item[2]).intValue();
			}
		}
		return -1;
	}

	/** Lays the page out again when the view's width changed since. */
	public final void prepare() {
		if (source != null && layoutWidth != view.contentWidth) {
			layout();
		}
	}

	/** The view made this its current page. */
	public final void show() {
		wasShown = true;
		view.title = pageData instanceof String ? (String) pageData : url;
		if (view.hasMode(1)) {
			Vector kept = new Vector();
			for (int i = 0; i < pages.length; i++) {
				if (pages[i] != null && pages[i] != this) {
					kept.addElement(pages[i]);
				}
				pages[i] = null;
			}
			while (kept.size() > pages.length - 1) {
				kept.removeElementAt(0);
			}
			for (int i = 0; i < kept.size(); i++) {
				pages[pages.length - 1 - kept.size() + i] = kept.elementAt(i);
			}
			pages[pages.length - 1] = this;
		} else {
			view.layout();
		}
		view.requestRepaint();
	}

	public final void tick(boolean force) {
		if (force) {
			prepare();
		}
	}

	/** The full view (all of the page at once) uses the small fonts. */
	public final void setFullView(boolean full) {
		if (full != fullView) {
			fullView = full;
			if (source != null) {
				layout();
				scrollBy(0, 0, false, false);
			}
		}
	}

	/** True in the full view. */
	public final boolean needsReload() {
		return fullView;
	}

	/** Steps the text size (AppUtil.sizeLevel 0-1) and lays the page out again. */
	public final void adjust(int step) {
		AppUtil.sizeLevel = (AppUtil.sizeLevel + step + 2) % 2;
		if (source != null) {
			layout();
			scrollBy(0, 0, false, false);
		}
	}

	public final void toggleDetails(boolean on) {
		details = on || !details;
		view.requestRepaint();
	}

	public final void showDetails() {
		AppController.rootScreen.showMessage(url);
	}

	public final void stop() {
		pressLink = -1;
		dragged = false;
	}

	/** Stops the load; the page ends stopped (5). */
	public final void close() {
		synchronized (this) {
			if (state >= 5) {
				return;
			}
			state = 5;
		}
		if (input != null) {
			input.abort(true);
		}
		setState(5);
	}

	public final void cancelLoad() {
		if (state <= 4) {
			close();
		}
	}

	public final boolean isReady() {
		return state == 6;
	}

	public final boolean isConsumed() {
		boolean was = consumed;
		if (type == 5) {
			consumed = true;
		}
		return was;
	}

	public final boolean isLocked() {
		return url != null && url.startsWith("https:");
	}

	/** The engine's own pages. */
	public final boolean isTrusted() {
		return url != null && url.indexOf("://") < 0;
	}

	public final boolean hasForm() {
		return formTarget != null;
	}

	public final String getUrl() {
		return url;
	}

	public final String getTarget() {
		return query;
	}

	/** The focused link's address, or null. */
	public final String getCommand() {
		return focus >= 0 && focus < links.size() ? ((String[]) links.elementAt(focus))[0] : null;
	}

	/** 'L' gives the focused link's address; other keys the attribute named by the character. */
	public final String getProperty(int key) {
		if (key == 'L') {
			return getCommand();
		}
		return (String) attributes.get(String.valueOf((char) key));
	}

	public final void navigate(String address, String linkText, String src) {
		view.navigate(address, linkText, src);
	}

	/** Copies the form values this page was opened with into formData (all, or only missing ones). */
	public final void loadFromCache(boolean all) {
		if (formTarget == null) {
			return;
		}
		for (Enumeration keys = formTarget.keys(); keys.hasMoreElements();) {
			Object key = keys.nextElement();
			if (all || !formData.containsKey(key)) {
				formData.put(key, formTarget.get(key));
			}
		}
	}

	/** Adds this page to list as an entry {address, title, icon}. */
	public final void addTo(Vector list) {
		Object[] entry = AppUtil.newEntry();
		entry[0] = url;
		entry[1] = pageData instanceof String ? pageData : url;
		entry[2] = pageExtra instanceof byte[] ? pageExtra : new byte[0];
		AppUtil.addEntry(list, entry);
	}

	/** A settings page's values are kept: the state is saved. */
	public final void apply() {
		AppUtil.saveState(false);
	}

	public final void applyChoice(String value, boolean submit) {
		if (value != null) {
			formData.put(CHOICE, value);
		}
		if (submit) {
			view.reload();
		}
	}

	/** Closes this page's popup; apply first hands its choice to the page below. */
	public final void dismiss(boolean apply) {
		if (apply && view.parent != null && view.parent.currentPage != null) {
			view.parent.currentPage.applyChoice(selectedValue(formData), false);
		}
		AppController.rootScreen.dismissPage(view);
	}
}
