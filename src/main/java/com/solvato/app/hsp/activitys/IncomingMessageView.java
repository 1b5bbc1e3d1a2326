/*
 * Handles a tap on the new-message notification: it clears that notification, hands the AppBean
 * carried in the "appbean" extra to the config's APK install routine, then closes without showing
 * any layout.
 */
package com.solvato.app.hsp.activitys;

import android.app.Activity;
import android.app.NotificationManager;
import android.os.Bundle;

import com.solvato.app.frame.managers.NuManagerCenter;
import com.solvato.app.framework.bean.AppBean;
import com.solvato.app.hsp.mini.R;

public class IncomingMessageView extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(R.string.new_message);
		AppBean app=(AppBean)getIntent().getSerializableExtra("appbean");
		NuManagerCenter.getConfig().installAPKFile(this, app);
		finish();
	}
}
