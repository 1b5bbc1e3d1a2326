/*
 * Keeps one shared instance that works on two stores. Upload records live in upload_record of
 * favourite.db, are reached through a static DBOpenHelper and are keyed by a file's absolute path;
 * the methods here read, update, list and delete those rows, but none inserts one. Whitelisted
 * devices live in whiteList of devicesDataBase.db, which each whitelist method opens through
 * DataManager and closes before returning. In that table the temp column marks the current device
 * of each type with '1', and stored MAC addresses are upper-cased.
 */
package com.solvato.app.mini.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.solvato.app.hsp.mini.R;
import com.solvato.app.hsp.utils.DataManager;
import com.solvato.app.mini.jkzj.WhiteListBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 记录文件上传情况，执行数据库相关操作
 */
public class DBOperateUtil {

	private final String TAG = "DBOperateUtil";

	/**
	 * Private so that instances come only from getInstance; the helper is static and built only
	 * once, so every caller shares one DBOpenHelper.
	 */
	private DBOperateUtil(Context context) {
		this.context = context;
		if (dbOpenHelper == null) {
			dbOpenHelper = new DBOpenHelper(context);
		}
	}

	private static DBOpenHelper dbOpenHelper;
	private static DBOperateUtil dbOperateUtil;
	Context context;

	/**
	 * Synchronized so that two first calls on different threads cannot build two instances; the
	 * Context of the first call is kept and the Context of any later call is ignored.
	 */
	public static synchronized DBOperateUtil getInstance(Context context) {
		if (dbOperateUtil == null) {
			dbOperateUtil = new DBOperateUtil(context);
		}
		return dbOperateUtil;
	}

	/**
	 * 获取指定文件路径下的fileid
	 */
	public String getFileIdbyPath(File file) {
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();

		Cursor cursor = db.rawQuery(
				"select file_id from upload_record where path=?",
				new String[] { file.getAbsolutePath() });
		// Returns the file_id of the first row with this absolute path, or null when no row has
		// it.
		if (cursor.moveToFirst()) {
			return cursor.getString(0);
		}
		return null;
	}

	/**
	 * 获取指定文件路径下的文件大小
	 */
	public Long getFileLengthbyPath(File file) {
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();

		Cursor cursor = db.rawQuery(
				"select file_length from upload_record where path=?",
				new String[] { file.getAbsolutePath() });
		if (cursor.moveToFirst()) {
			// Boxed to Long so that null can mean no row for the path.
			return cursor.getLong(0);
		}
		return null;
	}

