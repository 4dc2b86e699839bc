/*
 * Binds an ExchangeBean.Bean to an exchange row that shows an icon, a title, the current points
 * and the original points struck through. Views are looked up once in initViews and refilled on
 * every setValues call.
 */
package com.renromex.android.viewHolder;

import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renromex.android.R;
import com.renromex.android.beans.ExchangeBean;
import com.renromex.android.utils.ImageLoaderManager;

public class ExChangeViewHolder extends BaseViewHolder<ExchangeBean.Bean> {

    private ImageView icon;
    private TextView title;
    private TextView points;
    private TextView originPoints;

    public ExChangeViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initViews(View view) {
        icon = (ImageView) view.findViewById(R.id.ex_item_img);
        title = (TextView) view.findViewById(R.id.ex_item_name);
        points = (TextView) view.findViewById(R.id.ex_item_points);
        originPoints = (TextView) view.findViewById(R.id.ex_item_origin_cost);
        // Strike-through is added to the flags already set.
        originPoints.getPaint().setFlags(originPoints.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    @Override
    public void setValues(ExchangeBean.Bean data) {
        // No firstLoadListener is passed here, so unlike the other image rows this icon never
        // fades in.
        ImageLoaderManager.displayImage(data.iconUrl, icon);
        title.setText(data.title);
        // Both points values go to setText as they are, with no added label or formatting.
        points.setText(data.points);
        originPoints.setText(data.originalPoints);
    }
}
