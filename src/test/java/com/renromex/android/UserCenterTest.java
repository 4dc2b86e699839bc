/*
 * Tests the user centre tab of the home screen against the backend's first user (phone
 * 13800138000). center launches, optionally after saving credentials, and switches to the tab;
 * logIn fills in and submits the form. The tests cover logging in from the form, a guest's
 * refusals and the form's field checks, a daily sign-in that counts once per day, and the points,
 * portrait and notice ticker of a logged-in user.
 */
package com.renromex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renromex.android.activity.AFMainActivity;
import com.renromex.android.utils.AFUtils;
import com.renromex.android.utils.GeneratorUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/** Log in, daily sign-in, notices, points and portrait of the user centre tab "4". */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

	/**
	 * Each test gets its own driver.
	 */
	private final AppDriver app = new AppDriver();
	private final Session session = AFAplication.getInstance().getSession();
	/**
	 * The live JSON object of the backend's first user: editing it changes what the backend
	 * answers, and reading it shows what the backend stored.
	 */
	private final JsonObject demo = app.server.data().getAsJsonArray("users").get(0).getAsJsonObject();

	private Activity center(boolean loggedIn) {
		// With loggedIn, the phone and MD5 password are saved before the returning launch, so the
		// start logs in as in StartTest.
		if (loggedIn) {
			AFUtils.savePhone("13800138000");
			AFUtils.savePassword(GeneratorUtil.MD5("123456"));
		}
		app.launch(true);
		assertTrue(app.waitFor(() -> app.top() instanceof AFMainActivity, 5000));
		app.top().findViewById(R.id.rb_person_center).performClick();
		return app.screen();
	}

	static void logIn(Activity center, String phone, String password) {
		((EditText) center.findViewById(R.id.login_phone)).setText(phone);
		((EditText) center.findViewById(R.id.login_pwd)).setText(password);
		center.findViewById(R.id.btn_login).performClick();
	}

	private boolean toast(String text) {
		// Waits up to 5 s for the latest toast to have exactly this text.
		return app.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
	}

	/** The sign dialog's image, once it shows (the progress dialog comes and goes before it). */
	private int signImage() {
		assertTrue(app.waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
				&& ShadowDialog.getLatestDialog().isShowing(), 5000));
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The image is the first child of the dialog's content frame. The dialog is dismissed
		// before returning, so the next sign-in's dialog becomes the latest one.
		ImageView image = (ImageView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		dialog.dismiss();
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void logInFromTheForm() {
		Activity center = center(false);
		center.findViewById(R.id.iv_portrait).performClick();
		logIn(center, "13800138000", "123456");
		// Each log-in gives the user a new token on the backend, so the Session must hold the one
		// just stored in demo.
		assertTrue(toast("登陆成功！"));
		assertEquals("10001", session.getUserId());
		assertEquals(demo.get("token").getAsString(), session.getToken());
		assertEquals("13800138000", AFUtils.getPhone());
		assertEquals(GeneratorUtil.MD5("123456"), AFUtils.getPassword());
		// The logged-in view shows the phone, the 1280 points and the order record entry.
		assertTrue(app.visibleTexts().containsAll(java.util.List.of("13800138000", "当前积分: 1280", "订单记录")));
	}

	@Test
	public void guestIsRefusedSignInAndTheFormChecksItsFields() {
		Activity center = center(false);
		// As a guest, the info block is gone and the portrait shows the logged-out icon.
		assertEquals(View.GONE, center.findViewById(R.id.user_center_info).getVisibility());
		assertEquals(R.drawable.icon_portrait_logout,
				shadowOf(((ImageView) center.findViewById(R.id.iv_portrait)).getDrawable()).getCreatedFromResId());
		center.findViewById(R.id.btn_title_right).performClick();
		assertTrue(toast("登陆后才可以签到！"));
		// No dialog at all shows, not even the progress one.
		assertNull(ShadowDialog.getLatestDialog());

		center.findViewById(R.id.btn_order_record).performClick(); // needs a log-in: shows the form
		// Ten digits, then an empty password, then a wrong password: each fails with its own
		// toast. The last text is the message of the backend's login_check failure.
		logIn(center, "1380013800", "123456");
		assertTrue(toast("请输入11位手机号码！"));
		logIn(center, "13800138000", "");
		assertTrue(toast("请输入密码！"));
		logIn(center, "13800138000", "654321");
		assertTrue(toast("手机号或密码错误"));
		assertFalse(session.isLogin());
		// The failed log-ins leave no phone saved: the stored phone is the empty string.
		assertEquals("", AFUtils.getPhone());
	}

	@Test
	public void signInShowsTheDaysImageOnceADay() {
		Activity center = center(true);
		center.findViewById(R.id.btn_title_right).performClick();
		// The backend adds signedDays × 5 points, so 1280 becoming 1285 means signedDays is now 1
		// (signedDays % 5 + 1). It also stores today as lastSign.
		assertEquals(R.drawable.sign_01, signImage());
		assertEquals(LocalDate.now().toString(), demo.get("lastSign").getAsString());
		assertEquals(1285, demo.get("points").getAsInt());

		// A second sign-in the same day gets hasSigned 1 from the backend: a different image and
		// no points.
		center.findViewById(R.id.btn_title_right).performClick();
		assertEquals(R.drawable.signed_05, signImage());
		assertEquals(1285, demo.get("points").getAsInt());
	}

	@Test
	public void noticesTickAndTheUsersPointsAndPortraitShow() {
		// Set before launch, so the log-in reply already carries 1500.
		demo.addProperty("points", 1500);
		Activity center = center(true);
		assertTrue(app.waitFor(() -> app.visibleTexts().contains("当前积分: 1500"), 5000));
		assertTrue(app.visibleTexts().contains("13800138000"));
		// A loaded bitmap, not the logged-out resource icon checked in the guest test.
		assertTrue(((ImageView) center.findViewById(R.id.iv_portrait)).getDrawable() instanceof BitmapDrawable);
		// the ticker moves on through the init reply's notices (read from both of its views: under
		// Robolectric, ShadowViewAnimator keeps its own displayed child, so the shown one may be stale)
		ViewGroup ticker = center.findViewById(R.id.tv_notice);
		// Notices 1 and 2 of the backend's list are expected in turn, each within 4 s, so the
		// ticker must advance past the first notice twice.
		for (int i = 1; i <= 2; i++) {
			String notice = app.server.data().getAsJsonArray("notices").get(i).getAsString();
			assertTrue(notice, app.waitFor(() -> notice.equals(((TextView) ticker.getChildAt(0)).getText().toString())
					|| notice.equals(((TextView) ticker.getChildAt(1)).getText().toString()), 4000));
		}
	}
}
