/*
 * Callback set through which item, text, image and list loading report back. Every method gets an
 * error code, a start position, a description and the caller's token, and most also get the loaded
 * object.
 */
package com.taobao.search;

import javax.microedition.lcdui.Image;

public interface ItemCallback {
	public void onItemLoaded(int error, int start, String desc, ErrorInfo item, Object token);
	public void onTextLoaded(int error, int start, String desc, SearchHint item, Object token);
	public void onImageLoaded2(int error, int start, String desc, Image image, Object token);
	public void onImageUpdated(int error, int start, String desc, Image image, Object token);
	public void onImageFailed(int error, int start, String desc, Image image, Object token);
	public void onItemFailed(int error, int start, String desc, Object token);
	public void onItemReady(int error, int start, String desc, Object token);
	public void onDataLoaded(int error, int start, String desc, ItemListData data, Object token);	
}
