package com.solvato.app.hsp;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

public class PadConfig {
	public static int resolutionType = 8;

	public static int useSdkLevel = Build.VERSION.SDK_INT;

	/**
	 * Picks the fullscreen method by SDK level: the window flag below 15, the decor-view flag from
	 * 15 on.
	 */
	public static void setFullscreen(Activity act) {
		if (useSdkLevel < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			act.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else if (useSdkLevel < Build.VERSION_CODES.JELLY_BEAN) {
			act.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
		} else {
			act.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
		}
	}
}
