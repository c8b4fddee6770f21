/*
 * Wraps DeviceInfo's setting read and write behind one lazily made shared instance, printing the
 * trace of any encoding failure and going on.
 */
package com.taobao.state;

import java.io.UnsupportedEncodingException;

public class NetworkFacade {

    private static NetworkFacade instance;

    public static NetworkFacade getInstance() {
        if (instance == null)
            instance = new NetworkFacade();
        return instance;
    }

    /**
     * Returns an empty string, not null, when the encoding fails.
     */
    public String transform(String key) {
        try {
            return DeviceInfo.getSetting(key);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    public void submit(String key, Object value) {
        try {
            DeviceInfo.putSetting(key, value);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

}
