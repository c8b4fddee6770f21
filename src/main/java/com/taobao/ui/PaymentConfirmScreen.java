/*
 * Builds and runs the payment-confirm page: handleEvent reads the current trade from the shared
 * EcardCharge (item, seller, amount, balance, red packet amount and a card list) and stacks
 * labels, checkboxes and a password box inside a ScrollPanel. initUpgrade then shifts rows, and
 * initSearch uses the parsed amounts to decide whether the user pays, must use the red packet or
 * card, or must recharge. isKeyHandled either opens Config.alipayCashierUrl in the browser or
 * passes the password, red packet flag and amount, and cardNo to startAlipay. Results come back
 * through onRetry, and a card chosen on sub form 35 comes back through handleResponse.
 * findNextFocus hard-codes the up/down focus order, and the card widgets exist only when the card
 * list is non-empty.
 */
package com.taobao.ui;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

import com.c.escape.EntityUnescaper;
import com.example.pay.sdk.job.model.ResponseHeaders;
import com.taobao.MainCanvas;
import com.taobao.StartMIDlet;
import com.taobao.b.font.TextMeasure;
import com.taobao.b.timer.MemoryUtil;
import com.taobao.b.widget.ElementFactory;
import com.taobao.b.widget.Painter;
import com.taobao.b.widget.Rect;
import com.taobao.b.widget.Widget;
import com.taobao.config.ThemeConstants;
import com.taobao.resource.ScreenProfile;
import com.taobao.search.EcardCharge;
import com.taobao.search.LoginManager;
import com.taobao.search.ResultCallback;
import com.taobao.search.SearchManager;
import com.taobao.state.Config;
import com.taobao.state.Logger;
import com.taobao.ui.widget.ButtonBar;
import com.taobao.ui.widget.ButtonListener;
import com.taobao.ui.widget.CheckBox;
import com.taobao.ui.widget.ColorPanel;
import com.taobao.ui.widget.ImagePanel;
import com.taobao.ui.widget.InputBox;
import com.taobao.ui.widget.MenuButton;
import com.taobao.ui.widget.MenuManager;
import com.taobao.ui.widget.ScrollPanel;
import com.taobao.ui.widget.TabItem;
import com.taobao.ui.widget.TextLabel;

public class PaymentConfirmScreen extends BasePage implements ResultCallback {

	/**
	 * Shared service from SearchManager that holds the trade info and card list and takes the
	 * payment through startAlipay; this page is registered as its observer from construction until
	 * update.
	 */
	private EcardCharge bankService = null;
	
	boolean paid;
	
	TabItem cashierTitle;
	
	ScrollPanel contentPanel;
	
	ColorPanel divider;
	boolean canPayByBalance;
	
	private ButtonBar softKeys2;
	
	
	private CheckBox redPacketCheck;
	private CheckBox cardCheck;
	/**
	 * Width and height of the scroll panel area built in handleEvent; the height comes from
	 * ThemeConstants.secondaryWidth.
	 */
	int screenWidth = ThemeConstants.primaryWidth;
	int screenHeight = ThemeConstants.secondaryWidth;
	
	ImagePanel titleLabel;
	
	MenuButton confirmButton;
	MenuButton backButton;
	MenuButton cancelButton;
	MenuButton cardSelector; //选择卡通的下拉菜单
	
	TextLabel redPacketLabel;
	TextLabel itemNameLabel;
	TextLabel sellerLabel;
	TextLabel amountLabel;
	TextLabel accountLabel;
	TextLabel balanceLabel;
	TextLabel passwordLabel;
	TextLabel errorLabel;
	TextLabel insufficientLabel;
	TextLabel cardLabel;
	TextLabel cardNoteLabel;//使用卡通的提示信息	
	TextLabel useCardLabel;//是否使用卡通的标题	
	
	InputBox passwordField;
	
	String amountText = "";
	String balanceText = "";
	String redPacketText = "";
	String cardNo = "";
	int selectedCard = 0;

	int spareIndex = 0;
	int defaultIndex = 1;

	/**
	 * Card accounts of the current trade; each entry's type is the text shown in cardSelector and
	 * its name is the value sent as cardNo.
	 */
	ResponseHeaders []cards;
	
	public PaymentConfirmScreen() {
		bankService = SearchManager.getInstance().getHistoryStore();
		// Registers this page as a ResultCallback so the service can call back into it; update
		// removes the registration.
		bankService.addObserver(this);
		
		super.canvasWidth = 0;
		super.canvasHeight = 0;
		// state is passed as this page's identifier to gosubForm in handleAction and to
		// returnToForm in isKeyHandled.
		super.state = 17;
	}

