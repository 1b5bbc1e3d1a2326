/*
 * Builds a feedback form view and sends its text, with user and version details, to a server on a
 * shared thread pool. The worker thread stores the reply in a field and posts message codes to
 * resultHandler. resultHandler runs on the creating thread, closes the progress dialog and shows
 * the outcome. The back button only signals the caller's handler.
 */
package com.solvato.app.feedback;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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

public class MyView_FeedBack {
	private ProgressDialog pDialog;
	private Context context;
	private EditText editText;
	/**
	 * Static, so one pool of poolsize threads serves every instance; startDealLogic creates it on
	 * first use.
	 */
	static ExecutorService executorService;
	static final int poolsize=10;
	JSONObject json;
	
	Handler handler=null;
	public MyView_FeedBack(Context context,Handler handler) {
		this.context = context;
		this.handler=handler;
		startDealLogic();
	}
	public static void startDealLogic(){
		if (executorService == null) {
			executorService = Executors.newFixedThreadPool(poolsize);// 开启线程池
		}
	}
	public View getFeedBackView() {
		View view = LayoutInflater.from(context).inflate(R.layout.feedback,
				null);
		editText = (EditText) view.findViewById(R.id.feedback_editText);
		Button sendQsBtn = (Button) view.findViewById(R.id.btn_feedback_ensure);
		Button homebt=(Button) view.findViewById(R.id.btn_feedback_back);
		homebt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sends what 0 with arg1 1 to the handler given to the constructor, which decides
				// what to do.
				handler.obtainMessage(0, 1, 0).sendToTarget();
			}
		});
		sendQsBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The untrimmed text is tested here, while the trimmed text is sent.
				if (editText.getText().toString().equals("")) {
					ToastUtil.showMyToast(context, "反馈问题描述不能为空");
					return;
				}
				pDialog = ProgressDialog.show(context, "提示！", "提交中,请稍后！");
				System.out.println("----" + editText.getText().toString().trim());
				//发送到后台
				String versionName = "";
				try {
					PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
					versionName = pInfo.versionName;//版本号
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				final Map<String,Object> posMap=new HashMap<String, Object>();
				posMap.put("userid", ThreadState.pid);
				posMap.put("username", ThreadState.realName);
				posMap.put("versionname", versionName);
				posMap.put("taskType", ThreadState.TYPE_FEED_BACK);
				posMap.put("content", editText.getText().toString().trim());
				executorService.execute(new Runnable() {
					@Override
					public void run() {
						// Runs on a pool thread; the result goes into the json field, which resultHandler
						// reads later.
						json = CoreLogic.getInstance().requestPost(posMap);
						// 100 is posted before the result code, and one queue delivers in order,
						// so the dialog closes before the toast.
						resultHandler.sendEmptyMessage(100);
						if(json==null){
							resultHandler.sendEmptyMessage(31);
						}else{
							resultHandler.sendEmptyMessage(30);
						}
						
					}
				});
			}
		});
		return view;
	}
	
	/**
	 * Built without a looper argument, so it binds to the looper of the thread that creates this
	 * object, which must have one.
	 */
	Handler resultHandler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 31:
				ToastUtil.showMyToast(context, "服务器连接异常 !");
				break;
			case 30:
				try {
					String retString=json.getString("ret");
					// Only a ret of "1" counts as success, clearing the field and showing the
					// server's msg; a reply without ret ends in the catch below.
					if("1".equals(retString)){
						editText.setText("");
						ToastUtil.showMyToast(context, json.getString("msg"));
						
					}else{
						ToastUtil.showMyToast(context, "上传失败，请检查网络后重试 !");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				break;
		
			case 100:
				if (pDialog != null && pDialog.isShowing()) {
					pDialog.dismiss();
				}
				break;
			}
		};
	};
}
