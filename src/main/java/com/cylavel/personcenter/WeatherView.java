package com.cylavel.personcenter;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvato.app.hsp.mini.R;

/**
 * Compound view that inflates the weather layout and exposes setters for the time, weather state,
 * temperature text and icon. Tapping the time button opens the system date settings. The
 * constructor casts its context to LoginLockActivity, so the view can only be created inside that
 * activity; any other context throws ClassCastException.
 */
public class WeatherView extends LinearLayout {
	private View myView;
	private Button timeTV;
	private TextView weatherStateTV;
	private TextView weatherTTV;
	private ImageView weatherIconIV;
	private Button time_bt;
	private LoginLockActivity activity;
	
	public WeatherView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		activity = (LoginLockActivity)context;
		myView = inflate(context, R.layout.myweather_view, null);
		timeTV = (Button)myView.findViewById(R.id.now_time_weather_hour);
		timeTV.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				Intent intent = new Intent();
				intent.setAction("android.settings.DATE_SETTINGS");
				// Started for result with request code 100, so the reply arrives in
				// LoginLockActivity's onActivityResult with that code.
				activity.startActivityForResult(intent,100);
			}
		});
		weatherStateTV = (TextView)myView.findViewById(R.id.now_time_weather_state);
		weatherTTV = (TextView)myView.findViewById(R.id.now_time_weather_temperature);
		weatherIconIV = (ImageView)myView.findViewById(R.id.now_time_weather_icon);
		addView(myView);
	}
	
	public void setTimeTV(String hour,String minute){
		// Joins the parts as given without padding; for example, "9" and "05" show as "9:05".
		timeTV.setText(hour+":"+minute);
	}
	
	public void setWeatherStateTV(String str){
		weatherStateTV.setText(str);
	}
	
	public void setWeatherTTV(String str){
		weatherTTV.setText(str);
	}
	
	public void setWeatherIconIV(int res){
		// The icon resource is applied as the background, not as the image source.
		weatherIconIV.setBackgroundResource(res);
	}


	
}
