/*
 * Holds the reply to logging out, with data as one string.
 */
package com.renromex.android.beans;

/**
 * 登出
 * 
 */
public class LogoutBean extends BaseBean{
	public String data;
}
