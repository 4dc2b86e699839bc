/*
 * Launch screen. It initialises sharing, push and HttpManager, then leaves for the guide page on
 * first run or for home otherwise. Leaving happens through run(), which can be triggered by the
 * INIT response, a request error, an 8-second timer or a cancelled optional update. isBlocked is
 * set while a newer version is being offered, and it stops the response, error and timer paths
 * from leaving. run() is synchronized and returns once finishing, so only the first trigger
 * navigates.
 */
package com.renromex.android.activity;

import android.os.Bundle;

import com.renromex.android.R;
import com.renromex.android.beans.BaseBean;
import com.renromex.android.beans.HttpRequestBean;
import com.renromex.android.beans.InitBean;
import com.renromex.android.consts.AFConsts;
import com.renromex.android.consts.ActivityId;
import com.renromex.android.http.HttpManager;
import com.renromex.android.listener.IHttpCallBack;
import com.renromex.android.share.ShareManager;
import com.renromex.android.utils.AFUtils;
import com.renromex.android.utils.AppUtils;
import com.renromex.android.utils.ForwardUtils;
import com.renromex.android.utils.UpdateHelper;
import com.igexin.sdk.PushManager;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends BaseActivity implements Runnable,
		IHttpCallBack, UpdateHelper.IUpdateListener {

	private long startTime;
	/**
	 * Set only by checkUpdates; while true, only onUpdateCancel can still call run().
	 */
	private boolean isBlocked; // 是否阻断界面跳转
	private Timer mTimer = new Timer();
	/**
	 * Fires on the Timer's own thread, which is why run() is synchronized.
	 */
	private TimerTask timerTask = new TimerTask() {

		@Override
		public void run() {
			if(!isBlocked){
				SplashActivity.this.run();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		showTitleView(false);

		startTime = System.currentTimeMillis();
		//分享初始化
		ShareManager.getInstance().initPlatform(this);

		PushManager.getInstance().initialize(this);
		
		HttpManager.init(this);
		// Fallback after 8000 ms, so the splash closes even when no INIT response or error
		// arrives.
		mTimer.schedule(timerTask, 8000);
	}

	@Override
	public synchronized void run() {
		// After the first call has called finish(), later callers from other triggers return here
		// and do not navigate twice.
		if (isFinishing()) return;

		//首次运行：跳转到引导页
		if(AFUtils.isFirstRun()){
			ForwardUtils.forward(this, ActivityId.GUIDE_PAGE);
		}else{
			ForwardUtils.forward(this, ActivityId.HOME_ACTIVITY);
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the timer so its task cannot fire after the activity is gone.
		mTimer.cancel();
	}

	@Override
	public void onHttpRequest(HttpRequestBean request) {

	}

	@Override
	public void onHttpResopnse(HttpRequestBean request, BaseBean response) {
		super.onHttpResopnse(request, response);
		
		switch (request.eventId) {
		case AFConsts.Event.INIT:
             // The session is saved and the update check runs before onInitFinish, because the
             // check decides whether isBlocked holds the splash open.
             InitBean  initBean = (InitBean) response;
             
             //保存session
             saveSessions(initBean.data);
             
             checkUpdates(initBean);
             
			onInitFinish();
			break;

		}

	}

	@Override
	public void onReceiveError(int errCode, String errMsg) {
		if(!isBlocked){
			run();			
		}
	}

	private void onInitFinish() {
		if(!isBlocked){
			run();			
		}
	}

	public void saveSessions(InitBean.Bean bean){
		mSession.setPhone(AFUtils.getPhone());
		mSession.setMessages(bean.message);
		
		// Without a user, only the phone and the messages are stored in the session.
		if(bean.user != null){
			mSession.setUserId(bean.user.userId);
			mSession.setImgId(bean.user.imgId);
			mSession.setSignedToday(bean.user.todayIsSigned);
			mSession.setPoints(bean.user.points);
			mSession.setToken(bean.user.token);
		}
	}
	
	private void checkUpdates(InitBean initBean){
		
		int nativeVersionId = AppUtils.getVersionCode();
         //新版不高于本地版则不升级
		if (initBean.data.newVersionId > nativeVersionId) {
			isBlocked = true;
			UpdateHelper updateHelper = new UpdateHelper(this);
			updateHelper.setUpdateListener(this);
			updateHelper.update(initBean.data.newVersionUrl,
					initBean.data.newVersion, initBean.data.mustUpdate);
		}else{
			isBlocked = false;
		}
	}

	@Override
	public void onUpdateStart() {

	}

	@Override
	public void onUpdateCancel(int mustUpdate) {
		// A mustUpdate of 0 marks an optional update, so cancelling continues to the next screen;
		// any other value keeps the splash in place.
		if(mustUpdate == 0){
			run();
		}
	}

}
