/*
 * A dialog sized as a fraction of the display. After the content layout is set, init reads the
 * display metrics and gives the centred window the requested width and height fractions. The short
 * constructor uses 0.65 of the width and 0.6 of the height, so a 1280 by 720 display gives an 832
 * by 432 pixel window.
 */
package com.SYNEFEN.util;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

public class VoiceDialog extends Dialog{

	private final float originalWidth = 0.65f;
	private final float originalHeight = 0.6f;
	private DisplayMetrics outMetrics;
	
	public VoiceDialog(Context context,int layoutResId,int style) {
		super(context, style);
		outMetrics = new DisplayMetrics(); 
		this.setContentView(layoutResId);
		this.init(originalWidth, originalHeight);
	}
	
	public VoiceDialog(Context context,int layoutResId, int style, float w, float h){
		super(context, style);
		outMetrics = new DisplayMetrics(); 
		this.setContentView(layoutResId);
		this.init(w, h);
	}
	
	public void init(float w, float h){
		Window dialogWindow = this.getWindow();
		dialogWindow.getWindowManager().getDefaultDisplay()
		.getMetrics(outMetrics);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();  
		lp.gravity = Gravity.CENTER;
		lp.width = (int)(outMetrics.widthPixels*w); 
		lp.height = (int)(outMetrics.heightPixels*h); 
		dialogWindow.setAttributes(lp);
	}

	
}