	/**
	 * Tears the page down: unregisters from the service, releases each widget that exists and
	 * nulls its field, then asks MemoryUtil to collect garbage.
	 */
	public void update() {
		if (bankService != null) {
			bankService.removeObserver(this);
		}
		if (this.softKeys2 != null) {
			this.softKeys2.release();
			this.confirmButton.release();
			this.backButton.release();
			this.softKeys2 = null;
		}

		if (this.cashierTitle != null) {
			this.cashierTitle.release();
			this.cashierTitle = null;
		}
		if (this.titleLabel != null) {
			this.titleLabel.release();
			this.titleLabel = null;
		}
		if (this.passwordField != null) {
			this.passwordField.release();
			this.passwordField = null;
		}
		if (this.softKeys2 != null) {
			this.softKeys2.release();
			this.softKeys2 = null;
		}
		if (this.confirmButton != null) {
			this.confirmButton.release();
			this.confirmButton = null;
		}
		if (this.backButton != null) {
			this.backButton.release();
			this.backButton = null;
		}
		if (this.redPacketCheck != null) {
			this.redPacketCheck.release();
			this.redPacketCheck = null;
		}
		if (this.redPacketLabel != null) {
			this.redPacketLabel.release();
			this.redPacketLabel = null;
		}
		if (this.itemNameLabel != null) {
			this.itemNameLabel.release();
			this.itemNameLabel = null;
		}
		if (this.sellerLabel != null) {
			this.sellerLabel.release();
			this.sellerLabel = null;
		}
		if (this.amountLabel != null) {
			this.amountLabel.release();
			this.amountLabel = null;
		}
		if (this.accountLabel != null) {
			this.accountLabel.release();
			this.accountLabel = null;
		}
		if (this.balanceLabel != null) {
			this.balanceLabel.release();
			this.balanceLabel = null;
		}
		if (this.passwordLabel != null) {
			this.passwordLabel.release();
			this.passwordLabel = null;
		}
		if (this.insufficientLabel != null) {
			this.insufficientLabel.release();
			this.insufficientLabel = null;
		}
		if (this.cardCheck != null) {
			this.cardCheck.release();
			this.cardCheck = null;
		}

		if (this.cardLabel != null) {
			this.cardLabel.release();
			this.cardLabel = null;
		}
		if (this.cardSelector != null) {
			this.cardSelector.release();
			this.cardSelector = null;
		}
		if (this.useCardLabel != null) {
			this.useCardLabel.release();
			this.useCardLabel = null;
		}
		if (this.cardNoteLabel != null) {
			this.cardNoteLabel.release();
			this.cardNoteLabel = null;
		}

		// 完成析构函数后，做一次垃圾回收
		MemoryUtil.collectGarbage();
	}

	public void keyPressed(int keyCode) {
		super.keyPressed(keyCode);

	}

