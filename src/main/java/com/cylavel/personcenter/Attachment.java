/*
 * Plain holder for one attachment slot's thumbnail, type code and clip length, with no checks on
 * any value.
 */
package com.cylavel.personcenter;

import android.graphics.Bitmap;

/**
 * An attachment slot of AskAndAnswerActivity: type "0" is a picture, "1" a voice clip
 * of voiceRecordTime seconds; bitmap is the slot's thumbnail.
 */
public class Attachment {
	private Bitmap bitmap;
	private String type;
	/**
	 * Stays 0 unless it is set; it only has a meaning for voice slots.
	 */
	private int voiceRecordTime;

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getVoiceRecordTime() {
		return voiceRecordTime;
	}

	public void setVoiceRecordTime(int voiceRecordTime) {
		this.voiceRecordTime = voiceRecordTime;
	}
}
