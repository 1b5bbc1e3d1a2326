/*
 * Holds the server endpoint URLs as constants and a static Properties table of HTTP settings,
 * which a static initializer seeds once before any getter runs. Getters look settings up by name;
 * the int getters parse the string and fall back to -1.
 */
package com.solvitia.common.http;

import java.security.AccessControlException;
import java.util.Properties;

/**
 * 
 * @ClassName: Configuration 
 * @class description: general configuration file management
 *
 */
public class Configuration {
	public static final boolean DEBUG = true;
	/**
	 * Built from the util Configuration's BASEURL, so these URLs change with it.
	 */
	public static final String BASE_URL = com.SYNEFEN.util.Configuration.BASEURL+"/CoreServlet";
	public static final String UPLOAD_SPIC_URL = com.SYNEFEN.util.Configuration.BASEURL+"/AskUploadServlet";
	public final static String IMAGE_PRE = "http://content.example/";
	public final static String COOK_BASEURL = "http://content.example/";

    public final static String MENU_URL = "http://content.example//dishServlet";
    public final static String VOD_URL = "http://media.example/CoreServlet";
    public final static String VOD_BASEURL = "http://media.example";
    public static final String UPLOAD_EXCEPTION_URL = com.SYNEFEN.util.Configuration.BASEURL+ "/ExceptionUploadServlet";
	
	private static Properties mProperties;
	static {
		init();
	}
	static void init(){
		mProperties = new Properties();
		mProperties.setProperty("npcenter.sessionid", "");
		// Both timeouts are 10000 milliseconds; retryCount 1 means one attempt, and
		// retryIntervalTime is the pause in milliseconds after an I/O failure.
		mProperties.setProperty("npcenter.http.connectionTimeout", "10000");
		mProperties.setProperty("npcenter.http.readTimeout", "10000");
		mProperties.setProperty("npcenter.http.retryCount", "1");
		mProperties.setProperty("npcenter.http.retryIntervalTime", "1");
	}
	
	public static String getSource() {
		return getProperty("npcenter.sessionid");
	}
	
	public static int getConnectionTimeout() {
		return getIntProperty("npcenter.http.connectionTimeout");
	}
	
	public static int getReadTimeout() {
		return getIntProperty("npcenter.http.readTimeout");
	}
	
	public static int getRetryCount() {
		return getIntProperty("npcenter.http.retryCount");
	}
	
	public static int getRetryIntervalTime() {
		return getIntProperty("npcenter.http.retryIntervalTime");
	}
	
	/**
	 * Returns -1 when the property is absent or not a number, e.g. null or "ten", since
	 * Integer.parseInt throws NumberFormatException for both.
	 */
	public static int getIntProperty(String name) {
		String value = getProperty(name);
		int retval = -1;
		try {
			retval = Integer.parseInt(value);
		} catch (NumberFormatException nfe) {
		}
		
		return retval;
	}
	
	public static String getProperty(String name) {
		return getProperty(name, null);
	}
	
	/**
	 * If a security manager refuses access, the default value is returned instead of an exception
	 * being thrown.
	 */
	public static String getProperty(String name, String defaulValue) {
		String value;
		try {
			value = mProperties.getProperty(name, defaulValue);
		} catch (AccessControlException ace) {
			value = defaulValue;
		}
		return value;
	}
}
