package com.renromex.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.renromex.android.viewHolder.BaseViewHolder;

import java.util.List;

/**
 * List adapter over a List of T. Each row inflates itemLayoutId once and keeps its view holder in
 * the row's tag; the holder binds the item, then the subclass's getView hook adds listeners.
 */
public abstract class AFBaseAdapter<T> extends BaseAdapter {

	protected Context context;
	private List<T> data;
	private int itemLayoutId;

	public AFBaseAdapter(Context context, List<T> data, int itemLayoutId) {
		this.context = context;
		this.data = data;
		this.itemLayoutId = itemLayoutId;
	}

	/** The list shown; changes to it show after notifyDataSetChanged(). */
	public List<T> getData() {
		return data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseViewHolder<T> holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(itemLayoutId, parent, false);
			holder = getViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (BaseViewHolder<T>) convertView.getTag();
		}
		T item = getItem(position);
		holder.setValues(item);
		getView(convertView, item, holder);
		return convertView;
	}

	/** Creates the holder for a newly inflated row. */
	public abstract BaseViewHolder<T> getViewHolder(View view);

	/** Called after the holder has bound item to itemView. */
	public abstract void getView(View itemView, T item, BaseViewHolder<T> viewHolder);
}
