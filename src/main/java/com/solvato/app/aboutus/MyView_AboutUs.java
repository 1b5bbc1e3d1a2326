/*
 * Inflates the about-us layout with no parent view; the stored handler and json field are not read
 * by any code shown here.
 */
package com.solvato.app.aboutus;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import com.solvato.app.hsp.mini.R;

import org.json.JSONObject;

public class MyView_AboutUs {
	
	JSONObject json;
	
	Handler handler = null;
	private Context context;

	public MyView_AboutUs(Context c, Handler h) {
		this.context = c;
		this.handler = h;
	}

	public View getAboutUsView() {
		return LayoutInflater.from(context).inflate(
				R.layout.about_us, null);
	}
}
