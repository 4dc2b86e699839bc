package com.igexin.sdk;

import android.content.Context;

/**
 * Plain stand-in for the Getui push SDK (com.igexin.sdk), not the SDK: initialize only remembers
 * the application context; no connection is made and no message ever arrives.
 */
public class PushManager {

	private static PushManager instance;
	private Context context;

	public static synchronized PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	public void initialize(Context context) {
		this.context = context.getApplicationContext();
	}
}
