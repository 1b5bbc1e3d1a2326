/*
 * Checks the three password fields on the click of the confirm button, then sends the user id,
 * task type, old password and new password as a post request on a static fixed thread pool. The
 * worker thread stores the reply in the json field, and resultHandler reads that field after the
 * reply codes arrive. getChangePwdView must run before any reply is handled, because the handler
 * clears the edit texts it assigns. On a reply whose ret is "1", the new password is also written
 * to the local database for ThreadState.pid.
 */
package com.solvato.app.changepwd;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.SYNEFEN.util.ToastUtil;
import com.cylavel.personcenter.LoginLockActivity;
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
 * Builds the change-password form, posts the change on a pool thread and reports the result on the
 * main thread through resultHandler.
 */
public class MyView_ChangePwd {
	static final int poolsize = 10;
	/**
	 * Static, so every instance shares one pool, created lazily by startDealLogic.
	 */
	static ExecutorService executorService;
	
	JSONObject json;
	private MyDB myDB = new MyDB();
	private Context context;
	private ProgressDialog pDialog;
	private String newpwd = "";
	/**
	 * The worker always sends 100 first, then 31 when the reply is null or 30 when one arrived, so
	 * the dialog closes before any toast shows.
	 */
	Handler resultHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				if(pDialog != null && pDialog.isShowing())
					pDialog.dismiss();
				break;
			case 30:
				try {
					// A missing ret or msg key throws JSONException, which is only printed, so the
					// user then sees no toast.
					String retString = json.getString("ret");
					if("1".equals(retString)){
						curEditText.setText("");
						newPwdEditText.setText("");
						rePwdEditText.setText("");
						ToastUtil.showMyToast(context, json.getString("msg"));
						// newpwd was captured at click time, so later edits to the field do not
						// change what is stored.
						myDB.UpdateUserPwd(ThreadState.pid , newpwd);
					}
					else{
						ToastUtil.showMyToast(context, json.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 31:
				ToastUtil.showMyToast(context, "服务器连接异常 !");
				break;
			}
		}
	};
	
	public MyView_ChangePwd(Context c){
		this.context = c;
		startDealLogic();
	}
	
	/**
	 * Creates the pool only on the first call; later calls keep the existing pool.
	 */
	public static void startDealLogic() {
		if (executorService == null)
			executorService = Executors.newFixedThreadPool(poolsize);

	}
	
	private EditText curEditText;
	private EditText newPwdEditText;
	private EditText rePwdEditText;

	@SuppressLint("InflateParams")
	public View getChangePwdView() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.change_password, null);
		
		 //初始化各个按钮和对应的触发事件
        curEditText=(EditText)view.findViewById(R.id.changepwd_curpwd);
        newPwdEditText=(EditText)view.findViewById(R.id.changepwd_newpwd);
        rePwdEditText=(EditText)view.findViewById(R.id.changepwd_renewpwd);
        Button ensureBtn=(Button)view.findViewById(R.id.changepwd_ensure);
        //确定按钮的点击事件
        ensureBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// The checks run in order and the first failure shows its toast and stops, so an
				// empty current password is reported before anything else.
				if("".equals(curEditText.getText().toString().trim())){
					ToastUtil.showMyToast(context, "当前密码不能为空!");
					return ;
				}
				if("".equals(newPwdEditText.getText().toString().trim())){
					ToastUtil.showMyToast(context, "新密码不能为空!");
					return ;
				}
				if("".equals(rePwdEditText.getText().toString().trim())){
					ToastUtil.showMyToast(context, "重复新密码不能为空!");
					return ;
				}
				// On a mismatch only the two new-password fields are cleared; the current password
				// is kept.
				if(!newPwdEditText.getText().toString().trim().equals(rePwdEditText.getText().toString().trim())){
					ToastUtil.showMyToast(context, "两次输入密码不一致!");
					newPwdEditText.setText("");
					rePwdEditText.setText("");
					return ;
				}
					// The dialog stays up until the handler receives message 100 from the worker.
					pDialog = ProgressDialog.show(context, "提示！", "提交中,请稍后！");
					newpwd = newPwdEditText.getText().toString().trim();
					final Map<String, Object> posMap = new HashMap<String, Object>();
					posMap.put("userid", ThreadState.pid);
					posMap.put("taskType", ThreadState.TYPE_UPDATE_PASSWORD);
					posMap.put("oldPassword", curEditText.getText().toString().trim());
					posMap.put("newPassword", newpwd);
					executorService.execute(new Runnable() {
						public void run() {
							json = CoreLogic.getInstance().requestPost(posMap);
							resultHandler.sendEmptyMessage(100);
							if(json == null)
								resultHandler.sendEmptyMessage(31);
							else
								resultHandler.sendEmptyMessage(30);
						}
					});
			}
		});
        // Registers these four view ids in LoginLockActivity.objectMap; each call of this method
        // overwrites the same keys.
        LoginLockActivity.objectMap.put("6_5_1_0", R.id.changepwd_curpwd);
        LoginLockActivity.objectMap.put("6_5_1_1", R.id.changepwd_newpwd);
        LoginLockActivity.objectMap.put("6_5_1_2", R.id.changepwd_renewpwd);
        LoginLockActivity.objectMap.put("6_5_1_3", R.id.changepwd_ensure);
		return view;
	}
}
