/*
 * Keeps process-wide static state: a shared database and its manager, the user name and id, IP
 * flags, and an UploadData instance. It also stores a first-run flag and an IP address string in
 * the Share_MSG preferences file, committing on each set and reading back with a fallback on each
 * get.
 */
package com.solvato.app.hsp.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

public class Message {
	/**
	 * MessageManager uses the same file name, so both classes read and write one preferences file
	 * and their keys must not clash.
	 */
	private static String appShare = "Share_MSG";
	private static String isFirst = "isFirst";
	/**
	 * The stored key is the literal "IPsdress"; changing it would leave saved addresses unread.
	 */
	private static String IPadress = "IPsdress";
	public static SQLiteDatabase allmdatabase;
	public static DataManager alldbmgr;
	public static String userName = "";
	public static String userID = "";
	public static String myIP;
	public static boolean setIPsucced = false;
	public static UploadData uploaddata = new UploadData();
	public static boolean firstDialog = false;
	public static boolean isSetIP = false;

	public static void setIsFirst(Context context, boolean isfirst) {
		// commit writes synchronously on the calling thread.
		SharedPreferences share = context.getSharedPreferences(appShare, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putBoolean(isFirst, isfirst);
		editor.commit();
	}
	public static Handler Oxygen_handler = null;
	public static boolean getIsFirst(Context context) {

		SharedPreferences share = context.getSharedPreferences(appShare, Context.MODE_PRIVATE);

		// Defaults to true, so a fresh install reports a first run until setIsFirst(false) is
		// called.
		return share.getBoolean(isFirst, true);
	}
	
	
	
	public static void setIPadress(Context context, String IPds) {
		SharedPreferences share = context.getSharedPreferences(appShare, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putString(IPadress, IPds);
		editor.commit();
	}
	public static String getIPadress(Context context) {

		SharedPreferences share = context.getSharedPreferences(appShare, Context.MODE_PRIVATE);

		// When nothing is saved, this returns the fixed fallback text rather than null, so callers
		// detect a missing address by comparing against that text.
		return share.getString(IPadress, "无IP地址");
	}
	
	

}
