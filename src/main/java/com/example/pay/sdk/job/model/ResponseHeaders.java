/*
 * Plain holder for a header's name, type and value strings.
 */
package com.example.pay.sdk.job.model;

public class ResponseHeaders {
	public String name;

	public String type;

	public String value;

}
