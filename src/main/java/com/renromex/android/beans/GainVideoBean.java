/*
 * Holds one video task's detail: screen and video urls, description, points and rule, length, like
 * and dislike counts, read count, and int isRead and canComment flags.
 */
package com.renromex.android.beans;

/**
 * 获取视频详情
 * 
 */
public class GainVideoBean extends BaseBean {

	public class Bean extends BaseBean{
		public String userTaskCode;
		public String screenUrl;
		public String videoUrl;
		public int isRead;
		public int canComment;
		public String videoInfo;
		public String pointsRule;
		public int remainCount;
		public int timeLength;
		public int badCount;
		public int goodCount;
		public String points;
		public String videoName;
		public int readCount;
	}
	
	public Bean data;
}
