/*
 * Builds a filter page where the user types a price range and picks a location from a wrapped grid
 * of region-group, city and province labels, then starts a filtered search. handleEvent lays out
 * every widget once and records which label indices sit on each row in areaZoneTLs. findItem then
 * moves focus over those rows using positionLoc (row) and nowLocation (column), shifting the whole
 * list by one row step when focus reaches an edge. The confirm key runs initUpgrade, which
 * validates the prices, stores the filter in Config and SettingsStore, and sends it through either
 * a ProductSearch handed in with event 8 or the primary SearchContext. onInfo or onItemError then
 * returns to the previous form, or shows a dialog; update detaches the listeners and releases
 * every widget.
 */
package com.taobao.ui;

import com.taobao.MainCanvas;
import com.taobao.StartMIDlet;
import com.taobao.config.LookupTables;
import com.taobao.config.ThemeConstants;
import com.taobao.ui.widget.ButtonListener;
import com.taobao.ui.widget.ColorPanel;
import com.taobao.ui.widget.InputBox;
import com.taobao.ui.widget.MenuManager;
import com.taobao.ui.widget.ScreenCanvas;
import com.taobao.ui.widget.ScrollPanel;
import com.taobao.ui.widget.TabItem;
import com.taobao.ui.widget.TextLabel;
import com.taobao.b.font.TextMeasure;
import com.taobao.b.timer.MemoryUtil;
import com.taobao.b.widget.ElementFactory;
import com.taobao.b.widget.Painter;
import com.taobao.b.widget.Rect;
import com.taobao.b.widget.Widget;
import com.taobao.net.TransportManager;
import com.taobao.search.CommentPager;
import com.taobao.search.ImageListener;
import com.taobao.search.ItemCallback;
import com.taobao.search.ErrorInfo;
import com.taobao.search.ItemListData;
import com.taobao.search.MessageSink;
import com.taobao.search.ProductSearch;
import com.taobao.search.ResultListener3;
import com.taobao.search.SearchContext;
import com.taobao.search.SearchHint;
import com.taobao.search.SearchManager;
import com.taobao.state.Constants;
import com.taobao.state.Config;
import com.taobao.state.SettingsStore;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 价格与地区筛选条件页面
 */
public class PriceFilterScreen extends BasePage implements MessageSink, ItemCallback, ImageListener, ResultListener3 {
	final String titleText = "筛选条件";
	TabItem header;
	ScrollPanel captionH;
	InputBox[] priceInputSearch = null ;//价格输入框 
	TextLabel priceTL;//价格标签
	ColorPanel priceSeparator;//两个价格输入框之间的短线
	TextLabel[] locationTl ;//当前所在地标签
	TextLabel allLocTLs;//所在地列表标签
	ColorPanel[] dividePrice ;  //各地区分组之间的分隔线
	int allCaptionL; //所有地区数量
	int cityItemL; //城市数量
	int locationItemL;//省份数量
	int locTLsL ;//总共控件数量
	/**
	 * Holds every location label in creation order: region groups at 0..allCaptionL-1, then
	 * cities, then provinces, so locTLsL is its length.
	 */
	TextLabel[] allLocations;
	/**
	 * Set to true by markFocus for each index it repaints; handleEvent clears every entry after
	 * layout.
	 */
	boolean[] locTlPanit;//判断map内的控件是否改变过背景 
	/**
	 * Column of the focused label within its row; -1 together with positionLoc -1 means focus is
	 * on a price box.
	 */
	int nowLocation;
	/**
	 * Row of the focused label, used as the first index into areaZoneTLs.
	 */
	int positionLoc;
	/**
	 * Y of the three section dividers at layout time; paintOverlay fills everything above
	 * startYTL[0] with the header background.
	 */
	int[] startYTL;//分隔线的y坐标
	int[] startHeightTL;//分隔线初始y坐标的副本
	/**
	 * Number of rows completed before a wrapped row first reaches below screenHeight - 26, or
	 * every row if none does.
	 */
	int pageL;//第一页显示的行数
	/**
	 * One Integer per row giving how many labels that row holds, in row order across all three
	 * sections.
	 */
	Vector zoneItem;//每行的控件数量
	/**
	 * Row j lists consecutive indices into allLocations; there is room for at most 30 rows.
	 */
	int[][] areaZoneTLs ;
	private boolean isFirstPage = true;
	int screenWidth;
	int screenHeight;
	boolean ready3 = true ;
	int fontSize = 19;
	TextMeasure font = new TextMeasure(fontSize, 0);
	private ProductSearch productSearch = null;
	private SearchContext searchContext = null;
	/**
	 * Compared with 0 alongside the success code in onInfo and onItemError before leaving the
	 * page.
	 */
	private int stateReq;
	
	
	/**
	 * Set by handleEvent for event 8; initUpgrade then sends the filter through productSearch
	 * instead of searchContext.
	 */
	boolean  instruction = false ;
	/**
	 * Y of the first label row at layout; findItem treats allLocations[0] being above it as the
	 * list being scrolled down.
	 */
	private int scrollStartY;//地区列表的起始y坐标
	Graphics g0 ;

