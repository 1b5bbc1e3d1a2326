/*
 * Shared setup for the store area's tests. `newProcess` resets the box, the Store server data and
 * the SolvatoManagerCenter singleton, so each test behaves like a new app process. `loggedIn` adds
 * a login as the first seed user, and `openGames` goes from the hub to the games screen.
 */
package com.solvato.app.hsp;

import static com.cylavel.personcenter.HubHelper.*;
import static org.robolectric.Shadows.shadowOf;

import com.cylavel.personcenter.LoginLockActivity;
import com.solvato.app.hsp.mini.R;
import com.solvato.app.store.managers.SolvatoManagerCenter;

import java.lang.reflect.Field;

import server.Store;

/** The store area's way in: a new box (server at its seed data, the store's managers new as in a new process), logged in. */
public class StoreHelper {

	/**
	 * These are the credentials of the first seed user and the user id the tests expect the server
	 * to hold for that user.
	 */
	public static final String USER = "110101199001010011", USER_PWD = "123456", USER_ID = "1001";

	/** A new box with the first seed user logged in: the hub's main page. */
	public static LoginLockActivity loggedIn() {
		newProcess();
		return loginAs(USER, USER_PWD);
	}

	/** Opens the hub's games entry. */
	public static GameActivity openGames(LoginLockActivity hub) {
		hub.findViewById(R.id.btn_wdyl).performClick();
		return show(shadowOf(hub).getNextStartedActivity(), GameActivity.class);
	}

	/** The server back to its seed data, and no store managers left from an earlier app in this JVM. */
	public static void newProcess() {
		// The box and the server data are reset before the singleton is cleared, so that managers
		// created later see only seed data.
		freshBox();
		Store.reset();
		try {
			// The static `instance` field is set to null through reflection, so the next
			// getInstance builds new managers and none remain from an earlier test in the same
			// JVM.
			Field f = SolvatoManagerCenter.class.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		} catch (ReflectiveOperationException e) {
			// A missing field fails the test at once, because a silently kept singleton would leak
			// state between tests.
			throw new IllegalStateException(e);
		}
	}
}
