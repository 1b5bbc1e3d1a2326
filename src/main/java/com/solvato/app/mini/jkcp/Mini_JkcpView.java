/*
 * Builds a seven-slot menu screen in which each slot stacks a bottom image, a middle button and a
 * top image taken from the inflated layout. Each bottom image is loaded asynchronously from a
 * fixed file URI with Universal Image Loader. The loaded bitmap becomes the background of both
 * that bottom image and its matching top image. Clicks, and ids passed to myOnClick from outside,
 * send message 300 to the handler with a per-button code in arg1. Focus shows one slot's top image
 * in place of its bottom image. getJkcpView must run first, because it fills the view arrays that
 * the listeners and ShowTopViews read.
 */
package com.solvato.app.mini.jkcp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.cylavel.personcenter.LoginLockActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.solvato.app.hsp.mini.R;

public class Mini_JkcpView {
	private Context context;
	private Handler handler = null;
	private BtClickListener btClickListener = null;
	private BtFocusChangeListener btFocusChangeListener = null;
	private ImageView[] bottom_img = null;
	private ImageButton[] middle_bt = null;
	private ImageView[] top_img = null;
	/**
	 * The three id arrays and imgUrl are parallel: index i in each belongs to slot i, and
	 * getJkcpView loops over bottom_id.length, so every array needs the same seven entries.
	 */
	private int[] bottom_id = {R.id.jkcp_bottom_img_1,R.id.jkcp_bottom_img_2,R.id.jkcp_bottom_img_3,R.id.jkcp_bottom_img_4,
			R.id.jkcp_bottom_img_5,R.id.jkcp_bottom_img_6,R.id.jkcp_bottom_img_7};
	private int[] middle_id = {R.id.jkcp_middle_bt_1,R.id.jkcp_middle_bt_2,R.id.jkcp_middle_bt_3,R.id.jkcp_middle_bt_4,
			R.id.jkcp_middle_bt_5,R.id.jkcp_middle_bt_6,R.id.jkcp_middle_bt_7};
	private int[] top_id = {R.id.jkcp_top_img_1,R.id.jkcp_top_img_2,R.id.jkcp_top_img_3,R.id.jkcp_top_img_4,
			R.id.jkcp_top_img_5,R.id.jkcp_top_img_6,R.id.jkcp_top_img_7};
	private String[] imgUrl = {"file:///mnt/sdcard/synefen/icon/jkcp1.png", "file:///mnt/sdcard/synefen/icon/jkcp2.png",
		 "file:///mnt/sdcard/synefen/icon/jkcp3.png","file:///mnt/sdcard/synefen/icon/jkcp4.png",
		 "file:///mnt/sdcard/synefen/icon/jkcp5.png","file:///mnt/sdcard/synefen/icon/jkcp6.png",
		 "file:///mnt/sdcard/synefen/icon/jkcp7.png"};
	
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	
	/**
	 * The handler receives every message 300 that the buttons produce.
	 */
	public Mini_JkcpView(Context context,Handler han){ // 构造方法
		this.context = context;
		handler = han;
	}
	
