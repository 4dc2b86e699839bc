/*
 * Gathers app-wide constants: storage names and paths, server endpoints, command names, response
 * flags, event ids and error codes. Every endpoint except HOME_PAGE is SERVER_HOST plus a path.
 * Where a CMD entry exists, its value equals that endpoint's last path segment, so the two groups
 * change together. APP_VERSION and APK_DOWNLOAD_PATH are computed rather than literal.
 */
package com.renromex.android.consts;

import android.os.Environment;

import com.renromex.android.utils.AppUtils;

public class AFConsts {

	public static final String SP_FILE_NAME = "renromex";

	public static final String OS_TYPE = "android";

	/**
	 * This is not a compile-time constant. AppUtils.getVersionName() runs once, when the class is
	 * initialised, and its result stays fixed from then on.
	 */
	public static final String APP_VERSION = AppUtils.getVersionName();

	/**
	 * This path is built once at class initialisation from the external storage directory. The
	 * trailing slash lets a file name be appended directly: APK_DOWNLOAD_PATH + "a.apk" ends in
	 * /renromex/download/apk/a.apk.
	 */
	public static final String APK_DOWNLOAD_PATH = Environment.getExternalStorageDirectory() + "/renromex/download/apk/";
	
	/**
	 * This is a relative path with no leading or trailing slash, unlike APK_DOWNLOAD_PATH, so a
	 * separator has to be added before a file name.
	 */
	public static final String PORTRAIT_PATH = "images/portrait"; // app中下载的头像保存的路径

	/**
	 * Interface fields are implicitly public static final. SERVER_HOST has no trailing slash, so
	 * each endpoint supplies its own leading slash, e.g. SERVER_HOST followed by /task/task_list.
	 */
	public interface URL {
		/**
		 * 正式服务器地址
		 */
		String SERVER_HOST = "http://www.appserver.example/DataApp";
		
		/**
		 * 主页地址
		 */
		String HOME_PAGE = "http://www.appserver.example/";

		String TASK_URL = SERVER_HOST + "/task/task_list";

		String VIDEO_URL = SERVER_HOST + "/task/get_video_info";

		String AD_URL = SERVER_HOST + "/task/ad_banner";

		String APP_URL = SERVER_HOST + "/task/get_app_info";

		/**
		 * COMMENT and TASK_COMMENT resolve to the same endpoint, just as CMD.COMMENT and
		 * CMD.TASK_COMMENT share one value.
		 */
		String COMMENT = SERVER_HOST + "/task/task_comment";

		String TASK_COMMENT = SERVER_HOST + "/task/task_comment";

		/**
		 * This is named GET_POINT here but pairs with CMD.ADD_POINT, whose value is this path's
		 * last segment.
		 */
		String GET_POINT = SERVER_HOST + "/task/add_points";

		String SHARE = SERVER_HOST + "/task/share_task";

		String INIT = SERVER_HOST + "/system/init";

		String EXCHANGE = SERVER_HOST + "/exchange/goods_list";

		String DISCCOUNT = SERVER_HOST + "/promotion/promotion_list";

		String SETTING = SERVER_HOST + "/system/setting";

		String ADVICE = SERVER_HOST + "/setting/advice";

		String ABOUT = SERVER_HOST + "/setting/about_us";

		/**
		 * BUY_FLOW, REGISTER_PROTOCOL and HELP have no matching CMD entry.
		 */
		String BUY_FLOW = SERVER_HOST + "/charging";

		String REGISTER = SERVER_HOST + "/personal/register_submit";

		String LOGIN = SERVER_HOST + "/personal/login_check";

		String LOGOUT = SERVER_HOST + "/personal/logout";

		String REGISTER_PROTOCOL = SERVER_HOST + "/personal/register_protocol"; // 使用条款

		String RESET_PW = SERVER_HOST + "/personal/forget_reset_pwd";

		String USER_INFO = SERVER_HOST + "/personal/user_info";

		String MODIFY = SERVER_HOST + "/personal/modify_user_info";

		String PUSH = SERVER_HOST + "/personal/is_receive_push";

		String EVERYDAY_SIGN = SERVER_HOST + "/personal/everyday_sign";

		String SIGN = SERVER_HOST + "/personal/sign_submit";

		String VERITY_CODE = SERVER_HOST + "/personal/send_verif_code";

		String ORDER_HISTORY = SERVER_HOST + "/personal/order_record";

