/*
 * Runs the whole session in one activity. It first shows a lock grid of saved users, logs one in
 * through a background POST, then switches to a main page whose centre holds one section view at a
 * time. contentLayout and msgTV are non-null only while the main page is up, and resume, key and
 * result handling use this to tell the two screens apart. Section views are built on first visit
 * and cached until the next login. curFocusPosition records the current section and forms the
 * prefix of objectMap's digit-shortcut keys. handler brings login results back to the main thread
 * and is also handed to section views.
 */
package com.cylavel.personcenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.SYNEFEN.util.ToastUtil;
import com.android.util.NotificationUtil;
import com.cylavel.xinghai.initdata.InitXingHaiInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.solvato.app.cookmenu.HealthMenuAdapter;
import com.solvato.app.cookmenu.MenuDialogctivity;
import com.solvato.app.hsp.GameActivity;
import com.solvato.app.hsp.mini.R;
import com.solvato.app.hsp.utils.AutoConnectService;
import com.solvato.app.hsp.utils.DataManager;
import com.solvato.app.hsp.utils.MessageManager;
import com.solvato.app.hsp.utils.ThreadState;
import com.solvato.app.hsp.utils.finalMSG;
import com.solvato.app.log.Log_log;
import com.solvato.app.mini.db.MyDB;
import com.solvato.app.mini.grzx.Personal_Center_menu;
import com.solvato.app.mini.jkcp.Mini_JkcpView;
import com.solvato.app.mini.jkej.Mini_JkejView;
import com.solvato.app.mini.jksp.Health_Video_menu;
import com.solvato.app.mini.jkzj.Health_Check_menu;
import com.solvato.app.mini.jkzj.MySystemParameter;
import com.solvato.app.mini.xywy.XunYiWenYao_menu;
import com.solvitia.common.http.CoreLogic;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录解锁界面:保存的用户列表和登录对话框,登录后显示主页面(各栏目的视图)
 */
public class LoginLockActivity extends Activity {
	/** 快捷键对应的控件:栏目号_序号 -> 控件ID,由各栏目的视图注册 */
	public static Map<String, Integer> objectMap = new HashMap<String, Integer>();
	public static Map<String, ExpandableListView> objectMap3 = new HashMap<String, ExpandableListView>();
	/** 当前栏目号:3娱乐 4健康自检 5健康视频 6个人中心 7健康菜谱 8健康e家 9寻医问药 */
	public static String curFocusPosition = "";
	/**
	 * Set in onCreate so that the static getMsg can reach the live instance; it is null while no
	 * instance exists.
	 */
	private static LoginLockActivity loginLockActivity = null;

	/** 自动接收数据服务 */
	public Intent intentService = null;

	private static final int LOGIN_RESULT = 1;
	/**
	 * Parallel to navKeys: the button at index i opens the section whose key is navKeys[i].
	 */
	private int[] navIds = { R.id.btn_wdyl, R.id.home_btn_jkzj, R.id.home_btn_jksp, R.id.btn_grzx,
			R.id.home_btn_jkcp, R.id.btn_jkej, R.id.btn_xywy };
	private String[] navKeys = { "3", "4", "5", "6", "7", "8", "9" };

	/**
	 * The saved users shown on the lock grid; listHandler looks them up by the tapped position.
	 */
	private ArrayList<UserBean> userList = null;
	private Dialog loginDialog = null;
	/**
	 * Kept from login() until loginResult() runs on the main thread, because the reply carries
	 * only server data.
	 */
	private String loginIdCard = "";
	private String loginPwd = "";
	private boolean loginRemember = false;

	private LinearLayout contentLayout = null;
	private LinearLayout playLayout = null;
	private TextView countTV = null;
	private TextView msgTV = null;
	private WeatherView weatherView = null;
	private HealthMenuAdapter healthMenuAdapter = null;

