/*
 * Holds the share content reply, whose data carries text, a title, a link url and an image url.
 */
package com.renromex.android.beans;

/**
 * 获取分享内容
 *
 */
public class ShareContentBean extends BaseBean {
    public class Bean {
        public String content;
        public String title;
        public String linkUrl;
        public String imgUrl;
    }
    public Bean data;
}
