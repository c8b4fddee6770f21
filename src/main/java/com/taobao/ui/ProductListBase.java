/*
 * Builds ItemView rows for a scrolling list from two kinds of search result: fillProductRow lays
 * out a ProductSearch entry and fillSalesRow lays out an ItemQuery entry. Both put text at x
 * Config.jpegQuality and stack it in four lines of keyMap height, centred within Config.quality.
 * The cover image is centred in the box to the left of that column. Widgets are kept in per-index
 * arrays, which allocateRows or allocateSalesArrays must create first; bFirst true creates a row's
 * widgets, and false reuses those from an earlier call. init pads the unloaded rows, builds the
 * ScrollList and trims it back to the loaded count.
 */
package com.taobao.ui;

import com.taobao.config.ThemeConstants;
import com.taobao.resource.ScreenProfile;
import com.taobao.search.ItemQuery;
import com.taobao.search.ProductSearch;
import com.taobao.state.CommonUtil;
import com.taobao.b.widget.ElementFactory;
import com.taobao.b.widget.Rect;
import com.taobao.b.widget.Widget;
import com.taobao.b.font.TextMeasure;
import com.taobao.ui.widget.ImagePanel;
import com.taobao.ui.widget.ScreenCanvas;
import com.taobao.ui.widget.ScrollList;
import com.taobao.ui.widget.TextLabel;

import javax.microedition.lcdui.Image;

public abstract class ProductListBase extends BasePage {

	/**
	 * Image index set by setIconType and read by fillSalesRow; it keeps its last value when
	 * setIconType gets a level it does not list.
	 */
	protected int iconIndex = 0;
	protected ScrollList scrollList;
	int contentWidth = ThemeConstants.primaryWidth, contentHeight = ThemeConstants.secondaryWidth;
	/**
	 * Size table 24, passed to ElementFactory when init creates the ScrollList.
	 */
	int[][] imageCache = ScreenProfile.getInstance().getSizeTable(24);
	int fontSize = 19;
	/**
	 * Measures the rating text that sets the width of each countLabels entry in fillSalesRow.
	 */
	protected TextMeasure textFont = new TextMeasure(fontSize, 0);

	private TextLabel[] titleLabels;
	private TextLabel[] priceLabels;
	private TextLabel[] shopLabels;
	private TextLabel[] salesLabels;
	private ImagePanel[] coverImages;
	private ImagePanel[] starImages;
	private ImagePanel[] markImages;
	private ImagePanel[] trendImages;

	protected TextLabel[] salesTextLabels;
	protected TextLabel[] salesCountLabels;
	protected TextLabel[] countLabels;
	protected ImagePanel[] coverImageItems;
	protected ImagePanel[] statusIcons;

	/**
	 * Maps levels -1 to 3 to image indices. Any other level leaves iconIndex unchanged, so the
	 * previous icon is used again.
	 */
	protected void setIconType(int level) {
		switch (level) {
		case -1:
			iconIndex = 35;
			break;
		case 0:
			iconIndex = 26;
			break;
		case 1:
			iconIndex = 25;
			break;
		case 2:
			iconIndex = 27;
			break;
		case 3:
			iconIndex = 28;
			break;
		}
	}

	/**
	 * Replaces all eight product arrays and drops the widgets made earlier, so the next
	 * fillProductRow for each index must pass bFirst true.
	 */
	public void allocateRows(int count) {
		titleLabels = new TextLabel[count];
		priceLabels = new TextLabel[count];
		shopLabels = new TextLabel[count];
		salesLabels = new TextLabel[count];
		coverImages = new ImagePanel[count];
		starImages = new ImagePanel[count];
		markImages = new ImagePanel[count];
		trendImages = new ImagePanel[count];
	}

