/*
 * Holds the reply to sending a verification code, with data as one string.
 */
package com.renromex.android.beans;

/**
 * 发送验证码
 * 
 */
public class VerifyCodeBean extends BaseBean{
	public String data;
}
