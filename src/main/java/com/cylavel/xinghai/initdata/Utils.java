/*
 * Helpers for the device-init JSON and the device. fromJsoninit, fromJsoninitOther and fromJson
 * check "result" and map the "client", "minipc" or "appendclients" parts to ClientEntity and
 * MiniPCEntity with Gson. ininsertInitialize takes the map from fromJsoninit and lays its fields
 * out as ContentValues. The rest read local facts: the deviceinfo table, package details, the OS
 * release, the carrier name from the IMSI, user-installed apps, and an MD5 hex digest.
 */
package com.cylavel.xinghai.initdata;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

	private Context context;
	
	public Utils (Context c){
		this.context=c;
	}
	/**
	 * 解析用初始化接口返回的数据
	 * @param jsonObject
	 * @return
	 */
	public Map<String, Object> fromJsoninit(JSONObject jsonObject){
		Map<String, Object> map = new HashMap<String, Object>();
		try{
		// "result" must be a numeric String. Any other type throws ClassCastException and
		// non-digits throw NumberFormatException; neither is caught here, unlike JSONException.
		if (Integer.parseInt((String)jsonObject.get("result"))==0) {
				// The client object is turned back into JSON text so Gson can bind it to
				// ClientEntity by field name.
				String client = jsonObject.get("client").toString();
				System.out.println("client"+client);
				Gson gson = new Gson();
				ClientEntity clientEntity = gson.fromJson(client, ClientEntity.class);
				map.put("clientEntity", clientEntity);
				String minipc = jsonObject.getString("minipc");
				MiniPCEntity miniPCEntity = gson.fromJson(minipc, MiniPCEntity.class);
				map.put("miniPCEntity", miniPCEntity);
				System.out.println("minipc"+minipc);
		}
	} catch (JSONException e) {
		e.printStackTrace();
	}
		// The map is empty when result is not 0 or a JSONException occurred, so callers must check
		// for the keys.
		return map; 
	}
	/**
	 * 把前面初始化获得的数据整理为待插入的数据
	 * @param infomap
	 * @return
	 */
	public boolean ininsertInitialize(Map<String, Object> infomap){
		Map<String, Object> map = infomap;
		boolean flag = false;
		// Expects the map from fromJsoninit. If a key is missing the cast gives null and the first
		// getter call throws NullPointerException.
		MiniPCEntity miniPCEntity = (MiniPCEntity) map.get("miniPCEntity");
		ClientEntity clientEntity = (ClientEntity) map.get("clientEntity");
		
		//用户数据
		ContentValues values = new ContentValues();
		// Each user field is Base64-encoded from its bytes in the platform default charset; a null
		// field throws here.
		values.put("status", Base64.encodeToString(clientEntity.getStatus().getBytes(),Base64.DEFAULT));
		System.out.println("statusbase64:"+Base64.encodeToString(clientEntity.getStatus().getBytes(),Base64.DEFAULT));
		values.put("goldcard", Base64.encodeToString(clientEntity.getGoldcard().getBytes(),Base64.DEFAULT));
		values.put("idcard", Base64.encodeToString(clientEntity.getIdcard().getBytes(),Base64.DEFAULT));
		values.put("realname", Base64.encodeToString(clientEntity.getRealname().getBytes(),Base64.DEFAULT));
		values.put("isowner", "1");
		System.out.println("values:"+values.toString());
		
		//设备信息
		ContentValues values2 = new ContentValues();
		values2.put("memo", miniPCEntity.getMemo());
		values2.put("systemedition", miniPCEntity.getSystemedition());
		values2.put("status", miniPCEntity.getStatus());
		values2.put("updated", miniPCEntity.getUpdated());
		values2.put("created", miniPCEntity.getCreated());
		values2.put("serialnum", miniPCEntity.getSerialnum());
		values2.put("manufacturer", miniPCEntity.getManufacturer());
		values2.put("name", miniPCEntity.getName());
		values2.put("userid", miniPCEntity.getUserid());
		values2.put("lastlogindt", miniPCEntity.getLastlogindt());
		values2.put("mac", miniPCEntity.getMac());
		values2.put("type", miniPCEntity.getType());
		values2.put("version", miniPCEntity.getVersion());
		System.out.println("values2:"+values2.toString());
		
		return flag;
	}
