/*
 * Keeps at most one progress dialog in a static field, so showing a new one first dismisses the
 * one still showing.
 */
package com.renromex.android.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogUtils {
    private static ProgressDialog mDiolog;

    public static void showDialog(Context context, String text) {
        try {
            if (mDiolog != null && mDiolog.isShowing()) {
                mDiolog.dismiss();
            }

            // Back can cancel the dialog but outside touches cannot; if it was cancelled,
            // dismissDialog sees it not showing and leaves the reference in place.
            mDiolog = ProgressDialog.show(context, null, text);
            mDiolog.setCancelable(true);
            mDiolog.setCanceledOnTouchOutside(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void dismissDialog() {
        if (mDiolog != null && mDiolog.isShowing()) {
            mDiolog.dismiss();
            mDiolog = null;
        }
    }
}
