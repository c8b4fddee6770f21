/*
 * Shows the saved search history as a paged, scrollable list with a total-count label, a
 * "page/pages" label, previous and next buttons, and an image with a message when there is no
 * history. handleEvent builds the widgets, readLeftFlags loads the entries and computes the
 * totals, and the first page of rows goes into a ScrollList. Paging actions change currentPage and
 * call applySoftKeys, which recomputes the counts, labels and button states and then refills the
 * rows through fillPage. Deletions pass through confirmation dialogs whose listeners call
 * confirmDeleteCurrent or confirmDeleteAll. Choosing an entry adds this form as a listener on the
 * primary search, onError picks the next form, and update releases everything.
 */
package com.taobao.ui;

import com.taobao.search.HistoryItem;
import com.taobao.search.MessageSink;
import com.taobao.search.SearchContext;
import com.taobao.search.SearchHistory;
import com.taobao.search.SearchManager;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import com.taobao.MainCanvas;
import com.taobao.state.Config;
import com.taobao.state.Constants;
import com.taobao.state.Logger;
import com.taobao.ui.widget.ButtonListener;
import com.taobao.ui.widget.ImagePanel;
import com.taobao.ui.widget.MenuButton;
import com.taobao.ui.widget.MenuList;
import com.taobao.ui.widget.MenuManager;
import com.taobao.ui.widget.ScreenCanvas;
import com.taobao.ui.widget.ScrollList;
import com.taobao.ui.widget.TabItem;
import com.taobao.ui.widget.TextLabel;
import com.taobao.b.widget.ElementFactory;
import com.taobao.b.widget.MenuCatalog;
import com.taobao.b.widget.Painter;
import com.taobao.b.widget.Rect;
import com.taobao.b.widget.Widget;
import com.taobao.b.font.TextMeasure;
import com.taobao.b.timer.MemoryUtil;
import com.taobao.config.ThemeConstants;

public class SearchHistoryForm extends ProductListBase implements MessageSink {
	/**
	 * Text set on the title bar tab in handleEvent.
	 */
	final String title ="搜索历史"; 
    int anchorIndex;
    int lastIndex;
    int lastOffset;
    /**
     * Refreshed in onShow; every position and width in the layout is derived from these two
     * values.
     */
    int screenWidth;
    int screenHeight;
    TextLabel countLabel;// Total number of items
    TextLabel pageLabel;// Current page number / total number of pages
    String countText;
    String pageText;
    
    ImagePanel bottomBar;
    TextLabel emptyLabel;
    
    TabItem titleBar;//title column
    
    MenuButton prevButton;// Previous page
    MenuButton nextButton;// Next page
    
    /**
     * One row per slot of a page, so the length is Config.cacheHits; when a list exists, slots
     * past the loaded count hold filler rows from createList.
     */
    ItemRow[] items; 

    /**
     * Number of stored history entries; zero switches painting and the delete and search actions
     * to their empty-history paths.
     */
    int totalCount;
    /**
     * Always ceil(totalCount / Config.cacheHits), computed in readLeftFlags and applySoftKeys.
     */
    int pageCount;  
    boolean needsRefresh;
    int selectedIndex3;
    int itemsOnPage;//Display number of items in page
    /**
     * Page numbers start at 1; page n covers entries (n-1)*cacheHits up to n*cacheHits-1.
     */
    int currentPage;// Displaying pages
    
    /**
     * Primary search context, used to run a keyword search and to add or remove this form as a
     * listener; update sets it to null.
     */
    private SearchContext historyManager;
    /**
     * Vector of entries for currentPage, fetched again whenever rows are built; the list's
     * selected index is an index into it.
     */
    private Vector historyList;
    /**
     * Adds this form to the search context's listener and calls getOffset with the page size;
     * handleAction runs it before each keyword search.
     */
    void initSearch() {
        SearchManager manager = SearchManager.getInstance();
        manager.getStatus();
        // add listener to search manager
        historyManager.getListener().onAdded(this);
        historyManager.getOffset(Config.cacheHits);
    }


    /**
     * Called after currentPage is decreased; rebuilds the page through applySoftKeys.
     */
    private void readAltFlags() {
        applySoftKeys();
    }
    /**
     * Called after currentPage is increased; rebuilds the page the same way.
     */
    private void readAltLabels() {
        applySoftKeys();
    }
    
