/*
 * setResponse stores a reply, parse converts it, and getResult returns the outcome.
 */
package com.taobao.net;

interface ResponseParser {
    public int setResponse(String body, int responseCode);
    public int parse();
    public ResponseData getResult();
}
