/*
 * Shows one blood-sugar reading passed in the starting Intent: a parsed record under "data" and a
 * time string under "time". onCreate sets up a BloodSendViewView in blood-sugar mode and gives it
 * the value as two-decimal text plus a sweep angle. It labels the value normal, low or high, and
 * starts a background thread that uploads the value with its timestamp.
 */
package com.solvato.app.mini.bloodsugar;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.SYNEFEN.util.BaseActivity;
import com.solvato.app.hsp.mini.R;
import com.solvato.app.hsp.utils.MarqueeTextView;
import com.solvato.app.hsp.utils.Message;
import com.solvato.app.hsp.utils.ThreadState;
import com.solvato.app.mini.blueparser.BSDataParser;

import java.text.DecimalFormat;

public class BloodSugarActiivty extends BaseActivity {
	TextView math_bloodSugar = null;
	private BSDataParser bsData;
	double bloodSugar;
	private TextView testTextView;
	private String timeString;
	private final String TAG = "BloodSugarActiivty";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.bloodsuger);
		Intent intent = getIntent();
		bsData = (BSDataParser) intent.getSerializableExtra("data");
		bloodSugar = bsData.bloodsugerData;
		DecimalFormat format = new DecimalFormat("#0.00");
		timeString = intent.getStringExtra("time");
		int width = 470, height = 470;
		int initR = 215;
		float lineSize = 10;
		int text01Size = 75, text02Size = 25;
		float textWidth = 5;
		int initAngle = 90;
		int flag = BloodSendViewView.BLOODSUGAR;
		BloodSendViewView	bls = (BloodSendViewView) findViewById(R.id.bloodsend01);
		bls.setinitView(width, height, initR, lineSize, text01Size, text02Size,
				textWidth, initAngle, flag);
		float angle = (float) bloodSugar;

		Log.i("BloodSugarActiivty", "math" + bloodSugar);
		// Maps the 0..32 scale onto a full circle: 8.0 gives 8 / 32 * 360 = 90 degrees, and values
		// above 32 sweep past 360.
		angle = angle / 32 * 360;
		bls.setText(format.format(bloodSugar), angle);

		new Thread() {
			public void run() {
				bloodsugar_upload();
			}
		}.start();
		testTextView = (TextView) findViewById(R.id.bfi_bloodSuger_text);
		// Bounds are strict, so exactly 3.15 or 6.19 matches no branch and the label keeps its
		// layout text.
		if (bloodSugar > 3.15 && bloodSugar < 6.19) {
			testTextView.setTextColor(Color.WHITE);
			testTextView.setText("血糖正常");
		} else if (bloodSugar < 3.15) {
			testTextView.setTextColor(Color.RED);
			testTextView.setText("血糖过低");
		} else if (bloodSugar > 6.19) {
			testTextView.setTextColor(Color.RED);
			testTextView.setText("血糖过高");
		}
	}

	public void initWarnTextView(String warnInformation) {
		MarqueeTextView marqee = (MarqueeTextView) findViewById(R.id.marquee);

		marqee.setText(warnInformation);

	}

	public void onClick(View v) {
		// Only the back button finishes the activity; other ids are ignored.
		if (v.getId() == R.id.button_back) {
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	public void bloodsugar_upload() {
		// Expects "date time" with three '-' fields and three ':' fields; a null string throws
		// NullPointerException and a missing part throws ArrayIndexOutOfBoundsException on this
		// background thread.
		String[] timestringa = timeString.split(" ");
		String[] date = timestringa[0].split("-");
		String[] time = timestringa[1].split(":");
		String timea = date[0] + date[1] + date[2] + time[0] + time[1]
				+ time[2];
		// Payload is the value with two decimals, a comma, then the date and time digits with
		// separators removed; 5.5 becomes "5.50," followed by those digits.
		String data = new DecimalFormat("#0.00").format(bloodSugar) + "," + timea;
		System.out.println(data);
		Message.uploaddata.upload(this, data, "3", ThreadState.pid,
				"xuetangyi", timeString, handler);
	}

	@Override
	public void onBackPressed() {
		finish();
	}

}
