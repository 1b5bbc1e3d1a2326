/*
 * Draws the pulse gauge as an arc that starts at initAngle and sweeps by bloodAngle, with a marker
 * bitmap centred on the end of the arc. setinitView must run before the first draw, because it
 * stores the geometry and loads the bitmaps that drawBLOODSUGAR uses; only flag 0 loads bitmaps
 * and draws.
 */
package com.solvato.app.mini.bloodpress;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.solvato.app.hsp.mini.R;

public class BloodPressureMiddleView  extends View {
	public static float scaleX = 1.0f;
	public static float scaleY = 1.0f;
	Bitmap backgrountYuan;
	Bitmap backblood;
	String TAG = "BloodSendView";
	Paint paint = new Paint();
	public static final int BLOODSUGAR = 0;
	int width = 344;
	int height = 208;
	int flag;
	float bloodsuger = 0;
	float bloodMax = 160f;
	/**
	 * Evaluated once from the defaults above, so it starts at 0; setinitView replaces it.
	 */
	float bloodAngle = bloodsuger / bloodMax * 180;
	int initAngle = 180;
	int bloodR = 100;
	int bloodStartX = 55;
	int bloodStartY = 55;
	float lineSize = 10;

	Context context;

	public BloodPressureMiddleView(Context context) {
		super(context);
		this.context = context;
	}

	public BloodPressureMiddleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public BloodPressureMiddleView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setAntiAlias(true);
		paint.setARGB(0xff, 0x00, 0xdc, 0xff);
		paint.setStrokeWidth(lineSize);
		paint.setStyle(Paint.Style.STROKE);
		if (this.flag == 0) {
			drawBLOODSUGAR(canvas);
		}

	}

	public void drawBLOODSUGAR(Canvas canvas) {
		RectF r = new RectF(bloodStartX, bloodStartY, bloodStartX + bloodR * 2,
				bloodStartY + bloodR * 2);
		// Angles follow Canvas: 0 is at three o'clock and positive runs clockwise, so with
		// initAngle 180 the arc starts at nine o'clock; the extra 1 degree keeps a zero reading
		// visible.
		canvas.drawArc(r, initAngle, 1 + bloodAngle, false, paint);
		float R = bloodR;
		// With θ = bloodAngle + initAngle - 90, the marker centre is (startX + R - R sin θ, startY
		// + R + R cos θ), then shifted by half the bitmap height on both axes. Example: start 53,
		// R 110, bloodAngle 90 gives θ 180 and centre (163, 53), the top of the circle.
		float yuanX = (float) (bloodStartX - R * Math.sin(Math
				.toRadians(bloodAngle + initAngle - 90)))
				+ bloodR - backgrountYuan.getHeight() / 2;
		float yuanY = (float) (bloodStartY + R * Math.cos(Math
				.toRadians(bloodAngle + initAngle - 90)))
				+ bloodR - backgrountYuan.getHeight() / 2;
		canvas.drawBitmap(backgrountYuan, yuanX, yuanY, null);
	}

	/**
	 * The arc origin is reset to 53,53 whatever is passed; the call ends by loading the bitmaps
	 * and requesting a redraw.
	 */
	public void setinitView(int width2, int height2, int initR,
			float lineSize, float bloodAngle, int initAngle, int FLAG) {
		this.bloodAngle = bloodAngle;
		this.width = width2;
		this.height = height2;
		this.bloodR = initR;
		this.lineSize = lineSize;
		this.initAngle = initAngle;
		this.flag = FLAG;
		bloodStartX = 53;
		bloodStartY = 53;
		initView();
	}

	/**
	 * Overload with no canvas: it only schedules a redraw, which later calls onDraw(Canvas).
	 */
	public void onDraw() {
		invalidate();
	}

	public static Bitmap scaleBitmap(Bitmap bitmap, float scalex, float scaley) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		return Bitmap.createScaledBitmap(bitmap,
				(int) (width * scalex), (int) (height * scaley), true);
	}

	public void initView() {
		// A fresh Paint loses nothing, because onDraw sets colour, stroke and style before each
		// draw.
		paint = new Paint();
		initbitmap();
	}

	public void initbitmap() {
		Resources resoucre = this.context.getResources();
		switch (flag) {
		case BLOODSUGAR:
			backgrountYuan = scaleBitmap(BitmapFactory.decodeResource(
					resoucre, R.drawable.bloodpressure_maibo_point), scaleX,
					scaleY);
			backblood = scaleBitmap(BitmapFactory.decodeResource(
					resoucre, R.drawable.bloodpressure_maibo_pointbg), scaleX,
					scaleY);
			onDraw();
			break;
		}
	}
}
