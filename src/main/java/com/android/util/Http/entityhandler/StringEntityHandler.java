/*
 * Reads an HTTP entity's whole body into memory in 1 KB chunks, reports progress after each chunk,
 * and decodes the collected bytes as one string.
 */
package com.android.util.Http.entityhandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;

/**
 * Reads a reply body as text.
 */
public class StringEntityHandler {

	public Object handleEntity(HttpEntity entity, EntityCallBack callback, String charset) throws IOException {
		long total = entity.getContentLength();
		long count = 0;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		InputStream is = entity.getContent();
		try {
			byte[] buf = new byte[1024];
			int len;
			while ((len = is.read(buf)) != -1) {
				bos.write(buf, 0, len);
				count += len;
				// count is the total read so far; total is the entity's declared length, which is
				// negative when no length is known.
				if (callback != null)
					callback.callBack(count, total);
			}
		} finally {
			is.close();
		}
		// Decoding uses UTF-8 when no charset is given.
		return new String(bos.toByteArray(), charset != null ? charset : "UTF-8");
	}
}
