/*
 * Records microphone audio as 16 kHz mono 16-bit PCM into a raw file, converts it to MP3, and
 * plays audio back while posting progress ticks to a Handler. getInstance returns one shared
 * instance, stores the Context and Handler, and creates the save directory. initDevice must run
 * before startRecordAudio, because recording reads from the AudioRecord it builds. A background
 * thread writes samples to the raw file until stopRecordAudio clears isRecording, waits for that
 * thread, encodes an MP3 with the same timestamped name and reports completion. Recording and
 * playback share one Timer field, so only one of them sends ticks at a time.
 */
package com.samsung.sample.lame4android;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.Log;

import com.solvato.app.hsp.mini.R;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Timer;
import java.util.TimerTask;

public class LameActivity implements Serializable,MediaRecorder.OnInfoListener{
	private static final long serialVersionUID = 1L;

	/**
	 * Eagerly created sole instance; every getInstance call returns it and overwrites the static
	 * Context and Handler.
	 */
	private static LameActivity mVoiceUtil = new LameActivity();

	private File mVoicerecordPath;
	private long mTimestamp;
	private String mAbsuloteMp3Path;
	private String mAbsulotePath;
	private File mRawFile;
	private File mEncodedFile;
	private static Context mContext;
	private static Handler mHandler;
	private MediaPlayer mediaPlayer;

	public static synchronized LameActivity getInstance(Context context,Handler handler) {
		mContext = context;
		mHandler = handler;
		// initPath builds the directory only on the first call, so later calls keep the first
		// path.
		mVoiceUtil.initPath("/sdcard/synefen/voice");
		return mVoiceUtil;
	}

	private void initPath(String savaPath) {
		if (mVoicerecordPath == null) {
			mVoicerecordPath = new File(savaPath);
			if (!mVoicerecordPath.exists()) {
				mVoicerecordPath.mkdirs();
			}
		}
	}

