/*
 * Shows an editable personal-profile form and keeps it in step with a server and a local database.
 * On creation the profile is fetched by a POST on a shared thread pool; the worker stores the
 * reply in the json field and posts a code to mHandler, which fills the widgets on the UI thread.
 * Submitting validates the inputs, posts an update map the same way, and on success writes part of
 * the profile to the local database through MyDB. A province/city/district picker dialog reads
 * three tables from a SQLite file, using the type field as the current level and mListViewHandler
 * to reload the list.
 */
package com.solvato.app.mini.grzx;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.SYNEFEN.util.ToastUtil;
import com.renvitro.SSQAdapter;
import com.renvitro.SSQBean;
import com.renvitro.SpinnerAdapter;
import com.cylavel.personcenter.UserBean;
import com.solvato.app.hsp.mini.R;
import com.solvato.app.hsp.utils.ThreadState;
import com.solvato.app.mini.db.MyDB;
import com.solvitia.common.http.CoreLogic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

//我的资料界面
public class Message_center_Grxx extends Activity {
	private EditText person_tel_et; // 手机号码
	private EditText person_mail_et; // 邮箱
	private EditText person_friendname_et; // 亲友名字
	private EditText person_friendtel_et; // 亲友电话
	private EditText person_address_et; // 地址
	private Button person_province_bt; // 城市
	private TextView person_medical_tv; // 病历
	private EditText person_name_tv; // 姓名
	private Spinner person_sex_sp; // 选择性别
	private EditText person_age_tv; // 年龄
	private EditText person_id_tv; // 身份证
	private Button person_submit_bt; // 提交
	/**
	 * Each radio button maps to one relation string, 子女, 亲戚 or 朋友; the same mapping is used when
	 * loading and when submitting.
	 */
	private RadioButton radioButton1;
	private RadioButton radioButton2;
	private RadioButton radioButton3;
	/**
	 * The what code for error toasts in mHandler; msg.arg1 picks which text is shown.
	 */
	final int SHOWEXCEPTION = 0;

	static final int poolsize = 10;
	/**
	 * Static, so one pool is shared by every instance of this activity; both the profile fetch and
	 * the submit run on it.
	 */
	static ExecutorService executorService;

	/**
	 * Called from onCreate before any task is submitted. Later calls keep the pool that already
	 * exists.
	 */
	public static void startDealLogic() {
		if (executorService == null) {
			executorService = Executors.newFixedThreadPool(poolsize);
		}
	}

	// 个人信息
	private String person_name_str = "";
	/**
	 * Filled either from the fetched JSON in mHandler case 30 or from the form when submitting;
	 * case 50 then reads them to update the local database.
	 */
	private String person_sex_str = "";
	private String person_age_str = "";
	private String person_id_str = "";
	private String person_medical_str = "";
	private String person_mail_str = "";
	private String person_tel_str = "";
	private String person_province_str = "";
	private String person_city_str = "";
	private String person_district_str = "";
	private String person_address_str = "";
	private String person_friendname_str = "";
	private String person_friendtel_str = "";
	private String person_friendgx_str = "";

	private Dialog dialog = null;
	/**
	 * Written by whichever worker task finished last, fetch or submit, and read by mHandler after
	 * the matching message arrives.
	 */
	private JSONObject json = null;
	private List<SSQBean> ssqList = null;
	private SQLiteDatabase dbDatabase = null;

	// 选择省市区
	private String province = "", city = "", area = "";
	/**
	 * Picker level: -1 lists provinces, 0 lists the cities of lastprovincecode, 1 lists the
	 * districts of lastcitycode.
	 */
	private int type = -1;
	private String lastprovincecode = "", lastcitycode = "";
	private SSQAdapter ssqAdapter = null;
	private ProgressDialog progressDialog = null;
	private ProgressDialog ensure_Dialog = null;
	/**
	 * Set false when the chosen city has no district rows; the confirm button then copies city
	 * into area.
	 */
	private boolean hasdistrict = true;

	private String[] sex = { "男", "女" };
	/**
	 * Index into sex, kept in step with the spinner and used when loading to select the gender.
	 */
	private int spinner_position = 0;

