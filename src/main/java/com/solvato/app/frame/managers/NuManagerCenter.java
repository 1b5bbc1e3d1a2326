/*
 * Holds one shared instance made at class load and uses it to start the package installer through
 * a view intent.
 */
package com.solvato.app.frame.managers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.solvato.app.framework.bean.AppBean;

/**
 * Hands downloaded APKs to the system installer.
 */
public class NuManagerCenter {
	private static NuManagerCenter config = new NuManagerCenter();

	public static NuManagerCenter getConfig() {
		return config;
	}

	/**
	 * Opens the installer on the file NewDownManager saved for the app.
	 */
	public void installAPKFile(Context context, AppBean app) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The path comes from NewDownManager.getApkFile, so installing works only after that file
		// has been written.
		intent.setDataAndType(Uri.fromFile(NewDownManager.getApkFile(app)),
				"application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
