/*
 * Sends readings and a timestamp to Configuration.UPLOAD_SELFCHECK as form POSTs, each on a newly
 * started thread, so every method returns at once. uploadmore and the first upload send a payload,
 * a type code and a user id. When the server answers "1" (case ignored), they mark the named rows
 * through MessageManager.alldbmgr. The second upload builds a type "5" request from a time string.
 * Only the two upload methods post results to a Handler.
 */
package com.solvato.app.hsp.utils;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.SYNEFEN.util.Configuration;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;

/**
 * Each method stores its arguments in instance fields and starts a thread. The threads of
 * uploadmore and of the single-record upload send and mark their own call's arguments, so a
 * second call on the shared object does not change what the first one sends.
 */
public class UploadData {
	/**
	 * Set by both upload methods. Only the timestamp upload reads it, from its catch block. The
	 * single-record upload sends to its own handler argument instead.
	 */
	private Handler mHandler;
	Context mContext;
	String timeString;
	String filename;
	String mdata;
	String mType;
	String mUserid;
	String tablename;
	String[] timesStrings;
	DataManager dbmgr;
	private final String TAG = "UploadData";
	/**
	 * Marks one row per entry of times, all in mtablename, and only after a "1" reply. data goes
	 * out as a single datas field, whatever it holds. An empty times array marks nothing. A null
	 * one throws inside the try and is only printed.
	 */
	public void uploadmore(Context context, String data, String type,String userid,String mtablename, String mtimeString,String[] times,  Handler handler) {
		mdata = data;
		mType = type;
		mUserid = userid;
		mContext = context;
		tablename = mtablename;
		timeString = mtimeString;
		timesStrings = times;
		new Thread() {
			@Override
			public void run() {
				Log.i(TAG, "uploadmore 开始上传");
				BasicHttpParams httpParams = new BasicHttpParams();
				// This 15-second limit applies to opening the connection only; no read timeout is
				// set here.
				HttpConnectionParams.setConnectionTimeout(httpParams, 15 * 1000);
				DefaultHttpClient defaulthttpclient = new DefaultHttpClient(httpParams);
				HttpPost httpPost = new HttpPost(Configuration.UPLOAD_SELFCHECK);
				Log.i(TAG, Configuration.UPLOAD_SELFCHECK);
				List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(1);
				nameValuePair.add(new BasicNameValuePair("datas", data));
				nameValuePair.add(new BasicNameValuePair("type", type));
				nameValuePair.add(new BasicNameValuePair("userid", userid));
				try {
					httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
					HttpResponse httpResponse = defaulthttpclient
							.execute(httpPost);
					InputStream inputStream = httpResponse.getEntity()
							.getContent();
					BufferedReader bdBufferedReader = new BufferedReader(
							new InputStreamReader(inputStream));
					StringBuilder sBuilder = new StringBuilder();
					String readline = null;
					// readLine drops line breaks, so a reply of "1" followed by a newline still
					// equals "1". A reply with spaces or extra text matches neither branch.
					while ((readline = bdBufferedReader.readLine()) != null) {
						sBuilder.append(readline);
					}
					System.out.println(sBuilder.toString());
					// "1" means the server accepted the data; mark every record as uploaded
					if(sBuilder.toString().equalsIgnoreCase("1")){
						// For times {t1, t2}, updateData runs twice on mtablename, first with t1
						// and then with t2. If one call throws, the remaining entries are skipped.
						for (int i = 0; i<times.length;i++) {
							System.out.println("timesStrings["+i+"]"+times[i]);
							MessageManager.alldbmgr.updateData(MessageManager.allmdatabase, mtablename, times[i]);
						}
					}else if (sBuilder.toString().equalsIgnoreCase("0")) {
						
					}
				} catch (Exception e) {
					// Network, HTTP and database errors all end here and are only printed; nothing
					// reaches a handler.
					e.printStackTrace();
				}
			}
		}.start();
	}
	/**
	 * The single-record variant. On reply "1" it marks timeString and then sends 0 (uploaded); a
	 * reply of "0" or any exception sends 1 (failed), the codes of BaseActivity.handler. Other
	 * text sends nothing.
	 */
	public void upload(Context context, String data, String type,String userid,String mtablename, String mtimeString,  Handler handler) {
		mdata = data;
		mType = type;
		mUserid = userid;
		mContext = context;
		tablename = mtablename;
		timeString = mtimeString;
		mHandler = handler;
		new Thread() {
			@Override
			public void run() {
				Log.i(TAG, "upload 开始上传");
				BasicHttpParams httpParams = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParams, 15 * 1000);
				DefaultHttpClient defaulthttpclient = new DefaultHttpClient(httpParams);
				HttpPost httpPost = new HttpPost(Configuration.UPLOAD_SELFCHECK);
				Log.i(TAG, Configuration.UPLOAD_SELFCHECK);
				List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(1);
				nameValuePair.add(new BasicNameValuePair("datas", data));
				nameValuePair.add(new BasicNameValuePair("type", type));
				nameValuePair.add(new BasicNameValuePair("userid", userid));
				try {
					httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
					HttpResponse httpResponse = defaulthttpclient.execute(httpPost);
					InputStream inputStream = httpResponse.getEntity()
							.getContent();
					BufferedReader bdBufferedReader = new BufferedReader(
							new InputStreamReader(inputStream));
					StringBuilder sBuilder = new StringBuilder();
					String readline = null;
					while ((readline = bdBufferedReader.readLine()) != null) {
						sBuilder.append(readline);
					}
					if(sBuilder.toString().equalsIgnoreCase("1")){
							
							// The row is marked before the handler hears 0, so a screen refreshing
							// on 0 sees the new state. If updateData throws, the catch sends 1
							// instead of 0.
							MessageManager.alldbmgr.updateData(MessageManager.allmdatabase, mtablename, mtimeString);
						handler.sendEmptyMessage(0);
						
					}else if (sBuilder.toString().equalsIgnoreCase("0")) {
						handler.sendEmptyMessage(1);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(1);
				}
			}
		}.start();
	}
	/**
	 * Sends type "5" with userid from ThreadState.pid. The reply is never read, so only an
	 * exception counts as failure. Here message 2 means failure.
	 */
	public void upload(Handler handler, String filename,String  times) {
		// The thread reads this field, not the times argument. A later call on the same object,
		// made before the thread reaches the parsing, changes what is sent.
		this.timeString = times;
		mHandler = handler;
		new Thread() {
			public void run() {
				DefaultHttpClient httpclient = new DefaultHttpClient();
				// HTTP 1.1 is set here, but unlike the other two methods no connection timeout is.
				httpclient.getParams().setParameter(
						CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
				HttpPost post = new HttpPost(Configuration.UPLOAD_SELFCHECK);
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						1);
				nameValuePairs.add(new BasicNameValuePair("userid",
						ThreadState.pid));
				nameValuePairs.add(new BasicNameValuePair("type", "5"));
				// "yyyy-MM-dd HH:mm:ss" -> "yyyyMMddHHmmss"
				String[] date_1 =timeString.split(" ");
				String date = date_1[0];
				String[] date_2=date.split("-");
				String uploadTimeString_1 = date_2[0]+date_2[1]+date_2[2];
				String time = date_1[1];
				String[] time_2 = time.split(":");
				String uploadTimeString_2 = time_2[0]+time_2[1]+time_2[2];
				// This local shadows the field from here on; the field keeps the spaced form.
				String timeString =uploadTimeString_1+uploadTimeString_2;
				nameValuePairs.add(new BasicNameValuePair("datas", timeString));

				try {
					post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					httpclient.execute(post);
					
				} catch (Exception e) {
					e.printStackTrace();
					// Sent to the mHandler field, so it reaches the handler of the most recent
					// call that set it.
					mHandler.sendEmptyMessage(2);
					System.out.println("心电图上传失败");
				}
			}
		}.start();
	}
}
