/*
 * Runs a recharge as a chain of server requests whose replies all arrive in onResult, keyed by
 * request type. requestEcardCharge (208) looks up the item and stores its ids and details.
 * submitCharge creates an order (209) and then submits payment (154), or it resends payment for
 * the current tradeNo. queryOrder creates an order and then starts the pay manager login job; that
 * job's 353 reply stores the trade info startAlipay needs, and startAlipay's result returns as
 * 354. account, value, tradeNo and the item ids are shared fields, so the steps must run in that
 * order on one instance.
 */
package com.taobao.search;

import com.example.pay.sdk.job.model.PayTradeInfo;
import com.taobao.net.HttpRequest;
import com.taobao.net.ResponseData;
import com.taobao.net.ResponseListener;
import com.taobao.net.UrlConfig;
import com.taobao.net2.TaobaoPayManager;
import com.taobao.state.CommonUtil;
import com.taobao.state.Constants;
import com.taobao.state.Logger;
import com.taobao.state.SettingsStore;

import java.util.Hashtable;
import java.util.Vector;

public class EcardCharge implements ResponseListener {
	// 获得商品信息
	private HttpRequest itemInfoRequest;
	// 获得订单号
	private HttpRequest orderRequest;
	// 提交到api
	private HttpRequest paymentRequest;
	/**
	 * Item details filled by a successful type-208 reply; itemId, sellerId, brandId and rootCatId
	 * are later sent with the order, and the rest are exposed through getters.
	 */
	private String price;
	private String sellerNick;
	private String areaAndCatName;
	private String itemName;
	private String rootCatId;
	private String itemId;
	private String brandId;
	private String sellerId;
	/**
	 * account and value persist across calls and, after a successful payment, are saved to
	 * settings for getCachedCharges.
	 */
	private String account;
	private int value;
	private String area;
	private String cat;
	/**
	 * Trade number from a successful type-209 reply, used by the payment request, the pay manager
	 * login job and startAlipay.
	 */
	private String tradeNo;
	private PayTradeInfo tradeInfo;
	/**
	 * ResultCallback observers, created on the first addObserver and guarded by this instance's
	 * lock.
	 */
	Vector observers;

	/**
	 * 获得商品信息
	 */
	public int requestEcardCharge(String account, int value, String area,
			String cat, Object info) {
		// Each entry point reports a missing login on the channel its reply will later use:
		// dispatchResult here, dispatchError for submitCharge and dispatchProgress for queryOrder.
		if (LoginManager.getInstance().isLoggedIn() != true) {
			dispatchResult(Constants.CODE_NEED_LOGIN_ERR, "请先登录！", null);
			return Constants.CODE_NEED_LOGIN_ERR;
		}
		if (itemInfoRequest == null) {
			itemInfoRequest = UrlConfig.getInstance().createRequest(208);
		}

		// Only non-blank or positive arguments replace the stored fields, so a repeat call with
		// blank values reuses the previous account, value, area and cat.
		if (!CommonUtil.isBlank(account)) {
			this.account = account;
		}
		if (value > 0) {
			this.value = value;
		}
		if (!CommonUtil.isBlank(area)) {
			this.area = area;
		}
		if (!CommonUtil.isBlank(cat)) {
			this.cat = cat;
		}

		itemInfoRequest.putParam("account", this.account);
		itemInfoRequest.putParam("type", "1");
		itemInfoRequest.putParam("value", new Integer(this.value));
		// The area and cat params come from the arguments, not the stored fields, so a blank
		// argument adds neither to this request.
		if (!CommonUtil.isBlank(area)) {
			itemInfoRequest.putParam("area", area);
		}
		if (!CommonUtil.isBlank(cat)) {
			itemInfoRequest.putParam("cat", cat);
		}

		itemInfoRequest.putExtraParam("api",
				"com.taobao.twc.api.charge.getEcardInfo");
		itemInfoRequest.setListener(this, info);
		itemInfoRequest.dispatch();

		// Returns 1 once the request is sent; the outcome arrives in onResult case 208 and goes
		// out through dispatchResult.
		return 1;
	}

