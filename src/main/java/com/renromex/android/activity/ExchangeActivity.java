/*
 * Lists the user's exchange records with pull-to-refresh and load-more, reusing the discount
 * screen's layout and list view id. Requests go through HttpManager.getExChange with currentPage.
 * Each EXCHANGE response is merged by onExchangeListGet, which advances currentPage, and then the
 * list's indicators are stopped and its refresh time is set. onRefresh restarts at page 1 and
 * onLoadMore fetches currentPage.
 */
package com.renromex.android.activity;

import android.os.Bundle;

import com.renromex.android.R;
import com.renromex.android.adapter.ExchangeListAdapter;
import com.renromex.android.beans.BaseBean;
import com.renromex.android.beans.ExchangeBean;
import com.renromex.android.beans.HttpRequestBean;
import com.renromex.android.consts.AFConsts;
import com.renromex.android.http.HttpManager;
import com.renromex.android.listener.IHttpCallBack;
import com.renromex.android.view.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ExchangeActivity extends BaseActivity implements IHttpCallBack , XListView.IXListViewListener {

	private XListView mExchangeList;
	private ExchangeListAdapter mAdapter;
	private List<ExchangeBean.Bean> mExchangeData = new ArrayList<ExchangeBean.Bean>();
	private int currentPage = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discount_activity);
		showTitleLeft(false);
		initViews();
	}
	
	private void initViews() {
		mExchangeList = (XListView)findViewById(R.id.discount_list);
		mExchangeList.setPullLoadEnable(true);
		mExchangeList.setPullRefreshEnable(true);
		mExchangeList.setXListViewListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// currentPage is not reset here, so after a first load (currentPage now 2) returning to
		// the screen requests page 2 and appends it.
		HttpManager.getExChange(mSession.getUserId(), currentPage, this);
	}
	
	@Override
	public void onHttpRequest(HttpRequestBean request) {
		
	}

	@Override
	public void onHttpResopnse(HttpRequestBean request, BaseBean response) {
		super.onHttpResopnse(request, response);
		switch (request.eventId) {
        case AFConsts.Event.EXCHANGE:
        	ExchangeBean bean = (ExchangeBean) response;
        	onExchangeListGet(bean.data);
        	Date date = new Date();
        	// These calls follow the size-aware stopLoadMore and stopRefresh calls already made
        	// inside onExchangeListGet.
        	mExchangeList.stopLoadMore();
        	mExchangeList.stopRefresh(true);
        	// Date.toLocaleString formats the current time in the device's default locale.
        	mExchangeList.setRefreshTime(date.toLocaleString());
	        break;
		}
	}

	@Override
	public void onReceiveError(int errCode, String errMsg) {
		super.onReceiveError(errCode, errMsg);
		mExchangeList.stopLoadMore();
		mExchangeList.stopRefresh(false);
	}

	private void onExchangeListGet( ArrayList<ExchangeBean.Bean> data ){
		if(mAdapter == null){
			mExchangeData = data;
			mAdapter = new ExchangeListAdapter(this, mExchangeData, R.layout.exchange_list_item);
			mExchangeList.setAdapter(mAdapter);
		}else{
			// Only a refresh (currentPage back at 1) drops the old rows before appending.
			if(currentPage == 1)
				mExchangeData.clear();
			mExchangeData.addAll(data);
			mAdapter.notifyDataSetChanged();
		}
		// Incremented once per merged response, whether or not it carried any rows.
		currentPage++;
		mExchangeList.stopLoadMore(data.size());
		mExchangeList.stopRefresh(false, data.size());
	}

	@Override
	public void onRefresh() {
		currentPage = 1;
		HttpManager.getExChange(mSession.getUserId(), currentPage, this);
	}

	@Override
	public void onLoadMore() {
		HttpManager.getExChange(mSession.getUserId(), currentPage, this);
	}
}
