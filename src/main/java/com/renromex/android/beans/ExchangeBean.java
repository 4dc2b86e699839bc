/*
 * Holds the points-exchange goods list. Each Bean entry has an id, a title, current and original
 * points as strings, and two urls.
 */
package com.renromex.android.beans;

import java.util.ArrayList;

/**
 * 积分兑换列表
 * 
 */
public class ExchangeBean extends BaseBean {
	
	public class Bean extends BaseBean {
		public int goodsId;
		public String title;
		public String points;
		public String originalPoints;
		public String webUrl;
		public String iconUrl;
	}
	
	public ArrayList<Bean> data;
}
