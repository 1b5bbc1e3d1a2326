/*
 * Runs an HTTP request synchronously on the given client and context, and turns the response
 * entity into a result through a StringEntityHandler using the stored charset. When an I/O failure
 * occurs, the client's own retry handler decides whether to try again, given a failure count kept
 * in a field. An unknown host ends the loop at once. sendRequest sends only the first request
 * passed, and returns null when no result was produced.
 */
package com.android.util.Http;

import com.android.util.Http.entityhandler.StringEntityHandler;

import java.io.IOException;
import java.net.ConnectException;
import java.net.UnknownHostException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.protocol.HttpContext;

/**
 * 同步请求处理
 * 
 * 
 */
public class SyncRequestHandler {

	private final HttpContext context;
	private final AbstractHttpClient client;
	private String charset;//编码
	// 请求失败后请求的次数
	private int executionCount = 0;
	private final StringEntityHandler entityHandler = new StringEntityHandler();
	/**
	 * @param client
	 *            httpClient
	 * @param context
	 *            HttpContext
	 * @param charset
	 *            编码格式
	 */
	public SyncRequestHandler(AbstractHttpClient client, HttpContext context,
			String charset) {
		this.client = client;
		this.context = context;
		this.charset = charset;
	}
	
	/**
	 * @param uriRequest
	 * @return
	 * @throws ConnectException
	 */
	private Object makeRequestWithRetries(HttpUriRequest uriRequest)
			throws ConnectException {
		boolean retry = true;
		IOException cause = null;
		Object result = null;
		HttpRequestRetryHandler retryHandler = client
				.getHttpRequestRetryHandler();
		// Reset here so that the count given to the retry handler starts again for each new
		// request, rather than carrying over from an earlier call on this instance.
		executionCount = 0;
		while (retry) {
			try {
				HttpResponse response = client.execute(uriRequest, context);
				result = entityHandler.handleEntity(response.getEntity(), null, charset);
				break;
			} catch (UnknownHostException e) {
				// An unknown host is never retried; the loop ends with result still null.
				break;
			} catch (IOException e) {
				cause = e;
				// The count is pre-incremented, so the first failure reports 1; if the handler
				// answers false, the loop ends and null is returned.
				retry = retryHandler.retryRequest(cause, ++executionCount,
						context);
			} catch (NullPointerException e) {
				// The retry handler takes no null cause, so the NullPointerException goes in as
				// an IOException.
				cause = new IOException("NPE in HttpClient: " + e.getMessage());
				retry = retryHandler.retryRequest(cause, ++executionCount,
						context);
			}
		}
		return result;
	}

	/**
	 * 发送Http请求
	 * @param argObject
	 * @return 请求返回结果
	 */
	public Object sendRequest(HttpUriRequest... argObject) {
		Object responseStr = null;
		try {
			// Only element 0 is used; calling with no requests throws
			// ArrayIndexOutOfBoundsException here, which is not caught.
			responseStr = makeRequestWithRetries(argObject[0]);
		} catch (ConnectException e) {
			e.printStackTrace();
		}
		return responseStr;
	}

}
