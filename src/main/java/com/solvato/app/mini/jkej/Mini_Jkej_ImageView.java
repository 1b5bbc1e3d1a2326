/*
 * Shows a picture named in the intent full screen, then lets the left and right D-pad keys cycle
 * through the jpg, jpeg and png files of a photo folder. onCreate decodes the first picture and
 * starts MyThread, which scans a folder, fills filenames, sets fileNumber and points
 * PicStatic.ShowPhotoPath at that folder. onKeyDown moves fileIndex and calls goNext, which
 * decodes the file at that index from ShowPhotoPath. The shown bitmap lives in pictureBitmap, is
 * recycled before each new decode and on destroy, and goes through scaleImg so it fits 1280x720.
 */
package com.solvato.app.mini.jkej;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.SYNEFEN.util.ToastUtil;
import com.cylavel.personcenter.PicStatic;
import com.solvato.app.hsp.mini.R;
import com.solvato.app.hsp.utils.ThreadState;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 查看图片，通过左右键切换展示
 * 
 */
public class Mini_Jkej_ImageView extends Activity {
	private ImageView photoImageView; // 图片显示区域
	private Bitmap pictureBitmap; // 图片

	private ArrayList<String> filenames = new ArrayList<String>(); // 存放文件夹下的文件名称
	/**
	 * A value of -1, which only the intent extra can supply, makes both arrow keys show the
	 * no-more-pictures toast instead of stepping.
	 */
	private int fileIndex = 0;// 图片列表的下标
	/**
	 * Holds 0 until a scan finds at least one picture, and loadImageFromSDCard decodes nothing
	 * while it is 0.
	 */
	private int fileNumber = 0;// 图片列表长度

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.jkej_imageview);

		photoImageView = (ImageView) findViewById(R.id.jkej_imageView);

		Intent intent = getIntent();
		String filename = intent.getStringExtra("filename");
		String filepath = intent.getStringExtra("filepath");
		fileIndex = intent.getIntExtra("fileIndex", 0);// 当前图片的下标

		// Only a non-empty filename decodes a file and starts the scan; otherwise a bundled
		// picture is shown and fileNumber stays 0, so an arrow key recycles that picture and
		// leaves the view empty.
		if (!"".equals(filename) && filename != null) {
			// filepath is joined as it is, so it must end with a separator.
			String pathName = filepath + filename;
			System.out.println("pathName--"+pathName);
			pictureBitmap = BitmapFactory.decodeFile(pathName);
			System.out.println("pictureBitmap--"+pictureBitmap);
			// A missing or unreadable file leaves the view empty; left/right still step on.
			if (pictureBitmap != null) {
				pictureBitmap = scaleImg(pictureBitmap);
			}
			// The scan runs on its own thread and sets filenames and fileNumber when it
			// finishes. Key presses before then see fileNumber 0, so nothing is loaded.
			new MyThread().start();
		} else {
			pictureBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.photo);
		}
		photoImageView.setImageBitmap(pictureBitmap);

		// 弹出左右键切换提示
		ToastUtil.showMyToast(this, "图片已停止自动播放，请点击左右键进行切换");
	};

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT: // 左键，切换图片
			if (fileIndex != -1) {
				// Left steps forward. With fileNumber 5, index 4 becomes 5, which is not below 5,
				// so it wraps to 0.
				fileIndex++;
				// 遍历文件夹下面的全部图片，如果已经到最后一张了，回到第一张
				if (fileIndex >= fileNumber) {
					fileIndex = 0;
				}
				goNext();
			} else {
				ToastUtil.showMyToast(Mini_Jkej_ImageView.this, "暂无更多图片");
			}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:// 右键，切换图片
			if (fileIndex != -1) {
				// Right steps backward. With fileNumber 5, index 0 becomes -1 and wraps to 4;
				// while fileNumber is still 0 it stays -1, so later presses of either key show the
				// toast.
				fileIndex--;
				// 遍历文件夹下面的全部图片，如果已经到的第一张了，再从最后一张显示
				if (fileIndex < 0) {
					fileIndex = fileNumber - 1;
				}
				goNext();
			} else {
				ToastUtil.showMyToast(Mini_Jkej_ImageView.this, "暂无更多图片");
			}

			break;
		case KeyEvent.KEYCODE_BACK:
			// Result code 300 tells the calling activity the viewer was left with back.
			setResult(300);
			finish();
			break;
		}

		// Every key is reported as handled, including keys not listed above.
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (pictureBitmap != null) {
			// 回收位图，公共部分
			pictureBitmap.recycle();
			pictureBitmap = null;
			System.gc();
		}
	}

	// 左右切换时需要做的工作
	public void goNext() {
		// Loading comes first because it replaces pictureBitmap, which is then handed to the view.
		loadImageFromSDCard(fileIndex);
		photoImageView.setImageBitmap(pictureBitmap);// 显示图片
	}

	/**
	 * @param fileIndex
	 *            要加载的图片在列表中的下标
	 */
	public void loadImageFromSDCard(int fileIndex) {
		FileInputStream fileInputStream = null;
		try {
			// 先回收当前显示的位图
			if (pictureBitmap != null) {
				pictureBitmap.recycle();
				pictureBitmap = null;
				System.gc();
			}
			if (fileNumber != 0) {
				// Names are looked up under ShowPhotoPath, the folder the scan listed, not under
				// the intent's filepath.
				String pathName = PicStatic.ShowPhotoPath + filenames.get(fileIndex);
				File file = new File(pathName);// 打开文件
				fileInputStream = new FileInputStream(file);
				BitmapFactory.Options opts = new BitmapFactory.Options(); // 定义Options对象
				// RGB_565 uses two bytes per pixel, half of ARGB_8888, and keeps no alpha.
				opts.inPreferredConfig = Bitmap.Config.RGB_565;
				opts.inPurgeable = true;
				opts.inInputShareable = true;
				pictureBitmap = BitmapFactory.decodeStream(fileInputStream, null, opts); // 解码图像并返回

				// If decodeStream returns null, scaleImg throws on it and the catch leaves
				// pictureBitmap null.
				pictureBitmap = scaleImg(pictureBitmap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	// 等比例缩放图片
	protected Bitmap scaleImg(Bitmap bm) {
		float scaleWidht = 1.0f, scaleHeight = 1.0f;
		// Only images smaller than 1280x720 on both sides keep scale 1; others are scaled to fit it.
		int newWidth = 1280, newHeight = 720;
		// bmp.getWidth(), bmp.getHeight()分别为其原始宽高
		int width = bm.getWidth();
		int height = bm.getHeight();
		// 如果图片宽和高都小于屏幕的宽高，直接显示原图
		if (width < newWidth && height < newHeight) {
			scaleWidht = 1.0f;
			scaleHeight = 1.0f;
		} else {
			// 根据图片与屏幕宽高比的大小关系计算缩放比例
			if (width * newHeight < height * newWidth) {
				scaleWidht = ((float) newHeight) / height;
				scaleHeight = scaleWidht;
			} else {
				scaleWidht = ((float) newWidth) / width;
				scaleHeight = scaleWidht;
			}
		}

		// 创建一个matrix矩阵
		Matrix matrix = new Matrix();
		// 设置缩放的尺寸
		matrix.postScale(scaleWidht, scaleHeight);
		// 创建了一个新的图片bit
		return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
	}

	/**
	 * Prefers the user folder PhotoPath plus pid, creating it if absent, and falls back to
	 * localPhotoDir when that yields no names; the folder actually listed becomes ShowPhotoPath.
	 */
	class MyThread extends Thread {
		public void run() {
			try {
				ArrayList<String> nameslist = new ArrayList<String>();
				nameslist.clear();
				File file = new File(PicStatic.PhotoPath + ThreadState.pid + "/");// 打开文件
				String fnames[] = null;
				boolean hasPid = false;// 是否有有效的pid
				if (!"".equals(ThreadState.pid) & ThreadState.pid != null) {
					hasPid = true;
				}
				if (hasPid) {
					file = new File(PicStatic.PhotoPath + ThreadState.pid);// 打开文件
					if (!file.exists()) {
						file.mkdirs(); // 目录不存在则先创建
					}
					if (file.isDirectory()) {
						fnames = file.list(); // 列出所有文件
						PicStatic.ShowPhotoPath = PicStatic.PhotoPath + ThreadState.pid + "/";// 图片存放路径
					}
					Log.d("test", "------------取用户图片"+" "+" fnames.length="+fnames.length);
				}
				if (fnames == null||fnames.length==0) {
					file = new File(PicStatic.localPhotoDir);// 本地仓库
					if (file.isDirectory()) {
						fnames = file.list();
						PicStatic.ShowPhotoPath = PicStatic.localPhotoDir;// 图片存放路径
						Log.d("test", "取本地图片=" + fnames.length);
					}
				}
				
				// 筛选jpg、jpeg、png格式的图片
				if (fnames.length > 0) {
					for (int i = 0; i < fnames.length; i++) {
						// 跳过没有扩展名的文件
						if (fnames[i].indexOf(".") < 0) {
							continue;
						}
						if(".jpg".equals(fnames[i].substring(fnames[i].indexOf("."), fnames[i].length()))
								||".jpeg".equals(fnames[i].substring(fnames[i].indexOf("."), fnames[i].length()))
								||".png".equals(fnames[i].substring(fnames[i].indexOf("."), fnames[i].length()))){							
							nameslist.add(fnames[i]);
						}
					}
				}
				if (nameslist.size() != 0) {
					filenames.clear();
					filenames.addAll(nameslist);
					// Sorting by name makes the arrow keys step through files alphabetically.
					Collections.sort(filenames);
					fileNumber = nameslist.size();
					// fileIndex stays the one the viewer was opened at. An empty result leaves the
					// earlier list unchanged.
				}
			} catch (Exception e) {
				// Any exception during the scan is only printed, and filenames and fileNumber keep
				// their earlier values.
				e.printStackTrace();
			}
		};
	}
}
