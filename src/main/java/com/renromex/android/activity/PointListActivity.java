/*
 * Shows the user's points history in a paged pull-to-refresh list with three tabs: all, income and
 * outcome. The tab index is both the indicator position in tabIds and the type sent to
 * HttpManager.getPointList. The tab, refresh and load-more paths all use the shared mType and
 * currentPage. The response handler clears pointsData on page 1, appends the page and advances
 * currentPage.
 */
package com.renromex.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renromex.android.R;
import com.renromex.android.adapter.PointListAdapter;
import com.renromex.android.beans.BaseBean;
import com.renromex.android.beans.HttpRequestBean;
import com.renromex.android.beans.PointListBean;
import com.renromex.android.consts.AFConsts;
import com.renromex.android.http.HttpManager;
import com.renromex.android.listener.IHttpCallBack;
import com.renromex.android.utils.ProgressDialogUtils;
import com.renromex.android.view.XListView;

import java.util.ArrayList;

public class PointListActivity extends BaseActivity implements XListView.IXListViewListener, IHttpCallBack {

    private final int QUERY_ALL = 0;
    private final int QUERY_INCOME = 1;
    private final int QUERY_OUTCOME = 2;
    private final int[] tabIds = {R.id.point_list_tab_1, R.id.point_list_tab_2, R.id.point_list_tab_3};
    private PointListAdapter mAdapter;
    private ArrayList<PointListBean.Bean> pointsData = new ArrayList<>();
    private int currentPage = 1;
    private TextView queryTabAll;
    private TextView queryTabIncome;
    private TextView queryTabOutcome;
    private XListView mPointsList;

    /**
     * Holds the selected tab index, which is sent as the type parameter.
     */
    private int mType = QUERY_ALL;//0，1，2

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.point_list_view_activity);

        initViews();
        // This first click loads page 1 of all records.
        queryTabAll.performClick();
    }

    private void initViews() {
        mPointsList = (XListView) findViewById(R.id.point_listview);
        mPointsList.setPullLoadEnable(true);
        mPointsList.setPullRefreshEnable(true);
        mPointsList.setXListViewListener(this);
        mAdapter = new PointListAdapter(this, pointsData, R.layout.point_list_item);
        mPointsList.setAdapter(mAdapter);
        queryTabAll = (TextView) findViewById(R.id.point_list_tab_1);
        queryTabIncome = (TextView) findViewById(R.id.point_list_tab_2);
        queryTabOutcome = (TextView) findViewById(R.id.point_list_tab_3);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.point_list_tab_1:
                // Unlike the order list, clicking the tab that is already selected sends a new
                // request.
                onTabSelected(QUERY_ALL);
                break;
            case R.id.point_list_tab_2:
                onTabSelected(QUERY_INCOME);
                break;
            case R.id.point_list_tab_3:
                onTabSelected(QUERY_OUTCOME);
                break;
            default:
                break;
        }
    }

    private void onTabSelected(final int tabIndex) {
        // The indicator is drawn as a bottom drawable on the selected tab and removed from the
        // others.
        for (int i = 0; i < tabIds.length; i++) {
            TextView tab = (TextView) findViewById(tabIds[i]);
            if (i == tabIndex) {
                tab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.icon_tab_indicator);
            } else {
                tab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
        mType = tabIndex;
        // A new tab restarts at page 1 so its results replace the list.
        currentPage = 1;
        HttpManager.getPointList(mSession.getUserId(), mType, currentPage, this);
    }

    @Override
    public void onRefresh() {
        currentPage = 1;
        HttpManager.getPointList(mSession.getUserId(), mType, currentPage, this);
    }

    @Override
    public void onLoadMore() {
        // currentPage already points past the last page received; after an error it is unchanged,
        // so the same page is requested again.
        HttpManager.getPointList(mSession.getUserId(), mType, currentPage, this);
    }

    @Override
    public void onHttpRequest(HttpRequestBean request) {
        ProgressDialogUtils.showDialog(this, "正在加载...");
    }

    @Override
    public void onHttpResopnse(HttpRequestBean request, BaseBean response) {
        super.onHttpResopnse(request, response);
        switch (request.eventId) {
            case AFConsts.Event.POINTS_LIST:
                PointListBean bean = (PointListBean) response;
                mPointsList.stopRefresh(true, bean.data.size());
                mPointsList.stopLoadMore(bean.data.size());
                // Page 1 means a refresh or a new tab, so the old rows are dropped first.
                if (currentPage == 1) {
                    pointsData.clear();
                }
                pointsData.addAll(bean.data);
                mAdapter.notifyDataSetChanged();
                // After page 1 arrives this becomes 2, the page the next load-more fetches.
                currentPage++;
                break;
            default:
                break;
        }
    }

    @Override
    public void onReceiveError(int errCode, String errMsg) {
        super.onReceiveError(errCode, errMsg);
        // On failure both indicators stop, and the list and page stay as they were.
        mPointsList.stopRefresh(false);
        mPointsList.stopLoadMore();
    }
}
