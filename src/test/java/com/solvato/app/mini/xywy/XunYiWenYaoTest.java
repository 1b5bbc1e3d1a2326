/*
 * Checks the section with four tiles. Each tile click must start a screen whose intent carries an
 * arg1 code and whose WebView loads a portal page; opens checks both, then fetches the page for
 * its text. The test also sets the first-start flag so the shortcut hints show, waits out the rest
 * of about ten seconds and checks that the hints are hidden and the flag cleared.
 */
package com.solvato.app.mini.xywy;

import static com.cylavel.personcenter.HubHelper.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;

import com.cylavel.personcenter.LoginLockActivity;
import com.cylavel.personcenter.PrepareWebActivity;
import com.cylavel.personcenter.WebViewActivity;
import com.solvato.app.hsp.mini.R;
import com.solvato.app.hsp.utils.ThreadState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class XunYiWenYaoTest {

	/**
	 * Base of every page URL the tiles are expected to load.
	 */
	static final String PORTAL = "http://health.portal.example/";

	/** The four tiles open the doctor, symptom, disease and doctor pages, which the portal serves; the shortcut hints hide after 10 s. */
	@Test
	public void theTilesOpenTheirPagesAndTheHintsHide() throws Exception {
		LoginLockActivity hub = loginAs("110101199001010011", "123456");
		// Set before the section opens; the assertFalse at the end checks that the app cleared it.
		ThreadState.SHOW_XYWY_SHORTKEY_FLAG = true; // as on the first start of a version
		// Taken just before the section opens, so the wait below counts from when the hints
		// appeared.
		long shown = System.currentTimeMillis();
		View menu = openSection(hub, R.id.btn_xywy);
		View hint = menu.findViewById(R.id.xywy_top_tv1);
		assertEquals(View.VISIBLE, hint.getVisibility());
		// Waits until tile 4's background image has loaded before any clicking.
		waitFor(() -> menu.findViewById(R.id.xywy_bottom_img_4).getBackground() instanceof BitmapDrawable);

		menu.findViewById(R.id.xywy_bt1).performClick();
		// Tiles 1 and 4 load the same URL with arg1 5 but on different screen classes,
		// PrepareWebActivity and WebViewActivity; tiles 2 and 3 use 3 and 4.
		opens(hub, PrepareWebActivity.class, 5, PORTAL + "doctorPad/list.html", "张医生 已回答1个问题");
		menu.findViewById(R.id.xywy_bt2).performClick();
		opens(hub, WebViewActivity.class, 3, PORTAL + "symptomPad/pinyinlist.html", "T 头痛 头晕");
		menu.findViewById(R.id.xywy_bt3).performClick();
		opens(hub, WebViewActivity.class, 4, PORTAL + "diseasePad/pinyinlist.html", "G 高血压 冠心病");
		menu.findViewById(R.id.xywy_bt4).performClick();
		opens(hub, WebViewActivity.class, 5, PORTAL + "doctorPad/list.html", "李医生 已回答1个问题");

		// Still visible after four screens were opened, so the hints hide on time, not on use.
		assertEquals(View.VISIBLE, hint.getVisibility());
		// Sleeps until 9 s after shown; if 2.5 s have passed, it sleeps 6.5 s. max keeps the sleep
		// at 0 once 9 s are past, and waitFor covers the last second.
		Thread.sleep(Math.max(0, 9000 - (System.currentTimeMillis() - shown)));
		waitFor(() -> hint.getVisibility() == View.INVISIBLE);
		assertFalse(ThreadState.SHOW_XYWY_SHORTKEY_FLAG);
	}

	/** The tile opened this screen, whose WebView was given the page at url; the page holds the text. */
	static void opens(LoginLockActivity hub, Class<? extends WebViewActivity> cls, int arg1, String url, String text) throws IOException {
		// getNextStartedActivity removes the intent, so each call gets the screen started by the
		// click just before it. A missing arg1 reads as 0 and fails.
		Intent intent = shadowOf(hub).getNextStartedActivity();
		assertEquals(arg1, intent.getIntExtra("arg1", 0));
		WebView web = (WebView) show(intent, cls).findViewById(R.id.webview_web);
		waitFor(() -> url.equals(shadowOf(web).getLastLoadedUrl()));
		// The page is fetched independently of the WebView, so this checks what the portal serves
		// at that URL.
		assertTrue(fetch(url).contains(text));
	}
}
