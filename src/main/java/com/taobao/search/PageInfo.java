/*
 * Holds a page count and an item total as public mutable fields.
 */
package com.taobao.search;

/**
 * 一组数据的分页信息
 * 
 */
public class PageInfo {
	/** 分页数 */
	public int pageCount;
	/** 总数 */
	public int totalCount;

	public PageInfo(int count, int total) {
		pageCount = count;
		totalCount = total;
	}
}
