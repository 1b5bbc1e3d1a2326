/*
 * Sends HTTP requests over HttpURLConnection with form-encoded bodies and wraps the outcome in
 * Response_XH. post and get go through the two-argument httpRequest, which picks the method and
 * appends a fixed reservedField parameter to every POST. The three-argument httpRequest then opens
 * the connection, writes the body and loops up to retryCount times. Timeouts and retry settings
 * are copied from Configuration_XH at construction. Failures become Response_XH objects built from
 * fixed strings that carry result -1.
 */
package com.cylavel.xinghai.initdata;

import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class HttpHandler_XH implements Serializable {

	private final String TAG = "HttpHandler";

	/**
	 * A value of zero or less leaves HttpURLConnection's default in place, as getConnection shows.
	 */
	private int connectionTimeout;
	private int readTimeout;
	/**
	 * If this is zero or less, the request loop never runs and httpRequest returns null.
	 */
	private int retryCount;
	private int retryIntervalTime;

	public HttpHandler_XH() {
		connectionTimeout = Configuration_XH.getConnectionTimeout();
		readTimeout = Configuration_XH.getReadTimeout();
		retryCount = Configuration_XH.getRetryCount();
		retryIntervalTime = Configuration_XH.getRetryIntervalTime();
	}

	public Response_XH post(String url, RequestParameter_XH[] PostParameters) {
		return httpRequest(url, PostParameters);
	}

	public Response_XH get(String url) {
		return httpRequest(url, null);
	}

	/**
	 * Calls the three-argument overload directly, so no reservedField parameter is added.
	 */
	public Response_XH delete(String url) {
		return httpRequest(url, null, "DELETE");
	}

	protected Response_XH httpRequest(String url,
			RequestParameter_XH[] postParams) {

		RequestParameter_XH[] newPostParameters = postParams;
		String method = "GET";
		if (postParams != null) {
			method = "POST";
			// Copies the parameters into an array one slot longer, leaving the caller's array
			// untouched. For example, three parameters become four, the last being
			// reservedField=reservefield.
			newPostParameters = new RequestParameter_XH[postParams.length + 1];
			for (int i = 0; i < postParams.length; i++) {
				newPostParameters[i] = postParams[i];
			}

			newPostParameters[postParams.length] = new RequestParameter_XH(
					"reservedField", "reservefield");
		}

		return httpRequest(url, newPostParameters, method);
	}

	public Response_XH httpRequest(String url, RequestParameter_XH[] postParams,
			String httpMethod) {

		int retry = 0;

		Response_XH res = null;
		while (retry < retryCount) {
			OutputStream out = null;
			try {
				HttpURLConnection con = getConnection(url);

				// Replaces the connect timeout that getConnection set with 60 seconds for every
				// attempt; the read timeout from getConnection stays in place.
				con.setConnectTimeout(60000);
				con.setDoInput(true);

				// The POST branch runs whenever parameters exist or the method is POST. A POST
				// with null parameters therefore sends an empty body with Content-Length 0.
				if ((postParams == null) && !("POST".equals(httpMethod))) {
					if ("DELETE".equals(httpMethod)) {
						con.setRequestMethod("DELETE");
					} else {
						con.setRequestMethod("GET");
					}

				} else {
					con.setRequestMethod("POST");
					con.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded");

					con.setDoOutput(true);
					String postParam = "";
					if (postParams != null) {
						postParam = encodeParameters(postParams);
					}
					byte[] bytes = postParam.getBytes("UTF-8");
					con.setRequestProperty("Content-Length",
							Integer.toString(bytes.length));

					out = con.getOutputStream();
					out.write(bytes);
					out.flush();
					out.close();
				}
				// The Response_XH wraps the connection before the status is read.
				res = new Response_XH(con);
				int status = con.getResponseCode();
				String cause = getCause(status);
				Log.i(TAG, "cause: " + cause);
				Log.i(TAG, "cause问题在此打印1");
				// Only 200 leaves the loop. Other statuses retry at once, without sleeping. After
				// the last attempt, res holds a canned message for -1, 404 or 500, or the last
				// connection's response for any other code.
				if (status == HttpURLConnection.HTTP_OK) {
					break;
				} else {

					if (status == NORESPONSE) {

						String responsebody_XH = "{\"result\":\"-1\", \"msg\":无响应数据！}";
						res = new Response_XH(responsebody_XH);

					} else if (status == INTERNAL_SERVER_ERROR) { // 服务器后台出问题吧！
						String responsebody_XH = "{\"result\":\"-1\", \"msg\":服务器内部错误！}";
						res = new Response_XH(responsebody_XH);

					} else if (status == NOT_FOUND) {// 访问的资源不存在！
						String responsebody_XH = "{\"result\":\"-1\", \"msg\":访问的资源不存在！}";
						res = new Response_XH(responsebody_XH);
					}
				}

			} catch (ConnectException e) {

				Log.i(TAG, "e.getCause(): " + e.getMessage());
				e.printStackTrace();
				Log.i(TAG, "e.getCause(): 问题在此打印");
				// 终端拒绝连接

				String responsebody_XH = "{\"result\":\"-1\", \"msg\":服务器拒绝连接！}";
				res = new Response_XH(responsebody_XH);
				return res;

			} catch (IOException e) {
				e.printStackTrace();
				/**
				 * 发送请求有网络上的异常， 停顿一段时间
				 */
				try {
					// Sleeps for the configured interval and then returns the error, so no further
					// attempt follows an I/O failure.
					Thread.sleep(retryIntervalTime);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				// 终端拒绝连接
				String responsebody_XH = "{\"result\":\"-1\", \"msg\":服务器拒绝连接！}";
				res = new Response_XH(responsebody_XH);
				return res;
			} catch (Exception e) {

				e.printStackTrace();
				// 终端拒绝连接
				String responsebody_XH = "{\"result\":\"-1\", \"msg\":服务器拒绝连接！}";
				res = new Response_XH(responsebody_XH);
				return res;
			} finally {
				// The stream was already closed on the normal path; this close covers a write that
				// failed partway.
				if (out != null) {
					try {
						out.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			retry++;
		}

		return res;
	}

	// URLEncoder.encode解析
	public static String encodeParameters(RequestParameter_XH[] postParams) {
		// Joins URL-encoded name=value pairs with "&". For example, mac=AA:BB and
		// reservedField=reservefield give "mac=AA%3ABB&reservedField=reservefield". An empty array
		// gives "", and a null name or value throws NullPointerException.
		StringBuffer buf = new StringBuffer();
		for (int j = 0; j < postParams.length; j++) {
			if (j != 0) {
				buf.append("&");
			}
			try {

				buf.append(URLEncoder.encode(postParams[j].name, "UTF-8"))
						.append("=")
						.append(URLEncoder.encode(postParams[j].value, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		}

		return buf.toString();
	}

	private HttpURLConnection getConnection(String url) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(url)
				.openConnection();
		if (this.connectionTimeout > 0) {
			con.setConnectTimeout(this.connectionTimeout);
		}
		if (this.readTimeout > 0) {
			con.setReadTimeout(this.readTimeout);
		}
		return con;
	}

	private static final int OK = 200; // OK: Success!
	private static final int NOT_FOUND = 404; // Not Found
	private static final int INTERNAL_SERVER_ERROR = 500; // Internal Server
															// Error
	private static final int NORESPONSE = -1; // 服务器未返回数据

	/**
	 * Used only for logging. Unlisted codes give a null cause; for example, 403 yields "403:null".
	 */
	private static String getCause(int statusCode) {
		String cause = null;
		switch (statusCode) {
		case OK:
			cause = "no problem!";
			break;
		case NOT_FOUND:
			cause = "访问的资源不存在";
			break;
		case INTERNAL_SERVER_ERROR:
			cause = "服务器内部错误";
			break;
		case NORESPONSE:
			cause = "无响应数据";
			break;
		}
		return statusCode + ":" + cause;
	}

}
