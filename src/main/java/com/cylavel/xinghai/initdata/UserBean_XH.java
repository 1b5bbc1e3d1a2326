/*
 * Mutable holder of one user's account fields with a no-argument constructor. idcard_b64 and jinka
 * have setters only, so they can be written but never read back through this class.
 */
package com.cylavel.xinghai.initdata;

/**
 * A user of the device platform.
 */
public class UserBean_XH {
	private String idcard;
	private String idcard_b64;
	private String phone;
	private String jinka;
	/**
	 * Held exactly as given; nothing in this class encodes or checks it.
	 */
	private String pwd;
	private String realname;

	public UserBean_XH() {
	}

	public String getIdcard() {
		return idcard;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}

	public void setIdcard_b64(String idcard_b64) {
		this.idcard_b64 = idcard_b64;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setJinka(String jinka) {
		this.jinka = jinka;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}
}
