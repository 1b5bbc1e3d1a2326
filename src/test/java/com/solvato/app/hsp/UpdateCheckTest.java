/*
 * Checks the start-up update flow against the Hub server. `Hub.offer(version, flag)` publishes a
 * newer APK; in these tests flag "0" produces an optional prompt and "1" a forced update.
 * Declining or failing goes on to LoginLockActivity, and accepting or forcing downloads the APK to
 * the card with progress and then starts the installer. The last test checks that coming back from
 * the installer starts the lock screen without checking for an update again.
 */
package com.solvato.app.hsp;

import static com.cylavel.personcenter.HubHelper.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cylavel.personcenter.LoginLockActivity;
import com.solvato.app.hsp.mini.R;
import com.solvato.app.hsp.utils.MessageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;

import server.Hub;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

	@Before
	public void setUp() {
		// Each test starts from a new box, so no offer or earlier download remains.
		freshBox();
	}

	/** With no newer version held by the server the lock screen opens. */
	@Test
	public void noUpdateOpensTheLockScreen() {
		MainActivity main = startApp();
		assertTrue(toLockScreen(main) != null);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void anOptionalUpdateCanBeDeclined() {
		Hub.offer(2, "0");
		MainActivity main = startApp();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The optional prompt shows the update_personcenter text and offers cancel and ensure
		// buttons.
		assertEquals(main.getString(R.string.update_personcenter), ((TextView) dialog.findViewById(R.id.updateTxt)).getText().toString());
		dialog.findViewById(R.id.update_cancle).performClick();
		assertEquals(LoginLockActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anAcceptedUpdateDownloadsWithProgressThenInstalls() throws Exception {
		Hub.Apk apk = Hub.offer(2, "0");
		MainActivity main = startApp();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.update_ensure).performClick();
		Intent install = waitForInstaller(main);
		// After the download, the state line still shows the last 已下载N% progress text.
		assertTrue(((TextView) main.findViewById(R.id.stateTV)).getText().toString().matches("已下载\\d+%"));
		assertTrue(install.getData().toString().endsWith("/hsp-mini-2.apk"));
		// The file saved under apk/per must equal the bytes Hub serves for the offered APK.
		assertArrayEquals(Hub.apkBytes(apk), Files.readAllBytes(Paths.get("/sdcard/synefen/apk/per/hsp-mini-2.apk")));
	}

	@Test
	public void aForcedUpdateDownloadsAtOnce() {
		Hub.offer(3, "1");
		MainActivity main = startApp();
		Intent install = waitForInstaller(main);
		assertEquals("application/vnd.android.package-archive", install.getType());
		// A forced update shows no dialog that is still open: it downloads straight away.
		assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
	}

	/** A download the server answers with an error shows the failure and goes on to the lock screen. */
	@Test
	public void aFailedDownloadGoesOnToTheLockScreen() {
		// This path makes the download fail on the server side, which must produce the failure
		// toast and then the lock screen.
		Hub.offer(3, "1").apkpath = "/apk/hsp-mini-none.apk";
		MainActivity main = startApp();
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals("下载失败，请检查网络后重试！", lastToast());
		assertEquals(LoginLockActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** Back from the installer only the lock screen opens: the update is not checked and fetched again. */
	@Test
	public void backFromTheInstallerOnlyTheLockScreenOpens() throws Exception {
		Hub.offer(3, "1");
		// The first-start flag is set so that MainActivity checks for updates directly instead of
		// taking the first-run path.
		MessageManager.setIsFirst(RuntimeEnvironment.getApplication(), 1);
		ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
		waitForInstaller(app.get());
		// A pause and resume stands for the return from the installer.
		app.pause().resume();
		assertEquals(LoginLockActivity.class.getName(), shadowOf(app.get()).getNextStartedActivity().getComponent().getClassName());
		// The sleep gives a second update check time to be answered; the progress layout must
		// still be GONE, which shows no second download started.
		Thread.sleep(1000); // time for a second check's answer to arrive
		idle();
		assertEquals(View.GONE, app.get().findViewById(R.id.progress_Layout).getVisibility());
	}

	private static Intent waitForInstaller(MainActivity main) {
		// Waits for the started activity and takes it off the queue, so a later
		// getNextStartedActivity sees only what follows.
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		return install;
	}
}