	/**
	 * 描述：获取健康菜谱的View
	 * @return View 返回View
	 */
	public View getJkcpView()
	{
		View view = LayoutInflater.from(context).inflate(R.layout.health_cook_menu, null);
		
		// The listeners and view arrays are recreated on each call, so the arrays always point at
		// the views of the most recently inflated layout.
		btFocusChangeListener = new BtFocusChangeListener();
		btClickListener = new BtClickListener();
		
		bottom_img = new ImageView[bottom_id.length];
		middle_bt = new ImageButton[middle_id.length];
		top_img = new ImageView[top_id.length];
		
		for (int i = 0 ; i<bottom_id.length ; i++) {
			bottom_img[i] = (ImageView)view.findViewById(bottom_id[i]);
			middle_bt[i] = (ImageButton)view.findViewById(middle_id[i]);
			top_img[i] = (ImageView)view.findViewById(top_id[i]);
			middle_bt[i].setOnClickListener(btClickListener);
			middle_bt[i].setOnFocusChangeListener(btFocusChangeListener);
			// Loading finishes asynchronously, often after getJkcpView has returned, so the top
			// images are filled in later by the listener below.
			imageLoader.displayImage(imgUrl[i], bottom_img[i], options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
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

				@Override
				public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
					// The slot is found by matching the finished view's id against bottom_id,
					// because the listener is shared in shape but not told its index.
					int id = view.getId();
					for (int j = 0 ; j < bottom_id.length ; j++) {
						if(id == bottom_id[j]) {
							// With no bitmap, the top image falls back to the launcher icon as its
							// background, and its own image is cleared so only that background
							// shows.
							if(loadedImage == null) {
								top_img[j].setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeResource(
										context.getResources(), R.drawable.ic_launcher)));
								top_img[j].setImageBitmap(null);
								break;
							} else {
								// The top image gets the same picture, so focusing a slot shows
								// the same artwork in the top layer.
								top_img[j].setBackgroundDrawable(new BitmapDrawable(loadedImage));
							}
							
						}
					}
					// The bottom view shows the bitmap as its background, and its foreground image
					// is cleared so the two do not overlap.
					view.setBackgroundDrawable(new BitmapDrawable(loadedImage));
					if(loadedImage != null) {
						((ImageView)view).setImageBitmap(null);
					}
				}
			});
			
		}
		
		// 保存按钮的id，以便于外部点击事件和焦点改变事件通过id调用其中控件的响应事件
		LoginLockActivity.objectMap.put("7_0", R.id.jkcp_middle_bt_1);
		LoginLockActivity.objectMap.put("7_1", R.id.jkcp_middle_bt_2);
		LoginLockActivity.objectMap.put("7_2", R.id.jkcp_middle_bt_3);
		LoginLockActivity.objectMap.put("7_3", R.id.jkcp_middle_bt_4);
		LoginLockActivity.objectMap.put("7_4", R.id.jkcp_middle_bt_5);
		LoginLockActivity.objectMap.put("7_5", R.id.jkcp_middle_bt_6);
		LoginLockActivity.objectMap.put("7_6", R.id.jkcp_middle_bt_7);
		
		return view;
	}
	
	/**
	 * 
	 * 描述：外部按钮点击事件通过id执行。
	 */
	public void myOnClick(int id){
		// Mirrors BtClickListener.onClick, so keys handled elsewhere act like taps. The codes are
		// bt_1→1, bt_2→2, bt_3→3, bt_4→6, bt_5→4, bt_6→5 and bt_7→7, with arg2 always -1. Any
		// other id is ignored.
		switch(id)
		{
		case R.id.jkcp_middle_bt_1:
			handler.obtainMessage(300, 1, -1).sendToTarget();
			break;
		case R.id.jkcp_middle_bt_2:
			handler.obtainMessage(300, 2, -1).sendToTarget();
			break;
		case R.id.jkcp_middle_bt_5:
			handler.obtainMessage(300, 4, -1).sendToTarget();
			break;
		case R.id.jkcp_middle_bt_3:
			handler.obtainMessage(300, 3, -1).sendToTarget();
			break;
		case R.id.jkcp_middle_bt_6:
			handler.obtainMessage(300, 5, -1).sendToTarget();
			break;
		case R.id.jkcp_middle_bt_4:
			handler.obtainMessage(300, 6, -1).sendToTarget();
			break;
		case R.id.jkcp_middle_bt_7:
			handler.obtainMessage(300, 7, -1).sendToTarget();
			break;
		}
	}
	
	/**
	 * 
	 * 描述：点击事件监听器
	 */
	class BtClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Uses the same id-to-code table as myOnClick, so the two switches must be changed
			// together.
			switch(v.getId())
			{
			case R.id.jkcp_middle_bt_1:
				handler.obtainMessage(300, 1, -1).sendToTarget();
				break;
			case R.id.jkcp_middle_bt_2:
				handler.obtainMessage(300, 2, -1).sendToTarget();
				break;
			case R.id.jkcp_middle_bt_5:
				handler.obtainMessage(300, 4, -1).sendToTarget();
				break;
			case R.id.jkcp_middle_bt_3:
				handler.obtainMessage(300, 3, -1).sendToTarget();
				break;
			case R.id.jkcp_middle_bt_6:
				handler.obtainMessage(300, 5, -1).sendToTarget();
				break;
			case R.id.jkcp_middle_bt_4:
				handler.obtainMessage(300, 6, -1).sendToTarget();
				break;
			case R.id.jkcp_middle_bt_7:
				handler.obtainMessage(300, 7, -1).sendToTarget();
				break;
			}
		}
	}
	
	/**
	 * 
	 * 描述：焦点改变的事件监听器
	 */
	class BtFocusChangeListener implements View.OnFocusChangeListener
	{
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// On gaining focus only the focused slot is raised. On losing focus every slot is
			// reset, not just v's.
			if(hasFocus)
			{
				for(int i = 0 ; i<middle_id.length ; i++){
					if(v.getId()== middle_id[i])
					{
						ShowTopViews(i);
						
						break;
					}
				}
			}else{
				for(int i = 0 ; i<middle_id.length; i++){
					top_img[i].setVisibility(View.INVISIBLE);
					bottom_img[i].setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	/**
	 * 
	 * 描述：显示盖在屏幕最上面的View
	 * @param i 当前位置
	 */
	public void ShowTopViews(int i){
		
		// Resetting all slots first guarantees that at most one top image is visible. For example,
		// ShowTopViews(2) leaves top 2 and bottoms 0, 1 and 3–6 visible. i must be 0–6, and
		// getJkcpView must already have filled the arrays.
		for(int j = 0 ; j<middle_id.length; j++){
			top_img[j].setVisibility(View.INVISIBLE);
			bottom_img[j].setVisibility(View.VISIBLE);
		}
		bottom_img[i].setVisibility(View.INVISIBLE);
		top_img[i].setVisibility(View.VISIBLE);
	}
}
