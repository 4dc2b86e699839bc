/*
 * Turns each public call into one form-encoded POST: the call names an event id, url, command,
 * reply bean class and name/value fields, and send builds the body, hands the request bean to the
 * callback's onHttpRequest on the caller's thread, then queues execute on a pool of three daemon
 * threads. execute reads the reply and maps its "flag" either to onHttpResopnse with a Gson-built
 * bean or to error, which posts dismiss, toast and onReceiveError to the main thread. The token
 * and user id are appended to every body in send.
 */
package com.renromex.android.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renromex.android.AFAplication;
import com.renromex.android.R;
import com.renromex.android.Session;
import com.renromex.android.beans.AboutUsBean;
import com.renromex.android.beans.AdvListBean;
import com.renromex.android.beans.AdviceBean;
import com.renromex.android.beans.BaseBean;
import com.renromex.android.beans.DeleteOrderBean;
import com.renromex.android.beans.DiscountBean;
import com.renromex.android.beans.ExchangeBean;
import com.renromex.android.beans.GainAppBean;
import com.renromex.android.beans.GainBean;
import com.renromex.android.beans.GainVideoBean;
import com.renromex.android.beans.GetPointBean;
import com.renromex.android.beans.HttpRequestBean;
import com.renromex.android.beans.InitBean;
import com.renromex.android.beans.LoginBean;
import com.renromex.android.beans.LogoutBean;
import com.renromex.android.beans.ModifyUserInfoBean;
import com.renromex.android.beans.OrderDetailBean;
import com.renromex.android.beans.OrderHistoryBean;
import com.renromex.android.beans.PointListBean;
import com.renromex.android.beans.RegisterBean;
import com.renromex.android.beans.ResetPwdBean;
import com.renromex.android.beans.SettingBean;
import com.renromex.android.beans.ShareContentBean;
import com.renromex.android.beans.SignInfoBean;
import com.renromex.android.beans.SwitchPushBean;
import com.renromex.android.beans.TaskCommentBean;
import com.renromex.android.beans.UserInfoBean;
import com.renromex.android.beans.VerifyCodeBean;
import com.renromex.android.consts.AFConsts;
import com.renromex.android.consts.AFConsts.CMD;
import com.renromex.android.consts.AFConsts.ErrorCode;
import com.renromex.android.consts.AFConsts.Event;
import com.renromex.android.consts.AFConsts.RespFlag;
import com.renromex.android.consts.AFConsts.URL;
import com.renromex.android.listener.IHttpCallBack;
import com.renromex.android.utils.AFUtils;
import com.renromex.android.utils.AppUtils;
import com.renromex.android.utils.ProgressDialogUtils;
import com.renromex.android.utils.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Sends the screens' requests to the server: each call fills an HttpRequestBean (event id, url,
 * "command&field=value..." params, callback, reply bean class), calls onHttpRequest on the main
 * thread, POSTs the params with the Session's token and user id on a background thread and hands
 * the parsed reply (or an error code and its text) back on the main thread.
 */
public class HttpManager {

	/**
	 * At most three requests run at once and the rest wait in the queue; daemon threads do not
	 * keep the process alive.
	 */
	private static final Executor EXECUTOR = Executors.newFixedThreadPool(3, r -> {
		Thread t = new Thread(r, "http");
		t.setDaemon(true);
		return t;
	});

	/**
	 * Gson instances are thread-safe, so the pool threads share this one.
	 */
	private static final Gson GSON = new Gson();

	/**
	 * 系统初始化：用保存的账号登录并获取版本、公告信息；context (SplashActivity) 是回调
	 */
	public static void init(Context context) {
		// The cast fails with ClassCastException, before anything is sent, unless context
		// implements IHttpCallBack; userId() may still be null here, which encode sends as an
		// empty value.
		send(Event.INIT, URL.INIT, InitBean.class, (IHttpCallBack) context, CMD.INIT, userId(),
				"phone", AFUtils.getPhone(), "password", AFUtils.getPassword(),
				"version", AppUtils.getVersionName(), "osType", AFConsts.OS_TYPE);
	}

	public static void login(String phone, String password, IHttpCallBack callBack) {
		send(Event.LOGIN, URL.LOGIN, LoginBean.class, callBack, CMD.LOGIN, userId(),
				"phone", phone, "password", password);
	}

