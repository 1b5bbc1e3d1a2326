/*
 * Gives the health-check tests one way to drive the hub and follow its screens. healthSection
 * resets the Meter and server.Health stubs, logs in and opens the section. tile, pickState and
 * settings then click through it, and measureBp and measureBs queue a reading on a Meter before
 * clicking, so next can follow the connect screen and the result screen it starts. next keeps each
 * shown ActivityController in the static controllers list, so close must run after every test.
 * rows and uploaded read the current user's rows from the app database.
 */
package com.solvato.app.mini.jkzj;

import static com.cylavel.personcenter.HubHelper.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import com.cylavel.personcenter.LoginLockActivity;
import com.solvato.app.hsp.mini.R;
import com.solvato.app.hsp.utils.MessageManager;
import com.solvato.app.hsp.utils.ThreadState;
import com.solvato.app.mini.bloodpress.BloodPressureActivity;
import com.solvato.app.mini.bloodsugar.BloodSugarActiivty;
import com.solvato.app.mini.db.DBOperateUtil;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import meter.Meter;

/** Tests' way into the health check: the logged-in box with its section shown, meters, settings, rows. */
public class HealthHelper {

	/**
	 * The user id of the account healthSection logs into; tests match server records and page URLs
	 * against it.
	 */
	public static final String USERID = "1001";
	/**
	 * Controllers of the screens next has shown, oldest first. The list is static, so it outlives
	 * a test until close clears it.
	 */
	private static final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

	/** A new box logged in as 王小明 (1001) with the health-check section shown; no meters, no readings held. */
	public static LoginLockActivity healthSection() {
		// Both resets run before loginAs, so the login and the section start with no meter, socket
		// watcher or stored reading left from an earlier test.
		Meter.reset();
		server.Health.reset();
		LoginLockActivity hub = loginAs("110101199001010011", "123456");
		openSection(hub, R.id.home_btn_jkzj);
		return hub;
	}

	/** Clicks a tile of the section (R.id.check_bt1..4). */
	public static void tile(LoginLockActivity hub, int id) {
		hub.findViewById(id).performClick();
		// Idling after the click lets the work it posts run before callers look up
		// ShadowDialog.getLatestDialog or the next started Activity.
		idle();
	}

	/** Waits for the Activity that a starts next and shows it; Activities that finished are destroyed, as the system does. */
	public static <T extends Activity> T next(Activity a, Class<T> cls) {
		// Polls, since the start may come from background work. peek leaves the intent in place,
		// and the get below removes it, so a later next call sees only the one after.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent intent = shadowOf(a).getNextStartedActivity();
		// Fails at once on an unexpected screen, for example the result screen when the connect
		// screen was expected.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// Built from the started intent itself, so its extras reach the new Activity.
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		idle();
		// Iterates over a copy because entries are removed inside the loop. The new controller is
		// added only afterwards, so a screen that finished during its own setup stays until a
		// later next or close.
		for (ActivityController<? extends Activity> old : new ArrayList<>(controllers)) {
			if (old.get().isFinishing()) {
				old.pause().stop().destroy();
				controllers.remove(old);
			}
		}
		controllers.add(c);
		return c.get();
	}

	/** Ends the screens shown and the meters (after each test). */
	public static void close() {
		// Newest first, the way a back stack unwinds. Meter.reset afterwards also stops the meter
		// thread.
		for (int i = controllers.size() - 1; i >= 0; i--) {
			controllers.get(i).pause().stop().destroy();
		}
		controllers.clear();
		Meter.reset();
	}

