/*
 * Gives a lazily created shared instance whose checkNetState asks ConnectivityManager for the
 * active network and reports whether it is available.
 */
package com.cylavel.xinghai.initdata;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtil_XH {

	public static NetWorkUtil_XH netWorkUtil = null;
	public static NetWorkUtil_XH getInstance(){
		// The instance is made on the first call and returned on every later call.
		if (netWorkUtil==null) {
			netWorkUtil = new NetWorkUtil_XH();
			return netWorkUtil;
		}
		return netWorkUtil; 
	}
	public boolean checkNetState(Context context){
		NetworkInfo networkInfo;
		ConnectivityManager cManager = (ConnectivityManager)
				context.getSystemService(context.CONNECTIVITY_SERVICE);
		networkInfo = cManager.getActiveNetworkInfo();
		// A null active network means no connection, so the answer is false without further
		// checks.
		if (networkInfo!=null) {
			return networkInfo.isAvailable();
		}else {
			return false;
		}
	}
}
