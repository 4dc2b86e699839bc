/*
 * Holds the login reply. Its data carries the user id, image id, points, today's sign-in flag and
 * the token.
 */
package com.renromex.android.beans;

/**
 * 登录
 * 
 */
public class LoginBean extends BaseBean{
	public class Bean extends BaseBean{
		public String userId;
		public String imgId;
		public int points;
		public int todayIsSigned;
		public String token;
	}
	public Bean data;
}
