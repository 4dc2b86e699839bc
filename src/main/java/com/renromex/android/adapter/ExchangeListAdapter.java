/*
 * Adapter listing ExchangeBean.Bean items through AFBaseAdapter and ExChangeViewHolder. A tap on
 * the row, or on its exchange button when the layout has one, opens the item's webUrl as a web
 * page with the same fixed title and title-left flag.
 */
package com.renromex.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.renromex.android.R;
import com.renromex.android.beans.ExchangeBean;
import com.renromex.android.consts.AFConsts;
import com.renromex.android.utils.ForwardUtils;
import com.renromex.android.viewHolder.BaseViewHolder;
import com.renromex.android.viewHolder.ExChangeViewHolder;

import java.util.List;

public class ExchangeListAdapter extends AFBaseAdapter<ExchangeBean.Bean> {

	public ExchangeListAdapter(Context context, List<ExchangeBean.Bean> data,
			int itemLayoutId) {
		super(context, data, itemLayoutId);
	}

	@Override
	public BaseViewHolder<ExchangeBean.Bean> getViewHolder(View view) {
		return new ExChangeViewHolder(view);
	}

	@Override
	public void getView(View itemView, final ExchangeBean.Bean item,
			BaseViewHolder<ExchangeBean.Bean> viewHolder) {
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.putExtra(AFConsts.Keys.KEY_WEB_TITLE, "积分兑换");
				intent.putExtra(AFConsts.Keys.KEY_SHOW_TITLE_LEFT, true);
				ForwardUtils.forwardWeb(context, item.webUrl, intent);
			}
		});
		// 兑换按钮
		if (itemView.findViewById(R.id.ex_btn_exchange) != null) {
			itemView.findViewById(R.id.ex_btn_exchange).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// This builds the same intent as the row click, so both entry points
							// land on the same page.
							Intent intent = new Intent();
							intent.putExtra(AFConsts.Keys.KEY_WEB_TITLE, "积分兑换");
							intent.putExtra(AFConsts.Keys.KEY_SHOW_TITLE_LEFT,
									true);
							ForwardUtils.forwardWeb(context, item.webUrl,
									intent);
						}
					});
		}

	}

}
