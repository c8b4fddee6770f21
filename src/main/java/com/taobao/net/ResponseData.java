/*
 * Plain holder for a parsed reply's code, message and data.
 */
package com.taobao.net;

public class ResponseData {
    public int code;
    public String message;
    public Object data;
}
