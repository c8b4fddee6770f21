/*
 * Shows one item's details as four tabs on a canvas page: a summary, a credit page, a paged text
 * detail and a paged comment list, all read from the ItemQuery that handleEvent takes from its
 * params under "unit". Switching follows one path: requestSection starts a fetch on itemQuery with
 * an ItemSlot, or goes straight to onLoadResult when that section's widgets already exist. Each
 * fetch callback sets the section's loaded flag and also ends in onLoadResult, which stores the
 * target tab in pendingTabIndex and sets switchPending. The next paintOverlay does the switch,
 * builds the section's widgets on first use through buildSection and moves focus. Painting has a
 * pass that runs only while ScreenCanvas.needsRepaint is set and a pass that runs on every frame;
 * comment pages come from an ItemGroup whose listener callbacks refill the list rows through
 * onGroupLoaded.
 */
package com.taobao.ui;

import com.taobao.MainCanvas;
import com.taobao.StartMIDlet;
import com.taobao.state.CommonUtil;
import com.taobao.state.Config;
import com.taobao.state.Logger;
import com.taobao.state.Constants;
import com.taobao.config.ThemeConstants;
import com.taobao.b.widget.ElementFactory;
import com.taobao.b.widget.Painter;
import com.taobao.b.widget.MenuCatalog;
import com.taobao.b.widget.Rect;
import com.taobao.b.widget.Widget;
import com.taobao.b.font.TextMeasure;
import com.taobao.b.timer.MemoryUtil;
import com.taobao.ui.widget.ButtonListener;
import com.taobao.ui.widget.ColorPanel;
import com.taobao.ui.widget.ImagePanel;
import com.taobao.ui.widget.MenuButton;
import com.taobao.ui.widget.MenuList;
import com.taobao.ui.widget.MenuManager;
import com.taobao.ui.widget.ScreenCanvas;
import com.taobao.ui.widget.ScrollList;
import com.taobao.ui.widget.ScrollPanel;
import com.taobao.ui.widget.TabItem;
import com.taobao.ui.widget.TextLabel;
import com.taobao.resource.ScreenProfile;
import com.taobao.search.ContentFetcher;
import com.taobao.search.ErrorInfo;
import com.taobao.search.ItemCallback;
import com.taobao.search.ItemGroup;
import com.taobao.search.ItemListData;
import com.taobao.search.ItemQuery;
import com.taobao.search.LoadListener;
import com.taobao.search.LoginManager;
import com.taobao.search.PageInfo;
import com.taobao.search.SearchHint;
import com.taobao.search.StatusListener;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * ItemDetailCanvas is an item detail page form
 */
public class ItemDetailCanvas extends BasePage implements LoadListener, ItemCallback, StatusListener {
    // tab
    String[] tabTitles = {"简介", "信用", "详情", "评价"};
    /**
     * Four tab widgets whose index matches both currentTab and the section index 0 to 3;
     * handleAction tells which tab raised an action by comparing the action's parent with each
     * tab's hashCode.
     */
    private TabItem[] tabItems;
    /**
     * Index of the tab being shown; it changes only inside paintOverlay, when a pending switch is
     * applied.
     */
    int currentTab = 0;
    /**
     * Remembers which summary button gets focus when moving down from the first tab: 0 selects
     * prevLink and 1 selects nextLink, which is the only choice in full-screen mode because
     * prevLink is disabled there.
     */
    private int focusedButton = 0;

    // introduction
    ImagePanel headerImage;
    TextLabel descriptionText;
    /**
     * Three labels on the price row: the caption, the part of the price up to and including the
     * first '-', and the rest, which may wrap to its own row.
     */
    TextLabel[] priceLabels;
    /**
     * The activity price split at '-' in the same way as the list price; built only for items
     * whose activity is "limitPromotion".
     */
    TextLabel[] originalPriceLabels;
    TextLabel[] salesLabels;
    TextLabel[] shippingLabels;
    TextLabel locationLabel;
    /**
     * Summary button that opens the item's buyUrl when logged in, or opens form 13 with context 4
     * first; it is disabled and left out of contentPanel in full-screen mode.
     */
    MenuButton prevLink;
    /**
     * Summary button that calls itemQuery.submitComment.
     */
    MenuButton nextLink;
    /**
     * Line drawn through the middle of the price row; painted only when hasPromo is set.
     */
    ColorPanel priceLine;
    /**
     * Second through-line for the part of the price that wrapped to the next row; painted only
     * when promoWrapped is also set.
     */
    ColorPanel promoLine;
    /**
     * Third promo row showing the activity name in parentheses; built only when that name is not
     * blank.
     */
    TextLabel originalPriceLine;
    TextLabel colonLabel;

    // credit
    TextLabel[] sellerLabels;
    TextLabel creditLabel;
    TextLabel ratingLabel;
    TextLabel[] ratingTitles;
    TextLabel[] ratingValues;
    /**
     * Single image shown instead of the credit caption, icons and good-rate line when creditScore
     * is 1.
     */
    ImagePanel creditIcon;
    /**
     * Credit icon repeated starCount times side by side; its image is chosen by setCreditLevel.
     */
    ImagePanel goodIcon;
    /**
     * Star images drawn by paintStars; every star position is spaced by starFull's width, so the
     * three images are assumed to be equally wide.
     */
    ImagePanel starFull;
    ImagePanel starHalf;
    ImagePanel starEmpty;

    // detail
    TextLabel pageLabel;
    /**
     * Two detail labels; the second holds the page indicator built by initSearch and is
     * right-aligned.
     */
    TextLabel[] recordLabels;

    // comment
    private ImagePanel itemIcon;
    private TextLabel itemTitleLabel;
    private TextLabel itemDescLabel;
    /**
     * Comment list created by readLeftLabels over the rows array; each selection opens one comment
     * through its ContentFetcher.
     */
    private ScrollList recordList;
    /**
     * Page buttons shared by the detail and comment tabs; their enabled state comes from
     * initUpgrade on the detail tab and from readLeftFlags on the comment tab.
     */
    private MenuButton pagePrevButton;
    private MenuButton pageNextButton;
    TextLabel leftLabel;
    /**
     * Shows the comment page position as text built in onGroupLoaded.
     */
    TextLabel rightLabel;

    // internal
    ImagePanel emptyIcon;
    TextLabel emptyLabel;
    /**
     * Scroll panel holding every summary widget; findFocus uses it to drop focus targets that are
     * scrolled out of view.
     */
    ScrollPanel contentPanel;
    ImagePanel promoPanel;

    Image promoImage;
    String leftText;
    String rightText;
    /**
     * Holds the briefItem activityName, not a price; a blank value suppresses the parenthesised
     * promo row both when building and when painting.
     */
    String originalPrice;

    /**
     * Source of all section data; the page registers as its search observer in handleEvent, drops
     * the registration in handleRequest while another form is up, and adds it back in
     * handleResponse.
     */
    ItemQuery itemQuery;
    /**
     * Pager over the comments, obtained once on the first successful onItemReady; this page
     * listens to it so page loads come back through onLoaded, onFailed or onCancelled.
     */
    private ItemGroup itemGroup;
    /**
     * One row per comment slot, Config.pendingCount in all; spare slots hold a placeholder row.
     */
    private ItemRow[] rows;

    /**
     * Per-section flag set when that section's fetch succeeds; buildSection builds nothing and
     * paintOverlay shows the placeholder while it is false.
     */
    private boolean[] loaded;
    /**
     * Per-section flag set once buildSection has run for that index, whether or not it built
     * anything; requestSection skips the fetch when it is set.
     */
    boolean[] sectionBuilt;

    /**
     * Zero-based page of the detail text, compared against pageCount to enable the page buttons.
     */
    private int currentPage;
    private int pageCount;
    int fontSize;
    /**
     * Layout table handed to ElementFactory when the comment list is created.
     */
    int[][] sizeTable;
    int lineHeight;
    /**
     * Text of the current detail page, taken from itemQuery.detailItem.description in
     * onTextLoaded.
     */
    private String keyword;
    /**
     * Set to 1 by onLoadResult to ask the next paintOverlay to switch to pendingTabIndex; both are
     * reset after the switch.
     */
    int switchPending;
	int pendingTabIndex;

    /**
     * Taken from ThemeConstants in the constructor; the layout code sizes every horizontal extent
     * from screenWidth.
     */
    int screenWidth;
    int screenHeight;

    /**
     * Text measures in font size 19 for four colours; paintOverlay swaps the tab font between
     * white and red when the selection moves.
     */
    TextMeasure blackMeasure;
    TextMeasure whiteMeasure;
    TextMeasure redMeasure;
    TextMeasure orangeMeasure;

    /**
     * True only when the comment PageInfo reports a totalCount above zero; without it the comment
     * tab shows the placeholder.
     */
    private boolean hasResults;
    /**
     * Per rating row, the pixel position where paintStars starts that row's five stars.
     */
    private int[] ratingRowY;
    private int[] ratingRowX;
    /**
     * Per rating row, the full-star count and whether a half star follows, derived from the parsed
     * rating in buildSection.
     */
    private boolean[] halfStars;
    private int[] fullStars;
    /**
     * Parsed credit rank, 0 when it cannot be parsed; CommonUtil turns it into an icon level and a
     * repeat count.
     */
    private int creditLevel;
    /**
     * Parsed seller userType, 1 when it cannot be parsed; 1 selects the single credit image, and
     * the value is also passed as the type to creditIconId for every comment row.
     */
    private int creditScore;
    private int creditIconIndex;
    /**
     * Set when any rating string fails to parse in formatRating; it stops the star block from
     * wrapping to its own row.
     */
    private boolean ratingInvalid;
    /**
     * True only when all three ratings parsed as integers; paintStars runs only then.
     */
    private boolean ratingsValid;
    /**
     * One-based comment page and page count, read in onGroupLoaded and compared by readLeftFlags.
     */
    private int listPage;
    private int listPageCount;
    /**
     * Number of comments on the last loaded page; readLeftLabels fills placeholder rows from this
     * index to the end.
     */
    int recordOffset;
    private String[] ratingTexts;
    boolean hasPromo;
    boolean promoWrapped;
    int descHeight;
    /**
     * Number of times goodIcon is repeated on the credit tab.
     */
    private int starCount;

