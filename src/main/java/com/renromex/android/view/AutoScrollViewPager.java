package com.renromex.android.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * A ViewPager that, once started, moves to the next page every interval, optionally going back to
 * the first page after the last one.
 */
public class AutoScrollViewPager extends ViewPager {

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private long mInterval = 1500;
	private boolean mCycle = true;
	private boolean mStopScrollWhenTouch = true;
	/** Whether auto scroll is wanted (started and not stopped by the caller). */
	private boolean mAutoScroll;
	private boolean mStoppedByTouch;
	private double mDurationFactor = 1.0;
	/** Replaces ViewPager's own scroller so auto scrolls can be slowed; null if that failed. */
	private FactorScroller mScroller;

	private final Runnable mScrollTask = new Runnable() {
		@Override
		public void run() {
			scrollOnce();
			mHandler.postDelayed(this, mInterval);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
		initScroller();
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScroller();
	}

	private void initScroller() {
		try {
			Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
			interpolator.setAccessible(true);
			Field scroller = ViewPager.class.getDeclaredField("mScroller");
			scroller.setAccessible(true);
			mScroller = new FactorScroller(getContext(), (Interpolator) interpolator.get(null));
			scroller.set(this, mScroller);
		} catch (Exception e) {
			mScroller = null;
		}
	}

	public void setInterval(long interval) {
		mInterval = interval;
	}

	public void setCycle(boolean cycle) {
		mCycle = cycle;
	}

	public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
		mStopScrollWhenTouch = stopScrollWhenTouch;
	}

	/** Multiplies the duration of the page animation of auto scrolls (not of swipes). */
	public void setAutoScrollDurationFactor(double factor) {
		mDurationFactor = factor;
	}

	public void startAutoScroll() {
		mAutoScroll = true;
		mHandler.removeCallbacks(mScrollTask);
		mHandler.postDelayed(mScrollTask, mInterval);
	}

	public void stopAutoScroll() {
		mAutoScroll = false;
		mHandler.removeCallbacks(mScrollTask);
	}

	/** Moves to the next page, or to the first after the last one when cycling. */
	private void scrollOnce() {
		PagerAdapter adapter = getAdapter();
		if (adapter == null || adapter.getCount() <= 1) {
			return;
		}
		int next = getCurrentItem() + 1;
		if (next >= adapter.getCount()) {
			if (!mCycle) {
				return;
			}
			next = 0;
		}
		if (mScroller != null) {
			mScroller.factor = mDurationFactor;
		}
		// The scroll starts inside setCurrentItem, so the factor can be reset right after.
		setCurrentItem(next, true);
		if (mScroller != null) {
			mScroller.factor = 1;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mStopScrollWhenTouch) {
			int action = ev.getActionMasked();
			if (action == MotionEvent.ACTION_DOWN && mAutoScroll) {
				mStoppedByTouch = true;
				stopAutoScroll();
			} else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mStoppedByTouch) {
				mStoppedByTouch = false;
				startAutoScroll();
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mAutoScroll) {
			startAutoScroll();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Keeps mAutoScroll, so scrolling resumes when the pager is attached again.
		mHandler.removeCallbacks(mScrollTask);
		super.onDetachedFromWindow();
	}

	/** A Scroller whose scroll durations are multiplied by factor. */
	private static class FactorScroller extends Scroller {
		double factor = 1;

		FactorScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
		}
	}
}
