/*
 * Stores and reads one cached JSON string under a fixed SettingsStore key: encode returns it and
 * write replaces it. Both ignore their Object argument.
 */
package com.taobao.client.activity.area;

import com.taobao.data.provider.Codec;
import com.taobao.state.SettingsStore;

public class ActivityAreaCache implements Codec {

    private SettingsStore cache = SettingsStore.getInstance();

    /**
     * 从缓存中读数据。
     */
    public String encode(Object obj) {
        return cache.getValue("JsonStrAdverData2");
    }

    /**
     * 向缓存中写数据。
     *
     * @param data       传入字符串
     * @param categoryId 未使用
     */

    public void write(String data, Object categoryId) {

        cache.save("JsonStrAdverData2", data);
    }

}
