/*
 * Binds one SettingBean.Type to a row whose root view is itself a TextView, showing its
 * adviceTypeName with even padding and 18sp text.
 */
package com.renromex.android.viewHolder;

import android.view.View;
import android.widget.TextView;

import com.renromex.android.R;
import com.renromex.android.beans.SettingBean;

public class AdviceViewHolder extends BaseViewHolder<SettingBean.Type> {
    private TextView textView;

    public AdviceViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initViews(View view) {
        // The cast requires the row's root view to be a TextView, not a layout that contains one.
        textView = (TextView) view;
        int padding = (int) view.getContext().getResources().getDimension(R.dimen.margin_5dp);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextSize(18);
    }

    @Override
    public void setValues(SettingBean.Type data) {
        textView.setText(data.adviceTypeName);
    }
}
