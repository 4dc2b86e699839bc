package com.renromex.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.renromex.android.R;
import com.renromex.android.adapter.WheelViewAdapter;
import com.renromex.android.listener.OnWheelChangedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel: a strip (horizontal unless android:orientation says vertical) of the adapter's item
 * views around the current item, which sits in the middle. Dragging along the strip moves the
 * current item by one for each item width dragged; a cyclic wheel wraps round its ends.
 */
public class AbstractWheel extends LinearLayout {

	/** Items dimmed to this alpha beside the current one. */
	private static final float DIMMED_ALPHA = 0.5f;

	private WheelViewAdapter mAdapter;
	private int mCurrentItem;
	private int mVisibleItems;
	private boolean mCyclic;
	private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
	private float mLastPos;
	/** Drag distance not yet turned into item moves. */
	private float mDragged;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			layoutItems();
		}

		@Override
		public void onInvalidated() {
			layoutItems();
		}
	};

	public AbstractWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AbstractWheelView);
		mVisibleItems = a.getInt(R.styleable.AbstractWheelView_visibleItems, 3);
		mCyclic = a.getBoolean(R.styleable.AbstractWheelView_isCyclic, false);
		a.recycle();
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		layoutItems();
	}

	public void setCyclic(boolean cyclic) {
		mCyclic = cyclic;
		layoutItems();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/**
	 * Makes index the current item (wrapped round on a cyclic wheel, else kept in range) and tells
	 * the changing listeners. The move is shown at once; animated is not used.
	 */
	public void setCurrentItem(int index, boolean animated) {
		int count = mAdapter == null ? 0 : mAdapter.getItemsCount();
		if (count == 0) {
			return;
		}
		index = mCyclic ? (index % count + count) % count : Math.max(0, Math.min(index, count - 1));
		if (index != mCurrentItem) {
			int old = mCurrentItem;
			mCurrentItem = index;
			layoutItems();
			for (OnWheelChangedListener listener : mChangingListeners) {
				listener.onChanged(this, old, mCurrentItem);
			}
		}
	}

	/** Rebuilds the strip: visibleItems views centred on the current item, reusing the old views. */
	private void layoutItems() {
		View[] cached = new View[getChildCount()];
		for (int i = 0; i < cached.length; i++) {
			cached[i] = getChildAt(i);
		}
		removeAllViews();
		int count = mAdapter == null ? 0 : mAdapter.getItemsCount();
		if (count == 0) {
			return;
		}
		boolean vertical = getOrientation() == VERTICAL;
		for (int i = 0; i < mVisibleItems; i++) {
			View cachedView = i < cached.length ? cached[i] : null;
			int index = mCurrentItem - mVisibleItems / 2 + i;
			if (mCyclic) {
				index = (index % count + count) % count;
			}
			View item = index >= 0 && index < count ? mAdapter.getItem(index, cachedView, this)
					: mAdapter.getEmptyItem(cachedView, this);
			item.setAlpha(index == mCurrentItem ? 1f : DIMMED_ALPHA);
			addView(item, vertical ? new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1)
					: new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean vertical = getOrientation() == VERTICAL;
		float pos = vertical ? event.getY() : event.getX();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Keeps a scrolling parent from taking the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			mDragged = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			mDragged += pos - mLastPos;
			float itemSize = (float) (vertical ? getHeight() : getWidth()) / mVisibleItems;
			// Dragging towards the start brings the following items in.
			while (itemSize > 0 && Math.abs(mDragged) >= itemSize) {
				setCurrentItem(mCurrentItem + (mDragged < 0 ? 1 : -1), false);
				mDragged += mDragged < 0 ? itemSize : -itemSize;
			}
			break;
		default:
			break;
		}
		mLastPos = pos;
		return true;
	}
}
