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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Job 2: an init reply announcing a newer version prompts for the update on start. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	private static final String SAVED = "/sdcard/allflow/download/demo.apk";

	/** Launches with the server announcing version 2 and answers the prompt that shows. */
	private static AppDriver launchAndAnswer(int mustUpdate, int button) {
		AppDriver app = new AppDriver();
		app.server.setVersion(2, "1.1", mustUpdate);
		app.launch(true);
		assertTrue(app.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing(), 5000));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("1.1"));
		app.run(300);
		assertTrue("blocked while the prompt shows", app.top() instanceof SplashActivity);
		dialog.getButton(button).performClick();
		return app;
	}

	@Test
	public void declineContinuesOrClosesWhenMandatory() {
		AppDriver optional = launchAndAnswer(0, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(optional.waitFor(() -> optional.top() instanceof AFMainActivity, 5000));

		AppDriver mandatory = launchAndAnswer(1, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("必须更新"));
		assertTrue(mandatory.waitFor(() -> mandatory.top() == null, 5000));
	}

	@Test
	public void acceptDownloadsButRefusesAPackageOfAnotherSignature() {
		new File(SAVED).delete();
		launchAndAnswer(0, DialogInterface.BUTTON_POSITIVE);
		assertNull(awaitInstall());
		assertEquals("程序安装失败！", ShadowToast.getTextOfLatestToast());
		assertEquals(new File("stubs/download/demo.apk").length(), new File(SAVED).length());
	}

	@Test
	public void acceptInstallsAPackageSignedLikeTheApp() {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		Signature[] signatures = {new Signature("0a0b0c")};
		shadowOf(pm).getInternalMutablePackageInfo("com.renromex.android").signatures = signatures;
		PackageInfo archive = new PackageInfo();
		archive.packageName = "com.renromex.android";
		archive.signatures = signatures;
		shadowOf(pm).setPackageArchiveInfo(SAVED, archive);

		launchAndAnswer(0, DialogInterface.BUTTON_POSITIVE);
		Intent install = awaitInstall();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("file://" + SAVED, install.getDataString());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	/** The installer intent, or null once a toast shows instead. */
	private static Intent awaitInstall() {
		for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
			if (next != null) {
				return next;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				break;
			}
		}
		return null;
	}
}