	public static String text(Activity a, int id) {
		// Throws ClassCastException if id is not a TextView, and NullPointerException if the
		// Activity has no such view.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Makes the meter the default one of its type, as a pairing earlier would have. */
	public static void byDefault(LoginLockActivity hub, Meter m) {
		// The device type string comes from the meter kind: a pressure meter gives
		// R.string.devicebp, any other gives R.string.devicebs. IsCurDevice "1" marks the row as
		// the current device.
		WhiteListBean bean = new WhiteListBean();
		bean.setDeviceName(m.device.getName());
		bean.setDeviceMacAddr(m.mac());
		bean.setDeviceType(hub.getString(m.pressure ? R.string.devicebp : R.string.devicebs));
		bean.setIsCurDevice("1");
		DBOperateUtil.getInstance(hub).savaWhitelistBean(bean);
	}

	/** Sets the three switches of the settings dialog (tile 4); returns the dialog, for the caller to confirm. */
	public static Dialog settings(LoginLockActivity hub, boolean bpManual, boolean bsManual, boolean auto) {
		tile(hub, R.id.check_bt4);
		// Relies on tile's idle having shown the dialog already; a dialog shown later would be
		// missed.
		Dialog d = ShadowDialog.getLatestDialog();
		((android.widget.CheckBox) d.findViewById(R.id.cb_first_item)).setChecked(bpManual);
		((android.widget.CheckBox) d.findViewById(R.id.cb_second_item)).setChecked(bsManual);
		((android.widget.CheckBox) d.findViewById(R.id.cb_third_item)).setChecked(auto);
		// The boxes are set, not clicked, and nothing is confirmed here; the caller must press the
		// dialog's confirm button.
		return d;
	}

	/** Tile 1 with the meter: connects, reads its frame, shows the result screen. */
	public static BloodPressureActivity measureBp(LoginLockActivity hub, Meter m, int sys, int dia, int pulse) {
		// The reading is queued, and the meter switched on, before the click, so it is waiting
		// when the app connects.
		m.measure(sys, dia, pulse, false);
		tile(hub, R.id.check_bt1);
		// The inner next takes the connect screen started by the hub; the outer one takes the
		// result screen that the connect screen starts.
		return next(next(hub, BTConnectActivity.class), BloodPressureActivity.class);
	}

	/** Tile 2 with the meter: picks the test state (R.id.xuetangradiobutton1..4), connects, shows the result screen. */
	public static BloodSugarActiivty measureBs(LoginLockActivity hub, Meter m, double mmol, int state) {
		m.measure(mmol);
		// The state dialog must be confirmed before tile 2 starts the connect screen that the next
		// call below waits for.
		pickState(hub, state);
		return next(next(hub, BTConnectActivity.class), BloodSugarActiivty.class);
	}

	/** Tile 2: picks the test state in its dialog and confirms it. */
	public static void pickState(LoginLockActivity hub, int state) {
		tile(hub, R.id.check_bt2);
		Dialog d = ShadowDialog.getLatestDialog();
		// state is the id of a radio button in the dialog; it is clicked before the confirm button
		// so the choice is already made when it is confirmed.
		d.findViewById(state).performClick();
		d.findViewById(R.id.dialogqueding).performClick();
		idle();
	}

	/** Sets the text of a field of a dialog. */
	public static void type(Dialog d, int id, String text) {
		((TextView) d.findViewById(id)).setText(text);
	}

	/** The logged-in user's rows of a table (xueyaji, xuetangyi), newest first. */
	public static List<Map<String, String>> rows(String table) {
		List<Map<String, String>> rows = new ArrayList<>();
		// ThreadState.pid is the only argument and "time DESC" the order, which puts the newest
		// row at index 0, where uploaded looks.
		Cursor c = MessageManager.alldbmgr.queryAll(MessageManager.allmdatabase, table, new String[] { ThreadState.pid }, "time DESC");
		while (c.moveToNext()) {
			Map<String, String> row = new HashMap<>();
			for (int i = 0; i < c.getColumnCount(); i++) {
				// Every value is read as a string and keyed by column name; two columns of the
				// same name would keep only the last.
				row.put(c.getColumnName(i), c.getString(i));
			}
			rows.add(row);
		}
		// The maps are filled before the close, so they stay usable after the cursor is gone.
		c.close();
		return rows;
	}

	/** Waits until the newest row of the table is marked uploaded. */
	public static Map<String, String> uploaded(String table) {
		// Queries again on every poll. The isEmpty check keeps get(0) from throwing before the
		// first row is stored, and the literal-first equals treats a null upload column as not
		// uploaded.
		waitFor(() -> !rows(table).isEmpty() && "1".equals(rows(table).get(0).get("upload")));
		return rows(table).get(0);
	}
}
