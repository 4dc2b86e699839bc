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
import com.renromex.android.model.ActivityStruct;

import java.util.HashMap;

/**
 * Singleton table from screen id strings to the activity class, title and title-bar flag for each
 * screen. BaseActivity looks up its own entry by the "toActivity" extra.
 */
public class ActivityMaping {

	private static ActivityMaping instance;

	private HashMap<String, ActivityStruct> activityMap;

	private ActivityMaping() {
		init();
	}

	/**
	 * Builds the table on the first call.
	 */
	public static ActivityMaping getInstance() {
		if (instance == null) {
			instance = new ActivityMaping();
		}
		return instance;
	}

	private void init() {
		activityMap = new HashMap<String, ActivityStruct>();

		// Entries given false hide the shared title bar, because BaseActivity passes isShowTitle
		// to showTitleView.
		activityMap.put("H", new ActivityStruct("H", AFMainActivity.class,
				null, false));

		activityMap.put("0",
				new ActivityStruct("0", WebViewActivity.class, null, false));
		// Shares WebViewActivity with "0", so only the id tells them apart.
		// AFMainActivity.putIntentExtras adds this page's URL and web title for "0-1".
		activityMap.put("0-1", new ActivityStruct("0-1", WebViewActivity.class,
				"购流量", false));
		activityMap.put("1", new ActivityStruct("1", GainMainActivity.class,
				"免费赚"));
		activityMap.put("2", new ActivityStruct("2", DiscountActivity.class,
				"优惠活动"));
		activityMap.put("3", new ActivityStruct("3", ExchangeActivity.class,
				"积分兑换"));
		activityMap.put("4", new ActivityStruct("4", UserCenterActivity.class,
				"个人中心"));

		// Every id sent as a "toActivity" extra, including each tabActivityId in AFMainActivity,
		// must be a key here. BaseActivity calls methods on the lookup result directly.
		activityMap.put("4-2-1", new ActivityStruct("4-2-1", RegisterActivity.class, "注册"));
		activityMap.put("4-2-2", new ActivityStruct("4-2-2", ResetPasswordActivity.class, "重置密码"));

		activityMap.put("4-1-1", new ActivityStruct("4-1-1", OrderListActivity.class, "订单记录"));
		activityMap.put("1-1", new ActivityStruct("1-1",
				GainDetailVideoActivity.class, "免费赚"));
		activityMap.put("1-2", new ActivityStruct("1-2",
				GainDetailAppActivity.class, "免费赚"));
		activityMap.put("4-1-2", new ActivityStruct("4-1-2",
				PointListActivity.class, "积分记录"));

		activityMap.put("4-1-1-1", new ActivityStruct("4-1-1-1",
				OrderDetailActivity.class, "订单详情"));
		activityMap.put("4-1-4", new ActivityStruct("4-1-4",
				AboutUsActivity.class, "关于我们"));
		activityMap.put("4-1-3", new ActivityStruct("4-1-3",
				SystemSettingsActivity.class, "系统设置"));

		activityMap.put("4-0", new ActivityStruct("4-0",
				PersonalInfoActivity.class, "个人信息"));

		activityMap.put("G", new ActivityStruct("G",
				FirstGuideActivity.class, null));

	}

	/**
	 * Returns null for an id that is not in the table.
	 */
	public ActivityStruct getActivityStructById(String id) {
		return activityMap.get(id);
	}

}
