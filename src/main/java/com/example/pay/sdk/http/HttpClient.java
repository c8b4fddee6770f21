package com.example.pay.sdk.http;

import java.io.IOException;

/**
 * Http client for Http communication
 */
public interface HttpClient {

	/**
	 * Get
	 * 
	 * @param urlString
	 *            url for the server to access
	 * @return http response
	 */
	HttpResponse get(String urlString);

	/**
	 * Post
	 * 
	 * @param url
	 *            url for the server to access
	 * @param data
	 *            post data
	 * @return http response
	 */
	HttpResponse post(String url, byte[] data) throws IOException;

}
