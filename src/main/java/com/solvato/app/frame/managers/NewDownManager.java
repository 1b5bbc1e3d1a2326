/*
 * Tracks each download by packageName. results holds the state text callers read, and downloading
 * holds the packages whose thread is still running. The download thread streams the file to
 * getApkFile and reports progress through setState, which posts every change and notification to
 * the main looper. When a thread ends, its package leaves downloading, a system notification is
 * shown on success, and the final state is reported.
 */
package com.solvato.app.frame.managers;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.SYNEFEN.util.Configuration;
import com.solvato.app.frame.command.SolvatoTask;
import com.solvato.app.framework.bean.AppBean;
import com.solvato.app.hsp.activitys.IncomingMessageView;
import com.solvato.app.hsp.mini.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

/**
 * Downloads the store's APKs (SUPERURL + apkpath) to the card, one file per package.
 */
public class NewDownManager extends Observable {
	/**
	 * Every APK is saved as APK_DIR + packageName + ".apk", so a new download of the same package
	 * overwrites the file.
	 */
	public static final String APK_DIR = "/sdcard/synefen/apk/sel/";
	public static final int TYPE_DOWN_STATE = 40;
	private static final String DONE = "下载完成，请安装";

	private Application application;
	private Map<String, String> results = new HashMap<String, String>();
	private Set<String> downloading = new HashSet<String>();
	private Handler handler = new Handler(Looper.getMainLooper());

	public NewDownManager(Application application) {
		this.application = application;
	}

	static File getApkFile(AppBean app) {
		return new File(APK_DIR + app.packageName + ".apk");
	}

	/**
	 * Starts the download unless it runs already; the observers are told (currentType 40) as it
	 * goes. An app already downloaded is reported done at once.
	 */
	public void requestDownApk(AppBean app, Observer observer) {
		addObserver(observer);
		// Done is judged from the text ending with DONE and the file still being present. A null
		// state tells the observers again without changing the text.
		if (getdownResult(app).endsWith(DONE) && getApkFile(app).exists()) {
			setState(app.packageName, null);
		} else if (!downloading.contains(app.packageName)) {
			downloading.add(app.packageName);
			// The text is written directly, before the thread starts, so getdownResult shows it
			// before the first progress report.
			results.put(app.packageName, "开始下载");
			download(app);
		}
	}

	/**
	 * The download's state as text; it ends with "请安装" once the file is complete.
	 */
	public String getdownResult(AppBean app) {
		String result = results.get(app.packageName);
		return (result != null) ? result : "等待下载";
	}

	private void download(final AppBean app) {
		new Thread() {
			public void run() {
				boolean done = false;
				HttpURLConnection con = null;
				InputStream in = null;
				FileOutputStream out = null;
				try {
					con = (HttpURLConnection) new URL(Configuration.BASEURL + app.apkpath).openConnection();
					con.setConnectTimeout(60 * 1000);
					con.setReadTimeout(60 * 1000);
					if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
						long length = con.getContentLength();
						File file = getApkFile(app);
						// mkdirs builds any missing folders of APK_DIR. If they still cannot be
						// made, opening the file throws and the download counts as failed.
						file.getParentFile().mkdirs();
						in = con.getInputStream();
						out = new FileOutputStream(file);
						byte[] buf = new byte[4096];
						long count = 0;
						int lastRate = -1;
						int ch;
						while ((ch = in.read(buf)) != -1) {
							out.write(buf, 0, ch);
							count += ch;
							// With a known length the rate is a percentage: 1,048,576 of 4,194,304
							// bytes gives 25. With no length (-1) it counts whole kilobytes: 3,500
							// bytes gives 3.
							int rate = (length > 0) ? (int) (count * 100 / length) : (int) (count / 1024);
							// A report is posted only when the number changes, so a known length
							// yields at most 101 progress reports however small the reads are.
							if (rate != lastRate) {
								lastRate = rate;
								setState(app.packageName, "已下载" + rate + ((length > 0) ? "%" : "KB"));
							}
						}
						done = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if (out != null)
							out.close();
						if (in != null)
							in.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (con != null)
						con.disconnect();
				}
				final boolean finished = done;
				// This is posted before the final setState, so on the main thread the package
				// leaves downloading before observers hear the final state.
				handler.post(new Runnable() {
					public void run() {
						downloading.remove(app.packageName);
						if (finished)
							showNotification(app);
					}
				});
				// A success state is the app name followed by DONE, which is what the endsWith
				// check in requestDownApk looks for.
				setState(app.packageName, done ? app.name + DONE : "下载失败");
			}
		}.start();
	}

	/**
	 * The state is changed on the main thread just before the observers are told, so each of them
	 * reads the state it was told about.
	 */
	private void setState(final String packageName, final String state) {
		handler.post(new Runnable() {
			public void run() {
				if (state != null)
					results.put(packageName, state);
				setChanged();
				notifyObservers(new SolvatoTask(TYPE_DOWN_STATE));
			}
		});
	}

	/**
	 * Tapping the notification opens IncomingMessageView, which installs the app.
	 */
	private void showNotification(AppBean app) {
		Intent intent = new Intent(application, IncomingMessageView.class);
		intent.putExtra("appbean", app);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code 0 with FLAG_UPDATE_CURRENT makes every download share one PendingIntent,
		// whose appbean extra is replaced by the latest finished app.
		PendingIntent pendingIntent = PendingIntent.getActivity(application, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// All notifications use the same id, so a newer finished download replaces the earlier
		// one.
		Notification notification = new Notification.Builder(application)
				.setSmallIcon(R.drawable.icon)
				.setContentTitle(app.name)
				.setContentText(DONE)
				.setContentIntent(pendingIntent)
				.setAutoCancel(true)
				.build();
		((NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE))
				.notify(R.string.new_message, notification);
	}

	public void release() {
		deleteObservers();
	}
}
