/*
 * Holds the login and task-filter state in plain fields with getters and setters. Only setToken
 * and clear call setChanged and notifyObservers, so observers hear nothing when points, phone,
 * messages or the filters change.
 */
package com.renromex.android;

import java.util.ArrayList;
import java.util.Observable;

/**
 * State shared by every screen: the logged-in user, the init notices and the task filters.
 * Observers (WebViewActivity) are told of every token change and of clear().
 */
public class Session extends Observable {

	private String phone;
	private String userId;
	private int points;
	private String imgId;
	private int signedToday;
	private String token;
	/**
	 * Stays null until setMessages is called; the list passed in is held itself, not copied, and
	 * clear() leaves it in place.
	 */
	private ArrayList<String> messages;

	// 任务筛选：默认显示全部类型，不只显示新任务
	private boolean isVideo = true;
	private boolean isSurvey = true;
	private boolean isApp = true;
	private boolean isOnlyShowNew = false;

	/** True while a user id is held. */
	public boolean isLogin() {
		// Login state rests on userId alone, not on the token or phone.
		return userId != null;
	}

	/** 注销：忘记当前用户并通知观察者 */
	public void clear() {
		// Only the user fields are reset; messages and the four task filters survive, so filter
		// choices carry over to the next login.
		phone = null;
		userId = null;
		points = 0;
		imgId = null;
		signedToday = 0;
		token = null;
		// Observable skips notifyObservers unless setChanged was called first.
		setChanged();
		notifyObservers();
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	public String getImgId() {
		return imgId;
	}

	public void setImgId(String imgId) {
		this.imgId = imgId;
	}

	public void setSignedToday(int signedToday) {
		this.signedToday = signedToday;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
		// Observers are told even when the token is set to null or to the value it already had.
		setChanged();
		notifyObservers();
	}

	public ArrayList<String> getMessages() {
		return messages;
	}

	public void setMessages(ArrayList<String> messages) {
		this.messages = messages;
	}

	public boolean isVideo() {
		return isVideo;
	}

	public void setVideo(boolean isVideo) {
		this.isVideo = isVideo;
	}

	public boolean isSurvey() {
		return isSurvey;
	}

	public void setSurvey(boolean isSurvey) {
		this.isSurvey = isSurvey;
	}

	public boolean isApp() {
		return isApp;
	}

	public void setApp(boolean isApp) {
		this.isApp = isApp;
	}

	public boolean isOnlyShowNew() {
		return isOnlyShowNew;
	}

	public void setOnlyShowNew(boolean isOnlyShowNew) {
		this.isOnlyShowNew = isOnlyShowNew;
	}
}
