/*
 * Plain mutable holder of a code, a name and a type, all strings. SSQAdapter shows only the name.
 */
package com.renvitro;

/**
 * A province (type "0"), city ("1") or district ("2") of ssq.db.
 */
public class SSQBean {
	private String code;
	private String name;
	private String type;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
