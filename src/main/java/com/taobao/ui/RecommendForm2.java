/*
 * Lists the phone numbers of the ContactInfo entries that one search context (dataSource) returns
 * for AppSession.deviceId, one ProductItemView per entry, in a scroll list under a title bar
 * showing that context's sort string. Choosing a row adds its phone to historyStore's history and
 * runs userSession.indexOfKeyword on it. The answer comes back through the MessageSink callbacks,
 * and onError picks form 4 or 6 from userSession.getPageSize(). The form adds itself to
 * userSession's listener in initSearch and handleResponse, and removes itself in handleRequest and
 * update.
 */
package com.taobao.ui;

import com.taobao.MainCanvas;
import com.taobao.b.timer.MemoryUtil;
import com.taobao.b.widget.ElementFactory;
import com.taobao.b.widget.Painter;
import com.taobao.b.widget.Widget;
import com.taobao.config.ThemeConstants;
import com.taobao.resource.ScreenProfile;
import com.taobao.search.ContactInfo;
import com.taobao.search.MessageSink;
import com.taobao.search.SearchContext;
import com.taobao.search.SearchManager;
import com.taobao.state.Config;
import com.taobao.state.Logger;
import com.taobao.ui.widget.ButtonListener;
import com.taobao.ui.widget.ImagePanel;
import com.taobao.ui.widget.MenuManager;
import com.taobao.ui.widget.ScreenCanvas;
import com.taobao.ui.widget.ScrollList;
import com.taobao.ui.widget.TabItem;
import com.taobao.ui.widget.TextLabel;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class RecommendForm2 extends ProductListBase implements MessageSink {
   int pageIndex = 0;
   int pageSize = 0;
   int selectedIndex4 = 0;
   int searchStatus = 0;
   int viewWidth;
   int viewHeight;
   ProductItemView[] items;
   TabItem titleBar;
   /**
    * Receives the phone lookup and reports back through the MessageSink callbacks; set to null by
    * update.
    */
   private SearchContext userSession;
   private SearchContext dataSource;
   private SearchContext historyStore;
   Vector resultList;
   private String keyword;

   /**
    * All three contexts come from SearchManager here, so the title keyword is read before
    * handleEvent runs. 32 identifies this form to gosubForm and returnToForm.
    */
   public RecommendForm2() {
      this.viewWidth = ThemeConstants.primaryWidth;
      this.viewHeight = ThemeConstants.secondaryWidth;
      this.userSession = null;
      this.dataSource = null;
      this.historyStore = null;
      this.resultList = null;
      this.keyword = "";
      canvasWidth = 0;
      canvasHeight = -1;
      state = 32;
      this.dataSource = SearchManager.getInstance().getQuaternarySearch();
      this.keyword = this.dataSource.getSort();
      this.userSession = SearchManager.getInstance().getPrimarySearch();
      this.historyStore = SearchManager.getInstance().getTertiarySearch();
   }

   /**
    * Registers the form as listener before the query so onError and the other callbacks reach it;
    * getOffset is passed Config.cacheHits.
    */
   void initSearch() {
      SearchManager.getInstance().getStatus();
      this.userSession.getListener().onAdded(this);
      this.userSession.getOffset(Config.cacheHits);
   }

   /**
    * Releases the list, the row views, the listener and the title bar, then asks for collection.
    * After this userSession is null, so readLeftLabels must not run.
    */
   public void update() {
      Logger.log(2, "RELEASE FORM COMMENDLIST");
      if(super.scrollList != null) {
         super.scrollList.release();
         super.scrollList = null;
      }

      if(this.items != null) {
         for(int i = 0; i < this.items.length; ++i) {
            if(this.items[i] != null) {
               this.items[i].release();
               this.items[i] = null;
            }
         }

         this.items = null;
      }

      if(this.userSession != null) {
         this.userSession.getListener().onRemoved(this);
         this.userSession = null;
      }

      if(this.titleBar != null) {
         this.titleBar.release();
         this.titleBar = null;
      }

      MemoryUtil.collectGarbage();
   }

   /**
    * filter is called twice: the list comes from the first call and the array size from the
    * second. The loop reads resultList up to that size, so both calls must return the same count.
    * Example: three contacts give three ProductItemViews at indexes 0 to 2.
    */
   public void handleEvent(int event, Hashtable params) {
      String searchLabel = "\u641c\u7d22";
      String backLabel = "\u8fd4\u56de";
      ((BasePage)this).initSoftKeys(searchLabel, backLabel);
      int[][] sizeTable = ScreenProfile.getInstance().getSizeTable(30);
      this.titleBar = (TabItem)ElementFactory.createElement(ScreenCanvas.colorTable, 11, 7007);
      this.titleBar.setLabel(this.keyword);
      this.resultList = this.dataSource.filter(AppSession.deviceId, null);
      int count = this.dataSource.filter(AppSession.deviceId, null).size();
      this.items = new ProductItemView[count];

      for(int index = 0; index < count; ++index) {
         ContactInfo contact = (ContactInfo)this.resultList.elementAt(index);
         this.bindItem(index, this.items, contact);
      }

      super.scrollList = (ScrollList)ElementFactory.createElement(sizeTable, 13, 30001);
      super.scrollList.setItems(this.items, 27);
      super.scrollList.setPageRange(1, 1);
      ((BasePage)this).setCurrentForm(super.scrollList);
      String logMessage = " mf initform 6";
      Logger.log(5, logMessage);
      ((BasePage)this).onFocusChanged(false);
      ((BasePage)this).setSoftKeyLabels(searchLabel, backLabel);
      // Forces paintOverlay to draw on the next frame.
      ScreenCanvas.needsRepaint = true;
   }

   public void onShow() {
      this.viewWidth = ThemeConstants.primaryWidth;
      this.viewHeight = ThemeConstants.secondaryWidth;
      // Keeps 52 pixels out of the list height; a 320-pixel screen gives the list 268.
      super.scrollList.resize(this.viewWidth, this.viewHeight - 52);
   }

   /**
    * The list is drawn first, then the header strip and title over its top; nothing is drawn
    * unless needsRepaint is set.
    */
   public void paintOverlay(Graphics graphics) {
      if(ScreenCanvas.needsRepaint) {
         super.scrollList.paint(graphics);
         Painter.tileImageHorizontally(graphics, ScreenCanvas.resourceManager.getImage(3), 0, 0, this.viewWidth);
         this.titleBar.paint(graphics);
         ScreenCanvas.needsRepaint = false;
      }

   }

   public void handleRequest(int event, Hashtable params) {
      super.handleRequest(event, params);
      if(this.userSession != null) {
         this.userSession.getListener().onRemoved(this);
      }

   }

   /**
    * Re-adds the listener removed in handleRequest. Only a return from form 6 is expected and any
    * other event is logged; the list is refreshed either way.
    */
   public void handleResponse(int event, Hashtable params) {
      super.handleResponse(event, params);
      if(this.userSession != null) {
         this.userSession.getListener().onAdded(this);
      }

      switch(event) {
      case 6:
         break;
      default:
         Logger.log(0, "unexpect form return");
      }

      super.scrollList.refresh();
   }

   /**
    * Reads the list's selected index from resultList; does nothing when the list is empty. The phone
    * goes into the history before the query. A result of 1 from indexOfKeyword calls
    * onFocusChanged(true).
    */
   private void readLeftLabels() {
      if(this.resultList == null || this.resultList.size() == 0) {
         return;
      }
      // initSearch adds this form as listener again before each lookup, so the callbacks come back
      // here.
      this.initSearch();
      String phone = ((ContactInfo)this.resultList.elementAt(super.scrollList.getSelectedIndex())).getPhone();
      this.historyStore.getHistory().addKeyword(phone);
      if(this.userSession.indexOfKeyword(phone) == 1) {
         ((BasePage)this).onFocusChanged(true);
      }

   }

   /**
    * Action 14 runs the lookup and falls through into default, which returns true for it and false
    * otherwise.
    */
   public boolean handleAction(int code, int action, Object data) {
      if(super.handleAction(code, action, data)) {
         return true;
      } else {
         boolean handled = false;
         switch(action) {
         case 14:
            this.readLeftLabels();
            handled = true;
         default:
            return handled;
         }
      }
   }

   /**
    * Key 524288 runs the lookup and falls through into default, returning true; key 1048576
    * returns to the previous form. Any other key returns false.
    */
   public boolean isKeyHandled(int key) {
      if(super.isKeyHandled(key)) {
         return true;
      } else {
         boolean handled = false;
         switch(key) {
         case 524288:
            this.readLeftLabels();
            handled = true;
         default:
            return handled;
         case 1048576:
            MainCanvas.getInstance().returnToForm(state, null);
            return true;
         }
      }
   }

   /**
    * Fills slot index of this.items with a view whose parts are an image panel, an empty middle
    * slot and a label holding the contact's phone.
    */
   public void bindItem(int index, ProductItemView[] views, ContactInfo contact) {
      int[][] sizeTable = ScreenProfile.getInstance().getSizeTable(30);
      TextLabel label = (TextLabel)ElementFactory.createElement(sizeTable, 2, 30002);
      label.setText(contact.getPhone());
      this.items[index] = new ProductItemView();
      ImagePanel image = (ImagePanel)ElementFactory.createElement(sizeTable, 3, 30003);
      Widget[] parts = new Widget[]{image, null, label};
      this.items[index].bindParts(parts);
   }

   /**
    * Like onVerbose, only clears focus.
    */
   public void onDebug(int code, String message) {
      this.onFocusChanged(false);
   }

   /**
    * Clears focus, then navigates only when code and searchStatus are both 0. A getPageSize() of 1
    * or 2 stores userSession's title as AppSession.token and opens form 4. 0 first clears
    * AppSession.userName, and -1 and every other value open form 6. Any other code shows a failure
    * dialog.
    */
   public void onError(int code, String message) {
      this.onFocusChanged(false);
      if(code == 0 && this.searchStatus == 0) {
         MainCanvas canvas = MainCanvas.getInstance();
         int resultType = this.userSession.getPageSize();
         if(resultType == 1 || resultType == 2) {
            AppSession.setToken(this.userSession.getTitle());
            canvas.gosubForm(4, null, this.state);
         } else if(resultType == -1) {
            canvas.gosubForm(6, null, this.state);
         } else if(resultType == 0) {
            AppSession.userName = "";
            canvas.gosubForm(6, null, this.state);
         } else {
            canvas.gosubForm(6, null, this.state);
         }
      } else {
         MenuManager.getInstance().showDialog("\u641c\u7d22\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\uff01", null, null, new ButtonListener());
      }

   }

   public void onVerbose(int code, String message) {
      this.onFocusChanged(false);
   }

   public void onTrace(int code, String message) {
   }
}
