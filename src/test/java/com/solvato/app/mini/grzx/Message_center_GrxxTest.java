/*
 * Robolectric tests of the personal-information screen, tile 13 of the personal centre. Each test
 * logs in with grid() and opens the screen with open(), which waits until the loaded profile fills
 * the name field. Edits are made through text(), the spinner and the place picker. Saves are
 * checked in the stub server's Hub.users and Center.profiles and, for the sex, in the local MyDB.
 * Refused input is expected to raise its toast right on the submit click, with no waiting.
 */
package com.solvato.app.mini.grzx;

import static com.cylavel.personcenter.HubHelper.*;
import static com.solvato.app.mini.grzx.CenterHelper.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.cylavel.personcenter.LoginLockActivity;
import com.cylavel.personcenter.UserBean;
import com.solvato.app.hsp.mini.R;
import com.solvato.app.mini.db.MyDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.Center;
import server.Hub;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class Message_center_GrxxTest {

	/** The profile loads (34), is edited with the picker from ssq.db and the sex spinner, saved (35); the local user too. */
	@Test
	public void profileLoadEditPickAndSave() {
		Message_center_Grxx g = open(grid(ID, PWD));
		// The seeded place and the checked radio show the load has filled the whole form.
		assertEquals("北京市-北京市-东城区", ((Button) g.findViewById(R.id.person_province)).getText().toString());
		assertTrue(((RadioButton) g.findViewById(R.id.person_friend_radio1)).isChecked());
		text(g, R.id.person_name, "王晓明");
		text(g, R.id.person_mail, "wang.xm@mail.example.cn");
		((Spinner) g.findViewById(R.id.person_sex)).setSelection(1);
		g.findViewById(R.id.person_province).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		ListView places = (ListView) picker.findViewById(R.id.edit_personal_ssq_lv);
		for (int pick : new int[] { 1, 0, 0 }) { // 江苏省, 南京市, 玄武区
			// Idling before each click lets the list fill with the next level. The three picks
			// therefore go province, city, district in order.
			idle();
			shadowOf(places).performItemClick(pick);
		}
		idle();
		picker.findViewById(R.id.edit_personal_info_ssq_bt).performClick();
		assertEquals("江苏省-南京市-玄武区", ((Button) g.findViewById(R.id.person_province)).getText().toString());
		g.findViewById(R.id.editpinf_sunmit).performClick();
		// The success toast marks the reply's arrival. Only after it is the server data read.
		waitFor(() -> "修改成功".equals(lastToast()));

		assertEquals("王晓明", Hub.users.get(ID).realname);
		assertEquals("女", Hub.users.get(ID).sex);
		assertEquals("玄武区", Center.profiles.get("1001").get("district").getAsString());
		assertEquals("wang.xm@mail.example.cn", Center.profiles.get("1001").get("mail").getAsString());
		// Looks for the logged-in user's row in the local database. A match ends the test; no
		// match falls through to the error.
		for (UserBean u : new MyDB().getUserInfo()) {
			if (ID.equals(u.getUserId())) {
				assertEquals("女", u.getSex());
				return;
			}
		}
		throw new AssertionError("no local user");
	}

	@Test
	public void idMailAndPhoneAreChecked() {
		LoginLockActivity hub = grid(ID, PWD);
		String[][] cases = { { "person_num", "1101", "身份证号码不正确！" }, { "person_mail", "wxm@mail", "邮箱不能为空或格式不正确！" },
				{ "person_tel", "1380000", "手机号码格式不正确！" }, { "person_tel", " ", "手机号码不能为空！" } };
		for (String[] c : cases) {
			// A fresh screen for each case keeps an earlier case's bad value from tripping the
			// next one.
			Message_center_Grxx again = open(hub);
			text(again, R.id.person_name, "王晓明");
			// The field under test is found by its resource name, c[0], through getIdentifier.
			text(again, again.getResources().getIdentifier(c[0], "id", again.getPackageName()), c[1]);
			again.findViewById(R.id.editpinf_sunmit).performClick();
			// Asserted at once, so the check happens on the click itself. The last case shows that
			// a single space counts as an empty number.
			assertEquals(c[2], lastToast());
		}
		idle();
		// After idling, the unchanged server name shows that no refused case sent a save.
		assertEquals("王小明", Hub.users.get(ID).realname);
	}

	private static Message_center_Grxx open(LoginLockActivity hub) {
		Message_center_Grxx g = tile(hub, 13, Message_center_Grxx.class);
		waitFor(() -> "王小明".equals(((EditText) g.findViewById(R.id.person_name)).getText().toString()));
		return g;
	}

	private static void text(Message_center_Grxx g, int id, String s) {
		((EditText) g.findViewById(id)).setText(s);
	}
}
