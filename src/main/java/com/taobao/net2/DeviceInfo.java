/*
 * Reports a fixed device identity through ClientInfo: a client id made of two equal digit strings
 * joined by '|', constant product and version strings, and a 240x320 screen.
 */
package com.taobao.net2;

import com.example.notify.ClientInfo;

public class DeviceInfo implements ClientInfo{
	public  String getClientId(){
		return "123456789012345"+"|"+"123456789012345";
	}
	
	public String getUserAgent() {
		return "j2me";
	}

	public String getProductId() {
		return "j2me_240_320_taobaoprice3.0.1_8320";
	}

	public String getProductVersion() {
		return "2.1.0.0528";
	}

	public int getScreenHeight() {
		return 320;
	}

	public int getScreenWidth() {
		return 240;
	}

}
