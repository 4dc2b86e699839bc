/*
 * Feeds the portrait wheel one ImageView per bitmap, in list order, reusing the view the wheel
 * hands back when it is an ImageView; empty slots get an ImageView with its bitmap cleared.
 */
package com.renromex.android.adapter;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Wheel items for the portrait picker: one ImageView per bitmap.
 */
public class PortraitAdapter implements WheelViewAdapter {

	private Context context;
	private List<Bitmap> portraits;
	/**
	 * Keeps the DataSetObservers the wheel registers and unregisters.
	 */
	private DataSetObservable observable = new DataSetObservable();

	public PortraitAdapter(Context context, List<Bitmap> portraits) {
		this.context = context;
		this.portraits = portraits;
	}

	@Override
	public int getItemsCount() {
		// The count is read from the list at each call; the list passed to the constructor is
		// held, not copied.
		return portraits.size();
	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		// instanceof is false for null, so a missing cached view also yields a new ImageView.
		ImageView imageView = cachedView instanceof ImageView ? (ImageView) cachedView : new ImageView(context);
		imageView.setImageBitmap(portraits.get(index));
		return imageView;
	}

	@Override
	public View getEmptyItem(View cachedView, ViewGroup parent) {
		ImageView imageView = cachedView instanceof ImageView ? (ImageView) cachedView : new ImageView(context);
		// Clearing matters because a reused view may still show an earlier portrait.
		imageView.setImageBitmap(null);
		return imageView;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}
}
