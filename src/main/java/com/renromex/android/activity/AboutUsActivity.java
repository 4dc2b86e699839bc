/*
 * Shows the about page: the installed version name, a description fetched from the server, a link
 * to the help page and a manual update check. One ABOUT request runs on create and again on each
 * check click, and the checkUpdates flag decides whether the response also compares versions. When
 * the user accepts an update, DownloadManager downloads the package with this activity as
 * listener. The file's signer and package name are then compared with the running app, and the
 * installer is opened only on a match.
 */
package com.renromex.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renromex.android.R;
import com.renromex.android.beans.AboutUsBean;
import com.renromex.android.beans.BaseBean;
import com.renromex.android.beans.HttpRequestBean;
import com.renromex.android.consts.AFConsts;
import com.renromex.android.download.DownloadConfig;
import com.renromex.android.download.DownloadListener;
import com.renromex.android.download.DownloadManager;
import com.renromex.android.download.DownloadTask;
import com.renromex.android.http.HttpManager;
import com.renromex.android.listener.IHttpCallBack;
import com.renromex.android.utils.AppUtils;
import com.renromex.android.utils.ForwardUtils;
import com.renromex.android.utils.LogUtils;
import com.renromex.android.utils.ProgressDialogUtils;
import com.renromex.android.utils.ToastUtils;

import java.util.Arrays;

public class AboutUsActivity extends BaseActivity implements IHttpCallBack,
        DownloadListener {

    private TextView txtDescription;
    private TextView txtVersion;

    private ImageView appIcon;

    /**
     * This stays false until the check-update button is clicked and is never cleared, so after the
     * first click every later ABOUT response also runs the version comparison.
     */
    private boolean checkUpdates;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate because BaseActivity.onCreate reads it to choose the scrolling
        // base layout.
        needScroll = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_us_activity);

        initViews();
        showCurrentVersion();

        // 请求关于我们的数据
        HttpManager.getInfo(this);
    }

    private void initViews() {
        txtDescription = (TextView) findViewById(R.id.app_intro);
        txtVersion = (TextView) findViewById(R.id.about_us_version);
        appIcon = (ImageView) findViewById(R.id.app_icon);
    }

    private void showCurrentVersion() {
        String version = AppUtils.getVersionName();
        txtVersion.setText("当前版本:" + version);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.about_us_help:
                Intent intent = new Intent();
                intent.putExtra(AFConsts.Keys.KEY_WEB_TITLE, "帮助中心");
                ForwardUtils.forwardWeb(this, "http://www.renromex.com/DataApp/personal/help", intent);
                break;
            case R.id.about_us_check_update:
                checkUpdates = true;
                HttpManager.getInfo(this);
                break;
        }
    }

    @Override
    public void onHttpRequest(HttpRequestBean request) {
        // The dialog opened here is dismissed by BaseActivity.onHttpResopnse, which is why the
        // override below calls super first.
        ProgressDialogUtils.showDialog(this, "正在获取应用信息...");
    }

    @Override
    public void onHttpResopnse(HttpRequestBean request, BaseBean response) {
        super.onHttpResopnse(request, response);
        switch (request.eventId) {
            case AFConsts.Event.ABOUT:
                final AboutUsBean bean = (AboutUsBean) response;
                txtDescription.setText(bean.data.content);
                if (checkUpdates) {
                    // This is plain string equality, so any difference offers an update, including
                    // a server value older than the local one. Example: local 1.2 against server
                    // 1.3 shows the dialog, and 1.3 against 1.3 shows the toast.
                    if (AppUtils.getVersionName().equals(bean.data.newVersion)) {
                        ToastUtils.showLong("当前已是最新版本!");
                    } else {
                        new AlertDialog.Builder(this).setTitle("版本更新").setMessage("有新的版本，是否更新？")
                                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // bean is final so the dialog listener can capture it, and
                                        // the URL is read only when the button is pressed.
                                        downloadApp(bean.data.newVersionUrl);
                                    }
                                }).setNegativeButton("否", null).show();
                    }
                }
                break;
        }
    }

    @Override
    public void onReceiveError(int errCode, String errMsg) {
        // Delegates to BaseActivity, which acts only on TOKEN_OUTDATE by logging in again with
        // stored credentials.
        super.onReceiveError(errCode, errMsg);
    }

    /**
     * Re-initialises the shared DownloadManager with a fixed save directory on every call. It then
     * queues one task whose events come back to this activity.
     */
    private void downloadApp(String url) {
        DownloadManager downloadManager = DownloadManager.getInstance();
        DownloadConfig.Builder confBuild = new DownloadConfig.Builder(this);
        // 配置下载保存目录
        confBuild.setDownloadSavePath("/sdcard/renromex/download/");
        downloadManager.init(confBuild.build());

        DownloadTask downloadTask = new DownloadTask();
        downloadTask.setUrl(url);

        // 将下载任务放加入下载队列
        downloadManager.addDownloadTask(downloadTask, this);
    }

    @Override
    public void onDownloadStart(DownloadTask downloadTask) {
        // This dialog stays open until success or failure dismisses it. Updates, pauses and
        // retries leave it untouched.
        ProgressDialogUtils.showDialog(this, "正在下载安装包...");
        LogUtils.d("开始下载...");
    }

    @Override
    public void onDownloadUpdated(DownloadTask downloadTask, long finishedSize, long trafficSpeed) {
    }

    @Override
    public void onDownloadPaused(DownloadTask downloadTask) {

    }

    @Override
    public void onDownloadResumed(DownloadTask downloadTask) {

    }

    @Override
    public void onDownloadSuccessed(DownloadTask downloadTask) {
        // 启动安装程序
        ProgressDialogUtils.dismissDialog();
        LogUtils.d("下载完成");
        // The downloaded file is checked before install. A failed check shows a toast, and the
        // file is not opened.
        if (!isSignedLikeThisApp(downloadTask.getDownloadSavePath())) {
            ToastUtils.showLong("安装包校验失败，请重试！");
            return;
        }
        String path = "file://" + downloadTask.getDownloadSavePath();
        // 把apk路径传入方法
        try {
            AppUtils.installApk(this, path);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showLong("程序安装失败！" + e.getMessage());
        }
    }

    /**
     * Returns true only when the archive's package name equals this app's and its signature array
     * equals the installed one element by element, in order. A null path, an unparsable archive,
     * an archive with no signatures or a failed lookup of this app all return false.
     */
    private boolean isSignedLikeThisApp(String apkPath) {
        if (apkPath == null) {
            return false;
        }
        PackageManager pm = getPackageManager();
        // GET_SIGNATURES asks for the archive's signatures. Without that flag the signatures field
        // would be null and the check would return false.
        PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return getPackageName().equals(archive.packageName)
                    && Arrays.equals(own.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onDownloadCanceled(DownloadTask downloadTask) {

    }

    @Override
    public void onDownloadFailed(DownloadTask downloadTask) {
        ToastUtils.showLong("下载失败，请重试！");
        ProgressDialogUtils.dismissDialog();
    }

    @Override
    public void onDownloadRetry(DownloadTask downloadTask) {

    }
}
