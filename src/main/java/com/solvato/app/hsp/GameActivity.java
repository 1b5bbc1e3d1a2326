/*
 * Shows a fullscreen grid of apps gathered from four fixed channels. A tap launches the app if it
 * is installed, or else starts a download with a progress dialog. As an Observer, update receives
 * SolvatoTask events: list results go to init, and download-state changes go to downstate. init
 * merges the current channel's list into the adapter, skipping package names already shown. The
 * click handler sets appBean, dialog and txtDialog, and downstate reads them, so downstate relies
 * on a tap having happened first.
 */
package com.solvato.app.hsp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.cylavel.personcenter.LoginLockActivity;
import com.solvato.app.frame.command.SolvatoTask;
import com.solvato.app.frame.managers.AppManager;
import com.solvato.app.frame.managers.NewDownManager;
import com.solvato.app.frame.managers.NuManagerCenter;
import com.solvato.app.framework.bean.AppBean;
import com.solvato.app.framework.bean.ChannelBean;
import com.solvato.app.hsp.adapter.GameAdapter;
import com.solvato.app.hsp.mini.R;
import com.solvato.app.store.managers.SolvatoManagerCenter;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class GameActivity extends Activity implements Observer {
	private AppManager appManager = null;
	private List<AppBean> list = null;
	private GridView gridView = null;
	private GameAdapter adapter;
	private AppBean appBean = null;
	private NewDownManager downManager = null;
	private AlertDialog dialog = null;
	private TextView txtDialog = null;
	private String stringState = null;

	/**
	 * The channels init queries, picked by index.
	 */
	private String[] channelIds = { "4ef01300b29eda0b6465f0c1", 
							"4eed6c45cd27260540a8339c",
							"4ef013ddb29eda0b6465f0c2",
							"4ef012d7b29eda0b6465f0c0"
							};
	/**
	 * Must stay below channelIds.length (4); update() wraps it to 0 after 3.
	 */
	int index = 0;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.game);
		MainActivity.activitiesTask.add(this);
		downManager = SolvatoManagerCenter.getInstance(getApplication()).getDownManager();
		// 初始化GridView控件
		gridView = (GridView) findViewById(R.id.game_gridView);
		// The adapter must exist before init runs, because init merges into adapter.appBeans.
		adapter = new GameAdapter(this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PackageInfo packageInfo = null;
				// The position indexes adapter.appBeans, the same list the grid draws.
				String packageName = adapter.appBeans.get(position).packageName;
				try {
					// getPackageInfo throws NameNotFoundException for a package that is not
					// installed, and packageInfo then stays null, which selects the download
					// branch.
					packageInfo = getPackageManager().getPackageInfo(packageName, 0);
				} catch (PackageManager.NameNotFoundException e) {
					packageInfo = null;
					e.printStackTrace();
				}

				if (packageInfo == null) {
					// The dialog is built first so that txtDialog exists when state text arrives.
					// appBean is kept so that downstate reports and installs the same app.
					DownLoad_dialog();
					appBean = adapter.appBeans.get(position);
					downManager.requestDownApk(appBean, GameActivity.this);

				} else {
					// For a package with no launcher activity this returns null, and the tap does
					// nothing.
					Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
					if (intent != null) {
						startActivity(intent);
					}

				}
			}

		});
		// 初始化应用的商品
		init();
	}

	/**
	 * The Cancel button only closes the dialog and does not touch the download request. dialog and
	 * txtDialog are replaced on each call.
	 */
	public void DownLoad_dialog() {
		AlertDialog.Builder pDialog = new AlertDialog.Builder(this);

		pDialog.setTitle("下载中，请稍后...");
		pDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		txtDialog = new TextView(this);
		txtDialog.setGravity(Gravity.CENTER);
		txtDialog.setTextSize(25);
		pDialog.setView(txtDialog);
		dialog = pDialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back finishes, releases the manager centre and plays the zoom animation, then still
		// reaches the superclass handler because this branch does not return.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			SolvatoManagerCenter.getInstance(null).release();
			overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
		}
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			// Home records a focus position for LoginLockActivity and consumes the key by
			// returning true.
			LoginLockActivity.curFocusPosition = "3";
			SolvatoManagerCenter.getInstance(null).release();
			overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Appends every app not yet shown, comparing package names against the adapter's list as it
	 * grows, then refreshes the grid. For example, with A and B shown and a list of A, C, C, only
	 * one C is added, because the second C finds the first one.
	 */
	public void init() {
		ChannelBean channelBean = new ChannelBean();
		channelBean.id = channelIds[index];
		appManager = SolvatoManagerCenter.getInstance(getApplication()).getAppManager();
		list = appManager.getAppBeanList(channelBean, this);
		for (int j = 0; j < list.size(); j++) {
			boolean hasData = false;
			for (int i = 0; i < adapter.appBeans.size(); i++) {
				if (adapter.appBeans.get(i).packageName.equals(list.get(j).packageName)) {
					hasData = true;
					break;
				}
			}
			if (!hasData) {
				adapter.appBeans.add(list.get(j));
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void update(Observable observable, Object data) {
		// The cast requires every notification to carry a SolvatoTask.
		SolvatoTask task = (SolvatoTask) data;
		switch (task.command.currentType) {
		case AppManager.TYPE_APP_LIST:
			// UI 初始化以及内容重置
			init();
			// Each event loads the current channel and then the next. With index 2: load channelIds[2],
			// index becomes 3, load channelIds[3]. The next event loads channelIds[3] again, and index wraps to 0
			// without a second load.
			index++;
			if (index > 3) {
				index = 0;
			} else {
				init();
			}

			break;

		case NewDownManager.TYPE_DOWN_STATE:
			// 下载状态更新
			downstate();
			break;
		}
	}

	/**
	 * Shows the download manager's state text for the tapped app. When that text ends with 请安装,
	 * the dialog closes and the bean is handed to the installer.
	 */
	public void downstate() {
		stringState = downManager.getdownResult(appBean);
		txtDialog.setText(stringState);
		if (stringState.endsWith("请安装")) {
			dialog.cancel();
			NuManagerCenter.getConfig().installAPKFile(this, appBean);
		}
	}
}
