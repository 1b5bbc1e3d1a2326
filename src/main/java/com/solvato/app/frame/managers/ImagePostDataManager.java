/*
 * Caches icons by path in images and tracks paths in flight in loading. Both are touched only in
 * main-thread code, while the network read runs on its own thread and its result is posted back.
 * The notification carries no argument, so it tells observers only that some icon arrived;
 * getImage then returns it from the cache.
 */
package com.solvato.app.frame.managers;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.SYNEFEN.util.Configuration;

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
 * The store's icons, fetched from SUPERURL + iconpath and kept in memory. Used on the main thread.
 */
public class ImagePostDataManager extends Observable {
	private Application application;
	private Map<String, Bitmap> images = new HashMap<String, Bitmap>();
	private Set<String> loading = new HashSet<String>();
	private Handler handler = new Handler(Looper.getMainLooper());

	public ImagePostDataManager(Application application) {
		this.application = application;
	}

	/**
	 * The icon when it is held, else null: it is then fetched and the observers are told once it
	 * has arrived. A failed fetch tells no one and is tried again at the next call.
	 */
	public Drawable getImage(String iconpath, Observer observer) {
		addObserver(observer);
		Bitmap bitmap = images.get(iconpath);
		if (bitmap != null) {
			// Each call wraps the cached bitmap in a new drawable; the bitmap itself is shared.
			return new BitmapDrawable(application.getResources(), bitmap);
		}
		// A null path is never fetched and always returns null. A path already in loading is not
		// requested twice.
		if (iconpath != null && !loading.contains(iconpath)) {
			loading.add(iconpath);
			requestImage(iconpath);
		}
		return null;
	}

	private void requestImage(final String iconpath) {
		new Thread() {
			public void run() {
				Bitmap bitmap = null;
				HttpURLConnection con = null;
				try {
					con = (HttpURLConnection) new URL(Configuration.BASEURL + iconpath).openConnection();
					con.setConnectTimeout(10 * 1000);
					con.setReadTimeout(10 * 1000);
					// Any status other than 200 leaves bitmap null. decodeStream returns null for
					// data it cannot decode. Both cases count as a failed fetch.
					if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
						InputStream is = con.getInputStream();
						bitmap = BitmapFactory.decodeStream(is);
						is.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (con != null)
						con.disconnect();
				}
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					public void run() {
						loading.remove(iconpath);
						if (result != null) {
							images.put(iconpath, result);
							setChanged();
							notifyObservers();
						}
					}
				});
			}
		}.start();
	}

	/**
	 * Only the observers are dropped; cached icons stay in images.
	 */
	public void release() {
		deleteObservers();
	}
}
