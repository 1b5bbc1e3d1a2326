/*
 * Screen for changing the signed-in user's password. The confirm button checks the three fields in
 * order. It then posts the old and new password on a shared pool thread. The reply comes back to
 * the main thread through resultHandler. The worker stores the reply in the json field before it
 * sends message 100, which closes the dialog, and then 31 for no reply or 30 for a reply to read,
 * so the handler relies on json already being set. When ret is "1" the new password is also
 * written to the local database and the fields are cleared. The server's msg text is shown in
 * either case.
 */
package com.solvato.app.mini.grzx;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.SYNEFEN.util.ToastUtil;
import com.solvato.app.hsp.mini.R;
import com.solvato.app.hsp.utils.ThreadState;
import com.solvato.app.mini.db.MyDB;
import com.solvitia.common.http.CoreLogic;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息中心(通知设置)--->修改密码
 * 
 */
public class Message_center_Xgmm extends Activity{

	private EditText curEditText;// 当前密码输入框
	private EditText newPwdEditText;// 新密码
	private EditText rePwdEditText;// 再次确认密码

	private ProgressDialog pDialog;
	/**
	 * Size of the fixed pool. The pool is static, so every instance of this screen shares the one
	 * created first.
	 */
	static final int poolsize = 10;
	// 多线程相关
	static ExecutorService executorService;

	/**
	 * Creates the pool only on the first call and keeps it afterwards. It must run before the
	 * button can queue work, which is why onCreate calls it.
	 */
	public static void startDealLogic() {
		// 线程池
		if (executorService == null) {
			executorService = Executors.newFixedThreadPool(poolsize);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		this.setContentView(R.layout.change_password);
		this.startDealLogic();
		// 获取改变密码的输入框
		curEditText = (EditText) findViewById(R.id.changepwd_curpwd);
		newPwdEditText = (EditText) findViewById(R.id.changepwd_newpwd);
		rePwdEditText = (EditText) findViewById(R.id.changepwd_renewpwd);

		Button ensureBtn = (Button) findViewById(R.id.changepwd_ensure);
		ensureBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks stop at the first failure, so only one toast shows. Each value is
				// trimmed, so a field holding only spaces counts as empty.
				if ("".equals(curEditText.getText().toString().trim())) {
					ToastUtil.showMyToast(Message_center_Xgmm.this, "当前密码不能为空!");
				} else if ("".equals(newPwdEditText.getText().toString()
						.trim())) {
					ToastUtil.showMyToast(Message_center_Xgmm.this, "新密码不能为空!");
				} else if ("".equals(rePwdEditText.getText().toString()
						.trim())) {
					ToastUtil.showMyToast(Message_center_Xgmm.this, "重复新密码不能为空!");
				} else if (!newPwdEditText.getText().toString().trim()
						.equals(rePwdEditText.getText().toString().trim())) {
					ToastUtil.showMyToast(Message_center_Xgmm.this, "两次输入密码不一致!");
					// Only the two new-password fields are cleared on a mismatch; the current
					// password stays as typed.
					newPwdEditText.setText("");
					rePwdEditText.setText("");
				} else {
					// The dialog is kept in pDialog so that message 100 can close it from the
					// handler.
					pDialog = ProgressDialog.show(Message_center_Xgmm.this,"提示！", "提交中,请稍后！");
					// Field values are copied into the map on the main thread before the task
					// starts, so the worker never reads the views.
					final Map<String, Object> posMap = new HashMap<String, Object>();
					posMap.put("userid", ThreadState.pid);
					posMap.put("taskType", ThreadState.TYPE_UPDATE_PASSWORD);
					posMap.put("oldPassword", curEditText.getText().toString().trim());
					posMap.put("newPassword",newPwdEditText.getText().toString().trim());
					executorService.execute(new Runnable() {
						@Override
						public void run() {
							json = CoreLogic.getInstance().requestPost(posMap);
							// Message 100 is sent first, so the dialog closes whatever the
							// outcome. A null result from requestPost is then reported as a failed
							// connection (31).
							resultHandler.sendEmptyMessage(100);
							if (json == null) {
								resultHandler.sendEmptyMessage(31);
							} else {
								resultHandler.sendEmptyMessage(30);
							}
						}
					});
				}
			}
		});
	}

	JSONObject json;// 接口返回的json

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * handleMessage runs on the main thread and may touch the views.
	 */
	Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 100:
				if(pDialog!=null && pDialog.isShowing()){
					pDialog.dismiss();// 关闭提示
				}
				break;
			case 30:
				try {
					// If the reply lacks "ret" or "msg", a JSONException is thrown and only
					// printed, so the user sees no toast.
					String retString = json.getString("ret");
					if ("1".equals(retString)) {
						// The new password is saved locally only on success. It is read from the
						// field before the fields are cleared.
						new MyDB().UpdateUserPwd(ThreadState.pid, newPwdEditText.getText().toString().trim());
						curEditText.setText("");
						newPwdEditText.setText("");
						rePwdEditText.setText("");
						ToastUtil.showMyToast(Message_center_Xgmm.this,json.getString("msg"));
					}else{
						ToastUtil.showMyToast(Message_center_Xgmm.this, json.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 31:
				ToastUtil.showMyToast(Message_center_Xgmm.this, "服务器连接异常 !");
				break;
			}
		}
	};
}
