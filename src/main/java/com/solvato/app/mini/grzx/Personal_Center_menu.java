/*
 * Builds a two-page, sixteen-slot menu view and routes each slot's click to an activity, a web
 * page or a toast. Each slot index i ties together one bottom image, one focusable middle button,
 * one top image and one hint text: the bottom image loads an icon from storage, and the loaded
 * bitmap is also copied onto the top image. When a button gains focus, its top image replaces its
 * bottom image and the scroll view may switch pages. updateTishi and hintHandler share the seconds
 * counter and the global hint flag so the hint texts hide once a quiet period ends.
 * getPersonal_Center_MenuView must run before focus events, hint hiding or ShowTopViews, because
 * it fills the view arrays those use.
 */
package com.solvato.app.mini.grzx;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.SYNEFEN.util.ToastUtil;
import com.cylavel.personcenter.LoginLockActivity;
import com.cylavel.personcenter.WebViewActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.solvato.app.hsp.mini.R;
import com.solvato.app.hsp.utils.ThreadState;
import com.solvato.app.mini.selfcheckdata.SelfCheckDataActivity;

public class Personal_Center_menu {

	private Context context = null;
	private Intent intent = null;
	private BtClickListener btClickListener = null;
	private Handler myHandler = null;
	private BtFocusChangeListener btFocusChangeListener = null;
	private HorizontalScrollView horizontalScrollView = null;
	/**
	 * Filled by getPersonal_Center_MenuView, with one entry per slot index; each call replaces
	 * these arrays with views from the newly inflated layout.
	 */
	private ImageView[] bottom_img = null;
	private ImageButton[] middle_bt = null;
	private ImageView[] top_img = null;
	private TextView[] top_tv = null;
	/**
	 * Page the scroll view was last moved to: 0 for the left page, 1 after scrolling to x = 920.
	 */
	private int pageindex = 0;
	/**
	 * Slot i's bottom image; index i here matches index i in middle_id, top_id and imgUrl.
	 */
	private int[] bottom_id = { R.id.bottom_img_1, R.id.bottom_img_2,
			R.id.bottom_img_3, R.id.bottom_img_4, R.id.bottom_img_5,
			R.id.bottom_img_6, R.id.bottom_img_7, R.id.bottom_img_8,
			R.id.bottom_img_9, R.id.bottom_img_10, R.id.bottom_img_11,
			R.id.bottom_img_12, R.id.bottom_img_13, R.id.bottom_img_14,
			R.id.bottom_img_15, R.id.bottom_img_16 };

	private int[] middle_id = { R.id.middle_bt_1, R.id.middle_bt_2,
			R.id.middle_bt_3, R.id.middle_bt_4, R.id.middle_bt_5,
			R.id.middle_bt_6, R.id.middle_bt_7, R.id.middle_bt_8,
			R.id.middle_bt_9, R.id.middle_bt_10, R.id.middle_bt_11,
			R.id.middle_bt_12, R.id.middle_bt_13, R.id.middle_bt_14,
			R.id.middle_bt_15, R.id.middle_bt_16 }; // 中间按钮ID

	private int[] top_id = { R.id.top_img_1, R.id.top_img_2, R.id.top_img_3,
			R.id.top_img_4, R.id.top_img_5, R.id.top_img_6, R.id.top_img_7,
			R.id.top_img_8, R.id.top_img_9, R.id.top_img_10, R.id.top_img_11,
			R.id.top_img_12, R.id.top_img_13, R.id.top_img_14,
			R.id.top_img_15, R.id.top_img_16 }; // 上层图片ID

