package com.taobao.net;

import com.taobao.state.CommonUtil;
import com.taobao.state.Constants;

public class DefaultResponseParser implements ResponseParser {
    private int type;
    private ResponseData result;
    private StringBuffer buffer;
    private Object data;
    private String body;
    private int code;

    public DefaultResponseParser(int type) {
        this.type = type;
    }
    public int setResponse(String body, int responseCode) {
        this.body = body;
        this.code = responseCode;
        return 0;
    }

    /**
     * Returns the stored response code when there is neither a body nor a buffer. Returns code500
     * when nothing usable is left or a JSONException is thrown, and 0 otherwise.
     */
    public int parse() {
        if (buffer == null && (body == null || "".equals(body))) {
            return this.code;
        }
        try {
            body = CommonUtil.escapeText(body);
            if (!CommonUtil.isBlank(body)) {
                body = body.trim();
            }
            // The first character picks the type. "{" builds a JSONObject, "[" builds a JSONArray,
            // and any other non-empty text is kept as a String.
            if (null != body && !"".equals(body) && body.indexOf("{") == 0) {
                this.data = new org.json.JSONObject(body);
            } else if (null != body && !"".equals(body) && body.indexOf("[") == 0) {
                this.data = new org.json.JSONArray(body);
            } else if (null != body && !"".equals(body)) {
                this.data = body;
            } else if (buffer != null) {
                this.data = buffer.toString();
            } else {
                data = null;
                return Constants.code500;
            }
        } catch (org.json.JSONException e) {
            e.printStackTrace();
            return Constants.code500;
        } finally {
            // The buffer is dropped whether or not parsing succeeded, so it is used at most once.
            buffer = null;
        }
        return 0;
    }
    public ResponseData getResult() {
        // A result is built once and reused while its data is non-null. data is never left null,
        // because a new JSONObject stands in when there is no parsed data.
        if (result == null || result.data == null) {
            result = new ResponseData();
            if (data != null) {
                result.data = data;
            } else {
                result.data = new org.json.JSONObject();
            }
            result.code = 0;
            result.message = "";
        }
        switch (type) {
            case 1:
                return result;
            case 2:
            case 8:
                return result;
            case 3:
            case 9:
                return result;
            case 300:
                return result;
        }
        return result;
    }
}
