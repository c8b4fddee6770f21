/*
 * Holds the title, subtitle and summary text of a results header, plus a public keyword and an
 * enabled flag. All strings start empty and enabled starts false.
 */
package com.taobao.search;

public class ResultHeader {
	private String title;
	public String keyword;
	private String subtitle;
	private String summary;
	public boolean enabled;
	private final LoginManager context;

	public ResultHeader(LoginManager ctx) {
		context = ctx;
		title = "";
		enabled = false;
		keyword = title;
		summary = title;
		subtitle = keyword;
	}

	/**
	 * The static setters take the header as an argument and return the value they store, so a
	 * caller can assign and use it in one expression.
	 */
	static String setTitle(ResultHeader obj, String value) {
		obj.title = value;
		return value;
	}

	static String setSubtitle(ResultHeader obj, String value) {
		obj.subtitle = value;
		return value;
	}
	static String setSummary(ResultHeader obj, String value) {
		obj.summary = value;
		return value;
	}

	static String getTitle(ResultHeader obj) {
		return obj.title;
	}

	static String getSubtitle(ResultHeader obj) {
		return obj.subtitle;
	}

	static String getSummary(ResultHeader obj) {
		return obj.summary;
	}

}
