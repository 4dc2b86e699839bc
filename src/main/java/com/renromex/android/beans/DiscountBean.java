/*
 * Holds the promotion list reply. Each Bean entry in data has an int id, a web url and an image
 * url.
 */
package com.renromex.android.beans;

import java.util.ArrayList;

/**
 * 特惠活动
 * 
 */
public class DiscountBean extends BaseBean {
	
	public class Bean extends BaseBean {
		public int promotionId;
		public String webUrl;
		public String imgUrl;
	}
	private static final long serialVersionUID = 8701295938942856291L;
	public ArrayList<Bean> data;
}