    /**
     * ItemDetailCanvas constructor
     */
    public ItemDetailCanvas() {
        // Everything starts unloaded and unbuilt, with no tab switch pending; the widgets
        // themselves are created later in handleEvent and buildSection.
        promoPanel = null;
        promoImage = null;
        leftText = "";
        rightText = "";
        originalPrice = "";
        loaded = new boolean[4];
        sectionBuilt = new boolean[4];
        hasResults = false;
        switchPending = 0;
        pendingTabIndex = -1;
        hasPromo = false;
        promoWrapped = false;
        ratingInvalid = false;
        ratingRowY = new int[3];
        ratingRowX = new int[3];
        halfStars = new boolean[3];
        fullStars = new int[3];
        // Size table for the comment list that readLeftLabels creates.
        sizeTable = ScreenProfile.getInstance().getSizeTable(24);
        canvasWidth = 0;
        canvasHeight = 0;
        // screenHeight is taken from ThemeConstants.secondaryWidth; every vertical size in this
        // class is derived from it.
        screenWidth = ThemeConstants.primaryWidth;
        screenHeight = ThemeConstants.secondaryWidth;
        fontSize = 19;
        blackMeasure = new TextMeasure(fontSize, 0x000000);
        whiteMeasure = new TextMeasure(fontSize, 0xffffff);
        redMeasure = new TextMeasure(fontSize, 0x995600);
        orangeMeasure = new TextMeasure(fontSize, 0xff9b25);
        // Row height used for every text row on every tab, taken from the black measure of font
        // size 19.
        lineHeight = blackMeasure.getHeight();
        keyword = "";
        descHeight = screenHeight - 78 - 4;
        recordOffset = 0;
        // This page's state id, passed to menu building and to every gosubForm and returnToForm
        // call so that navigation can come back here.
        state = 11;
    }

    /**
     * Releases all widgets and listeners of this page.
     */
	public void update() {
        // Touch handling is released before the widgets it refers to are set to null.
        super.update();
        releaseTouch();
        // Releasing the query and dropping the observer keeps late fetch callbacks from reaching a
        // page whose widgets are gone.
        if (itemQuery != null) {
            itemQuery.release();
            itemQuery.removeSearchObserver(this);
            itemQuery = null;
        }
        if (headerImage != null) {
            headerImage.release();
            headerImage = null;
        }
        if (promoPanel != null) {
            promoPanel.release();
            promoPanel = null;
        }
        if (descriptionText != null) {
            descriptionText.release();
            descriptionText = null;
        }
        if (tabItems != null) {
            for (int i = 0; i < tabItems.length; i++) {
                if (tabItems[i] != null) {
                    tabItems[i].release();
                    tabItems[i] = null;
                }
            }
            tabItems = null;
        }
        if (priceLabels != null) {
            for (int i = 0; i < priceLabels.length; i++) {
                if (priceLabels[i] != null) {
                    priceLabels[i].release();
                    priceLabels[i] = null;
                }
            }
            priceLabels = null;
        }
        if (salesLabels != null) {
            for (int i = 0; i < salesLabels.length; i++) {
                if (salesLabels[i] != null) {
                    salesLabels[i].release();
                    salesLabels[i] = null;
                }
            }
            salesLabels = null;
        }
        if (shippingLabels != null) {
            for (int i = 0; i < shippingLabels.length; i++) {
                if (shippingLabels[i] != null) {
                    shippingLabels[i].release();
                    shippingLabels[i] = null;
                }
            }
            shippingLabels = null;
        }
        if (locationLabel != null) {
            locationLabel.release();
            locationLabel = null;
        }
        if (prevLink != null) {
            prevLink.release();
            prevLink = null;
        }
        if (nextLink != null) {
            nextLink.release();
            nextLink = null;
        }
        // The text measures hold no resources to release, so they are only set to null.
        if (blackMeasure != null) {
            blackMeasure = null;
        }
        if (whiteMeasure != null) {
            whiteMeasure = null;
        }
        if (redMeasure != null) {
            redMeasure = null;
        }
        if (orangeMeasure != null) {
            orangeMeasure = null;
        }
        if (sellerLabels != null) {
            for (int i = 0; i < sellerLabels.length; i++) {
                if (sellerLabels[i] != null) {
                    sellerLabels[i].release();
                    sellerLabels[i] = null;
                }
            }
            sellerLabels = null;
        }
        if (creditLabel != null) {
            creditLabel.release();
            creditLabel = null;
        }
        if (ratingLabel != null) {
            ratingLabel.release();
            ratingLabel = null;
        }
        if (creditIcon != null) {
            creditIcon.release();
            creditIcon = null;
        }
        if (ratingTitles != null) {
            for (int i = 0; i < ratingTitles.length; i++) {
                if (ratingTitles[i] != null) {
                    ratingTitles[i].release();
                    ratingTitles[i] = null;
                }
            }
            ratingTitles = null;
        }
        if (ratingValues != null) {
            for (int i = 0; i < ratingValues.length; i++) {
                if (ratingValues[i] != null) {
                    ratingValues[i].release();
                    ratingValues[i] = null;
                }
            }
            ratingValues = null;
        }
        if (goodIcon != null) {
            goodIcon.release();
            goodIcon = null;
        }
        if (starFull != null) {
            starFull.release();
            starFull = null;
        }
        if (starHalf != null) {
            starHalf.release();
            starHalf = null;
        }
        if (starEmpty != null) {
            starEmpty.release();
            starEmpty = null;
        }
        if (pageLabel != null) {
            pageLabel.release();
            pageLabel = null;
        }
        if (recordLabels != null) {
            for (int i = 0; i < recordLabels.length; i++) {
                if (recordLabels[i] != null) {
                    recordLabels[i].release();
                    recordLabels[i] = null;
                }
            }
            recordLabels = null;
        }
        if (pagePrevButton != null) {
            pagePrevButton.release();
            pagePrevButton = null;
        }
        if (pageNextButton != null) {
            pageNextButton.release();
            pageNextButton = null;
        }
        if (itemTitleLabel != null) {
            itemTitleLabel.release();
            itemTitleLabel = null;
        }
        if (itemDescLabel != null) {
            itemDescLabel.release();
            itemDescLabel = null;
        }
        // Each row is released before the list that displays them.
        if (rows != null) {
            for (int i = 0; i < rows.length; i++) {
                if (rows[i] != null) {
                    rows[i].release();
                    rows[i] = null;
                }
            }
            rows = null;
        }
        if (recordList != null) {
            recordList.release();
            recordList = null;
        }
        if (itemIcon != null) {
            itemIcon.release();
            itemIcon = null;
        }
        if (leftLabel != null) {
            leftLabel.release();
            leftLabel = null;
        }
        if (rightLabel != null) {
            rightLabel.release();
            rightLabel = null;
        }
        if (emptyIcon != null) {
            emptyIcon.release();
            emptyIcon = null;
        }
        if (emptyLabel != null) {
            emptyLabel.release();
            emptyLabel = null;
        }
        // Removing the pager listener keeps a late page load from reaching onGroupLoaded, which
        // would use rightLabel and recordList after they were set to null.
        if (itemGroup != null) {
            itemGroup.asPageable().removeListener(this);
            itemGroup = null;
        }
        super.update();
        // Runs after all references are dropped so the released widgets can be reclaimed.
        MemoryUtil.collectGarbage();
	}

    /**
     * Starts the switch to section index, which must be 0 to 3; every caller passes a value in
     * that range. A section not yet built has its data fetched, with busy shown when the fetch
     * call returns 1, and the matching callback later finishes the switch. A built section needs
     * no fetch, so onLoadResult is called at once with status 0. The return value is false on
     * every path.
     */
    private boolean requestSection(int index) {
        ItemSlot slot = new ItemSlot(this, null);
        slot.slotIndex = index;
        // An active slot makes onLoadResult schedule a tab switch; page turns on the detail tab
        // use inactive slots so the text refreshes without switching tabs.
        slot.active = true;
        if (!sectionBuilt[index]) {
            switch (index) {
                case 0:
                    if (1 == itemQuery.fetchBrief(slot)) {
                        onFocusChanged(true);
                    }
                    break;
                case 1:
                    if (1 == itemQuery.fetchCredit(slot)) {
                        onFocusChanged(true);
                    }
                    break;
                case 2:
                    if (1 == itemQuery.fetchDetail(currentPage, slot)) {
                        onFocusChanged(true);
                    }
                    break;
                case 3:
                    // Asks for Config.pendingCount comments per page, the same count as the rows
                    // array and the list slots.
                    if (1 == itemQuery.fetchComments(Config.pendingCount, slot)) {
                        onFocusChanged(true);
                    }
                    break;
            }
        } else {
            // Status 0 does not mark anything loaded here; onLoadResult reads the loaded flag that
            // the earlier fetch left behind.
            onLoadResult(0, slot);
        }
        return false;
    }

	/**
	 * Drags also reach the detail text so it can scroll.
	 */
	public void pointerDragged(int x, int y) {
        super.pointerDragged(x, y);
        if (pageLabel != null) {
            pageLabel.onDrag(x, y);
        }
    }

    public void pointerPressed(int x, int y) {
        super.pointerPressed(x, y);
    }

	/**
	 * Key code 0 is dropped before it reaches the base class; the same holds for key releases.
	 */
	public void keyPressed(int key) {
		if (key != 0) {
			super.keyPressed(key);
		}
	}

	public void keyReleased(int key) {
		if (key != 0) {
			super.keyReleased(key);
		}
	}

    /**
     * Maps a credit level from -1 to 3 onto an image resource index for goodIcon, for example
     * level 2 selects 27. Any other level leaves creditIconIndex unchanged, which is 0 unless an
     * earlier call set it.
     */
    private void setCreditLevel(int level) {
        switch (level) {
            case -1:
                creditIconIndex = 35;
                break;
            case 0:
                creditIconIndex = 26;
                break;
            case 1:
                creditIconIndex = 25;
                break;
            case 2:
                creditIconIndex = 27;
                break;
            case 3:
                creditIconIndex = 28;
                break;
        }
    }

