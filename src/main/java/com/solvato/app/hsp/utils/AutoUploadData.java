/*
 * Reads the rows of the xueyaji and xuetangyi tables that belong to the current user and whose
 * upload column is "2", using the database and manager held in MessageManager. It sends each
 * table's rows as one batch through Message.uploaddata.uploadmore, on a background thread.
 * autoLoopUploadData fills the name arrays first, then calls getBPData and getBSData, which turn
 * each cursor row into a map keyed by those names. Each row becomes a comma-separated record whose
 * time is reduced to digits only, and records are joined with semicolons.
 */
package com.solvato.app.hsp.utils;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AutoUploadData {
	private Context context;
	/**
	 * Index 0 is the table name; indexes 1 to 4 are the map keys that getBPData fills, and the
	 * record reads them in that order.
	 */
	private String[] Bpdatause;
	/**
	 * Index 0 is the table name; indexes 1 and 2 are the map keys that getBSData fills.
	 */
	private String[] Bsdatause;
	/**
	 * Set from ThreadState.pid when the object is built, and replaced by the two-argument
	 * constructor; it is the first selection argument in both queries.
	 */
	private String userid = ThreadState.pid;

	public AutoUploadData(Context context) {
		this.context = context;
	}

	public AutoUploadData(Context context, String userid) {
		this(context);
		this.userid = userid;
	}

	/**
	 * Starts one thread that makes a single pass over both tables; each call starts another pass.
	 */
	public void autoLoopUploadData(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The flag is read once when the thread runs; if it is false, the thread ends
				// without touching the database.
				if(ThreadState.hasUploadThread){
					// Both arrays must be set before getBPData and getBSData run, since those
					// methods read them for the table name and the map keys.
					Bpdatause = new String[]{"xueyaji","shousuoya",
							"shuzhangya","maibo","source"};
					Bsdatause = new String[]{"xuetangyi","xuetang",
							"source"};
					List<Map<String, String>> mBpList = getBPData();
					System.out.println("未上传血压数据-->"+mBpList);
					List<Map<String, String>> mBsList = getBSData();
					System.out.println("未上传血糖数据-->"+mBsList);
					
					String Bpdatas = null;
					String Bsdatas = null;
					// A null list, returned when MessageManager has no database, skips this batch,
					// and so does an empty one.
					if(null!=mBpList && !mBpList.isEmpty()){
					int Bpsize = mBpList.size();
						String[] BpuploadtimesStrings = new String[Bpsize];
						for (int i = 0; i < Bpsize; i++) {
							// The query already filters on upload "2", so every fetched row passes
							// this check.
							if(Integer.valueOf(mBpList.get(i).get("upload")) == 2){
							// "yyyy-MM-dd HH:mm:ss" -> "yyyyMMddHHmmss"
							String[] s = mBpList.get(i).get("time").split(" ");
							String[] ss = s[0].split("-");
							String[] sss = s[1].split(":");
							// Splitting on the space, then on '-' and ':', gives three date parts
							// and three clock parts, joined with no separators, so a 19-character
							// stamp becomes 14 digits.
							String time = ss[0] + ss[1] + ss[2] + sss[0]+sss[1]+sss[2];
							
							// The record order is shousuoya, shuzhangya, maibo, compact time,
							// source; a null value is written as the text null.
							String data = mBpList.get(i).get(Bpdatause[1]) + ","+ 
										mBpList.get(i).get(Bpdatause[2]) + ","+ 
										mBpList.get(i).get(Bpdatause[3]) + ","+ time + ","+ mBpList.get(i).get(Bpdatause[4]);
							System.out.println("-------------自动上传血压数据="+data);
							// The first row starts the batch and each later row is added after a
							// semicolon, so three rows give "r0;r1;r2".
							if(i == 0){
								Bpdatas = data;
							}else{
								Bpdatas += ";"+ data;
							}
							// The unformatted time strings go with the batch, at the same indexes
							// as their rows.
							BpuploadtimesStrings[i] = mBpList.get(i).get("time");
							// The batch is sent once, from the last iteration, with type "1" and
							// the last row's time; rows are sorted time DESC, so that is the
							// oldest time.
							if (i == Bpsize - 1) {
								Message.uploaddata.uploadmore(context, Bpdatas,
										"1", userid,
										Bpdatause[0], mBpList.get(i).get("time"),
										BpuploadtimesStrings, null);
							}
							}
						}
						
					}
					
					if(null!=mBsList && !mBsList.isEmpty()){
						int Bssize = mBsList.size();
						String[] BsuploadtimesStrings = new String[Bssize];
						for (int i = 0; i < Bssize; i++) {
							if(Integer.valueOf(mBsList.get(i).get("upload")) == 2){
							String[] s = mBsList.get(i).get("time").split(" ");
							String[] ss = s[0].split("-");
							String[] sss = s[1].split(":");
							String time = ss[0] + ss[1] + ss[2] + sss[0]+sss[1]+sss[2];
							
							// The record order is xuetang, compact time, source, reserve1.
							String data = mBsList.get(i).get(Bsdatause[1]) + ","+ 
										time + ","+ mBsList.get(i).get(Bsdatause[2])+ 
										","+ mBsList.get(i).get("reserve1");
							System.out.println("-------------自动上传血糖数据="+data);
							if(i == 0){
								Bsdatas = data;
							}else{
								Bsdatas += ";"+ data;
							}
							BsuploadtimesStrings[i] = mBsList.get(i).get("time");
							// Sent the same way as the other batch, but with type "3" and the
							// xuetangyi table.
							if (i == Bssize - 1) {
								Message.uploaddata.uploadmore(context, Bsdatas,
										"3", userid,
										Bsdatause[0], mBsList.get(i).get("time"),
										BsuploadtimesStrings, null);
							}
							}
						}
						
					}					
				}
			}
		}).start();
	}
	/**
	 * Returns this user's rows with upload "2", newest first, one map per row keyed by user,
	 * userid, time, upload and the Bpdatause names; returns null when MessageManager holds no
	 * database or manager.
	 */
	public List<Map<String, String>> getBPData(){
		System.out.println("本次11111的用户"+Message.userName);
		System.out.println("db1111mgr"+MessageManager.alldbmgr);
		System.out.println("mdata111base"+MessageManager.allmdatabase);
		System.out.println("Message1111.userID"+userid);
		if(MessageManager.alldbmgr==null || MessageManager.allmdatabase==null){
			return null;
		}
		Cursor cursor = MessageManager.alldbmgr.queryNoUpload(MessageManager.allmdatabase, 
				Bpdatause[0], new String[]{userid, "2"}, "time DESC");
		if(cursor!=null){
			// moveToFirst before the loop and moveToNext after each row walk exactly getCount
			// rows; with zero rows the loop body never runs and an empty list is returned.
			cursor.moveToFirst();
			List<Map<String, String>> list = new ArrayList<Map<String,String>>();
			for (int i = 0; i < cursor.getCount(); i++) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("user", cursor.getString(cursor.getColumnIndex("user")));
				map.put("userid", cursor.getString(cursor.getColumnIndex("userid")));
				map.put("time", cursor.getString(cursor.getColumnIndex("time")));
				map.put("upload", cursor.getString(cursor.getColumnIndex("upload")));
				map.put(Bpdatause[1], cursor.getString(cursor.getColumnIndex("shousuoya")));
				map.put(Bpdatause[2], cursor.getString(cursor.getColumnIndex("shuzhangya")));
				map.put(Bpdatause[3], cursor.getString(cursor.getColumnIndex("maibo")));
				map.put(Bpdatause[4], cursor.getString(cursor.getColumnIndex("source")));
				list.add(map);
				cursor.moveToNext();
			}
			System.out.println("list---"+list);
			cursor.close();
			return list;
		}
		cursor.close();
		return null;
	}
	/**
	 * Works like getBPData on xuetangyi, and also copies reserve1, which becomes the last field of
	 * each record.
	 */
	public List<Map<String, String>> getBSData(){
		System.out.println("本次的ID"+userid);
		if(MessageManager.alldbmgr==null || MessageManager.allmdatabase==null){
			return null;
		}
		Cursor cursor = MessageManager.alldbmgr.queryNoUpload(MessageManager.allmdatabase, 
				Bsdatause[0], new String[]{userid, "2"}, "time DESC");
		if(cursor!=null){
			cursor.moveToFirst();
			List<Map<String, String>> list = new ArrayList<Map<String,String>>();
			for (int i = 0; i < cursor.getCount(); i++) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("user", cursor.getString(cursor.getColumnIndex("user")));
				map.put("userid", cursor.getString(cursor.getColumnIndex("userid")));
				map.put("time", cursor.getString(cursor.getColumnIndex("time")));
				map.put("reserve1", cursor.getString(cursor.getColumnIndex("reserve1")));
				map.put("upload", cursor.getString(cursor.getColumnIndex("upload")));
				map.put(Bsdatause[1], cursor.getString(cursor.getColumnIndex("xuetang")));
				map.put(Bsdatause[2], cursor.getString(cursor.getColumnIndex("source")));
				list.add(map);
				cursor.moveToNext();
			}
			cursor.close();
			System.out.println("list---"+list);
			return list;
		}
		cursor.close();
		return null;
		
	}
}