    public SearchHistoryForm() {
        super();
        anchorIndex=0;
        lastIndex=0;
        lastOffset = 0;
        screenWidth = ThemeConstants.primaryWidth;
        screenHeight = ThemeConstants.secondaryWidth;
        countText = "";// Total number of results and number of page
        pageText = "";// The current page number / total number of pages
        totalCount = 0;// Total number of entries
        pageCount = 0;// Total pages
        needsRefresh = false;
        selectedIndex3 = 0;
        itemsOnPage = 0;// The number of entries on page
        currentPage = 1;// Page number
        historyManager = null;

        // state and mode are reset before state gets its final value.
        state = 0;
        mode = 0;
        // Taken once here; no code below fetches it again after update has cleared it.
        historyManager =SearchManager.getInstance().getPrimarySearch(); 
        Logger.log(2, "CONSTRUCT SEARCHHISTORY");
        // The value 28 is what getMenu, gosubForm and returnToForm receive as this form's state.
        this.state = 28;
    }
    

    /**
     * Stops any touch gesture the list is tracking; runs before the list is released and after
     * handleRequest.
     */
    public void readLeftLabels() {
        if (scrollList != null) 
            scrollList.cancelTouch();
    }


    /**
     * Releases each widget and sets its field to null, so a second call skips it, then unregisters
     * the listener and asks for garbage collection.
     */
    public void update() {
        Logger.log(2, "RELEASE FORM COMMENDLIST");
        readLeftLabels();
                
        if (scrollList != null) {
            scrollList.release();
            scrollList = null;
        }
        if (countLabel != null) {
            countLabel.release();
            countLabel = null;
        }
        if (pageLabel != null) {
            pageLabel.release();
            pageLabel = null;
        }       
        if (items != null) {
            for (int ii = 0; ii < items.length; ii++) {
                if (items[ii] != null) {
                    items[ii].release();
                    items[ii] = null;
                }
            }
            items = null;
        }
        if (titleBar != null) {
        	titleBar.release();
        	titleBar = null;
        }
        if(emptyLabel != null){
        	emptyLabel .release();
        	emptyLabel  = null;
        }
        if(bottomBar != null){
        	bottomBar.release();
        	bottomBar  = null;
        }
        if (prevButton != null) {
            prevButton.release();
            prevButton = null;
        }
        if (nextButton != null) {
            nextButton.release();
            nextButton = null;           
        }
        // Pairs with onAdded in initSearch, so the search context no longer calls this form.
        if (historyManager != null) {
            historyManager.getListener().onRemoved(this);
            historyManager = null;
        }
        MemoryUtil.collectGarbage();
    }	
    
    /**
     * Shows loadCount rows of currentPage. With cacheHits 10 and 23 entries, page 3 gives
     * loadCount 3: the count is set to 3, row 0 is selected, rows 3 to 9 are released, and rows 0
     * to 2 are rebuilt from getPage(3).
     */
    private void fillPage(int loadCount) {            
        scrollList.setItemCount(loadCount, false);
        if (loadCount > 0) {
            if (loadCount < Config.cacheHits) {
                scrollList.selectIndex(0);
                for (int ii = loadCount; ii < Config.cacheHits; ii++)
                    items[ii].release();
            } 
            for (int ii = 0; ii < loadCount; ii++) {
     		    // The page is fetched on every pass, and the last fetch stays in historyList for
     		    // handleAction and onError.
     		    historyList = (SearchHistory.getInstance()).getPage(currentPage);
                createItem((HistoryItem)(historyList.elementAt(ii)), ii, items);
            }
            // Applies the selection again so the highlight matches the new rows.
            scrollList.setSelected(scrollList.getSelectedIndex(), true, true);
            scrollList.setPageRange(currentPage, pageCount);
            MemoryUtil.collectGarbage();
            ScreenCanvas.needsRepaint=true;
        }
    }
    