	/**
	 * Size table 18 supplies the header and soft-key elements and table 17 the body elements. The
	 * layout is chained: each widget's Y is the previous widget's Y plus its content height plus a
	 * gap. For example, a seller label at y 40 with content height 18 puts the amount label at 40
	 * + 18 + 20 = 78.
	 */
	public void handleEvent(int event, Hashtable params) {
		int dim[][] = ScreenProfile.getInstance().getSizeTable(18);
		int dim1[][] = ScreenProfile.getInstance().getSizeTable(17);
		// 17004 商品名称
		// 17005 交易对方
		// 17006 应付金额
		// 17011 分割线
		// 17007 淘宝账户
		// 17008 可用余额
		// 17010 信息提示
		// 17002 使用红包
		// 17003 可用红包
		// 17001 支付密码
		// 17009 支付密码
		// 17012 错误提示

		TextMeasure t = new TextMeasure(19, 0);

		balanceText = bankService.getTradeInfo().balance;
		amountText = bankService.getTradeInfo().payMoney;
		redPacketText = bankService.getTradeInfo().couponAmount;
		// The unit is appended when missing because initSearch and isKeyHandled strip the last
		// character before parsing; a blank red packet amount thus becomes just the unit, which
		// initSearch treats as having no red packet.
		if (redPacketText.indexOf("元") < 0)
			redPacketText += "元";

		TextMeasure t2 = new TextMeasure(19, 0,1);
		this.titleLabel = (ImagePanel) ElementFactory.createElement(dim, 3,
				18001);

		this.cashierTitle = (TabItem) ElementFactory.createElement(dim, 11, 18002);
		this.cashierTitle.setFont(t2);
		this.cashierTitle.setLabel("收银台");
		this.addForm(this.cashierTitle);

		this.confirmButton = (MenuButton) ElementFactory.createElement(dim, 1,
				18009);
		this.confirmButton.setFont(t2);
		this.confirmButton.setText("确定");

		this.backButton = (MenuButton) ElementFactory.createElement(dim, 1,
				18010);
		this.backButton.setFont(t2);
		this.backButton.setText("返回");

		this.cancelButton = (MenuButton) ElementFactory.createElement(dim, 1,
				18011);

		// The bar holds confirm, the middle cancelButton and back; handleAction and handleResponse
		// reset the confirm and back texts, and confirm shows the recharge text when the balance
		// cannot cover the price.
		this.softKeys2 = new ButtonBar(this.confirmButton, this.cancelButton,
				this.backButton);
		this.setCurrentForm(softKeys2);

		this.itemNameLabel = (TextLabel) ElementFactory.createElement(dim1, 2,
				17004);
		this.itemNameLabel.setText("商品名称："
				+ EntityUnescaper.unescape(bankService.getTradeInfo().goodsName));

		this.sellerLabel = (TextLabel) ElementFactory.createElement(dim1, 2,
				17005);
		this.sellerLabel.setText("交易对方：" + bankService.getTradeInfo().sellerName);

		this.amountLabel = (TextLabel) ElementFactory.createElement(dim1, 2,
				17006);
		this.amountLabel.setText("应付金额：" + this.amountText);
		amountLabel.setY(sellerLabel.getY() + sellerLabel.getContentHeight()
				+ 20);

		this.divider = (ColorPanel) ElementFactory.createElement(dim1, 14,
				17011);
		divider.setY(amountLabel.getY() + amountLabel.getContentHeight() + 3);

		this.accountLabel = (TextLabel) ElementFactory.createElement(dim1, 2,
				17007);
		this.accountLabel.setText("淘宝账户："
				+ LoginManager.getInstance().getUsername());

		accountLabel
				.setY(divider.getY() + divider.getHeight2() + 3);

		this.balanceLabel = (TextLabel) ElementFactory.createElement(dim1, 2,
				17008);
		balanceLabel.setText("可用余额：" + balanceText);
		balanceLabel.setY(accountLabel.getY()
				+ accountLabel.getContentHeight() + 10);

		this.insufficientLabel = (TextLabel) ElementFactory.createElement(dim1,
				2, 17010);
		this.insufficientLabel
				.setText("余额不足，请点击\"充值\"进入支付宝手机网页完成充值付款！");
		insufficientLabel.setY(balanceLabel.getY()
				+ balanceLabel.getContentHeight() + 10);
		insufficientLabel.setHeight(insufficientLabel.getContentHeight() + 10);

		this.redPacketCheck = (CheckBox) ElementFactory.createElement(dim1, 5,
				17002);
		// The check and redPacketLabel get the same Y, so the checkbox sits on the label's row.
		redPacketCheck.setY(balanceLabel.getY()
				+ balanceLabel.getContentHeight() + 10);
		this.addForm(redPacketCheck);

		this.redPacketLabel = (TextLabel) ElementFactory.createElement(dim1, 2,
				17003);

		this.redPacketLabel.setText("可用红包" + this.redPacketText);

		this.redPacketLabel.setY(balanceLabel.getY()
				+ balanceLabel.getContentHeight() + 10);
		redPacketCheck.onChanged(true);
		
		// 卡通使用的处理
		cards = bankService.getTradeInfo().katongList;

		// The card widgets are created only when the trade has at least one card; with none,
		// cardCheck, cardSelector and the card labels stay null, and most later uses check
		// cards.length first.
		if (cards.length > 0) {
			this.useCardLabel = (TextLabel) ElementFactory.createElement(dim1,
					2, 17017);
			this.useCardLabel.setText("使用卡通");
			useCardLabel.setY(redPacketLabel.getY()
					+ redPacketLabel.getContentHeight() + 10);
			this.addForm(useCardLabel);

			this.cardCheck = (CheckBox) ElementFactory.createElement(dim1, 5,
					17013);
			cardCheck.onChanged(true);
			cardCheck.setY(redPacketLabel.getY()
					+ redPacketLabel.getContentHeight() + 10);
			this.addForm(cardCheck);
			useCardLabel.setContainer(cardCheck);

			cardSelector = (MenuButton) ElementFactory.createElement(dim1, 1,
					17015);// 用户选择卡通的菜单
			this.cardSelector.setNormalBackground(13884415);
			this.cardSelector.setFocusColor(13884415);
			this.cardSelector.setText(cards[0].type,t);
			this.cardSelector.setY(useCardLabel.getY()
					+ useCardLabel.getContentHeight() + 10);
			// The selector joins the focus forms only when there is a choice; with one card it
			// still shows that card's type, and findNextFocus moves to it only when there are two
			// or more cards.
			if (cards.length > 1)
			{
				this.addForm(cardSelector);
			}

			this.cardLabel = (TextLabel) ElementFactory.createElement(dim1, 2,
					17014);
			cardLabel.setText("卡通：");
			
			cardLabel.setY(useCardLabel.getY()
					+ useCardLabel.getContentHeight() + 10);

			this.cardNoteLabel = (TextLabel) ElementFactory.createElement(dim1,
					2, 17016);// 信息提示
			this.cardNoteLabel.setText("余额不足时，将会从您的卡通扣除金额!");
			cardNoteLabel.setY(cardLabel.getY()
					+ cardLabel.getContentHeight() + 10);

			// Defaults the paying card to the first entry; handleResponse replaces cardNo when
			// another card is picked, and isKeyHandled sends it to startAlipay.
			cardNo = cards[0].name;
		}

		this.errorLabel = (TextLabel) ElementFactory.createElement(dim1, 2,
				17012);
		this.errorLabel.setText("");
		// Sized to the warning text's height plus 10, so the row keeps its space even though its
		// own text starts empty.
		errorLabel.setHeight(insufficientLabel.getContentHeight() + 10);
		this.passwordLabel = (TextLabel) ElementFactory.createElement(dim1, 2,
				17009);
		this.passwordLabel.setText("支付密码：");

		this.passwordField = (InputBox) ElementFactory.createElement(dim1, 8,
				17001);
		this.passwordField.attach(StartMIDlet.getInstance(), MainCanvas
				.getInstance());
		this.passwordField.setTitle("请输入密码！");
		// With cards, errorLabel takes the same Y as the card note, and the password label and box
		// go below the note with gaps of 15 and 10. Without cards, errorLabel sits under the red
		// packet row and the password row follows it with a gap of 10.
		if (cards.length > 0) {
			errorLabel.setY(cardLabel.getY()
					+ cardLabel.getContentHeight() + 10);
			passwordLabel.setY(cardNoteLabel.getY()
					+ cardNoteLabel.getContentHeight() + 15);
			this.passwordField.setY(cardNoteLabel.getY()
					+ cardNoteLabel.getContentHeight() + 10);
		} else {
			errorLabel.setY(redPacketLabel.getY()
					+ redPacketLabel.getContentHeight() + 10);
			passwordLabel.setY(errorLabel.getY()
					+ errorLabel.getContentHeight() + 10);
			this.passwordField.setY(errorLabel.getY()
					+ errorLabel.getContentHeight() + 10);
		}
		this.addForm(passwordField);
		onFocusChanged(false);
		passwordField.setHeight(passwordField.getHeight2());
		//根据进来时候的信息对窗口进行适应处理
		initUpgrade();
		
		// The panel leaves a 28-pixel band at the top, where paintOverlay tiles image 95 and draws
		// the title, and 26 pixels at the bottom; a 320-pixel-high screen gives a 266-pixel panel
		// starting at y 28.
		contentPanel = new ScrollPanel(new Rect(0, 28, screenWidth,
				screenHeight - 28 - 26));
		contentPanel.setData(accountLabel);
		contentPanel.setData(passwordField);
		contentPanel.setData(redPacketCheck);
		contentPanel.setData(divider);
		contentPanel.setData(redPacketLabel);
		contentPanel.setData(itemNameLabel);
		contentPanel.setData(balanceLabel);
		contentPanel.setData(sellerLabel);
		contentPanel.setData(amountLabel);
		contentPanel.setData(passwordLabel);
		contentPanel.setData(insufficientLabel);
		contentPanel.setData(errorLabel);
		if (cards.length > 0) {
			contentPanel.setData(cardLabel);
			contentPanel.setData(cardSelector);
			contentPanel.setData(cardCheck);
			contentPanel.setData(useCardLabel);
			contentPanel.setData(cardNoteLabel);
			// The shortfall warning is disabled when cards exist because the card note already
			// states that a low balance is charged to the card.
			insufficientLabel.setEnabled(false);
		}
		this.addOverlayForm(contentPanel);

		// The updateScrollBar result is kept as canPayByBalance; initSearch, handleAction and
		// findNextFocus read it to decide whether focus may rest on cashierTitle or must go to the
		// password box.
		canPayByBalance = contentPanel.updateScrollBar();

		softKeys2.setIconId(95);
		// initSearch must run after contentPanel exists and canPayByBalance is set, because it
		// reads that flag and changes which widgets are enabled.
		initSearch();
		needsRepaint = true;
	}

