package com.renromex.android.download;

/**
 * Told of every status change of any task of the {@link DownloadManager}. Called on the main thread.
 */
public interface DownloadObserver {

	void onDownloadTaskStatusChanged(DownloadTask task);
}
