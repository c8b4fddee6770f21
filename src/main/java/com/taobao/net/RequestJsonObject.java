/*
 * A JSONObject subtype whose two constructors only delegate to the superclass.
 */
package com.taobao.net;

public class RequestJsonObject extends org.json.JSONObject {
    public RequestJsonObject() {
        super();
    }

    public RequestJsonObject(String source) throws org.json.JSONException {
        super(source);
    }

}
