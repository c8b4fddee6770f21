/*
 * Two-method contract for adding and removing LoadListener instances.
 */
package com.taobao.search;

/**
 * 标示注册管理相关对象
 * 与{@link LoadListener}共同来管理页面或者控件的加载事件
 * */
public interface ListenerRegistry {
	public void addListener(LoadListener l);
	public void removeListener(LoadListener l);
}
