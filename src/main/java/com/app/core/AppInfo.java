package com.app.core;

/**
 * The engine's own settings: the start address, the page servers (AppController replaces every
 * entry with the app's "-Proxy" property when it is set), and the product values AppUtil reads
 * from resource 64.
 */
public final class AppInfo {

	/** The address the engine opens first; "o:A" stands for its own start page. */
	public static String startUrl;

	/** Page proxy addresses, first the one in use, then the spare (placeholders until the property is set). */
	public static String[] proxies = { "http://proxy.shop.example/proxy", "http://proxy.shop.example/proxy" };

	public static String appName = "";
	public static String appVersion = "";
	public static String buildTag = "";
	public static String vendor = "";
	public static String helpUrl = "";
	public static String serverAddress = "";
	public static String backupAddress = "";
}