	/**
	 * 创建交易
	 */
	private int createOrder(PageSlot slot) {
		// The order carries itemId, sellerId, brandId and rootCatId from an earlier successful
		// item lookup; the slot decides in onResult what follows.
		if (orderRequest == null) {
			orderRequest = UrlConfig.getInstance().createRequest(209);
		}

		orderRequest.putParam("account", account);
		orderRequest.putParam("type", "1");
		orderRequest.putParam("value", new Integer(value));
		orderRequest.putParam("ip", "");

		Logger.info("----创建交易----sid:***");
		Logger.info("----创建交易----name:"
				+ LoginManager.getInstance().getUsername());
		orderRequest.putParam("sid", LoginManager.getInstance().getSid());
		orderRequest.putParam("itemId", itemId);
		orderRequest.putParam("sellerId", sellerId);
		orderRequest.putParam("brandId", brandId);
		orderRequest.putParam("rootId", rootCatId);

		orderRequest.putExtraParam("api",
				"com.taobao.twc.api.charge.createOrder");
		orderRequest.setListener(this, slot);
		orderRequest.dispatch();

		return 1;
	}

	/**
	 * 创建订单，或重新提交支付
	 */
	public int submitCharge(String account, boolean checkLogin, Object info) {

		if (LoginManager.getInstance().isLoggedIn() != true) {
			dispatchError(Constants.CODE_NEED_LOGIN_ERR, "请先登录！", info);
			return Constants.CODE_NEED_LOGIN_ERR;
		}

		// index picks the follow-up step in onResult case 209 (0 means pay once the order exists),
		// loaded marks a resend, and data is handed back to observers.
		PageSlot slot = new PageSlot(this);
		slot.index = 0;// 表示阶段
		slot.data = info;
		slot.loaded = checkLogin;// 表示重新发送
		// With checkLogin false, a new order is created for account first. With it true, the
		// payment for the current tradeNo is resent with ifResend 1, and account is left
		// unchanged.
		if (!checkLogin) {
			this.account = account;
			return createOrder(slot);
		} else {
			return submitPayment(slot);
		}
	}

	/**
	 * 查询交易
	 */
	public int queryOrder(String account) {
		if (LoginManager.getInstance().isLoggedIn() != true) {
			dispatchProgress(Constants.CODE_NEED_LOGIN_ERR, "请先登录！", null);
			return Constants.CODE_NEED_LOGIN_ERR;
		}

		this.account = account;

		// index 1 makes a successful order reply start the pay manager login job instead of a
		// payment; slot.data stays null.
		PageSlot slot = new PageSlot(this);
		slot.index = 1;// 表示阶段
		slot.loaded = false;// 表示重新发送

		return createOrder(slot);
	}

	/**
	 * 提交支付宝支付任务
	 */
	public int startAlipay(String payPassword, String useCoupon, String couponAmount,
			String cardId) {

		TaobaoPayManager taobaoManager = TaobaoPayManager.getInstance();
		// tradeInfo is set only by a successful type-353 reply, so queryOrder must have completed
		// before this call. The outcome comes back through onResult case 354.
		String rsaPublicKey = this.getTradeInfo().rsaPublicKey;
		String rsaTimestamp = this.getTradeInfo().rsaTimestamp;
		taobaoManager.setOrderParams(tradeNo, payPassword, useCoupon, couponAmount, rsaPublicKey,
				rsaTimestamp, cardId);
		taobaoManager.setCallback(this);
		taobaoManager.submitOrderPayJob();

		return 1;
	}

	public Vector getCachedCharges() {
		// Reads back the account and value saved after a successful payment as keyword and
		// pageSize of a single SearchSettings; an absent key leaves that field at its default. For
		// a saved value "50", pageSize becomes 50.
		String acc = SettingsStore.getInstance().getValue("MPCM");
		String pvalue = SettingsStore.getInstance().getValue("MPCV");

		SearchSettings settings = new SearchSettings();
		if (pvalue != null) {
			settings.pageSize = Integer.valueOf(pvalue);
		}
		if (acc != null) {
			settings.keyword = acc;
		}

		Vector vpc = new Vector();
		vpc.addElement(settings);
		return vpc;
	}

	public int init() {
		return 0;
	}

	public String getAccount() {
		return this.account;
	}

