/*
 * Tests the lock screen and the hub it becomes after login: logging in and out, refusing bad
 * entries, remembered users and where their data is kept. It also covers the main page's entries
 * and keys, the clock and notices. Each test starts its own fresh box through lockScreen or
 * loginAs, so card and server state from one test does not reach the next. The seeded users have
 * ids 1001 and 1002, each with its own password on the server.
 */
package com.cylavel.personcenter;

import static com.cylavel.personcenter.HubHelper.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.SYNEFEN.util.BasicUtil;
import com.solvato.app.cookmenu.MenuDialogctivity;
import com.solvato.app.hsp.GameActivity;
import com.solvato.app.hsp.mini.R;
import com.solvato.app.hsp.utils.Message;
import com.solvato.app.hsp.utils.MessageManager;
import com.solvato.app.hsp.utils.ThreadState;
import com.solvato.app.mini.db.DbSql;
import com.solvato.app.mini.db.MyDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import host.Host;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class LoginLockActivityTest {

	/** The lock screen logs a user in through the dialog; the hub sets the user everywhere and shows the main page. */
	@Test
	public void loginSetsTheUserAndShowsTheMainPage() {
		// The first seeded user; the server answers with user id 1001 and the real name checked
		// below.
		LoginLockActivity hub = loginAs("110101199001010011", "123456");
		assertEquals("1001", ThreadState.pid);
		assertEquals("王小明", ThreadState.realName);
		assertEquals("1001", Message.userID);
		assertEquals("王小明", Message.userName);
		// Login sets the user in four places: ThreadState, Message, the local MyDB user table and
		// the SaveFile list. The MyDB table keeps the ID card number, and the SaveFile list keeps
		// the name.
		assertNotNull(MessageManager.allmdatabase);
		assertEquals("110101199001010011", new MyDB().getUserInfo().get(0).getUserId());
		assertEquals("王小明", new SaveFile(hub).getList().get(0).getUserName());
		assertEquals("王小明", ((TextView) hub.findViewById(R.id.mini_user)).getText().toString());
	}

	/**
	 * A wrong password reaches the server, and its reply message is shown as a toast. The hub
	 * stays on the lock screen.
	 */
	@Test
	public void wrongPasswordShowsTheServersMessage() {
		LoginLockActivity lock = lockScreen();
		typeLogin(lock, "110101199001010011", "654321", false);
		// waitFor is needed because this toast comes only with the server's reply.
		waitFor(() -> lastToast() != null);
		assertEquals("密码错误", lastToast());
		assertNull(lock.findViewById(R.id.mini_mian_viewpager));
	}

	/**
	 * Empty fields are refused on the screen itself. The toasts are read without waiting, so they
	 * were shown before any reply could come.
	 */
	@Test
	public void anEmptyFieldIsRefusedBeforeSending() {
		LoginLockActivity lock = lockScreen();
		typeLogin(lock, "110101199001010011", "", false);
		assertEquals("请输入密码", lastToast());
		// Next comes an empty ID card field with a password; its refusal replaces the first toast.
		typeLogin(lock, "", "123456", false);
		assertEquals("请输入身份证号", lastToast());
	}

	/**
	 * Logging in with remember set adds the user's button to the lock screen. After logout, a tap
	 * on that button logs in again with no dialog, as user 1002.
	 */
	@Test
	public void aRememberedUserLogsInAtATapAndLogoutReturnsToTheLockScreen() {
		LoginLockActivity hub = lockScreen();
		typeLogin(hub, "110101198502020022", "abc123", true);
		waitForMainPage(hub);
		clickEntry(hub, "注销");
		// Logout takes the hub back to the lock screen, where the main page's pager is gone.
		assertNull(hub.findViewById(R.id.mini_mian_viewpager));
		tapUser(hub, "李小红");
		waitForMainPage(hub);
		assertEquals("1002", ThreadState.pid);
	}

	/** A remembered password is kept in the app's own storage, nowhere on the shared card. */
	@Test
	public void aRememberedPasswordIsNotOnTheCard() throws Exception {
		LoginLockActivity hub = lockScreen();
		typeLogin(hub, "110101198502020022", "abc123", true);
		waitForMainPage(hub);
		// Every regular file under the card is read and searched for the password.
		try (Stream<Path> files = Files.walk(Host.CARD)) {
			for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
				// ISO_8859_1 maps each byte to one char, so the password's ASCII bytes are found
				// in any file, binary databases included.
				assertFalse(f.toString(), new String(Files.readAllBytes(f), StandardCharsets.ISO_8859_1).contains("abc123"));
			}
		}
	}

	/** On a box whose users and login were saved on the card: at the start they move into the app's storage, and a saved user still logs in at a tap. */
	@Test
	public void usersSavedOnTheCardAreKept() throws Exception {
		freshBox();
		// Points the users database at its card path, so that this box keeps its users where the
		// migration below will look for them.
		DbSql.UserDbPath = DbSql.CardUserDbPath;
		LoginLockActivity lock = toLockScreen(startApp());
		typeLogin(lock, "110101198502020022", "abc123", true);
		waitForMainPage(lock);
		File login = new File(BasicUtil.getSDPath() + "/synefen/info/synefen.txt"); // where the login was remembered
		login.getParentFile().mkdirs();
		// Moves the remembered login from the app's files to its card path, giving the layout the
		// migration has to handle.
		Files.move(new File(lock.getFilesDir(), "synefen.txt").toPath(), login.toPath());
		// Calling onCreate again runs the application's start-up as a new process would, and the
		// migration runs there.
		RuntimeEnvironment.getApplication().onCreate();
		// Both card copies are gone, yet the next lines still find the user and log in, so the
		// data moved rather than vanished.
		assertFalse(new File(DbSql.CardUserDbPath).exists() || login.exists());
		LoginLockActivity hub = toLockScreen(startApp());
		assertEquals("李小红", new SaveFile(hub).getList().get(0).getUserName());
		tapUser(hub, "李小红");
		waitForMainPage(hub);
		assertEquals("1002", ThreadState.pid);
	}

	/** Each entry of the main page shows its section's view or opens its screen. */
	@Test
	public void mainPageEntriesShowTheirSections() {
		LoginLockActivity hub = loginAs("110101199001010011", "123456");
		ShadowActivity shadow = shadowOf(hub);
		// Each section is recognised by a view id from its own layout.
		assertNotNull(openSection(hub, R.id.btn_jkej).findViewById(R.id.invertedImage));
		assertNotNull(openSection(hub, R.id.home_btn_jkzj).findViewById(R.id.check_bt1));
		assertNotNull(openSection(hub, R.id.btn_grzx).findViewById(R.id.middle_bt_16));
		assertNotNull(openSection(hub, R.id.btn_xywy).findViewById(R.id.xywy_bt4));
		assertNotNull(openSection(hub, R.id.home_btn_jksp).findViewById(R.id.jksp_middle_bt_6));
		assertNotNull(openSection(hub, R.id.home_btn_jkcp).findViewById(R.id.jkcp_middle_bt_7));
		// This entry starts GameActivity instead of showing a view in the pager.
		openSection(hub, R.id.btn_wdyl);
		assertEquals(GameActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		clickEntry(hub, "问医生");
		assertEquals(AskAndAnswerActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		clickEntry(hub, "意见反馈");
		// The feedback entry passes arg1 6 to the screen it starts.
		assertEquals(6, shadow.getNextStartedActivity().getIntExtra("arg1", 0));
	}

	@Test
	public void localMenuListPagesAndOpensAMenu() {
		LoginLockActivity hub = loginAs("110101199001010011", "123456");
		clickEntry(hub, "本地菜谱");
		ListView list = (ListView) hub.findViewById(R.id.baomu_health_listview);
		// Pages the list down once; child 1 is then the second row of that page.
		hub.findViewById(R.id.baomu_health_down).performClick();
		idle();
		View row = list.getChildAt(1);
		assertEquals("蚝油生菜", ((TextView) row.findViewById(R.id.baomu_list_item_titile1)).getText().toString());
		// Opening the row starts MenuDialogctivity with choiceMenu 7 for that menu.
		list.performItemClick(row, 1, 1);
		Intent menu = shadowOf(hub).getNextStartedActivity();
		assertEquals(MenuDialogctivity.class.getName(), menu.getComponent().getClassName());
		assertEquals(7, menu.getIntExtra("choiceMenu", 0));
	}

	/** Digit keys open the current section's tiles; the video and cook tiles open ShowViewActivity. */
	@Test
	public void digitKeysOpenTheSectionsTiles() {
		LoginLockActivity hub = loginAs("110101199001010011", "123456");
		openSection(hub, R.id.home_btn_jksp);
		// In the video section key 3 gives viewtype 0 and type "4". In the cook section key 1
		// gives viewtype 1 and type "1".
		hub.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_3));
		idle();
		Intent video = shadowOf(hub).getNextStartedActivity();
		assertEquals(0, video.getIntExtra("viewtype", -1));
		assertEquals("4", video.getStringExtra("type"));
		openSection(hub, R.id.home_btn_jkcp);
		hub.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1));
		idle();
		Intent cook = shadowOf(hub).getNextStartedActivity();
		assertEquals(ShowViewActivity.class.getName(), cook.getComponent().getClassName());
		assertEquals(1, cook.getIntExtra("viewtype", -1));
		assertEquals("1", cook.getStringExtra("type"));
	}

	/** The clock shows the time and opens the date settings; a pushed notice shows with the count. */
	@Test
	public void clockAndPushedNotices() {
		LoginLockActivity hub = loginAs("110101199001010011", "123456");
		TextView clock = (TextView) hub.findViewById(R.id.now_time_weather_hour);
		// Only the HH:mm shape is checked; the time itself is not compared.
		assertTrue(clock.getText().toString().matches("\\d\\d:\\d\\d"));
		clock.performClick();
		ShadowActivity.IntentForResult settings = shadowOf(hub).getNextStartedActivityForResult();
		assertEquals("android.settings.DATE_SETTINGS", settings.intent.getAction());
		// The settings screen is started for a result with request code 100.
		assertEquals(100, settings.requestCode);
		// The broadcast carries a title and a message. The hub joins them with a colon and counts
		// the notice.
		hub.sendBroadcast(new Intent("MINI_TV_NOTICE_ACTION").putExtra("title", "体检通知").putExtra("message", "明天上午体检"));
		idle();
		assertEquals("体检通知:明天上午体检", ((TextView) hub.findViewById(R.id.mytextview)).getText().toString());
		assertEquals("1", ((TextView) hub.findViewById(R.id.mini_mainpage_jiaobiao_txt)).getText().toString());
	}

	/** A notice filed for 王小明 while 李小红 is in shows only to him, marked on his lock-screen button until his main page shows it. */
	@Test
	public void eachUserSeesHisOwnNoticesMarkedUntilShown() {
		LoginLockActivity hub = lockScreen();
		// The first user is remembered so that his button stays on the lock screen; the second
		// user logs in without remember.
		typeLogin(hub, "110101199001010011", "123456", true);
		waitForMainPage(hub);
		clickEntry(hub, "注销");
		typeLogin(hub, "110101198502020022", "abc123", false);
		waitForMainPage(hub);
		PushMsg notice = new PushMsg();
		notice.setUserid("1001");
		notice.setTitle("复查提醒");
		notice.setMessage("请于下周一复查血压");
		// A notice for user 1001 is written straight into the database while 1002 is logged in,
		// and getMsg makes the hub read it.
		new MyDB().insertMsg(notice);
		LoginLockActivity.getMsg();
		// The count of the user who is logged in stays 0.
		assertEquals("0", ((TextView) hub.findViewById(R.id.mini_mainpage_jiaobiao_txt)).getText().toString());
		clickEntry(hub, "注销");
		// After logout only the first user's button carries the new-notice mark.
		assertEquals(View.VISIBLE, userButton(hub, "王小明").findViewById(R.id.user_group_newmessage).getVisibility());
		assertEquals(View.GONE, userButton(hub, "李小红").findViewById(R.id.user_group_newmessage).getVisibility());
		tapUser(hub, "王小明");
		waitForMainPage(hub);
		assertEquals("复查提醒:请于下周一复查血压", ((TextView) hub.findViewById(R.id.mytextview)).getText().toString());
		clickEntry(hub, "注销");
		// Once his main page has shown the notice, the mark is gone.
		assertEquals(View.GONE, userButton(hub, "王小明").findViewById(R.id.user_group_newmessage).getVisibility());
	}
}
