package com.renromex.android.download;

import java.io.File;

import android.net.Uri;

/**
 * One file to download. The status is one of the STATUS_* numbers.
 */
public class DownloadTask {

	public static final int STATUS_WAITING = 1;
	public static final int STATUS_DOWNLOADING = 2;
	public static final int STATUS_PAUSED = 4;
	public static final int STATUS_CANCELED = 8;
	public static final int STATUS_FINISHED = 16;
	public static final int STATUS_FAILED = 32;

	String id;
	String name;
	String url;
	String saveFolder;		// set by DownloadManager.addDownloadTask
	volatile int status;
	volatile boolean paused;	// asks the running download to stop
	volatile long totalSize;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getStatus() {
		return status;
	}

	public long getDownloadTotalSize() {
		return totalSize;
	}

	/**
	 * The save folder and the task's name, or the file name from the url when no name was set.
	 */
	public String getDownloadSavePath() {
		String fileName = name != null ? name : Uri.parse(url).getLastPathSegment();
		return new File(saveFolder, fileName).getPath();
	}
}
