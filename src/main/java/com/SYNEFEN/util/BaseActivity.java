/*
 * Base activity for upload screens: posting what 0 to handler shows a success toast, what 1 shows
 * a failure toast, and any other code is ignored.
 */
package com.SYNEFEN.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

public class BaseActivity extends Activity {
	
	public Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 0){
				showToast();
			}else if(msg.what == 1){
				showNoToast();
			}
		}
	};
	
	public void showToast() {
		ToastUtil.showMyToast(BaseActivity.this, "数据已上传!");
	};
	
	public void showNoToast() {
		ToastUtil.showMyToast(BaseActivity.this, "数据上传失败!");
	};
	

}
