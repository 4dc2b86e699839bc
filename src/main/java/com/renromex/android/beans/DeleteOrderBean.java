/*
 * Holds the reply to deleting an order, with data as one string.
 */
package com.renromex.android.beans;

/**
 * 删除订单
 *
 */
public class DeleteOrderBean extends BaseBean {
	public String data;
}