/**
 * 解析获得附属用户的列表
 * @param jsonObject
 * @return
 */
	public  List<ClientEntity> fromJsoninitOther(JSONObject jsonObject){
		List<ClientEntity> userliList = new ArrayList<ClientEntity>();
		
		try {
			if (Integer.parseInt((String)jsonObject.get("result"))==0) {
				String json = jsonObject.getJSONArray("appendclients").toString();
				Gson gson = new Gson();
				// The anonymous TypeToken subclass keeps the generic List<ClientEntity> type,
				// which Gson needs to build ClientEntity elements instead of maps.
				Type listType = new TypeToken<List<ClientEntity>>(){}.getType();
				userliList = gson.fromJson(json, listType);
				if (userliList != null && !userliList.isEmpty()) {
					System.out.println("stats"+userliList.get(0).getStatus());
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// An empty list is returned when result is not 0 or parsing failed.
		return userliList;
			
		}
	public ClientEntity fromJson(JSONObject jsonObject){
		ClientEntity clientEntity = null;
		
		
		try {
			if (Integer.parseInt((String)jsonObject.get("result"))==0) {
				String client = jsonObject.get("client").toString();
				Gson gson = new Gson();
				clientEntity = gson.fromJson(client, ClientEntity.class);	
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// null when result is not 0 or the JSON could not be read.
		return clientEntity;
			
		}
	public Cursor queryTheCursor(SQLiteDatabase db){
		// The caller owns the returned Cursor and must close it.
		return db.rawQuery("SELECT * FROM deviceinfo", null);  
	}
	

	/*  
     * 获取指定包名应用的安装路径、版本号和包名
     */   
	  public Map<String, Object> getpackageName(String packagename){
		    String appid = packagename;
		  	Map<String, Object>map = null;
		    String sourcedir;
		    String appversion;
	        try{   
	            PackageManager pManager = context.getPackageManager();  
	            map = new HashMap<String, Object>();
	            // Throws NameNotFoundException for a package that is not installed; since the map
	            // was already created, the caller then gets an empty map, not null.
	            pManager.getApplicationInfo(packagename, 0);

	            PackageInfo packageInfo = pManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);  
	            sourcedir =packageInfo.applicationInfo.sourceDir;
	            System.out.println("sourcedir:"+sourcedir);
	            appversion = packageInfo.versionName;
	            System.out.println(packageInfo.versionName);
	            map.put("sourcedir", sourcedir);
	            map.put("appversion", appversion);
	            map.put("appid", appid);
	        } catch (PackageManager.NameNotFoundException e) {   
	            e.printStackTrace();   
	        }   
	        return map;   
	    }  
	  /** 
	     * 方法描述：getSystemVersion方法, 获取Android系统版本 
	     *  
	     * @return String 
	     */  
	    public String getSystemVersion() {  
	        return Build.VERSION.RELEASE;  
	    }  
	    /** 
	     * 获取手机运营商名称 
	     *  
	     * @return 运营商名称 
	     */  
	  public String getProvidersName() {  
	        String ProvidersName = null;  
	        // 返回唯一的用户ID，即这张卡的IMSI编号  
	        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);  
	        // getSubscriberId needs the phone-state permission and returns null when no SIM
	        // identity is available.
	        String IMSI = telephonyManager.getSubscriberId();  
	        // IMSI号前面3位460是国家，紧接着后面2位00 02是中国移动，01是中国联通，03是中国电信。  
	        if (IMSI != null) {  
	            // Compares the first five digits (country code 460 plus the network code). A
	            // prefix outside these four leaves the name null.
	            if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {  
	                ProvidersName = "中国移动";  
	            } else if (IMSI.startsWith("46001")) {  
	                ProvidersName = "中国联通";  
	            } else if (IMSI.startsWith("46003")) {  
	                ProvidersName = "中国电信";  
	            }  
	        } else {  
	            // The placeholder label is used only when the IMSI is null, not when its prefix is
	            // unknown.
	            ProvidersName = "暂无运营商信息";  
	        }  
	        return ProvidersName;  
	    }  
	  
	  public List<Map<String, Object>> getAllApps(Context context) {  
	        List<PackageInfo> apps = new ArrayList<PackageInfo>();  
	        PackageManager pManager = context.getPackageManager();  
	        //获取手机内所有应用  
	        List<PackageInfo> paklist = pManager.getInstalledPackages(0);  
	        for (int i = 0; i < paklist.size(); i++) {  
	            PackageInfo pak = paklist.get(i);  
	            //判断是否为非系统预装的应用程序  
	            if ((pak.applicationInfo.flags & pak.applicationInfo.FLAG_SYSTEM) <= 0) {  
	                // customs applications  
	                apps.add(pak);  
	            }  
	        }  
	        System.out.println("apps" + apps.toString());  
	        List<Map<String, Object>> applist = new ArrayList<Map<String, Object>>();  
	        for (int i = 0; i < apps.size(); i++) {  
	            PackageInfo pinfo = apps.get(i);  
	            Map<String, Object> map = new HashMap<String, Object>();  
	            // Callers read these exact keys, including "appnme" as spelled.
	            map.put("Icon", pManager  
	                    .getApplicationIcon(pinfo.applicationInfo));  
	            map.put("appnme", pManager.getApplicationLabel(  
	                    pinfo.applicationInfo).toString());  
	            map.put("packageName", pinfo.applicationInfo.packageName);  
	            applist.add(map);  
	        }  
	        System.out.println("applist" + applist.toString());  
	        return applist;  
	    }  
	  /**
	   * 32位MD5摘要（小写十六进制）
	   */
	  public static String MD5(String str)
	  {
	    MessageDigest digest;
	    try
	    {
	      // On failure the method returns an empty string instead of throwing.
	      digest = MessageDigest.getInstance("MD5");
	    }
	    catch (Exception e)
	    {
	      e.printStackTrace();
	      return "";
	    }
	    char[] charArray = str.toCharArray();
	    byte[] byteArray = new byte[charArray.length];
	    // 每个字符只取低8位
	    for (int i = 0; i < charArray.length; i++)
	    {
	      // Characters above 0xFF lose their high byte, so U+4E2D hashes the same as '-' (0x2D);
	      // non-Latin-1 text is not digested as UTF-8.
	      byteArray[i] = ((byte)charArray[i]);
	    }
	    byte[] md5Bytes = digest.digest(byteArray);
	    StringBuffer hexValue = new StringBuffer();
	    for (int k = 0; k < md5Bytes.length; k++)
	    {
	      // Masking turns a signed byte into 0..255; for example, byte -1 becomes 255, which
	      // prints as "ff".
	      int val = 0xFF & md5Bytes[k];
	      // Pads single-digit values, for example val 10 becomes "0a", so the result is always 32
	      // hex characters.
	      if (val < 16)
	        hexValue.append("0");
	      hexValue.append(Integer.toHexString(val));
	    }
	    return hexValue.toString();
	  }

	
}