	private Health_Check_menu health_Check_menu = null;
	private Health_Video_menu health_Video_menu = null;
	private Personal_Center_menu personal_Center_menu = null;
	private Mini_JkcpView mini_JkcpView = null;
	private Mini_JkejView mini_JkejView = null;
	private XunYiWenYao_menu xunYiWenYao_menu = null;
	/**
	 * Cache of built section views by key. showMain clears it, so a new login rebuilds the views
	 * for that user.
	 */
	private Map<String, View> sectionViews = new HashMap<String, View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loginLockActivity = this;
		intentService = new Intent(this, AutoConnectService.class);
		showLock();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 回到主页面时焦点回到原来的栏目
		if (contentLayout != null) {
			for (int i = 0; i < navKeys.length; i++) {
				// Key "3" can also match here, because showSection records it before starting the
				// game activity; the game button then regains focus on return.
				if (navKeys[i].equals(curFocusPosition)) {
					findViewById(navIds[i]).requestFocus();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the minute tick so that no clock update is posted after the views are gone.
		handler.removeCallbacks(clock);
		if (mini_JkejView != null) {
			mini_JkejView.stopPlayPic();
		}
		// The field is cleared only if it still points to this instance, so a newer instance keeps
		// its reference.
		if (loginLockActivity == this) {
			loginLockActivity = null;
		}
	}

	/**
	 * 显示最新的推送消息和消息条数,主页面没有显示时不做处理
	 */
	public static void getMsg() {
		if (loginLockActivity != null) {
			loginLockActivity.showMsg();
		}
	}

	private void showMsg() {
		if (msgTV == null) {
			return;
		}
		// Keeps only the logged-in user's stored messages; the last one in the database's order is
		// shown as the newest.
		List<PushMsg> list = getPushMsg(new MyDB().getPushMsg(), ThreadState.pid);
		countTV.setText(String.valueOf(list.size()));
		// Records how many messages this user has now seen. showLock flags the user on the lock
		// grid once the stored count grows past this number.
		getSharedPreferences("push", MODE_PRIVATE).edit().putInt("shown_" + ThreadState.pid, list.size()).commit();
		if (list.size() > 0) {
			PushMsg pushMsg = list.get(list.size() - 1);
			msgTV.setText(pushMsg.getTitle() + ":" + pushMsg.getMessage());
		}
	}

	/**
	 * 该用户的推送消息
	 */
	private List<PushMsg> getPushMsg(List<PushMsg> all, String userid) {
		List<PushMsg> list = new ArrayList<PushMsg>();
		for (PushMsg pushMsg : all) {
			// The comparison starts from the userid argument, so rows with a null userid are
			// skipped.
			if (userid.equals(pushMsg.getUserid())) {
				list.add(pushMsg);
			}
		}
		return list;
	}

	/**
	 * 解锁界面:保存的用户
	 */
	private void showLock() {
		// Stopping the clock and nulling contentLayout and msgTV marks the lock screen as current
		// for every other handler.
		handler.removeCallbacks(clock);
		contentLayout = null;
		msgTV = null;
		setContentView(R.layout.lock);
		GridView lockView = (GridView) findViewById(R.id.lockView);
		userList = new MyDB().getUserInfo();
		List<PushMsg> all = new MyDB().getPushMsg();
		SharedPreferences push = getSharedPreferences("push", MODE_PRIVATE);
		for (UserBean userBean : userList) {
			// Users with an empty server id are never flagged. Example: 5 stored messages for a
			// user whose shown_ count is 3 gives hasNewMessage "1".
			if (!"".equals(userBean.getId()) && getPushMsg(all, userBean.getId()).size() > push.getInt("shown_" + userBean.getId(), 0)) {
				userBean.setHasNewMessage("1");
			}
		}
		LoginLock_lsitViewAdapter adapter = new LoginLock_lsitViewAdapter(this, listHandler);
		adapter.setValue(userList);
		lockView.setAdapter(adapter);
	}

	@SuppressLint("HandlerLeak")
	Handler listHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// arg1 is the tapped grid position, which is the same index as in userList.
				UserBean userBean = userList.get(msg.arg1);
				// 记住密码的用户直接登录
				if ("1".equals(userBean.getIsRememberPwd()) && !"".equals(userBean.getUserPwd())) {
					// A remembered user with a stored password skips the dialog and logs in with
					// remember kept on.
					login(userBean.getUserId(), userBean.getUserPwd(), true);
				} else {
					showLoginDialog(userBean);
				}
			}
		}
	};

	private void showLoginDialog(UserBean userBean) {
		// A new dialog is built on each tap and kept in loginDialog so that loginResult can
		// dismiss it after success.
		loginDialog = new Dialog(this, R.style.resultdialog);
		loginDialog.setContentView(R.layout.login_dialog);
		final EditText idCardET = (EditText) loginDialog.findViewById(R.id.login_idCard);
		final EditText pwdET = (EditText) loginDialog.findViewById(R.id.login_pwd);
		final CheckBox rememberCB = (CheckBox) loginDialog.findViewById(R.id.login_rememberPwd);
		idCardET.setText(userBean.getUserId());
		rememberCB.setChecked("1".equals(userBean.getIsRememberPwd()));
		loginDialog.findViewById(R.id.login_login).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The ID number is trimmed, but the password is sent exactly as typed.
				login(idCardET.getText().toString().trim(), pwdET.getText().toString(), rememberCB.isChecked());
			}
		});
		loginDialog.findViewById(R.id.login_cancle).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loginDialog.dismiss();
			}
		});
		loginDialog.show();
	}

	/**
	 * 登录(taskType 230),空的身份证号或密码不发送
	 */
	private void login(String idcard, String pwd, boolean remember) {
		if ("".equals(idcard)) {
			ToastUtil.showMyToast(this, "请输入身份证号");
			return;
		}
		if ("".equals(pwd)) {
			ToastUtil.showMyToast(this, "请输入密码");
			return;
		}
		loginIdCard = idcard;
		loginPwd = pwd;
		loginRemember = remember;
		final Map<String, Object> posMap = new HashMap<String, Object>();
		posMap.put("taskType", ThreadState.TYPE_USER_PAD_LOGIN);
		posMap.put("idcard", idcard);
		posMap.put("password", pwd);
		// The POST runs off the main thread. Its reply, which may be null, comes back to handler
		// as LOGIN_RESULT.
		new Thread() {
			public void run() {
				JSONObject json = CoreLogic.getInstance().requestPost(posMap);
				handler.obtainMessage(LOGIN_RESULT, json).sendToTarget();
			}
		}.start();
	}

	private void loginResult(JSONObject json) {
		if (json == null) {
			ToastUtil.showMyToast(this, "服务器连接失败!");
			return;
		}
		try {
			// Any ret other than "1" shows the server's msg and leaves the dialog open for another
			// try.
			if (!"1".equals(json.getString("ret"))) {
				ToastUtil.showMyToast(this, json.optString("msg"));
				return;
			}
			JSONObject data = json.getJSONObject("data");
			// getString throws when userid or realname is missing, which lands in the catch below;
			// sex and phone use optString and may be empty.
			ThreadState.pid = data.getString("userid");
			ThreadState.realName = data.getString("realname");
			com.solvato.app.hsp.utils.Message.userID = ThreadState.pid;
			com.solvato.app.hsp.utils.Message.userName = ThreadState.realName;
			MessageManager.alldbmgr = new DataManager();
			MessageManager.allmdatabase = MessageManager.alldbmgr.OpenDB(this, finalMSG.databasename);

			UserBean userBean = new UserBean();
			userBean.setId(ThreadState.pid);
			userBean.setUserId(loginIdCard);
			userBean.setUserName(ThreadState.realName);
			// The password is stored only when remember was chosen. Otherwise it is stored as "",
			// so listHandler shows the dialog next time.
			userBean.setUserPwd(loginRemember ? loginPwd : "");
			userBean.setIsRememberPwd(loginRemember ? "1" : "0");
			userBean.setSex(data.optString("sex"));
			userBean.setPhone(data.optString("phone"));
			new MyDB().InsertOrUpdateUserInfo(userBean);
			SaveFile saveFile = new SaveFile(this);
			List<UserBean> list = saveFile.getList();
			// The loop walks backwards so that remove(i) never shifts an entry that has not been
			// visited yet. Every older record with this ID number is dropped before the new one is
			// inserted.
			for (int i = list.size() - 1; i >= 0; i--) {
				if (loginIdCard.equals(list.get(i).getUserId())) {
					list.remove(i);
				}
			}
			// Index 0 keeps the most recent login at the head of the saved file.
			list.add(0, userBean);
			saveFile.save(list);
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtil.showMyToast(this, "登录失败!");
			return;
		}
		// Null when no dialog was ever shown, as with a remembered user's direct login.
		if (loginDialog != null) {
			loginDialog.dismiss();
		}
		// Image loading is set up once per process, on the first successful login.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}
		showMain();
		// Each background start has its own try, so a failure starting the push service does not
		// stop the user data load or the auto-connect service.
		try {
			NotificationUtil.notificationUtil = new NotificationUtil(this);
			NotificationUtil.notificationUtil.startService();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			new InitXingHaiInfo(this, handler).GetAllUserInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The auto-connect service starts only when the morenupdata setting is "1"; the default
		// used here is "0".
		if ("1".equals(new MySystemParameter(this).GetValues("morenupdata", "0"))) {
			startService(intentService);
		}
	}

	/**
	 * 主页面:顶部用户、时间和消息,中间为栏目视图,底部为各栏目入口
	 */
	private void showMain() {
		// mini_JkejView is not reset with the others, because showSection reuses it for the photo
		// section.
		health_Check_menu = null;
		health_Video_menu = null;
		personal_Center_menu = null;
		mini_JkcpView = null;
		xunYiWenYao_menu = null;
		// Clearing the cache forces every section view to be rebuilt for the user now logged in.
		sectionViews.clear();
		setContentView(R.layout.mini_mainpage);
		contentLayout = (LinearLayout) findViewById(R.id.mini_mian_viewpager);
		playLayout = (LinearLayout) findViewById(R.id.lin_playPicture);
		countTV = (TextView) findViewById(R.id.mini_mainpage_jiaobiao_txt);
		msgTV = (TextView) findViewById(R.id.mytextview);
		weatherView = (WeatherView) findViewById(R.id.weather);
		((TextView) findViewById(R.id.mini_user)).setText(ThreadState.realName);
		for (int i = 0; i < navIds.length; i++) {
			// Copied into a final local so that each listener opens its own section.
			final String key = navKeys[i];
			findViewById(navIds[i]).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showSection(key);
				}
			});
		}
		final Button playBtn = (Button) findViewById(R.id.playBtn);
		playBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Relies on mini_JkejView, which the closing showSection("8") creates before any
				// click can arrive.
				if (PicStatic.autoPlay) {
					mini_JkejView.canclePhoto();
					playBtn.setText("播放");
				} else {
					mini_JkejView.playPhoto();
					playBtn.setText("暂停");
				}
			}
		});
		final Button randomBtn = (Button) findViewById(R.id.randomBtn);
		randomBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Toggles random order; the button then shows the mode that the next click would
				// switch to.
				PicStatic.ShowRandom = !PicStatic.ShowRandom;
				randomBtn.setText(PicStatic.ShowRandom ? "顺序" : "随机");
			}
		});
		findViewById(R.id.playBig).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mini_JkejView.PlayBig();
			}
		});
		LinearLayout addLayout = (LinearLayout) findViewById(R.id.addLayout);
		// Entries appear in the order they are added.
		addEntry(addLayout, "问医生", new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(LoginLockActivity.this, AskAndAnswerActivity.class));
			}
		});
		addEntry(addLayout, "本地菜谱", new View.OnClickListener() {
			public void onClick(View v) {
				showMenuList();
			}
		});
		addEntry(addLayout, "意见反馈", new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(LoginLockActivity.this, WebViewActivity.class).putExtra("arg1", 6));
			}
		});
		addEntry(addLayout, "注销", new View.OnClickListener() {
			public void onClick(View v) {
				logout();
			}
		});
		// Order matters: the clock needs weatherView, and showMsg needs countTV and msgTV, all of
		// which are looked up above.
		clock.run();
		showMsg();
		// The photo section is the default page after login.
		showSection("8");
		findViewById(R.id.btn_jkej).requestFocus();
	}

	private void addEntry(LinearLayout layout, String text, View.OnClickListener listener) {
		Button bt = new Button(this);
		bt.setText(text);
		bt.setOnClickListener(listener);
		layout.addView(bt);
	}

	/**
	 * 在内容区显示栏目视图,娱乐打开游戏界面
	 */
	private void showSection(String key) {
		// Set before the game branch, so key "3" is remembered even though the content area keeps
		// its current view.
		curFocusPosition = key;
		if ("3".equals(key)) {
			startActivity(new Intent(this, GameActivity.class));
			return;
		}
		if (mini_JkejView != null) {
			// Photo playback runs only while section 8 is shown and is paused for any other
			// section.
			if ("8".equals(key)) {
				mini_JkejView.playPhoto();
			} else {
				mini_JkejView.canclePhoto();
			}
		}
		View view = sectionViews.get(key);
		// The first visit builds the section; later visits reuse the cached view.
		if (view == null) {
			if ("4".equals(key)) {
				health_Check_menu = new Health_Check_menu(this,
						(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
				view = health_Check_menu.getHealth_Check_MenuView();
			} else if ("5".equals(key)) {
				health_Video_menu = new Health_Video_menu(this, handler);
				view = health_Video_menu.getHealth_Video_MenuView();
			} else if ("6".equals(key)) {
				personal_Center_menu = new Personal_Center_menu(this, handler);
				view = personal_Center_menu.getPersonal_Center_MenuView();
			} else if ("7".equals(key)) {
				mini_JkcpView = new Mini_JkcpView(this, handler);
				view = mini_JkcpView.getJkcpView();
			} else if ("8".equals(key)) {
				// 相册的播放线程到界面销毁才结束,换用户时沿用它并重新取该用户的图片
				if (mini_JkejView == null) {
					mini_JkejView = new Mini_JkejView(this);
				} else {
					mini_JkejView.UpdateShowNewPhoto();
				}
				view = mini_JkejView.getJkejView();
			} else if ("9".equals(key)) {
				xunYiWenYao_menu = new XunYiWenYao_menu(this);
				view = xunYiWenYao_menu.getXunYiWenYao_MenuView();
			}
			sectionViews.put(key, view);
		}
		// These sections refresh their hints every time they are shown, whether the view is new or
		// cached.
		if ("4".equals(key)) {
			health_Check_menu.updateTishi();
		} else if ("6".equals(key)) {
			personal_Center_menu.updateTishi();
		} else if ("9".equals(key)) {
			xunYiWenYao_menu.updateTishi();
		}
		// The play, random and enlarge controls are visible only with the photo section.
		playLayout.setVisibility("8".equals(key) ? View.VISIBLE : View.GONE);
		showContent(view);
	}

	private void showContent(View view) {
		// Only one view occupies the content area at a time.
		contentLayout.removeAllViews();
		contentLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * 本地菜谱列表,上下翻页,点击打开菜谱
	 */
	private void showMenuList() {
		// With an empty focus, digit keys look up keys of the form "_N", which match no section
		// prefix.
		curFocusPosition = "";
		if (mini_JkejView != null) {
			mini_JkejView.canclePhoto();
		}
		playLayout.setVisibility(View.GONE);
		View view = getLayoutInflater().inflate(R.layout.health_menu, null);
		ListView listView = (ListView) view.findViewById(R.id.baomu_health_listview);
		healthMenuAdapter = new HealthMenuAdapter(this);
		listView.setAdapter(healthMenuAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent intent = new Intent(LoginLockActivity.this, MenuDialogctivity.class);
				// Absolute menu index. Example: with VIEW_COUNT 5, page index 2 and row 1 open
				// menu 11.
				intent.putExtra("choiceMenu", healthMenuAdapter.VIEW_COUNT * healthMenuAdapter.index + position);
				startActivity(intent);
			}
		});
		view.findViewById(R.id.baomu_health_up).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (healthMenuAdapter.index > 0) {
					healthMenuAdapter.index--;
					healthMenuAdapter.notifyDataSetChanged();
				}
			}
		});
		view.findViewById(R.id.baomu_health_down).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Advances only while the next page would start inside the list. Example: with
				// VIEW_COUNT 5, index 1 and 10 menus, 5*2=10 is not below 10, so the page stays.
				if (healthMenuAdapter.VIEW_COUNT * (healthMenuAdapter.index + 1) < healthMenuAdapter.nowPage.size()) {
					healthMenuAdapter.index++;
					healthMenuAdapter.notifyDataSetChanged();
				}
			}
		});
		showContent(view);
	}

	private void logout() {
		if (mini_JkejView != null) {
			mini_JkejView.canclePhoto();
		}
		// Clearing pid also makes the push poll skip until the next login.
		ThreadState.pid = "";
		ThreadState.realName = "";
		showLock();
	}

	/**
	 * 数字键打开当前栏目的第N个按钮
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Digit shortcuts work only on the main page.
		if (contentLayout != null && keyCode >= KeyEvent.KEYCODE_1 && keyCode <= KeyEvent.KEYCODE_9) {
			// KEYCODE_1 maps to index 0, so pressing 3 in section "4" looks up "4_2".
			Integer id = objectMap.get(curFocusPosition + "_" + (keyCode - KeyEvent.KEYCODE_1));
			if (id != null) {
				myOnClick(id);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void myOnClick(int id) {
		// Sections 3 and 8 have no shortcut dispatch. Each menu object used here was built when
		// its section was first shown.
		if ("4".equals(curFocusPosition)) {
			health_Check_menu.myOnClick(id);
		} else if ("5".equals(curFocusPosition)) {
			health_Video_menu.myOnClick(id);
		} else if ("6".equals(curFocusPosition)) {
			personal_Center_menu.myOnClick(id);
		} else if ("7".equals(curFocusPosition)) {
			mini_JkcpView.myOnClick(id);
		} else if ("9".equals(curFocusPosition)) {
			xunYiWenYao_menu.myOnClick(id);
		}
	}

	/**
	 * 时间显示,每分钟刷新
	 */
	private Runnable clock = new Runnable() {
		public void run() {
			Calendar calendar = Calendar.getInstance();
			weatherView.setTimeTV(String.format("%02d", calendar.get(Calendar.HOUR_OF_DAY)),
					String.format("%02d", calendar.get(Calendar.MINUTE)));
			// Removing first keeps a single pending tick even when run() is called again from
			// showMain or onActivityResult. The next update comes 60 s after the call, not on the
			// minute boundary.
			handler.removeCallbacks(this);
			handler.postDelayed(this, 60 * 1000);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 100 refreshes the clock on return when the main page is up; request 200 with
		// result 300 resumes photo playback.
		if (requestCode == 100 && contentLayout != null) {
			clock.run();
		} else if (requestCode == 200 && resultCode == 300 && mini_JkejView != null) {
			mini_JkejView.playPhoto();
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOGIN_RESULT:
				loginResult((JSONObject) msg.obj);
				break;
			// Code 90 is only written to the log together with its arg1.
			case 90:
				Log_log.WriteLog("加载星海用户", "arg1=" + msg.arg1);
				break;
			// Codes 200 and 300 open ShowViewActivity with viewtype 0 or 1 respectively, passing
			// arg1 on as the type string.
			case 200:
				startActivity(new Intent(LoginLockActivity.this, ShowViewActivity.class)
						.putExtra("viewtype", 0).putExtra("type", String.valueOf(msg.arg1)));
				break;
			case 300:
				startActivity(new Intent(LoginLockActivity.this, ShowViewActivity.class)
						.putExtra("viewtype", 1).putExtra("type", String.valueOf(msg.arg1)));
				break;
			default:
				break;
			}
		}
	};
}
