/*
 * Returns only one param value as text, the last one reached in Hashtable enumeration order, or an
 * empty string when there are no params.
 */
package com.taobao.net;

import java.util.Enumeration;
import java.util.Hashtable;

class LastValueEncoder implements QueryEncoder {

    public String encode(HttpRequest request, int type) {
        Hashtable params = request.getParams();        
        Enumeration keys = params.keys();
        String link = "";
        while (keys.hasMoreElements()) {
            link = String.valueOf(params.get((String) keys.nextElement()));
        }
        return link;
    }
}
