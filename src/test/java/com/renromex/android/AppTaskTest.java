/*
 * Drives the sixth earn-tab task's detail screen through AppDriver, checking both what the screen
 * shows and the backend data that its taps change. Each test reaches the screen through
 * EarnTabTest's helpers and then taps one download button, whose label moves through the download,
 * pause, resume, install and open states. installApp's package-manager entries decide whether the
 * app counts as installed and whether it can be launched. assertPointsGranted checks what a
 * successful open leads to in both tests: the dialog, the user's points and the read marker.
 */
package com.renromex.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renromex.android.activity.GainDetailAppActivity;
import com.renromex.android.consts.AFConsts;
import com.renromex.android.download.DownloadManager;
import com.renromex.android.download.DownloadTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** The app task "1-2" (task 6, the sixth of the earn tab), with the DownloadManager under it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class AppTaskTest {

	static final String PKG = "com.example.jizhang";
	AppDriver app;
	GainDetailAppActivity screen;

	/**
	 * Row 5 is zero-based, so this is the sixth task. Waiting for the task's title on screen makes
	 * sure the detail activity is in front and its data has arrived before top() is cast.
	 */
	void openSixthTask() {
		app = EarnTabTest.earnTab(true);
		EarnTabTest.row(app, 5).performClick();
		assertTrue(app.waitFor(() -> app.visibleTexts().contains("天天记账"), 5000));
		screen = (GainDetailAppActivity) app.top();
	}

	View view(int id) {
		return screen.findViewById(id);
	}

	String button() {
		return ((TextView) view(R.id.gain_btn_text)).getText().toString();
	}

	/**
	 * The first user in the backend's data, whose points show what the server recorded.
	 */
	JsonObject user() {
		return app.server.data().getAsJsonArray("users").get(0).getAsJsonObject();
	}

	/** Android's package manager now knows the app, with a launcher activity if asked. */
	static void installApp(boolean withLauncher) {
		PackageInfo info = new PackageInfo();
		info.packageName = PKG;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		// Without the launcher entry the package is known but has no launch intent, which the
		// second test uses to make opening fail.
		if (!withLauncher) {
			return;
		}
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = PKG;
		launcher.activityInfo.name = PKG + ".Main";
		// The entry matches a MAIN/LAUNCHER intent limited to PKG, so a launch-intent lookup for
		// the package resolves to PKG + ".Main".
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(PKG), launcher);
	}

	void assertPointsGranted() {
		// This polls because the grant arrives asynchronously. The second test shows 1280 points
		// before the grant, and 1280 + 20 gives the 1300 checked next.
		assertTrue(app.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "恭喜您成功获得了20积分！".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()), 3000));
		assertEquals(1300, user().get("points").getAsInt());
		assertEquals(View.VISIBLE, view(R.id.gain_app_is_read).getVisibility());
	}

	@Test
	public void appIsDownloadedInstalledAndOpenedForPoints() throws Exception {
		openSixthTask();
		assertTrue(app.visibleTexts().containsAll(List.of("1.6.0    64.00KB", "1738", "20", "剩余名额50", "下载")));

		// The file is named after the task title. Its length after the pause shows where the
		// download stopped.
		File apk = new File(AFConsts.APK_DOWNLOAD_PATH + "天天记账.apk");
		// holding the main queue stops the download thread right after it has started; a tap then pauses
		synchronized (android.os.Looper.getMainLooper().getQueue()) {
			view(R.id.gain_btn_download).performClick();
			// Spins until the task reports STATUS_DOWNLOADING, so the second tap is taken as a
			// pause and not as another start. The 5-second deadline keeps a stuck task from
			// hanging the test.
			DownloadTask task = DownloadManager.getInstance().getAllDownloadTask().get(0);
			long end = System.currentTimeMillis() + 5000;
			while (task.getStatus() != DownloadTask.STATUS_DOWNLOADING && System.currentTimeMillis() < end) {
				Thread.yield();
			}
			view(R.id.gain_btn_download).performClick();
		}
		assertTrue(app.waitFor(() -> "继续下载".equals(button()), 5000));
		// The listing shows 64.00KB, which is 65536 bytes at 1024 per KB. A length above 0 and
		// below that means the pause landed mid-file.
		assertTrue(apk.length() > 0 && apk.length() < 65536);
		view(R.id.gain_btn_download).performClick();
		assertEquals("暂停", button());
		assertTrue(app.waitFor(() -> "安装".equals(button()), 5000));
		// After resuming, the file must equal the server's source byte for byte.
		assertArrayEquals(Files.readAllBytes(new File("stubs/download/demo.apk").toPath()), Files.readAllBytes(apk.toPath()));
		assertEquals(100, ((ProgressBar) view(R.id.gain_btn_progress)).getProgress());

		view(R.id.gain_btn_download).performClick(); // the installer
		// peek only reads the queued intent. The settle that follows finds no app class for the
		// installer, so the detail screen stays in front.
		Intent install = shadowOf(screen).peekNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(apk).getPath(), install.getData().getPath());
		app.settle();

		installApp(true);
		// The PACKAGE_ADDED broadcast for PKG makes the screen re-check the install and switch the
		// button to 打开.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PKG)));
		assertTrue(app.waitFor(() -> "打开".equals(button()), 3000));
		view(R.id.gain_btn_download).performClick();
		// The open tap must start an activity of the installed package, and the grant follows from
		// that.
		assertEquals(PKG, shadowOf(screen).peekNextStartedActivity().getComponent().getPackageName());
		assertPointsGranted();

		// vote down, once; rules; description; share
		view(R.id.icon_down).performClick();
		// The screen's count and the server's tasks[5].badCount must both be 3. The disabled up
		// icon shows only one vote is allowed.
		assertTrue(app.waitFor(() -> "3".equals(((TextView) view(R.id.txt_down_count)).getText().toString()), 3000));
		assertEquals(3, app.server.data().getAsJsonArray("tasks").get(5).getAsJsonObject().get("badCount").getAsInt());
		assertFalse(view(R.id.icon_up).isEnabled());
		view(R.id.gain_app_rules).performClick();
		// The popup is reached through the activity's rulePopWindow field.
		PopupWindow rules = ReflectionHelpers.getField(screen, "rulePopWindow");
		assertTrue(rules.isShowing());
		assertEquals("下载安装并打开天天记账即可获得20积分，每个账号限一次。", ((TextView) rules.getContentView()).getText().toString());
		rules.dismiss();
		view(R.id.gain_app_expand).performClick();
		// Expanding lifts the description to 100 max lines and hides the expand control.
		assertEquals(100, ((TextView) view(R.id.gain_app_description)).getMaxLines());
		assertEquals(View.GONE, view(R.id.gain_app_expand).getVisibility());
		view(R.id.btn_share).performClick();
		AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(share.isShowing());
		assertEquals("天天记账", shadowOf(share).getTitle().toString());
	}

	@Test
	public void anInstalledAppOpensForPointsAndAFailedDownloadIsRetried() {
		// The package is installed before the screen opens, so the button starts as 打开.
		installApp(false);
		openSixthTask();
		assertEquals("打开", button());
		view(R.id.gain_btn_download).performClick(); // no launch intent: it does not open, and earns nothing
		assertEquals("打开应用失败，无法获得积分，请重新尝试！", ShadowToast.getTextOfLatestToast());
		// waitFor returning false after a full second means the points never left 1280.
		assertFalse(app.waitFor(() -> user().get("points").getAsInt() != 1280, 1000));
		installApp(true);
		view(R.id.gain_btn_download).performClick();
		assertPointsGranted();
		// Back finishes the detail screen, and settle destroys it and brings the earn tab back so
		// that row 6 can be tapped.
		app.top().onBackPressed();
		app.settle();

		// task 7's package file is missing on the server
		synchronized (app.server) {
			app.server.data().getAsJsonArray("tasks").get(6).getAsJsonObject().getAsJsonObject("app")
					.addProperty("appUrl", "http://www.appserver.example/DataApp/download/missing.apk");
		}
		EarnTabTest.row(app, 6).performClick();
		assertTrue(app.waitFor(() -> app.visibleTexts().contains("快乐消消乐"), 5000));
		screen = (GainDetailAppActivity) app.top();
		view(R.id.gain_btn_download).performClick();
		// The missing file fails the download, which turns the button into the retry label and
		// shows a toast.
		assertTrue(app.waitFor(() -> "重新下载".equals(button()), 5000));
		assertEquals("下载失败，请点击重新下载", ShadowToast.getTextOfLatestToast());
		// Clearing toasts means showedToast below can only match a toast raised by the retry tap.
		ShadowToast.reset();
		view(R.id.gain_btn_download).performClick(); // retry: downloads anew
		assertTrue(app.waitFor(() -> ShadowToast.showedToast("开始下载..."), 5000));
	}
}
