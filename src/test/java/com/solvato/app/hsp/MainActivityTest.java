/*
 * Checks the app's first start on a wiped card. MainActivity copies the info files, icons, local
 * photos and databases to the card and then starts the guide screen. `Host` provides the simulated
 * device environment used by the test.
 */
package com.solvato.app.hsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cylavel.loading.ViewPageActivity;
import com.solvato.app.mini.db.DbSql;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() {
		// The host is started and the card wiped before each test, so every checked file must have
		// been written by this start.
		Host.start();
		Host.wipeCard();
	}

	/** The start lays the assets and databases out on the card, then goes on to the guide. */
	@Test
	public void startCopiesAssetsAndGoesOn() {
		// create() alone is enough, since the copying and the move to the guide both happen during
		// creation.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
		assertTrue(new File("/sdcard/synefen/info/homeurl.txt").isFile());
		assertTrue(new File("/sdcard/synefen/icon/grzx1.png").isFile());
		assertTrue(new File("/sdcard/synefen/localphoto/photo1.png").isFile());
		// The databases must be non-empty, which shows their contents were copied and not just
		// created as files.
		assertTrue(new File("/sdcard/synefen/info/ssq.db").length() > 0);
		assertTrue(new File(DbSql.UserDbPath).length() > 0);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ViewPageActivity.class.getName(), next.getComponent().getClassName());
	}
}