	/**
	 * The panel, static labels, title band and header are drawn only while needsRepaint is set,
	 * and the flag is then cleared; the checkboxes, password box and soft keys are drawn on every
	 * call. Image 95 is tiled after the panel and labels, so it is painted over them at the top of
	 * the screen.
	 */
	public void paintOverlay(Graphics g) {
		if (needsRepaint) {
			contentPanel.paint(g);
			redPacketLabel.paint(g);
			divider.paint(g);
			errorLabel.paint(g);
			insufficientLabel.paint(g);

			itemNameLabel.paint(g);
			sellerLabel.paint(g);
			amountLabel.paint(g);
			accountLabel.paint(g);
			balanceLabel.paint(g);
			passwordLabel.paint(g);
			if (cards.length > 0) {
				useCardLabel.paint(g);
				cardLabel.paint(g);
				cardSelector.paint(g);
				cardNoteLabel.paint(g);
			}

			Painter.tileImageHorizontally(g, resourceManager.getImage(95), 0, 0, ThemeConstants.primaryWidth);

			this.titleLabel.paint(g);
			this.cashierTitle.paint(g);
			
			needsRepaint = false;
		}
		if (cards.length > 0) {
			cardCheck.paint(g);
		}
		redPacketCheck.paint(g);
		passwordField.paint(g);
		softKeys2.paint(g);
		
	}

