package com.taobao.net2;

import com.example.notify.ServerConfig;
import com.taobao.StartMIDlet;

public class ServerUrlConfig implements ServerConfig{

	private static String serverUrl = "https://mgw.alipay.com/";
	public final static String userAgent=System.getProperty("browser.useragent");
	
	
	/**
	 * The .jad's Url-Pay property when set (ending with '/'), else the built-in gateway.
	 */
	public String getServerUrl() {
		String url = StartMIDlet.getInstance() == null ? null : StartMIDlet.getInstance().getAppProperty("Url-Pay");
		return url != null ? url : serverUrl;
	}

}
