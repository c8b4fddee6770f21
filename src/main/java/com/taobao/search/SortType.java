/*
 * Maps sort codes 0 to 3 to query names; any other code falls back to code 0's name.
 */
package com.taobao.search;

public class SortType {

	public static String sortTypeName(int sortType) {
		switch (sortType) {
		case 0:
			return "_coefp";
		case 1:
			return "_sale";
		case 2:
			return "bid";
		case 3:
			return "_ratesum";
		default:
			return "_coefp";
		}
	}
}
