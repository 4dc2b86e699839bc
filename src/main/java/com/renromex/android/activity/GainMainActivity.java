/*
 * Shows the task list with an auto-scrolling ad banner above it. Each onResume resets paging to
 * page 1 and requests both the banner and the first page of tasks. GAIN responses go through
 * onGetTaskList, which clears the list when currentPage is 1, appends the rows and advances the
 * page. Pull-to-refresh and a finished settings change restart at page 1, while load-more asks for
 * the stored page. Banner dots are rebuilt on every page change and on new banner data, and a
 * child result can mark one task as read.
 */
package com.renromex.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renromex.android.R;
import com.renromex.android.adapter.EarnBannerAdapter;
import com.renromex.android.adapter.GainListAdapter;
import com.renromex.android.beans.AdvBean;
import com.renromex.android.beans.AdvListBean;
import com.renromex.android.beans.BaseBean;
import com.renromex.android.beans.GainBean;
import com.renromex.android.beans.HttpRequestBean;
import com.renromex.android.consts.AFConsts;
import com.renromex.android.fragment.SettingsFragment;
import com.renromex.android.http.HttpManager;
import com.renromex.android.listener.IHttpCallBack;
import com.renromex.android.utils.ToastUtils;
import com.renromex.android.view.AutoScrollViewPager;
import com.renromex.android.view.XListView;

import java.util.ArrayList;

