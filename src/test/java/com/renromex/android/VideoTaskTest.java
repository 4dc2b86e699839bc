/*
 * Tests the video task detail screen opened from the first row of the earn tab, on a tall h2400dp
 * screen. openFirstTask waits for the task's title and keeps the screen, and view, user and touch
 * are small helpers over it and over the backend data. The logged-in test covers share, rules,
 * description, voting, playing, full-screen toggling and earning points when the video ends. The
 * other tests check a logged-out user's tip and disabled controls, and a completion the backend
 * refuses because no places remain.
 */
package com.renromex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renromex.android.activity.GainDetailVideoActivity;
import com.renromex.android.utils.AppUtils;
import com.renromex.android.view.AFVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The video task "1-1", reached by tapping the first task of the earn tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class VideoTaskTest {

	AppDriver app;
	GainDetailVideoActivity screen;

	void openFirstTask(boolean login) {
		app = EarnTabTest.earnTab(login);
		EarnTabTest.row(app, 0).performClick();
		assertTrue(app.waitFor(() -> app.visibleTexts().contains("春季新品发布会"), 5000));
		screen = (GainDetailVideoActivity) app.top();
	}

	View view(int id) {
		return screen.findViewById(id);
	}

	JsonObject user() {
		return app.server.data().getAsJsonArray("users").get(0).getAsJsonObject();
	}

	void touch(View v) {
		// A down and an up at (5, 5) with the same time make a tap through dispatchTouchEvent, so
		// the view's touch handling runs instead of a click listener.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	@Test
	public void loggedInUserWatchesForPointsVotesAndShares() {
		openFirstTask(true);
		// The counts, the points and the remaining places, as the screen shows them from the video
		// info reply.
		assertTrue(app.visibleTexts().containsAll(List.of("231", "10", "剩余名额93")));
		assertEquals(View.GONE, view(R.id.gain_video_tip).getVisibility());
		AFVideoView video = (AFVideoView) view(R.id.gain_video);
		// shadowOf gives the URI the video view was given: the task's video address, unchanged.
		assertEquals("http://www.appserver.example/DataApp/download/demo.mp4", shadowOf(video).getVideoURIString());

		// share panel with the server's share text, once it has come
		assertTrue(app.waitFor(() -> {
			// The click is repeated inside the wait, since the share reply may not have come by
			// the first click. The title must be the server's share title.
			view(R.id.btn_share).performClick();
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && "春季新品发布会".equals(shadowOf(d).getTitle().toString());
		}, 3000));
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		view(R.id.gain_detail_rules).performClick();
		// rulePopWindow is read by reflection; its text is the task's points rule.
		PopupWindow rules = ReflectionHelpers.getField(screen, "rulePopWindow");
		assertTrue(rules.isShowing());
		assertEquals("完整观看视频即可获得10积分，每个账号限一次。", ((TextView) rules.getContentView()).getText().toString());
		rules.dismiss();

		view(R.id.gain_video_expand).performClick();
		// Expanding the description raises its limit to 100 lines and hides the expand button.
		assertEquals(100, ((TextView) view(R.id.gain_video_description)).getMaxLines());
		assertEquals(View.GONE, view(R.id.gain_video_expand).getVisibility());

		// vote up, once
		view(R.id.icon_up).performClick();
		// The backend's task_comment with flag 1 adds one to goodCount (11 becomes 12). Both vote
		// buttons are then disabled, so no second vote can be sent.
		assertTrue(app.waitFor(() -> "12".equals(((TextView) view(R.id.txt_up_count)).getText().toString()), 3000));
		assertEquals(12, app.server.data().getAsJsonArray("tasks").get(0).getAsJsonObject().get("goodCount").getAsInt());
		assertFalse(view(R.id.icon_up).isEnabled());
		assertFalse(view(R.id.icon_down).isEnabled());

		// a touch does nothing until the video plays; then it toggles full screen
		touch(video);
		// Before the video plays, a touch leaves the bottom bar visible.
		assertEquals(View.VISIBLE, view(R.id.down_layout).getVisibility());
		view(R.id.gain_video_screen_pic).performClick();
		// The play picture starts the video and hides itself.
		assertTrue(video.isPlaying());
		assertEquals(View.GONE, view(R.id.gain_video_screen_pic).getVisibility());
		touch(video);
		assertTrue(video.isShown());
		// While the video plays, a touch enters full screen: both bars are gone and
		// FLAG_FULLSCREEN is set on the window.
		assertEquals(View.GONE, view(R.id.down_layout).getVisibility());
		assertEquals(View.GONE, view(R.id.title_layout).getVisibility());
		assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		app.settle();
		// After layout, the video fills the screen height that AppUtils.getScreenSize reports.
		assertEquals(AppUtils.getScreenSize(screen)[1], video.getHeight());
		touch(video);
		assertEquals(View.VISIBLE, view(R.id.down_layout).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.title_layout).getVisibility());
		app.settle();
		// Out of full screen, the height goes back to width × 320 / 480 in integer division; for
		// example, a 480-pixel width gives 320.
		assertEquals(video.getWidth() * 320 / 480, video.getHeight());

		// the end of the video earns the points
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		// Calling the completion listener directly acts as the end of playback.
		assertTrue(app.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "恭喜您成功获得了10积分！".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()), 3000));
		// 1290 = 1280 + the task's 10 points. The backend also adds task id "1" to the user's read
		// list, which blocks a second award for the same task.
		assertEquals(1290, user().get("points").getAsInt());
		assertTrue(user().getAsJsonArray("read").toString().contains("\"1\""));
		assertEquals(View.VISIBLE, view(R.id.gain_video_isread).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.gain_video_screen_pic).getVisibility());

		// back in the list, the task shows as read
		screen.onBackPressed();
		// After back, the first row of the list shows its got icon.
		app.settle();
		assertEquals(View.VISIBLE, EarnTabTest.row(app, 0).findViewById(R.id.gain_item_img_get).getVisibility());
	}

	@Test
	public void loggedOutUserGetsTheTipAndCannotPlayOrVote() {
		openFirstTask(false);
		// Logged out, the tip shows, the play picture does not start the video and voting is off.
		assertEquals(View.VISIBLE, view(R.id.gain_video_tip).getVisibility());
		view(R.id.gain_video_screen_pic).performClick();
		assertFalse(((AFVideoView) view(R.id.gain_video)).isPlaying());
		assertFalse(view(R.id.icon_up).isEnabled());
	}

	@Test
	public void pointsRefusedByTheServerGiveNoDialog() {
		openFirstTask(true);
		// The data is changed under the server's lock, as data() asks, so no request sees the task
		// halfway through the change.
		synchronized (app.server) {
			// remainCount 0 makes add_points answer false, since the backend only awards points
			// while remainCount is not 0.
			app.server.data().getAsJsonArray("tasks").get(0).getAsJsonObject().addProperty("remainCount", 0);
		}
		view(R.id.gain_video_screen_pic).performClick();
		shadowOf((AFVideoView) view(R.id.gain_video)).getOnCompletionListener().onCompletion(null);
		// Right after completion, the latest dialog is the progress one. It must close and stay
		// the latest, so no result alert shows, the points stay 1280 and the read mark stays
		// hidden.
		Dialog asking = ShadowDialog.getLatestDialog(); // "正在为您获取积分..."
		assertTrue(app.waitFor(() -> !asking.isShowing(), 5000));
		assertSame(asking, ShadowDialog.getLatestDialog());
		assertEquals(1280, user().get("points").getAsInt());
		assertEquals(View.GONE, view(R.id.gain_video_isread).getVisibility());
	}
}
