/*
 * Declares a download that writes a URL's content into a given stream.
 */
package com.android.util.Bitmap.download;

import java.io.OutputStream;

/**
 * 图片加载接口
 * 
 * 
 */
public interface Downloader {
	public boolean downloadToLocalStreamByUrl(String url, OutputStream outputStream);
}
