/*
 * Holds the points record list. Each entry has a task name, int points, an int type and a date
 * string.
 */
package com.renromex.android.beans;

import java.util.ArrayList;

public class PointListBean extends BaseBean{

	public class Bean extends BaseBean {
		public String taskName;
		public int points;
		public int type;
		public String date;
	}
	
	public ArrayList<Bean> data;
}