	/**
	 * Entry point when the page opens; params must hold an ItemQuery under "unit", or the cast or
	 * the observer call fails. It builds the tab strip, the shared placeholder and the page
	 * buttons, then requests the summary section, whose data arrives later through onItemLoaded.
	 */
	public void handleEvent(int eventType, Hashtable params) {
        itemQuery = (ItemQuery)params.get("unit");
        itemQuery.addSearchObserver(this);

        initSoftKeys("菜单", "返回");
        initDialog();

        // add tab items
        int tabWidth = (screenWidth - 8) / 4;
        tabItems = new TabItem[4];
        for (int i = 0; i < 4; i++) {
            tabItems[i] = (TabItem)ElementFactory.createElement(ScreenCanvas.colorTable, 11, 7014);
            tabItems[i].setX(4 + i*tabWidth);
            tabItems[i].setWidth(tabWidth);
            tabItems[i].setLabel(tabTitles[i]);
            tabItems[i].setBackground(8);
            addForm(tabItems[i]);
        }
        // The current tab starts red and checked; paintOverlay moves these two marks when the tab
        // changes.
        tabItems[currentTab].setFont(redMeasure);
        tabItems[currentTab].setChecked(true);

        // empty content
        emptyIcon = (ImagePanel)ElementFactory.createElement(ScreenCanvas.colorTable, 3, 7012);
        emptyLabel = (TextLabel)ElementFactory.createElement(ScreenCanvas.colorTable, 2, 7013);
        // The placeholder label is sized to the widest empty text, measured with the keyMap font
        // of the base page.
        int w = keyMap.stringWidth("没有相关评价！");
        emptyLabel.setWidth(w + 2);
        // Icon and label are centred as a pair, with the label moved 3 pixels into the icon's
        // edge; with screenWidth 240, an icon 20 wide and text 100 wide, the pair starts at (240 -
        // 20 - 100) / 2 = 60 and the label at 60 + 20 - 3 = 77.
        emptyIcon.centerHorizontally(screenWidth, emptyIcon.getWidth(), keyMap.stringWidth("没有相关评价！"), 0);
        emptyLabel.setPosition((screenWidth - emptyIcon.getWidth() - keyMap.stringWidth("没有相关评价！"))/2 + emptyIcon.getWidth() - 3, emptyLabel.getY());

        // Page buttons are created once here because both the detail and the comment tabs use
        // them.
        pagePrevButton = (MenuButton)ElementFactory.createElement(ScreenCanvas.colorTable, 1, 7008);
        pageNextButton = (MenuButton)ElementFactory.createElement(ScreenCanvas.colorTable, 1, 7009);

        // Nothing but the tab strip shows until the summary fetch returns and paintOverlay applies
        // the switch.
        setCurrentForm(tabItems[0]);
        requestSection(0);
    }

