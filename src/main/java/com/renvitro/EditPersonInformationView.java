/*
 * Builds and runs a form for editing a user's personal profile. Inflating the form fetches the
 * saved profile on a shared thread pool, and mHandler then fills the widgets on the main thread.
 * Submitting reads every widget, runs local checks and posts the values on the same pool, and the
 * reply again reaches mHandler by message code. A second dialog picks province, city and district
 * from three tables of a local SQLite database, and mListViewHandler reloads the list whenever the
 * level held in type changes. The json field carries each response from the worker thread to the
 * handler, and startDealLogic must create the pool before getPersonalInfo runs.
 */
package com.renvitro;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.SYNEFEN.util.ToastUtil;
import com.solvato.app.hsp.mini.R;
import com.solvato.app.hsp.utils.ThreadState;
import com.solvitia.common.http.CoreLogic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class EditPersonInformationView {
	/**
	 * Message code for failures; arg1 picks the toast: 0 parse error, 1 unexpected ret, 2 ret "0",
	 * 3 null response, 4 empty JSON text.
	 */
	final int SHOWEXCEPTION = 0;// 异常情况
	Context context = null;

	/** 个人信息 */
	private EditText person_name_tv,// 姓名
			person_age_tv,// 年龄
			person_id_tv,// 身份证号
			person_mail_et,// 邮箱地址
			person_tel_et,// 电话
			person_address_et,// 详细地址
			person_friendname_et,// 紧急联系人姓名
			person_friendtel_et;// 紧急联系人电话
	private TextView person_medical_tv;// 既往病史

	private Spinner person_sex_sp;
	/**
	 * On submit these map to three relation strings, tested in order, so if more than one is
	 * checked the last one wins.
	 */
	private RadioButton radioButton1, radioButton2, radioButton3;
	/** 个人信息各字段的值 */
	private String person_name_str = "", person_sex_str = "",
			person_age_str = "", person_id_str = "",
			person_medical_str = "", person_mail_str = "",
			person_tel_str = "", person_province_str = "",
			person_city_str = "", person_district_str = "",
			person_address_str = "",person_friendname_str="",person_friendtel_str="",person_friendgx_str="";

	private Button person_province_bt; // 所在省市区

	private Button person_submit_bt;// 提交按钮
	private Dialog dialog = null;// 自定义对话框
	/**
	 * Holds the latest response from either request; a worker thread writes it and mHandler cases
	 * 30 and 50 read it.
	 */
	private JSONObject json = null;

	private ProgressDialog progressDialog;// 获取个人信息对话框
	private ProgressDialog ensure_Dialog;// 提交验证对话框

	/**
	 * Rows of the level now shown; onItemClick indexes it by list position, so it must match what
	 * the adapter was given.
	 */
	private List<SSQBean> ssqList = null;
	/**
	 * Opened when the region dialog shows and closed and nulled when it closes; while null,
	 * getSSQInfo returns an empty list.
	 */
	private SQLiteDatabase dbDatabase = null; // 省市区三级联动需要此参数

	/**
	 * city and area are stored with a leading "-", so concatenating them gives e.g. "A" + "-B" +
	 * "-C" = "A-B-C", which submit later splits on "-".
	 */
	private String province = "", city = "", area = "";
	private int type = -1; // -1省级列表，0市级列表，1区级列表
	private String lastprovincecode = "", lastcitycode = "";
	private SSQAdapter ssqAdapter = null;

	/**
	 * False when the chosen city has no district rows; the confirm button then copies city into
	 * area, e.g. "A" + "-B" + "-B", so the district check still passes.
	 */
	private boolean hasdistrict = true;
	private String[] sex = new String[]{"男","女"};
	/**
	 * Set both by the user's spinner choice and by the loaded profile (0 male, 1 female); case 30
	 * applies it to the spinner.
	 */
	private int spinner_position = 0;
	public EditPersonInformationView(Context context) {
		this.context = context;
	}

	/**
	 * The pool is static, so all instances share one pool of 10 threads, created on the first call
	 * only.
	 */
	static final int poolsize = 10;
	static ExecutorService executorService; // 线程池
	public static void startDealLogic() {
		if (executorService == null) {
			executorService = Executors.newFixedThreadPool(poolsize);
		}
	}

	/** 获取个人信息view */
	public View get_EditPersonInformationView() {
		// The pool must exist before getPersonalInfo below submits work to it.
		startDealLogic();
		View view = LayoutInflater.from(context).inflate(R.layout.editpinf, null);

		person_name_tv = (EditText) view.findViewById(R.id.person_name); // 姓名
		person_name_tv.requestFocus();
		person_sex_sp = (Spinner) view.findViewById(R.id.person_sex); // 性别
		person_age_tv = (EditText) view.findViewById(R.id.person_age); // 年龄
		person_id_tv = (EditText) view.findViewById(R.id.person_num); // 身份证号
		person_medical_tv = (TextView) view.findViewById(R.id.person_medicalhistory); // 既往病史
		person_mail_et = (EditText) view.findViewById(R.id.person_mail); // 邮箱地址
		person_tel_et = (EditText) view.findViewById(R.id.person_tel); // 电话
		person_province_bt = (Button) view.findViewById(R.id.person_province); // 所在省市区
		person_address_et = (EditText) view.findViewById(R.id.person_address); // 详细地址
		person_submit_bt = (Button) view.findViewById(R.id.editpinf_sunmit); // 提交
		radioButton1 = (RadioButton) view.findViewById(R.id.person_friend_radio1); // 关系1
		radioButton2 = (RadioButton) view.findViewById(R.id.person_friend_radio2); // 关系2
		radioButton3 = (RadioButton) view.findViewById(R.id.person_friend_radio3); // 关系3
		person_friendname_et = (EditText) view.findViewById(R.id.person_friendname); // 紧急联系人姓名
		person_friendtel_et = (EditText) view.findViewById(R.id.person_friendtel); // 紧急联系人电话
		
		//性别spinner
		person_sex_sp.setAdapter(new SpinnerAdapter(context, android.R.layout.select_dialog_singlechoice, sex));
		// Tracking the index lets a loaded gender select the matching spinner row.
		person_sex_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            	spinner_position = position;
            }
            public void onNothingSelected(AdapterView<?> parent) {}  
        });
		
		// Runs after every widget lookup because handler case 30 writes into these widgets.
		getPersonalInfo();// 获取个人信息

		// 省市区三级联动选择
		person_province_bt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ShowSSQ_Dialog();
			}
		});
		
		// 提交
		person_submit_bt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				person_name_str = person_name_tv.getText().toString();// 姓名 
				// The spinner's item text, not its index, is what gets sent as gender.
				person_sex_str = person_sex_sp.getSelectedItem().toString();//性别 
				person_age_str = person_age_tv.getText().toString();//年龄 
				person_id_str = person_id_tv.getText().toString();//身份证号 
				person_medical_str = person_medical_tv.getText().toString();//既往病史 
				person_mail_str = person_mail_et.getText().toString();//邮箱地址
				person_tel_str = person_tel_et.getText().toString();// 电话 
				person_province_str = person_province_bt.getText().toString();// 所在省市区
				person_address_str = person_address_et.getText().toString();// 详细地址
				person_friendname_str = person_friendname_et.getText().toString();//紧急联系人姓名  
				person_friendtel_str = person_friendtel_et.getText().toString();//紧急联系人电话
				
				if (radioButton1.isChecked()) {
					person_friendgx_str = "子女";
				}
				if (radioButton2.isChecked()) {
					person_friendgx_str = "亲戚";
				}
				if (radioButton3.isChecked()) {
					person_friendgx_str = "朋友";
				}
				
				// An empty ID is allowed; a non-empty one shorter than 18 characters is rejected
				// before any request.
				if(!"".equals(person_id_str.trim()) && person_id_str.length()<18){
					ToastUtil.showMyToast(context, "身份证号码不正确！");
					return;
				}
				if(!"".equals(person_mail_str.trim()) && !person_mail_str.trim().matches("\\w+(\\.\\w+)*@\\w+(\\.\\w+)+")){
					ToastUtil.showMyToast(context, "邮箱不能为空或格式不正确！");
					return;
				}
				// Phone is the only required field and must have at least 11 characters.
				if("".equals(person_tel_str.trim())){
					ToastUtil.showMyToast(context, "手机号码不能为空！");
					return;
				}
				if(person_tel_str.length()<11){
					ToastUtil.showMyToast(context, "手机号码格式不正确！");
					return;
				}
				// "A-B-C" splits into three parts; an empty label splits into one empty part,
				// which is why the else branch substitutes three empty strings.
				String[] ssq = person_province_str.split("-");
				if(!"".equals(person_province_str.trim())){
					if(ssq.length!=3){
						ToastUtil.showMyToast(context, "省市区格式不正确！");
						return;
					}
				}else{
					ssq = new String[]{"","",""};
				}

				// Closed by mHandler case 21 or 50 once the worker reports.
				ensure_Dialog = ProgressDialog.show(context, "提示", "数据提交中...");

				final Map<String, Object> code_posMap = new HashMap<String, Object>();
				// The keys are the request's field names; userId comes from the shared
				// ThreadState.pid.
				code_posMap.put("taskType", ThreadState.TYPE_USER_PAD_UPDATEPERSONALINFOCODE);
				code_posMap.put("userId", ThreadState.pid);
				code_posMap.put("phone", person_tel_str);
				code_posMap.put("idcard", person_id_str);
				code_posMap.put("relaname", person_name_str);// 姓名
				code_posMap.put("age", person_age_str);// 年龄
				code_posMap.put("gender", person_sex_str);// 性别
				code_posMap.put("mail", person_mail_str);
				code_posMap.put("province", ssq[0]);
				code_posMap.put("city", ssq[1]);
				code_posMap.put("district", ssq[2]);
				
				code_posMap.put("urgentName", person_friendname_str);
				code_posMap.put("urgentTel", person_friendtel_str);
				code_posMap.put("relationToUrgent", person_friendgx_str);
				// The address is sent under "add", although loading reads it from "huKouAdd".
				code_posMap.put("add", person_address_str);

				// A null response posts code 21, a non-null one posts 50 after storing it in json.
				executorService.execute(new Runnable() {
					public void run() {
						json = CoreLogic.getInstance().requestPost(code_posMap);// 上传
						if (json == null) {
							mHandler.sendEmptyMessage(21);
						} else {
							System.out.println("json-获取验证码->"+ json.toString());
							mHandler.sendEmptyMessage(50);
						}
					}
				});
			}
		});
		
		person_name_tv.requestFocus();
		return view;
	}
	
	/**
	 * Synchronized on this instance. The progress dialog opens here, and mHandler case 30 or a
	 * SHOWEXCEPTION message with arg1 3 reports the outcome.
	 */
	public synchronized void getPersonalInfo(){
		final Map<String, Object> code_posMap = new HashMap<String, Object>();
		code_posMap.put("taskType", ThreadState.TYPE_USER_PAD_EDITPERSONALINFOCODE);
		code_posMap.put("userId", ThreadState.pid);
		progressDialog = ProgressDialog.show(context, "提示", "正在获取个人信息...");
		executorService.execute(new Runnable() {
			public void run() {
				try {
					json = CoreLogic.getInstance().requestPost(code_posMap);	// 请求个人信息
					if (json != null)
						mHandler.obtainMessage(30).sendToTarget();
					else {
						Message msgMessage = new Message();
						msgMessage.what = SHOWEXCEPTION;
						msgMessage.arg1 = 3;
						mHandler.sendMessage(msgMessage);
					}
				} catch (Exception e) {
					if (progressDialog != null) {
						if (progressDialog.isShowing()) {
							progressDialog.cancel();
						}
					}
				} finally {
					// This finally block cancels the dialog whenever it is still showing, whether
					// the request succeeded, returned null or threw, so case 30 may find it
					// already closed.
					if (progressDialog != null) {
						if (progressDialog.isShowing()) {
							progressDialog.cancel();
						}
					}
				}

			}
		});
	}
	 
	// 省市区三级联动弹出对话框界面
	public void ShowSSQ_Dialog() {
		
		// A fresh adapter per opening; mListViewHandler later refills this one.
		ssqAdapter = new SSQAdapter(context);
		View view = LayoutInflater.from(context).inflate(R.layout.edit_personaninfo_ssq_dialog, null);
		final TextView ssq_tView = (TextView) view.findViewById(R.id.edit_show_ssq); // 选择的省市区
		Button cancel_bt = (Button) view.findViewById(R.id.edit_personal_cancel_bt); // 取消按钮
		Button enter_bt = (Button) view.findViewById(R.id.edit_personal_info_ssq_bt); // 提交按钮
		ListView ssq_listView = (ListView) view.findViewById(R.id.edit_personal_ssq_lv);
		ssq_listView.setSelector(R.drawable.devicelist_down);
		// Opens, creating it if absent, the region database at a fixed external-storage path.
		dbDatabase = SQLiteDatabase.openOrCreateDatabase("/sdcard/synefen/info/ssq.db", null);
		// Both codes empty selects the province table.
		ssqList = getSSQInfo(dbDatabase, "", "");
		for(int i=0;i<ssqList.size();i++){
			Log.d("test", "ssqList="+ssqList.get(i).getName());
		}
		ssqAdapter.setValue(ssqList);
		ssq_listView.setAdapter(ssqAdapter);
		ssqAdapter.notifyDataSetChanged();

		// 三级联动ListView点击事件
		ssq_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						// The row's type string, set by getSSQInfo, tells its level: "0" province,
						// "1" city, "2" district.
						switch (Integer.parseInt(ssqList.get(arg2).getType())) {
						case 0:
							type = 0;
							province = ssqList.get(arg2).getName();
							lastprovincecode = ssqList.get(arg2).getCode();
							// what 0 makes mListViewHandler reload the list for the new type, here
							// the cities of lastprovincecode.
							Message message = new Message();
							message.what = 0;
							mListViewHandler.sendMessage(message);
							break;
						case 1:
							type = 1;
							city = "-" + ssqList.get(arg2).getName();
							lastcitycode = ssqList.get(arg2).getCode();
							Message message1 = new Message();
							message1.what = 0;
							mListViewHandler.sendMessage(message1);
							break;
						case 2:
							// Picking a district changes neither type nor the list, so a later
							// pick just replaces area.
							area = "-" + ssqList.get(arg2).getName();
							break;
						}
						// Shows the path so far, e.g. "A-B-C".
						ssq_tView.setText(province + city+ area);
					}

				});

		// 取消按钮事件
		cancel_bt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Acts as a back button: at the province level it closes the dialog and database;
				// at lower levels it clears the deeper choice and reloads the level above.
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

		// 提交按钮
		enter_bt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 若没有区县级数据
				if (!hasdistrict) {
					area = city;
				}
				// All three parts must be chosen; only then is the label written to the form's
				// button.
				if (province.compareTo("") == 0) {
					ToastUtil.showMyToast(context, "请选择省份");
					return;
				}
				if (city.compareTo("") == 0) {
					ToastUtil.showMyToast(context, "请选择所在市");
					return;
				}
				if (area.compareTo("") == 0) {
					ToastUtil.showMyToast(context, "请选择所在区");
					return;
				}
				person_province_bt.setText(province + city + area);
				// Resetting the state makes the next opening start again at the province level.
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
		});

		dialog = new Dialog(context,R.style.resultdialog);
		// Outside touches cannot close the dialog, so it closes only through the two buttons,
		// which also close the database.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view);
		dialog.show();
	}
	
	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that builds
	 * this object, and worker results reach the widgets from that thread.
	 */
	Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{				
				case SHOWEXCEPTION://异常情况
					switch(msg.arg1){
						case 0://解析异常
						case 1://返回异常
							ToastUtil.showMyToast(context, "获取数据异常!请重新获取！");
							break;
						case 2://返回错误
							ToastUtil.showMyToast(context, "获取数据失败!请重新获取！");
							break;
						case 3://联网异常
							ToastUtil.showMyToast(context, "获取数据失败!请重新获取！");
							break;
						case 4://无数据情况
							ToastUtil.showMyToast(context, "暂无咨询历史信息");
							break;
					}
					break;
				// Submit got a null response.
				case 21:
					if (ensure_Dialog != null) {
						if (ensure_Dialog.isShowing()) {
							ensure_Dialog.cancel();
						}
					}
					ToastUtil.showMyToast(context, "修改个人信息提交失败，请重新提交");
					break;
				// Profile load: ret "1" fills the fields, "0" reports arg1 2, any other value arg1
				// 1, and a JSON error arg1 0. The widgets are refreshed either way, from values
				// that stay unchanged when loading fails.
				case 30:// 获取个人信息
					System.out.println("json-获取验证码->" +json.toString());
					int lengthString = json.toString().length();
					if (lengthString > 0) {
						try {
							String ret = json.getString("ret");
							if (ret.equals("1")) {
								JSONObject myjson = json.getJSONObject("data");
								person_name_str = myjson.getString("realname");// 获取姓名 
								// Gender "0" or the male label selects row 0; any other value
								// selects row 1.
								if(myjson.getString("gender").compareTo("0")==0||myjson.getString("gender").compareTo("男")==0){
									spinner_position = 0;
									person_sex_str = "男";//性别 
								}else{
									spinner_position = 1;
									person_sex_str = "女";//性别 
								}
								person_age_str = myjson.getString("age");// 年龄 
								person_id_str = myjson.getString("idCard");// 身份证号
								person_medical_str = myjson.getString("diseaseHis");// 既往病史 
								person_mail_str = myjson.getString("mail");// 邮箱地址 
								person_tel_str = myjson.getString("phone");// 电话 
								person_province_str = myjson.getString("province");// 所在省份
								person_city_str = myjson.getString("city");// 所在市
								person_district_str = myjson.getString("district");// 所在区
								person_address_str = myjson.getString("huKouAdd");// 详细地址 
								person_friendname_str = myjson.getString("urgentName");// 紧急联系人姓名 
								person_friendtel_str = myjson.getString("urgentTel");// 紧急联系人电话 
								person_friendgx_str = myjson.getString("relationToUrgent");// 紧急联系人关系 
							} else if (ret.equals("0")) {
								mHandler.obtainMessage(SHOWEXCEPTION, 2, 0).sendToTarget();
							} else {
								mHandler.obtainMessage(SHOWEXCEPTION, 1, 0).sendToTarget();
							}
						} catch (JSONException e) {
							mHandler.obtainMessage(SHOWEXCEPTION, 0, 0).sendToTarget();
							e.printStackTrace();
						}
					} else {
						mHandler.obtainMessage(SHOWEXCEPTION, 4, 0).sendToTarget();
					}
					person_name_tv.setText(person_name_str);
					person_sex_sp.setSelection(spinner_position);
					person_age_tv.setText(person_age_str);// 年龄 
					person_id_tv.setText(person_id_str);// 身份证号 
					person_medical_tv.setText(person_medical_str);// 既往病史 
					person_mail_et.setText(person_mail_str);// 邮箱地址
					person_tel_et.setText(person_tel_str);// 电话
					person_friendname_et.setText(person_friendname_str);
					person_friendtel_et.setText(person_friendtel_str);
					if("子女".equals(person_friendgx_str)){
						radioButton1.setChecked(true);
					}
					if("亲戚".equals(person_friendgx_str)){
						radioButton2.setChecked(true);
					}
					if("朋友".equals(person_friendgx_str)){
						radioButton3.setChecked(true);
					}
					// Joins the parts with "-" only after non-empty ones, so "A","B","C" gives
					// "A-B-C" and empty province and city give just the district, matching the
					// split on submit.
					String address = person_province_str.trim();
					if(!"".equals(person_province_str.trim())){
						address = address+"-";
					}
					address = address+person_city_str.trim();
					if(!"".equals(person_city_str.trim())){
						address = address+"-";
					}
					address = address+person_district_str.trim();
					person_province_bt.setText(address);
					person_address_et.setText(person_address_str);// 详细地址
					if (progressDialog != null) {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}
					break;
				// Submit reply: the server's msg is shown whatever ret is; a JSON error only
				// prints a stack trace.
				case 50:
					if (ensure_Dialog != null) {
						if (ensure_Dialog.isShowing()) {
							ensure_Dialog.cancel();
						}
					}
					String retString = "";
					try {
						retString = json.getString("ret");
						String msgg = json.getString("msg");
						if ("1".equals(retString)) {
							ToastUtil.showMyToast(context, msgg);
							return;
						} else {
							ToastUtil.showMyToast(context, msgg);
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
			}
		}
	};
	
	/**
	 * Each reload first assumes districts exist; only an empty district query for the chosen city
	 * clears hasdistrict.
	 */
	Handler mListViewHandler = new Handler() {
		public void handleMessage(Message msg) {
			hasdistrict = true;
			switch (msg.what) {
			case 0:
				Log.d("test", "---------type="+type);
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
			default:
				break;
			}

		}

	};
	 /** * 获得指定的数据：citycode非空时返回区级数据，否则provincecode非空时返回市级数据，都为""时返回省级数据 */
	public List<SSQBean> getSSQInfo(SQLiteDatabase dbDatabase,String provincecode, String citycode) {
		List<SSQBean> ssqList = new ArrayList<SSQBean>();
		if (dbDatabase != null) {
			String sqlStr;
			Cursor myCursor;
			if (citycode.compareTo("") != 0) {
				sqlStr = "select * from Data_Area where CityCode=?";
				myCursor = dbDatabase.rawQuery(sqlStr, new String[]{citycode});
				while (myCursor.moveToNext()) {
					SSQBean ssqBean = new SSQBean();
					ssqBean.setCode(myCursor.getString(myCursor.getColumnIndex("AreaCode")));
					ssqBean.setName(myCursor.getString(myCursor.getColumnIndex("AreaName")));
					ssqBean.setType("2");
					ssqList.add(ssqBean);
				}
				myCursor.close();
				return ssqList;
			}
			if (provincecode.compareTo("") != 0) {
				sqlStr = "select * from Data_City where ProvinceCode=?";
				myCursor = dbDatabase.rawQuery(sqlStr, new String[]{provincecode});
				while (myCursor.moveToNext()) {
					SSQBean ssqBean = new SSQBean();
					ssqBean.setCode(myCursor.getString(myCursor.getColumnIndex("CityCode")));
					ssqBean.setName(myCursor.getString(myCursor.getColumnIndex("CityName")));
					ssqBean.setType("1");
					ssqList.add(ssqBean);
				}
				myCursor.close();
				return ssqList;
			}
			ssqList.clear();
			sqlStr = "select * from Data_Province ";
			myCursor = dbDatabase.rawQuery(sqlStr, null);
			while (myCursor.moveToNext()) {
				SSQBean ssqBean = new SSQBean();
				ssqBean.setCode(myCursor.getString(myCursor.getColumnIndex("ProvinceCode")));
				ssqBean.setName(myCursor.getString(myCursor.getColumnIndex("ProvinceName")));
				ssqBean.setType("0");
				ssqList.add(ssqBean);
			}
			myCursor.close();
			return ssqList;
		}
		return ssqList;
	}
}