	/**
	 * Sizes all label arrays from the LookupTables lists; widgets are built later in handleEvent,
	 * not here.
	 */
	public PriceFilterScreen() {
		priceInputSearch = new InputBox[2];
		locationTl = new TextLabel[2];
		dividePrice = new ColorPanel[3];
		allCaptionL = LookupTables.allRegionGroups.length;
		cityItemL = LookupTables.cities.length;//城市数量
		locationItemL = LookupTables.provinces.length;//省份数量
		locTLsL = allCaptionL + cityItemL + locationItemL;//总共控件数量
		allLocations = new TextLabel[locTLsL];
		locTlPanit = new boolean[locTLsL];
		positionLoc = -1;
		nowLocation = -1;
		startYTL = new int[3];
		startHeightTL = new int[3];
		zoneItem = new Vector();
		areaZoneTLs = new int[30][];
		screenWidth = ThemeConstants.primaryWidth;//屏幕宽度
		screenHeight = ThemeConstants.secondaryWidth;
		canvasWidth = 0;
		canvasHeight = 0;
		// The primary search is taken at construction, so it is the default target unless event 8
		// supplies a ProductSearch.
		searchContext = SearchManager.getInstance().getPrimarySearch();
		// state is passed to returnToForm whenever the page is left.
		state = 5;
	}
	/*
	 * 释放滚动条
	 */
	private void initSearch() {
		if (captionH != null) captionH.releaseScroller();
	}
	
	/**
	 * 清空textlabel的释放及数据
	 */

	public void update() {
		initSearch();
		if(searchContext != null) {
			searchContext.getListener().onRemoved(this);
			searchContext = null;
		}
		if(productSearch != null){
			productSearch.removeObserver(this);
			productSearch = null ;
		}
		if(header != null){
			header.release();
			header = null;
		}
		if(priceTL != null){
			priceTL.release();
			priceTL = null;
		}
		if(locationTl != null){
			for (int i = 0; i < locationTl.length; i++) {
				if(locationTl[i] != null){
					locationTl[i].release();
					locationTl[i] = null;
				}
			}
			locationTl = null;
		}
		if(allLocTLs != null){
			allLocTLs.release();
			allLocTLs = null;
		}
		if(priceInputSearch != null){
			for (int i = 0; i < priceInputSearch.length; i++) {
				if(priceInputSearch[i] != null){
					priceInputSearch[i].release();
					priceInputSearch[i] = null;
				}
			}
			priceInputSearch = null;
		}
		if(allLocations != null){
			// Bounded by locTLsL rather than the array length; both come from the same sum in the
			// constructor.
			for (int i = 0; i < locTLsL; i++) {
				if(allLocations[i] != null){
					allLocations[i].release();
					allLocations[i] = null;
				}
			}
			allLocations = null;
		}
		if(zoneItem != null){
			zoneItem = null;
		}
		if(searchContext != null){
			searchContext = null;
		}
		if(font != null){
			font = null;
		}
		MemoryUtil.collectGarbage();
	}

	/**
	 * Key code 0 is dropped instead of being passed to the base page.
	 */
	public void keyPressed(int keyCode) {
		if (keyCode != 0) {
			super.keyPressed(keyCode);
		}
	}