	/**
	 * 更新数据库中fileid
	 */
	public void updateRecord(String fileid, File file) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// Only changes an existing row; if no row has this path, nothing is written.
		db.execSQL("update upload_record set file_id=? where path=?",
				new Object[] { fileid, file.getAbsolutePath() });
	}

	/**
	 * 记录上传文件的路径和名称（仅写日志）
	 */
	public void saveNativeRecord(File file, String filename) {
		Log.i(TAG, "文件路径为 ： " + file.getAbsolutePath() + "文件名称 ： " + filename);
	}

	/**
	 * 获取存储在数据库中的所有文件信息
	 */
	public ArrayList<HashMap<String, Object>> getNativeRecordList() {
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from upload_record",
				new String[] {});

		ArrayList<HashMap<String, Object>> recordlist = new ArrayList<HashMap<String, Object>>();
		// Reads by position because select * puts _id at index 0, then path, file_id, file_name
		// and file_length; file_length goes into the map as an Integer, unlike the Long from
		// getFileLengthbyPath.
		while (cursor.moveToNext()) {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("filepath", cursor.getString(1));
			hashMap.put("fileid", cursor.getString(2));
			hashMap.put("filename", cursor.getString(3));
			hashMap.put("filelength", cursor.getInt(4));
			recordlist.add(hashMap);
		}

		return recordlist;
	}

	/**
	 * 删除记录
	 */
	public void deleteRecord(File file) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.execSQL("delete from upload_record where path=?",
				new Object[] { file.getAbsolutePath() });
	}

	/**
	 * 保存白名单设备
	 */
	public void savaWhitelistBean(WhiteListBean whiteListBean) {
		DataManager dataManager = new DataManager();
		SQLiteDatabase db = dataManager.OpenDB(context, "devicesDataBase.db");
		// Clears the mark on every row of the same type before inserting, so afterwards only the
		// new row can carry temp '1' for that type; e.g. with rows A '1' and B '0', saving C sets
		// A to '0' and C keeps its own value.
		String resetSQL = "update whiteList set temp='0' where deviceType=?";
		db.execSQL(resetSQL,
				new Object[] { String.valueOf(whiteListBean.getDeviceType()) });
		int isConnected = whiteListBean.isConnected() ? 1 : 0;
		int isPaired = whiteListBean.isPaired() ? 1 : 0;
		// Upper-cased so that the stored MAC matches the lookups in updatePairedState,
		// updateConnectedState and updateToCurDevice, which upper-case their argument too.
		String macAddr = whiteListBean.getDeviceMacAddr().toUpperCase();
		String sql = "insert into whiteList(deviceName,deviceMacAddr,devicePin,isPaired,deviceType,isConnected,temp) values(?,?,?,?,?,?,?)";
		db.execSQL(sql, new Object[] {
				String.valueOf(whiteListBean.getDeviceName()),
				macAddr,
				String.valueOf(whiteListBean.getDevicePin()),
				isPaired,
				String.valueOf(whiteListBean.getDeviceType()),
				isConnected,
				String.valueOf(whiteListBean.getIsCurDevice()) });
		db.close();
	}

	/**
	 * 获取白名单列表
	 */
	public ArrayList<WhiteListBean> getWhiteList() {

		ArrayList<WhiteListBean> list = new ArrayList<WhiteListBean>();

		DataManager dataManager = new DataManager();
		SQLiteDatabase db = dataManager.OpenDB(context, "devicesDataBase.db");
		String sql = "select * from whiteList";
		Cursor cursor = db.rawQuery(sql, new String[] {});
		// Columns 1 to 6 are read by position and temp by name; isPaired and isConnected, written
		// as 1 or 0, become true for any non-zero value.
		while (cursor.moveToNext()) {
			WhiteListBean bean = new WhiteListBean();
			bean.setDeviceName(cursor.getString(1));
			bean.setDeviceMacAddr(cursor.getString(2));
			bean.setDevicePin(cursor.getString(3));

			boolean isPaired = false;
			if (cursor.getInt(4) != 0) {
				isPaired = true;
			}

			bean.setDeviceType(cursor.getString(5));

			boolean isConnect = false;
			if (cursor.getInt(6) != 0) {
				isConnect = true;
			}

			bean.setIsCurDevice(cursor.getString(cursor.getColumnIndex("temp")));
			bean.setConnected(isConnect);
			bean.setPaired(isPaired);
			list.add(bean);
		}
		db.close();
		return list;
	}

	/**
	 * 将指定设备设为该类型的当前设备
	 */
	public void updateToCurDevice(String mac, int type) {
		String macAddr = mac.toUpperCase();
		DataManager dataManager = new DataManager();
		SQLiteDatabase db = dataManager.OpenDB(context, "devicesDataBase.db");
		String deviceTypeString = "";
		// Only these two ids map to a type name; any other id keeps the initial string, so neither
		// update reaches rows saved with a named type.
		switch (type) {
		case R.id.TYPE_BLOODDATA:
			deviceTypeString = "血压计";
			break;
		case R.id.TYPE_BLOODSUGER:
			deviceTypeString = "血糖仪";
			break;

		default:
			break;
		}
		// The reset has to run before the set: in the other order the reset would clear the mark
		// just given, leaving no current device for the type.
		String resetSQL = "update whiteList set temp='0' where deviceType=?";
		db.execSQL(resetSQL, new Object[] { deviceTypeString });

		String setSQL = "update whiteList set temp='1' where deviceMacAddr=? and deviceType=?";
		db.execSQL(setSQL, new Object[] { macAddr, deviceTypeString });
		db.close();
	}

	/**
	 * 更新 Paired 标志位
	 */
	public void updatePairedState(boolean isPaired, String mac) {
		int tempIs = isPaired ? 1 : 0;
		String macAddr = mac.toUpperCase();
		DataManager dataManager = new DataManager();
		SQLiteDatabase db = dataManager.OpenDB(context, "devicesDataBase.db");
		// Matches by MAC alone, so every row with this address changes whatever its type;
		// updateConnectedState does the same for isConnected.
		db.execSQL("update whiteList set isPaired=? where deviceMacAddr=?",
				new Object[] { tempIs, macAddr });
		db.close();
	}

	/**
	 * 更新 Connected 标志位
	 */
	public void updateConnectedState(boolean isConnected, String mac) {
		int tempIs = isConnected ? 1 : 0;
		String macAddr = mac.toUpperCase();
		DataManager dataManager = new DataManager();
		SQLiteDatabase db = dataManager.OpenDB(context, "devicesDataBase.db");
		db.execSQL("update whiteList set isConnected=? where deviceMacAddr=?",
				new Object[] { tempIs, macAddr });
		db.close();
	}

	/**
	 * 删除白名单列表中的数据
	 */
	public boolean deleteWhiteBean(WhiteListBean whiteListBean) {
		// Any exception while opening or deleting is caught and reported as false; true is
		// returned even when no row had the MAC.
		try {
			DataManager dataManager = new DataManager();
			SQLiteDatabase db = dataManager.OpenDB(context, "devicesDataBase.db");
			db.execSQL("delete from whiteList where deviceMacAddr=?",
					new Object[] { whiteListBean.getDeviceMacAddr() });
			db.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
