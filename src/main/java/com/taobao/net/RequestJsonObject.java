package com.taobao.net;

/**
 * Collects params in ExtendedQueryEncoder.
 */
public class RequestJsonObject extends a.b.a.f {
    public RequestJsonObject() {
        super();
    }

    public RequestJsonObject(String source) throws a.b.a.d {
        super(source);
    }

}
