package com.solvato.app.expection;

import android.app.Application;

import com.solvato.app.mini.db.DbSql;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class QuestionApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // 用户数据库(含记住的密码)放在应用私有目录,不放在共享的SD卡上;卡上原有的库搬进来
        File card = new File(DbSql.CardUserDbPath);
        DbSql.UserDbPath = getDatabasePath("userdb.db").getPath();
        if (card.exists() && !new File(DbSql.UserDbPath).exists()) {
            try {
                InputStream in = new FileInputStream(card);
                OutputStream out = new FileOutputStream(DbSql.UserDbPath);
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0;) {
                    out.write(buffer, 0, n);
                }
                in.close();
                out.close();
                card.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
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
