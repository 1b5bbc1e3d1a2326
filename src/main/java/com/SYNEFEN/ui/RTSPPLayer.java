/*
 * Full-screen activity that plays a video stream whose address comes from the launching intent's
 * "url" extra. MainHandler drives playback: message 1 shows the progress dialog and starts
 * playback, and message 2 dismisses that dialog. A background thread posts message 2 fifteen
 * seconds after each play call. onResume and the connect click handler both send message 1, so
 * every return to the foreground replays the intent URL.
 */
package com.SYNEFEN.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import com.solvato.app.hsp.mini.R;

public class RTSPPLayer extends Activity implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {
	
	private final String TAG="RTSPPlayer";
	VideoView videoView;
	EditText editText;
	private MainHandler mainHandler;
	private Dialog dialog;   //进度对话框
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView, because the framework
		// throws if it is requested after the content is set.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.play_layout);
		initView();
	}

	public void initView() {
		videoView = (VideoView) findViewById(R.id.VideoView);
		// The handler is created on the UI thread here, so its messages run on the main looper,
		// including the one posted from the timer thread.
		mainHandler = new  MainHandler();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		mainHandler.sendEmptyMessage(1);
		
	}

	public void connect(View v) {
		mainHandler.sendEmptyMessage(1);
	}

	public void play(String strUrl) {
		videoView.setOnPreparedListener(this);  //监听媒体文件是否准备完毕
		videoView.setOnCompletionListener(this);	//文件播放完毕
		videoView.setVideoPath(strUrl);
		videoView.requestFocus();
		videoView.start();
		// 15秒后关闭进度对话框
		new Thread(){
			@Override
			public void run() {
				try {
					Thread.sleep(15000);
					mainHandler.sendEmptyMessage(2);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
		Log.i("RTSPPLayer", "=========================");
	}

	@Override
	public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer player) {

	}

	@Override
	public void onCompletion(MediaPlayer mp) {

	}
	
	/**
	 * 主hanlder
	 *
	 */
	private class MainHandler extends Handler{

	    @Override
	    public void handleMessage(Message msg) {
	        switch (msg.what){
	            case 1 :
	            	// showDialog(1) builds the dialog through onCreateDialog on first use and
	            	// reuses it afterwards. That first call fills the dialog field, which message
	            	// 2 later dismisses.
	            	showDialog(1);
	            	Intent intent=getIntent();
	            	// The URL is read again from the current intent on every message 1 and is
	            	// passed to play as it is, null included.
	            	String url=intent.getStringExtra("url");
	            	Log.i(TAG, "传递过来的url为："+url);
	                play(url);
	                break;
	            case 2 :
	            	dialog.dismiss();
	                break;
	        }
	    }
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case 1:
				View dialogView=LayoutInflater.from(this).inflate(R.layout.dilog_layout, null);
				View processView=dialogView.findViewById(R.id.process);
				TextView process_TextView=(TextView)dialogView.findViewById(R.id.process_text);
				process_TextView.setTextSize(22);
				process_TextView.setText("连接摄像头中，请稍后...");
				// The built dialog is kept in the field so that message 2 can dismiss it. Any
				// other id leaves the field unchanged and returns its current value.
				dialog=new AlertDialog.Builder(this).setTitle("提示").setView(dialogView).create();
				break;

			default:
				break;
		}
		return dialog;
	}

}
