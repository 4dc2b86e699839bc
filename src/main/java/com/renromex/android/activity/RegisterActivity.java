/*
 * Registers a new account. The user enters a phone number, a verification code, a password typed
 * twice and an email, and must tick the protocol checkbox; these are checked locally and then sent
 * through HttpManager with this activity as the callback. HttpManager reports back by event id:
 * onHttpRequest shows a progress dialog, and onHttpResopnse casts the response to the bean for
 * that event and hands its data on. A code answer of "true" starts the button countdown. A
 * non-null registration answer fills the shared session and finishes the activity with RESULT_OK.
 */
package com.renromex.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.renromex.android.R;
import com.renromex.android.beans.BaseBean;
import com.renromex.android.beans.HttpRequestBean;
import com.renromex.android.beans.RegisterBean;
import com.renromex.android.beans.VerifyCodeBean;
import com.renromex.android.consts.AFConsts;
import com.renromex.android.http.HttpManager;
import com.renromex.android.listener.IHttpCallBack;
import com.renromex.android.utils.ForwardUtils;
import com.renromex.android.utils.GeneratorUtil;
import com.renromex.android.utils.ProgressDialogUtils;
import com.renromex.android.utils.StringUtils;
import com.renromex.android.utils.ToastUtils;
import com.renromex.android.view.CountDownButton;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseActivity implements IHttpCallBack {

	private EditText mPhone;
	private EditText mVerifyCode;
	private EditText mPassword;
	private EditText mRepeatPwd;
	private EditText mEmail;
	/**
	 * Starts its countdown only after the server confirms a code was sent, not when the user taps
	 * it.
	 */
	private CountDownButton mSendVerifyCode;
	private CheckBox mReadProtocol;
	private Button mSubmit;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.register_activity);
		initViews();
	}
	
	/**
	 * Must run after setContentView, because findViewById searches the layout that was just
	 * inflated.
	 */
	private void initViews(){
		mPhone = (EditText) findViewById(R.id.rg_phone);
		mVerifyCode = (EditText) findViewById(R.id.rg_verify_code);
		mPassword = (EditText) findViewById(R.id.rg_password);
		mRepeatPwd = (EditText) findViewById(R.id.rg_repeat_password);
		mEmail = (EditText) findViewById(R.id.rg_email);
		mSendVerifyCode = (CountDownButton) findViewById(R.id.btn_get_verify_code);
		mReadProtocol = (CheckBox) findViewById(R.id.cb_read_agreement);
		mSubmit = (Button) findViewById(R.id.btn_create_account);
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first; the switch below only adds this screen's
		// buttons.
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.btn_get_verify_code:
			sendVerifyCode();
			break;
		case R.id.register_protocol:
			// Opens the protocol page in the in-app web view, with a title and a flag to show the
			// left title button.
			Intent intent = new Intent();
			intent.putExtra(AFConsts.Keys.KEY_WEB_TITLE, "用户协议");
			intent.putExtra(AFConsts.Keys.KEY_SHOW_TITLE_LEFT, true);
			ForwardUtils.forwardWeb(this, "http://www.provider.example/DataApp/personal/register_protocol", intent);
			break;
		case R.id.btn_create_account:
			onRegitsterSubmit();
			break;
		}
	}
	
	/**
	 * 发送验证码
	 */
	private void sendVerifyCode(){
		String phone = mPhone.getText().toString().trim();
		// Only the length is checked, so any trimmed 11-character entry gets through, letters
		// included.
		if(StringUtils.isBlank(phone) || phone.length() != 11){
			Toast.makeText(getApplicationContext(), "请输入11位手机号码！", Toast.LENGTH_LONG).show();
			return;
		}

		// Passing this as the callback sends the VERITY_CODE progress and result events back to
		// this activity.
		HttpManager.getVerifyCode(phone, this);
	}
	
	private void onRegitsterSubmit(){
		
		String phone = mPhone.getText().toString().trim();
		String verifyCode = mVerifyCode.getText().toString().trim();
		// The passwords are not trimmed, so leading or trailing spaces count towards the length
		// and the match.
		String pwd = mPassword.getText().toString();
		String pwd2 = mRepeatPwd.getText().toString();
		String email = mEmail.getText().toString().trim();
		boolean hasReadProtocol = mReadProtocol.isChecked();
		
		// The checks run in a fixed order and stop at the first failure, so only one toast
		// appears. For example, "abc" typed in both password fields passes the empty and match
		// checks and then fails the 6–20 length rule.
		if (StringUtils.isBlank(phone) || phone.length() != 11) {
			ToastUtils.showLong("请输入11位手机号码！");
			return;
		} else if (StringUtils.isBlank(verifyCode)) {
			ToastUtils.showLong("验证码不能为空！");
			return;
		} else if (StringUtils.isEmpty(pwd)) {
			ToastUtils.showLong("密码不能为空！");
			return;
		} else if (!pwd.equals(pwd2)) {
			ToastUtils.showLong("两次输入的密码不一致！");
			return;
		} else if (pwd.length() < 6 || pwd.length() > 20) {
			ToastUtils.showLong("密码的长度必须在6-20位之间！");
			return;
		} else if (StringUtils.isBlank(email)) {
			ToastUtils.showLong("请输入邮箱！");
			return;
		} else if (email.length() > 60) {
			ToastUtils.showLong("邮箱的长度不能超过60位！");
			return;
		} else if (!hasReadProtocol) {
			ToastUtils.showLong("请先阅读注册协议，并勾选！");
			return;
		}
		
		// Only the output of GeneratorUtil.MD5 is sent; the raw password never reaches
		// HttpManager.
		HttpManager.register(phone, GeneratorUtil.MD5(pwd), verifyCode, email, this);
	}
	
	@Override
	public void onHttpRequest(HttpRequestBean request) {
		// There is no default case, so other events show no progress dialog.
		switch (request.eventId) {
		case AFConsts.Event.REGISTER:
			ProgressDialogUtils.showDialog(this, "正在注册...");
			break;
		case AFConsts.Event.VERITY_CODE:
			ProgressDialogUtils.showDialog(this, "正在获取验证码...");
			break;
		}
	}

	
	@Override
	public void onHttpResopnse(HttpRequestBean request, BaseBean response) {
		super.onHttpResopnse(request, response);
		
		switch (request.eventId) {
		
		case AFConsts.Event.REGISTER:
			// The cast relies on HttpManager delivering a RegisterBean for the REGISTER event.
			RegisterBean registerBean = (RegisterBean) response;
			onRegisterSuccess(registerBean.data);
			break;
		case AFConsts.Event.VERITY_CODE:
			VerifyCodeBean codeBean = (VerifyCodeBean) response;
			onVerifyCodeSuccess(codeBean.data);
			break;
		}
	}

	@Override
	public void onReceiveError(int errCode, String errMsg) {
		super.onReceiveError(errCode, errMsg);
	}
	
	
	private void onVerifyCodeSuccess(String data){
		// Only the exact string "true" counts as success; null or any other value shows the
		// failure toast and leaves the button idle.
		if("true".equals(data)){
			ToastUtils.showLong("验证码已发送，请注意查收!");
			mSendVerifyCode.start();
		}else{
			ToastUtils.showLong("获取验证码失败，请稍候再试!");
		}
	}
	
	
	private void onRegisterSuccess(RegisterBean.Bean data){
		// When data is null the activity stays open, so the user can submit again.
		if(data == null){
			ToastUtils.showLong("服务器返回数据错误！");
		}else{
			//注册成功，保存session
			saveSessions(data);
			setResult(Activity.RESULT_OK);
			finish();
		}
	}
	
	private void saveSessions(RegisterBean.Bean data){
		
		mSession.setUserId(data.userId);
		// The phone comes from the input field as it reads when the response arrives, not from the
		// server data.
		mSession.setPhone(mPhone.getText().toString().trim());
		mSession.setPoints(data.points);
		mSession.setImgId(data.imgId);
		mSession.setSignedToday(data.todayIsSigned);
		mSession.setToken(data.token);
	}
}
