/*
 * Hosts five tab pages as embedded activities inside one screen. A LocalActivityManager starts
 * each page, and its decor view is placed in the content frame. The radio group drives switching:
 * a checked change maps the button id to a tab index, recolours the buttons and swaps the page in.
 * The starting tab comes from the toActivity extra and is selected by a simulated click. Lifecycle
 * calls and activity results are passed on to the embedded pages, and back must be pressed twice
 * within 1.5 seconds to leave.
 */
package com.renromex.android.activity;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.renromex.android.ActivityMaping;
import com.renromex.android.R;
import com.renromex.android.consts.AFConsts;
import com.renromex.android.consts.ActivityId;
import com.renromex.android.model.ActivityStruct;

import java.util.HashMap;
import java.util.Map;

public class AFMainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, Runnable {

	private LocalActivityManager mLocalActivityManager;

	private RadioGroup mNaviPanel;
	private FrameLayout bodyLayout;

	private DrawerLayout mDrawerLayout;

	private Map<String, View> tabViews = new HashMap<String, View>();

	/**
	 * The order must match both the radio buttons in the nav panel and btnIds in getIndexById,
	 * because one index is used across all three.
	 */
	private String[] tabActivityId = {ActivityId.GAIN_POINT, ActivityId.BUY_FLOW,
			ActivityId.DISCOUNT_ACTIVITY, ActivityId.POINT_EXCHANGE, ActivityId.USER_CENTER};

	private boolean exitFlag = false;
	private Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);

		// The second argument keeps only one embedded activity resumed at a time. dispatchCreate
		// restores embedded state from the saved bundle.
		mLocalActivityManager = new LocalActivityManager(this, true);
		mLocalActivityManager.dispatchCreate(savedInstanceState);
		initViews();

		String toActivity = getIntent().getStringExtra("toActivity");
		int index = getIndexByActivityId(toActivity);
		// This runs after initViews has installed the checked-change listener. Without that
		// listener the simulated click would check the button but load no page.
		quickGuide(index);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	private void initViews() {
		mDrawerLayout = (DrawerLayout) findViewById(R.id.draw_layout);
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		bodyLayout = (FrameLayout) findViewById(R.id.content);
		mNaviPanel = (RadioGroup) findViewById(R.id.nav_panel);
		mNaviPanel.setOnCheckedChangeListener(this);
	}

	private void initTabViews() {

		for (int i = 0; i < tabActivityId.length; i ++) {
			ActivityStruct activityStruct = ActivityMaping.getInstance().getActivityStructById(tabActivityId[i]);
			if (activityStruct != null) {
				Class<? extends Activity> activity = activityStruct.getActivity();
				Intent intent = new Intent();
				intent.setClass(AFMainActivity.this, activity);
				intent.putExtra("toActivity", tabActivityId[i]);
				putIntentExtras(intent);
				mLocalActivityManager.startActivity(tabActivityId[i], intent).getDecorView();
			}
		}
	}

	/**
	 * Starts the embedded activity under the tab's id and returns its window's decor view, or null
	 * when the id has no entry. The toActivity extra is added before putIntentExtras because that
	 * method reads it, and BaseActivity also reads it to set the embedded page's title.
	 */
	private View createView(int index) {
		ActivityStruct activityStruct = ActivityMaping.getInstance().getActivityStructById(tabActivityId[index]);
		View view = null;
		if (activityStruct != null) {
			Class<? extends Activity> activity = activityStruct.getActivity();
			Intent intent = new Intent();
			intent.setClass(AFMainActivity.this, activity);
			intent.putExtra("toActivity", tabActivityId[index]);
			putIntentExtras(intent);
			view = mLocalActivityManager.startActivity(tabActivityId[index], intent).getDecorView();
		}
		return view;
	}

	/**
	 * Reads the toActivity extra, so it must run after that extra is set. Only BUY_FLOW gets extras;
	 * they make the shared WebViewActivity the buy-flow page and hide its left title button.
	 */
	private void putIntentExtras(Intent intent) {
		if (intent != null) {
			String activityId = intent.getStringExtra("toActivity");
			if (ActivityId.BUY_FLOW.equals(activityId)) {
				intent.putExtra(AFConsts.Keys.KEY_URL, "http://www.renromex.com/DataApp/charging");
				intent.putExtra(AFConsts.Keys.KEY_WEB_TITLE, "购流量");
				intent.putExtra(AFConsts.Keys.KEY_SHOW_TITLE_LEFT, false);
			}
		}
	}

	/**
	 * 快速导航
	 */
	private void quickGuide(int index) {
		// performClick on a RadioButton checks it, which calls onCheckedChanged. An unknown id
		// yields index 0 and opens the GAIN_POINT tab.
		mNaviPanel.getChildAt(index).performClick();
	}

	/**
	 * 打开侧边抽屉
	 */
	public void openDrawer() {
		mDrawerLayout.openDrawer(GravityCompat.END);
	}

	/**
	 * 关闭侧边抽屉
	 */
	public void closeDrawer() {
		mDrawerLayout.closeDrawers();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mLocalActivityManager.dispatchPause(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mLocalActivityManager.dispatchResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		mLocalActivityManager.dispatchStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mLocalActivityManager.dispatchDestroy(true);
	}

	@Override
	public void onCheckedChanged(RadioGroup rg, int rbId) {
		// Example: checking rb_buy_flow gives index 1, so tabActivityId[1] is BUY_FLOW and its
		// WebViewActivity page replaces the current one in bodyLayout.
		int index = getIndexById(rbId);
		for (int i = 0; i < rg.getChildCount(); i++) {
			RadioButton rb = ((RadioButton) rg.getChildAt(i));
			if (rb.isChecked()) {
				rb.setTextColor(getResources().getColor(R.color.red));
			} else {
				rb.setTextColor(getResources().getColor(R.color.dark_gray));
			}
		}

		// tabViews is read here as a cache. On a miss the page is started through createView.
		View view = tabViews.get(tabActivityId[index]);
		if (view == null) {
			view = createView(index);
		}
		bodyLayout.removeAllViews();
		bodyLayout.addView(view);
	}

	private int getIndexById(int id) {
		int[] btnIds = new int[]{R.id.rb_earn, R.id.rb_buy_flow, R.id.rb_discount, R.id.rb_exchange, R.id.rb_person_center};
		for (int i = 0; i < btnIds.length; i++) {
			if (id == btnIds[i]) {
				return i;
			}
		}
		return -1;
	}

	private int getIndexByActivityId(String id) {
		for (int i = 0; i < tabActivityId.length; i++) {
			if (tabActivityId[i].equals(id)) {
				return i;
			}
		}
		// A null or unknown id falls back to 0, the first tab.
		return 0;
	}

	@Override
	public void onBackPressed() {
		// The first press only arms exitFlag and schedules run() to disarm it after 1500 ms; a
		// second press before then finishes. Example: presses at 0 s and 1.0 s exit, while presses
		// at 0 s and 2.0 s show the toast twice.
		if (!exitFlag) {
			exitFlag = true;
			Toast.makeText(this, "再按一下退出" + getResources().getString(R.string.app_name), Toast.LENGTH_LONG).show();
			handler.postDelayed(this, 1500);
		} else {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results arrive at this host, so they are passed to whichever embedded page is current.
		// The cast requires every tab page to extend BaseActivity.
		BaseActivity activity = (BaseActivity) mLocalActivityManager.getCurrentActivity();
		activity.onChildActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void run() {
		exitFlag = false;
	}
}
