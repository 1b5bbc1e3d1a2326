/*
 * Keeps one list per channel id and fills it from a request made on a new thread. The list handed
 * out is the same object filled later, so callers hold on to it and redraw when notified. The list
 * change and the notification are both posted to the main looper, so observers run on the main
 * thread.
 */
package com.solvato.app.frame.managers;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.solvato.app.frame.command.SolvatoTask;
import com.solvato.app.framework.bean.AppBean;
import com.solvato.app.framework.bean.ChannelBean;
import com.solvitia.common.http.CoreLogic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

/**
 * The store's apps, by channel. Each channel is asked for once (until release()).
 */
public class AppManager extends Observable {
	/**
	 * Store request: POST SUPERURL/CoreServlet taskType=240, channelid=<channel id>.
	 * Reply: {"ret":"1","data":[{"packageName":"…","name":"…","iconpath":"/…png","apkpath":"/…apk"}]}
	 */
	public static final int TASK_TYPE_APP_LIST = 240;
	public static final int TYPE_APP_LIST = 10;

	/**
	 * Keys are channel ids. A present key, even one with an empty list, means a request has
	 * already been started.
	 */
	private Map<String, List<AppBean>> channelMap = new HashMap<String, List<AppBean>>();
	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Returns the apps held for the channel (empty until they arrive). The first call for a channel
	 * fetches its apps, then tells the observers with currentType 10, also when the fetch failed.
	 */
	public List<AppBean> getAppBeanList(ChannelBean channel, Observer observer) {
		// Observable adds an observer only once, so calling again with the same observer does not
		// double its notifications.
		addObserver(observer);
		List<AppBean> list = channelMap.get(channel.id);
		if (list == null) {
			list = new ArrayList<AppBean>();
			// The entry is written before the request starts. A second call for the same channel
			// during the fetch therefore returns the same list and starts nothing.
			channelMap.put(channel.id, list);
			requestAppList(channel.id, list);
		}
		return list;
	}

	private void requestAppList(final String channelId, final List<AppBean> list) {
		new Thread() {
			public void run() {
				AppBean[] apps = null;
				Map<String, Object> posMap = new HashMap<String, Object>();
				posMap.put("taskType", TASK_TYPE_APP_LIST);
				posMap.put("channelid", channelId);
				JSONObject json = CoreLogic.getInstance().requestPost(posMap);
				try {
					// A null reply, a ret other than "1", or a parse error all leave apps null, so
					// the list stays empty.
					if (json != null && "1".equals(json.optString("ret"))) {
						apps = new Gson().fromJson(json.getJSONArray("data").toString(), AppBean[].class);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				final AppBean[] result = apps;
				handler.post(new Runnable() {
					public void run() {
						if (result != null)
							list.addAll(Arrays.asList(result));
						setChanged();
						notifyObservers(new SolvatoTask(TYPE_APP_LIST));
					}
				});
			}
		}.start();
	}

	/**
	 * Forgets the observers and the lists, so the next screen asks the server again.
	 */
	public void release() {
		deleteObservers();
		channelMap.clear();
	}
}
