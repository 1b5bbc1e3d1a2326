/*
 * Robolectric tests of the personal settings screen, tile 7. Each test logs in with grid() and may
 * first rewrite Center.settings for its user. It then opens the screen with open(), which waits
 * until radio 1 or radio 2 is checked as the sign the load has landed. Changes are made by clicks
 * and text(). A save is confirmed by its toast, then checked either by reopening the screen or in
 * Center.settings. The second user has no emergency contact, and the screen keeps the reminder
 * switches off for such a user.
 */
package com.solvato.app.mini.grzx;

import static com.cylavel.personcenter.HubHelper.*;
import static com.solvato.app.mini.grzx.CenterHelper.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import com.cylavel.personcenter.LoginLockActivity;
import com.google.gson.JsonParser;
import com.solvato.app.hsp.mini.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.Center;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class Message_center_GxszTest {

	/** Load (36), switch the blood-sugar and blood-pressure reminders on, edit, save (212); the next load shows them. */
	@Test
	public void settingsLoadChangeAndSave() {
		LoginLockActivity hub = grid(ID, PWD);
		Message_center_Gxsz g = open(hub);
		// These two checked controls are the seed's state after the load.
		assertTrue(((CheckBox) g.findViewById(R.id.personal_setting_checkBox1)).isChecked());
		assertTrue(((RadioButton) g.findViewById(R.id.personal_setting_radio4)).isChecked());
		// Each reminder is switched on before its value fields are filled.
		g.findViewById(R.id.personal_setting_xuetangbt).performClick();
		text(g, R.id.personal_setting_xuetangtx_et, "7.8");
		g.findViewById(R.id.personal_setting_xueyabt).performClick();
		text(g, R.id.personal_setting_ssxueyatx_et, "140");
		text(g, R.id.personal_setting_szxueyatx_et, "90");
		g.findViewById(R.id.personal_setting_radio2).performClick();
		g.findViewById(R.id.btn_personal_setting_ensure).performClick();
		// The screen is reopened only after the toast, so the reload sees what was saved.
		waitFor(() -> "设置成功".equals(lastToast()));

		// A second open on the same hub loads from the server again. These assertions therefore
		// read stored values, not the first screen's state.
		Message_center_Gxsz again = open(hub);
		assertTrue(((CheckBox) again.findViewById(R.id.personal_setting_xuetangbt)).isChecked());
		assertEquals("7.8", ((EditText) again.findViewById(R.id.personal_setting_xuetangtx_et)).getText().toString());
		assertTrue(((CheckBox) again.findViewById(R.id.personal_setting_xueyabt)).isChecked());
		assertEquals("140", ((EditText) again.findViewById(R.id.personal_setting_ssxueyatx_et)).getText().toString());
		assertTrue(((RadioButton) again.findViewById(R.id.personal_setting_radio2)).isChecked());
		// The untouched zijianbt switch loads off.
		assertFalse(((CheckBox) again.findViewById(R.id.personal_setting_zijianbt)).isChecked());
	}

	@Test
	public void noEmergencyContactNoReminder() {
		Message_center_Gxsz g = open(grid(ID2, PWD2));
		CheckBox sugar = (CheckBox) g.findViewById(R.id.personal_setting_xuetangbt);
		// The click is undone at once with an explaining toast, so no waiting is needed.
		sugar.performClick();
		assertFalse(sugar.isChecked());
		assertEquals("没有添加紧急联系人,请再编辑个人信息页面中添加紧急联系人后再次尝试!", lastToast());
	}

	/** Reminders that the server has on, for a user with no emergency contact, show off and are saved off. */
	@Test
	public void remindersOnWithoutContactAreSavedAsShown() {
		LoginLockActivity hub = grid(ID2, PWD2);
		// Written after login but before open(), so the screen's load reads these values: both
		// reminders on with values, and userConfXY '2', which checks radio 2 and lets open()
		// return.
		Center.settings.put("1002", JsonParser.parseString("{receiveAlertFromDoc:'1',receiveAlertFromPF:'1',userConfXT:'1',userConfXY:'2',"
				+ "sphNoticeOnOff:'1',sphSSvalue:'140',sphSZvalue:'90',bluNoticeOnOff:'1',bluValue:'7.8',doctureNoticeOnOff:'0',"
				+ "noticeRelationOnOff:'0',noticeRelationTime:''}").getAsJsonObject());
		Message_center_Gxsz g = open(hub);
		assertFalse(((CheckBox) g.findViewById(R.id.personal_setting_xuetangbt)).isChecked());
		assertFalse(((CheckBox) g.findViewById(R.id.personal_setting_xueyabt)).isChecked());
		// Saved straight away, without touching any control.
		g.findViewById(R.id.btn_personal_setting_ensure).performClick();
		waitFor(() -> "设置成功".equals(lastToast()));
		// The server now holds "0" for both switches. That matches what the screen showed, not
		// what it loaded.
		assertEquals("0", Center.settings.get("1002").get("bluNoticeOnOff").getAsString());
		assertEquals("0", Center.settings.get("1002").get("sphNoticeOnOff").getAsString());
	}

	/** Opens tile 7 and waits for the settings (the seed's blood-pressure setting checks radio 1 or the saved one radio 2). */
	private static Message_center_Gxsz open(LoginLockActivity hub) {
		Message_center_Gxsz g = tile(hub, 7, Message_center_Gxsz.class);
		// Either radio is accepted, so the helper works both for the seed and for settings saved
		// with radio 2.
		waitFor(() -> ((RadioButton) g.findViewById(R.id.personal_setting_radio1)).isChecked()
				|| ((RadioButton) g.findViewById(R.id.personal_setting_radio2)).isChecked());
		return g;
	}

	private static void text(Message_center_Gxsz g, int id, String s) {
		((EditText) g.findViewById(id)).setText(s);
	}
}