	/**
	 * Validates both price boxes. -1 means a box was left empty; errorField records where focus
	 * goes: 0 start, 1 end, 2 start-greater-than-end. The first failing check wins. For example,
	 * "0123" parses to 123 but fails the leading-digit check, and "-5" fails the same check before
	 * the sign check is reached. A single "0" passes as a start price but not as an end price,
	 * which must be above 0.
	 */
	private void initUpgrade() {
		boolean bSearchParamError = false;
		int errorField = -1;
		int price_begin = -1;
		int price_end = -1;
		String tipErrorMsg = "";
		if (priceInputSearch[0].getText() == null || priceInputSearch[0].getText().trim().equals("")) {
		} else {
			try {
				
				price_begin = Integer.parseInt(priceInputSearch[0].getText());
			}catch (NumberFormatException e) {
				tipErrorMsg = "价格必须为整数！";
				bSearchParamError = true;
				errorField = 0;
			}
			if(bSearchParamError == false && priceInputSearch[0].getText().length()>1){
				if(priceInputSearch[0].getText().charAt(0)<'1' || priceInputSearch[0].getText().charAt(0)>'9'){
					tipErrorMsg = "起始价格格式不正确！";
					bSearchParamError = true;
					errorField = 0;
				}
			}
			if (bSearchParamError == false && price_begin < 0) {
				tipErrorMsg = "起始价格不能为负数！";
				bSearchParamError = true;
				errorField = 0;
			}
			if (bSearchParamError == false && price_begin > 99999999) {
				tipErrorMsg = "起始价格不能大于99999999！";
				bSearchParamError = true;
				errorField = 0;
			}
		}
		if (priceInputSearch[1].getText() == null
				|| priceInputSearch[1].getText().trim().equals("")) {
		} else {
			
			try {
				// A parse failure here only overrides the message if the start field has not
				// already failed.
				price_end = Integer.parseInt(priceInputSearch[1].getText());
			}catch (NumberFormatException e) {
				if(bSearchParamError == false){
					tipErrorMsg = "价格必须为整数！";
					bSearchParamError = true;
					errorField = 1;
				}
			}
			if(bSearchParamError == false && priceInputSearch[1].getText().length()>1){
				if(priceInputSearch[1].getText().charAt(0)<'1' || priceInputSearch[1].getText().charAt(0)>'9'){
					tipErrorMsg = "结束价格格式不正确！";
					bSearchParamError = true;
					errorField = 1;
				}
			}
			if (bSearchParamError == false && price_end <= 0) {
				tipErrorMsg = "结束价格必须大于0！";
				bSearchParamError = true;
				errorField = 1;
			}
			if (bSearchParamError == false && price_end > 99999999) {
				tipErrorMsg = "结束价格不能大于99999999！";
				bSearchParamError = true;
				errorField = 1;
			}
		}
		/**
		 * 价格限制
		 */
		if(bSearchParamError == false){
			// The order check runs only when both boxes hold numbers. For example, start 100 and
			// end 50 sets errorField 2, which moves focus to the start box.
			if(price_begin != -1 && price_end != -1 ){
				if(price_begin >price_end){
					tipErrorMsg = "起始价格应小于等于结束价格！";
					bSearchParamError = true;
					errorField = 2;
				}
			}
		}
		
		if(bSearchParamError){
			MenuManager.getInstance().showDialog(
					tipErrorMsg, null, null,
					new ButtonListener());
			if(errorField == 0 || errorField==2){
				setCurrentForm(priceInputSearch[0]);
			}else if(errorField == 1 ){
				setCurrentForm(priceInputSearch[1]);
			}
			// If a location label had focus, it is unhighlighted and the row and column reset,
			// because focus moves to a price box.
			if(positionLoc != -1 && nowLocation != -1){
				markFocus(false);
				nowLocation = -1;
				positionLoc = -1;
			}
			return;
		}
	
		// handleEvent prefills the boxes from these same Config fields, so entered text is shown
		// again on the next visit.
		if (priceInputSearch[0].getText() != null) {
			Config.sessionId = priceInputSearch[0].getText().trim();
		}
		if (priceInputSearch[1].getText() != null) {
			Config.loginName = priceInputSearch[1].getText().trim();
		}
		// The chosen location is saved under key "SA". The all-regions label maps to an empty
		// securityKey, meaning no location filter.
		if (locationTl[1].getText()==null || locationTl[1].getText().trim().equals("") ) {
		} else {
			SettingsStore.getInstance().save("SA", locationTl[1].getText().trim());
			if(locationTl[1].getText().trim().equals("所有地区")){
				Config.securityKey="";
			}else{
				Config.securityKey = locationTl[1].getText().trim();
			}
		}
		// Requires at least one criterion. Config has already been updated with the typed values
		// by this point.
		if (price_begin == -1 && price_end == -1 && (locationTl[1].getText()==null || locationTl[1].getText().trim().equals("") )) {
			MenuManager.getInstance().showDialog(
					"价格和地区至少有一个筛选条件！", null, null,
					new ButtonListener());
			return;
		}
		
		if (Config.securityKey == null) {
			Config.securityKey = "";
		}
		
		// onFocusChanged(true) is called only when the request reports page 1. The reply callbacks
		// call onFocusChanged(false) before anything else.
		if(instruction){
			productSearch.addObserver(this);
			productSearch.setPriceRange(price_begin, price_end);
			productSearch.setLocation(Config.securityKey);
			if(productSearch.requestItemPage() == 1){
				onFocusChanged(true);
			}
		}else{
			searchContext.getListener().onAdded(this);
			searchContext.computeRange(price_begin, price_end);
			searchContext.findKeyword(Config.securityKey);
			if(searchContext.getCurrentPageNo() == 1){
				onFocusChanged(true);
			}
		}
	}

	public void keyReleased(int keyCode) {
		if (keyCode != 0) {
			super.keyReleased(keyCode);
		}
	}
	
	/**
	 * 当请求回包时，调用此函数
	 */
	public void onInfo(int code, String info) {
		onFocusChanged(false);
		if(code == 0 && stateReq == 0){
			AppSession.setToken(searchContext.getTitle());
			searchContext.getListener().onRemoved(this);
			Hashtable param = new Hashtable();
			param.put("bFetchedItem",new Boolean(true));
			MainCanvas.getInstance().returnToForm(state, param);
		}else if (code == Constants.code503) {
			MenuManager.getInstance().showDialog("搜索结果为空，请重新筛选！", null, null,
					new ButtonListener());
		}else{
			MenuManager.getInstance().showDialog("搜索失败，请检查网络！", null, null,
					new ButtonListener());
		}
	}

