/*
 * Holds the system initialisation reply. Its data carries the current user, a list of messages,
 * and new-version fields including an int mustUpdate flag.
 */
package com.renromex.android.beans;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 系统初始化数据
 * 
 */
public class InitBean extends BaseBean{
	
	public class Bean implements Serializable {
		public User user;
		public ArrayList<String> message;
		public String newVersion;
		public String newVersionUrl;
		public int newVersionId;
		public int mustUpdate;
		
	}
	
	/**
	 * User is a static nested class, unlike Bean, so it can be built without an enclosing
	 * InitBean.
	 */
	public static class User implements Serializable {
		public String userId;
		public String imgId;
		public int points;
		public int todayIsSigned;
		public String token;
	}
	
	public Bean data;
}
