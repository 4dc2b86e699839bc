package com.renromex.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.renromex.android.R;

/**
 * An on/off switch drawn from bitmaps: the on or off background with the thumb at the right (on)
 * or left (off). A tap flips it and tells the listener.
 */
public class SlideSwitch extends View {

	public interface OnSwitchChangedListener {
		/** flag is 1 for on, 0 for off. */
		void onSwitchChanged(SlideSwitch switcher, int flag);
	}

	private Bitmap mOnBg;
	private Bitmap mOffBg;
	private Bitmap mThumb;
	private boolean mStatus;
	private OnSwitchChangedListener mListener;

	public SlideSwitch(Context context) {
		super(context);
		init();
	}

	public SlideSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// decodeResource gives null for an undecodable image; drawing skips null bitmaps.
		mOnBg = BitmapFactory.decodeResource(getResources(), R.drawable.bg_switch_on);
		mOffBg = BitmapFactory.decodeResource(getResources(), R.drawable.bg_switch_off);
		mThumb = BitmapFactory.decodeResource(getResources(), R.drawable.switch_thumb);
		setClickable(true);
	}

	public void setOnSwitchChangedListener(OnSwitchChangedListener listener) {
		mListener = listener;
	}

	/** Sets the state without telling the listener. */
	public void setStatus(boolean on) {
		mStatus = on;
		invalidate();
	}

	@Override
	public boolean performClick() {
		setStatus(!mStatus);
		if (mListener != null) {
			mListener.onSwitchChanged(this, mStatus ? 1 : 0);
		}
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mOffBg == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			setMeasuredDimension(resolveSize(mOffBg.getWidth(), widthMeasureSpec),
					resolveSize(mOffBg.getHeight(), heightMeasureSpec));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bg = mStatus ? mOnBg : mOffBg;
		if (bg != null) {
			canvas.drawBitmap(bg, null, new Rect(0, 0, getWidth(), getHeight()), null);
		}
		if (mThumb != null) {
			int left = mStatus ? getWidth() - mThumb.getWidth() : 0;
			canvas.drawBitmap(mThumb, left, (getHeight() - mThumb.getHeight()) / 2f, null);
		}
	}
}
