/*
 * Holds the system settings reply. Its data carries receivePush as an int and the list of advice
 * types.
 */
package com.renromex.android.beans;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 系统设置
 *
 */
public class SettingBean extends BaseBean {

    public class Bean implements Serializable {
        public int receivePush;
        public ArrayList<Type> adviceTypeList;
    }

    public static class Type {
        public String adviceType;
        public String adviceTypeName;
    }

    public Bean data;
}
