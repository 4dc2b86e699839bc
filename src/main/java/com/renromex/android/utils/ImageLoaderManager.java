package com.renromex.android.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.renromex.android.AFAplication;

/**
 * The app's one Universal Image Loader, configured on first use with the application context.
 */
public class ImageLoaderManager {

	public static ImageLoader getImageLoader(Context context) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		return imageLoader;
	}

	public static void displayImage(String url, ImageView imageView) {
		displayImage(url, imageView, getDisplayImageOptions(0));
	}

	public static void displayImage(String url, ImageView imageView, DisplayImageOptions options) {
		getImageLoader(AFAplication.getInstance()).displayImage(url, imageView, options);
	}

	public static void displayImage(String url, ImageView imageView, DisplayImageOptions options,
			ImageLoadingListener listener) {
		getImageLoader(AFAplication.getInstance()).displayImage(url, imageView, options, listener);
	}

	/**
	 * @param resId a drawable shown while loading, for an empty uri and on failure; 0 for none
	 */
	public static DisplayImageOptions getDisplayImageOptions(int resId) {
		// UIL treats 0 as "no image", so these calls need no check
		return new DisplayImageOptions.Builder().showStubImage(resId).showImageForEmptyUri(resId)
				.showImageOnFail(resId).cacheInMemory().cacheOnDisc().build();
	}
}
