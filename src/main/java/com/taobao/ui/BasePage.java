/*
 * Provides the shared base for screen pages. It routes key and pointer input through a fixed
 * priority chain: scroll state, visible loading screen, enabled menu, focusable search dialog, and
 * finally the page's forms. After the subclass paint hooks it draws the soft keys, menu, dialog
 * and loading screen. It also reacts to search and update results. Soft-key labels and enabled
 * flags are kept in two snapshots, a primary one and an alt one, which handleAction captures
 * before changing the keys and reapplies later. The search and upgrade tasks register this page as
 * a listener when started, and update() unregisters them and drops every reference.
 */
package com.taobao.ui;

import com.taobao.MainCanvas;
import com.taobao.StartMIDlet;
import com.taobao.b.font.TextMeasure;
import com.taobao.b.input.GestureDispatcher;
import com.taobao.ui.widget.ButtonBar;
import com.taobao.ui.widget.ButtonListener;
import com.taobao.ui.widget.LoadingScreen;
import com.taobao.ui.widget.MenuList;
import com.taobao.ui.widget.MenuManager;
import com.taobao.ui.widget.ScreenCanvas;
import com.taobao.b.widget.Widget;
import com.taobao.net.TransportManager;
import com.taobao.search.LoginManager;
import com.taobao.search.MessageSink;
import com.taobao.search.ResultHolder;
import com.taobao.search.ResultListener2;
import com.taobao.search.SearchContext;
import com.taobao.search.SearchManager;
import com.taobao.state.Config;
import com.taobao.state.Constants;
import com.taobao.state.Logger;
import com.taobao.state.UpdateManager;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public abstract class BasePage extends ScreenCanvas implements MessageSink, ResultListener2 {
   /**
    * Form that receives keys and non-overlay pointer events; replaced by setCurrentForm, key
    * navigation or a pointer hit in handleGesture.
    */
   private Widget currentForm;
   /**
    * Form hit by a pointer-down outside the current form; it handles events after the focused
    * overlay and may be promoted to current on a type 5 event.
    */
   private Widget pendingForm = null;
   /**
    * Overlay form found at the last pointer position when no regular form matched; it gets the
    * first chance at later gestures.
    */
   private Widget focusedForm;
   TextMeasure keyMap = null;
   protected LoadingScreen loading = null;
   /**
    * Primary snapshot of the soft-key labels, filled by readLeftLabels and pushed back by
    * applySoftKeys.
    */
   protected String leftLabel = "";
   protected String rightLabel = "";
   /**
    * Alt snapshot, captured by readAltLabels and readAltFlags and pushed back by applyAltSoftKeys.
    */
   protected String altLeftLabel = "";
   protected String altRightLabel = "";
   protected boolean leftEnabled = true;
   protected boolean rightEnabled = true;
   protected boolean altLeftEnabled = true;
   protected boolean altRightEnabled = true;
   protected InputPanel softKeys = null;
   protected MenuList menu = null;
   private SearchBar dialog = null;
   private SearchContext searchTask = null;
   protected SearchContext upgradeTask = null;
   SelectableItem updateInfo = null;
   /**
    * Regular forms, searched in vector order by findForm, so an earlier entry wins when hit areas
    * overlap.
    */
   private Vector forms = new Vector();
   /**
    * Forms consulted only when no regular form contains the pointer.
    */
   private Vector overlayForms = new Vector();
   // 0 keeps this page alive under a sub form (MainCanvas reads it through getMode).
   protected int mode;

   protected BasePage() {
      this.loading = new LoadingScreen(false);
      this.keyMap = new TextMeasure(19, 0);
   }

   /**
    * Must run before enableDialogButtons, disableDialogButtons or getDialogText, because those
    * methods dereference dialog without a null check.
    */
   protected void initDialog() {
      this.dialog = new SearchBar(StartMIDlet.getInstance(), MainCanvas.getInstance(), resourceManager, AppSession.token);
      this.dialog.relayout();
   }

   /**
    * Always returns false; the caller decides whether the action counts as consumed.
    */
   protected boolean enableDialogButtons() {
      this.dialog.setActive(true);
      this.dialog.setInputEnabled(true);
      return false;
   }

   protected boolean disableDialogButtons() {
      this.dialog.setActive(false);
      this.dialog.setInputEnabled(false);
      return false;
   }

   protected String getDialogText() {
      return this.dialog.getSearchInput().getText().trim();
   }

   /**
    * Runs on every search submission and re-adds this page as a listener of the primary search
    * each time. update() and handleRequest undo the registration.
    */
   private void initSearch() {
      this.searchTask = SearchManager.getInstance().getPrimarySearch();
      this.searchTask.getOffset(Config.cacheHits);
      this.searchTask.getListener().onAdded(this);
   }

   private void initUpgrade() {
      this.upgradeTask = SearchManager.getInstance().getQuaternarySearch();
      this.upgradeTask.getListener().onAdded(this);
   }

   /**
    * Shows or hides the loading screen. A show request while the screen is already visible does
    * nothing. A hide request always runs and marks the canvas for repaint. Before showing, the
    * current soft-key state is captured into the primary snapshot so it can be restored after the
    * wait.
    */
   public void onFocusChanged(boolean show) {
      // Showing an already visible loading screen is a no-op
      if (this.loading == null || !this.loading.isVisible() || !show) {
         if (show) {
            this.readLeftFlags();
            this.readLeftLabels();
            if (this.loading != null) {
               this.loading.setVisible(true);
            } else {
               Logger.warn("null load");
            }
         } else {
            if (this.loading != null) {
               this.loading.setVisible(false);
            } else {
               Logger.warn("null load2");
            }

            needsRepaint = true;
         }

      }
   }

   /**
    * No-op until a soft-key panel exists; the primary snapshot keeps its earlier values.
    */
   private void readLeftLabels() {
      if (this.softKeys != null) {
         this.leftLabel = this.softKeys.getLeftText();
         this.rightLabel = this.softKeys.getRightText();
      }

   }

   private void readLeftFlags() {
      if (this.softKeys != null) {
         this.leftEnabled = this.softKeys.isLeftEnabled();
         this.rightEnabled = this.softKeys.isRightEnabled();
      }

   }

   private void readAltLabels() {
      if (this.softKeys != null) {
         this.altLeftLabel = this.softKeys.getLeftText();
         this.altRightLabel = this.softKeys.getRightText();
      }

   }

   private void readAltFlags() {
      if (this.softKeys != null) {
         this.altLeftEnabled = this.softKeys.isLeftEnabled();
         this.altRightEnabled = this.softKeys.isRightEnabled();
      }

   }

   /**
    * Restores the primary snapshot onto the panel, flags first and then labels.
    */
   private void applySoftKeys() {
      this.applySoftKeyFlags();
      this.setSoftKeyLabels(this.leftLabel, this.rightLabel);
   }

   private void applySoftKeyFlags() {
      this.setSoftKeyFlags(this.leftEnabled, this.rightEnabled);
   }

   protected void applyAltSoftKeys() {
      this.applyAltSoftKeyFlags();
      this.setSoftKeyLabels(this.altLeftLabel, this.altRightLabel);
   }

   protected void applyAltSoftKeyFlags() {
      this.setSoftKeyFlags(this.altLeftEnabled, this.altRightEnabled);
   }

   /**
    * Builds the menu lazily from the subclass getMenu. A false return lets isKeyHandled fall
    * through to the current form.
    */
   protected boolean openMenu() {
      if (this.menu == null) {
         this.menu = this.getMenu();
      }

      if (this.menu == null) {
         return false;
      } else {
         this.updateMenuLabels();
         this.menu.setVisible(true);
         this.menu.setEnabled(true);
         return true;
      }
   }

   /**
    * Requires a non-null menu. Only the first entry whose code is 0 is relabelled to logout or
    * login, according to the current login state.
    */
   public void updateMenuLabels() {
      // The entry with code 0 toggles between login and logout
      for(int i = 0; i < this.menu.itemCodes.length; ++i) {
         if (this.menu.itemCodes[i] == 0) {
            if (LoginManager.getInstance().isLoggedIn()) {
               this.menu.items[i] = " 注销";
            } else {
               this.menu.items[i] = " 登录";
            }
            break;
         }
      }

   }

   /**
    * Dropping the reference makes the next openMenu ask getMenu again.
    */
   protected void closeMenu() {
      this.menu = null;
   }

   /**
    * Only the first call creates the panel; later calls are ignored. Both snapshots start from the
    * panel's initial labels and flags.
    */
   protected void initSoftKeys(String left, String right) {
      if (this.softKeys == null) {
         this.softKeys = new InputPanel(left, right);
         this.readLeftFlags();
         this.readLeftLabels();
         this.readAltFlags();
         this.readAltLabels();
      }

   }

   protected void initSoftKeysFromSpec(ButtonBar bar) {
      if (this.softKeys == null) {
         this.softKeys = new InputPanel(bar);
         this.readLeftFlags();
         this.readLeftLabels();
         this.readAltFlags();
         this.readAltLabels();
      }

   }

   protected void setSoftKeyLabels(String left, String right) {
      if (this.softKeys != null) {
         this.softKeys.setTexts(left, right);
      }

   }

   public void setSoftKeyFlags(boolean leftOn, boolean rightOn) {
      if (this.softKeys != null) {
         this.softKeys.setEnabledStates(leftOn, rightOn);
      }

   }

   /**
    * The first layer in the chain that is active takes the key and returns true. When no overlay
    * is active, the current form decides; with no current form the result is false.
    */
   public boolean isKeyLocked(int keyCode) {
      if (scrolling) {
         return true;
      } else if (this.loading != null && this.loading.isVisible()) {
         this.loading.onKeyReleased(keyCode);
         return true;
      } else if (this.menu != null && this.menu.isEnabled()) {
         this.menu.markPending(keyCode);
         return true;
      } else if (this.dialog != null && this.dialog.isFocusable()) {
         this.dialog.handleKey(keyCode);
         return true;
      } else {
         return this.currentForm != null && this.currentForm.markPending(keyCode);
      }
   }

   /**
    * Same chain as isKeyLocked, except that active scrolling is stopped and the key swallowed. The
    * menu key also opens the menu before the current form is asked.
    */
   public boolean isKeyHandled(int keyCode) {
      if (scrolling) {
         this.setScrolling(false);
         return true;
      } else if (this.loading != null && this.loading.isVisible()) {
         this.loading.onKeyPressed(keyCode);
         return true;
      } else if (this.menu != null && this.menu.isEnabled()) {
         this.menu.clearPending(keyCode);
         return true;
      } else if (this.dialog != null && this.dialog.isFocusable()) {
         this.dialog.handleCommandKey(keyCode);
         return true;
      } else if (keyCode == this.getMenuKey() && this.openMenu()) {
         return true;
      } else {
         return this.currentForm != null && this.currentForm.clearPending(keyCode);
      }
   }

   /**
    * Stopping a scroll here returns false, unlike the other two key methods. A visible loading
    * screen swallows the key without forwarding it. If the current form does not consume the key,
    * findItem picks a neighbouring form, which becomes current.
    */
   public boolean isKeyAllowed(int keyCode) {
      if (scrolling) {
         this.setScrolling(false);
         return false;
      } else if (this.loading != null && this.loading.isVisible()) {
         return true;
      } else if (this.menu != null && this.menu.isEnabled()) {
         this.menu.onKey(keyCode);
         return true;
      } else if (this.dialog != null && this.dialog.isFocusable()) {
         this.dialog.handleNavKey(keyCode);
         return true;
      } else if (this.currentForm == null) {
         return false;
      } else if (this.currentForm.onKey(keyCode)) {
         return true;
      } else {
         Widget next = findItem(keyCode, this.currentForm);
         if (next != null) {
            this.setCurrentForm(next);
            return true;
         } else {
            return false;
         }
      }
   }

   /**
    * The previous form is hidden before the new one is shown. The argument must be non-null, since
    * show() is called on it directly.
    */
   protected void setCurrentForm(Widget form) {
      if (this.currentForm != null) {
         this.currentForm.hide();
      }

      this.currentForm = form;
      this.currentForm.show();
      this.currentForm.notifyHost();
   }

   /**
    * Subclasses may override this; isKeyHandled compares incoming key codes against it.
    */
   public int getMenuKey() {
      return 524288;
   }

   protected void paintBackground(Graphics g) {
   }

   protected void paintOverlay(Graphics g) {
   }

   /**
    * The loading screen is drawn last, so it covers the dialog, the menu and the soft keys.
    */
   protected void paintControls(Graphics g) {
      if (this.softKeys != null) {
         this.softKeys.paintPanel(g);
      }

      if (this.menu != null) {
         this.menu.paint(g);
      }

      if (this.dialog != null) {
         this.dialog.paint(g);
      }

      if (this.loading != null) {
         this.loading.paint(g);
      }

   }

   protected void paintForeground(Graphics g) {
   }

   /**
    * Gesture dispatchers are ticked once per frame before any painting; the background, overlay
    * and foreground hooks are empty unless a subclass overrides them.
    */
   public void drawContent(Graphics g) {
      GestureDispatcher.tickAll();
      this.paintBackground(g);
      this.paintOverlay(g);
      this.paintControls(g);
      this.paintForeground(g);
   }

   public void onHide() {
      if (this.softKeys != null) {
         this.softKeys.releasePanel();
      }

      if (this.dialog != null) {
         this.dialog.relayout();
      }

      if (this.loading != null) {
         this.loading.layout();
      }

   }

   /**
    * Teardown for a discarded page. Removing this page from the search, upgrade and update
    * listener lists stops those sources from calling back into it. The form vectors are set to
    * null, so addForm and findForm cannot be used afterwards.
    */
   public void update() {
      if (this.loading != null) {
         this.loading = null;
      }

      if (this.softKeys != null) {
         this.softKeys = null;
      }

      if (this.menu != null) {
         this.menu = null;
      }

      if (this.dialog != null) {
         this.dialog = null;
      }

      if (this.searchTask != null) {
         this.searchTask.getListener().onRemoved(this);
         this.searchTask = null;
      }

      if (this.upgradeTask != null) {
         this.upgradeTask.getListener().onRemoved(this);
         this.upgradeTask = null;
      }

      if (this.forms != null) {
         this.forms = null;
      }

      if (this.overlayForms != null) {
         this.overlayForms = null;
      }

      UpdateManager.getInstance().removeObserver(this);
      if (this.updateInfo != null) {
         this.updateInfo = null;
      }

      System.gc();
   }

   /**
    * Returns true when the action is consumed. Actions 7, 20, 22, 23 and 25 snapshot the soft keys
    * before relabelling them. Actions 2, 8, 21 and 24 restore a snapshot.
    */
   public boolean handleAction(int source, int action, Object data) {
      switch(action) {
      case 1:
         this.setSoftKeyLabels("", "取消");
         return true;
      case 2:
         this.applySoftKeys();
         return true;
      case 3:
         // Leaves secure mode, so onResult shows its dialogs again, and cancels the active network
         // transfer.
         Config.secureMode = false;
         TransportManager.getInstance().cancelActive();
         return true;
      case 4:
      case 5:
      case 9:
      case 10:
      case 11:
      case 12:
      case 13:
      case 14:
      case 15:
      default:
         break;
      // data must be an Integer menu command code here, or the cast throws.
      case 6:
         // Menu command chosen
         switch(((Integer)data).intValue()) {
         case 0:
            if (LoginManager.getInstance().isLoggedIn()) {
               MenuManager.getInstance().showDialog("是否注销账号？", null, null, new ScreenActionCallback(this));
            } else {
               MainCanvas.getInstance().gosubForm(13, null, state);
            }

            return true;
         case 2:
            MenuManager.getInstance().showDialog("退出淘宝客户端？", null, null, new ExitConfirmListener(this));
            return true;
         case 3:
            MainCanvas.getInstance().gosubForm(14, null, state);
            return true;
         case 4:
            MainCanvas.getInstance().gosubForm(15, null, state);
            return true;
         case 5:
            // Registers for the update result, which onResult consumes and then unregisters; the
            // loading screen is shown only when checkUpdate returns 1.
            UpdateManager.getInstance().addObserver(this);
            if (1 == UpdateManager.getInstance().checkUpdate((Object)null)) {
               this.onFocusChanged(true);
            }

            return true;
         case 6:
            if (this.dialog != null) {
               this.enableDialogButtons();
               return true;
            }
            break;
         case 7:
            MainCanvas.getInstance().gotoForm(1, null, state);
            return true;
         case 20:
            break;
         case 23:
            StartMIDlet.getInstance().goBrowser(Config.appDownloadUrl);
            return true;
         case 24:
            this.initUpgrade();
            // initUpgrade registers this page on the upgrade search before the comparison starts,
            // so its callbacks reach this page.
            if (1 == this.upgradeTask.compare(AppSession.token, null)) {
               this.onFocusChanged(true);
            }

            return true;
         case 26:
            MainCanvas.getInstance().gosubForm(33, null, state);
            return true;
         default:
            return false;
         }

         // Reached by menu command 6 when there is no dialog, and by command 20.
         MainCanvas.getInstance().gosubForm(28, null, state);
         return true;
      case 7:
         this.readLeftFlags();
         this.readLeftLabels();
         this.setSoftKeyLabels("选择", "取消");
         return true;
      case 8:
         this.applySoftKeys();
         return true;
      case 19:
         // An empty keyword shows a warning and starts no search. Otherwise the keyword is added
         // to the history, the dialog is disabled while searching, and the loading screen appears
         // only when indexOfKeyword returns 1.
         String keyword = this.getDialogText();
         if (keyword.trim().equals("")) {
            MenuManager.getInstance().showDialog("搜索关键字不能为空！", null, null, new ButtonListener());
            return true;
         }

         SearchManager.getInstance().getTertiarySearch().getHistory().addKeyword(keyword);
         this.initSearch();
         this.disableDialogButtons();
         int result = this.searchTask.indexOfKeyword(keyword);
         if (result == 1) {
            this.onFocusChanged(true);
         }

         return true;
      case 20:
         if (this.currentForm != null) {
            this.currentForm.setVisible(false);
         }

         this.readLeftFlags();
         this.readLeftLabels();
         // Only the right soft key stays enabled, leaving cancel as the one choice while the form
         // is hidden.
         this.setSoftKeyFlags(false, true);
         this.setSoftKeyLabels("", "取消");
         return true;
      case 21:
         if (this.currentForm != null) {
            this.currentForm.setVisible(true);
         }

         this.applySoftKeys();
         return true;
      case 22:
         // Cases 22 and 25 behave the same: both snapshots are read before the left-only confirm
         // state is applied.
         this.readAltFlags();
         this.setSoftKeyFlags(true, false);
         this.readAltLabels();
         this.setSoftKeyLabels("确定", "");
         return true;
      case 23:
         this.readAltFlags();
         this.readAltLabels();
         this.setSoftKeyLabels("确定", "取消");
         return true;
      case 24:
         this.applyAltSoftKeys();
         return true;
      case 25:
         this.readAltFlags();
         this.setSoftKeyFlags(true, false);
         this.readAltLabels();
         this.setSoftKeyLabels("确定", "");
         return true;
      }

      return false;
   }

   public void addForm(Widget form) {
      this.forms.addElement(form);
   }

   public void insertForm(Widget form) {
      this.forms.insertElementAt(form, 0);
   }

   public void addOverlayForm(Widget form) {
      this.overlayForms.addElement(form);
   }

   /**
    * Returns the first enabled form containing the point; a disabled form is skipped even when it
    * contains the point. Returns null when none match.
    */
   protected Widget findForm(int x, int y) {
      int count = this.forms.size();

      for(int i = 0; i < count; ++i) {
         Widget form = (Widget)this.forms.elementAt(i);
         if (form.contains(x, y) && form.isEnabled()) {
            return form;
         }
      }

      return null;
   }

   protected Widget findOverlayForm(int x, int y) {
      int count = this.overlayForms.size();

      for(int i = 0; i < count; ++i) {
         Widget form = (Widget)this.overlayForms.elementAt(i);
         if (form.contains(x, y) && form.isEnabled()) {
            return form;
         }
      }

      return null;
   }

   /**
    * A type 5 event on a soft key is turned into a synthetic key release, -7 for the right key and
    * -6 for the left. The dispatch calls run for every event type, so the panel still sees other
    * types. After the soft keys come menu-manager dialogs, then the loading screen, menu and
    * search dialog.
    */
   public boolean handleGesture(int x, int y, int type, Object data) {
      if (this.softKeys != null && this.softKeys.dispatchRight(x, y, type, data) && type == 5) {
         MainCanvas.getInstance().keyReleased(-7);
         return true;
      } else if (this.softKeys != null && this.softKeys.dispatchLeft(x, y, type, data) && type == 5) {
         MainCanvas.getInstance().keyReleased(-6);
         return true;
      } else if (MenuManager.getInstance().handlePointer(x, y, type, data)) {
         return true;
      } else if (this.loading != null && this.loading.isVisible()) {
         this.loading.onPointerEvent(x, y, type, data);
         return true;
      } else if (this.menu != null && this.menu.isEnabled()) {
         this.menu.handleEvent(x, y, type, data);
         return true;
      } else if (this.dialog != null && this.dialog.isFocusable()) {
         this.dialog.handleEvent(x, y, type, data);
         return true;
      } else {
         boolean handled = false;
         // On type 0 outside the current form, the current form sees the event first. A selectable
         // form hit with preferred height 0 becomes current at once; any other hit becomes
         // pending. With no hit, an overlay form is looked up instead.
         if (type == 0) {
            this.focusedForm = null;
            this.pendingForm = null;
            if (this.currentForm != null && !this.currentForm.contains(x, y)) {
               this.currentForm.handleEvent(x, y, type, data);
               Widget hit = this.findForm(x, y);
               if (hit != null) {
                  if (hit.isSelectable()) {
                     if (hit.getPreferredHeight() == 0) {
                        this.currentForm.hide();
                        hit.restore();
                        this.currentForm = hit;
                     } else {
                        this.pendingForm = hit;
                     }
                  } else {
                     this.pendingForm = hit;
                  }
               }

               if (hit == null) {
                  this.focusedForm = this.findOverlayForm(x, y);
               }
            }
         }

         // The pending form is promoted to current only on a type 5 event, and only while the
         // current form reports preferred height 5.
         if (this.pendingForm != null && this.currentForm != null && this.currentForm.getPreferredHeight() == 5 && type == 5) {
            this.currentForm.hide();
            this.pendingForm.restore();
            this.currentForm = this.pendingForm;
            this.pendingForm = null;
         }

         // Handlers are tried in order: focused overlay, pending form, current form, then an
         // overlay freshly found at the point. The first to return true stops the chain.
         if (null != this.focusedForm) {
            handled = this.focusedForm.handleEvent(x, y, type, data);
         }

         if (this.pendingForm != null && !handled) {
            handled = this.pendingForm.handleEvent(x, y, type, data);
         }

         if (this.currentForm != null && !handled) {
            handled = this.currentForm.handleEvent(x, y, type, data);
            if (!handled) {
               this.focusedForm = this.findOverlayForm(x, y);
               if (this.focusedForm != null) {
                  handled = this.focusedForm.handleEvent(x, y, type, data);
               }
            }
         }

         return handled;
      }
   }

   /**
    * Handles the update-check result and hides the loading screen. With code 0 and a selected
    * update, counts 1 and 9 set retryState and ask for confirmation through different listeners;
    * any other count shows no dialog. Secure mode suppresses the message dialogs and is always
    * cleared at the end.
    */
   public void onResult(int code, String message, Object data) {
      this.onFocusChanged(false);
      UpdateManager.getInstance().removeObserver(this);
      this.updateInfo = UpdateManager.getInstance().getUpdateInfo();
      if (code == 0) {
         if (this.updateInfo != null && this.updateInfo.getSelected()) {
            AppSession.isLoggedIn = true;
            if (this.updateInfo.getCount() == 1) {
               Config.retryState = 1;
               MenuManager.getInstance().showDialog("有新版本，确认更新？", null, null, new PageCancelListener(this));
            } else if (this.updateInfo.getCount() == 9) {
               Config.retryState = 9;
               MenuManager.getInstance().showDialog("有新版本，确认更新？", null, null, new PageResultListener(this));
            }

            needsRepaint = true;
         } else {
            needsRepaint = true;
            if (!Config.secureMode) {
               MenuManager.getInstance().showDialog("当前版本是最新版本！", null, null, new ButtonListener());
            }
         }
      } else if (code == Constants.code5) {
         if (!Config.secureMode) {
            MenuManager.getInstance().showDialog("检测更新失败，请检查网络！", null, null, new ButtonListener());
         }
      } else {
         Logger.log(0, "ON_UPDATE_DONE:TBR_UPGRADE_FAILURE");
         // The server's message is used when present; an empty or null one is replaced by the
         // network-failure text.
         if (message == null || message.equals("")) {
            message = "检测更新失败，请检查网络！";
         }

         if (!Config.secureMode) {
            MenuManager.getInstance().showDialog(message, null, null, new ButtonListener());
         }
      }

      Config.secureMode = false;
   }

   /**
    * Handles the search outcome and hides the loading screen. On code 0 the search task's page
    * size chooses the next form: 1 or 2 stores the title as the token and opens form 4. Any other
    * value stores the dialog text as the user name and opens form 6. Code 0 requires that a search
    * has started.
    */
   public void onError(int code, String message) {
      this.onFocusChanged(false);
      if (code == Constants.code600) {
         MainCanvas.getInstance().gosubForm(36, null, state);
      } else if (code == 0) {
         MainCanvas canvas = MainCanvas.getInstance();
         int resultType = this.searchTask.getPageSize();
         switch(resultType) {
         case 1:
         case 2:
            AppSession.setToken(this.searchTask.getTitle());
            canvas.gosubForm(4, null, state);
            break;
         default:
            AppSession.userName = this.getDialogText();
            canvas.gosubForm(6, null, state);
         }
      } else {
         MenuManager.getInstance().showDialog("搜索失败，请检查网络！", null, null, new ButtonListener());
      }

   }

   public void onInfo(int code, String message) {
   }

   public void onTrace(int code, String message) {
   }

   public void onDebug(int code, String message) {
   }

   public void onVerbose(int code, String message) {
   }

   /**
    * Detaches from both search and update notifications; handleResponse reattaches only the search
    * listener.
    */
   public void handleRequest(int code, Hashtable params) {
      if (this.searchTask != null) {
         this.searchTask.getListener().onRemoved(this);
      }

      UpdateManager.getInstance().removeObserver(this);
   }

   public void handleResponse(int code, Hashtable params) {
      if (this.searchTask != null) {
         this.searchTask.getListener().onAdded(this);
      }

   }

   public void onEvent(ResultHolder holder) {
   }

   public int getMode() {
      return this.mode;
   }
}
