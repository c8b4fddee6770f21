/*
 * Keeps an input box and a button in one row, and handleNavKey swaps visibility between them.
 * Every key handler first checks isReady (either part visible) and isFocusable (the input
 * enabled). setActive keeps both parts' enabled flags in step and refills the input from
 * AppSession.token. The constructor leaves the bar inactive.
 */
package com.taobao.ui;

import com.taobao.MainCanvas;
import com.taobao.StartMIDlet;
import com.taobao.b.font.TextMeasure;
import com.taobao.b.widget.Rect;
import com.taobao.config.ThemeConstants;
import com.taobao.resource.ResourceManager;
import com.taobao.ui.widget.InputBox;
import com.taobao.ui.widget.MenuButton;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An input box with a button to its right, placed just above the bottom bar. State changes are
 * sent through MainCanvas.dispatchEvent keyed on this object's hashCode: 20 on activation, 21 on
 * deactivation, 19 when the button is triggered.
 */
public class SearchBar
{
    private MenuButton searchButton;
    private InputBox searchInput;
    private StartMIDlet context;
    private MainCanvas session;
    private String hint;
    /**
     * Height of image 3, used to place the row just above it.
     */
    private int barHeight;
    private ResourceManager resources;
    /**
     * Image 2: the button's first image and the source of the row height and the button width.
     */
    private Image iconImage;
    
    /**
     * Layout reads resources and hint, so these fields are set before createComponents.
     */
    public SearchBar(final StartMIDlet context, final MainCanvas session, final ResourceManager resources, final String hint) {
        super();
        this.context = context;
        this.session = session;
        this.resources = resources;
        this.hint = hint;
        this.barHeight = this.resources.getImage(3).getHeight();
        this.iconImage = this.resources.getImage(2);
        this.createComponents();
    }
    
    public void paint(final Graphics graphics) {
        this.searchInput.paint(graphics);
        this.searchButton.paint(graphics);
    }
    
    /**
     * Enabling also shows the input and fills it with AppSession.token; disabling leaves
     * visibility unchanged. Listeners receive event 20 or 21.
     */
    public void setActive(final boolean enabled) {
        this.searchButton.setEnabled(enabled);
        this.searchInput.setEnabled(enabled);
        if (enabled) {
            this.searchInput.setVisible(true);
            this.searchInput.setLineText(AppSession.token);
            this.searchInput.setValue(AppSession.token);
            MainCanvas.getInstance().dispatchEvent(this.hashCode(), 20, null);
        }
        else {
            MainCanvas.getInstance().dispatchEvent(this.hashCode(), 21, null);
        }
    }
    
    public boolean isFocusable() {
        return this.searchInput.isEnabled();
    }
    
    /**
     * The input is ThemeConstants.primaryWidth - 80 wide and the row is centred using image 1's
     * width, so x = (80 - width) / 2. Example: a 240 by 320 screen, image 1 width 30, barHeight 30
     * and icon height 25 put the input at x 25, y 265, width 160, and the button at x 185.
     */
    public void createComponents() {
        final int width = this.resources.getImage(1).getWidth();
        final int n = ThemeConstants.primaryWidth - 80;
        final int x = (ThemeConstants.primaryWidth - n - width) / 2;
        this.searchInput = new InputBox(new Rect(x, ThemeConstants.secondaryWidth - this.barHeight - this.iconImage.getHeight(), n, this.iconImage.getHeight()), "\u8bf7\u8f93\u5165\u641c\u7d22\u8bcd", new TextMeasure(19, 0), this.context, this.session);
        this.searchButton = new MenuButton(new Rect(x + n, ThemeConstants.secondaryWidth - this.barHeight - this.iconImage.getHeight(), this.iconImage.getWidth(), this.iconImage.getHeight()), this.iconImage, this.resources.getImage(1));
        // Limits the input to length 20 and shows the hint until activation replaces it with the
        // token.
        this.searchInput.setMaxLength(20);
        this.searchInput.setLineText(this.hint);
        this.searchInput.setValue(this.hint);
        this.searchInput.setHighlighted(true);
        // Leaves the bar disabled, which also sends event 21 during construction.
        this.setActive(false);
    }
    
