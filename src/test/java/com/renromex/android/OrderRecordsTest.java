/*
 * Exercises the order records screen and the order detail screen, both reached from the user
 * centre through PersonalInfoTest's helpers. Orders are read back from the list's data items, so
 * header and footer rows are skipped. The tests cover paging by footer, the time tabs, the type
 * filter popup, edit-mode deletion confirmed by a dialog, and the detail screen's fields. The
 * server's data is read to confirm that a deletion took effect there.
 */
package com.renromex.android;

import static com.renromex.android.PersonalInfoTest.demoUser;
import static com.renromex.android.PersonalInfoTest.open;
import static com.renromex.android.PersonalInfoTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.renromex.android.activity.OrderDetailActivity;
import com.renromex.android.activity.OrderListActivity;
import com.renromex.android.beans.OrderHistoryBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Order records "4-1-1" and the order detail "4-1-1-1". */
@RunWith(RobolectricTestRunner.class)
public class OrderRecordsTest {

	/** The order numbers that the list holds, in order. */
	private static List<String> orders(Activity screen) {
		ListView list = screen.findViewById(R.id.order_listview);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			// Only OrderHistoryBean.Bean items count, which leaves out the header and footer
			// positions.
			if (list.getItemAtPosition(i) instanceof OrderHistoryBean.Bean b) {
				// Drops the first 8 characters, so "DD20150100" becomes "00".
				out.add(b.orderNumber.substring(8));
			}
		}
		return out;
	}

	/** The row of the first order (position 0 is the pull-down header). */
	private static View firstRow(Activity screen) {
		ListView list = screen.findViewById(R.id.order_listview);
		// Adds the one header position and subtracts the first visible position to get the child
		// index.
		return list.getChildAt(1 - list.getFirstVisiblePosition());
	}

	@Test
	public void tabsTypeFilterAndPaging() {
		AppDriver app = open(R.id.btn_order_record, OrderListActivity.class);
		Activity screen = app.top();
		assertTrue(app.waitFor(() -> orders(screen).size() == 10, 3000));
		assertTrue(app.visibleTexts().containsAll(List.of("订单号：DD20150100", "50M流量包", "￥5.00 + ")));
		ListView list = screen.findViewById(R.id.order_listview);
		// The list's footer view is private, so it is read by reflection and clicked to load the
		// second page: 10 rows become 14.
		ReflectionHelpers.<View>getField(list, "mFooterView").performClick();
		assertTrue(app.waitFor(() -> orders(screen).size() == 14, 3000));

		screen.findViewById(R.id.order_list_tab_2).performClick();
		// Tab 2 is expected to hold exactly orders 00 to 03.
		assertTrue(app.waitFor(() -> orders(screen).equals(List.of("00", "01", "02", "03")), 3000));
		screen.findViewById(R.id.order_list_tab_3).performClick();
		// 89 days ago may fall either side of three months; 77 days is inside, 104 outside
		assertTrue(app.waitFor(() -> orders(screen).size() >= 9 && orders(screen).get(8).equals("08"), 3000));
		// Order 10 is older than the three-month window of tab 3.
		assertTrue(!orders(screen).contains("10"));
		screen.findViewById(R.id.order_list_tab_4).performClick();
		// The filter popup is a private field of the screen, read by reflection.
		PopupWindow filter = ReflectionHelpers.getField(screen, "mFilterDropDownListView");
		assertTrue(filter.isShowing());
		filter.getContentView().findViewById(R.id.filter_qq).performClick();
		// Picking a type closes the popup.
		assertFalse(filter.isShowing());
		// the type filter keeps the three months tab's time
		assertTrue(app.waitFor(() -> orders(screen).equals(List.of("02", "05", "08")), 3000));

		// After filtering, the first row is order 02, and its product text is awaited before the
		// row is clicked.
		assertTrue(app.waitFor(() -> app.visibleTexts().contains("20Q币"), 1000));
		firstRow(screen).performClick();
		// The detail screen labels a QQ order with QQ-specific field names.
		assertTrue(app.waitFor(() -> app.visibleTexts().contains("腾讯Q币"), 3000));
		assertTrue(app.visibleTexts().containsAll(List.of("DD20150102", "QQ号码 ：", "Q币 ：")));
	}

	@Test
	public void editModeDeletesAfterConfirmation() {
		AppDriver app = open(R.id.btn_order_record, OrderListActivity.class);
		Activity screen = app.top();
		assertTrue(app.waitFor(() -> orders(screen).size() == 10, 3000));
		assertFalse(app.visibleTexts().contains("删除"));
		// The title's right button switches the list into edit mode, which shows a delete control
		// on each row.
		screen.findViewById(R.id.btn_title_right).performClick();
		assertTrue(app.waitFor(() -> app.visibleTexts().contains("删除"), 2000));
		firstRow(screen).findViewById(R.id.order_list_item_delete).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The confirmation quotes the full order number of the row being deleted.
		assertEquals("是否确认删除订单DD20150100?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(app.waitFor(() -> toast("删除成功！"), 3000));
		assertEquals(List.of("01", "02", "03"), orders(screen).subList(0, 3));
		// The server held 14 orders before the deletion and keeps 13 after it.
		assertEquals(13, demoUser(app).getAsJsonArray("orders").size());
	}

	@Test
	public void detailShowsTheOrderInYuanAndClosesWithoutNumber() {
		AppDriver app = open(R.id.btn_order_record, OrderListActivity.class);
		Activity screen = app.top();
		assertTrue(app.waitFor(() -> orders(screen).size() == 10, 3000));
		firstRow(screen).performClick();
		assertTrue(app.waitFor(() -> app.visibleTexts().contains("手机流量"), 3000));
		Activity detail = app.top();
		assertTrue(detail instanceof OrderDetailActivity);
		// Amounts are shown in yuan, for example "6.00元" and "5.00元", next to the points paid.
		assertTrue(app.visibleTexts().containsAll(List.of("订单详情", "DD20150100", "处理中", "手机号码 ：", "13800138000",
				"流量包 ：", "50M", "1", "6.00元", "5.00元", "500积分")));

		// Starting the detail screen with no order in the intent must close it at once and leave
		// the earlier detail on top, with a toast.
		app.start(OrderDetailActivity.class, new Intent().putExtra("toActivity", "4-1-1-1"), -1);
		assertTrue(app.waitFor(() -> app.top() == detail, 2000));
		assertTrue(toast("没有获取到订单信息！"));
	}
}
