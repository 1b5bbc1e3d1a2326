package com.solvato.app.expection;

import android.app.Application;

import com.solvato.app.mini.db.DbSql;

public class QuestionApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // 用户数据库(含记住的密码)放在应用私有目录,不放在共享的SD卡上
        DbSql.UserDbPath = getDatabasePath("userdb.db").getPath();
        System.out.println("enter Application****************");
        try{
        	// Registered at startup so uncaught exceptions on any thread are logged; registration
        	// errors are ignored.
        	ExceptionHandler crashHandler = ExceptionHandler.getInstance();
        	//注册crashHandler
        	crashHandler.init(this);
        }catch(Exception e){}
    }
}
