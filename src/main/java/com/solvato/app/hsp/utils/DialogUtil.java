/*
 * Builds a custom-styled dialog from the setting_dialog layout and attaches one click listener,
 * passed in a map, to its views. CommonDialog inflates the layout and keeps the views in static
 * fields, and SettingBloodSugarDialog then sets texts and listeners through those fields. Because
 * the fields are static, only the most recently built dialog's views can be reached.
 */
package com.solvato.app.hsp.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvato.app.hsp.mini.R;

import java.util.HashMap;

public class DialogUtil {
	/**
	 * Map key for the View.OnClickListener; the same listener is attached to all four views, so it
	 * has to tell them apart by view.
	 */
	public static final  String DialogListener ="dialogListener";
	private static Button mBtnOk;
	private static Button mBtnCancle;
	private static TextView mTitle;
	private static TextView m2ndTitle;
	public static TextView mFirstItem;
	public static TextView m2ndItem;
	private static Dialog mDialog ;
	
	/**根据传入的Map和context信息显示指定的ＢＴＮ的Ｄｉａｌｏｇ----设定血糖自检方案
	 * @param ctx
	 * @param map
	 * @return
	 */
	public static Dialog SettingBloodSugarDialog(Context ctx,HashMap<String,Object> map  ){
		Dialog settingDialog = CommonDialog(ctx);
		mTitle.setText("自检方案设置");
		m2ndTitle.setText("血糖自检方案设置");
		// map.get returns Object, so a missing key gives a null listener and a value of another
		// type throws ClassCastException.
		mFirstItem.setOnClickListener((View.OnClickListener) map.get(DialogListener));
		m2ndItem.setOnClickListener((View.OnClickListener) map.get(DialogListener));
		mBtnOk.setOnClickListener((View.OnClickListener) map.get(DialogListener));
		mBtnCancle.setOnClickListener((View.OnClickListener) map.get(DialogListener));
		return settingDialog;
	
	}
	
	/**通用的Dialog
	 * @param ctx
	 * @return
	 */
	private static Dialog CommonDialog(Context ctx ){
		// Each call replaces mDialog and the static view fields, so building a second dialog
		// points them at the new one.
		mDialog = new Dialog(ctx, R.style.CustomDialog);
		View view = LayoutInflater.from(ctx).inflate(R.layout.setting_dialog, null);
		mTitle =(TextView) view.findViewById(R.id.tv_dialog_title);
		mBtnCancle=(Button) view.findViewById(R.id.btn_dialog_cancle);//取消Button
		mBtnOk =(Button) view.findViewById(R.id.btn_dialog_ok);//完成　Button
		mDialog.setContentView(view);
		return mDialog;
	}
}
