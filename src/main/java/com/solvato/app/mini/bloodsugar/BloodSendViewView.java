/*
 * Draws a circular gauge whose look depends on the mode in flag: an arc with a marker dot and
 * value text for blood sugar, an arc with text for fat, text alone for two other modes, and a
 * segmented gradient ring with touchable images and a waiting caption for self-test. setinitView
 * must come first; it stores the geometry and mode, then initView builds a fresh Paint, loads the
 * marker bitmap and, in self-test mode, the button rectangles. setText supplies the text and sweep
 * angle. Except in the text-only modes, it also starts a thread that rewrites value01, bloodAngle
 * and index and posts redraws until setStop clears threadFlag, while onDraw reads the same fields
 * on the UI thread.
 */
package com.solvato.app.mini.bloodsugar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.SYNEFEN.util.BasicUtil;
import com.solvato.app.hsp.mini.R;

import java.io.File;

public class BloodSendViewView extends View {

	/**
	 * Mode values stored in flag; onDraw, initbitmap, setText and onTouchEvent each branch on
	 * them.
	 */
	public static final int BLOODSUGAR = 0;
	public static final int BODYMASSINDEX = 1;
	public static final int AXUNGE = 2;
	public static final int BASICMETABOLISM = 3;
	public static final int OBROLIN = 4;

	String TAG = "BloodSendView";
	Paint paint = new Paint();
	Bitmap background;
	Bitmap backblood;
	Bitmap backgrountYuan;
	Bitmap[][] buttonImag;
	/**
	 * One row per touch button as {left, top, right, bottom}; onTouchEvent tests points strictly
	 * inside it, and drawOBROLIN draws the button image at its left/top.
	 */
	int[][] buttonStart;
	float downx, downy;
	int flag;
	Context context;
	private String infoshowString;

	public static float startX = 0, startY = 0;
	/**
	 * Scale applied to the marker bitmap by initbitmap; static, so shared by every instance, and
	 * at 1 the bitmap keeps its decoded size.
	 */
	public static float scaleX = 1f, scaleY = 1f;
	int width = 469, height = 469;
	int thiswidth, thisheight;
	int bkStartX = 0, bkStartY = 0;

	float bloodsuger = 24, bloodMax = 32;
	/**
	 * Sweep of the arc in degrees, value over maximum times 360: with the defaults 24 / 32 * 360 =
	 * 270.
	 */
	float bloodAngle = bloodsuger / bloodMax * 360;
	int initAngle = 90;

	int bloodR = 220;
	/**
	 * Top-left of the square that bounds the circle, centred on the canvas: 469 / 2 - 220 = 14
	 * with the defaults; setinitView recomputes these.
	 */
	int bloodStartX = width / 2 - bloodR, bloodStartY = height / 2 - bloodR;
	int text01Size = 75, text02Size = 25;
	int bloodValueStartX = width / 2 - text01Size * 2,
			bloodValueStartY = height / 2;
	int mmdStartX = width / 2 - text02Size * 2, mmStartY = height / 2
			+ text02Size / 2 + text01Size;
	float lineSize = 10;
	float textWidth = 10;

	String value01 = "" + bloodsuger, value02 = "mmd/l";
	/**
	 * Pressed state per button, 0 or 1, used as the column into buttonImag; six entries to match
	 * the six rectangles.
	 */
	int[] isnoDouwn = new int[6];
	/**
	 * Counter that the self-test thread cycles through 0..11; drawOBROLIN draws index / 3 dots, so
	 * 0 to 3.
	 */
	int index = 0;

	public BloodSendViewView(Context c) {
		super(c);
		context = c;

	}

	public BloodSendViewView(Context c, AttributeSet attrs) {
		super(c, attrs);
		context = c;
	}

	public BloodSendViewView(Context c, AttributeSet attrs, int defStyle) {
		super(c, attrs, defStyle);
		context = c;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Arc defaults of a cyan stroke lineSize wide; the draw methods switch to fill and white
		// or black for text, and the next frame resets them here.
		paint.setAntiAlias(true);
		paint.setARGB(0xff, 0x00, 0xdc, 0xff);
		paint.setStrokeWidth(lineSize);
		paint.setStyle(Style.STROKE);
		if (flag == BLOODSUGAR) {
			drawBLOODSUGAR(canvas);
		} else if (flag == BODYMASSINDEX) {
			drawBODYMASSINDEX(canvas);
		} else if (flag == AXUNGE) {
			drawAXUNGE(canvas);
		} else if (flag == BASICMETABOLISM) {
			drawBASICMETABOLISM(canvas);
		} else if (flag == OBROLIN) {
			drawOBROLIN(canvas);
		}
	}

