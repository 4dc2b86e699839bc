/*
 * Adapter binding PointListBean.Bean items to rows through AFBaseAdapter, with a
 * PointListViewHolder for each row. getView is empty, so this class attaches no listeners to rows.
 */
package com.renromex.android.adapter;

import android.content.Context;
import android.view.View;

import com.renromex.android.beans.PointListBean;
import com.renromex.android.viewHolder.BaseViewHolder;
import com.renromex.android.viewHolder.PointListViewHolder;

import java.util.List;

public class PointListAdapter extends AFBaseAdapter<PointListBean.Bean> {

	public PointListAdapter(Context context, List<PointListBean.Bean> data,
			int itemLayoutId) {
		super(context, data, itemLayoutId);
	}

	@Override
	public BaseViewHolder<PointListBean.Bean> getViewHolder(View view) {
		return new PointListViewHolder(view);
	}

	/**
	 * Empty, so binding a row adds no click behavior.
	 */
	@Override
	public void getView(View itemView, PointListBean.Bean item,
			BaseViewHolder<PointListBean.Bean> viewHolder) {

	}

}