	public void fillProductRow(ProductSearch ci, int i, ItemView[] lists,
			boolean bSelected, boolean bFirst) {

		int offset = 0;

		int itemHeight = keyMap.getHeight();

		// Height of image 24, used to centre the rating images within their line: itemHeight 20
		// and imgHeight 12 shift them down by 4.
		int imgHeight = ScreenCanvas.resourceManager.getImage(24)
				.getHeight();

		// Top of four text lines centred vertically in Config.quality. Quality 100 and itemHeight
		// 20 give 10, which puts the title at 10, the rating images near 30, sales at 50, and
		// price and shop at 70.
		int x = (com.taobao.state.Config.quality - 4 * itemHeight) / 2;
		int[][] LineSizeTable = ScreenProfile.getInstance().getSizeTable(24);
		/** title */
		if (bFirst)
			titleLabels[i] = (TextLabel) ElementFactory.createElement(LineSizeTable,
					2, 24002);
		// With bFirst false, the label created by an earlier call at this index is reused; if
		// there is none, this throws NullPointerException.
		titleLabels[i].setX(
				com.taobao.state.Config.jpegQuality);
		titleLabels[i].setText(ci.title);

		titleLabels[i].setY(x);
		/** price */
		if (bFirst)
			priceLabels[i] = (TextLabel) ElementFactory.createElement(LineSizeTable,
					2, 24001);

		priceLabels[i].setX(
				com.taobao.state.Config.jpegQuality);
		priceLabels[i].setY(x + itemHeight * 3);

		if (bFirst)
			shopLabels[i] = (TextLabel) ElementFactory.createElement(LineSizeTable,
					2, 24003);
		shopLabels[i]
				.setX(com.taobao.state.Config.jpegQuality);

		shopLabels[i].setText(ci.imageUrl2);
		int priceWidth = keyMap.stringWidth("淘宝价：");

		// The shop label sits on the price line right after the price prefix, shifted by the width
		// of that prefix as measured with keyMap.
		shopLabels[i].setPosition(priceLabels[i].getX() + priceWidth, x
				+ itemHeight * 3);

		/** rating */
		if (bFirst)
			starImages[i] = (ImagePanel) ElementFactory.createElement(LineSizeTable,
					3, 24005);
		starImages[i]
				.setX(com.taobao.state.Config.jpegQuality);

		starImages[i]
				.setY(x + itemHeight + (itemHeight - imgHeight) / 2);

		if (bFirst)
			trendImages[i] = (ImagePanel) ElementFactory.createElement(LineSizeTable,
					3, 24005);
		trendImages[i]
				.setX(com.taobao.state.Config.jpegQuality);
		trendImages[i]
				.setImage(ScreenCanvas.resourceManager
						.getImage(34));
		trendImages[i]
				.setY(x + itemHeight + (itemHeight - imgHeight) / 2);

		/** sales */
		if (bFirst)
			salesLabels[i] = (TextLabel) ElementFactory.createElement(LineSizeTable,
					2, 24004);
		salesLabels[i]
				.setX(com.taobao.state.Config.jpegQuality);
		salesLabels[i].setText(ci.sales + "个商家");
		salesLabels[i].setY(x + itemHeight * 2);

		// Carries the row index and the entry into ci.getImage, which also receives image 32 and
		// returns the cover image used below.
		PageState unitInfo = new PageState(this);
		unitInfo.index = i;
		unitInfo.owner = ci;
		// whole stars from the hundreds, plus a mark when the remainder reaches 50
		int rateInt = ci.rating + 5;
		int star = 5;
		int imgLevel = 0;
		int img_x = 0;
		if (rateInt > 0) {
			int halfImgLevel = rateInt / 100;
			if (rateInt % 100 >= 50) {
				imgLevel = 1;
				star = star - halfImgLevel - 1;
			} else {
				imgLevel = 0;
				star = star - halfImgLevel;
			}
			img_x = rateInt / 100;
		}

		if (bFirst)
			coverImages[i] = (ImagePanel) ElementFactory.createElement(LineSizeTable,
					3, 24006);

		Image image = ci.getImage(
				ScreenCanvas.resourceManager
						.getImage(32),
				unitInfo);

		coverImages[i].setImage(image);

		// Centres the cover in a box jpegQuality wide and quality high: jpegQuality 80 and an
		// image 60 pixels wide give x 10.
		coverImages[i].setPosition(
				(com.taobao.state.Config.jpegQuality - image.getWidth()) / 2,
				(com.taobao.state.Config.quality - image.getHeight()) / 2);
		// A fresh ItemView is made on every call, even when its widgets are reused.
		lists[i] = new ItemView();

		lists[i].setStarCount(img_x);
		lists[i].setThumbCount(star);

		// Also recreated when null, because rows without a mark set this slot to null and a later
		// refill of the same index may need one.
		if (bFirst || markImages[i] == null)
			markImages[i] = (ImagePanel) ElementFactory.createElement(LineSizeTable,
					3, 24005);

		if (imgLevel != 0) {
			markImages[i]
					.setX(com.taobao.state.Config.jpegQuality);

			markImages[i]
					.setImage(ScreenCanvas.resourceManager
							.getImage(23));
			markImages[i]
					.setY(x + itemHeight + (itemHeight - imgHeight) / 2);
			lists[i].setShowBadge(true);
		} else {
			markImages[i] = null;
		}
		// Slot order is fixed as cover, stars, title, price, shop, mark, sales, trend; the mark
		// slot is null when the remainder was below 50.
		lists[i].setItems(new Widget[] { coverImages[i], starImages[i],
				titleLabels[i], priceLabels[i], shopLabels[i], markImages[i],
				salesLabels[i], trendImages[i] });

	}

