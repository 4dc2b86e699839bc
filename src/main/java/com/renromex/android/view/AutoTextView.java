/*
 * Rotates a list of strings through a TextSwitcher, animating each change. setTexts stores the
 * list, shows the first item and, for two or more items on an attached view, starts a
 * java.util.Timer. The timer thread posts each index change to the view so text is set on the UI
 * thread. Attaching to a window reruns setTexts on the stored list, so rotation restarts from the
 * first item. Detaching cancels the timer.
 */
package com.renromex.android.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.renromex.android.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AutoTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    /**
     * Period in milliseconds between text changes.
     */
    private final int DURATION = 3000;

    private List<String> texts;
    private int currentIndex;
    private Timer mTimer = new Timer();

    public AutoTextView(Context context) {
        super(context);
        init();
    }

    public AutoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        this.setFactory(this);
        this.setInAnimation(getContext(), R.anim.auto_text_in);
        this.setOutAnimation(getContext(), R.anim.auto_text_out);
    }

    public void setTexts(List<String> texts) {
        this.texts = texts;
        currentIndex = 0;
        // A cancelled Timer cannot schedule again, so a new one replaces it every time.
        mTimer.cancel();
        mTimer = new Timer();

        // A null or empty list shows nothing and starts no timer. A single item is shown without
        // cycling. The timer runs while the view is attached to a window.
        if (texts != null && texts.size() > 0) {
            // Display starts at the first text; the tasks of any earlier list are cancelled.
            this.setText(texts.get(currentIndex));

            if (texts.size() > 1 && isAttachedToWindow()) {
                startAutoPlay();
            }
        }
    }

    private void startAutoPlay() {
        // The first tick has no delay and posts a move to index 1 at once; later ticks follow
        // every DURATION ms.
        mTimer.schedule(getAutoPlayTask(), 0, DURATION);
    }

    private TimerTask getAutoPlayTask() {
        return new TimerTask() {

            @Override
            public void run() {
                AutoTextView.this.post(new Runnable() {

                    @Override
                    public void run() {
                        // Wraps with modulo: with three texts the index runs 1, 2, 0, 1 and so on.
                        currentIndex = (currentIndex + 1) % texts.size();

                        String text = texts.get(currentIndex);
                        AutoTextView.this.setText(text);
                    }
                });
            }

        };
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setTexts(texts);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mTimer.cancel();
    }

    /**
     * Called by the switcher to build each child text view it swaps between; each gets the notice
     * icon on the left, white text and dimension-based padding.
     */
    @Override
    public View makeView() {
        TextView tv = new TextView(this.getContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(lp);
        tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_notice, 0, 0, 0);
        int padding = (int) getContext().getResources().getDimension(R.dimen.margin_5dp);
        tv.setCompoundDrawablePadding(padding);

        int paddingTB = (int) getContext().getResources().getDimension(R.dimen.margin_3dp);
        int paddingLR = (int) getContext().getResources().getDimension(R.dimen.margin_15dp);
        tv.setPadding(paddingLR, paddingTB, paddingLR, paddingTB);
        tv.setTextColor(Color.WHITE);

        return tv;
    }

}
