/*
 * Robolectric tests of the about-us screen, opened with the shared open helper. The first test
 * checks that the served description and the version appear, and that help opens the web screen
 * with its address and title. The second test checks update twice: first the app reports it is
 * already latest, then it offers the update, downloads the package and refuses it.
 */
package com.renromex.android;

import static com.renromex.android.PersonalInfoTest.open;
import static com.renromex.android.PersonalInfoTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import com.renromex.android.activity.AboutUsActivity;
import com.renromex.android.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/** About us "4-1-4": description, version, help page, check update. */
@RunWith(RobolectricTestRunner.class)
public class AboutUsTest {

	@Test
	public void showsDescriptionVersionAndHelp() {
		AppDriver app = open(R.id.btn_about_us, AboutUsActivity.class);
		// The expected description is read from the fake server's data, so the test follows
		// whatever that data holds.
		String content = app.server.data().getAsJsonObject("about").get("content").getAsString();
		assertTrue(app.waitFor(() -> app.visibleTexts().contains(content), 3000));
		assertTrue(app.visibleTexts().contains("当前版本:1.0"));
		app.top().findViewById(R.id.about_us_help).performClick();
		assertTrue(app.waitFor(() -> app.top() instanceof WebViewActivity, 2000));
		assertEquals("http://www.renromex.com/DataApp/personal/help", app.top().getIntent().getStringExtra("key_url"));
		assertTrue(app.visibleTexts().contains("帮助中心"));
	}

	@Test
	public void checkUpdateSaysLatestOrDownloadsAndRefusesAnUnsignedPackage() {
		AppDriver app = open(R.id.btn_about_us, AboutUsActivity.class);
		Activity screen = app.top();
		screen.findViewById(R.id.about_us_check_update).performClick();
		assertTrue(app.waitFor(() -> toast("当前已是最新版本!"), 3000));

		// Once the server holds a higher version, the same click must bring up the update dialog
		// instead of the toast.
		app.server.setVersion(2, "2.0", 0);
		screen.findViewById(R.id.about_us_check_update).performClick();
		assertTrue(app.waitFor(() -> "有新的版本，是否更新？".equals(
				String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 3000));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(app.waitFor(() -> toast("安装包校验失败，请重试！"), 5000));
		// The saved file must match the stub package in size, so the refusal comes after a full
		// download.
		assertEquals(new File("stubs/download/demo.apk").length(), new File("/sdcard/renromex/download/demo.apk").length());
	}
}
