package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.List;

/**
 * Plain stand-in for the Umeng social SDK (com.umeng.socialize), not the SDK: keeps what is to be
 * shared, and openShare shows a dialog listing the added platforms; nothing is sent anywhere.
 */
public class UMSocialService {

	private String shareContent;
	private UMImage shareImage;
	private BaseShareContent shareMedia;

	public SocializeConfig getConfig() {
		return SocializeConfig.getSocializeConfig();
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setShareImage(UMImage shareImage) {
		this.shareImage = shareImage;
	}

	/** Keeps the latest platform content; its title heads the share panel. */
	public void setShareMedia(BaseShareContent shareMedia) {
		this.shareMedia = shareMedia;
	}

	/**
	 * Shows the share panel: a dialog titled with the share title (or text), one row per added
	 * platform; a tap only closes it.
	 */
	public void openShare(Activity activity, boolean forceDirectShare) {
		List<UMSsoHandler> platforms = getConfig().getPlatforms();
		String[] names = new String[platforms.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = platforms.get(i).getPlatform().toString();
		}
		String title = shareMedia != null && shareMedia.getTitle() != null ? shareMedia.getTitle() : shareContent;
		new AlertDialog.Builder(activity).setTitle(title)
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}
}
