/*
 * Builds a four-slot menu view whose buttons open web screens and whose images swap as focus moves
 * between buttons. getXunYiWenYao_MenuView inflates the layout, sets up the shared image loader,
 * binds the parallel id arrays to views by index, and loads each icon from storage into a bottom
 * image and its top counterpart. Clicks start an activity chosen by button id. updateTishi runs a
 * worker that posts to hintHandler after a ten-second countdown, and hintHandler then clears the
 * hint flag and hides the hint texts.
 */
package com.solvato.app.mini.xywy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylavel.personcenter.LoginLockActivity;
import com.cylavel.personcenter.PrepareWebActivity;
import com.cylavel.personcenter.WebViewActivity;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.solvato.app.hsp.mini.R;
import com.solvato.app.hsp.utils.ThreadState;

public class XunYiWenYao_menu {
	private Context context = null;
	/**
	 * The four id arrays are parallel: index i in each names the same menu slot. The loops take
	 * their bounds from one array and index the others with it, so all of them must keep the same
	 * length.
	 */
	private int[] img_bottom_id = { R.id.xywy_bottom_img_1,
			R.id.xywy_bottom_img_2, R.id.xywy_bottom_img_3,
			R.id.xywy_bottom_img_4 };
	private int[] bt_id = { R.id.xywy_bt1, R.id.xywy_bt2, R.id.xywy_bt3,
			R.id.xywy_bt4 };
	private int[] img_top_id = { R.id.xywy_top_img_1, R.id.xywy_top_img_2,
			R.id.xywy_top_img_3, R.id.xywy_top_img_4 };
	private int[] top_tv_id = new int[] { R.id.xywy_top_tv1, R.id.xywy_top_tv2,
			R.id.xywy_top_tv3, R.id.xywy_top_tv4 };

	/**
	 * Entry i is the icon loaded for slot i, so this array must be at least as long as the id
	 * arrays.
	 */
	private String[] imgUrl = { "file:///mnt/sdcard/synefen/icon/xywy1.png",
			"file:///mnt/sdcard/synefen/icon/xywy2.png",
			"file:///mnt/sdcard/synefen/icon/xywy3.png",
			"file:///mnt/sdcard/synefen/icon/xywy4.png", };
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private ImageView[] img_bottom_view = null;
	private ImageButton[] bt_view = null;
	private ImageView[] img_top_view = null;
	private TextView[] tv_top_view = null;
	private BtClickListener btClickListener = null;
	private BtFocusChangeListener btFocusChangeListener = null;
	/**
	 * Elapsed seconds of the hint countdown, shared between updateTishi and its worker thread;
	 * setting it back to 0 restarts the count.
	 */
	private int seconds = 0;

	public XunYiWenYao_menu(Context context) {

		this.context = context;

	}

