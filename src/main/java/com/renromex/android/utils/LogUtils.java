/*
 * Holds a tag constant and static i and d methods that take a message and return without acting on
 * it.
 */
package com.renromex.android.utils;

public class LogUtils {
    private final static String TAG = "allflow";

    public static void i(String msg) {
    }

    public static void d(String msg) {
    }
}