	/**
	 * Holds 17 ids, one more than the other tables; only hint showing and hiding walk this table,
	 * while slot loops use the 16-entry ones.
	 */
	private int[] top_tv_id = { R.id.top_tv_0, R.id.top_tv_1, R.id.top_tv_2,
			R.id.top_tv_3, R.id.top_tv_4, R.id.top_tv_5, R.id.top_tv_6,
			R.id.top_tv_7, R.id.top_tv_8, R.id.top_tv_9, R.id.top_tv_10,
			R.id.top_tv_11, R.id.top_tv_12, R.id.top_tv_13, R.id.top_tv_14,
			R.id.top_tv_15, R.id.top_tv_16 };// 快捷键提示文字ID
	/**
	 * Icon file for each slot, in slot order, so grzx1.png goes to bottom_img[0] and grzx16.png to
	 * bottom_img[15].
	 */
	private String[] imgUrl = {
			"file:///mnt/sdcard/synefen" + "/icon/" + "grzx1.png",
			"file:///mnt/sdcard/synefen" + "/icon/" + "grzx2.png",
			"file:///mnt/sdcard/synefen" + "/icon/" + "grzx3.png",
			"file:///mnt/sdcard/synefen" + "/icon/" + "grzx4.png",
			"file:///mnt/sdcard/synefen" + "/icon/" + "grzx5.png",
			"file:///mnt/sdcard/synefen" + "/icon/" + "grzx6.png",
			"file:///mnt/sdcard/synefen" + "/icon/" + "grzx7.png",
			"file:///mnt/sdcard/synefen" + "/icon/" + "grzx8.png",
			"file:///mnt/sdcard/synefen" + "/icon/" + "grzx9.png",
			"file:///mnt/sdcard/synefen" + "/icon/" + "grzx10.png",
			"file:///mnt/sdcard/synefen" + "/icon/" + "grzx11.png",
			"file:///mnt/sdcard/synefen" + "/icon/" + "grzx12.png",
			"file:///mnt/sdcard/synefen" + "/icon/" + "grzx13.png",
			"file:///mnt/sdcard/synefen" + "/icon/" + "grzx14.png",
			"file:///mnt/sdcard/synefen" + "/icon/" + "grzx15.png",
			"file:///mnt/sdcard/synefen" + "/icon/" + "grzx16.png" };

	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public Personal_Center_menu(Context context, Handler myHandler) {
		this.context = context;
		this.myHandler = myHandler;
	}

	/**
	 * Written by updateTishi on the caller's thread and incremented by the countdown thread, so it
	 * is volatile.
	 */
	private volatile int seconds = 0;
	/** True while the countdown thread runs. */
	private volatile boolean counting = false;

