/*
 * One PageSet fetch: request type, target view, page number, and a pending flag that turns on a
 * forced refresh.
 */
package com.taobao.search;

class PageRequest {
	private final PageSet owner;
	public int requestType;
	public PageNavigator view;
	public int page;
	public boolean pending;
	PageRequest(PageSet owner) {
		this.owner = owner;
		pending = false;
	}
}
