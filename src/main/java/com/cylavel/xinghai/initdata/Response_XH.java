/*
 * Adds nothing to Response: both constructors pass their argument, either a live connection or a
 * ready body string, straight to the base class.
 */
package com.cylavel.xinghai.initdata;

import com.solvitia.common.http.Response;

import java.net.HttpURLConnection;

public class Response_XH extends Response {

	public Response_XH(HttpURLConnection con) {
		super(con);
	}

	public Response_XH(String body) {
		super(body);
	}
}
