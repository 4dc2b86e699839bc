/*
 * Checks the system settings screen opened from the user centre. The push switch loads its on
 * state, and a click stores receivePush 0 for the user on the backend. The feedback dialog offers
 * three types, refuses an empty text, and sends the trimmed text with its type and user before
 * showing the backend's reply. Quitting after confirmation closes every screen and removes the
 * user's token on the backend.
 */
package com.renromex.android;

import static com.renromex.android.PersonalInfoTest.demoUser;
import static com.renromex.android.PersonalInfoTest.open;
import static com.renromex.android.PersonalInfoTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renromex.android.activity.SystemSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** System settings "4-1-3": push switch, feedback, quit. */
@RunWith(RobolectricTestRunner.class)
public class SystemSettingsTest {

	@Test
	public void pushSwitchAndFeedback() {
		AppDriver app = open(R.id.btn_system_settings, SystemSettingsActivity.class);
		Activity screen = app.top();
		Object pushSwitch = screen.findViewById(R.id.switch_receive_push);
		// mStatus is read by reflection as the switch's on state; it must be on, from the settings
		// reply, before the click turns it off.
		assertTrue(app.waitFor(() -> ReflectionHelpers.<Boolean>getField(pushSwitch, "mStatus"), 3000));
		screen.findViewById(R.id.switch_receive_push).performClick();
		assertTrue(app.waitFor(() -> demoUser(app).get("receivePush").getAsInt() == 0, 3000));

		screen.findViewById(R.id.system_settings_suggestions).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		Spinner types = dialog.findViewById(R.id.advice_type);
		assertEquals(3, types.getCount());
		types.setSelection(1);
		// Lets pending work run so the new selection is shown in the spinner's selected view
		// before it is read.
		app.settle();
		assertEquals("程序错误", ((TextView) types.getSelectedView()).getText().toString());
		// An empty feedback text is refused with a toast, and the dialog stays open.
		dialog.findViewById(R.id.btn_confirm).performClick();
		assertTrue(toast("请输入反馈信息！"));
		((EditText) dialog.findViewById(R.id.advice_content)).setText(" 页面打不开 ");
		// The spaces around the text do not reach the backend: the stored advice is 页面打不开.
		dialog.findViewById(R.id.btn_confirm).performClick();
		// adviceReply is what the backend answers to /setting/advice; the app shows it in a new
		// alert, and the feedback dialog has closed by then.
		String reply = app.server.data().get("adviceReply").getAsString();
		assertTrue(app.waitFor(() -> reply.equals(
				String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 3000));
		assertFalse(dialog.isShowing());
		JsonObject advice = app.server.data().getAsJsonArray("advice").get(0).getAsJsonObject();
		// Position 1 of the spinner arrives as type "2" in this case.
		assertEquals("2", advice.get("type").getAsString());
		assertEquals("页面打不开", advice.get("advice").getAsString());
		// The backend fills userId only from the user of the request's token, so 10001 shows the
		// request carried the logged-in user's token.
		assertEquals("10001", advice.get("userId").getAsString());
	}

	@Test
	public void quitLogsOutAndClosesEveryScreen() {
		AppDriver app = open(R.id.btn_system_settings, SystemSettingsActivity.class);
		app.top().findViewById(R.id.btn_logout).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("是否确认退出"));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// top() null means no activity is left open.
		assertTrue(app.waitFor(() -> app.top() == null, 3000));
		// The backend's logout removes the token only after finding the user by it, so a missing
		// token shows the request went out with a valid one.
		assertNull(demoUser(app).get("token"));
	}
}
