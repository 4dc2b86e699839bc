/*
 * Callbacks for an HTTP exchange: one when a request is sent, one with the parsed response paired
 * with its request, and one with an error code and message.
 */
package com.renromex.android.listener;

import com.renromex.android.beans.BaseBean;
import com.renromex.android.beans.HttpRequestBean;

public interface IHttpCallBack {
	// 错误码
	void onReceiveError(int responseCode, String errorInfo);

	// 接收到返回数据
	void onHttpResopnse(HttpRequestBean requestBean, BaseBean responseBean);

	// 发安请求
	void onHttpRequest(HttpRequestBean requestBean);

}