	/**
	 * Builds a fresh AudioRecord, waits 800 ms, then sends voicerecord_start to the Handler; if
	 * setup throws, the exception is only printed and the message is not sent.
	 */
	public void initDevice(){
		try {
			initRecorder();
			Thread.sleep(800);
			mHandler.sendEmptyMessage(R.id.voicerecord_start);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean isRecording = false;
	private short[] mBuffer;
	private AudioRecord mRecorder;

	public static final int QUALITY = 7;
	public static final int SAMPLE_RATE = 16000;
	public static final int NUM_CHANNELS = 1;
	public static final int MODE = 1;
	public static final int BITRATE = 8;

	/**
	 * 初始化 语音采集设备
	 */
	private void initRecorder() {
		Log.d("test", "-----------------开始录音");
		int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		Log.d("test", "initRecorder 2");
		mBuffer = new short[bufferSize];
		Log.d("test", "initRecorder 3");
		// Any previous recorder is released before the field is replaced with a new one.
		if (mRecorder != null) {
			mRecorder.release();
		}
		mRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC,
				SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		Log.d("test", "initRecorder 4");
	}

	public void startRecordAudio() {
		try {
			// The timestamp names both output files, so a timestamp T gives "[audio]T.raw" and
			// "[audio]T.mp3" in the same directory.
			mTimestamp = System.currentTimeMillis();
			isRecording = true;
			Log.d("test", "startRecordAudio 1");
			mRecorder.startRecording();// 录音
			Log.d("test", "startRecordAudio 2");
			mRawFile = getFile("raw");
			Log.d("test", "startRecordAudio 3");
			startBufferedWrite(mRawFile);
			Log.d("test", "startRecordAudio 4");
			
			// An arg1 of -1 marks a recording tick, while stopRecordAudio sends 100 once encoding
			// has finished.
			exuteTimerTask(R.id.voicerecording,-1);
			mAbsulotePath = mVoicerecordPath.getPath() + File.separator + "[audio]" + mTimestamp
					+ ".mp3";
			// This is the same path getFile("mp3") produces in stopRecordAudio, so getRecordePath
			// names the encoded file before it exists.
			mAbsuloteMp3Path = mVoicerecordPath.getPath() + File.separator + "[audio]" + mTimestamp
					+ ".mp3";
			Log.d("test", "startRecordAudio 5");
		} catch (IllegalStateException e) {
			Log.d("test", "--------------------------1");
			e.printStackTrace();
		} catch (Exception e) {
			Log.d("test", "--------------------------2");
			e.printStackTrace();
		}
	}

	private Thread mWriteThread;

	// 在后台线程中把采集到的 PCM 数据写入文件，直到录音停止
	private void startBufferedWrite(final File file) {
		mWriteThread = new Thread(new Runnable() {

			@Override
			public void run() {
				DataOutputStream output = null;
				try {
					Log.d("test", "startBufferedWrite 1");
					output = new DataOutputStream(new BufferedOutputStream(
							new FileOutputStream(file)));
					Log.d("test", "startBufferedWrite 2");
					// isRecording is re-read on each pass, so the loop ends after stopRecordAudio
					// clears it; a negative read result writes nothing.
					while (isRecording) {
						int readSize = mRecorder.read(mBuffer, 0,
								mBuffer.length);
						for (int i = 0; i < readSize; i++) {
							// writeShort emits each sample big-endian, which is the byte order
							// encodeMp3 declares to the encoder.
							output.writeShort(mBuffer[i]);
							output.flush();
						}
					}
					Log.d("test", "startBufferedWrite 3");
				} catch (IOException e) {
					Log.d("test", "--------------------------3");
				} finally {
					if (output != null) {
						try {
							output.close();
						} catch (IOException e) {
							Log.d("test", "--------------------------5");
						}
					}
				}
			}
		});
		mWriteThread.start();
	}

	/**
	 * 把录音的PCM(16位、大端)编码成MP3
	 */
	private void encodeMp3(File raw, File mp3) throws IOException {
		// The declared format of 16000 Hz, 16-bit, mono, signed and big-endian must match what the
		// writer thread produced, or the samples will be misread.
		LameEncoder encoder = new LameEncoder(new javax.sound.sampled.AudioFormat(SAMPLE_RATE, 16, NUM_CHANNELS, true, true),
				BITRATE, LameEncoder.CHANNEL_MODE_MONO, QUALITY, false);
		byte[] pcm = new byte[encoder.getPCMBufferSize()];
		byte[] buffer = new byte[encoder.getMP3BufferSize()];
		FileInputStream in = new FileInputStream(raw);
		FileOutputStream out = new FileOutputStream(mp3);
		int len;
		// Each chunk of raw bytes is encoded into buffer, and only the byte count the encoder
		// returns is written.
		while ((len = in.read(pcm)) > 0) {
			out.write(buffer, 0, encoder.encodeBuffer(pcm, 0, len, buffer));
		}
		// encodeFinish flushes frames the encoder still holds; without it the end of the recording
		// would be lost.
		out.write(buffer, 0, encoder.encodeFinish(buffer));
		encoder.close();
		in.close();
		out.close();
	}

	private File getFile(final String suffix) {
		return new File(mVoicerecordPath, "[audio]" + mTimestamp + "." + suffix);
	}

	public String getRecordePath() {
		return mAbsuloteMp3Path;
	}

	public boolean isRecording() {
		return isRecording;
	}

	public void stopRecordAudio() {

		
		new Thread() {
			public void run() {
				try {
					Log.d("test", "stopRecordAudio 1");
					cancelTimer();
					Log.d("test", "stopRecordAudio 2");
					// This check makes a second stop call, or one made without a start, do nothing
					// beyond cancelling the timer.
					if (isRecording && mRecorder != null) {
						isRecording = false;
						Log.d("test", "stopRecordAudio 3");
						mRecorder.stop();
						Log.d("test", "stopRecordAudio 4");
						mEncodedFile = getFile("mp3");
						// Joining waits until the writer has left its read loop and closed the raw
						// file, so the recorder is released only after its last read and the
						// encoder sees every sample.
						mWriteThread.join();
						mRecorder.release();
						encodeMp3(mRawFile, mEncodedFile);
						if (mHandler != null) {
							mHandler.obtainMessage(R.id.voicerecording,100, -1)
									.sendToTarget();
						}
						Log.d("test", "stopRecordAudio 5");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	private Timer playTimer;
	/**
	 * Sends a message of the given type every 1000 ms, starting at once, with timelen as arg1;
	 * while a timer exists the call is ignored, so cancelTimer must run before a new task can
	 * start.
	 */
	public void exuteTimerTask(final int type,final int timelen){
		if(playTimer == null){
			playTimer = new Timer();
			TimerTask timeTask = new TimerTask() {
				@Override
				public void run() {
					if (mHandler != null) {
						mHandler.obtainMessage(type,timelen, -1).sendToTarget();
					}
				}
			};
			playTimer.schedule(timeTask, 0, 1000);
		}
	}
	
	public void cancelTimer(){
		if(playTimer!=null){
			playTimer.cancel();
			playTimer = null;
		}
	}
	
	public void initMediaPlay(){
        mediaPlayer   = new MediaPlayer();
    }   
	
	/**
	 * Does nothing unless initMediaPlay has created the player.
	 */
	public void playSound(String url,int timelen){  
		
        if (mediaPlayer!=null){  
            //重置MediaPlayer
            mediaPlayer.reset();
            try {  
                mediaPlayer.setDataSource(url);  
                mediaPlayer.prepare();  
                int length = mediaPlayer.getDuration(); 
                Log.d("test", "length="+length);
                mediaPlayer.start();  
                // A timelen of 0 is derived from the duration in whole seconds plus one: 4500 ms
                // gives 4500/1000+1 = 5, and 3000 ms gives 4.
                if(timelen == 0){
                	timelen =  length/1000+1;
                }
                Log.d("test", "timelen="+timelen);
                exuteTimerTask(R.id.voiceplaying,timelen);
            } catch (IllegalArgumentException e) {  
                e.printStackTrace();  
            } catch (IllegalStateException e) {  
                e.printStackTrace();  
            } catch (Exception e) {  
                e.printStackTrace();  
            }  
        }
    }
	
	/**
	 * The timer is cancelled first so no further playing ticks follow; the player stays allocated
	 * and playSound resets it before the next use.
	 */
	public void stopSound(){
		cancelTimer();
		if (mediaPlayer!=null){  
			if(mediaPlayer.isPlaying())
			{
				mediaPlayer.stop();  
			}
        }
	}

	//没用到
	@Override
	public void onInfo(MediaRecorder mr, int what, int extra) {
	}  
}
