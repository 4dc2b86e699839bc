/*
 * Callback reporting which panel item was selected, identified by its position.
 */
package com.renromex.android.listener;

/**
 * 面板项选中接口
 */
public interface OnPanelSelectListener {
	/**
	 * index is the position of the selected item within the panel.
	 */
	void onPanelSelected(int index);
}