	/**
	 * Must run before fillSalesRow; release empties these arrays again.
	 */
	public void allocateSalesArrays(int size) {
		salesTextLabels = new TextLabel[size];
		salesCountLabels = new TextLabel[size];
		countLabels = new TextLabel[size];
		statusIcons = new ImagePanel[size];
		coverImageItems = new ImagePanel[size];
	}

	public void fillSalesRow(ItemQuery ci, int i, ItemView[] lists,
			boolean bSelected, boolean bFirst) {
		int offset = 0;

		int itemHeight = keyMap.getHeight();

		int imgHeight = ScreenCanvas.resourceManager.getImage(24)
				.getHeight();
		int shopType, levelType;
		int x = (com.taobao.state.Config.quality - 4 * itemHeight) / 2;
		int[][] ItemSizeTable = ScreenProfile.getInstance().getSizeTable(24);

		/** title */
		if (bFirst)
			salesTextLabels[i] = (TextLabel) ElementFactory.createElement(
					ItemSizeTable, 2,
					24002);
		salesTextLabels[i]
				.setX(com.taobao.state.Config.jpegQuality);
		// The text column runs from jpegQuality to 9 pixels short of contentWidth: contentWidth
		// 240 and jpegQuality 80 give 151.
		salesTextLabels[i].setWidth(contentWidth
				- (com.taobao.state.Config.jpegQuality + 9));
		salesTextLabels[i].setText(ci.itemTitle);
		salesTextLabels[i].setY(x);
		/** sales */
		if (bFirst)
			salesCountLabels[i] = (TextLabel) ElementFactory.createElement(
					ItemSizeTable, 2,
					24007);
		salesCountLabels[i].getWidth();

		String salesString = "销售" + ci.stock + "笔";
		salesCountLabels[i].setText(salesString);

		salesCountLabels[i]
				.setY(x + itemHeight);

		salesCountLabels[i]
				.setX(com.taobao.state.Config.jpegQuality);

		salesCountLabels[i].setWidth(contentWidth
				- (com.taobao.state.Config.jpegQuality + 9));
		if (bFirst)
			countLabels[i] = (TextLabel) ElementFactory.createElement(
					ItemSizeTable, 2,
					24008);

		// ci.rating must be non-null; the label gets its measured width plus 5 pixels.
		int wid = textFont.stringWidth(ci.rating, 0, ci.rating.length());
		countLabels[i]
				.setX(com.taobao.state.Config.jpegQuality);
		countLabels[i].setWidth(wid + 5);
		countLabels[i].setText(ci.rating);

		countLabels[i]
				.setY(x + itemHeight * 2);

		UnitHolder unitInfo = new UnitHolder(this);
		unitInfo.index = i;
		unitInfo.unit = ci;

		shopType = ci.shopType;
		levelType = ci.category;

		lists[i] = new ItemView();
		if (bFirst)
			statusIcons[i] = (ImagePanel) ElementFactory.createElement(
					ItemSizeTable, 3,
					24009);
		// Shop type 1 gets image 36 and a star count of 1. Any other type takes its icon and star
		// count from category through CommonUtil, with a count of 1 when category is 0 or below.
		if (shopType == 1) {
			statusIcons[i]
					.setX(com.taobao.state.Config.jpegQuality);
			statusIcons[i].setY(x + itemHeight * 3
					+ (itemHeight - imgHeight) / 2);
			statusIcons[i]
					.setImage(ScreenCanvas.resourceManager
							.getImage(36));

			lists[i].setStarCount(1);
		} else {
			setIconType(CommonUtil.getLevelByCount(levelType));
			statusIcons[i].setImage(ScreenCanvas.resourceManager
					.getImage(iconIndex));

			statusIcons[i].setY(x + itemHeight * 3
					+ (itemHeight - imgHeight) / 2);
			statusIcons[i]
					.setX(com.taobao.state.Config.jpegQuality);

			lists[i].setShowBadge(false);
			if (levelType > 0)
				lists[i].setStarCount(CommonUtil.getLevelByIndex(levelType));
			else
				lists[i].setStarCount(1);
		}
		if (bFirst)
			coverImageItems[i] = (ImagePanel) ElementFactory.createElement(
					ItemSizeTable, 3,
					24006);

		Image image = ci.getImage(
				ScreenCanvas.resourceManager
						.getImage(32),
				unitInfo);

		coverImageItems[i].setImage(image);

		coverImageItems[i].setPosition(
				(com.taobao.state.Config.jpegQuality - image.getWidth()) / 2,
				(com.taobao.state.Config.quality - image.getHeight()) / 2);

		// Same eight-slot layout as product rows, with the last three slots left empty.
		lists[i].setItems(new Widget[] { coverImageItems[i], statusIcons[i],
				 salesTextLabels[i], salesCountLabels[i],
				countLabels[i], null, null, null });

	}

