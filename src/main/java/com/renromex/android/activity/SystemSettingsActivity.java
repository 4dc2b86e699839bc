/*
 * System settings screen. On creation it requests the user's settings, which set the push switch
 * and the feedback types. Toggling the switch sends the new flag to the server straight away. The
 * feedback dialog is built on first use and reused afterwards; submitting it sends the type and
 * the text and shows the server's reply. Logout asks for confirmation: a logged-in user is logged
 * out on the server first, and the app's activities are closed when that LOGOUT response arrives.
 */
package com.renromex.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.renromex.android.R;
import com.renromex.android.adapter.AdviceAdapter;
import com.renromex.android.beans.AdviceBean;
import com.renromex.android.beans.BaseBean;
import com.renromex.android.beans.HttpRequestBean;
import com.renromex.android.beans.SettingBean;
import com.renromex.android.consts.AFConsts;
import com.renromex.android.http.HttpManager;
import com.renromex.android.listener.IHttpCallBack;
import com.renromex.android.utils.AppUtils;
import com.renromex.android.utils.DialogUtils;
import com.renromex.android.utils.ProgressDialogUtils;
import com.renromex.android.utils.StringUtils;
import com.renromex.android.utils.ToastUtils;
import com.renromex.android.view.SlideSwitch;

/**
 * 系统设置界面
 */
public class SystemSettingsActivity extends BaseActivity implements SlideSwitch.OnSwitchChangedListener, IHttpCallBack{

	
	private SlideSwitch mPushSwitcher;
	
	/**
	 * Stays null until the SETTING response delivers non-null data; the feedback dialog reads its
	 * advice types.
	 */
	private SettingBean.Bean settingBean;
	private AlertDialog adviceDialog;//提交反馈窗口
	
	private AdviceAdapter adviceAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_settings_activity);
		
		initViews();
		
		// The result arrives in onHttpResopnse as a SETTING event and is passed to onSettingLoad.
		HttpManager.getSettings(mSession.getUserId(), this);
	}
	
	private void initViews(){
		mPushSwitcher = (SlideSwitch) findViewById(R.id.switch_receive_push);
		mPushSwitcher.setOnSwitchChangedListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.btn_logout:
			showQuitDialog();
			break;
		case R.id.system_settings_suggestions:
			showSuggestionDialog();
			break;
		}
		
	}
	
	private void showSuggestionDialog(){
		
		// Once built, the dialog is only re-shown, so it keeps its earlier text and whatever
		// spinner adapter it got on the first build.
		if(adviceDialog != null){
			adviceDialog.show();
			return;
		}
		
		View view = getLayoutInflater().inflate(R.layout.suggestions_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // show() is called before the window is configured, because the dialog's window is then
        // ready to take the custom view, flags and size.
        adviceDialog = builder.show();
        
        int[] screenSize = AppUtils.getScreenSize(this);
 		adviceDialog.setCanceledOnTouchOutside(false);
         
        adviceDialog.getWindow().setContentView(view);
        // 允许对话框中的输入框弹出软键盘
        adviceDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		// The width is 90% of screenSize[0], truncated to int; for example, 1080 gives 972.
		adviceDialog.getWindow().setLayout((int) (screenSize[0] * 0.9), WindowManager.LayoutParams.WRAP_CONTENT);
        adviceDialog.getWindow().setBackgroundDrawableResource(R.color.white);
        
        final Spinner spinner = (Spinner) view.findViewById(R.id.advice_type);
        final EditText adviceContent = (EditText) view.findViewById(R.id.advice_content);
        final Button confirmBtn = (Button) view.findViewById(R.id.btn_confirm);
        final Button cancelBtn = (Button) view.findViewById(R.id.btn_cancel);
        
        // The spinner is filled only if the settings had already loaded when the dialog was first
        // built.
        if(settingBean != null && settingBean.adviceTypeList != null){
        	adviceAdapter = new AdviceAdapter(SystemSettingsActivity.this, settingBean.adviceTypeList, android.R.layout.simple_spinner_item);
        	spinner.setAdapter(adviceAdapter);
        }
        
        View.OnClickListener onClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 if (v == confirmBtn) {// 提交反馈意见
                   String advice = adviceContent.getText().toString().trim();

                   if (StringUtils.isBlank(advice)) {
                       ToastUtils.showLong("请输入反馈信息！");
                       return;
                   }
                   // Server types are 1-based, so the first item sends 1; with no adapter there is
                   // no selection, the position is -1 and the type sent is 0.
                   int type = spinner.getSelectedItemPosition() + 1;
                   
                   HttpManager.submitSuggestions(mSession.getUserId(), type, advice, SystemSettingsActivity.this);
                   
               } else if (v == cancelBtn) {//取消
                   // Dismiss keeps the instance, so the next showSuggestionDialog reuses it.
                   adviceDialog.dismiss();
               }
				
			}
		};
		
		confirmBtn.setOnClickListener(onClickListener);
		cancelBtn.setOnClickListener(onClickListener);
		

	}

	protected void showQuitDialog() {
		new AlertDialog.Builder(this).setMessage("是否确认退出全流量APP")
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
						//已登录，退出登录并推出应用
						if(mSession.isLogin()){
							HttpManager.logout(mSession.getUserId(), SystemSettingsActivity.this);
						}else{
							quitApp();
						}
					}
				}).setNegativeButton("否", null).show();
	}

	@Override
	public void onSwitchChanged(SlideSwitch switcher, int flag) {

		// The switch flag is passed to the server unchanged on every toggle.
		HttpManager.switchPush(mSession.getUserId(), flag, this);
	}
	
	@Override
	public void onHttpRequest(HttpRequestBean request) {
		switch (request.eventId) {
		case AFConsts.Event.ADVICE:
			ProgressDialogUtils.showDialog(this, "正在提交意见反馈...");
			break;
		case AFConsts.Event.LOGOUT:
			// Logout shows a toast instead of a progress dialog.
			ToastUtils.showLong("正在退出...");
			break;
		case AFConsts.Event.SETTING:
			ProgressDialogUtils.showDialog(this, "正在加载设置...");
			break;
		}
	}

	@Override
	public void onHttpResopnse(HttpRequestBean request, BaseBean response) {
		super.onHttpResopnse(request, response);
		
		switch (request.eventId) {
		case AFConsts.Event.SETTING:
			// This local variable hides the field; onSettingLoad is what stores the value in the
			// field.
			SettingBean settingBean = (SettingBean) response;
			onSettingLoad(settingBean.data);
			break;
		case AFConsts.Event.ADVICE:
			AdviceBean adviceBean = (AdviceBean) response;
            // The dialog is closed before the server's message is shown in a confirm dialog.
            adviceDialog.dismiss();
            
            DialogUtils.showConfirmDialog(SystemSettingsActivity.this, adviceBean.data);
			break;
		case AFConsts.Event.LOGOUT:
			quitApp();
			break;
		}
	}

	//设置数据加载完毕，初始化界面
	private void onSettingLoad(SettingBean.Bean settingBean){
		if(settingBean != null){
			this.settingBean = settingBean;
			
			//初始化开关状态
			if(settingBean.receivePush == 1){
				mPushSwitcher.setStatus(true);
			}
		}
	}
	
	@Override
	public void onReceiveError(int errCode, String errMsg) {
		super.onReceiveError(errCode, errMsg);
	}
	
	private void quitApp(){
		// Closes every activity that the application object keeps track of.
		application.closeAllActivities();
	}
}
