/*
 * Holds one stored push notice as plain fields with accessors and no logic. LoginLockActivity
 * filters these by getUserid against the logged-in pid, and shows getTitle and getMessage of the
 * last matching row. id has only a setter, so it can be filled from the table but cannot be read
 * back through this type.
 */
package com.cylavel.personcenter;

/**
 * One row of the pushmsg table.
 */
public class PushMsg {
	private int id;
	private String title;
	private String message;
	private String uri;
	private String createtime;
	private String userid;
	private String reserve1;
	private String reserve2;
	private String reserve3;

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getReserve1() {
		return reserve1;
	}

	public void setReserve1(String reserve1) {
		this.reserve1 = reserve1;
	}

	public String getReserve2() {
		return reserve2;
	}

	public void setReserve2(String reserve2) {
		this.reserve2 = reserve2;
	}

	public String getReserve3() {
		return reserve3;
	}

	public void setReserve3(String reserve3) {
		this.reserve3 = reserve3;
	}
}