	public void onMessage(int code, String info) {
	}
	
	public void onResult2(int target, String type, Object data) {

	}
	public void onTextLoaded(int code, int seqId, String mark, SearchHint et,
			Object user) {	
	}

	public void onImageLoaded2(int code, int seqId, String mark, Image image,
			Object user) {
	}

	/**
	 * Builds the whole layout top-down from y = ScreenCanvas.frameCount, with row height
	 * areaZoneAdd equal to the font height, plus 4 on one device checked in Config.
	 */
	public void handleEvent(int eventType, Hashtable param) {
		if (eventType == 8) {
			instruction = true;
			if (param != null) {
				this.productSearch = (ProductSearch) param.get("product");
			}
		}
		/*
		 * 使用滑动条
		 */
		captionH = new ScrollPanel(new Rect(0, 26, screenWidth, screenHeight - 52));
		initSoftKeys("确定", "返回");
		header = (TabItem)ElementFactory.createElement(ScreenCanvas.colorTable,11,7007);
		header.setLabel("筛选条件");
		int areaZoneHeight = ScreenCanvas.frameCount;
		int areaZoneAdd = font.getHeight();
		if(Config.isSharp6220c()){
			areaZoneAdd = areaZoneAdd + 4;
		}
		//流式布局中输入框左边的标签
		priceTL = new TextLabel(new Rect(0, areaZoneHeight, screenWidth, areaZoneAdd), null, "价格区间",
				font, 5, 0xaaaaaa);
		priceTL.setPosition2(12, 0);
		//输入框y坐标
		areaZoneHeight += areaZoneAdd + 3;
		//输入框高度为label的高度
		priceInputSearch[0] = new InputBox(new Rect(10, areaZoneHeight, (screenWidth - 40)/2, areaZoneAdd),
				"请输入起始价格", font, 8, 2,
				StartMIDlet.getInstance(), MainCanvas.getInstance());
		
		addForm(priceInputSearch[0]);
		priceInputSearch[0].setHighlighted(true);
		priceInputSearch[0].setLineText(Config.sessionId);
		priceInputSearch[0].setValue(Config.sessionId);
		
		priceSeparator = new ColorPanel(10 + (screenWidth - 40)/2 + 2,areaZoneHeight + 10,15,1,0);
		
		priceInputSearch[1] = new InputBox(new Rect(10 + (screenWidth - 40)/2 + 20, areaZoneHeight,
				(screenWidth - 40)/2 , areaZoneAdd), "请输入结束价格", font, 8, 2,
				StartMIDlet.getInstance(), MainCanvas.getInstance());
		addForm(priceInputSearch[1]);
		priceInputSearch[1].setHighlighted(true);
		priceInputSearch[1].setLineText(Config.loginName);
		priceInputSearch[1].setValue(Config.loginName);
		// The price row advances by at least 23 px, or by areaZoneAdd + 4 if that is larger.
		int priceRowHeight = 23;
		if (areaZoneAdd + 4 > priceRowHeight) {
			priceRowHeight = areaZoneAdd + 4;
		}
		areaZoneHeight += priceRowHeight ;

		if(Config.isSharp6220c()){
			areaZoneHeight = areaZoneHeight +8;
		}
		
		allLocTLs = new TextLabel(new Rect(0,
				areaZoneHeight, screenWidth, areaZoneAdd), null, "所在地列表",
				font, 5, 0xaaaaaa);
		allLocTLs.setPosition2(12, 0);
		areaZoneHeight += areaZoneAdd + 3;
		int width = font.stringWidth("当前所在地:") + 10;
		locationTl[0]  = new TextLabel(new Rect(12,areaZoneHeight,width,areaZoneAdd), "当前所在地:",
				font, 5, ThemeConstants.colorWhiteSmoke);
		// Shows Config.securityKey, the location saved by the last confirmed filter.
		locationTl[1] = new TextLabel(new Rect(12 + width,areaZoneHeight,100,areaZoneAdd), Config.securityKey,
				new TextMeasure(fontSize,0x9a809),0, ThemeConstants.colorWhiteSmoke);
		areaZoneHeight += areaZoneAdd + 3;
		//当前所在地与所在地表之间分隔线
		startYTL[0] = areaZoneHeight;
		dividePrice[0] = new ColorPanel(0,areaZoneHeight,screenWidth,1,0x646262);
		captionH.setData(dividePrice[0]);
		int nowAreaZoneItem = 0;
		//当前行第一个控件的下标
		int initBeginSIdx = 0;
		// x cursor for flowing labels. After each label it advances by width + 20 (+18 on one
		// device). Before the next label, it wraps to x = 10 and moves down areaZoneAdd + 6 if x +
		// nextWidth + 10 would exceed screenWidth. For example, on a 240-wide screen with 40 px
		// labels, labels sit at 10, 70, 130 and 190, and the fifth wraps.
		int areaLoc = 10;
		areaZoneHeight += 3;
		scrollStartY = areaZoneHeight;
		int scrollTop = areaZoneHeight;
		int strWidth = font.stringWidth(LookupTables.allRegionGroups[0], 0, LookupTables.allRegionGroups[0].length());
		for (int i = 0; i < allCaptionL; i++) {
			allLocations[i] = new TextLabel(new Rect(areaLoc,areaZoneHeight, strWidth + 8, areaZoneAdd),
			 		LookupTables.allRegionGroups[i], font, 2, ThemeConstants.colorWhiteSmoke);
			addForm(allLocations[i]);
			allLocations[i].setShowBorder(true);
			captionH.setData(allLocations[i]);
			allLocations[i].setTextColor(ThemeConstants.colorOrangeRed);
			//判断创建的控件在必须换行或超过屏幕的长度
			if(Config.isOppoA209()){
				areaLoc += strWidth+18;
			}else{
				areaLoc += strWidth+20;
			}
			if(i+1 < allCaptionL){
				strWidth = font.stringWidth(LookupTables.allRegionGroups[i+1], 0, LookupTables.allRegionGroups[i+1].length());
				if(areaLoc + strWidth+10 > screenWidth){
					areaLoc = 10;
					areaZoneHeight += areaZoneAdd + 6;
					// Closes the finished row by recording how many labels it holds.
					nowAreaZoneItem = i+1-initBeginSIdx;
					zoneItem.addElement(new Integer(nowAreaZoneItem));
					initBeginSIdx = i + 1 ;	
					if(areaZoneHeight + areaZoneAdd + 2 > screenHeight - 26 && isFirstPage){
						pageL = zoneItem.size();
						isFirstPage = false ;
					}
				}
			}
		}
		// Each section's last row is closed after its loop, so every section starts on a new row
		// and no row mixes sections.
		nowAreaZoneItem = allCaptionL - initBeginSIdx;
		zoneItem.addElement(new Integer(nowAreaZoneItem));
		areaZoneHeight += areaZoneAdd + 3;
		startYTL[1] = areaZoneHeight;
		dividePrice[1] = new ColorPanel(0,areaZoneHeight,screenWidth,1,0x646262);
		captionH.setData(dividePrice[1]);
		initBeginSIdx = 0;
		areaLoc = 10;
	    areaZoneHeight += 3;
		strWidth = font.stringWidth(LookupTables.cities[0], 0, LookupTables.cities[0].length());
		for (int i = 0; i < cityItemL; i++) {
			strWidth = font.stringWidth(LookupTables.cities[i], 0, LookupTables.cities[i].length());
				allLocations[i+allCaptionL] = new TextLabel(new Rect(areaLoc,areaZoneHeight, strWidth + 8, areaZoneAdd),
				 		LookupTables.cities[i], font, 2, ThemeConstants.colorWhiteSmoke);
				allLocations[i+allCaptionL].setShowBorder(true);
				allLocations[i+allCaptionL].setTextColor(ThemeConstants.colorOrangeRed);
				addForm(allLocations[i+allCaptionL]);
				captionH.setData(allLocations[i+allCaptionL]);
				allLocations[i+allCaptionL].setTextColor(ThemeConstants.colorOrangeRed);
				//判断创建的控件在必须换行或超过屏幕的长度
				if(Config.isOppoA209()){
					areaLoc += strWidth+18;
				}else{
					areaLoc += strWidth+20;
				}
			
			if(i+1 < cityItemL){
				strWidth = font.stringWidth(LookupTables.cities[i+1], 0, LookupTables.cities[i+1].length());
				if(areaLoc + strWidth+10 > screenWidth){
					areaLoc = 10;
					areaZoneHeight += areaZoneAdd + 6;
					nowAreaZoneItem = i+1-initBeginSIdx;
					zoneItem.addElement(new Integer(nowAreaZoneItem));
					initBeginSIdx = i + 1 ;
					if(areaZoneHeight + areaZoneAdd + 2 > screenHeight - 26 && isFirstPage ){
						pageL = zoneItem.size();
						isFirstPage = false ;
					}
				}
			}
			
		}
		nowAreaZoneItem = cityItemL - initBeginSIdx;
		zoneItem.addElement(new Integer(nowAreaZoneItem));
		areaZoneHeight += areaZoneAdd + 3;
		startYTL[2] = areaZoneHeight;
		dividePrice[2] = new ColorPanel(0,areaZoneHeight,screenWidth,1, 0x646262);
		captionH.setData(dividePrice[2]);
		initBeginSIdx = 0;
		areaLoc = 10;
		areaZoneHeight += 3;
		strWidth = font.stringWidth(LookupTables.provinces[0], 0, LookupTables.provinces[0].length());
		for (int i = 0; i < locationItemL; i++) {
			strWidth = font.stringWidth(LookupTables.provinces[i], 0, LookupTables.provinces[i].length());
			allLocations[i+allCaptionL+cityItemL] = new TextLabel(new Rect(areaLoc,areaZoneHeight, strWidth + 8, font.getHeight()),
				 		LookupTables.provinces[i], font, 2, ThemeConstants.colorWhiteSmoke);
			addForm(allLocations[i+allCaptionL+cityItemL]);
				captionH.setData(allLocations[i+allCaptionL+cityItemL]);
				allLocations[i+allCaptionL+cityItemL].setShowBorder(true);
				allLocations[i+allCaptionL+cityItemL].setTextColor(ThemeConstants.colorOrangeRed);
				
				//判断创建的控件在必须换行或超过屏幕的长度
				if(Config.isOppoA209()){
					areaLoc += strWidth+18;
				}else{
					areaLoc += strWidth+20;
				}
			
			if(i+1 < locationItemL){
				strWidth = font.stringWidth(LookupTables.provinces[i+1], 0, LookupTables.provinces[i+1].length());
				if(areaLoc + strWidth+10 > screenWidth){
					areaLoc = 10;
					areaZoneHeight += areaZoneAdd + 6;
					nowAreaZoneItem = i+1-initBeginSIdx;
					zoneItem.addElement(new Integer(nowAreaZoneItem));
					initBeginSIdx = i + 1 ;
					if(areaZoneHeight + areaZoneAdd + 2 > screenHeight - 26 && isFirstPage ){
						pageL = zoneItem.size();
						isFirstPage = false ;
					}
				}
			}
			
		}
		// The scroll panel spans from the first label row down to 26 px above the bottom.
		captionH.setBounds(new Rect(0,scrollTop,screenWidth,ThemeConstants.secondaryWidth - 26 - scrollTop));
		nowAreaZoneItem = locationItemL - initBeginSIdx;
		zoneItem.addElement(new Integer(nowAreaZoneItem));
		if(isFirstPage){
			pageL = zoneItem.size();
		}
		positionLoc = -1;
		nowLocation = -1;
		setCurrentForm(priceInputSearch[0]);
		for (int i = 0; i < this.locTLsL; i++) {
			locTlPanit[i] = false;
		}
		//按行记录每个地区控件的下标
		int posi = 0;
		for (int j = 0; j < zoneItem.size(); j++) {
			Integer p = (Integer)zoneItem.elementAt(j);
			areaZoneTLs[j] = new int[p.intValue()];
			for (int k = 0; k < areaZoneTLs[j].length; k++) {
				areaZoneTLs[j][k] = posi++;
				allLocations[areaZoneTLs[j][k]].setVisible(false);
				allLocations[areaZoneTLs[j][k]].userData = areaZoneTLs[j][k];
			}
		}
		captionH.updateScrollBar();
		for (int j = 0; j < startYTL.length; j++) {
			startHeightTL[j] = startYTL[j];
		}
		addOverlayForm(captionH);
	}