    private void applySoftKeys() {
        onFocusChanged(false);
        totalCount = (SearchHistory.getInstance()).getItems().size();
        // Ceiling division: 23 entries with 10 per page give 23 % 10 = 3, so additional is 1 and
        // pageCount is 2 + 1 = 3; 20 entries give exactly 2.
        int additional = (totalCount % Config.cacheHits == 0) ? 0 : 1;
        pageCount = totalCount / Config.cacheHits + additional;
        updateNavButtons(currentPage, pageCount);

        countText = "找到搜索历史"+ totalCount + "条" ;
        pageText = "" + currentPage + "/" + pageCount + "页";

        countLabel.setText(countText);        
        pageLabel.setText(pageText);

        // A full page is shown while the entries reach at least currentPage full pages, otherwise
        // the remainder. With 23 entries, page 2 gives 23 / 20 = 1, so 10 rows; page 3 gives 23 /
        // 30 = 0, so 23 % 10 = 3 rows.
        itemsOnPage = totalCount / (Config.cacheHits * currentPage) > 0 ? Config.cacheHits : totalCount % Config.cacheHits;        
        fillPage(itemsOnPage);
        ScreenCanvas.needsRepaint = true;
    }
    
    /**
     * Builds the whole screen; onShow later positions the widgets and needs them to exist.
     */
    public void handleEvent(int eventId, Hashtable params) {
 		initSoftKeys("菜单", "返回");
 		prevButton = (MenuButton) ElementFactory.createElement(ScreenCanvas.colorTable, 1, 7008);
 		nextButton = (MenuButton) ElementFactory.createElement(ScreenCanvas.colorTable, 1, 7009);
 		// Runs after both buttons exist, because it calls updateNavButtons on them, and before the
 		// labels are set, because it fills countText, pageText and totalCount.
 		readLeftFlags();
 		countLabel = (TextLabel) ElementFactory.createElement(ScreenCanvas.colorTable, 2, 7010);
 		pageLabel = (TextLabel) ElementFactory.createElement(ScreenCanvas.colorTable, 2, 7011);

 		countLabel.setText(countText);
 		pageLabel.setText(pageText);

 		pageLabel.setPosition2(0, 6);
 		countLabel.setPosition2(4 + 4, 6);
 		bottomBar = (ImagePanel) ElementFactory.createElement(ScreenCanvas.colorTable, 3, 7012);
 		emptyLabel = (TextLabel) ElementFactory.createElement(ScreenCanvas.colorTable, 2, 7013);
 		emptyLabel.setText("没有搜索历史！");
 		// The measured width of the message is used both for the label width and to center the
 		// image and label as one group.
 		int w= keyMap.stringWidth("没有搜索历史！");
 		emptyLabel.setWidth(w+2);
 		bottomBar.centerHorizontally(screenWidth, bottomBar.getWidth(), w, 0);
 		// The image and the label are centered as one block, and the label starts 3 pixels before
 		// the image's right edge. With screen 240, image 40 and text 100: left = (240 - 40 - 100)
 		// / 2 = 50 and label x = 50 + 40 - 3 = 87.
 		emptyLabel.setPosition((screenWidth-bottomBar.getWidth()-w)/2+bottomBar.getWidth()-3, emptyLabel.getY());
 		// initialize title bar
 		titleBar= (TabItem)ElementFactory.createElement(ScreenCanvas.colorTable, 11, 7007);
 		titleBar.setLabel(title);
 		items = new ItemRow[Config.cacheHits];
		Logger.log(5, " mf initform 6" );
 		// The smaller of totalCount and the page size, because the first page is never longer than
 		// one page.
 		int loadCount = (totalCount >= Config.cacheHits) ? Config.cacheHits : totalCount;
 		for (int ii = 0; ii < loadCount; ii++) {
	     		 historyList = (SearchHistory.getInstance()).getPage(currentPage);
    	         createItem((HistoryItem)(historyList.elementAt(ii)), ii, items);
 		}
                
 		// With entries, the list is created and focused; with none, the labels are blanked and the
 		// placeholder image and message are enabled instead.
 		if(totalCount > 0){ 
 	         createList(loadCount);
 	         setCurrentForm(scrollList);
 	         scrollList.setPageRange(currentPage, pageCount);
 		}else{
 			countLabel.setText("");
 			pageLabel.setText("");
	 	    bottomBar.setEnabled(true);
	 	    emptyLabel.setEnabled(true);
 		}
 		onFocusChanged(false);
 		setSoftKeyLabels("菜单", "返回");
 		ScreenCanvas.needsRepaint = true;
     }
        
