/*
 * Test helpers that bring the app from a fresh box to its hub and act on the hub's views. Most
 * tests call lockScreen or loginAs, which reset the box with freshBox, start MainActivity past the
 * guide, show the lock screen and log in. The other helpers find views by id or text and click
 * them. Robolectric does not run main-thread work on its own, so every step that clicks or starts
 * something ends with idle or waitFor, and the callers' next reads depend on that.
 */
package com.cylavel.personcenter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.solvato.app.hsp.MainActivity;
import com.solvato.app.hsp.mini.R;
import com.solvato.app.hsp.utils.MessageManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import host.Host;

/** Tests' way through the app to the hub: start it as the box does, get to the lock screen, log in, open a section. */
public class HubHelper {

	/** A new box: empty card, the stub server back to its seed data. */
	public static void freshBox() {
		// as in a new process, no album play thread of an earlier hub is left (they end only when their hub is destroyed)
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Matched by the binary name, in which a nested class follows a $.
			if (t.getClass().getName().endsWith("Mini_JkejView$MyImageThread")) {
				// The empty handler takes whatever ends the thread, so nothing is passed on to the
				// thread's group or to the default handler.
				t.setUncaughtExceptionHandler((thread, death) -> { });
				t.stop();
			}
		}
		Host.start();
		Host.wipeCard();
		server.Hub.reset();
	}

	/** Starts MainActivity on a box that has already shown this version's guide. */
	public static MainActivity startApp() {
		// Marks the guide as seen. Without this, MainActivity opens the guide, as freshBox alone
		// leaves it.
		MessageManager.setIsFirst(RuntimeEnvironment.getApplication(), 1);
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Waits until MainActivity opens the lock screen, and shows it. */
	public static LoginLockActivity toLockScreen(MainActivity main) {
		// peek leaves the intent in place so that the next line can take it.
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		return show(shadowOf(main).getNextStartedActivity(), LoginLockActivity.class);
	}

	/** A new box started up to its lock screen (the server offering no update). */
	public static LoginLockActivity lockScreen() {
		freshBox();
		return toLockScreen(startApp());
	}

	/** Starts the Activity of an Intent that the app started, and shows it. */
	public static <T extends Activity> T show(Intent intent, Class<T> cls) {
		// Fails at once if the app started some other screen, naming that screen, rather than
		// building the wrong Activity.
		if (!cls.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("started " + intent.getComponent().getClassName());
		}
		// setup runs create, start, resume and visible; idle then runs what those steps posted.
		T a = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return a;
	}

	/** The lock screen's button with this text (a saved user's name, or "新用户"), with its new-notice mark. */
	public static View userButton(LoginLockActivity lock, String text) {
		idle();
		GridView grid = (GridView) lock.findViewById(R.id.lockView);
		// Only the grid's current children are searched, so a button scrolled out of view is not
		// found.
		for (int i = 0; i < grid.getChildCount(); i++) {
			View user = grid.getChildAt(i);
			if (text.equals(((TextView) user.findViewById(R.id.myperson_listview_bt)).getText().toString())) {
				return user;
			}
		}
		throw new AssertionError("no user button " + text);
	}

	/** One press of the back key on a view: down and up reach its key listener (Robolectric's WebView passes no key on). */
	public static void pressBack(View view) {
		// Reads the listener set with setOnKeyListener from View's private fields. It is null, and
		// onKey then throws, if the view has no listener.
		View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(view, "mListenerInfo"), "mOnKeyListener");
		for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
			keys.onKey(view, KeyEvent.KEYCODE_BACK, new KeyEvent(action, KeyEvent.KEYCODE_BACK));
		}
	}

	/** Taps the lock screen's button with this text. */
	public static void tapUser(LoginLockActivity lock, String text) {
		userButton(lock, text).findViewById(R.id.myperson_listview_bt).performClick();
		idle();
	}

	/** Taps "新用户" and sends the login dialog with these entries; does not wait for the reply. */
	public static void typeLogin(LoginLockActivity lock, String idcard, String pwd, boolean remember) {
		// Tapping the new-user button opens the login dialog, so the latest dialog is that one.
		tapUser(lock, "新用户");
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.login_idCard)).setText(idcard);
		((EditText) dialog.findViewById(R.id.login_pwd)).setText(pwd);
		((CheckBox) dialog.findViewById(R.id.login_rememberPwd)).setChecked(remember);
		// The click only starts the login. Callers wait with waitForMainPage, or with waitFor on a
		// toast.
		dialog.findViewById(R.id.login_login).performClick();
	}

	/** Waits until the hub shows its main page. */
	public static LoginLockActivity waitForMainPage(LoginLockActivity hub) {
		// The pager is absent on the lock screen, so its presence marks the login as done.
		waitFor(() -> hub.findViewById(R.id.mini_mian_viewpager) != null);
		return hub;
	}

	/** A new box, started and logged in as this user: the hub with its main page shown. */
	public static LoginLockActivity loginAs(String idcard, String pwd) {
		LoginLockActivity lock = lockScreen();
		typeLogin(lock, idcard, pwd, false);
		return waitForMainPage(lock);
	}

	/** Opens a section by clicking its main-page entry (R.id.home_btn_jkzj, btn_grzx, ...); returns the view shown. */
	public static View openSection(LoginLockActivity hub, int entryId) {
		hub.findViewById(entryId).performClick();
		idle();
		// The section's view is the pager's first child.
		return ((ViewGroup) hub.findViewById(R.id.mini_mian_viewpager)).getChildAt(0);
	}

	/** Clicks the main page's entry with this text ("问医生", "本地菜谱", "意见反馈", "注销"). */
	public static void clickEntry(LoginLockActivity hub, String text) {
		ViewGroup entries = (ViewGroup) hub.findViewById(R.id.addLayout);
		for (int i = 0; i < entries.getChildCount(); i++) {
			// Every child of addLayout is cast to TextView, so a child of another kind throws
			// here.
			if (text.equals(((TextView) entries.getChildAt(i)).getText().toString())) {
				entries.getChildAt(i).performClick();
				idle();
				return;
			}
		}
		throw new AssertionError("no entry " + text);
	}

	/** The text of the newest toast (ToastUtil's own view), or null. */
	public static String lastToast() {
		if (ShadowToast.getLatestToast() == null) {
			return null;
		}
		View v = ShadowToast.getLatestToast().getView();
		// Works only for toasts whose view is a layout with the text view as its first child.
		return ((TextView) ((ViewGroup) v).getChildAt(0)).getText().toString();
	}

	/** What the server answers at this address: the page a WebView given it loads (Robolectric's loads none). */
	public static String fetch(String url) throws IOException {
		// try-with-resources closes the stream even when reading fails.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Runs what was posted to the main thread. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main thread's work until cond holds (background threads meanwhile), at most 10 s. */
	public static void waitFor(BooleanSupplier cond) {
		// Example: a condition that holds at once returns after a single idle. One that never
		// holds throws after about 10 s, which is roughly 500 rounds of 20 ms.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			// The condition is checked after idle, so main-thread work it waits for has run. The
			// deadline is tested only after a failed check, so a condition met in the last round
			// still passes.
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				// The pause lets background threads advance between rounds.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends the wait with an unchecked exception instead of being
				// swallowed.
				throw new IllegalStateException(e);
			}
		}
	}
}
