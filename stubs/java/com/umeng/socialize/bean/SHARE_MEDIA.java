package com.umeng.socialize.bean;

/**
 * Plain stand-in for the Umeng social SDK (com.umeng.socialize), not the SDK: the share
 * platforms; toString() gives the name shown in the share panel.
 */
public enum SHARE_MEDIA {
	QQ("QQ"), QZONE("QQ空间"), SINA("新浪微博"), TENCENT("腾讯微博"), WEIXIN("微信"), WEIXIN_CIRCLE("微信朋友圈");

	private final String label;

	SHARE_MEDIA(String label) {
		this.label = label;
	}

	@Override
	public String toString() {
		return label;
	}
}
