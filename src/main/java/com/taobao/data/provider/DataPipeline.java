/*
 * Wraps the source, codec and sink that ComponentFactory builds for one type. load encodes a
 * payload into a key and queries the source, save writes through the codec, and dispatch forwards
 * to the sink.
 */
package com.taobao.data.provider;

import java.util.Hashtable;

public class DataPipeline {
	private DataSource source;

	private Codec codec;

	private MessageSink sink;

	private int type;

	private Object lastKey;

	public DataPipeline( int type ) {
		this.type = type;

		new ComponentFactory();
		Object[]parts = ComponentFactory.createComponents( type );
		if( parts != null ) {
			this.source = ( DataSource)parts[0];
			this.codec = ( Codec )parts[1];
			this.sink = ( MessageSink )parts[2];
		}
	}

	
	public Hashtable load( Object payload ) {
		// The raw payload is kept before encoding; a null key makes load return null without
		// querying.
		this.lastKey = payload;
		String key = codec.encode( payload );
		if( key != null ) return source.query( key ,  type ) ;
		else return null;
	}

	public void save( String key, Object message ) {

		if( key != null ) codec.write( key, message );
	}
	
	public void dispatch( Callback callback, Object message ) {
		sink.dispatch( callback, message );
	}

	
	public Hashtable query(String key, int type){
		if(source != null)
		return source.query(key, type);
		return null;
	}
}