	public void handleRequest(int event, Hashtable params) {
	}

	/**
	 * Restores the soft-key texts and, when params is non-null, makes the card stored under
	 * "returnkatong" the paying card by showing its type and storing its name. This pairs with
	 * handleAction, which opens sub form 35 with the card list under "katonglist"; cardSelector is
	 * touched without checking cards.length.
	 */
	public void handleResponse(int event, Hashtable params)
	{
		this.confirmButton.setText("确定");
		this.backButton.setText("返回");
		 if(params == null)
			 return;
		
		// 返回用户选择的卡通
		ResponseHeaders spare = (ResponseHeaders) params.get("returnkatong");
		this.cardSelector.setText(spare.type);
		// 当前选择的卡通对应的账户
		cardNo = spare.name;
	}
	
	public void onCancel(int event, String url, Object searchID) {
	}
	public void onSuccess(int event, String url, Object searchID) {
		
	}
	public void onFailure(int event, String url, Object searchID) {
		
	}
	/**
	 * Event 0 shows a success dialog with the amount and sets paid. Any other event shows cause,
	 * or a network-failure message when cause is null or empty. Either way the whole page is
	 * marked for repainting.
	 */
	public void onRetry(int event, String cause, Object searchID) {
		onFocusChanged(false);
		if(event==0){// 操作成功
			MenuManager.getInstance().showDialog("付款成功！\n" + amountText,null,"paysuccess",
					new ButtonListener());
			 paid = true;
		}
		else
		{
			if(cause == null||cause.equals(""))
				cause = "获取信息失败，请检查网络！";
		
		 MenuManager.getInstance().showDialog(cause,null,null,
		    		new ButtonListener());
		}
		
		needsRepaint = true;
	}

