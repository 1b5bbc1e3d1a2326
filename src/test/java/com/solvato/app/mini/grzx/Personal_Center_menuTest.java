/*
 * Opens the personal-center section after login and checks its sixteen-tile grid. Every tile's
 * bottom icon must load, and the focused tile swaps its bottom image for a top image. Focus moves
 * the horizontal scroll between two pages, and a click on each tile must start the screen listed
 * for it in SCREENS. The view helper finds tiles by building resource names, so the grid's ids
 * must keep the name-plus-number pattern.
 */
package com.solvato.app.mini.grzx;

import static com.cylavel.personcenter.HubHelper.*;
import static com.solvato.app.mini.grzx.CenterHelper.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.cylavel.personcenter.LoginLockActivity;
import com.solvato.app.hsp.mini.R;
import com.solvato.app.hsp.utils.ThreadState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class Personal_Center_menuTest {

	/**
	 * Indexed by tile number minus one. Each entry is matched as a suffix of the started class
	 * name, plus " arg1 N" or " type N" when that extra is present; for example, tile 5 must start
	 * WebViewActivity with arg1 16. Tile 8 starts nothing, hence null.
	 */
	private static final String[] SCREENS = { "selfcheckdata.SelfCheckDataActivity", "Message_center_Yczd", "Message_center_Tzgg type 1",
			"Message_center_Zxls", "WebViewActivity arg1 16", "Message_center_Tzgg type 4", "Message_center_Gxsz", null,
			"WebViewActivity arg1 12", "WebViewActivity arg1 13", "WebViewActivity arg1 14", "WebViewActivity arg1 15",
			"Message_center_Grxx", "Message_center_Xgmm", "WebViewActivity arg1 17", "About_us_activity" };

	/** Icons from the card, hints, the focused tile's top image, the two pages, each tile's screen. */
	@Test
	public void gridShowsIconsScrollsAndOpensEachTile() {
		LoginLockActivity hub = hub(ID, PWD);
		ThreadState.SHOW_GRZX_SHORTKEY_FLAG = true; // as after the first start's guide
		openSection(hub, R.id.btn_grzx);
		// Polls until all sixteen bottom icons have a background, so the focus checks below run on
		// a fully loaded grid.
		waitFor(() -> {
			for (int n = 1; n <= 16; n++) {
				if (view(hub, "bottom_img_", n).getBackground() == null) {
					return false;
				}
			}
			return true;
		});
		assertEquals(View.VISIBLE, view(hub, "top_tv_", 1).getVisibility());
		HorizontalScrollView scroll = (HorizontalScrollView) hub.findViewById(R.id.horizontalScrollView);
		assertTrue(tileButton(hub, 5).requestFocus());
		assertEquals(View.VISIBLE, view(hub, "top_img_", 5).getVisibility());
		assertEquals(View.INVISIBLE, view(hub, "bottom_img_", 5).getVisibility());
		// Focusing tile 5 scrolls to the second page at x 920. Moving back to tile 4 returns the
		// scroll to 0 and hides tile 5's top image again.
		assertEquals(920, scroll.getScrollX());
		tileButton(hub, 4).requestFocus();
		assertEquals(0, scroll.getScrollX());
		assertEquals(View.INVISIBLE, view(hub, "top_img_", 5).getVisibility());

		for (int n = 1; n <= 16; n++) {
			tileButton(hub, n).performClick();
			Intent started = shadowOf(hub).getNextStartedActivity();
			// Tile 8 must only show its toast; continue skips the class-name check, which would
			// fail on the null intent.
			if (n == 8) {
				assertEquals("智能诊断正在建设中...", lastToast());
				assertEquals(null, started);
				continue;
			}
			String name = started.getComponent().getClassName();
			if (started.hasExtra("arg1")) {
				name += " arg1 " + started.getIntExtra("arg1", 0);
			} else if (started.hasExtra("type")) {
				name += " type " + started.getIntExtra("type", 0);
			}
			assertTrue(n + ": " + name, name.endsWith(SCREENS[n - 1]));
		}
	}

	private static View view(LoginLockActivity hub, String name, int n) {
		// Builds an id name such as "top_img_5" and resolves it at run time through getIdentifier
		// in the hub's package.
		return hub.findViewById(hub.getResources().getIdentifier(name + n, "id", hub.getPackageName()));
	}
}
