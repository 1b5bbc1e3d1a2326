/*
 * Stores an int under the version key in the Share_MSG preferences and holds static references to
 * a database, its DataManager and an UploadData. AutoUploadData reads the database fields from
 * here, so they must be set before it runs.
 */
package com.solvato.app.hsp.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

public class MessageManager {
	private static String appShare = "Share_MSG";
	private static String versionKey = "version";
	
	public static int getIsFirst(Context context) {

		SharedPreferences share = context.getSharedPreferences(appShare, Context.MODE_PRIVATE);

		// Returns 0 until a version code has been saved.
		return share.getInt(versionKey, 0);
	}
	
	public static SQLiteDatabase allmdatabase;
	public static DataManager alldbmgr;
	public static void setIsFirst(Context context, int versioncode) {
		SharedPreferences share = context.getSharedPreferences(appShare, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putInt(versionKey, versioncode);
		editor.commit();
	}
	public static UploadData uploaddata = new UploadData();
}
