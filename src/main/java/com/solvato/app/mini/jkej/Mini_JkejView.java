/*
 * Runs a photo slideshow with a fading reflection under each picture. The constructor starts
 * MyThread, which lists jpg, jpeg and png names from the user folder
 * PicStatic.PhotoPath+ThreadState.pid, or else from PicStatic.localPhotoDir, sorts them into
 * filenames and starts MyImageThread. That thread posts MSG_GONEXT every PicStatic.autoPlaySleep
 * ms while PicStatic.autoPlay is set. playHandler then runs goNext, which decodes the next file,
 * adds the reflection, scales the result and puts it in photoImageView. canclePhoto and playPhoto
 * toggle the shared static autoPlay flag, and PlayBig opens Mini_Jkej_ImageView on the current
 * photo.
 */
package com.solvato.app.mini.jkej;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.cylavel.personcenter.LoginLockActivity;
import com.cylavel.personcenter.PicStatic;
import com.solvato.app.hsp.mini.R;
import com.solvato.app.hsp.utils.ThreadState;
import com.solvato.app.log.Log_log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.TimerTask;

public class Mini_JkejView implements View.OnClickListener
{

	/**
	 * Typed as LoginLockActivity because PlayBig calls startActivityForResult on it.
	 */
	private LoginLockActivity context;
	private ImageView photoImageView;
	private Bitmap pictureBitmap;
	/**
	 * Sorted names relative to PicStatic.ShowPhotoPath. It is written by the scan thread and read
	 * by goNext on the handler's thread.
	 */
	private ArrayList<String> filenames = new ArrayList<String>(); 
	/**
	 * Index goNext shows next. It counts down and wraps from -1 to fileNumber-1.
	 */
	private int fileIndex = 0;
	/**
	 * Zero means nothing to play: the play thread posts nothing and loadImageFromSDCard decodes
	 * nothing.
	 */
	private int fileNumber = 0;
	
	public final int MSG_GONEXT = 1001;
//自动播放图片线程
	private MyImageThread myImageThread = null;
	private boolean flag = true;
	public Mini_JkejView(LoginLockActivity context){ // 构造方法
		this.context = context;
		Log_log.WriteLog("getJkejView", "Mini_JkejView开始");
		this.getPhotoFileNamelist();
		Log_log.WriteLog("getJkejView", "Mini_JkejView结束");
		
	} 
	
	/**
	 * Only clears the shared flag. The play thread keeps looping and sleeping but stops posting.
	 */
	public void canclePhoto(){     //停止图片自动播放。
		PicStatic.autoPlay=false;
		flag = false;
	}
	/**
	 * Does nothing until a scan has found photos and started the play thread.
	 */
	public void playPhoto(){   //恢复图片自动播放。
		if(myImageThread != null){
			flag = true;
			PicStatic.autoPlay=true;
		}
	}
	
	public View getJkejView()
	{
		Log_log.WriteLog("getJkejView", "getJkejView开始");
		View view = LayoutInflater.from(context).inflate(R.layout.jkej_layout, null);
		photoImageView =	 (ImageView) view.findViewById(R.id.invertedImage);
		// Shows the bundled default picture with its reflection until the first goNext replaces
		// it.
		pictureBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.photo);
		photoImageView.setImageBitmap(createReflectedImage(pictureBitmap));
	
