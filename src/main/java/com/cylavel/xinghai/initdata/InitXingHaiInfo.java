/*
 * Loads the main user and any attached users from CoreLogic_XH on a background thread, keeps them
 * in the static userBeanslist and saves each user's phone and query password through
 * MySystemParameter. GetAllUserInfo starts GetXingHaiInfoTask, whose doInBackground clears
 * userBeanslist, runs initDeviceinfo and runs initOtherPerson only if that succeeded.
 * initOtherPerson depends on userid_b64, which initDeviceinfo sets. A failure in the attached-user
 * step still counts as overall success. The outcome reaches the caller only as a Handler message
 * with what=90 and arg1 set to 1 or 0.
 */
package com.cylavel.xinghai.initdata;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Base64;

import com.solvato.app.log.Log_log;
import com.solvato.app.mini.jkzj.MySystemParameter;
import com.solvato.app.mini.jkzj.SystemParameterBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InitXingHaiInfo {

	/**
	 * Static, so every instance shares it and it outlives any one loader; each task run clears it
	 * before refilling it, main user first.
	 */
	public static List<UserBean_XH> userBeanslist = new ArrayList<UserBean_XH>();
	private Context context = null;
	private ProgressDialog pDialog = null;
	
	private JSONObject jsonInitDevicere = null;
	private JSONObject jsonOther = null;
	private UserBean_XH userBean = null;
	
	//主用户IDCARD的Base64编码
	private String userid_b64 = "";
	

	/**
	 * 1 means success and 0 means failure; the background thread writes it and onPostExecute reads
	 * it once the task has finished.
	 */
	private int request_flag = 0;
	
	private MySystemParameter mySystemParameter = null;
	/**
	 * Gets one entry per parsed user, keyed by phone with the query password as value, and is
	 * handed whole to SetingParameter.
	 */
	List<SystemParameterBean> list = null;
	private SystemParameterBean systemParameterBean = null;
	private Handler myHandler = null;
	
	public InitXingHaiInfo(Context context,Handler handler) {
		this.context = context;
		mySystemParameter = new MySystemParameter(context);
		list = new ArrayList<>();
		this.myHandler = handler;
	}
	
	/**
	 * 获取全部用户信息
	 * @return
	 */
	public int GetAllUserInfo(){
		
		// execute returns at once; the work runs on AsyncTask's background thread.
		new GetXingHaiInfoTask().execute();
		
		// Returns whatever the flag holds now (0 on a fresh instance), not the result of the task
		// just started; the real result comes through the Handler message.
		return request_flag;
	}
	
	//初始化主用户信息
	public int initDeviceinfo(Context context){
		
		jsonInitDevicere = CoreLogic_XH.getInstance(context).InitDevice();
		System.out.println("jsonInitDevicere:"+jsonInitDevicere);
		Log_log.WriteLog("-------------迷你pc初始化设备信息和用户信息  jsonInitDevicere", String.valueOf(jsonInitDevicere));
		if(jsonInitDevicere!=null){
			try {
				// "0" means success. If "result" or "client" is missing, getString or
				// getJSONObject throws JSONException, which is caught and falls through to return
				// 0.
				if(jsonInitDevicere.getString("result").equals("0")){
					JSONObject jsonObject = jsonInitDevicere.getJSONObject("client");
					userBean = new UserBean_XH();
					if(jsonObject.has("idcard")){
						String id = jsonObject.getString("idcard");
						userBean.setIdcard(id);
						// Base64.DEFAULT wraps lines and ends the output with a newline, so the
						// stored and sent forms include it.
						String idCard_b64 = Base64.encodeToString(id.getBytes(), Base64.DEFAULT);
						userBean.setIdcard_b64(idCard_b64);
						// Set only when "idcard" is present; otherwise it keeps its earlier value,
						// and initOtherPerson sends that value.
						userid_b64 = Base64.encodeToString(id.getBytes(), Base64.DEFAULT);
					}
					if(jsonObject.has("phone")){
						userBean.setPhone(jsonObject.getString("phone"));
					}
					if (jsonObject.has("goldcard")) {
						userBean.setJinka(jsonObject.getString("goldcard"));
					}
					if (jsonObject.has("querypwd")) {
						userBean.setPwd(jsonObject.getString("querypwd"));
					}
					if(jsonObject.has("realname")){
						String name = jsonObject.getString("realname");
						// An empty realname falls back to the phone; if "phone" is also absent,
						// getString throws and the method returns 0 without adding the user.
						if (name==null || "".equals(name)) {
							userBean.setRealname(jsonObject.getString("phone"));
						}else {
							userBean.setRealname(jsonObject.getString("realname"));
						}
					}
					
					//存入集合
					systemParameterBean = new SystemParameterBean();
					// Phone or password is null here if the JSON lacked that key.
					systemParameterBean.setKey(userBean.getPhone());
					systemParameterBean.setValue(userBean.getPwd());
					list.add(systemParameterBean);
					userBeanslist.add(userBean);
					return 1;
					
				}else {
					return 0;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else {
			return 0;
		}
		
		return 0;
		
	}
	//初始化附属用户信息
	public int initOtherPerson(Context context){
		// Decodes userid_b64 back to the raw id card number, only for the console line.
		System.out.println("获取附属用户信息ower idcard="+new String(Base64.decode(userid_b64, Base64.DEFAULT)));
		Log_log.WriteLog("-------------userid_b64", userid_b64);
		
		try {
			// Any exception from the lookup, not only JSONException, ends the step with 0.
			jsonOther = CoreLogic_XH.getInstance(context).getAppendUserListByDeviceIDAndOwnerID(userid_b64);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		
		System.out.println("获取附属用户信息json="+jsonOther);
		Log_log.WriteLog("------------->>>>>迷你pc获取附属用户信息  jsonOther", String.valueOf(jsonOther));
		if(jsonOther!=null){
			try {
				if(jsonOther.getString("result").equals("0")){
					JSONArray appendClients = jsonOther.getJSONArray("appendclients");
					if(appendClients!=null){
						for(int i=0;i<appendClients.length();i++){
							JSONObject jsonObject = appendClients.getJSONObject(i);
							// Each array entry gets a fresh bean and is parsed the same way as the
							// main user.
							userBean = new UserBean_XH();
							if(jsonObject.has("idcard")){
								String id = jsonObject.getString("idcard");
								userBean.setIdcard(id);
								String idCard_b64 = Base64.encodeToString(id.getBytes(), Base64.DEFAULT);
								userBean.setIdcard_b64(idCard_b64);
							}
							if(jsonObject.has("phone")){
								userBean.setPhone(jsonObject.getString("phone"));
							}
							if (jsonObject.has("goldcard")) {
								userBean.setJinka(jsonObject.getString("goldcard"));
							}
							if(jsonObject.has("querypwd")){
								userBean.setPwd(jsonObject.getString("querypwd"));
							}
							if(jsonObject.has("realname")){
								String name = jsonObject.getString("realname");
								if (name==null || "".equals(name)) {
									userBean.setRealname(jsonObject.getString("phone"));
								}else {
									userBean.setRealname(jsonObject.getString("realname"));
								}
							}
							systemParameterBean = new SystemParameterBean();
							systemParameterBean.setKey(userBean.getPhone());
							systemParameterBean.setValue(userBean.getPwd());
							list.add(systemParameterBean);
							userBeanslist.add(userBean);
						}
					}
					Log_log.WriteLog("myjArray------------->>>>>", appendClients.toString());
					//输出
					for(int k=0;k<userBeanslist.size();k++){
						Log_log.WriteLog("-------------全部用户信息==", 
								userBeanslist.get(k).getRealname()+"--"+
								userBeanslist.get(k).getIdcard()+"---"+
								userBeanslist.get(k).getPhone());
					}
				}else {
					return 0;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return 0;
			}
			
		}else {
			return 0;
		}
		// Also reached when "appendclients" is an empty array, so having no attached users counts
		// as success.
		return 1;
	}
	
	/**
	 * 获取用户信息任务
	 *
	 */
	class GetXingHaiInfoTask extends AsyncTask<Object, Object, Object>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Object doInBackground(Object... arg0) {
			
			//先清空
			userBeanslist.clear();
			//初始化用户信息
			request_flag = initDeviceinfo(context);
			
			// Attached users are fetched only after the main user loaded, because the request uses
			// the main user's encoded id.
			if (request_flag==1) {
					request_flag = initOtherPerson(context);
				// A failed attached-user fetch is turned back into success, so the main user alone
				// is enough.
				if (request_flag==0) {
					//附属用户不影响主用户
					request_flag = 1;
				}
			}else {
				request_flag = 0;
			}
			
			//保存用户参数
			mySystemParameter.SetingParameter(list);
			return null;
		}
		
		
		
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			Log_log.WriteLog("-------------加载星海用户返回标记 request_flag", request_flag+"");
			//提供标记
			if (request_flag==1) {
				// arg1 carries the outcome: 1 when at least the main user loaded, 0 otherwise.
				myHandler.obtainMessage(90, 1, 0).sendToTarget();
			}else {
				myHandler.obtainMessage(90, 0, 0).sendToTarget();
			}
		}
		
		
	}
	
}