    /**
     * Repeats the createComponents positions for the current screen size; the button width and the
     * heights are not recomputed.
     */
    public void relayout() {
        final int width = this.resources.getImage(1).getWidth();
        final int n = ThemeConstants.primaryWidth - 80;
        final int x = (ThemeConstants.primaryWidth - n - width) / 2;
        this.searchInput.setPosition(x, ThemeConstants.secondaryWidth - this.barHeight - this.iconImage.getHeight());
        this.searchInput.setWidth(n);
        this.searchButton.setPosition(x + n, ThemeConstants.secondaryWidth - this.barHeight - this.iconImage.getHeight());
    }
    
    public MenuButton getSearchButton() {
        return this.searchButton;
    }
    
    public InputBox getSearchInput() {
        return this.searchInput;
    }
    
    /**
     * The button is hidden whatever the argument, so false hides both parts and isReady then
     * returns false.
     */
    public void setInputEnabled(final boolean visible) {
        this.searchInput.setVisible(visible);
        this.searchButton.setVisible(false);
    }
    
    public boolean isReady() {
        return this.searchInput.isVisible() || this.searchButton.isVisible();
    }
    
    public void release() {
        if (this.searchButton != null) {
            this.searchButton.release();
            this.searchButton = null;
        }
        if (this.searchInput != null) {
            this.searchInput.release();
            this.searchInput = null;
        }
    }
    
    /**
     * With the input shown, the key goes to markPending; with the button shown, it is consumed and
     * ignored.
     */
    public boolean handleKey(final int n) {
        if (!this.isReady() || !this.isFocusable()) {
            return false;
        }
        if (this.searchInput.isVisible()) {
            this.searchInput.markPending(n);
            return true;
        }
        return true;
    }
    
    /**
     * For 65536 the input's clearPending decides, and if it declines, false is returned; a shown
     * button instead fires event 19. 1048576 deactivates the bar and hides both parts.
     */
    public boolean handleCommandKey(final int n) {
        if (!this.isReady() || !this.isFocusable()) {
            return false;
        }
        switch (n) {
            case 65536: {
                if (this.searchInput.isVisible()) {
                    if (this.searchInput.clearPending(n)) {
                        return true;
                    }
                    break;
                }
                if (this.searchButton.isVisible()) {
                    MainCanvas.getInstance().dispatchEvent(this.hashCode(), 19, null);
                    return true;
                }
                break;
            }
            case 1048576: {
                this.setActive(false);
                this.setInputEnabled(false);
                return true;
            }
        }
        return false;
    }
    
    /**
     * 8 moves from the input to the button and 4 moves back; both are consumed even when that part
     * is already shown.
     */
    public boolean handleNavKey(final int n) {
        if (!this.isFocusable() || !this.isReady()) {
            return false;
        }
        switch (n) {
            case 8: {
                if (this.searchInput.isVisible()) {
                    this.searchInput.setVisible(false);
                    this.searchButton.setVisible(true);
                    return true;
                }
                return true;
            }
            case 4: {
                if (this.searchButton.isVisible()) {
                    this.searchInput.setVisible(true);
                    this.searchButton.setVisible(false);
                    return true;
                }
                return true;
            }
            default: {
                return false;
            }
        }
    }
    
    /**
     * Type 5 on the button fires event 19 when ready and focusable, and a hit on the input returns
     * the input's own answer. Type 0 first shows whichever part was hit, then forwards the event.
     * Every other path returns true.
     */
    public boolean handleEvent(final int n, final int n2, final int n3, final Object o) {
        switch (n3) {
            case 5: {
                if (this.searchButton.contains(n, n2) && this.isReady() && this.isFocusable()) {
                    MainCanvas.getInstance().dispatchEvent(this.hashCode(), 19, null);
                }
                if (this.searchInput.contains(n, n2)) {
                    return this.searchInput.handleEvent(n, n2, n3, o);
                }
                break;
            }
            case 0: {
                if (this.searchInput.contains(n, n2)) {
                    if (!this.searchInput.isVisible()) {
                        this.handleNavKey(4);
                    }
                    this.searchInput.handleEvent(n, n2, n3, o);
                }
                if (this.searchButton.contains(n, n2)) {
                    if (!this.searchButton.isVisible()) {
                        this.handleNavKey(8);
                    }
                    this.searchButton.handleEvent(n, n2, n3, o);
                    break;
                }
                break;
            }
        }
        return true;
    }
}
