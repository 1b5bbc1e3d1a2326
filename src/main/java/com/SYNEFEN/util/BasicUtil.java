/*
 * Static helpers for the external storage root path and for creating a directory along with any
 * missing parent directories.
 */
package com.SYNEFEN.util;

import android.os.Environment;

import java.io.File;

public class BasicUtil {

	/**
	 * The card's root, without a trailing slash.
	 */
	public static String getSDPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	public static void createDir(String path) {
		new File(path).mkdirs();
	}
}
