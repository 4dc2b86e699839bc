/*
 * Broadcast receiver that toasts the name of each newly added package. It calls the registered
 * listener only when that package equals the monitored one. Both setters must be called before the
 * broadcast arrives; with no listener or no monitored package set, only the toast appears.
 */
package com.renromex.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renromex.android.listener.IAppListener;
import com.renromex.android.utils.ToastUtils;

/**
 * 安装应用监听器
 * 
 */
public class AppInstallReceiver extends BroadcastReceiver {
	private IAppListener appListener;
	private String monitorPackage;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any other action is ignored, even if the receiver is registered for more.
		if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
			// The data URI has the form package:com.example.app, so the scheme-specific part is
			// the bare package name, com.example.app.
			String package_name = intent.getData().getSchemeSpecificPart();
			// Shown for every added package, watched or not.
			ToastUtils.showLong(package_name + " installed!");
			// Calling equals on the received name means a null monitorPackage never matches, so no
			// callback is made.
			if (appListener != null && package_name.equals(monitorPackage)) {
				appListener.onAppInstall(package_name);
			}
		}
	}

	public void setAppListener(IAppListener appListener) {
		this.appListener = appListener;
	}

	public void setMonitorPackage(String monitorPackage) {
		this.monitorPackage = monitorPackage;
	}
}
