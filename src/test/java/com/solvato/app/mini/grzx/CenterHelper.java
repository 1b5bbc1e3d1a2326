/*
 * Entry helpers for the personal centre's tests. `hub` resets the box and the Center server data
 * and logs in, `grid` also opens the centre section, and `tile` clicks one numbered tile and shows
 * the screen it starts. `inRows` searches a list's visible rows for a shown view.
 */
package com.solvato.app.mini.grzx;

import static com.cylavel.personcenter.HubHelper.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.cylavel.personcenter.LoginLockActivity;
import com.solvato.app.hsp.mini.R;

import server.Center;

/** The personal centre's tests: a user logged in, the grid shown, a tile opened. */
public class CenterHelper {
	/** 王小明: guidance, notices, a profile with an emergency contact. */
	public static final String ID = "110101199001010011", PWD = "123456";
	/** 李小红: nothing on the server, no emergency contact. */
	public static final String ID2 = "110101198502020022", PWD2 = "abc123";

	/** A new box (the centre's server data back to its seed), logged in as this user. */
	public static LoginLockActivity hub(String idcard, String pwd) {
		// The box and the centre's server data are both reset before the login, so each test sees
		// the seed profile and notices.
		freshBox();
		Center.reset();
		return loginAs(idcard, pwd);
	}

	/** A new box, logged in as this user, the personal centre shown. */
	public static LoginLockActivity grid(String idcard, String pwd) {
		LoginLockActivity hub = hub(idcard, pwd);
		openSection(hub, R.id.btn_grzx);
		return hub;
	}

	public static View tileButton(Activity hub, int n) {
		// Tile buttons are found by the resource name middle_bt_<n>; a name that does not exist
		// gives id 0, and findViewById then returns null.
		return hub.findViewById(hub.getResources().getIdentifier("middle_bt_" + n, "id", hub.getPackageName()));
	}

	/** Clicks tile n and shows the screen it starts. */
	public static <T extends Activity> T tile(LoginLockActivity hub, int n, Class<T> cls) {
		tileButton(hub, n).performClick();
		// The tile's click only queues an intent; `show` creates that activity as the given class
		// so the test can use it.
		return show(shadowOf(hub).getNextStartedActivity(), cls);
	}

	/** The first shown view with this id among the list's rows, or null. */
	public static View inRows(ListView list, int id) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i).findViewById(id);
			// Only rows currently attached as children are searched, and a view that exists but is
			// not VISIBLE is skipped.
			if (v != null && v.getVisibility() == View.VISIBLE) {
				return v;
			}
		}
		return null;
	}
}