    /**
     * Creates the widgets of one section from the data already loaded into itemQuery and places
     * them by running x and y coordinates. When the section's loaded flag is false it builds
     * nothing, yet sectionBuilt is still set at the end, so requestSection will not fetch that
     * section again and later switches only show the placeholder. paintOverlay calls it once per
     * section, on the first switch to it.
     */
    private void buildSection(int index) {
        // Left margin in pixels for most rows; it is also added to widths when checking whether a
        // row still fits.
        int labelSize = 10;
        int x = labelSize;
        int y = ScreenCanvas.frameCount;

        int[] labelWidth = new int[2];
        int[] valueWidth = new int[2];

        // Size table for the detail tab widgets created through ElementFactory.
        int[][] images = ScreenProfile.getInstance().getSizeTable(11);
        switch (index) {
            case 0: { // summary tab
                if (!loaded[0]) break;
                // Height reserved for the header image; the image is centred inside this band.
                int areaHeight = Config.screenHeight;

                // Uses a resource image as the default, so headerImg must be non-null here for the
                // size reads that follow.
                Image headerImg = itemQuery.getThumbImage(ScreenCanvas.resourceManager.getImage(32), null);
                int minX = (screenWidth - headerImg.getWidth())/2;
                int minY = ScreenCanvas.frameCount + 2;
                // Vertical centring inside the band goes through setOffset; with a band of 120 and
                // an image 100 high the offset is 10, and onImageUpdated recomputes it when the
                // real image arrives.
                int yy = (areaHeight - headerImg.getHeight())/2;
                headerImage = new ImagePanel(headerImg, new Rect(minX, minY, headerImg.getWidth(), headerImg.getHeight()));
                headerImage.setOffset(0, yy);

                x = 6;
                y = ScreenCanvas.frameCount + areaHeight + 4;
                descriptionText = new TextLabel(new Rect(x, y, screenWidth - x*2, lineHeight), itemQuery.itemTitle, blackMeasure, 2, 0);
                x = labelSize;
                // The title takes at least three rows even when it is shorter, so the price row
                // keeps a fixed position for short titles; with lineHeight 20 and content 30 high,
                // y moves down by 60.
                y += Math.max(3*lineHeight, descriptionText.getContentHeight());

                // price
                String[] prices = new String[2];
                String line1 = itemQuery.briefItem.price;
                char cp = '-';
                // The price is split after the first '-': "10.00-20.00" gives "10.00-" and
                // "20.00", and a price without '-' gives the whole string and "".
                int index0 = line1.indexOf(cp);
                if (index0 > -1) {
                    prices[0] = line1.substring(0, index0 + 1);
                    prices[1] = line1.substring(index0 + 1);
                } else if (index0 == -1) {
                    prices[0] = line1;
                    prices[1] = "";
                }
                labelWidth[0] = blackMeasure.stringWidth("价格:");
                int colonWidth = blackMeasure.stringWidth(":");
                // The price parts are measured with the orange measure even though they are drawn
                // in other colours; all four measures use font size 19.
                labelWidth[1] = orangeMeasure.stringWidth(prices[0]);
                priceLabels = new TextLabel[3];
                priceLabels[0] = new TextLabel(new Rect(x, y, labelWidth[0], lineHeight), "价格:", blackMeasure, 2, 0); x += labelWidth[0];
                // For a limited promotion the list price is drawn grey and crossed by priceLine;
                // otherwise it is drawn in the red-orange price colour.
                if (!CommonUtil.isBlank(itemQuery.briefItem.activity) && "limitPromotion".equals(itemQuery.briefItem.activity)) {
                    priceLabels[1] = new TextLabel(new Rect(x, y, labelWidth[1], lineHeight), prices[0], new TextMeasure(fontSize, 0x999999), 0, 0);
                } else {
                    priceLabels[1] = new TextLabel(new Rect(x, y, labelWidth[1], lineHeight), prices[0], new TextMeasure(fontSize, 0xff3300), 0, 0);
                }
                // The line sits at the middle of the price row (y + lineHeight - lineHeight/2);
                // the nested condition picks one entry from whether twice the first part's width
                // fits on the row and whether a second part exists, and every other entry is
                // passed to ColorPanel.fromArray as it stands.
                priceLine = ColorPanel.fromArray(new int[] {11003, 14, 1404, 0, 0, x, 1, y + lineHeight - lineHeight/2, 2, ((x + 2*labelWidth[1] + labelSize) > screenWidth) ? (x + labelWidth[1] - 5) : (prices[1].equals("") ? (x + labelWidth[1] - labelWidth[0] - 5) : (x + 2*labelWidth[1] - labelWidth[0] - 5)), 3, 1});
                x += labelWidth[1];
                labelWidth[1] = orangeMeasure.stringWidth(prices[1]);
                // A second part that would pass the right margin moves to the next row, aligned
                // under the first part; with screenWidth 176, a caption 40 wide and a first part
                // 60 wide, x is 110, and a second part 60 wide needs 110 + 60 + 10 = 180 > 176, so
                // it wraps.
                if ((x + labelWidth[1] + labelSize) > screenWidth) {
                    x = labelSize + labelWidth[0];
                    y += lineHeight;
                    promoWrapped = true;

                    // The wrapped part gets its own through-line, 5 pixels longer than the text.
                    promoLine = ColorPanel.fromArray(new int[] {11003, 14, 1404, 0, 0, labelSize + labelWidth[0], 1, y + lineHeight - lineHeight/2, 2, labelWidth[1] + 5, 3, 1});
                }
                if (!CommonUtil.isBlank(itemQuery.briefItem.activity) && "limitPromotion".equals(itemQuery.briefItem.activity)) {
                    priceLabels[2] = new TextLabel(new Rect(x, y, labelWidth[1], lineHeight), prices[1], new TextMeasure(fontSize, 0x999999), 0, 0);
                } else {
                    priceLabels[2] = new TextLabel(new Rect(x, y, labelWidth[1], lineHeight), prices[1], new TextMeasure(fontSize, 0xff3300), 0, 0);
                }

                // original price
                if (!CommonUtil.isBlank(itemQuery.briefItem.activity) && "limitPromotion".equals(itemQuery.briefItem.activity)) {
                    x = labelSize;
                    y += lineHeight;
                    // Used as a 16-pixel horizontal offset that leaves room for the activity image
                    // before the colon.
                    int promoImageIndex = 16;
                    // The activity image can be null; then promoPanel stays null and neither it
                    // nor the colon is painted.
                    promoImage = itemQuery.getActivityImage(ScreenCanvas.resourceManager.getImage(33), null);
                    if (promoImage != null) {
                        promoPanel = new ImagePanel(promoImage, new Rect(x, y, promoImage.getWidth(), promoImage.getHeight()));
                    }

                    prices = new String[2];
                    priceLabels[0].setText("原价:");
                    hasPromo = true;

                    line1 = itemQuery.briefItem.activityPrice;
                    originalPrice = itemQuery.briefItem.activityName;

                    index0 = line1.indexOf(cp);
                    if (index0 > -1) {
                        prices[0] = line1.substring(0, index0 + 1);
                        prices[1] = line1.substring(index0 + 1);
                    } else if (index0 == -1) {
                        prices[0] = line1;
                        prices[1] = "";
                    }

                    x = labelSize + promoImageIndex;
                    colonLabel = new TextLabel(new Rect(x, y, colonWidth, lineHeight), ":", blackMeasure, 2, 0);
                    valueWidth[0] = orangeMeasure.stringWidth(prices[0]);
                    valueWidth[1] = orangeMeasure.stringWidth(prices[1]);
                    // Width of the parenthesised activity name, used further down to decide
                    // whether that row needs a second line.
                    int labelTextWidth = blackMeasure.stringWidth("(" + originalPrice + ")");
                    x += colonWidth;

                    originalPriceLabels = new TextLabel[2];
                    originalPriceLabels[0] = new TextLabel(new Rect(x, y, valueWidth[0], lineHeight), prices[0], new TextMeasure(fontSize, 0xff3300), 2, 0); x += valueWidth[0];
                    valueWidth[1] = orangeMeasure.stringWidth(prices[1]);
                    // The second part of the activity price wraps in the same way as the list
                    // price, back to the column after the image offset.
                    if ((x + valueWidth[1] + labelSize) > screenWidth) {
                        x = labelSize + promoImageIndex;
                        y += lineHeight;
                    }
                    originalPriceLabels[1] = new TextLabel(new Rect(x, y, valueWidth[1], lineHeight), prices[1], new TextMeasure(fontSize, 0xff3300), 0, 0);

                    // row 3
                    if (!CommonUtil.isBlank(originalPrice)) {
                        y += lineHeight;
                        originalPriceLine = new TextLabel(new Rect(10, y, screenWidth - 2*labelSize, lineHeight), "(" + originalPrice + ")", blackMeasure, 0, 0);
                        if ((labelTextWidth + 2*labelSize) > screenWidth) {
                            y += lineHeight;
                        }
                    }
                }

                // shipping
                x = labelSize;
                y += lineHeight;
                line1 = "运费:";
                labelWidth[0] = blackMeasure.stringWidth(line1);

                shippingLabels = new TextLabel[2];
                shippingLabels[0] = new TextLabel(new Rect(x, y, labelWidth[0], lineHeight), line1, blackMeasure, 2, 0); x += labelWidth[0];
                shippingLabels[1] = new TextLabel(new Rect(x, y, screenWidth - 2*labelSize - labelWidth[0], lineHeight), itemQuery.briefItem.postage, blackMeasure, 0, 0);
                // Advancing by the postage label's content height lets a postage text that takes
                // several lines push the rows below it down.
                y += shippingLabels[1].getContentHeight();

                // sold
                x = labelSize;
                int commentCount;
                // An unparsable rateSum counts as 0 comments, so a rateSum of "abc" still yields a
                // sold line ending in "(0" plus the label text.
                try {
                    commentCount = Integer.parseInt(itemQuery.briefItem.rateSum);
                } catch (NumberFormatException e) {
                    commentCount = 0;
                }
                line1 = itemQuery.briefItem.sold + "件(" + commentCount + "个评价)";
                labelWidth[0] = blackMeasure.stringWidth("累积售出:");

                salesLabels = new TextLabel[2];
                salesLabels[0] = new TextLabel(new Rect(x, y, labelWidth[0], lineHeight), "累积售出:", blackMeasure, 5, 0); x += labelWidth[0];
                salesLabels[1] = new TextLabel(new Rect(x, y, screenWidth - 2*labelSize - labelWidth[0], lineHeight), line1, blackMeasure, 5, 0);
                y += salesLabels[1].getContentHeight();

                // location
                x = labelSize;
                line1 = "所在地:" + itemQuery.briefItem.location;
                labelWidth[0] = blackMeasure.stringWidth(line1);
                // The location label is exactly as wide as its text, caption included.
                locationLabel = new TextLabel(new Rect(x, y, labelWidth[0], lineHeight), line1, blackMeasure, 2, 0);

                // build button
                prevLink = new MenuButton(ScreenCanvas.resourceManager, 45, 44);
                addForm(prevLink);
                nextLink = new MenuButton(ScreenCanvas.resourceManager, 47, 46);
                addForm(nextLink);

                // Buttons go one row plus 3 pixels below the location row.
                int buttonX, buttonY = y + (lineHeight + 3);
                // In full-screen mode only nextLink is shown, centred, and it takes the remembered
                // focus; otherwise both buttons are centred as a pair with a labelSize gap, so
                // with screenWidth 240 and images 80 wide prevLink is at (240 - 80 - 80 - 10) / 2
                // = 35 and nextLink at 35 + 80 + 10 = 125.
                if (Config.fullScreen) {
                    prevLink.setEnabled(false);
                    buttonX = (screenWidth - nextLink.getImageWidth())/2;
                    nextLink.setPosition(buttonX, buttonY);
                    focusedButton = 1;
                } else {
                    buttonX = (screenWidth - prevLink.getImageWidth() - nextLink.getImageWidth() - labelSize)/2;
                    prevLink.setPosition(buttonX, buttonY);
                    prevLink.setHeight(prevLink.getImageHeight());
                    prevLink.setWidth(prevLink.getImageWidth());
                    nextLink.setPosition(buttonX + prevLink.getImageWidth() + labelSize, buttonY);
                    focusedButton = 0;
                }
                nextLink.setHeight(nextLink.getImageHeight());
                nextLink.setWidth(nextLink.getImageWidth());

                // The scroll panel starts at y 27 and is screenHeight - 54 high; every summary
                // widget added to it is later checked for visibility by findFocus.
                contentPanel = new ScrollPanel(new Rect(0, 27, screenWidth, screenHeight - 52 - 2));
                contentPanel.setData(headerImage);
                contentPanel.setData(descriptionText);
                for (int i = 0; i < priceLabels.length; i++) {
                    contentPanel.setData(priceLabels[i]);
                }
                contentPanel.setData(shippingLabels[0]);
                contentPanel.setData(shippingLabels[1]);
                contentPanel.setData(salesLabels[0]);
                contentPanel.setData(salesLabels[1]);
                contentPanel.setData(locationLabel);
                if (!Config.fullScreen) {
                    contentPanel.setData(prevLink);
                }
                contentPanel.setData(nextLink);

                // Promotion widgets are added only in the promotion case, and promoPanel only when
                // it exists, because it stays null without an activity image.
                if (hasPromo) {
                    if (null != promoImage) {
                        contentPanel.setData(promoPanel);
                    }
                    contentPanel.setData(priceLine);
                    if (promoWrapped) {
                        contentPanel.setData(promoLine);
                    }

                    if (!CommonUtil.isBlank(originalPrice)) {
                        contentPanel.setData(originalPriceLine);
                    }
                    contentPanel.setData(originalPriceLabels[0]);
                    contentPanel.setData(originalPriceLabels[1]);
                    contentPanel.setData(colonLabel);
                }
                addOverlayForm(contentPanel);
                break;
            }
            // Credit tab: a seller row, then either the single credit image or a credit row and a
            // good-rate row, then three rating rows with stars.
            case 1: { // credit page tab
                if (!loaded[1]) break;
                x = 6;
                y = x + ScreenCanvas.frameCount;
                String line1 = itemQuery.creditItem.seller;
                int line1Width = blackMeasure.stringWidth("卖家:", 0, "卖家:".length());

                sellerLabels = new TextLabel[2];
                sellerLabels[0] = new TextLabel(new Rect(x, y, line1Width, lineHeight), "卖家:", blackMeasure, 2, 0); x += line1Width;
                // The seller name takes the rest of the row width, 6-pixel margins on both sides,
                // and may run to several lines.
                sellerLabels[1] = new TextLabel(new Rect(x, y, screenWidth - 6*2 - line1Width, lineHeight), line1, blackMeasure, 0, 0);

                // first row
                x = 6;
                y += sellerLabels[1].getContentHeight();
                // An unparsable userType counts as 1, which selects the single credit image.
                try {
                    creditScore = Integer.parseInt(itemQuery.creditItem.userType);
                } catch (Exception e) {
                    e.printStackTrace();
                    creditScore = 1;
                }
                if (1 == creditScore) {
                    creditIcon = new ImagePanel(ScreenCanvas.resourceManager.getImage(51), new Rect(x, y, 0, 0));
                } else {
                    line1 = "信用:";
                    line1Width = blackMeasure.stringWidth(line1);
                    creditLabel = new TextLabel(new Rect(x, y, line1Width, lineHeight), line1, blackMeasure, 2, 0);
                    try {
                        // An unparsable rank counts as 0 before CommonUtil maps it to an icon
                        // level and a repeat count.
                        creditLevel = Integer.parseInt(itemQuery.creditItem.rank);
                    } catch (Exception e) {
                        e.printStackTrace();
                        creditLevel = 0;
                    }
                    setCreditLevel(CommonUtil.getLevelByCount(creditLevel));
                    starCount = CommonUtil.getLevelByIndex(creditLevel);
                    // The icon is centred vertically in the text row; with lineHeight 20 and an
                    // image 14 high it sits 3 pixels below the row top.
                    goodIcon = new ImagePanel(ScreenCanvas.resourceManager.getImage(creditIconIndex), new Rect(x + line1Width, y + (lineHeight-ScreenCanvas.resourceManager.getImage(creditIconIndex).getHeight())/2, 0, 0));
                    line1 = "好评率:" + itemQuery.creditItem.goodRatePercent;
                    line1Width = blackMeasure.stringWidth(line1);
                    y += lineHeight;
                    ratingLabel = new TextLabel(new Rect(x, y, line1Width, lineHeight), line1, blackMeasure, 2, 0);
                }

                // 2nd row
                ratingTitles = new TextLabel[3];
                ratingValues = new TextLabel[3];
                ratingTexts = new String[3];
                ratingTexts[0] = formatRating(itemQuery.creditItem.conform);
                ratingTexts[1] = formatRating(itemQuery.creditItem.attitude);
                ratingTexts[2] = formatRating(itemQuery.creditItem.speed);

                // get full and half stars
                int[] ratings = new int[3];
                try {
                    ratings[0] = Integer.parseInt(itemQuery.creditItem.conform);
                    ratings[0] = ratings[0] + 5;
                    ratings[1] = Integer.parseInt(itemQuery.creditItem.attitude);
                    ratings[1] = ratings[1] + 5;
                    ratings[2] = Integer.parseInt(itemQuery.creditItem.speed);
                    ratings[2] = ratings[2] + 5;
                    ratingsValid = true;
                } catch (NumberFormatException e) {
                    ratingsValid = false;
                }

                // Star counts are derived only when all three ratings parsed, matching the
                // ratingsValid gate in paintOverlay.
                if (ratingsValid) {
                    for(int i = 0; i < 3; i++) {
                        fullStars[i] = ratings[i]/100;
                        if(((ratings[i]%100)/10) > 4) {
                            halfStars[i] = true;
                        } else {
                            halfStars[i] = false;
                        }
                    }
                }

                // load image
                Image image = ScreenCanvas.resourceManager.getImage(24);
                starFull = new ImagePanel(image);
                image = ScreenCanvas.resourceManager.getImage(23);
                starHalf = new ImagePanel(image);
                image = ScreenCanvas.resourceManager.getImage(34);
                starEmpty = new ImagePanel(image);

                // the three rating titles share the width of the first one
                int space = 3;
                int line = 0;
                line1 = "宝贝与描述相符:";
                line1Width = blackMeasure.stringWidth(line1);

                x = 6;
                y += lineHeight;
                ratingTitles[line] = new TextLabel(new Rect(x, y, line1Width, lineHeight), line1, blackMeasure, 2, 0);
                x += line1Width;

                // A value that would pass the right edge starts a new row at the left margin.
                int width1 = orangeMeasure.stringWidth(ratingTexts[line]);
                if ((x + width1) > screenWidth) {
                    x = 6;
                    y += lineHeight;
                }
                ratingValues[line] = new TextLabel(new Rect(x, y, width1, lineHeight), ratingTexts[line], orangeMeasure, 2, 0);
                // Spare width after the first value and five stars is split into thirds for the
                // gap before the stars, and every row uses that gap; with screenWidth 240, x 130,
                // a value 30 wide and stars 12 wide the spare width is 20 and the gap 6, while
                // zero or negative spare width keeps the gap of 3.
                int offset = screenWidth - x - width1 - 5 * ScreenCanvas.resourceManager.getImage(24).getWidth();
                if (offset > 0) {
                    space = offset/3;
                }

                x += (width1 + space);

                // Stars that would pass the right edge move to their own row, moving y by the
                // larger of a text row and a star height; this wrap is skipped once any rating
                // failed to parse.
                if (!ratingInvalid && ((x + 5 * ScreenCanvas.resourceManager.getImage(24).getWidth()) > screenWidth)) {
                    x = 6;
                    y += Math.max(lineHeight, ScreenCanvas.resourceManager.getImage(24).getHeight());
                }
                // paintStars draws this row's stars from here.
                ratingRowX[line] = x;
                ratingRowY[line] = y;

                // The second and third rows repeat the first row's layout and reuse its title
                // width and gap.
                line = 1;
                line1 = "卖家的服务态度:";
                x = 6;
                y += lineHeight;
                ratingTitles[line] = new TextLabel(new Rect(x, y, line1Width, lineHeight), line1, blackMeasure, 2, 0);
                x += line1Width;

                width1 = orangeMeasure.stringWidth(ratingTexts[line]);
                if ((x + width1) > screenWidth) {
                    x = 6;
                    y += lineHeight;
                }
                ratingValues[line] = new TextLabel(new Rect(x, y, width1, lineHeight), ratingTexts[line], orangeMeasure, 2, 0);
                x += (width1 + space);
                if ((!ratingInvalid) && ((x + 5 * ScreenCanvas.resourceManager.getImage(24).getWidth()) > screenWidth)) {
                    x = 6;
                    y += Math.max(lineHeight, ScreenCanvas.resourceManager.getImage(24).getHeight());
                }

                ratingRowX[line] = x;
                ratingRowY[line] = y;

                line = 2;
                line1 = "卖家发货的速度:";

                x = 6;
                y += lineHeight;
                ratingTitles[line] = new TextLabel(new Rect(x, y, line1Width, lineHeight), line1, blackMeasure, 2, 0);
                x += line1Width;

                width1 = orangeMeasure.stringWidth(ratingTexts[line]);
                if ((x + width1) > screenWidth) {
                    x = 6;
                    y += lineHeight;
                }
                ratingValues[line] = new TextLabel(new Rect(x, y, width1, lineHeight), ratingTexts[line], orangeMeasure, 2, 0);
                x += (width1 + space);
                if ((!ratingInvalid) && ((x + 5 * ScreenCanvas.resourceManager.getImage(24).getWidth()) > screenWidth)) {
                    x = 6;
                    y += Math.max(lineHeight, ScreenCanvas.resourceManager.getImage(24).getHeight());
                }

                ratingRowX[line] = x;
                ratingRowY[line] = y;
                break;
            }
            // Detail tab: a scrollable text label holding keyword and a page indicator; page turns
            // are fetched later through actions 12 and 13.
            case 2: { // item detail tab
                if (!loaded[2]) break;
                x = labelSize;
                y = ScreenCanvas.frameCount;
                // Building resets to the first page and reads the page count from the loaded
                // detail.
                currentPage = 0;
                pageCount = itemQuery.detailItem.totalPage;
                pageLabel = (TextLabel)ElementFactory.createElement(images, 2, 11003);
                pageLabel.setX(x);
                pageLabel.setY(y);
                pageLabel.setText(keyword);
                pageLabel.setRange(currentPage, pageCount);
                pageLabel.initScrollBar();

                recordLabels = new TextLabel[2];
                recordLabels[0] = (TextLabel)ElementFactory.createElement(images, 2, 11001);
                recordLabels[0].setText("");
                recordLabels[1] = (TextLabel)ElementFactory.createElement(images, 2, 11002);
                // The indicator is rebuilt with initSearch on each use, so it always reflects
                // currentPage and pageCount; page 1 of 5 shows "1/5" followed by the page suffix.
                recordLabels[1].setText(initSearch());
                // Right-aligned against the labelSize margin, with 10 pixels of extra width.
                recordLabels[1].setX(screenWidth - blackMeasure.stringWidth(initSearch()) - x);
                recordLabels[1].setWidth(blackMeasure.stringWidth(initSearch()) + 10);
                recordLabels[1].computeLayout();

                initUpgrade();
                break;
            }
            // Comment tab: page labels, the placeholder state and the row list, filled by the
            // pager's current page.
            case 3: { // comments page tab
                if (!loaded[3]) break;
                leftLabel = (TextLabel)ElementFactory.createElement(ScreenCanvas.colorTable, 2, 7010);
                rightLabel = (TextLabel)ElementFactory.createElement(ScreenCanvas.colorTable, 2, 7011);

                leftLabel.setText(leftText);
                // For a fixed list of device checks in Config the right label is narrowed to 85
                // pixels and placed 95 pixels from the right edge.
                if (Config.isNokia5700xm()
                    || Config.isNokia6220c()
                    || Config.isNokiaN78()
                    || Config.isAnyCallGtC5510u()
                    || Config.isNokia7210c()
                    || Config.isNokiaE75()
                    || Config.isNokia5630xm()
                    || Config.isNokiaE5()
                    || Config.isNokiaGroupV()
                    || Config.isNokiaE63()
                    || Config.isNokiaN96()) {

                    rightLabel.setX(screenWidth - 95);
                    rightLabel.setWidth(85);
                }
                rightLabel.setText(rightText);
                rightLabel.setPosition2(0, 6);
                leftLabel.setPosition2(8, 6);

                pageNextButton.setEnabled(true);
                pagePrevButton.setEnabled(true);
                // The placeholder shows only when there are no comment results.
                emptyIcon.setEnabled(!hasResults);
                emptyLabel.setEnabled(!hasResults);
                // Rows are sized to Config.pendingCount; readLeftLabels fills them with
                // placeholders and creates recordList.
                rows = new ItemRow[Config.pendingCount];
                readLeftLabels();

                if (hasResults) {
                    // The pager's listener callbacks on this page fill the rows; a page with no
                    // items clears the labels and shows the placeholder.
                    itemGroup.loadCurrentPage();
                    if (itemGroup.getPageItemCount() <= 0) {
                        leftLabel.setText("");
                        rightLabel.setText("");
                        emptyIcon.setEnabled(true);
                        emptyLabel.setEnabled(true);
                    }
                } else {
                    leftLabel.setText("");
                    rightLabel.setText("");
                    emptyIcon.setEnabled(true);
                    emptyLabel.setEnabled(true);
                }

                break;
            }
        }
        // Set even when the section broke out early for lack of data.
        sectionBuilt[index] = true;
    }

