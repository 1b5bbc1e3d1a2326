/*
 * Read-only holder of four string fields. Each starts as "", which is what its getter returns when
 * no value has been filled in.
 */
package com.cylavel.xinghai.initdata;

/**
 * Gson target of the reply's "client" object and of the "appendclients" items.
 */
public class ClientEntity {
	private String status = "";
	private String goldcard = "";
	private String idcard = "";
	private String realname = "";

	public String getStatus() {
		return status;
	}

	public String getGoldcard() {
		return goldcard;
	}

	public String getIdcard() {
		return idcard;
	}

	public String getRealname() {
		return realname;
	}
}
