/*
 * Opens one SQLite file in the synefen/info folder under the SD path and gives thin wrappers for
 * creating tables and for inserting, deleting, updating and querying rows. OpenDB creates the
 * folder and file when needed, opens the database once and keeps it in the instance, and on that
 * first open creates the xueyaji, xuetangyi and whiteList tables. The other methods take the
 * database as a parameter rather than using the stored one, so callers pass the handle that OpenDB
 * returned. updateData sets upload to '1' by time, and queryNoUpload finds rows by a given upload
 * value.
 */
package com.solvato.app.hsp.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.SYNEFEN.util.BasicUtil;

import java.io.File;
import java.io.IOException;

public class DataManager {

	private final String TAG = "DataManager";
	/**
	 * Kept between calls so that OpenDB opens the file only once; closeDB clears it, so the next
	 * OpenDB reopens the file and runs the table creation again.
	 */
	private   SQLiteDatabase database;

	public DataManager() {
		super();
	}

	

	public SQLiteDatabase OpenDB(Context contexts,String dbname) {
		
		Log.e(TAG, "创建数据库"+dbname);
		String dbPath= BasicUtil.getSDPath()
				+ "/synefen/info";
		File dbp = new File(dbPath);
		File dbf = new File(dbPath + "/"+ dbname);
		boolean isFileCreateSuccess = false;
		// The mkdirs result is not checked; if the folder is missing, createNewFile throws an
		// IOException, which is printed and leaves the flag false.
		if (!dbp.exists()) {
			dbp.mkdirs();
		}
		if (!dbf.exists()) {
			try {
				isFileCreateSuccess = dbf.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}else {
			isFileCreateSuccess=true;
		}
		// When the file can be neither found nor made, nothing is opened and the stored database,
		// possibly null, is returned.
		if (isFileCreateSuccess){
			// Once a database is open, later calls ignore dbname and return the same handle, even
			// when a different name is passed.
			if(database==null)
			{database= SQLiteDatabase.openOrCreateDatabase(dbf, null);
			// A new DataManager is used only to run CreateTable; it holds no database of its own.
			DataManager enterdbmgr=new DataManager();
			// xueyaji rows need user, userid, time, upload, sensorid, sensortype and the three
			// reading columns; source, temp and reserve1 to reserve20 may be null. There is no
			// primary key, so identical rows can be stored more than once.
			enterdbmgr.CreateTable(database,"CREATE TABLE IF NOT EXISTS xueyaji"
					+" ("
					+"user text not null,"
					+"userid text not null ," 
					+"time text not null," 
					+"upload text not null," 
					+"sensorid text not null,"
					+"sensortype text not null,"
					+"shousuoya text not null,"
					+"shuzhangya text not null,"
					+"maibo text not null,"
					+"source text ," 
					+"temp text," 
					+"reserve1 text," 
					+"reserve2 text," 
					+"reserve3 text," 
                    +"reserve4 text," 
					+"reserve5 text," 
					+"reserve6 text," 
					+"reserve7 text," 
					+"reserve8 text," 
                    +"reserve9 text," 
					+"reserve10 text," 
					+"reserve11 text," 
					+"reserve12 text," 
					+"reserve13 text,"
                    +"reserve14 text,"
					+"reserve15 text,"
					+"reserve16 text,"
					+"reserve17 text,"
                    +"reserve18 text,"
					+"reserve19 text,"
                    +"reserve20 text"
                    +");");
			// Same layout as xueyaji, with a single xuetang reading column.
			enterdbmgr.CreateTable(database,"CREATE TABLE IF NOT EXISTS xuetangyi"
					+" ("
					+"user text not null,"
					+"userid text not null ," 
					+"time text not null," 
					+"upload text not null," 
					+"sensorid text not null,"
					+"sensortype text not null,"
					+"xuetang text not null,"
					+"source text ," 
					+"temp text," 
					+"reserve1 text," 
					+"reserve2 text," 
					+"reserve3 text," 
                    +"reserve4 text," 
					+"reserve5 text," 
					+"reserve6 text," 
					+"reserve7 text," 
					+"reserve8 text," 
                    +"reserve9 text," 
					+"reserve10 text," 
					+"reserve11 text," 
					+"reserve12 text," 
					+"reserve13 text,"
                    +"reserve14 text,"
					+"reserve15 text,"
					+"reserve16 text,"
					+"reserve17 text,"
                    +"reserve18 text,"
					+"reserve19 text,"
                    +"reserve20 text"
                    +");");
			
			// whiteList has an autoincrement _id, and every insert must supply all six not-null
			// text columns.
			enterdbmgr.CreateTable(database,"CREATE TABLE IF NOT EXISTS whiteList("
					+"_id integer primary key autoincrement, "
					+"deviceName text not null,"
					+"deviceMacAddr text not null,"
					+"devicePin text not null, "
					+"isPaired text not null, "
					+"deviceType text not null, "
					+"isConnected text not null,"
					+"temp text,"
					+"reserve1 text," 
					+"reserve2 text," 
					+"reserve3 text," 
                    +"reserve4 text," 
					+"reserve5 text," 
					+"reserve6 text," 
					+"reserve7 text," 
					+"reserve8 text," 
                    +"reserve9 text," 
					+"reserve10 text," 
					+"reserve11 text," 
					+"reserve12 text," 
					+"reserve13 text," 
					+"reserve14 text," 
					+"reserve15 text," 
					+"reserve16 text,"
					+"reserve17 text,"
                    +"reserve18 text,"
					+"reserve19 text,"
                    +"reserve20 text"
                    +");");
			
		    }
		}
		return database;
	}

	/**
	 * With nothing open, this only resets the field.
	 */
	public void closeDB() {
		if (null != database) {
			database.close();
		}
		database = null;
		
	}

	public void CreateTable(SQLiteDatabase database, String createsql) {
		Log.e(TAG, "创建数据库表："+createsql);
		database.execSQL(createsql);
	}


	
	
	public void insertData(SQLiteDatabase database, String tablename,
			ContentValues values) {
		Log.e(TAG, "插入数据"+tablename);
		// null is passed as the null-column hack, so an empty ContentValues cannot be inserted;
		// SQLiteDatabase.insert reports errors by returning -1 rather than by throwing.
		database.insert(tablename, null, values);
	}
	public void insertUserNameData(SQLiteDatabase database, String tablename,
			ContentValues values) {
		database.insert(tablename, null, values);
	}
	public void deleteData(SQLiteDatabase database, String tablename,
			String[] wheresql) {
		// Deletes every row whose time equals wheresql[0]; the array must hold exactly one value
		// for the single placeholder.
		database.delete(tablename, " time = ?",wheresql);
	}
	public void deleteAllData(SQLiteDatabase database, String tablename) {
		database.delete(tablename, null, null);
	}
	public void deleteUserData(SQLiteDatabase database, String tablename,
			String[] wheresql) {
		// Matches on the user column, not on userid.
		database.delete(tablename, " user = ?",wheresql);
	}
	public void updateData(SQLiteDatabase database, String tablename,
			String wheresql) {
		// wheresql is the time value bound to the placeholder, so every row with that time gets
		// upload '1' whatever its userid. Errors are caught and printed, so the caller gets no
		// signal.
		String sql = "update "+tablename+" set upload='1' where time = ?";
		System.out.println("updateSQL-->"+sql);
		try {
			database.execSQL(sql, new Object[]{wheresql});
		} catch (Exception e) {
			System.out.println("Exception updateData");
			e.printStackTrace();
		}
	}
	
	/**
	 * 查询用户的所有血压，血糖信息
	 */
	public Cursor queryAll(SQLiteDatabase database, String tablename,
			String[] userID,String wheresql) {
		// userID must hold one value; wheresql is passed as the ORDER BY clause, not as a filter.
		return database.query(tablename, null,
						" userid =?", userID, null, null,
						 wheresql);
	}
	public Cursor queryNoUpload(SQLiteDatabase database, String tablename,
			String[] userID,String wheresql) {
		// userID must hold two values, the user id and the upload value, such as {id, "2"}; the
		// last argument is again the ordering.
		return database.query(tablename, null,
				" userid =? and upload = ?", userID, null, null,
				wheresql);
	}
	
	public Cursor queryLastBpData(SQLiteDatabase database, String tablename,
			String[] userID,String whereSql) {
		// Takes a user id and a time bound and returns rows strictly earlier than that bound;
		// times are text, so the comparison follows string order, which matches time order only
		// for fixed-width stamps.
		return database.query(tablename, null,
				" userid =? and time <?", userID, null, null,
				whereSql);
	}
	
	
	public Cursor queryUser(SQLiteDatabase database, String tablename) {
		// Returns every row and column of the table, in no set order.
		return database.query(tablename, null,
				null, null, null, null,
				null);
	}
}
