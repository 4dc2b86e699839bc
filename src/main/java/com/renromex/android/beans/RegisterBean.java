/*
 * Holds the registration reply, with the same user fields as LoginBean; ResetPwdBean extends this
 * class unchanged.
 */
package com.renromex.android.beans;

/**
 * 注册或登录
 * 
 */
public class RegisterBean extends BaseBean{
	public class Bean extends BaseBean{
		public String userId;
		public String imgId;
		public int points;
		public int todayIsSigned;
		public String token;
	}
	public Bean data;
}
