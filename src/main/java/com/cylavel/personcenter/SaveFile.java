/*
 * Keeps remembered login users in synefen.txt in the app's private files directory, as plain text
 * with comma-separated fields and a semicolon after each user. getList parses the file into
 * UserBeans and, on every path that completes normally, ends the list with one blank bean as a
 * placeholder. save writes only beans whose userId is non-empty, so that placeholder is dropped
 * again. The same field order must hold in both methods, and passwords are stored as given.
 */
package com.cylavel.personcenter;

import android.content.Context;

import com.SYNEFEN.util.BasicUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * @Title: SaveFile.java
 * @Description:保存登录用户信息到应用私有目录的文件
 * 通过上下文参数传递，然后获取用户数据对象进行操作
 * 
 */
public class SaveFile {
	
	Context context;//上下文对象
	
	public SaveFile(Context context) {
		
		this.context = context;
	}
	
	//获取文件内容，传递保存到内存，并返回用户列表
	public List<UserBean> getList() {
		
		List<UserBean> list=new ArrayList<UserBean>();
		FileInputStream fis = null;
		try {
			
			File file = new File(context.getFilesDir().getPath()+ File.separator + "synefen.txt");
			// A missing or empty file yields a list that holds only the blank placeholder.
			if(!file.exists())
			{
				UserBean userBean=new UserBean();
				userBean.setId("");
				userBean.setUserId("");
				userBean.setUserName("");
				userBean.setUserPwd("");
				userBean.setIsRememberPwd("");
				userBean.setSex("");
				list.add(userBean);
				return list;
			}
			
			if(file.length()==0)
			{
				UserBean userBean=new UserBean();
				userBean.setId("");
				userBean.setUserId("");
				userBean.setUserName("");
				userBean.setUserPwd("");
				userBean.setIsRememberPwd("");
				userBean.setSex("");
				list.add(userBean);
				return list;
			}
			
			fis = new FileInputStream(file);
			// Only one read of up to 1024 bytes is parsed. The unused zero bytes become trailing
			// characters that the cut at the last ';' removes. For example, "1,u1,Tom,pw,1,0;"
			// splits into one record.
			byte[] buffer = new byte[1024];
			
			fis.read(buffer);
			String text=new String(buffer);
			text=text.substring(0, text.lastIndexOf(";"));
			String[] userArray=text.split(";");
			for(int i=0;i<userArray.length;i++)
			{
				// Each record needs six fields in order. Because split drops trailing empty
				// strings, a record ending in empty fields comes up short and throws, which the
				// catch below turns into an early return.
				String[] userProArray=userArray[i].split(",");
				int index=0;
				
				UserBean userBean=new UserBean();
				userBean.setId(userProArray[index++]);
				userBean.setUserId(userProArray[index++]);
				userBean.setUserName(userProArray[index++]);
				userBean.setUserPwd(userProArray[index++]);
				userBean.setIsRememberPwd(userProArray[index++]);
				userBean.setSex(userProArray[index++]);
				list.add(userBean);
			}
			
			UserBean userBean=new UserBean();
			userBean.setId("");
			userBean.setUserId("");
			userBean.setUserName("");
			userBean.setUserPwd("");
			userBean.setIsRememberPwd("");
			userBean.setSex("");
			list.add(userBean);
			return list;
			
		} catch (Exception e) {
			
			// Any failure returns the users parsed so far, without the blank placeholder.
			e.printStackTrace();	
			
		} finally{
			
			if(fis != null){
				try {
					fis.close();
				} catch (IOException e) {
				
					e.printStackTrace();
				}
			}
			
		}
		return list;
		
	}
	
	//保存记住密码方法，传递保存对象
	public void save(List<UserBean> list) {
		
		FileOutputStream fos = null;
		try {	
			
			String synefenRoot = context.getFilesDir().getPath();
			String strPath = synefenRoot + File.separator + "synefen.txt";
			BasicUtil.createDir(synefenRoot);
			File file = new File(strPath);
			// false truncates, so every save replaces the whole file.
			fos = new FileOutputStream(file, false);
			StringBuffer sb=new StringBuffer();
			for (UserBean userBean : list) {
				if(!"".equals(userBean.getUserId()))
				{
					String strLineString=userBean.getId();
					strLineString=strLineString+","+userBean.getUserId();
					strLineString=strLineString+","+userBean.getUserName();
					strLineString=strLineString+","+userBean.getUserPwd();
					strLineString=strLineString+","+userBean.getIsRememberPwd();
					strLineString=strLineString+","+userBean.getSex();
					//逗号分隔用户字段，分号分隔不同用户
					sb.append(strLineString);
					sb.append(";");
				}
			}
			// Written with the platform default charset, which matches the new String(buffer) used
			// when reading.
			fos.write(sb.toString().getBytes());
			
		} catch (Exception e) {
			e.printStackTrace();
			
		}finally{
			if(fos != null){
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
}