	@Override
	public void paintOverlay(Graphics graphics) {
		if(ScreenCanvas.needsRepaint){
			g0 = graphics;
			for (int i = 0; i < locTLsL; i++) {
				allLocations[i].paint(graphics);
			}
			for (int i = 0; i < 3; i++) {
				dividePrice[i].paint(graphics);
			}
			Painter.fillRect(graphics, ThemeConstants.colorWhiteSmoke, 0, 0, screenWidth, startYTL[0]);
			Painter.tileImageHorizontally(graphics, ScreenCanvas.resourceManager.getImage(3), 0, 0,ThemeConstants.primaryWidth);
			this.header.paint(graphics);
			priceTL.paint(graphics);
			priceSeparator.paint(graphics);
			locationTl[0].paint(graphics);				
			locationTl[1].paint(graphics);
			allLocTLs.paint(graphics);
			
			captionH.paint(graphics);
			ScreenCanvas.needsRepaint = false;
		}
		priceInputSearch[0].paint(graphics);
		priceInputSearch[1].paint(graphics);

	}
	/**
	 * Detaches from the search objects; handleResponse reattaches them, so the two are used as a
	 * pair.
	 */
	public void handleRequest(int eventType, Hashtable requestData) {
		if (searchContext != null) {
			searchContext.getListener().onRemoved(this);
		}
		if (productSearch != null) {
			productSearch.removeObserver(this);
		}
	}
	
