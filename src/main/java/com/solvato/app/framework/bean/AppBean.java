/*
 * Serializable so that NewDownManager can put it in an intent extra. Its public fields are filled
 * by Gson from the store reply.
 */
package com.solvato.app.framework.bean;

import java.io.Serializable;

/**
 * One app of the store, as the server lists it. iconpath and apkpath are paths on SUPERURL.
 */
public class AppBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String packageName;
	public String name;
	public String iconpath;
	public String apkpath;
}
