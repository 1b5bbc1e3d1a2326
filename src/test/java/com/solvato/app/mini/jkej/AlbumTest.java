/*
 * Checks the album on the hub's main page. Photos written to the user's folder under
 * /sdcard/synefen/photo play one after another with a reflection added below. Play can be paused
 * and random toggled, and the current photo opens full screen in Mini_Jkej_ImageView, which steps
 * through the folder with left and right and resumes play when its result returns. Without user
 * photos the default ones play. Further tests check that repeated logins leave the shared resource
 * bitmap unrecycled, that a deleted photo leaves an empty picture rather than a recycled one, and
 * that destroying the hub ends the play thread. Each photo is identified by its bitmap width.
 */
package com.solvato.app.mini.jkej;

import static com.cylavel.personcenter.HubHelper.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ImageView;

import com.cylavel.personcenter.LoginLockActivity;
import com.cylavel.personcenter.PicStatic;
import com.solvato.app.hsp.MainActivity;
import com.solvato.app.hsp.mini.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class AlbumTest {

	/** The user's photos play with their reflection; pause, random, full screen with left/right, back resumes. */
	@Test
	public void theUsersPhotosPlayAndOneShowsFullScreen() throws Exception {
		LoginLockActivity hub = lockScreen();
		new File("/sdcard/synefen/photo/1001").mkdirs();
		photo("a.png", 100);
		photo("b.png", 120);
		photo("c.png", 140);
		typeLogin(hub, "110101199001010011", "123456", false);
		waitForMainPage(hub);
		ImageView shown = (ImageView) hub.findViewById(R.id.invertedImage);
		// c, 140 wide, plays first. Its bitmap is the 60 rows of the photo plus 48 rows of
		// reflection.
		waitFor(() -> width(shown) == 140);
		assertEquals(60 + 48, ((BitmapDrawable) shown.getDrawable()).getBitmap().getHeight());
		waitFor(() -> width(shown) == 120); // the next one, 3 s later
		Button play = (Button) hub.findViewById(R.id.playBtn);
		play.performClick();
		idle();
		// One click on the play button stops auto play and changes the button label.
		assertFalse(PicStatic.autoPlay);
		assertEquals("播放", play.getText().toString());
		hub.findViewById(R.id.randomBtn).performClick();
		assertTrue(PicStatic.ShowRandom);
		// The second click turns random off again, so the full-screen order below stays
		// predictable.
		hub.findViewById(R.id.randomBtn).performClick();

		hub.findViewById(R.id.playBig).performClick();
		ShadowActivity.IntentForResult big = shadowOf(hub).getNextStartedActivityForResult();
		// The viewer is started for result with request code 200 and the current file, b.png; its
		// result resumes play later.
		assertEquals(200, big.requestCode);
		assertEquals("b.png", big.intent.getStringExtra("filename"));
		Mini_Jkej_ImageView viewer = show(big.intent, Mini_Jkej_ImageView.class);
		ImageView full = (ImageView) viewer.findViewById(R.id.jkej_imageView);
		assertEquals(120, width(full));
		Thread.sleep(300); // the viewer's scan of the folder
		key(viewer, KeyEvent.KEYCODE_DPAD_RIGHT);
		// From b, right moves to a (100 wide), and two lefts go back through b to c (140).
		assertEquals(100, width(full));
		key(viewer, KeyEvent.KEYCODE_DPAD_LEFT);
		key(viewer, KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(140, width(full));
		key(viewer, KeyEvent.KEYCODE_BACK);
		assertTrue(viewer.isFinishing());
		// Result code 300 for request 200 turns auto play back on, and the show then moves past b.
		shadowOf(hub).receiveResult(big.intent, 300, null);
		assertTrue(PicStatic.autoPlay);
		waitFor(() -> width(shown) != 120);
	}

	@Test
	public void withNoPhotosOfTheUserTheDefaultOnesPlay() {
		LoginLockActivity hub = loginAs("110101199001010011", "123456");
		ImageView shown = (ImageView) hub.findViewById(R.id.invertedImage);
		// The default photos are 320 wide and 180 tall, and the reflection adds 48 rows as it does
		// for user photos.
		waitFor(() -> width(shown) == 320);
		assertEquals(PicStatic.localPhotoDir, PicStatic.ShowPhotoPath);
		assertEquals(180 + 48, ((BitmapDrawable) shown.getDrawable()).getBitmap().getHeight());
	}

	/** Logging in again and again shows the main page each time; the album's reflection leaves the cached picture whole. */
	@Test
	public void loggingInAgainLeavesTheDefaultPictureWhole() {
		LoginLockActivity hub = lockScreen();
		// The bitmap behind R.drawable.photo as cached by the resources; it must still be usable
		// after three login rounds.
		Bitmap cached = ((BitmapDrawable) hub.getResources().getDrawable(R.drawable.photo)).getBitmap();
		for (int i = 0; i < 3; i++) {
			typeLogin(hub, "110101199001010011", "123456", false);
			waitForMainPage(hub);
			assertFalse(cached.isRecycled());
			clickEntry(hub, "注销");
		}
	}

	/** A photo gone from the card leaves an empty picture, not a recycled one, in the show and full screen; the viewer passes over a file without a dot; a tall photo fits both. */
	@Test
	public void aPhotoGoneFromTheCardLeavesTheShowAndTheViewerWhole() throws Exception {
		LoginLockActivity hub = lockScreen();
		new File("/sdcard/synefen/photo/1001").mkdirs();
		photo("a.png", 100);
		photo("b.png", 120);
		// c is 300 by 900, taller than the frame, and readme has no dot for the viewer to pass
		// over.
		photo("c.png", 300, 900);
		new File("/sdcard/synefen/photo/1001/readme").createNewFile();
		typeLogin(hub, "110101199001010011", "123456", false);
		waitForMainPage(hub);
		ImageView shown = (ImageView) hub.findViewById(R.id.invertedImage);
		waitFor(() -> height(shown) == 545); // c with its reflection, fitted into 1042x545
		new File("/sdcard/synefen/photo/1001/b.png").delete();
		waitFor(() -> bitmap(shown) == null || bitmap(shown).isRecycled()); // b's turn
		// Drawing fails if the drawable still holds a recycled bitmap, so this draw is the check
		// that an empty picture was left.
		shown.draw(new Canvas(Bitmap.createBitmap(1042, 600, Bitmap.Config.ARGB_8888)));

		hub.findViewById(R.id.playBig).performClick();
		ShadowActivity.IntentForResult big = shadowOf(hub).getNextStartedActivityForResult();
		// The deleted b is still the file name the viewer is started with.
		assertEquals("b.png", big.intent.getStringExtra("filename"));
		Mini_Jkej_ImageView viewer = show(big.intent, Mini_Jkej_ImageView.class);
		waitFor(() -> threads("Mini_Jkej_ImageView$MyThread") == 0); // the viewer's scan of the folder
		key(viewer, KeyEvent.KEYCODE_DPAD_LEFT);
		// Left from the missing b lands on c; its 900 rows fitted into a 720-pixel height give
		// 720.
		assertEquals(720, height((ImageView) viewer.findViewById(R.id.jkej_imageView))); // c, fitted into 1280x720
	}

	/** Closing the hub ends the album's play thread. */
	@Test
	public void closingTheHubEndsThePlayThread() {
		freshBox();
		MainActivity main = startApp();
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		// Building the hub through a controller from the intent MainActivity started lets the test
		// drive its pause, stop and destroy.
		ActivityController<LoginLockActivity> hub = Robolectric.buildActivity(LoginLockActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		typeLogin(hub.get(), "110101199001010011", "123456", false);
		waitForMainPage(hub.get());
		waitFor(() -> threads("Mini_JkejView$MyImageThread") > 0);
		// After destroy the play thread must end by itself; the wait polls until none is alive.
		hub.pause().stop().destroy();
		waitFor(() -> threads("Mini_JkejView$MyImageThread") == 0);
	}

	static long threads(String cls) {
		// getAllStackTraces lists live threads only. Matching the class-name suffix finds
		// instances of a Thread subclass such as an inner class named Outer$MyThread.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getClass().getName().endsWith(cls)).count();
	}

	static Bitmap bitmap(ImageView v) {
		return ((BitmapDrawable) v.getDrawable()).getBitmap();
	}

	static int height(ImageView v) {
		return bitmap(v).getHeight();
	}

	static int width(ImageView v) {
		return ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth();
	}

	static void key(Activity a, int code) {
		// Calls onKeyDown directly with a down event only, rather than dispatching a key pair, and
		// then idles.
		a.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
		idle();
	}

	static void photo(String name, int width) throws Exception {
		// Default height 60, the height the play assertions add 48 to.
		photo(name, width, 60);
	}

	static void photo(String name, int width, int height) throws Exception {
		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// For widths up to 255, all three colour channels equal the width, so 100 gives 0xff646464
		// and the photos also differ in content.
		b.eraseColor(0xff000000 | width * 0x010101);
		try (FileOutputStream out = new FileOutputStream("/sdcard/synefen/photo/1001/" + name)) {
			// PNG is lossless, so the quality value 100 has no effect.
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