	/**
	 * 血糖绘图
	 * 
	 * @param canvas
	 */
	public void drawBLOODSUGAR(Canvas canvas) {
		RectF r = new RectF(bloodStartX, bloodStartY, bloodStartX + bloodR * 2,
				bloodStartY + bloodR * 2);
		// The sweep is one degree more than bloodAngle, so a zero value still draws a one-degree
		// arc.
		canvas.drawArc(r, initAngle, bloodAngle + 1, false, paint);

		// Centres the marker on the arc's end point: with a = initAngle + bloodAngle and theta = a
		// - 90, -sin(theta) equals cos(a) and cos(theta) equals sin(a), the clockwise-from-east
		// point Canvas arcs use. Half the bitmap height comes off both axes, and backgrountYuan is
		// loaded only in BLOODSUGAR mode.
		float yuanX = bloodStartX - (float) (bloodR * Math.sin(Math
				.toRadians(initAngle + bloodAngle - 90)))
				+ bloodR - backgrountYuan.getHeight() / 2;
		float yuanY = bloodStartY + (float) (bloodR * Math.cos(Math
				.toRadians(initAngle + bloodAngle - 90)))
				+ bloodR - backgrountYuan.getHeight() / 2;
		canvas.drawBitmap(backgrountYuan, yuanX, yuanY, paint);

		paint.setStyle(Style.FILL);
		paint.setStrokeWidth(textWidth);
		paint.setTextSize(text01Size);
		paint.setARGB(0xff, 0xff, 0xff, 0xff);
		// Draws infoshowString but offsets it by value01's length, which the thread rewrites;
		// integer division gives 40 px per two characters, so "5.50" at width 470 lands at 235 -
		// 80 - 30 = 125.
		canvas.drawText(infoshowString,
				width / 2 - value01.length() / 2 * 40
						- 30, (float) bloodValueStartY - text01Size / 4, paint);
		paint.setStrokeWidth(2.5f);
		paint.setTextSize(text02Size);
		canvas.drawText(value02, width / 2 - value02.length() / 2
				* 20, (float) mmStartY, paint);
	}

	/**
	 * 身体数据绘图
	 * 
	 * @param canvas
	 */
	public void drawBODYMASSINDEX(Canvas canvas) {
		paint.setStyle(Style.FILL);
		paint.setStrokeWidth(textWidth);
		paint.setTextSize(text01Size);
		paint.setARGB(0xff, 0xff, 0xff, 0xff);
		canvas.drawText(infoshowString,
				width / 2 - value01.length() / 2 * 40,
				bloodValueStartY, paint);
	}

	/**
	 * 脂肪绘图
	 * 
	 * @param canvas
	 */
	public void drawAXUNGE(Canvas canvas) {
		RectF r = new RectF(bloodStartX, bloodStartY, bloodStartX + bloodR * 2,
				bloodStartY + bloodR * 2);
		canvas.drawArc(r, initAngle, bloodAngle + 1, false, paint);
		paint.setStyle(Style.FILL);
		paint.setStrokeWidth(textWidth);
		paint.setTextSize(text01Size);
		paint.setARGB(0xff, 0xff, 0xff, 0xff);
		canvas.drawText(infoshowString,
				width / 2 - value01.length() / 2 * 40,
				bloodValueStartY, paint);

	}

	/**
	 * 基础新陈代谢绘图
	 * 
	 * @param canvas
	 */
	public void drawBASICMETABOLISM(Canvas canvas) {
		paint.setStyle(Style.FILL);
		paint.setStrokeWidth(textWidth);
		paint.setTextSize(text01Size);
		paint.setARGB(0xff, 0xff, 0xff, 0xff);
		canvas.drawText(infoshowString,
				width / 2 - value01.length() / 2 * 40,
				bloodValueStartY, paint);

	}

