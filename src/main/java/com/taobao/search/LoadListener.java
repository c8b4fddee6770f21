package com.taobao.search;

/** 
 * 加载事件通知接口定义
 * */
public interface LoadListener {
	/**
	 * 加载成功后触发的事件
	 * @param pageType 不同的功能页面标识
	 * @param pageNo 当前页面数
	 * @param contentType 标示不同的类型
	 * */
	public void onLoaded(int pageType,int pageNo, String contentType);
	
	 /**
     * 加载失败后触发的事件
     * @param pageType 不同的功能页面标识
     * @param pageNo 当前页面数
     * @param contentType 标示不同的类型
     * */
	public void onFailed(int pageType,int pageNo, String contentType);
	 /**
     * 加载被中断后触发的事件
     * @param pageType 不同的功能页面标识
     * @param pageNo 当前页面数
     * @param contentType 标示不同的类型
     * */
	public void onCancelled(int pageType,int pageNo, String contentType);
	
}
