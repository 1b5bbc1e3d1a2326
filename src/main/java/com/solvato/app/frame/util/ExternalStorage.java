/*
 * Compares the external storage state with MEDIA_MOUNTED, so a card mounted read-only gives false.
 */
package com.solvato.app.frame.util;

import android.os.Environment;

public class ExternalStorage {

	/**
	 * True when the card is mounted for reading and writing.
	 */
	public static boolean checkAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
