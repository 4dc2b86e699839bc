/*
 * Tests the reusable views, dialogs and helpers one at a time, each attached to a bare activity.
 * The shown helper adds every view to one LinearLayout and makes it the content view on first use,
 * so views are laid out and can run timers. Asynchronous behaviour, such as the countdown, the
 * ticker and image loading, is awaited through the driver. Layout widths are read only after the
 * main looper has been idled.
 */
package com.renromex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renromex.android.model.SelectorModel;
import com.renromex.android.utils.AFUtils;
import com.renromex.android.utils.DialogUtils;
import com.renromex.android.view.AutoTextView;
import com.renromex.android.view.CountDownButton;
import com.renromex.android.view.HorizontalScrollImageView;
import com.renromex.android.view.NaviPanel;
import com.renromex.android.view.RateBarView;
import com.renromex.android.view.SelectorPanel;
import com.renromex.android.view.UserOperationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The views, dialogs and helpers offered to the screens, each used as a caller uses it. */
@RunWith(RobolectricTestRunner.class)
public class PartsTest {

	/**
	 * A fresh activity and root are built for each test, because JUnit makes a new instance per
	 * test.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final LinearLayout root = new LinearLayout(activity);

	private <T extends View> T shown(T view) {
		root.addView(view);
		// The root gets a parent only after setContentView, so the first call attaches it and
		// later calls just add views.
		if (root.getParent() == null) {
			activity.setContentView(root);
		}
		return view;
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	@Test
	public void rateBarCountDownAndNoticeTicker() {
		AppDriver app = new AppDriver();
		RateBarView rate = shown(new RateBarView(activity));
		List<Integer> actions = new ArrayList<>();
		rate.setRateBarSelectListener(actions::add);
		// Starting counts of 7 up and 3 down become 8 and 4 after one incUp and one incDown,
		// giving "8/4".
		rate.setNumber(7, 3);
		rate.incUp();
		rate.incDown();
		assertEquals("8/4", text(rate.findViewById(R.id.txt_up_count)) + "/" + text(rate.findViewById(R.id.txt_down_count)));
		rate.findViewById(R.id.icon_down).performClick();
		// Only the click reached the listener; incUp and incDown added no actions.
		assertEquals(List.of(RateBarView.ACTION_DOWN), actions);

		CountDownButton code = shown(new CountDownButton(activity,
				Robolectric.buildAttributeSet().addAttribute(android.R.attr.text, "获取验证码").build()));
		// With 2 seconds, the button is disabled and counts through "1s", then becomes enabled
		// again with its original text.
		code.setCountDownSeconds(2);
		code.start();
		assertFalse(code.isEnabled());
		assertTrue(app.waitFor(() -> text(code).equals("1s"), 3000));
		assertTrue(app.waitFor(() -> code.isEnabled() && text(code).equals("获取验证码"), 3000));

		// Robolectric's ViewAnimator shadow keeps its own index: record the texts the ticker shows
		List<String> ticker = new ArrayList<>();
		shown(new AutoTextView(activity) {
			@Override
			public void setText(CharSequence line) {
				ticker.add(line.toString());
				super.setText(line);
			}
		}).setTexts(List.of("一", "二", "三"));
		// The first entry is shown at once; waiting for a second entry within 1000 ms checks that
		// the ticker advances by itself.
		assertTrue(app.waitFor(() -> ticker.size() == 2, 1000));
		assertTrue(app.waitFor(() -> ticker.equals(List.of("一", "二", "三")), 4000));
	}

	@Test
	public void imageStripShowsUrlsAndBitmaps() {
		AppDriver app = new AppDriver();
		HorizontalScrollImageView strip = shown(new HorizontalScrollImageView(activity));
		strip.setImageUrl(List.of("http://www.appserver.example/DataApp/images/picture.png"));
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		// URL images and bitmap images are added to the same inner container, which is expected to
		// hold 2 images in the order they were set.
		strip.setImageList(List.of(bitmap));
		ViewGroup images = (ViewGroup) strip.getChildAt(0);
		assertEquals(2, images.getChildCount());
		// The URL image loads in the background, so its drawable is awaited for up to 8000 ms.
		assertTrue(app.waitFor(() -> ((ImageView) images.getChildAt(0)).getDrawable() != null, 8000));
		assertEquals(bitmap, ((BitmapDrawable) ((ImageView) images.getChildAt(1)).getDrawable()).getBitmap());
	}

	@Test
	public void panels() {
		root.setOrientation(LinearLayout.VERTICAL);
		NaviPanel navi = shown(new NaviPanel(activity));
		List<Integer> picked = new ArrayList<>();
		navi.setOnPanelSelectListener(picked::add);
		// The navigation panel builds 5 items itself, and each click reports the item's index.
		assertEquals(5, navi.getChildCount());
		navi.getChildAt(2).performClick();
		assertEquals("优惠活动", text(navi.getChildAt(2)));
		navi.getChildAt(0).performClick();
		assertEquals(List.of(2, 0), picked);

		SelectorPanel selector = shown(new SelectorPanel(activity));
		selector.setModelList(List.of(new SelectorModel("全部"), new SelectorModel(R.drawable.data_logo),
				new SelectorModel("Q币", R.drawable.qb_logo, SelectorPanel.Direction.TOP)), true);
		// Three models produce 3 buttons with 2 dividers between them, so the buttons sit at
		// children 0, 2 and 4.
		assertEquals(5, selector.getChildCount()); // three buttons, two dividers
		assertEquals("全部", text(selector.getChildAt(0)));
		// A model made from an image alone shows empty text.
		assertEquals("", text(selector.getChildAt(2)));
		// Direction.TOP puts the drawable at compound index 1, the top slot.
		assertNotNull(((TextView) selector.getChildAt(4)).getCompoundDrawables()[1]);

		UserOperationView menu = shown(new UserOperationView(activity));
		assertNotNull(menu.findViewById(R.id.btn_about_us));
		// Widths are zero until layout has run, so the main looper is idled first.
		shadowOf(Looper.getMainLooper()).idle();
		// Each divider is 2 px wide.
		assertEquals(2, selector.getChildAt(1).getWidth());
		assertTrue(selector.getChildAt(4).getWidth() > 0);
		assertEquals(menu.getWidth(), menu.getChildAt(0).getWidth());
	}

	@Test
	public void dialogsAndPopups() {
		List<String> clicks = new ArrayList<>();
		// Each button's listener receives the view that was clicked; both are recorded to check
		// that they run.
		DialogUtils.showDialog(activity, "标题", "内容", "确定", v -> clicks.add("ok"), "取消", v -> clicks.add("no"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("标题", text(dialog.findViewById(R.id.dialog_title)));
		assertEquals("内容", text(((ViewGroup) dialog.findViewById(R.id.dialog_body)).getChildAt(0)));
		dialog.findViewById(R.id.dialog_confirm).performClick();
		// The confirm click runs its listener but leaves the dialog open; only cancel dismisses
		// it.
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.dialog_cancel).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(List.of("ok", "no"), clicks);

		DialogUtils.showConfirmDialog(activity, "密码修改成功！");
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("密码修改成功！", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// The dismissal is posted, so the looper is idled before the dialog's state is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(confirm.isShowing());

		// The text popup's content view is itself the TextView.
		PopupWindow help = AFUtils.getTextPopWindow(activity, "帮助");
		help.showAsDropDown(shown(new View(activity)));
		assertTrue(help.isShowing());
		assertEquals("帮助", text(help.getContentView()));
		PopupWindow tip = AFUtils.getImagePopWindow(activity, R.drawable.icon_gain_app_tip);
		assertEquals(R.drawable.icon_gain_app_tip,
				shadowOf(((ImageView) tip.getContentView()).getDrawable()).getCreatedFromResId());

		AFUtils.showSignDialog(activity, R.drawable.sign_03);
		Dialog sign = ShadowDialog.getLatestDialog();
		// The sign dialog's content holds a single image, and tapping that image dismisses the
		// dialog.
		ImageView day = (ImageView) ((ViewGroup) sign.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(R.drawable.sign_03, shadowOf(day.getDrawable()).getCreatedFromResId());
		day.performClick();
		assertFalse(sign.isShowing());
	}

	@Test
	public void formats() {
		// A negative size gives null.
		assertNull(AFUtils.formatAppSize(-1));
		// 500 stays in bytes as "500.0B", 1536 / 1024 = 1.5 gives "1.50KB", and 2359296 / 1048576
		// = 2.25 gives "2.25MB".
		assertEquals("500.0B", AFUtils.formatAppSize(500));
		assertEquals("1.50KB", AFUtils.formatAppSize(1536));
		assertEquals("2.25MB", AFUtils.formatAppSize(2359296));
		// 150 fen is "1.50" and 5 fen is "0.05", always with two decimals.
		assertEquals("1.50", AFUtils.fenToYuan(150));
		assertEquals("0.05", AFUtils.fenToYuan(5));
		// The file name is matched without regard to case, so "DATA_LOGO.png" maps to data_logo.
		// An unknown name or null gives -1.
		assertEquals(R.drawable.data_logo, AFUtils.getLocalImageId("http://x/DATA_LOGO.png"));
		assertEquals(R.drawable.qb_logo, AFUtils.getLocalImageId("http://x/qb_logo.png"));
		assertEquals(-1, AFUtils.getLocalImageId("http://x/picture.png"));
		assertEquals(-1, AFUtils.getLocalImageId(null));
	}
}
