package com.renromex.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.VideoView;

/**
 * A VideoView that keeps a full screen flag and the layout params it had before going full screen.
 * The caller gives it its full screen size with setLayoutParams before toggleFullScreen().
 */
public class AFVideoView extends VideoView {
	private boolean mFullScreen;
	private ViewGroup.LayoutParams mOriginParams;

	public AFVideoView(Context context) {
		super(context);
	}

	public AFVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AFVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		// Outside full screen, params replaced by others are kept as the originals; in-place
		// changes of the same params (new sizes) keep applying to them.
		ViewGroup.LayoutParams current = getLayoutParams();
		if (!mFullScreen && current != null && current != params) {
			mOriginParams = current;
		}
		super.setLayoutParams(params);
	}

	public boolean isFullScreen() {
		return mFullScreen;
	}

	/**
	 * Flips the full screen flag; leaving full screen restores the original params.
	 */
	public void toggleFullScreen() {
		mFullScreen = !mFullScreen;
		if (!mFullScreen && mOriginParams != null) {
			setLayoutParams(mOriginParams);
		}
	}

	/** The layout params the view had before it went full screen. */
	public ViewGroup.LayoutParams getOriginLayoutParams() {
		return mOriginParams;
	}
}
