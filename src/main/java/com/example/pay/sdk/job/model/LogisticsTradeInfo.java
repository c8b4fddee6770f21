package com.example.pay.sdk.job.model;

/**
 * A paid trade with its delivery details, as the trade-detail query returns it.
 */
public class LogisticsTradeInfo {
	public String tradeNo;

	public String goodsName;

	public String tradeMoney;

	public String tradeTime;

	public String tradeType;

	public String sellerName;

	public String logisticsType;

	public String logisticsId;

	public String buyerAddress;

	public String logisticsFee;

	public String logisticsName;

	public String logisticsPhone;

	public String logisticsMemo;

}
