package com.taobao.net2;

import com.example.notify.ServerConfig;

public class ServerUrlConfig implements ServerConfig{

	private static String serverUrl = "https://mgw.alipay.com/";
	public final static String userAgent=System.getProperty("browser.useragent");
	
	
	public String getServerUrl() {
		return serverUrl;
	}

}