	/**
	 * 登录状态失效后用保存的账号重新登录
	 */
	public static void relogin(String phone, String password, IHttpCallBack callBack) {
		// Same url and command as login; only the event id differs, which lets the callback tell
		// this reply from a user's own login.
		send(Event.RELOGIN, URL.LOGIN, LoginBean.class, callBack, CMD.LOGIN, userId(),
				"phone", phone, "password", password);
	}

	public static void getTaskList(String userId, int page, boolean video, boolean survey,
			boolean app, boolean onlyNew, IHttpCallBack callBack) {
		// The four switches go out as "1" or "0" via flag; for example video on and survey off
		// give "&video=1&survey=0".
		send(Event.GAIN, URL.TASK_URL, GainBean.class, callBack, CMD.TASK, userId,
				"page", page, "video", flag(video), "survey", flag(survey), "app", flag(app),
				"onlyNew", flag(onlyNew));
	}

	public static void getADBanner(IHttpCallBack callBack) {
		// No fields: the body is just the command, userId and token.
		send(Event.AD, URL.AD_URL, AdvListBean.class, callBack, CMD.AD, userId());
	}

	public static void getVideoInfo(String userId, String taskId, IHttpCallBack callBack) {
		send(Event.VIDEO, URL.VIDEO_URL, GainVideoBean.class, callBack, CMD.VIDEO, userId,
				"taskId", taskId);
	}

	public static void getAppInfo(String userId, String taskId, IHttpCallBack callBack) {
		send(Event.APP, URL.APP_URL, GainAppBean.class, callBack, CMD.APP, userId,
				"taskId", taskId);
	}

	/**
	 * @param commentFlag 1-顶，2-踩
	 */
	public static void commentTask(String userId, String taskId, int commentFlag,
			IHttpCallBack callBack) {
		send(Event.TASK_COMMENT, URL.TASK_COMMENT, TaskCommentBean.class, callBack,
				CMD.TASK_COMMENT, userId, "taskId", taskId, "commentFlag", commentFlag);
	}

	public static void obtainPoint(String userId, String taskId, String userTaskCode,
			IHttpCallBack callBack) {
		send(Event.ADD_POINT, URL.GET_POINT, GetPointBean.class, callBack, CMD.ADD_POINT, userId,
				"taskId", taskId, "userTaskCode", userTaskCode);
	}

	public static void getShareContent(String userId, String taskId, IHttpCallBack callBack) {
		send(Event.SHARE, URL.SHARE, ShareContentBean.class, callBack, CMD.SHARE, userId,
				"taskId", taskId);
	}

	public static void loadDiscountData(String userId, int page, IHttpCallBack callBack) {
		send(Event.DISCCOUNT, URL.DISCCOUNT, DiscountBean.class, callBack, CMD.DISCCOUNT, userId,
				"page", page);
	}

	public static void getExChange(String userId, int page, IHttpCallBack callBack) {
		send(Event.EXCHANGE, URL.EXCHANGE, ExchangeBean.class, callBack, CMD.EXCHANGE, userId,
				"page", page);
	}

	public static void register(String phone, String password, String verifyCode, String email,
			IHttpCallBack callBack) {
		send(Event.REGISTER, URL.REGISTER, RegisterBean.class, callBack, CMD.REGISTER, userId(),
				"phone", phone, "password", password, "verifyCode", verifyCode, "email", email);
	}

	public static void resetPwd(String phone, String password, String verifyCode,
			IHttpCallBack callBack) {
		send(Event.RESET_PW, URL.RESET_PW, ResetPwdBean.class, callBack, CMD.RESET_PW, userId(),
				"phone", phone, "password", password, "verifyCode", verifyCode);
	}

	public static void getVerifyCode(String phone, IHttpCallBack callBack) {
		send(Event.VERITY_CODE, URL.VERITY_CODE, VerifyCodeBean.class, callBack, CMD.VERITY_CODE,
				userId(), "phone", phone);
	}

	public static void logout(String userId, IHttpCallBack callBack) {
		send(Event.LOGOUT, URL.LOGOUT, LogoutBean.class, callBack, CMD.LOGOUT, userId);
	}

	public static void getUserInfo(String userId, IHttpCallBack callBack) {
		send(Event.USER_INFO, URL.USER_INFO, UserInfoBean.class, callBack, CMD.USER_INFO, userId);
	}

	public static void modifyUerInfo(String userId, String portrait, String email,
			IHttpCallBack callBack) {
		// Shares url, command and reply bean with modifyPassword; only the event id and the fields
		// sent differ.
		send(Event.MODIFY_INFO, URL.MODIFY, ModifyUserInfoBean.class, callBack, CMD.MODIFY, userId,
				"portrait", portrait, "email", email);
	}

