/*
 * Holds the ret code and msg text read from a Response's JSON form, keeping that JSON object for
 * subclasses; parseDetail and parseItem are empty hooks.
 */
package com.solvato.app.hsp.utils;

import android.util.Log;

import com.solvitia.common.http.Response;

import java.io.Serializable;

import org.json.JSONObject;

public class BaseBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public int ret;
	public String msg;
	public String pid;
	public JSONObject json;
	private final String TAG = "BaseBean";

	public BaseBean() {
	}

	/**
	 * With a null response or null JSON, ret stays 0 and msg stays null; when a key is missing,
	 * optInt gives 0 and optString gives an empty string.
	 */
	public BaseBean(Response rep) {
		if (rep != null) {
			json = rep.toJSONObject();
			if (json != null) {
				ret = json.optInt("ret");
				msg = json.optString("msg");
			}
		}
		Log.i(TAG, "ret :" + ret + "  msg ： " + msg);
	}

	@Override
	public String toString() {
		return "ret :" + ret + "  msg ： " + msg;
	}

	protected void parseDetail(JSONObject jo) {

	}

	protected void parseItem(JSONObject jo) {

	}
}
