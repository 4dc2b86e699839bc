/*
 * Callback fired when a wheel's current value changes from one item to another.
 */
package com.renromex.android.listener;

import com.renromex.android.view.AbstractWheel;

/**
 * 滚轮改变事件的监听器
 */
public interface OnWheelChangedListener {

	/**
	 * Both the previous and the new value are passed, so listeners need not track state.
	 */
	void onChanged(AbstractWheel wheel, int oldValue, int newValue);

}
