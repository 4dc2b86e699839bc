/*
 * Holds one banner entry: an image url, a target url, a task id and a type string.
 */
package com.renromex.android.beans;

/**
 * 广告推广对象
 * 
 */
public class AdvBean extends BaseBean{
	private static final long serialVersionUID = -5451212018390073193L;
	
	public String imageUrl;
	public String url;
	public String taskId;
	public String type;
}
