/*
 * Creates the store's AppManager, NewDownManager and ImagePostDataManager once per process and
 * hands the same three to every caller through getInstance. Only the first getInstance call's
 * application reaches the manager constructors. The argument of every later call is ignored, so a
 * null there does no harm once the instance exists. release passes the close on to each manager
 * but keeps the instance and its managers, so later getInstance calls get the same objects back.
 */
package com.solvato.app.store.managers;

import android.app.Application;

import com.solvato.app.frame.managers.AppManager;
import com.solvato.app.frame.managers.ImagePostDataManager;
import com.solvato.app.frame.managers.NewDownManager;

/**
 * Holds the store's managers for the whole process. The first call must pass the application;
 * later calls may pass null.
 */
public class SolvatoManagerCenter {
	private static SolvatoManagerCenter instance = null;
	private AppManager appManager;
	private NewDownManager downManager;
	private ImagePostDataManager imagePostDataManager;

	private SolvatoManagerCenter(Application application) {
		appManager = new AppManager();
		downManager = new NewDownManager(application);
		imagePostDataManager = new ImagePostDataManager(application);
	}

	/**
	 * synchronized so that two threads making the first call at once cannot build two sets of
	 * managers.
	 */
	public static synchronized SolvatoManagerCenter getInstance(Application application) {
		if (instance == null) {
			instance = new SolvatoManagerCenter(application);
		}
		return instance;
	}

	public AppManager getAppManager() {
		return appManager;
	}

	public NewDownManager getDownManager() {
		return downManager;
	}

	public ImagePostDataManager getImagePostDataManager() {
		return imagePostDataManager;
	}

	/**
	 * Called when the store screen closes: its observers are dropped and the app lists are asked
	 * for again next time. Downloads go on and still post their notification.
	 */
	public void release() {
		appManager.release();
		downManager.release();
		imagePostDataManager.release();
	}
}
