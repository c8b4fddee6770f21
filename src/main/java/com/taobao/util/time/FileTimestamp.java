/*
 * Takes the month through the seconds, characters 4 to 18 of Date.toString, and turns the colons
 * and spaces into underscores.
 */
package com.taobao.util.time;

import java.util.Date;

/**
 * 生成形如Dec_09_16_40_38（MMM_dd_HH_mm_ss）的时间戳
 * 
 */
public class FileTimestamp {

	public static String formatTimestamp(long timestamp) {
		Date date = new Date(timestamp);
		String time = date.toString();
		time = time.substring(4, 19).replace(':', ' ').replace(' ', '_');
		return time;
	}

}
