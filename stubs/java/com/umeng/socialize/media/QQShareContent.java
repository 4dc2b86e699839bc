package com.umeng.socialize.media;

/**
 * Plain stand-in for the Umeng social SDK (com.umeng.socialize), not the SDK.
 */
public class QQShareContent extends BaseShareContent {
}
