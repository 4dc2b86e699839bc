/*
 * Drives the app's broadcast and share entry points under Robolectric. It checks that the app-task
 * detail screen holds an install receiver only while it is alive. A package-added broadcast makes
 * that receiver toast and relabel the screen's button. The push action resolves to exactly one
 * manifest receiver, and both share callback activities finish as soon as they are set up.
 */
package com.renromex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import com.renromex.android.activity.GainDetailAppActivity;
import com.renromex.android.beans.GainBean;
import com.renromex.android.receiver.AFPushReceiver;
import com.renromex.android.receiver.AppInstallReceiver;
import com.renromex.android.share.YXEntryActivity;
import com.renromex.android.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The push receiver, the install receiver and the share callback screens. */
@RunWith(RobolectricTestRunner.class)
public class HostsTest {

	@Test
	public void installReceiverLivesWithTheAppTaskScreen() throws Exception {
		AppDriver app = new AppDriver();
		// Bean is an inner class, so it needs a GainBean instance to be created.
		GainBean.Bean task = new GainBean().new Bean();
		task.taskId = "6";
		task.type = "app";
		// The screen reads the task from the "GainBean" extra; the type "app" selects the
		// install-tracking flow.
		Intent intent = new Intent().putExtra("toActivity", "1-2").putExtra("GainBean", task);
		Activity detail = app.start(GainDetailAppActivity.class, intent, 1);
		TextView button = detail.findViewById(R.id.gain_btn_text);
		// Waiting for non-empty text first keeps the next assertion from passing on a label that
		// is still blank.
		assertTrue(app.waitFor(() -> button.getText().length() > 0, 5000));
		assertFalse("打开".contentEquals(button.getText()));

		// The "package:" URI carries the package name, and the toast below quotes it back as
		// "com.example.jizhang installed!".
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.jizhang"));
		RuntimeEnvironment.getApplication().sendBroadcast(added);
		// The broadcast is delivered on the main looper, so it is drained before the toast and the
		// button label are read.
		app.settle();
		assertEquals("com.example.jizhang installed!", ShadowToast.getTextOfLatestToast());
		assertEquals("打开", button.getText().toString());

		// Finishing the screen must unregister its receiver. The query below asks the application
		// which receivers still match the same intent.
		detail.finish();
		app.settle();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(added).stream()
				.noneMatch(r -> r instanceof AppInstallReceiver));
	}

	@Test
	public void pushReceiverIsDeclaredAndShareCallbacksStart() {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		// setPackage limits resolution to receivers declared by this app, so the count of one is
		// about the app's own manifest.
		Intent push = new Intent("com.igexin.sdk.action.renromex").setPackage("com.renromex.android");
		List<ResolveInfo> receivers = pm.queryBroadcastReceivers(push, 0);
		assertEquals(1, receivers.size());
		assertEquals(AFPushReceiver.class.getName(), receivers.get(0).activityInfo.name);

		for (Class<? extends Activity> type : List.of(WXEntryActivity.class, YXEntryActivity.class)) {
			// setup() runs create, start and resume. With no share reply in the intent, each
			// activity is expected to be finishing already.
			assertTrue("starts, then closes with no reply", Robolectric.buildActivity(type).setup().get().isFinishing());
		}
	}
}
