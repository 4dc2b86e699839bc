/*
 * Application subclass that initialises FIR, publishes itself through a static accessor, owns the
 * single Session every BaseActivity reads, and tracks live activities so closeAllActivities can
 * finish them together.
 */
package com.renromex.android;

import android.app.Activity;
import android.app.Application;

import im.fir.sdk.FIR;

import java.util.ArrayList;
import java.util.List;

public class AFAplication extends Application {

	private static AFAplication instance;

	public static AFAplication getInstance() {
		return instance;
	}

	private Session mSession;

	private List<Activity> activityList = new ArrayList<Activity>();

	public Session getSession() {
		return mSession;
	}

	@Override
	public void onCreate() {
		FIR.init(this);
		super.onCreate();
		// Until this runs getInstance returns null, so it must not be read before onCreate.
		instance = this;
		mSession = new Session();
	}

	// 添加Activity到容器中
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void removeActivity(Activity activity) {
		if (activityList.contains(activity)) {
			activityList.remove(activity);
		}
	}

	// 遍历所有Activity并finish
	public void closeAllActivities() {
		for (Activity activity : activityList) {
			activity.finish();
		}
	}

}
