/*
 * Loads every slot of the manager's image array on its own thread, one index at a time. It pauses
 * 20 ms whenever more than 70 ms have passed since the last pause, so other threads get time
 * during the load.
 */
package com.taobao.resource;

import com.taobao.state.Logger;

/**
 * 资源加载线程
 */
class ResourceLoadThread extends Thread {
	/**
	 * 管理器实例
	 */
	private final ResourceManager m_oResManager;

	/**
	 * 构造函数
	 * @param resManager 管理器实例
	 */
	ResourceLoadThread(ResourceManager resManager) {
		super();
		m_oResManager = resManager;
	}

	/**
	 * 加载线程的run方法
	 */
	public void run() {
		int allimages = ResourceManager.getImages(m_oResManager).length;
		int maxRunTime = 70;
		long startTime = System.currentTimeMillis();

		Logger.trace("begin load all resource");
		for (int i = 0; i < allimages; ++i) {
			if (i % 10 == 0)
				Logger.trace("load image i="+i);
			try {
				ResourceManager.loadImageAt(m_oResManager,i);
			} catch (Exception ex) {
				ex.printStackTrace();
				Logger.fatal("ex loading image:"+i);
			}
			
			if (System.currentTimeMillis() - startTime > maxRunTime) {
				try {
					this.sleep(20);
					startTime = System.currentTimeMillis();
				} catch (Exception e) {

				}
			}
		}
		Logger.trace("end load all resource");
	}
}
