/*
 * Reads and writes the promotion-detail JSON in SettingsStore under a key chosen by the argument.
 * A null argument uses JsonStrAdverDetailData; anything else is appended to
 * moreJsonStrAdverDetailData, e.g. 5 gives moreJsonStrAdverDetailData5.
 */
package com.taobao.client.activity.promotion;

import com.taobao.data.provider.Codec;
import com.taobao.state.SettingsStore;

public class PromotionCache implements Codec {

    private SettingsStore cache;

    private int type;

    private Object key;

    public PromotionCache(int datatype) {
        this.type = datatype;
        this.cache = SettingsStore.getInstance();
    }

    /**
     * 从缓存中读数据，key为空时读取默认页面的数据。
     */
    public String encode(Object obj) {
        this.key = obj;

        // String concatenation binds tighter than the conditional operator, so only the non-null
        // branch gets the suffix.
        return cache.getValue(key == null ? "JsonStrAdverDetailData" : "moreJsonStrAdverDetailData"
                + key);
    }

    /**
     * 向缓存中写数据，key为空时写入默认页面的数据。
     *
     * @param data       传入字符串
     * @param categoryId 缓存键的后缀
     */

    public void write(String data, Object categoryId) {
        this.key = categoryId;
        if (type == 3) {

        }
        cache.save(
                key == null ? "JsonStrAdverDetailData" : "moreJsonStrAdverDetailData" + key, data);
    }

}
