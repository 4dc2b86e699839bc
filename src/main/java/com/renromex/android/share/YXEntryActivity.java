package com.renromex.android.share;

import com.umeng.socialize.yixin.controller.activity.YXCallbackActivity;

/**
 * 易信调用的activity
 */
public class YXEntryActivity extends YXCallbackActivity {
}
