/*
 * Binds a DiscountBean.Bean to a row holding one picture, loading its imgUrl through the inherited
 * image loader.
 */
package com.renromex.android.viewHolder;

import android.view.View;
import android.widget.ImageView;

import com.renromex.android.R;
import com.renromex.android.beans.DiscountBean;
import com.renromex.android.utils.ImageLoaderManager;

public class DiscountViewHolder extends BaseViewHolder<DiscountBean.Bean> {
    private ImageView discountImage;

    public DiscountViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initViews(View view) {
        discountImage = (ImageView) view.findViewById(R.id.discount_item_pic);
    }

    @Override
    public void setValues(DiscountBean.Bean data) {
        // Passing firstLoadListener makes the picture fade in over 500 ms the first time this
        // holder finishes loading that URL.
        imageLoader.displayImage(data.imgUrl, discountImage, ImageLoaderManager.getDisplayImageOptions(0), firstLoadListener);
    }
}
