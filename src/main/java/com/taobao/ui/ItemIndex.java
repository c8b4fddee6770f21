/*
 * Holds a single int index, given to the package-private constructor.
 */
package com.taobao.ui;

public class ItemIndex
{
	int index;

	ItemIndex (int index){
		this.index = index;
	}
}
