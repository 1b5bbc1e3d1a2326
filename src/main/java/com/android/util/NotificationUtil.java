/*
 * Starts and stops a push notification service through the Intent that NotificationService
 * supplies, and saves a custom notification icon through the ShareConstants obtained for the
 * context. Starting runs on a new background thread, while stopping runs on the caller's thread.
 */
package com.android.util;

import android.content.Context;
import android.content.Intent;

import com.android.util.Push.NotificationService;
import com.android.util.Push.ShareConstants;

/**
 * 消息推送管理
 * 
 * 
 */
public class NotificationUtil {
	public static NotificationUtil notificationUtil = null;
	private Context context;
	private ShareConstants shareConstants;

	/**
	 * The ShareConstants lookup happens once here; setNotificationIcon writes through it.
	 */
	public NotificationUtil(Context context) {
		this.context = context;
		shareConstants = ShareConstants.getShareConstants(context);
	}

	/**
	 * 开启数据推送服务
	 */
	public void startService() {
		// The start call runs on its own thread, so startService returns before the service is
		// asked to start.
		Thread thread = new Thread() {
			public void run() {
				Intent notificationServiceIntent = NotificationService
						.getIntent();
				context.startService(notificationServiceIntent);
			};
		};
		thread.start();
	}

	/**
	 * 关闭数据推送服务
	 */
	public void stopService() {
		Intent notificationServiceIntent = NotificationService.getIntent();
		context.stopService(notificationServiceIntent);
	}

	/**
	 * 设置Notification图标自定义
	 * 
	 * @param notifyIconId
	 *            图标资源ID
	 */
	public void setNotificationIcon(int notifyIconId) {
		shareConstants.setNotificationIcon(notifyIconId);
	}

}
