/*
 * Sends two kinds of multipart POST uploads through Apache HttpClient, each with 10-second connect
 * and read timeouts: a question submission made of text fields plus one or more files, and an
 * exception log file sent with the app's version name. Each call builds a fresh client and request
 * and stores them in the shared static fields before executing, so the two methods overwrite the
 * same fields. A reply body equal to "OK", ignoring case, counts as success. The question upload
 * reports the outcome in a BaseBean, while the log upload deletes the log file on success.
 */
package com.solvitia.common.http;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.solvato.app.hsp.utils.BaseBean;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * 问问上传，包括文本和文件
 * */
public class Http_UploadAsk_SPIC {
	
	private static DefaultHttpClient defaulthttpclient;
	private static HttpPost httpPost;
	
	static String TAG="Http_UploadAsk_SPIC";
	
	/**
	 * Expects "filepath", "userid", "askusername" and "type" in the map; "askid" and "content" are
	 * optional. Returns ret 1 only on an "OK" reply; a missing file, any other reply or an
	 * exception gives ret 0.
	 */
	public static BaseBean consulutingbyGraphic(Map<String, String> map) {
		BaseBean bean = new BaseBean();
		BasicHttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
		HttpConnectionParams.setSoTimeout(httpParameters, 10000);
		defaulthttpclient = new DefaultHttpClient(httpParameters);
		Log.d("test", "Configuration.UPLOAD_SPIC_URL="+Configuration.UPLOAD_SPIC_URL);
		httpPost = new HttpPost(Configuration.UPLOAD_SPIC_URL);

		String filePaths = map.get(("filepath"));
		// For "a.jpg,b.jpg" this yields two paths, sent later as parts data0 and data1. A missing
		// "filepath" key makes split throw before the try block is reached.
		String[] fileNames = filePaths.split(",");
		String userid = map.get("userid");
		String askusername = map.get("askusername");
		String type = map.get("type");
		String questionid = map.get("askid");
		String c = map.get("content");
		String content="";
		// A null content becomes an empty string, so the content part is always sent.
		if(c==null){
			content="";
		}else{
			content = c;
		}

		Log.i(TAG, "fileNames: "+fileNames[0]+"askuserName: "+askusername+"content: "+content);
		int len = fileNames.length;
		File[] files = new File[len];

		try {
			StringBody userid_body = new StringBody(userid, Charset.forName("UTF-8"));
			StringBody askusername_body = new StringBody(askusername, Charset.forName("UTF-8"));
			StringBody content_body = new StringBody(content, Charset.forName("UTF-8"));
			StringBody type_body = new StringBody(type, Charset.forName("UTF-8"));
			// task type code expected by the server for this upload
			StringBody taskType_body = new StringBody(String.valueOf(195), Charset.forName("UTF-8"));
			// The askid part is built and added only when an askid was given.
			StringBody askid_body=null;
			if(questionid!=null){
				 askid_body= new StringBody(questionid, Charset.forName("UTF-8"));
			}

			MultipartEntity multipartEntity = new MultipartEntity();
			multipartEntity.addPart("userid", userid_body);
			multipartEntity.addPart("askusername", askusername_body);
			multipartEntity.addPart("type", type_body);
			if(questionid!=null){
				multipartEntity.addPart("askid", askid_body);
			}
			multipartEntity.addPart("content", content_body);
			multipartEntity.addPart("taskType",taskType_body);

			// The first path that does not exist returns ret 0 before setEntity and execute run,
			// so no request goes out.
			for (int i = 0; i < len; i++) {
				files[i] = new File(fileNames[i]);
				if (files[i] != null && files[i].exists()) {
					FileBody fileBody = new FileBody(files[i]);
					multipartEntity.addPart("data"+i, fileBody);
				} else {
					bean.ret = 0;
					bean.msg = "上传文件不存在";
					return bean;
				}
			}
			httpPost.setEntity(multipartEntity);
			
			HttpResponse httpResponse = defaulthttpclient
					.execute(httpPost);
			String reply = EntityUtils.toString(httpResponse.getEntity());
			// Any reply other than OK, in any letter case, is reported as a failed submission.
			if (reply.equalsIgnoreCase("OK")) {
				bean.ret = 1;
				bean.msg = "提交成功";
				return bean;
			} else {
				bean.ret = 0;
				bean.msg = "提交失败";
				return bean;
			}
		} catch (Exception e) {
			bean.ret = 0;
			bean.msg = "提交失败";
			e.printStackTrace();
		}
		return bean;
	}
	
	
	/**
	 * Returns nothing; failures show only as printed stack traces.
	 */
	public static void uploadExceptionTxt(Context context) {
		String version = "";
		// If the package lookup fails, the version sent stays an empty string.
		try {
			version = context
					.getPackageManager()
					.getPackageInfo(
							context.getPackageName(),
							0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		BasicHttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
		HttpConnectionParams.setSoTimeout(httpParameters, 10000);
		defaulthttpclient = new DefaultHttpClient(httpParameters);
		httpPost = new HttpPost(Configuration.UPLOAD_EXCEPTION_URL);
		 
		try {

			StringBody version_body = new StringBody(version, Charset.forName("UTF-8"));
			MultipartEntity multipartEntity = new MultipartEntity();
			multipartEntity.addPart("version", version_body);
            File file=new File(com.SYNEFEN.util.Configuration.EXPECTION_TXT);
            if (file != null && file.exists()) {
				FileBody fileBody = new FileBody(file);
				multipartEntity.addPart("data", fileBody);
			} else {
				System.out.println("文件不存在");
			}
			httpPost.setEntity(multipartEntity);
			HttpResponse httpResponse = defaulthttpclient
					.execute(httpPost);
			String reply = EntityUtils.toString(httpResponse.getEntity());
			// The file is deleted only after an OK reply, so it stays on disk after any failed
			// upload.
			if (reply.equalsIgnoreCase("OK")&&file.exists()) {
				file.delete();
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