    /**
     * Re-reads the screen size and lays out the widgets against it; the widgets from handleEvent
     * must already exist.
     */
    public void onShow() {
		screenWidth = ThemeConstants.primaryWidth;
		screenHeight = ThemeConstants.secondaryWidth;
		countLabel.setWidth(screenWidth);
	// --- adjust position of submenu buttons ---
		pageLabel.setX(screenWidth - 2 - 48 - 12 - 24);
   	
   		// Centered on the width of image 41 and placed 21 pixels above the bottom; nextButton
   		// takes the same x and sits 10 pixels above the bottom.
   		prevButton.setPosition((screenWidth - ScreenCanvas.resourceManager.getImage(41).getWidth()) / 2, screenHeight - 11 - 4 - 6);
   		nextButton.setPosition(prevButton.getX(), screenHeight - 10);
   	   	
   	if (scrollList != null) 
   		scrollList.resize(screenWidth, screenHeight - (ScreenCanvas.frameCount * 3));
  	//additional items
   	bottomBar.setPosition(screenWidth / 8 -4 + 4, (screenHeight - ScreenCanvas.resourceManager.getImage(43).getHeight()) / 2);
   	// The message starts at width/8 + 32 and gets the same margin on the right: a 240-wide screen
   	// gives x = 62 and width 240 - 124 = 116.
   	emptyLabel.setPosition(screenWidth / 8 +32, (screenHeight -keyMap.getHeight()) / 2);
   	emptyLabel.setWidth(screenWidth-2*(screenWidth / 8 +32));
    }
    
    public void paintOverlay(Graphics g) {
	    	// Static parts are drawn only when a repaint was requested and the flag is cleared
	    	// afterwards; the list below is drawn on every call while entries exist.
	    	if (ScreenCanvas.needsRepaint) {
	    		Painter.tileImageHorizontally(g, ScreenCanvas.resourceManager.getImage(3), 0, 0, screenWidth);
	    		countLabel.paint(g);
	    		titleBar.paint(g);
	    		pageLabel.paint(g);
				emptyLabel.paint(g);
				bottomBar.paint(g);
				ScreenCanvas.needsRepaint = false;
	    	}
    	if(totalCount > 0)
    		scrollList.paint(g);	
    }

    public void paintForeground(Graphics g) {  
       	prevButton.paint(g);
   		nextButton.paint(g);
    }
       
    /**
     * After the superclass handles the request, any touch tracking on the list is cancelled.
     */
    public void handleRequest(int causeId, Hashtable params) {
        super.handleRequest(causeId, params);     
        readLeftLabels();
    }

    /**
     * Only return id 6 is expected; any other id is logged at level 0.
     */
    public void handleResponse(int returnId, Hashtable responses) {
        super.handleResponse(returnId, responses);
        switch (returnId) {
        case 6:
			break;
		default:		
			Logger.log(0, "unexpect form return");
        }
    }
       
    /**
     * Previous is enabled only after page 1 and next only before the last page; pageCount 0 with
     * page 1 disables both.
     */
    public void updateNavButtons(int curPage, int pageCount) {
        if (curPage <= 1) {
            prevButton.setEnabled(false);
        } else {
            prevButton.setEnabled(true);
        }
        if (curPage >= pageCount) {
            nextButton.setEnabled(false);
        } else {
            nextButton.setEnabled(true);
        }
    }

    /**
     * The menu is looked up by this form's state, 28.
     */
    public MenuList getMenu() { 
        return MenuCatalog.buildMenu(state, 0);
    }
 