    /**
     * Turns a rating scaled by 100 into one-decimal text, rounding half up: "465" gives "4.7" and
     * "460" gives "4.6". Unparsable text, null included since parseInt rejects it with
     * NumberFormatException, is returned unchanged and sets ratingInvalid; any other exception
     * gives "1.0".
     */
    private String formatRating(String ratingStr) {
        String rating;
        try {
            int rt = Integer.parseInt(ratingStr);
            rt = rt + 5;
            rating = String.valueOf(rt/100) + '.' + String.valueOf((rt%100)/10);
        } catch (NumberFormatException e) {
            rating = ratingStr;
            ratingInvalid = true;
        } catch (Exception e) {
            rating = "1.0";
            e.printStackTrace();
        }

        return rating;
    }

    /**
     * Builds the one-based page indicator; currentPage 2 with pageCount 5 gives "3/5" followed by
     * the page suffix.
     */
    private String initSearch() {
        String result = (currentPage+1) + "/" + pageCount + "页";
        return result;
    }

    /**
     * Enables the page buttons from the zero-based detail page: with pageCount 1 both are
     * disabled, and on page 0 of 3 only the next button is enabled.
     */
    private void initUpgrade() {
        if (currentPage > 0) {
            pagePrevButton.setEnabled(true);
        } else {
            pagePrevButton.setEnabled(false);
        }
        if (currentPage < pageCount - 1) {
            pageNextButton.setEnabled(true);
        } else {
            pageNextButton.setEnabled(false);
        }
    }

    /**
     * Enables the page buttons from the one-based comment page: page 1 of 3 enables only next, and
     * page 3 of 3 enables only previous.
     */
    private void readLeftFlags() {
        if (listPage > 1) {
            pagePrevButton.setEnabled(true);
        } else {
            pagePrevButton.setEnabled(false);
        }
        if (listPage < listPageCount) {
            pageNextButton.setEnabled(true);
        } else {
            pageNextButton.setEnabled(false);
        }
    }

