/*
 * Pager adapter for a banner of AdvBean ads. Each page is a full-size ImageView built in
 * instantiateItem, filled from the ad's imageUrl through ImageLoaderManager, and removed again in
 * destroyItem. Tapping a page copies the ad into a GainBean.Bean and puts it under the "GainBean"
 * extra. It then picks a target by the ad's type: the app or video detail screen, a web page for
 * page tasks, or a toast for any other type. viewList tracks the pages currently attached.
 */
package com.renromex.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renromex.android.beans.AdvBean;
import com.renromex.android.beans.GainBean;
import com.renromex.android.consts.AFConsts;
import com.renromex.android.consts.ActivityId;
import com.renromex.android.utils.ForwardUtils;
import com.renromex.android.utils.ImageLoaderManager;
import com.renromex.android.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class EarnBannerAdapter extends PagerAdapter {

	private Context context;

	private ArrayList<AdvBean> data;
	
	private ArrayList<ImageView> viewList;

	private ImageLoader imageLoader;

	public EarnBannerAdapter(Context context, ArrayList<AdvBean> data) {
		this.context = context;
		this.data = data;
		imageLoader = ImageLoaderManager.getImageLoader(context);
		viewList = new ArrayList<ImageView>();
	}

	@Override
	public int getCount() {
		// A null list yields zero pages rather than an exception.
		return data == null ? 0 : data.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		// This holds because instantiateItem returns the ImageView itself as the page key.
		return view == obj;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView imageView = getImageView();

		ImageLoaderManager.displayImage(data.get(position).imageUrl, imageView);

		container.addView(imageView);
		viewList.add(imageView);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The ad is looked up by the captured position when the tap happens, not held from
				// when the page was built.
				AdvBean item = data.get(position);
				// 任务跳转
				Intent intent = new Intent();
				intent.putExtra("GainBean", advBeanToGainBean(item));
				if (AFConsts.TaskType.APP.equals(item.type)) {
					// 下载安装类型
					ForwardUtils.forward(context, ActivityId.GAIN_DETAIL_APP, intent);
				} else if (AFConsts.TaskType.VIDEO.equals(item.type)) {
					// 广告视频
					ForwardUtils.forward(context, ActivityId.GAIN_DETAIL_VIDEO, intent);
				} else if (AFConsts.TaskType.PAGE.equals(item.type)) {
					// 浏览阅读，打开一个网页
					intent.putExtra(AFConsts.Keys.KEY_WEB_TITLE, "免费赚");
					ForwardUtils.forwardWeb(context, item.url, intent);
				} else {
					ToastUtils.showLong("没有该类型的任务！");
				}

			}
		});

		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		// Removes the same object that instantiateItem added, so viewList keeps only the pages
		// still in the container.
		viewList.remove(object);
	}

	public ImageView getImageView() {
		ImageView imageView = new ImageView(context);
		ViewPager.LayoutParams lp = new ViewPager.LayoutParams();
		lp.width = ViewPager.LayoutParams.MATCH_PARENT;
		lp.height = ViewPager.LayoutParams.MATCH_PARENT;
		imageView.setLayoutParams(lp);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		return imageView;
	}
	
	/**
	 * Returns null for a null ad. Otherwise it builds the inner Bean through a new GainBean outer
	 * instance and copies only imageUrl, taskId, type and url.
	 */
	private GainBean.Bean advBeanToGainBean(AdvBean bean){
		GainBean.Bean gBean = null;
		if(bean != null){
			GainBean gainBean = new GainBean();
			gBean = gainBean.new Bean();
			gBean.imageUrl = bean.imageUrl;
			gBean.taskId = bean.taskId;
			gBean.type = bean.type;
			gBean.url = bean.url;
		}
		return gBean;
		
	}

}
