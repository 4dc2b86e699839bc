/*
 * Runs a swipeable guide of three full-screen images with a row of page indicator dots. initViews
 * builds one ImageView per drawable in resId, hands them to a GuideAdapter, and makes the view at
 * the adapter's last index the exit: tapping it calls AFUtils.setIsFirstRun, opens the home
 * activity and finishes this one. Each page selection rebuilds the dot row through
 * updateIndicator.
 */
package com.renromex.android.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renromex.android.R;
import com.renromex.android.adapter.GuideAdapter;
import com.renromex.android.consts.ActivityId;
import com.renromex.android.utils.AFUtils;
import com.renromex.android.utils.ForwardUtils;

import java.util.ArrayList;
import java.util.List;

public class FirstGuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    /* 声明ViewPager */
    private ViewPager viewPager;
    private List<ImageView> imageViewList;
    /**
     * One guide page is built per entry.
     */
    private int[] resId = {R.drawable.img_guide_01,
    						R.drawable.img_guide_02,
    						R.drawable.img_guide_03};
    private LinearLayout indicatorLayout;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.first_guide);
        showTitleView(false);
        initViews();
    }

    public ImageView getImageView() {
    	ImageView imageView = new ImageView(this);
        ViewPager.LayoutParams lp = new ViewPager.LayoutParams();
        lp.width = ViewPager.LayoutParams.FILL_PARENT;
        lp.height = ViewPager.LayoutParams.FILL_PARENT;
        imageView.setLayoutParams(lp);
        // FIT_XY stretches each image to the full pager size on both axes without keeping its
        // aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    	return imageView;
    }
    
    private void initViews(){
    	viewPager = (ViewPager) findViewById(R.id.viewpager);
    	indicatorLayout = (LinearLayout) findViewById(R.id.indicator);
    	imageViewList = new ArrayList<ImageView>();
    	/* 循环图片数组，引入一个布局参数 */
         for (int i = 0; i < resId.length; i++) {
             ImageView iv = getImageView();
             iv.setImageResource(resId[i]);
             imageViewList.add(iv);
         }
         GuideAdapter adapter = new GuideAdapter(this, imageViewList);
         viewPager.setAdapter(adapter);
         // The listener is set on the list entry at the adapter's last index, so leaving the guide
         // needs a tap on that page.
         imageViewList.get(adapter.getCount() - 1).setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
            	 AFUtils.setIsFirstRun();
            	 /**准备跳转*/
            	 ForwardUtils.forward(FirstGuideActivity.this, ActivityId.HOME_ACTIVITY);
            	 // Finishing removes the guide screen once home is opened.
            	 finish();
             }
         });
         viewPager.setOnPageChangeListener(this);
         // Draws the dots for the first page up front, before any page change has been reported.
         updateIndicator(0);
    }
    
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		updateIndicator(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	

	private View getIndicatorPoint(boolean enabe){
		ImageView iv = new ImageView(this);
		iv.setPadding(3, 3, 3, 3);
		if(enabe){
			iv.setImageResource(R.drawable.icon_ind_on);
		}else{
			iv.setImageResource(R.drawable.icon_ind_off);
		}
		return iv;
	}
	
	private void updateIndicator(int selectedIndex){
		// The row is rebuilt from scratch on each call; for example, selecting index 1 of 3 pages
		// gives off, on, off.
		indicatorLayout.removeAllViews();
		for(int i = 0; i < viewPager.getAdapter().getCount(); i++){
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(20, 20);
			indicatorLayout.addView(getIndicatorPoint(i == selectedIndex),lp);
		}
	}
}
