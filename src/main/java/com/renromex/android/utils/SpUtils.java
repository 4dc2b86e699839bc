/*
 * Keeps booleans and strings in one private SharedPreferences file, opened again through the
 * application instance on each call. Setters write with commit, so a value is on disk before the
 * call returns and the next get sees it.
 */
package com.renromex.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.renromex.android.AFAplication;
import com.renromex.android.consts.AFConsts;

/**
 * Values kept in the app's SharedPreferences file (AFConsts.SP_FILE_NAME), opened through the
 * application context.
 */
public class SpUtils {

	private static SharedPreferences getSp() {
		return AFAplication.getInstance().getSharedPreferences(AFConsts.SP_FILE_NAME, Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return getSp().getBoolean(key, defValue);
	}

	public static void setBoolean(String key, boolean value) {
		// commit() returns whether the write succeeded; that result is dropped here.
		getSp().edit().putBoolean(key, value).commit();
	}

	public static String getString(String key, String defValue) {
		return getSp().getString(key, defValue);
	}

	public static void setString(String key, String value) {
		getSp().edit().putString(key, value).commit();
	}
}
