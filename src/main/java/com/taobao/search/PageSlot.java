/*
 * Holds one page's loaded flag, data and index for its owner.
 */
package com.taobao.search;

class PageSlot {
	boolean loaded;
    Object data;
    int index;
    private final EcardCharge owner;

    PageSlot(EcardCharge owner) {
		this.owner = owner;
	}
}