	public static void modifyPassword(String userId, String oldPwd, String newPwd,
			IHttpCallBack callBack) {
		send(Event.MODIFY_PWD, URL.MODIFY, ModifyUserInfoBean.class, callBack, CMD.MODIFY, userId,
				"oldPwd", oldPwd, "newPwd", newPwd);
	}

	public static void sign(String userId, IHttpCallBack callBack) {
		send(Event.EVERYDAY_SIGN, URL.EVERYDAY_SIGN, SignInfoBean.class, callBack,
				CMD.EVERYDAY_SIGN, userId);
	}

	/**
	 * @param type 0-全部，1-流量，2-Q币
	 * @param time 1-近一个月，2-近三个月，其它-全部
	 */
	public static void getOrderHistory(String userId, int type, int time, int page,
			IHttpCallBack callBack) {
		send(Event.ORDER_HISTORY, URL.ORDER_HISTORY, OrderHistoryBean.class, callBack,
				CMD.ORDER_HISTORY, userId, "type", type, "time", time, "page", page);
	}

	public static void getOrderDetail(String userId, String orderNumber, IHttpCallBack callBack) {
		send(Event.ORDER_DETAIL, URL.ORDER_DETAIL, OrderDetailBean.class, callBack, CMD.ORDER_DETAIL,
				userId, "orderNumber", orderNumber);
	}

	public static void deletOrder(String userId, String orderNumber, IHttpCallBack callBack) {
		send(Event.DELETE_ORDER, URL.DELETE_ORDER, DeleteOrderBean.class, callBack,
				CMD.DELETE_ORDER, userId, "orderNumber", orderNumber);
	}

	/**
	 * @param type 0-全部，1-收入，2-支出
	 */
	public static void getPointList(String userId, int type, int page, IHttpCallBack callBack) {
		send(Event.POINTS_LIST, URL.POINTS_LIST, PointListBean.class, callBack, CMD.POINTS_LIST,
				userId, "type", type, "page", page);
	}

	public static void getSettings(String userId, IHttpCallBack callBack) {
		send(Event.SETTING, URL.SETTING, SettingBean.class, callBack, CMD.SETTING, userId);
	}

	public static void submitSuggestions(String userId, int type, String advice,
			IHttpCallBack callBack) {
		send(Event.ADVICE, URL.ADVICE, AdviceBean.class, callBack, CMD.ADVICE, userId,
				"type", type, "advice", advice);
	}

	/**
	 * @param receivePush 1-接收推送，0-不接收
	 */
	public static void switchPush(String userId, int receivePush, IHttpCallBack callBack) {
		send(Event.PUSH, URL.PUSH, SwitchPushBean.class, callBack, CMD.PUSH, userId,
				"receivePush", receivePush);
	}

	/**
	 * 关于我们
	 */
	public static void getInfo(IHttpCallBack callBack) {
		send(Event.ABOUT, URL.ABOUT, AboutUsBean.class, callBack, CMD.ABOUT, userId());
	}

	private static String flag(boolean b) {
		return b ? "1" : "0";
	}

	private static String userId() {
		// Read from the Session at call time; null until a user id has been set.
		return AFAplication.getInstance().getSession().getUserId();
	}

	/**
	 * Builds the request ("command&name=value...&userId=..&token=..") and sends it.
	 *
	 * @param fields name, value pairs
	 */
	private static void send(int eventId, String url, Class<? extends BaseBean> resBean,
			IHttpCallBack callBack, String command, String userId, Object... fields) {
		Session session = AFAplication.getInstance().getSession();
		StringBuilder params = new StringBuilder(command);
		// fields must hold an even count of name, value pairs; an odd count throws
		// ArrayIndexOutOfBoundsException at fields[i + 1]. Names and the command go in as they
		// are; only values are URL-encoded.
		for (int i = 0; i < fields.length; i += 2) {
			params.append('&').append(fields[i]).append('=').append(encode(fields[i + 1]));
		}
		// userId and token always come last. Example: command "X", fields ("page", 2), userId "u1"
		// and no token give "X&page=2&userId=u1&token=".
		params.append("&userId=").append(encode(userId));
		// The token is read when the request is built, so a request sent after setToken carries
		// the new one.
		params.append("&token=").append(encode(session.getToken()));

		final HttpRequestBean request = new HttpRequestBean();
		request.eventId = eventId;
		request.url = url;
		request.params = params.toString();
		request.callBack = callBack;
		request.resBean = resBean;

		// Runs synchronously before the request is queued, so the callback sees the request before
		// any reply or error; if it throws, nothing is sent.
		callBack.onHttpRequest(request);
		EXECUTOR.execute(() -> execute(request));
	}

