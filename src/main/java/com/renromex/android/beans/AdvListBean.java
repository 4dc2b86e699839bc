/*
 * Holds the banner list reply, with data as a list of AdvBean entries.
 */
package com.renromex.android.beans;

import java.util.ArrayList;

/**
 * 广告推广列表对象
 * 
 */
public class AdvListBean extends BaseBean{

	private static final long serialVersionUID = -4024648592219295691L;
	public ArrayList<AdvBean> data;
}
