/*
 * Builds form-parameter requests for a remote device and account service and sends them all
 * through one shared HttpHandler_XH. Each operation is a pair of methods. An ...Request method
 * fills a name-value map, converts it with RequestParameter_XH.getParameterArray and posts it to
 * an endpoint constant from Configuration_XH. A wrapper then turns a non-null Response_XH into a
 * JSONObject, or returns null. Device-bound calls identify the terminal by its upper-cased MAC
 * plus an MD5 of that MAC joined with privatekey1, while account calls Base64-encode every user
 * value. downLoadAPKinfo is separate: it opens a plain connection and hands its stream to the
 * caller.
 */
package com.cylavel.xinghai.initdata;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.solvato.app.log.Log_log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CoreLogic_XH {

	/**
	 * Lazily created by getInstance; it keeps the Context from the first call, and the Context
	 * argument of later calls is ignored.
	 */
	private static CoreLogic_XH instance = null;
	private Context context;
	/**
	 * Static, so every instance and every call share one handler, whose timeouts and retry
	 * settings are read once from Configuration_XH when this class is initialised.
	 */
	static HttpHandler_XH http = new HttpHandler_XH();

	private CoreLogic_XH(Context context) {
		this.context = context;
	}

	/**
	 * Synchronized so that two threads making the first call cannot create two instances.
	 */
	public synchronized static CoreLogic_XH getInstance(Context context) {
		if (instance == null) {
			instance = new CoreLogic_XH(context);
		}
		return instance;
	}

	/**
	 * Appended to the upper-cased MAC before hashing, so changing it changes the privatekey field
	 * of every device-bound request.
	 */
	private static String privatekey1 = "YOUR_PRIVATE_KEY";

	// 初始化服务 公共请求
	public Response_XH InitDevicereRequest() {
		DeviceInfo deviceinfo = new DeviceInfo(context);
		// Upper-casing makes the same address always give the same digest, whatever case
		// DeviceInfo returns; a null address throws NullPointerException here.
		String mac = deviceinfo.getLocalMacAddress().toUpperCase();
		Log_log.WriteLog("---------mac", mac);
		System.out.println("本机mac=" + mac);
		// For example, mac "AA:BB" sends MD5("AA:BB" + privatekey1) as privatekey, next to the
		// plain mac.
		String privatekey = Utils.MD5(mac + privatekey1);

		Map<String, Object> posMap = new HashMap<String, Object>();
		posMap.put("mac", mac);
		posMap.put("privatekey", privatekey);

		// 将map转换成RequestParameter[]数组
		RequestParameter_XH[] postParams = RequestParameter_XH
				.getParameterArray(posMap);

		// In the shown handler, post returns null only when the configured retry count is zero or
		// less; every other outcome yields a Response_XH.
		Response_XH resp = http.post(Configuration_XH.InitDevice, postParams);
		System.out.println("response" + resp);
		return resp;

	}

	// 初始化服务
	public JSONObject InitDevice() {
		// The null check covers that zero-retry case; all failures handled inside the handler
		// still arrive as a Response_XH carrying result -1.
		Response_XH resp = InitDevicereRequest();
		if (resp != null)
			return resp.toJSONObject();

		return null;
	}

	// 获取主用户怕获取商信息请求
	public Response_XH getOwnerInfoByDeviceIDRequest() {
		DeviceInfo deviceinfo = new DeviceInfo(context);
		String mac = deviceinfo.getLocalMacAddress().toUpperCase();
		String privatekey = Utils.MD5(mac + privatekey1);

		Map<String, Object> posMap = new HashMap<String, Object>();
		posMap.put("mac", mac);
		posMap.put("privatekey", privatekey);
		// 将map转换成RequestParameter[]数组
		RequestParameter_XH[] postParams = RequestParameter_XH
				.getParameterArray(posMap);

		return http.post(Configuration_XH.getOwnerInfoByDeviceID,
				postParams);

	}

	// 获取主用户信息服务
	public JSONObject getOwnerInfoByDeviceID() {
		Response_XH resp = getOwnerInfoByDeviceIDRequest();
		if (resp != null)
			return resp.toJSONObject();

		return null;
	}

	// 获取附属服务商信息服务请求
	public Response_XH getAppendUserInfoByDeviceIDAndAppendUserIDRequest(
			String appendidcard) {
		DeviceInfo deviceinfo = new DeviceInfo(context);
		String mac = deviceinfo.getLocalMacAddress().toUpperCase();
		String privatekey = Utils.MD5(mac + privatekey1);

		Map<String, Object> posMap = new HashMap<String, Object>();
		// Unlike the account calls, the card value is sent unencoded, next to the device identity.
		posMap.put("appendidcard", appendidcard);
		posMap.put("mac", mac);
		posMap.put("privatekey", privatekey);
		
		// 将map转换成RequestParameter[]数组
		RequestParameter_XH[] postParams = RequestParameter_XH
				.getParameterArray(posMap);

		return http.post(
				Configuration_XH.getAppendUserInfoByDeviceIDAndAppendUserID,
				postParams);

	}

	// 获取附属用户信息服务请求
	public Response_XH getAppendUserListByDeviceIDAndOwnerIDRequest(
			String idcard) {
		DeviceInfo deviceinfo = new DeviceInfo(context);
		String mac = deviceinfo.getLocalMacAddress().toUpperCase();
		String privatekey = Utils.MD5(mac + privatekey1);

		Map<String, Object> posMap = new HashMap<String, Object>();
		// The parameter is named idcard but travels under the key owneridcard, without Base64.
		posMap.put("owneridcard", idcard);
		posMap.put("mac", mac);
		posMap.put("privatekey", privatekey);

		// 将map转换成RequestParameter[]数组
		RequestParameter_XH[] postParams = RequestParameter_XH
				.getParameterArray(posMap);

		return http.post(
				Configuration_XH.getAppendUserListByDeviceIDAndOwnerID,
				postParams);

	}

	// 获取附属用户列表
	public JSONObject getAppendUserListByDeviceIDAndOwnerID(String idcard) {
		Response_XH resp = getAppendUserListByDeviceIDAndOwnerIDRequest(idcard);
		if (resp != null)
			return resp.toJSONObject();

		return null;
	}

	public JSONObject getAppendUserInfoByDeviceIDAndAppendUserID(String appendidcard) {
		Response_XH resp = getAppendUserInfoByDeviceIDAndAppendUserIDRequest(appendidcard);
		if (resp != null)
			return resp.toJSONObject();

		return null;
	}

	// 搜索用户中通用请求,短信方式
	public Response_XH sendSMSByUserIDRequest(Map<String, Object> posMap) {

		// 将map转换成RequestParameter[]数组
		RequestParameter_XH[] postParams = RequestParameter_XH
				.getParameterArray(posMap);

		// The caller's map is sent as given, with no mac or privatekey added, so the caller must
		// supply every field the endpoint needs.
		return http.post(Configuration_XH.sendSMSByUserID,
				postParams);

	}

	// 搜索用户中通用请求,短信方式
	public JSONObject sendSMSByUserID(Map<String, Object> posMap) {
		Response_XH resp = sendSMSByUserIDRequest(posMap);
		if (resp != null)
			return resp.toJSONObject();
		return null;
	}

	// 校验账户余额信息是否正确请求
	public Response_XH checkAccountRequest(String owneridcard, String goldcard,
			String querypwd) {

		// No device identity here. Each value is Base64-encoded with DEFAULT flags, which end the
		// output with a newline that encodeParameters later escapes as %0A. getBytes uses the
		// platform default charset, and a null argument throws NullPointerException.
		Map<String, Object> posMap = new HashMap<String, Object>();
		posMap.put("owneridcard",
				Base64.encodeToString(owneridcard.getBytes(), Base64.DEFAULT));
		posMap.put("goldcard",
				Base64.encodeToString(goldcard.getBytes(), Base64.DEFAULT));
		posMap.put("querypwd",
				Base64.encodeToString(querypwd.getBytes(), Base64.DEFAULT));

		// 将map转换成RequestParameter[]数组
		RequestParameter_XH[] postParams = RequestParameter_XH
				.getParameterArray(posMap);

		Response_XH resp = http.post(Configuration_XH.checkAccount, postParams);

		return resp;

	}

	// 校验账户余额信息是否正确
	public JSONObject checkAccount(String owneridcard, String goldcard,
			String querypwd) {
		Response_XH resp = checkAccountRequest(owneridcard, goldcard, querypwd);
		if (resp != null)
			return resp.toJSONObject();
		return null;
	}

	// 余额转出请求，余额转出到附属用户或银行卡中
	public Response_XH feeToAccountRequest(String owneridcard, String goldcard,
			String paypwd, String transactionid, String provider,
			String feenum, String memo) {

		DeviceInfo deviceinfo = new DeviceInfo(context);
		String mac = deviceinfo.getLocalMacAddress().toUpperCase();
		String privatekey = Utils.MD5(mac + privatekey1);

		// Device identity goes in plain, and the seven account values below are Base64-encoded one
		// by one.
		Map<String, Object> posMap = new HashMap<String, Object>();
		posMap.put("mac", mac);
		posMap.put("privatekey", privatekey);

		posMap.put("owneridcard",
				Base64.encodeToString(owneridcard.getBytes(), Base64.DEFAULT));
		posMap.put("goldcard",
				Base64.encodeToString(goldcard.getBytes(), Base64.DEFAULT));
		posMap.put("paypwd",
				Base64.encodeToString(paypwd.getBytes(), Base64.DEFAULT));

		posMap.put("transactionid", Base64.encodeToString(
				transactionid.getBytes(), Base64.DEFAULT));
		posMap.put("provider",
				Base64.encodeToString(provider.getBytes(), Base64.DEFAULT));

		posMap.put("feenum",
				Base64.encodeToString(feenum.getBytes(), Base64.DEFAULT)); // 金额
		posMap.put("memo",
				Base64.encodeToString(memo.getBytes(), Base64.DEFAULT)); // 备注

		// 将map转换成RequestParameter[]数组
		RequestParameter_XH[] postParams = RequestParameter_XH
				.getParameterArray(posMap);

		Response_XH resp = http.post(Configuration_XH.feeToAccount, postParams);
		return resp;

	}

	// 余额转出
	public JSONObject feeToAccount(String owneridcard, String goldcard,
			String paypwd, String streamcard, String businesscard,
			String cost, String remark) {
		// The arguments are passed by position, so streamcard becomes transactionid, businesscard
		// becomes provider, cost becomes feenum and remark becomes memo.
		Response_XH resp = feeToAccountRequest(owneridcard, goldcard, paypwd,
				streamcard, businesscard, cost, remark);
		if (resp != null)
			return resp.toJSONObject();

		return null;
	}

	// 余额返还请求，将附属用户或银行卡中未消费的的余额返回到主用户信息中
	public Response_XH returnToUserFromAccountRequest(String owneridcard,
			String goldcard, String paypwd, String transactionid,
			String provider, String feenum) {

		DeviceInfo deviceinfo = new DeviceInfo(context);
		String mac = deviceinfo.getLocalMacAddress().toUpperCase();
		String privatekey = Utils.MD5(mac + privatekey1);

		// Builds the same field set as feeToAccountRequest, minus memo.
		Map<String, Object> posMap = new HashMap<String, Object>();
		posMap.put("mac", mac);
		posMap.put("privatekey", privatekey);

		posMap.put("owneridcard",
				Base64.encodeToString(owneridcard.getBytes(), Base64.DEFAULT));
		posMap.put("goldcard",
				Base64.encodeToString(goldcard.getBytes(), Base64.DEFAULT));
		posMap.put("paypwd",
				Base64.encodeToString(paypwd.getBytes(), Base64.DEFAULT));

		posMap.put("transactionid", Base64.encodeToString(
				transactionid.getBytes(), Base64.DEFAULT));
		posMap.put("provider",
				Base64.encodeToString(provider.getBytes(), Base64.DEFAULT));
		posMap.put("feenum",
				Base64.encodeToString(feenum.getBytes(), Base64.DEFAULT));

		// 将map转换成RequestParameter[]数组
		RequestParameter_XH[] postParams = RequestParameter_XH
				.getParameterArray(posMap);

		Response_XH resp = http.post(
				Configuration_XH.returnToUserFromAccount, postParams);
		return resp;

	}

	// 余额返还
	public JSONObject returnToUserFromAccount(String owneridcard,
			String goldcard, String paypwd, String transactionid,
			String provider, String feenum) {
		Response_XH resp = returnToUserFromAccountRequest(owneridcard,
				goldcard, paypwd, transactionid, provider, feenum);
		if (resp != null)
			return resp.toJSONObject();
		return null;
	}

	// 交易列表查询请求
	public Response_XH fetchTradeListRequest(String owneridcard,
			String goldcard, String querypwd) {

		// Uses the same three Base64 fields as checkAccountRequest, with no device identity.
		Map<String, Object> posMap = new HashMap<String, Object>();
		posMap.put("owneridcard",
				Base64.encodeToString(owneridcard.getBytes(), Base64.DEFAULT));
		posMap.put("goldcard",
				Base64.encodeToString(goldcard.getBytes(), Base64.DEFAULT));
		posMap.put("querypwd",
				Base64.encodeToString(querypwd.getBytes(), Base64.DEFAULT));

		// 将map转换成RequestParameter[]数组
		RequestParameter_XH[] postParams = RequestParameter_XH
				.getParameterArray(posMap);

		Response_XH resp = http
				.post(Configuration_XH.fetchTradeList, postParams);
		return resp;

	}

	// 交易列表查询
	public JSONObject fetchTradeList(String owneridcard, String goldcard,
			String querypwd) {

		Response_XH resp = fetchTradeListRequest(owneridcard, goldcard,
				querypwd);
		if (resp != null)
			return resp.toJSONObject();
		return null;
	}

	// 运营/状态监控请求
	public Response_XH opeMonitorRequest(String ministatus, String exception,
			String parrate) {

		// Collects terminal state: IP, a fixed system name, the OS version from Utils and the
		// network operator name. The status arguments are sent unencoded.
		Utils utils = new Utils(context);
		DeviceInfo deviceinfo = new DeviceInfo(context);

		String mac = deviceinfo.getLocalMacAddress().toUpperCase();
		String privatekey = Utils.MD5(mac + privatekey1);
		String ip = deviceinfo.getLocalIpAddress();
		String minisystem = "Android";
		String minisytemedition = utils.getSystemVersion();
		String operator = utils.getProvidersName();

		// The time is the device's local clock, formatted to second precision.
		String occurtime = DateUtils.formatDate(new Date(),
				"yyyy-MM-dd HH:mm:ss");

		Map<String, Object> posMap = new HashMap<String, Object>();
		posMap.put("ip", ip);
		posMap.put("mac", mac);
		posMap.put("privatekey", privatekey);
		posMap.put("minisystem", minisystem);
		posMap.put("minisytemedition", minisytemedition);
		posMap.put("operator", operator);
		posMap.put("ministatus", ministatus);
		posMap.put("exception", exception);
		posMap.put("parrate", parrate);
		posMap.put("occurtime", occurtime);

		// 将map转换成RequestParameter[]数组
		RequestParameter_XH[] postParams = RequestParameter_XH
				.getParameterArray(posMap);

		return http.post(Configuration_XH.opeMonitor, postParams);

	}

	// 运营/状态监控
	public JSONObject opeMonitor(String ministatus, String exception,
			String parrate) {

		Response_XH resp = opeMonitorRequest(ministatus, exception, parrate);
		if (resp != null)
			return resp.toJSONObject();

		return null;
	}

	// 下载app应用软件
	public InputStream downLoadAPKinfo(String downLoadUrl) {
		InputStream is = null;
		HttpURLConnection conn = null;
		try {
			// A malformed URL throws here; the catch below swallows it and leaves is null.
			URL mUrl = new URL(downLoadUrl);
			Log.d("test", "----------------mUrl=" + mUrl);
			conn = (HttpURLConnection) mUrl.openConnection();
			conn.setDoInput(true);
			// The connect and read timeouts are 5 seconds each, independent of Configuration_XH.
			conn.setConnectTimeout(1000 * 5);
			conn.setReadTimeout(1000 * 5);
			conn.connect();
			Log.d("test", "connection.getResponseCode()="
					+ conn.getResponseCode());
			// Any status other than 200 leaves is null, so the finally block disconnects and the
			// caller gets null.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {

				is = conn.getInputStream();
			}
		} catch (Exception e) {

		} finally {
			try {
				// 成功时返回的流由调用者读取并关闭,只有失败时才断开连接
				if (is == null && conn != null) {
					conn.disconnect();
				}

			} catch (Exception e) {
			}
		}
		// The caller must close the returned stream. A null result stands for every kind of
		// failure, because exceptions are discarded above.
		return is;
	}


}
