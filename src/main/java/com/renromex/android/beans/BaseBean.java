package com.renromex.android.beans;

import java.io.Serializable;

/**
 * http返回消息的基类
 * 
 */
public class BaseBean implements Serializable {
}
