/*
 * Runs the launch screen: on start it copies bundled assets and a raw database to external
 * storage, sets up the local database, then either shows the first-run pages or asks the server
 * whether this app has an update. The update check runs on a shared fixed thread pool, stores the
 * reply in the json field and posts a message code to mHandler, which on the main thread picks an
 * optional prompt, a forced download or the login-lock screen. downLoadAPK streams the package
 * into a folder chosen by update type, reports progress through the same handler, and records
 * mPath and filename so the success case can open the installer. With no active network, a
 * background thread waits ten seconds and posts code 100 for one more check, then falls back to a
 * settings dialog. startDealLogic must run before any code that submits work to executorService.
 */
package com.solvato.app.hsp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.SYNEFEN.util.Configuration;
import com.SYNEFEN.util.ToastUtil;
import com.cylavel.loading.ViewPageActivity;
import com.cylavel.personcenter.LoginLockActivity;
import com.solvato.app.frame.util.ExternalStorage;
import com.solvato.app.hsp.mini.R;
import com.solvato.app.hsp.utils.MessageManager;
import com.solvato.app.hsp.utils.ThreadState;
import com.solvato.app.log.Log_log;
import com.solvato.app.mini.db.MyDB;
import com.solvitia.common.http.CoreLogic;
import com.solvitia.common.http.Http_UploadAsk_SPIC;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
	/**
	 * Message codes handled by mHandler; UPDATE_PERSONCENTER and UPDATE_SELFCHECK also serve as
	 * the updateType argument that picks the dialog text in alertUpdate and the download folder in
	 * downLoadAPK, while code 100 is used separately for the delayed network recheck.
	 */
	private static final int UPDATE_PERSONCENTER = 0;// 个人中心更新
	private static final int UPDATE_SELFCHECK = 1;// 自检更新
	private static final int UPDATE_FAILURE = 2;// 异常
	private static final int GET_RESPONSE_FAILED = 3;// 连接异常
	private static final int REFRESH_DOWNLOAD_PROGRESS = 4;// 更新进度条
	private static final int APK_DOWNLOAD_SUCCESS = 5;// 下载成功跳转

	/**
	 * Both views are bound in setupView, which only runs in the non-first-run branch, and the
	 * handler, alertUpdate and forceUpdate use them without null checks.
	 */
	private TextView stateTV = null;// 显示下载进度
	private LinearLayout progressLayout = null;// 下载布局
	private PackageInfo packageInfo = null;
	/**
	 * Written by a pool thread just before it posts the message, then read by mHandler on the main
	 * thread; the handler sees whatever reply was stored last.
	 */
	private JSONObject json = null;
	/**
	 * These stream and connection fields are shared between downLoadAPK and cancleAPKDownload,
	 * which both close them and reset them to null.
	 */
	private DataOutputStream out = null;
	private InputStream in = null;
	private OutputStream outStream = null;
	private FileOutputStream fileOutputStream = null;
	private HttpURLConnection connection = null;
	/**
	 * Set by downLoadAPK to the part of the download path from its last '/' on, e.g. "/a.apk", and
	 * joined with mPath to build the installer URI.
	 */
	private String filename = "";
	private String mPath = "";
	private Dialog alertUpdate_dialog = null;
	/**
	 * Set when the installer is launched, so the next onResume sends the user on to the login-lock
	 * screen.
	 */
	private boolean isJump = false;
	private Dialog wifiDialog = null;
	private final String TAG = MainActivity.class.getSimpleName();
	/**
	 * Static, so one pool is shared by all instances and outlives a single activity; it is created
	 * lazily by startDealLogic.
	 */
	private static ExecutorService executorService;
	private static final int poolsize = 10;
	/**
	 * Set on every pause; onResume only acts on it while the network settings dialog exists.
	 */
	private boolean isPauseFlag = false;
	/**
	 * This package's versionCode, compared with the value stored by MessageManager to detect a
	 * first run; stays 0 if the package lookup fails.
	 */
	private int version = 0;
	public static  ArrayList<Activity> activitiesTask = new ArrayList<Activity>();


	private static final String APKPATH = "/sdcard/synefen/apk/";
	private static final boolean DEBUG = true;

	/**
	 * 开始处理
	 */
	public static void startDealLogic() {
		// Creates the pool only once; checkPersonCenterUpdate, alertUpdate and forceUpdate call
		// execute without a null check, so this must have run first.
		if (executorService == null) {
			executorService = Executors.newFixedThreadPool(poolsize); // 最多处理10个请求消息
		}
	}

	/**
	 * Create and initialize the view.
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		try {
			packageInfo = getPackageManager().getPackageInfo(getPackageName(),
					0);
			if (packageInfo != null)
				version = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}


		// Asset copies and the database copy happen on every launch, before the first-run
		// decision; each copy skips files that already exist.
		copyUrl();
		// The exception upload runs on its own thread so onCreate does not wait on the network.
		new Thread() {
			public void run() {
				Http_UploadAsk_SPIC.uploadExceptionTxt(MainActivity.this);
			}
		}.start();
		Log_log.WriteLog("接受传过来的参数", "-----------------------------------");
		Intent intent = getIntent();
		Log_log.WriteLog("接受传过来的参数    intent=", intent.toString());
		// Defaults to 0 when the starting intent has no "from" extra; the value is kept in the
		// shared ThreadState.
		ThreadState.from_activity = intent.getIntExtra("from", 0);
		Log_log.WriteLog("接受传过来的参数    ThreadState.from_activity =",
				String.valueOf(ThreadState.from_activity));
		copyLocalPicture();
		copyMenuPicture();
		copyResource("photo", "/sdcard/xxt/photo/");
		//****************数据库操作 -- 分割线 ****************
		CopySSQDBToSdcard();
		MyDB myDB = new MyDB();
		myDB.InitDatabase();

		// Any difference counts as a first run, e.g. stored 3 and versionCode 4: 4 is saved, the
		// intro pages open and this activity finishes without an update check.
		if (MessageManager.getIsFirst(this) != version) {

			MessageManager.setIsFirst(this, version);
			System.out.println("is First");
			startActivity(new Intent(MainActivity.this, ViewPageActivity.class));
			/**第2个页面显示快捷键标志位*/
            ThreadState.SHOW_GRZX_SHORTKEY_FLAG=true;
            ThreadState.SHOW_JKZJ_SHORTKEY_FLAG=true;
            ThreadState.SHOW_XYWY_SHORTKEY_FLAG=true;


            MainActivity.this.finish();

		} else {
			// requestWindowFeature has to come before setContentView, or Android throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setContentView(R.layout.flash);
			// The pool must exist before initData, which may submit the update request.
			startDealLogic();
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyyMMddHHmmss");
			String sdate = formatter.format(new Date());
			System.out.println("date start = [" + sdate);

			// setupView runs before initData because the handler cases that follow the request use
			// stateTV and progressLayout.
			setupView();
			initData();
		}

	}

	/**
	 * 从内存复制配置文件到SD卡
	 */
	public void copyUrl() {
		System.out.println("before copy");
		// Copies only when external storage is available; otherwise the configuration files are
		// not placed.
		if (ExternalStorage.checkAvailable()) {

			copyResource("properties", Environment
					.getExternalStorageDirectory().getAbsolutePath()
					+ "/" + "synefen/info" + "/");
		}
		System.out.println("after copy");
	}

	/**
	 * 从内存复制图片到SD卡
	 */
	public void copyLocalPicture() {
		System.out.println("before copy");
		if (ExternalStorage.checkAvailable()) {
			copyResource("localpicture", "/sdcard/synefen/localphoto/");
		}
		System.out.println("after copy");
	}
	/**
	 * 从内存复制图片到SD卡
	 */
	public void copyMenuPicture() {
		System.out.println("before copy");
		if (ExternalStorage.checkAvailable()) {
			copyResource("icon", "/sdcard/synefen/icon/");
		}
		System.out.println("after copy");
	}

	/***
	 * 将res/raw中的数据库文件复制到SD卡中
	 */
	private void CopySSQDBToSdcard() {
		try {
			// Copies only when the file is absent, so an existing database is never overwritten.
			File file = new File("/sdcard/synefen/info/" + "ssq.db");
			if (!file.exists()) {
				InputStream inputStream = this.getResources().openRawResource(
						R.raw.ssq);
				FileOutputStream foStream = new FileOutputStream(file);
				byte[] buffer = null;
				int count = 0;
				buffer = new byte[8192];
				while ((count = inputStream.read(buffer)) > 0) {
					foStream.write(buffer, 0, count);
				}
				foStream.close();
				inputStream.close();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 用于从本地asset复制文件到本地
	 * 
	 * @param assDir
	 * @param dir
	 */
	private void copyResource(String assDir, String dir) {
		// Copies an asset folder into dir recursively: entries without a '.' are treated as
		// folders, e.g. assDir "photo" with entry "a" recurses as copyResource("photo/a",
		// "/sdcard/xxt/photo/a/"); an empty assDir means the asset root.
		String[] files;
		try {
			Resources res = getResources();
			// If the asset folder cannot be listed, the method returns before creating the target
			// folder.
			files = res.getAssets().list(assDir);
		} catch (IOException e1) {
			return;
		}
		File mWorkingPath = new File(dir);
		// 如果文件路径不存在
		if (!mWorkingPath.exists()) {
			// 创建文件夹
			if (!mWorkingPath.mkdirs()) {
				if (DEBUG)
					Log.i(TAG, "目录不存在");
			} else {
				if (DEBUG)
					Log.i(TAG, "目录已存在");
			}
		}
		for (int i = 0; i < files.length; i++) {
			try {
				String fileName = files[i];
				// we make sure file name not contains '.' to be a folder.
				if (!fileName.contains(".")) {
					if (assDir.length() == 0) {
						copyResource(fileName, dir + fileName + "/");
					} else {
						copyResource(assDir + "/" + fileName, dir + fileName
								+ "/");
					}

					continue;
				}
				File outFile = new File(mWorkingPath, fileName);
				// Existing output files are skipped, so earlier copies are left as they are and
				// repeat launches do little work.
				if (outFile.exists())
					continue;
				InputStream in = null;
				if (assDir.length() != 0)
					in = getAssets().open(assDir + "/" + fileName);

				else
					in = getAssets().open(fileName);
				OutputStream out = new FileOutputStream(outFile);

				// Transfer bytes from in to out
				byte[] buf = new byte[10240];
				int len;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
				in.close();
				out.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 跳转到登陆解锁界面
	 */
	private void jumpLoginLockActivity() {
		// Shared exit for no update, cancel, failure and post-install; finish removes this launch
		// screen so Back does not return to it.
		Intent intent = new Intent(MainActivity.this, LoginLockActivity.class);

		startActivity(intent);
		// 自定义动画
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
		finish();
	}

	/**
	 * 检查网络,可用则检查个人中心更新
	 */
	public void initData() {
		boolean netStatus = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) MainActivity.this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		connectivityManager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no default network, which leaves
		// netStatus false.
		if (connectivityManager.getActiveNetworkInfo() != null) {
			netStatus = connectivityManager.getActiveNetworkInfo().isAvailable();
		}
		if (netStatus) {

			checkPersonCenterUpdate();
		} else {
			// One delayed recheck, posted later as message 100 to mHandler.
			new NetworkRetryThread().start();
		}
	}

	/**
	 * 更新个人中心
	 */
	private void checkPersonCenterUpdate() {
		System.out.println("start request----");
		// The request carries taskType and this package's version details; the reply is read by
		// the handler for ret, data.updatetype and data.apkpath.
		try {
			packageInfo = getPackageManager().getPackageInfo(getPackageName(),
					0);
			if (packageInfo != null) {
				String packageName = packageInfo.packageName;
				int currentVersion = packageInfo.versionCode;
				String versionName = packageInfo.versionName;
				System.out.println("packageName-->" + packageName);
				System.out.println("currentVersion-->" + currentVersion);
				System.out.println("versionName-->" + versionName);
				final Map<String, Object> posMap = new HashMap<String, Object>();
				posMap.put("taskType", ThreadState.TYPE_CHECK_UPDATE);
				posMap.put("versioncode", currentVersion);
				posMap.put("versionname", versionName);
				posMap.put("packagename", packageName);
				executorService.execute(new Runnable() {
					@Override
					public void run() {
						// Runs on a pool thread; the reply goes into the shared json field before
						// the message is posted, so the handler reads it afterward on the main
						// thread.
						json = CoreLogic.getInstance().requestPost(posMap);
						if (json != null) {
							mHandler.sendEmptyMessage(UPDATE_PERSONCENTER);
						} else {
							mHandler.sendEmptyMessage(UPDATE_FAILURE);
						}
					}
				});
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新自检
	 */
	private void checkSelfCheckUpdate() {
		System.out.println("start request----");
		try {
			// Same request as checkPersonCenterUpdate but for another installed package; if that
			// package is not installed, the catch goes straight to the login-lock screen.
			packageInfo = getPackageManager().getPackageInfo(
					"com.synefen.npcenter.bluetooth.pad", 0);
			if (packageInfo != null) {
				String packageName = packageInfo.packageName;
				int currentVersion = packageInfo.versionCode;
				String versionName = packageInfo.versionName;
				System.out.println("packageName-->" + packageName);
				System.out.println("currentVersion-->" + currentVersion);
				System.out.println("versionName-->" + versionName);
				final Map<String, Object> posMap = new HashMap<String, Object>();
				posMap.put("taskType", ThreadState.TYPE_CHECK_UPDATE);
				posMap.put("versioncode", currentVersion);
				posMap.put("versionname", versionName);
				posMap.put("packagename", packageName);
				executorService.execute(new Runnable() {
					@Override
					public void run() {
						json = CoreLogic.getInstance().requestPost(posMap);
						if (json != null) {
							mHandler.sendEmptyMessage(UPDATE_SELFCHECK);
						} else {
							mHandler.sendEmptyMessage(UPDATE_FAILURE);
						}
					}
				});
			}
		} catch (PackageManager.NameNotFoundException e) {
			jumpLoginLockActivity();
			e.printStackTrace();
		}
	}

	/**
	 * Sleeps ten seconds, then posts code 100 so the network check repeats on the main thread; an
	 * interrupt skips the post.
	 */
	class NetworkRetryThread extends Thread {

		@Override
		public void run() {
			try {
				Thread.sleep(10 * 1000);
				mHandler.obtainMessage(100, 0, 0).sendToTarget();

			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 网络不可用时的设置确定取消对话框
	 */
	public void wirelessSettings() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(
				MainActivity.this);
		alertDialog.setTitle("提示");
		alertDialog.setMessage("当前网络不可用,是否设置网络连接?");
		alertDialog.setCancelable(false);
		alertDialog.setPositiveButton("是",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						startActivityForResult(new Intent(
								android.provider.Settings.ACTION_WIRELESS_SETTINGS),
								1);
						wifiDialog.cancel();
					}
				});
		alertDialog.setNegativeButton("否",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						jumpLoginLockActivity();
						wifiDialog.cancel();
					}
				});
		wifiDialog = alertDialog.create();
		// show() returns the dialog it displays, and that instance is the one the button handlers
		// cancel.
		wifiDialog = alertDialog.show();
	}

	/**
	 * 初始化界面
	 */
	public void setupView() {
		stateTV = (TextView) findViewById(R.id.stateTV);
		progressLayout = (LinearLayout) findViewById(R.id.progress_Layout);
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("onResume---isPauseFlag" + isPauseFlag);
		// After the installer was launched, coming back lands on the login-lock screen.
		if (isJump) {
			jumpLoginLockActivity();
		}
		// 只有无网络时(提示过网络设置)检查未能进行,返回时才重新检查;已开始的检查和下载不再重复
		if (isPauseFlag && wifiDialog != null) {
			isPauseFlag = false;
			if (wifiDialog.isShowing()) {
				wifiDialog.cancel();
			}
			// Clearing the field makes the recheck happen once per settings visit; if the network
			// is still down, initData starts a new retry thread.
			wifiDialog = null;
			initData();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isPauseFlag = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}

	/**
	 * handler用于更新界面
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		// Runs on the main thread, so pool threads send results here before touching views or
		// dialogs.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_PERSONCENTER:
				System.out
						.println("response.UPDATE_PERSONCENTER..json--->" + json);
				try {
					// Only ret "1" leads to an update; updatetype "0" asks the user, "1" downloads
					// at once, and any other value, a different ret or a missing key goes to
					// login-lock.
					String ret = json.getString("ret");
					if ("1".equals(ret)) {
						JSONObject mJson = json.getJSONObject("data");
						String updateType = mJson.getString("updatetype");
						String apkPath = mJson.getString("apkpath");
						if ("0".equals(updateType)) {
							alertUpdate(apkPath, UPDATE_PERSONCENTER);
						} else if ("1".equals(updateType)) {
							forceUpdate(apkPath, UPDATE_PERSONCENTER);
						} else {
							jumpLoginLockActivity();
						}
					} else {
						jumpLoginLockActivity();
					}
				} catch (JSONException e) {
					jumpLoginLockActivity();
					e.printStackTrace();
				}
				break;
			case UPDATE_SELFCHECK:
				System.out.println("response.UPDATE_SELFCHECK..json--->" + json);
				try {
					String ret = json.getString("ret");
					if ("1".equals(ret)) {
						JSONObject mJson = json.getJSONObject("data");
						String updateType = mJson.getString("updatetype");
						String apkPath = mJson.getString("apkpath");
						if ("0".equals(updateType)) {
							alertUpdate(apkPath, UPDATE_SELFCHECK);
						} else if ("1".equals(updateType)) {
							forceUpdate(apkPath, UPDATE_SELFCHECK);
						} else {
							jumpLoginLockActivity();
						}
					} else {
						jumpLoginLockActivity();
					}
				} catch (JSONException e) {
					jumpLoginLockActivity();
					e.printStackTrace();
				}
				break;
			case UPDATE_FAILURE:
				jumpLoginLockActivity();
				System.out.println("服务器连接异常");
				break;
			case GET_RESPONSE_FAILED:
				ToastUtil.showMyToast(MainActivity.this, "下载失败，请检查网络后重试！");
				jumpLoginLockActivity();
				break;
			case REFRESH_DOWNLOAD_PROGRESS:
				// arg1 is the percentage computed in downLoadAPK.
				stateTV.setText("已下载" + msg.arg1 + "%");
				break;
			case APK_DOWNLOAD_SUCCESS:
				// Flagged before the installer opens, so returning from it triggers the login-lock
				// jump in onResume.
				isJump = true;
				progressLayout.setVisibility(View.GONE);
				Intent installIntent = new Intent(Intent.ACTION_VIEW);
				installIntent.setDataAndType(
						Uri.parse("file://" + mPath + filename),
						"application/vnd.android.package-archive");
				installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(installIntent);
				break;
			// Posted by NetworkRetryThread; repeats the network check, and if still offline shows
			// the settings dialog instead of retrying again.
			case 100:
				boolean netStatus = false;
				ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				connectivityManager.getActiveNetworkInfo();
				if (connectivityManager.getActiveNetworkInfo() != null) {
					netStatus = connectivityManager.getActiveNetworkInfo().isAvailable();
				}
				if (netStatus) {
					
					checkPersonCenterUpdate();
				} else {
					wirelessSettings();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 提示更新,由用户选择是否下载
	 * 
	 * @param apkPath
	 * @param updateType
	 */
	private void alertUpdate(final String apkPath, final int updateType) {
		// The dialog ignores outside touches, so the user must choose: Cancel goes to login-lock,
		// Confirm shows the progress layout and downloads on the pool.
		alertUpdate_dialog = new Dialog(MainActivity.this, R.style.resultdialog);
		alertUpdate_dialog.setCanceledOnTouchOutside(false);
		View updateView = LayoutInflater.from(MainActivity.this).inflate(
				R.layout.apk_update_dialog, null);
		TextView updateTxt = (TextView) updateView.findViewById(R.id.updateTxt);
		if (updateType == UPDATE_PERSONCENTER) {
			updateTxt.setText(getResources().getString(
					R.string.update_personcenter));
		} else if (updateType == UPDATE_SELFCHECK) {
			updateTxt.setText(getResources().getString(
					R.string.update_healthcheck));
		}
		Button btnCancle = (Button) updateView.findViewById(R.id.update_cancle);
		btnCancle.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertUpdate_dialog.cancel();
				// 用户取消升级自动跳转到登录界面
				jumpLoginLockActivity();
			}
		});
		Button btnEnsure = (Button) updateView
				.findViewById(R.id.update_ensure);
		btnEnsure
				.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						alertUpdate_dialog.cancel();
						progressLayout.setVisibility(View.VISIBLE);
						executorService.execute(new Runnable() {
							@Override
							public void run() {
								downLoadAPK(apkPath, updateType);
							}
						});
					}
				});
		alertUpdate_dialog.setContentView(updateView);
		alertUpdate_dialog.show();
	}

	/**
	 * 局部强制更新
	 * 
	 * @param apkPath
	 * @param updateType
	 */
	private void forceUpdate(final String apkPath, final int updateType) {
		// A forced update shows progress and starts the download with no user choice.
		progressLayout.setVisibility(View.VISIBLE);
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				downLoadAPK(apkPath, updateType);
			}
		});
	}

	/**
	 * 下载APK
	 * 
	 * @param downLoadUrl
	 * @param updateType
	 */
	protected void downLoadAPK(String downLoadUrl, int updateType) {
		// Runs on a pool thread; all view updates go through mHandler.
		try {
			Date lastUpdateDate = new Date();
			byte[] buf = new byte[128];
			StringBuilder sb = new StringBuilder();
			// The server's apkpath is appended to Configuration.BASEURL, so it is a path relative
			// to that base.
			sb.append(Configuration.BASEURL);
			sb.append(downLoadUrl);
			URL mUrl = new URL(sb.toString());
			Log.d("test", "----------------mUrl=" + mUrl);
			connection = (HttpURLConnection) mUrl.openConnection();
			connection.setDoInput(true);
			connection.setConnectTimeout(60 * 1000);
			connection.setReadTimeout(60 * 1000);
			connection.connect();
			Log.d("test",
					"connection.getResponseCode()="
							+ connection.getResponseCode());
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// getContentLength returns -1 when the size is unknown, which makes the computed
				// rate negative; for a known size of 2,000,000 bytes and 500,000 read, rate is 25.
				long length = connection.getContentLength();
				in = connection.getInputStream();
				// Any other type leaves mPath at its previous value, initially "".
				switch (updateType) {
				case UPDATE_PERSONCENTER:
					mPath = APKPATH + "per/";
					break;
				case UPDATE_SELFCHECK:
					mPath = APKPATH + "sel/";
					break;
				default:
					break;
				}
				filename = downLoadUrl.substring(
						downLoadUrl.lastIndexOf("/"), downLoadUrl.length());
				File mdirFile = new File(mPath);
				if (mdirFile.exists() && mdirFile.isDirectory()) {
					mdirFile.delete();
				}
				// mkdirs ensures the target folder exists before the file is opened.
				mdirFile.mkdirs();
				File file = new File(mPath + filename);
				fileOutputStream = new FileOutputStream(file);
				if (in != null) {
					int count = 0;
					int ch = 0;
					int rate = 0;
					while ((ch = in.read(buf)) != -1) {
						fileOutputStream.write(buf, 0, ch);
						count += ch;
						rate = (int) ((count / (float) length) * 100);
						// 每隔500毫秒刷新一次进度
						if (new Date().getTime() - lastUpdateDate.getTime() >= 500) {
							lastUpdateDate = new Date();
							mHandler.obtainMessage(
									REFRESH_DOWNLOAD_PROGRESS, rate, -1)
									.sendToTarget();
						}
					}
					// Success is posted only when a response stream was obtained.
					mHandler.obtainMessage(APK_DOWNLOAD_SUCCESS)
							.sendToTarget();
				}
			} else {
				// Any status other than 200 shows a toast and goes to login-lock via the handler.
				mHandler.sendEmptyMessage(GET_RESPONSE_FAILED);
			}
		} catch (Exception e) {
			// Any exception, such as a bad URL, timeout or write failure, goes straight to the
			// login-lock screen from this pool thread.
			jumpLoginLockActivity();
		} finally {
			// Closes and clears the shared fields, so a later cancleAPKDownload finds nothing left
			// to close.
			try {
				if (outStream != null) {
					outStream.close();
					outStream = null;
				}
				if (out != null) {
					out.close();
					out = null;
				}
				if (in != null) {
					in.close();
					in = null;
				}
				if (fileOutputStream != null) {
					fileOutputStream.close();
					fileOutputStream = null;
				}
				if (connection != null) {
					connection.disconnect();
					connection = null;
				}
			} catch (Exception e) {
				jumpLoginLockActivity();
			}
		}
	}

	/**
	 * 取消下载APK
	 */
	public void cancleAPKDownload() {
		// Closes whatever download resources are open; a read still in progress on the pool thread
		// may then fail, which downLoadAPK's catch turns into the login-lock jump. Errors here are
		// swallowed.
		try {
			if (outStream != null) {
				outStream.close();
				outStream = null;
			}
			if (out != null) {
				out.close();
				out = null;
			}
			if (in != null) {
				in.close();
				in = null;
			}
			if (fileOutputStream != null) {
				fileOutputStream.close();
				fileOutputStream = null;
			}
			if (connection != null) {
				connection.disconnect();
				connection = null;
			}
		} catch (Exception e) {
		}
	}

}
