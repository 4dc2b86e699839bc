/*
 * Credentials that ShareManager passes to the QQ, QZone and WeChat share handlers.
 */
package com.renromex.android.share;

public class ShareConsts {
	//qq
	public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	public static final String QQ_APP_KEY = "YOUR_QQ_APP_KEY";

	//wx
	public static final String WX_APP_ID = "YOUR_WX_APP_ID";
	public static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";
}
