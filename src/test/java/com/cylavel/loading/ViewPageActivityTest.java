/*
 * Checks the first-start guide. On a box fresh from freshBox, without startApp marking the guide
 * as seen, MainActivity opens ViewPageActivity. Each right key moves its pager one page, and one
 * more press on the last page leaves for the lock screen.
 */
package com.cylavel.loading;

import static com.cylavel.personcenter.HubHelper.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.cylavel.personcenter.LoginLockActivity;
import com.solvato.app.hsp.MainActivity;
import com.solvato.app.hsp.mini.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewPageActivityTest {

	/** The first start of a version shows the guide; the right key walks all five pictures, then opens the lock screen. */
	@Test
	public void theGuideShowsEveryPictureThenTheLockScreen() {
		freshBox();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPageActivity guide = show(shadowOf(main).getNextStartedActivity(), ViewPageActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		// Four presses move the pager from page 0 through pages 1 to 4, the fifth picture. idle
		// runs the posted main-thread work before the page is read.
		for (int i = 1; i <= 4; i++) {
			guide.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
			idle();
			assertEquals(i, pager.getCurrentItem());
		}
		// Nothing may be started while pictures remain, so the lock screen cannot come early.
		assertNull(shadowOf(guide).getNextStartedActivity());
		guide.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		assertEquals(LoginLockActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
	}
}
