/*
 * Holds application-wide constants and a small in-memory settings table. The server base address
 * is read from homeurl.txt through FileUtil once, at class load, and each endpoint URL is that
 * address plus a fixed path. A changed file therefore takes effect only after the process
 * restarts. The static block fills the HTTP settings before any getter runs, and the typed getters
 * read them through getProperty and getIntProperty. CURRENT_DEVICE and curDeviceBean are shared
 * mutable state for other classes.
 */
package com.SYNEFEN.util;

import android.bluetooth.BluetoothDevice;

import com.solvato.app.hsp.mini.R;
import com.solvato.app.mini.jkzj.WhiteListBean;

import java.security.AccessControlException;
import java.util.Properties;

public class Configuration {

	private static final long serialVersionUID = 1397040378376367000L;

//直接修改homeurl.txt
	public static final String proDir = "synefen/info";
	/**
	 * BASEURL and BASE_URL2 each call FileUtil, so the file is read twice during class
	 * initialisation.
	 */
	public static final String BASEURL = FileUtil.getProperties("SUPERURL");

	public static final String URL = BASEURL + "/user/loginAPK.do";
	public static String BASE_URL2=FileUtil.getProperties("SUPERURL");
	/**
	 * These URLs are not final and can be reassigned at runtime, but they do not follow a later
	 * change to BASE_URL2.
	 */
	public static String BASE_URL =BASE_URL2+"/CoreServlet";
	public static String UPLOADFILE_URL =BASE_URL2+"/FileUploadServlet";

	public static String UPLOAD_SELFCHECK= BASE_URL2+"/receiveData.do";

	public static BluetoothDevice CURRENT_DEVICE=null;
	public static WhiteListBean curDeviceBean = new WhiteListBean();
	public static final String URL_ERROR_MSG = "<html><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />"
												+ "<body><div width=\"100%\" height=\"100%\" align=\"center\">"
												+"network connect error, please check you network setting!"
												+"</div></body>";
	
	public static final String EXPECTION_TXT = "/sdcard/xxt/Exception.txt";
	//connect to bluetooth device success
	public final static String RESULT_CONNECT_SUCCESS = "RESULT_CONNECT_SUCCESS";
	//connect to bluetooth device failed
	public final static String RESULT_CONNECT_FAILED = "RESULT_CONNECT_FAILED";
	//connecting bluetooth device
	public final static String RESULT_CONNECTING = "RESULT_CONNECTING";
	//show blood pressure result broadcast
	public final static String RESULT_BP_ACTION = "RESULT_BP_ACTION";
	//show fetal heart result broadcast
	public final static String RESULT_FHR_ACTION = "RESULT_FHR_ACTION";
	//show blood sugar result broadcast
	public final static String RESULT_BS_ACTION = "RESULT_BS_ACTION";
	//notice broadcast
	public final static String RESULT_NOTICE_ACTION = "MINI_TV_NOTICE_ACTION";

	// test mode
	public final static int TEST_ONLY = 220;

	// archive test data
	public final static int TEST_MEMORY = 221;

	public static final int BLOODPRESSURE_DEVICEID_LEN = 10;
	public static final int BLOODPRESSURE_RESULT_LEN = 13;
	public static final int BLOODPRESSURE_HISTORY_LEN = 20;
	public static final int BLOODSUGER_RESULT_LEN = 12;
	public static final int BLOODSUGER_RESULT_ALL_LEN = 36;
	/**
	 * These are generated resource ids, so their values can change between builds; compare them
	 * only with R.id or with these constants.
	 */
	public static final int TYPE_EMPTY = R.id.TYPE_EMPTY;
	public static final int TYPE_BLOODDATA = R.id.TYPE_BLOODDATA;
	public static final int TYPE_BLOODSUGER = R.id.TYPE_BLOODSUGER;

	// np系统的相关参数

	private static Properties mProperties;

	static {
		init();
	}

	/**
	 * All values are stored as strings; the int getters parse them, so "10000" becomes 10000.
	 */
	static void init() {
		mProperties = new Properties();
		// npcenter的配置
		mProperties.setProperty("npcenter.sessionid", "");
		// 网络连接参数
		mProperties.setProperty("npcenter.http.connectionTimeout", "10000");
		mProperties.setProperty("npcenter.http.readTimeout", "10000");
		mProperties.setProperty("npcenter.http.retryCount", "1");
		mProperties.setProperty("npcenter.http.retryIntervalTime", "1");
	}

	public static String getSource() {
		return getProperty("npcenter.sessionid");
	}

	// http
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
	 * Returns -1 when the key is missing or its value is not an integer, because parseInt throws
	 * NumberFormatException on null or "abc" and the exception is swallowed. For example,
	 * retryCount gives 1 and an unknown key gives -1.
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
	 * Falls back to defaulValue when the key is absent or when a security manager denies access.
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
