/*
 * Holds the about-us reply. Its data carries content and image text, current and new version
 * fields, and the list of advice types.
 */
package com.renromex.android.beans;

import java.util.ArrayList;

/**
 * 关于我们
 * 
 */
public class AboutUsBean extends BaseBean {

	public class Bean extends BaseBean {
		public String content;
		public String imgUrl;
		public String version;
		public String newVersion;
		public String newVersionUrl;
		public ArrayList<Type> adviceTypeList;
	}

	public class Type{
		public String adviceType;
		public String adviceTypeName;
	}
	
	public Bean data;

}
