/*
 * Builds a grid of dishes fetched from a menu request, caches their thumbnail and large images as
 * files under ALBUM_PATH, and opens a pager activity for a tapped dish. getCookMenu_GridViewView
 * inflates the grid, makes sure the shared thread pool exists and calls post, whose background
 * result reaches MyHandler as ParseData or ParseData_FAILED. MyHandler then chains
 * CHECK_ISNEEDDownLoad, DownLoadImg and one GETLOCAL_IMAGE per dish. Network and file work runs on
 * executorService, while list updates, dialogs and adapter refreshes run on the handler's thread.
 * A tap goes through dealBigImgShow, which downloads missing large images off that thread and ends
 * with FINISH_BIGImg, and dish_list is shared by the pool tasks, the handler and the adapter.
 */
package com.solvato.app.mini.jkcp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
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
import com.solvato.app.cookmenu.CookMenu_ViewPageActivity;
import com.solvato.app.cookmenu.Dish;
import com.solvato.app.hsp.mini.R;
import com.solvato.app.hsp.utils.ThreadState;
import com.solvitia.common.http.CoreLogic;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class CookMenu_GridView {

	/**
	 * Message codes for MyHandler's what field; each one names the step of the load chain that the
	 * handler runs when it receives it.
	 */
	private static final int ParseData = 3;
	private static final int ParseData_FAILED = 4;
	private static final int DownLoadImg = 5;
	private static final int GETLOCAL_IMAGE= 6;
	private static final int CHECK_ISNEEDDownLoad = 7;
	private static final int FINISH_BIGImg= 8;
	private Context context=null;
	private MyHandler mHandler;
	/**
	 * Cache directory on external storage for both thumbnails and large images; a cached image is
	 * recognised only by its file name, the part of its URL after the last slash.
	 */
	private static final String ALBUM_PATH = Environment.getExternalStorageDirectory() + "/xxt/photo/";

	/**
	 * Dishes in grid order; the adapter position and the arg1 of GETLOCAL_IMAGE and FINISH_BIGImg
	 * all index into this list.
	 */
	private List<Dish> dish_list =  new ArrayList<Dish>();
	/**
	 * Large-image URLs still missing from the cache for the dish being opened; filled on the
	 * calling thread in dealBigImgShow and then read by its pool task.
	 */
	private List<String> needDownLoad_list= new ArrayList<String>();
	private DishViewAdapter dishViewAdapter = null;
	// 链接的视图
	private GridView dish_gridview = null;
	private String type="";
	private ProgressDialog mSaveDialog = null;
	private ProgressDialog DlBigImgDialog = null;
	/**
	 * Static, so every instance shares one pool of poolsize threads once startDealLogic has
	 * created it.
	 */
	static ExecutorService executorService;
	static final int poolsize = 10;

	public CookMenu_GridView(Context context,String type) {
		this.context=context;
		this.type=type;
		// Handler's no-argument constructor binds to the current thread's Looper, so this object
		// must be built on a thread that has one, and all handleMessage work runs on that thread.
		mHandler = new MyHandler();
	}
	
	/**
	 * Creates the pool only while the field is null, so repeated calls reuse the same ten threads;
	 * it has to run before post or dealBigImgShow, which both submit to executorService.
	 */
	public static void startDealLogic() {
		if (executorService == null) {
			executorService = Executors.newFixedThreadPool(poolsize);
		}
	}

	/**
	 * Only drops the static reference, so the next startDealLogic call creates a fresh pool.
	 */
	public void release() {
		if (executorService != null) {
			executorService = null;
		}
	}
	
	/**
	 * Returns the inflated grid and starts the menu request right away, so the progress dialog
	 * appears as soon as the view is built.
	 */
	public View getCookMenu_GridViewView() {
		LayoutInflater inflate = LayoutInflater.from(context);
		View view = inflate.inflate(R.layout.health_video_videosview, null);
		startDealLogic();
		dishViewAdapter = new DishViewAdapter();
		dish_gridview = (GridView) view.findViewById(R.id.health_video_videosview);
		dish_gridview.setAdapter(dishViewAdapter);
		dish_gridview.setOnItemClickListener(new GridViewOnItemClickListenter());
		dish_gridview.setOnItemSelectedListener(new GridViewOnItemSelector());
		
		post();
		return view;
	}
	
	/**
	 * Shows the loading dialog, then runs the menu request for this type on the pool; a non-null
	 * JSON reply reaches the handler as ParseData and a null one as ParseData_FAILED, and the
	 * dialog stays up until a later handler step closes it.
	 */
	public void post(){
		mSaveDialog = ProgressDialog.show(context, "提示", "努力加载中,请稍后...");
		Map<String, Object> menuMap = new HashMap<String, Object>();
		menuMap.put("type", type);
		menuMap.put("taskType", ThreadState.TYPE_QUERYDISHBYTIME);
		
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				JSONObject json = CoreLogic.getInstance().requestMenuPost(menuMap);
				if(json !=null){
					System.out.println(json.toString());
					Message msg = mHandler.obtainMessage(ParseData ,json);
					msg.sendToTarget();
				}else{
					mHandler.obtainMessage(ParseData_FAILED).sendToTarget();
				}
			}
		});
	}
	
	/**
	 * Works out which of the dish's large images are not cached yet, downloads them one by one on
	 * the pool, then sends FINISH_BIGImg with the position in arg1 whether or not the downloads
	 * succeeded.
	 */
	public void dealBigImgShow(final int position){
		DlBigImgDialog = ProgressDialog.show(context, "提示", "努力加载中,请稍后...");
		// Cleared first so URLs left from a dish opened earlier are not downloaded again.
		if(null != needDownLoad_list && !needDownLoad_list.isEmpty()){
			needDownLoad_list.clear();
		}
		
		File allFile = new File(ALBUM_PATH);
		if (!allFile.exists()) {
			allFile.mkdir();
		}
		
		String[] allNames =allFile.list();
		// bigimg holds several URLs joined by semicolons, e.g. "p/a.jpg;p/b.jpg" gives two
		// entries, cached as a.jpg and b.jpg.
		String[] bigImgs= dish_list.get(position).getBigImgUrl().split(";");
		for(int i=0;i<bigImgs.length;i++){
			boolean hasData =false;
			// The file name is the text after the last slash; with no slash lastIndexOf gives -1,
			// so the whole string is used.
			String bImg = bigImgs[i].substring(bigImgs[i].lastIndexOf("/") + 1, bigImgs[i].length());
			for (int j = 0; j < allNames.length; j++) {
				if (bImg.equals(allNames[j])) {
					hasData = true;
					break;
				}
			}
			if (!hasData) {
				dish_list.get(position).setNeedDownLoadBigImg(true);
				needDownLoad_list.add(bigImgs[i]);
			}
		}
		
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				if(needDownLoad_list.size()>0){
					for(int i=0;i<needDownLoad_list.size();i++){
						try{
							String bigImgName = needDownLoad_list.get(i).substring(needDownLoad_list.get(i).lastIndexOf("/") + 1, needDownLoad_list.get(i).length());
							downLoadPic(needDownLoad_list.get(i),bigImgName);
						}catch(Exception e){
							mHandler.obtainMessage(ParseData_FAILED).sendToTarget();
						}
					}
				}
				mHandler.obtainMessage(FINISH_BIGImg,position,-1).sendToTarget();
			}
		});
	}
	
	 /**
	  * Fetches one image from the fixed media host plus the relative downLoadUrl and streams it to
	  * ALBUM_PATH plus fileName. Only an HTTP 200 reply creates the file, other codes write
	  * nothing, and errors are handled here instead of being thrown to the caller.
	  */
	 protected void downLoadPic(String downLoadUrl,String fileName) {
			URL mUrl = null;
			FileOutputStream fileOutputStream = null;
			InputStream inStream = null;
			HttpURLConnection connection = null;
			try {
				mUrl = new URL("http://media.example/"+downLoadUrl);
				Log.d("test","----------------mUrl="+mUrl);
				connection = (HttpURLConnection) mUrl.openConnection();
				connection.setDoInput(true);
				// Connecting and reading each give up after five seconds (5*1000 ms).
				connection.setConnectTimeout(5*1000);
				connection.setReadTimeout(5*1000);
				connection.connect();
				Log.d("test","connection.getResponseCode()="+connection.getResponseCode());
				if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					inStream = connection.getInputStream();// 通过输入流获得图片资源
					File mdirFile = new File(ALBUM_PATH);// 路径
					if (!mdirFile.exists()) {
						mdirFile.mkdir();
					}
					File file = new File(ALBUM_PATH + fileName);// 保存文件
					fileOutputStream = new FileOutputStream(file);// 获取文件输出流
					if (inStream != null) {// 读取图片字节数组
						// Copies in 128-byte chunks, writing only the ch bytes that each read
						// actually returned.
						byte[] buf = new byte[128];  
					       int ch = -1;  
					       while ((ch = inStream.read(buf)) != -1) {  
					    	   fileOutputStream.write(buf, 0, ch); 
					       }
					}
				}
			} catch (Exception e) {
				// 下载中断,删除不完整的文件
				new File(ALBUM_PATH + fileName).delete();
			} finally{
				try {
					if (inStream != null) {
						inStream.close();
					}
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
					if (connection != null) {
						connection.disconnect();
					}
					// 删除空文件
					File file = new File(ALBUM_PATH + fileName);
					// An empty transfer leaves a zero-length file (a failed one is deleted above);
					// the cache checks match by file name only, so deleting it makes the next check
					// see it missing and download again.
					if (file.length() == 0) {
						file.delete();
					}
				} catch (Exception e) {
				}
			}
			
	    }
	 
	 /**
	  * Scales both axes by newWidth / width, keeping the aspect ratio; e.g. a 384x244 bitmap with
	  * newWidth 192 gives scale 0.5 and a 192x122 result, so the height comes from that factor and
	  * not from newHeight. A null input, such as a thumbnail that failed to decode, returns null.
	  */
	 protected Bitmap scaleImg(Bitmap bm, int newWidth, int newHeight) {  
	       if (bm == null)  
	           return null;  
	         
	       // 得到图片的宽，高  
	       int width = bm.getWidth();  
	       int height = bm.getHeight();  
	  
	       // 按目标宽度计算等比缩放比例  
	       float scale = ((float) newWidth) / width;
	       // 取得想要缩放的matrix参数  
	       Matrix matrix = new Matrix();  
	       matrix.postScale(scale, scale);  
	  
	       // 得到新的图片  
	       return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);  
	   }  
	    
	/**
	 * Runs each step of the load chain on the handler's thread; several cases post the next
	 * message to this same handler so the steps happen in order.
	 */
	class MyHandler extends Handler{

		public MyHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// A failure closes both dialogs and appends a placeholder dish with empty URLs, so the
			// grid shows a notice item; its empty bigimg makes the click listener ignore it.
			case ParseData_FAILED:
				if (mSaveDialog != null && mSaveDialog.isShowing()) {
					mSaveDialog.dismiss();
				}
				if (DlBigImgDialog != null && DlBigImgDialog.isShowing()) {
					DlBigImgDialog.dismiss();
				}
				Dish dish2 = new Dish();
				dish2.setPid("");
				dish2.setTitle("暂无食谱");
				dish2.setContent("");
				dish2.setSmallImgUrl("");
				dish2.setBigImgUrl("");
				dish_list.add(dish2);
				ToastUtil.showMyToast(context, "获取食谱资源失败，请检查网络后重试 !");
				dishViewAdapter.notifyDataSetChanged();
				break;
			case ParseData:
				
				JSONObject json = (JSONObject)msg.obj;
				try {
					// Only "1" fills the list; any other ret, or a missing "ret", "msg" or item
					// field, reports failure.
					String ret = json.getString("ret");
					json.getString("msg");
					if ("1".equals(ret)) {
						// Each item of data.jsonarray becomes one Dish appended to dish_list; a
						// missing field throws and ends in ParseData_FAILED, with the items parsed
						// before it kept in the list.
						JSONObject js = json.getJSONObject("data");
						if(js!=null){
							JSONArray jsonArray = js.getJSONArray("jsonarray");
							for(int i=0;i<jsonArray.length();i++){
								JSONObject myjson = jsonArray.getJSONObject(i);
								Dish dish = new Dish();
								dish.setPid(myjson.getString("pid"));
								dish.setTitle(myjson.getString("title"));
								dish.setContent(myjson.getString("content"));
								dish.setSmallImgUrl(myjson.getString("img"));
								dish.setBigImgUrl(myjson.getString("bigimg"));
								dish_list.add(dish);
							}
							// The cache check is sent even for an empty array; in that case the
							// dialog is closed here, because no GETLOCAL_IMAGE will arrive to
							// close it.
							mHandler.obtainMessage(CHECK_ISNEEDDownLoad).sendToTarget();
							if (jsonArray.length() == 0) mSaveDialog.dismiss();
						}else{
							mHandler.obtainMessage(ParseData_FAILED).sendToTarget();
						}
					} else {
						mHandler.obtainMessage(ParseData_FAILED).sendToTarget();
					}
				} catch (Exception e) {
					mHandler.obtainMessage(ParseData_FAILED).sendToTarget();
				}
				break;
			// Reached after dealBigImgShow's downloads; arg1 is the dish position, and the pager
			// activity gets the whole semicolon-joined bigimg string as "url".
			case FINISH_BIGImg:
				if (mSaveDialog != null && mSaveDialog.isShowing()) {
					mSaveDialog.dismiss();
				}
				if (DlBigImgDialog != null && DlBigImgDialog.isShowing()) {
					DlBigImgDialog.dismiss();
				}
				Intent intent = new Intent(context,CookMenu_ViewPageActivity.class);
				intent.putExtra("url", dish_list.get(msg.arg1).getBigImgUrl());
				context.startActivity(intent);
				break;
			// Walks every dish on the pool: flagged dishes are downloaded first, then each dish,
			// flagged or not, gets a GETLOCAL_IMAGE with its index, so thumbnails load in list
			// order.
			case DownLoadImg:
				executorService.execute(new Runnable() {
					@Override
					public void run() {
						for(int i=0;i<dish_list.size();i++){
							if (dish_list.get(i).isNeedDownLoadSmallImg()) {
								try{
									String smallImgName = dish_list.get(i).getSmallImgUrl().substring(dish_list.get(i).getSmallImgUrl().lastIndexOf("/") + 1, dish_list.get(i).getSmallImgUrl().length());
									downLoadPic(dish_list.get(i).getSmallImgUrl(),smallImgName);
									mHandler.obtainMessage(GETLOCAL_IMAGE,i,-1).sendToTarget();
								}catch(Exception e){
									mHandler.obtainMessage(ParseData_FAILED).sendToTarget();
								}
							}else{
								mHandler.obtainMessage(GETLOCAL_IMAGE,i,-1).sendToTarget();
							}
						}
					}
				});
				break;
			// Decodes the cached thumbnail of dish arg1 and stores it scaled to 192 px wide; the
			// first such message closes the loading dialog, and each one refreshes the grid.
			case GETLOCAL_IMAGE:
				String smallImgName = dish_list.get(msg.arg1).getSmallImgUrl().substring(dish_list.get(msg.arg1).getSmallImgUrl().lastIndexOf("/") + 1, dish_list.get(msg.arg1).getSmallImgUrl().length());
				Bitmap bm = BitmapFactory.decodeFile(ALBUM_PATH+smallImgName);
				dish_list.get(msg.arg1).setBitmap(scaleImg(bm,192,122));
				if (mSaveDialog != null && mSaveDialog.isShowing()) {
					mSaveDialog.dismiss();
				}
				if (DlBigImgDialog != null && DlBigImgDialog.isShowing()) {
					DlBigImgDialog.dismiss();
				}
				dishViewAdapter.notifyDataSetChanged();
				break;
			// Lists the cache directory once, flags each dish whose thumbnail file name is not in
			// it, then hands over to DownLoadImg.
			case CHECK_ISNEEDDownLoad:
				File allFile = new File(ALBUM_PATH);
				if (!allFile.exists()) {
					allFile.mkdirs();
				}
				String[] allNames =allFile.list();
				Iterator<Dish> it = dish_list.iterator();
				while (it.hasNext()) {
					boolean hasData =false;
					Dish dish = it.next();
					String smallImgName2 = dish.getSmallImgUrl().substring(dish.getSmallImgUrl().lastIndexOf("/") + 1, dish.getSmallImgUrl().length());
					for (int i = 0; i < allNames.length; i++) {
						if (smallImgName2.equals(allNames[i])) {
							hasData = true;
							break;
						}
					}
					if (!hasData) {
						dish.setNeedDownLoadSmallImg(true);
					}
				}
				System.out.println("开始下载");
				mHandler.obtainMessage(DownLoadImg).sendToTarget();
				break;
			default:
				break;
			}
		}
		@Override
		public String toString() {
			return super.toString();
		}
	}

	/**
	 * Opens a dish only when its bigimg string is non-empty, which skips the failure placeholder.
	 */
	class GridViewOnItemClickListenter implements AdapterView.OnItemClickListener {
		// 点击事件
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (!"".equals(dish_list.get(position).getBigImgUrl())) {
				dealBigImgShow(position);
			}
		}
	}

	/**
	 * Keeps exactly one dish marked selected so the adapter draws the selection overlay on it;
	 * selecting the first item also moves focus to the grid.
	 */
	class GridViewOnItemSelector implements AdapterView.OnItemSelectedListener {
		// 选择事件
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			for (int i = 0; i < dish_list.size(); i++) {
				dish_list.get(i).setSelected(false);
			}
			dish_list.get(position).setSelected(true);
			dishViewAdapter.notifyDataSetChanged();
			if (position == 0) {
				dish_gridview.requestFocus();
			}
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/**
	 * Decodes the resource again on every call, and the adapter calls it on each getView.
	 */
	public Bitmap getBitmapFromRes(int id) {
		return BitmapFactory.decodeResource(context.getResources(), id);
	}

	/**
	 * Grid adapter over dish_list; both the item and its id are just the position.
	 */
	class DishViewAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return dish_list.size();
		}

		// 得到item的下标
		@Override
		public Object getItem(int position) {
			return position;
		}

		// 得到item的id
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		class ViewHolder {
			ImageView imageView;
			TextView textView;
		}

		/**
		 * Reuses convertView through the ViewHolder tag, so findViewById runs only when a row is
		 * inflated; a dish with no decoded bitmap gets the no-image drawable as its background.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(context);
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.health_video_videosview_item, null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView.findViewById(R.id.health_video_videosview_item_img);
				holder.textView = (TextView) convertView.findViewById(R.id.health_video_videosview_item_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 如果没有被选中
			if (!dish_list.get(position).isSelected()) {
				// Unselected items get the no-select overlay as the foreground, selected ones the
				// is-select overlay, and the dish bitmap is set as the background behind it.
				holder.imageView.setImageBitmap(getBitmapFromRes(R.drawable.health_video_videos_item_noselect));
			} else {
				holder.imageView.setImageBitmap(getBitmapFromRes(R.drawable.health_video_videos_item_isselect));
			}
			if (dish_list.get(position).getBitmap() != null) {
				holder.imageView.setBackgroundDrawable(new BitmapDrawable(dish_list.get(position).getBitmap()));
			}else{
				holder.imageView.setBackgroundDrawable(new BitmapDrawable(getBitmapFromRes(R.drawable.health_cook_menu_noimage)));
			}
			if (! "".equals(dish_list.get(position).getTitle())) {
				holder.textView.setText(dish_list.get(position).getTitle());
			}
			return convertView;
		}
	}

}