	/**
	 * Any exception inside is caught and ignored. The caller then gets whatever view was inflated
	 * before the failure, or null if inflation itself threw. The view arrays must be filled here
	 * before the focus listener, ShowTopViews or hintHandler use them.
	 */
	public View getXunYiWenYao_MenuView() {
		View xunyiwenyao_view = null;
		try {
			xunyiwenyao_view = LayoutInflater.from(context).inflate(
					R.layout.xunyiwenyao_menu, null);

			ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
					context)
					.memoryCacheExtraOptions(800, 400)
					.discCacheExtraOptions(800, 480, Bitmap.CompressFormat.PNG, 75,
							null)
					.threadPoolSize(2)
					.threadPriority(2)
					.denyCacheImageMultipleSizesInMemory()
					.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
					.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
					.defaultDisplayImageOptions(DisplayImageOptions
							.createSimple()).enableLogging()
					.build();

			imageLoader.init(configuration);

			// For a stub, an empty URI or a failed load, the launcher icon is shown. The
			// cacheInMemory and cacheOnDisc settings let a rebuilt menu reuse decoded icons.
			options = new DisplayImageOptions.Builder()
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
					.showStubImage(R.drawable.ic_launcher)
					.showImageForEmptyUri(R.drawable.ic_launcher)
					.showImageOnFail(R.drawable.ic_launcher).cacheInMemory()
					.cacheOnDisc().bitmapConfig(Bitmap.Config.ARGB_8888)
					.build();

			btFocusChangeListener = new BtFocusChangeListener();
			btClickListener = new BtClickListener();
			img_bottom_view = new ImageView[img_bottom_id.length];
			bt_view = new ImageButton[bt_id.length];
			img_top_view = new ImageView[img_top_id.length];
			tv_top_view = new TextView[top_tv_id.length];
			// Hint texts are only made visible here while the flag is set; hintHandler hides them again.
			for (int i = 0; i < top_tv_id.length; i++) {
				tv_top_view[i] = (TextView) xunyiwenyao_view
						.findViewById(top_tv_id[i]);
				if (ThreadState.SHOW_XYWY_SHORTKEY_FLAG) {
					tv_top_view[i].setVisibility(View.VISIBLE);
				}
			}
			for (int i = 0; i < img_bottom_id.length; i++) {
				img_bottom_view[i] = (ImageView) xunyiwenyao_view
						.findViewById(img_bottom_id[i]);
				bt_view[i] = (ImageButton) xunyiwenyao_view
						.findViewById(bt_id[i]);
				img_top_view[i] = (ImageView) xunyiwenyao_view
						.findViewById(img_top_id[i]);

				bt_view[i].setOnClickListener(btClickListener);
				bt_view[i].setOnFocusChangeListener(btFocusChangeListener);
				// A single listener type serves all four slots, so the callback finds its slot
				// from the view's id rather than from the loop index.
				imageLoader.displayImage(imgUrl[i], img_bottom_view[i],
						options, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								// Example: a load into xywy_bottom_img_3 matches i = 2, so top
								// image 3 gets the same bitmap as its background. If the bitmap is
								// null, the top image falls back to the launcher icon instead.
								int id = view.getId();
								for (int i = 0; i < img_bottom_id.length; i++) {
									if (id == img_bottom_id[i]) {
										if (loadedImage == null) {
											img_top_view[i]
													.setBackgroundDrawable(new BitmapDrawable(
															BitmapFactory
																	.decodeResource(
																			context.getResources(),
																			R.drawable.ic_launcher)));
											img_top_view[i].setImageBitmap(null);
											break;
										} else {
											img_top_view[i]
													.setBackgroundDrawable(new BitmapDrawable(
															loadedImage));
										}
									}
								}
								// The bitmap becomes the bottom view's background. Its source
								// image is cleared only when a bitmap arrived, so the stub drawn
								// by the loader does not sit on top of it.
								view.setBackgroundDrawable(new BitmapDrawable(
										loadedImage));
								if (loadedImage != null) {
									((ImageView) view).setImageBitmap(null);
								}

							}
						});
			}
			// Registers each button id in a shared map under a key whose suffix matches the
			// button's index in bt_id.
			LoginLockActivity.objectMap.put("9_0", R.id.xywy_bt1);
			LoginLockActivity.objectMap.put("9_1", R.id.xywy_bt2);
			LoginLockActivity.objectMap.put("9_2", R.id.xywy_bt3);
			LoginLockActivity.objectMap.put("9_3", R.id.xywy_bt4);

		} catch (Exception e) {
		}

		return xunyiwenyao_view;

	}

	/**
	 * Mirrors BtClickListener so a caller can trigger a button's action from its id alone. Button
	 * 1 opens PrepareWebActivity with arg1 = 5, and buttons 2 to 4 open WebViewActivity with arg1
	 * = 3, 4 and 5. Any other id does nothing.
	 */
	public void myOnClick(int id) {
		switch (id) {
		case R.id.xywy_bt1:
			Intent it1 = new Intent(context, PrepareWebActivity.class);
			it1.putExtra("arg1", 5);
			context.startActivity(it1);

			break;

		case R.id.xywy_bt2:
			context.startActivity(new Intent(context, WebViewActivity.class)
					.putExtra("arg1", 3));
			break;

		case R.id.xywy_bt3:
			context.startActivity(new Intent(context, WebViewActivity.class)
					.putExtra("arg1", 4));
			break;
		case R.id.xywy_bt4:
			context.startActivity(new Intent(context, WebViewActivity.class)
					.putExtra("arg1", 5));
			break;

		}
	}

	/**
	 * The id-to-screen mapping must match myOnClick, or the two ways of choosing the same button
	 * would open different screens.
	 */
	class BtClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.xywy_bt1:
				Intent it1 = new Intent(context, PrepareWebActivity.class);
				it1.putExtra("arg1", 5);
				context.startActivity(it1);

				break;

			case R.id.xywy_bt2:
				context.startActivity(new Intent(context,
						WebViewActivity.class).putExtra("arg1", 3));
				break;

			case R.id.xywy_bt3:
				context.startActivity(new Intent(context,
						WebViewActivity.class).putExtra("arg1", 4));
				break;
			case R.id.xywy_bt4:
				context.startActivity(new Intent(context,
						WebViewActivity.class).putExtra("arg1", 5));
				break;

			}
		}
	}

	/**
	 * Example: when focus moves from button 2 to button 3, the loss on button 2 resets every slot
	 * to its bottom image, then the gain on button 3 shows top image index 2.
	 */
	class BtFocusChangeListener implements View.OnFocusChangeListener {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				for (int i = 0; i < bt_id.length; i++) {
					if (v.getId() == bt_id[i]) {
						ShowTopViews(i);
						break;
					}
				}
			} else {
				for (int i = 0; i < bt_id.length; i++) {
					img_top_view[i].setVisibility(ImageView.INVISIBLE);
					img_bottom_view[i].setVisibility(ImageView.VISIBLE);
				}
			}

		}
	}

	/**
	 * The index must lie in 0..3. Every slot is first reset so that only the chosen slot shows its
	 * top image.
	 */
	public void ShowTopViews(int index) {
		for (int i = 0; i < bt_id.length; i++) {
			img_top_view[i].setVisibility(ImageView.INVISIBLE);
			img_bottom_view[i].setVisibility(ImageView.VISIBLE);
		}
		img_bottom_view[index].setVisibility(ImageView.INVISIBLE);
		img_top_view[index].setVisibility(ImageView.VISIBLE);

	}

	// Hides the shortcut hint texts after ten seconds without a reset
	public void updateTishi() {
		// Resetting the counter also extends any countdown already running. While the flag is set,
		// each call starts a new worker, and that worker posts its own message when the count
		// reaches ten.
		seconds = 0;
		if (ThreadState.SHOW_XYWY_SHORTKEY_FLAG) {
			new Thread() {
				@Override
				public void run() {
					// With no reset, this ends after ten one-second sleeps. An interrupted sleep
					// still counts as one step.
					while (seconds < 10) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						seconds++;
					}
					// View changes are posted to hintHandler rather than made from this worker thread.
					hintHandler.obtainMessage(0, 0, 0).sendToTarget();
				}
			}.start();
		}

	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that creates this object, so the
	 * menu must be built on a thread with a Looper for the hint views to be changed there.
	 */
	Handler hintHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Once cleared, later menu views keep their hint texts hidden and updateTishi
				// starts no countdown.
				ThreadState.SHOW_XYWY_SHORTKEY_FLAG = false;
				for (int i = 0; i < top_tv_id.length; i++) {
					tv_top_view[i].setVisibility(View.INVISIBLE);
				}
				break;

			}
		};
	};
}