	public void handleResponse(int eventType, Hashtable responseData) {
		initSearch();
		if (searchContext != null) {
			searchContext.getListener().onAdded(this);
		}
		if (productSearch != null) {
			productSearch.addObserver(this);
		}
	}

	@Override
	public void onDataLoaded(int wid, int status, String mark,
			ItemListData itemListData, Object client) {
	}

	public void onItemLoaded(int wid, int status, String mark,
			ErrorInfo detail, Object client) {
	}

	@Override
	public void onImageUpdated(int wid, int status, String mark, Image shot,
			Object client) {
		
	}

	public void onItemReady(int arg0, int arg1, String arg2, Object arg3) {
		
	}

	public void onItemFailed(int code, int seqId, String mark, Object user) {
		
	}

	public void onItemLoaded(int eventCode, String serviceName,
			CommentPager commentpager, Object userData) {
		
	}
	
	/*
	 * 商品信息请求回调
	 */
	public void onItemError(int requestId, int status, String info) {
		onFocusChanged(false);
		if(status == 0 && stateReq == 0){
			Hashtable param = new Hashtable();
			param.put("bFetchedItem",new Boolean(true));///对应搜索界面的onActive中的信息
			MainCanvas.getInstance().returnToForm(state, param);
		}else if (status == Constants.code503) {
			MenuManager.getInstance().showDialog("搜索结果为空，请重新筛选！", null, null,
					new ButtonListener());
		}else{//网络问题,与上面一样的效果，没有细分
			MenuManager.getInstance().showDialog("搜索失败，请检查网络！", null, null,
					new ButtonListener());
		}
	}

