/*
 * Holds static screen metrics, which callers must fill first, and converts dp to pixels and widths
 * laid out for 1280 pixels to screenWidth.
 */
package com.solvato.app.mini.jkzj;

import android.util.Log;

public class DipToPx {

	public static float density;
	public static int densityDpi;
	public static int screenWidth;
	public static int screenHeigth;

	public static int diptopx(int dip) {
	  return (int) (dip*density);
	}
	
	public static int WidthtoWidth(int width){
	   // Example: width 640 on a 1920-pixel screen gives 960; the cast truncates.
	   int widthpx = (int)((float)width/1280.0f*screenWidth);
	   Log.d("test", "-----------------width="+width+"--->"+widthpx);
	   return widthpx;
	}
}
