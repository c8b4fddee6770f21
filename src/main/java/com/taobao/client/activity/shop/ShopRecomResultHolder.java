/*
 * Keeps the latest parsed shop-recommendation result in memory for a Provider. fill replaces the
 * list's content with exactly one Hashtable, and getItems returns that same live Vector, so
 * holders of it see later fills.
 */
package com.taobao.client.activity.shop;

import com.taobao.data.provider.Callback;
import com.taobao.data.provider.Provider;

import java.util.Hashtable;
import java.util.Vector;

/**
 * 在内存中保存解析结果的类
 */
public class ShopRecomResultHolder extends Provider {

    private Vector results = new Vector();

    private Vector pending = new Vector();

    private Callback listener;

    private int type;

    /**
     * 类的构造函数
     *
     * @param listener 监听消息队列
     * @param datatype 数据类型
     */
    public ShopRecomResultHolder(Callback listener, int datatype) {
        super(listener);
        this.listener = listener;
        this.type = datatype;
    }

    /**
     * 用传入对象替换结果列表的内容
     */
    public void fill(Hashtable data) {
        // Clearing first keeps the list at a single element, the most recent result.
        results.removeAllElements();
        results.addElement(data);
    }

    /**
     * 取得数据列表的方法
     */
    public Vector getItems() {

        return results;
    }

}
