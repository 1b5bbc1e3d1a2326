/*
 * Sends HTTP requests with HttpURLConnection, using settings copied from Configuration at
 * construction. post and get go through a helper that picks GET for null parameters, or POST with
 * an extra reservedField pair. The main loop then sends the request up to retryCount times and
 * wraps the result in a Response. Status 200 ends the loop; 404, 500, -1 and a refused connection
 * swap in a small JSON body with ret "0", so callers see a failure reply rather than null.
 */
package com.solvitia.common.http;

import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 
 * @ClassName: HttpHandler 
 * @class description: http connection
 *
 */
public class HttpHandler implements Serializable{
	
	private static final long serialVersionUID = 808018030183407996L;
	
	private static final int NORESPONSE = -1;
	private static final int OK = 200;
	private static final int NOT_FOUND = 404;
	private static final int INTERNAL_SERVER_ERROR = 500;
	
	private final String TAG = "HttpHandler";
	
	private int connectionTimeout;
	private int readTimeout;
	private int retryCount;
	private int retryIntervalTime;
	
	public HttpHandler() {
		connectionTimeout = Configuration.getConnectionTimeout();
		readTimeout = Configuration.getReadTimeout();
		retryCount = Configuration.getRetryCount();
		retryIntervalTime = Configuration.getRetryIntervalTime();
	}
	
	public Response post(String url, RequestParameter[] PostParameters) {
		return httpRequest(url, PostParameters);
	}
	
	public Response get(String url) {
		return httpRequest(url, null);
	}
	
	/**
	 * Sends DELETE with no body.
	 */
	public Response delete(String url) {
		return httpRequest(url, null, "DELETE");
	}
	
	protected Response httpRequest(String url, RequestParameter[] postParams) {
		RequestParameter[] newPostParameters = postParams;
		String method = "GET";
		if (postParams != null) {
			method = "POST";
			// Copies the caller's parameters into an array one slot longer and puts reservedField
			// last; e.g. two parameters become three.
			newPostParameters = new RequestParameter[postParams.length + 1];
			for (int i=0; i<postParams.length; i++)
				newPostParameters[i] = postParams[i];
			newPostParameters[postParams.length] = new RequestParameter("reservedField", "reservefield");
		}
		
		return httpRequest(url, newPostParameters, method);
	}
	
	public Response httpRequest(String url, RequestParameter[] postParams, String httpMethod) {
		Response response = null;
		
		// With retryCount 1 this is a single attempt; a value of 0 or -1 (from an unparsable
		// setting) skips the loop and returns null.
		for (int count=0; count<retryCount; count++) {
			OutputStream out = null;
			
			try {
				HttpURLConnection con = getConnection(url);
				con.setDoInput(true);
				// Any request with parameters, or an explicit POST, is sent as a form-encoded
				// POST, even when the body is empty.
				if ((postParams == null) && !("POST".equals(httpMethod))) {
					if ("DELETE".equals(httpMethod))
						con.setRequestMethod("DELETE");					
					else
						con.setRequestMethod("GET");
				} else {
					con.setRequestMethod("POST");
					con.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded");
					con.setDoOutput(true);
					
					String postParam = "";
					if (postParams != null)
						postParam = encodeParameters(postParams);
					
					byte[] bytes = postParam.getBytes("UTF-8");
					// Content-Length is the UTF-8 byte count rather than the character count, so
					// non-ASCII values are measured correctly.
					con.setRequestProperty("Content-Length", Integer.toString(bytes.length));
					out = con.getOutputStream();
					out.write(bytes);
					out.flush();
					out.close();
				}
				
				// The Response wraps the connection before the status is read; for codes other
				// than the four handled below it is kept, and the loop goes on to any further
				// attempt.
				response = new Response(con);
				int statusCode = con.getResponseCode();
				String cause = getCause(statusCode);
				if (Configuration.DEBUG)
					Log.i(TAG, "cause: " + cause);
				if (statusCode == OK) {
					break;
				} else if (statusCode == NORESPONSE) {
					String json = "{\"ret\":\"0\", \"msg\":无响应数据！}";
					response = new Response(json);
				} else if (statusCode == INTERNAL_SERVER_ERROR) {
					String json = "{\"ret\":\"0\", \"msg\":服务器内部错误！}";
					response = new Response(json);
				} else if (statusCode == NOT_FOUND) {
					String json = "{\"ret\":\"0\", \"msg\":访问的资源不存在！}";
					response = new Response(json);
				}
			} catch (ConnectException e) {
				if (Configuration.DEBUG)
					Log.i(TAG, "e.getCause(): " + e.getMessage());
				e.printStackTrace();
				String json = "{\"ret\":\"0\", \"msg\":服务器拒绝连接！}";
				response = new Response(json);
			} catch (IOException e) {
				e.printStackTrace();
				try {
					Thread.sleep(retryIntervalTime);
				} catch (InterruptedException e2) {
					e2.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (out != null)
						out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return response;
	}
	
	/**
	 * Joins URL-encoded name=value pairs with "&"; e.g. the pairs ("a b", "1") and ("c", "2") give
	 * "a+b=1&c=2".
	 */
	public static String encodeParameters(RequestParameter[] postParams) {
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
		HttpURLConnection con = null;
		
		con = (HttpURLConnection) new URL(url).openConnection();
		
		// Non-positive settings leave the platform's default timeouts in place.
		if (connectionTimeout > 0)
			con.setConnectTimeout(connectionTimeout);
		
		if (readTimeout > 0)
			con.setReadTimeout(readTimeout);
		
		return con;
	}
	
	private static String getCause(int statusCode){
		String cause = null;
		switch(statusCode){
			case NORESPONSE:
				cause = "无响应数据";
				break;
			case OK:
				cause = "no problem!";
				break;
			case INTERNAL_SERVER_ERROR:
				cause = "服务器内部错误";
				break;
			case NOT_FOUND:
				cause = "访问的资源不存在";
				break;
		}
		// An unknown code gives a cause of null, e.g. "302:null".
		return statusCode + ":" + cause;
	}
}
