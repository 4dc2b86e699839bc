package com.renromex.android.beans;

import com.renromex.android.listener.IHttpCallBack;

/**
 * http请求对象
 *
 */
public class HttpRequestBean {
	public int eventId;//事件ID
	public String url;//url地址
	public String params;//参数列表 commond&param1=&param2=
	public IHttpCallBack callBack; //回调
	public Class<? extends BaseBean> resBean;//返回对象类
}
