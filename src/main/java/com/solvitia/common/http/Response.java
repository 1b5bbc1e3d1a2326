/*
 * Wraps a reply body that arrives either as a ready String or through an HttpURLConnection. For a
 * connection, the body is read once, on the first toString or toJSONObject call, and then cached.
 * The connection is disconnected after that read.
 */
package com.solvitia.common.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import org.json.JSONObject;

/**
 * The body of one reply. Built from a connection before its status is read, so the body is read
 * only when first asked for, from the error stream when the status is not 2xx.
 */
public class Response {
	private HttpURLConnection con = null;
	private String responseAsString = null;

	public Response(HttpURLConnection con) {
		this.con = con;
	}

	public Response(String body) {
		this.responseAsString = body;
	}

	private synchronized String asString() {
		if (responseAsString == null && con != null) {
			// Set before reading so that a failed read leaves an empty body, and later calls
			// return it instead of reading the disconnected connection again.
			responseAsString = "";
			InputStream is = null;
			try {
				// HttpURLConnection throws from getInputStream for error statuses, and the error
				// stream then holds the body. That stream may be null, which leaves the body
				// empty.
				try {
					is = con.getInputStream();
				} catch (IOException e) {
					is = con.getErrorStream();
				}
				if (is != null) {
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					byte[] buf = new byte[1024];
					int len;
					while ((len = is.read(buf)) != -1) {
						bos.write(buf, 0, len);
					}
					// Decoded as UTF-8 whatever charset the reply declares.
					responseAsString = new String(bos.toByteArray(), "UTF-8");
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (is != null)
						is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				con.disconnect();
			}
		}
		// Null only when the object was built from a null String.
		return responseAsString;
	}

	/**
	 * Null when the body is not a JSON object.
	 */
	public JSONObject toJSONObject() {
		try {
			// An empty body, such as the one left by a failed read, is not a JSON object and so
			// gives null.
			return new JSONObject(asString());
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public String toString() {
		return asString();
	}
}
