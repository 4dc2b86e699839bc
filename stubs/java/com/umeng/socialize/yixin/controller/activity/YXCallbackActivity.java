package com.umeng.socialize.yixin.controller.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Plain stand-in for the Umeng social SDK (com.umeng.socialize), not the SDK: the Yixin callback
 * screen. No Yixin reply ever comes, so it closes at once.
 */
public class YXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
