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

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class SelfCheckDataActivityTest {

	@After
	public void close() {
		HealthHelper.close();
	}

	/** J13: personal-centre tile 1 shows the user's pressure history; the choices go into the URL; the page's total reaches the label. */
	@Test
	public void history() throws Exception {
		LoginLockActivity hub = healthSection();
		openSection(hub, R.id.btn_grzx);
		hub.findViewById(R.id.middle_bt_1).performClick();
		SelfCheckDataActivity a = next(hub, SelfCheckDataActivity.class);
		WebView web = (WebView) a.findViewById(R.id.selfcheckdata_web);
		assertEquals(ThreadState.WDZJSJ_XY + "?userid=" + USERID + "&days=14&displaytype=0&coltype=0&page=1", shadowOf(web).getLastLoadedUrl());
		a.findViewById(R.id.selfcheckdata_xuetang).performClick();
		a.findViewById(R.id.selfcheckdata_90).performClick();
		a.findViewById(R.id.selfcheckdata_tubiao).performClick();
		assertEquals(ThreadState.WDZJSJ_XT + "?userid=" + USERID + "&days=90&displaytype=1&page=1", shadowOf(web).getLastLoadedUrl());

		// The page calls Android.getPageSize("12") on the WebView's bridge thread, which reaches only annotated methods.
		Object bridge = shadowOf(web).getJavascriptInterface("Android");
		Method m = bridge.getClass().getMethod("getPageSize", String.class);
		assertTrue(m.isAnnotationPresent(JavascriptInterface.class));
		m.setAccessible(true);
		Thread page = new Thread(() -> {
			try {
				m.invoke(bridge, "12");
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}, "JavaBridge");
		page.start();
		page.join();
		waitFor(() -> "总数：12条".equals(text(a, R.id.selfcheckdata_totalcount)));
	}
}
