/*
 * Runs one background thread that polls the server every 30 seconds for notices addressed to the
 * logged-in user, and broadcasts each new notice within this app's package. The highest delivered
 * id for each user is kept in the "push" preferences as lastid_<userid> and sent with every
 * request, so only newer notices come back. onStartCommand starts the thread only once. onDestroy
 * clears running and interrupts the thread, which ends the loop between notices or during its
 * sleep.
 */
package com.android.util.Push;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.SYNEFEN.util.Configuration;
import com.solvato.app.hsp.utils.ThreadState;
import com.solvitia.common.http.CoreLogic;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks the server every POLL_INTERVAL for the notices pushed to the logged-in user and sends each
 * new one as the MINI_TV_NOTICE_ACTION broadcast (extras title, message).
 */
public class NotificationService extends Service {
	/**
	 * Push request: POST SUPERURL/CoreServlet taskType=241, userid=<ThreadState.pid>,
	 * lastid=<highest notice id delivered to this user so far, 0 at first>.
	 * Reply: {"ret":"1","data":[{"id":"7","title":"…","message":"…"}]}, the notices with an id
	 * above lastid.
	 */
	public static final int TASK_TYPE_GET_NOTICE = 241;
	/**
	 * 30 000 ms between the end of one poll and the start of the next.
	 */
	private static final long POLL_INTERVAL = 30 * 1000;

	private Thread pollThread = null;
	/**
	 * Written on the main thread and read by the poll thread, so it is volatile to keep the change
	 * visible.
	 */
	private volatile boolean running = false;

	/**
	 * Names this service; NotificationUtil has made ShareConstants before it calls this.
	 */
	public static Intent getIntent() {
		return new Intent(ShareConstants.getShareConstants(null).context, NotificationService.class);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Later start commands find the thread already set and do not start a second poller.
		if (pollThread == null) {
			running = true;
			pollThread = new Thread() {
				public void run() {
					while (running) {
						poll();
						try {
							Thread.sleep(POLL_INTERVAL);
						} catch (InterruptedException e) {
							// The interrupt from onDestroy ends the loop at once instead of
							// waiting out the sleep.
							break;
						}
					}
				}
			};
			pollThread.start();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		running = false;
		if (pollThread != null) {
			pollThread.interrupt();
			pollThread = null;
		}
		super.onDestroy();
	}

	private void poll() {
		String userid = ThreadState.pid;
		// With no user logged in, for example after logout clears pid, the poll does nothing.
		if (userid == null || "".equals(userid))
			return;
		SharedPreferences prefs = getSharedPreferences("push", MODE_PRIVATE);
		long lastId = prefs.getLong("lastid_" + userid, 0);
		long maxId = lastId;
		Map<String, Object> posMap = new HashMap<String, Object>();
		posMap.put("taskType", TASK_TYPE_GET_NOTICE);
		posMap.put("userid", userid);
		posMap.put("lastid", lastId);
		JSONObject json = CoreLogic.getInstance().requestPost(posMap);
		// A null reply or any ret other than "1" leaves lastid unchanged, so the same notices are
		// asked for again on the next poll.
		if (json == null || !"1".equals(json.optString("ret")))
			return;
		JSONArray data = json.optJSONArray("data");
		// Once the service is destroyed, the rest of the list is neither broadcast nor recorded,
		// so those notices come back on the next poll.
		for (int i = 0; data != null && i < data.length() && running; i++) {
			JSONObject notice = data.optJSONObject(i);
			long id = (notice != null) ? notice.optLong("id") : 0;
			// Each id is compared with the lastId loaded at the start of the poll. Example: lastId
			// 7 and reply ids 8, 9 broadcast both and store 9. If the ids arrive as 9 then 8, both
			// are still broadcast and 9 is still stored.
			if (id > lastId) {
				Intent intent = new Intent(Configuration.RESULT_NOTICE_ACTION);
				intent.setPackage(getPackageName());
				intent.putExtra("title", notice.optString("title"));
				intent.putExtra("message", notice.optString("message"));
				sendBroadcast(intent);
				maxId = Math.max(maxId, id);
				// The new id is committed after every broadcast, so an interruption partway
				// through never resends a notice that was already delivered.
				prefs.edit().putLong("lastid_" + userid, maxId).commit();
			}
		}
	}
}
