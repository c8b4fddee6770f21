package com.taobao.search;

import javax.microedition.lcdui.Image;

/**
 * 图像加载监听器
 * 
 *
 */
public interface ImageListener {
	/**
	 * @param rquestId
	 * @param picUrl
	 * @param rate
	 * @param object
	 */
	public void onItemLoaded(int rquestId, String picUrl, CommentPager rate, Object object);
	
	/**
	 * @param rquestId
	 * @param status
	 * @param info
	 */
	public void onItemError(int rquestId, int status, String info);

	/**
	 * 图片已经加载好，回调
	 * @param rquestId
	 * @param itemIndex
	 * @param picUrl
	 * @param image
	 * @param object
	 */
	public void onImageLoaded(int rquestId, int itemIndex, String picUrl, Image image, Object object);
	
	/**
	 * 图片无法加载，回调
	 * @param rquestId
	 * @param itemIndex
	 * @param picUrl
	 * @param image
	 * @param object
	 */
	public void onImageError(int rquestId, int itemIndex, String picUrl, Image image, Object object);
}
