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
		AlertDialog.Builder b = new AlertDialog.Builder(context);
		b.setMessage(text);
		b.setNegativeButton("确定", null);
		b.show();
	}

	/**
	 * 显示、展示 对话款
	 * 
	 * @param context
	 * @param title
	 * @param msg
	 * @param desc
	 *            确定按钮的文字
	 * @param textListener
	 *            确定按钮的监听器
	 * @param btnStr
	 *            取消按钮的文字
	 * @param btnListener
	 *            取消按钮的监听器
	 */
	public static void showDialog(Context context, String title, String msg, String desc, View.OnClickListener textListener,
			String btnStr, View.OnClickListener btnListener) {
		AFAlertDialog dialog = new AFAlertDialog(context);
		TextView tv = new TextView(context);
		tv.setText(msg);
		tv.setTextColor(context.getResources().getColor(R.color.dark_gray));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_size_18));

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		tv.setLayoutParams(params);

		dialog.setContent(tv).setTitle(title).setPositiveButton(desc, textListener).setNegtiveButton(btnStr, btnListener);

	}

}
