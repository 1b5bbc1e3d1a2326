/*
 * Checks the loader that fetches the box's owner and appended users from the device platform after
 * login and saves each user's phone and password pair. Each test logs in through HubHelper and
 * waits for the hub's log line that carries the loader's result. The saved pairs are then read
 * through MySystemParameter, and the platform calls recorded in Store are checked. `outcome` runs
 * the loader again on its own, with a Handler that keeps message 90's arg1; in these tests 1 means
 * success and 0 failure.
 */
package com.cylavel.xinghai.initdata;

import static com.cylavel.personcenter.HubHelper.*;
import static com.solvato.app.hsp.StoreHelper.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.cylavel.personcenter.LoginLockActivity;
import com.solvato.app.mini.jkzj.MySystemParameter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

import server.StubServer;
import server.Store;

@RunWith(RobolectricTestRunner.class)
public class InitXingHaiInfoTest {

	static final String MAC = "02:00:00:00:00:00";

	/** After login the box's owner and appended users come from the device platform (through the proxy) and their phone/password pairs are saved. */
	@Test
	public void theDeviceUsersAreSavedAfterLogin() {
		LoginLockActivity hub = loggedIn();
		waitFor(() -> hubLog().contains("加载星海用户>>:arg1="));
		assertTrue(hubLog().contains("加载星海用户>>:arg1=1"));
		MySystemParameter saved = new MySystemParameter(hub);
		assertEquals("505050", saved.GetValues("13900000005", ""));
		assertEquals("606060", saved.GetValues("13900000006", ""));
		assertEquals("707070", saved.GetValues("13900000007", ""));
		// Exactly two platform calls are expected, both to the device host and both carrying the
		// box's MAC; the second also carries the owner's id card in the encoded form the platform
		// receives.
		assertEquals(2, Store.platformRequests.size());
		for (StubServer.Req r : Store.platformRequests) {
			assertEquals("device.server.example", r.host);
			assertEquals(MAC, r.get("mac"));
		}
		assertEquals("MTEwMTAxMTk2NTA1MDUwMDU1\n", Store.platformRequests.get(1).get("owneridcard"));
	}

	@Test
	public void aRefusedInitDeviceReportsFailure() {
		LoginLockActivity hub = loggedInAndLoaded();
		// With no device registered in Store, the platform refuses the device, so the loader has
		// to report 0.
		Store.devices.clear();
		assertEquals(0, outcome(hub));
	}

	/** A reply that is not JSON, or one without the owner, reports failure and saves nothing. */
	@Test
	public void aBrokenReplyReportsFailure() {
		LoginLockActivity hub = loggedInAndLoaded();
		Store.platformDown = true;
		assertEquals(0, outcome(hub));
		Store.platformDown = false;
		// Removing the "client" entry leaves a well-formed reply that has no owner, which is the
		// second failing case.
		Store.devices.get(MAC).remove("client");
		assertEquals(0, outcome(hub));
	}

	static LoginLockActivity loggedInAndLoaded() {
		LoginLockActivity hub = loggedIn();
		// Waiting for the login-triggered load to finish first keeps its log line and saved values
		// from mixing with the run that `outcome` starts.
		waitFor(() -> hubLog().contains("加载星海用户>>:arg1="));
		return hub;
	}

	/** Runs the loader as the hub does; message 90's arg1. */
	static int outcome(LoginLockActivity hub) {
		// -1 means no answer yet; the loader only sends 0 or 1, so the wait ends at the first
		// message 90.
		AtomicInteger arg1 = new AtomicInteger(-1);
		new InitXingHaiInfo(hub, new Handler(Looper.getMainLooper()) {
			public void handleMessage(android.os.Message msg) {
				if (msg.what == 90) {
					arg1.set(msg.arg1);
				}
			}
		}).GetAllUserInfo();
		waitFor(() -> arg1.get() >= 0);
		return arg1.get();
	}

	static String hubLog() {
		try {
			// A log file that does not exist yet yields "", so callers' waits keep polling instead
			// of throwing.
			return Files.readString(Paths.get("/sdcard/xxt/synefen/log/log.log"));
		} catch (Exception e) {
			return "";
		}
	}
}
