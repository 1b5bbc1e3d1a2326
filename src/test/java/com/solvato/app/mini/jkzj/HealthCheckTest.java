/*
 * Exercises the health-check section end to end with simulated meters, the stub Health and Hub
 * servers and the app's local database. A tile connects to the default pressure or sugar meter and
 * retries while it is off; it then shows the reading with its verdict, stores a row and uploads
 * it. Manual-entry dialogs validate typed values and store them with source 0. A scan lists found
 * meters and makes the tapped one the default, and the settings dialog saves switches and default
 * users and starts or stops the hub's service. Parser tests feed byte frames straight to
 * MyBPDataParser and FHRDataParser.
 */
package com.solvato.app.mini.jkzj;

import static com.cylavel.personcenter.HubHelper.*;
import static com.solvato.app.mini.jkzj.HealthHelper.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.cylavel.personcenter.LoginLockActivity;
import com.solvato.app.hsp.mini.R;
import com.solvato.app.hsp.utils.AutoConnectService;
import com.solvato.app.mini.bloodpress.BloodPressureActivity;
import com.solvato.app.mini.bloodsugar.BloodSugarActiivty;
import com.solvato.app.mini.blueparser.BluetoothBaseDataParser.DataState;
import com.solvato.app.mini.blueparser.FHRDataParser;
import com.solvato.app.mini.blueparser.MyBPDataParser;
import com.solvato.app.mini.db.DBOperateUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import meter.Meter;
import server.Health;
import server.Hub;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class HealthCheckTest {

	@After
	public void close() {
		// Runs after every test, whether it passed or failed.
		HealthHelper.close();
	}

	/**
	 * Joins the named columns with "/" in the order given, and a missing column appears as "null".
	 * For example, shousuoya and shuzhangya of a row holding 120 and 80 give "120/80".
	 */
	private static String row(Map<String, String> row, String... columns) {
		StringBuilder b = new StringBuilder();
		for (String c : columns) {
			b.append(b.length() > 0 ? "/" : "").append(row.get(c));
		}
		return b.toString();
	}

	/** Tile 1 connects to the default pressure meter, retrying until it is switched on; shows the reading and its verdict; the server keeps it. */
	@Test
	public void pressureByMeter() {
		LoginLockActivity hub = healthSection();
		Meter m = Meter.pressure("AES-0001", "00:15:83:00:B1:01").pair();
		byDefault(hub, m);
		tile(hub, R.id.check_bt1);
		BTConnectActivity bt = next(hub, BTConnectActivity.class);
		// Tile 1 asks the connect screen for pressure data through the type extra.
		assertEquals(R.id.TYPE_BLOODDATA, bt.getIntent().getIntExtra("type", 0));
		// Measuring only after at least one refused connect makes the test go through the retry
		// loop before the meter answers.
		waitFor(() -> Meter.refusedConnects() > 0);
		m.measure(120, 80, 72, false);
		BloodPressureActivity bp = next(bt, BloodPressureActivity.class);
		assertEquals("血压正常", text(bp, R.id.bfi_bloodPressure_text));
		assertEquals("72", text(bp, R.id.pulse));
		Map<String, String> row = uploaded("xueyaji");
		// Source 1 marks a meter reading; the row also carries the logged-in user's id.
		assertEquals("120/80/72/1/" + USERID, row(row, "shousuoya", "shuzhangya", "maibo", "source", "userid"));
		Health.Reading held = Health.of(USERID).get(0);
		assertEquals("120/80/72", held.value);
		// The server keeps the time with all non-digits removed, so the row's formatted time must
		// reduce to it.
		assertEquals(row.get("time").replaceAll("\\D", ""), held.time);
		waitFor(() -> !m.acks.isEmpty());
		// The meter must receive this exact acknowledgement frame after the reading.
		assertEquals("FF FF 06 17 0D 0A", Meter.hex(m.acks.get(0)));
		// Polled because the success toast arrives only after the asynchronous upload.
		waitFor(() -> "数据已上传!".equals(lastToast()));
	}

	/** Each dial's 重播 plays its needle again. */
	@Test
	public void replayPlaysTheNeedlesAgain() {
		LoginLockActivity hub = healthSection();
		Meter m = Meter.pressure("AES-0005", "00:15:83:00:B1:05").pair();
		byDefault(hub, m);
		BloodPressureActivity bp = measureBp(hub, m, 120, 80, 72);
		for (int id : new int[] { R.id.sp_dashboard, R.id.dp_dashboard }) {
			// Each dial has its own pointer and replay button, looked up inside that dial's view.
			View needle = bp.findViewById(id).findViewById(R.id.backDashboardPointer);
			Animation played = needle.getAnimation();
			bp.findViewById(id).findViewById(R.id.mySubmitButton).performClick();
			// A different Animation object shows that the click started a new needle animation
			// instead of leaving the old one.
			assertNotSame(played, needle.getAnimation());
		}
	}

	/** Tile 2 asks the test state, reads the default sugar meter, shows value and verdict; the server keeps it. */
	@Test
	public void sugarByMeter() {
		LoginLockActivity hub = healthSection();
		Meter m = Meter.sugar("TZ-0001", "00:15:83:00:B2:01").pair();
		byDefault(hub, m);
		// The state button picked here is stored in reserve1: button 1 gives 0, and button 3 gives
		// 2 in sugarByHand.
		BloodSugarActiivty bs = measureBs(hub, m, 5.6, R.id.xuetangradiobutton1);
		assertEquals("血糖正常", text(bs, R.id.bfi_bloodSuger_text));
		Map<String, String> row = uploaded("xuetangyi");
		assertEquals("5.61/1/0", row(row, "xuetang", "source", "reserve1"));
		Health.Reading held = Health.of(USERID).get(0);
		// The Health server keeps the sugar reading with type 3.
		assertEquals("3/5.61", held.type + "/" + held.value);
		waitFor(() -> "数据已上传!".equals(lastToast()));
	}

	/** The verdicts: pressure high above 139/89, low under 90/60; sugar low under 3.15, high above 6.19. */
	@Test
	public void verdicts() {
		LoginLockActivity hub = healthSection();
		Meter bp = Meter.pressure("AES-0004", "00:15:83:00:B1:04").pair();
		Meter bs = Meter.sugar("TZ-0004", "00:15:83:00:B2:04").pair();
		byDefault(hub, bp);
		byDefault(hub, bs);
		// 150/85 is high by systolic, 130/95 is high by diastolic alone, 85/70 is low by systolic
		// and 100/65 is normal. The sugar cases use 2.5, 8.0 and 4.0 under three different state
		// buttons.
		assertEquals("血压过高", text(measureBp(hub, bp, 150, 85, 80), R.id.bfi_bloodPressure_text));
		assertEquals("血压过高", text(measureBp(hub, bp, 130, 95, 80), R.id.bfi_bloodPressure_text));
		assertEquals("血压过低", text(measureBp(hub, bp, 85, 70, 60), R.id.bfi_bloodPressure_text));
		assertEquals("血压正常", text(measureBp(hub, bp, 100, 65, 60), R.id.bfi_bloodPressure_text));
		assertEquals("血糖过低", text(measureBs(hub, bs, 2.5, R.id.xuetangradiobutton4), R.id.bfi_bloodSuger_text));
		assertEquals("血糖过高", text(measureBs(hub, bs, 8.0, R.id.xuetangradiobutton3), R.id.bfi_bloodSuger_text));
		assertEquals("血糖正常", text(measureBs(hub, bs, 4.0, R.id.xuetangradiobutton2), R.id.bfi_bloodSuger_text));
	}

	/** With no default meter the scan lists the meters found, typed by name; the one tapped becomes the default. Only its pairing request is answered by the app. */
	@Test
	public void findAndPair() {
		LoginLockActivity hub = healthSection();
		Meter bp = Meter.pressure("AES-0002", "00:15:83:00:B1:02");
		// Neither meter is paired here; the pressure meter already holds a reading.
		Meter.sugar("TZ-0002", "00:15:83:00:B2:02").on();
		bp.measure(118, 76, 66, false);
		tile(hub, R.id.check_bt1);
		BTConnectActivity bt = next(hub, BTConnectActivity.class);
		bt.findViewById(R.id.btn_scan_device).performClick();
		Meter.answerDiscovery();
		idle();
		ListView list = (ListView) bt.findViewById(R.id.listview_device);
		assertEquals(2, list.getAdapter().getCount());
		// Discovery order is not fixed, so the pressure meter's index is found by its MAC and the
		// sugar meter is the other entry.
		int i = bp.mac().equals(((WhiteListBean) list.getAdapter().getItem(0)).getDeviceMacAddr()) ? 0 : 1;
		assertEquals("血压计", ((WhiteListBean) list.getAdapter().getItem(i)).getDeviceType());
		assertEquals("血糖仪", ((WhiteListBean) list.getAdapter().getItem(1 - i)).getDeviceType());
		list.performItemClick(null, i, i);
		BluetoothDevice other = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:15:83:00:C0:01");
		for (BluetoothDevice d : new BluetoothDevice[] { other, bp.device }) {
			// Pairing requests for an unknown device and for the tapped meter are sent the same
			// way; only the tapped meter's request may be answered.
			bt.sendBroadcast(new Intent(BluetoothDevice.ACTION_PAIRING_REQUEST).putExtra(BluetoothDevice.EXTRA_DEVICE, d));
		}
		idle();
		assertNull(shadowOf(other).getPin());
		// The app answers the tapped meter's request with its PIN.
		assertEquals("1234", new String(shadowOf(bp.device).getPin()));
		next(bt, BloodPressureActivity.class);
		List<WhiteListBean> white = DBOperateUtil.getInstance(hub).getWhiteList();
		assertEquals(1, white.size());
		// The whitelist holds one row: the meter's MAC, its type and a current-device flag of 1.
		assertEquals(bp.mac() + "/血压计/1", white.get(0).getDeviceMacAddr() + "/" + white.get(0).getDeviceType() + "/" + white.get(0).getIsCurDevice());
		tile(hub, R.id.check_bt1);
		// The second tap passes the saved default's address straight to the connect screen instead
		// of scanning.
		assertEquals(bp.mac(), next(hub, BTConnectActivity.class).getIntent().getStringExtra("address"));
	}

	/** A meter whose name the box has not cached yet is measured all the same. */
	@Test
	public void meterWithoutAKnownName() {
		LoginLockActivity hub = healthSection();
		Meter m = Meter.pressure("AES-0008", "00:15:83:00:B1:08").pair();
		byDefault(hub, m);
		// Clearing the cached name after pairing leaves the app only the MAC to go by.
		shadowOf(m.device).setName(null);
		assertEquals("72", text(measureBp(hub, m, 120, 80, 72), R.id.pulse));
	}

	/** With manual entry on, tile 1 takes the values and a picked time, stores them (source 0) and sends the batch. */
	@Test
	public void pressureByHand() {
		LoginLockActivity hub = healthSection();
		// The first switch turns on manual pressure entry, and OK saves it.
		settings(hub, true, false, false).findViewById(R.id.btn_dialog_ok).performClick();
		tile(hub, R.id.check_bt1);
		Dialog d = ShadowDialog.getLatestDialog();
		type(d, R.id.selfinput_highBp, "145");
		type(d, R.id.selfinput_lowBp, "92");
		type(d, R.id.selfinput_mb, "70");
		d.findViewById(R.id.btn_select_date_bp).performClick();
		Dialog time = ShadowDialog.getLatestDialog();
		((DatePicker) time.findViewById(R.id.datePicker)).updateDate(2024, 9, 15);
		((TimePicker) time.findViewById(R.id.timePicker)).setCurrentHour(8);
		((TimePicker) time.findViewById(R.id.timePicker)).setCurrentMinute(30);
		time.findViewById(R.id.btn_selfinput_ensure_time).performClick();
		d.findViewById(R.id.btn_selfinput_ensure_bp).performClick();
		Map<String, String> row = uploaded("xueyaji");
		assertEquals("145/92/70/0", row(row, "shousuoya", "shuzhangya", "maibo", "source"));
		// DatePicker months are zero-based, so month 9 appears as 10. Seconds are never picked, so
		// only the prefix up to the minutes is compared.
		assertTrue(row.get("time"), row.get("time").startsWith("2024-10-15 08:30:"));
		Health.Reading held = Health.of(USERID).get(0);
		// Source 0 marks manual entry on the server, as it does in the local row.
		assertEquals("145/92/70/0/" + row.get("time").replaceAll("\\D", ""), held.value + "/" + held.source + "/" + held.time);
	}

	/** Manual entry refuses an empty field and stores nothing. */
	@Test
	public void emptyFieldIsRefused() {
		LoginLockActivity hub = healthSection();
		settings(hub, true, false, false).findViewById(R.id.btn_dialog_ok).performClick();
		tile(hub, R.id.check_bt1);
		Dialog d = ShadowDialog.getLatestDialog();
		type(d, R.id.selfinput_highBp, "145");
		type(d, R.id.selfinput_lowBp, "92");
		// The pulse field is left empty.
		d.findViewById(R.id.btn_selfinput_ensure_bp).performClick();
		assertEquals("输入项不可为空，请重新输入！", lastToast());
		assertTrue(d.isShowing());
		// Nothing may be stored after a refused entry.
		assertTrue(rows("xueyaji").isEmpty());
	}

	/** With manual sugar entry on, tile 2 takes the state and the value in two parts; stored with the state's code and sent. */
	@Test
	public void sugarByHand() {
		LoginLockActivity hub = healthSection();
		// The second switch turns on manual sugar entry.
		settings(hub, false, true, false).findViewById(R.id.btn_dialog_ok).performClick();
		pickState(hub, R.id.xuetangradiobutton3);
		Dialog d = ShadowDialog.getLatestDialog();
		type(d, R.id.selfinput_txtBs_zs, "7");
		type(d, R.id.selfinput_txtBs_xs, "8");
		d.findViewById(R.id.btn_selfinput_ensure_bs).performClick();
		Map<String, String> row = uploaded("xuetangyi");
		// Integer part 7 and decimal part 8 make 7.80, and state button 3 is stored as 2.
		assertEquals("7.80/0/2", row(row, "xuetang", "source", "reserve1"));
		Health.Reading held = Health.of(USERID).get(0);
		assertEquals("7.80/0/2", held.value + "/" + held.source + "/" + held.state);
	}

	/** Manual sugar entry refuses a dot typed within either part and stores nothing. */
	@Test
	public void sugarWithADotInAPartIsRefused() {
		LoginLockActivity hub = healthSection();
		settings(hub, false, true, false).findViewById(R.id.btn_dialog_ok).performClick();
		pickState(hub, R.id.xuetangradiobutton1);
		Dialog d = ShadowDialog.getLatestDialog();
		type(d, R.id.selfinput_txtBs_zs, "5.6");
		type(d, R.id.selfinput_txtBs_xs, "1");
		d.findViewById(R.id.btn_selfinput_ensure_bs).performClick();
		// A dot in the integer part gets its own message, checked before the decimal part.
		assertEquals("请输入血糖值整数位！", lastToast());
		type(d, R.id.selfinput_txtBs_zs, "5");
		type(d, R.id.selfinput_txtBs_xs, "6.1");
		d.findViewById(R.id.btn_selfinput_ensure_bs).performClick();
		assertEquals("请输入血糖值小数位！", lastToast());
		assertTrue(d.isShowing());
		// For either refusal the dialog stays open and no row is written.
		assertTrue(rows("xuetangyi").isEmpty());
	}

	/** A pressure meter's 20-byte memory frame keeps a pulse above 127. */
	@Test
	public void memoryFrameKeepsAPulseAbove127() {
		// Only bytes 2 to 7 and 17 to 19 are set; the rest stay 0.
		byte[] f = new byte[20];
		f[2] = 0x5B;
		f[3] = (byte) 130;
		f[4] = 85;
		f[5] = (byte) 140;
		f[6] = 0x55;
		// Low byte of the sum of bytes 2 to 6: 91+130+85+140+85 = 531, which is stored as 19.
		f[7] = (byte) (0x5B + 130 + 85 + 140 + 0x55);
		// 0x0D plus 0x0A, that is 23.
		f[17] = 0x0D + 0x0A;
		f[18] = 0x0D;
		f[19] = 0x0A;
		MyBPDataParser p = (MyBPDataParser) MyBPDataParser.getInstance();
		assertEquals(DataState.VALIDATE_SUCCESS, p.OnDecoder(f, 20));
		// 140 is held as the signed byte -116, and f[5] is the only byte holding it. The parser
		// must read it unsigned to report 140.
		assertEquals(140, p.pulse);
	}

	/** The fetal-heart parser reads frames that come one per read. */
	@Test
	public void fetalHeartFramesOnePerRead() {
		byte[] frame = { 0x55, (byte) 0xAA, 0x01, (byte) 140, 0, 0, 0, 0, 0, (byte) 140 };
		FHRDataParser p = new FHRDataParser();
		// The first decode's result is ignored; the second frame must decode. clone gives each
		// call its own array, so anything written into the first cannot affect the second.
		p.OnDecoder(frame.clone(), 10);
		assertEquals(DataState.VALIDATE_SUCCESS, p.OnDecoder(frame.clone(), 10));
		assertEquals(140, p.FHR1);
	}

	/** The upload records of the device helper's database can be read (none yet). */
	@Test
	public void uploadRecordsStartEmpty() {
		// Opens the database through the application context, with no activity started.
		assertTrue(DBOperateUtil.getInstance(RuntimeEnvironment.getApplication()).getNativeRecordList().isEmpty());
	}

	/** The settings dialog keeps the switches and the default users picked from those saved at login; auto-receive starts and stops the hub's intentService. */
	@Test
	public void settingsDialog() {
		LoginLockActivity hub = healthSection();
		// All three switches on.
		Dialog d = settings(hub, true, true, true);
		d.findViewById(R.id.item3).performClick();
		// Picks the first saved user for each default; the dialog then shows that user's name.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		d.findViewById(R.id.item4).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		idle();
		assertEquals("王小明", ((TextView) d.findViewById(R.id.mrxyren)).getText().toString());
		d.findViewById(R.id.btn_dialog_ok).performClick();
		MySystemParameter p = new MySystemParameter(hub);
		// Each switch is saved as "1", and each default user is saved as a name and an id.
		assertEquals("1/1/1/王小明/1001/王小明/1001", p.GetValues("xueya", "") + "/" + p.GetValues("xuetang", "") + "/" + p.GetValues("morenupdata", "")
				+ "/" + p.GetValues("mrxyren", "") + "/" + p.GetValues("mrxyid", "") + "/" + p.GetValues("mrxtren", "") + "/" + p.GetValues("mrxtid", ""));
		List<Intent> started = shadowOf(hub).getAllStartedServices();
		// With the third switch on, the most recently started service is AutoConnectService.
		assertEquals(AutoConnectService.class.getName(), started.get(started.size() - 1).getComponent().getClassName());
		settings(hub, true, true, false).findViewById(R.id.btn_dialog_ok).performClick();
		// Saving again with the third switch off stops the service the hub keeps in intentService.
		assertEquals(hub.intentService.getComponent(), shadowOf(hub).getNextStoppedService().getComponent());
	}

	/** With auto-receive on, tile 2 stops the service, waits 10 s, then measures the sugar. */
	@Test
	public void sugarAfterAutoReceiveStops() throws InterruptedException {
		LoginLockActivity hub = healthSection();
		settings(hub, false, false, true).findViewById(R.id.btn_dialog_ok).performClick();
		pickState(hub, R.id.xuetangradiobutton4);
		// The service is stopped as soon as the state is picked, before any waiting.
		assertEquals(hub.intentService.getComponent(), shadowOf(hub).getNextStoppedService().getComponent());
		Thread.sleep(8000);
		// The delayed start must ask the connect screen for sugar data.
		assertEquals(R.id.TYPE_BLOODSUGER, next(hub, BTConnectActivity.class).getIntent().getIntExtra("type", 0));
	}

	/** An upload the server refuses leaves the row unmarked, and the user is told. */
	@Test
	public void refusedUploadLeavesTheRowUnmarked() {
		LoginLockActivity hub = healthSection();
		Meter m = Meter.pressure("AES-0005", "00:15:83:00:B1:05").pair();
		byDefault(hub, m);
		// Removing the logged-in user from the stub Hub makes the server refuse the upload.
		Hub.users.remove("110101199001010011");
		measureBp(hub, m, 120, 80, 72);
		waitFor(() -> "数据上传失败!".equals(lastToast()));
		// The refused row keeps upload "2", and the Health server holds nothing.
		assertEquals("2", rows("xueyaji").get(0).get("upload"));
		assertTrue(Health.of(USERID).isEmpty());
	}
}
