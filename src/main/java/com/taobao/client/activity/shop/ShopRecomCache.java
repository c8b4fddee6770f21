/*
 * Stores and reads one cached shop-recommendation JSON string under a fixed SettingsStore key.
 * Both encode and write ignore their Object argument.
 */
package com.taobao.client.activity.shop;

import com.taobao.data.provider.Codec;
import com.taobao.state.SettingsStore;

public class ShopRecomCache implements Codec {

    private SettingsStore cache = SettingsStore.getInstance();

    /**
     * 从缓存中读数据。
     */
    public String encode(Object obj) {
        return cache.getValue("JsonStrShop");
    }

    /**
     * 向缓存中写数据。
     *
     * @param data       传入字符串
     * @param cachingKey 未使用
     */

    public void write(String data, Object cachingKey) {

        cache.save("JsonStrShop", data);
    }

}
