/*
 * Robolectric tests of the register and reset-password forms, both reached by launching the app,
 * opening the user centre tab, tapping the portrait and then the form's button. Success tests
 * check that the fake server stored the MD5 of the new password and that the session holds that
 * user's id and token. Rule tests walk the form's checks one by one, each named by its toast, and
 * end with no login.
 */
package com.renromex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renromex.android.activity.AFMainActivity;
import com.renromex.android.activity.RegisterActivity;
import com.renromex.android.activity.ResetPasswordActivity;
import com.renromex.android.activity.WebViewActivity;
import com.renromex.android.utils.GeneratorUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Register "4-2-1" and reset password "4-2-2", opened from the user centre's log-in form. */
@RunWith(RobolectricTestRunner.class)
public class AccountFormsTest {

	/**
	 * JUnit makes a new instance for each test, so each test gets its own driver; the session
	 * comes from the application object.
	 */
	private final AppDriver app = new AppDriver();
	private final Session session = AFAplication.getInstance().getSession();

	/** Opens the screen behind the log-in form's button. */
	private Activity open(int button) {
		app.launch(true);
		assertTrue(app.waitFor(() -> app.top() instanceof AFMainActivity, 5000));
		app.top().findViewById(R.id.rb_person_center).performClick();
		Activity center = app.screen();
		center.findViewById(R.id.iv_portrait).performClick();
		center.findViewById(button).performClick();
		app.settle();
		return app.top();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Clicks and waits for the toast. */
	private boolean click(Activity a, int id, String toast) {
		// Clearing old toasts keeps an earlier one from satisfying the wait when the same message
		// is expected twice in a row, as with the phone-length toast in the register rule test.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		// Gives false instead of failing when the toast is not shown within five seconds; callers
		// wrap it in assertTrue.
		return app.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()), 5000);
	}

	private String askCode(Activity a, String phone) {
		// The code is not read from the screen; it is taken from the fake server, looked up by
		// phone.
		assertTrue(click(a, R.id.btn_get_verify_code, "验证码已发送，请注意查收!"));
		return app.server.lastCode(phone);
	}

	private JsonObject user(String phone) {
		// Linear scan of the server's users by phone; null when none matches.
		for (Object u : app.server.data().getAsJsonArray("users")) {
			if (((JsonObject) u).get("phone").getAsString().equals(phone)) {
				return (JsonObject) u;
			}
		}
		return null;
	}

	@Test
	public void registerWithTheCodeLogsIn() {
		Activity r = open(R.id.btn_register);
		assertTrue(r instanceof RegisterActivity);
		type(r, R.id.rg_phone, "13900000001");
		type(r, R.id.rg_verify_code, askCode(r, "13900000001"));
		// After sending, the button is a countdown: disabled, and within three seconds showing two
		// digits starting with 5 followed by s, such as 59s.
		TextView countDown = r.findViewById(R.id.btn_get_verify_code);
		assertFalse(countDown.isEnabled());
		assertTrue(app.waitFor(() -> countDown.getText().toString().matches("5\\ds"), 3000));
		type(r, R.id.rg_password, "abcdef");
		type(r, R.id.rg_repeat_password, "abcdef");
		type(r, R.id.rg_email, "new@example.com");
		((CheckBox) r.findViewById(R.id.cb_read_agreement)).setChecked(true);
		r.findViewById(R.id.btn_create_account).performClick();
		assertTrue(app.waitFor(() -> app.top() instanceof AFMainActivity, 5000));
		JsonObject u = user("13900000001");
		// The server keeps the MD5 of the password, so hashes are compared.
		assertEquals(GeneratorUtil.MD5("abcdef"), u.get("password").getAsString());
		assertEquals("new@example.com", u.get("email").getAsString());
		assertEquals(u.get("userId").getAsString(), session.getUserId());
		assertEquals(u.get("token").getAsString(), session.getToken());
	}

	@Test
	public void registerFormRulesServerRefusalsAndAgreement() {
		Activity r = open(R.id.btn_register);
		// Ten digits, one short of eleven; the request must not reach the server, so no code is
		// recorded for this number.
		type(r, R.id.rg_phone, "1390000000");
		assertTrue(click(r, R.id.btn_get_verify_code, "请输入11位手机号码！"));
		assertNull(app.server.lastCode("1390000000"));
		assertTrue(click(r, R.id.btn_create_account, "请输入11位手机号码！"));
		// This number already has an account, which is refused only once every local check passes.
		type(r, R.id.rg_phone, "13800138000");
		assertTrue(click(r, R.id.btn_create_account, "验证码不能为空！"));
		type(r, R.id.rg_verify_code, askCode(r, "13800138000"));
		assertTrue(click(r, R.id.btn_create_account, "密码不能为空！"));
		type(r, R.id.rg_password, "12345");
		type(r, R.id.rg_repeat_password, "12346");
		assertTrue(click(r, R.id.btn_create_account, "两次输入的密码不一致！"));
		type(r, R.id.rg_password, "123456789012345678901");
		type(r, R.id.rg_repeat_password, "123456789012345678901");
		assertTrue(click(r, R.id.btn_create_account, "密码的长度必须在6-20位之间！"));
		type(r, R.id.rg_password, "123456");
		type(r, R.id.rg_repeat_password, "123456");
		assertTrue(click(r, R.id.btn_create_account, "请输入邮箱！"));
		// 49 letters plus the 12-character "@example.com" make 61 characters, one over the 60
		// limit.
		type(r, R.id.rg_email, "a".repeat(49) + "@example.com");
		assertTrue(click(r, R.id.btn_create_account, "邮箱的长度不能超过60位！"));
		type(r, R.id.rg_email, "a@example.com");
		assertTrue(click(r, R.id.btn_create_account, "请先阅读注册协议，并勾选！"));
		((CheckBox) r.findViewById(R.id.cb_read_agreement)).setChecked(true);
		assertTrue(click(r, R.id.btn_create_account, "该手机号已注册"));
		// The code was sent to the other number, so this new number gets the wrong-code refusal.
		type(r, R.id.rg_phone, "13900000002");
		assertTrue(click(r, R.id.btn_create_account, "验证码错误"));
		assertFalse(session.isLogin());

		r.findViewById(R.id.register_protocol).performClick();
		app.settle();
		assertTrue(app.top() instanceof WebViewActivity);
		assertEquals("http://www.provider.example/DataApp/personal/register_protocol",
				shadowOf((WebView) app.top().findViewById(R.id.af_webview)).getLastLoadedUrl());
		assertTrue(app.visibleTexts().contains("用户协议"));
	}

	@Test
	public void resetPasswordWithTheCodeLogsIn() {
		Activity r = open(R.id.btn_forget_pwd);
		assertTrue(r instanceof ResetPasswordActivity);
		type(r, R.id.rstpwd_phone, "13800138000");
		type(r, R.id.rstpwd_verify_code, askCode(r, "13800138000"));
		assertFalse(r.findViewById(R.id.btn_get_verify_code).isEnabled());
		type(r, R.id.rstpwd_password, "654321");
		type(r, R.id.rstpwd_repeat_password, "654321");
		assertTrue(click(r, R.id.btn_submit, "密码重置成功！"));
		assertTrue(app.waitFor(() -> app.top() instanceof AFMainActivity, 5000));
		assertEquals(GeneratorUtil.MD5("654321"), user("13800138000").get("password").getAsString());
		assertEquals("10001", session.getUserId());
		assertEquals(user("13800138000").get("token").getAsString(), session.getToken());
	}

	@Test
	public void resetPasswordFormRulesAndRefusals() {
		Activity r = open(R.id.btn_forget_pwd);
		assertTrue(click(r, R.id.btn_submit, "请输入11位手机号码！"));
		// Eleven characters with a letter are refused as badly formed; no countdown starts, so the
		// button stays enabled.
		type(r, R.id.rstpwd_phone, "1380013800x");
		assertTrue(click(r, R.id.btn_get_verify_code, "手机号码格式错误"));
		assertTrue(r.findViewById(R.id.btn_get_verify_code).isEnabled());
		type(r, R.id.rstpwd_phone, "13900000003");
		assertTrue(click(r, R.id.btn_submit, "验证码不能为空！"));
		type(r, R.id.rstpwd_verify_code, askCode(r, "13900000003"));
		assertTrue(click(r, R.id.btn_submit, "密码不能为空！"));
		type(r, R.id.rstpwd_password, "654321");
		type(r, R.id.rstpwd_repeat_password, "654320");
		assertTrue(click(r, R.id.btn_submit, "两次输入的密码不一致！"));
		// Five characters, one under the minimum of six.
		type(r, R.id.rstpwd_password, "65432");
		type(r, R.id.rstpwd_repeat_password, "65432");
		assertTrue(click(r, R.id.btn_submit, "密码的长度必须在6-20位之间！"));
		type(r, R.id.rstpwd_password, "654321");
		type(r, R.id.rstpwd_repeat_password, "654321");
		assertTrue(click(r, R.id.btn_submit, "该手机号未注册"));
		assertFalse(session.isLogin());
		// The refused attempts leave the existing user's stored password hash unchanged.
		assertEquals(GeneratorUtil.MD5("123456"), user("13800138000").get("password").getAsString());
	}
}
