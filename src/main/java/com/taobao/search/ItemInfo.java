/*
 * Refreshable data holder for a count, title, subtitle and URL.
 */
package com.taobao.search;

public class ItemInfo extends Refresher {

	public int count;

	public String title;

	public String subtitle;
		
	public String url;
	
}
