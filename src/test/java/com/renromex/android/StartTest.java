/*
 * Drives the launch through AppDriver and checks where it ends. With no saved credentials the
 * guide screen opens. With a saved phone and MD5 password, a returning user reaches the home
 * screen with the user, token and notices in the Session. When the init reply comes after the
 * splash timer has already fired, the home screen is started only once.
 */
package com.renromex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.renromex.android.activity.AFMainActivity;
import com.renromex.android.activity.FirstGuideActivity;
import com.renromex.android.activity.SplashActivity;
import com.renromex.android.utils.AFUtils;
import com.renromex.android.utils.GeneratorUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.TimerTask;

/** The start, from the launcher to the guide or home, with the init reply in the Session. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstRunOpensTheGuide() {
		AppDriver app = new AppDriver();
		// The argument is the "returning" flag, false here, so a first run is expected to open the
		// guide within 5 s.
		app.launch(false);
		assertTrue(app.waitFor(() -> app.top() instanceof FirstGuideActivity, 5000));
	}

	@Test
	public void savedCredentialsLogInAndReturningUserGoesHome() {
		AFUtils.savePhone("13800138000");
		// The password is saved as its MD5 hash, the same form the log-in form saves (see
		// UserCenterTest).
		AFUtils.savePassword(GeneratorUtil.MD5("123456"));
		AppDriver app = new AppDriver();
		app.launch(true);
		assertTrue(app.waitFor(() -> app.top() instanceof AFMainActivity, 5000));
		Session session = AFAplication.getInstance().getSession();
		assertEquals("10001", session.getUserId());
		assertNotNull(session.getToken());
		assertTrue(session.getMessages().size() > 0);
	}

	@Test
	public void aReplyAfterTheTimerDoesNotOpenHomeAgain() throws InterruptedException {
		AFUtils.setIsFirstRun();
		SplashActivity splash = new AppDriver().start(SplashActivity.class, new Intent(), -1);
		// Running the task by hand makes the timeout path go first, before the init reply has been
		// handled.
		ReflectionHelpers.<TimerTask>getField(splash, "timerTask").run(); // the 8 s timer fires first
		Session session = AFAplication.getInstance().getSession();
		// Polls up to 250 times, 20 ms apart (about 5 s), idling the main looper each round so the
		// reply posted back from the network thread gets handled.
		for (int i = 0; i < 250 && session.getMessages() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertNotNull("the init reply came", session.getMessages());
		// The first started activity must be the home screen and the queue must then be empty: the
		// late reply may not start a second one.
		assertEquals(AFMainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(splash).getNextStartedActivity());
	}
}
