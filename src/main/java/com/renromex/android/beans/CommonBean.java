package com.renromex.android.beans;

import java.io.Serializable;

/**
 * 通用接口请求响应的通用bean
 * 
 */
public class CommonBean implements Serializable {
	
	/**
	 * 消息的tag标识
	 */
	public String flag;
	
	/**
	 * 错误描述
	 */
	public String errMsg;
	
	/**
	 * 响应中的数据
	 */
	public String data;

}
