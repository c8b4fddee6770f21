package com.taobao.state;

/**
 * Status code constants.
 */
public class Constants {
	/**
	 * These are non-final fields, so they can be reassigned and cannot serve as switch case
	 * labels.
	 */
	public static int code2 = 2;

	public static int code3 = 3;

	public static int code4 = 4;

	public static int code5 = 5;

	public static int code6 = 6;

	public static int code7 = 7;

	public static int code8 = 8;

	public static int code9 = 9;

	public static int code10 = 10;

	public static int code11 = 11;

	public static int code12 = 12;

	public static int code13 = 13;

	public static int code14 = 14;

	public static int code15 = 15;

	public static int code16 = 16;

	public static int code500 = 500;

	public static int code501 = 501;

	public static int code502 = 502;

	public static int code503 = 503;

	public static int code504= 504;

	public static int code505 = 505;

	public static int code506 = 506;

	public static int code507 = 507;

	/**
	 * Has the same value as code507, so comparisons cannot tell the two apart.
	 */
	public static int code507Alias = 507;

	public static int code508 = 508;

	public static int code509 = 509;

	public static int code510 = 510;

	public static int code600 = 600;

	/**
	 * Codes under the names EcardCharge, ItemPager, FavoriteManager and LoginManager use: not
	 * logged in (8), comments or sync fetch not supported (7), favourites full (12), already a
	 * favourite (14), check code needed at login (15).
	 */
	public static int CODE_NEED_LOGIN_ERR = 8;

	public static int CODE_UNSUPPORTED_INTERFACE_ERR = 7;

	public static int ERR_LIST_FULL = 12;

	public static int ERR_DUPLICATE_ITEM = 14;

	public static int ERR_CHECK_CODE_REQUIRED = 15;

	/**
	 * Auto login asked for another user name than the saved one.
	 */
	public static int ERR_USERNAME_CHANGED = 17;

	/**
	 * There is no previous or next page.
	 */
	public static int ERR_NO_MORE_PAGES = 18;

	/**
	 * A fetch named an item pool that is not the current one.
	 */
	public static int CODE_DATA_CHECK_ERR = 19;
	
}
