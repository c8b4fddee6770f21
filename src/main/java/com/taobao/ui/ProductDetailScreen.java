/*
 * Shows one product on four tabs: a summary with image, title, price, weekly sales, star rating
 * and a favourite button; a paged price list; a paged list of matching items; and a detail text.
 * handleEvent takes the ProductSearch passed as "unit", builds the shared widgets and builds tab 0
 * at once. The other tabs are built lazily, the first time they are shown. A tab change is a
 * two-step handshake: switchTab records pendingTab and raises switchPending, and the next
 * paintOverlay call moves tabIndex, builds the tab if needed and moves focus. Asynchronous replies
 * update page counts, labels and row widgets, and those are drawn on later frames. These replies
 * are onItemError for the item search, onLoaded, onFailed and onCancelled for page loads,
 * onImageLoaded2 for row icons and onItemLoaded for a single item. update releases every widget
 * and detaches every listener, and handleRequest and handleResponse detach and reattach the
 * product observer around a sub-form.
 */
package com.taobao.ui;

import com.taobao.MainCanvas;
import com.taobao.config.ThemeConstants;
import com.taobao.b.widget.ElementFactory;
import com.taobao.b.widget.MenuCatalog;
import com.taobao.b.widget.Painter;
import com.taobao.b.widget.Rect;
import com.taobao.b.widget.Widget;
import com.taobao.b.font.TextMeasure;
import com.taobao.b.timer.MemoryUtil;
import com.taobao.ui.widget.ButtonListener;
import com.taobao.ui.widget.ImagePanel;
import com.taobao.ui.widget.MenuButton;
import com.taobao.ui.widget.MenuList;
import com.taobao.ui.widget.MenuManager;
import com.taobao.ui.widget.ScreenCanvas;
import com.taobao.ui.widget.ScrollList;
import com.taobao.ui.widget.ScrollPanel;
import com.taobao.ui.widget.TabItem;
import com.taobao.ui.widget.TextLabel;
import com.taobao.net.TransportManager;
import com.taobao.resource.ScreenProfile;
import com.taobao.search.CommentPager;
import com.taobao.search.ErrorInfo;
import com.taobao.search.ImageListener;
import com.taobao.search.ItemCallback;
import com.taobao.search.ItemGroup;
import com.taobao.search.ItemInfo;
import com.taobao.search.ItemListData;
import com.taobao.search.ItemQuery;
import com.taobao.search.LoadListener;
import com.taobao.search.ProductSearch;
import com.taobao.search.SearchHint;
import com.taobao.search.SearchManager;
import com.taobao.state.CommonUtil;
import com.taobao.state.Config;
import com.taobao.state.Constants;
import com.taobao.state.Logger;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Screen with four tabs, built on ProductListBase, which supplies scrollList, the soft keys, the
 * menu and focus handling. It registers itself as load, item and image listener on the search
 * objects it uses, and several of those callbacks are left empty because this screen takes no
 * action on them.
 */
public class ProductDetailScreen extends ProductListBase implements LoadListener,ItemCallback,ImageListener
{
    /**
     * Captions of the four tab items, indexed by tab position 0 to 3.
     */
    String[] tabTitles = {"简介","价格","商品","详情"};
    /**
     * Sort-mode captions; updateTitle picks one through MenuCatalog.sortPlace or as
     * tabLabels[pageMode-1].
     */
    String[] tabLabels = MenuCatalog.toLabels(MenuCatalog.indexSet14);

    /**
     * Index of the visible tab. It changes only inside paintOverlay, when a pending switch is
     * carried out, so it still names the old tab between switchTab and the next paint.
     */
    int tabIndex=0;
    private TabItem[] tabItems;
    ImagePanel mainImage;
    TextLabel titleLabel;
    TextLabel[] priceLabels2;
    TextLabel soldLabel;
    ImagePanel[] starIcons;
    /**
     * True when the rounded rating's tenths digit is 5 or more; it adds one half-star icon after
     * the full stars.
     */
    boolean hasHalfStar;
    /**
     * Set when the item search reply reports failure. Afterwards switchTab(2) does not request
     * again and paintOverlay shows the no-items message.
     */
    boolean hasNoItems;
    /**
     * False until the first item page is filled; it gates the single call to allocateSalesArrays
     * and is passed as the last argument of fillSalesRow.
     */
    boolean itemsLoaded = false;
    TextLabel[] ratingLabels;
    /**
     * Row panels of the price tab, Config.pendingCount of them, shown by tabBar.
     */
    ItemPanel[] itemRows;
    /**
     * Row widgets of the items tab, Config.cacheHits of them, handed to the base class list in
     * handleEvent.
     */
    ItemView[] itemSlots;
    int itemCount = 0;
    /**
     * Header mode for the items tab. It is 0 by default, and menu sort commands set it to 1 to 4.
     * updateTitle chooses its text from it, and handleResponse resets it to 0 when the item list
     * is replaced.
     */
    int pageMode = 0;

    ImagePanel thumbImage;
    ImagePanel starImage;

    TextLabel nameLabel;
    TextLabel avgPriceLabel;
    TextLabel salesLabel;

    MenuButton favoriteButton;
    MenuButton prevArrow;
    MenuButton nextArrow;

    ScrollList tabBar;

    TextLabel headerLabel;
    TextLabel headerSubLabel;
    TextLabel pageLabel;
    TextLabel pageSubLabel;
    String headerText = "";
    String pageText = "";

    ImagePanel noDataIcon;
    TextLabel noDataLabel;

    /**
     * Current page group of the price list, taken from productUnit.detail in buildTab(1). Its load
     * replies reach onLoaded and related callbacks, which pass them to readLeftLabels.
     */
    ItemGroup itemsUnit;
    /**
     * Item list of the search. A page-load reply is matched against its getIdentity() to tell item
     * pages from price pages.
     */
    ItemGroup itemsIterator;
    int totalCount = 0;

    /**
     * Passed to fillSalesRow for every row; this class leaves it false.
     */
    boolean pagedFlag = false;

    /**
     * Layout width and height both come from ThemeConstants, read once when the screen object is
     * created.
     */
    int screenWidth = ThemeConstants.primaryWidth;
    int screenHeight = ThemeConstants.secondaryWidth;

    int fontSize2 = 19;
    /**
     * Text styles share one font size and differ only in colour. black is the body text, white the
     * unselected tab, the brownish one the selected tab and orange the score and price value.
     */
    TextMeasure blackMeasure = new TextMeasure(fontSize2, 0);
    TextMeasure whiteMeasure = new TextMeasure(fontSize2, 0xffffff);
    TextMeasure redMeasure = new TextMeasure(fontSize2, 0x995600);
    TextMeasure orangeMeasure = new TextMeasure(fontSize2, 0xff9b25);
    /**
     * Computed once at construction from the black style, and used as the line pitch of every text
     * layout below.
     */
    private int lineHeight = blackMeasure.getHeight();

    /**
     * Page count of the item list from productUnit.getPageInfo(). It is the upper bound for
     * next-page on tab 2 and for its arrows.
     */
    private int commentTotalPages = 0;

    /**
     * Price-list paging state, refreshed by readLeftLabels. priceTotalPages starts at 1, so
     * next-page on tab 1 stops at page 1 until the first price page reply.
     */
    private int priceCurrentPage = 1;
    private int priceTotalPages = 1;
    private int priceItemCount;

    private TextLabel commentLabel;

    /**
     * Marks tabs already built by buildTab, so switching back reuses their widgets instead of
     * recreating them.
     */
    boolean tabBuilt[] = {false,false,false,false};
    /**
     * Gates building and drawing of each tab; all four start visible.
     */
    private boolean[] tabVisible = {true,true,true,true};
    /**
     * Size table passed to ElementFactory when tabBar is created.
     */
    int[][] sizeTable = ScreenProfile.getInstance().getSizeTable(24);
    private ProductSearch productUnit;

    /**
     * Tab-switch handshake. switchTab or onItemError sets switchPending to 1 and pendingTab to the
     * target, and paintOverlay applies the switch and resets them to 0 and -1.
     */
    int switchPending = 0;
    int pendingTab = -1;

    /**
     * Scrolling container of the summary tab's widgets, added as an overlay form in buildTab(0).
     */
    private ScrollPanel tabContainer;

    private int fullStars;

    /**
     * Product image returned by productUnit.loadImage, with a resource image passed as the
     * placeholder argument.
     */
    Image productImage = null;

    /**
     * Records the transaction id of the last page reply passed to applyPage.
     */
    private int loadedIteratorId;

    /**
     * Starts with a zero canvas size. state 8 is the form id this screen passes to gosubForm,
     * returnToForm and MenuCatalog.buildMenu.
     */
    public ProductDetailScreen() {
        canvasWidth=0;
        canvasHeight=0;
        state = 8;
    }

