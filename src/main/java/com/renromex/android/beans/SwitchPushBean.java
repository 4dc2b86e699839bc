/*
 * Holds the reply to turning push messages on or off, with data as one string.
 */
package com.renromex.android.beans;

/**
 * 开启或关闭推送消息
 *
 */
public class SwitchPushBean extends BaseBean {
    public String data;
}
