/*
 * Builds the health video grid page: getHealth_Video_VideosView inflates the layout, attaches a
 * VideoViewAdapter and listeners, and calls getVideoBean, which sends the request with type and
 * size on a shared thread pool. The reply reaches the UI thread through resultHandler as message
 * codes: 20 parses the JSON into VideosBean entries, 21 adds one placeholder entry, 22 refreshes
 * the grid and 100 closes the progress dialog. After code 20, MyThread downloads each entry's
 * thumbnail in turn and asks for a refresh after each. Clicking an entry with a URL opens it in
 * WebViewActivity, and moving the selection marks just that entry as selected.
 */
package com.solvato.app.mini.jksp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.SYNEFEN.util.ToastUtil;
import com.cylavel.personcenter.WebViewActivity;
import com.solvato.app.hsp.mini.R;
import com.solvato.app.hsp.utils.ThreadState;
import com.solvitia.common.http.CoreLogic;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生成健康视频主页面
 * 
 */
public class Health_Video_VideosView {
	private Context context = null;
	private List<VideosBean> video_list = new ArrayList<VideosBean>();// 视听视频列表
	private VideoViewAdapter videoViewAdapter = null;// 视听视频适配器
	private GridView video_gridview = null;
	/**
	 * Static, so every instance shares one pool, created once by startDealLogic.
	 */
	static ExecutorService executorService = null;
	static final int poolsize = 10;
	/**
	 * Reassigned for every new entry by the parse loop and by the failure case.
	 */
	private VideosBean videosBean = null;
	/**
	 * Written by the pool thread in getVideoBean and read on the UI thread in case 20, which runs
	 * only after that thread sends message 20.
	 */
	private JSONObject json = null;
	private ProgressDialog pDialog;
	private String type ="";
	/**
	 * Width and height go to the server with the request; they do not size the thumbnails.
	 */
	private int width = 0;
	private int height = 0;
	/**
	 * 视听
	 */
	public Health_Video_VideosView(Context context,String type,int width ,int height) {
		this.context = context;
		this.type = type;
		this.width = width;
		this.height = height;
	}

	// 初始化线程池
	public static void startDealLogic() {
		if (executorService == null) {
			executorService = Executors.newFixedThreadPool(poolsize);
		}
	}

	// 获取视听视频列表
	public View getHealth_Video_VideosView() {
		View view = LayoutInflater.from(context).inflate(R.layout.health_video_videosview, null);
		// The pool must exist before getVideoBean submits to it.
		startDealLogic();
		videoViewAdapter = new VideoViewAdapter();
		video_gridview = (GridView) view.findViewById(R.id.health_video_videosview);
		video_gridview.setAdapter(videoViewAdapter);
		video_gridview.setOnItemClickListener(new GridViewOnItemClickListenter());
		video_gridview.setOnItemSelectedListener(new GridViewOnItemSelector());
		// The request starts before the view is returned, so the grid is empty at first and fills
		// when message 22 arrives.
		getVideoBean();
		return view;
	}

