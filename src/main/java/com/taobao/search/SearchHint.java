package com.taobao.search;

/**
 * 宝贝描述的一页 (convertItemDetail 填写); currentPage 从0开始
 */
public class SearchHint {
	public int currentPage;

	public int totalPage;

	public String description;

	public String spu;

	public String spuText;
}
