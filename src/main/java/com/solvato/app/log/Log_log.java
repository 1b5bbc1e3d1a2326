/*
 * Appends one timestamped entry to a single fixed log file on external storage, creating the
 * folder and the file when they are missing; every exception is swallowed, so a failed write
 * leaves the caller with no sign of it.
 */
package com.solvato.app.log;

import java.io.File;
import java.io.FileWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class Log_log
{
	public static void WriteLog(String logname, String log)
	{
		String head = "/sdcard/xxt/synefen/log/";
		String filepath_name = "";

		try
		{
			//如果没有这个文件夹,创建文件夹
			File logFolder = new File(head);
			if (!logFolder.exists())
			{
				logFolder.mkdirs();
			}

			//创建文件
			filepath_name = head + "log" + ".log";
			File logfile = new File(filepath_name);
			if (!logfile.exists())
			{
				logfile.createNewFile();
			}

			String systemtime = null;
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
			systemtime = df.format(System.currentTimeMillis());

			//写log入文件
			FileWriter mfilewriter = new FileWriter(filepath_name, true);
			String n = System.getProperty("line.separator");
			// The separator is written before the entry, so each record starts on its own line;
			// logname only labels the record and never changes which file is used.
			mfilewriter.write(n + systemtime + "--- " + logname + ">>:" + log);
			mfilewriter.flush();
			mfilewriter.close();
		}
		catch (Exception e)
		{
		}
	}
}
