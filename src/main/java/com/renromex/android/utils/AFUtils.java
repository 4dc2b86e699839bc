/*
 * Static helpers for the app: building a text popup, an image popup and a tap-to-dismiss image
 * dialog; formatting byte sizes and fen amounts; parsing JSON into CommonBean types with Gson;
 * reading bundled portrait images from the assets folder images/portrait; and storing the
 * first-run flag, phone and password through SpUtils. getPortraitIndexByName,
 * getPortraitNameByIndex and getAllPortrait all use the order of the same AssetManager listing. So
 * an index found by name maps back to that name, and to the same position in the bitmap list.
 */
package com.renromex.android.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renromex.android.R;
import com.renromex.android.beans.CommonBean;
import com.renromex.android.consts.AFConsts;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * .私有的工具类
 * 
 */
public class AFUtils {

	/**
	 * Inflates popupwindow_text, whose root must be a TextView because it is cast directly.
	 */
	public static PopupWindow getTextPopWindow(Context context, String message) {
		TextView tv = (TextView) LayoutInflater.from(context).inflate(
				R.layout.popupwindow_text, null);
		tv.setText(message);
		PopupWindow pw = new PopupWindow(tv,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Focusable, so the popup takes key input, such as back, while it is showing.
		pw.setFocusable(true);
		pw.setOutsideTouchable(true);// 点击窗口外面窗口消失

		// A background must be set for outside touches to dismiss the popup; alpha 0 keeps it
		// invisible.
		Drawable dr = context.getResources().getDrawable(R.drawable.switch_thumb);
		dr.setAlpha(0);
		pw.setBackgroundDrawable(dr);
		return pw;

	}

	public static PopupWindow getImagePopWindow(Context context, int imgResId) {
		ImageView iv = new ImageView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		iv.setLayoutParams(params);
		iv.setImageResource(imgResId);

		// Unlike the text popup, this one is not made focusable and gets no background or
		// outside-touch setting.
		return new PopupWindow(iv,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * .传入字节大小，格式化为带单位的String。
	 * 
	 * @param size
	 * @return 带单位的字符串
	 */
	public static String formatAppSize(int size) {
		// Examples: 512 gives 512.0B, because the double is joined to the string unformatted. 1536
		// gives 1.50KB, 3145728 gives 3.00MB, and any negative size returns null.
		String numberStr = null;
		if (size < 0) {
			return null;
		}
		DecimalFormat decimalFormat = new DecimalFormat("#.00");
		if (size < 1024) {
			numberStr = (double) size + "B";
		} else if (size < 1024 * 1024) {
			double k = size / 1024.0;
			numberStr = decimalFormat.format(k) + "KB";
		} else {
			double m = size / (1024.0 * 1024);
			numberStr = decimalFormat.format(m) + "MB";
		}
		return numberStr;
	}

	/**
	 * .解析返回的JSON字串。
	 * 
	 * @param responseJson
	 *            返回的JSON
	 * @param bean
	 *            要解析的类的对象
	 * @return 对象
	 */
	public static CommonBean parseJson(String responseJson, CommonBean bean) {
		// The bean's runtime class chooses what Gson parses into, so pass an instance of the
		// target subclass. A null bean falls back to plain CommonBean.
		if (bean == null)
			bean = new CommonBean();
		Gson gsonJson = new Gson();
		try {
			// The parsed object replaces the argument. If Gson throws, the toast shows and the
			// bean passed in, or the newly created one, is returned unchanged.
			bean = gsonJson.fromJson(responseJson, bean.getClass());
		} catch (Exception e) {
			ToastUtils.showLong("JSON解析错误！ " + e.getMessage());
		}
		return bean;
	}

	/**
	 * .得到预制图片.
	 * 
	 * @param context
	 *            上下文
	 * @param fileName
	 *            短名
	 * @return Bitmap
	 */
	public static Bitmap getPortrait(Context context, String fileName) {
		if (fileName == null)
			return null;
		// A bare name is completed with .png, so avatar1 and avatar1.png open the same asset.
		if (!fileName.endsWith(".png")) {
			fileName += ".png";
		}
		// If opening fails, the error is only printed and is stays null. Decoding and closing then
		// run with no stream.
		InputStream is = null;
		try {
			is = context.getAssets().open("images/portrait/" + fileName);
		} catch (IOException e) {
			e.printStackTrace();
		}
		Bitmap bm = BitmapFactory.decodeStream(is);
		try {
			if (is != null)
				is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bm;
	}

	/**
	 * .根据文件名得到索引
	 * 
	 * @param context
	 * @param fileName
	 * @return int
	 */
	public static int getPortraitIndexByName(Context context, String fileName) {
		AssetManager am = context.getAssets();
		if (!fileName.endsWith(".png")) {
			fileName += ".png";
		}
		try {
			// The position in this listing is the index. -1 covers both no match and a failed
			// listing.
			String[] fileNames = am.list("images/portrait");
			for (int i = 0; i < fileNames.length; i++) {
				if (fileNames[i].equals(fileName)) {
					return i;
				}
			}
			return -1;
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * .根据索引得到文件名（不含.png扩展名）
	 * 
	 * @param context
	 * @param index
	 * @return String
	 */
	public static String getPortraitNameByIndex(Context context, int index) {
		AssetManager am = context.getAssets();
		String fileName = null;
		try {
			String[] fileNames = am.list("images/portrait");
			// Any index outside 0 up to length minus 1, including negatives, returns null.
			if (index >= 0 && index < fileNames.length)
				fileName = fileNames[index];
			else
				return null;

			// replace removes every occurrence of .png, not just the suffix: a.png becomes a.
			if (fileName.endsWith(".png"))
				fileName = fileName.replace(".png", "");
			return fileName;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * .得到所有预制头像
	 * 
	 * @param context
	 * @return List<Bitmap>
	 */
	public static List<Bitmap> getAllPortrait(Context context) {
		AssetManager am = context.getAssets();
		List<Bitmap> bmList = new ArrayList<Bitmap>();
		// An IOException on any file ends the loop, and the bitmaps decoded up to that point are
		// still returned.
		try {
			String[] fileNames = am.list("images/portrait");
			for (String fileName : fileNames) {
				InputStream is = am.open("images/portrait/" + fileName);
				Bitmap bm = BitmapFactory.decodeStream(is);
				is.close();
				bmList.add(bm);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bmList;
	}

	/**
	 * 是否是第一次运行
	 * 
	 * @return boolean
	 */
	public static boolean isFirstRun() {
		// Reads as true until setIsFirstRun has stored false under the same key.
		return SpUtils.getBoolean(AFConsts.Keys.KEY_IS_FIRST_RUN, true);
	}

	public static void setIsFirstRun() {
		SpUtils.setBoolean(AFConsts.Keys.KEY_IS_FIRST_RUN, false);
	}

	/**
	 * 保存手机号码
	 * 
	 * @param phone
	 */
	public static void savePhone(String phone) {
		SpUtils.setString(AFConsts.Keys.KEY_PHONE, phone);
	}

	/**
	 * Like getPassword, returns an empty string when nothing was saved.
	 */
	public static String getPhone() {
		return SpUtils.getString(AFConsts.Keys.KEY_PHONE, "");
	}

	public static void savePassword(String password) {
		SpUtils.setString(AFConsts.Keys.KEY_PWD, password);
	}

	public static String getPassword() {
		return SpUtils.getString(AFConsts.Keys.KEY_PWD, "");
	}

	/**
	 * 显示签到成功对话框
	 * 
	 * @param context
	 * @param resId
	 */
	public static void showSignDialog(Context context, int resId) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
		// The dialog is shown before its content is set, so setContentView below replaces the
		// layout the dialog has already built.
		final AlertDialog dialog = dialogBuilder.show();
		ImageView imageView = new ImageView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		imageView.setLayoutParams(params);
		imageView.setImageResource(resId);
		// Tapping the image is the way this code provides to close the dialog.
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(imageView);

		// The animation style is applied to the window only after the dialog is already on screen.
		dialog.getWindow().setWindowAnimations(R.style.dialog_pop_anim);
	}

	public static int getLocalImageId(String logoUrl) {
		int resId = -1;
		if (logoUrl == null)
			return resId;

		// Matching is on the lower-cased ending, so a URL ending in QB_LOGO.PNG maps to qb_logo.
		// Any other ending, or a null URL, returns -1.
		if (logoUrl.toLowerCase().endsWith("data_logo.png")) {
			resId = R.drawable.data_logo;
		} else if (logoUrl.toLowerCase().endsWith("qb_logo.png")) {
			resId = R.drawable.qb_logo;
		}
		return resId;
	}

	/**
	 * 将分转换成元
	 * 
	 * @param fen
	 * @return
	 */
	public static String fenToYuan(int fen) {
		DecimalFormat decimalFormat = new DecimalFormat("0.00");
		// The pattern 0.00 keeps the leading zero and two decimals: 5 gives 0.05, 12345 gives
		// 123.45, and -250 gives -2.50.
		return decimalFormat.format(fen / 100.0);
	}

}
