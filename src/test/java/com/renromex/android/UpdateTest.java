/*
 * Tests the update prompt shown during start when the backend announces version 2 ("1.1"). prompt
 * launches up to the dialog, checks that back cannot close it and that the app stays on the splash
 * screen, and launchAndAnswer then presses a button. Declining an optional update goes on to home,
 * while declining a mandatory one shows a must-update message and closes the app. Accepting
 * downloads the package and installs it only when its signatures match the installed app's;
 * otherwise a failure toast shows.
 */
package com.renromex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;

import com.renromex.android.activity.AFMainActivity;
import com.renromex.android.activity.SplashActivity;
import com.renromex.android.download.DownloadManager;
import com.renromex.android.download.DownloadTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** An init reply announcing a newer version prompts for the update on start. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	/** Launches with the server announcing version 2 and answers the prompt that shows. */
	private static AppDriver launchAndAnswer(int mustUpdate, int button) {
		AppDriver app = prompt(mustUpdate);
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		return app;
	}

	/** Launches with the server announcing version 2, up to the prompt. */
	private static AppDriver prompt(int mustUpdate) {
		AppDriver app = new AppDriver();
		// Must come before launch, since the prompt is built from what the init reply announces.
		app.server.setVersion(2, "1.1", mustUpdate);
		app.launch(true);
		assertTrue(app.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing(), 5000));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The message names the new version string.
		assertTrue(shadowOf(dialog).getMessage().toString().contains("1.1"));
		dialog.onBackPressed();
		assertTrue("back leaves the prompt up", dialog.isShowing());
		// Lets 300 ms pass, so a start that was not held back by the prompt would already have
		// left the splash screen.
		app.run(300);
		assertTrue("blocked while the prompt shows", app.top() instanceof SplashActivity);
		return app;
	}

	/** Where the accepted update is saved: its download task's file. */
	private static String saved() {
		// The last task of the download manager is taken as the one the accepted update created.
		List<DownloadTask> tasks = DownloadManager.getInstance().getAllDownloadTask();
		return tasks.get(tasks.size() - 1).getDownloadSavePath();
	}

	@Test
	public void declineContinuesOrClosesWhenMandatory() {
		AppDriver optional = launchAndAnswer(0, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(optional.waitFor(() -> optional.top() instanceof AFMainActivity, 5000));

		AppDriver mandatory = launchAndAnswer(1, DialogInterface.BUTTON_NEGATIVE);
		// A mandatory decline brings a second alert, containing 必须更新, before the app closes.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("必须更新"));
		assertTrue(mandatory.waitFor(() -> mandatory.top() == null, 5000));
	}

	@Test
	public void acceptDownloadsButRefusesAPackageOfAnotherSignature() {
		launchAndAnswer(0, DialogInterface.BUTTON_POSITIVE);
		// null means a toast came before any activity start: no archive info is registered in this
		// test, so the signature check fails.
		assertNull(awaitInstall());
		assertEquals("程序安装失败！", ShadowToast.getTextOfLatestToast());
		// The saved file is as long as stubs/download/demo.apk, so the whole package came down.
		assertEquals(new File("stubs/download/demo.apk").length(), new File(saved()).length());
	}

	@Test
	public void acceptInstallsAPackageSignedLikeTheApp() {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		// The installed package and the downloaded archive get the same signature, so the install
		// check can pass.
		Signature[] signatures = {new Signature("0a0b0c")};
		shadowOf(pm).getInternalMutablePackageInfo("com.renromex.android").signatures = signatures;
		PackageInfo archive = new PackageInfo();
		archive.packageName = "com.renromex.android";
		archive.signatures = signatures;
		prompt(0);
		// holding the main queue keeps the download's end (and the check) back until the archive is known
		synchronized (Looper.getMainLooper().getQueue()) {
			// MessageQueue synchronizes on itself when it takes or hands out messages, so while
			// this lock is held the download's end cannot run. saved() is only known once the
			// click has created the download task, hence the archive is registered after the click
			// but inside the lock.
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(pm).setPackageArchiveInfo(saved(), archive);
		}
		Intent install = awaitInstall();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("file://" + saved(), install.getDataString());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	/** The installer intent, or null once a toast shows instead. */
	private static Intent awaitInstall() {
		// Polls up to 500 times, 20 ms apart (about 10 s), and stops early once any toast has
		// shown. Each round idles the main looper and peeks, without removing, the application's
		// next started activity.
		for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
			if (next != null) {
				return next;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends the wait as if nothing had come, so null is returned.
				break;
			}
		}
		return null;
	}
}
