/*
 * Builds request URLs for numeric keys by joining a base check address with a query part from
 * DeviceInfo. The base can be overridden through an application property, and callers share one
 * lazily made instance.
 */
package com.taobao.state;

import java.io.UnsupportedEncodingException;

public class ApiUrlProvider implements UrlProvider {

    private static ApiUrlProvider instance = null;

    public static ApiUrlProvider getInstance() {
        if (instance == null) {
            instance = new ApiUrlProvider();
        }
        return instance;
    }

    /**
     * Key 0 adds the login query and key 1 the startup query; any other key, or an encoding
     * failure, yields an empty string.
     */
    public String getUrl(int key) {
        try {
            switch (key) {
            case 0:
                return Config.getAppSetting("Url-Count", Config.sysCheckUrl) + DeviceInfo.buildLoginUrl();
            case 1:
                return Config.getAppSetting("Url-Count", Config.sysCheckUrl) + DeviceInfo.buildStartupUrl();
            default:
                break;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return "";
    }

}
