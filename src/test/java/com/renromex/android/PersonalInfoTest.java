/*
 * Tests the personal info screen and also provides the static helpers that the order, point and
 * session tests import. The userCentre helper stores a phone number and an MD5 password hash
 * before launch, so the app starts logged in and lands on the user centre tab. The open helper
 * builds on userCentre to reach one screen. The tests change the portrait and the email, check the
 * password dialog's rules, log out, and switch users, then confirm each result in the server's
 * data and in the app session.
 */
package com.renromex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renromex.android.activity.AFMainActivity;
import com.renromex.android.activity.PersonalInfoActivity;
import com.renromex.android.activity.UserCenterActivity;
import com.renromex.android.utils.AFUtils;
import com.renromex.android.utils.GeneratorUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** Personal info "4-0", reached from the user centre's portrait. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoTest {

	/** Logs the demo user in as a returning user and shows the user centre tab. */
	static AppDriver userCentre() {
		// Credentials are saved before the driver launches so the app logs in at startup without
		// the login form.
		AFUtils.savePhone("13800138000");
		AFUtils.savePassword(GeneratorUtil.MD5("123456"));
		AppDriver app = new AppDriver();
		app.launch(true);
		assertTrue(app.waitFor(() -> app.top() instanceof AFMainActivity, 5000));
		app.top().findViewById(R.id.rb_person_center).performClick();
		app.settle();
		assertTrue(app.screen() instanceof UserCenterActivity);
		return app;
	}

	/** Clicks a view of the user centre and waits for the screen it opens. */
	static AppDriver open(int viewId, Class<?> screen) {
		AppDriver app = userCentre();
		app.screen().findViewById(viewId).performClick();
		// The Class argument is checked with isInstance, so a subclass of the expected screen also
		// matches.
		assertTrue(app.waitFor(() -> screen.isInstance(app.top()), 3000));
		return app;
	}

	static boolean toast(String text) {
		// Comparing from the literal side means no toast yet (null) gives false instead of an
		// exception.
		return text.equals(ShadowToast.getTextOfLatestToast());
	}

	static JsonObject demoUser(AppDriver app) {
		// The demo user is the first entry of the server's "users" array; the tests read and
		// change it there.
		return app.server.data().getAsJsonArray("users").get(0).getAsJsonObject();
	}

	@Test
	public void showsInfoAndSavesNewPortraitAndEmail() {
		AppDriver app = open(R.id.iv_portrait, PersonalInfoActivity.class);
		assertTrue(app.waitFor(() -> app.visibleTexts().contains("demo@example.com"), 3000));
		Activity screen = app.top();
		assertTrue(app.visibleTexts().containsAll(List.of("13800138000", "微信未绑定")));
		screen.findViewById(R.id.bind_status).performClick();
		// The bind-help popup is a private field of the screen, read by reflection. Its text must
		// match the server's "helpMsg".
		PopupWindow help = ReflectionHelpers.getField(screen, "mBindWechatPopupWindow");
		assertTrue(help.isShowing());
		assertEquals(app.server.data().get("helpMsg").getAsString(),
				((TextView) help.getContentView()).getText().toString());
		help.dismiss();

		turnPortraitWheel(screen);
		// Clicking the email text reveals the edit field, and the title button reads as a confirm
		// button.
		screen.findViewById(R.id.tv_user_info_email).performClick();
		((EditText) screen.findViewById(R.id.et_user_info_email)).setText("new@example.com");
		TextView confirm = screen.findViewById(R.id.btn_title_right);
		assertEquals("确认", confirm.getText().toString());
		confirm.performClick();
		assertTrue(app.waitFor(() -> toast("资料修改成功！"), 3000));
		// The new portrait id "2" must reach both the server's user record and the session.
		assertEquals("2", demoUser(app).get("imgId").getAsString());
		assertEquals("new@example.com", demoUser(app).get("email").getAsString());
		assertEquals("2", AFAplication.getInstance().getSession().getImgId());
		assertTrue(app.visibleTexts().contains("new@example.com"));
	}

	/** Drags the portrait wheel on by one portrait (to "2" from the demo user's). */
	private static void turnPortraitWheel(Activity screen) {
		View wheel = screen.findViewById(R.id.personal_info_portrait);
		// The drag moves 200 px left, from x 250 to x 50, within 20 ms. That is expected to turn
		// the wheel one portrait on.
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 250, 50, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 50, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, 50, 0));
	}

	@Test
	public void newPortraitIsSavedAfterTheInfoFetchFailed() {
		AppDriver app = userCentre();
		// Requests fail while the proxy port points at port 1, so the info fetch fails with a
		// network-error toast.
		System.setProperty("http.proxyPort", "1"); // the network drops
		Activity screen = app.start(PersonalInfoActivity.class, new Intent().putExtra("toActivity", "4-0"), -1);
		assertTrue(app.waitFor(() -> toast(screen.getString(R.string.network_error)), 5000));
		// Pointing the proxy back at the server's port lets the save reach the server even though
		// the first fetch failed.
		System.setProperty("http.proxyPort", String.valueOf(app.server.port()));
		turnPortraitWheel(screen);
		screen.findViewById(R.id.btn_title_right).performClick();
		assertTrue(app.waitFor(() -> toast("资料修改成功！"), 3000));
		assertEquals("2", demoUser(app).get("imgId").getAsString());
	}

	private static void submit(AlertDialog dialog, String... passwords) {
		((EditText) dialog.findViewById(R.id.cp_old_pwd)).setText(passwords[0]);
		((EditText) dialog.findViewById(R.id.cp_new_pwd)).setText(passwords[1]);
		((EditText) dialog.findViewById(R.id.cp_repeat_pwd)).setText(passwords[2]);
		dialog.findViewById(R.id.cp_confirm).performClick();
	}

	@Test
	public void changePasswordDialogChecksThenChanges() {
		AppDriver app = open(R.id.iv_portrait, PersonalInfoActivity.class);
		app.top().findViewById(R.id.pi_change_pwd).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Each row holds old, new and repeat passwords followed by the toast expected when that
		// input is refused.
		String[][] refused = { { "", "1", "1", "请输入原密码！" }, { "123456", "", "", "请输入新的密码！" },
				{ "123456", "abcdef", "abcdeg", "两次输入的密码不一致！" }, { "123456", "123456", "123456", "新密码不能和原密码相同！" } };
		for (String[] c : refused) {
			submit(dialog, c);
			assertTrue(c[3], toast(c[3]));
			// A refused input leaves the dialog open for another try.
			assertTrue(dialog.isShowing());
		}
		submit(dialog, "654321", "abcdef", "abcdef");
		// Input that passes the local checks closes the dialog. The server then refuses the wrong
		// old password, "654321".
		assertFalse(dialog.isShowing());
		assertTrue(app.waitFor(() -> toast("原密码错误"), 3000));
		app.top().findViewById(R.id.pi_change_pwd).performClick();
		submit(dialog, "123456", "abcdef", "abcdef");
		// On success the server stores the MD5 of the new password and a dialog reports the
		// change.
		assertTrue(app.waitFor(() -> GeneratorUtil.MD5("abcdef").equals(demoUser(app).get("password").getAsString())
				&& "密码修改成功！".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 3000));
	}

	@Test
	public void logoutAfterConfirmationClearsTheSession() {
		AppDriver app = open(R.id.iv_portrait, PersonalInfoActivity.class);
		app.top().findViewById(R.id.btn_logout).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否确认注销账号？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(app.waitFor(() -> app.top() instanceof AFMainActivity, 3000));
		assertTrue(toast("注销成功！"));
		assertFalse(AFAplication.getInstance().getSession().isLogin());
		// Logging out clears the token in the server's record as well as in the session.
		assertNull(demoUser(app).get("token"));
	}

	@Test
	public void anotherUserLoggedInOnTheTabSeesAndSendsOwnInfo() {
		AppDriver app = userCentre();
		JsonObject other;
		// The server is read from another thread, so its data is changed while holding the
		// server's lock.
		synchronized (app.server) {
			// A copy of the demo user, without the token and with a new id, phone and email,
			// becomes a second user who can log in.
			other = demoUser(app).deepCopy();
			other.remove("token");
			other.addProperty("userId", "10002");
			other.addProperty("phone", "13900139000");
			other.addProperty("email", "other@example.com");
			app.server.data().getAsJsonArray("users").add(other);
		}
		// the tab has fetched the demo user's info before the log-out
		assertTrue(app.waitFor(() -> ReflectionHelpers.getField(app.screen(), "userInfo") != null, 3000));
		app.screen().findViewById(R.id.iv_portrait).performClick();
		assertTrue(app.waitFor(() -> app.top() instanceof PersonalInfoActivity, 3000));
		app.top().findViewById(R.id.btn_logout).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(app.waitFor(() -> app.top() instanceof AFMainActivity && !AFAplication.getInstance().getSession().isLogin(), 3000));

		Activity center = app.screen();
		center.findViewById(R.id.iv_portrait).performClick();
		// The login form is opened from the portrait and filled by UserCenterTest.logIn.
		UserCenterTest.logIn(center, "13900139000", "123456");
		assertTrue(app.waitFor(() -> toast("登陆成功！"), 3000));
		center.findViewById(R.id.iv_portrait).performClick();
		assertTrue(app.waitFor(() -> app.visibleTexts().contains("other@example.com"), 3000));
		// The personal info screen must show the new user's data and none of the cached demo data.
		assertFalse(app.visibleTexts().contains("demo@example.com"));
		app.top().findViewById(R.id.tv_user_info_email).performClick();
		app.top().findViewById(R.id.btn_title_right).performClick();
		assertTrue(app.waitFor(() -> toast("资料修改成功！"), 3000));
		// Confirming without an edit sends the user's own email, so the stored email is unchanged.
		assertEquals("other@example.com", other.get("email").getAsString());
	}
}
