/*
 * Plain record of one saved login with string accessors and no checks. loginResult fills it from
 * the server reply and the login form, and showLock marks it for the lock grid.
 */
package com.cylavel.personcenter;

/**
 * A saved user. id is the server's user id (column userid), userId the ID-card number
 * (column idcard). Every field starts as "" because callers compare them directly.
 */
public class UserBean {
	private String id = "";
	private String userId = "";
	private String userName = "";
	/**
	 * Holds the password only for remembered users; loginResult stores "" otherwise.
	 */
	private String userPwd = "";
	/**
	 * "1" when the password is remembered, "0" otherwise; listHandler logs in directly only for
	 * "1" with a non-empty password.
	 */
	private String isRememberPwd = "";
	private String sex = "";
	private String phone = "";
	/**
	 * There is no setter, so getLogintime returns "".
	 */
	private String logintime = "";
	/**
	 * Set to "1" by showLock when the user has more stored messages than were last shown.
	 */
	private String hasNewMessage = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPwd() {
		return userPwd;
	}

	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
	}

	public String getIsRememberPwd() {
		return isRememberPwd;
	}

	public void setIsRememberPwd(String isRememberPwd) {
		this.isRememberPwd = isRememberPwd;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getLogintime() {
		return logintime;
	}

	public String getHasNewMessage() {
		return hasNewMessage;
	}

	public void setHasNewMessage(String hasNewMessage) {
		this.hasNewMessage = hasNewMessage;
	}
}
