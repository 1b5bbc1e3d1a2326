/*
 * Formats a date with a new SimpleDateFormat per call, in the default locale.
 */
package com.cylavel.xinghai.initdata;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

	public static String formatDate(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}
}
