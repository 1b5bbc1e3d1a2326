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
import com.solvato.app.hsp.mini.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class Message_center_GxszTest {

	/** J17: load (36), switch the blood-sugar and blood-pressure reminders on, edit, save (212); the next load shows them. */
	@Test
	public void settingsLoadChangeAndSave() {
		LoginLockActivity hub = grid(ID, PWD);
		Message_center_Gxsz g = open(hub);
		assertTrue(((CheckBox) g.findViewById(R.id.personal_setting_checkBox1)).isChecked());
		assertTrue(((RadioButton) g.findViewById(R.id.personal_setting_radio4)).isChecked());
		g.findViewById(R.id.personal_setting_xuetangbt).performClick();
		text(g, R.id.personal_setting_xuetangtx_et, "7.8");
		g.findViewById(R.id.personal_setting_xueyabt).performClick();
		text(g, R.id.personal_setting_ssxueyatx_et, "140");
		text(g, R.id.personal_setting_szxueyatx_et, "90");
		g.findViewById(R.id.personal_setting_radio2).performClick();
		g.findViewById(R.id.btn_personal_setting_ensure).performClick();
		waitFor(() -> "设置成功".equals(lastToast()));

		Message_center_Gxsz again = open(hub);
		assertTrue(((CheckBox) again.findViewById(R.id.personal_setting_xuetangbt)).isChecked());
		assertEquals("7.8", ((EditText) again.findViewById(R.id.personal_setting_xuetangtx_et)).getText().toString());
		assertTrue(((CheckBox) again.findViewById(R.id.personal_setting_xueyabt)).isChecked());
		assertEquals("140", ((EditText) again.findViewById(R.id.personal_setting_ssxueyatx_et)).getText().toString());
		assertTrue(((RadioButton) again.findViewById(R.id.personal_setting_radio2)).isChecked());
		assertFalse(((CheckBox) again.findViewById(R.id.personal_setting_zijianbt)).isChecked());
	}

	@Test
	public void noEmergencyContactNoReminder() {
		Message_center_Gxsz g = open(grid(ID2, PWD2));
		CheckBox sugar = (CheckBox) g.findViewById(R.id.personal_setting_xuetangbt);
		sugar.performClick();
		assertFalse(sugar.isChecked());
		assertEquals("没有添加紧急联系人,请再编辑个人信息页面中添加紧急联系人后再次尝试!", lastToast());
	}

	/** Opens tile 7 and waits for the settings (the seed's blood-pressure setting checks radio 1 or the saved one radio 2). */
	private static Message_center_Gxsz open(LoginLockActivity hub) {
		Message_center_Gxsz g = tile(hub, 7, Message_center_Gxsz.class);
		waitFor(() -> ((RadioButton) g.findViewById(R.id.personal_setting_radio1)).isChecked()
				|| ((RadioButton) g.findViewById(R.id.personal_setting_radio2)).isChecked());
		return g;
	}

	private static void text(Message_center_Gxsz g, int id, String s) {
		((EditText) g.findViewById(id)).setText(s);
	}
}