	public void onImageFailed(int arg0, int arg1, String arg2, Image arg3,
			Object arg4) {
		
	}
	
	public void onImageError(int arg0, int arg1, String arg2, Image arg3,
			Object arg4) {
		
	}
	
	/**
	 * 524288 submits the filter through initUpgrade. 1048576, the back key according to the inline
	 * note, returns without a fetched result.
	 */
	public boolean isKeyHandled(int keyCode) {
		if (super.isKeyHandled(keyCode)) return true;
		switch (keyCode) {
		case 524288:
			initUpgrade();
			return true;
		case 1048576: {
			//返回按钮
			Hashtable param = new Hashtable();
			param.put("bFetchedItem",new Boolean(false));///对应搜索界面的onActive中的信息
			MainCanvas.getInstance().returnToForm(state, param);
			return true;
		}
		}
		return false;
	}

	/**
	 * Actions 3 and 24 are handled before the base page sees them. After the base page, action 10
	 * carries the clicked TextLabel, and action 11 copies the focused label's text. Action 11
	 * needs positionLoc and nowLocation to be set.
	 */
	public boolean handleAction(int key, int action, Object param) {
		switch (action) {
		case 3:
			TransportManager.getInstance().cancelActive();
			return true;
		case 24:
			applyAltSoftKeys();
			return true;
		}
		if (super.handleAction(key, action, param))
			return true;
		switch (action) {
		case 10 :
			TextLabel temp = (TextLabel) param;
			locationTl[1].setText(temp.getText());
			// Finds the clicked label by its userData index so keyboard focus continues from it.
			for (int k = 0; k < zoneItem.size(); k ++) {
				for (int l = 0; l < this.areaZoneTLs[k].length; l++) {
					if(this.allLocations[this.areaZoneTLs[k][l]].userData == temp.userData){
						this.positionLoc = k;
						this.nowLocation = l;
					}
				}
			}
			break;
		case 11 :
			locationTl[1].setText(allLocations[areaZoneTLs[positionLoc][nowLocation]].getText().trim());
			break;
		default:
			break;
		}
		return false;
	}

