/*
 * Turns a payload into a lookup key and writes values under a key; DataPipeline uses both
 * operations.
 */
package com.taobao.data.provider;

public interface Codec {
	public void write( String key, Object message );

	public String encode( Object payload );

}
