/*
 * Declares the callback notified when a watched package has been installed.
 */
package com.renromex.android.listener;

/**
 * 安装应用监听类
 * 
 */
public interface IAppListener {
	/**
	 * Receives the installed package name, already matched against the package being watched.
	 */
	void onAppInstall(String packageName);
}
