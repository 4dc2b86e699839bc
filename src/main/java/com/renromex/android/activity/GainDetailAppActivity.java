/*
 * Shows one app task's details and runs its download, install and open flow, asking for points
 * once the app is opened. onCreate sets up the shared DownloadManager, requests the app info over
 * HTTP and registers a package-added receiver. When the response arrives, onAppInfoGet fills the
 * views, records whether the app is installed or its APK already saved in appStatus, and the
 * download button is enabled. Button taps branch on appStatus and then on the DownloadTask status,
 * while the DownloadListener callbacks update the button text and progress bar. Opening the loaded
 * package requests points while the task is not yet marked read.
 */
package com.renromex.android.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renromex.android.R;
import com.renromex.android.beans.BaseBean;
import com.renromex.android.beans.GainAppBean;
import com.renromex.android.beans.GainBean;
import com.renromex.android.beans.HttpRequestBean;
import com.renromex.android.consts.AFConsts;
import com.renromex.android.download.DownloadConfig;
import com.renromex.android.download.DownloadListener;
import com.renromex.android.download.DownloadManager;
import com.renromex.android.download.DownloadObserver;
import com.renromex.android.download.DownloadTask;
import com.renromex.android.http.HttpManager;
import com.renromex.android.listener.IAppListener;
import com.renromex.android.receiver.AppInstallReceiver;
import com.renromex.android.share.ShareManager;
import com.renromex.android.utils.AFUtils;
import com.renromex.android.utils.AppUtils;
import com.renromex.android.utils.DialogUtils;
import com.renromex.android.utils.ImageLoaderManager;
import com.renromex.android.utils.LogUtils;
import com.renromex.android.utils.ProgressDialogUtils;
import com.renromex.android.utils.ToastUtils;
import com.renromex.android.view.HorizontalScrollImageView;
import com.renromex.android.view.RateBarView;

import java.io.File;

/**
 * 应用下载
 */
public class GainDetailAppActivity extends GainDetailActivity implements RateBarView.RateBarSelectListener, DownloadListener, IAppListener, DownloadObserver {
	
	/**
	 * Set only when the app info response arrives; click handling and openApp dereference it,
	 * which is why the download button starts disabled.
	 */
	private GainAppBean.Bean mGainAppBean;
	private ImageView appIconView;
	private TextView appNameView;
	private TextView versionView;
	private ImageView isReadView;
	private TextView downloadCountView;
	private TextView pointView;
	private TextView remainningCountView;
	private TextView expandView;
	private TextView descritionView;
	private RateBarView rateView;
	
	private HorizontalScrollImageView mAppPreview;
	private FrameLayout downloadButton;
	private ProgressBar downloadProgress;
	private TextView downloadText;
	
	private PopupWindow rulePopWindow;
	private PopupWindow downloadTipWindow;
	
	private DownloadManager downloadManager;
	private DownloadTask downloadTask;
	
	private AppInstallReceiver appInstallReceiver;
	
	private boolean isDownload;		// 是否已开始下载
	/**
	 * Values for appStatus, set by onAppInfoGet. APP_INIT means neither installed nor saved, so a
	 * tap falls through to the download task branches.
	 */
	private final int APP_INIT = 0;
	private final int APP_IS_INSTALLED = -1;
	private final int APP_IS_DOWNLOADED = -2;
	private int appStatus = APP_INIT;		// 默认没有安装没有下载
	
