/*
 * Holds the sign-in status reply: days signed and a hasSigned flag, both ints.
 */
package com.renromex.android.beans;

/**
 * 获取签到信息
 *
 */
public class SignInfoBean extends BaseBean {
    public class Bean {
        public int signedDays;
        public int hasSigned;
    }

    public Bean data;
}
