/*
 * Holds the reply to editing user info, with data as one string.
 */
package com.renromex.android.beans;

/**
 * 修改个人信息
 *
 */
public class ModifyUserInfoBean extends BaseBean{
	public String data;
}
