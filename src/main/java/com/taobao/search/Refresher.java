/*
 * Class whose refresh method does nothing and returns at once.
 */
package com.taobao.search;

public class Refresher {
	public void refresh() {
	}
}