    /**
     * Draws the page in three steps: a pending tab switch, the content that is redrawn only while
     * needsRepaint is set, and the widgets drawn on every frame. A switch frame draws only the tab
     * strip and sets needsRepaint, so the new tab's content appears on the next frame.
     */
    public void paintOverlay(Graphics g) {
        if (1 == switchPending) {
            // The old tab loses its check, visibility and red font before the new tab gains them,
            // so only one tab is marked at a time.
            tabItems[currentTab].setChecked(false);
            tabItems[currentTab].setVisible(false);
            tabItems[currentTab].setFont(whiteMeasure);

            currentTab = pendingTabIndex;
            tabItems[currentTab].setChecked(true);
            tabItems[currentTab].setVisible(true);
            tabItems[currentTab].setFont(redMeasure);
            // A section is built the first time it is switched to, after its data fetch has
            // finished.
            if (!sectionBuilt[currentTab]) {
                buildSection(currentTab);
            }
            switch (currentTab) {
                case 0:
                    setCurrentForm(tabItems[0]);
                    break;
                case 1:
                    setCurrentForm(tabItems[1]);
                    break;
                case 2:
                    // Focus goes to the section's own widget once it exists, otherwise to its tab.
                    if (pageLabel != null) {
                        setCurrentForm(pageLabel);
                    } else {
                        setCurrentForm(tabItems[2]);
                    }
                    // The page buttons are shared, so their state is recomputed for whichever
                    // paged tab is now shown.
                    initUpgrade();
                    break;
                case 3:
                    if (recordList != null) {
                        setCurrentForm(recordList);
                        tabItems[3].setVisible(true);
                    } else {
                        setCurrentForm(tabItems[3]);
                    }
                    readLeftFlags();
                    break;
            }

            Painter.tileImageHorizontally(g, ScreenCanvas.resourceManager.getImage(3), 0, 0, ThemeConstants.primaryWidth);
            for (int i = 0; i < 4; i++) {
                tabItems[i].paint(g);
            }
            // Clearing the switch request and setting needsRepaint lets the next frame draw the
            // new tab's content in full.
            switchPending = 0;
            pendingTabIndex = -1;
            ScreenCanvas.needsRepaint = true;
            return;
        }

        if (ScreenCanvas.needsRepaint) {
            switch (currentTab) {
                case 0: // summary tab
                    // Without data the summary shows the shared placeholder with its own text.
                    if (!loaded[0]) {
                        emptyIcon.paint(g);
                        emptyLabel.setText("没有相关简介！");
                        emptyLabel.paint(g);
                        break;
                    }
                    headerImage.paint(g);
                    descriptionText.paint(g);
                    for (int i = 0; i < priceLabels.length; i++) {
                        priceLabels[i].paint(g);
                    }

                    if (hasPromo) {
                        for (int i = 0; i < originalPriceLabels.length; i++) {
                            originalPriceLabels[i].paint(g);
                        }

                        priceLine.paint(g);
                        if (promoWrapped) {
                            promoLine.paint(g);
                        }
                        if (!CommonUtil.isBlank(originalPrice)) {
                            originalPriceLine.paint(g);
                        }
                        // The colon is painted only together with the activity image.
                        if (null != promoImage) {
                            promoPanel.paint(g);
                            colonLabel.paint(g);
                        }
                    }
                    shippingLabels[0].paint(g);
                    shippingLabels[1].paint(g);
                    salesLabels[0].paint(g);
                    salesLabels[1].paint(g);
                    locationLabel.paint(g);

                    contentPanel.paint(g);
                    break;
                case 1: // credit tab
                    if (!loaded[1]) {
                        emptyIcon.paint(g);
                        emptyLabel.setText("没有相关信用！");
                        emptyLabel.paint(g);
                        break;
                    }
                    sellerLabels[0].paint(g);
                    sellerLabels[1].paint(g);
                    // A creditScore of 1 shows the single credit image; any other value shows the
                    // caption, starCount icons and the good-rate line.
                    if (creditScore == 1) {
                        creditIcon.paint(g);
                    } else {
                        creditLabel.paint(g);
                        for (int i = 0; i < starCount; i++) {
                            // Copies of the icon are placed side by side, each one icon width
                            // further right.
                            goodIcon.drawImages(g, goodIcon.getWidth() * i + goodIcon.getX(), goodIcon.getY());
                        }
                        ratingLabel.paint(g);
                    }
                    for (int i = 0; i < ratingTitles.length; i++) {
                        ratingTitles[i].paint(g);
                        ratingValues[i].paint(g);
                    }
                    if(ratingsValid) {
                        paintStars(g);
                    }
                    break;
                case 2: // detail tab
                    // The detail tab only refreshes the indicator size here; its widgets are drawn
                    // in the per-frame step below.
                    if (recordLabels == null) break;
                    recordLabels[1].setWidth(blackMeasure.stringWidth(initSearch()));
                    recordLabels[1].computeLayout();
                    break;
                case 3: // comment list
                    if (!hasResults) {
                        emptyIcon.paint(g);
                        emptyLabel.setText("没有相关评价！");
                        emptyLabel.paint(g);
                        break;
                    }

                    leftLabel.paint(g);
                    rightLabel.paint(g);
                    break;
            }

            // The tab strip is drawn after the content, so it stays on top of anything scrolled up
            // under it.
            Painter.tileImageHorizontally(g, ScreenCanvas.resourceManager.getImage(3), 0, 0, ThemeConstants.primaryWidth);
            for (int i = 0; i < 4; i++) {
                tabItems[i].paint(g);
            }
            ScreenCanvas.needsRepaint = false;
        }

        // drawn on every frame
        switch (currentTab) {
            case 0: // summary tab
                if (!loaded[0]) break;
                if (!Config.fullScreen) {
                    prevLink.paint(g);
                }
                nextLink.paint(g);
                break;
            case 1: // credit tab
                break;
            case 2: // detail tab
                // Without detail text the placeholder is re-centred for the detail message when it
                // fits the screen width; otherwise it is centred using the comment message's
                // width.
                if (!loaded[2]) {
                    emptyIcon.paint(g);
                    emptyLabel.setText("没有相关详情！");
                    int width1 = keyMap.stringWidth("没有相关详情！");
                    if (width1 < screenWidth) {
                        emptyLabel.setWidth(width1);
                        emptyIcon.centerHorizontally(screenWidth, emptyIcon.getWidth(), keyMap.stringWidth("没有相关详情！"), 0);
                        emptyLabel.setPosition((screenWidth - emptyIcon.getWidth() - keyMap.stringWidth("没有相关详情！"))/2 + emptyIcon.getWidth() - 3, emptyLabel.getY());
                    } else {
                        emptyIcon.centerHorizontally(screenWidth, emptyIcon.getWidth(), keyMap.stringWidth("没有相关评价！"), 0);
                        emptyLabel.setPosition((screenWidth - emptyIcon.getWidth() - keyMap.stringWidth("没有相关评价！"))/2 + emptyIcon.getWidth() - 3, emptyLabel.getY());
                    }
                    emptyLabel.paint(g);
                    break;
                }
                pageLabel.paint(g);
                recordLabels[0].paint(g);
                recordLabels[1].paint(g);
                break;
            case 3: // comment list
                // The list is drawn only when the pager holds a page with items.
                if (itemGroup == null || itemGroup.getPageItemCount() <= 0) {
                    break;
                }
                recordList.paint(g);
                break;
        }

        Painter.tileImageHorizontally(g, ScreenCanvas.resourceManager.getImage(3), 0, 0, ThemeConstants.primaryWidth);
        for (int i = 0; i < 4; i++) {
            tabItems[i].paint(g);
        }
    }

    /**
     * Draws the shared page buttons above the content, but only on the detail and comment tabs.
     */
    public void paintForeground(Graphics g) {
        // paint page buttons on the detail and comment tabs
        if ((currentTab == 2) || (currentTab == 3)) {
            pagePrevButton.paint(g);
            pageNextButton.paint(g);
        }
    }

    /**
     * Draws five star slots per rating row: the full stars, then one half star if set, then empty
     * stars for the rest. With 4 full stars and a half star, the full stars take slots 0 to 3, the
     * half star slot 4 and no empty star is drawn; with 3 full and no half, slots 3 and 4 are
     * empty.
     */
    private void paintStars(Graphics g) {
        for(int i = 0; i < 3; i++) {
            for(int j = 0; j < fullStars[i]; j++) {
                starFull.drawImages(g, j * starFull.getWidth() + ratingRowX[i], ratingRowY[i]);
            }
            if(halfStars[i]) {
                starHalf.drawImages(g, fullStars[i] * starFull.getWidth() + ratingRowX[i], ratingRowY[i]);
            }
            for(int j = 0; j < (5 - fullStars[i] - (halfStars[i] ? 1 : 0)); j++) {
                starEmpty.drawImages(g, ((halfStars[i] ? fullStars[i]+1:fullStars[i]) + j) * starFull.getWidth()  + ratingRowX[i], ratingRowY[i]);
            }
        }
    }

	/**
	 * Called when another form opens over this one; observing stops until handleResponse adds it
	 * back.
	 */
	public void handleRequest(int eventType, Hashtable params) {
        releaseTouch();
        if (itemQuery != null) {
            itemQuery.removeSearchObserver(this);
        }
    }

	/**
	 * Called on return from another form; for event 13 with result 0 the context index saved when
	 * that form was opened picks what to continue: 0 submits the comment again and 4 opens the
	 * buyUrl.
	 */
	public void handleResponse(int eventType, Hashtable params) {
        switch (eventType) {
            case 13:
                if (params == null) return;
                ItemIndex context = (ItemIndex)params.get("context");
                int code = ((Integer)params.get("result")).intValue();

                if ((code == 0) && (context != null)) {
                    switch (context.index) {
                        case 0:
                            if (itemQuery.submitComment() == 1) {
                                onFocusChanged(true);
                            }
                            break;
                        case 4:
                            StartMIDlet.getInstance().goBrowser(itemQuery.briefItem.buyUrl);
                            break;
                    }
                }
                break;
        }
        // Observing resumes here, balancing the removal in handleRequest.
        if (itemQuery != null) {
            itemQuery.addSearchObserver(this);
        }
    }

    /**
     * Fetch callback for the summary; status 0 marks section 0 loaded. Every fetch callback clears
     * the busy state first and then hands its slot to onLoadResult, so a failed fetch still ends
     * the wait and shows the placeholder.
     */
    public void onItemLoaded(int requestId, int status, String message, ErrorInfo error, Object parameter) {
        onFocusChanged(false);
        if (status == 0) {
            loaded[0] = true;
        }

        onLoadResult(status, parameter);
    }

    /**
     * Fetch callback for the credit section; status 0 marks section 1 loaded.
     */
    public void onDataLoaded(int requestId, int status, String message, ItemListData data, Object parameter) {
        onFocusChanged(false);
        if (status == 0) {
            loaded[1] = true;
        }

        onLoadResult(status, parameter);
    }

    /**
     * Fetch callback for a detail page; page turns store the target page in the slot's slotCount,
     * and that becomes currentPage.
     */
    public void onTextLoaded(int requestId, int status, String message, SearchHint hint, Object parameter) {
        onFocusChanged(false);
        if (status == 0) {
            currentPage = ((ItemSlot)parameter).slotCount;
            if (pageLabel != null) {
                pageLabel.setPixelScroll(0);
                pageLabel.setRange(currentPage, pageCount);
            }
            initUpgrade();
            keyword = itemQuery.detailItem.description;
            // The detail counts as loaded only with non-blank text, so a blank page switches the
            // tab to its placeholder.
            if (keyword != null && !keyword.trim().equals("")) {
                loaded[2] = true;
            } else {
                loaded[2] = false;
            }
        }
        onLoadResult(status, parameter);
    }

    public void onImageLoaded2(int requestId, int status, String message, Image image, Object parameter) {
    }

    /**
     * Swaps in the real header image when it is at most 2 pixels taller than the reserved band,
     * re-centring it the same way buildSection does; larger images are ignored and exceptions are
     * dropped.
     */
    public void onImageUpdated(int requestId, int status, String message, Image image, Object parameter) {
        try {
            int height1 = Config.screenHeight;
            if (headerImage != null && image != null && image.getHeight() <= height1 + 2) {
                int minX = (screenWidth - image.getWidth())/2;
                headerImage.setX(minX);
                int yy = (height1 - image.getHeight())/2;
                headerImage.setOffset(0, yy);
                headerImage.setImage(image);
                ScreenCanvas.needsRepaint = true;
            }
        } catch (Exception ex) {}
    }

