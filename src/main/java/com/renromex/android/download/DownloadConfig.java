package com.renromex.android.download;

import android.content.Context;

/**
 * Settings of the {@link DownloadManager}: the folder that downloaded files are saved in.
 */
public class DownloadConfig {

	private final String downloadSavePath;

	private DownloadConfig(Builder builder) {
		downloadSavePath = builder.downloadSavePath;
	}

	public String getDownloadSavePath() {
		return downloadSavePath;
	}

	public static class Builder {

		private String downloadSavePath;

		/** The save folder defaults to the app's private files folder. */
		public Builder(Context context) {
			downloadSavePath = context.getFilesDir().getPath();
		}

		public Builder setDownloadSavePath(String path) {
			downloadSavePath = path;
			return this;
		}

		public DownloadConfig build() {
			return new DownloadConfig(this);
		}
	}
}