		String ORDER_DETAIL = SERVER_HOST + "/personal/order_detail";

		String DELETE_ORDER = SERVER_HOST + "/personal/delete_order";

		String POINTS_LIST = SERVER_HOST + "/personal/point_list";

		String HELP = SERVER_HOST + "/personal/help";
	}

	public interface TaskType {
		String VIDEO = "video";
		String PAGE = "page";
		String APP = "app";
	}

	public interface Keys {
		public static final String KEY_URL = "key_url";
		public static final String KEY_WEB_TITLE = "key_web_title";
		public static final String KEY_SHOW_TITLE_LEFT = "key_show_title_left";
		public static final String KEY_SHOW_TITLE_RIGHT = "key_show_title_right";
		public static final String KEY_PHONE = "phone";
		public static final String KEY_PWD = "password";
		public static final String KEY_IS_FIRST_RUN = "isFirstRun";
	}

	/**
	 * Each value equals the last path segment of its URL constant; TASK is task_list, as in
	 * TASK_URL. Editing only one side breaks that match.
	 */
	public interface CMD {

		String TASK = "task_list";

		String AD = "ad_banner";

		String VIDEO = "get_video_info";

		String APP = "get_app_info";

		String INIT = "init";

		String ADD_POINT = "add_points";

		String SHARE = "share_task";

		String EXCHANGE = "goods_list";

		String DISCCOUNT = "promotion_list";

		String SETTING = "setting";

		String ADVICE = "advice";

		String ABOUT = "about_us";

		String REGISTER = "register_submit";

		String LOGIN = "login_check";

		String LOGOUT = "logout";

		String RESET_PW = "forget_reset_pwd";

		String COMMENT = "task_comment";

		String TASK_COMMENT = "task_comment";

		String USER_INFO = "user_info";

		String MODIFY = "modify_user_info";

		String PUSH = "is_receive_push";

		String EVERYDAY_SIGN = "everyday_sign";

		String SIGN = "sign_submit";

		String ORDER_HISTORY = "order_record";

		String ORDER_DETAIL = "order_detail";

		String POINTS_LIST = "point_list";

		String DELETE_ORDER = "delete_order";

		String VERITY_CODE = "send_verif_code";
	}

	public interface RespFlag {

		String SUCCESS = "success"; // 返回成功

		String NO_RESULT = "noResult"; // 返回查询结果为空

		String EXCEPTION = "exception"; // 服务器异常

		String SESSION = "session"; // 此时需要重新登陆

	}

	/**
	 * All 30 ids are distinct. GAIN through TASK_COMMENT run from 100001 to 100025, and SHARE
	 * through RELOGIN run from 10026 to 10030, so a new id must stay clear of both runs.
	 */
	public interface Event {

		int GAIN = 100001;

		int LOGIN = 100002;

		int AD = 100003;

		int VIDEO = 100004;

		int APP = 100005;

		int DISCCOUNT = 100006;

		int EXCHANGE = 100007;

		int REGISTER = 100008;

		int RESET_PW = 100009;

		int LOGOUT = 100010;

		int USER_INFO = 100011;

		int EVERYDAY_SIGN = 100012;

		int SIGN = 100013;

		int ORDER_HISTORY = 100014;

		int DELETE_ORDER = 100015;

		int ORDER_DETAIL = 100016;

		int POINTS_LIST = 100017;

		int ABOUT = 100018;

		int ADVICE = 100019;

		int VERITY_CODE = 100020;

		int PUSH = 100021;

		int COMMENT = 100022;

		int MODIFY_INFO = 100023;

		int ADD_POINT = 100024;

		int TASK_COMMENT = 100025;

		int SHARE = 10026;
		
		int SETTING = 10027;
		
		int INIT = 10028;
	
		int MODIFY_PWD = 10029;
		
		int RELOGIN = 10030;
	}

	/**
	 * The codes are the consecutive ints 0 to 4, so a new code needs a value outside that range.
	 */
	public interface ErrorCode {
		/**
		 * 服务器端返回错误
		 */
		int ERROR_BY_SERVER = 0;

		/**
		 * 网络中断
		 */
		int NETWORK_ERROR = 1;

		/**
		 * 返回数据格式错误
		 */
		int DATA_FORMAT_ERROR = 2;

		/**
		 * 服务器内部异常
		 */
		int SERVER_EXCEPTION = 3;

		/**
		 * token过期
		 */
		int TOKEN_OUTDATE = 4;
	}
}
