/*
 * Builds its whole screen from the view MyView_AboutUs returns, not from a layout resource.
 */
package com.solvato.app.mini.grzx;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.solvato.app.aboutus.MyView_AboutUs;

/**
 * Shows the about-us page (MyView_AboutUs) full screen.
 */
public class About_us_activity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or the platform throws. The
		// full-screen flag then hides the status bar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(new MyView_AboutUs(this, null).getAboutUsView());
	}
}
