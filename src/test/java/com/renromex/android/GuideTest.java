/*
 * Launches a first-time user, who lands on the guide, and checks that only a tap on the last page
 * clears the first-run flag and opens home. litDot checks every dot's drawable, so a page change
 * must show as exactly one lit dot. shownPage finds the page at the pager's scroll offset so the
 * test can tap what is actually shown.
 */
package com.renromex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renromex.android.activity.AFMainActivity;
import com.renromex.android.activity.FirstGuideActivity;
import com.renromex.android.utils.AFUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The first-run guide, three pages with dots; a tap on the last page ends it. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {

	@Test
	public void lastPageTapRecordsTheFirstRunAndOpensHome() {
		AppDriver app = new AppDriver();
		app.launch(false);
		assertTrue(app.waitFor(() -> app.top() instanceof FirstGuideActivity, 5000));
		ViewPager pager = app.top().findViewById(R.id.viewpager);
		ViewGroup dots = app.top().findViewById(R.id.indicator);
		assertEquals(3, pager.getAdapter().getCount());
		// The first page starts with dot 0 lit.
		assertEquals(0, litDot(dots));

		shownPage(pager).performClick();
		app.settle();
		assertTrue("only the last page ends the guide", app.top() instanceof FirstGuideActivity);
		assertTrue(AFUtils.isFirstRun());

		// No animation, so the scroll jumps at once and settle lets the dots update.
		pager.setCurrentItem(1, false);
		app.settle();
		assertEquals(1, litDot(dots));
		pager.setCurrentItem(2, false);
		app.settle();
		assertEquals(2, litDot(dots));

		shownPage(pager).performClick();
		assertTrue(app.waitFor(() -> app.top() instanceof AFMainActivity, 5000));
		assertFalse(AFUtils.isFirstRun());
	}

	/** The index of the one dot drawn "on". */
	private static int litDot(ViewGroup dots) {
		assertEquals(3, dots.getChildCount());
		int lit = -1;
		for (int i = 0; i < dots.getChildCount(); i++) {
			int res = shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
			if (res == R.drawable.icon_ind_on) {
				// A second lit dot fails here, because lit is no longer -1.
				assertEquals("one dot on", -1, lit);
				lit = i;
			} else {
				assertEquals(R.drawable.icon_ind_off, res);
			}
		}
		return lit;
	}

	/** The page the pager shows now. */
	private static View shownPage(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			// A page is shown when its left edge equals the pager's scroll offset. The width check
			// skips pages not laid out, whose zero left could match a scroll of 0.
			if (page.getLeft() == pager.getScrollX() && page.getWidth() > 0) {
				return page;
			}
		}
		throw new AssertionError("no page on screen");
	}
}
