/*
 * Drives the main screen's discount and exchange tabs, which share one pull-to-refresh list
 * (R.id.discount_list). The tab helper launches the app, switches tabs and waits for the first
 * page of 10 rows. Drags and footer taps then load further pages, and row taps open web pages
 * whose URLs are read back. The list is expected to reload when it returns to the front, and to
 * keep its rows when a refresh fails.
 */
package com.renromex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renromex.android.activity.AFMainActivity;
import com.renromex.android.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Discounts "2" and exchange "3": paged lists, refresh, load more, rows to web pages. */
@RunWith(RobolectricTestRunner.class)
public class ListTabsTest {

	/**
	 * A new test instance is made for each test, so every test gets its own driver.
	 */
	private final AppDriver app = new AppDriver();

	private ListView tab(int button) {
		app.launch(true);
		// The tab buttons belong to the main activity, so the test waits until it is on top before
		// clicking one.
		assertTrue(app.waitFor(() -> app.top() instanceof AFMainActivity, 5000));
		app.top().findViewById(button).performClick();
		ListView list = app.screen().findViewById(R.id.discount_list);
		// The first page holds 10 rows; waiting for that count means the fetch has finished.
		assertTrue(app.waitFor(() -> rows(list) == 10, 5000));
		return list;
	}

	private static int rows(ListView list) {
		// The list wraps its adapter with header and footer views, so the wrapped adapter gives
		// the data rows alone. The count is 0 while no adapter is set.
		return list.getAdapter() == null ? 0 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** A finger drag over the list: down, ten moves of dy/10, up. */
	private static void drag(ListView list, float dy) {
		// Every event uses the same timestamp, t, and starts at x 100, y 200. A dy of -3000 ends
		// 3000 px higher, which is a pull-up; a positive dy is a pull-down.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 200 + dy * i / 10, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 200 + dy, 0));
	}

	private static View row(ListView list, int index) {
		// Converts a data index to a child index by adding the headers and subtracting the first
		// visible position. With one header and first visible position 3, data index 11 is child
		// 9.
		return list.getChildAt(index + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}

	private String openedUrl() {
		app.settle();
		assertTrue(app.top() instanceof WebViewActivity);
		String url = shadowOf((WebView) app.top().findViewById(R.id.af_webview)).getLastLoadedUrl();
		// Closing the web page and settling brings the list screen back to the front for the next
		// step.
		app.top().finish();
		app.settle();
		return url;
	}

	@Test
	public void discountsLoadMoreUnderThePageRefreshAndOpenARow() {
		ListView list = tab(R.id.rb_discount);
		drag(list, -3000); // pulled up past the end
		// Reaching 12 rows means the second page held 2 rows.
		assertTrue(app.waitFor(() -> rows(list) == 12, 5000));
		drag(list, -3000);
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		// A second pull-up after the last page leaves the footer content hidden, which marks the
		// end of the list.
		assertEquals(View.GONE, footer.findViewById(R.id.xlistview_footer_content).getVisibility()); // last page
		row(list, 11).performClick();
		assertEquals("http://www.appserver.example/DataApp/promotion/12", openedUrl());
		// Returning to the front reloads page 1, so the count drops from 12 back to 10.
		assertTrue(app.waitFor(() -> rows(list) == 10, 5000)); // back in front: page 1 again
		drag(list, -3000);
		assertTrue(app.waitFor(() -> rows(list) == 12, 5000));
		drag(list, 3000); // back to the top and pulled down
		assertTrue(app.waitFor(() -> rows(list) == 10, 5000));
	}

	@Test
	public void exchangeShowsGoodsAndRefreshTimeAndOpensTheGoodsPage() {
		ListView list = tab(R.id.rb_exchange);
		// These texts come from the first goods row: the title, two numbers and the exchange
		// button label.
		assertTrue(app.visibleTexts().containsAll(java.util.List.of("30M流量包", "300", "360", "兑换")));
		TextView time = app.screen().findViewById(R.id.xlistview_header_time);
		assertTrue(time.getText().length() > 0);
		// The time label is cleared so the check below can prove that the footer load wrote it
		// again.
		time.setText("");
		// The footer is the adapter's last item, so clicking it loads the next page just as
		// pulling up does.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick(); // footer tap
		assertTrue(app.waitFor(() -> rows(list) == 12, 5000));
		assertTrue(time.getText().length() > 0);
		drag(list, -3000);
		// Reads the 12th goods title from the server's own data and expects it on screen after
		// scrolling.
		String last = app.server.data().getAsJsonArray("goods").get(11).getAsJsonObject().get("title").getAsString();
		assertTrue(app.visibleTexts().contains(last));
		// The exchange button inside row 11 and the body of row 10 both open goods pages, 1012 and
		// 1011.
		row(list, 11).findViewById(R.id.ex_btn_exchange).performClick();
		assertEquals("http://www.appserver.example/DataApp/goods/1012", openedUrl());
		drag(list, -3000);
		row(list, 10).performClick();
		assertEquals("http://www.appserver.example/DataApp/goods/1011", openedUrl());

		drag(list, 3000);
		assertTrue(app.waitFor(() -> rows(list) == 10, 5000));
	}

	@Test
	public void failedRefreshKeepsTheRowsAndTellsTheUser() {
		ListView list = tab(R.id.rb_discount);
		// With the server stopped, the pull-down refresh below must fail.
		app.server.stop();
		drag(list, 600);
		assertTrue(app.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 5000));
		assertEquals(app.top().getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
		// The failed refresh leaves the first page's 10 rows in place.
		assertEquals(10, rows(list));
	}
}
