package com.example.pay.sdk.job.model;

/**
 * An unpaid trade as the trade-detail query returns it; the cashier shows it and the pay step
 * encrypts the password with its rsaPublicKey and rsaTimestamp.
 */
public class PayTradeInfo {
	public String tradeNo;

	public String goodsName;

	public String partnerName;

	public String sellerName;

	public String sellerAccount;

	public String payMoney;

	public String balance;

	public String rsaPublicKey;

	public String rsaTimestamp;

	public boolean supportCoupon;

	public String couponAmount;

	public String tradeType;

	public ResponseHeaders[] katongList;

	public int channelState;

}
