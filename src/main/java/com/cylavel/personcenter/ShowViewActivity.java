/*
 * Full-screen host that builds a single content view chosen by the integer extra "viewtype". A
 * value of 0 builds a Health_Video_VideosView sized to the screen, and 1 builds a
 * CookMenu_GridView; both also receive the "type" string extra. Any other value, including a
 * missing extra (read as -1), finishes the activity at once.
 */
package com.cylavel.personcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.solvato.app.hsp.mini.R;
import com.solvato.app.mini.jkcp.CookMenu_GridView;
import com.solvato.app.mini.jksp.Health_Video_VideosView;

public class ShowViewActivity extends Activity {
	
	int view_type = 0 ;
	String type = "";
	private int widthPixels = 0, heightPixels = 0;
	LinearLayout lin = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.showview);
		
		// The screen size is read before any view is built, because the video view takes the pixel
		// width and height.
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		lin = (LinearLayout) findViewById(R.id.lin);
		widthPixels = displayMetrics.widthPixels;
		heightPixels = displayMetrics.heightPixels;
		
		Intent intent = getIntent();
		view_type = intent.getIntExtra("viewtype",-1);
		type = intent.getStringExtra("type");
		if(view_type == 0){
			// Clears whatever the layout already holds, so only the chosen view is shown.
			lin.removeAllViews();
			lin.addView(new Health_Video_VideosView(ShowViewActivity.this,type,widthPixels, heightPixels).getHealth_Video_VideosView());
		}else if(view_type == 1){
			lin.removeAllViews();
			lin.addView(new CookMenu_GridView(ShowViewActivity.this,type).getCookMenu_GridViewView());
			
		}else{
			finish();
		}
			
	}
	
}