	private int submitPayment(Object info) {
		if (paymentRequest == null) {
			paymentRequest = UrlConfig.getInstance().createRequest(154);
		}
		PageSlot slot = (PageSlot) info;

		paymentRequest.putParam("jc", "pay");
		paymentRequest.putParam("sid", LoginManager.getInstance().getSid());
		paymentRequest.putParam("tradeNo", this.tradeNo);
		// slot.loaded is true only when submitCharge was called as a resend.
		if (slot.loaded) {
			paymentRequest.putParam("ifResend", "1");
		} else {
			paymentRequest.putParam("ifResend", "0");
		}

		paymentRequest.setListener(this, info);
		paymentRequest.dispatch();

		return 1;
	}

	public void onResult(int type, int code, String info, Object obj,
			byte[] jobData) {
		Hashtable table;
		ResponseData response;
		PageSlot slot;
		switch (type) {
		case 208:
			if (code == 0) {
				response = itemInfoRequest.getResult();
				table = ResponseConverter.convertDirectBuyItem(response.data);

				Integer resultCode = (Integer) table.get("errCode");

				// On success the item fields are overwritten; on failure errCode replaces code,
				// and errorinfo, when present, replaces info.
				if (resultCode.intValue() == 0) {
					price = (String) table.get("price");
					sellerNick = (String) table.get("sellerNick");
					areaAndCatName = (String) table.get("areaAndCatName");
					itemName = (String) table.get("name");
					rootCatId = (String) table.get("rootCatId");
					itemId = (String) table.get("itemId");
					brandId = (String) table.get("brandId");
					sellerId = (String) table.get("sellerId");

				} else {
					String desc = (String) table.get("errorinfo");
					if (desc != null) {
						info = desc;
					}
					code = resultCode.intValue();
				}

				response.data = null;
			}

			// The request is discarded after each reply, so the next lookup creates a fresh one;
			// the raw reply data was already dropped after conversion.
			itemInfoRequest = null;
			dispatchResult(code, info, obj);
			break;
		case 209:
			if (code == 0) {
				response = orderRequest.getResult();
				table = ResponseConverter.convertCreateOrder(response.data);

				Integer resultCode = (Integer) table.get("errCode");

				if (resultCode.intValue() == 0) {
					tradeNo = (String) table.get("tradeNo");

				} else {
					String desc = (String) table.get("errorinfo");
					if (desc != null) {
						info = desc;
					}
					code = resultCode.intValue();
				}

				response.data = null;
			}

			orderRequest = null;
			slot = (PageSlot) obj;
			// The slot built by submitCharge or queryOrder decides the next step.
			switch (slot.index) {
			case 0:
				if (code != 0) {
					dispatchError(code, info, slot.data);
					return;
				} else {
					// Goes straight on to payment with ifResend 0, since the slot's loaded flag is
					// false on this path.
					submitPayment(slot);
					return;
				}
			case 1:
				if (code != 0) {
					dispatchProgress(code, info, slot.data);
					return;
				} else {
					// 提交登录任务
					TaobaoPayManager taobaoManager = TaobaoPayManager
							.getInstance();
					Logger.info("----查询----sid:***");
					Logger.info("----查询----name:"
							+ LoginManager.getInstance().getUsername());
					// Starts the pay manager login job for the new trade; its reply arrives as
					// type 353 through the callback registered next.
					taobaoManager.setCredentials(this.tradeNo, LoginManager
							.getInstance().getSid(), "ALIPAY_PARTNER_ID");
					taobaoManager.setCallback(this);
					taobaoManager.submitLoginJob();
					return;
				}
			}
			break;
		case 353:
			if (code != 0) {
				// On failure, observers get a new PayTradeInfo that carries only the current
				// tradeNo.
				PayTradeInfo pi = new PayTradeInfo();
				pi.tradeNo = this.tradeNo;
				dispatchProgress(code, info, pi);
			} else {
				Logger.log(4, "ALIPAY_TAOBAOJOB return");
				PayTradeInfo tinfo = (PayTradeInfo) obj;
				// Kept for the pay step, which reads rsaPublicKey and rsaTimestamp from it.
				this.setTradeInfo(tinfo);
				dispatchProgress(code, "", tinfo);
			}
			break;

		case 354:
			if (code != 0) {
				dispatchCancel(code, info, null);
			} else {
				Logger.log(4, "ALIPAY_TAOBAOPAY return");
				dispatchCancel(code, "", null);
				// Only a successful result saves account and value for getCachedCharges.
				SettingsStore settings = SettingsStore.getInstance();
				settings.save("MPCM", this.account);
				settings.save("MPCV", String.valueOf(this.value));
			}

			break;

		case 154:
			if (code == 0) {
				response = paymentRequest.getResult();
				table = ResponseConverter.convertSmsRecharge(response.data);

				Integer resultCode = (Integer) table.get("errCode");

				if (resultCode.intValue() == 0) {
					String desc = (String) table.get("msg");
					if (desc != null) {
						info = desc;
					}

					SettingsStore settings = SettingsStore.getInstance();
					settings.save("MPCM", this.account);
					settings.save("MPCV", String.valueOf(this.value));

				} else {
					String desc = (String) table.get("msg");
					if (desc != null) {
						info = desc;
					}
					code = resultCode.intValue();
				}

				response.data = null;
			}

			paymentRequest = null;
			// Both outcomes reach observers through dispatchError, with the final code and the
			// caller data held in the slot.
			dispatchError(code, info, ((PageSlot) obj).data);
			break;
		}
	}