	/**
	 * 0 before any rating, 1 for an up vote, 2 for a down vote; updateRateBar reads it to choose
	 * which counter to bump.
	 */
	private int commentFlag = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the value is already in place while the superclass's
		// onCreate runs.
		needScroll = true;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gain_detail_app);
		
		// Placeholder rule popup with empty text; onAppInfoGet replaces it with one holding the
		// server's points rule.
		rulePopWindow = AFUtils.getTextPopWindow(this, "");
		downloadTipWindow = AFUtils.getImagePopWindow(this, R.drawable.icon_gain_app_tip);
		
		initViews();
		
		// APKs are saved under APK_DOWNLOAD_PATH, the same directory onAppInfoGet checks for an
		// already saved file.
		downloadManager = DownloadManager.getInstance();
		DownloadConfig.Builder configBuilder = new DownloadConfig.Builder(this);
		configBuilder.setDownloadSavePath(AFConsts.APK_DOWNLOAD_PATH);
		downloadManager.init(configBuilder.build());
		
		// Its taskId keys the app info, share, comment and point requests and also serves as the
		// download task id.
		mGainBean = (GainBean.Bean) getIntent().getSerializableExtra("GainBean");
		
		// 获取应用信息
		HttpManager.getAppInfo(mSession.getUserId(), mGainBean.taskId, this);
		
		// 注册应用安装广播
		registerAppReceiver();
	}
	
	/**
	 * Package-added broadcasts carry a package: URI, so the filter needs the "package" data scheme
	 * to match them; hits reach onAppInstall.
	 */
	private void registerAppReceiver() {
		appInstallReceiver = new AppInstallReceiver();
		appInstallReceiver.setAppListener(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		intentFilter.addDataScheme("package");
		registerReceiver(appInstallReceiver, intentFilter);
	}
	
	private void unRegisterAppReceiver() {
		unregisterReceiver(appInstallReceiver);
	}
	
	private void initViews() {
		mAppPreview = (HorizontalScrollImageView) findViewById(R.id.app_preview);
		downloadButton = (FrameLayout) findViewById(R.id.gain_btn_download);
		downloadProgress = (ProgressBar) findViewById(R.id.gain_btn_progress);
		downloadText = (TextView) findViewById(R.id.gain_btn_text);
		
		downloadButton.setEnabled(false);
		// Runs on every layout pass. For a logged-out user it places the tip centred just above
		// the button: with a 300x80 button and a 200x60 tip, xoff is 50 and yoff 140, and the
		// negated yoff lifts the drop-down from below the button to above it.
		downloadButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if(!mSession.isLogin()) {
					LogUtils.d(downloadButton.getWidth()+", "+downloadButton.getHeight());
					LogUtils.d(downloadTipWindow.getContentView().getWidth()+", "+downloadTipWindow.getContentView().getHeight());
					int xoff = (downloadButton.getWidth() - downloadTipWindow.getContentView().getWidth())/2;
					int yoff = downloadButton.getHeight() + downloadTipWindow.getContentView().getHeight();
					LogUtils.d(xoff+", "+yoff);
					
					// Dismissing first lets each layout pass place the tip afresh at the current
					// offsets.
					if(downloadTipWindow.isShowing()) {
						downloadTipWindow.dismiss();
					}
					downloadTipWindow.showAsDropDown(downloadButton, xoff, -yoff);
					downloadTipWindow.setOutsideTouchable(false);
				} else {
					if(downloadTipWindow.isShowing()) {
						downloadTipWindow.dismiss();
					}
				}
			}
		});
		
		appIconView = (ImageView) findViewById(R.id.gain_app_icon);
		appNameView = (TextView) findViewById(R.id.gain_detail_title);
		versionView = (TextView) findViewById(R.id.gain_detail_app_info);
		isReadView = (ImageView) findViewById(R.id.gain_app_is_read);
		downloadCountView = (TextView) findViewById(R.id.gain_app_download_count);
		pointView = (TextView) findViewById(R.id.gain_app_point);
		remainningCountView = (TextView) findViewById(R.id.gain_app_remaining_num);
		expandView = (TextView) findViewById(R.id.gain_app_expand);
		descritionView = (TextView) findViewById(R.id.gain_app_description);
		rateView = (RateBarView) findViewById(R.id.gain_rate_bar);
		rateView.setRateBarSelectListener(this);
		
		// A first guess from login state only; onAppInfoGet later sets it from the server's
		// canComment flag.
		if(mSession.isLogin()) {
			rateView.setEnabled(true);
		} else {
			rateView.setEnabled(false);
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.gain_app_rules:
			// Shifts the popup right by its width minus the anchor's width.
			rulePopWindow.showAsDropDown(v, rulePopWindow.getWidth() - v.getWidth(), 0);
			break;
		case R.id.gain_app_expand:
			// Lifts the line cap and hides the expand link; there is no way to collapse again.
			descritionView.setMaxLines(100);
			expandView.setVisibility(View.GONE);
			break;
		case R.id.btn_share:
			if(shareContent == null)
				ToastUtils.showLong("无法获取分享内容！");
			else {
				ShareManager.getInstance().setShareText(shareContent.data.title, shareContent.data.content, shareContent.data.imgUrl, shareContent.data.linkUrl);
				ShareManager.getInstance().openSharePanel(this);
			}
			break;
		case R.id.gain_btn_download:
			// Taps by logged-out users do nothing here; they see the tip popup instead.
			if(mSession.isLogin()) {
				// An installed app is opened and an APK found on disk at load time is installed;
				// otherwise the outcome depends on the download task.
				if(appStatus == APP_IS_INSTALLED) {
					openApp(mGainAppBean.appPkgName);
				} else if(appStatus == APP_IS_DOWNLOADED) {
					try {
						AppUtils.installApk(this, "file://"+AFConsts.APK_DOWNLOAD_PATH+apkFileName(mGainAppBean.appName));
					} catch (Exception e) {
						ToastUtils.showLong("程序安装失败！"+e.getMessage());
						e.printStackTrace();
					}
				} else {
					if(isDownload) {
						// Waiting, canceled or failed tasks are replaced by a fresh one, a running
						// task pauses, a paused one resumes, and a finished one installs from its
						// save path.
						switch (downloadTask.getStatus()) {
						case DownloadTask.STATUS_WAITING:
						case DownloadTask.STATUS_CANCELED:
						case DownloadTask.STATUS_FAILED:
							downloadApp();
							break;
						case DownloadTask.STATUS_DOWNLOADING:
							downloadManager.pauseDownload(downloadTask, GainDetailAppActivity.this);
							
							break;
						case DownloadTask.STATUS_PAUSED:
							downloadManager.resumeDownload(downloadTask, GainDetailAppActivity.this);
							
							downloadText.setText("暂停");
							break;
						case DownloadTask.STATUS_FINISHED:
							String apkPath = "file://" + downloadTask.getDownloadSavePath();
							try {
								AppUtils.installApk(GainDetailAppActivity.this, apkPath);
							} catch (Exception e) {
								ToastUtils.showLong("程序安装失败！"+e.getMessage());
								e.printStackTrace();
							}
							break;

						default:
							break;
						}
					} else {
						downloadApp();
					}
				}
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onHttpRequest(HttpRequestBean request) {
		super.onHttpRequest(request);
		switch (request.eventId) {
		case AFConsts.Event.APP:
			// The loading dialog appears only for the app info request, but onHttpResopnse
			// dismisses it on any response.
			ProgressDialogUtils.showDialog(this, "正在加载应用信息，请稍候...");
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onHttpResopnse(HttpRequestBean request, BaseBean response) {
		super.onHttpResopnse(request, response);
		ProgressDialogUtils.dismissDialog();
		switch (request.eventId) {
		case AFConsts.Event.APP:
			// The cast relies on APP events always answering with a GainAppBean.
			GainAppBean bean = (GainAppBean) response;
			mGainAppBean = bean.data;
			onAppInfoGet(bean.data);
			downloadButton.setEnabled(true);
			
			// 获取分享内容
			getShareContent();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterAppReceiver();
		downloadTipWindow.dismiss();
		// Clears the list returned by getAllDownloadTask and closes the manager when the screen
		// goes away.
		downloadManager.getAllDownloadTask().clear();
		downloadManager.close();
	}
	
	/**
	 * 获取分享内容
	 */
	private void getShareContent() {
		String userId = mSession.getUserId();
		String taskId = mGainBean.taskId;
		HttpManager.getShareContent(userId, taskId, this);
	}
	
	/**
	 * 获取积分
	 * @param taskid
	 */
	private void getPoints(String taskid, String taskUserCode) {
		HttpManager.obtainPoint(mSession.getUserId(), taskid, taskUserCode, this);
	}
	
	private void onAppInfoGet(GainAppBean.Bean data) {
		ImageLoaderManager.displayImage(data.appLogoUrl, appIconView, ImageLoaderManager.getDisplayImageOptions(R.drawable.ic_launcher));
		appNameView.setText(data.appName);
		// Version and formatted size are joined by four spaces.
		versionView.setText(data.appVer + "    " + AFUtils.formatAppSize(data.appSize));
		if(data.isRead == 1) {
			isReadView.setVisibility(View.VISIBLE);
		} else {
			isReadView.setVisibility(View.INVISIBLE);
		}
		if(data.canComment == 1) {
			rateView.setEnabled(true);
		} else {
			rateView.setEnabled(false);
		}
		
		downloadCountView.setText(String.valueOf(data.downloadCount));
		pointView.setText(data.points);
		// A remaining count of -1 blanks the label; any other value, such as 12, shows as 剩余名额12.
		if(data.remainCount == -1) {
			remainningCountView.setText("");
		} else {
			remainningCountView.setText("剩余名额"+data.remainCount);
		}
		descritionView.setText(Html.fromHtml(data.appInfo));
		rateView.setNumber(data.goodCount, data.badCount);
		// Rebuilt here because the rule text only becomes known with the app info.
		rulePopWindow = AFUtils.getTextPopWindow(this, data.pointsRule);
		
		mAppPreview.setImageUrl(data.imageList);
		
		// mGainAppBean was assigned from this same data just before this call.
		appInstallReceiver.setMonitorPackage(mGainAppBean.appPkgName);
		
		// 检查app是否已经安装
		if(AppUtils.isAppExist(mGainAppBean.appPkgName)) {
			appStatus = APP_IS_INSTALLED;
			downloadText.setText("打开");
			downloadProgress.setMax(100);
			downloadProgress.setProgress(100);
		} else {
			if(AppUtils.isFileExist(AFConsts.APK_DOWNLOAD_PATH+apkFileName(data.appName))) {
				appStatus = APP_IS_DOWNLOADED;
				downloadText.setText("安装");
			} else {
				downloadText.setText("下载");
			}
		}
	}

	@Override
	public void onRateBarSelect(int action) {
		// Any other action keeps the previous commentFlag, and the comment request is still sent.
		switch (action) {
		case RateBarView.ACTION_UP:
			commentFlag = 1;
			break;
		case RateBarView.ACTION_DOWN:
			commentFlag = 2;
			break;

		default:
			break;
		}
		HttpManager.commentTask(mSession.getUserId(), mGainBean.taskId, commentFlag, this);
	}
	
	/**
	 * 下载应用
	 */
	private void downloadApp() {
		// Clearing first leaves this task as the only one in the manager. The saved name is the
		// app name plus .apk, so "Foo" becomes Foo.apk.
		downloadManager.getAllDownloadTask().clear();
		
		downloadTask = new DownloadTask();
		downloadTask.setId(mGainBean.taskId);
		String name = apkFileName(mGainAppBean.appName);
		downloadTask.setName(name);
		downloadTask.setUrl(mGainAppBean.appUrl);
		downloadManager.addDownloadTask(downloadTask, this);
		downloadManager.registerDownloadObserver(this);
		
		isDownload = true;
	}
	
	@Override
	public void onDownloadTaskStatusChanged(DownloadTask task) {
		
	}

	@Override
	public void onDownloadStart(DownloadTask task) {
		ToastUtils.showLong("开始下载...");
		downloadText.setText("暂停");
	}

	@Override
	public void onDownloadUpdated(DownloadTask task, long finishedSize, long trafficSpeed) {
		long total = task.getDownloadTotalSize();
		// The division runs in double, so 2,500,000 of 10,000,000 bytes gives 25; a total of 0
		// yields Infinity or NaN, which the cast turns into Integer.MAX_VALUE or 0.
		int progress = (int)(100.0 * finishedSize / total);
		downloadProgress.setMax(100);
		downloadProgress.setProgress(progress);
	}

	@Override
	public void onDownloadPaused(DownloadTask task) {
		ToastUtils.showLong("下载已暂停");
		downloadText.setText("继续下载");
		new Exception().printStackTrace();
	}

	@Override
	public void onDownloadResumed(DownloadTask task) {
		downloadText.setText("暂停");
	}

	@Override
	public void onDownloadSuccessed(DownloadTask task) {
		ToastUtils.showLong("下载完成，安装文件保存到" + downloadTask.getDownloadSavePath());
		downloadProgress.setProgress(100);
		downloadText.setText("安装");
	}

	@Override
	public void onDownloadCanceled(DownloadTask task) {
		// A canceled task is handed straight back to the manager to resume.
		downloadManager.resumeDownload(task, GainDetailAppActivity.this);
	}

	@Override
	public void onDownloadFailed(DownloadTask task) {
		ToastUtils.showLong("下载失败，请点击重新下载");
		// Resumes at once and labels the button for a retry; a tap while the status reads failed
		// creates a new task via downloadApp.
		downloadManager.resumeDownload(task, GainDetailAppActivity.this);
		downloadText.setText("重新下载");
	}

	@Override
	public void onDownloadRetry(DownloadTask task) {
		ToastUtils.showLong("重新下载");
	}

	@Override
	protected void onGetPoint() {
		isReadView.setVisibility(View.VISIBLE);
		mGainBean.isRead = 1;
		mGainAppBean.isRead = 1;
		DialogUtils.showConfirmDialog(this, "恭喜您成功获得了"+mGainAppBean.points+"积分！");
	}

	@Override
	protected void updateRateBar(boolean success) {
		if(success) {
			if(commentFlag == 1) {
				rateView.incUp();
			} else if(commentFlag == 2) {
				rateView.incDown();
			}
		}
		rateView.setEnabled(false);
	}

	@Override
	public void onAppInstall(final String packageName) {
		downloadText.setText("打开");
		// Replaces the button's click listener, so later taps go straight to openApp and skip the
		// branches in onClick.
		downloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openApp(packageName);
			}
		});
	}
	
	/**
	 * getName keeps only the last path segment, so a name such as "a/b" gives b.apk inside the
	 * download directory.
	 */
	private String apkFileName(String appName) {
		return new File(appName + ".apk").getName();
	}
	
	/**
	 * A failed launch shows a toast and requests no points; points are asked for only with a user
	 * id, a package matching the loaded app and isRead still 0.
	 */
	private void openApp(final String packageName) {
		try {
			AppUtils.openApp(packageName);
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.showLong("打开应用失败，无法获得积分，请重新尝试！");
			return;
		}
		
		if(mSession.getUserId() != null && packageName != null && packageName.equals(mGainAppBean.appPkgName)) {
			if(mGainAppBean.isRead == 0) {
				getPoints(mGainBean.taskId, mGainAppBean.userTaskCode);
			}
		}
	}
	
}
