/*
 * Shows long toasts built on the application instance from AFAplication, so callers need no
 * activity context.
 */
package com.renromex.android.utils;

import android.widget.Toast;

import com.renromex.android.AFAplication;

public class ToastUtils {

    public static void showLong(String text) {
        Toast.makeText(AFAplication.getInstance(), text, Toast.LENGTH_LONG).show();
    }

    public static void showLong(int resId) {
        Toast.makeText(AFAplication.getInstance(), resId, Toast.LENGTH_LONG).show();
    }
}
