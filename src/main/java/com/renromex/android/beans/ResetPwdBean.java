package com.renromex.android.beans;

/**
 * 重设密码
 * 
 */
public class ResetPwdBean extends RegisterBean{

}