	private MyDB myDB = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); // 隐藏输入法
		setContentView(R.layout.editpinf);
		startDealLogic();

		myDB = new MyDB();
		person_name_tv = (EditText) findViewById(R.id.person_name);
		person_name_tv.requestFocus();

		person_sex_sp = (Spinner) findViewById(R.id.person_sex);
		person_age_tv = (EditText) findViewById(R.id.person_age);
		person_id_tv = (EditText) findViewById(R.id.person_num);
		person_medical_tv = (TextView) findViewById(R.id.person_medicalhistory);
		person_mail_et = (EditText) findViewById(R.id.person_mail);
		person_tel_et = (EditText) findViewById(R.id.person_tel);
		// With TYPE_NULL no soft keyboard is raised for the phone field.
		person_tel_et.setInputType(InputType.TYPE_NULL);
		person_province_bt = (Button) findViewById(R.id.person_province);
		person_address_et = (EditText) findViewById(R.id.person_address);
		person_submit_bt = (Button) findViewById(R.id.editpinf_sunmit);

		radioButton1 = (RadioButton) findViewById(R.id.person_friend_radio1);
		radioButton2 = (RadioButton) findViewById(R.id.person_friend_radio2);
		radioButton3 = (RadioButton) findViewById(R.id.person_friend_radio3);
		person_friendname_et = (EditText) findViewById(R.id.person_friendname);
		person_friendtel_et = (EditText) findViewById(R.id.person_friendtel);

		// 为下拉框填值
		person_sex_sp.setAdapter(new SpinnerAdapter(Message_center_Grxx.this,
				android.R.layout.select_dialog_singlechoice, sex));

		// 下拉框的事件触发
		person_sex_sp
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						spinner_position = position;
					}

					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		
		//拉取个人信息
		getPersonalInfo();
		
		// 点击省市区的事件
		person_province_bt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ShowSSQ_Dialog();
			}
		});

		// 点击提交的事件触发
		person_submit_bt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				person_name_str = person_name_tv.getText().toString();
				person_sex_str = person_sex_sp.getSelectedItem().toString();
				person_age_str = person_age_tv.getText().toString();
				person_id_str = person_id_tv.getText().toString();
				person_medical_str = person_medical_tv.getText().toString();
				person_mail_str = person_mail_et.getText().toString();
				person_tel_str = person_tel_et.getText().toString();
				person_province_str = person_province_bt.getText().toString();
				person_address_str = person_address_et.getText().toString();
				person_friendname_str = person_friendname_et.getText()
						.toString();
				person_friendtel_str = person_friendtel_et.getText()
						.toString();
				// If no button is checked, person_friendgx_str keeps its earlier value, either
				// loaded from the server or from a previous submit.
				if (radioButton1.isChecked()) {
					person_friendgx_str = "子女";
				}
				if (radioButton2.isChecked()) {
					person_friendgx_str = "亲戚";
				}
				if (radioButton3.isChecked()) {
					person_friendgx_str = "朋友";
				}
				
				// An empty ID is accepted; a non-empty one only has to be at least 18 characters
				// long.
				if (!"".equals(person_id_str.trim())) {
					if (person_id_str.length() < 18) {
						ToastUtil.showMyToast(
								Message_center_Grxx.this,
								"身份证号码不正确！");
						return;
					}
				}

				if (!"".equals(person_mail_str.trim())) {
					if (!person_mail_str.trim().matches("\\w+(\\.\\w+)*@\\w+(\\.\\w+)+")) {
						ToastUtil.showMyToast(Message_center_Grxx.this,
								"邮箱不能为空或格式不正确！");
						return;
					}
				}

				// Phone is required and must have at least 11 characters; a filled value shorter
				// than that stops the submit.
				if (!"".equals(person_tel_str.trim())) {
					if (person_tel_str.length() < 11) {
						ToastUtil.showMyToast(Message_center_Grxx.this,
								"手机号码格式不正确！");
						return;
					}
				}else{
					ToastUtil.showMyToast(Message_center_Grxx.this,
							"手机号码不能为空！");
					return;
				}

				String[] ssq;
				// The button text must split on "-" into exactly three parts, e.g. "P-C-D" gives
				// P, C and D, while "P-C" is rejected. Empty text sends three empty strings.
				if (!"".equals(person_province_str.trim())) {
					ssq = person_province_str.split("-");
					if (ssq.length != 3) {
						ToastUtil.showMyToast(Message_center_Grxx.this,
								"省市区格式不正确！");
						return;
					}
				} else {
					ssq = new String[] { "", "", "" };
				}

				// Closed again in mHandler case 21 or case 50.
				ensure_Dialog = ProgressDialog.show(
						Message_center_Grxx.this, "提示", "数据提交中...");
				
				final Map<String, Object> code_posMap = new HashMap<String, Object>();
				code_posMap.put("taskType", ThreadState.TYPE_USER_PAD_UPDATEPERSONALINFOCODE);
				code_posMap.put("userId",ThreadState.pid);
				code_posMap.put("phone",person_tel_str);
				code_posMap.put("idcard",person_id_str);
				code_posMap.put("relaname",person_name_str);
				code_posMap.put("age",person_age_str);
				code_posMap.put("gender",person_sex_str);
				code_posMap.put("mail",person_mail_str);
				code_posMap.put("province",ssq[0]);
				code_posMap.put("city",ssq[1]);
				code_posMap.put("district",ssq[2]);
				code_posMap.put("urgentName",person_friendname_str);
				code_posMap.put("urgentTel",person_friendtel_str);
				code_posMap.put("relationToUrgent",person_friendgx_str);
				// The address is sent under "add", while the fetch reads it from "huKouAdd".
				code_posMap.put("add",person_address_str);
				
				// Posts 21 when the request returns null and 50 otherwise; the reply itself
				// travels through the json field.
				executorService.execute(new Runnable() {
					public void run() {
						json = CoreLogic.getInstance().requestPost(
								code_posMap);
						if (json == null) {
							mHandler.sendEmptyMessage(21);
						} else {
							System.out.println("json-获取验证码->"
									+ json.toString());
							mHandler.sendEmptyMessage(50);
						}
					}
				});
			}
		});

		person_name_tv.requestFocus();
	}

	//个人信息
	public synchronized void getPersonalInfo() {
		final Map<String, Object> code_posMap = new HashMap<String, Object>();
		code_posMap.put("taskType", ThreadState.TYPE_USER_PAD_EDITPERSONALINFOCODE);
		code_posMap.put("userId",ThreadState.pid);
		progressDialog = ProgressDialog.show(
				Message_center_Grxx.this, "提示", "正在获取个人信息...");
		executorService.execute(new Runnable() {
			public void run() {
				try {
					json = CoreLogic.getInstance().requestPost(code_posMap);
					
					if (json != null) {
						mHandler.obtainMessage(30).sendToTarget();
					} else {
						Message msgMessage = new Message();
						msgMessage.what = SHOWEXCEPTION;
						msgMessage.arg1 = 3;
						mHandler.sendMessage(msgMessage);
					} 
				} catch (Exception e) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.cancel();
					}
				} finally {
					if (progressDialog != null && progressDialog.isShowing() == true) {
						progressDialog.cancel();
					}
				}
			}
		});
	}
	
	
	// 管理handler消息
	Handler mHandler = new Handler() {
		// Dispatches codes 0 (error toast chosen by arg1), 21 (submit got no reply), 30 (profile
		// reply) and 50 (submit reply). The handler is created with the activity, so these run on
		// the main thread.
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case SHOWEXCEPTION:
				// arg1 values: 0 JSON parse error, 1 unexpected ret, 2 ret "0", 3 null reply, 4
				// empty reply text. Cases 2 and 3 show the same text.
				switch (msg.arg1) {
				case 0:
				case 1:
					ToastUtil.showMyToast(
							Message_center_Grxx.this,
							"获取数据异常!请重新获取！");
					break;
				case 2:
					ToastUtil.showMyToast(
							Message_center_Grxx.this,
							"获取数据失败!请重新获取！");
					break;
				case 3:
					ToastUtil.showMyToast(
							Message_center_Grxx.this,
							"获取数据失败!请重新获取！");
					break;
				case 4:
					ToastUtil.showMyToast(
							Message_center_Grxx.this,
							"暂无咨询历史信息");
					break;
				default:
					break;
				}
				break;
				
			case 21:
				if (ensure_Dialog != null && ensure_Dialog.isShowing()) {
					ensure_Dialog.cancel();
				}
				ToastUtil.showMyToast(Message_center_Grxx.this, "修改个人信息提交失败，请重新提交");
				break;
				
			case 30:
				System.out.println("json-获取验证码->" + json.toString());
				int lengthString = json.toString().length();
				if (lengthString > 0) {
					try {
						String ret = json.getString("ret");
						// Only ret "1" carries a "data" object. getString throws when a key is
						// missing, so fields after a missing key keep their previous values and
						// arg1 0 is posted.
						if (ret.equals("1")) {
							JSONObject myjson = json.getJSONObject("data");
							person_name_str = myjson.getString("realname");
							// Gender "0" or "男" selects index 0 (男); any other value selects index
							// 1 (女).
							if(myjson.getString("gender").compareTo("0")==0||
									myjson.getString("gender").compareTo("男")==0)
							{
								spinner_position=0;
								person_sex_str = "男";
							}else{
								spinner_position=1;
								person_sex_str = "女";	
							}	
							person_age_str = myjson.getString("age");
							person_id_str = myjson.getString("idCard");
							person_medical_str = myjson.getString("diseaseHis");
							person_mail_str = myjson.getString("mail");
							person_tel_str = myjson.getString("phone");
							person_province_str = myjson.getString("province");
							person_city_str = myjson.getString("city");
							person_district_str = myjson.getString("district");
							person_address_str = myjson.getString("huKouAdd");
							person_friendname_str = myjson.getString("urgentName");
							person_friendtel_str = myjson.getString("urgentTel");
							person_friendgx_str = myjson.getString("relationToUrgent");
					
						} else if (ret.equals("0")) { // 获取失败
							mHandler.obtainMessage(SHOWEXCEPTION, 2, 0).sendToTarget();

						} else {
							mHandler.obtainMessage(SHOWEXCEPTION, 1, 0).sendToTarget();
						}
					} catch (JSONException e) {
						mHandler.obtainMessage(SHOWEXCEPTION,
								0, 0).sendToTarget();
						e.printStackTrace();
					}
				} else {
					mHandler.obtainMessage(SHOWEXCEPTION, 4,
							0).sendToTarget();
				}

				// Reached whatever ret was, so the widgets are refreshed from the current field
				// values even after an error.
				person_name_tv.setText(person_name_str);
				person_sex_sp.setSelection(spinner_position);
				person_age_tv.setText(person_age_str);
				person_id_tv.setText(person_id_str);
				person_medical_tv.setText(person_medical_str);
				person_mail_et.setText(person_mail_str);
				person_tel_et.setText(person_tel_str);
				person_friendname_et.setText(person_friendname_str);
				person_friendtel_et.setText(person_friendtel_str);
				
				// A relation string that matches none of the three leaves the radio buttons as
				// they are.
				if("子女".equals(person_friendgx_str)){
					radioButton1.setChecked(true);
				}
				if("亲戚".equals(person_friendgx_str)){
					radioButton2.setChecked(true);
				}
				if("朋友".equals(person_friendgx_str)){
					radioButton3.setChecked(true);
				}
			
				// Joins the parts with "-" and skips the separator after an empty part. For
				// example province "P", city "" and district "D" give "P-D", which the submit
				// split then rejects because it has only two parts.
				String address = person_province_str.trim();
				if (!"".equals(person_province_str.trim())) {
					address = address + "-";
				}
				address = address + person_city_str.trim();
				if (!"".equals(person_city_str.trim())) {
					address = address + "-";
				}

				address = address + person_district_str.trim();
				person_province_bt.setText(address);
				person_address_et.setText(person_address_str);
				
				// Only this success path dismisses the dialog here; the other paths rely on the
				// worker's finally block.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				break;
			case 50:
				if (ensure_Dialog != null && ensure_Dialog.isShowing()) {
					ensure_Dialog.cancel();
				}

				try {
					// The server's msg is toasted either way. Only for ret "1" are the phone, sex,
					// name and ID-card values written to the local database; the ID-card string
					// goes into setUserId.
					String retString = json.getString("ret");
					String msgg = json.getString("msg");

					if ("1".equals(retString)) {// 提交成功
						UserBean userBean = new UserBean();
						userBean.setId(ThreadState.pid);
						userBean.setPhone(person_tel_str);
						userBean.setSex(person_sex_str);
						userBean.setUserName(person_name_str);
						userBean.setUserId(person_id_str);
						myDB.UpdateUserInfo(userBean);
						ToastUtil.showMyToast(Message_center_Grxx.this, msgg);
					} else {
						ToastUtil.showMyToast(Message_center_Grxx.this, msgg);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				break;
			}

		}
	};
	
	
	/**
	 * Reloads the picker list for the current type. hasdistrict is reset to true on every message
	 * and set false only when a city has no districts.
	 */
	Handler mListViewHandler = new Handler() {
		public void handleMessage(Message msg) {
			hasdistrict = true;
			switch (msg.what) {
			case 0:
				Log.d("test", "---------type=" + type);

				switch (type) {
				case -1:
					ssqList = getSSQInfo(dbDatabase, "", "");
					ssqAdapter.setValue(ssqList);
					ssqAdapter.notifyDataSetChanged();
					break;
				case 0:
					ssqList = getSSQInfo(dbDatabase, lastprovincecode, "");
					ssqAdapter.setValue(ssqList);
					ssqAdapter.notifyDataSetChanged();
					break;
				case 1:
					ssqList = getSSQInfo(dbDatabase, "", lastcitycode);
					if (ssqList.size() == 0) {
						hasdistrict = false;
					}
					ssqAdapter.setValue(ssqList);
					ssqAdapter.notifyDataSetChanged();
					break;
				}
				break;
			}

		}
	};

	// //////////////////////////////////////////////
	// 获取人员选择所在地址
	// //////////////////////////////////////////////
	public void ShowSSQ_Dialog() {
		// Builds a new adapter and view each time it is called. The database opened below stays
		// open until the top-level cancel or a valid confirm closes it.
		ssqAdapter = new SSQAdapter(this);
		LayoutInflater flater = LayoutInflater.from(Message_center_Grxx.this);
		View view = flater.inflate(R.layout.edit_personaninfo_ssq_dialog, null);
		final TextView ssq_tView = (TextView) view
				.findViewById(R.id.edit_show_ssq);

		final Button cancel_bt = (Button) view
				.findViewById(R.id.edit_personal_cancel_bt);
		final Button enter_bt = (Button) view
				.findViewById(R.id.edit_personal_info_ssq_bt);
		final ListView ssq_listView = (ListView) view
				.findViewById(R.id.edit_personal_ssq_lv);
		ssq_listView.setSelector(R.drawable.devicelist_down);

		// openOrCreateDatabase creates an empty file if none exists at this path.
		dbDatabase = SQLiteDatabase.openOrCreateDatabase("/sdcard/synefen/info"
				+ "/ssq.db", null);

		ssqList = getSSQInfo(dbDatabase, "", "");
		for (int i = 0; i < ssqList.size(); i++) {
			Log.d("test", "ssqList=" + ssqList.get(i).getName());
		}
		ssqAdapter.setValue(ssqList);
		ssq_listView.setAdapter(ssqAdapter);
		ssqAdapter.notifyDataSetChanged();
		ssq_listView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// The bean type comes from getSSQInfo: "0" province, "1" city, "2" district.
				// Choosing a province moves to the city list, choosing a city moves to the
				// district list, and choosing a district only sets area while type stays 1.
				// Earlier city or area values are not cleared here.
				switch (Integer.parseInt(ssqList.get(position).getType())) {
				case 0:
					type = 0;
					province = ssqList.get(position).getName();
					lastprovincecode = ssqList.get(position).getCode();
					Message message = new Message();
					message.what = 0;
					mListViewHandler.sendMessage(message);
					break;
				case 1:
					type = 1;
					city = "-" + ssqList.get(position).getName();
					lastcitycode = ssqList.get(position).getCode();
					Message message1 = new Message();
					message1.what = 0;
					mListViewHandler.sendMessage(message1);
					break;
				case 2:
					area = "-" + ssqList.get(position).getName();
					break;
				}
				ssq_tView.setText(province + city + area);
			}
		});

		cancel_bt.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Works as a back step. At -1 it closes the dialog and database; at 0 it returns
				// to provinces and clears city; at 1 it returns to cities and clears area.
				switch (type) {
				case -1:
					province = "";
					if (dialog != null) {
						if (dbDatabase != null) {
							dbDatabase.close();
							dbDatabase = null;
						}
						dialog.dismiss();
					}
					break;
				case 0:
					Message message = new Message();
					message.what = 0;
					type = -1;
					city = "";
					mListViewHandler.sendMessage(message);
					break;
				case 1:
					Message message1 = new Message();
					message1.what = 0;
					type = 0;
					area = "";
					mListViewHandler.sendMessage(message1);
					break;
				case 2:
					Message message2 = new Message();
					message2.what = 0;
					type = 1;
					mListViewHandler.sendMessage(message2);
					break;
				}
				ssq_tView.setText(province + city + area);

			}
		});
		enter_bt.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// When there are no districts, area copies city. For example province "P" and city
				// "-C" give "P-C-C", which still splits into the three parts the submit check
				// needs.
				if (!hasdistrict) {
					area = city;
				}
				// Checked in order province, city, area, so only the first missing level is
				// reported.
				if (province.compareTo("") == 0) {
					ToastUtil.showMyToast(Message_center_Grxx.this,
							"请选择省份");
				} else if (city.compareTo("") == 0) {
					ToastUtil.showMyToast(Message_center_Grxx.this,
							"请选择所在市");
				} else if (area.compareTo("") == 0) {
					ToastUtil.showMyToast(Message_center_Grxx.this,
							"请选择所在区");
				} else {
					// After a valid confirm the selection state is reset, so the next time the
					// dialog opens it starts at the province list.
					person_province_bt.setText(province + city + area);
					province = "";
					city = "";
					area = "";
					type = -1;
					if (dialog != null) {
						if (dbDatabase != null) {
							dbDatabase.close();
							dbDatabase = null;
						}
						dialog.dismiss();
					}
				}
			}
		});
		dialog = new Dialog(Message_center_Grxx.this, R.style.resultdialog);
		// Touching outside does not close the dialog; the buttons handle closing and the database.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * A non-empty citycode takes precedence and lists districts. Otherwise a non-empty
	 * provincecode lists cities, and with both empty all provinces are listed. A null db returns
	 * an empty list. Each bean's type is "2", "1" or "0" to match its level.
	 */
	public List<SSQBean> getSSQInfo(SQLiteDatabase db, String provincecode,
			String citycode) {
		List<SSQBean> ssqList = new ArrayList<SSQBean>();
		if (db != null) {
			String sqlStr;
			Cursor myCursor;
			if (citycode.compareTo("") != 0) {
				sqlStr = "select * from Data_Area where CityCode=?";
				myCursor = db.rawQuery(sqlStr, new String[] { citycode });
				while (myCursor.moveToNext()) {
					SSQBean ssqBean = new SSQBean();
					ssqBean.setCode(myCursor.getString(myCursor
							.getColumnIndex("AreaCode")));
					ssqBean.setName(myCursor.getString(myCursor
							.getColumnIndex("AreaName")));
					ssqBean.setType("2");
					ssqList.add(ssqBean);
				}
				myCursor.close();
			} else if (provincecode.compareTo("") != 0) {
				sqlStr = "select * from Data_City where ProvinceCode=?";
				myCursor = db.rawQuery(sqlStr, new String[] { provincecode });
				while (myCursor.moveToNext()) {
					SSQBean ssqBean = new SSQBean();
					ssqBean.setCode(myCursor.getString(myCursor
							.getColumnIndex("CityCode")));
					ssqBean.setName(myCursor.getString(myCursor
							.getColumnIndex("CityName")));
					ssqBean.setType("1");
					ssqList.add(ssqBean);
				}
				myCursor.close();
			} else {
				ssqList.clear();
				sqlStr = "select * from Data_Province ";
				myCursor = db.rawQuery(sqlStr, null);
				while (myCursor.moveToNext()) {
					SSQBean ssqBean = new SSQBean();
					ssqBean.setCode(myCursor.getString(myCursor
							.getColumnIndex("ProvinceCode")));
					ssqBean.setName(myCursor.getString(myCursor
							.getColumnIndex("ProvinceName")));
					ssqBean.setType("0");
					ssqList.add(ssqBean);
				}
				myCursor.close();
			}
		}
		return ssqList;
	}
}
