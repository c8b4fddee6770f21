/*
 * Public string fields for one seller's credit, each null until assigned.
 */
package com.taobao.search;

/**
 * 卖家信用 (convertSellerCredit 填写)
 */
public class ItemListData {
	public String rank;

	public String goodRatePercent;

	public String conform;

	public String speed;

	public String attitude;

	public String seller;

	public String userType;
}
