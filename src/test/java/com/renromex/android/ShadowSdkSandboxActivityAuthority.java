package com.renromex.android;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host shadow, not app logic. SDK 35: ActivityThread.performLaunchActivity (reached by LocalActivityManager
 * through ActivityThread.startActivityNow) asks SdkSandboxActivityAuthority.isSdkSandboxActivityIntent with
 * a system context that is null under Robolectric. No activity of this app is an SDK-sandbox one: answer false.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
