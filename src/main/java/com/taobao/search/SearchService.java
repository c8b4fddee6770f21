/*
 * Singleton that requests a configuration list over HTTP as request type 210 and broadcasts it to
 * ListListener observers. sendRequest builds the request once, then reuses it, setting its
 * parameters again on every call. onResult converts the response with
 * ResponseConverter.convertServerConfig and hands the "configList" vector to each observer. An
 * error, or a response with no data, notifies nobody, and other request types are ignored.
 */
package com.taobao.search;

import com.taobao.net.HttpRequest;
import com.taobao.net.ResponseData;
import com.taobao.net.ResponseListener;
import com.taobao.net.UrlConfig;
import com.taobao.state.Logger;
import java.util.Hashtable;
import java.util.Vector;

public class SearchService implements ResponseListener {
	private HttpRequest request = null;
	private Vector observers;
	private static SearchService instance = null;
	public static SearchService getInstance() {
		if (instance == null) {
			instance = new SearchService();
		}
		return instance;
	}
	public void sendRequest() {
		if (request == null) {
			request = UrlConfig.getInstance().createRequest(210);
		}
		request.putExtraParam("api", "com.taobao.client.getTms");
		request.putExtraParam("type", "tms");
		request.putParam("route", "rgn.mobile.kjava-urlconfig");
		request.putParam("encode", "gbk");
		request.setListener(this, null);
		request.dispatch();
	}
	public void notifyObservers(int state, String desc, Vector list, Object attachment) {
		if (observers == null) {
			return ;
		}
		Object[] array;
		// Copies the list under the lock and calls listeners outside it, so a listener that adds
		// observers during a callback does not change this pass.
		synchronized (observers) {
			array = new Object[observers.size()];
			observers.copyInto(array);
		}
		int len = array.length;
		for (int i = 0; i < len; ++i) {
			ListListener l = (ListListener)array[i];
			l.onListResult(state, desc, list, attachment);
		}
		array = null;
	}
	public void addObserver(ListListener l) {
		// A null listener is logged and dropped, and a listener already present is not added
		// again.
		if (l == null) {
			Logger.log(1, "null search observer");
			return ;
		}
		if (observers == null) {
			observers = new Vector();
		}
		if (!observers.contains(l)) {
			observers.addElement(l);
		}
	}
	/* (non-Javadoc)
	 * @see com.taobao.net.ResponseListener#onResult(int, int, java.lang.String, java.lang.Object, byte[])
	 */
	public void onResult(int reqType, int error, String desc, Object param, byte[] data) {
		switch (reqType) {
			case 210:
				if (error == 0) {
					ResponseData response = request.getResult();
					if (response != null && response.data != null) {
						Object json = response.data;
						Hashtable htLoadResult=ResponseConverter.convertServerConfig(json);
						// Drops the raw data from the reused request's result once converted.
						response.data = null;
						Vector vecData=(Vector)htLoadResult.get("configList");
						notifyObservers(error, desc, vecData, param);
					}
					response = null;
				}
				break;
			default:
				break;
		}
	}
}