		Log_log.WriteLog("getJkejView", "getJkejView结束");
		return view;
	}
	/**
	 * A no-argument Handler binds to the Looper of the thread that constructs this object, so
	 * goNext runs there rather than on the play thread.
	 */
	Handler playHandler = new Handler(){//接受线程传递的消息。
		@Override
		public void handleMessage(Message msg){
			if(msg.what == MSG_GONEXT){
				goNext();
			}
		}
	};
	/*
	 *自动播放图片线程的开始。
	 *如果myImageThread的线程不存在，就开启一个线程。每隔PicStatic.autoPlaySleep（毫秒）发送message到goNext()
	 */
	public void startPlayPic(){
		
			// At most one play thread per instance, so repeated scans do not multiply the posting
			// rate.
			if (myImageThread==null)
			{
				myImageThread = new MyImageThread();
				myImageThread.start();
			}			
			
		
	}
	/*
	 *自动播放图片线程的结束,界面销毁时调用。
	 */
	public void stopPlayPic(){
		if (myImageThread!=null)
		{
			// Interrupting wakes the sleep in MyImageThread.run, whose catch returns and ends the
			// thread.
			myImageThread.interrupt();
		}
	}
	class MyImageThread extends Thread{
		@Override
		public void run(){
			// The loop runs until stopPlayPic interrupts it. Each pass posts at most one
			// MSG_GONEXT, only while autoPlay is on and the list is non-empty, then sleeps
			// autoPlaySleep ms.
			while(true){
				if(PicStatic.autoPlay){
					try{
						if (fileNumber!=0) {
							Message m = new Message();
							m.what = MSG_GONEXT;
							playHandler.sendMessage(m);	
						}
						
						
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				try {
					Thread.sleep( PicStatic.autoPlaySleep);
				} catch (InterruptedException e) {
					return;
				}
				
			}
		}
	}
	/**
	 * getPhotoFileNamelist()根据用户id绑定相应的图片。
	 *如果存在，从PicStatic.PhotoPath下的pid目录获取用户放置的图片，如果没有，启动本地默认的图片播放，/sdcard/synefen/localphoto/下的默认图片播放。
	 */
	public void getPhotoFileNamelist()
	{
		Log_log.WriteLog("getJkejView", "getPhotoFileNamelist开始");
		new MyThread().start();
	
		Log_log.WriteLog("getJkejView", "getPhotoFileNamelist结束");
	}
	
	class MyThread extends Thread{
		@Override
		public void run(){
			try {
				// Autoplay is off while scanning and is turned back on only when images are found.
				PicStatic.autoPlay = false;
				ArrayList<String> nameslist = new ArrayList<String>();
				nameslist.clear();
				String[] fnames = null;//用户图片的名字
					Log.d("test", "------------取用户图片="+PicStatic.PhotoPath+ThreadState.pid);
					File file;
					// The user folder is used only for a non-empty pid.
					if(!"".equals(ThreadState.pid) & ThreadState.pid != null){ 
						file = new File(PicStatic.PhotoPath+ThreadState.pid);	

						// 如果目录不存在则创建
						 if(!file.exists())
						 {
						  // Creating the folder gives the user a place for photos. While it is
						  // empty, the defaults below are used.
						  file.mkdirs();
						 }
						if(file.isDirectory()){
							fnames =file.list();
							PicStatic.ShowPhotoPath = PicStatic.PhotoPath+ThreadState.pid+"/";
						}
						Log.d("test", "------------取用户图片  fnames.length="+fnames.length);
					}
					
					// Falls back to the local default folder when the user folder is absent or has
					// no entries.
					if(fnames == null || fnames.length == 0){
						file = new File(PicStatic.localPhotoDir);
						if(file.isDirectory()){
							fnames =file.list();
							PicStatic.ShowPhotoPath = PicStatic.localPhotoDir;
							Log.d("test", "取本地图片="+fnames.length);
						}
					}
				if(fnames.length> 0)
					for(int i=0; i<fnames.length;i++){
						// 跳过没有扩展名的文件
						if(fnames[i].indexOf(".") < 0){
							continue;
						}
						// The suffix is taken from the first dot and compared case-sensitively. So
						// "a.jpg" is kept, while "a.JPG" and "a.b.jpg" (suffix ".b.jpg") are
						// skipped.
						if(".jpg".equals(fnames[i].substring(fnames[i].indexOf("."),fnames[i].length()))
								|| ".jpeg".equals(fnames[i].substring(fnames[i].indexOf("."),fnames[i].length()))
								|| ".png".equals(fnames[i].substring(fnames[i].indexOf("."),fnames[i].length()))
								){
							Log.d("test", "------------取用户图片名称="+fnames[i]);
							nameslist.add(fnames[i]);	
						}
					}
				Log.d("test", "------------取用户图片 nameslist.size()="+nameslist.size());
				// When no images match, the previous list, count and index stay as they were and
				// autoplay stays off.
				if(nameslist.size() != 0){
					filenames.clear();
					filenames.addAll(nameslist); 
					Collections.sort(filenames);
					fileNumber = nameslist.size();
					// Starting at the last index suits goNext's countdown. With three names it
					// shows 2, 1, 0, then wraps to 2.
					fileIndex = fileNumber - 1;
					PicStatic.autoPlay = true;
					startPlayPic();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
   
	/**
	 * Posts the same message as one MyImageThread pass, but without the fileNumber check.
	 */
	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			if(PicStatic.autoPlay){
				try{
					Message m = new Message();
					m.what = MSG_GONEXT;
					playHandler.sendMessage(m);			
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}

	public Bitmap createReflectedImage(Bitmap originalImage) {
		Bitmap finalReflection = null;
		if (originalImage != null) {
			// Example: a 200x300 source becomes 200x348, with the flipped bottom 48 rows drawn
			// from y=301.
			final int reflectionGap = 1;
			int width = originalImage.getWidth();
			int height = originalImage.getHeight();
			final int reflectionHeight = 48;
			Matrix matrix = new Matrix();
			matrix.preScale(1, -1);

			// Flipping takes the bottom 48 rows, so the source must be at least 48 px tall or
			// createBitmap throws.
			Bitmap reflectionImage = Bitmap.createBitmap(originalImage, 0,
					(height - reflectionHeight), width, reflectionHeight, matrix, false);

			finalReflection = Bitmap.createBitmap(width, (height + reflectionHeight),
					Bitmap.Config.ARGB_8888);

			Canvas canvas = new Canvas(finalReflection);
			canvas.drawBitmap(originalImage, 0, 0, null);
			canvas.drawBitmap(reflectionImage, 0, height + reflectionGap, null);

			Paint shaderPaint = new Paint();
			LinearGradient shader = new LinearGradient(0,
					originalImage.getHeight(), 0,
					finalReflection.getHeight() + reflectionGap, 0x50ffffff,
					0x00ffffff, Shader.TileMode.MIRROR);

			shaderPaint.setShader(shader);
			// DST_IN keeps the reflection's pixels scaled by the gradient's alpha, fading them
			// from 0x50 to fully transparent downward.
			shaderPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			canvas.drawRect(0, height + reflectionGap, width,
					finalReflection.getHeight(), shaderPaint);
			// The input is recycled here, so callers must use only the returned bitmap.
			if (originalImage != null) {
				if (!originalImage.isRecycled()) {
					originalImage.recycle();

				}
			}

		}
		return finalReflection;
	}
	public void goNext(){
		Log_log.WriteLog("getJkejView", "goNext开始");
		if(!PicStatic.ShowRandom){
			if(fileIndex<0)
				fileIndex=fileNumber-1;
		}else{
			// Random mode may pick the same index twice in a row.
			fileIndex =(int) (Math.random()*fileNumber);
		}
		loadImageFromSDCard(fileIndex);
		// A picture that fails to load leaves the view empty, as the one shown before is recycled.
		if (photoImageView!=null) {
			photoImageView.setImageBitmap(pictureBitmap);		
		}
		// Decrementing after display leaves fileIndex one below the photo on screen, which PlayBig
		// relies on.
		fileIndex--;
		Log_log.WriteLog("getJkejView", "goNext结束");
	}
	     
	public  void loadImageFromSDCard( int index ) {
        FileInputStream fis = null;         
        try {  
        	// The old bitmap is freed before decoding. photoImageView still holds it until goNext
        	// sets the new one.
        	if(pictureBitmap!=null){
				pictureBitmap.recycle();
				pictureBitmap=null;
				System.gc();
			}
        	// index must lie within filenames.
        	if(fileNumber != 0){
        	 	String pathname = PicStatic.ShowPhotoPath + filenames.get(index);
        		File file = new File(pathname);
                fis = new FileInputStream(file);
            	BitmapFactory.Options options =new BitmapFactory.Options ();
        		// RGB_565 uses 2 bytes per pixel instead of 4 for the decoded photo, though the
        		// reflected copy is ARGB_8888.
        		options.inPreferredConfig = Bitmap.Config.RGB_565;
        		options.inPurgeable = true; 
        		options.inInputShareable = true; 
        		pictureBitmap = BitmapFactory.decodeStream(fis, null, options);	
        		Log.d("test", "pictureBitmap="+pictureBitmap);
        		// Scaling after reflecting limits the combined height. Example: 1000x500 becomes
        		// 1000x548, and 1000*545 < 548*1042, so it scales by 545/548≈0.995 to about
        		// 994x545.
        		pictureBitmap = scaleImg(createReflectedImage(pictureBitmap));//生成倒影后再缩放
        	}
        } catch (Exception ex) {
        	ex.printStackTrace();
        }finally   
        {   
                if (fis != null)   
                        try {
                        	fis.close();
                        } catch (IOException e) {
                        	e.printStackTrace();
                        }   
	        } 
	}
	
	protected Bitmap scaleImg(Bitmap bm) {  
		int width = 1042;
		int height = 545;
		int w = bm.getWidth();
        int h = bm.getHeight();
        float scaleWidth = 1;
        float scaleHeigth = 1;  
        // An 800x500 image fits both limits and is kept as is. A 2000x1000 image scales by
        // 1042/2000=0.521 to 1042x521. A 600x1200 image scales by 545/1200≈0.454 to 272x545.
        if(w<width&&h<height){
        	scaleWidth = scaleHeigth = 1;  
        }else if(w*height<h*width){
        	scaleWidth = scaleHeigth = (float)height/(float)h;  
        }else{
            scaleWidth = scaleHeigth = (float)width/(float)w;  
        }
        Matrix matrix = new Matrix();  
        matrix.postScale(scaleWidth, scaleHeigth);
        return Bitmap.createBitmap(bm, 0, 0, w, h, matrix, true);  
    }  
	
	@Override 
	public void onClick(View v) { 
	} 
	
	// 点击图片后放大显示。
	public void PlayBig() {
		String filename;
		if (fileNumber != 0) {
			// goNext has already stepped fileIndex past the photo on screen
			fileIndex = (fileIndex + 1) % fileNumber;
			filename = filenames.get(fileIndex);
		}
		else {
			filename = "";
			// With no photos, the extras carry index -1 and an empty name.
			fileIndex = -1;
		}
		// Autoplay stays off until playPhoto is called, so the slideshow does not advance behind
		// the full view.
		canclePhoto();
		Intent intent = new Intent(context, Mini_Jkej_ImageView.class);
		intent.putExtra("fileIndex", fileIndex);
		intent.putExtra("filename", filename);// 图片的名字
		intent.putExtra("filepath", PicStatic.ShowPhotoPath); // 图片的地址
		// Request code 200 identifies this viewer's result in LoginLockActivity.
		context.startActivityForResult(intent, 200);
	}
	/**
	 * Rescans asynchronously and returns before the list changes. If the new scan finds nothing,
	 * the old list stays.
	 */
	public void UpdateShowNewPhoto() {
		getPhotoFileNamelist();
	}

}
