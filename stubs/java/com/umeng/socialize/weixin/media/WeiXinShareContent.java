package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

/**
 * Plain stand-in for the Umeng social SDK (com.umeng.socialize), not the SDK.
 */
public class WeiXinShareContent extends BaseShareContent {
}
