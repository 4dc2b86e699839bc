/*
 * Callback fired when an item on a wheel is clicked, reporting its index.
 */
package com.renromex.android.listener;

import com.renromex.android.view.AbstractWheel;

/**
 * 滚轮项目事件的监听器
 */
public interface OnWheelClickedListener {

	void onItemClicked(AbstractWheel wheel, int itemIndex);
}
