/*
 * Turns a request's params into a query string. Each non-blank key becomes key=value, with the
 * value URL-encoded as UTF-8, and pairs are joined by '&'. The device imei and imsi and a fixed
 * ttid are then appended.
 */
package com.taobao.net;

import com.taobao.state.CommonUtil;
import com.taobao.state.DeviceInfo;
import com.taobao.state.UrlEncoder;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;

class BasicQueryEncoder implements QueryEncoder {

    public String encode(HttpRequest request, int type) {
        Hashtable params = request.getParams();
        StringBuffer query = new StringBuffer();
        int paramCount = 0;
        Enumeration keys = params.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            String value;
            value = UrlEncoder.encode(String.valueOf(params.get(key)), "UTF-8");
            // A blank key drops its pair, although its value was already encoded above.
            if (!CommonUtil.isBlank(key)) {
                if (paramCount > 0) {
                    query.append("&");
                }
                query.append(key + "=");
                query.append(value);
                paramCount++;
            }
        }
        String imei = "";
        String imsi = "";
        try {
            imei = UrlEncoder.encode(DeviceInfo.getStoredImei());
            imsi = UrlEncoder.encode(DeviceInfo.getStoredImsi());
        } catch (UnsupportedEncodingException uee) {
            uee.printStackTrace();
        }
        // This '&' is always added, so with no usable params the string starts with '&', which
        // HttpRequest.buildUrl strips.
        query.append("&");
        query.append("imei");
        query.append("=");
        query.append(imei);
        query.append("&");
        query.append("imsi");
        query.append("=");
        query.append(imsi);
        query.append("&");
        query.append("ttid=");
        query.append("YOUR_TTID");
        return query.toString();
    }
}
