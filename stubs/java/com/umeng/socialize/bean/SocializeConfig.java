package com.umeng.socialize.bean;

import android.util.SparseArray;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain stand-in for the Umeng social SDK (com.umeng.socialize), not the SDK: the one shared
 * configuration, holding the platforms of the share panel (in the order they were added) and
 * the SSO handlers by request code.
 */
public class SocializeConfig {

	private static final SocializeConfig instance = new SocializeConfig();

	private final List<UMSsoHandler> platforms = new ArrayList<UMSsoHandler>();
	private final SparseArray<UMSsoHandler> ssoHandlers = new SparseArray<UMSsoHandler>();

	public static SocializeConfig getSocializeConfig() {
		return instance;
	}

	/** Adds handler's platform to the panel, replacing one already added for that platform. */
	public void addPlatform(UMSsoHandler handler) {
		for (int i = 0; i < platforms.size(); i++) {
			if (platforms.get(i).getPlatform() == handler.getPlatform()) {
				platforms.set(i, handler);
				return;
			}
		}
		platforms.add(handler);
	}

	public void removePlatform(SHARE_MEDIA... medias) {
		for (SHARE_MEDIA media : medias) {
			for (int i = platforms.size() - 1; i >= 0; i--) {
				if (platforms.get(i).getPlatform() == media) {
					platforms.remove(i);
				}
			}
		}
	}

	public List<UMSsoHandler> getPlatforms() {
		return platforms;
	}

	public void setSsoHandler(UMSsoHandler handler) {
		ssoHandlers.put(handler.getRequestCode(), handler);
	}

	public UMSsoHandler getSsoHandler(int requestCode) {
		return ssoHandlers.get(requestCode);
	}
}