	protected void init(int select, ItemView[] rows) {
		// rows past the loaded ones get a placeholder label
		if (select < com.taobao.state.Config.cacheHits) {
			// One label instance is shared by every padding row.
			TextLabel flagLabel = new TextLabel(new Rect(62, 1, 170, 30),
					null, "填充label", new TextMeasure(fontSize, 0x333333), true,
					0,
					true);

			ItemView init;
			// rows must hold at least Config.cacheHits entries; only the indexes from select
			// upward are overwritten.
			for (int i = select; i < com.taobao.state.Config.cacheHits; i++) {
				init = new ItemView();
				init.setItems(new Widget[] { null, null, flagLabel, null,
						null, null, null, null });
				rows[i] = init;

			}
		}

		scrollList = (ScrollList) ElementFactory.createElement(imageCache,
				13, 24010);
		scrollList.setItems(rows, com.taobao.state.Config.quality);

		// Once the list has taken the padded array, the padding rows are released and the count is
		// cut back to select, so select is the number of loaded rows, not a selected index.
		if (select < com.taobao.state.Config.cacheHits) {
			for (int i = select; i < com.taobao.state.Config.cacheHits; i++) {
				rows[i].release();
			}
			scrollList.setItemCount(select, false);
		}

		scrollList.setSelectedColor(0xf8f8f8);
		scrollList.setNormalColor(0xffd7b4);
		scrollList.setFocusColor(0xd9d9d9);
		scrollList.setVisible(true);
		// Row 0 is selected after the colours and visibility are set.
		scrollList.setSelected(0, true, true);
	}

	/**
	 * Clears only the entries of the sales-row arrays, keeping the arrays themselves and the
	 * product-row widgets, so the next fillSalesRow for each index must pass bFirst true.
	 * System.gc only requests a collection.
	 */
	public void release() {
		int i;
		if (salesTextLabels != null) {
			for (i = salesTextLabels.length - 1; i >= 0; i--) {
				salesTextLabels[i] = null;
			}
		}
		if (salesCountLabels != null) {
			for (i = salesCountLabels.length - 1; i >= 0; i--) {
				salesCountLabels[i] = null;
			}
		}
		if (countLabels != null) {
			for (i = countLabels.length - 1; i >= 0; i--) {
				countLabels[i] = null;
			}
		}
		if (statusIcons != null) {
			for (i = statusIcons.length - 1; i >= 0; i--) {
				statusIcons[i] = null;
			}
		}
		if (coverImageItems != null) {
			for (i = coverImageItems.length - 1; i >= 0; i--) {
				coverImageItems[i] = null;
			}
		}
		System.gc();
	}

}
