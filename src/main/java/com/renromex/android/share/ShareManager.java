/*
 * Singleton wrapper around the Umeng social SDK that configures and opens a share panel. A page
 * first calls initPlatform or openSharePanel to store its Activity, because setShareText builds
 * every UMImage from that stored field. setShareText then fills in shared content and
 * platform-specific content. openSharePanel registers the QQ, QZone and WeChat handlers and opens
 * the panel. The page must forward its onActivityResult here so that the SSO handler can finish
 * authorization.
 */
package com.renromex.android.share;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class ShareManager {
	/**
	 * Created lazily on the first getInstance call and kept for the life of the process.
	 */
	private static ShareManager instance;
	private UMSocialService mUmSocialService;
	/**
	 * Set by initPlatform and openSharePanel and read by every setXxxContent. If setShareText is
	 * called before either of them, each image is built with a null Activity.
	 */
	private Activity activity;

	private ShareManager() {
		init();
	}

	/**
	 * Every caller shares one instance, so the stored activity is whichever page called most
	 * recently.
	 */
	public static ShareManager getInstance() {
		if (instance == null) {
			instance = new ShareManager();
		}
		return instance;
	}

	/**
	 * 初始化友盟sdk
	 */
	private void init() {
		// The service is looked up by the descriptor com.umeng.share. QQ, QZone, Sina and Tencent
		// Weibo are then removed from the platform list, so the panel shows only platforms added
		// later through handlers.
		mUmSocialService = UMServiceFactory.getUMSocialService("com.umeng.share");
		//删除QQ，QQ空间，新浪微博和腾讯微博
		mUmSocialService.getConfig().removePlatform(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA,
				SHARE_MEDIA.TENCENT);
	}

	/**
	 * 打开分享面板
	 * 
	 * @param activity
	 *            调用所在页面的activity，注意是页面，不能是BaseActivity
	 */
	public void openSharePanel(Activity activity) {
		// Stored before the handlers are added, so the images built later in setShareText use this
		// page.
		this.activity = activity;
		// Handlers are created again and re-added on every call, each bound to the current
		// activity.
		addQQ(activity);
		addQzone(activity);
		addWX(activity);
		// Opens the Umeng share panel over the given activity; false is passed as the SDK's second
		// flag.
		mUmSocialService.openShare(activity, false);
	}

	/**
	 * Only stores the page and registers the Sina and Tencent Weibo SSO handlers; no panel is
	 * opened.
	 */
	public void initPlatform(Activity activity) {
		this.activity = activity;
		//在需要分享的页面调用本函数
		setNoLogin();
	}

	/**
	 * 设置分享文字
	 * 
	 * @param shareTitle
	 *            Wechat Moments Wechat QQ的标题
	 * @param shareText
	 *            分享内容
	 * @param targetImg
	 *            分享的照片
	 * @param targetUrl
	 *            分享的Url
	 */
	public void setShareText(String shareTitle, String shareText, String targetImg, String targetUrl) {
		//设置友盟分享内容
		mUmSocialService.setShareContent(shareText);
		// The generic text and image set here are the fallback; the calls below then set
		// per-platform media. Every platform gets the same title, text, image and URL.
		mUmSocialService.setShareImage(new UMImage(activity, targetImg));
		// Each helper builds a new UMImage from targetImg, so one share creates seven image
		// objects in all.
		setWXContent(shareTitle, shareText, targetImg, targetUrl);
		setCircleContent(shareTitle, shareText, targetImg, targetUrl);
		setQQContent(shareTitle, shareText, targetImg, targetUrl);
		setQzoneContent(shareTitle, shareText, targetImg, targetUrl);
		setWeiboContent(shareTitle, shareText, targetImg, targetUrl);
		setTencentWBContent(shareTitle, shareText, targetImg, targetUrl);
	}

	private void setWXContent(String shareTitle, String shareText, String targetImg, String targetUrl) {
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setTargetUrl(targetUrl);
		weixinContent.setTitle(shareTitle);
		weixinContent.setShareImage(new UMImage(activity, targetImg));
		weixinContent.setShareContent(shareText);
		// Registers the WeChat friend content; the Moments content is registered separately as
		// CircleShareContent.
		mUmSocialService.setShareMedia(weixinContent);
	}

	private void setCircleContent(String shareTitle, String shareText, String targetImg, String targetUrl) {
		CircleShareContent circleShareContent = new CircleShareContent();
		circleShareContent.setTargetUrl(targetUrl);
		circleShareContent.setTitle(shareTitle);
		circleShareContent.setShareImage(new UMImage(activity, targetImg));
		circleShareContent.setShareContent(shareText);
		mUmSocialService.setShareMedia(circleShareContent);
	}

	private void setQQContent(String shareTitle, String shareText, String targetImg, String targetUrl) {
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setTitle(shareTitle);
		qqShareContent.setShareContent(shareText);
		qqShareContent.setTargetUrl(targetUrl);
		qqShareContent.setShareImage(new UMImage(activity, targetImg));
		mUmSocialService.setShareMedia(qqShareContent);
	}

	private void setQzoneContent(String shareTitle, String shareText, String targetImg, String targetUrl) {
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setTitle(shareTitle);
		qzone.setShareContent(shareText);
		qzone.setTargetUrl(targetUrl);
		qzone.setShareImage(new UMImage(activity, targetImg));
		mUmSocialService.setShareMedia(qzone);
	}

	private void setWeiboContent(String shareTitle, String shareText, String targetImg, String targetUrl) {
		SinaShareContent sinaContent = new SinaShareContent();
		sinaContent.setTitle(shareTitle);
		sinaContent.setShareContent(shareText);
		sinaContent.setTargetUrl(targetUrl);
		sinaContent.setShareImage(new UMImage(activity, targetImg));
		mUmSocialService.setShareMedia(sinaContent);
	}

	private void setTencentWBContent(String shareTitle, String shareText, String targetImg, String targetUrl) {
		TencentWbShareContent tencentContent = new TencentWbShareContent();
		tencentContent.setTitle(shareTitle);
		tencentContent.setShareContent(shareText);
		tencentContent.setTargetUrl(targetUrl);
		tencentContent.setShareImage(new UMImage(activity, targetImg));
		mUmSocialService.setShareMedia(tencentContent);
	}

	private void addQQ(Activity activity) {
		//添加QQ平台，将AppID和AppKey传进去
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(activity, ShareConsts.QQ_APP_ID, ShareConsts.QQ_APP_KEY);
		// Uses the QQ credentials from ShareConsts; addQzone reuses the same pair.
		qqSsoHandler.addToSocialSDK();
	}

	private void addWX(Activity activity) {
		//添加微信平台,AppID和AppSecret传入
		UMWXHandler wxHandler = new UMWXHandler(activity, ShareConsts.WX_APP_ID, ShareConsts.WX_APP_SECRET);
		// The first handler is for chats with WeChat friends.
		wxHandler.addToSocialSDK();

		//支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(activity, ShareConsts.WX_APP_ID, ShareConsts.WX_APP_SECRET);
		// A second handler with the same credentials and setToCircle(true) covers WeChat Moments.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
	}

	private void addQzone(Activity activity) {
		//设置QQ空间分享，内容跟QQ分享一样
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(activity, ShareConsts.QQ_APP_ID, ShareConsts.QQ_APP_KEY);
		qZoneSsoHandler.addToSocialSDK();
	}

	/**
	 * 不使用登录登录授权
	 */
	private void setNoLogin() {
		// These SSO handlers are what onActivityResult later finds by request code when Sina or
		// Tencent Weibo authorization returns.
		mUmSocialService.getConfig().setSsoHandler(new SinaSsoHandler());
		mUmSocialService.getConfig().setSsoHandler(new TencentWBSsoHandler());
	}

	/**
	 * 将授权结果转交给对应的SSO handler
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param intent
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Looks up the handler registered for this request code. A code that belongs to no handler
		// gives null, and the result is ignored.
		UMSsoHandler ssoHandler = mUmSocialService.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			// Passes the result back into the SDK so that the pending authorization or share can
			// finish.
			ssoHandler.authorizeCallBack(requestCode, resultCode, intent);
		}
	}

}
