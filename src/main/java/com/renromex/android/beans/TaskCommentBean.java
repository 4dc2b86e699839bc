/*
 * Holds the reply to a task comment submission, with data as one string.
 */
package com.renromex.android.beans;

/**
 * 任务评论(反馈)
 * 
 */
public class TaskCommentBean extends BaseBean {
	public String data;
}
