/*
 * Context object for image responses; ItemQuery reads its resultType and payload.
 */
package com.taobao.search;

public class ItemResponse {
	final private ImageItem owner;
	int resultType;
	Object payload;
	protected ItemResponse(ImageItem item){
		this.owner = item;
	}
}
