/*
 * Creates and opens the SQLite file favourite.db through Android's SQLiteOpenHelper, which calls
 * onCreate the first time the file is opened and onUpgrade when the stored version is lower than
 * the one passed in. The table and column names in the fields are joined into CREATE TABLE strings
 * when the object is built, and onCreate runs those strings one after another. DBOperateUtil reads
 * and writes the upload_record table through this helper.
 */
package com.solvato.app.mini.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens favourite.db at the version below; onCreate builds ten tables: favourites, fhrdata,
 * whiteList, user, one table per device type and upload_record.
 */
public class DBOpenHelper extends SQLiteOpenHelper {

	public static final String databaseName = "favourite.db";
	/**
	 * Passed to the superclass; raising it makes the next open call onUpgrade with the old and new
	 * numbers.
	 */
	private static int version = 1;
	protected static String favouriteTableName = "userFavourite";
	/**
	 * Column and table names spliced into the statements below; user and usertablename hold the
	 * same text, so the user table also has a column named user.
	 */
	String user = "user";
	String time = "time";
	String userid = "userid";
	String zfhl = "zfhl";
	String tzzs = "tzzs";
	String jcdx = "jcdx";
	String tixing = "tixing";
	String shousuoya = "shousuoya";
	String shuzhangya = "shuzhangya";
	String maibo = "maibo";
	String xueyang = "xueyang";
	String mailv = "mailv";
	String xuetang = "xuetang";
	String xindian = "xindian";
	String upload = "upload";
	String sensorID = "sensorid";
	String sensorType = "sensortype";
	String tizhiyitablename = "tizhiyi";
	String usertablename = "user";
	String xueyajitablename = "xueyaji";
	String xueyangyitablename = "xueyangyi";
	String xuetangyitablename = "xuetangyi";
	String xindianyitablename = "xindianyi";

	/**
	 * Built from favouriteTableName, so the table is created as userFavourite.
	 */
	private String favouriteSql = "CREATE TABLE IF NOT EXISTS "
			+ favouriteTableName
			+ "(_id integer primary key autoincrement, username text not null, tag text not null);";

	protected String fhrdata = "fhrdata";
	protected String whiteList = "whiteList";

	/**
	 * stcktime is declared long, which SQLite gives NUMERIC affinity because the word matches none
	 * of its INT, CHAR, CLOB, TEXT, BLOB, REAL, FLOA or DOUB patterns.
	 */
	private String fhrSQL = "CREATE TABLE IF NOT EXISTS "
			+ fhrdata
			+ "(_id integer primary key autoincrement, uuid text not null,fhrname text not null,stcktime long not null,  data text not null);";
	private String whiteListSQL = "CREATE TABLE IF NOT EXISTS "
			+ whiteList
			+ "(_id integer primary key autoincrement, deviceName text not null,deviceMacAddr text not null,devicePin text not null, isPaired text not null, deviceType text not null, isConnected text not null);";
	// 文件上传记录表，列序与DBOperateUtil.getNativeRecordList按位置读取的一致
	private String uploadRecordSQL = "CREATE TABLE IF NOT EXISTS upload_record"
			+ "(_id integer primary key autoincrement, path text, file_id text, file_name text, file_length integer);";
	// user表
	String Createusertablesql = "CREATE TABLE " + usertablename + " (" + user
			+ " text not null," + userid + " text not null " + ");";
	// 体质仪表，用于存储体质仪的数据
	String Createtizhiyitablesql = "CREATE TABLE " + tizhiyitablename + " ("
			+ user + " text not null ," + userid + " text not null ," + time
			+ " text not null," + upload + " text not null," + sensorID
			+ " text not null," + sensorType + " text not null," + zfhl
			+ " text not null," + tzzs + " text not null," + jcdx
			+ " text not null," + tixing + " text not null" + ");";
	// 血压计表，用于存储血压计的数据
	String Createxueyajitablesql = "CREATE TABLE " + xueyajitablename + " ("
			+ user + " text not null," + userid + " text not null ," + time
			+ " text not null," + upload + " text not null," + sensorID
			+ " text not null," + sensorType + " text not null," + shousuoya
			+ " text not null," + shuzhangya + " text not null," + maibo
			+ " text not null" + ");";
	// 血氧仪表，用于存储血氧仪的数据
	String Createxueyangyitablesql = "CREATE TABLE " + xueyangyitablename
			+ " (" + user + " text not null," + userid + " text not null ,"
			+ time + " text not null," + upload + " text not null," + sensorID
			+ " text not null," + sensorType + " text not null," + xueyang
			+ " text not null," + mailv + " text not null" + ");";
	// 血糖仪表，用于存储血糖仪的数据
	String Createxuetangyitablesql = "CREATE TABLE " + xuetangyitablename
			+ " (" + user + " text not null," + userid + " text not null ,"
			+ time + " text not null," + upload + " text not null," + sensorID
			+ " text not null," + sensorType + " text not null," + xuetang
			+ " text not null" + ");";
	// 心电仪表，用于存储心电仪的数据
	String Createxindianyitablesql = "CREATE TABLE " + xindianyitablename
			+ " (" + user + " text not null," + userid + " text not null ,"
			+ time + " text not null," + upload + " text not null," + sensorID
			+ " text not null," + sensorType + " text not null," + xindian
			+ " text not null" + ");";

	/**
	 * Opens nothing yet; the file is created or upgraded only on the first getReadableDatabase or
	 * getWritableDatabase call.
	 */
	public DBOpenHelper(Context context) {
		super(context, databaseName, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper runs onCreate inside a transaction, so an exception in any statement
		// leaves none of these tables created.
		db.execSQL(favouriteSql);
		db.execSQL(fhrSQL);
		// 存储白名单
		db.execSQL(whiteListSQL);
		db.execSQL(Createusertablesql);
		// The device tables share six leading columns (user, userid, time, upload, sensorid,
		// sensortype) followed by their readings, all declared text not null, so readings are
		// stored and compared as strings.
		db.execSQL(Createtizhiyitablesql);
		db.execSQL(Createxueyajitablesql);
		db.execSQL(Createxueyangyitablesql);
		db.execSQL(Createxuetangyitablesql);
		db.execSQL(Createxindianyitablesql);
		db.execSQL(uploadRecordSQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Reruns every creation statement and drops nothing; the IF NOT EXISTS statements leave
		// existing tables and rows unchanged, and no column is added to a table that already
		// exists.
		onCreate(db);
	}
}
