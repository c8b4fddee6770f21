/*
 * Holds the displayed items for one content type; fill loads them from a result table, and
 * DataChannel checks getItems for emptiness before querying again.
 */
package com.taobao.data.provider;

import java.util.Hashtable;
import java.util.Vector;

public abstract class Provider {
	private Callback callback;

	protected ProviderState source = null;
	
	public abstract void fill( Hashtable result );
	
	public abstract Vector getItems();
	
	public Provider( Callback c ) {
		callback = c;
	}
}
