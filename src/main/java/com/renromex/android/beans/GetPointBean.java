/*
 * Holds the reply to the add-points call, with data as one string.
 */
package com.renromex.android.beans;

/**
 * 获取任务计费
 * 
 */
public class GetPointBean extends BaseBean{
	public String data;
}
