/*
 * Broadcast receiver for push messages whose onReceive ignores every intent it gets.
 */
package com.renromex.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 消息推送接收器
 * 
 */
public class AFPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