    /**
     * Tears the screen down in reverse of handleEvent. readAltLabels first cancels touches and
     * scrolling while the widgets still exist. Each observer is removed before its search object
     * is dropped, so later callbacks no longer reach this screen. Each widget and array slot is
     * released and nulled, and super.update and a garbage collection run last, after every
     * reference is gone.
     */
    public void update(){
        readAltLabels();
        if(productUnit != null){
            productUnit.removeObserver(this);
            productUnit.release();
            productUnit = null;
        }
        if(itemsUnit != null){
            itemsUnit.asPageable().removeListener(this);
            itemsUnit = null;
        }
        if(mainImage != null){
            mainImage.release();
            mainImage  = null;
        }
        if(titleLabel != null){
            titleLabel.release();
            titleLabel  = null;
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
        if(priceLabels2 != null){
            for(int i=0;i<priceLabels2.length;i++){
                if(priceLabels2[i] != null){
                    priceLabels2[i].release();
                    priceLabels2[i] = null;
                }
            }
            priceLabels2  = null;
        }
        if(soldLabel != null){
            soldLabel.release();
            soldLabel  = null;
        }
        if(starIcons != null){
            for(int i=0;i<starIcons.length;i++){
                if(starIcons[i] != null){
                    starIcons[i].release();
                    starIcons[i] = null;
                }
            }
            starIcons  = null;
        }
        if(ratingLabels != null){
            for(int i=0;i<ratingLabels.length;i++){
                if(ratingLabels[i] != null){
                    ratingLabels[i].release();
                    ratingLabels[i] = null;
                }
            }
            ratingLabels  = null;
        }
        if (favoriteButton != null) {
            favoriteButton.release();
            favoriteButton = null;
        }
        // The text styles are only dropped, not released; field initialisers set them, so they
        // come back only with a new screen object.
        if (blackMeasure != null) {
            blackMeasure = null;
        }
        if (redMeasure != null) {
            redMeasure = null;
        }
        if (whiteMeasure != null) {
            whiteMeasure = null;
        }
        if (orangeMeasure != null) {
            orangeMeasure = null;
        }
        if (headerLabel != null) {
            headerLabel.release();
            headerLabel = null;
        }
        if (headerSubLabel != null) {
            headerSubLabel.release();
            headerSubLabel = null;
        }
        if (prevArrow != null) {
            prevArrow.release();
            prevArrow = null;
        }
        if (nextArrow != null) {
            nextArrow.release();
            nextArrow = null;
        }
        if (noDataIcon != null) {
            noDataIcon.release();
            noDataIcon = null;
        }
        if (noDataLabel != null) {
            noDataLabel.release();
            noDataLabel = null;
        }
        if (commentLabel != null) {
            commentLabel.release();
            commentLabel = null;
        }
        if (itemRows != null) {
            for (int i = 0; i < itemRows.length; i++) {
                if (itemRows[i] != null) {
                    itemRows[i].release();
                    itemRows[i] = null;
                }
            }
            itemRows = null;
        }
        if (itemSlots != null) {
            for (int i = 0; i < itemSlots.length; i++) {
                if (itemSlots[i] != null) {
                    itemSlots[i].release();
                    itemSlots[i] = null;
                }
            }
            itemSlots = null;
        }
        if (thumbImage != null) {
            thumbImage.release();
            thumbImage = null;
        }
        if (starImage != null) {
            starImage.release();
            starImage = null;
        }
        if (nameLabel != null) {
            nameLabel.release();
            nameLabel = null;
        }
        if (avgPriceLabel != null) {
            avgPriceLabel.release();
            avgPriceLabel = null;
        }
        if (salesLabel != null) {
            salesLabel.release();
            salesLabel = null;
        }
        if (tabBar != null) {
            tabBar.release();
            tabBar = null;
        }
        if (pageLabel != null) {
            pageLabel.release();
            pageLabel = null;
        }
        if (pageSubLabel != null) {
            pageSubLabel.release();
            pageSubLabel = null;
        }
        // The item list is detached last, after every widget that could show its rows is gone.
        if (itemsIterator != null) {
            itemsIterator.asPageable().removeListener(this);
            itemsIterator = null;
        }

        super.update();
        MemoryUtil.collectGarbage();
    }

    /**
     * Restarts the item search after a sort change. A return of 1 from requestItemPage means the
     * request started. In that case the row highlight is cleared and focus is taken, and the
     * search reply in onItemError gives it back with onFocusChanged(false).
     */
    private void initSearch(){
        ScreenCanvas.needsRepaint = true;
        if(productUnit.requestItemPage()==1){
            super.scrollList.setSelected(super.scrollList.getSelectedIndex(), false, false);
            super.onFocusChanged(true);
        }
    }

    /**
     * Key code 0 is ignored rather than passed to the base class.
     */
    public void keyPressed(int key) {
        if (key == 0)
            return;
        super.keyPressed(key);
    }

    /**
     * Builds the screen from params. "unit" must hold a ProductSearch, or the cast fails. The page
     * size is set to Config.cacheHits so one item page fits exactly into itemSlots. On the device
     * models listed, ScreenCanvas.initialized is held true during construction and cleared again
     * at the end.
     */
    public void handleEvent(int evt, Hashtable params) {
        if(Config.isNokiaC3()
                ||Config.isNokia2710cFamily()
                ||Config.isSonyEricssonS500i()||Config.isNokiaN78()||Config.isNokiaN96()
            ||Config.isAnyCallGtC5510u() || Config.isNokia7210c())
            ScreenCanvas.initialized = true;
        hasNoItems = false;
        productUnit = (ProductSearch)params.get("unit");
        productUnit.addObserver(this);
        productUnit.setPageSize(Config.cacheHits);
        super.initSoftKeys("菜单","返回");
        // The four tabs split the width minus 8 pixels evenly, starting at x=4. For a 240-pixel
        // screen itemGap is 58, so the tabs sit at x 4, 62, 120 and 178.
        int itemGap = (screenWidth - 8)/4;
        tabItems = new TabItem[4];
        for(int i=0;i<4;i++){
            tabItems[i] = (TabItem)ElementFactory.createElement(ScreenCanvas.colorTable, 11, 7014);
            tabItems[i].setX(4 + i*itemGap);
            tabItems[i].setWidth(itemGap);
            tabItems[i].setLabel(tabTitles[i]);
            tabItems[i].setBackground(10);
            super.addForm(tabItems[i]);
        }
        // The tab at tabIndex, 0 on first entry, starts checked and drawn in the selected colour.
        tabItems[tabIndex].setFont(redMeasure);
        tabItems[tabIndex].setChecked(true);
        // initItemRows also creates tabBar, so tabBar exists from here on even though the price
        // tab is built later.
        itemRows = new ItemPanel[Config.pendingCount];
        initItemRows(0);

        // The base class list takes itemSlots as its row storage; fillItemPage and onImageLoaded2
        // later write into the same array.
        itemSlots = new ItemView[Config.cacheHits];
        super.init(0,itemSlots);

        headerLabel = (TextLabel)ElementFactory.createElement(ScreenCanvas.colorTable, 2, 7010);
        headerSubLabel = (TextLabel)ElementFactory.createElement(ScreenCanvas.colorTable, 2, 7011);
        // On the listed models the page-count label is pinned 95 pixels from the right edge with
        // width 85.
        if (Config.isNokia6220c() || Config.isNokiaN78() || Config.isNokiaN96() ||Config.isAnyCallGtC5510u()
                || Config.isNokia5630xm() || Config.isNokiaE5() || Config.isNokiaGroupV() || Config.isNokiaE63()) {
            headerSubLabel.setX(screenWidth - 95);
            headerSubLabel.setWidth(85);
        }

        // headerText and pageText are empty on first entry; onItemError and applyPage fill them
        // later.
        headerLabel.setText(headerText);
        headerSubLabel.setText(pageText);

        headerSubLabel.setPosition2(0,6);
        headerLabel.setPosition2(8,6);

        // The price tab gets its own pair of header labels, created with the same element ids and
        // the same model-specific placement as the items header.
        pageLabel = (TextLabel)ElementFactory.createElement(ScreenCanvas.colorTable, 2, 7010);
        pageSubLabel = (TextLabel)ElementFactory.createElement(ScreenCanvas.colorTable, 2, 7011);
        if (Config.isNokia6220c() || Config.isNokiaN78() || Config.isNokiaN96() || Config.isAnyCallGtC5510u()
                || Config.isNokia5630xm() || Config.isNokiaGroupV() || Config.isNokiaE63()) {
            pageSubLabel.setX(screenWidth - 95);
            pageSubLabel.setWidth(85);
        }

        pageLabel.setText(headerText);
        pageSubLabel.setText(pageText);

        pageSubLabel.setPosition2(0,6);
        pageLabel.setPosition2(8,6);

        prevArrow = (MenuButton)ElementFactory.createElement(ScreenCanvas.colorTable, 1, 7008);
        nextArrow = (MenuButton)ElementFactory.createElement(ScreenCanvas.colorTable, 1, 7009);

        noDataIcon = (ImagePanel)ElementFactory.createElement(ScreenCanvas.colorTable, 3, 7012);
        noDataLabel = (TextLabel)ElementFactory.createElement(ScreenCanvas.colorTable, 2, 7013);
        // The icon and the text are centred as one group, and the label starts 3 pixels before the
        // icon's right edge. With a 240-pixel screen, a 20-pixel icon and 100-pixel text, the
        // group starts at (240-20-100)/2=60 and the label at 60+20-3=77.
        noDataLabel.setWidth(super.keyMap.stringWidth("没有相关详情！"));
        noDataIcon.centerHorizontally(screenWidth, noDataIcon.getWidth(),super.keyMap.stringWidth("没有相关详情！"), 0);
        noDataLabel.setPosition((screenWidth - noDataIcon.getWidth() -super.keyMap.stringWidth("没有相关详情！")) / 2+noDataIcon.getWidth()-3,noDataLabel.getY());

        // The dialog layer comes before buildTab, and focus goes to the selected tab item only
        // after its tab content exists.
        super.initDialog();
        buildTab(tabIndex);
        super.setCurrentForm(tabItems[tabIndex]);
        if(Config.isNokiaC3()
                ||Config.isNokia2710cFamily()
                ||Config.isSonyEricssonS500i()||Config.isNokiaN78()||Config.isNokiaN96()
            ||Config.isAnyCallGtC5510u() || Config.isNokia7210c())
            ScreenCanvas.initialized = false;
    }

    /**
     * Prepares a change to tab id. The arrows and the no-data widgets are hidden and the base list
     * is re-enabled, so each tab starts from a clean state. An unbuilt tab gets its row height set
     * or its data checked. An already built tab has its list height restored and refreshed, and
     * the product image is reloaded with the "tabswitch" tag. The return value is false on every
     * path.
     */
    private boolean switchTab(int id){
        prevArrow.setEnabled(false);
        nextArrow.setEnabled(false);
        noDataIcon.setEnabled(false);
        noDataLabel.setEnabled(false);
        super.scrollList.setEnabled(true);

        pendingTab = id;
        if(!tabBuilt[id]){
            switch(id){
                // The price rows are reattached with the price row height Config.doneCount before
                // the switch.
                case 0:
                case 1:
                    tabBar.setItems(itemRows,Config.doneCount);
                    switchPending=1;
                    break;
                case 2:
                    // The first visit to the items tab starts the search. In that case
                    // switchPending is not set here, and onItemError sets it when the reply
                    // arrives, so the tab changes only after the data is known.
                    if(itemsIterator== null) {
                        if(hasNoItems==false) {
                            // 1 means the request started. The list gets the item row height
                            // Config.quality, and focus is taken until the reply arrives. Any
                            // other result, or an earlier failure (hasNoItems), disables the list
                            // and shows the no-data widgets through readLeftFlags.
                            if (1 == productUnit.requestItemPage()) {
                                super.scrollList.setItems(itemSlots, Config.quality);
                                if(productUnit.detail==null||productUnit.detail.summary==null||productUnit.detail.summary.equals("")){
                                    noDataIcon.setEnabled(true);
                                    noDataLabel.setText("没有相关详情！");
                                    noDataLabel.setEnabled(true);
                                }
                                super.onFocusChanged(true);
                            } else {
                                readLeftFlags();
                            }
                        }else
                        {
                            readLeftFlags();
                        }
                    } else {
                        // The search already returned, so the tab can switch on the next paint.
                        switchPending=1;
                    }
                    break;
                case 3:
                    // The detail tab switches whether or not detail is present. An empty summary
                    // shows the no-data icon and text, re-laid out as in handleEvent with the
                    // label 2 pixels wider.
                    if (null!=productUnit.detail) {
                        if (productUnit.detail.summary == null || productUnit.detail.summary.equals("")) {
                            noDataIcon.setEnabled(true);
                            noDataLabel.setText("没有相关详情！");
                            noDataLabel.setWidth(super.keyMap.stringWidth("没有相关详情！")+2);
                            noDataIcon.centerHorizontally(screenWidth, noDataIcon.getWidth(),super.keyMap.stringWidth("没有相关详情！"), 0);
                            noDataLabel.setPosition((screenWidth - noDataIcon.getWidth() -super.keyMap.stringWidth("没有相关详情！")) / 2+noDataIcon.getWidth()-3,noDataLabel.getY());
                            noDataLabel.setEnabled(true);
                        }
                        switchPending=1;
                    } else {
                        switchPending=1;
                    }
                    break;
                default:
                    break;
            }
        } else {
            // Rebuilt tabs keep their widgets. Only the list row heights are restored, because the
            // price and item lists use different heights, and the list is refreshed.
            switch (id){
                case 1:
                    tabBar.setItemHeight(Config.doneCount);
                    tabBar.refresh();
                    break;
                case 2:
                    super.scrollList.setItemHeight(Config.quality);
                    super.scrollList.refresh();
                    break;
                default:
                    break;
            }
            productImage  = productUnit.loadImage(ScreenCanvas.resourceManager.getImage(32),"tabswitch");
            switchPending = 1;
        }
        return false;
    }

    /**
     * Creates the widgets of one tab. Tab 2 has nothing to build here because switchTab and the
     * search callbacks fill it. tabBuilt[id] is set whatever happened, so a tab skipped for
     * missing data or visibility is not built again on a later visit.
     */
    private void buildTab(int id) {
        int topGap = 10;
        switch (id) {
        case 0:
            if(true == tabVisible[0]){
                // The image gets a band Config.screenHeight tall below the top bar (frameCount).
                // It is centred horizontally, and vertically through setOffset within that band.
                // The title starts 10 pixels below the band.
                int actualHeight = Config.screenHeight;
                productImage = productUnit.loadImage(ScreenCanvas.resourceManager.getImage(32),null);

                int width = (screenWidth - productImage.getWidth())/2;
                int height2 = ScreenCanvas.frameCount;
                int imgOffset = (actualHeight - productImage.getHeight())/2;
                mainImage = new ImagePanel(productImage,new Rect(width,height2,productImage.getWidth(),productImage.getHeight()) );
                mainImage.setOffset(0,imgOffset);

                int x = topGap;
                int height = ScreenCanvas.frameCount + 10 + actualHeight + 10;
                titleLabel = new TextLabel(new Rect(x, height,screenWidth-2*topGap, lineHeight),productUnit.title,blackMeasure,2,0);
                String shangjia = productUnit.imageUrl2;
                // The reference-price caption and value are centred as a pair. The "元" width is
                // measured but not used in offsetX.
                int[] widths = {blackMeasure.stringWidth("参考价："), orangeMeasure.stringWidth(shangjia), blackMeasure.stringWidth("元")};
                int offsetX = (screenWidth - widths[0]-widths[1])/2;
                // The price line sits at least three lines below the title's top, or lower if the
                // wrapped title is taller.
                int priceY = height+Math.max(lineHeight*3,titleLabel.getContentHeight());
                priceLabels2 = new TextLabel[2];
                priceLabels2[0] = new TextLabel(new Rect(offsetX, priceY,widths[0], lineHeight),"参考价：",blackMeasure,2,0);
                int valueX = offsetX + widths[0];
                priceLabels2[1] = new TextLabel(new Rect(valueX, priceY,widths[1], lineHeight),shangjia,new TextMeasure(fontSize2,0xff3300),2,0);

                int sale = 0;
                if (productUnit.detail!=null) {
                    sale = productUnit.detail.totalCount;
                }
                // Weekly sales come from detail.totalCount, or 0 when detail is missing.
                String xiaoLiu  = "本周销量："+String.valueOf(sale)+"件";
                widths[0]=blackMeasure.stringWidth(xiaoLiu);
                offsetX = (screenWidth - widths[0])/2;
                int soldY = priceY + lineHeight;
                soldLabel = new TextLabel(new Rect(offsetX, soldY,widths[0], lineHeight),xiaoLiu,blackMeasure,2,0);

                starIcons = new ImagePanel[5];
                // This first icon is created only to measure the star width; the loops below fill
                // all five slots.
                starIcons[0] = new ImagePanel(ScreenCanvas.resourceManager.getImage(24));
                int iconWidth = starIcons[0].getWidth();

                // rating is in hundredths; round to one decimal
                int percent = productUnit.rating + 5;

                // Adding 5 rounds hundredths to tenths. With rating 437, percent is 442, so
                // fullStars is 4, the tenths digit 4 gives no half star, and the text is "4.4".
                // With rating 450, percent is 455, so there are 4 full stars plus a half star, and
                // the text is "4.5".
                fullStars = (int)(percent*1.0f/100.0f);
                if ( (percent%100/10) > 4) {
                    hasHalfStar = true;
                }
                else {
                    hasHalfStar = false;
                }
                String rating = (new StringBuffer()).append(String.valueOf(percent / 100)).append('.').append(String.valueOf(percent % 100 / 10)).toString();
                widths[0] = starIcons[0].getWidth()*5;
                widths[1] = orangeMeasure.stringWidth(" "+rating+"分 ");
                String ostring;
                if (productUnit.detail==null) {
                    ostring = String.valueOf(0);
                }
                else
                {
                    ostring = String.valueOf(productUnit.detail.columns);
                }
                // The rating count comes from detail.columns, or 0 when detail is missing.
                widths[2] = blackMeasure.stringWidth("("+ostring+"人评分)");

                // rating count goes on its own line below the stars
                boolean layout = true;
                // layout is fixed to true, so only the stars and the score are centred together,
                // and the count goes on its own centred line below them.
                if (layout == true) {
                    offsetX = (screenWidth- widths[0] - widths[1])/2;
                } else {
                    offsetX = (screenWidth- widths[0] - widths[1] - widths[2])/2;
                }

                int xs = soldY + lineHeight;
                // Slots 0 to fullStars-1 get full stars, the next slot a half star when
                // hasHalfStar is set, and the rest empty stars, so the row always reads left to
                // right.
                for(int i=0;i<fullStars;i++){
                    starIcons[i] = new ImagePanel(ScreenCanvas.resourceManager.getImage(24));
                    starIcons[i].setPosition(offsetX +i*iconWidth, xs);
                }
                if (hasHalfStar) {
                    starIcons[fullStars] = new ImagePanel(ScreenCanvas.resourceManager.getImage(23));
                    starIcons[fullStars].setPosition(offsetX +fullStars*iconWidth, xs);
                }
                for(int i=fullStars + (hasHalfStar ? 1 : 0);i<5;i++){
                    starIcons[i] = new ImagePanel(ScreenCanvas.resourceManager.getImage(34));
                    starIcons[i].setPosition(offsetX +i*iconWidth, xs);
                }

                int k = offsetX + widths[0];
                ratingLabels = new TextLabel[2];
                ratingLabels[0] = new TextLabel(new Rect(k, xs,widths[1], lineHeight)," "+rating+"分 ",orangeMeasure,2,0);
                int commentX;
                if (layout == true) {
                    commentX = (screenWidth-widths[2])/2;
                    // The count line sits below the taller of the star icon and a text line.
                    xs += Math.max(starIcons[0].getHeight2(), lineHeight);
                } else {
                    commentX = k + widths[1];
                }
                ratingLabels[1] = new TextLabel(new Rect(commentX, xs,widths[2], lineHeight),"("+ostring+"人评分)",blackMeasure,2,0);

                favoriteButton = new MenuButton(ScreenCanvas.resourceManager,31,30);
                int x2 = (screenWidth - favoriteButton.getImageWidth())/2;
                int y2;
                if (layout == true)
                {
                    // The favourite button sits another row plus 10 pixels below the count,
                    // centred and sized to its image.
                    y2 = xs + (Math.max(starIcons[0].getHeight2(), lineHeight) +10);
                } else {
                    y2 = xs + (lineHeight +10);
                }
                favoriteButton.setPosition(x2, y2);
                favoriteButton.setHeight(favoriteButton.getImageHeight());
                favoriteButton.setWidth(favoriteButton.getImageWidth());

                super.addForm(favoriteButton);

                // The container spans the full width between the top bar (frameCount) and the
                // soft-key bar (cycleCount), less 2 pixels. Everything drawn on tab 0 is added to
                // it so it scrolls together.
                tabContainer = new ScrollPanel(new Rect(0, ScreenCanvas.frameCount+1, screenWidth, screenHeight -  ScreenCanvas.frameCount- ScreenCanvas.cycleCount - 2 ));
                tabContainer.setData(mainImage);
                tabContainer.setData(titleLabel);
                tabContainer.setData(priceLabels2[0]);
                tabContainer.setData(priceLabels2[1]);
                tabContainer.setData(soldLabel);
                tabContainer.setData(ratingLabels[0]);
                tabContainer.setData(ratingLabels[1]);
                tabContainer.setData(favoriteButton);
                for(int i=0;i<5;i++){
                    tabContainer.setData(starIcons[i]);
                }

                super.addOverlayForm(tabContainer);
            }
            break;
        case 1:
            // The price tab needs detail. Its current page is loaded with this screen as listener,
            // and rows are drawn at once from whatever the group already holds. The load reply
            // comes back through onLoaded, onFailed or onCancelled to readLeftLabels.
            if(true == tabVisible[1] && null!=productUnit.detail) {
                itemsUnit = productUnit.detail.getCurrentPage();
                itemsUnit.asPageable().addListener(this);
                itemsUnit.loadCurrentPage();
                showItemPage(itemsUnit.getPageItemCount(), itemsUnit);
            }
            break;
        case 3:
            // The detail label is created only for a non-empty summary. It fills the area between
            // the top bar and an equal margin at the bottom, with its own scroll bar.
            if(true == tabVisible[3] && null!=productUnit.detail
                    && productUnit.detail.summary !=null && !productUnit.detail.summary.equals("")) {
                commentLabel = new TextLabel(new Rect(topGap,ScreenCanvas.frameCount,screenWidth-topGap*2,screenHeight - ScreenCanvas.frameCount*2 -2),productUnit.detail.summary,blackMeasure,5,0);
                commentLabel.initScrollBar();
            }
            break;
        default:
            break;
        }

        tabBuilt[id] = true;
    }

    /**
     * Paints each of the five star slots filled by buildTab(0).
     */
    private void drawStars(Graphics g){
        for(int i=0;i<starIcons.length;i++){
            starIcons[i].paint(g);
        }
    }

    /**
     * Runs every frame in three stages. A pending switch is applied first: the old tab is
     * unchecked, tabIndex moves, the new tab is built if needed and focused, the tab strip is
     * redrawn, and the method returns with a full repaint requested for the next frame. Otherwise,
     * when needsRepaint is set, the static content of the current tab is drawn with the tab strip
     * over it. Last, the widgets that change often are drawn on every frame.
     */
    public void paintOverlay(Graphics g) {
        if(1==switchPending){
            tabItems[tabIndex].setChecked(false);
            tabItems[tabIndex].setVisible(false);
            tabItems[tabIndex].setFont(whiteMeasure);
            tabIndex = pendingTab;
            tabItems[tabIndex].setChecked(true);
            tabItems[tabIndex].setVisible(true);
            tabItems[tabIndex].setFont(redMeasure);
            if(!tabBuilt[tabIndex]){
                buildTab(tabIndex);
            }
            // Switching to any tab but the summary closes an open menu.
            if (tabIndex != 0)
                super.closeMenu();
            switch (tabIndex) {
                case 0:
                    super.setCurrentForm(tabItems[0]);
                    break;
                case 1:
                    updateArrows(priceCurrentPage,priceTotalPages);
                    super.setCurrentForm(tabBar);
                    tabItems[1].setVisible(true);
                    break;
                case 2:
                    // itemsIterator is still null while the first search is pending, so the arrows
                    // are updated only once it exists.
                    if(itemsIterator!=null){
                        updateArrows(itemsIterator.getPageNumber(),commentTotalPages);
                    }
                    if(super.scrollList != null && super.scrollList.isEnabled()){
                        super.setCurrentForm(super.scrollList);
                        // The highlight is restored and the page range shown only for an index
                        // within one page of cacheHits rows.
                        if(super.scrollList.getSelectedIndex()>-1 && super.scrollList.getSelectedIndex()<Config.cacheHits){
                            super.scrollList.setSelected(super.scrollList.getSelectedIndex(),true,true);
                            super.scrollList.setPageRange(itemsIterator.getPageNumber(),commentTotalPages);
                        }
                    }

                    // After a failed search the list is disabled and the no-items text replaces
                    // the no-details text.
                    if(hasNoItems){
                        super.scrollList.setEnabled(false);
                        noDataLabel.setText("没有相关商品！");
                        noDataIcon.setEnabled(true);
                        noDataLabel.setEnabled(true);
                    }
                    tabItems[2].setVisible(true);
                    break;
                case 3:
                    // commentLabel exists only when the summary was non-empty; otherwise the
                    // no-details message is laid out and shown.
                    if(null!=commentLabel && commentLabel.isEnabled()){
                        super.setCurrentForm(commentLabel);
                    }else{
                        noDataLabel.setText("没有相关详情！");
                        noDataLabel.setWidth(super.keyMap.stringWidth("没有相关详情！")+2);
                        noDataIcon.centerHorizontally(screenWidth, noDataIcon.getWidth(),super.keyMap.stringWidth("没有相关详情！"), 0);
                        noDataLabel.setPosition((screenWidth - noDataIcon.getWidth() -super.keyMap.stringWidth("没有相关详情！")) / 2+noDataIcon.getWidth()-3,noDataLabel.getY());
                        noDataIcon.setEnabled(true);
                        noDataLabel.setEnabled(true);
                    }
                    tabItems[3].setVisible(true);
                    break;
                default:
                    break;
            }

            // The tab strip is redrawn over the new content, since the content may have been drawn
            // across it.
            Painter.tileImageHorizontally(g, ScreenCanvas.resourceManager.getImage(4), 0, 0, ThemeConstants.primaryWidth);
            for (int i = 0; i < 4; i++) {
                tabItems[i].paint(g);
            }
            switchPending=0;
            pendingTab=-1;
            ScreenCanvas.needsRepaint = true;
            return;
        }
        if(ScreenCanvas.needsRepaint){
            switch (tabIndex) {
                case 0:
                    if(true == tabVisible[0]){
                        mainImage.paint(g);
                        titleLabel.paintAt(g, titleLabel.getX(),titleLabel.getY());
                        for(int i=0;i<priceLabels2.length;i++){
                            priceLabels2[i].paint(g);
                        }
                        soldLabel.paint(g);
                        drawStars(g);
                        ratingLabels[0].paint(g);
                        ratingLabels[1].paint(g);
                        // The container is painted after the individual widgets, which are also
                        // among its children.
                        tabContainer.paint(g);
                    }
                    break;
                case 1:
                    noDataIcon.paint(g);
                    noDataLabel.paint(g);
                    break;
                case 2:
                    noDataIcon.paint(g);
                    noDataLabel.paint(g);
                    break;
                case 3:
                    if(true == tabVisible[3]){
                        if(null==productUnit.detail){
                            noDataIcon.paint(g);
                            noDataLabel.paint(g);
                        }else if(productUnit.detail.summary!=null&&!productUnit.detail.summary.equals("")){
                            commentLabel.paint(g);
                        }else{
                            noDataIcon.paint(g);
                            noDataLabel.paint(g);
                        }
                    }
                    break;
                default:
                    break;
            }
            // the tab bar is drawn over the content
            Painter.tileImageHorizontally(g, ScreenCanvas.resourceManager.getImage(4), 0, 0, ThemeConstants.primaryWidth);
            for (int i = 0; i < 4; i++) {
                tabItems[i].paint(g);
            }
            ScreenCanvas.needsRepaint = false;
        }
        // The favourite button, price list and item list are painted on every frame, not only on a
        // full repaint, so their focus and scroll state stay current.
        switch (tabIndex) {
        case 0:
            if(true == tabVisible[0])
                favoriteButton.paint(g);
            break;
        case 1:
            if(true == tabVisible[1]){
                pageLabel.paint(g);
                pageSubLabel.paint(g);
                tabBar.paint(g);
                prevArrow.paint(g);
                nextArrow.paint(g);
            }
            break;
        case 2:
            if(true == tabVisible[2]){
                headerLabel.paint(g);
                headerSubLabel.paint(g);
                super.scrollList.paint(g);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Page arrows exist only for the two paged tabs; switchTab and updateArrows decide whether
     * each is enabled.
     */
    public void paintForeground(Graphics g) {
        if (tabIndex == 1 || tabIndex == 2) {
            prevArrow.paint(g);
            nextArrow.paint(g);
        }
    }

    /**
     * Reply to fetchBrief from handleAction. On code 0 the item is stored as a suggestion and
     * form 11 is opened with it, returning to this form. Otherwise the message is shown, with a
     * default text when the message is null or empty.
     */
    public void onItemLoaded(int transactionId, int code, String msg, ErrorInfo error2, Object unitObj) {
        // Gives back the focus taken in handleAction when fetchBrief returned 1.
        super.onFocusChanged(false);
        if( code==0){
            Hashtable params = new Hashtable();
            ItemQuery unit = (ItemQuery)unitObj;

            // add to suggestion list
            SearchManager.getInstance().getSuggestSource().indexOfGroup(unit);
            // Detaches the search observer added in handleAction, so the item stops reporting to
            // this screen once the sub-form opens.
            unit.removeSearchObserver(this);

            params.put("unit",unitObj);

            MainCanvas.getInstance().gosubForm(11, params,state);
        }
        else {
            String errorStr = msg;
            if( errorStr==null || errorStr.equals("")){
                errorStr = "获取信息失败，请检查网络！";
            }
            MenuManager.getInstance().showDialog(errorStr, null, null,
                    new ButtonListener());
        }
    }

    /**
     * Runs before another form takes over. Touch and scroll state is cancelled and the screen
     * stops observing the product, so replies that arrive meanwhile are not handled here.
     * handleResponse restores the observer.
     */
    public void handleRequest(int evt, Hashtable params) {
        this.readAltLabels();
        if(productUnit != null){
            productUnit.removeObserver(this);
        }
    }

    /**
     * Runs when a sub-form returns. Event 5 needs a Boolean "bFetchedItem" in params. When it is
     * true and an item list was loaded, the old list is detached and a fresh one is loaded in
     * default header mode. Event 11 starts an image request for each item on the current page,
     * with a UnitHolder recording the row index that onImageLoaded2 later reads.
     */
    public void handleResponse(int evt, Hashtable params) {
        if(productUnit !=null){
            productUnit.addObserver(this);
        }
        switch (evt) {
            case 5:
                if(productUnit != null && ((Boolean)params.get("bFetchedItem")).booleanValue() && itemsIterator!=null){
                    itemsIterator.asPageable().removeListener(this);
                    itemsIterator = null;
                    itemsIterator = productUnit.getItemList();
                    itemsIterator.asPageable().addListener(this);
                    pageMode = 0;
                    itemsIterator.loadCurrentPage();
                }
                break;
            case 11:
                itemCount = itemsIterator.getPageItemCount();
                if(itemCount>0){
                    for(int i=0;i<itemCount;i++){
                        ItemQuery item = (ItemQuery)itemsIterator.getItem(i);
                        item.addImageObserver(this);
                        UnitHolder holder = new UnitHolder(this);
                        holder.index = i;
                        holder.unit = item;
                        item.getImage(ScreenCanvas.resourceManager.getImage(32), holder);
                    }
                }
                super.scrollList.refresh();
                break;
            default:
                break;
        }
    }

    /**
     * Creates empty panels from start to the end of itemRows, each with five null widget slots,
     * then recreates tabBar over them with its colours. A start above 0 also sets the page range,
     * which needs itemsUnit.
     */
    private void initItemRows(int start){
        for(int i=start;i < Config.pendingCount;i++){
            itemRows[i] = new ItemPanel();
            itemRows[i].setItems(new Widget[]{null,null,null,null,null});
        }
        tabBar = (ScrollList)ElementFactory.createElement(sizeTable, 13, 24010);
        tabBar.setItems(itemRows,Config.doneCount);
        tabBar.setSelectedColor(0xf8f8f8);
        tabBar.setNormalColor(0xffd7b4);
        tabBar.setFocusColor(0xd9d9d9);
        tabBar.setVisible(true);
        if(start > 0)
            tabBar.setPageRange(itemsUnit.getPageNumber(),priceTotalPages);
    }

    /**
     * Shows size price rows in tabBar. When the page is short, selection moves to row 0 and the
     * unused panels are released; with pendingCount 10 and size 3, rows 3 to 9 are released and
     * rows 0 to 2 rebuilt. A size of 0 only sets the count and leaves the rows as they were.
     */
    private void showItemPage(int size,ItemGroup iet){
        tabBar.setItemCount(size,false);
        if (size > 0){
            if (size < Config.pendingCount) {
                tabBar.selectIndex(0);
                for (int j = size; j < Config.pendingCount; j++) {
                    itemRows[j].release();
                }
            }
            for(int i=0;i < size;i++){
                buildItemRow((ItemInfo)iet.getItem(i),i,itemRows);
            }
            tabBar.setSelected(tabBar.getSelectedIndex(),true,true);
            tabBar.setPageRange(itemsUnit.getPageNumber(),priceTotalPages);
            MemoryUtil.collectGarbage();
            ScreenCanvas.needsRepaint = true;
        }
        tabBar.setVisible(true);
    }

    /**
     * Builds one price row of five widgets: a code icon, a name, an average price, a weekly value
     * and a sign icon. The sign of item.count picks the sign icon, and its absolute value is
     * shown. A count of 0 hides the weekly line and the sign icon and centres the price line. The
     * new panel is stored in itemRows[index], and the row widget fields keep the widgets of the
     * last row built.
     */
    private void buildItemRow(ItemInfo item,int index,ItemPanel[] rows){
        int count = item.count;
        boolean negative = false;
        if(item.count<0){
            negative = true;
            count = Math.abs(item.count);
        }
        String xing="";
        if(count!=0)
            xing = "本周:" + count +"元";

        int rowHeight = Config.doneCount;
        // The name gets 30% of the width starting at x=29, and the price column the rest after a
        // 5-pixel gap and an 8-pixel right margin. At 240 pixels the name is 72 wide and the
        // prices start at 106 with width 126.
        int nameWidth = screenWidth * 3/10;
        nameLabel = new TextLabel(new Rect(29,10,nameWidth,lineHeight), item.subtitle , blackMeasure,0,0);
        nameLabel.setY((rowHeight-nameLabel.getContentHeight())/2);
        int priceWidth = screenWidth - nameWidth - 29 - 5 - 8;
        // The two price lines are stacked so they meet at the row's vertical middle.
        int y = rowHeight/2 -lineHeight;
        avgPriceLabel = new TextLabel(new Rect(nameWidth + 29 + 5,y,priceWidth,lineHeight), null, "均价:" +item.url,new TextMeasure(fontSize2,0xff3300),true,0,true);
        avgPriceLabel.setStep(2,1);
        salesLabel = new TextLabel(new Rect(nameWidth + 29 + 5,y+lineHeight,priceWidth-16,lineHeight), null,xing,new TextMeasure(fontSize2,0x333333),true,0,true);
        salesLabel.setStep(2,1);
        if(count==0){
            avgPriceLabel.setY((rowHeight-lineHeight)/2);
            salesLabel.setEnabled(false);
        }
        // The code icon sits at x=8, centred vertically by its own height; item.title must be
        // non-null for iconForCode.
        thumbImage = new ImagePanel(ScreenCanvas.resourceManager.getImage(iconForCode(item.title)),new Rect(8,(rowHeight-ScreenCanvas.resourceManager.getImage(iconForCode(item.title)).getHeight())/2,0,0));
        starImage = new ImagePanel(ScreenCanvas.resourceManager.getImage(iconForFlag(negative)),new Rect(screenWidth-18,y+lineHeight + 5 ,0,0));
        if(item.count==0)
            starImage.setEnabled(false);

        itemRows[index] = new ItemPanel();
        itemRows[index].setItems(new Widget[]{thumbImage,nameLabel,avgPriceLabel,salesLabel,starImage});
    }

    /**
     * Maps an item code string to a resource image id, with 36 for any code not listed.
     * String.equals is used, so code must not be null.
     */
    private int iconForCode(String code){
        int icon;
        if(code.equals("20930:32998")){
            icon = 62;
        }else if(code.equals("20930:32999")){
            icon = 63;
        }else if(code.equals("1")){
            icon = 65;
        }
        else{
           icon = 36;
        }
        return icon;
    }

    /**
     * Picks resource image 67 for a negative count and 66 otherwise.
     */
    private int iconForFlag(boolean negative){
        if(negative){
            return 67;
        }
        return 66;
    }

    /**
     * Used here as the reply to the product image load. An image no taller than the image band
     * plus 2 pixels replaces the placeholder, re-centred horizontally and within the band; a
     * taller or null image leaves the placeholder. Exceptions are caught, so a bad reply leaves
     * the screen as it was.
     */
    public void onImageError(int evt, int code, String msg, Image image,Object sourceObj) {
        try{
            int imgMaxHeight = Config.screenHeight;
            if(image != null && image.getHeight() <= imgMaxHeight+2){
                int x= (screenWidth - image.getWidth())/2;
                mainImage.setX(x);
                int y = (imgMaxHeight- image.getHeight())/2;
                mainImage.setOffset(0,y);
                mainImage.setImage(image);
                ScreenCanvas.needsRepaint = true;
            }
        }catch(Exception e){
        }
    }

    /**
     * Left empty, as are the other callbacks below without a body; this screen takes no action on
     * them.
     */
    public void onImageFailed(int evt, int code, String msg, Image img, Object unit) {
    }

    public void onItemLoaded(int evt, String msg, CommentPager tag,Object itemObj) {
    }

    /**
     * Receives the reply to requestItemPage. On code 0 it reads the page counts, attaches to the
     * item list and loads its current page, and sets the header texts; with 37 items over 4 pages
     * it shows 37 and "1/4". Any other code disables the list, shows the no-data widgets and sets
     * hasNoItems. A first visit to tab 2 switches only once this reply arrives.
     */
    public void onItemError(int evt, int code, String msg) {
        super.onFocusChanged(false);
        if(code == 0){
            commentTotalPages = productUnit.getPageInfo().pageCount;
            totalCount = productUnit.getPageInfo().totalCount;
            itemsIterator = productUnit.getItemList();
            itemsIterator.asPageable().addListener(this);
            itemsIterator.loadCurrentPage();
            itemCount = itemsIterator.getPageItemCount();
            headerText="找到宝贝"+totalCount+"件";
            pageText=itemsIterator.getPageNumber()+"/"+commentTotalPages+"页";
        } else {
            super.scrollList.setEnabled(false);
            noDataIcon.setEnabled(true);
            noDataLabel.setEnabled(true);
            hasNoItems=true;
        }
        if(!tabBuilt[2]){
            switchPending=1;
        }
    }

    /**
     * onLoaded, onCancelled and onFailed take the same path. A reply whose id matches the item
     * list goes to applyPage; any other reply is treated as a price page reply, and readLeftLabels
     * needs itemsUnit and productUnit.detail to exist.
     */
    public void onLoaded(int evt, int code, String msg) {
        super.onFocusChanged(false);
        if(itemsIterator!=null && evt==itemsIterator.getIdentity()){
            applyPage(evt,code,msg);
        }else{
            readLeftLabels();
        }
    }

    public void onCancelled(int evt, int code, String msg) {
        super.onFocusChanged(false);
        if(itemsIterator!=null && evt==itemsIterator.getIdentity()){
            applyPage(evt,code,msg);
        }else{
            readLeftLabels();
        }
    }

    public void onFailed(int evt, int code, String msg) {
        super.onFocusChanged(false);
        if(itemsIterator!=null && evt==itemsIterator.getIdentity()){
            applyPage(evt,code,msg);
        }else{
            readLeftLabels();
        }
    }

    /**
     * Applies a finished item page. It stops the transport's waiting state, refreshes the counts,
     * header text, arrows and page text, refills the rows, and only then copies headerText and
     * pageText into the labels, because updateTitle sets headerText first. A mismatched id is only
     * logged.
     */
    private void applyPage(int transactionId,int code,String msg){
        this.loadedIteratorId = transactionId;
        if(itemsIterator != null && itemsIterator.getIdentity() == transactionId){
            TransportManager.getInstance().cancelWaiting();

            commentTotalPages = productUnit.getPageInfo().pageCount;
            totalCount = productUnit.getPageInfo().totalCount;
            this.updateTitle(totalCount);
            updateArrows(itemsIterator.getPageNumber(),commentTotalPages);
            pageText=itemsIterator.getPageNumber()+"/"+commentTotalPages+"页";
            itemCount = itemsIterator.getPageItemCount();

            fillItemPage(itemCount, itemsIterator);

            headerLabel.setText(headerText);
            headerSubLabel.setText(pageText);
        }else{
            Logger.log(1,"item iterator prev page error"+code+msg);
        }
    }

    /**
     * Fills the items list like showItemPage does for prices, releasing the slots beyond a short
     * page. The base class sales arrays are allocated once, on the first non-empty page, sized by
     * that page. On the listed models Config.autoUpdate is switched on after each fill.
     */
    private void fillItemPage(int size, ItemGroup igp){
        super.scrollList.setItemCount(size, false);

        if(size > 0) {
            if (size < Config.cacheHits) {
                super.scrollList.selectIndex(0);
                for (int j = size; j < Config.cacheHits; j++) {
                    itemSlots[j].release();
                }
            }

            if(!itemsLoaded){
                super.allocateSalesArrays(size);
            }
            for (int i = 0; i < size; i++) {
                ItemQuery item = (ItemQuery) igp.getItem(i);
                item.addImageObserver(this);
                super.fillSalesRow(item,i,itemSlots, pagedFlag,!itemsLoaded);
            }
            itemsLoaded=true;
            super.scrollList.setSelected(super.scrollList.getSelectedIndex(), true, true);
            super.scrollList.setPageRange(igp.getPageNumber(), commentTotalPages);

            MemoryUtil.collectGarbage();
            ScreenCanvas.needsRepaint = true;
        }
        if(Config.isNokia6220c() || Config.isNokiaN78() || Config.isNokiaN96() || Config.isAnyCallGtC5510u() || Config.isNokia6270()|| Config.isSonyEricssonS500i()
                || Config.isNokiaE5() || Config.isNokia5700xm() || Config.isNokiaE75() || Config.isNokia5630xm() || Config.isNokia2710c() || Config.isNokia6500c()|| Config.isTouchModelGroupT()){
            Config.autoUpdate = true;
        }
    }

    public void onItemFailed(int evt, int code, String msg, Object userdata) {
    }

    public void onImageUpdated(int evt, int code, String msg, Image image, Object userdata) {
    }

    public void onItemReady(int evt, int code, String msg, Object userdata) {
    }

    public void onDataLoaded(int evt, int code, String msg, ItemListData unit, Object reflocale) {
    }

    public void onTextLoaded(int evt, int code, String msg, SearchHint hint, Object userdata) {
    }

    /**
     * Only code 0 updates the row. The icon is centred in a cell Config.jpegQuality wide and
     * Config.quality tall, and the holder must come from handleResponse. The observer is removed
     * in finally, or directly for other codes, so it goes away whether or not the row was updated.
     */
    public void onImageLoaded2(int evt, int code, String msg,Image img, Object sourceObj) {
        UnitHolder holder = null;
        if(code == 0) {
            try {
                holder = (UnitHolder)sourceObj;
                if (code==0&&img != null) {
                    ScreenCanvas.needsRepaint = true;
                    // With a cell of jpegQuality 60 by quality 50 and a 40x30 image, the icon is
                    // placed at offset (10, 10).
                    itemSlots[holder.index].setIcon(new ImagePanel(img,new Rect((Config.jpegQuality-img.getWidth())/2,(Config.quality-img.getHeight())/2,0,0)));
                    super.scrollList.renderItem(holder.index);
                }
            }catch(Exception e){
                e.printStackTrace();
            }finally{
                Logger.trace("remove the ic");
                if(holder!=null && holder.unit!=null)
                    holder.unit.removeImageObserver(this);
            }
        } else if (sourceObj instanceof UnitHolder && ((UnitHolder)sourceObj).unit != null) {
            ((UnitHolder)sourceObj).unit.removeImageObserver(this);
        }
    }

    /**
     * Enables previous only above page 1 and next only below total. Page 1 of 1 disables both, and
     * page 2 of 3 enables both.
     */
    private void updateArrows(int pageIndex, int total){
        if(pageIndex<=1){
            prevArrow.setEnabled(false);
        }else{
            prevArrow.setEnabled(true);
        }
        if(pageIndex>=total){
            nextArrow.setEnabled(false);
        }else{
            nextArrow.setEnabled(true);
        }
    }

    /**
     * Reads the price list's page number and totals, shows them in the price header ("found N
     * prices" and "page/total"), redraws the rows and sets the arrows.
     */
    private void readLeftLabels(){
        priceCurrentPage = itemsUnit.getPageNumber();
        priceTotalPages = productUnit.detail.getPageInfo().pageCount;
        priceItemCount = productUnit.detail.getPageInfo().totalCount;

        pageLabel.setText("找到价格共"+priceItemCount+"个");
        pageSubLabel.setText(priceCurrentPage+"/"+priceTotalPages+"页");
        showItemPage(itemsUnit.getPageItemCount(),itemsUnit);
        updateArrows(priceCurrentPage,priceTotalPages);
    }

    /**
     * Shows the no-data state on the items tab in place of the list.
     */
    private void readLeftFlags(){
        super.scrollList.setEnabled(false);
        noDataIcon.setEnabled(true);
        noDataLabel.setEnabled(true);
    }

    public void onDebug(int evt, String msg) {
    }

    /**
     * Sets headerText for the items tab from pageMode, the location filter and the sort type. An
     * icon on the label gets 33 pixels of left padding, and no icon gets 0. getLocation must not
     * return null.
     */
    private void updateTitle(int totalCounts) {
        String sort="所在地:";
        if (!productUnit.getLocation().equals(""))
            sort+=productUnit.getLocation();
        // Mode 0 shows the item count, or the location when one is set. With a sort type, the
        // location gets a "+" prefix; without a location the text becomes the sort caption from
        // sortPlace.
        if(pageMode==0){
            if (productUnit.getLocation().equals(""))
            {
               headerText="找到宝贝"+CommonUtil.formatChineseNumber(totalCounts)+"件";
               headerLabel.setIcon((Image)null);
               headerLabel.setLeftPadding(0);
            }
            else{
                headerText=sort;
            }

            if (productUnit.getSortType()>0) {
                if (!productUnit.getLocation().equals(""))
                    headerText="+"+headerText;
                else
                    headerText=tabLabels[MenuCatalog.sortPlace(productUnit.getSortType())];

                headerLabel.setIcon(tabIcon(productUnit.getSortType()));
                headerLabel.setLeftPadding(33);
            }
            else
            {
                headerLabel.setLeftPadding(0);
            }
        }else if(pageMode>1 && pageMode<=4){
            Image icon =tabIcon(productUnit.getSortType());
            headerLabel.setIcon(icon);
            headerLabel.setLeftPadding(33);
            if (!productUnit.getLocation().equals("")) {
                headerText="+"+sort;
            }
            else
                headerText =tabLabels[pageMode-1];
        }else{
            // Mode 1 and any other value behave like mode 0, except that the count text stays when
            // a sort type is set and no location is given.
            if (productUnit.getLocation().equals(""))
            {
                headerLabel.setIcon((Image)null);
                headerLabel.setLeftPadding(0);
                headerText="找到宝贝"+CommonUtil.formatChineseNumber(totalCounts)+"件";
            }
            else{
                headerText=sort;
            }
            if (productUnit.getSortType()>0) {
                if (!productUnit.getLocation().equals(""))
                    headerText="+"+headerText;
                headerLabel.setIcon(tabIcon(productUnit.getSortType()));
                headerLabel.setLeftPadding(33);
            }
            else
            {
                headerLabel.setLeftPadding(0);
            }
        }
    }

    /**
     * Sort types 1 to 3 map to their resource images; any other type gives null, which leaves the
     * header without an icon.
     */
    public Image tabIcon(int sortType){
        Image icon=null;
        switch (sortType) {
        case 1:
            icon = ScreenCanvas.resourceManager.getImage(104);
            break;
        case 2:
            icon = ScreenCanvas.resourceManager.getImage(102);
            break;
        case 3:
            icon = ScreenCanvas.resourceManager.getImage(103);
            break;
        default:
            icon = null;
            break;
        }
        return icon;
    }

    /**
     * Builds the options menu for the current tab. Tabs 0, 1 and 3 share menu variant 1, with
     * submenus at entries 1 and 5; tab 2 uses variant 2, with submenus at entries 0 and 3. Each
     * submenu opens just right of the main menu, a fixed number of rows above the bottom. With
     * screenHeight 320 and itemRowHeight 20, the 6-row one tops out at 200.
     */
    public MenuList getMenu(){
        MenuList returnMenu = null;
        MenuList submenu = null;
        switch(tabIndex){
            case 0:
            case 1:
            case 3:
                returnMenu = MenuCatalog.buildMenu(state, 1);
                submenu=MenuCatalog.buildFooterMenu(returnMenu.getWidth2());
                submenu.setPosition(returnMenu.getWidth2()+1, MenuList.screenHeight-6*MenuList.itemRowHeight);
                returnMenu.addSubMenu(1, submenu);
                submenu=MenuCatalog.buildPageMenu(returnMenu.getWidth2());
                submenu.setPosition(returnMenu.getWidth2()+1, MenuList.screenHeight-4*MenuList.itemRowHeight);
                returnMenu.addSubMenu(5, submenu);
                break;
            case 2:
                returnMenu = MenuCatalog.buildMenu(state, 2);
                submenu=MenuCatalog.buildMenu(25, 0);
                submenu.setPosition(returnMenu.getWidth2()+1, MenuList.screenHeight-6*MenuList.itemRowHeight);
                returnMenu.addSubMenu(0, submenu);
                submenu=MenuCatalog.buildFooterMenu(returnMenu.getWidth2());
                submenu.setPosition(returnMenu.getWidth2()+1, MenuList.screenHeight-3*MenuList.itemRowHeight);
                returnMenu.addSubMenu(3, submenu);
                break;
            default:
                break;
        }
        return returnMenu;
    }

    /**
     * The base class gets the key first. This key code returns to this screen's own state.
     */
    public boolean isKeyHandled(int key) {
        if(super.isKeyHandled(key)){
            return true;
        }

        switch (key){
            case 0x00100000:
                MainCanvas.getInstance().returnToForm(this.state,null);
                return true;
            default:
                return false;
        }
    }

    /**
     * Cancels scrolling, touch and gesture state on whichever of these widgets exist, so a drag in
     * progress does not act on widgets that are being released or hidden.
     */
    private void readAltLabels(){
        if (tabContainer != null)
            tabContainer.releaseScroller();
        if (super.scrollList != null)
            super.scrollList.cancelTouch();
        if (noDataLabel != null)
            noDataLabel.releaseGesture();
        if (tabBar != null)
            tabBar.cancelTouch();
    }

    /**
     * Handles actions the base class did not take. Action 5 is a tab tap, identified by comparing
     * sourceId with each tab item's hashCode. Action 6 is a menu command carried as an Integer in
     * param. Action 9 is the favourite button, 14 opens the selected item, and 15 and 16 page back
     * and forward. Any unknown actionId returns false so the caller can handle it.
     */
    public boolean handleAction(int sourceId,int actionId, Object param) {
        if(super.handleAction(sourceId,actionId,param)){
            return true;
        }
        switch(actionId){
            case 5:
                if(sourceId==tabItems[0].hashCode()){
                    switchTab(0);
                }else if(sourceId==tabItems[1].hashCode()){
                    switchTab(1);
                }else if(sourceId==tabItems[2].hashCode()){
                    switchTab(2);
                }else if(sourceId==tabItems[3].hashCode()){
                    switchTab(3);
                }
                return true;
            case 6:
                switch (((Integer) param).intValue()) {
                    case 8: {
                        // add the product to the favorite list
                        String s="";
                        // addFavorite returns 0 on success, Constants.code12 when the favourites
                        // list is full and Constants.code14 when the product is already in it.
                        int k =SearchManager.getInstance().getItemBrowser().addFavorite(productUnit);
                        if (k==0)
                            s="添加关注成功！";
                        else if (k==Constants.code12)
                            s="超出可添加的关注个数（20个）！";
                        else if (k==Constants.code14)
                            s="该产品已在关注列表中！";

                        MenuManager.getInstance().showDialog(s, null, null,new ButtonListener());
                        return true;
                    }
                    case 9:
                        // Commands 9 to 12 set sort types 0, 1, 3 and 2 with header modes 1 to 4,
                        // then rerun the search through initSearch.
                        productUnit.setSortType(0);
                        pageMode=1;
                        initSearch();
                        return true;
                    case 10:
                        productUnit.setSortType(1);
                        pageMode=2;
                        initSearch();
                        return true;
                    case 11:
                        productUnit.setSortType(3);
                        pageMode=3;
                        initSearch();
                        return true;
                    case 12:
                        productUnit.setSortType(2);
                        pageMode=4;
                        initSearch();
                        return true;
                    case 14: {
                        // Command 14 clears the row highlight and opens form 5 with the product,
                        // returning to this screen's state.
                        super.scrollList.setSelected(super.scrollList.getSelectedIndex(), false, false);
                        Hashtable params = new Hashtable();
                        params.put("product", productUnit);
                        MainCanvas.getInstance().gosubForm(5, params, state);
                        return true;
                    }
                    default:
                        return true;
                }
            case 9:
                // Only a press on the favourite button while the summary tab is visible adds the
                // product; other sources are consumed without effect.
                if (tabIndex == 0 && sourceId == favoriteButton.hashCode()) {
                    // add the product to the favorite list
                    String s1="";
                    int k1 =SearchManager.getInstance().getItemBrowser().addFavorite(productUnit);
                    if (k1==0)
                        s1="添加关注成功！";
                    else if (k1==Constants.code12)
                        s1="超出可添加的关注个数（20个）！";
                    else if (k1==Constants.code14)
                        s1="该产品已在关注列表中！";

                    MenuManager.getInstance().showDialog(s1, null, null,new ButtonListener());
                }
                return true;
            case 14:
                // Opens the selected row's item. The index from the list is used directly as an
                // index into the current iterator page.
                if (tabIndex == 2 && sourceId == super.scrollList.hashCode()) {
                    ItemQuery item = (ItemQuery) itemsIterator.getItem(super.scrollList.getSelectedIndex());
                    Long.toString(item.itemId);
                    item.addSearchObserver(this);
                    // Focus is taken only when the request started (returns 1). The reply arrives
                    // in onItemLoaded.
                    if (item.fetchBrief(item) == 1) {
                        super.onFocusChanged(true);
                    }
                }
                return true;
            case 15:
                // previous page
                if (MainCanvas.portrait) {
                    return true;
                }
                switch (tabIndex) {
                    case 1:
                        // Once the price group exists, a drag in progress enters the block
                        // whatever the source id. Paging stops at page 1, and focus is taken
                        // before the request so the load callbacks can release it.
                        if (itemsUnit != null && (tabBar.hashCode() == sourceId || tabBar.isEventHandled())) {
                            if (itemsUnit.getPageNumber() == 1) {
                                return true;
                            }
                            super.onFocusChanged(true);
                            tabBar.setSelected(tabBar.getSelectedIndex(), false, false);
                            itemsUnit.loadPrevPage();
                        }
                        return true;
                    case 2:
                        // && binds tighter than ||, so an event the list is already handling
                        // enters the block on its own, whatever the source id. Paging stops at
                        // page 1, and the highlight is cleared before the load starts.
                        if (super.scrollList.hashCode() == sourceId && itemsIterator != null || super.scrollList.isEventHandled()) {
                            if (itemsIterator.getPageNumber() == 1) {
                                return true;
                            }
                            super.scrollList.setSelected(super.scrollList.getSelectedIndex(), false, false);
                            super.onFocusChanged(true);
                            itemsIterator.loadPrevPage();
                        }
                        return true;
                    default:
                        return true;
                }
            case 16:
                // next page
                if (MainCanvas.portrait) {
                    return true;
                }
                switch (tabIndex) {
                    case 1:
                        // Same test as the previous-page branch. The last page is
                        // priceTotalPages, as read by readLeftLabels.
                        if (itemsUnit != null && (tabBar.hashCode() == sourceId || tabBar.isEventHandled())) {
                            if (itemsUnit.getPageNumber() == priceTotalPages) {
                                return true;
                            }
                            super.onFocusChanged(true);
                            tabBar.setSelected(tabBar.getSelectedIndex(), false, false);
                            itemsUnit.loadNextPage();
                        }
                        return true;
                    case 2:
                        // The item list stops at commentTotalPages, as read from the last search
                        // or page reply.
                        if (super.scrollList.hashCode() == sourceId && itemsIterator != null || super.scrollList.isEventHandled()) {
                            if (itemsIterator.getPageNumber() == commentTotalPages) {
                                return true;
                            }
                            super.scrollList.setSelected(super.scrollList.getSelectedIndex(), false, false);
                            super.onFocusChanged(true);
                            itemsIterator.loadNextPage();
                        }
                        return true;
                    default:
                        return true;
                }
            default:
                return false;
        }
    }

    /**
     * Returns the widget chosen for a navigation key only when it is enabled. Each navigate method
     * below returns null on every path, so key navigation acts through tab switches and focus
     * changes made inside them.
     */
    protected Widget findItem(int key, Widget current) {
        Widget next = findFocusInTab(key, current);
        if (next != null && next.isEnabled()) {
            return next;
        }
        return null;
    }

    protected Widget findFocusInTab(int key, Widget current) {
        switch (tabIndex) {
            case 0:
                return navigateSummaryTab(key, current);
            case 1:
                return navigatePriceTab(key, current);
            case 2:
                return navigateItemsTab(key, current);
            case 3:
                return navigateDetailTab(key, current);
            default:
                return null;
        }
    }

    /**
     * Key 4 on the detail tab moves to the items tab.
     */
    protected Widget navigateDetailTab(int key, Widget current) {
        switch (key) {
            case 4:
                switchTab(2);
                return null;
            default:
                return null;
        }
    }

    /**
     * Keys 4 and 8 move to the price tab and the detail tab, so together the handlers step through
     * the tabs in order.
     */
    protected Widget navigateItemsTab(int key, Widget current) {
        switch (key) {
            case 4:
                switchTab(1);
                return null;
            case 8:
                switchTab(3);
                return null;
            default:
                return null;
        }
    }

    /**
     * Key 4 moves to the summary tab and key 8 to the items tab.
     */
    protected Widget navigatePriceTab(int key, Widget current) {
        switch (key) {
            case 4:
                switchTab(0);
                return null;
            case 8:
                switchTab(2);
                return null;
            default:
                return null;
        }
    }

    /**
     * Every key is first reported to the summary container through markPending. From the tab item,
     * key 2 focuses the favourite button and key 8 moves to the price tab. From the favourite
     * button, key 1 returns focus to the tab item. The extra markPending calls repeat the report
     * for those moves.
     */
    protected Widget navigateSummaryTab(int key, Widget current) {
        tabContainer.markPending(key);
        if (current.hashCode() == tabItems[0].hashCode()) {
            switch (key) {
                case 2:
                    super.setCurrentForm(favoriteButton);
                    tabContainer.markPending(key);
                    return null;
                case 8:
                    switchTab(1);
                    return null;
                default:
                    break;
            }
        }
        if (current.hashCode() == favoriteButton.hashCode()) {
            switch (key) {
                case 1:
                    super.setCurrentForm(tabItems[0]);
                    tabContainer.markPending(key);
                    return null;
                case 2:
                    tabContainer.markPending(key);
                    break;
                default:
                    break;
            }
        }
        return null;
    }

    /**
     * Left empty; the product image arrives through onImageError and the row icons through
     * onImageLoaded2.
     */
    public void onImageLoaded(int evt, int code, String msg, Image img, Object unit) {
    }

    public void onInfo(int evt, String msg) {
    }

    public void onVerbose(int evt, String msg) {
    }

    public void onTrace(int evt, String msg) {
    }
}
