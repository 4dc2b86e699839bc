package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;

/**
 * Plain stand-in for the Umeng social SDK (com.umeng.socialize), not the SDK: a platform that
 * can be added to the share panel. Nothing is ever authorized or sent.
 */
public abstract class UMSsoHandler {

	private SHARE_MEDIA platform;

	protected UMSsoHandler(SHARE_MEDIA platform) {
		this.platform = platform;
	}

	public SHARE_MEDIA getPlatform() {
		return platform;
	}

	protected void setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
	}

	/** The activity request code of this platform's authorization. */
	public int getRequestCode() {
		return 5650 + platform.ordinal();
	}

	/** Shows this platform in the share panel. */
	public void addToSocialSDK() {
		SocializeConfig.getSocializeConfig().addPlatform(this);
	}

	/** The stand-in never starts an authorization, so there is no result to take. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
