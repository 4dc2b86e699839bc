/*
 * Adapter for order history rows that also serves as the HTTP callback for deleting an order. A
 * row tap opens the order detail screen with the order number. The row's delete button stores the
 * item in currentItem, asks for confirmation in a dialog, then calls HttpManager.deletOrder with
 * the session's user id. Request start, response and error callbacks all reach the hosting
 * BaseActivity. A successful delete also removes currentItem from the list and refreshes it.
 */
package com.renromex.android.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.renromex.android.AFAplication;
import com.renromex.android.activity.BaseActivity;
import com.renromex.android.beans.BaseBean;
import com.renromex.android.beans.DeleteOrderBean;
import com.renromex.android.beans.HttpRequestBean;
import com.renromex.android.beans.OrderHistoryBean;
import com.renromex.android.consts.AFConsts;
import com.renromex.android.consts.ActivityId;
import com.renromex.android.http.HttpManager;
import com.renromex.android.listener.IHttpCallBack;
import com.renromex.android.utils.ForwardUtils;
import com.renromex.android.utils.ProgressDialogUtils;
import com.renromex.android.utils.ToastUtils;
import com.renromex.android.viewHolder.BaseViewHolder;
import com.renromex.android.viewHolder.OrderListViewHolder;

import java.util.List;

/**
 * 订单列表
 */
public class OrderListAdapter extends AFBaseAdapter<OrderHistoryBean.Bean> implements IHttpCallBack {

	public OrderListAdapter(Context context, List<OrderHistoryBean.Bean> data,
			int itemLayoutId) {
		super(context, data, itemLayoutId);
	}

	@Override
	public BaseViewHolder<OrderHistoryBean.Bean> getViewHolder(View view) {
		return new OrderListViewHolder(view);
	}

	@Override
	public void getView(View itemView, final OrderHistoryBean.Bean item,
			BaseViewHolder<OrderHistoryBean.Bean> viewHolder) {

		// The cast relies on getViewHolder having produced an OrderListViewHolder.
		OrderListViewHolder holder = (OrderListViewHolder) viewHolder;

		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 订单详情
				Intent intent = new Intent();
				intent.putExtra("OrderNumber", item.orderNumber);
				ForwardUtils.forward(context, ActivityId.ORDER_DETAIL, intent);
			}
		});
		
		holder.delete.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				// Recorded before the dialog so the response handler knows which row to remove. A
				// second delete started before the first response arrives overwrites it.
				currentItem = item;
				// 删除订单
				new AlertDialog.Builder(context)
				.setTitle("删除订单")
				.setMessage(
						"是否确认删除订单" + item.orderNumber + "?")
				.setPositiveButton("确认删除", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						HttpManager.deletOrder(AFAplication.getInstance().getSession().getUserId(), item.orderNumber, OrderListAdapter.this);
					}
				}).setNegativeButton("取消", null)
				.show();
				
				
			}
			
		});

	}

	@Override
	public void onHttpRequest(HttpRequestBean request) {
		ProgressDialogUtils.showDialog(context, "正在删除订单，请稍候...");
	}

	private OrderHistoryBean.Bean currentItem;
	@Override
	public void onHttpResopnse(HttpRequestBean request, BaseBean response) {
		((BaseActivity)context).onHttpResopnse(request, response);
		// The hosting BaseActivity sees every response first. Only DELETE_ORDER also changes the
		// list here.
		switch(request.eventId){
		case AFConsts.Event.DELETE_ORDER:
			// Success requires the response's data to equal the string "true"; any other value,
			// including null, counts as failure. The cast assumes DELETE_ORDER responses are
			// DeleteOrderBean.
			if("true".equals(((DeleteOrderBean) response).data)){
				ToastUtils.showLong("删除成功！");
				// Removing the object and then notifying redraws the list without the deleted
				// order.
				getData().remove(currentItem);
				this.notifyDataSetChanged();
			}else {
				ToastUtils.showLong("删除失败");
			}
			break;
		}
		
	}

	@Override
	public void onReceiveError(int errCode, String errMsg) {
		((BaseActivity)context).onReceiveError(errCode, errMsg);
	}

}
