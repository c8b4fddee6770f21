/*
 * Holds a seller id, label text and icon URL as strings that default to empty, so the getters
 * return "" until a setter stores something else.
 */
package com.taobao.search;

public class ItemLabels {
	private String sellerId = "";

	private String labelText = "";

	private String iconUrl = "";

	public String getSellerId() {
		return sellerId;
	}

	public void setSellerId(String sellerId) {
		this.sellerId = sellerId;
	}
	
	public String getLabelText() {
		return labelText;
	}

	public void setLabelText(String label_text) {
		this.labelText = label_text;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

}
