/*
 * Thumbs-up and thumbs-down rating bar. The ProgressBar holds the counts: progress is the up count
 * and max is the total, so the down count is always max minus progress. Clicks on the two icons
 * only report ACTION_UP or ACTION_DOWN to the listener. The caller decides whether to apply incUp
 * or incDown.
 */
package com.renromex.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renromex.android.R;

/**
 * 评分栏
 */
public class RateBarView extends FrameLayout implements View.OnClickListener {
    public static final int ACTION_UP = 1;
    public static final int ACTION_DOWN = 2;

    private TextView mUpCount;
    private TextView mDownCount;
    private ImageView mUp;
    private ImageView mDown;
    private ProgressBar mRateBar;
    private RateBarSelectListener rateBarSelectListener;
    /**
     * Stored and returned by canPress(); onClick does not check it.
     */
    public boolean canPress;
    private Context context;

    public RateBarView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public RateBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public RateBarView(Context context, AttributeSet attrs,
                       int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init() {
        inflate(context, R.layout.grade_view, this);
        mUpCount = (TextView) findViewById(R.id.txt_up_count);
        mDownCount = (TextView) findViewById(R.id.txt_down_count);
        mUp = (ImageView) findViewById(R.id.icon_up);
        mDown = (ImageView) findViewById(R.id.icon_down);
        mRateBar = (ProgressBar) findViewById(R.id.pg_grade_bar);


        mUp.setOnClickListener(this);
        mDown.setOnClickListener(this);

        setNumber(0, 0);
    }

    /**
     * For example setNumber(3, 1) sets max 4 and progress 3, and the labels show 3 and 1.
     */
    public void setNumber(int up, int down) {
        mRateBar.setMax(up + down);
        mRateBar.setProgress(up);
        onRateChanged(up, down);
    }

    /**
     * From 3 up of 4 total, up becomes 4 and total 5, so the labels show 4 and 1.
     */
    public void incUp() {
        int up = mRateBar.getProgress();
        int total = mRateBar.getMax();
        up++;
        total++;
        mRateBar.setMax(total);
        mRateBar.setProgress(up);
        onRateChanged(up, total - up);
    }

    /**
     * From 3 up of 4 total, down goes from 1 to 2 and total to 5 while progress stays at 3.
     */
    public void incDown() {
        int up = mRateBar.getProgress();
        int total = mRateBar.getMax();
        int down = total - up;
        down++;
        total++;
        mRateBar.setMax(total);
        mRateBar.setProgress(up);
        onRateChanged(up, down);
    }

    public boolean canPress() {
        return canPress;
    }

    public void setCanPress(boolean canPress) {
        this.canPress = canPress;
    }

    private void onRateChanged(int up, int down) {
        mUpCount.setText(String.valueOf(up));
        mDownCount.setText(String.valueOf(down));
    }

    /**
     * Reports the action only; counts change only when the caller calls incUp or incDown.
     */
    @Override
    public void onClick(View v) {
        if (v == mUp) {
            if (rateBarSelectListener != null) {
                rateBarSelectListener.onRateBarSelect(ACTION_UP);
            }

        } else if (v == mDown) {
            if (rateBarSelectListener != null) {
                rateBarSelectListener.onRateBarSelect(ACTION_DOWN);
            }
        }
    }

    public void setRateBarSelectListener(RateBarSelectListener rateBarSelectListener) {
        this.rateBarSelectListener = rateBarSelectListener;
    }

    public static interface RateBarSelectListener {
        void onRateBarSelect(int action);
    }

    /**
     * Enables or disables just the two icons; the frame's own enabled state is not changed.
     */
    @Override
    public void setEnabled(boolean enabled) {
        mUp.setEnabled(enabled);
        mDown.setEnabled(enabled);
    }
}