	/** 根据应付金额、可用余额、红包和卡通，决定是否需要充值以及初始焦点*/
	public void initSearch() {
		// Each amount string must be numeric before a one-character unit; "12.50元" parses to 12.5,
		// while an empty or non-numeric string makes substring or parseDouble throw.
		double price = Double.parseDouble(amountText.substring(0, amountText.length() - 1));
		double balance = Double.parseDouble(balanceText.substring(0, balanceText.length() - 1));
		if (redPacketText.trim().equals("元"))// 没有可用红包
		{
			redPacketCheck.setEnabled(false);
			redPacketLabel.setEnabled(false);
			if (balance >= price)// 余额足够
			{
				insufficientLabel.setEnabled(false);
				if (canPayByBalance)
					this.setCurrentForm(cashierTitle);
				else
					this.setCurrentForm(passwordField);
			} else// 余额不足
			{
				// Too little balance but a card exists: the card check is locked, which also makes
				// findNextFocus skip it, the warning is hidden, and focus starts on the password
				// box.
				if (cards.length > 0)
				{
					cardCheck.setLocked(true);
					insufficientLabel.setEnabled(false);
					this.setCurrentForm(passwordField);
				} else {
					// No card and too little balance is recharge mode: the confirm text changes
					// and the password row is hidden and disabled. While insufficientLabel is
					// enabled, isKeyHandled then opens the cashier URL instead of paying.
					confirmButton.setText("充值");
					passwordLabel.setEnabled(false);
					passwordField.setEnabled(false);
					passwordField.setVisible(false);
					this.setCurrentForm(cashierTitle);

				}
			}
		} else {
			double redPacket = Double.parseDouble(redPacketText.substring(0,
					redPacketText.length() - 1));

			// When the balance alone falls short, the red packet check is locked, so focus rules
			// skip it. For example, price 30, balance 25 and red packet 10 give 35 >= 30 and 25 <
			// 30, so the check is locked.
			if ((balance + redPacket) >= price) {
				insufficientLabel.setEnabled(false);
				if (balance < price)
					redPacketCheck.setLocked(true);
				if (canPayByBalance)
					this.setCurrentForm(cashierTitle);
				else
					this.setCurrentForm(passwordField);
			} else if (cards.length > 0) {
				// The red packet still falls short but a card exists, so this is handled like the
				// card case above.
				cardCheck.setLocked(true);
				insufficientLabel.setEnabled(false);
				this.setCurrentForm(passwordField);
			} else {
				// Recharge mode as in the no-red-packet branch, with the red packet row also
				// disabled.
				confirmButton.setText("充值");
				redPacketCheck.setEnabled(false);
				redPacketLabel.setEnabled(false);
				passwordLabel.setEnabled(false);
				passwordField.setEnabled(false);
				passwordField.setVisible(false);
				this.setCurrentForm(cashierTitle);
			}
		}
	}
	
	/**
	 * The base class gets the first chance at every action. Command 24 resets the soft keys: the
	 * confirm text is recharge while insufficientLabel is enabled, otherwise it is confirm and
	 * focus returns as in initSearch. Command 24 then falls through into command 9.
	 */
	public boolean handleAction(int item, int command, Object src) {
	    	
	    	if ( super.handleAction(item,command,src))
	    		return true;        
	    	switch(command)
	    	{
	    	case 24:
		    	if(insufficientLabel.isEnabled())
				{
					confirmButton.setText("充值");
				}else {
					confirmButton.setText("确定");
					if(canPayByBalance)
						this.setCurrentForm(cashierTitle);
					else
						this.setCurrentForm(passwordField);
				}
				backButton.setText("返回");
				softKeys2.layoutItems();
				needsRepaint =true;
				// 不中断，继续执行下一分支

		      case 9:
		    	 // The length check must come before cardSelector.hashCode(), because cardSelector
		    	 // is null when there are no cards. The picker opens only for an action from
		    	 // cardSelector when there are two or more cards.
		    	 if(cards.length<=1)
		    		 break;
		         // 选择新的卡通选择框
		        if(item==cardSelector.hashCode()){//选择卡通
					Hashtable arg = new Hashtable();					
				    arg.put("katonglist",cards);	
			         MainCanvas.getInstance().gosubForm(35,arg,state);
				    return true;
				}else
		                  break;
	    	default:
	    		break;        
	    	}
	    	        return false;
	}  
	
/**
 * Accepts the next focus target only when it is enabled; checkFocusTarget has already dropped
 * targets that the scroll panel does not report as visible.
 */
protected Widget findItem(int action, Widget root) {
        
        Widget to = checkFocusTarget(action, root);
        if (to != null && to.isEnabled())
            return to;
        else
            return null;
    }
    
