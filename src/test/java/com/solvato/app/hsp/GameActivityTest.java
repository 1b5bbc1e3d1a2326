/*
 * Drives the games entry end to end against the Store server. The grid fills from the four store
 * channels, icons load asynchronously, and clicking an app downloads its APK to the card while a
 * dialog shows the progress text. At the end of the download the installer intent is started and a
 * notification re-opens it. Once a package is installed in the shadow package manager, a click
 * launches the app instead. `Store.apkGate` lets a test hold a download open midway so the
 * in-progress state can be checked.
 */
package com.solvato.app.hsp;

import static com.cylavel.personcenter.HubHelper.*;
import static com.solvato.app.hsp.StoreHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvato.app.frame.managers.NewDownManager;
import com.solvato.app.framework.bean.AppBean;
import com.solvato.app.hsp.activitys.IncomingMessageView;
import com.solvato.app.hsp.adapter.GameAdapter;
import com.solvato.app.hsp.mini.R;
import com.solvato.app.store.managers.SolvatoManagerCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import server.Store;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameActivityTest {

	/** The games entry lists the four channels' apps with their icons; an app downloads with progress, then the installer opens (also from its notification). */
	@Test
	public void appsListDownloadAndInstall() throws Exception {
		GameActivity game = openGames(loggedIn());
		GridView grid = (GridView) game.findViewById(R.id.game_gridView);
		// The adapter fills after the channel requests return, so the test waits for all six apps
		// before reading them.
		waitFor(() -> grid.getCount() == 6);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < 6; i++) {
			names.add(((TextView) item(grid, i).findViewById(R.id.game_txt)).getText().toString());
		}
		assertEquals(List.of("数独", "象棋", "俄罗斯方块", "太极拳", "斗地主", "天气预报"), names);
		// Icons arrive after the names; the sixth icon's centre colour shows that loading has
		// finished, and then the first icon is checked as well.
		waitFor(() -> iconColor(grid, 5) == 0xff22aacc);
		assertEquals(0xff3366cc, iconColor(grid, 0));

		grid.performItemClick(null, 0, 0);
		// The progress dialog's content view is the TextView whose text the download updates.
		TextView state = (TextView) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView();
		List<String> states = new ArrayList<>();
		// Every text change is recorded, so the first progress state and the final one can both be
		// checked afterwards.
		state.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int a, int b, int c) {}
			public void onTextChanged(CharSequence s, int a, int b, int c) {}
			public void afterTextChanged(Editable s) { states.add(s.toString()); }
		});
		waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
		Intent install = shadowOf(game).getNextStartedActivity();
		assertEquals("file:///sdcard/synefen/apk/sel/org.example.games.sudoku.apk", install.getData().toString());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The saved APK must equal the bytes the server serves for the first app of that channel.
		assertArrayEquals(Store.apkBytes(Store.channels.get("4ef01300b29eda0b6465f0c1").get(0)),
				Files.readAllBytes(Paths.get("/sdcard/synefen/apk/sel/org.example.games.sudoku.apk")));
		// The first recorded state must be a percentage of the form 已下载N%; the last one tells the
		// user to install.
		assertTrue(states.get(0), states.get(0).matches("已下载\\d+%"));
		assertEquals("数独下载完成，请安装", states.get(states.size() - 1));
		// The progress dialog is dismissed once the installer starts.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		NotificationManager nm = (NotificationManager) game.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification's content intent is unwrapped to the intent it carries and shown as
		// IncomingMessageView.
		Intent tapped = shadowOf(shadowOf(nm).getNotification(R.string.new_message).contentIntent).getSavedIntent();
		IncomingMessageView view = show(tapped, IncomingMessageView.class);
		assertEquals(install.getData(), shadowOf(view).getNextStartedActivity().getData());
		// Opening the notification must remove it, and the installer it starts must point at the
		// same file.
		assertNull(shadowOf(nm).getNotification(R.string.new_message));
	}

	/** Once the installer has installed a downloaded app, tapping it launches it and downloads nothing more. */
	@Test
	public void anInstalledAppLaunches() {
		GameActivity game = openGames(loggedIn());
		GridView grid = (GridView) game.findViewById(R.id.game_gridView);
		waitFor(() -> grid.getCount() == 6);
		grid.performItemClick(null, 1, 1);
		waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
		// The first click downloads and opens the installer, which is an ACTION_VIEW intent.
		assertEquals(Intent.ACTION_VIEW, shadowOf(game).getNextStartedActivity().getAction());
		install("org.example.games.chess");
		grid.performItemClick(null, 1, 1);
		Intent launch = shadowOf(game).getNextStartedActivity();
		assertEquals("org.example.games.chess/.Main", launch.getComponent().flattenToShortString());
		idle();
		// Store.downloads lists a single chess download, so the second click after installing only
		// launched the app.
		assertEquals(List.of("org.example.games.chess"), Store.downloads);
	}

	/** Before the file is complete the status does not ask to install, and no installer opens. */
	@Test
	public void aDownloadInProgressDoesNotInstall() {
		GameActivity game = openGames(loggedIn());
		// The gate holds the APK response until countDown, so the download stays incomplete while
		// the assertions run.
		Store.apkGate = new CountDownLatch(1);
		GridView grid = (GridView) game.findViewById(R.id.game_gridView);
		waitFor(() -> grid.getCount() == 6);
		grid.performItemClick(null, 2, 2);
		waitFor(() -> Store.downloads.contains("org.example.games.tetris"));
		AppBean tetris = ((GameAdapter) grid.getAdapter()).appBeans.get(2);
		NewDownManager down = SolvatoManagerCenter.getInstance(null).getDownManager();
		// While the bytes are held, the manager reports the starting state, and no installer has
		// opened.
		assertEquals("开始下载", down.getdownResult(tetris));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(game).getNextStartedActivity());
		// Releasing the gate lets the download finish, after which the install prompt and the
		// installer appear.
		Store.apkGate.countDown();
		waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
		assertEquals("俄罗斯方块下载完成，请安装", down.getdownResult(tetris));
	}

	/** What the system installer does: the package is there, with its launcher activity. */
	static void install(String pkg) {
		// Registers the package and an activity named <pkg>.Main with a MAIN/LAUNCHER filter, so
		// the app can resolve a launch intent for it.
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		pm.installPackage(info);
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		pm.addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(main, filter);
	}

	static View item(GridView grid, int i) {
		return grid.getAdapter().getView(i, null, grid);
	}

	static int iconColor(GridView grid, int i) {
		Bitmap b = ((BitmapDrawable) ((ImageView) item(grid, i).findViewById(R.id.game_img)).getDrawable()).getBitmap();
		// Reads the centre pixel of the row's icon bitmap, which distinguishes loaded icons by
		// colour.
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}
}