public class GainMainActivity extends BaseActivity implements ViewPager.OnPageChangeListener, IHttpCallBack,
        SettingsFragment.OnSettingFinishListener,
        XListView.IXListViewListener {

    private AutoScrollViewPager bannerView;
    private LinearLayout indicatorView;
    private EarnBannerAdapter bannerAdapter;
    private GainListAdapter mGainAdapter;
    private XListView contentView;

    private ArrayList<AdvBean> bannerData = new ArrayList<AdvBean>();
    private ArrayList<GainBean.Bean> listData = new ArrayList<GainBean.Bean>();
    /**
     * Next page to request; when it is 1 the next response replaces the list. It grows by one only
     * on a non-null response, e.g. it is 3 after pages 1 and 2 load.
     */
    private int currentPage = 1;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.gain_main_activity);

        showTitleLeft(false);
        showTitleRight(true);
        setTitleRight(null, R.drawable.icon_setting);

        initViews();

        SettingsFragment.setOnSettingFinishListener(this);
    }

    private void initViews() {
        bannerView = (AutoScrollViewPager) findViewById(R.id.gain_main_banner);
        // Pages advance every 3000 ms and wrap around to the first.
        bannerView.setInterval(3000);
        bannerView.setStopScrollWhenTouch(false);
        bannerView.setCycle(true);
        bannerView.setAutoScrollDurationFactor(10.0);
        bannerView.startAutoScroll();
        bannerView.setOnPageChangeListener(this);
        // Starts on the empty list; onAdBannerGet builds a new adapter for the real data.
        bannerAdapter = new EarnBannerAdapter(this, bannerData);
        bannerView.setAdapter(bannerAdapter);
        indicatorView = (LinearLayout) findViewById(R.id.banner_indicator);

        contentView = (XListView) findViewById(R.id.gain_main_listview);
        contentView.setPullRefreshEnable(true);
        contentView.setPullLoadEnable(true);
        contentView.setXListViewListener(this);
        mGainAdapter = new GainListAdapter(this, listData, R.layout.gain_list_item);
        contentView.setAdapter(mGainAdapter);
    }

    /**
     * 更新广告栏描点
     *
     * @param selectedIndex
     */
    private void updateIndicator(int selectedIndex) {
        // All dots are rebuilt on each call, one per adapter page, with only selectedIndex lit: 4
        // pages and index 2 give off, off, on, off.
        indicatorView.removeAllViews();

        for (int i = 0; i < bannerView.getAdapter().getCount(); i++) {
            indicatorView.addView(getIndicatorPoint(i == selectedIndex));
        }
    }

    /**
     * 底部指示器
     *
     * @param isOn
     * @return
     */
    private View getIndicatorPoint(boolean isOn) {
        ImageView iv = new ImageView(this);
        iv.setPadding(3, 3, 3, 3);

        if (isOn) {
            iv.setImageResource(R.drawable.icon_ind_on);
        } else {
            iv.setImageResource(R.drawable.icon_ind_off);
        }

        return iv;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the screen always reloads from the first page, so rows from earlier pages
        // are replaced.
        currentPage = 1;
        HttpManager.getADBanner(this);
        // Jumps back to the first banner page and lights its dot to match.
        bannerView.setCurrentItem(0);
        updateIndicator(0);

        HttpManager.getTaskList(mSession.getUserId(), currentPage, mSession.isVideo(),
                mSession.isSurvey(), mSession.isApp(),
                mSession.isOnlyShowNew(), this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.btn_title_right:
                ((AFMainActivity) getParent()).openDrawer();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int index) {
        updateIndicator(index);
    }

    /**
     * Empty and without super, so banner and list requests show no loading dialog.
     */
    @Override
    public void onHttpRequest(HttpRequestBean request) {
    }

    @Override
    public void onHttpResopnse(HttpRequestBean request, BaseBean response) {
        super.onHttpResopnse(request, response);

        switch (request.eventId) {
            case AFConsts.Event.GAIN:
                GainBean gainBean = (GainBean) response;
                onGetTaskList(gainBean.data);
                // A null list counts as 0; refresh and load-more share the GAIN event, so both
                // loading states are stopped.
                int count = gainBean.data == null ? 0 : gainBean.data.size();
                contentView.stopLoadMore(count);
                contentView.stopRefresh(true, count);
                break;

            case AFConsts.Event.AD:
                AdvListBean advListBean = (AdvListBean) response;
                onAdBannerGet(advListBean.data);
                break;

            default:
                break;
        }
    }

    @Override
    public void onReceiveError(int errCode, String errMsg) {
        super.onReceiveError(errCode, errMsg);
        // On any error both the refresh and load-more indicators are stopped, the refresh marked
        // as failed.
        contentView.stopLoadMore();
        contentView.stopRefresh(false);
    }

    /**
     * 获取到广告栏数据
     *
     * @param data
     */
    private void onAdBannerGet(ArrayList<AdvBean> data) {
        // Empty or null banner data keeps the banners already shown.
        if (data != null && data.size() > 0) {
            bannerData = data;
            bannerAdapter = new EarnBannerAdapter(this, bannerData);
            bannerView.setAdapter(bannerAdapter);
            // setAdapter goes back to page 0 without onPageSelected: redraw the dots for it.
            updateIndicator(0);
        }
    }

    /**
     * 获取到收益列表数据
     *
     * @param data
     */
    private void onGetTaskList(ArrayList<GainBean.Bean> data) {
        // A null list only shows the toast and leaves currentPage as is, so the next load-more
        // asks for the same page again.
        if (data == null) {
            ToastUtils.showLong("没有可以参与的任务！");
        } else {
            // Page 1 replaces the rows and later pages append, so a refresh cannot duplicate them.
            if (currentPage == 1) {
                listData.clear();
            }

            listData.addAll(data);
            mGainAdapter.notifyDataSetChanged();
            currentPage++;
        }
    }

    @Override
    public void onChildActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with RESULT_OK and an isReadTaskId extra changes anything.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                String taskId = data.getStringExtra("isReadTaskId");
                if (taskId != null) {
                    markAdRead(taskId);
                }
            }
        }
    }

    private void markAdRead(String taskId) {
        for (GainBean.Bean b : listData) {
            // Stops at the first row with that task id; an unknown id changes nothing.
            if (b.taskId.equals(taskId)) {
                b.isRead = 1;
                mGainAdapter.notifyDataSetChanged();
                mGainAdapter.notifyDataSetInvalidated();
                break;
            }
        }
    }

    @Override
    public void onSettingFinish() {
        // New filter settings restart the list from page 1 with the current session flags.
        currentPage = 1;
        HttpManager.getTaskList(mSession.getUserId(), currentPage, mSession.isVideo(),
                mSession.isSurvey(), mSession.isApp(),
                mSession.isOnlyShowNew(), this);
    }

    @Override
    public void onRefresh() {
        currentPage = 1;
        HttpManager.getTaskList(mSession.getUserId(), currentPage, mSession.isVideo(),
                mSession.isSurvey(), mSession.isApp(),
                mSession.isOnlyShowNew(), this);
    }

    @Override
    public void onLoadMore() {
        // No reset here: currentPage already points at the page after the last one loaded.
        HttpManager.getTaskList(mSession.getUserId(), currentPage, mSession.isVideo(),
                mSession.isSurvey(), mSession.isApp(),
                mSession.isOnlyShowNew(), this);
    }
}
