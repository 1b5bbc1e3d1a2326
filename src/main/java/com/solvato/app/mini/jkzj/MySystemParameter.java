/*
 * Wraps the private "systemparameter" SharedPreferences file: SetingParameter writes a list of
 * key/value beans in one commit, and GetValues reads one string with a default. Each key and value
 * touched is logged.
 */
package com.solvato.app.mini.jkzj;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.solvato.app.log.Log_log;

import java.util.List;

public class MySystemParameter {

	private SharedPreferences preferences = null;
	private Context context = null;
	private String PreferencesName = "systemparameter";
	SharedPreferences.Editor editor = null;
	
	public MySystemParameter(Context context)
	{
		this.context = context;
		preferences = this.context.getSharedPreferences(PreferencesName, Context.MODE_PRIVATE);
		// One editor is created per instance and reused by every SetingParameter call.
		editor = preferences.edit();
	}
	
	public boolean SetingParameter(List<SystemParameterBean> list)
	{
		boolean isok = false;
		try
		{
			// A null list throws inside the try, so the method returns false.
			for(int i = 0;i < list.size();i++)
			{
				editor.putString(list.get(i).getKey(), list.get(i).getValue());
				
				Log.d("test", "SetingParameter--------key="+list.get(i).getKey()+"--value="+list.get(i).getValue());  
				Log_log.WriteLog("test", "SetingParameter--------key="+list.get(i).getKey()+"--value="+list.get(i).getValue());
			}
			
			// commit() writes synchronously; its result is not checked, so isok only reports that
			// no exception occurred.
			editor.commit();

			isok = true;
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return isok;
	}
	
	/**
	 * Returns the stored string, or defValue when the key is absent; returns "" only if the lookup
	 * throws.
	 */
	public String GetValues(String key, String defValue)
	{
		String values = "";
		
		try
		{
			values = preferences.getString(key, defValue);
			
			Log.d("test", "GetValues----------key="+key+"--value="+values);
			Log_log.WriteLog("test", "GetValues----------key="+key+"--value="+values);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return values;			
	}
}
