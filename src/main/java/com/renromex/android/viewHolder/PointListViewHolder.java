/*
 * Binds a PointListBean.Bean to a points-history row showing the points amount, task name and
 * date; setValues does nothing for a null item.
 */
package com.renromex.android.viewHolder;

import android.view.View;
import android.widget.TextView;

import com.renromex.android.R;
import com.renromex.android.beans.PointListBean;

public class PointListViewHolder extends BaseViewHolder<PointListBean.Bean> {

    private TextView points;
    private TextView name;
    private TextView time;

    public PointListViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initViews(View view) {
        points = (TextView) view.findViewById(R.id.point_item_points);
        name = (TextView) view.findViewById(R.id.point_item_name);
        time = (TextView) view.findViewById(R.id.point_item_time);
    }

    @Override
    public void setValues(PointListBean.Bean data) {
        if (data != null) {
            // String.valueOf makes the value text, so a numeric points value is displayed instead
            // of being taken by setText as a resource id.
            points.setText(String.valueOf(data.points));
            name.setText(data.taskName);
            time.setText(data.date);
        }
    }
}
