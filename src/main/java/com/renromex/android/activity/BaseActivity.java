/*
 * Base for the app's screens. It frames each page in a shared layout with a title bar and a body
 * frame, and it sets the title from the ActivityMaping entry named by the toActivity extra. It
 * registers the activity with AFAplication from create until destroy. Subclass content goes into
 * the body frame through the overridden setContentView methods. It also acts as the HTTP callback:
 * it dismisses the progress dialog on every response, and on an expired token it logs in again
 * with stored credentials and saves the result into the shared Session.
 */
package com.renromex.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renromex.android.AFAplication;
import com.renromex.android.ActivityMaping;
import com.renromex.android.R;
import com.renromex.android.Session;
import com.renromex.android.beans.BaseBean;
import com.renromex.android.beans.HttpRequestBean;
import com.renromex.android.beans.LoginBean;
import com.renromex.android.consts.AFConsts;
import com.renromex.android.http.HttpManager;
import com.renromex.android.listener.IHttpCallBack;
import com.renromex.android.utils.AFUtils;
import com.renromex.android.utils.ProgressDialogUtils;
import com.renromex.android.utils.ToastUtils;

public abstract class BaseActivity extends FragmentActivity implements
		View.OnClickListener, IHttpCallBack {

	public AFAplication application;
	private RelativeLayout titleView;

	private FrameLayout bodyLayout;

	protected Session mSession;
	
	/**
	 * Subclasses must set this before calling super.onCreate, because the frame layout is chosen
	 * there.
	 */
	protected boolean needScroll = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This must come before super.onCreate and any content view, since window features cannot
		// be requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		application = (AFAplication) getApplication();
		application.addActivity(this);
		mSession = application.getSession();
		if (!needScroll) {
			// super.setContentView is called directly because this class's own setContentView(int)
			// adds into bodyLayout, which has not been looked up yet.
			super.setContentView(R.layout.base_activity);
		} else {
			super.setContentView(R.layout.base_scroll_activity);
		}
		initViews();
		setPageTitle();
	}

	private void initViews() {
		titleView = (RelativeLayout) findViewById(R.id.title_layout);
		bodyLayout = (FrameLayout) findViewById(R.id.bodyLayout);
	}

	private void setPageTitle() {
		// With no toActivity extra the title bar stays hidden. Otherwise the id needs a mapping
		// entry, because both lookups dereference the result.
		String toActivity = getIntent().getStringExtra("toActivity");
		boolean showTitle = false;
		if (toActivity != null) {
			String title = ActivityMaping.getInstance()
					.getActivityStructById(toActivity).getActivityTitle();
			setPageTitle(title);
			showTitle = ActivityMaping.getInstance()
					.getActivityStructById(toActivity).isShowTitle();
		}
		showTitleView(showTitle);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		application.removeActivity(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Each call appends to bodyLayout without clearing it, unlike setContentView(View).
		View view = getLayoutInflater().inflate(layoutResID, null);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		bodyLayout.addView(view);
	}

	@Override
	public void setContentView(View view) {
		bodyLayout.removeAllViews();
		bodyLayout.addView(view);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		// This overload is not redirected: it replaces the whole window content, title bar
		// included.
		super.setContentView(view, params);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			finish();
			break;

		default:
			break;
		}
	}

	protected void showTitleView(boolean show) {
		if (show) {
			titleView.setVisibility(View.VISIBLE);
		} else {
			titleView.setVisibility(View.GONE);
		}
	}

	protected void showTitleRight(boolean show) {
		TextView btn = (TextView) titleView.findViewById(R.id.btn_title_right);
		if (show) {
			btn.setVisibility(View.VISIBLE);
		} else {
			btn.setVisibility(View.GONE);
		}
	}

	protected void showTitleLeft(boolean show) {
		Button btn = (Button) titleView.findViewById(R.id.btn_title_left);
		if (show) {
			btn.setVisibility(View.VISIBLE);
		} else {
			btn.setVisibility(View.GONE);
		}
	}

	protected void setTitleRight(String text, int icon) {
		TextView btn = (TextView) titleView.findViewById(R.id.btn_title_right);
		// A null text or a non-positive icon leaves that part unchanged.
		if (text != null) {
			btn.setText(text);
		}
		if (icon > 0) {
			btn.setBackgroundResource(icon);
		}
	}

	protected void setPageTitle(String title) {
		TextView tv = (TextView) titleView.findViewById(R.id.txt_title_center);
		tv.setText(title);
	}
	
	public void onChildActivityResult(int requestCode, int resultCode, Intent data) {
		
	}

	/**
	 * 登录
	 */
	public void login() {
		String phone = AFUtils.getPhone();
		String password = AFUtils.getPassword();
		HttpManager.login(phone, password, this);
	}

	@Override
	public void onHttpRequest(HttpRequestBean request) {
		int eventId = request.eventId;
	}

	@Override
	public void onHttpResopnse(HttpRequestBean request, BaseBean response) {
		// This runs for every event, so a subclass that shows a dialog in onHttpRequest must call
		// super here.
		ProgressDialogUtils.dismissDialog();
		switch (request.eventId)
		{
			// Re-login event: a non-null data block is copied into the shared Session.
			case AFConsts.Event.RELOGIN:
				if (response != null)
				{
					LoginBean loginBean = (LoginBean) response;
					if (loginBean.data != null) {
						saveSessions(loginBean.data);
						ToastUtils.showLong("登陆成功！");
					}
				}
				break;
		}
	}

	private void saveSessions(LoginBean.Bean data) {
		// The phone comes from the stored credentials, not from the response; the other fields
		// come from the server data.
		mSession.setPhone(AFUtils.getPhone());
		mSession.setUserId(data.userId);
		mSession.setPoints(data.points);
		mSession.setImgId(data.imgId);
		mSession.setSignedToday(data.todayIsSigned);		
		mSession.setToken(data.token);
	}

	@Override
	public void onReceiveError(int errCode, String errMsg) {
		// 登录状态失效时用已保存的账号重新登录
		if (errCode == AFConsts.ErrorCode.TOKEN_OUTDATE) {
			String phone = AFUtils.getPhone();
			String password = AFUtils.getPassword();
			if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password)) {
				ToastUtils.showLong("登陆状态已失效，正在重新登陆...");
				ProgressDialogUtils.showDialog(this, "正在登陆...");
				// The reply arrives as a RELOGIN event in onHttpResopnse above, which saves it
				// into the Session. Other error codes and missing credentials are ignored.
				HttpManager.relogin(phone, password, this);
			}
		}
	}
}
