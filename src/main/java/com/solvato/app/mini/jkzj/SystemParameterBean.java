/*
 * A plain pair of strings with getters and setters, and no checks on either value.
 */
package com.solvato.app.mini.jkzj;

/**
 * One setting, stored by MySystemParameter under its key.
 */
public class SystemParameterBean {
	private String key;
	private String value;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
