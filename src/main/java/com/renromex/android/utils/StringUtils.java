package com.renromex.android.utils;

public class StringUtils {

	/** null, empty or only white space */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** null or empty */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
