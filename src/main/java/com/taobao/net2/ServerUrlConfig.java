package com.taobao.net2;

import com.example.notify.ServerConfig;
import com.taobao.state.Config;

public class ServerUrlConfig implements ServerConfig{

	private static String serverUrl = "https://mgw.alipay.com/";
	public final static String userAgent=System.getProperty("browser.useragent");
	
	
	/**
	 * The .jad's Url-Pay property when set (ending with '/'), else the built-in gateway.
	 */
	public String getServerUrl() {
		return Config.getAppSetting("Url-Pay", serverUrl);
	}

}
