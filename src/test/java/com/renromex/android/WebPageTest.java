/*
 * Tests the buy data tab's web page and the web view screen: addresses carry the logged-in user's
 * token as a query parameter and follow the Session's token. home launches as a returning user,
 * optionally after saving credentials, and waits for the home screen. token reads the first user's
 * current token from the backend, and url reads the last address loaded into a screen's
 * af_webview.
 */
package com.renromex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.renromex.android.activity.AFMainActivity;
import com.renromex.android.activity.WebViewActivity;
import com.renromex.android.utils.AFUtils;
import com.renromex.android.utils.GeneratorUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Buy data "0-1" and the web page "0". */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

	private final AppDriver app = new AppDriver();

	private void home(boolean loggedIn) {
		if (loggedIn) {
			AFUtils.savePhone("13800138000");
			AFUtils.savePassword(GeneratorUtil.MD5("123456"));
		}
		app.launch(true);
		assertTrue(app.waitFor(() -> app.top() instanceof AFMainActivity, 5000));
	}

	private String token() {
		return app.server.data().getAsJsonArray("users").get(0).getAsJsonObject().get("token").getAsString();
	}

	/** The buy data tab's address, as AFMainActivity gives it. */
	private static final String CHARGING = "http://www.renromex.com/DataApp/charging";

	private static String url(Activity web) {
		return shadowOf((WebView) web.findViewById(R.id.af_webview)).getLastLoadedUrl();
	}

	@Test
	public void buyDataPageCarriesTheTokenAndReloadsWhenItChanges() {
		home(false);
		app.top().findViewById(R.id.rb_buy_flow).performClick();
		Activity web = app.screen();
		// As a guest, the page loads the bare CHARGING address, with no token.
		assertEquals(CHARGING, url(web));
		assertTrue(app.visibleTexts().contains("购流量"));
		// The tab's page has no back button.
		assertEquals(View.GONE, web.findViewById(R.id.btn_title_left).getVisibility());

		app.top().findViewById(R.id.rb_person_center).performClick();
		Activity center = app.screen();
		center.findViewById(R.id.iv_portrait).performClick();
		((EditText) center.findViewById(R.id.login_phone)).setText("13800138000");
		((EditText) center.findViewById(R.id.login_pwd)).setText("123456");
		// Logging in from the user centre tab stores a new token on the backend. The page in the
		// hidden buy data tab must then load CHARGING + "?token=" + that token.
		center.findViewById(R.id.btn_login).performClick();
		// the page in the hidden tab reloads with the new token while the user centre is in front
		assertTrue(app.waitFor(() -> (CHARGING + "?token=" + token()).equals(url(web)), 5000));
	}

	@Test
	public void rowOpensATitledPageWithTheToken() {
		home(true);
		app.top().findViewById(R.id.rb_discount).performClick();
		ListView list = app.screen().findViewById(R.id.discount_list);
		// Waits for more than two rows before tapping the first one.
		assertTrue(app.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2, 5000));
		list.getChildAt(0).performClick();
		app.settle();
		assertTrue(app.top() instanceof WebViewActivity);
		// The row opens its promotion's address with ?token= appended, under the title 优惠活动 with a
		// 返回 back button.
		assertEquals("http://www.appserver.example/DataApp/promotion/1?token=" + token(), url(app.top()));
		assertTrue(app.visibleTexts().containsAll(java.util.List.of("返回", "优惠活动")));

		Activity page = app.top();
		String opened = url(page);
		app.top().findViewById(R.id.btn_title_left).performClick();
		app.settle();
		assertTrue(app.top() instanceof AFMainActivity);
		// After the page has closed, clearing the Session must leave its last address unchanged.
		// An open page reloads without the token instead (see the last test).
		AFAplication.getInstance().getSession().clear(); // the closed page does not reload
		assertEquals(opened, url(page));
	}

	@Test
	public void addressWithQueryGetsTheTokenAppendedAndNoTitleHidesTheBar() {
		home(true);
		// toActivity "0" and key_url are the extras given. No title extra is passed, and the title
		// bar is expected to be gone.
		Intent intent = new Intent().putExtra("toActivity", "0").putExtra("key_url", "http://www.appserver.example/a?b=1");
		Activity web = app.start(WebViewActivity.class, intent, -1);
		// An address that already has a query gets &token= instead of ?token=: a?b=1 becomes
		// a?b=1&token=<token>.
		assertEquals("http://www.appserver.example/a?b=1&token=" + token(), url(web));
		assertEquals(View.GONE, web.findViewById(R.id.title_layout).getVisibility());

		// Clearing the Session makes the open page reload at its address without the token.
		AFAplication.getInstance().getSession().clear();
		assertEquals("http://www.appserver.example/a?b=1", url(web));
	}
}
