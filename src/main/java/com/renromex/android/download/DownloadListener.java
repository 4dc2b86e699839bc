package com.renromex.android.download;

/**
 * Progress of one download task. Called on the main thread.
 */
public interface DownloadListener {

	void onDownloadStart(DownloadTask task);

	/** @param trafficSpeed bytes per second since the last update */
	void onDownloadUpdated(DownloadTask task, long finishedSize, long trafficSpeed);

	void onDownloadPaused(DownloadTask task);

	void onDownloadResumed(DownloadTask task);

	void onDownloadSuccessed(DownloadTask task);

	void onDownloadCanceled(DownloadTask task);

	void onDownloadFailed(DownloadTask task);

	void onDownloadRetry(DownloadTask task);
}
