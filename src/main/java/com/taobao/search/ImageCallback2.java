/*
 * Callback that receives a loaded Image, or an error code and reason, with a caller context.
 */
package com.taobao.search;

import javax.microedition.lcdui.Image;

public interface ImageCallback2 {
	public void onImageReady(int error, String reason, Image image, Object ctx);
}
