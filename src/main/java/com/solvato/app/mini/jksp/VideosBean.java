/*
 * Mutable holder for one video. bitmap starts null and is set later, so code drawing the thumbnail
 * must handle null until then. isSelected is package-visible and has no getter, so classes outside
 * this package can only set it.
 */
package com.solvato.app.mini.jksp;

import android.graphics.Bitmap;

/**
 * A video of a category: its thumbnail address, title and page address, and the thumbnail once
 * downloaded. The grid reads isSelected directly.
 */
public class VideosBean {
	boolean isSelected = false;
	private String video_imageurl;
	private String video_name;
	private String video_url;
	private Bitmap bitmap = null;

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public String getVideo_imageurl() {
		return video_imageurl;
	}

	public void setVideo_imageurl(String video_imageurl) {
		this.video_imageurl = video_imageurl;
	}

	public String getVideo_name() {
		return video_name;
	}

	public void setVideo_name(String video_name) {
		this.video_name = video_name;
	}

	public String getVideo_url() {
		return video_url;
	}

	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
