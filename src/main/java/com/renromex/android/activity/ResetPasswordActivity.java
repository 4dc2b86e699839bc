/*
 * Resets a forgotten password using the phone number, a verification code and a new password typed
 * twice, validated in the same order as registration but without email or protocol checks.
 * Requests go through HttpManager with this activity as the callback. RESET_PW and VERITY_CODE
 * events show progress dialogs, and their responses are dispatched by event id. A non-null reset
 * answer logs the user in by filling the session, then finishes the activity with RESULT_OK.
 */
package com.renromex.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.renromex.android.R;
import com.renromex.android.beans.BaseBean;
import com.renromex.android.beans.HttpRequestBean;
import com.renromex.android.beans.RegisterBean;
import com.renromex.android.beans.ResetPwdBean;
import com.renromex.android.beans.VerifyCodeBean;
import com.renromex.android.consts.AFConsts;
import com.renromex.android.http.HttpManager;
import com.renromex.android.listener.IHttpCallBack;
import com.renromex.android.utils.GeneratorUtil;
import com.renromex.android.utils.ProgressDialogUtils;
import com.renromex.android.utils.StringUtils;
import com.renromex.android.utils.ToastUtils;
import com.renromex.android.view.CountDownButton;

public class ResetPasswordActivity extends BaseActivity implements IHttpCallBack{

	/**
	 * Starts counting down only once the server answers "true" for a code request.
	 */
	private CountDownButton countDownBtn;
	private Button sumbitBtn;

	private EditText mPhone;
	private EditText mVerifyCode;
	private EditText mPwd;
	private EditText mPwd2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.reset_pwd_activity);
		initViews();
	}

	private void initViews() {

		mPhone = (EditText) findViewById(R.id.rstpwd_phone);
		mVerifyCode = (EditText) findViewById(R.id.rstpwd_verify_code);
		mPwd = (EditText) findViewById(R.id.rstpwd_password);
		mPwd2 = (EditText) findViewById(R.id.rstpwd_repeat_password);
		// Uses the same button id as the registration screen, so onClick matches it through that
		// shared id.
		countDownBtn = (CountDownButton) findViewById(R.id.btn_get_verify_code);
		sumbitBtn = (Button) findViewById(R.id.btn_submit);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_get_verify_code:
			sendVerifyCode();
			break;
			
		case R.id.btn_submit:
			onResetSubmit();
			break;
			
		default:
			break;
		}
	}

	private void sendVerifyCode(){
		String phone = mPhone.getText().toString().trim();
		// Checks only the trimmed length, so exactly 11 characters of any kind pass.
		if(StringUtils.isBlank(phone) || phone.length() != 11){
			Toast.makeText(getApplicationContext(), "请输入11位手机号码！", Toast.LENGTH_LONG).show();
			return;
		}
		
		HttpManager.getVerifyCode(phone, this);
	}
	
	private void onResetSubmit() {
		
		String phone = mPhone.getText().toString().trim();
		String verifyCode = mVerifyCode.getText().toString().trim();
		// Not trimmed, so spaces are part of the password and of the 6–20 length count.
		String pwd = mPwd.getText().toString();
		String pwd2 = mPwd2.getText().toString();

		// The first failing rule shows its toast and returns, so later rules are not evaluated.
		// For example, a 25-character password typed twice identically fails only at the length
		// rule.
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
		}
		
		// Only the GeneratorUtil.MD5 form of the new password is sent, together with the phone and
		// the code.
		HttpManager.resetPwd(phone, GeneratorUtil.MD5(pwd), verifyCode, this);
	}

	@Override
	public void onHttpRequest(HttpRequestBean request) {
		switch (request.eventId) {
		case AFConsts.Event.RESET_PW:
			ProgressDialogUtils.showDialog(this, "正在重置密码...");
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
		case AFConsts.Event.RESET_PW:
			// The cast assumes HttpManager builds a ResetPwdBean for RESET_PW; its data is handled
			// as RegisterBean.Bean.
			ResetPwdBean resetBean = (ResetPwdBean) response;
			onResetSuccess(resetBean.data);
			break;
		case AFConsts.Event.VERITY_CODE:
			VerifyCodeBean codeBean = (VerifyCodeBean) response;
			onVerifyCodeSent(codeBean.data);
		}

	}

	@Override
	public void onReceiveError(int errCode, String errMsg) {
		super.onReceiveError(errCode, errMsg);
	}
	
	private void onVerifyCodeSent(String data){
		// When data is anything but "true", nothing is shown and the countdown does not start.
		if ("true".equals(data)) {
			countDownBtn.start();
			Toast.makeText(getApplicationContext(), "验证码已发送，请注意查收!",
					Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * The reset answer carries the same user fields as registration, so a successful reset also
	 * leaves the user logged in.
	 */
	private void onResetSuccess(RegisterBean.Bean data) {
		if (data == null) {
			ToastUtils.showLong("服务器返回数据错误！");
		} else {
			// 重置成功，保存session
			saveSessions(data);
			setResult(Activity.RESULT_OK);
			
			// The toast is raised before finish, so the message is still visible after the screen
			// closes.
			ToastUtils.showLong("密码重置成功！");
			finish();
		}
	}
	
	private void saveSessions(RegisterBean.Bean data){
		
		mSession.setUserId(data.userId);
		// The stored phone is the trimmed field value at response time.
		mSession.setPhone(mPhone.getText().toString().trim());
		mSession.setPoints(data.points);
		mSession.setImgId(data.imgId);
		mSession.setToken(data.token);
		mSession.setSignedToday(data.todayIsSigned);
	}
}
