/*
 * Looks up data for a key within a content type; DataChannel treats a null result as no data.
 */
package com.taobao.data.provider;

import java.util.Hashtable;

public interface DataSource {
	public Hashtable query( String key, int type );
}
