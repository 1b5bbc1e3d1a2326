/*
 * Checks the notification service that the logged-in hub starts: it delivers the current user's
 * notices, and the hub shows the newest one with a running count. Notices for other users are
 * neither counted nor stored. The test reuses the intent the hub sent to start the service,
 * building a fresh service from it each time new notices should be fetched.
 */
package com.android.util.Push;

import static com.cylavel.personcenter.HubHelper.*;
import static com.solvato.app.hsp.StoreHelper.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.cylavel.personcenter.LoginLockActivity;
import com.cylavel.personcenter.PushMsg;
import com.solvato.app.hsp.mini.R;
import com.solvato.app.mini.db.MyDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

	/** The push service the hub starts delivers each new notice of the user; it is stored and shown on the main page. */
	@Test
	public void pushedNoticesShowOnTheMainPage() {
		LoginLockActivity hub = loggedIn();
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// startCommand(0, 1) delivers the hub's intent with no flags and start id 1, as on a first
		// start.
		ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class, started).create().startCommand(0, 1);
		TextView msg = (TextView) hub.findViewById(R.id.mytextview);
		TextView count = (TextView) hub.findViewById(R.id.mini_mainpage_jiaobiao_txt);
		// The first notice comes from the server's seed data, so the count is 1 before anything is
		// pushed.
		waitFor(() -> msg.getText().toString().equals("健康讲座:本周六上午九点在社区活动室举办高血压防治讲座"));
		assertEquals("1", count.getText().toString());
		service.destroy();

		// One notice is for another user id and one is for the logged-in user. Only the second may
		// count, so the count must go from 1 to 2, not 3.
		Store.push("1002", "不是他的", "另一位用户的通知");
		Store.push(USER_ID, "复查提醒", "请于下周一上午复查血压");
		service = Robolectric.buildService(NotificationService.class, started).create().startCommand(0, 2);
		waitFor(() -> msg.getText().toString().equals("复查提醒:请于下周一上午复查血压"));
		assertEquals("2", count.getText().toString());
		service.destroy();
		// Every stored notice belongs to the logged-in user, so the other user's notice never
		// reached the database.
		for (PushMsg m : new MyDB().getPushMsg()) {
			assertEquals(USER_ID, m.getUserid());
		}
	}
}