    public void onInfo(int x, String message) {}

    /**
     * Fetch callback for the comments; on success it fetches the pager once, listens to it and
     * marks results present only when PageInfo reports comments.
     */
    public void onItemReady(int requestId, int status, String message, Object parameter) {
        onFocusChanged(false);
        if (status == 0) {
            loaded[3] = true;

            if (itemGroup == null) {
                itemGroup = itemQuery.getCommentAdapter();
                if (itemGroup != null) {
                    itemGroup.asPageable().addListener(this);
                    PageInfo pageInfo = itemQuery.getPageInfo();
                    if (pageInfo != null && pageInfo.totalCount > 0) {
                        hasResults = true;
                    }
                }
            }
        }

        onLoadResult(status, parameter);
    }

    /**
     * Applies a loaded comment page: it stores the page numbers, builds the indicator text (page 2
     * of 7 gives "2/7" followed by the page suffix), remembers the item count, updates the page
     * buttons and fills the rows. It uses rightLabel, recordList and rows, so the comment section
     * must already be built.
     */
    private void onGroupLoaded(ItemGroup group, int status, String error) {
        onFocusChanged(false);
        if (group != null) {
            listPageCount = itemQuery.getPageInfo().pageCount;
            listPage = group.getPageNumber();
            rightText = "" + listPage + "/" + listPageCount + "页";
            recordOffset = group.getPageItemCount();

            readLeftFlags();
            fillRecordPage(group.getPageItemCount(), group);
            rightLabel.setText(rightText);
        } else {
            Logger.log(1, "item iterator prev page error" + status + error);
        }
    }

    /**
     * Pager callbacks; each one passes the page on to onGroupLoaded only when its code is 0.
     */
    public void onLoaded(int requestId, int status, String error) {
        if (status == 0) {
            onGroupLoaded(itemGroup, status, error);
        }
    }

    public void onFailed(int requestId, int errorCode, String error) {
        onFocusChanged(false);
        if (errorCode == 0) {
            onGroupLoaded(itemGroup, errorCode, error);
        }
    }

    public void onCancelled(int requestId, int status, String params) {
        onFocusChanged(false);
        if (status == 0) {
            onGroupLoaded(itemGroup, status, params);
        }
    }

    /**
     * Picks the icon resource for a comment row: type 1 gives 36 whatever the level, otherwise
     * level -1 gives 49, level 0 gives 50 and any other level 48.
     */
    private int creditIconId(int level, int type) {
        if (type == 1) return 36;
        if (level == -1) return 49;
        if (level == 0) return 50;
        return 48;
    }

    /**
     * Shows one comment page in the list. When the page holds fewer items than the list has slots,
     * selection goes back to the first row and the spare rows are released; then a row is built
     * per item, the selection is reapplied and the page range is set. A fixed list of device
     * checks in Config also turns on Config.autoUpdate.
     */
    private void fillRecordPage(int itemCount, ItemGroup current) {
        recordList.setItemCount(itemCount, false);

        if (itemCount > 0) {
            if (itemCount < Config.pendingCount) {
                recordList.selectIndex(0);
                for (int i = itemCount; i < Config.pendingCount; i++) {
                    rows[i].release();
                }
            }

            for (int i = 0; i < itemCount; i++) {
                buildRow((ContentFetcher)current.getItem(i), i, rows);
            }
            // Reapplying the current selection redraws its highlight on the rebuilt rows.
            recordList.setSelected(recordList.getSelectedIndex(), true, true);
            recordList.setPageRange(current.getPageNumber(), listPageCount);

            MemoryUtil.collectGarbage();
            ScreenCanvas.needsRepaint = true;
        }

        recordList.setVisible(true);
        if (Config.isNokia6220c()
            || Config.isNokiaN78()
            || Config.isAnyCallGtC5510u()
            || Config.isNokia6270()
            || Config.isSonyEricssonS500i()
            || Config.isNokiaE5()
            || Config.isNokia5700xm()
            || Config.isNokiaN96()
            || Config.isNokiaE75()
            || Config.isNokia5630xm()
            || Config.isNokia2710c()
            || Config.isNokia6500c()
            || Config.isTouchModelGroupT()) {

            Config.autoUpdate = true;
        }
    }

    /**
     * Builds one list row of title, tag and credit icon from a ContentFetcher record. The two text
     * lines are centred in a row Config.doneCount high: with 60 and lineHeight 20 the block starts
     * at 10, so the title is placed at 8 and the tag at 32. The fields keep only the last row's
     * widgets.
     */
    private void buildRow(ContentFetcher record, int currentRow, ItemRow[] items) {
        itemTitleLabel = new TextLabel(new Rect(40, 5, screenWidth-48, 30), null, record.baseUrl, new TextMeasure(fontSize, 0x333333), false, 0, true);
        int minY = (Config.doneCount - 2*lineHeight)/2;
        itemTitleLabel.setY(minY - 2);

        itemDescLabel = new TextLabel(new Rect(0, 30, screenWidth-8, 30), record.tag, new TextMeasure(fontSize, 0x0e5195), 1, 0);
        itemDescLabel.setY(minY+lineHeight + 2);

        // The icon depends on the record's retryCount and on creditScore from the credit tab.
        int iconIndex = creditIconId(record.retryCount, creditScore);
        Image image = ScreenCanvas.resourceManager.getImage(iconIndex);
        itemIcon = new ImagePanel(image, new Rect(8, (Config.doneCount - image.getHeight())/2, 0, 0));

        // row
        rows[currentRow] = new ItemRow();
        rows[currentRow].bindItems(new Widget[] {itemTitleLabel, itemDescLabel, itemIcon});
    }

    /**
     * Fills rows from recordOffset to the end with one shared placeholder label, then creates the
     * list over all rows with Config.doneCount as the row height and gives it focus. Rows below
     * recordOffset keep what they held before.
     */
    private void readLeftLabels() {
        TextLabel tmpLabel = new TextLabel(new Rect(42, 5, screenWidth - 50, 30), null, "填充Label", new TextMeasure(fontSize, 0x333333), true, 0, true);
        for (int i = recordOffset; i < Config.pendingCount; i++) {
            rows[i] = new ItemRow();
            rows[i].bindItems(new Widget[] {tmpLabel, null, null});
        }

        recordList = (ScrollList)ElementFactory.createElement(sizeTable, 13, 24010);
        recordList.setItems(rows, Config.doneCount);
        recordList.setSelectedColor(0xf8f8f8);
        recordList.setNormalColor(0xffd7b4);
        recordList.setFocusColor(0xd9d9d9);
        // Reads the pager's page number, so itemGroup must be set before this runs.
        recordList.setPageRange(itemGroup.getPageNumber(), listPageCount);
        setCurrentForm(recordList);
    }

    /**
     * A failure with Constants.code8 opens form 13 with context 0, so handleResponse submits again
     * after it returns; any other status shows a dialog with the message, or a default text when
     * the message is null or empty.
     */
    public void onItemFailed(int requestId, int status, String message, Object parameter) {
        onFocusChanged(false);
        if (status == Constants.code8) {
            Hashtable params = new Hashtable();
            ItemIndex context = new ItemIndex(0);
            params.put("context", context);
            MainCanvas.getInstance().gosubForm(13, params, state);
        } else if (status == 0) {
            if ((message == null) || (message.equals(""))) {
                message = "加入收藏失败，请检查网络！";
            }
            MenuManager.getInstance().showDialog(message, null, null, new ButtonListener());
        } else {
            if ((message == null) || (message.equals(""))) {
                message = "加入收藏失败，请检查网络！";
            }
            MenuManager.getInstance().showDialog(message, null, null, new ButtonListener());
        }
    }

    /**
     * A comment fetcher finished; on code 0 the page stops listening to it and opens form 12 with
     * the comment and the query.
     */
    public void onStatus(int code, String error, String message, Object data) {
        onFocusChanged(false);
        if (code == 0) {
            Hashtable params = new Hashtable();
            ((ContentFetcher)data).removeListener(this);
            params.put("itemComment", data);
            params.put("unit", itemQuery);
            MainCanvas.getInstance().gosubForm(12, params, state);
        }
    }

    /**
     * Builds the page menu with a page submenu and a footer submenu both placed to the right of
     * it. In full-screen mode the footer is raised 6 rows and the page submenu is attached at slot
     * 5, otherwise 7 rows and slot 6; with screenHeight 320 and rows 20 high the page submenu sits
     * at 320 - 80 = 240.
     */
    public MenuList getMenu() {
        MenuList menu, subMenu, footer;
        menu = MenuCatalog.buildMenu(state, 0);
        subMenu = MenuCatalog.buildPageMenu(menu.getWidth2());
        subMenu.setPosition(menu.getWidth2() + 1, MenuList.screenHeight - MenuList.itemRowHeight*4);
        footer = MenuCatalog.buildFooterMenu(menu.getWidth2());
        if (Config.fullScreen) {
            footer.setPosition(menu.getWidth2() + 1, MenuList.screenHeight - MenuList.itemRowHeight * 6);
            menu.addSubMenu(5, subMenu);
        } else {
            footer.setPosition(menu.getWidth2() + 1, MenuList.screenHeight - MenuList.itemRowHeight * 7);
            menu.addSubMenu(6, subMenu);
        }
        menu.addSubMenu(1, footer);
        return menu;
    }

    /**
     * Key id 0x100000 returns to the previous form with this page's state; every other key not
     * taken by the base class is left unhandled.
     */
    public boolean isKeyHandled(int keyId) {
        if (super.isKeyHandled(keyId)) return true;
        switch (keyId) {
            case 0x100000:
                MainCanvas.getInstance().returnToForm(state, null);
                return true;
            default:
                return false;
        }
    }

