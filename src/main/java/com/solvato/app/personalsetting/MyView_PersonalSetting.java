/*
 * Builds the personal-settings panel, loads the user's current alert settings from the server and
 * sends edited settings back. getPersonalSettingView first queues a load request on the shared
 * thread pool, then inflates the views and wires their listeners. Replies come back through
 * resultHandler: message 200 fills the views and message 100 reports the result of a submit. The
 * string flags xuetang_str, xueya_str, zijian_str and yichang_str hold "1" or "0" and are flipped
 * by the check-box listeners. They are gated by hasUrgent, and at submit they are sent as the
 * matching OnOff values.
 */
package com.solvato.app.personalsetting;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.SYNEFEN.util.ToastUtil;
import com.solvato.app.hsp.mini.R;
import com.solvato.app.hsp.utils.ThreadState;
import com.solvitia.common.http.CoreLogic;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class MyView_PersonalSetting {
	private Context context;
	private EditText et_time, et_shousuo, et_shuzhang, et_xuetang;
	private RadioButton radioBtn1, radioBtn2, radioBtn3, radioBtn4, radioBtn5,
			radioBtn6;
	private LinearLayout jiaobiaoLayout;
	private String jiaobiao_txt;
	private Button btn_personal_setting_cancel;
	private CheckBox checkBox_fromDoctor, checkBox_fromPad;
	/** 血糖,血压,自检,异常 */
	private CheckBox xuetang_bt, xueya_bt, zijian_bt, yichang_bt;
	/**
	 * Each flag is "1" when its alert is on and "0" otherwise. hasUrgent starts at "0", so every
	 * check box refuses to turn on until a load reply sets hasUrgent to "1".
	 */
	private String xuetang_str = "0", xueya_str = "0", zijian_str = "0",
			yichang_str = "0", hasUrgent = "0";
	/**
	 * Shared by both message kinds, so it always holds the object of the last message handled.
	 */
	private JSONObject json;
	private Handler handler = null;
	private ProgressDialog pDialog = null;
	/**
	 * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
	 * creates this object. That lets the message cases touch views and dialogs while the network
	 * work stays on the pool.
	 */
	Handler resultHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			json = (JSONObject) msg.obj;
			switch (msg.what) {
			case 200:
				// All start as "". If one getString throws, the keys after it keep "" and
				// hasUrgent keeps its earlier value. An empty OnOff value is not "0", so it takes
				// the else branch below.
				String receiveAlertFromDoc = "", receiveAlertFromPF = "", userConfXT = "", userConfXY = "", sphNoticeOnOff = "", sphSSvalue = "", sphSZvalue = "", bluNoticeOnOff = "", bluValue = "", doctureNoticeOnOff = "", noticeRelationOnOff = "", noticeRelationTime = "";
				try {
					receiveAlertFromDoc = json.getString("receiveAlertFromDoc");
					receiveAlertFromPF = json.getString("receiveAlertFromPF");
					userConfXT = json.getString("userConfXT");
					userConfXY = json.getString("userConfXY");
					sphNoticeOnOff = json.getString("sphNoticeOnOff");
					sphSSvalue = json.getString("sphSSvalue");
					sphSZvalue = json.getString("sphSZvalue");
					bluNoticeOnOff = json.getString("bluNoticeOnOff");
					bluValue = json.getString("bluValue");
					doctureNoticeOnOff = json.getString("doctureNoticeOnOff");
					noticeRelationOnOff = json.getString("noticeRelationOnOff");
					noticeRelationTime = json.getString("noticeRelationTime");
					hasUrgent = json.getString("hasUrgent");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if ("0".equals(bluNoticeOnOff)) {
					xuetang_str = "0";
					/** 血糖默认not-enabled */
					et_xuetang.setEnabled(false);
				} else {
					et_xuetang.setEnabled(true);
					// setChecked fires the listener below while xuetang_str still holds its old
					// value, so the hasUrgent rule applies here too. That is why hasUrgent must be
					// read before this point. The flag then follows the box.
					xuetang_bt.setChecked(true);
					xuetang_str = xuetang_bt.isChecked() ? "1" : "0";
					et_xuetang.setText(bluValue);
				}
				if ("0".equals(sphNoticeOnOff)) {
					xueya_str = "0";
					/** 血压默认not-enabled */
					et_shuzhang.setEnabled(false);
					et_shousuo.setEnabled(false);
				} else {
					// As with xuetang, the listener runs first. The flag is then taken from the
					// box, which the listener leaves unchecked when hasUrgent is not "1". The two
					// text fields are enabled only by that listener.
					xueya_bt.setChecked(true);
					xueya_str = xueya_bt.isChecked() ? "1" : "0";
					et_shuzhang.setText(sphSZvalue);
					et_shousuo.setText(sphSSvalue);
				}
				if ("0".equals(doctureNoticeOnOff)) {
					yichang_bt.setChecked(false);
					yichang_str = "0";
				} else {
					yichang_bt.setChecked(true);
					yichang_str = yichang_bt.isChecked() ? "1" : "0";
				}
				if ("0".equals(noticeRelationOnOff)) {
					zijian_bt.setChecked(false);
					zijian_str = "0";
					/** 注意，自检器没有被激活,时间默认not-enabled */
					et_time.setEnabled(false);
				} else {
					zijian_bt.setChecked(true);
					zijian_str = zijian_bt.isChecked() ? "1" : "0";
					et_time.setText(noticeRelationTime);
				}
				// These two boxes have no listener and no flag; onClick reads their checked state
				// directly at submit.
				if ("1".equals(receiveAlertFromDoc)) {
					checkBox_fromDoctor.setChecked(true);
				} else {
					checkBox_fromDoctor.setChecked(false);
				}
				if ("1".equals(receiveAlertFromPF)) {
					checkBox_fromPad.setChecked(true);
				} else {
					checkBox_fromPad.setChecked(false);
				}
				/** 血压 */
				if ("2".equals(userConfXY)) {
					// userConfXY "2" selects radioBtn1, "1" selects radioBtn2, and anything else,
					// including "", selects radioBtn5. onClick maps these back to the same codes.
					radioBtn1.setChecked(true);
				} else if ("1".equals(userConfXY)) {
					radioBtn2.setChecked(true);
				} else {
					radioBtn5.setChecked(true);
				}
				/** 血糖 */
				if ("3".equals(userConfXT)) {
					// userConfXT "3" selects radioBtn3, "1" selects radioBtn4, and any other value
					// selects radioBtn6.
					radioBtn3.setChecked(true);
				} else if ("1".equals(userConfXT)) {
					radioBtn4.setChecked(true);
				} else {
					radioBtn6.setChecked(true);
				}
				break;
			// msg.obj here is requestPost's raw return, which can be null. The null check then
			// skips the toast, but the progress dialog is still dismissed first.
			case 100:
				if (pDialog != null && pDialog.isShowing()) {
					pDialog.dismiss();
				}
				if (json != null) {
					try {
						// A missing "ret" or "msg" key throws, and no toast is shown.
						String retString = json.getString("ret");
						if ("1".equals(retString)) {
							ToastUtil.showMyToast(context,
									json.getString("msg"));
						} else {
							ToastUtil.showMyToast(context, "上传失败，请检查网络后重试 !");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			}
		}

	};
	/**
	 * 自定义线程池
	 */
	static final int poolsize = 10;
	/**
	 * Static, so every instance shares one pool of poolsize threads, created on first
	 * construction.
	 */
	static ExecutorService executorService;

	/**
	 * Creates the pool only if none exists yet. Later calls reuse it.
	 */
	public static void startDealLogic() {
		if (executorService == null)
			executorService = Executors.newFixedThreadPool(poolsize);
	}

	/**
	 * h is the caller's handler. It receives only the cancel message 110, while server replies go
	 * to resultHandler.
	 */
	public MyView_PersonalSetting(Context context, Handler h) {
		this.context = context;
		this.handler = h;
		startDealLogic();
	}

	/**
	 * The load request is queued before the views below exist. Its result is applied only when resultHandler
	 * handles message 200. When the caller is the thread that built this object, that cannot
	 * happen before this method returns and the views are assigned.
	 */
	public View getPersonalSettingView() {
		getContent();
		View content = LayoutInflater.from(context).inflate(
				R.layout.personal_setting, null);
		checkBox_fromDoctor = (CheckBox) content
				.findViewById(R.id.personal_setting_checkBox1);
		checkBox_fromPad = (CheckBox) content
				.findViewById(R.id.personal_setting_checkBox2);

		xuetang_bt = (CheckBox) content
				.findViewById(R.id.personal_setting_xuetangbt);
		xueya_bt = (CheckBox) content
				.findViewById(R.id.personal_setting_xueyabt);
		zijian_bt = (CheckBox) content
				.findViewById(R.id.personal_setting_zijianbt);
		yichang_bt = (CheckBox) content
				.findViewById(R.id.personal_setting_zijiantonghibt);

		et_shuzhang = (EditText) content
				.findViewById(R.id.personal_setting_szxueyatx_et);
		et_shousuo = (EditText) content
				.findViewById(R.id.personal_setting_ssxueyatx_et);
		et_xuetang = (EditText) content
				.findViewById(R.id.personal_setting_xuetangtx_et);
		et_time = (EditText) content.findViewById(R.id.personal_setting_zijiantx_et);

		// The flag, not isChecked, decides the branch. For example, with the flag at "0" and
		// hasUrgent at "0", checking the box unchecks it again and shows the toast. That second
		// change re-enters here with the box unchecked, so it does nothing. With the flag at "1",
		// any change sets it to "0" and disables the value field.
		xuetang_bt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if ("1".equals(xuetang_str)) {
					xuetang_str = "0";
					et_xuetang.setEnabled(false);
				} else {

					if ("1".equals(hasUrgent)) {
						xuetang_str = "1";
						et_xuetang.setEnabled(true);
					} else {
						if(xuetang_bt.isChecked()){
							xuetang_bt.setChecked(false);
							ToastUtil.showMyToast(context,
									"没有添加紧急联系人,请再编辑个人信息页面中添加紧急联系人后再次尝试!");
						}
					}
				}
			}
		});
		// Same toggle as the box above, but it enables or disables both et_shuzhang and et_shousuo
		// together.
		xueya_bt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if ("1".equals(xueya_str)) {
					xueya_str = "0";
					et_shuzhang.setEnabled(false);
					et_shousuo.setEnabled(false);
				} else {
					if ("1".equals(hasUrgent)) {
						xueya_str = "1";
						et_shuzhang.setEnabled(true);
						et_shousuo.setEnabled(true);
					} else {
						if(xueya_bt.isChecked()){
							xueya_bt.setChecked(false);
							ToastUtil.showMyToast(context,
									"没有添加紧急联系人,请再编辑个人信息页面中添加紧急联系人后再次尝试!");
						}
					}
				}
			}
		});
		zijian_bt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if ("1".equals(zijian_str)) {
					zijian_str = "0";
					et_time.setEnabled(false);
				} else {
					if ("1".equals(hasUrgent)) {
						zijian_str = "1";
						et_time.setEnabled(true);
					} else {
						if(zijian_bt.isChecked()){
							zijian_bt.setChecked(false);
							ToastUtil.showMyToast(context,
									"没有添加紧急联系人,请再编辑个人信息页面中添加紧急联系人后再次尝试!");
						}
					}
				}
			}
		});
		// Same toggle, with no text field attached; only yichang_str changes.
		yichang_bt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if ("1".equals(yichang_str)) {
					yichang_str = "0";
				} else {
					if ("1".equals(hasUrgent)) {
						yichang_str = "1";
					} else {
						if(yichang_bt.isChecked()){
							yichang_bt.setChecked(false);
							ToastUtil.showMyToast(context,
									"没有添加紧急联系人,请再编辑个人信息页面中添加紧急联系人后再次尝试!");
						}
					}
				}
			}
		});

		radioBtn1 = (RadioButton) content
				.findViewById(R.id.personal_setting_radio1);
		radioBtn2 = (RadioButton) content
				.findViewById(R.id.personal_setting_radio2);
		radioBtn3 = (RadioButton) content
				.findViewById(R.id.personal_setting_radio3);
		radioBtn4 = (RadioButton) content
				.findViewById(R.id.personal_setting_radio4);
		radioBtn5 = (RadioButton) content
				.findViewById(R.id.personal_setting_radio5);
		radioBtn6 = (RadioButton) content
				.findViewById(R.id.personal_setting_radio6);
		Button btnEnsure = (Button) content
				.findViewById(R.id.btn_personal_setting_ensure);
		// Validates only the fields whose flag is "1", trimming whitespace, and stops at the first
		// empty one with a toast. It then builds the request from the current view state and posts
		// it on the pool.
		btnEnsure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("1".equals(xueya_str)) {
					if ("".equals( et_shuzhang.getText().toString().trim())) {
						ToastUtil.showMyToast(context, "舒张压提醒值不能为空");
						return;
					}
					if ("".equals( et_shousuo.getText().toString().trim())) {
						ToastUtil.showMyToast(context, "收缩压提醒值不能为空");
						return;
					}
				}
				if ("1".equals(xuetang_str)
						&& "".equals( et_xuetang.getText().toString().trim())) {
					ToastUtil.showMyToast(context, "血糖提醒值不能为空");
					return;
				}
				if ("1".equals(zijian_str)
						&& "".equals( et_time.getText().toString().trim())) {
					ToastUtil.showMyToast(context, "自检提醒时间不能为空");
					return;
				}

				// Shown only after validation passes. Case 100 dismisses it when the reply
				// arrives.
				pDialog = ProgressDialog.show(context, "提示", "数据提交中...");
				String userConfXT = "", userConfXY = "";
				// Checked in a fixed order, so a later checked button would overwrite an earlier
				// code. If no button in a group is checked, its code stays "".
				if (radioBtn1.isChecked())
					userConfXY = "2";
				if (radioBtn5.isChecked())
					userConfXY = "0";
				if (radioBtn2.isChecked())
					userConfXY = "1";
				if (radioBtn3.isChecked())
					userConfXT = "3";
				if (radioBtn4.isChecked())
					userConfXT = "1";
				if (radioBtn6.isChecked())
					userConfXT = "0";
				
				String receiveAlertFromDoc="";
				if (checkBox_fromDoctor.isChecked())
					receiveAlertFromDoc = "1";
				else 
					receiveAlertFromDoc = "0";
				String receiveAlertFromPF="";
				if(checkBox_fromPad.isChecked())
					receiveAlertFromPF="1";
				else
					receiveAlertFromPF = "0";
				

				// Uses the same keys that case 200 reads, so a saved setting loads back into the
				// same view. The text values are sent even when their alert is off.
				final Map<String, Object> posMap = new HashMap<String, Object>();
				posMap.put("userid", ThreadState.pid);
				posMap.put("taskType", ThreadState.TYPE_CONFIG);
				posMap.put("receiveAlertFromDoc", receiveAlertFromDoc);
				posMap.put("receiveAlertFromPF", receiveAlertFromPF);
				posMap.put("userConfXT", userConfXT);
				posMap.put("userConfXY", userConfXY);
				posMap.put("sphNoticeOnOff", xueya_str);
				posMap.put("sphSSvalue", et_shousuo.getText().toString().trim());
				posMap.put("sphSZvalue", et_shuzhang.getText().toString().trim());
				posMap.put("bluNoticeOnOff", xuetang_str);
				posMap.put("bluValue", et_xuetang.getText().toString().trim());
				posMap.put("doctureNoticeOnOff", yichang_str);
				posMap.put("noticeRelationOnOff", zijian_str);
				posMap.put("noticeRelationTime", et_time.getText().toString().trim());
				executorService.execute(new Runnable() {
					public void run() {
						// This reply goes with message 100, which case 100 reads.
						resultHandler.obtainMessage(100, CoreLogic.getInstance().requestPost(posMap)).sendToTarget();
					}
				});
			
			}
		});
		btn_personal_setting_cancel = (Button) content
				.findViewById(R.id.btn_personal_setting_cancel);
		// Shows a toast and passes what=110 to the caller's handler. The caller decides what to do
		// with the panel.
		btn_personal_setting_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ToastUtil.showMyToast(context, "点击了取消按钮");
				handler.obtainMessage(110, 0, 0)
						.sendToTarget();
			}
		});
		checkBox_fromDoctor.requestFocus();
		return content;
	}

	/**
	 * Asks the server for the stored settings. Only the "data" object of the reply goes to message
	 * 200.
	 */
	private void getContent() {
		final Map<String, Object> posMap = new HashMap<String, Object>();
		posMap.put("userid", ThreadState.pid);
		posMap.put("taskType", ThreadState.TYPE_USER_GETCONFIG);
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				JSONObject joObject = CoreLogic.getInstance()
						.requestPost(posMap);
				// A null reply sends no message, and so does a reply without "data", since
				// getJSONObject throws and is caught. Either way the views keep their layout
				// defaults, and hasUrgent stays "0".
				if (joObject != null) {
					try {
						resultHandler.obtainMessage(200, joObject.getJSONObject("data")).sendToTarget();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
}