	/**
	 * 自测界面
	 * 
	 * @param canvas
	 */
	public void drawOBROLIN(Canvas canvas) {
		canvas.drawBitmap(background, 0, 0, paint); // 背景
		for (int i = 0; i < buttonStart.length; i++) { // 画圆
			canvas.drawBitmap(buttonImag[i][isnoDouwn[i]], buttonStart[i][0],
					buttonStart[i][1], paint);
		}
		RectF rect1 = new RectF(bloodStartX, bloodStartY - 5, bloodStartX
				+ bloodR * 2, bloodStartY + bloodR * 2);
		// 每段圆弧的颜色渐变步长
		float r = -5.9722223f, g = 0, b = -0.9722222f;
		float alphaStep = 2.9166667f;
		float i = 0, temp = 10;
		// Draws an 8-degree segment every 10 degrees from 10 degrees past initAngle, leaving
		// 2-degree gaps, while the segment start stays below bloodAngle.
		while (temp < bloodAngle) {
			paint.setARGB((int) (150 + i * alphaStep), (int) (r * i + 215),
					(int) (255 + g * i), (int) (b * i + 215));
			canvas.drawArc(rect1, initAngle + temp, 8, false, paint);
			temp += 10;
			i++;
		}
		paint.setStyle(Style.FILL);
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(textWidth);
		// Overwrites text01Size and value01 for later frames; they stay changed until setinitView
		// or setText sets them again.
		text01Size = 25;
		paint.setTextSize(text01Size);
		value01 = "数据等待中";
		canvas.drawText(value01, width / 2 - value01.length() / 2
				* (text01Size + 15) + 5, bloodValueStartY + text01Size * 2 + 45,
				paint);
		// Draws index / 3 dots, 0 to 3, stepping text01Size pixels to the right.
		for (int j = 0; j < index / 3; j++) {
			canvas.drawText("。", width / 2 - value01.length() / 2
					* (text01Size + 15) + 100 + 45 + text01Size * j,
					bloodValueStartY + text01Size * 2 + 40, paint);
		}
	}

	/**
	 * width/height 画布的宽高 initR 初始画的圆的半径 lineSize 画线的大小 initAngle
	 * 初始化画的角度
	 */
	public void setinitView(int width, int height, int initR, float lineSize,
			int text01Size, int text02Size, float textWidth, int initAngle,
			int flag) {
		this.width = width;
		this.height = height;
		this.bloodR = initR;
		this.lineSize = lineSize;
		this.initAngle = initAngle;
		this.flag = flag;
		this.textWidth = textWidth;
		this.value01 = "" + bloodsuger;
		// Geometry is derived from the new width, height and radius; the value baseline here is
		// height / 2 + text01Size / 3, unlike the field default.
		this.bloodStartX = width / 2 - bloodR;
		this.bloodStartY = height / 2 - bloodR;
		this.text01Size = text01Size;
		this.text02Size = text02Size;
		this.bloodValueStartX = width / 2 - text01Size * 2;
		this.bloodValueStartY = height / 2 + text01Size / 3;
		this.mmdStartX = width / 2 - text02Size * 2;
		this.mmStartY = height / 2 + text02Size + text02Size;
		// Must run after flag is stored, since initbitmap and initView branch on it.
		initView();
	}

	public void setStart() {
		// Only re-enables the loop condition; it starts no thread, so a new setText call is
		// needed.
		threadFlag = true;
	}

	public void setStop() {
		threadFlag = false;
	}

