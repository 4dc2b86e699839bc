/*
 * Fills itself with the user_center_nav layout at full width and height.
 */
package com.renromex.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.renromex.android.R;

@Deprecated
public class UserOperationView extends LinearLayout {
    private Context context;

    public UserOperationView(Context context) {
        super(context);

        this.context = context;
        init();
    }


    public UserOperationView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        init();
    }

    private void init() {
        LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // When a parent adds this view with params of its own, those replace these.
        this.setLayoutParams(lp);

        // Inflated without a parent, so the layout root's params are dropped; it is added filling
        // this view.
        View view = inflate(context,
                R.layout.user_center_nav, null);
        addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }
}
