/*
 * Runs once per process at startup. It points the user database at app-private storage and moves
 * the user database and a login info file there from the SD card when they are found. It then
 * installs the crash-log handler.
 */
package com.solvato.app.expection;

import android.app.Application;

import com.SYNEFEN.util.BasicUtil;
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
        // 用户数据库和登录信息(含记住的密码)放在应用私有目录,不放在共享的SD卡上;卡上原有的搬进来
        DbSql.UserDbPath = getDatabasePath("userdb.db").getPath();
        moveIn(new File(DbSql.CardUserDbPath), new File(DbSql.UserDbPath));
        moveIn(new File(BasicUtil.getSDPath() + "/synefen/info/synefen.txt"), new File(getFilesDir(), "synefen.txt"));
        System.out.println("enter Application****************");
        try{
        	ExceptionHandler crashHandler = ExceptionHandler.getInstance();
        	//注册crashHandler
        	crashHandler.init(this);
        }catch(Exception e){}
    }

    /** Moves a file the app kept on the card into its own storage, unless one is there already. */
    private static void moveIn(File card, File own) {
        // Copies only when the source exists and the target does not, so a file already moved is
        // never overwritten.
        if (card.exists() && !own.exists()) {
            try {
                InputStream in = new FileInputStream(card);
                OutputStream out = new FileOutputStream(own);
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the file, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0;) {
                    out.write(buffer, 0, n);
                }
                in.close();
                out.close();
                // The card copy is deleted only after the copy and both closes succeeded; an
                // exception skips this.
                card.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
