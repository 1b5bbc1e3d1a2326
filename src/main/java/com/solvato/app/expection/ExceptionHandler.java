/*
 * Writes an uncaught exception's stack trace, with a time stamp, to a log file on external storage
 * and then ends the process. init installs the single eagerly created instance as the default
 * handler. It keeps the handler that was in place before, so that handler can still be called in
 * one case.
 */
package com.solvato.app.expection;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 错误日志记录，将错误log记录到文件里
 */
 public class ExceptionHandler implements Thread.UncaughtExceptionHandler{

	//系统默认的UncaughtException处理类
	 private Thread.UncaughtExceptionHandler uncaughtExceptionHandler;

	 //CrashHandler实例
	 private static ExceptionHandler INSTANCE = new ExceptionHandler();

	 //SD卡上记录崩溃日志的txt文件名称
	private String fileName="Exception.txt";

	 private String destDirStr = "xxt";

	 private Context context;

	 /** 获取CrashHandler实例 ,单例模式*/
	 public static ExceptionHandler getInstance() {
	  return INSTANCE;
	 }

	 //初始化
	 public void init(Context context) {
	  System.out.println("----------xxxx----1-");
	  this.context = context;
	  // The earlier handler is read before this one replaces it; swapping the two lines would
	  // store this handler itself.
	  this.uncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
	  Thread.setDefaultUncaughtExceptionHandler(this);
	 }

	 /**
	  * 当UncaughtException发生时会转入该函数来处理
	  */
	 public void uncaughtException(Thread thread, Throwable throwable) {
	  // The earlier handler is called only when one existed and the throwable is null; every other
	  // call logs and ends the process.
	  if (uncaughtExceptionHandler != null && throwable == null) {
		  System.out.println("----------xxxx----2-");
	   uncaughtExceptionHandler.uncaughtException(thread, throwable);
	  } else {
		  System.out.println("----------xxxx----3-");
	   try {
		   throwable.printStackTrace();
		   SaveFileToTxt(throwable);
	    // The two-second pause follows the file write and precedes the kill, and exit runs in case
	    // the kill returns.
	    Thread.sleep(2000);
	    android.os.Process.killProcess(android.os.Process.myPid());
	    System.exit(0);
	   } catch (InterruptedException e) {
	    e.printStackTrace();
	   }
	  }
	 }

	 //保存错误信息到文件中
	 public void SaveFileToTxt(Throwable throwable) {
		 System.out.println("----------xxxx----4-");
		 StringBuffer sb = new StringBuffer();
		 String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		 if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			 System.out.println("----------xxxx----5-");
			 try {
				 File sdCardDir = Environment.getExternalStorageDirectory();//获取SDCard目录
				 File destDir = new File(sdCardDir.getAbsolutePath() + File.separator + destDirStr);
				 // mkdir creates only the last folder, so the storage root must already exist.
				 if (!destDir.exists())
					 destDir.mkdir();
				 File myFile = new File(destDir + File.separator + fileName);
				 if(!myFile.exists())
					 myFile.createNewFile();
				 // Append mode, so each crash adds an entry after the earlier ones.
				 FileOutputStream fos = new FileOutputStream(myFile,true);
				 Writer writer = new StringWriter();
				 PrintWriter printWriter = new PrintWriter(writer);
				 throwable.printStackTrace(printWriter);
				 Throwable cause = throwable.getCause();
				 // Follows the cause chain until getCause returns null, printing every cause into
				 // the same buffer.
				 while (cause != null) {
					 cause.printStackTrace(printWriter);
					 cause = cause.getCause();
				 }
				 printWriter.close();
				 String result = writer.toString();
				 sb.append(time + "\n");
				 sb.append(result + "\n");
				 fos.write(sb.toString().getBytes());
				 fos.close();
			 } catch (Exception e) {
				 e.getStackTrace();
			 }
		 }

	 }



}
