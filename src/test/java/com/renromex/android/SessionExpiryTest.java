/*
 * Tests how the request layer handles failures on the point records screen. When the server's
 * token no longer matches the session, the reply is expected to trigger a silent re-login with the
 * saved credentials. The next request then succeeds with the new token. A malformed field, a
 * missing field and a stopped server each lead to their own toast, and the rows already shown stay
 * in place.
 */
package com.renromex.android;

import static com.renromex.android.PersonalInfoTest.demoUser;
import static com.renromex.android.PersonalInfoTest.open;
import static com.renromex.android.PersonalInfoTest.toast;
import static com.renromex.android.PointRecordsTest.types;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.renromex.android.activity.PointListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A "session" reply re-logs in, and the request layer's error flags, both on the point records screen. */
@RunWith(RobolectricTestRunner.class)
public class SessionExpiryTest {

	@Test
	public void staleTokenReLogsInWithTheSavedCredentials() {
		AppDriver app = open(R.id.btn_point_record, PointListActivity.class);
		Activity screen = app.top();
		assertTrue(app.waitFor(() -> types(screen).size() == 10, 3000));
		Session session = AFAplication.getInstance().getSession();
		String oldToken = session.getToken();
		// The server's data is changed under its lock. The stale token makes the next request come
		// back as an expired session.
		synchronized (app.server) {
			demoUser(app).addProperty("token", "logged-in-elsewhere");
		}
		screen.findViewById(R.id.point_list_tab_3).performClick();
		assertTrue(app.waitFor(() -> toast("登陆成功！"), 3000));
		// showedToast checks every toast shown, not only the latest, so the re-login notice is
		// found even though the login toast came after it.
		assertTrue(ShadowToast.showedToast("登陆状态已失效，正在重新登陆..."));
		String token = demoUser(app).get("token").getAsString();
		assertEquals(token, session.getToken());
		// The re-login must issue a fresh token, different from both the old one and the one set
		// on the server.
		assertTrue(!token.equals(oldToken) && !token.equals("logged-in-elsewhere"));
		assertEquals("10001", session.getUserId());

		// The tab is clicked again after the re-login, and this time it loads its three outgoings.
		screen.findViewById(R.id.point_list_tab_3).performClick();
		assertTrue(app.waitFor(() -> types(screen).equals(java.util.List.of(2, 2, 2)), 3000));
	}

	@Test
	public void badReplyServerFaultAndNoConnectionEachShowTheirToast() {
		AppDriver app = open(R.id.btn_point_record, PointListActivity.class);
		Activity screen = app.top();
		assertTrue(app.waitFor(() -> types(screen).size() == 10, 3000));
		JsonObject record = demoUser(app).getAsJsonArray("pointRecords").get(0).getAsJsonObject();
		synchronized (app.server) {
			// A non-numeric "points" value is expected to give the format-error toast.
			record.addProperty("points", "many");
		}
		screen.findViewById(R.id.point_list_tab_1).performClick();
		assertTrue(app.waitFor(() -> toast("数据格式错误"), 3000));
		synchronized (app.server) {
			// With "type" removed, the reply is expected to give the server-fault toast.
			record.remove("type");
		}
		screen.findViewById(R.id.point_list_tab_2).performClick();
		assertTrue(app.waitFor(() -> toast("服务器异常，请稍后再试"), 3000));
		app.server.stop();
		screen.findViewById(R.id.point_list_tab_1).performClick();
		assertTrue(app.waitFor(() -> toast("网络连接失败，请检查网络"), 5000));
		// No failure clears the list: it still holds the first page's 10 rows.
		assertEquals(10, types(screen).size());
	}
}
