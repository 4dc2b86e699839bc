/*
 * Holds the reply to a feedback submission, with data as one string.
 */
package com.renromex.android.beans;

/**
 * 反馈意见
 * 
 */
public class AdviceBean extends BaseBean {
	public String data;
}
