/*
 * Builds a personal-information form for weight, height, waistline, salt intake, smoking and
 * hereditary history. When the view is created it loads the stored values from the server, and the
 * confirm button submits the edited values back. Network requests run on a static thread pool.
 * Each worker stores the response in the shared json field and posts a code to mHandler, which
 * reads json on the handler's thread to fill the widgets or report the outcome. The outcome
 * reaches the caller's handler as what 4 on cancel or what 5 after a successful update.
 */
package com.solvato.app.znzd;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.SYNEFEN.util.ToastUtil;
import com.cylavel.personcenter.LoginLockActivity;
import com.solvato.app.hsp.mini.R;
import com.solvato.app.hsp.utils.ThreadState;
import com.solvitia.common.http.CoreLogic;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class GetZhiNengZhenDuan_View_item2 {
	private EditText grxx_tz_et, grxx_sg_et, grxx_yw_et, grxx_sysrl_et;
	private RadioButton grxx_xy_rt_s, grxx_xy_rt_f, grxx_bs_rt_y,
			grxx_bs_rt_w;
	private Button grxx_queding_bt, grxx_quxiao_bt;
	private Context context = null;
	/**
	 * Shared by every instance and created lazily by startDealLogic; getinfo and sendinfo call
	 * execute on it, so it must exist before either runs.
	 */
	static ExecutorService executorService; // 定义一个juc的线程池
	static final int poolsize = 10;
	/**
	 * Holds the most recent server response; a worker thread assigns it just before posting its
	 * message, and mHandler reads it when that message arrives.
	 */
	private JSONObject json = null;
	private String grxx_tizhong_str = "";
	private String grxx_shengao_str = "";
	private String grxx_yaowei_str = "";
	private String grxx_sysrl_str = "";
	/**
	 * Set to "1" for yes or "2" for no only when a radio button is checked, so it stays "" if
	 * neither is selected and otherwise keeps its last value.
	 */
	private String grxx_shifouxy_str = "";
	private String grxx_ycbs_str = "";
	private ProgressDialog ensure_Dialog = null;
	/**
	 * Caller-supplied handler that receives what 4 when the user cancels and what 5 after a
	 * successful update.
	 */
	private Handler handler = null;
	

	public GetZhiNengZhenDuan_View_item2(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	/**
	 * Creates the pool only on the first call; later calls leave the existing pool in place.
	 */
	public static void startDealLogic() {
		if (executorService == null) {
			executorService = Executors.newFixedThreadPool(poolsize);
		}
	}

	/**
	 * 个人信息
	 */
	public View getZhiNengZhenDuanView() {
		View view = LayoutInflater.from(context).inflate(R.layout.grxx, null);
		grxx_tz_et = (EditText) view.findViewById(R.id.grxx_tizhong_et);
		grxx_sg_et = (EditText) view.findViewById(R.id.grxx_shengao_et);
		grxx_yw_et = (EditText) view.findViewById(R.id.grxx_yaowei_et);
		grxx_sysrl_et = (EditText) view.findViewById(R.id.grxx_shiyanliang_et);
		grxx_xy_rt_s = (RadioButton) view
				.findViewById(R.id.grxx_shifouxiyan_rt_s);
		grxx_xy_rt_f = (RadioButton) view
				.findViewById(R.id.grxx_shifouxiyan_rt_f);
		grxx_bs_rt_y = (RadioButton) view.findViewById(R.id.grxx_yichuan_rt_y);
		grxx_bs_rt_w = (RadioButton) view.findViewById(R.id.grxx_yichuan_rt_w);
		grxx_queding_bt = (Button) view.findViewById(R.id.grxx__queding_bt);
		grxx_quxiao_bt = (Button) view.findViewById(R.id.grxx_quxiao_bt);
		// Registers the confirm button's id in LoginLockActivity.objectMap under the key "6_2_0".
		LoginLockActivity.objectMap.put("6_2_0", R.id.grxx__queding_bt);
		startDealLogic();
		// Runs after all findViewById calls because the load response in mHandler writes straight
		// into these widgets.
		getinfo();
		grxx_queding_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				grxx_tizhong_str = grxx_tz_et.getText().toString().trim();
				grxx_shengao_str = grxx_sg_et.getText().toString().trim();
				grxx_yaowei_str = grxx_yw_et.getText().toString().trim();
				grxx_sysrl_str = grxx_sysrl_et.getText().toString().trim();
				// Maps the radio buttons to codes: smoker "1", non-smoker "2", and likewise
				// history "1" and none "2".
				if (grxx_xy_rt_s.isChecked()) {
					grxx_shifouxy_str = "1";
				}
				if (grxx_xy_rt_f.isChecked()) {
					grxx_shifouxy_str = "2";
				}
				if (grxx_bs_rt_y.isChecked()) {
					grxx_ycbs_str = "1";
				}
				if (grxx_bs_rt_w.isChecked()) {
					grxx_ycbs_str = "2";
				}

				// Checks the fields in order and reports only the first empty one; for example,
				// weight "60" with height "" shows the height message. The radio codes are not
				// checked, so smoke or history may be sent as "".
				if ("".equals(grxx_tizhong_str)) {
					ToastUtil.showMyToast(context, "体重不能为空!");
				} else if ("".equals(grxx_shengao_str)) {
					ToastUtil.showMyToast(context, "身高不能为空!");
				} else if ("".equals(grxx_yaowei_str)) {
					ToastUtil.showMyToast(context, "腰围不能为空!");
				} else if ("".equals(grxx_sysrl_str)) {
					ToastUtil.showMyToast(context, "食盐摄入量不能为空!");
				} else {
					sendinfo();
				}
			}
		});

		grxx_quxiao_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes cancellation on to the caller as what 4, with both arguments 0.
				handler.obtainMessage(4, 0, 0).sendToTarget();
			}
		});

		return view;
	}


	
	
	// 获取个人信息
			public void getinfo() {
				// A load request carries only the task type and the user id; the response supplies
				// every form field.
				final Map<String, Object> code_posMap = new HashMap<String, Object>();
				code_posMap.put("taskType", ThreadState.TYPE_GET_PERSON_INFO);
				code_posMap.put("userid", ThreadState.pid);
				ensure_Dialog = ProgressDialog.show(context, "提示", "正在请求数据...");
				try {
					// execute returns at once; the worker later posts 31 if requestPost returned
					// null and 30 otherwise.
					executorService.execute(new Runnable() {
						@Override
						public void run() {
							json = CoreLogic.getInstance().requestPost(code_posMap);
							if (json == null) {
								mHandler.sendEmptyMessage(31);
							} else {
								System.out.println("json-获取验证码->" + json.toString());
								mHandler.sendEmptyMessage(30);
							}
						}
					});
				} catch (Exception e1) {
					return;
				} finally {
					if (ensure_Dialog != null && ensure_Dialog.isShowing()) {
						ensure_Dialog.dismiss();
					}
				}
			}

			/**
			 * Sends the strings captured by the last confirm click, so it should follow that
			 * click's validation. The worker posts 21 on a null response and 50 otherwise.
			 */
			public void sendinfo() {
				final Map<String, Object> code_posMap = new HashMap<String, Object>();
				code_posMap.put("taskType", ThreadState.TYPE_UPDATE_PERSON_INFO);
				code_posMap.put("userid", ThreadState.pid);
				code_posMap.put("weight", grxx_tizhong_str);
				code_posMap.put("height", grxx_shengao_str);
				code_posMap.put("waistline", grxx_yaowei_str);
				code_posMap.put("saltintake", grxx_sysrl_str);
				code_posMap.put("smoke", grxx_shifouxy_str);
				code_posMap.put("history", grxx_ycbs_str);
				executorService.execute(new Runnable() {
					@Override
					public void run() {
						json = CoreLogic.getInstance().requestPost(code_posMap);
						if (json == null) {
							mHandler.sendEmptyMessage(21);
						} else {
							System.out.println("json-获取验证码->" + json.toString());
							mHandler.sendEmptyMessage(50);
						}
					}
				});
			}

	// 界面渲染更新 用于接收消息
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String retString;
			String msg1;
			// Handles four codes: 21 and 31 are null responses for update and load, 30 is a load
			// response and 50 is an update response. A "ret" of "1" means success, and any other
			// value shows the server's "msg" text.
			switch (msg.what) {
			// 提交个人信息
			case 21:
				if (ensure_Dialog != null && ensure_Dialog.isShowing()) { // 如果Dialog显示,则隐藏
					ensure_Dialog.cancel();
				}
				ToastUtil.showMyToast(context, "修改个人信息提交失败，请重新提交");
				break;
			case 31:
				if (ensure_Dialog != null && ensure_Dialog.isShowing()) { // 如果Dialog显示,则隐藏
					ensure_Dialog.cancel();
				}
				ToastUtil.showMyToast(context, "修改个人信息提交失败，请重新提交");
				break;

			case 30:
				if (ensure_Dialog != null && ensure_Dialog.isShowing()) { // 如果Dialog显示,则隐藏
					ensure_Dialog.cancel();
				}
				try {
					retString = json.getString("ret");
					msg1 = json.getString("msg");
					if ("1".equals(retString)) {
						JSONObject jsonObject = json.getJSONObject("data");
						// All six reads come before any setText call. If "data" lacks one of these
						// keys, the JSONException skips every widget update, though the string
						// fields read before the missing key have already been overwritten.
						grxx_tizhong_str = jsonObject.getString("weight");
						grxx_shengao_str = jsonObject.getString("height");
						grxx_yaowei_str = jsonObject.getString("waistline");
						grxx_sysrl_str = jsonObject.getString("saltintake");
						grxx_shifouxy_str = jsonObject.getString("smoke");
						grxx_ycbs_str = jsonObject.getString("history");
						grxx_tz_et.setText(grxx_tizhong_str);
						grxx_sg_et.setText(grxx_shengao_str);
						grxx_yw_et.setText(grxx_yaowei_str);
						grxx_sysrl_et.setText(grxx_sysrl_str);
						// Any value other than "1", such as "2" or "", checks the "no" button.
						if("1".equals(grxx_shifouxy_str)){
							grxx_xy_rt_s.setChecked(true);
						}else{
							grxx_xy_rt_f.setChecked(true);
						}
						if("1".equals(grxx_ycbs_str)){
							grxx_bs_rt_y.setChecked(true);
						}else{
							grxx_bs_rt_w.setChecked(true);
						}
					}else{
						ToastUtil.showMyToast(context, msg1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// 提交个人信息
			case 50:
				if (ensure_Dialog != null && ensure_Dialog.isShowing()) { // 如果Dialog显示,则隐藏
					ensure_Dialog.cancel();
				}
				try {
					retString = json.getString("ret");
					msg1 = json.getString("msg");
					if ("1".equals(retString)) {
						// A successful update is passed on as what 5; the form itself is not
						// refreshed here.
						handler.obtainMessage(5, 0, 0).sendToTarget();
					}else{
						ToastUtil.showMyToast(context, msg1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}
	};

}
