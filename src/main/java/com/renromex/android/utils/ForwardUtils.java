/*
 * Starts screens named by string ids. Each id is looked up in the ActivityMaping singleton, whose
 * struct supplies the activity class to launch, and the id also travels in the intent as the
 * "toActivity" extra. An id with no struct launches nothing and reports nothing. The Activity
 * overloads can ask for a result, and forwardWeb routes a URL through the web activity id.
 */
package com.renromex.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.renromex.android.ActivityMaping;
import com.renromex.android.consts.AFConsts;
import com.renromex.android.consts.ActivityId;
import com.renromex.android.model.ActivityStruct;

public class ForwardUtils {

    public static void forward(Context context, String toActivity) {
        forward(context, toActivity, null);
    }

    /**
     * A caller-supplied intent keeps its extras and flags, but its target class is always
     * overwritten by the mapped activity.
     */
    public static void forward(Context context, String toActivity, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }

        ActivityStruct activityStruct = ActivityMaping.getInstance().getActivityStructById(toActivity);
        if (activityStruct != null) {
            intent.putExtra("toActivity", toActivity);
            intent.setClass(context, activityStruct.getActivity());
            context.startActivity(intent);
        }
    }


    public static void forward(Activity activity, String toActivity, int requestCode) {
        forward(activity, toActivity, null, requestCode);
    }

    public static void forward(Activity activity, String toActivity, Intent intent, int requestCode) {
        if (intent == null) {
            intent = new Intent();
        }

        ActivityStruct activityStruct = ActivityMaping.getInstance().getActivityStructById(toActivity);
        if (activityStruct != null) {
            intent.putExtra("toActivity", toActivity);
            intent.setClass(activity, activityStruct.getActivity());
            // A negative code such as -1 means no result is wanted; 0 or above starts for a result
            // delivered back to the calling activity.
            if (requestCode < 0) {
                activity.startActivity(intent);
            } else {
                activity.startActivityForResult(intent, requestCode);
            }
        }
    }

    public static void forwardWeb(Context context, String url) {
        forwardWeb(context, url, null);
    }

    public static void forwardWeb(Context context, String url, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }

        intent.putExtra(AFConsts.Keys.KEY_URL, url);

        // Web pages go to the activity mapped to WEB_ACTIVITY. The address is carried in the KEY_URL
        // extra.
        forward(context, ActivityId.WEB_ACTIVITY, intent);
    }
}