	/**
	 * 由服务器端获取视频图片，出错时返回null
	 */
	public Bitmap getVideoImageFromService(String url) {
		Bitmap bitmap = null;
		InputStream is = null;
		try {
			Log.d("test", "图片url="+url);
			URL myFileUrl = new URL(url);// 获取java.net.URL对象
			HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();// 利用HttpURLConnection对象从网络中获取数据
			conn.setDoInput(true);// 设置允许输入
			// Any exception, such as a bad URL or a failed connection, ends in null, and
			// decodeStream also gives null for data it cannot decode.
			conn.connect();
			is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);// 然后将流转换为bitmap图片
			is.close();
			Log.d("test", "图片下载成功");
		} catch (Exception e) {
			bitmap = null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	/**
	 * 按指定宽度等比例缩放图片
	 */
	protected Bitmap scaleImg(Bitmap bm, int newWidth, int newHeight) {
		if (bm == null) {
			return null;
		} else {
			float scaleWidht = 1.0f, scaleHeight = 1.0f;
			// bmp.getWidth(), bmp.getHeight()分别为其原始宽高
			int width = bm.getWidth();
			int height = bm.getHeight();

			// One factor from the target width is applied to both axes. Example: 200x300 with
			// newWidth 100 scales by 0.5 to 100x150.
			scaleWidht = ((float) newWidth) / width;
			scaleHeight = scaleWidht;
			// 创建一个matrix矩阵
			Matrix matrix = new Matrix();
			// 设置缩放的尺寸
			matrix.postScale(scaleWidht, scaleHeight);
			// 创建了一个新的图片bit
			return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
		}
	}

	// 自定义线程---获取图片
	class MyThread extends Thread {
		public void run() {
			// Entries with an empty image URL are skipped.
			for (int i = 0; i < video_list.size(); i++) {
				String url = video_list.get(i).getVideo_imageurl();
				if (!"".equals(url)) {
					if (video_list.get(i).getBitmap() == null) {
						// Up to three downloads are tried per entry, stopping at the first
						// non-null bitmap; the first scales to width 100, the later ones to width
						// 184.
						video_list.get(i).setBitmap(scaleImg(getVideoImageFromService(url), 100, 110));
					}
					if (video_list.get(i).getBitmap() == null) {
						video_list.get(i).setBitmap(scaleImg(getVideoImageFromService(url), 184, 100));
					}
					if (video_list.get(i).getBitmap() == null) {
						video_list.get(i).setBitmap(scaleImg(getVideoImageFromService(url), 184, 100));
					}
					try {
						// After each entry, message 22 redraws the grid with the new thumbnail,
						// and the 300 ms pause spaces out the downloads and refreshes.
						resultHandler.obtainMessage(22, 0, 0).sendToTarget();
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	// 处理线程返回的消息
	Handler resultHandler = new Handler() {
		// The Handler belongs to the thread that builds this object, which needs a Looper,
		// normally the UI thread, so the list changes and dialog calls below run there.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 20: // 获取到视频列表
				try {
					String retString = json.getString("ret");
					// A ret other than "1" adds nothing, yet the grid is still refreshed, the
					// dialog closed and the thumbnail thread started over the current list.
					if ("1".equals(retString)) {
						// Expected shape is
						// {"ret":"1","data":{"jsonarray":[{"img","title","itemurl"}]}}. A missing
						// key throws, and the reply is taken as a failure (21).
						JSONArray myJsonArray = json.getJSONObject("data").getJSONArray("jsonarray");

						for (int i = 0; i < myJsonArray.length(); i++) {
							videosBean = new VideosBean();
							JSONObject myObject = myJsonArray.getJSONObject(i);
							videosBean.setVideo_imageurl(myObject.getString("img"));
							videosBean.setVideo_name(myObject.getString("title"));
							videosBean.setVideo_url(myObject.getString("itemurl"));
							video_list.add(videosBean);
						}

					}
					resultHandler.obtainMessage(22, 0, 0).sendToTarget();
					resultHandler.sendEmptyMessage(100);
					new MyThread().start();
				} catch (JSONException e) {
					e.printStackTrace();
					// A parse error is handled as a failed request; entries parsed before the bad
					// item stay in the list ahead of the placeholder.
					resultHandler.sendEmptyMessage(21);
				}

				break;
			case 21: // 获取视频列表失败
				resultHandler.sendEmptyMessage(100);
				// The single entry has empty URLs, so it shows the no-image picture and a click on
				// it does nothing.
				for (int i = 0; i < 1; i++) {
					videosBean = new VideosBean();
					videosBean.setVideo_imageurl("");
					videosBean.setVideo_name("暂无视频信息");
					videosBean.setVideo_url("");
					video_list.add(videosBean);
				}
				resultHandler.obtainMessage(22, 0, 0).sendToTarget();
				ToastUtil.showMyToast(context, "获取视频资源失败，请检查网络后重试 !");
				break;
			case 100: // 关闭进度框
				// The isShowing check makes a repeated 100, as when 20 fails into 21, do nothing
				// more.
				if (pDialog != null && pDialog.isShowing()) {
					pDialog.dismiss();
				}
				break;
			case 22: // 刷新列表
				videoViewAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	// 适配器，显示元素
	class VideoViewAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return video_list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the bean; the listeners read video_list by position
			// instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(context);
			ViewHolder viewHolder = null;
			// Rows are reused through convertView, with the ViewHolder kept as its tag to avoid
			// repeated findViewById calls.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.health_video_videosview_item, null);
				viewHolder = new ViewHolder();
				viewHolder.imageView = (ImageView) convertView.findViewById(R.id.health_video_videosview_item_img);
				viewHolder.textView = (TextView) convertView.findViewById(R.id.health_video_videosview_item_text);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// The noselect or isselect image is set as foreground, and the thumbnail or noimage
			// picture as background.
			if (!video_list.get(position).isSelected) {
				viewHolder.imageView
						.setImageBitmap(getBitmapFromRes(R.drawable.health_video_videos_item_noselect));
			} else {
				viewHolder.imageView.setImageBitmap(getBitmapFromRes(R.drawable.health_video_videos_item_isselect));
			}
			if (video_list.get(position).getBitmap() != null) {
				viewHolder.imageView.setBackgroundDrawable(new BitmapDrawable(video_list.get(position).getBitmap()));
			} else {
				viewHolder.imageView.setBackgroundDrawable(new BitmapDrawable(getBitmapFromRes(
						R.drawable.health_video_videos_item_noimage)));
			}

			if (!"".equals(video_list.get(position).getVideo_name())) {
				viewHolder.textView.setText(video_list.get(position).getVideo_name());
			}
			return convertView;
		}

		class ViewHolder {
			ImageView imageView;
			TextView textView;
		}
	}

	// 请求视频的URL地址
	public void getVideoBean() {
		// Only message 100 closes this dialog, and both the success and failure paths send it.
		pDialog = ProgressDialog.show(context, "提示！", "正在连接...,请稍后！");
		final Map<String, Object> posMap = new HashMap();
		posMap.put("taskType", ThreadState.GET_VOD_INFO);
		posMap.put("type", type);
		posMap.put("width", width);
		posMap.put("height", height);
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				// This runs on a pool thread, and the result reaches the UI only through resultHandler.
				json = CoreLogic.getInstance().requestVodPost(posMap);
				System.out.println("after upload spic");
				// A null reply counts as failure (21); any other reply goes to parsing (20).
				if (json == null) {
					resultHandler.sendEmptyMessage(21);
				} else {
					System.out.println("json-发起文字咨询->" + json.toString());
					resultHandler.sendEmptyMessage(20);
				}
			}
		});
	}

	// 获取资源文件中的图片
	public Bitmap getBitmapFromRes(int res_id) {
		// Decodes a new bitmap on each call, so getView decodes the frame and placeholder pictures
		// again for every row it draws.
		return BitmapFactory.decodeResource(context.getResources(), res_id);
	}

	// 点击响应事件
	// 单击gridview图片事件监听器类实现
	class GridViewOnItemClickListenter implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			String url = video_list.get(arg2).getVideo_url();
			// arg2 is the clicked position; entries with an empty URL, such as the failure
			// placeholder, are ignored.
			if (!"".equals(url)) {
				Intent intent = new Intent(context, WebViewActivity.class);
				intent.putExtra("arg1", 10);
				intent.putExtra("url", url);
				context.startActivity(intent);
			}
		}
	}

	// 选中gridview图片事件监听器类--获取焦点后刷新列表
	class GridViewOnItemSelector implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// 重置所有条目的选中状态
			for (int i = 0; i < video_list.size(); i++) {
				video_list.get(i).setSelected(false);
			}
			video_list.get(arg2).setSelected(true);
			videoViewAdapter.notifyDataSetChanged();
			
			// When the selection reaches the first item, the grid asks for focus again.
			if(arg2==0){
				video_gridview.requestFocus();
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}
}