	// 10秒后隐藏快捷键提示
	public void updateTishi() {
		// One countdown thread at a time counts this field, so calling this again restarts the
		// count of a thread that is already running.
		seconds = 0;
		// Nothing starts unless hints are on; while a countdown runs, this call only resets
		// seconds. For example, a call at 0 s and another at 6 s hide the hints at about 16 s.
		if (ThreadState.SHOW_GRZX_SHORTKEY_FLAG && !counting) {
			counting = true;
			new Thread() {
				@Override
				public void run() {
					// The count is in whole seconds. An interrupt is only printed, and the count
					// still advances, so an interrupt shortens nothing.
					while (seconds < 10) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
						seconds++;
					}
					// Cleared before the message is sent, so a call that arrives after this point
					// starts a new thread.
					counting = false;
					// Sent through hintHandler so the hiding runs on the Handler's thread instead of this
					// worker thread.
					hintHandler.obtainMessage(0, 0, 0).sendToTarget();
				}
			}.start();
		}
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this object, so the
	 * instance has to be created on a thread with a Looper, such as the UI thread.
	 */
	Handler hintHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Clearing the global flag keeps later menu views from showing hints and keeps
				// updateTishi from starting again.
				ThreadState.SHOW_GRZX_SHORTKEY_FLAG = false;
				// top_tv must already be filled by getPersonal_Center_MenuView before this message
				// arrives.
				for (int i = 0; i < top_tv_id.length; i++) {
					top_tv[i].setVisibility(View.INVISIBLE);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Inflates a fresh layout, wires the listeners, starts the icon loads and registers the
	 * key-to-button map, then returns the root view for the caller to attach.
	 */
	public View getPersonal_Center_MenuView() {
		View view = LayoutInflater.from(this.context).inflate(
				R.layout.personal_center_menu, null);
		horizontalScrollView = (HorizontalScrollView) view
				.findViewById(R.id.horizontalScrollView);
		horizontalScrollView.dispatchKeyEvent(null);
		btClickListener = new BtClickListener();
		btFocusChangeListener = new BtFocusChangeListener();
		bottom_img = new ImageView[bottom_id.length];
		middle_bt = new ImageButton[middle_id.length];
		top_img = new ImageView[top_id.length];
		top_tv = new TextView[top_tv_id.length];

		for (int i = 0; i < top_tv_id.length; i++) {
			top_tv[i] = (TextView) view.findViewById(top_tv_id[i]);
			// When the flag is off, visibility stays as the layout defines it.
			if (ThreadState.SHOW_GRZX_SHORTKEY_FLAG) {
				top_tv[i].setVisibility(View.VISIBLE);
			}

		}
		for (int i = 0; i < bottom_id.length; i++) {
			bottom_img[i] = (ImageView) view.findViewById(bottom_id[i]);
			middle_bt[i] = (ImageButton) view.findViewById(middle_id[i]);
			top_img[i] = (ImageView) view.findViewById(top_id[i]);

			// The shared click and focus listeners find their slot by the view id, so one instance
			// serves all sixteen buttons.
			middle_bt[i].setOnClickListener(btClickListener);
			middle_bt[i].setOnFocusChangeListener(btFocusChangeListener);
			// The load runs asynchronously and the listener below finishes each slot once its
			// bitmap arrives.
			imageLoader.displayImage(imgUrl[i], bottom_img[i], options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							switch (failReason.getType()) {
							case IO_ERROR:
								break;
							case DECODING_ERROR:
								break;
							case NETWORK_DENIED:
								break;
							case OUT_OF_MEMORY:
								break;
							case UNKNOWN:
								break;
							}
						}

						@SuppressWarnings("deprecation")
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							// The view is a bottom image, so its id finds the slot whose top image
							// should get the same picture.
							int id = view.getId();
							for (int i = 0; i < bottom_id.length; i++) {
								if (id == bottom_id[i]) {
									// A load with no bitmap falls back to the launcher icon on the
									// top image; the break ends the search, since ids are unique.
									if (loadedImage == null) {
										top_img[i].setBackgroundDrawable(new BitmapDrawable(
												BitmapFactory.decodeResource(
														context.getResources(),
														R.drawable.ic_launcher)));
										top_img[i].setImageBitmap(null);
										break;
									} else {
										top_img[i]
												.setBackgroundDrawable(new BitmapDrawable(
														loadedImage));
									}
								}
							}
							// The bitmap moves from the image source to the background, and the
							// source is cleared below so it isn't drawn twice. The bottom image
							// gets this background even when loadedImage is null.
							view.setBackgroundDrawable(new BitmapDrawable(
									loadedImage));
							if (loadedImage != null) {
								((ImageView) view).setImageBitmap(null);
							}
						}
					});
		}

		// 编号到按钮ID的映射表
		LoginLockActivity.objectMap.put("6_0", R.id.middle_bt_1);
		// Each key's number is one below its button's: "6_0" gives middle_bt_1 and "6_15" gives
		// middle_bt_16.
		LoginLockActivity.objectMap.put("6_1", R.id.middle_bt_2);
		LoginLockActivity.objectMap.put("6_2", R.id.middle_bt_3);
		LoginLockActivity.objectMap.put("6_3", R.id.middle_bt_4);
		LoginLockActivity.objectMap.put("6_4", R.id.middle_bt_5);
		LoginLockActivity.objectMap.put("6_5", R.id.middle_bt_6);
		LoginLockActivity.objectMap.put("6_6", R.id.middle_bt_7);
		LoginLockActivity.objectMap.put("6_7", R.id.middle_bt_8);
		LoginLockActivity.objectMap.put("6_8", R.id.middle_bt_9);
		LoginLockActivity.objectMap.put("6_9", R.id.middle_bt_10);
		LoginLockActivity.objectMap.put("6_10", R.id.middle_bt_11);
		LoginLockActivity.objectMap.put("6_11", R.id.middle_bt_12);
		LoginLockActivity.objectMap.put("6_12", R.id.middle_bt_13);
		LoginLockActivity.objectMap.put("6_13", R.id.middle_bt_14);
		LoginLockActivity.objectMap.put("6_14", R.id.middle_bt_15);
		LoginLockActivity.objectMap.put("6_15", R.id.middle_bt_16);

		return view;
	}

	/**
	 * Maps each button id to its destination. Message_center_Tzgg is opened with type 1 or 4,
	 * WebViewActivity with arg1 from 12 to 17, and button 8 only shows a toast. The intent field
	 * is overwritten on every click.
	 */
	class BtClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.middle_bt_1:
				intent = new Intent(context, SelfCheckDataActivity.class);
				context.startActivity(intent);
				break;
			case R.id.middle_bt_2:
				intent = new Intent(context, Message_center_Yczd.class);
				context.startActivity(intent);
				break;
			case R.id.middle_bt_3: {
				intent = new Intent(context, Message_center_Tzgg.class);
				intent.putExtra("type", 1);
				context.startActivity(intent);
			}
				break;
			case R.id.middle_bt_4:
				intent = new Intent(context, Message_center_Zxls.class);
				context.startActivity(intent);
				break;
			case R.id.middle_bt_5: {
				intent = new Intent(context, WebViewActivity.class);
				intent.putExtra("arg1", 16);
				context.startActivity(intent);
			}
				break;
			case R.id.middle_bt_6: {
				intent = new Intent(context, Message_center_Tzgg.class);
				intent.putExtra("type", 4);
				context.startActivity(intent);
			}
				break;
			case R.id.middle_bt_7:
				intent = new Intent(context, Message_center_Gxsz.class);
				context.startActivity(intent);
				break;
			case R.id.middle_bt_8:
				ToastUtil.showMyToast(context, "智能诊断正在建设中...");
				break;
			case R.id.middle_bt_9: {
				intent = new Intent(context, WebViewActivity.class);
				intent.putExtra("arg1", 12);
				context.startActivity(intent);
			}
				break;
			case R.id.middle_bt_10: {
				intent = new Intent(context, WebViewActivity.class);
				intent.putExtra("arg1", 13);
				context.startActivity(intent);
			}
				break;
			case R.id.middle_bt_11: {
				intent = new Intent(context, WebViewActivity.class);
				intent.putExtra("arg1", 14);
				context.startActivity(intent);
			}
				break;
			case R.id.middle_bt_12: {
				intent = new Intent(context, WebViewActivity.class);
				intent.putExtra("arg1", 15);
				context.startActivity(intent);
			}
				break;
			case R.id.middle_bt_13:
				intent = new Intent(context, Message_center_Grxx.class);
				context.startActivity(intent);
				break;
			case R.id.middle_bt_14:
				intent = new Intent(context, Message_center_Xgmm.class);
				context.startActivity(intent);
				break;
			case R.id.middle_bt_15: {
				intent = new Intent(context, WebViewActivity.class);
				intent.putExtra("arg1", 17);
				context.startActivity(intent);
			}
				break;
			case R.id.middle_bt_16:
				intent = new Intent(context, About_us_activity.class);
				context.startActivity(intent);
				break;
			}
		}
	}

	/**
	 * On gain, it finds the slot index of the focused button and raises that slot. On loss, it
	 * shows every bottom image again.
	 */
	class BtFocusChangeListener implements View.OnFocusChangeListener {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				for (int i = 0; i < middle_id.length; i++) {
					if (v.getId() == middle_id[i]) {
						ShowTopViews(i);
						break;
					}
				}
			} else {
				for (int i = 0; i < middle_id.length; i++) {
					top_img[i].setVisibility(View.INVISIBLE);
					bottom_img[i].setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Performs the same action as BtClickListener for a button id given without a View, so the two
	 * tables must stay case for case alike. An unknown id does nothing.
	 */
	public void myOnClick(int id) {
		switch (id) {
		case R.id.middle_bt_1:
			intent = new Intent(context, SelfCheckDataActivity.class);
			context.startActivity(intent);
			break;
		case R.id.middle_bt_2:
			intent = new Intent(context, Message_center_Yczd.class);
			context.startActivity(intent);
			break;
		case R.id.middle_bt_3: {
			intent = new Intent(context, Message_center_Tzgg.class);
			intent.putExtra("type", 1);
			context.startActivity(intent);
		}
			break;
		case R.id.middle_bt_4:
			intent = new Intent(context, Message_center_Zxls.class);
			context.startActivity(intent);
			break;
		case R.id.middle_bt_5: {
			intent = new Intent(context, WebViewActivity.class);
			intent.putExtra("arg1", 16);
			context.startActivity(intent);
		}
			break;
		case R.id.middle_bt_6: {
			intent = new Intent(context, Message_center_Tzgg.class);
			intent.putExtra("type", 4);
			context.startActivity(intent);
		}
			break;
		case R.id.middle_bt_7:
			intent = new Intent(context, Message_center_Gxsz.class);
			context.startActivity(intent);
			break;
		case R.id.middle_bt_8:
			ToastUtil.showMyToast(context, "智能诊断正在建设中...");
			break;
		case R.id.middle_bt_9: {
			intent = new Intent(context, WebViewActivity.class);
			intent.putExtra("arg1", 12);
			context.startActivity(intent);
		}
			break;
		case R.id.middle_bt_10: {
			intent = new Intent(context, WebViewActivity.class);
			intent.putExtra("arg1", 13);
			context.startActivity(intent);
		}
			break;
		case R.id.middle_bt_11: {
			intent = new Intent(context, WebViewActivity.class);
			intent.putExtra("arg1", 14);
			context.startActivity(intent);
		}
			break;
		case R.id.middle_bt_12: {
			intent = new Intent(context, WebViewActivity.class);
			intent.putExtra("arg1", 15);
			context.startActivity(intent);
		}
			break;
		case R.id.middle_bt_13:
			intent = new Intent(context, Message_center_Grxx.class);
			context.startActivity(intent);
			break;
		case R.id.middle_bt_14:
			intent = new Intent(context, Message_center_Xgmm.class);
			context.startActivity(intent);
			break;
		case R.id.middle_bt_15: {
			intent = new Intent(context, WebViewActivity.class);
			intent.putExtra("arg1", 17);
			context.startActivity(intent);
		}
			break;
		case R.id.middle_bt_16:
			intent = new Intent(context, About_us_activity.class);
			context.startActivity(intent);
			break;
		default:
			break;
		}

	}

	/**
	 * Shows only slot top, with its top image, after showing every bottom image, and switches page
	 * at fixed slot indices. top must lie from 0 to 15.
	 */
	public void ShowTopViews(int top) {
		for (int i = 0; i < middle_id.length; i++) {
			top_img[i].setVisibility(View.INVISIBLE);
			bottom_img[i].setVisibility(View.VISIBLE);
		}
		// On the left page, focusing slot 4 or 12 scrolls to x = 920. For example, focus on slot 4
		// sets pageindex to 1, and focus on slot 5 after that scrolls nothing.
		if (pageindex == 0) {
			if ((top == 4) || (top == 12)) {
				horizontalScrollView.scrollTo(920, 0);
				pageindex = 1;
			}
		} else {
			// On the right page, only slot 3 or 11 scrolls back to x = 0. Other indices, such as 2
			// reached directly, leave the page as it is.
			if ((top == 3) || (top == 11)) {
				horizontalScrollView.scrollTo(0, 0);
				pageindex = 0;
			}
		}
		// Runs after the reset loop, so the chosen slot ends with its top image shown and its
		// bottom image hidden.
		bottom_img[top].setVisibility(View.INVISIBLE);
		top_img[top].setVisibility(View.VISIBLE);
	}
}
