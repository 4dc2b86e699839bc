/*
 * Adapter for GainBean.Bean task rows via AFBaseAdapter and GainListViewHolder. A row tap puts the
 * bean under the "GainBean" extra and routes by its type. App and video tasks open their detail
 * screens with request code 1 from the parent activity, page tasks open a web page, and any other
 * type shows a toast.
 */
package com.renromex.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.renromex.android.beans.GainBean;
import com.renromex.android.consts.AFConsts;
import com.renromex.android.consts.ActivityId;
import com.renromex.android.utils.ForwardUtils;
import com.renromex.android.utils.ToastUtils;
import com.renromex.android.viewHolder.BaseViewHolder;
import com.renromex.android.viewHolder.GainListViewHolder;

import java.util.List;

public class GainListAdapter extends AFBaseAdapter<GainBean.Bean> {

	public GainListAdapter(Context context, List<GainBean.Bean> data,
			int itemLayoutId) {
		super(context, data, itemLayoutId);
	}

	@Override
	public BaseViewHolder<GainBean.Bean> getViewHolder(View view) {
		return new GainListViewHolder(view);
	}

	@Override
	public void getView(View itemView, final GainBean.Bean item,
			BaseViewHolder<GainBean.Bean> viewHolder) {

		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 任务跳转
				Intent intent = new Intent();
				intent.putExtra("GainBean", item);
				// The cast requires context to be an Activity. getParent returns non-null only
				// when that activity is embedded in a parent, and the parent is what starts the
				// detail screens.
				Activity parentActivity = ((Activity) context).getParent();
				
				if (AFConsts.TaskType.APP.equals(item.type)) {
					// 下载安装类型
					ForwardUtils.forward(parentActivity, ActivityId.GAIN_DETAIL_APP, intent, 1);
				} else if (AFConsts.TaskType.VIDEO.equals(item.type)) {
					// 广告视频
					ForwardUtils.forward(parentActivity, ActivityId.GAIN_DETAIL_VIDEO, intent, 1);
				} else if (AFConsts.TaskType.PAGE.equals(item.type)) {
					// 浏览阅读，打开一个网页
					intent.putExtra(AFConsts.Keys.KEY_WEB_TITLE, "免费赚");
					// Web pages are started from context itself, not from the parent, and without
					// a request code.
					ForwardUtils.forwardWeb(context, item.url, intent);
				} else {
					ToastUtils.showLong("没有该类型的任务！");
				}
			}
		});

	}
}
