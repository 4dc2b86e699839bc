/*
 * Holds the task list reply. Each Bean entry has a task id, a type, points, an image url, a url
 * and an int isRead flag.
 */
package com.renromex.android.beans;

import java.util.ArrayList;

/**
 * 获取积分任务列表
 * 
 */
public class GainBean extends BaseBean {

	public class Bean extends BaseBean {
		public String taskId;
		public String type;
		public String points;
		public String imageUrl;
		public String url;
		public int isRead;
	}
	private static final long serialVersionUID = -1869511443362468485L;

	public ArrayList<Bean> data;
}
