/*
 * Robolectric tests of the change-password screen, tile 14. send() fills the current, new and
 * repeated password and presses ensure without waiting. Refusals are therefore read from the last
 * toast at once, while a successful change is awaited through its toast. Outcomes are checked on
 * the stub server's Hub.users and in the local MyDB.
 */
package com.solvato.app.mini.grzx;

import static com.cylavel.personcenter.HubHelper.*;
import static com.solvato.app.mini.grzx.CenterHelper.*;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.cylavel.personcenter.LoginLockActivity;
import com.solvato.app.hsp.mini.R;
import com.solvato.app.mini.db.MyDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.Center;
import server.Hub;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class Message_center_XgmmTest {

	/** The password changes (218); the remembered user's tap on the lock screen logs in with the new one. */
	@Test
	public void changedPasswordStillLogsInFromTheLockScreen() {
		freshBox();
		// A fresh box and a reset Center are needed because this test logs in through the lock
		// screen's own form rather than grid().
		Center.reset();
		LoginLockActivity hub = toLockScreen(startApp());
		// The last argument is true. The later tapUser() relies on this user being remembered
		// here.
		typeLogin(hub, ID, PWD, true);
		waitForMainPage(hub);
		openSection(hub, R.id.btn_grzx);
		Message_center_Xgmm x = tile(hub, 14, Message_center_Xgmm.class);
		send(x, PWD, "654321", "654321");
		waitFor(() -> "密码修改成功".equals(lastToast()));
		assertEquals("654321", Hub.users.get(ID).password);
		// After success the form is cleared, starting with the current-password field.
		assertEquals("", ((EditText) x.findViewById(R.id.changepwd_curpwd)).getText().toString());

		clickEntry(hub, "注销");
		// The server now refuses the old password. Tapping the remembered user can therefore reach
		// the main page only if the stored password was updated.
		tapUser(hub, "王小明");
		waitForMainPage(hub);
	}

	@Test
	public void emptyOrMismatchedEntriesAreRefused() {
		Message_center_Xgmm x = tile(grid(ID, PWD), 14, Message_center_Xgmm.class);
		send(x, "", "654321", "654321");
		assertEquals("当前密码不能为空!", lastToast());
		send(x, PWD, "654321", "");
		assertEquals("重复新密码不能为空!", lastToast());
		send(x, PWD, "654321", "654322");
		assertEquals("两次输入密码不一致!", lastToast());
		// A mismatch also clears the new-password field.
		assertEquals("", ((EditText) x.findViewById(R.id.changepwd_newpwd)).getText().toString());
		idle();
		// After idling, the server still holds the old password, so no refused entry sent a
		// request.
		assertEquals(PWD, Hub.users.get(ID).password);
	}

	/** A password the user did not have remembered is not stored when it changes. */
	@Test
	public void aChangedPasswordIsStoredOnlyWhenRemembered() {
		send(tile(grid(ID, PWD), 14, Message_center_Xgmm.class), PWD, "654321", "654321");
		waitFor(() -> "密码修改成功".equals(lastToast()));
		// The user came in through grid(). The first local record's password stays empty after the
		// change.
		assertEquals("", new MyDB().getUserInfo().get(0).getUserPwd());
	}

	private static void send(Message_center_Xgmm x, String cur, String pwd, String again) {
		((EditText) x.findViewById(R.id.changepwd_curpwd)).setText(cur);
		((EditText) x.findViewById(R.id.changepwd_newpwd)).setText(pwd);
		((EditText) x.findViewById(R.id.changepwd_renewpwd)).setText(again);
		x.findViewById(R.id.changepwd_ensure).performClick();
	}
}