	public synchronized void addObserver(ResultCallback observer) {
		if (observer == null) {
			Logger.log(1, "null search observer");
			return;
		}
		if (observers == null) {
			observers = new Vector();
		}

		if (observers.contains(observer) != true) {
			observers.addElement(observer);
		}
	}

	public synchronized void removeObserver(ResultCallback observer) {
		if (observers != null) {
			observers.removeElement(observer);
		}
	}

	public String getPrice() {
		return this.price;
	}

	public String getSellerNick() {
		return this.sellerNick;
	}

	public String getAreaAndCat() {
		return this.areaAndCatName;
	}

	public String getItemName() {
		return this.itemName;
	}

	/**
	 * Each dispatch method copies the observer list under the instance lock and then calls one
	 * callback per observer outside it. dispatchResult maps to onSuccess, dispatchError to
	 * onFailure, dispatchProgress to onCancel and dispatchCancel to onRetry. An exception from an
	 * observer stops the loop and reaches the caller.
	 */
	public void dispatchResult(int code, String info, Object data) {
		if (observers == null) {
			return;
		}

		Object[] obs;
		synchronized (this) {
			obs = new Object[observers.size()];
			observers.copyInto(obs);
		}

		for (int i = 0; i < obs.length; i++) {
			ResultCallback observer = (ResultCallback) obs[i];
			observer.onSuccess(code, info, data);
		}
	}

	public void dispatchError(int code, String info, Object data) {
		if (observers == null) {
			return;
		}

		Object[] obs;
		synchronized (this) {
			obs = new Object[observers.size()];
			observers.copyInto(obs);
		}

		for (int i = 0; i < obs.length; i++) {
			ResultCallback observer = (ResultCallback) obs[i];
			observer.onFailure(code, info, data);
		}
	}

	public void dispatchProgress(int code, String info, Object data) {
		if (observers == null) {
			return;
		}

		Object[] obs;
		synchronized (this) {
			obs = new Object[observers.size()];
			observers.copyInto(obs);
		}

		for (int i = 0; i < obs.length; i++) {
			ResultCallback observer = (ResultCallback) obs[i];
			observer.onCancel(code, info, data);
		}
	}

	public void dispatchCancel(int code, String info, Object data) {
		if (observers == null) {
			return;
		}

		Object[] obs;
		synchronized (this) {
			obs = new Object[observers.size()];
			observers.copyInto(obs);
		}

		for (int i = 0; i < obs.length; i++) {
			ResultCallback observer = (ResultCallback) obs[i];
			observer.onRetry(code, info, data);
		}
	}

	public PayTradeInfo getTradeInfo() {
		return tradeInfo;
	}

	public void setTradeInfo(PayTradeInfo tradeInfo) {
		this.tradeInfo = tradeInfo;
	}
}
