/*
 * Covers the earn tab's banner and paged task list. The static earnTab and row helpers are shared
 * with AppTaskTest: earnTab optionally saves credentials, launches a returning user and waits for
 * a full first page. The instance helpers read rows, count loaded tasks and drag the list with
 * synthetic touch events. With them the tests pull to refresh, pull up or tap the footer to load
 * another page, and tap rows or the banner to check which detail activity opens and with which
 * task id.
 */
package com.renromex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renromex.android.activity.GainDetailAppActivity;
import com.renromex.android.activity.GainDetailVideoActivity;
import com.renromex.android.activity.GainMainActivity;
import com.renromex.android.activity.WebViewActivity;
import com.renromex.android.beans.GainBean;
import com.renromex.android.utils.AFUtils;
import com.renromex.android.utils.GeneratorUtil;
import com.renromex.android.view.AutoScrollViewPager;
import com.renromex.android.view.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The earn tab's banner and paged task list, and where a tapped task leads. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class EarnTabTest {

	AppDriver app;
	XListView list;

	/** Launches a returning user (logged in through saved credentials or not) onto the earn tab's first page. */
	static AppDriver earnTab(boolean login) {
		// Saves the phone and the MD5 of the password, so the launch goes ahead as a user with
		// stored credentials.
		if (login) {
			AFUtils.savePhone("13800138000");
			AFUtils.savePassword(GeneratorUtil.MD5("123456"));
		}
		AppDriver app = new AppDriver();
		app.launch(true);
		// 12 adapter items are the header, the first page's 10 tasks and the footer; rows()
		// subtracts those two.
		assertTrue(app.waitFor(() -> app.screen() instanceof GainMainActivity
				&& ((XListView) app.screen().findViewById(R.id.gain_main_listview)).getAdapter().getCount() == 12, 5000));
		return app;
	}

	/** The row view that shows task i of the list (header excluded). */
	static View row(AppDriver app, int i) {
		app.settle();
		XListView list = app.screen().findViewById(R.id.gain_main_listview);
		// Children exist only for visible positions. Adding 1 skips the header, and subtracting
		// the first visible position turns an adapter position into a child index: with the list
		// at its top, task 5 is child 6.
		return list.getChildAt(i + 1 - list.getFirstVisiblePosition());
	}

	GainMainActivity earnTab() {
		app = earnTab(true);
		list = app.screen().findViewById(R.id.gain_main_listview);
		return (GainMainActivity) app.screen();
	}

	int rows() {
		// With 12 items this gives 10 tasks.
		return list.getAdapter().getCount() - 2;
	}

	View row(int i) {
		return row(app, i);
	}

	String points(int i) {
		return ((TextView) row(i).findViewById(R.id.gain_item_points)).getText().toString();
	}

	/**
	 * Ten evenly spaced moves, so 0 to 300 advances 30 per step and the list sees a continuous
	 * drag. Every event shares one timestamp.
	 */
	void drag(float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, fromY + (toY - fromY) * i / 10, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, toY, 0));
	}

	void back() {
		app.top().onBackPressed();
		app.settle();
	}

	/**
	 * Returns the index of the first dot drawn from icon_ind_on, or -1 when none is lit.
	 */
	int litDot(LinearLayout dots) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			if (shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId() == R.drawable.icon_ind_on) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void bannerCyclesWithDotsAndTaskListPages() {
		GainMainActivity tab = earnTab();
		AutoScrollViewPager banner = tab.findViewById(R.id.gain_main_banner);
		LinearLayout dots = tab.findViewById(R.id.banner_indicator);
		// The banner's adapter fills only once its data arrives, so this waits; then there is one
		// dot per page.
		assertTrue(app.waitFor(() -> banner.getAdapter().getCount() == 3, 5000));
		assertEquals(3, dots.getChildCount());
		assertEquals(0, litDot(dots));
		for (int page : new int[] { 1, 2, 0 }) {
			// Every 3000 ms of looper time moves the banner one page, wrapping from 2 back to 0,
			// and the lit dot follows.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
			assertEquals(page, banner.getCurrentItem());
			assertEquals(page, litDot(dots));
		}
		assertEquals("pages 0 and 1 are left in the pager", 2, banner.getChildCount());
		assertEquals("10积分", points(0));

		// the footer loads page 2 (3 tasks, under a page: no more)
		View footer = list.findViewById(R.id.xlistview_footer_content);
		((View) footer.getParent()).performClick();
		// The first page's 10 tasks plus page 2's 3 make 13.
		assertTrue(app.waitFor(() -> rows() == 13, 5000));
		assertEquals(View.GONE, footer.getVisibility());

		// no task left: a refresh shows the "no tasks" toast
		synchronized (app.server) {
			// An empty task array makes the next refresh return nothing.
			app.server.data().getAsJsonArray("tasks").asList().clear();
		}
		// A 300 drag goes past the header's height, so releasing triggers a refresh.
		drag(0, 300);
		assertTrue(app.waitFor(() -> "没有可以参与的任务！".equals(ShadowToast.getTextOfLatestToast()), 5000));
	}

	@Test
	public void pullDownRefreshesOnlyPastTheHeaderAndPullUpLoadsMore() {
		earnTab();
		JsonObject first = app.server.data().getAsJsonArray("tasks").get(0).getAsJsonObject();
		synchronized (app.server) {
			// The server now answers 99 for task 1, so any reload shows up in the first row.
			first.addProperty("points", "99");
		}
		TextView hint = list.findViewById(R.id.xlistview_header_hint_textview);
		drag(0, 90); // under the header's height: springs back
		app.run(500);
		// The old value still shows, so the short drag did not reload.
		assertEquals("10积分", points(0));
		assertEquals("下拉刷新", hint.getText().toString());

		drag(0, 300);
		// Right after release the header shows the loading hint. It returns to the pull hint once
		// the reloaded list shows 99.
		assertEquals("正在加载...", hint.getText().toString());
		assertTrue(app.waitFor(() -> "99积分".equals(points(0)), 5000));
		assertEquals("下拉刷新", hint.getText().toString());

		drag(600, 300); // up at the end of the list
		assertTrue(app.waitFor(() -> rows() == 13, 5000));
		drag(600, 300); // fewer than 10 came: nothing more is asked for
		app.run(500);
		assertEquals(13, rows());
		// A null toast shows that stopping at the last page is silent.
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tappedTasksAndBannerOpenTheirScreens() {
		earnTab();
		row(0).performClick(); // video
		assertTrue(app.waitFor(() -> app.top() instanceof GainDetailVideoActivity, 3000));
		// The detail activity gets the tapped task as a GainBean.Bean extra. Rows 0, 5 and 9 hold
		// tasks 1, 6 and 10, of the video, app and page types.
		assertEquals("1", ((GainBean.Bean) app.top().getIntent().getSerializableExtra("GainBean")).taskId);
		back();
		row(5).performClick(); // app
		assertTrue(app.waitFor(() -> app.top() instanceof GainDetailAppActivity, 3000));
		assertEquals("6", ((GainBean.Bean) app.top().getIntent().getSerializableExtra("GainBean")).taskId);
		back();
		row(9).performClick(); // page
		assertTrue(app.waitFor(() -> app.top() instanceof WebViewActivity, 3000));
		assertTrue(app.visibleTexts().contains("免费赚"));
		// The page task's WebView must load the survey page address with a token appended.
		assertTrue(shadowOf((android.webkit.WebView) app.top().findViewById(R.id.af_webview)).getLastLoadedUrl()
				.startsWith("http://www.appserver.example/DataApp/page/survey10?token="));
		back();

		AutoScrollViewPager banner = app.screen().findViewById(R.id.gain_main_banner);
		// The first child of the banner pager is its first page, which opens video task 1.
		banner.getChildAt(0).performClick(); // banner page 1: video task 1
		assertTrue(app.waitFor(() -> app.top() instanceof GainDetailVideoActivity, 3000));
		assertEquals("1", ((GainBean.Bean) app.top().getIntent().getSerializableExtra("GainBean")).taskId);

		// a type the app does not know, in the list that reloads when the earn tab comes back to the front
		synchronized (app.server) {
			// Gives task 1 a type that the app does not handle; the change reaches the list only
			// when it reloads.
			app.server.data().getAsJsonArray("tasks").get(0).getAsJsonObject().addProperty("type", "quiz");
		}
		back();
		// Item 1, because item 0 is the header.
		assertTrue(app.waitFor(() -> "quiz".equals(((GainBean.Bean) list.getAdapter().getItem(1)).type), 3000));
		row(0).performClick();
		app.settle();
		// The toast appears and nothing opens, so the earn tab stays on screen.
		assertEquals("没有该类型的任务！", ShadowToast.getTextOfLatestToast());
		assertTrue(app.screen() instanceof GainMainActivity);
	}
}