	/*
	 * 方向键切换焦点：1 上，2 下，4 左，8 右
	 */
    protected Widget findItem(int keyCode, Widget aWidget) {
        // Because && binds tighter than ||, down alone qualifies, while right also needs focus on
        // the last label of its row.
        if( (keyCode == 2 || keyCode == 8 && positionLoc >=0 && nowLocation == areaZoneTLs[positionLoc].length -1 ) &&  (allLocations[locTLsL-1].getY()+font.getHeight()+6 >= ThemeConstants.secondaryWidth-26)) {
            if(nowLocation != -1 || positionLoc != -1){
            	for (int i = 0; i < this.locTLsL; i++) {
            		allLocations[i].setY(allLocations[i].getY()-font.getHeight() - 6);
				}
            	captionH.updateOverflow();
				for(int m = 0; m < 3; m ++){
					 dividePrice[m].setY(dividePrice[m].getY()-font.getHeight() - 6);
				}
            }
		}
        if( (keyCode == 1 || keyCode == 4 && nowLocation == 0) &&  (this.allLocations[0].getY()< this.scrollStartY)) {
			if(nowLocation != -1 || positionLoc != -1){
            	for (int i = 0; i < this.locTLsL; i++) {
            		allLocations[i].setY(allLocations[i].getY()+font.getHeight() + 6);
				}
            	captionH.updateOverflow();
				for(int m = 0; m < 3; m ++){
					 dividePrice[m].setY(dividePrice[m].getY()+font.getHeight() + 6);
				}
            }
		}
		// From the first price box, down goes to row 0 column 0 and right goes to the second box.
		if (aWidget.hashCode() == priceInputSearch[0].hashCode()) {
			switch (keyCode) {
			case 1:
				break;
			case 2:
				nowLocation = 0;
				positionLoc = 0;
				markFocus(true);// 直接调用FocusWidget对象的赋值
				return readLeftLabels();
			case 4:
				break;
			case 8:
				nowLocation = -1;
				positionLoc = -1;
				return priceInputSearch[1];			
			}
		} else if (aWidget.hashCode() == priceInputSearch[1].hashCode()) {
			switch (keyCode) {
			case 1:
				break;
			case 2:
					positionLoc = 0;
					// Down from the second box lands on the last label of row 0, the one nearest
					// it.
					nowLocation = this.areaZoneTLs[positionLoc].length - 1;
					markFocus(true);// 直接调用FocusWidget对象的赋值
					return readLeftLabels();
			case 4:
				nowLocation = -1;
				positionLoc = -1;
				return priceInputSearch[0];
			case 8:
				nowLocation = 0;
				positionLoc = 0;
				markFocus(true);// 直接调用FocusWidget对象的赋值
				return readLeftLabels();
			}
		}else {
			switch (keyCode) {
			case 1:
				// Up from row 0 returns to the price box above: columns in the left half of the
				// row go to the first box, the rest to the second. In a row of 4, columns 0 and 1
				// go to the first box.
				if (positionLoc == 0 &&
						 this.nowLocation < this.areaZoneTLs[positionLoc].length/2) {
					markFocus(false);// 白色
					nowLocation = -1;
					positionLoc = -1;
					return priceInputSearch[0];
				}else if(positionLoc == 0 && 
						 this.nowLocation >= this.areaZoneTLs[positionLoc].length/2){
					markFocus(false);// 白色
					nowLocation = -1;
					positionLoc = -1;
					return priceInputSearch[1];
				}else if (positionLoc != -1) {
					markFocus(false);// 白色
					positionLoc = positionLoc - 1;
					// The column is clamped when the new row is shorter.
					if(nowLocation >this.areaZoneTLs[positionLoc].length - 1){
						nowLocation = this.areaZoneTLs[positionLoc].length - 1;
					}
					markFocus(true);// 高亮
					return readLeftLabels();
				}
				break;
			case 2:
				if (positionLoc < this.zoneItem.size() - 1) {
					markFocus(false);// 白色
					positionLoc = positionLoc + 1;
					if(nowLocation >this.areaZoneTLs[positionLoc].length - 1){
						nowLocation = this.areaZoneTLs[positionLoc].length - 1;
					}
					markFocus(true);// 高亮
					return readLeftLabels();
				}
				break;
			case 4:
				if (positionLoc == 0 &&
						nowLocation == 0 ) {
					markFocus(false);
					positionLoc = -1;
					nowLocation = -1;
					return priceInputSearch[1];
				}else if(this.priceInputSearch[0].isVisible()==false){
					markFocus(false);// 白色
					if(nowLocation == 0 )    {
						positionLoc = positionLoc - 1;
						nowLocation = this.areaZoneTLs[positionLoc].length - 1;
					}else{
						nowLocation = nowLocation -1;
					}
					markFocus(true);// 高亮
					return readLeftLabels();
				}
				break;
			case 8:
				// Right stops at the final label and otherwise wraps to column 0 of the next row.
				if (this.areaZoneTLs[positionLoc][nowLocation] < this.locTLsL -1) {
					markFocus(false);// 白色
					if(nowLocation == this.areaZoneTLs[positionLoc].length - 1){
						positionLoc = positionLoc + 1;
						nowLocation = 0;
					}else{
						nowLocation = nowLocation + 1;
					}
					markFocus(true);// 高亮
					return readLeftLabels();
				}
				break;
			}
		}

		// null means focus does not move.
		return null;
	}

	/**
	 * 获得焦点后换背景色
	 * @param bFocused
	 */
	private void markFocus(boolean bFocused) {
		locTlPanit[this.areaZoneTLs[positionLoc][nowLocation]] = true;
		allLocations[this.areaZoneTLs[positionLoc][nowLocation]].redrawBuffer(bFocused);

	}

	/**
	 * 返回当前选中的地区标签
	 * @return
	 */
	private TextLabel readLeftLabels() {
		return allLocations[  areaZoneTLs [positionLoc][nowLocation] ];
	}

	public void onImageLoaded(int arg0, int arg1, String arg2, Image arg3,
			Object arg4) {
		
	}

	public void onDebug(int arg0, String arg1) {
	}

	public void onVerbose(int arg0, String arg1) {
		
	}

	public void onTrace(int arg0, String arg1) {
		
	}


}
