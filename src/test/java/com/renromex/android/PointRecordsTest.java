/*
 * Tests the point records screen, reached from the user centre. Record types are read straight
 * from the list's data items, where 1 is income and 2 is outgoings. A footer click loads a second
 * page. Each tab is checked by the exact sequence of types it shows.
 */
package com.renromex.android;

import static com.renromex.android.PersonalInfoTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.renromex.android.activity.PointListActivity;
import com.renromex.android.beans.PointListBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Point records "4-1-2": tabs all, income, outgoings over a paged list. */
@RunWith(RobolectricTestRunner.class)
public class PointRecordsTest {

	/** The record types (1 income, 2 outgoings) that the list holds, in order. */
	static List<Integer> types(Activity screen) {
		ListView list = screen.findViewById(R.id.point_listview);
		List<Integer> out = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			// Only PointListBean.Bean items count, so the header and footer positions are skipped.
			if (list.getItemAtPosition(i) instanceof PointListBean.Bean b) {
				out.add(b.type);
			}
		}
		return out;
	}

	@Test
	public void tabsFilterAndFooterLoadsNextPage() {
		AppDriver app = open(R.id.btn_point_record, PointListActivity.class);
		Activity screen = app.top();
		// The footer content is a private field of the list, read by reflection. Its parent is the
		// clickable footer.
		View footer = ReflectionHelpers.getField(screen.findViewById(R.id.point_listview), "mFooterContent");
		assertTrue(app.waitFor(() -> types(screen).size() == 10, 3000));
		assertTrue(app.visibleTexts().containsAll(List.of("积分记录", "每日签到", "5", "城市夜景延时摄影", "8")));
		((View) footer.getParent()).performClick();
		// The second page adds 4 rows, 14 in all, and the footer is hidden because no more pages
		// remain.
		assertTrue(app.waitFor(() -> types(screen).size() == 14, 3000));
		assertEquals(View.GONE, footer.getVisibility());

		screen.findViewById(R.id.point_list_tab_2).performClick();
		assertTrue(app.waitFor(() -> types(screen).equals(java.util.Collections.nCopies(10, 1)), 3000));
		// Switching tabs starts a fresh paged list, so the footer shows again.
		assertEquals(View.VISIBLE, footer.getVisibility());
		screen.findViewById(R.id.point_list_tab_3).performClick();
		// The outgoings tab holds exactly three records.
		assertTrue(app.waitFor(() -> types(screen).equals(List.of(2, 2, 2)), 3000));
		assertTrue(app.visibleTexts().containsAll(List.of("兑换300M流量包", "3000")));
	}
}
