/*
 * Holds an x,y position together with the ScrollPanel it belongs to.
 */
package com.taobao.ui.widget;

class MenuItemPos {
	int x,y;
	private final ScrollPanel owner;
	MenuItemPos(ScrollPanel owner){
		super();
		this.owner=owner;
	}
}
