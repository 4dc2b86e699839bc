/*
 * Holds the order history list. Each entry has an order number, points, image url, date, product
 * name, int price and an editable flag.
 */
package com.renromex.android.beans;

import java.util.ArrayList;

/**
 * 获取购买流量历史
 * 
 */
public class OrderHistoryBean extends BaseBean {

	public class Bean extends BaseBean{
		public String orderNumber;
		public int points;
		public String imgUrl;
		public String date;
		public String productName;
		public int price;
		public boolean editable;
	}
	public ArrayList<Bean> data;
}
