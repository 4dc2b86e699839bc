package com.renromex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.renromex.android.activity.AFMainActivity;
import com.renromex.android.activity.FirstGuideActivity;
import com.renromex.android.activity.SplashActivity;
import com.renromex.android.utils.AFUtils;
import com.renromex.android.utils.GeneratorUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1: the start, from the launcher to the guide or home, with the init reply in the Session. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstRunOpensTheGuide() {
		AppDriver app = new AppDriver();
		app.launch(false);
		assertTrue(app.waitFor(() -> app.top() instanceof FirstGuideActivity, 5000));
	}

	@Test
	public void savedCredentialsLogInAndReturningUserGoesHome() {
		AFUtils.savePhone("13800138000");
		AFUtils.savePassword(GeneratorUtil.MD5("123456"));
		AppDriver app = new AppDriver();
		app.launch(true);
		assertTrue(app.waitFor(() -> app.top() instanceof AFMainActivity, 5000));
		Session session = AFAplication.getInstance().getSession();
		assertEquals("10001", session.getUserId());
		assertNotNull(session.getToken());
		assertTrue(session.getMessages().size() > 0);
	}
}