    protected Widget checkFocusTarget(int action, Widget from) {
        Widget to = findNextFocus(action, from);
        if (to != null
        		&& !contentPanel.isVisible(to)) {
            
        
        return null;
        }
        return to;
    }
   /**
    * Focus rules keyed on hash code. Action 1 walks back toward cashierTitle and action 2 forward
    * toward the password row. Each move to cashierTitle also sets it as current form and marks the panel
    * pending again. Returns null when no rule matches.
    */
   protected Widget findNextFocus(int action, Widget from) {
        	if(from == null)
        		Logger.log(0,"no current focus ");
        	
        	// Called with the action on every lookup, before any rule runs.
        	contentPanel.markPending(action);
        	
        	// Widgets are matched by hashCode against the current fields; the card branches below
        	// test the field for null first because those widgets exist only with cards.
        	if(from.hashCode()==this.redPacketCheck.hashCode()){
                switch(action) {
	                case 1:
	                	if(canPayByBalance){
	    					this.setCurrentForm(cashierTitle);
	    					contentPanel.markPending(action);
	    					return cashierTitle;
	    				}
	                    // When canPayByBalance is false, moving back from the red packet check
	                    // keeps focus where it is.
	                    return this.redPacketCheck;
	                    
	                case 2:
	                	// Forward from the red packet check: the unlocked card check, else the
	                	// selector with two or more cards, else the password box.
	                	if(cards.length > 0){
	                		if(!cardCheck.isLocked())
	                		   return cardCheck;
	                		else if(cards.length>1)
	                		   return cardSelector;
	                		else
	                		   return this.passwordField;
	                	}else{
	                        return this.passwordField;
	                	}
	          }
        	}else if(from.hashCode()==this.passwordField.hashCode()){
        		switch(action) {
                case 1:        
                	// With one card, the order is the unlocked card check, then a usable red
                	// packet check, then cashierTitle when canPayByBalance; if none applies, the
                	// break leads to null. With no cards, the box falls back to itself.
                	if(cards.length > 1){
                        return this.cardSelector;
            		}
                	else if(cards.length==1){
                		if(!cardCheck.isLocked())
                			return this.cardCheck;
                		else 
                			if(redPacketCheck.isEnabled()&&!redPacketCheck.isLocked())
                		       return this.redPacketCheck;
                			else{
                				if(canPayByBalance){
        	    					this.setCurrentForm(cashierTitle);
        	    					contentPanel.markPending(action);
        	    					return cashierTitle;
        	    				}
                			}
                	}else{
                		if(redPacketCheck.isEnabled()&&!redPacketCheck.isLocked())
              		       return this.redPacketCheck;
                		else
                			if(canPayByBalance){
    	    					this.setCurrentForm(cashierTitle);
    	    					contentPanel.markPending(action);
    	    					return cashierTitle;
    	    				}else
                		       return this.passwordField;
                	}
                	break;
        		}
        	}else if(from.hashCode()==this.cashierTitle.hashCode()){
        		switch(action) {
        		case 2:
        			// Forward from the title: a usable red packet check, an unlocked card check,
        			// the selector with two or more cards, then the password box if enabled, the
        			// warning if enabled, and otherwise errorLabel, so a target is always
        			// returned.
        			if(redPacketCheck.isEnabled()&&!redPacketCheck.isLocked()){
        				return redPacketCheck;
        			}else if(cards.length > 0){
                		if(!cardCheck.isLocked()){
                			return cardCheck;
                		}
                		else if((cards.length>1)){
                			return cardSelector;
                		}
                	}
        			if(this.passwordField.isEnabled()){
        				return this.passwordField;
        			}
        			else if(insufficientLabel.isEnabled()){         		       
            			return this.insufficientLabel;
            		}else         		
            			return this.errorLabel;
        		}
        	}else if(from.hashCode()==this.errorLabel.hashCode()){
        		switch(action) {
        		case 1:
        			this.setCurrentForm(cashierTitle);
        			contentPanel.markPending(action);
					return cashierTitle;
        		}
        	}else if(this.cardCheck != null && from.hashCode()==this.cardCheck.hashCode()){
        		switch(action) {
        		case 1:
        			if(redPacketCheck.isEnabled()&&!redPacketCheck.isLocked()){
        				return redPacketCheck;
        			}
        			// Back from the card check goes to the red packet check only when it is
        			// usable, otherwise to cashierTitle regardless of canPayByBalance.
        			this.setCurrentForm(cashierTitle);
        			contentPanel.markPending(action);
					return cashierTitle;
        		case 2:
        			if(cards.length > 1){
                        return this.cardSelector;
            		}
        			if(this.passwordField.isEnabled()){
        				return this.passwordField;
        			}
        			else if(insufficientLabel.isEnabled()){         		       
            			return this.insufficientLabel;
            		}else         		
            			return this.errorLabel;
        	    }
        	}else if(this.cardSelector != null && from.hashCode()==this.cardSelector.hashCode()){
        		switch(action) {
        		case 1:
        			if(!cardCheck.isLocked()){
        				return cardCheck;
        			}
        			if(redPacketCheck.isEnabled()&&!redPacketCheck.isLocked()){
        				return redPacketCheck;
        			}
        			
        			// When canPayByBalance is false, the case 1 rules fall through into case 2, so
        			// moving back from the selector can land on the password box.
        			if(canPayByBalance){
        				this.setCurrentForm(cashierTitle);
        				contentPanel.markPending(action);
        				return cashierTitle;
        			}
        			
        		case 2:
        			if(this.passwordField.isEnabled()){
        				return this.passwordField;
        			}
        			else if(insufficientLabel.isEnabled()){         		       
            			return this.insufficientLabel;
            		}else         		
            			return this.errorLabel;
        		}
        	}
        	
			return null;
	}
    
