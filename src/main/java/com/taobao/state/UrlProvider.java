/*
 * Maps an integer key to a URL string; ApiUrlProvider implements it.
 */
package com.taobao.state;

public interface UrlProvider {
	String getUrl(int key);
}
