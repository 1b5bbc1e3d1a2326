/*
 * Shows one blood pressure result passed in the launching intent. The reading is copied into the
 * shared APPConstants instance and the two dashboard views animate to it. The pulse gauge and a
 * high, low or normal verdict are then set, and a background thread uploads the values with the
 * measurement time.
 */
package com.solvato.app.mini.bloodpress;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.SYNEFEN.util.BaseActivity;
import com.solvato.app.hsp.mini.R;
import com.solvato.app.hsp.utils.ThreadState;
import com.solvato.app.mini.blueparser.BPDataParser;

public class BloodPressureActivity extends BaseActivity {

	private TextView testTextView;
	private String highBlood;
	private String lowBlood;
	private String pulse;
	private String timeString;
	public static Button changeSkinButton;
	private final String TAG = "BloodPressureActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Intent intent = this.getIntent();
		BPDataParser bloodData = (BPDataParser) intent.getSerializableExtra("data");
		/**
		 * 暂时把得到的血压数据设定为常量
		 */
		APPConstants appConstants = APPConstants.getInStance();
		// These writes must come before setContentView, because the left and right dashboard views
		// read the values from APPConstants in their constructors while the layout is inflated and
		// start animating toward them.
		appConstants.setLeftDegree(bloodData.highBlood);
		appConstants.setRightDegree(bloodData.lowBlood);
		appConstants.setMaiboDatas(bloodData.pulse);
		setContentView(R.layout.bfi_blood_pressure_main);
		((LeftDashboardPointerView) findViewById(R.id.sp_dashboard)).setMyClickListener();
		((RightDashboardPointerView) findViewById(R.id.dp_dashboard)).setMyClickListener();
		testTextView = (TextView) findViewById(R.id.bfi_bloodPressure_text);
		highBlood = String.valueOf(bloodData.highBlood);
		lowBlood = String.valueOf(bloodData.lowBlood);
		pulse = String.valueOf(bloodData.pulse);
		timeString = intent.getStringExtra("time");
		TextView pulseTextView = (TextView) findViewById(R.id.pulse);
		// The displayed pulse is clamped to 0..160: 72 shows as 72, -5 as 0, 175 as 160.
		if (bloodData.pulse > 0 && bloodData.pulse < 160) {
			pulseTextView.setText(pulse);
		} else if (bloodData.pulse <= 0) {
			pulseTextView.setText("0");
		} else if (bloodData.pulse >= 160) {
			pulseTextView.setText("160");
		}
		BloodPressureMiddleView bls = (BloodPressureMiddleView) findViewById(R.id.middle_pulse);
		// The gauge gets the unclamped pulse mapped onto 180 degrees: pulse 80 gives 80 / 160 *
		// 180 = 90 degrees, drawn with radius 110, stroke 4 and a start angle of 180.
		bls.setinitView(344, 208, 110, 4, (Float.parseFloat(pulse) / 160) * 180, 180, 0);
		// The high test runs first, so 150/55 reads as too high; normal needs systolic 90..139 and
		// diastolic 60..89.
		if (bloodData.highBlood > 139 || bloodData.lowBlood > 89) {
			testTextView.setTextColor(Color.RED);
			testTextView.setText("血压过高");
		} else if (bloodData.highBlood < 90 || bloodData.lowBlood < 60) {
			testTextView.setTextColor(Color.RED);
			testTextView.setText("血压过低");
		} else {
			testTextView.setTextColor(Color.WHITE);
			testTextView.setText("血压正常");
		}
		/**
		 * 往服务器上传数据
		 */
		new Thread() {
			@Override
			public void run() {
				System.out.println("timeString----" + timeString);
				// Expects a date part and a time part separated by a space, with '-' inside the
				// date and ':' inside the time; the six fields are joined without separators. A
				// null or differently shaped time string throws on this thread and nothing is
				// uploaded.
				String[] a = timeString.split(" ");
				String[] b = a[0].split("-");
				String[] c = a[1].split(":");
				String timea = b[0] + b[1] + b[2] + c[0] + c[1] + c[2];
				// The payload is high,low,pulse,compact time, e.g. 120,80,72 followed by the
				// joined digits.
				String data = highBlood + "," + lowBlood + "," + pulse + "," + timea;
				Log.i(TAG, "上传数据 ：" + data);
				com.solvato.app.hsp.utils.Message.uploaddata.upload(BloodPressureActivity.this, data, "1",
						ThreadState.pid, "xueyaji", timeString, handler);

			}
		}.start();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Only the back button reacts; any other view id falls through to the empty default.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_back:
			this.finish();
			break;

		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// Back only finishes this screen and does not call super.
		this.finish();
	}

}
