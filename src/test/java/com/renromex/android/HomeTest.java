/*
 * Home is a host activity whose five tabs are embedded activities, so the tests use
 * AppDriver.screen() for the tab in front and top() for the host. home() launches a returning
 * user, optionally with saved credentials, and waits until the earn tab lists tasks. The tests
 * switch tabs, time the double back-press exit with looper time, carry a video task's result back
 * to the list, and drive the filter drawer, whose choices land in the application's Session.
 */
package com.renromex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.VideoView;

import com.renromex.android.activity.AFMainActivity;
import com.renromex.android.activity.DiscountActivity;
import com.renromex.android.activity.ExchangeActivity;
import com.renromex.android.activity.GainDetailVideoActivity;
import com.renromex.android.activity.GainMainActivity;
import com.renromex.android.activity.UserCenterActivity;
import com.renromex.android.activity.WebViewActivity;
import com.renromex.android.beans.GainBean;
import com.renromex.android.utils.AFUtils;
import com.renromex.android.utils.GeneratorUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Home with its five embedded tabs, and the earn tab's task filter drawer. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	private static AppDriver home(boolean loggedIn) {
		if (loggedIn) {
			AFUtils.savePhone("13800138000");
			AFUtils.savePassword(GeneratorUtil.MD5("123456"));
		}
		AppDriver app = new AppDriver();
		app.launch(true);
		// Waiting for a non-empty list means rows are there before any test reads them.
		assertTrue(app.waitFor(() -> app.screen() instanceof GainMainActivity && !tasks(app).isEmpty(), 8000));
		return app;
	}

	@Test
	public void fiveTabsRunAsEmbeddedScreensAndOnlyTheCheckedIsRed() {
		AppDriver app = home(false);
		Activity earn = app.screen();
		RadioGroup tabs = app.top().findViewById(R.id.nav_panel);
		Class<?>[] screens = {GainMainActivity.class, WebViewActivity.class, DiscountActivity.class,
				ExchangeActivity.class, UserCenterActivity.class};
		// Ending on tab 0 lets the final assertSame show that the earn tab kept its activity.
		for (int i : new int[] {1, 2, 3, 4, 0}) {
			tabs.getChildAt(i).performClick();
			app.settle();
			assertTrue(screens[i].isInstance(app.screen()));
			ViewGroup content = app.top().findViewById(R.id.content);
			// The host's content holds the tab activity's decor view as its first child, so the
			// tab is embedded in the host's window.
			assertSame(app.screen().getWindow().getDecorView(), content.getChildAt(0));
			for (int j = 0; j < 5; j++) {
				// The checked tab's text is 0xFFE53935 and every other tab's is 0xFF333333.
				assertEquals(j == i ? 0xFFE53935 : 0xFF333333, ((RadioButton) tabs.getChildAt(j)).getCurrentTextColor());
			}
		}
		assertSame("a tab keeps its screen", earn, app.screen());
	}

	@Test
	public void backExitsOnlyWhenPressedTwiceWithinOneAndAHalfSeconds() {
		AppDriver app = home(false);
		Activity main = app.top();
		main.onBackPressed();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("再按一下退出"));
		// 1600 ms puts the second press past 1.5 s after the first, so it must not finish and only
		// starts a new window.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		main.onBackPressed();
		assertFalse("the window has closed", main.isFinishing());
		// 1400 ms after the second press is inside the window, so this press closes home. That
		// leaves no activity, and top() returns null.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
		main.onBackPressed();
		assertTrue(app.waitFor(() -> app.top() == null, 3000));
	}

	@Test
	public void resultOfAScreenStartedFromHomeReachesTheTabInFront() {
		AppDriver app = home(true);
		Activity earn = app.screen();
		// Task 1's got marker starts hidden.
		assertEquals(View.GONE, row(earn, "1").findViewById(R.id.gain_item_img_get).getVisibility());
		row(earn, "1").performClick();
		// The click listener on the screen picture shows the detail has loaded its task.
		assertTrue(app.waitFor(() -> app.top() instanceof GainDetailVideoActivity
				&& app.top().findViewById(R.id.gain_video_screen_pic).hasOnClickListeners(), 5000));
		Activity detail = app.top();
		detail.findViewById(R.id.gain_video_screen_pic).performClick();
		VideoView video = detail.findViewById(R.id.gain_video);
		// Calling the completion listener reports the video as finished without playing it, which
		// leads to the grant dialog.
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertTrue(app.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && String.valueOf(
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).startsWith("恭喜"), 5000));
		detail.onBackPressed();
		assertTrue(app.waitFor(() -> app.top() instanceof AFMainActivity, 3000));
		// The detail's result reached the earn tab, whose row for task 1 now shows the marker.
		assertEquals(View.VISIBLE, row(earn, "1").findViewById(R.id.gain_item_img_get).getVisibility());
	}

	@Test
	public void filterDrawerChoicesReloadTheTaskList() {
		AppDriver app = home(true);
		DrawerLayout drawer = app.top().findViewById(R.id.draw_layout);
		// The right-hand title button of the earn screen opens the drawer on the END side.
		app.screen().findViewById(R.id.btn_title_right).performClick();
		settleDrawer(drawer);
		assertTrue(drawer.isDrawerOpen(GravityCompat.END));

		// The first two taps turn survey and app tasks off, leaving video. Confirm stores the
		// choice in Session and reloads the list to tasks 1 to 5.
		app.top().findViewById(R.id.set_survey).performClick();
		app.top().findViewById(R.id.set_app_download).performClick();
		app.top().findViewById(R.id.setting_confirm).performClick();
		Session s = AFAplication.getInstance().getSession();
		assertTrue(s.isVideo() && !s.isSurvey() && !s.isApp() && !s.isOnlyShowNew());
		assertTrue(app.waitFor(() -> tasks(app).equals(List.of("1", "2", "3", "4", "5")), 5000));
		settleDrawer(drawer);
		assertFalse(drawer.isDrawerOpen(GravityCompat.END));

		// only new: the demo user has read task 2
		app.top().findViewById(R.id.set_only_new).performClick();
		app.top().findViewById(R.id.setting_confirm).performClick();
		assertTrue(app.waitFor(() -> tasks(app).equals(List.of("1", "3", "4", "5")), 5000));
	}

	private static void settleDrawer(DrawerLayout drawer) {
		// 60 steps of 16 ms, about 960 ms of looper time; computeScroll before each step advances
		// the drawer's scroller to its end state.
		for (int i = 0; i < 60; i++) {
			drawer.computeScroll();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		}
	}

	/** The task ids that the earn tab's list holds, in order. */
	private static List<String> tasks(AppDriver app) {
		ListView list = app.screen().findViewById(R.id.gain_main_listview);
		List<String> ids = new ArrayList<>();
		// The header and footer are skipped by the instanceof check.
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i) instanceof GainBean.Bean) {
				ids.add(((GainBean.Bean) list.getItemAtPosition(i)).taskId);
			}
		}
		return ids;
	}

	/** The list row on screen that shows the task. */
	private static View row(Activity earn, String taskId) {
		ListView list = earn.findViewById(R.id.gain_main_listview);
		for (int i = 0; i < list.getChildCount(); i++) {
			// Child i sits at adapter position firstVisible + i.
			Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
			if (item instanceof GainBean.Bean && ((GainBean.Bean) item).taskId.equals(taskId)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("task " + taskId + " not on screen");
	}
}
