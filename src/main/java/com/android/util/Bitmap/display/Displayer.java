package com.android.util.Bitmap.display;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.util.Bitmap.core.BitmapDisplayConfig;

/**
 * 图片显示
 * 
 * 
 */
public interface Displayer {
	/**
	 * 图片渐显
	 * 
	 * @param imageView
	 *            图片View
	 * @param bitmap
	 *            图片
	 * @param config
	 *            显示参数配置
	 */
	public void loadCompletedisplay(ImageView imageView, Bitmap bitmap,
			BitmapDisplayConfig config);

	/**
	 * 渐显图片-失败后调用的方法
	 * 
	 * @param imageView
	 *            图片View
	 * @param bitmap
	 *            图片
	 */
	public void loadFailDisplay(ImageView imageView, Bitmap bitmap);

}
