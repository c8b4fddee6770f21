package com.taobao.util;

/**
 * 分页状态码
 */
public class PageSource {
	/** 没有可翻到的页 (已在第一页或最后一页); 与 Constants.ERR_NO_MORE_PAGES 同值 */
	public static final int STATE_INVALID_PAGE = 18;
}
