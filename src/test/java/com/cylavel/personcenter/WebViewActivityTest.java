/*
 * Tests WebViewActivity as reached from the user-center tiles and from the hub's feedback entry,
 * and what it does when left while loading. Robolectric's WebView loads nothing. The first test
 * therefore checks the URL each page was given, then fetches that URL from the server to check the
 * page's content. The second test holds the page's loading task back with another AsyncTask, so
 * the page can be left while its dialog shows.
 */
package com.cylavel.personcenter;

import static com.cylavel.personcenter.HubHelper.*;
import static com.solvato.app.mini.grzx.CenterHelper.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.AsyncTask;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.solvato.app.hsp.mini.R;
import com.solvato.app.hsp.utils.ThreadState;
import com.solvato.app.mini.grzx.About_us_activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

import server.Center;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class WebViewActivityTest {

	/** Tiles 5, 9-12 and 15 load their pages (the health-record pages are the user's), one back press goes back one page, tile 16 shows about us, the hub's feedback entry sends (197). */
	@Test
	public void pagesAboutUsAndFeedback() throws Exception {
		LoginLockActivity hub = grid(ID, PWD);
		// Each row holds a tile number, a page path or full address, and text the page must
		// contain (null skips the fetch). Paths that start with / are relative to
		// ThreadState.MAIN_URL.
		String[][] pages = { { "5", "/healthrecord/recordweek.html", "王小明的健康周报" },
				{ "9", "/healthrecord/recordyy.html", "王小明的医生就诊记录" }, { "10", "/healthrecord/recorddzda.html", "王小明的电子健康档案</h3><p>年龄：36" },
				{ "11", "/healthrecord/recordtjzx.html", "王小明的体检中心报告" }, { "12", "/healthrecord/recordyx.html", "王小明的影像报告" },
				{ "15", "http://video.portal.example/jkptjc.swf", null } };
		for (String[] p : pages) {
			WebView web = (WebView) tile(hub, Integer.parseInt(p[0]), WebViewActivity.class).findViewById(R.id.webview_web);
			waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
			// Example: tile 5 must load MAIN_URL followed by /healthrecord/recordweek.html, while
			// tile 15's full address is used unchanged.
			assertEquals((p[1].startsWith("/") ? ThreadState.MAIN_URL : "") + p[1], shadowOf(web).getLastLoadedUrl());
			// The expected text names the logged-in user, which shows that the record pages are
			// the user's own.
			assertTrue(p[2] == null || fetch(shadowOf(web).getLastLoadedUrl()).contains(p[2]));
		}
		WebView week = (WebView) tile(hub, 5, WebViewActivity.class).findViewById(R.id.webview_web);
		// canGoBack is set so that the back key goes back in the page's history; one press must
		// call goBack exactly once.
		shadowOf(week).setCanGoBack(true);
		pressBack(week);
		assertEquals(1, shadowOf(week).getGoBackInvocations());
		About_us_activity about = tile(hub, 16, About_us_activity.class);
		// About us only has to show some content.
		assertTrue(((ViewGroup) about.findViewById(android.R.id.content)).getChildCount() > 0);

		clickEntry(hub, "意见反馈");
		WebViewActivity feedback = show(shadowOf(hub).getNextStartedActivity(), WebViewActivity.class);
		((EditText) feedback.findViewById(R.id.feedback_editText)).setText("字太小了");
		feedback.findViewById(R.id.btn_feedback_ensure).performClick();
		waitFor(() -> "感谢您的反馈".equals(lastToast()));
		// The server keeps each feedback form as a map of its fields. The first map is this send,
		// with the app's version name and the user's name added to the typed text.
		Map<String, String> sent = Center.feedback.get(0);
		assertEquals("字太小了", sent.get("content"));
		assertEquals("1.0", sent.get("versionname"));
		assertEquals("王小明", sent.get("username"));
	}

	/** Leaving a page while its loading dialog shows (another task ahead of it) closes the dialog; the load ending later does nothing. */
	@Test
	public void leavingWhileThePageLoads() throws Exception {
		LoginLockActivity hub = grid(ID, PWD);
		// ahead blocks the AsyncTask queue, and done later shows that the page's own task has run.
		CountDownLatch ahead = new CountDownLatch(1), done = new CountDownLatch(1);
		// AsyncTask.execute runs its runnables one at a time in order. This waiting task therefore
		// keeps the page's loading task from starting, and its dialog stays on screen.
		AsyncTask.execute(() -> {
			try {
				ahead.await();
			} catch (InterruptedException e) {
			}
		});
		try {
			tileButton(hub, 5).performClick();
			ActivityController<WebViewActivity> page = Robolectric.buildActivity(WebViewActivity.class, shadowOf(hub).getNextStartedActivity()).setup();
			Dialog loading = ShadowDialog.getLatestDialog();
			assertTrue(loading.isShowing());
			// Leaving runs pause, stop and destroy, and destroy must close the dialog while the
			// load is still waiting.
			page.pause().stop().destroy();
			assertFalse(loading.isShowing());
		} finally {
			// Released in finally so that a failed assertion cannot leave the queue blocked for
			// later tests.
			ahead.countDown();
		}
		// Queued behind the page's task, so by the time done is counted down that task has
		// finished. idle then runs what that task posted to the main thread, which must meet the
		// destroyed page and do nothing without throwing.
		AsyncTask.execute(done::countDown);
		done.await();
		idle();
	}
}
