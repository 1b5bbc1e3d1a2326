/*
 * Holds the server endpoint strings, most made by joining the HTTPURI base with an API path and a
 * few pointing at a separate fixed host. It also keeps HTTP client settings in a static Properties
 * object. The static initializer fills that object with defaults before any getter can run. The
 * typed getters read through getIntProperty, which turns non-numeric values into -1, and through
 * getProperty, which returns a fallback when the key is missing or access is denied.
 */
package com.cylavel.xinghai.initdata;

import java.security.AccessControlException;
import java.util.Properties;

/**
 * 参数设置
 * 
 */
public class Configuration_XH {
	/**
	 * Filled only by init, and no setter is present, so reads always see the defaults written
	 * there.
	 */
	private static Properties mProperties;
	public final static boolean DEBUG=true;//服务器版本/测试版本
	public final static String HTTPURI	= "http://192.168.0.66:8080";
	// ////////////////////////网络请求接口//////////////////////////
	public static  String getClientMessage		= HTTPURI+"/api/getClientMessage";//获取后台信息
	public static  String listAppsCatagoryfrequency = HTTPURI+"/api/listAppsCatagoryfrequency";//最新更新应用（小图标）

	public static  String InitDevice = "http://device.server.example:8898/api/InitDevice";// 设备初始化（扫描二维码）
	public static  String getOwnerInfoByDeviceID = HTTPURI+"/api/getOwnerInfoByDeviceID";//获取代码管理员信息
	public static  String getAppendUserInfoByDeviceIDAndAppendUserID = HTTPURI+"/api/getAppendUserInfoByDeviceIDAndAppendUserID";//获取代码使用人信息
	public static  String getAppendUserListByDeviceIDAndOwnerID = "http://device.server.example:8898/api/getAppendUserListByDeviceIDAndOwnerID";//用户列表
	public static  String sendSMSByUserID = HTTPURI+"/api/sendSMSByUserID";//发送短信
	public static  String appendUserForDevice = HTTPURI+"/api/appendUserForDevice";//添加监护人
	public static  String removeUserForDevice = HTTPURI+"/api/removeUserForDevice";//删除监护人
	
	// /////////////////////////充值 API////////////////////////////////
	public static  String checkAccount			= HTTPURI+"/api/checkAccount";//查看账户余额
	public static  String feeToAccount			= HTTPURI+"/api/feeToAccount";//充值到该帐号
	public static  String returnToUserFromAccount= HTTPURI+"/api/returnToUserFromAccount";//账户内容退还
	public static  String fetchTradeList			= HTTPURI+"/api/fetchTradeList";//账户交易记录
	
	
	// ///////////////////////////////监控 API////////////////////////////////
	public static  String userMonitor = HTTPURI+"/api/userMonitor";
	public static  String appMonitor = HTTPURI+"/api/appMonitor";
	public static  String opeMonitor = HTTPURI+"/api/opeMonitor";
	
	// //////////////////////////调用网络广告API////////////////////////////////
	public static  String fetchADFromLauncher = HTTPURI+"/api/fetchADFromLauncher";
	public static  String fetchADFromApp = HTTPURI+"/api/fetchADFromApp";
	public static  String adMonitor = HTTPURI+"/api/adMonitor";
	
	public static  String listApps = HTTPURI+"/api/listApps";//最新更新应用（大分类）
	public static  String listAppsCatagory = HTTPURI+"/api/listAppsCatagory";//应用市场(大分类)
	public static  String listAppDetail = HTTPURI+"/api/listAppDetail";//应用详情
	public static  String downloadAppByAppID = HTTPURI+"/api/downloadAppByAppID";//应用下载
	public static  String fetchUpdateAvalibleApps = HTTPURI+"/api/fetchUpdateAvalibleApps";// 检测更新

	static {
		// Static initializers run in textual order, so the endpoint fields above are set first and
		// mProperties exists before any static getter returns.
		init();
	}

	/**
	 * 初始化默认配置
	 */
	static void init() {
		mProperties = new Properties();
		mProperties.setProperty("npcenter.sessionid", "");
		// The getter docs give both timeouts in milliseconds, so these defaults mean 10 seconds
		// each; retries are 3 attempts spaced 1000 ms apart.
		mProperties.setProperty("npcenter.http.connectionTimeout", "10000");
		mProperties.setProperty("npcenter.http.readTimeout", "10000");
		mProperties.setProperty("npcenter.http.retryCount", "3");
		mProperties.setProperty("npcenter.http.retryIntervalTime", "1000");
	}

	/**
	 * @return 会话ID（npcenter.sessionid）
	 */
	public static String getSource() {
		return getProperty("npcenter.sessionid");
	}

	/**
	 * @return 连接超时设置 单位：ms
	 */
	public static int getConnectionTimeout() {
		return getIntProperty("npcenter.http.connectionTimeout");
	}

	/**
	 * @return 读取超时设置 单位：ms
	 */
	public static int getReadTimeout() {
		return getIntProperty("npcenter.http.readTimeout");
	}

	/**
	 * @return 重试次数
	 */
	public static int getRetryCount() {
		return getIntProperty("npcenter.http.retryCount");
	}

	/**
	 * @return 重试间隔 单位：ms
	 */
	public static int getRetryIntervalTime() {
		return getIntProperty("npcenter.http.retryIntervalTime");
	}

	/**
	 * return int property
	 * 
	 * @param name
	 *            property name
	 * @return int value of the property, or -1 if it is not a number
	 */
	public static int getIntProperty(String name) {
		// A missing key gives null, and parseInt(null) throws NumberFormatException, so the caller
		// sees -1.
		String str = getProperty(name);
		int result = -1;
		try {
			// For example, "10000" yields 10000, while "10s" is caught and leaves -1.
			result = Integer.parseInt(str);
		} catch (NumberFormatException ignore) {
		}
		return result;
	}

	/**
	 * return property as string
	 * 
	 * @param name
	 * @return if the propaty is not found, return null
	 */
	public static String getProperty(String name) {
		return getProperty(name, null);
	}

	/**
	 * return property as string
	 * 
	 * @param name
	 * @return if the propaty is not found, return the specified value
	 */
	public static String getProperty(String name, String fallbackValue) {
		String value;
		try {
			// Properties returns fallbackValue only when the key is absent, so a key stored with
			// an empty value is returned as stored.
			value = mProperties.getProperty(name, fallbackValue);
		} catch (AccessControlException ace) {
			// A security-manager denial is treated like a missing key rather than passed up to the
			// caller.
			value = fallbackValue;
		}
		return value;
	}
	
}
