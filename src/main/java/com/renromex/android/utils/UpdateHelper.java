/*
 * Drives an app update. update shows a dialog announcing the new version; its positive button
 * starts an APK download, and its negative button exits the app when the update is forced.
 * mDownloadListener shows and hides the shared progress dialog. On success it hands the file to
 * the installer only if the file has the running app's package name and signatures. The optional
 * IUpdateListener is told when the user chooses to update or declines.
 */
package com.renromex.android.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.renromex.android.download.DownloadConfig;
import com.renromex.android.download.DownloadListener;
import com.renromex.android.download.DownloadManager;
import com.renromex.android.download.DownloadTask;

import java.util.Arrays;

/**
 * 自动更新
 */
public class UpdateHelper {

    /**
     * onUpdateCancel receives the same mustUpdate value given to update, so a listener can tell a
     * forced decline (1) from an optional one.
     */
    public interface IUpdateListener {
        /**
         * 开始更新
         */
        void onUpdateStart();

        /**
         * 取消更新
         */
        void onUpdateCancel(int mustUpdate);
    }

    private Context context;
    private IUpdateListener updateListener;

    public UpdateHelper(Context context) {
        this.context = context;
    }

    public void setUpdateListener(IUpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    public void update(String apkUrl, String newVersion, int mustUpdate) {
        showDialog(apkUrl, newVersion, mustUpdate);
    }

    @SuppressWarnings("deprecation")
    private void showDialog(final String apkUrl, String version, final int mustUpdate) {
        String title = "版本更新";
        String message;
        // Only the value 1 makes the update forced; any other value, such as 0 or 2, gets the
        // optional wording and lets the user decline.
        if (mustUpdate == 1) {
            message = "检测到新版本" + version + ", 必须更新后才可以继续使用。";
        } else {
            message = "检测到新版本" + version + ", 是否更新？";
        }

        String posText = "立即更新";
        String negText = "暂不更新";
        DialogInterface.OnClickListener posListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The download is requested before the listener hears onUpdateStart.
                downloadApp(apkUrl);

                if (updateListener != null) {
                    updateListener.onUpdateStart();
                }
            }
        };

        DialogInterface.OnClickListener negListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // A forced decline exits the app first and still notifies the listener afterwards.
                if (mustUpdate == 1) {
                    AppUtils.exitApp(context);
                }

                if (updateListener != null) {
                    updateListener.onUpdateCancel(mustUpdate);
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(posText, posListener);
        builder.setNegativeButton(negText, negListener);
        // With cancelling turned off, back and outside touches do not close the dialog, so one of
        // the two buttons must be pressed.
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Public, so callers can download without the dialog. Each call builds a fresh config with the
     * fixed save path and re-inits the manager before queueing the task with the shared listener.
     */
    public void downloadApp(String url) {
        DownloadManager downloadManager = DownloadManager.getInstance();
        DownloadConfig.Builder confBuild = new DownloadConfig.Builder(context);
        confBuild.setDownloadSavePath("/sdcard/allflow/download/");
        downloadManager.init(confBuild.build());

        DownloadTask downloadTask = new DownloadTask();
        downloadTask.setUrl(url);
        downloadManager.addDownloadTask(downloadTask, mDownloadListener);
    }

    /**
     * Initialised at construction, so it exists before any downloadApp call can register it.
     */
    private DownloadListener mDownloadListener = new DownloadListener() {

        @Override
        public void onDownloadStart(DownloadTask task) {
            ProgressDialogUtils.showDialog(context, "正在更新安装包...");
        }

        @Override
        public void onDownloadUpdated(DownloadTask task, long finishedSize, long trafficSpeed) {
        }

        @Override
        public void onDownloadPaused(DownloadTask task) {
        }

        @Override
        public void onDownloadResumed(DownloadTask task) {
        }

        @Override
        public void onDownloadSuccessed(DownloadTask task) {
            ProgressDialogUtils.dismissDialog();
            // The installer is given a file URI, while the signature check below reads the plain
            // path.
            String apkPath = "file://" + task.getDownloadSavePath();

            if (!isSignedAsInstalledApp(task.getDownloadSavePath())) {
                ToastUtils.showLong("程序安装失败！");
                return;
            }

            try {
                AppUtils.installApk(context, apkPath);
            } catch (Exception e) {
                ToastUtils.showLong("程序安装失败！" + e.getMessage());
                e.printStackTrace();
            }
        }

        @Override
        public void onDownloadCanceled(DownloadTask task) {
            ProgressDialogUtils.dismissDialog();
        }

        @Override
        public void onDownloadFailed(DownloadTask task) {
            ProgressDialogUtils.dismissDialog();
            ToastUtils.showLong("下载更新失败，请稍后再试...");
        }

        @Override
        public void onDownloadRetry(DownloadTask task) {
        }
    };

    /**
     * Returns true only when the archive parses, has at least one signature, declares the running
     * app's package name, and its signature array matches the installed one.
     */
    private boolean isSignedAsInstalledApp(String apkPath) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares element by element in order, so a different count or order of
            // signatures gives false.
            return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
