/*
 * Builds a six-slot menu view. Three parallel arrays hold each slot's bottom image, middle button
 * and top image, all linked by the same index. Each bottom image is loaded from a local file, and
 * the loaded bitmap is copied onto the matching top image. Focusing a button swaps that slot's
 * bottom image for its top image, and clicking it posts message 200 with an item number to the
 * handler. getHealth_Video_MenuView fills the view arrays, so it must run before ShowTopViews or
 * any listener is used. It also records the six button ids in LoginLockActivity.objectMap.
 */
package com.solvato.app.mini.jksp;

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

public class Health_Video_menu 
{
	private Context context=null;
	/**
	 * Receives the what=200 messages from clicks; arg2 is always -1.
	 */
	private Handler handler=null;
	private BtClickListener btClickListener=null;
	private BtFocusChangeListener btFocusChangeListener=null;
	/**
	 * Indexed by slot 0 to 5 and null until getHealth_Video_MenuView fills them.
	 */
	private ImageView bottom_img[]=null;
	private ImageButton middle_bt[]=null;
	private ImageView top_img[]=null;
	
	/**
	 * Ids are in slot order, so index i in bottom_id, middle_id and top_id names the same slot;
	 * the build loop uses bottom_id.length for all three arrays.
	 */
	private int bottom_id[]=new int[]{
			R.id.jksp_bottom_img_1,R.id.jksp_bottom_img_2,R.id.jksp_bottom_img_3,
			R.id.jksp_bottom_img_4,R.id.jksp_bottom_img_5,R.id.jksp_bottom_img_6
	};
	private int  middle_id[]=new int[]{
			R.id.jksp_middle_bt_1,R.id.jksp_middle_bt_2,R.id.jksp_middle_bt_3,
			R.id.jksp_middle_bt_4,R.id.jksp_middle_bt_5,R.id.jksp_middle_bt_6
	};
	private int top_id[]=new int[]{
			R.id.jksp_top_img_1,R.id.jksp_top_img_2,R.id.jksp_top_img_3,
			R.id.jksp_top_img_4,R.id.jksp_top_img_5,R.id.jksp_top_img_6
	};
	/**
	 * imgUrl[i] is loaded into bottom_img[i], so it needs at least as many entries as bottom_id.
	 */
	private String imgUrl[]=new String[]{
			"file:///mnt/sdcard/synefen/icon/jksp1.png",
			"file:///mnt/sdcard/synefen/icon/jksp2.png",
			"file:///mnt/sdcard/synefen/icon/jksp3.png",
			"file:///mnt/sdcard/synefen/icon/jksp4.png",
			"file:///mnt/sdcard/synefen/icon/jksp5.png",
			"file:///mnt/sdcard/synefen/icon/jksp6.png",
	};
	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	public Health_Video_menu(Context context,Handler handler)
	{
		this.context = context;
		this.handler = handler;
	}
	
