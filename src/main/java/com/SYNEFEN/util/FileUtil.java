/*
 * Reads homeurl.txt from the info directory on external storage as Java properties and looks up
 * one key at a time. For SUPERURL, missing storage, a missing file or an empty value falls back to
 * a built-in address. Any other key comes back empty or null in those cases.
 */
package com.SYNEFEN.util;

import android.os.Environment;

import com.solvato.app.frame.util.ExternalStorage;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

public class FileUtil {
	
	private static final String TAG = "FileUtil";

	public static Properties readFile(String filePath) {
 
		Properties properties = new Properties();	
		// A missing or unreadable file only prints a stack trace, and the caller gets an empty
		// Properties object instead of an exception.
		try {	
			FileInputStream inputStream = new FileInputStream(filePath);
			//加载输入流
			properties.load(inputStream);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return properties;
	}

	public static String getProperties(String propertiesHeader) {
		String value="";
		if (ExternalStorage.checkAvailable()) {
			String root_path = Environment.getExternalStorageDirectory().getPath()+"/";
			
			String filePath = root_path + Configuration.proDir + "/homeurl.txt";
			Properties properties = readFile(filePath);
			value =properties.getProperty(propertiesHeader);
			System.out.println("value--"+value);
		}
		
		// SUPERURL未配置时使用默认地址
		if("SUPERURL".equals(propertiesHeader) && (value == null || "".equals(value))){
			value = "http://server.example";
		}
		return value;

	}
	 
}
