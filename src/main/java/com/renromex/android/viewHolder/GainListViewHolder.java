/*
 * Binds a GainBean.Bean to a row showing an image, a points label and a marker image whose
 * visibility follows the item's isRead flag.
 */
package com.renromex.android.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renromex.android.R;
import com.renromex.android.beans.GainBean;
import com.renromex.android.utils.ImageLoaderManager;

public class GainListViewHolder extends BaseViewHolder<GainBean.Bean> {
    private ImageView imageShow;
    private TextView points;
    private ImageView imgAvail;

    public GainListViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initViews(View view) {
        imageShow = (ImageView) view.findViewById(R.id.gain_item_img_main);
        imgAvail = (ImageView) view.findViewById(R.id.gain_item_img_get);
        points = (TextView) view.findViewById(R.id.gain_item_points);
    }

    @Override
    public void setValues(GainBean.Bean data) {
        // The suffix is appended to the raw value, so points 20 becomes "20积分".
        points.setText(data.points + "积分");
        // Only the value 1 shows the marker; 0 or any other value hides it with GONE, which also
        // removes the space it takes up.
        if (data.isRead == 1) {
            imgAvail.setVisibility(View.VISIBLE);
        } else {
            imgAvail.setVisibility(View.GONE);
        }
        imageLoader.displayImage(data.imageUrl,
                imageShow, ImageLoaderManager.getDisplayImageOptions(0), firstLoadListener);
    }

}
