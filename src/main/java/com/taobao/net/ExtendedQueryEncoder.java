/*
 * Builds the query for types 200 to 299. The extraParams go out as raw key=value pairs, followed
 * by imei, imsi, v and ttid. Last come the ordinary params, packed into one JSON object and sent
 * as the URL-encoded data value. E.g. extra {page=2} and params {q=x} give
 * page=2&imei=...&imsi=...&v=...&ttid=...&data= followed by the encoded {"q":"x"}.
 */
package com.taobao.net;

import com.taobao.state.DeviceInfo;
import com.taobao.state.UrlEncoder;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;

public class ExtendedQueryEncoder implements QueryEncoder {

    public String encode(HttpRequest request, int type) {
        StringBuffer query = new StringBuffer();
        Hashtable params = request.getParams();
        Hashtable extraParams = request.getExtraParams();
        Enumeration keys = params.keys();
        org.json.JSONObject jsonObject = new RequestJsonObject();
        String key;
        try {
            // Each value is turned into a String with String.valueOf before being added. An
            // JSONException thrown here ends the loop, but the entries added so far are kept.
            while (keys.hasMoreElements()) {
                key = (String) keys.nextElement();
                jsonObject.put(key, (Object) String.valueOf(params.get(key)));
            }
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        // Extra keys and values are not URL-encoded, and they come in Hashtable order. With no
        // extras the query begins with the '&' added below.
        if (extraParams != null) {
            keys = extraParams.keys();
            while (keys.hasMoreElements()) {
                key = (String) keys.nextElement();
                String value = String.valueOf(extraParams.get(key));
                if (query.length() > 0) {
                    query.append("&");
                }
                query.append(key);
                query.append("=");
                query.append(value);
            }
        }
        String imei = "";
        String imsi = "";
        try {
            // If encoding fails, imei and imsi keep what was set before the exception, which is at
            // worst empty.
            imei = UrlEncoder.encode(DeviceInfo.getStoredImei());
            imsi = UrlEncoder.encode(DeviceInfo.getStoredImsi());
        } catch (UnsupportedEncodingException uee) {
            uee.printStackTrace();
        }
        // v is appended exactly as DeviceInfo returns it, without URL encoding.
        String v = DeviceInfo.getInstance().getWildcard();
        query.append("&");
        query.append("imei");
        query.append("=");
        query.append(imei);
        query.append("&");
        query.append("imsi");
        query.append("=");
        query.append(imsi);
        query.append("&");
        query.append("v");
        query.append("=");
        query.append(v);
        query.append("&");
        query.append("ttid=");
        query.append("YOUR_TTID");
        // data is added only when jsonObject.length() is positive. Its text is URL-encoded as UTF-8.
        if (jsonObject != null && jsonObject.length() > 0) {
            query.append("&");
            query.append("data");
            query.append("=");
            query.append(UrlEncoder.encode(jsonObject.toString(), "UTF-8"));
        }
        return query.toString();
    }

}
