/*
 * Helpers that show dialogs: a one-button system AlertDialog, and an AFAlertDialog filled with a
 * styled message view, a title and two buttons.
 */
package com.renromex.android.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renromex.android.R;
import com.renromex.android.widget.AFAlertDialog;

/**
 * 处理dialog相关的类
 * 
 */
public class DialogUtils {

	public static void showConfirmDialog(Context context, String text) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(text);
		// The only button is the negative one, labelled with the confirm text. Its null listener
		// means a tap just closes the dialog.
		builder.setNegativeButton("确定", null);
		builder.show();
	}

	/**
	 * 显示、展示 对话款
	 * 
	 * @param context
	 * @param title
	 * @param msg
	 * @param positiveText
	 *            确定按钮的文字
	 * @param positiveListener
	 *            确定按钮的监听器
	 * @param negativeText
	 *            取消按钮的文字
	 * @param negativeListener
	 *            取消按钮的监听器
	 */
	public static void showDialog(Context context, String title, String msg,
			String positiveText, View.OnClickListener positiveListener,
			String negativeText, View.OnClickListener negativeListener) {
		AFAlertDialog dialog = new AFAlertDialog(context);
		TextView tv = new TextView(context);
		tv.setText(msg);
		tv.setTextColor(context.getResources().getColor(R.color.dark_gray));
		// getDimension already returns pixels, so the size is given in PX units to avoid scaling
		// it twice.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_size_18));

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		tv.setLayoutParams(params);

		// Chained setters fill the custom dialog with the message view, title and both buttons,
		// passing the caller's listeners through as given.
		dialog.setContent(tv).setTitle(title).setPositiveButton(positiveText, positiveListener)
				.setNegtiveButton(negativeText, negativeListener);

	}

}