	public View getHealth_Video_MenuView()
	{
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with no parent, so the caller must attach the returned view itself.
		View view=inflater.inflate(R.layout.health_video_menu, null);
		btFocusChangeListener = new BtFocusChangeListener();
		btClickListener = new BtClickListener();
		
		bottom_img = new ImageView[bottom_id.length];
		middle_bt = new ImageButton[middle_id.length];
		top_img = new ImageView[top_id.length];
		for(int i=0;i<bottom_id.length;i++)
		{
			bottom_img[i] = (ImageView) view.findViewById(bottom_id[i]);
			middle_bt[i] = (ImageButton) view.findViewById(middle_id[i]);
			top_img[i] = (ImageView) view.findViewById(top_id[i]);
			
			// One shared listener of each kind serves all six buttons and tells them apart by view
			// id.
			middle_bt[i].setOnClickListener(btClickListener);
			middle_bt[i].setOnFocusChangeListener(btFocusChangeListener);
			
			// Loading is asynchronous; the listener below runs later, once per slot.
			imageLoader.displayImage(imgUrl[i],  bottom_img[i], options, new SimpleImageLoadingListener()
			{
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
				
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					// The callback only gets the loaded view, so the slot is found by matching its
					// id against bottom_id.
					int _id=view.getId();
					// the matching top image shows the same icon, or the launcher icon if loading gave nothing
					for(int i=0;i<bottom_id.length;i++) {
						if(_id==bottom_id[i]){
							// With no bitmap, the top image falls back to the launcher icon as
							// background, and its foreground image is cleared so only that
							// background shows.
							if(loadedImage==null){
								top_img[i].setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher)));
								top_img[i].setImageBitmap(null);
							}else{
								top_img[i].setBackgroundDrawable(new BitmapDrawable(loadedImage));
							}
						}
					}
					// The bottom image shows the bitmap as its background; its foreground is
					// cleared only when a bitmap exists.
					view.setBackgroundDrawable(new BitmapDrawable(loadedImage));
					if(loadedImage!=null){
						((ImageView) view).setImageBitmap(null);
					}
				}
			});
		}
		
		// Keys "5_0" to "5_5" map slot index to button id in a static map shared with
		// LoginLockActivity.
		LoginLockActivity.objectMap.put("5"+"_"+0, R.id.jksp_middle_bt_1);
		LoginLockActivity.objectMap.put("5"+"_"+1, R.id.jksp_middle_bt_2);
		LoginLockActivity.objectMap.put("5"+"_"+2, R.id.jksp_middle_bt_3);
		LoginLockActivity.objectMap.put("5"+"_"+3, R.id.jksp_middle_bt_4);
		LoginLockActivity.objectMap.put("5"+"_"+4, R.id.jksp_middle_bt_5);
		LoginLockActivity.objectMap.put("5"+"_"+5, R.id.jksp_middle_bt_6);
			
		return view;
	}
	
	/**
	 * Sends the same messages as BtClickListener, for callers that hold only a view id; an
	 * unlisted id sends nothing.
	 */
	public void myOnClick(int view_id)
	{
		switch(view_id)
		{
		// Item numbers do not follow slot order: button 5 sends arg1 3, button 3 sends 4, button 6
		// sends 5, and button 4 sends 6.
		case R.id.jksp_middle_bt_1:handler.obtainMessage(200, 1, -1).sendToTarget();
			break;
		case R.id.jksp_middle_bt_2:handler.obtainMessage(200, 2, -1).sendToTarget();
			break;
		case R.id.jksp_middle_bt_5:handler.obtainMessage(200, 3, -1).sendToTarget();
			break;
		case R.id.jksp_middle_bt_3:handler.obtainMessage(200, 4, -1).sendToTarget();
			break;
		case R.id.jksp_middle_bt_6:handler.obtainMessage(200, 5, -1).sendToTarget();
			break;
		case R.id.jksp_middle_bt_4:handler.obtainMessage(200, 6, -1).sendToTarget();
			break;
		}
	}
	
	
	class BtClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			
			switch(v.getId())
			{
			case R.id.jksp_middle_bt_1:handler.obtainMessage(200, 1, -1).sendToTarget();
				break;
			case R.id.jksp_middle_bt_2:handler.obtainMessage(200, 2, -1).sendToTarget();
				break;
			case R.id.jksp_middle_bt_5:handler.obtainMessage(200, 3, -1).sendToTarget();
				break;
			case R.id.jksp_middle_bt_3:handler.obtainMessage(200, 4, -1).sendToTarget();
				break;
			case R.id.jksp_middle_bt_6:handler.obtainMessage(200, 5, -1).sendToTarget();
				break;
			case R.id.jksp_middle_bt_4:handler.obtainMessage(200, 6, -1).sendToTarget();
				break;
			}
		}
		
	}
	/**
	 * On gaining focus, shows only that slot's top image; on losing it, every slot reverts to its
	 * bottom image.
	 */
	class BtFocusChangeListener implements View.OnFocusChangeListener
	{
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(hasFocus)
			{
				// A view whose id is not in middle_id matches no slot and changes nothing.
				for(int i=0;i<middle_id.length;i++)
				{
					if(v.getId()==middle_id[i])
					{
						ShowTopViews(i);
						break;
					}
				}
			}
			else
			{
				for(int i=0;i<middle_id.length;i++)
				{
					top_img[i].setVisibility(View.INVISIBLE);
					bottom_img[i].setVisibility(View.VISIBLE);
				}
			}
			
		}
	}
	
	/**
	 * slot is an index from 0 to 5, not a view id; any other value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void ShowTopViews(int slot)
	{
		// Resets every slot first, so at most one slot shows its top image afterwards.
		for(int i=0;i<middle_id.length;i++)
		{
			top_img[i].setVisibility(View.INVISIBLE);
			bottom_img[i].setVisibility(View.VISIBLE);
		}
		bottom_img[slot].setVisibility(View.INVISIBLE);
		top_img[slot].setVisibility(View.VISIBLE);
	}
	
	
}
