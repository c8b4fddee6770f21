/*
 * Public string fields for one brief item view, filled in one by one; each stays null until it is
 * assigned.
 */
package com.taobao.search;

/**
 * 宝贝简介 (convertItemBrief 填写)
 */
public class ErrorInfo {
	public String activity;

	public String activityName;

	public String activityPrice;

	public String activityPicUrl;

	public String restriction;

	public String postage;

	public String picUrl;

	public String leftTime;

	public String location;

	public String sold;

	public String type;

	public String buyUrl;

	public String rateSum;

	public String price;
}
