/*
 * The start command: starts the app as the box would, in Robolectric (its host here).
 *   mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * It lays out the card and starts the stub server (Host.start()), launches MainActivity on a
 * TV-sized screen with real graphics, follows every Activity the app starts (on the first start
 * of a version the guide waits for the remote's right key, which it presses), writes a
 * screenshot of each screen to target/screens/, and ends at the lock screen. It prints the
 * screens it reached.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.cylavel.loading.ViewPageActivity;
import com.cylavel.personcenter.LoginLockActivity;
import com.solvato.app.hsp.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	private final File screens = new File("target/screens");
	private final List<String> reached = new ArrayList<>();

	@Test
	public void start() throws Exception {
		Host.start();
		screens.mkdirs();
		for (File f : screens.listFiles()) {
			f.delete();
		}
		Activity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		while (true) {
			screen(a);
			if (a instanceof LoginLockActivity) {
				break;
			}
			Intent next = nextStarted(a);
			if (next == null) {
				reached.add("(nothing more started)");
				break;
			}
			a = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().get();
		}
		System.out.println("Screens reached: " + String.join(" -> ", reached));
	}

	/** The Activity that a starts next: waits for its background work; the guide gets the right key until it goes on. */
	private Intent nextStarted(Activity a) throws Exception {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (shadowOf(a).peekNextStartedActivity() != null) {
				return shadowOf(a).getNextStartedActivity();
			}
			if (a instanceof ViewPageActivity && i % 25 == 0) {
				a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
				a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
				// the pager scrolls by the main looper's clock (600 ms at most): let it run past that, so the draw shows the page settled
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
				if (shadowOf(a).peekNextStartedActivity() == null) {
					screen(a);
				}
			}
			Thread.sleep(20);
		}
		return null;
	}

	/** Draws the Activity's window into target/screens/NN-Name.png (an Activity that finished at once has none). */
	private void screen(Activity a) throws Exception {
		String name = String.format("%02d-%s", reached.size() + 1, a.getClass().getSimpleName());
		if (a.isFinishing()) {
			reached.add(a.getClass().getSimpleName() + " (finished at once)");
			return;
		}
		shadowOf(Looper.getMainLooper()).idle();
		View decor = a.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream(new File(screens, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		reached.add(name);
	}
}
