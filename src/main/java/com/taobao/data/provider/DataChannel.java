/*
 * Connects one content type's pipeline to its Provider and reports progress to an outer Callback
 * through status codes. onInput loads data directly. forward hands a request to the pipeline's
 * sink, which answers through handleMessage here, where a path fills the provider if it is empty
 * and is saved. The outer callback receives 200 when data is ready, 202 when a query found nothing
 * and 201 for an empty path.
 */
package com.taobao.data.provider;

import java.util.Hashtable;

public class DataChannel implements Callback{
	private DataPipeline pipeline;

	private Provider provider;

	private Callback callback;

	private String key = null;

	private int type;
	
	private String saveKey = null; 

	public DataChannel(int type, Callback callback, String saveKey) {
		this.type = type;
		this.callback = callback;
		pipeline = new DataPipeline( type);
		provider = ProviderFactory.create( type, this);
		this.saveKey = saveKey;
	}
	
	public Provider getProvider(){
		return provider;
	}
	public void onInput(Object payload){
		Hashtable data = pipeline.load( payload );
		if( data != null ){
			Message  m = new Message();
			m.what = 200;
			provider.fill( data );
			callback.handleMessage( m );
		}
	}
	
	public void forward(Object message){
		pipeline.dispatch( this, message );
	}

	public boolean handleMessage( Message msg ) {
		
		switch(msg.what){
		case 200:
		{
			String path = (String)msg.payload;
			if( path  != null && path.length() != 0){
				//检测展现内容是否为空
				if(provider.getItems().size() == 0 ){
					Hashtable retData = pipeline.query(path, type);
					if(  retData != null){
						provider.fill( retData );
						Message m = new Message();
						m.what = 200;
						pipeline.save( path, saveKey );
						callback.handleMessage( m );
						break;
					}
					else{
						Message m = new Message();
						m.what = 202;
						callback.handleMessage( m );
						break;
					}
				}
				
				Message m = new Message();
				m.what = 200;
				callback.handleMessage( m );
			}
			else{
				Message m = new Message();
				m.what = 201;
				callback.handleMessage( m );
			}
		}
		break;
		case 201:
		{
			Message m = new Message();
			m.what = 201;
			callback.handleMessage( m );
		}
		break;
		default:
		{
			callback.handleMessage( msg );
		}
		break;
		}
		return false;
	}

}
