/*
 * Shared base for task detail screens. It handles share, point and comment responses and leaves
 * the visible outcome to the empty hooks onGetPoint and updateRateBar, which subclasses override.
 * SHARE responses are kept in shareContent, activity results are passed to ShareManager, and back
 * navigation reports a read task to the caller.
 */
package com.renromex.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renromex.android.beans.BaseBean;
import com.renromex.android.beans.GainBean;
import com.renromex.android.beans.GetPointBean;
import com.renromex.android.beans.HttpRequestBean;
import com.renromex.android.beans.ShareContentBean;
import com.renromex.android.beans.TaskCommentBean;
import com.renromex.android.consts.AFConsts;
import com.renromex.android.listener.IHttpCallBack;
import com.renromex.android.share.ShareManager;
import com.renromex.android.utils.ImageLoaderManager;
import com.renromex.android.utils.ProgressDialogUtils;
import com.renromex.android.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class GainDetailActivity extends BaseActivity implements IHttpCallBack{

	protected GainBean.Bean mGainBean;
	protected ShareContentBean shareContent;
	protected ImageLoader imageLoader ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the value is already in place while the base class's
		// onCreate runs.
		needScroll = true;
		super.onCreate(savedInstanceState);
		imageLoader = ImageLoaderManager.getImageLoader(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Every activity result is also passed to the ShareManager singleton.
		ShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onHttpRequest(HttpRequestBean request) {
		switch (request.eventId) {
		case AFConsts.Event.ADD_POINT:
			ProgressDialogUtils.showDialog(GainDetailActivity.this,"正在为您获取积分...");
			break;
		}
	}

	@Override
	public void onHttpResopnse(HttpRequestBean request, BaseBean response) {
		super.onHttpResopnse(request, response);
		switch (request.eventId) {
        case AFConsts.Event.SHARE:
        	shareContent = (ShareContentBean) response;
	        break;
        case AFConsts.Event.ADD_POINT:
        	String pointSuccess = ((GetPointBean)response).data;
        	// Only the exact string "true" counts as success; any other value, null included,
        	// shows nothing and skips onGetPoint.
        	if("true".equals(pointSuccess)){
        		ToastUtils.showLong("获取积分成功！");
        		onGetPoint();
        	}
        	break;
        case AFConsts.Event.TASK_COMMENT:
        	String commentSuccess = ((TaskCommentBean)response).data;
        	if("true".equals(commentSuccess)){
        		updateRateBar(true);
        	}else{
        		updateRateBar(false);
        		ToastUtils.showLong("评论失败！");
        	}
        	break;
		}
	}

	@Override
	public void onBackPressed() {
		// When the task is marked read (isRead is 1), back returns RESULT_OK with its taskId under
		// "isReadTaskId" instead of using the default back handling.
		if(mGainBean != null && mGainBean.isRead == 1){
			Intent intent = new Intent();
			intent.putExtra("isReadTaskId", mGainBean.taskId);
			setResult(RESULT_OK, intent);
			finish();
		}else{
			super.onBackPressed();
		}
	}

	protected void updateRateBar(boolean sucess){
		
	}
	
	protected void onGetPoint(){
		
	}
	
	@Override
	public void onReceiveError(int errCode, String errMsg) {
		super.onReceiveError(errCode, errMsg);
	}
}