	public void setText(String infoshowString, float infoshowangle) {
		this.value01 = infoshowString;
		this.infoshowString = infoshowString;
		this.bloodAngle = infoshowangle;
		// Text-only modes draw just infoshowString and need no animation thread.
		if (flag == BODYMASSINDEX || flag == BASICMETABOLISM) {
			return;
		}
		// Each call starts another thread; all of them read and write the same fields of this
		// view.
		new Thread() {
			public void run() {
				// Start angle; a branch stops once bloodAngle rises above it.
				float temp = bloodAngle;
				while (threadFlag) {
					if (flag == BLOODSUGAR) {
						// Turns the angle back into a 0..32 value cut to 3 or 4 characters: 61.875
						// degrees gives 5.5, shown as "5.5". Nothing here changes bloodAngle, so
						// it repaints every 100 ms until threadFlag is cleared or bloodAngle is
						// raised above temp.
						value01 = bloodAngle / 360 * 32 + "";
						if (bloodAngle / 360 * 32 < 10) {
							value01 = value01.substring(0, 3);
						} else {
							value01 = value01.substring(0, 4);
						}
						postInvalidate();
						if (bloodAngle > temp) {
							break;
						}
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} else if (flag == AXUNGE) {
						// Advances 10 degrees and formats a 0..100 percentage; bloodAngle now
						// exceeds temp, so the loop ends after this first pass.
						bloodAngle += 10f;
						value01 = bloodAngle / 360 * 100 + "";
						if (bloodAngle / 360 * 32 < 10) {
							value01 = value01.substring(0, 3) + "%";
						} else {
							value01 = value01.substring(0, 4) + "%";
						}
						postInvalidate();
						if (bloodAngle > temp) {
							break;
						}
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} else if (flag == OBROLIN) {
						// Self-test runs until threadFlag is cleared: index wraps at 12, and the
						// angle climbs 10 degrees per 120 ms tick, returning to 0 once it reaches
						// 380.
						index++;
						index %= 12;
						bloodAngle += 10f;
						value01 = bloodsuger + "";
						if (bloodAngle >= 380) {
							bloodAngle = 0;
						}
						try {
							Thread.sleep(120);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						postInvalidate();
					} else {
						// Any other mode ends the thread at once.
						break;
					}
				}

			}
		}.start();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		// Consumes every event, but only self-test mode reacts to it.
		if (flag != OBROLIN) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Marks the first rectangle containing the touch as pressed and stops there;
			// rectangles before it are reset, and those after it keep their state.
			for (int i = 0; i < buttonStart.length; i++) {
				if (x > buttonStart[i][0] && x < buttonStart[i][2] && y > buttonStart[i][1]
						&& y < buttonStart[i][3]) {
					isnoDouwn[i] = 1;
					onDraw();

					break;
				} else {
					isnoDouwn[i] = 0;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// A click fires only when the release is inside the button that was pressed; every
			// pressed state is cleared afterwards.
			for (int i = 0; i < buttonStart.length; i++) {
				if (isnoDouwn[i] == 1) {
					if (x > buttonStart[i][0] && x < buttonStart[i][2] && y > buttonStart[i][1]
							&& y < buttonStart[i][3]) {
						onDraw();
						downButton(i);
					}
				}
				isnoDouwn[i] = 0;
			}
			onDraw();
		// ACTION_UP falls through into default, which only breaks.
		default:
			break;
		}
		return true;
	}

	public void onDraw() {
		// Overload that only schedules a redraw; the framework then calls onDraw(Canvas) on the UI
		// thread.
		invalidate();
	}

	/**
	 * Bitmap缩放,按比例缩放
	 * 
	 * @param bitmap
	 * @param scalex
	 * @param scaley
	 * @return Bitmap的缩放
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, float scalex, float scaley) {
		// The new size is truncated to int with filtering on: a 40x40 bitmap at 1.5 becomes 60x60,
		// and at 0.33 it becomes 13x13.
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		return Bitmap.createScaledBitmap(bitmap,
				(int) (width * scalex), (int) (height * scaley), true);
	}

	/**
	 * 初始化bitmap
	 */
	public void initView() {
		// Replaces the Paint and drops any earlier settings; onDraw sets what it needs each frame.
		paint = new Paint();
		initbitmap();
		if (flag == OBROLIN) {
			buttonStart = new int[][] { { 283, 31, 435, 178 },
					{ 517, 192, 651, 337 }, { 489, 412, 637, 561 },
					{ 291, 531, 439, 679 }, { 87, 433, 234, 582 },
					{ 54, 195, 198, 340 } };
		}
	}

	/**
	 * 初始化bitmap图片
	 */
	public void initbitmap() {

		Resources resoucre = context.getResources();
		// Only BLOODSUGAR loads a bitmap here; the other modes load none.
		switch (flag) {
		case BLOODSUGAR:
			backgrountYuan = scaleBitmap(
					BitmapFactory.decodeResource(resoucre,
							R.drawable.bloodyuandian), scaleX, scaleY);
			break;

		case BODYMASSINDEX:
			break;
		case AXUNGE:
			break;
		case BASICMETABOLISM:
			break;

		case OBROLIN:
		default:
			break;
		}
	}

	/**
	 * threadFlag starts true, so setText animates without a prior setStart; the thread checks it
	 * only at the top of each pass.
	 */
	public boolean threadFlag = true, isExit = true;

	public void downButton(int index) {
		String pth_path = BasicUtil.getSDPath() + "/synefen/sound/pth/";

		int filecount = 0;
		File file = new File(pth_path);
		// Counts only plain files, not subfolders, in the sound folder under the SD path; a
		// missing folder or a null listing leaves the count at 0.
		if (file.exists()) {
			File pthDir = new File(pth_path);
			File[] pthEntries = pthDir.listFiles();
			if (pthEntries != null) {
				for (int i = 0; i < pthEntries.length; i++) {
					if (pthEntries[i].isFile()) {
						filecount++;
					}
				}
			}
		}
		// Fewer than 14 files shows a long toast instead of logging.
		if (filecount >= 14) {
			Log.i(TAG, "已初始化资源");
		} else {
			Toast.makeText(context, "资源未初始化，请安装LoadSound后再进入",
					Toast.LENGTH_LONG).show();
		}

	}
}
