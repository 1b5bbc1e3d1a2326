/*
 * Opens the cook_menu.db SQLite file and defines its two tables, cook_menu and cook_menu_local,
 * which share one column layout with an autoincrement _id. An upgrade drops both tables and
 * recreates them empty.
 */
package com.solvato.app.hsp.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper{
    private static final String dbName = "cook_menu.db";
    private static final int version = 1;

    public DBOpenHelper(Context context){
        // 参1:上下文
        // 参2:数据库文件名
        // 参3:null代表使用默认的游标工厂
        // 参4:数据库版本号
        super(context, dbName, null, version);
        // Runs onCreate directly on the writable database, so the tables are checked on every
        // construction and not only when the file is first made; IF NOT EXISTS keeps the repeat
        // from failing.
        onCreate(getWritableDatabase());
        
    }

    /**
     * A caller can pass a higher version here, which makes the framework run onUpgrade and empty
     * both tables.
     */
    public DBOpenHelper(Context context,int version) {
        super(context, dbName, null, version);
        
    }

    // 创建数据库表结构
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS cook_menu (" +
        		"_id integer primary key autoincrement," +
        		"title varchar(255)," +
        		"description varchar(255)," +
        		"smallurl varchar(255)," +
        		"smallurldown varchar(255)," +
        		"bigurl varchar(255)," +
        		"addtime varchar(255)," +
                "deleteflag varchar(255))");
        db.execSQL("CREATE TABLE IF NOT EXISTS cook_menu_local (" +
        		"_id integer primary key autoincrement," +
        		"title varchar(255)," +
        		"description varchar(255)," +
        		"smallurl varchar(255)," +
        		"smallurldown varchar(255)," +
        		"bigurl varchar(255)," +
        		"addtime varchar(255)," +
        		"deleteflag varchar(255))");

    }

    // 当数据库版本升级时调用
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping the tables loses every stored row; onCreate then rebuilds the same layout.
        db.execSQL("DROP TABLE IF EXISTS cook_menu");
        db.execSQL("DROP TABLE IF EXISTS cook_menu_local");
        onCreate(db);
    }
}
