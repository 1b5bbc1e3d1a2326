/*
 * Handles broadcasts whose action equals Configuration.RESULT_NOTICE_ACTION by storing the title
 * and message extras as a PushMsg tagged with ThreadState.pid and the current time, then calling
 * LoginLockActivity.getMsg(). Broadcasts with any other action are only logged.
 */
package com.solvato.app.mini.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.SYNEFEN.util.Configuration;
import com.cylavel.personcenter.LoginLockActivity;
import com.cylavel.personcenter.PushMsg;
import com.solvato.app.hsp.utils.ThreadState;
import com.solvato.app.log.Log_log;
import com.solvato.app.mini.db.MyDB;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NoticeReceiver extends BroadcastReceiver {

	  @Override
	  public void onReceive(Context context, Intent intent) {
		  Log_log.WriteLog("康乐有道TV版推送接收广播 action", intent.getAction());
		   if (intent.getAction().equals(Configuration.RESULT_NOTICE_ACTION)) {
	        String title = intent.getStringExtra("title");
	        String message = intent.getStringExtra("message");
			Log_log.WriteLog("康乐有道TV版推送接收 title", title);
			Log_log.WriteLog("康乐有道TV版推送接收 message", message);
		    	// The creation time is a "yyyy-MM-dd HH:mm:ss" string in the device's default time
		    	// zone.
		    	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		    	PushMsg pushmsg = new PushMsg();
		    	pushmsg.setTitle(title);
		    	pushmsg.setMessage(message);
		    	pushmsg.setUserid(ThreadState.pid);
		    	pushmsg.setCreatetime(formatter.format(new Date()));
		    	MyDB mydb = new MyDB();
		    	// The insert is issued before LoginLockActivity.getMsg() is called.
		    	mydb.insertMsg(pushmsg);
		    	LoginLockActivity.getMsg();
	    }
	  }
}
