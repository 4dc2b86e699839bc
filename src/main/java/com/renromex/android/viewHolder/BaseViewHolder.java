/*
 * Base for list-row holders: the constructor calls initViews on the row view, then fetches the
 * shared image loader, and adapters then call setValues for each item bound. Subclasses that show
 * images can pass firstLoadListener so each image fades in only on its first completed load in
 * that holder.
 */
package com.renromex.android.viewHolder;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.renromex.android.utils.ImageLoaderManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public abstract class BaseViewHolder<T> {
    protected ImageLoader imageLoader;

    public BaseViewHolder(View itemView) {
        // initViews runs inside this constructor, before imageLoader is set and before subclass
        // field initializers run, so giving a subclass view field an initializer would overwrite
        // what initViews stored.
        initViews(itemView);
        imageLoader = ImageLoaderManager.getImageLoader(itemView.getContext());
    }

    protected abstract void initViews(View view);

    public abstract void setValues(T t);

    public SimpleImageLoadingListener firstLoadListener = new SimpleImageLoadingListener() {
        // Each holder has its own list, so the fade-in happens once per URI per holder, and the
        // list only grows.
        final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            ImageView iv = (ImageView) view;
            boolean firstDisplay = !displayedImages.contains(imageUri);
            if (firstDisplay) {
                FadeInBitmapDisplayer.animate(iv, 500);
                displayedImages.add(imageUri);
            }
        }
    };
}
