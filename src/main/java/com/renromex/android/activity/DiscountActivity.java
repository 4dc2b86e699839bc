/*
 * Shows the user's discount entries in a pull-to-refresh list that loads one page per request.
 * onResume and onRefresh reset loadedPage to 1 and request that page, onLoadMore requests the
 * current loadedPage, and each DISCCOUNT response is merged by onDiscountListGet, which advances
 * loadedPage. Errors only stop the list's refresh and load-more indicators.
 */
package com.renromex.android.activity;

import android.os.Bundle;

import com.renromex.android.R;
import com.renromex.android.adapter.DiscountAdapter;
import com.renromex.android.beans.BaseBean;
import com.renromex.android.beans.DiscountBean;
import com.renromex.android.beans.HttpRequestBean;
import com.renromex.android.consts.AFConsts;
import com.renromex.android.http.HttpManager;
import com.renromex.android.listener.IHttpCallBack;
import com.renromex.android.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class DiscountActivity extends BaseActivity implements IHttpCallBack, XListView.IXListViewListener {

	private XListView mDiscountListView;
	private List<DiscountBean.Bean> mDiscountData = new ArrayList<DiscountBean.Bean>();
	private DiscountAdapter mAdapter;
	/**
	 * Next page to request; 1 means the next response replaces the list instead of extending it.
	 */
	private int loadedPage = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discount_activity);
		showTitleLeft(false);
		initViews();
	}

	private void initViews() {
		mDiscountListView = (XListView)findViewById(R.id.discount_list);
		mDiscountListView.setPullRefreshEnable(true);
		mDiscountListView.setPullLoadEnable(true);
		mDiscountListView.setXListViewListener(this);
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// Reset so every return to the screen reloads from the first page, and the response then
		// clears the old rows.
		loadedPage = 1;
		HttpManager.loadDiscountData(mSession.getUserId(), loadedPage, this);
	}

	@Override
	public void onHttpRequest(HttpRequestBean request) {
	
	}

	@Override
	public void onHttpResopnse(HttpRequestBean request, BaseBean response) {
		super.onHttpResopnse(request, response);
		// Only DISCCOUNT is handled here; responses for other event ids get only the base class
		// handling.
		switch (request.eventId) {
        case AFConsts.Event.DISCCOUNT:
        	// The cast holds only if HttpManager answers this event id with a DiscountBean.
        	DiscountBean bean = (DiscountBean) response;
        	onDiscountListGet(bean.data);
        	mDiscountListView.stopRefresh(true, bean.data.size());
        	mDiscountListView.stopLoadMore(bean.data.size());
	        break;
		}
	}

	@Override
	public void onReceiveError(int errCode, String errMsg) {
		super.onReceiveError(errCode, errMsg);
		mDiscountListView.stopRefresh(false);
		mDiscountListView.stopLoadMore();
	}

	private void onDiscountListGet( ArrayList<DiscountBean.Bean> data ){
		if(mAdapter == null){
			// The first response becomes the backing list itself and is the same object handed to
			// the adapter, so later clear and addAll calls act on it.
			mDiscountData = data;
			mAdapter = new DiscountAdapter(this, data, R.layout.discount_list_item);
			mDiscountListView.setAdapter(mAdapter);
		}else{
			if(loadedPage == 1){
				mDiscountData.clear();
			}
			mDiscountData.addAll(data);
			mAdapter.notifyDataSetInvalidated();
			mAdapter.notifyDataSetChanged();
		}
		// Runs after every merged page: page 1 arrives with loadedPage at 1, it becomes 2, and the
		// next onLoadMore asks for page 2.
		loadedPage ++;
	}

	@Override
	public void onRefresh() {
		loadedPage = 1;
		HttpManager.loadDiscountData(mSession.getUserId(), loadedPage, this);
	}

	@Override
	public void onLoadMore() {
		HttpManager.loadDiscountData(mSession.getUserId(), loadedPage, this);
	}
}
