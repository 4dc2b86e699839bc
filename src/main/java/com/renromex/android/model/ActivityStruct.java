/*
 * Serializable record tying an id and a title to an Activity class, plus a flag for whether the
 * title is shown. The fields are set only by the constructors and have no setters, so a built
 * instance does not change.
 */
package com.renromex.android.model;

import android.app.Activity;

import java.io.Serializable;

/**
 * Activity的数据结构，用于与menu关连
 */
public class ActivityStruct implements Serializable {
	private static final long serialVersionUID = -8162977051169540815L;
	private String activityId;
	private String activityTitle;
	private Class<? extends Activity> activity;
	/**
	 * Starts as true, and the three-argument constructor sets it to true again explicitly.
	 */
	private boolean showTitle = true; //默认true

	public ActivityStruct(String activityId, Class<? extends Activity> activity,
			String activityTitle) {
		this.activityId = activityId;
		this.activity = activity;
		this.activityTitle = activityTitle;
		this.showTitle = true;
	}

	/**
	 * Use this constructor to hide the title by passing false.
	 */
	public ActivityStruct(String activityId, Class<? extends Activity> activity,
			String activityTitle, boolean showTitle) {
		this.activityId = activityId;
		this.activity = activity;
		this.activityTitle = activityTitle;
		this.showTitle = showTitle;
	}

	public String getActivityId() {
		return activityId;
	}

	public Class<? extends Activity> getActivity() {
		return activity;
	}

	public String getActivityTitle() {
		return activityTitle;
	}

	public boolean isShowTitle() {
		return showTitle;
	}

}