    public boolean isKeyHandled(int keyCode) {
        
        if (super.isKeyHandled(keyCode))
            return true;
        
        switch (keyCode){
        // If the balance cannot cover the price, this key opens the cashier URL. Otherwise it
        // submits the payment: a blank password shows a dialog, clears the back text and returns
        // false. Else startAlipay gets the password, "Y" only if the red packet check is both
        // checked and enabled, the red packet amount minus its unit, and cardNo, and a return of 1
        // calls onFocusChanged(true).
        case  524288:
        	if(insufficientLabel.isEnabled())
        	{
        		StartMIDlet.getInstance().goBrowser(Config.alipayCashierUrl);
        	}
        	else
        	{
	           if(this.passwordField.getText()==null||this.passwordField.getText().trim().equals("")){
          			MenuManager.getInstance().showDialog("密码不能为空！",null,null,
					    		new ButtonListener());
  		        		 this.confirmButton.setText("确定");
  		        		 this.backButton.setText("");
		        		 	break;
        	    }
        		else
        		if(1==bankService.startAlipay(this.passwordField.getText(),redPacketCheck.isChecked()&&redPacketCheck.isEnabled() ? "Y" : "N",redPacketText .substring(0,redPacketText.length() - 1),cardNo))
        			onFocusChanged(true);
        	}
        	return true;
        case 1048576:	
        	 // Key code 1048576 hands control back through returnToForm with this page's state.
        	 MainCanvas.getInstance().returnToForm(state, null);
    	    return true;
        default:
        	break;
 		}
 		          		return false;
}


	public void handleDebug(int event, String url) {
	}
	public void handleVerbose(int event, String handler) {
	}
	
	
	/**
	 * With cards and a disabled red packet check, the card block, password row and errorLabel move
	 * up 25 px into the red packet row's space. Without cards, the password row and errorLabel go
	 * onto the red packet row, or 25 px below it when the check is enabled. Nothing moves with
	 * cards and an enabled check, and it runs before initSearch.
	 */
	private void initUpgrade() {
		if(cards.length > 0 && !redPacketCheck.isEnabled())
		{
		if(!redPacketCheck.isEnabled()){
			useCardLabel.setY(useCardLabel.getY()-25);
			cardCheck.setY(cardCheck.getY()-25);
			cardLabel.setY(cardLabel.getY()-25);
			cardSelector.setY(cardSelector.getY()-25);
			cardNoteLabel.setY(cardNoteLabel.getY()-25);
			
			passwordLabel.setY(passwordLabel.getY()-25);
			passwordField.setY(passwordField.getY()-25);
			this.errorLabel.setY(errorLabel.getY()-25);	
			}				
		}else if(cards.length == 0 && redPacketCheck.isEnabled()){//使用红包
			
			passwordLabel.setY(redPacketCheck.getY()+25);
			passwordField.setY(redPacketCheck.getY()+25);
			this.errorLabel.setY(redPacketCheck.getY()+25);			
		}else if(cards.length == 0 && !redPacketCheck.isEnabled()){		
						
			passwordLabel.setY(redPacketCheck.getY());
			passwordField.setY(redPacketCheck.getY());
			errorLabel.setY(redPacketCheck.getY());
		}
		
	}
	
	public void onInfo(int event,String url){}
}