    /**
     * Action 6 carries an Integer key code: 21 asks to delete the selected entry and 22 asks to
     * delete all entries. Action 14 searches the selected keyword, 15 goes to the previous page
     * and 16 to the next. Anything not handled returns false.
     */
    public boolean handleAction(int causeId, int actionId, Object params) {
        if (super.handleAction(causeId, actionId, params)) return true;
        	switch (actionId) {
            case 6:
            	Integer keyCode=(Integer)params;
            	switch(keyCode.intValue()){
                case 21:
                	if(totalCount > 0)
                		MenuManager.getInstance().showDialog("确定删除当前搜索记录吗？", null, null, new AfterActionListener(this));
                	else
                		MenuManager.getInstance().showDialog("没有搜索历史！", null, null, new ButtonListener());

                	return true;
                case 22:
                	if(totalCount > 0)
                		MenuManager.getInstance().showDialog("确定删除全部搜索记录吗？", null, null, new AddressConfirmListener(this));
                	else
                		MenuManager.getInstance().showDialog("没有搜索历史！", null, null, new ButtonListener());

                	return true;
                default:
                	return false;
                }
            case 14:
            	if(totalCount == 0)
            		return true;
            	initSearch();
            	// The keyword of the selected row in historyList is passed to indexOfKeyword; only
            	// a result of 1 sets focus to true.
            	if(historyManager.indexOfKeyword(((HistoryItem)historyList.elementAt(scrollList.getSelectedIndex())).getKeyword()) == 1){
            		onFocusChanged(true);
                }
            	return true;   	
            case 15:
                if(currentPage == 1)
                	return true;
               // Off the first row, the key is consumed without paging unless the list reports the
               // event as handled.
               if (scrollList.getSelectedIndex() != 0 && scrollList.isEventHandled() == false) {
            	   return true; 
               }
               onFocusChanged(true);
               --currentPage;   
               // The current row is deselected before readAltFlags rebuilds the page.
               scrollList.setSelected(scrollList.getSelectedIndex(), false, false);       
               readAltFlags();
               return true;
               
            case 16:
                if(currentPage >= pageCount)
                	return true;
                // Mirrors the previous-page rule using the last visible row.
                if (scrollList.getSelectedIndex() != scrollList.getItemCount() - 1 && scrollList.isEventHandled() == false) {
                    return true;
                }
                
                onFocusChanged(true);
                ++currentPage;     
                scrollList.setSelected(scrollList.getSelectedIndex(), false, false);          
                readAltLabels();
                return true;
	        default :
	       	 	return false;
	        }               
    }
    
    /**
     * Scan code 1048576 calls returnToForm with this form's state; other codes are handled only if
     * the superclass takes them.
     */
    public boolean isKeyHandled(int scanCode) {
        if (super.isKeyHandled(scanCode)) {
            return true;
        }
        switch (scanCode) {
            case 1048576:
                MainCanvas.getInstance().returnToForm(state, null);
                return true;
            
            default :
                return false;
        }
    }
    
	

    
    /**
     * Builds one row with the keyword label at (8, 5) and a second label 30 pixels down holding
     * the prefixed display date, and stores it in slot idx; the third widget slot is null.
     */
    private void createItem(HistoryItem searchContext, int idx, ItemRow[] ilr) {
        TextLabel keywordLabel = (TextLabel) ElementFactory.createElement(imageCache, 2, 24002);
        keywordLabel.setText(searchContext.getKeyword());
        keywordLabel.setPosition(8, 5);
        keywordLabel.setWidth(screenWidth - 8 - 4 - 4);
        keywordLabel.computeLayout();
        TextLabel timeLabel = new TextLabel(new Rect(0, 3*10, (screenWidth - 8), 30), "搜索时间:"+searchContext.getDisplayDate(), new TextMeasure(fontSize, 0x0e5195), 1, 0);
        ilr[idx] = new ItemRow();
        ilr[idx].bindItems(new Widget[] { keywordLabel, timeLabel, null });
    }
    
    /**
     * Unused slots share one filler label, so the list always has cacheHits rows, while
     * setItemCount limits the visible rows to loadCount.
     */
    private void createList(int loadCount) {
    	TextLabel text = new TextLabel(new Rect(42, 5, screenWidth - 50, 30), null, "填充Label",
        new TextMeasure(fontSize, 0x333333), true, 0,
                true);
        for (int ii = loadCount; ii < Config.cacheHits; ii++) {
            items[ii] = new ItemRow();
            items[ii].bindItems(new Widget[] { text, null, null });
        }
        
        scrollList = (ScrollList) ElementFactory.createElement(imageCache, 13, 24010);
        scrollList.setHeight(screenHeight - ScreenCanvas.frameCount * 3);
        
        scrollList.setItems(items, Config.doneCount);
        scrollList.setItemCount(loadCount, false);        
        scrollList.setSelectedColor(0xf8f8f8);
        scrollList.setNormalColor(0xffd7b4);
        scrollList.setFocusColor(0xd9d9d9);
        setCurrentForm(scrollList);
    }
    
