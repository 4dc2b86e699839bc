/*
 * Defines string ids for the screens its comments name. All codes are distinct, and several extend
 * a shorter code with a hyphenated suffix: ORDER_DETAIL 4-1-1-1 extends ORDER_LIST 4-1-1.
 */
package com.renromex.android.consts;

/**
 * The ids are strings, not numbers. GUIDE_PAGE and HOME_ACTIVITY use letters, while BUY_FLOW 0-1
 * extends WEB_ACTIVITY 0.
 */
public class ActivityId {
	/**
	 * 引导页
	 */
	public final static String GUIDE_PAGE = "G";

	/**
	 * 主页
	 */
	public final static String HOME_ACTIVITY = "H";
	
	/**
	 * web页面
	 */
	public final static String WEB_ACTIVITY = "0";

	/**
	 * 获取积分
	 */
	public final static String GAIN_POINT = "1";

	/**
	 * 获取视频详情
	 */
	public final static String GAIN_DETAIL_VIDEO = "1-1";

	/**
	 * 下载应用详情
	 */
	public final static String GAIN_DETAIL_APP = "1-2";

	/**
	 * 活动页面
	 */
	public final static String DISCOUNT_ACTIVITY = "2";

	/**
	 * 积分兑换
	 */
	public final static String POINT_EXCHANGE = "3";

	/**
	 * 购买流量
	 */
	public final static String BUY_FLOW = "0-1";
	
	/**
	 * 用户中心
	 */
	public final static String USER_CENTER = "4";
	
	/**
	 * 个人注册信息
	 */
	public final static String PERSONAL_INFO = "4-0";
	/**
	 * 注册
	 */
	public final static String REGISTER = "4-2-1";

	/**
	 * 重置密码
	 */
	public final static String RESET_PASSWORD = "4-2-2";

	/**
	 * 签到
	 */
	public final static String SIGN = "4-3";

	/**
	 * 订单记录列表
	 */
	public final static String ORDER_LIST = "4-1-1";
	
	/**
	 * 积分列表
	 */
	public final static String POINT_LIST = "4-1-2";

	/**
	 * 系统设置
	 */
	public final static String SYSTEM_SETTINGS = "4-1-3";
	
	/**
	 * 关于我们
	 */
	public final static String ABOUT_US = "4-1-4";

	/**
	 * 订单详情
	 */
	public final static String ORDER_DETAIL = "4-1-1-1";

}
