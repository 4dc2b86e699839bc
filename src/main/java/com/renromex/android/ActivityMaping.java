/*
 * Builds a lookup table from ActivityId strings to ActivityStruct entries. Each entry pairs an id
 * with the Activity class to launch and a page title, and the four-argument form also carries a
 * show-title flag. The single instance is created lazily by getInstance, and the table is filled
 * once in the constructor. AFMainActivity uses the table to pick the class for each tab.
 * BaseActivity reads the title and show-title flag for the id carried in the toActivity extra.
 */
package com.renromex.android;

import com.renromex.android.activity.AFMainActivity;
import com.renromex.android.activity.AboutUsActivity;
import com.renromex.android.activity.DiscountActivity;
import com.renromex.android.activity.ExchangeActivity;
import com.renromex.android.activity.FirstGuideActivity;
import com.renromex.android.activity.GainDetailAppActivity;
import com.renromex.android.activity.GainDetailVideoActivity;
import com.renromex.android.activity.GainMainActivity;
import com.renromex.android.activity.OrderDetailActivity;
import com.renromex.android.activity.OrderListActivity;
import com.renromex.android.activity.PersonalInfoActivity;
import com.renromex.android.activity.PointListActivity;
import com.renromex.android.activity.RegisterActivity;
import com.renromex.android.activity.ResetPasswordActivity;
import com.renromex.android.activity.SystemSettingsActivity;
import com.renromex.android.activity.UserCenterActivity;
import com.renromex.android.activity.WebViewActivity;
import com.renromex.android.consts.ActivityId;
import com.renromex.android.model.ActivityStruct;

import java.util.HashMap;

public class ActivityMaping {

	private static ActivityMaping instance;

	/**
	 * Keyed by the id string. Each id is put once; a second put with the same key would replace
	 * the earlier entry without warning.
	 */
	private HashMap<String, ActivityStruct> activityMap;

	private ActivityMaping() {
		init();
	}

	/**
	 * Creates the instance on the first call, and later calls return the same one, so the table is
	 * built only once per process.
	 */
	public static ActivityMaping getInstance() {
		if (instance == null) {
			instance = new ActivityMaping();
		}
		return instance;
	}

	private void init() {
		activityMap = new HashMap<String, ActivityStruct>();

		// HOME, WEB and BUY_FLOW give false explicitly as the fourth argument instead of using the
		// three-argument form below.
		activityMap.put(ActivityId.HOME_ACTIVITY, new ActivityStruct(ActivityId.HOME_ACTIVITY,
				AFMainActivity.class, null, false));

		activityMap.put(ActivityId.WEB_ACTIVITY, new ActivityStruct(ActivityId.WEB_ACTIVITY,
				WebViewActivity.class, null, false));
		// Shares WebViewActivity with WEB_ACTIVITY, so only the id tells them apart.
		// AFMainActivity.putIntentExtras adds this page's URL and web title for BUY_FLOW.
		activityMap.put(ActivityId.BUY_FLOW, new ActivityStruct(ActivityId.BUY_FLOW,
				WebViewActivity.class, "购流量", false));
		activityMap.put(ActivityId.GAIN_POINT, new ActivityStruct(ActivityId.GAIN_POINT,
				GainMainActivity.class, "免费赚"));
		activityMap.put(ActivityId.DISCOUNT_ACTIVITY, new ActivityStruct(ActivityId.DISCOUNT_ACTIVITY,
				DiscountActivity.class, "优惠活动"));
		activityMap.put(ActivityId.POINT_EXCHANGE, new ActivityStruct(ActivityId.POINT_EXCHANGE,
				ExchangeActivity.class, "积分兑换"));
		activityMap.put(ActivityId.USER_CENTER, new ActivityStruct(ActivityId.USER_CENTER,
				UserCenterActivity.class, "个人中心"));

		activityMap.put(ActivityId.REGISTER, new ActivityStruct(ActivityId.REGISTER,
				RegisterActivity.class, "注册"));
		activityMap.put(ActivityId.RESET_PASSWORD, new ActivityStruct(ActivityId.RESET_PASSWORD,
				ResetPasswordActivity.class, "重置密码"));

		activityMap.put(ActivityId.ORDER_LIST, new ActivityStruct(ActivityId.ORDER_LIST,
				OrderListActivity.class, "订单记录"));
		// Both detail pages reuse the GAIN_POINT title, so all three pages show the same heading.
		activityMap.put(ActivityId.GAIN_DETAIL_VIDEO, new ActivityStruct(ActivityId.GAIN_DETAIL_VIDEO,
				GainDetailVideoActivity.class, "免费赚"));
		activityMap.put(ActivityId.GAIN_DETAIL_APP, new ActivityStruct(ActivityId.GAIN_DETAIL_APP,
				GainDetailAppActivity.class, "免费赚"));
		activityMap.put(ActivityId.POINT_LIST, new ActivityStruct(ActivityId.POINT_LIST,
				PointListActivity.class, "积分记录"));

		activityMap.put(ActivityId.ORDER_DETAIL, new ActivityStruct(ActivityId.ORDER_DETAIL,
				OrderDetailActivity.class, "订单详情"));
		activityMap.put(ActivityId.ABOUT_US, new ActivityStruct(ActivityId.ABOUT_US,
				AboutUsActivity.class, "关于我们"));
		activityMap.put(ActivityId.SYSTEM_SETTINGS, new ActivityStruct(ActivityId.SYSTEM_SETTINGS,
				SystemSettingsActivity.class, "系统设置"));

		activityMap.put(ActivityId.PERSONAL_INFO, new ActivityStruct(ActivityId.PERSONAL_INFO,
				PersonalInfoActivity.class, "个人信息"));

		// This null title reaches setPageTitle in BaseActivity, where TextView.setText(null) shows
		// empty text.
		activityMap.put(ActivityId.GUIDE_PAGE, new ActivityStruct(ActivityId.GUIDE_PAGE,
				FirstGuideActivity.class, null));

	}

	/**
	 * Returns null for an id with no entry, including a null id. The tab-building code in
	 * AFMainActivity checks for null before using the result.
	 */
	public ActivityStruct getActivityStructById(String id) {
		return activityMap.get(id);
	}

}
