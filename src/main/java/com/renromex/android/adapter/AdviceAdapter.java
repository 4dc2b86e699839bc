/*
 * Adapter binding a list of SettingBean.Type items to rows through AFBaseAdapter, which receives
 * the context, data list and row layout id. Each row gets an AdviceViewHolder, and getView adds no
 * per-row behavior.
 */
package com.renromex.android.adapter;

import android.content.Context;
import android.view.View;

import com.renromex.android.beans.SettingBean;
import com.renromex.android.viewHolder.AdviceViewHolder;
import com.renromex.android.viewHolder.BaseViewHolder;

import java.util.List;

public class AdviceAdapter extends AFBaseAdapter<SettingBean.Type> {

	public AdviceAdapter(Context context, List<SettingBean.Type> data,
			int itemLayoutId) {
		super(context, data, itemLayoutId);
	}

	@Override
	public BaseViewHolder<SettingBean.Type> getViewHolder(View view) {
		return new AdviceViewHolder(view);
	}

	/**
	 * Left empty, so binding a row attaches no click listener from this adapter.
	 */
	@Override
	public void getView(View itemView, SettingBean.Type item,
			BaseViewHolder<SettingBean.Type> viewHolder) {
		
	}
	

}
