/*
 * Holds the user info reply: a help message, image id, int points, email and an int isBindWeChat
 * flag.
 */
package com.renromex.android.beans;

/**
 * 用户信息
 * 
 */
public class UserInfoBean extends BaseBean {

	public class Bean extends BaseBean{
		public String helpMsg;
		public String imgId;
		public int points;
		public String email;
		public int isBindWeChat;
	}
	
	public Bean data;
}
