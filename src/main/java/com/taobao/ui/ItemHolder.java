/*
 * Holds a search item and its index, together with the ImageGridPage passed at construction.
 */
package com.taobao.ui;

import com.taobao.search.SearchItem;

public class ItemHolder {
	public SearchItem content;
	public int index;
	private final ImageGridPage parent;

	public ItemHolder(ImageGridPage imageGridPage) {
		super();
		parent = imageGridPage;
	}
	
}
