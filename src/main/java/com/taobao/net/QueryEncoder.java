package com.taobao.net;

/**
 * Interface for encoding parameter pairs in HttpRequest.
 */
interface QueryEncoder{
    /**
     * Builds the query text for the request; type is the request's own type.
     */
    public String encode(HttpRequest request, int type);
}
