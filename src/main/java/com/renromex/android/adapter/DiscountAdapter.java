/*
 * Adapter showing DiscountBean.Bean items in rows via AFBaseAdapter and DiscountViewHolder.
 * Tapping a row opens that item's webUrl as a web page through ForwardUtils.forwardWeb, with a
 * fixed title and the title-left flag set.
 */
package com.renromex.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.renromex.android.beans.DiscountBean;
import com.renromex.android.consts.AFConsts;
import com.renromex.android.utils.ForwardUtils;
import com.renromex.android.viewHolder.BaseViewHolder;
import com.renromex.android.viewHolder.DiscountViewHolder;

import java.util.List;

public class DiscountAdapter extends AFBaseAdapter<DiscountBean.Bean> {

	public DiscountAdapter(Context context, List<DiscountBean.Bean> data,
			int itemLayoutId) {
		super(context, data, itemLayoutId);
	}

	@Override
	public BaseViewHolder<DiscountBean.Bean> getViewHolder(View view) {
		return new DiscountViewHolder(view);
	}

	@Override
	public void getView(View itemView, final DiscountBean.Bean item,
			BaseViewHolder<DiscountBean.Bean> viewHolder) {

		// Setting the listener on every bind replaces any earlier one, so the row opens the item
		// passed in this call.
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The url is read at click time rather than at bind time, so a change to
				// item.webUrl in between is picked up.
				String url = item.webUrl;
				Intent intent = new Intent();
				intent.putExtra(AFConsts.Keys.KEY_WEB_TITLE, "优惠活动");
				intent.putExtra(AFConsts.Keys.KEY_SHOW_TITLE_LEFT, true);
				ForwardUtils.forwardWeb(context, url, intent);
			}
		});

	}

}
