/*
 * One attribute name with its value, both public and set by the constructor.
 */
package com.taobao.search;

/**
 * 属性名和属性值
 */
public class KeyValue {
	public String key;

	public String value;

	public KeyValue(String key, String value) {
		this.key = key;
		this.value = value;
	}
}
