/*
 * Shows a short toast with a custom view: a centred layout on the toast_bg drawable holding one
 * black 30sp text line, padded 20 pixels at the sides and 10 at top and bottom. The context is
 * used only to build the views and the toast.
 */
package com.SYNEFEN.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvato.app.hsp.mini.R;

/**
 * 自定义Toast显示工具类
 */
public class ToastUtil 
{
	
	/**
	 * 显示Toast
	 * @param ctx 上下文环境
	 * @param message 提示信息
	 */
	public static void showMyToast(Context ctx, String message) {
		LinearLayout layout = new LinearLayout(ctx);
		layout.setBackgroundResource(R.drawable.toast_bg);
		layout.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		
		TextView tvInfo = new TextView(ctx);
		tvInfo.setTextSize(30);
		tvInfo.setTextColor(android.graphics.Color.BLACK);
		tvInfo.setPadding(20, 10, 20, 10);
		tvInfo.setText(message);
		layout.addView(tvInfo);

		Toast toast = new Toast(ctx);
		toast.setView(layout);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}
}