	private static String encode(Object value) {
		try {
			// null becomes an empty value and numbers go through String.valueOf. UTF-8 is a
			// charset every Java platform must support, so the catch only satisfies the checked
			// UnsupportedEncodingException.
			return value == null ? "" : URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Runs on a background thread: POST, parse, then report on the main thread.
	 */
	private static void execute(final HttpRequestBean request) {
		String body;
		try {
			HttpURLConnection conn = (HttpURLConnection) new java.net.URL(request.url).openConnection();
			// A timeout raises SocketTimeoutException, an IOException, so it is reported as
			// NETWORK_ERROR.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			// Written as UTF-8 to match the charset in the Content-Type header.
			out.write(request.params.getBytes("UTF-8"));
			out.close();
			// Any status but 200, other 2xx codes included, is reported as a server exception
			// without reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				error(request, ErrorCode.SERVER_EXCEPTION, text(R.string.server_exception));
				return;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) > 0; ) {
				buf.write(b, 0, n);
			}
			in.close();
			// Decoding once after all bytes are in keeps a multi-byte character split across two
			// reads intact.
			body = buf.toString("UTF-8");
		} catch (IOException e) {
			// Any I/O failure while connecting, writing or reading ends here; the request is not
			// retried.
			error(request, ErrorCode.NETWORK_ERROR, text(R.string.network_error));
			return;
		}

		try {
			// An empty, malformed or non-object body throws a RuntimeException from Gson and is
			// reported as DATA_FORMAT_ERROR.
			JsonObject json = JsonParser.parseString(body).getAsJsonObject();
			// A missing or null flag is null, matches no RespFlag constant and falls to the last
			// branch.
			String flag = string(json.get("flag"));
			// NO_RESULT counts as success: the whole object, flag included, is mapped into the
			// reply bean.
			if (RespFlag.SUCCESS.equals(flag) || RespFlag.NO_RESULT.equals(flag)) {
				// Mapping runs on the pool thread; only the finished bean is passed to the main
				// thread.
				final BaseBean bean = GSON.fromJson(json, request.resBean);
				post(() -> request.callBack.onHttpResopnse(request, bean));
			} else if (RespFlag.EXCEPTION.equals(flag)) {
				error(request, ErrorCode.SERVER_EXCEPTION, text(R.string.server_exception));
			} else if (RespFlag.SESSION.equals(flag)) {
				// An outdated session is only reported here; the Session's token is not cleared.
				error(request, ErrorCode.TOKEN_OUTDATE, text(R.string.token_outdate));
			} else {
				// The server's own errMsg text is shown when present, otherwise the generic
				// server-exception text.
				String errMsg = string(json.get("errMsg"));
				error(request, ErrorCode.ERROR_BY_SERVER,
						errMsg == null ? text(R.string.server_exception) : errMsg);
			}
		} catch (RuntimeException e) {
			// Covers RuntimeExceptions from parsing and bean mapping only; the callback itself
			// runs later on the main thread and is outside this catch.
			error(request, ErrorCode.DATA_FORMAT_ERROR, text(R.string.data_type_error));
		}
	}

	private static String string(JsonElement e) {
		// JSON null is treated like a missing member.
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private static String text(int resId) {
		// Resolved through the application object, so it works on a pool thread with no activity
		// at hand.
		return AFAplication.getInstance().getString(resId);
	}

	/**
	 * On the main thread: dismiss the progress dialog, toast the text, then tell the caller.
	 */
	private static void error(final HttpRequestBean request, final int code, final String text) {
		// All three steps run in one posted task, so the dialog is dismissed and the toast shown
		// before onReceiveError runs.
		post(() -> {
			ProgressDialogUtils.dismissDialog();
			ToastUtils.showLong(text);
			request.callBack.onReceiveError(code, text);
		});
	}

	private static void post(Runnable r) {
		// Every Handler made on the main looper shares its queue, so tasks posted from one thread
		// run in the order posted.
		new Handler(Looper.getMainLooper()).post(r);
	}
}
