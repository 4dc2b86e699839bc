package com.umeng.socialize.media;

import android.content.Context;

/**
 * Plain stand-in for the Umeng social SDK (com.umeng.socialize), not the SDK: an image to share,
 * given by its url; it is never fetched.
 */
public class UMImage {

	private String url;

	public UMImage(Context context, String url) {
		this.url = url;
	}
}
