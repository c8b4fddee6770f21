/*
 * Holds the text fields of one item detail view behind setters and getters, plus public static
 * mode flags shared by every instance, and forwards image responses to ImageCallback2 observers.
 * onResult acts only on action 300 when the ItemResponse context has resultType 3. In that case it
 * first calls super.onResult, then decodes the inherited recommBytes. It then hands the image, the
 * payload's text and the payload itself to each observer registered through addDetailObserver.
 */
package com.taobao.search;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import com.taobao.net.ResponseListener;
import com.taobao.state.Logger;

public class ItemDetailQuery extends ImageItem implements ResponseListener {
	private String keyword = "";

	private String sortKey = "";

	private Object filterValue = "";

	private String nickName = "";

	private String avatarUrl = "";

	private String sellerName = "";

	private String sellerLevel = "";

	private String locationText = "";

	private String tagText = "";

	private String description = "";

	private String shippingText = "";

	private String returnPolicy = "";

	private String warranty = "";

	/**
	 * These static flags are shared by every instance, so a change made through one query affects
	 * all of them; viewMode starts at 1 while the others start at 0.
	 */
	public static int mode = 0;

	public static int sortMode = 0;

	public static int viewMode = 1;

	public static int filterMode = 0;

	private Vector detailObservers;

	/**
	 * Set by removeDetailObserver to the sole remaining observer just before that observer list
	 * can become empty.
	 */
	ImageCallback2 activeObserver = null;

	public static void setModes(int theSortMode, int theViewMode) {
		sortMode = theSortMode;
		viewMode = theViewMode;
	}

	/**
	 * Zeroes all four flags, so viewMode ends at 0 rather than its initial value of 1.
	 */
	public static void resetModes() {
		mode = 0;
		sortMode = 0;
		viewMode = 0;
		filterMode = 0;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	public void setFilterValue(Object value) {
		this.filterValue = value;
	}

	public void setNickName(String name) {
		this.nickName = name;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public void setSellerName(String sellerName) {
		this.sellerName = sellerName;
	}

	public String getSellerLevel() {
		return sellerLevel;
	}

	public void setSellerLevel(String sellerLevel) {
		this.sellerLevel = sellerLevel;
	}

	public void setLocationText(String text) {
		this.locationText = text;
	}

	public String getLocationText() {
		return this.locationText;
	}

	public void setTagText(String text) {
		this.tagText = text;
	}

	public void setDescription(String text) {
		this.description = text;
	}

	public String getShippingText() {
		return shippingText;
	}

	public void setShippingText(String shippingText) {
		this.shippingText = shippingText;
	}

	public String getReturnPolicy() {
		return returnPolicy;
	}

	public void setReturnPolicy(String returnPolicy) {
		this.returnPolicy = returnPolicy;
	}

	public void setWarranty(String warranty) {
		this.warranty = warranty;
	}

	/**
	 * Other actions and other resultTypes are ignored; the info given to observers is the
	 * payload's toString, not the incoming info.
	 */
	public void onResult(int action, int status, String info, Object context,
			byte[] data) {
		switch (action) {
		case 300:
			ItemResponse ir = (ItemResponse) context;
			if (ir.resultType == 3) {
				super.onResult(action, status, info, context, data);
				this
						.notifyImage(status, ir.payload.toString(),
								decodeImage(this.recommBytes), ir.payload);
			}
		default:
			break;
		}
	}

	/**
	 * Copies the observers under the lock and calls them outside it, so a callback may add or
	 * remove observers; one observer's exception is logged and the rest still run. Nothing happens
	 * before the first observer is added.
	 */
	public void notifyImage(int status, String info, Image image, Object context) {
		if (detailObservers == null)
			return;
		Object[] array;
		synchronized (this) {
			array = new Object[detailObservers.size()];
			detailObservers.copyInto(array);
		}
		int length = array.length;
		for (int index = 0; index < length; index++) {
			try {
				((ImageCallback2) array[index])
						.onImageReady(status, info, image, context);
			} catch (Exception ex) {
				ex.printStackTrace();
				Logger.log(0, "ex:" + ex.getMessage());
			}
		}
		array = null;
	}

	/**
	 * A null observer is logged and ignored; the Vector is created on the first add, and an
	 * observer already present is not added twice.
	 */
	public void addDetailObserver(ImageCallback2 observer) {
		if (observer == null) {
			Logger.log(1, "null search observer");
			return;
		}
		if (detailObservers == null)
			detailObservers = new Vector();
		if (!detailObservers.contains(observer))
			detailObservers.addElement(observer);
	}

	/**
	 * When exactly one observer is registered, it is stored in activeObserver before removal, even
	 * if the argument is a different object.
	 */
	public void removeDetailObserver(ImageCallback2 observer) {
		if (detailObservers != null) {
			if (detailObservers.size() == 1) {
				this.activeObserver = (ImageCallback2) detailObservers
						.lastElement();
			}
			detailObservers.removeElement(observer);
		}
	}
}
