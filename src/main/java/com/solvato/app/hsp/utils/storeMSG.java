/*
 * Saves one blood pressure or blood sugar reading as a new database row. A caller takes the single
 * instance and calls setxueyajiData or setxuetangyiData. Each copies its arguments into the shared
 * fields and then calls dbStore, which adds the user name and id from Message, sets upload to "2",
 * and inserts into the table chosen by type. getDates turns a list of row maps into one array per
 * value column, plus a final array of times.
 */
package com.solvato.app.hsp.utils;

import android.content.ContentValues;

import com.solvato.app.hsp.mini.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 
 * @describe ：血糖 血压数据传给存储类
 */
public class storeMSG {
	private static storeMSG instance;
	String time;
	String data_0;
	String data_1;
	String data_2;
	String sensorID;
	String sensorType;
	String tixing;
	String source;
	String reserve1;
	int type;
	/**
	 * type is compared with these resource ids. Any other value builds a row but inserts nothing.
	 */
	private final int TYPE_BLOODDATA = R.id.TYPE_BLOODDATA;
	private final int TYPE_BLOODSUGER = R.id.TYPE_BLOODSUGER;
	private storeMSG() {
	}
	public static synchronized storeMSG getInstance(){
		if (instance == null) {
			instance = new storeMSG();
		}
		return instance;
	}
	/**
	 * A pressure row has no reserve1 (the test state of a sugar reading), so it is cleared here.
	 */
	public void setxueyajiData(String time,String shousuoya,String shuzhangya,String maibo,String sensorID,String sensorType,
			int TYPE,String source){
		this.time = time;
		data_0 = shousuoya;
		data_1 = shuzhangya; 
		data_2 = maibo;  
		this.sensorID = sensorID;
		this.sensorType = sensorType;
		this.type = TYPE;
		this.source = source;
		this.reserve1 = null;
		dbStore();
	}
	/**
	 * data_1 and data_2 may still hold an earlier pressure reading. They are not written, because
	 * dbStore reads only data_0 for sugar.
	 */
	public void setxuetangyiData(String time,String xuetang, String sensorID,
			String sensorType, int TYPE, String source,String reserve1){
		this.time = time;
	    data_0 = xuetang;
		this.sensorID = sensorID;
		this.sensorType = sensorType;
		this.type = TYPE;
	    this.source = source;
	    this.reserve1=reserve1;
		dbStore();
	}
	public void dbStore() {
		ContentValues values  = new ContentValues();
		values.put(finalMSG.user, Message.userName);
		values.put(finalMSG.userid, Message.userID);
		values.put(finalMSG.time, time);
		values.put(finalMSG.upload, "2");
		values.put(finalMSG.sensorID, sensorID);
		values.put(finalMSG.sensorType, sensorType);
		// A null here is stored as SQL NULL, which the reserve1 column allows.
		values.put(finalMSG.reserve1, reserve1);
		if (type ==TYPE_BLOODDATA ) {
			values.put(finalMSG.shousuoya, data_0);	 
			values.put(finalMSG.shuzhangya, data_1); 
			values.put(finalMSG.maibo, data_2); 
		}else if (type ==TYPE_BLOODSUGER) {
			values.put(finalMSG.xuetang, data_0);
		}
		values.put(finalMSG.source, source); 
		// The table also follows type: a pressure type inserts into xueyaji, a sugar type into
		// xuetangyi.
		if (type ==TYPE_BLOODDATA ) {
			MessageManager.alldbmgr.insertData(MessageManager.allmdatabase, finalMSG.xueyajitablename, values);
		}else if (type ==TYPE_BLOODSUGER) {
			MessageManager.alldbmgr.insertData(MessageManager.allmdatabase, finalMSG.xuetangyitablename, values);
		}
	}
	/**
	 * 获取需要的参数
	 * @param list 数据记录
	 * @param type 数据类型
	 * @param keys 参数名称
	 * @return 每个参数的数据数组，最后一项为时间数组
	 */
	public List<String[]> getDates(List<Map<String, String>> list,int type,String[] keys){
		List<String[]> dataList = new ArrayList<String[]>();
		// An empty list gives back an empty result, not one holding an empty times array.
		if (list.size()>0) {
			int length = list.size();   //个数
			// The count is the first row's entry count minus four. For example, a row map with 7
			// entries gives 3 value arrays, read with keys[1], keys[2] and keys[3]. keys[0] is
			// never read, and keys needs at least slength+1 entries.
			int slength = list.get(0).size()-4; //参数个数
			String[] dates = new String[length];
			String[][] data = new String[slength][length];
			for (int  i = 0; i < slength; i++) {                //参数个数
				for (int j = 0; j < length; j++) {      //数据个数
					// Times are collected only on the first pass. If slength is 0 or less, this
					// loop never runs and the times array stays all null.
					if (i==0) {
						// A row with no "time" entry throws here.
						dates[j] = new String(list.get(j).get("time"));
						data[i][j]=list.get(j).get(keys[i+1]);
					}else if(i!=0){
						data[i][j]=list.get(j).get(keys[i+1]);
					}
				}
				dataList.add(data[i]);
			}
			// Times go last, so with 3 value columns the result holds 4 arrays and the times sit
			// at index 3.
			dataList.add(dates);
			return dataList;
		}else {
			return dataList;
		}
		
	} 
	
}
