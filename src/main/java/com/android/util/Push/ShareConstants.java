/*
 * Process-wide singleton holding the application context and a notification icon id. The first
 * getShareConstants call fixes the context, and later calls ignore their argument; this is why
 * NotificationService can pass null once the instance exists.
 */
package com.android.util.Push;

import android.content.Context;

/**
 * The push service's settings, one for the process.
 */
public class ShareConstants {
	private static ShareConstants shareConstants = null;
	Context context;
	private int notificationIcon;

	private ShareConstants(Context context) {
		this.context = context;
	}

	public static synchronized ShareConstants getShareConstants(Context context) {
		if (shareConstants == null) {
			shareConstants = new ShareConstants(context.getApplicationContext());
		}
		return shareConstants;
	}

	public void setNotificationIcon(int notifyIconId) {
		notificationIcon = notifyIconId;
	}
}