    /**
     * For errorCode 0 the next form depends on historyManager.getPageSize(). For 1 or 2 the title
     * is stored as token and form 4 opens. For 0 the selected entry's trimmed keyword is
     * stored as userName before form 6 opens. Every other value also opens form 6.
     */
    public void onError(int errorCode, String message) {
        onFocusChanged(false);//Remove focus
        // Error code Constants.code600 opens form 36.
        if (errorCode == Constants.code600) {
            MainCanvas.getInstance().gosubForm(36, null, state);
        } else if(errorCode==0){ 			
        	MainCanvas canvas = MainCanvas.getInstance();
        	int htPage=historyManager.getPageSize();
        	if(htPage==1||htPage==2){
        		AppSession.setToken(historyManager.getTitle());
        		canvas.gosubForm(4, null, state);
        	}else if(htPage==-1){
        		canvas.gosubForm(6, null, state);
        	}else if(htPage==0){
        		// Reads the selected entry from historyList, so historyList must still hold the
        		// page shown in the list.
        		AppSession.userName=(((HistoryItem)historyList.elementAt(scrollList.getSelectedIndex()))).getKeyword().trim();
        		canvas.gosubForm(6, null, state);
        	}else
        		canvas.gosubForm(6, null, state);
        }else{
        	// Any other error code only shows the network-failure dialog.
        	MenuManager.getInstance().showDialog("搜索失败，请检查网络！", null, null, new ButtonListener());
        }
    }
 
	/**
	 * Debug, trace and verbose messages from the sink are ignored.
	 */
	public void onDebug(int eventId, String message) {
		
	}

	public void onTrace(int eventId, String message) {
		
	}

	public void onVerbose(int eventId, String message) {
		
	}
    
    /**
     * Loads the stored entries and derives totalCount, pageCount and both label texts; the buttons
     * are set for page 1.
     */
    private void readLeftFlags() {
           SearchManager manager = SearchManager.getInstance();
           // Loading the entries before reading the size makes the count reflect the stored
           // entries.
           manager.getTertiarySearch().getHistory().loadEntries();
           totalCount=manager.getTertiarySearch().getHistory().getItems().size();
		   int additional = (totalCount % Config.cacheHits == 0) ? 0 : 1;
           pageCount = totalCount / Config.cacheHits + additional;  
           countText = "找到搜索历史"+ totalCount + "条" ;
           updateNavButtons(1, pageCount);
           pageText = "" + currentPage + "/" + pageCount + "页";
     }
    
    /**
     * Clears the whole history, hides the list, shows the placeholder, returns to page 1, and
     * disables both buttons. totalCount ends at 0, so later delete and search actions take their
     * empty paths.
     */
    private void applySoftKeyFlags() {
    	SearchHistory.getInstance().clear();
		totalCount=SearchHistory.getInstance().getItems().size();
		scrollList.setEnabled(false);
		bottomBar.setEnabled(true);
		emptyLabel.setEnabled(true);
		countLabel.setText("");
		pageLabel.setText("");
		currentPage=1;
		prevButton.setEnabled(false);
		nextButton.setEnabled(false);
		MenuManager.getInstance().showDialog("删除成功！", null, null, new ButtonListener());

		updateNavButtons(1, 1);
		totalCount=0;
    }
    
    /**
     * Deletes the selected entry by its absolute index: page 2, row 3 with 10 per page gives 3 +
     * 10 = 13.
     */
    private void deleteCurrent(){
    		int removeIndex=scrollList.getSelectedIndex()+(currentPage-1)*Config.cacheHits;
    		SearchHistory.getInstance().removeAt(removeIndex);
    		totalCount=SearchHistory.getInstance().getItems().size();
    		if(totalCount> 0){
    			// Steps back a page when the current page would start past the end: with 11
    			// entries on page 2, one deletion leaves 10, and (2 - 1) * 10 >= 10 moves to page
    			// 1.
    			currentPage=((currentPage-1)*Config.cacheHits >= totalCount)?currentPage-1:currentPage;
    			if(currentPage<1) currentPage=1; 
    			applySoftKeys();
    		}else{
    	 			countLabel.setText("");
    	 			pageLabel.setText("");
    	 			scrollList.setEnabled(false);
    		 	    bottomBar.setEnabled(true);
    		 	    emptyLabel.setEnabled(true);
    		}
    		MenuManager.getInstance().showDialog("删除成功！", null, null, new ButtonListener());
    }

    // Called by the confirmation dialog listeners
    static void confirmDeleteCurrent(SearchHistoryForm form) {
        form.deleteCurrent();
    }

    /**
     * Clears the entire history through applySoftKeyFlags.
     */
    static void confirmDeleteAll(SearchHistoryForm form) {
        form.applySoftKeyFlags();
    }
    
}
