/*
 * Contract a wheel view uses to count its items and obtain item and empty views, reusing a cached
 * view when one is passed. It also registers and unregisters observers for data changes.
 */
package com.renromex.android.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * wheel view需要使用的adapter。
 *
 */
public interface WheelViewAdapter {
   /**
    * 获得item总数
    */
    int getItemsCount();
    /**
     * @return 返回一个填充好的view，如果cachedView不为空，则可以在这个基础上改
     */
    View getItem(int index, View cachedView, ViewGroup parent);

    /**
     * @return 返回一个view，如果cachedView不为空，则可以在这个基础上改
     */
    View getEmptyItem(View cachedView, ViewGroup parent);

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}
