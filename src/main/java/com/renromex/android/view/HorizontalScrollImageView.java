/*
 * Horizontally scrolling strip of images. HorizontalScrollView holds a single child, so all images
 * go into one horizontal LinearLayout created at construction. Bitmaps given to setImageList and
 * URLs given to setImageUrl are each turned into padded ImageViews and appended to that layout.
 * URL images load through ImageLoaderManager. Neither setter removes earlier images, so repeated
 * calls keep adding.
 */
package com.renromex.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renromex.android.utils.ImageLoaderManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HorizontalScrollImageView extends HorizontalScrollView {
    private LinearLayout mBodyLayout;
    private List<Bitmap> imageList;
    private ImageLoader imageLoader;
    private Context context;

    public HorizontalScrollImageView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public HorizontalScrollImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public HorizontalScrollImageView(Context context, AttributeSet attrs,
                                     int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init() {
        imageLoader = ImageLoaderManager.getImageLoader(context);
        createBodyLayout();
    }

    /**
     * Builds the one direct child the scroll view allows; removing any existing views first keeps
     * that limit.
     */
    private void createBodyLayout() {
        mBodyLayout = new LinearLayout(context);
        mBodyLayout.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams lp =
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);

        this.removeAllViews();
        this.addView(mBodyLayout, lp);
    }

    private ImageView createImageView() {
        ImageView iv = new ImageView(context);
        iv.setPadding(3, 3, 3, 3);
        // FIT_XY stretches each image to the view's bounds without keeping its aspect ratio.
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        return iv;
    }

    public void setImageList(List<Bitmap> imageList) {
        this.imageList = imageList;
        onDataSet();
    }

    /**
     * A null list is ignored. Each URL gets its own view, added in list order, and is filled
     * asynchronously through ImageLoaderManager.
     */
    public void setImageUrl(List<String> imageUrls) {
        if (imageUrls != null) {
            DisplayImageOptions options = ImageLoaderManager.getDisplayImageOptions(0);
            for (int i = 0; i < imageUrls.size(); i++) {
                ImageView iv = createImageView();

                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                // With a 3 px margin on each side, neighbouring images sit 6 px apart, plus each
                // view's 3 px inner padding.
                lp.leftMargin = 3;
                lp.rightMargin = 3;
                iv.setLayoutParams(lp);

                ImageLoaderManager.displayImage(imageUrls.get(i), iv, options);

                mBodyLayout.addView(iv);
            }
        }
    }

    /**
     * Bitmap images fill the strip's height, unlike URL images, which wrap their content height.
     */
    private void onDataSet() {
        if (imageList != null) {
            for (int i = 0; i < imageList.size(); i++) {
                ImageView iv = createImageView();
                iv.setImageBitmap(imageList.get(i));

                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                lp.leftMargin = 3;
                lp.rightMargin = 3;

                mBodyLayout.addView(iv, lp);
            }
        }
    }
}
