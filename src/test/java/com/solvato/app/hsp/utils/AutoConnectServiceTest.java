/*
 * Checks AutoConnectService, which keeps connecting to the default meter and stores and uploads
 * its readings. `autoReceive` pairs a simulated pressure meter, marks it as default, turns
 * auto-receive on in the settings dialog, picks the receiving user and builds the service from the
 * last intent the hub started. Meter simulates the device and its acknowledgements; Health and
 * HealthHelper expose what the server and the local database received. Every test ends by
 * destroying the service and closing HealthHelper.
 */
package com.solvato.app.hsp.utils;

import static com.cylavel.personcenter.HubHelper.*;
import static com.solvato.app.mini.jkzj.HealthHelper.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.cylavel.personcenter.LoginLockActivity;
import com.solvato.app.hsp.mini.R;
import com.solvato.app.mini.jkzj.HealthHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;

import meter.Meter;
import server.Health;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class AutoConnectServiceTest {

	/**
	 * Kept so that `close` can destroy the service; its connect loop would otherwise outlive the
	 * test.
	 */
	private ServiceController<AutoConnectService> service;
	private Meter meter;

	@After
	public void close() {
		if (service != null) {
			service.destroy();
		}
		HealthHelper.close();
	}

	/** On the hub's health section: a default pressure meter, auto-receive switched on with the saved user at index user (newest login first) as its user: the service the hub was asked to start. */
	private void autoReceive(LoginLockActivity hub, int user) {
		// The meter is created and paired before being made the default, so the service finds a
		// paired device to connect to.
		meter = Meter.pressure("APE-0003", "00:15:83:00:B1:03").pair();
		byDefault(hub, meter);
		Dialog d = settings(hub, false, false, true);
		d.findViewById(R.id.item3).performClick();
		// The user list lists saved users newest login first, so index 0 is the user who logged in
		// last.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(user);
		idle();
		d.findViewById(R.id.btn_dialog_ok).performClick();
		List<Intent> started = shadowOf(hub).getAllStartedServices();
		// Only the newest started-service intent carries the settings just confirmed; the service
		// is built from it and created, not started by the hub.
		service = Robolectric.buildService(AutoConnectService.class, started.get(started.size() - 1)).create();
	}

	/** The service keeps trying the default meter; once it is on, its reading is stored for the default user and uploaded. */
	@Test
	public void receivesStoresAndUploads() {
		autoReceive(healthSection(), 0);
		// The meter is off at first, so refused connects show the service keeps retrying before
		// the reading.
		waitFor(() -> Meter.refusedConnects() > 0);
		meter.measure(135, 88, 95, true);
		Map<String, String> row = uploaded("xueyaji");
		// The uploaded row joins systolic, diastolic, pulse, source and user as "/"-separated
		// fields.
		assertEquals("135/88/95/1/王小明", row.get("shousuoya") + "/" + row.get("shuzhangya") + "/" + row.get("maibo") + "/" + row.get("source") + "/" + row.get("user"));
		assertEquals("135/88/95/1", Health.of(USERID).get(0).value + "/" + Health.of(USERID).get(0).source);
		waitFor(() -> !meter.acks.isEmpty());
		// The service must acknowledge the reading, and the meter's first ack is compared byte for
		// byte in hex.
		assertEquals("FF FF 06 17 0D 0A", Meter.hex(meter.acks.get(0)));
	}

	/** The default user is another saved user than the one logged in: the reading is stored and uploaded for him. */
	@Test
	public void readingOfAnotherDefaultUserIsUploadedForHim() throws InterruptedException {
		LoginLockActivity hub = healthSection();
		clickEntry(hub, "注销");
		// Logging out and in as the second seed user puts that user first in the saved-user list,
		// so index 1 selects the first seed user as default.
		typeLogin(hub, "110101198502020022", "abc123", false);
		openSection(waitForMainPage(hub), R.id.home_btn_jkzj);
		autoReceive(hub, 1);
		meter.measure(135, 88, 95, true);
		waitFor(() -> !Health.of(USERID).isEmpty());
		assertEquals("135/88/95", Health.of(USERID).get(0).value);
		// Nothing is stored for the logged-in user "1002", and the uploaded xueyaji rows count as
		// zero as well.
		assertEquals(0, Health.of("1002").size() + rows("xueyaji").size());
		// The sleep moves the repeat past the current second, so the duplicate check compares it
		// with the stored row and drops it.
		Thread.sleep(1100); // his same reading again: compared with his last one, so dropped
		meter.measure(135, 88, 95, true);
		waitFor(() -> meter.acks.size() == 2);
		// The second ack arrives before the store step finishes, so the short sleep lets a wrongly
		// stored row show up before counting.
		Thread.sleep(300);
		assertEquals(1, MessageManager.alldbmgr.queryAll(MessageManager.allmdatabase, "xueyaji", new String[] { USERID }, "time DESC").getCount());
	}

	/** The meter hangs up without a reading: the service connects again and receives the next one. */
	@Test
	public void meterHangingUpIsConnectedAgain() throws Exception {
		autoReceive(healthSection(), 0);
		meter.on();
		// The meter connects and then hangs up without a reading, so the measure that follows
		// needs a new connection.
		Meter.hangUp();
		meter.measure(126, 82, 75, false);
		assertEquals("126", uploaded("xueyaji").get("shousuoya"));
	}

	/** The default sugar meter hangs up without a reading: the service connects again and receives the next one. */
	@Test
	public void sugarMeterHangingUpIsConnectedAgain() throws Exception {
		LoginLockActivity hub = healthSection();
		meter = Meter.sugar("TZ-0005", "00:15:83:00:B2:05").pair();
		byDefault(hub, meter);
		// Auto-receive is confirmed with the dialog's default user, so no user is picked here.
		settings(hub, false, false, true).findViewById(R.id.btn_dialog_ok).performClick();
		List<Intent> started = shadowOf(hub).getAllStartedServices();
		service = Robolectric.buildService(AutoConnectService.class, started.get(started.size() - 1)).create();
		meter.on();
		Meter.hangUp();
		meter.measure(6.5);
		// The sugar value is uploaded with two decimals, so 6.5 becomes "6.50".
		assertEquals("6.50", uploaded("xuetangyi").get("xuetang"));
	}

	/** The meter sending the same reading again within 60 s: acknowledged, not stored twice, and the next one is received. */
	@Test
	public void sameReadingWithinAMinuteIsDropped() throws InterruptedException {
		autoReceive(healthSection(), 0);
		meter.measure(120, 80, 72, false);
		uploaded("xueyaji");
		// A repeat within the same second is not compared, so the sleep puts the second reading in
		// a later second.
		Thread.sleep(1100); // the check looks at rows of earlier seconds only
		meter.measure(120, 80, 72, false);
		waitFor(() -> meter.acks.size() == 2);
		Thread.sleep(300);
		assertEquals(1, rows("xueyaji").size());
		meter.measure(118, 79, 70, false);
		// A different reading is stored, and rows are read newest first, so the new value sits at
		// index 0.
		waitFor(() -> rows("xueyaji").size() == 2);
		assertEquals("118", rows("xueyaji").get(0).get("shousuoya"));
	}
}
