/*
 * Checks the personal-centre history screen. Two pressure readings are taken through the health
 * section, and two more are posted straight to the server: one for another user and one sugar
 * reading 60 days old. The test then checks the WebView's URL and the total label as the type,
 * range and display choices change. loadPage plays the page script by fetching the loaded URL and
 * calling the bridge with the total found in it.
 */
package com.solvato.app.mini.selfcheckdata;

import static com.cylavel.personcenter.HubHelper.*;
import static com.solvato.app.mini.jkzj.HealthHelper.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.cylavel.personcenter.LoginLockActivity;
import com.solvato.app.hsp.mini.R;
import com.solvato.app.hsp.utils.ThreadState;
import com.solvato.app.mini.jkzj.HealthHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import meter.Meter;
import server.Health;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class SelfCheckDataActivityTest {

	@After
	public void close() {
		// Destroys this test's screens and meters, so none carry into the next test in the same
		// JVM.
		HealthHelper.close();
	}

	/** Personal-centre tile 1 shows the user's pressure history; the choices go into the URL; the page's total of the user's readings reaches the label, 0 for a range without any; the back key goes back one page. */
	@Test
	public void history() throws Exception {
		LoginLockActivity hub = healthSection();
		Meter bp = Meter.pressure("AES-0006", "00:15:83:00:B1:06").pair();
		byDefault(hub, bp);
		measureBp(hub, bp, 120, 80, 72);
		Thread.sleep(1000); // a reading of the same second would replace it
		measureBp(hub, bp, 135, 85, 70);
		// The total of 2 expected below depends on the server holding both readings first.
		waitFor(() -> Health.of(USERID).size() == 2);
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
		// A reading for user 1002, present only to show that another user's data does not raise
		// the total of 2.
		fetch(ThreadState.MAIN_URL + "/receiveData.do?userid=1002&type=1&datas=110,70,60," + f.format(new Date()));
		// 60 x 86400000 ms puts this sugar reading 60 days back, outside the 14-day range (total
		// 0) and inside the 90-day one (total 1).
		fetch(ThreadState.MAIN_URL + "/receiveData.do?userid=" + USERID + "&type=3&datas=5.6," + f.format(new Date(System.currentTimeMillis() - 60 * 86400000L)));
		openSection(hub, R.id.btn_grzx);
		hub.findViewById(R.id.middle_bt_1).performClick();
		SelfCheckDataActivity a = next(hub, SelfCheckDataActivity.class);
		WebView web = (WebView) a.findViewById(R.id.selfcheckdata_web);
		// The defaults the screen opens with: pressure page, 14 days, displaytype 0, coltype 0,
		// page 1.
		assertEquals(ThreadState.WDZJSJ_XY + "?userid=" + USERID + "&days=14&displaytype=0&coltype=0&page=1", shadowOf(web).getLastLoadedUrl());
		loadPage(web);
		waitFor(() -> "总数：2条".equals(text(a, R.id.selfcheckdata_totalcount)));
		a.findViewById(R.id.selfcheckdata_xuetang).performClick();
		loadPage(web); // no sugar reading in the last 14 days
		waitFor(() -> "总数：0条".equals(text(a, R.id.selfcheckdata_totalcount)));
		a.findViewById(R.id.selfcheckdata_90).performClick();
		a.findViewById(R.id.selfcheckdata_tubiao).performClick();
		// After choosing sugar, 90 days and the chart view, displaytype becomes 1 and the sugar
		// URL carries no coltype.
		assertEquals(ThreadState.WDZJSJ_XT + "?userid=" + USERID + "&days=90&displaytype=1&page=1", shadowOf(web).getLastLoadedUrl());
		loadPage(web);
		waitFor(() -> "总数：1条".equals(text(a, R.id.selfcheckdata_totalcount)));
		// Without this the WebView reports no history; with it, a single goBack invocation shows
		// the back key went back one page and did not leave the screen.
		shadowOf(web).setCanGoBack(true); // pages followed within the history
		pressBack(web);
		assertEquals(1, shadowOf(web).getGoBackInvocations());
	}

	/** Plays the WebView: fetches its page, whose script calls Android.getPageSize(total) on the bridge thread (reaching only annotated methods). */
	private static void loadPage(WebView web) throws Exception {
		// Captures the digits of the first Android.getPageSize("N") call in the fetched page; for
		// Android.getPageSize("2"), group 1 is "2". find fails the test if the page has no such
		// call.
		Matcher total = Pattern.compile("Android\\.getPageSize\\(\"(\\d+)\"\\)").matcher(fetch(shadowOf(web).getLastLoadedUrl()));
		assertTrue(total.find());
		Object bridge = shadowOf(web).getJavascriptInterface("Android");
		Method m = bridge.getClass().getMethod("getPageSize", String.class);
		// A real WebView exposes only methods with this annotation to page script, so a method
		// without it fails here.
		assertTrue(m.isAnnotationPresent(JavascriptInterface.class));
		// Needed when the bridge's class is not public; otherwise invoke would throw
		// IllegalAccessException.
		m.setAccessible(true);
		// A page's bridge calls arrive off the main thread, so the call runs on its own thread
		// named JavaBridge. join returns once it is done, and the callers then wait for the label.
		Thread page = new Thread(() -> {
			try {
				m.invoke(bridge, total.group(1));
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}, "JavaBridge");
		page.start();
		page.join();
	}
}