	/**
	 * Dispatches widget actions; the widget that raised one is found by comparing parent with
	 * widget hashCodes. Handled codes return true even when nothing happens, which stops the event
	 * from going further, and action 5 falls through to return false after requesting a section.
	 */
	public boolean handleAction(int parent, int action, Object data) {
        if (super.handleAction(parent, action, data)) {
            return true;
        }
        switch (action) {
            case 4:
                return true;
            case 5:
                // A tab action starts the switch to that tab's section.
                if (parent == tabItems[0].hashCode()) {
                    requestSection(0);
                } else if (parent == tabItems[1].hashCode()) {
                    requestSection(1);
                } else if (parent == tabItems[2].hashCode()) {
                    requestSection(2);
                } else if (parent == tabItems[3].hashCode()) {
                    requestSection(3);
                }
                break;
            case 6:
                switch (((Integer)data).intValue()) {
                    // Menu command 15 opens the buyUrl, going through form 13 with context 4 when
                    // not logged in; it does nothing in full-screen mode.
                    case 15:
                        if (Config.fullScreen) {
                            return true;
                        }
                        if (LoginManager.getInstance().isLoggedIn()) {
                            StartMIDlet.getInstance().goBrowser(itemQuery.briefItem.buyUrl);
                        } else {
                            Hashtable params = new Hashtable();
                            params.put("context", new ItemIndex(4));
                            MainCanvas.getInstance().gosubForm(13, params, state);
                        }
                        return true;
                    case 16:
                        if (itemQuery.submitComment() == 1) {
                            onFocusChanged(true);
                        }
                        return true;
                    default:
                        return true;
                }
            case 9:
                switch (currentTab) {
                    case 0: // summary tab
                        // prevLink acts only outside full-screen mode, where it is on screen.
                        if (parent == prevLink.hashCode() && !Config.fullScreen) {
                            if (LoginManager.getInstance().isLoggedIn()) {
                                StartMIDlet.getInstance().goBrowser(itemQuery.briefItem.buyUrl);
                            } else {
                                Hashtable params = new Hashtable();
                                ItemIndex context = new ItemIndex(4);
                                params.put("context", context);
                                MainCanvas.getInstance().gosubForm(13, params, state);
                            }
                            return true;
                        }
                        if (parent == nextLink.hashCode()) {
                            if (itemQuery.submitComment() == 1) {
                                onFocusChanged(true);
                            }
                            return true;
                        }
                        return true;
                    default:
                        return true;
                }
            case 12:
                switch (currentTab) {
                    case 2: // detail tab
                        // Previous detail page: an inactive slot carrying the target page makes
                        // onTextLoaded set currentPage and onLoadResult refresh the text in place
                        // instead of switching tabs.
                        if (loaded[2] && parent == pageLabel.hashCode() && currentPage > 0) {
                            ItemSlot slot = new ItemSlot(this, null);
                            slot.slotIndex = 2;
                            slot.active = false;
                            slot.slotCount = currentPage - 1;
                            itemQuery.fetchDetail(currentPage - 1, slot);
                            onFocusChanged(true);
                            return true;
                        }
                        break;
                }
                return true;
            case 13:
                switch (currentTab) {
                    case 2: // detail tab
                        // Next detail page, built the same way as the previous-page request.
                        if (loaded[2] && parent == pageLabel.hashCode() && currentPage < pageCount - 1) {
                            ItemSlot slot = new ItemSlot(this, null);
                            slot.slotIndex = 2;
                            slot.active = false;
                            slot.slotCount = currentPage + 1;
                            itemQuery.fetchDetail(currentPage + 1, slot);
                            onFocusChanged(true);
                        }
                        break;
                }
                return true;
            case 14:
                switch (currentTab) {
                    case 3: // comments
                        if (recordList == null) {
                            return true;
                        }
                        // Opens the selected comment; onStatus receives the loaded comment and is
                        // why this page listens to the fetcher.
                        if (parent == recordList.hashCode()) {
                            ContentFetcher fetcher = (ContentFetcher)itemGroup.getItem(recordList.getSelectedIndex());

                            fetcher.addListener(this);
                            // A load returning 1 shows the busy state. onStatus opens the comment.
                            if (fetcher.load(fetcher) == 1) {
                                onFocusChanged(true);
                                return true;
                            }
                        }
                        break;
                }
                return true;
            case 15:
                // Comment paging by action 15 or 16 works only in landscape. It loads the
                // neighbouring page when the selection is on the first or last row, or when the
                // list reports the event as handled, and does nothing on the first or last page.
                if (MainCanvas.portrait) {
                    return true;
                }
                switch (currentTab) {
                    case 3:
                        if (hasResults) {
                            if (itemGroup == null) {
                                Logger.log(0, "null pointer");
                                return true;
                            }
                            if (itemGroup.getPageNumber() == 1) {
                                return true;
                            }
                            if (recordList.getSelectedIndex() == 0 || recordList.isEventHandled()) {
                                onFocusChanged(true);
                                // The selection highlight is cleared before the page load;
                                // fillRecordPage sets it again when the new page arrives.
                                recordList.setSelected(recordList.getSelectedIndex(), false, false);
                                itemGroup.loadPrevPage();
                                return true;
                            }
                        }
                        return true;
                    default:
                        return true;
                }
            case 16:
                if (MainCanvas.portrait) {
                    return true;
                }
                switch (currentTab) {
                    case 3:
                        if (hasResults) {
                            if (itemGroup == null) {
                                Logger.log(0, "null pointer");
                                return true;
                            }
                            if (itemGroup.getPageNumber() == listPageCount) {
                                return true;
                            }
                            if (recordList.getSelectedIndex() == recordList.getItemCount() - 1
                                    || recordList.isEventHandled()) {

                                onFocusChanged(true);
                                recordList.setSelected(recordList.getSelectedIndex(), false, false);
                                itemGroup.loadNextPage();
                                return true;
                            }
                        }
                        return true;
                    default:
                        return true;
                }
            default:
                break;
        }
        return false;
	}

    /**
     * Accepts a focus target only when it is enabled, so disabled buttons are skipped.
     */
    protected Widget findItem(int direction, Widget current) {
        Widget ret = findFocus(direction, current);
        if (ret != null && ret.isEnabled()) {
            return ret;
        }
        return null;
    }

    /**
     * Releases the touch and scroll state of the summary panel, the comment list and the
     * placeholder label; each may still be null.
     */
    private void releaseTouch() {
        if (contentPanel != null) {
            contentPanel.releaseScroller();
        }
        if (recordList != null) {
            recordList.cancelTouch();
        }
        if (emptyLabel != null) {
            emptyLabel.releaseGesture();
        }
    }

    /**
     * Routes focus moves by tab. On the summary, a target scrolled out of contentPanel's view is
     * refused; the other tabs never return a widget and only use direction 4 or 8 to request the
     * section before or after the current one.
     */
    protected Widget findFocus(int direction, Widget current) {
        switch (currentTab) {
            case 0: { // summary tab
                Widget ret = findRecordFocus(direction, current);
                if (ret != null && !contentPanel.isVisible(ret)) {
                    return null;
                }
                return ret;
            }
            case 1: // credit tab
                return findSectionFocus(direction, current);
            case 2: // item detail page tab
                return findTabFocus(direction, current);
            case 3: // comment page tab
                return findPrevFocus(direction, current);
            default:
                return null;
        }
    }

    /**
     * The comment tab has no next section, so only direction 4 has an effect.
     */
    protected Widget findPrevFocus(int direction, Widget current) {
        switch(direction) {
            case 4:
                requestSection(currentTab-1);
                return null;
            default:
                return null;
        }
    }

    protected Widget findTabFocus(int direction, Widget current) {
        switch(direction) {
            case 4:
                requestSection(currentTab-1);
                return null;
            case 8:
                requestSection(currentTab+1);
                return null;
            default:
                return null;
        }
    }

    protected Widget findSectionFocus(int direction, Widget current) {
        switch(direction) {
            case 4:
                requestSection(currentTab-1);
                return null;
            case 8:
                requestSection(currentTab+1);
                return null;
            default:
                return null;
        }
    }

    /**
     * Focus moves on the summary tab between the tab and its two buttons. Before the section
     * exists, only direction 8 from the first tab does anything. Direction 1 from either button
     * goes back to the tab and resets focusedButton to 0, direction 2 from the tab goes to the
     * remembered button, and 8 from the tab requests the credit section.
     */
    protected Widget findRecordFocus(int direction, Widget current) {
        if (contentPanel == null) {
            if (direction == 8 && current.hashCode() == tabItems[0].hashCode()) {
                requestSection(currentTab+1);
            }
            return null;
        }
        // The panel is told the direction of every move, so it can scroll along with the focus
        // change.
        contentPanel.markPending(direction);
        if (current.hashCode() == prevLink.hashCode() && !Config.fullScreen) {
            switch (direction) {
                case 1:
                    focusedButton = 0;
                    setCurrentForm(tabItems[0]);
                    return null;
                case 2:
                    return prevLink;
                case 8:
                    contentPanel.markPending(direction);
                    return nextLink;
            }
        } else if (current.hashCode() == nextLink.hashCode()) {
            switch (direction) {
                case 1:
                    focusedButton = 0;
                    setCurrentForm(tabItems[0]);
                    return null;
                case 4:
                    if (Config.fullScreen) {
                        return null;
                    }
                    return prevLink;
            }
        } else if (current.hashCode() == tabItems[0].hashCode()) {
           switch(direction) {
               case 2:
                   if (focusedButton == 0 && (!Config.fullScreen)) {
                       setCurrentForm(prevLink);
                   } else if (focusedButton == 1) {
                       setCurrentForm(nextLink);
                   }
                   return null;
               case 8:
                   requestSection(currentTab+1);
                   return null;
           }
        }

        return null;
    }

    /**
     * When the activity image fails to load but a cached one is given, the promo panel takes that
     * image and its size.
     */
    public void onImageFailed(int requestId, int errorCode, String error, Image cachedImage, Object parameter) {
        if (promoPanel != null && cachedImage != null) {
            promoPanel.setHeight(cachedImage.getHeight());
            promoPanel.setWidth(cachedImage.getWidth());
            promoPanel.setImage(cachedImage);
            ScreenCanvas.needsRepaint = true;
        }
    }

    public void onDebug(int level, String message) {}
    public void onVerbose(int level, String message) {}
    public void onTrace(int level, String message) {}

    /**
     * Ends every switch or refresh: the placeholder is enabled exactly when the slot's section has
     * no data. An active slot schedules the tab switch for the next paintOverlay. An inactive
     * detail slot with loaded text updates the text and page indicator in place; a page turn that
     * failed changes nothing else.
     */
    private void onLoadResult(int status, Object parameter) {
        ItemSlot slot = (ItemSlot)parameter;

        // the empty placeholder is shown only for sections without data
        if (loaded[slot.slotIndex]) {
            emptyIcon.setEnabled(false);
            emptyLabel.setEnabled(false);
        } else {
            emptyIcon.setEnabled(true);
            emptyLabel.setEnabled(true);
        }

        if (slot.active) {
            pendingTabIndex = slot.slotIndex;
            switchPending = 1;
        } else {
            switch (slot.slotIndex) {
                case 2:
                    if (loaded[2]) {
                        pageLabel.setText(keyword);
                        recordLabels[1].setText(initSearch());
                        ScreenCanvas.needsRepaint = true;
                    }
                    break;
            }
        }
    }
}
