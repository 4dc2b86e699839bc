/*
 * Shows the user's order history in a paged pull-to-refresh list, filtered by a time-range tab and
 * by an order type picked from a drop-down popup. Tab clicks, type picks, refresh and load-more
 * all call HttpManager.getOrderHistory with the shared mType, mTime and currentPage.
 * onHttpResopnse then fills orderList, which the adapter shows directly. currentPage is reset to 1
 * before a fresh query and advanced only after a page arrives, so page 1 replaces the list and
 * later pages append to it. The title-right button flips each row's editable flag.
 */
package com.renromex.android.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renromex.android.R;
import com.renromex.android.adapter.OrderListAdapter;
import com.renromex.android.beans.BaseBean;
import com.renromex.android.beans.HttpRequestBean;
import com.renromex.android.beans.OrderHistoryBean;
import com.renromex.android.consts.AFConsts;
import com.renromex.android.http.HttpManager;
import com.renromex.android.listener.IHttpCallBack;
import com.renromex.android.utils.ProgressDialogUtils;
import com.renromex.android.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class OrderListActivity extends BaseActivity implements XListView.IXListViewListener, IHttpCallBack {

    /**
     * These codes double as indexes into tabIds and as the time value sent to the server;
     * QUERY_BY_TYPE only opens the type popup.
     */
    private final int QUERY_ALL = 0;
    private final int QUERY_ONE_MONTH = 1;
    private final int QUERY_THREE_MONTHS = 2;
    private final int QUERY_BY_TYPE = 3;

    private final int[] tabIds = {
            R.id.order_list_tab_1,
            R.id.order_list_tab_2,
            R.id.order_list_tab_3,
            R.id.order_list_tab_4
    };

    private XListView listView;
    private List<OrderHistoryBean.Bean> orderList = new ArrayList<>();
    private OrderListAdapter mAdapter;
    private TextView queryTabAll;
    private TextView queryTabOneMonth;
    private TextView queryTabThreeMonths;
    private TextView queryTabType;
    private PopupWindow mFilterDropDownListView;//筛选下拉列表
    /**
     * These codes match the child order of the popup's RadioGroup, because the listener stores a
     * child's position as mType.
     */
    private final int TYPE_ALL = 0;
    private final int TYPE_FLOW = 1;
    private final int TYPE_QQB = 2;

    private int mType = TYPE_ALL;//订单类型
    /**
     * Starts at -1 so the performClick on the "all" tab in onCreate passes the mTime != QUERY_ALL
     * check and sends the first query.
     */
    private int mTime = -1;//时间传参
    private int currentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_list_activity);
        showTitleRight(true);
        setTitleRight("编辑", 0);
        initViews();
        // Must run after initViews, because the click handler uses the tabs, popup and adapter set
        // up there.
        queryTabAll.performClick();
    }

    private void initViews() {
        queryTabAll = (TextView) findViewById(R.id.order_list_tab_1);
        queryTabOneMonth = (TextView) findViewById(R.id.order_list_tab_2);
        queryTabThreeMonths = (TextView) findViewById(R.id.order_list_tab_3);
        queryTabType = (TextView) findViewById(R.id.order_list_tab_4);
        mFilterDropDownListView = getDownList();
        listView = (XListView) findViewById(R.id.order_listview);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        mAdapter = new OrderListAdapter(this, orderList, R.layout.order_list_item);
        listView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.order_list_tab_1://全部
                // Clicking the tab that is already selected sends no duplicate request; the type
                // tab always toggles its popup.
                if (mTime != QUERY_ALL) onTabSelected(QUERY_ALL);
                break;
            case R.id.order_list_tab_2://1个月
                if (mTime != QUERY_ONE_MONTH) onTabSelected(QUERY_ONE_MONTH);
                break;
            case R.id.order_list_tab_3://3个月
                if (mTime != QUERY_THREE_MONTHS) onTabSelected(QUERY_THREE_MONTHS);
                break;
            case R.id.order_list_tab_4://按类型查看
                onTabSelected(QUERY_BY_TYPE);
                break;

            case R.id.btn_title_right://编辑
                // There is no break here, so control falls into default, which only breaks.
                toggleEditMode();
            default:
                break;
        }
    }

    private void toggleEditMode(){
        // Flipping editable on every item in the adapter's data and then invalidating makes each
        // row redraw in or out of edit state.
        List<OrderHistoryBean.Bean> data = mAdapter.getData();
        for (OrderHistoryBean.Bean bean:data){
            bean.editable = !bean.editable;
        }
        mAdapter.notifyDataSetInvalidated();
    }

    private void onTabSelected(final int tabIndex) {
        // The type tab never changes mTime, so the time filter stays in force while the popup is
        // used.
        if (tabIndex != QUERY_BY_TYPE) mTime = tabIndex;
        for (int i = 0; i < tabIds.length; i++) {
            // For the type tab the loop exits at once, leaving the indicator under the selected
            // time tab.
            if (tabIndex == QUERY_BY_TYPE) break;
            TextView tab = (TextView) findViewById(tabIds[i]);
            if (i == tabIndex) {
                tab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.icon_tab_indicator);
            } else {
                tab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
        if (tabIndex == QUERY_BY_TYPE) {//按类型查看
            if (mFilterDropDownListView.isShowing()) {
                mFilterDropDownListView.dismiss();
            } else {
                // The width is read again at show time because the tab may not have been laid out
                // yet when initViews built the popup.
                mFilterDropDownListView.setWidth(queryTabType.getWidth());
                mFilterDropDownListView.showAsDropDown(queryTabType);
            }
        } else {
            // A new time range starts from page 1, so the response replaces the list instead of
            // appending to it.
            currentPage = 1;
            HttpManager.getOrderHistory(mSession.getUserId(), mType, mTime, currentPage, this);
        }
    }

    private PopupWindow getDownList() {
        final View view = LayoutInflater.from(this).inflate(R.layout.order_list_filter_selecter, null);
        RadioGroup rg = (RadioGroup)view.findViewById(R.id.filter_rg);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                //获取变更后的选中项的ID
                //根据ID更新当前列表状态
                for (int j=0;j< radioGroup.getChildCount();j++){
                    // The checked button's position among the group's children becomes mType, e.g.
                    // the second child gives 1 (TYPE_FLOW); if no child matches, mType keeps its
                    // old value.
                    if (checkedId==radioGroup.getChildAt(j).getId()){
                        mType = j;
                    }
                }
                // Any type choice reloads page 1 with the current time range and then closes the
                // popup.
                currentPage = 1;
                HttpManager.getOrderHistory(mSession.getUserId(), mType, mTime, currentPage, OrderListActivity.this);
                mFilterDropDownListView.dismiss();
            }
        });

        PopupWindow window = new PopupWindow(view,queryTabType.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);//获取焦点
        window.setOutsideTouchable(true);//改为true就可以点击pop外消失
        // With focus and outside touch enabled, this background lets a touch outside the popup
        // dismiss it, and alpha 0 keeps it from being drawn.
        Drawable drawable = getResources().getDrawable(R.drawable.switch_thumb);
        drawable.setAlpha(0);
        window.setBackgroundDrawable(drawable);

        return window;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void onRefresh() {
        currentPage = 1;
        HttpManager.getOrderHistory(mSession.getUserId(), mType, mTime, currentPage, this);
    }

    @Override
    public void onLoadMore() {
        // currentPage already points past the last page received, because the response handler
        // increments it; after an error it is unchanged, so the same page is requested again.
        HttpManager.getOrderHistory(mSession.getUserId(), mType, mTime, currentPage, this);
    }

    @Override
    public void onHttpRequest(HttpRequestBean request) {
        ProgressDialogUtils.showDialog(this, "正在请求数据，请稍候...");
    }

    @Override
    public void onHttpResopnse(HttpRequestBean request, BaseBean response) {
        super.onHttpResopnse(request, response);
        switch (request.eventId) {
            case AFConsts.Event.ORDER_HISTORY:
                OrderHistoryBean bean = (OrderHistoryBean) response;
                // Both stop calls run whichever gesture started the request, and each gets the
                // number of items on this page.
                listView.stopLoadMore(bean.data.size());
                listView.stopRefresh(true,bean.data.size());
                // Page 1 means a fresh query, so the older rows are dropped before the new ones
                // are added.
                if (currentPage == 1) {
                    orderList.clear();
                }
                orderList.addAll(bean.data);
                mAdapter.notifyDataSetChanged();
                // Advanced only on success, so the next load-more fetches the following page; e.g.
                // after page 1 arrives it becomes 2.
                currentPage++;
                break;
            default:
                break;
        }
    }

    @Override
    public void onReceiveError(int errCode, String errMsg) {
        super.onReceiveError(errCode, errMsg);
        // On failure both list indicators stop, and currentPage stays where it was.
        listView.stopLoadMore();
        listView.stopRefresh(false);
    }
}
