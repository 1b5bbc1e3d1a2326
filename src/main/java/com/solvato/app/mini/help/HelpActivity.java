/*
 * Shows a full-screen static image: the title bar is dropped, which has to be requested before
 * setContentView, and the content is an empty LinearLayout whose background is the loadding3
 * drawable.
 */
package com.solvato.app.mini.help;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;

import com.solvato.app.hsp.mini.R;

public class HelpActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(this);
		layout.setBackgroundResource(R.drawable.loadding3);
		setContentView(layout);
	}
}
