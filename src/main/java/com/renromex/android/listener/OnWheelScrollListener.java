/*
 * Callback pair bracketing a wheel scroll: one call when scrolling starts, one when it ends.
 */
package com.renromex.android.listener;

import com.renromex.android.view.AbstractWheel;

/**
 * 滚轮滚动事件的监听器
 */
public interface OnWheelScrollListener {

	void onScrollingStarted(AbstractWheel wheel);

	void onScrollingFinished(AbstractWheel wheel);
}
