/*
 * Holds one app task's detail. Its data bundles the description, screenshots, download url,
 * package and version, like and dislike counts, remaining count and the points it awards.
 */
package com.renromex.android.beans;

import java.util.ArrayList;

/**
 * 获取APP详情
 * 
 */
public class GainAppBean extends BaseBean {
	
	/**
	 * This is a non-static inner class, so a Bean instance exists only together with an enclosing
	 * GainAppBean.
	 */
	public class Bean extends BaseBean{
		public String userTaskCode;
		public ArrayList<String> imageList;
		public String appInfo;
		public String appUrl;
		public int isRead;
		public int appSize;
		public int badCount;
		public int goodCount;
		public int canComment;
		public int downloadCount;
		public String points;
		public String pointsRule;
		public String appName;
		public String appPkgName;
		public String appVer;
		public String appLogoUrl;
		public String osType;
		public int remainCount;
	}
	
	
	public Bean data;
}
