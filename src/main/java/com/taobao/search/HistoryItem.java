/*
 * Holds one search-history entry: its keyword, its time as text and a date for display. All three
 * start as "" rather than null.
 */
package com.taobao.search;

/**
 * 一条搜索历史: 关键字, 搜索时间(毫秒数的字符串) 和显示用的日期
 */
public class HistoryItem {
	private String keyword = "";

	private String time = "";

	private String displayDate = "";

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getDisplayDate() {
		return displayDate;
	}

	public void setDisplayDate(String displayDate) {
		this.displayDate = displayDate;
	}
}
