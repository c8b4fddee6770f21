/*
 * HttpRequest.onFinish calls onResult with the type, final code, message, callback data and bytes.
 */
package com.taobao.net;

public interface ResponseListener{
    void onResult(int type, int state, String desc, Object src,byte[] content);
}
