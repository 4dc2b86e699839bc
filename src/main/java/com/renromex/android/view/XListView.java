package com.renromex.android.view;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renromex.android.R;

/**
 * A ListView with a pull-down header that asks for a refresh and a pull-up (or tapped) footer that
 * asks for the next page.
 */
public class XListView extends ListView implements View.OnClickListener {

	/** Calls for a page count below this size tell that there is no more to load. */
	private static final int PAGE_SIZE = 10;
	/** The header follows the finger at this fraction of the drag distance. */
	private static final float PULL_RATIO = 1.8f;

	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener mListener;

	/** Outer list header; its child mHeaderContainer is resized to show part of the header. */
	private LinearLayout mHeaderView;
	private View mHeaderContainer;
	private View mHeaderArrow;
	private View mHeaderProgress;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	/** The fixed layout height of xlistview_header_content: the pull needed to refresh. */
	private int mHeaderHeight;

	private View mFooterView;
	private View mFooterContent;
	private View mFooterProgress;
	private TextView mFooterHint;
	private int mFooterState = STATE_NORMAL;

	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad = true;
	private boolean mPullRefreshing;
	private boolean mPullLoading;
	private boolean mHasMore = true;
	private float mLastY = -1;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);

		mHeaderView = new LinearLayout(context);
		mHeaderContainer = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderView.addView(mHeaderContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		mHeaderHeight = mHeaderContainer.findViewById(R.id.xlistview_header_content).getLayoutParams().height;
		mHeaderArrow = mHeaderContainer.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = mHeaderContainer.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_time);
		addHeaderView(mHeaderView, null, false);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterView.setOnClickListener(this);
		addFooterView(mFooterView, null, false);

		setHeaderState(STATE_NORMAL);
		setFooterState(STATE_NORMAL);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			setHeaderVisibleHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		updateFooterVisibility();
	}

	/** Shows the given text as the last refresh time under the header hint. */
	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	/** Ends the refresh state; a successful refresh also records the current time as the last one. */
	public void stopRefresh(boolean success) {
		if (mPullRefreshing && success) {
			setRefreshTime(DateFormat.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()).toString());
		}
		mPullRefreshing = false;
		setHeaderState(STATE_NORMAL);
		setHeaderVisibleHeight(0);
	}

	/** As {@link #stopRefresh(boolean)}; a count below the page size hides the footer (no more pages). */
	public void stopRefresh(boolean success, int count) {
		stopRefresh(success);
		setHasMore(count >= PAGE_SIZE);
	}

	public void stopLoadMore() {
		mPullLoading = false;
		setFooterState(STATE_NORMAL);
	}

	/** As {@link #stopLoadMore()}; a count below the page size hides the footer (no more pages). */
	public void stopLoadMore(int count) {
		stopLoadMore();
		setHasMore(count >= PAGE_SIZE);
	}

	private void setHasMore(boolean hasMore) {
		mHasMore = hasMore;
		updateFooterVisibility();
	}

	private void updateFooterVisibility() {
		mFooterContent.setVisibility(mEnablePullLoad && mHasMore ? View.VISIBLE : View.GONE);
	}

	private boolean canLoadMore() {
		return mEnablePullLoad && mHasMore && !mPullLoading;
	}

	private void startLoadMore() {
		mPullLoading = true;
		setFooterState(STATE_LOADING);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	@Override
	public void onClick(View v) {
		if (canLoadMore()) {
			startLoadMore();
		}
	}

	private int getHeaderVisibleHeight() {
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContainer.getLayoutParams();
		lp.height = Math.max(0, height);
		mHeaderContainer.setLayoutParams(lp);
	}

	private void setHeaderState(int state) {
		mHeaderArrow.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		mHeaderArrow.setRotation(state == STATE_READY ? 180 : 0);
		mHeaderProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		mHeaderHint.setText(state == STATE_NORMAL ? R.string.xlistview_header_hint_normal
				: state == STATE_READY ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_loading);
	}

	private void setFooterState(int state) {
		mFooterState = state;
		mFooterProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		mFooterHint.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		mFooterHint.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A move may arrive without its down when a clickable row took the down.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || dy > 0)) {
				// Pulling the header down (or pushing it back up) at the top of the list.
				setHeaderVisibleHeight(getHeaderVisibleHeight() + (int) (dy / PULL_RATIO));
				setHeaderState(getHeaderVisibleHeight() > mHeaderHeight ? STATE_READY : STATE_NORMAL);
				setSelection(0);
			} else if (canLoadMore() && getLastVisiblePosition() == getCount() - 1 && dy < 0) {
				setFooterState(STATE_READY);
			} else if (mFooterState == STATE_READY && dy > 0) {
				setFooterState(STATE_NORMAL);
			}
			break;
		default:
			// Up or cancel: a header pulled past its height refreshes, a footer in the ready state loads.
			mLastY = -1;
			if (!mPullRefreshing && getHeaderVisibleHeight() > 0) {
				if (mEnablePullRefresh && getHeaderVisibleHeight() > mHeaderHeight) {
					mPullRefreshing = true;
					setHeaderState(STATE_LOADING);
					setHeaderVisibleHeight(mHeaderHeight);
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else {
					setHeaderVisibleHeight(0);
				}
			}
			if (mFooterState == STATE_READY && canLoadMore()) {
				startLoadMore();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
