/*
 * Builds a four-button health-check menu for a LoginLockActivity and runs the blood-pressure and
 * blood-sugar measurements that the buttons start. Button pictures load from files on external
 * storage through Universal Image Loader. Focus swaps each entry between its bottom and top
 * picture. A click either opens BTConnectActivity for a Bluetooth reading or opens a manual-entry
 * dialog, which saves through the storeMSG singleton and starts AutoUploadData. Settings kept
 * through MySystemParameter choose Bluetooth or manual entry, the blood-sugar test state, and
 * whether the activity's intentService auto-receive runs. When auto-receive is on, a click stops
 * the service, a countdown thread ticks into handler, and the measurement starts when the
 * countdown reaches zero.
 */
package com.solvato.app.mini.jkzj;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.SYNEFEN.util.ToastUtil;
import com.cylavel.personcenter.LoginLockActivity;
import com.cylavel.personcenter.SaveFile;
import com.cylavel.personcenter.UserBean;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.solvato.app.hsp.mini.R;
import com.solvato.app.hsp.utils.AutoUploadData;
import com.solvato.app.hsp.utils.StringUtil;
import com.solvato.app.hsp.utils.ThreadState;
import com.solvato.app.hsp.utils.storeMSG;
import com.solvato.app.mini.db.DBOperateUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class Health_Check_menu {
	
	private static final String TAG = "Health_Check_menu";

	/**
	 * The first three id tables are indexed together: index i of img_bottom_id, bt_id and
	 * img_top_id, and imgUrl[i], all belong to menu entry i. tv_top_id has five labels and is
	 * handled on its own.
	 */
	private int[] img_bottom_id = { R.id.check_tv1,R.id.check_tv2,R.id.check_tv3,R.id.check_tv4};
	private int[] bt_id = {R.id.check_bt1,R.id.check_bt2,R.id.check_bt3,R.id.check_bt4};
	private int[] img_top_id = { R.id.check_img1,R.id.check_img2,R.id.check_img3,R.id.check_img4};
	private int[] tv_top_id = { R.id.top_check_tv0,R.id.top_check_tv1,R.id.top_check_tv2,R.id.top_check_tv3,R.id.top_check_tv4};

	/**
	 * These file URIs are read by the image loader. When a file cannot be loaded, the view shows
	 * the fail image set in options.
	 */
	private String[] imgUrl = {
			"file:///mnt/sdcard/synefen/icon/check1.png",
			"file:///mnt/sdcard/synefen/icon/check2.png",
			"file:///mnt/sdcard/synefen/icon/check3.png",
			"file:///mnt/sdcard/synefen/icon/check4.png"
	};

	private ImageLoader imageLoader = ImageLoader.getInstance();

	private ImageView[] img_bottom_view = null;
	private ImageButton[] bt_view = null;
	private ImageView[] img_top_view = null;
	private TextView[] tv_top_view = null;
	
	/**
	 * The owning activity. It also supplies intentService, which the click paths stop and the
	 * settings dialog starts or stops.
	 */
	private LoginLockActivity context = null;
	private String[] Bpdatause;
	private String[] Bsdatause;
	private RadioGroup radioGroup;
	private RadioButton radioButton1;
	private RadioButton radioButton2;
	private RadioButton radioButton3;
	private RadioButton radioButton4;
	private Button dialogqueding;
	/**
	 * Checked radio button id, written only by BtClickListener's confirm case.
	 */
	private int id;
	
	private CheckBox cb_third_item;
	private RelativeLayout item3;
	private RelativeLayout item4;
	private TextView mrxyren_tv;
	private TextView mrxtren_tv;

	private String xt_isinput;
	private String xy_isinput;
	private String valueString;
	private String xy_username="";
	private String xt_username="";
	/**
	 * Stored test state as read by initXuanZeDialog, used to pre-check one radio button.
	 */
	private String savedState;
	/**
	 * Counter shared between updateTishi, which resets it to 0, and the hint thread, which counts
	 * it up to 10.
	 */
	private int seconds;
	private Thread tishiThread; // 隐藏提示的倒计时线程
	private InputMethodManager inputMethodManager;
	private MySystemParameter mySystem = null;
	private List<SystemParameterBean> list;
	private List<SystemParameterBean> list2;
	private SystemParameterBean bean;
	private storeMSG storemsg;
	private Resources mResources;

	private DisplayImageOptions options;
	private BtClickListener btClickListener;
	private BtFocusChangeListener btFocusChangeListener;
	
	private Dialog mDialog;
	private Dialog bpDialog;
	private Dialog bsDialog;
	private Dialog ceshiDialog;
	private Dialog timeDialog;
	private ProgressDialog progressDialog;
	
	
	private boolean hasUploadThread = false;
	private BluetoothAdapter mBluetoothAdapter = null;

	
	public Health_Check_menu(LoginLockActivity loginLockActivity,InputMethodManager inputMethodManager) {
		context = loginLockActivity;
		this.inputMethodManager = inputMethodManager;
		mResources = context.getResources();
		mySystem = new MySystemParameter(context);
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	}
	
	/**
	 * Handles message 0 from the hint thread by clearing the shortcut flag and hiding all five top
	 * labels. It needs tv_top_view, so the menu view must already be built.
	 */
	Handler hintHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:	
				ThreadState.SHOW_JKZJ_SHORTKEY_FLAG = false;
				for (int i = 0; i < tv_top_id.length; i++) {
					tv_top_view[i].setVisibility(View.INVISIBLE);
				}			
				break;
			}
		};
	};

	/**
	 * Logs the upload outcome for codes 1000, 1001 and 1002; any other code does nothing.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				System.out.println("数据已上传!");
				break;
			case 1001:
				System.out.println("数据上传失败!");
				break;
			case 1002:
				System.out.println("数据上传失败,服务器无响应!");
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Resets the shared counter, then, only if the hint flag is set and no countdown is running,
	 * starts a thread that posts message 0 about ten seconds later. A call made while a countdown
	 * is running resets the same counter, so that countdown starts over and posts the one message.
	 */
	public void updateTishi() {
		seconds = 0;
		// A new thread starts only when none is alive, so at most one hint countdown runs at a
		// time.
		if(ThreadState.SHOW_JKZJ_SHORTKEY_FLAG && (tishiThread == null || !tishiThread.isAlive())){
			tishiThread = new Thread() {
				public void run() {
					while (seconds < 10) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						seconds++;
					}
					// hintHandler belongs to the looper of the thread that built this object, so
					// the label changes run there and not on the countdown thread.
					hintHandler.obtainMessage(0, 0, 0).sendToTarget();
				};
			};
			tishiThread.start();
		}
	}

	/**
	 * Inflates the menu, sets up the shared ImageLoader and binds each of the four buttons to its
	 * listeners and picture. The focus, hint and click code all use the view arrays filled here,
	 * so this must run before them.
	 */
	@SuppressWarnings("deprecation")
	public View getHealth_Check_MenuView() {
		View view = LayoutInflater.from(context).inflate(R.layout.health_check_menu, null);

		// The memory cache is capped at 2 * 1024 * 1024 = 2,097,152 bytes with frequency-based
		// eviction. Disc files are named by hash code and written as PNG at quality 75, within 800
		// by 480.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).memoryCacheExtraOptions(800, 400)
				.discCacheExtraOptions(800, 480, Bitmap.CompressFormat.PNG, 75, null)
				.threadPoolSize(2).threadPriority(2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.enableLogging().build();
		imageLoader.init(config);

		// Stub, empty-URI and failure images are all ic_launcher. Loaded bitmaps are stretched
		// exactly to the view and cached in memory and on disc.
		options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.showStubImage(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory()
				.cacheOnDisc().bitmapConfig(Bitmap.Config.ARGB_8888).build();
		// One instance of each listener serves all four buttons; each handler tells the buttons
		// apart by view id.
		btFocusChangeListener = new BtFocusChangeListener();
		btClickListener = new BtClickListener();

	    //注册控件
		LoginLockActivity.objectMap.put("4_0", R.id.check_bt1);
		LoginLockActivity.objectMap.put("4_1", R.id.check_bt2);
		LoginLockActivity.objectMap.put("4_2", R.id.check_bt3);
		LoginLockActivity.objectMap.put("4_3", R.id.check_bt4);
		
		
		// The arrays are sized from the id tables. The loops below and the focus handlers index
		// all three four-entry arrays with the same i, so those tables must keep equal length.
		img_bottom_view = new ImageView[img_bottom_id.length];
		bt_view = new ImageButton[bt_id.length];
		img_top_view = new ImageView[img_top_id.length];
		tv_top_view = new TextView[tv_top_id.length];
		
		// The five shortcut labels are made visible only while ThreadState.SHOW_JKZJ_SHORTKEY_FLAG
		// is set. Otherwise they keep their layout visibility until hintHandler hides them.
		for (int i = 0; i < tv_top_id.length; i++) {
			tv_top_view[i] = (TextView) view.findViewById(tv_top_id[i]);
			if (ThreadState.SHOW_JKZJ_SHORTKEY_FLAG) {
				tv_top_view[i].setVisibility(View.VISIBLE);
			}
		}

		for (int i = 0; i < img_bottom_id.length; i++) {
			img_bottom_view[i] = (ImageView) view.findViewById(img_bottom_id[i]);
			bt_view[i] = (ImageButton) view.findViewById(bt_id[i]);
			img_top_view[i] = (ImageView) view.findViewById(img_top_id[i]);
			// Listeners go on the buttons, and the picture goes on the bottom image view.
			// onLoadingComplete copies the same bitmap to the top view.
			bt_view[i].setOnClickListener(btClickListener);
			bt_view[i].setOnFocusChangeListener(btFocusChangeListener);
			
			//获得图片
			imageLoader.displayImage(imgUrl[i], img_bottom_view[i], options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							// Every failure type is ignored here, and the view keeps the fail
							// image from options.
							switch (failReason.getType()) {
							case DECODING_ERROR:
								break;
							case IO_ERROR:
								break;
							case NETWORK_DENIED:
								break;
							case OUT_OF_MEMORY:
								break;
							case UNKNOWN:
								break;
							}
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							// view is the bottom ImageView passed to displayImage, so its id
							// locates entry i in img_bottom_id. This local id hides the field of
							// the same name.
							int id = view.getId();
							for (int i = 0; i < img_bottom_id.length; i++) {
								if (id == img_bottom_id[i]) {
									// With no bitmap, the top view falls back to the launcher icon
									// as its background and the search loop stops.
									if(loadedImage==null){
										img_top_view[i].setBackgroundDrawable(new BitmapDrawable(
												BitmapFactory.decodeResource(
														context.getResources(),
														R.drawable.ic_launcher)));

										img_top_view[i].setImageBitmap(null);
										break;
									}else{
										img_top_view[i].setBackgroundDrawable(new BitmapDrawable(loadedImage));
									}		
								}								
							}
							// The bitmap becomes the background and the foreground image is
							// cleared, so only the background bitmap shows.
							view.setBackgroundDrawable(new BitmapDrawable(loadedImage));
							if (loadedImage != null) {
								((ImageView) view).setImageBitmap(null);
							}
						}
					});
		}
		return view;
	}

	/**
	 * Message 2 (and 5) runs the blood-pressure measurement. Message 3 arrives from the first
	 * countdown and ends by posting 2. Message 4 arrives from the second countdown and ends by
	 * starting the blood-sugar measurement. Messages 0 and 1 copy the picked default user names
	 * into the settings dialog labels.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 5:
			case 2:	
				Log.d("test", "进入handler---context.intentService=");
				// The stored "xueya" value picks the path. "0".endsWith(value) is true for "0" or
				// an empty value, which means a Bluetooth measurement. Any other value, such as
				// "1", opens manual entry.
				xy_isinput = mySystem.GetValues("xueya", "0");
				if ("0".endsWith(xy_isinput)) 
				{
					//获取搜索到的血压仪
					if (mBluetoothAdapter == null) {
						// The toast does not stop the flow; BTConnectActivity is still started
						// below.
						ToastUtil.showMyToast(context, "蓝牙不可用,请再自检设置中设置为手动输入");
					}
					WhiteListBean Bpbean = null;
					// Looks up the current blood-pressure device in the whitelist. With none
					// found, the address stays "".
					Bpbean = getConnectDevice(mResources.getString(R.string.devicebp));
					String macBp = "";
					if (Bpbean != null) {
						macBp = Bpbean.getDeviceMacAddr();
					}
					// This path runs after the countdown and stops intentService once more before
					// the connect activity opens.
					context.stopService(context.intentService);
					Intent intentBp = new Intent(context, BTConnectActivity.class);	
					intentBp.putExtra("type", R.id.TYPE_BLOODDATA);
					// Both branches put an "address" extra, so BTConnectActivity always gets one,
					// possibly "".
					if (!"".equals(macBp)) {
						intentBp.putExtra("address", macBp);
					} else {
						intentBp.putExtra("address", "");
					}

					context.startActivity(intentBp);
				} else {
					InputXueYa_Dialog();
				}
				break;
			case 0:				
				// Runs after defaultxy has stored the picked name in xy_username. The label is
				// updated through the handler instead of directly in the click listener.
				mrxyren_tv.setText(xy_username);
				break;
			case 1:
				mrxtren_tv.setText(xt_username);
			default:
				break;
				
			case 3:				
					// Reads the shared dialog_time field, not msg.arg1. Starting from 10, the
					// ticks normally show 9 down to 1. The tick that finds 0 closes the dialog and
					// posts message 2.
					if(dialog_time > 0){
					progressDialog.setMessage("正在关闭自动接收任务..."+"剩余时间"+dialog_time+"秒");
					}else{
						progressDialog.cancel();
						handler.obtainMessage(2, 0, 0).sendToTarget();		
					}
				break;
			// Same countdown as case 3; when it ends the blood-sugar measurement starts.
			case 4:				
				if(dialog_time > 0){
				progressDialog.setMessage("正在关闭自动接收任务..."+"剩余时间"+dialog_time+"秒");
				}else{
					progressDialog.cancel();
					// Whitelist lookup for the current blood-sugar device. With none found, the
					// address extra is "".
					WhiteListBean Bsbean = getConnectDevice(mResources.getString(R.string.devicebs));
					if ("0".endsWith(mySystem.GetValues("xuetang", "0"))) {
						context.startActivity(new Intent(context, BTConnectActivity.class).putExtra("type", R.id.TYPE_BLOODSUGER).putExtra("address", Bsbean == null ? "" : Bsbean.getDeviceMacAddr()));
					} else {
						InputXueTang_Dialog();
					}
				}
			break;
			}
			
			
		};
	};
	
	/**
	 * 功能：选择默认上传血压的用户对话框
	 */
	private void defaultxy(final CharSequence[] items) {
		AlertDialog.Builder builder =new AlertDialog.Builder(context);
		builder.setTitle("默认上传血压的用户");
		builder.setIcon(R.drawable.btn_selfcheck_setting_down);
		builder.setCancelable(true);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the tapped index into items, and initUser built items from user_list in
				// the same order.
				xy_username  =String.valueOf(items[which]);				
				handler.obtainMessage(0, 0, 0).sendToTarget();
				Toast.makeText(context, "选择了"+String.valueOf(items[which]), Toast.LENGTH_SHORT).show();
				
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * 功能：选择默认上传血糖的用户对话框
	 */
	private void defaultxt(final CharSequence[] items) {
		AlertDialog.Builder builder =new AlertDialog.Builder(context);
		builder.setTitle("默认上传血糖的用户");
		builder.setIcon(R.drawable.btn_selfcheck_setting_down);
		builder.setCancelable(true);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Same as defaultxy but for the blood-sugar label: it posts message 1 and shows no
				// toast.
				xt_username = String.valueOf(items[which]);				
				handler.obtainMessage(1, 0, 0).sendToTarget();
				
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * 功能：设置对话框
	 */
	public void SetingDialog() {

		mDialog = new Dialog(context, R.style.resultdialog);
		View view = LayoutInflater.from(context).inflate(
				R.layout.setting_dialog, null);
		
		// Stored values prefill the dialog. "xueya" and "xuetang" select manual entry when they
		// are not "0", and "morenupdata" enables auto-receive. Both names default to "未设置" when
		// nothing is stored.
		xy_isinput = mySystem.GetValues("xueya", "0");
		xt_isinput = mySystem.GetValues("xuetang", "0");
		String mrxyren = mySystem.GetValues("mrxyren", "未设置");
		String mrxtren = mySystem.GetValues("mrxtren", "未设置");
		String morenupdata = mySystem.GetValues("morenupdata", "0");
		
		
		//获取id,选择默认上传血压or血糖的用户名	
		mrxyren_tv =  (TextView) view.findViewById(R.id.mrxyren);
		mrxtren_tv =  (TextView) view.findViewById(R.id.mrxtren);
		item3 = (RelativeLayout) view.findViewById(R.id.item3);
		item4 = (RelativeLayout) view.findViewById(R.id.item4);
		
		mrxyren_tv.setText(mrxyren);
		mrxtren_tv.setText(mrxtren);
		
		cb_third_item = (CheckBox) view.findViewById(R.id.cb_third_item);
		// Checking the third box shows the two default-user rows; unchecking hides them.
		cb_third_item.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					item3.setVisibility(View.VISIBLE);
					item4.setVisibility(View.VISIBLE);
				} else {
					item3.setVisibility(View.GONE);
					item4.setVisibility(View.GONE);
				}
			}
		});

		item3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// initUser reloads user_list each time. The OK handler below needs that list to
				// map the picked names to ids.
				final CharSequence[] items = initUser();
				defaultxy(items);
			}
		});
		item4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final CharSequence[] items = initUser();
				defaultxt(items);
			}
		});
		// The same view as cb_third_item, held in a final local so the listeners can read it.
		final CheckBox third_cb = (CheckBox) view.findViewById(R.id.cb_third_item);
		final CheckBox first_cb = (CheckBox) view
				.findViewById(R.id.cb_first_item); // 绑定血压仪选框
		first_cb.requestFocus();
		final CheckBox second_cb = (CheckBox) view
				.findViewById(R.id.cb_second_item); // 绑定血糖仪选框

		// A checked box means manual entry, using the same "0".endsWith test as the click paths.
		if ("0".endsWith(xy_isinput)) {
			first_cb.setChecked(false); // 让前面的对号去掉或者是未选状态
		} else {
			first_cb.setChecked(true);
		}

		if ("0".endsWith(xt_isinput)) {
			second_cb.setChecked(false);
		} else {
			second_cb.setChecked(true);
		}
		
		// Row visibility is set here as well, because the checked-change listener fires only when
		// the state actually changes.
		if ("0".endsWith(morenupdata)) {
			third_cb.setChecked(false);
			item3.setVisibility(View.GONE);
			item4.setVisibility(View.GONE);
		} else {
			third_cb.setChecked(true);
			item3.setVisibility(View.VISIBLE);
			item4.setVisibility(View.VISIBLE);
		}
		
		Button cancel_bt = (Button) view
				.findViewById(R.id.btn_dialog_cancle);
		cancel_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.cancel();
			}
		});

		Button enter_bt = (Button) view.findViewById(R.id.btn_dialog_ok);
		enter_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each checkbox becomes one key, "1" when checked and "0" when not. The list holds
				// xueya, xuetang and morenupdata first, then the names and ids.
				list = new ArrayList<SystemParameterBean>();
				SystemParameterBean sys_parameter = new SystemParameterBean();
				if (first_cb.isChecked()) {
					sys_parameter.setKey("xueya");
					sys_parameter.setValue("1");
				} else {
					sys_parameter.setKey("xueya");
					sys_parameter.setValue("0");
				}
				list.add(sys_parameter);
				sys_parameter = new SystemParameterBean();
				if (second_cb.isChecked()) {
					sys_parameter.setKey("xuetang");
					sys_parameter.setValue("1");
				} else {
					sys_parameter.setKey("xuetang");
					sys_parameter.setValue("0");
				}
				list.add(sys_parameter);
				sys_parameter = new SystemParameterBean();
				if (third_cb.isChecked()) {
					sys_parameter.setKey("morenupdata");
					sys_parameter.setValue("1");
				} else {
					sys_parameter.setKey("morenupdata");
					sys_parameter.setValue("0");
				}
				list.add(sys_parameter);
				
				// Names are taken from the labels, so a row never picked saves its current text,
				// for example "未设置".
				String mrxyren = mrxyren_tv.getText().toString(); 
				String mrxtren = mrxtren_tv.getText().toString();
				String mrxyid = "";
				String mrxtid = "";
				
				// Ids are found by matching names in user_list, which stays null until a user row
				// has been tapped; in that case no id entries are saved. With duplicate names the
				// last match wins, and with no match the id is "".
				if(user_list != null){
					for(int i = 0;i<user_list.size();i++){
						String name = user_list.get(i).getUserName();
						if(mrxyren.equals(name)){
							mrxyid = user_list.get(i).getId();
						}
						if(mrxtren.equals(name)){
							mrxtid = user_list.get(i).getId();
						}
					}
				}		
				//默认上传血压的用户名
			
					SystemParameterBean sys_parameter1 = new SystemParameterBean();
					sys_parameter1.setKey("mrxyren");
					sys_parameter1.setValue(mrxyren);
					list.add(sys_parameter1);
				
					//默认上传血压的用户id
					if(user_list != null){
						SystemParameterBean sys_parameter2 = new SystemParameterBean();
						sys_parameter2.setKey("mrxyid");
						sys_parameter2.setValue(mrxyid);
						list.add(sys_parameter2);
					}
					//默认上传血糖的用户名
					SystemParameterBean sys_parameter2 = new SystemParameterBean();
					sys_parameter2.setKey("mrxtren");
					sys_parameter2.setValue(mrxtren);
					list.add(sys_parameter2);
					//默认上传血糖的用户id
					if(user_list != null){
						sys_parameter = new SystemParameterBean();
						sys_parameter.setKey("mrxtid");
						sys_parameter.setValue(mrxtid);
						list.add(sys_parameter);
					}

					// Read before saving so the old value can be compared with the new checkbox
					// state.
					String oldmorenupdata = mySystem.GetValues("morenupdata", "0");
					boolean flag = mySystem.SetingParameter(list);
					if (flag) {
						ToastUtil.showMyToast(context, "配置保存成功");
						// The service starts only when the setting goes from "0" to checked, and
						// stops only when it goes from "1" to unchecked. An unchanged setting
						// leaves the service as it is.
						if ("0".equals(oldmorenupdata) && third_cb.isChecked()) {
							//启动服务
							context.startService(context.intentService);	
						} else if ("1".equals(oldmorenupdata) && !third_cb.isChecked()) {
							//停止服务
							context.stopService(context.intentService);
						}
						
						mDialog.cancel();

					} else {
						// After a failed save the dialog stays open so the user can try again.
						ToastUtil.showMyToast(context, "保存失败，请重新保存");
					}
			
			}
		});

		mDialog.setContentView(view);
		mDialog.show();
	}
	
	
	/**
	 * Builds but does not show the test-state dialog, and pre-checks the radio button for the
	 * stored "ceshizhuangtai". Callers attach the confirm listener and show the dialog; the
	 * confirm case later reads radioGroup, so this must run first.
	 */
	public void initXuanZeDialog() {
		View view = context.getLayoutInflater().inflate(
				R.layout.xuetangdialog, null);
		radioGroup = (RadioGroup) view.findViewById(R.id.xuetangradiogroup1);
		radioButton1 = (RadioButton) view
				.findViewById(R.id.xuetangradiobutton1);
		radioButton2 = (RadioButton) view
				.findViewById(R.id.xuetangradiobutton2);
		radioButton3 = (RadioButton) view
				.findViewById(R.id.xuetangradiobutton3);
		radioButton4 = (RadioButton) view
				.findViewById(R.id.xuetangradiobutton4);
		dialogqueding = (Button) view.findViewById(R.id.dialogqueding);
		dialogqueding.requestFocus();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(view);
		builder.setIcon(R.drawable.btn_selfcheck_setting_down);
		builder.setTitle("请选择检测时状态");
		ceshiDialog = builder.create();
		savedState = mySystem.GetValues("ceshizhuangtai", "0");
		// Any other value, including the "0" default when nothing is stored, checks the fourth
		// button.
		if (savedState.equals("空腹")) {
			radioButton1.setChecked(true);
		} else if (savedState.equals("餐前2小时")) {
			radioButton2.setChecked(true);
		} else if (savedState.equals("餐后2小时")) {
			radioButton3.setChecked(true);
		} else if (savedState.equals("随机")) {
			radioButton4.setChecked(true);
		} else {
			radioButton4.setChecked(true);
		}
	}
	
	
	/**
	 * Performs the same actions as BtClickListener.onClick, but takes the view id directly instead
	 * of a View. Only check_bt1, check_bt2, check_bt4 and dialogqueding are handled; any other id
	 * does nothing.
	 */
	public void myOnClick(int id){
		// When auto-upload is on, a measurement click first stops the service and waits ten
		// seconds behind a progress dialog that cannot be cancelled. The measurement starts after
		// that wait.
		switch (id) {
		case R.id.check_bt1: {
			xy_isinput = mySystem.GetValues("xueya", "0");
			String morenupdata = mySystem.GetValues("morenupdata", "0");
			if ("1".equals(morenupdata)) {
				Log.d("test", "停服无---context.intentService="+context.intentService);
				// With auto-receive on but intentService null, nothing happens: no dialog opens
				// and no measurement starts.
				if (context.intentService != null) {
					context.stopService(context.intentService);
					Log.d("test", "进入if---context.intentService=");
					progressDialog = new ProgressDialog(context);
					progressDialog.setCancelable(false);//后退键无效
					progressDialog.setMessage("请耐心等待...");
					progressDialog.show();
					// Reset before the thread starts, because the thread counts this shared field
					// down to 0.
					dialog_time = 10;
					new XueyaTimeThread().start();
					Log.d("test", "进入timer---context.intentService=");
				}
			} else {
				// With auto-receive off the measurement starts at once. Unlike handler case 2,
				// this path does not stop intentService.
				if ("0".endsWith(xy_isinput)) {
					//获取搜索到的血压仪
					if (mBluetoothAdapter == null) {
						ToastUtil.showMyToast(context, "蓝牙不可用,请再自检设置中设置为手动输入");
					}
					WhiteListBean Bpbean = null;
					
					Bpbean = getConnectDevice(mResources.getString(R.string.devicebp));
					
					String macBp = "";
					if (Bpbean != null) {
						macBp = Bpbean.getDeviceMacAddr();
					}

					Intent intentBp = new Intent(context, BTConnectActivity.class);	
					intentBp.putExtra("type", R.id.TYPE_BLOODDATA);
					if (!"".equals(macBp)) {
						intentBp.putExtra("address", macBp);
					} else {
						intentBp.putExtra("address", "");
					}

					context.startActivity(intentBp);
				} else {
					InputXueYa_Dialog();
				}
			}
			
			break;
		}
		case R.id.check_bt2: {
			initXuanZeDialog();
			// The confirm button is routed to btClickListener, so its click reaches
			// BtClickListener's dialogqueding case and not this method.
			dialogqueding.setOnClickListener(btClickListener);
			ceshiDialog.show();
			break;
		}

		case R.id.check_bt4: {
			SetingDialog();
			break;
		}
		case R.id.dialogqueding: {
			// Only the four known radio ids set bean. Each one writes the same state text that
			// initXuanZeDialog reads back.
			int checkedRadioButtonId = radioGroup.getCheckedRadioButtonId();
			list2 = new ArrayList<SystemParameterBean>();
			
			if (checkedRadioButtonId == R.id.xuetangradiobutton1) {
				bean = new SystemParameterBean();
				bean.setKey("ceshizhuangtai");
				bean.setValue("空腹");
			}
			if (checkedRadioButtonId == R.id.xuetangradiobutton2) {
				bean = new SystemParameterBean();
				bean.setKey("ceshizhuangtai");
				bean.setValue("餐前2小时");
			}
			if (checkedRadioButtonId == R.id.xuetangradiobutton3) {
				bean = new SystemParameterBean();
				bean.setKey("ceshizhuangtai");
				bean.setValue("餐后2小时");
			}
			if (checkedRadioButtonId == R.id.xuetangradiobutton4) {
				bean = new SystemParameterBean();
				bean.setKey("ceshizhuangtai");
				bean.setValue("随机");
			}
			list2.add(bean);
			// The state is saved before the measurement starts, and saveBloodSugerData reads it
			// later for manual readings.
			mySystem.SetingParameter(list2);
			ceshiDialog.cancel();
			String xt_isinput = mySystem.GetValues("xuetang", "0");
			String morenupdata1= mySystem.GetValues("morenupdata", "0");
			// The same auto-receive split as for blood pressure, but it uses XuetangTimeThread and
			// the "xuetang" setting.
			if ("1".equals(morenupdata1)) {
				if (context.intentService != null) {
					context.stopService(context.intentService);
					Log.d("test", "进入if---context.intentService=");
					progressDialog = new ProgressDialog(context);
					progressDialog.setCancelable(false);//后退键无效
					progressDialog.setMessage("请耐心等待...");
					progressDialog.show();
					dialog_time = 10;
					new XuetangTimeThread().start();
				}
			} else {
				if ("0".endsWith(xt_isinput)) {
					//获取搜索到的血糖仪
					if (mBluetoothAdapter == null) {
						ToastUtil.showMyToast(context, "蓝牙不可用,请再自检设置中设置为手动输入");
					}
					WhiteListBean Bsbean = null;
					
					Bsbean = getConnectDevice(mResources.getString(R.string.devicebs));
					
					String macBs = "";
					if (Bsbean != null) {
						macBs = Bsbean.getDeviceMacAddr();
					}
					
					Intent intentBs = new Intent(context, BTConnectActivity.class);
					intentBs.putExtra("type", R.id.TYPE_BLOODSUGER);
					if (!"".equals(macBs)) {
						intentBs.putExtra("address", macBs);
					} else {
						intentBs.putExtra("address", "");
					}
					
					context.startActivity(intentBs);
				} else {
					InputXueTang_Dialog();
				}
			}
		}
		}
	}
	

	/**
	 * Handles clicks on the menu buttons and on the test-state confirm button, matching on view
	 * id. check_bt3 has no case here.
	 */
	class BtClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.check_bt1: {
				xy_isinput = mySystem.GetValues("xueya", "0");
				String morenupdata = mySystem.GetValues("morenupdata", "0");
				if ("1".equals(morenupdata)) {
					Log.d("test", "停服无---context.intentService="+context.intentService);
					if (context.intentService != null) {
						context.stopService(context.intentService);
						Log.d("test", "进入if---context.intentService=");
						progressDialog = new ProgressDialog(context);
						progressDialog.setCancelable(false);//后退键无效
						progressDialog.setMessage("请耐心等待...");
						progressDialog.show();
						dialog_time = 10;
						new XueyaTimeThread().start();
						Log.d("test", "进入timer---context.intentService=");
					}
					
				} else {
					if ("0".endsWith(xy_isinput)) {
						//获取搜索到的血压仪
						if (mBluetoothAdapter == null) {
							ToastUtil.showMyToast(context, "蓝牙不可用,请再自检设置中设置为手动输入");
						}
						WhiteListBean Bpbean = null;
						Bpbean = getConnectDevice(mResources.getString(R.string.devicebp));
						String macBp = "";
						if (Bpbean != null) {
							macBp = Bpbean.getDeviceMacAddr();
						}

						Intent intentBp = new Intent(context, BTConnectActivity.class);	
						intentBp.putExtra("type", R.id.TYPE_BLOODDATA);
						if (!"".equals(macBp)) {
							intentBp.putExtra("address", macBp);
						} else {
							intentBp.putExtra("address", "");
						}
	
						context.startActivity(intentBp);
					} else {
						InputXueYa_Dialog();
					}
				}

				break;
			}
			case R.id.check_bt2: {
				initXuanZeDialog();
				// This same listener also handles the confirm button of the dialog just built.
				dialogqueding.setOnClickListener(this);
					ceshiDialog.show();

				break;
			}

			case R.id.check_bt4: {
				SetingDialog();
				break;
			}
			case R.id.dialogqueding: {
				// The checked id is kept in the field id, and each branch below compares against
				// it.
				id = radioGroup.getCheckedRadioButtonId();
				list2 = new ArrayList<SystemParameterBean>();
				
				if (id == R.id.xuetangradiobutton1) {
					bean = new SystemParameterBean();
					bean.setKey("ceshizhuangtai");
					bean.setValue("空腹");
				}
				if (id == R.id.xuetangradiobutton2) {
					bean = new SystemParameterBean();
					bean.setKey("ceshizhuangtai");
					bean.setValue("餐前2小时");
				}
				if (id == R.id.xuetangradiobutton3) {
					bean = new SystemParameterBean();
					bean.setKey("ceshizhuangtai");
					bean.setValue("餐后2小时");
				}
				if (id == R.id.xuetangradiobutton4) {
					bean = new SystemParameterBean();
					bean.setKey("ceshizhuangtai");
					bean.setValue("随机");
				}
				list2.add(bean);
				mySystem.SetingParameter(list2);
				ceshiDialog.cancel();
				String xt_isinput = mySystem.GetValues("xuetang", "0");
				
				String morenupdata1= mySystem.GetValues("morenupdata", "0");
				// Auto-receive on: stop the service and count down behind a dialog that cannot be
				// cancelled, after which handler message 4 starts the measurement.
				if ("1".equals(morenupdata1)) {
					if (context.intentService != null) {
						context.stopService(context.intentService);
						Log.d("test", "进入if---context.intentService=");
						progressDialog = new ProgressDialog(context);
						progressDialog.setCancelable(false);//后退键无效
						progressDialog.setMessage("请耐心等待...");
						progressDialog.show();
						dialog_time = 10;
						new XuetangTimeThread().start();
					}
				} else {
					if ("0".endsWith(xt_isinput)) {
						//获取搜索到的血糖仪
						if (mBluetoothAdapter == null) {
							ToastUtil.showMyToast(context, "蓝牙不可用,请再自检设置中设置为手动输入");
						}
						WhiteListBean Bsbean = null;
						
						Bsbean = getConnectDevice(mResources.getString(R.string.devicebs));
						
						String macBs = "";
						if (Bsbean != null) {
							macBs = Bsbean.getDeviceMacAddr();
						}
						
						Intent intentBs = new Intent(context, BTConnectActivity.class);
						intentBs.putExtra("type", R.id.TYPE_BLOODSUGER);
						if (!"".equals(macBs)) {
							intentBs.putExtra("address", macBs);
						} else {
							intentBs.putExtra("address", "");
						}
						
						context.startActivity(intentBs);
					} else {
						InputXueTang_Dialog();
					}
				}

			}
			// The confirm case has no break and runs on into default, which only breaks.
			default:
				break;
			}

		}
	}
	
	
	/**
	 * When a button gains focus, its entry shows its top picture and every other entry shows its
	 * bottom picture. When a button loses focus, every entry goes back to its bottom picture. The
	 * entry index is found by matching the view id against bt_id.
	 */
	class BtFocusChangeListener implements View.OnFocusChangeListener {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				for (int i = 0; i < bt_id.length; i++) {
					if (v.getId() == bt_id[i]) {
						ShowTopViews(i);
						break;
					}
				}
			} else {
				for (int i = 0; i < bt_id.length; i++) {
					img_top_view[i].setVisibility(View.INVISIBLE);
					img_bottom_view[i].setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	/**
	 * Shared by both countdown threads and read by handler cases 3 and 4. Each click path sets it
	 * to 10 before starting a thread.
	 */
	private int dialog_time = 10;
	/**
	 * Decrements dialog_time once per second and posts message 3 after each decrement. Starting
	 * from 10, the message carrying 0 goes out about nine seconds in, and the loop ends after one
	 * more sleep.
	 */
	class XueyaTimeThread extends Thread{

		@Override
		public void run() {
			while (dialog_time > 0) {
				try {
					dialog_time--;
					// arg1 carries the new value, although handler reads the field itself.
					handler.obtainMessage(3,dialog_time,0).sendToTarget();
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	/**
	 * Same countdown, but it posts message 4, which starts the blood-sugar measurement at the end.
	 */
	class XuetangTimeThread extends Thread{

		@Override
		public void run() {
			while (dialog_time > 0) {
				try {
					dialog_time--;
					handler.obtainMessage(4,dialog_time,0).sendToTarget();
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	

	/**
	 * Resets every entry to its bottom picture, then swaps entry index to its top picture. index
	 * must be within 0 to 3.
	 */
	public void ShowTopViews(int index) {
		for (int i = 0; i < bt_id.length; i++) {
			img_top_view[i].setVisibility(View.INVISIBLE);
			img_bottom_view[i].setVisibility(View.VISIBLE);
		}

		img_bottom_view[index].setVisibility(View.INVISIBLE);
		img_top_view[index].setVisibility(View.VISIBLE);
	}

	/**
	 * Opens the manual blood-pressure dialog with the time field set to now. Confirm requires all
	 * four fields to be non-empty after trimming. It then saves with source "0" and starts an
	 * AutoUploadData run.
	 */
	public void InputXueYa_Dialog() {
		bpDialog = new Dialog(context, R.style.resultdialog);
		View mView = LayoutInflater.from(context).inflate(
				R.layout.input_blooddata, null);

		final EditText highBpTxt = (EditText) mView
				.findViewById(R.id.selfinput_highBp);
		final EditText lowBpTxt = (EditText) mView
				.findViewById(R.id.selfinput_lowBp);
		final EditText mbBpTxt = (EditText) mView
				.findViewById(R.id.selfinput_mb);
		final EditText timeBpTxt = (EditText) mView
				.findViewById(R.id.selfinput_time_bp);

		// TYPE_NULL keeps the soft keyboard from opening for these fields.
		highBpTxt.setInputType(EditorInfo.TYPE_NULL);
		lowBpTxt.setInputType(EditorInfo.TYPE_NULL);
		mbBpTxt.setInputType(EditorInfo.TYPE_NULL);
		timeBpTxt.setInputType(EditorInfo.TYPE_NULL);
		
		// The same layout initDate writes, so a picked time and the default time look alike.
		SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 

		String time = format2.format(new Date());

		timeBpTxt.setText(time);

		Button BpSelectDate = (Button) mView
				.findViewById(R.id.btn_select_date_bp);
		BpSelectDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initDate(timeBpTxt);
			}
		});

		Button btnCancle = (Button) mView
				.findViewById(R.id.btn_selfinput_cancle_bp);
		btnCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bpDialog.cancel();
			}
		});

		Button btnEnsure = (Button) mView
				.findViewById(R.id.btn_selfinput_ensure_bp);
		btnEnsure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("".equals(highBpTxt.getText().toString().trim())
						|| "".equals(lowBpTxt.getText().toString().trim())
						|| "".equals(mbBpTxt.getText().toString().trim())
						|| "".equals(timeBpTxt.getText().toString().trim())) {
					ToastUtil.showMyToast(context, "输入项不可为空，请重新输入！");
				} else {
					// Arguments go in the order time, high, low, pulse, source, all trimmed.
					savaBloodPressureData(timeBpTxt.getText().toString().trim(),
							highBpTxt.getText().toString().trim(), lowBpTxt
									.getText().toString().trim(), mbBpTxt
									.getText().toString().trim(), "0");
					new AutoUploadData(context).autoLoopUploadData();
					ToastUtil.showMyToast(context, "数据已成功保存，并将上传到服务器!");

					bpDialog.cancel();
				}
			}
		});

		bpDialog.setContentView(mView);
		bpDialog.show();

		// The keyboard is hidden after the dialog shows, and focus then goes to the first value
		// field.
		inputMethodManager.hideSoftInputFromWindow(highBpTxt.getWindowToken(), 0); // 隐藏虚拟键盘
		highBpTxt.requestFocus();

	}

	/**
	 * Opens the manual blood-sugar dialog with separate integer and decimal fields and the time
	 * set to now. Confirm joins the two parts as integer, dot, decimal and saves with source "0".
	 */
	public void InputXueTang_Dialog() {
		bsDialog = new Dialog(context, R.style.resultdialog);
		View mBsView = LayoutInflater.from(context).inflate(
				R.layout.input_bloodsugar, null);

		final EditText BsTxt_zs = (EditText) mBsView
				.findViewById(R.id.selfinput_txtBs_zs);
		final EditText BsTxt_xs = (EditText) mBsView
				.findViewById(R.id.selfinput_txtBs_xs);

		final EditText timeBsTxt = (EditText) mBsView
				.findViewById(R.id.selfinput_time_bs);

		BsTxt_zs.requestFocus();

		BsTxt_zs.setInputType(EditorInfo.TYPE_NULL);
		BsTxt_xs.setInputType(EditorInfo.TYPE_NULL);
		timeBsTxt.setInputType(EditorInfo.TYPE_NULL);

		SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 

		String time = format2.format(new Date());

		timeBsTxt.setText(time);

		Button BsSelectDate = (Button) mBsView
				.findViewById(R.id.btn_select_date_bs);
		BsSelectDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initDate(timeBsTxt);
			}
		});

		Button btnBsCancle = (Button) mBsView
				.findViewById(R.id.btn_selfinput_cancle_bs);
		btnBsCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bsDialog.cancel();
			}
		});

		Button btnBsEnsure = (Button) mBsView
				.findViewById(R.id.btn_selfinput_ensure_bs);
		btnBsEnsure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if ("".equals(BsTxt_zs.getText().toString().trim())
						|| "".equals(timeBsTxt.getText().toString().trim())) {
					ToastUtil.showMyToast(context, "输入项不可为空，请重新输入！");
				} else {
					// A dot anywhere in the integer part is rejected. The decimal part must not
					// be empty or hold a dot.
					if (BsTxt_zs.getText().toString().contains(".")) {
						ToastUtil.showMyToast(context, "请输入血糖值整数位！");
					} else {
						if ("".equals(BsTxt_xs.getText().toString().trim())
								|| BsTxt_xs.getText().toString().contains(".")) {
							ToastUtil.showMyToast(context, "请输入血糖值小数位！");
						} else {
							// Example: integer "6" and decimal "5" join to "6.5", which
							// saveBloodSugerData stores as "6.50".
							String data = BsTxt_zs.getText().toString().trim()
									+ "."
									+ BsTxt_xs.getText().toString().trim();
							saveBloodSugerData(timeBsTxt.getText().toString()
									.trim(), data, "0");
							new AutoUploadData(context).autoLoopUploadData();
							ToastUtil.showMyToast(context, "数据已成功保存，并将上传到服务器!");
							bsDialog.cancel();
						}
					}
				}
			}
		});

		bsDialog.setContentView(mBsView);
		bsDialog.show();
	}

	/**
	 * Shows a date and time picker dialog and, on confirm, writes the chosen moment into editText
	 * in the layout "yyyy-MM-dd HH:mm:ss".
	 */
	private void initDate(final EditText editText) {

		View layout = LayoutInflater.from(context).inflate(
				R.layout.time_dialog, null);
		final DatePicker datePicker = (DatePicker) layout
				.findViewById(R.id.datePicker);
		final TimePicker timePicker = (TimePicker) layout
				.findViewById(R.id.timePicker);

		timeDialog = new Dialog(context, R.style.resultdialog);

		Button btnTimeCancle = (Button) layout
				.findViewById(R.id.btn_selfinput_cancle_time);
		btnTimeCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("enter cancle button");
				timeDialog.cancel();
			}
		});

		Button btnTimeEnsure = (Button) layout
				.findViewById(R.id.btn_selfinput_ensure_time);
		btnTimeEnsure.setOnClickListener(new View.OnClickListener() {

			// DatePicker months start at 0, hence the +1, so month 0 gives 1 before padding.
			// Month, day, hour, minute and seconds each pass through StringUtil.fillZero with
			// width 2. The seconds come from (int)(Math.random() * 59), so they range from 0 to
			// 58.
			@Override
			public void onClick(View v) {
				// 秒数随机生成
				String time = datePicker.getYear()
						+ "-"
						+ StringUtil
								.fillZero(datePicker.getMonth() + 1, 2)
						+ "-"
						+ StringUtil.fillZero(datePicker.getDayOfMonth(), 2)
						+ " "
						+ StringUtil.fillZero(
								timePicker.getCurrentHour().intValue(), 2)
						+ ":"
						+ StringUtil.fillZero(timePicker.getCurrentMinute()
								.intValue(), 2)
						+ ":"
						+ StringUtil.fillZero(
								(int) (Math.random() * 59 + 0.0), 2);
				editText.setText(time);
				editText.clearFocus();
				timeDialog.cancel();
			}
		});

		timeDialog.setContentView(layout);
		timeDialog.show();
	}

	/**
	 * Hands a blood-pressure reading to the storeMSG singleton with type TYPE_BLOODDATA; the
	 * strings are passed as given.
	 */
	public void savaBloodPressureData(String time, String highBlood,
			String lowBlood, String pulse, String source) {

		System.out.println("enter savaBloodPressureData-self");
		storemsg = storeMSG.getInstance();
		storemsg.setxueyajiData(time, highBlood,
				lowBlood, pulse,
				String.valueOf(1), String.valueOf(1), R.id.TYPE_BLOODDATA,
				source);
		Log.i(TAG, "保存血压数据-self");
	}

	/**
	 * Formats the reading to two decimals and stores it through storeMSG together with the
	 * test-state code.
	 */
	public void saveBloodSugerData(String time, String bloodsugerData,
			String source) {

		storemsg = storeMSG.getInstance();
		DecimalFormat format = new DecimalFormat("#0.00");
		// "#0.00" keeps at least one integer digit and exactly two decimals, so "6.5" becomes
		// "6.50". parseDouble throws NumberFormatException on text that is not a number.
		String bsResult = format.format(Double.parseDouble(bloodsugerData));

		// The test state defaults to "随机" when none is stored; it is kept as its code "0".."3",
		// as the Bluetooth path keeps it.
		String reserve1 = new MySystemParameter(context).GetValues(
				"ceshizhuangtai", "随机");
		// The position in the list becomes the code: "空腹" gives "0" and "随机" gives "3". A stored
		// text outside the four gives "-1".
		reserve1 = String.valueOf(java.util.Arrays.asList("空腹", "餐前2小时", "餐后2小时", "随机").indexOf(reserve1));
		storemsg.setxuetangyiData(time, bsResult, String.valueOf(1),
				String.valueOf(1), R.id.TYPE_BLOODSUGER, source, reserve1); // 血糖类型
		Log.i(TAG, "保存血糖数据-self");
	}
	
	
	
	//获取该类型中当前使用的设备
	public WhiteListBean getConnectDevice(String deviceType) {
		// The whitelist is read from DBOperateUtil on every call. The first entry whose type
		// equals deviceType ignoring case and whose isCurDevice is "1" is returned, or null when
		// none matches.
		ArrayList<WhiteListBean> mWhiteListBeans = DBOperateUtil.getInstance(
				context).getWhiteList();
		Iterator<WhiteListBean> iterator = mWhiteListBeans.iterator();
		while (iterator.hasNext()) {
			WhiteListBean bean = iterator.next();
			if (bean.getDeviceType().equalsIgnoreCase(deviceType)) {
				if ("1".equals(bean.getIsCurDevice())) {
					return bean;
				}
			}
		}
		return null;
	}
	
	//获取用户名
	List<UserBean> user_list = null;
	/**
	 * Reloads the users from SaveFile into user_list and returns their names in list order for the
	 * picker dialogs. An empty name is shown as "默认用户". The settings OK handler later reads
	 * user_list to turn names into ids.
	 */
	public CharSequence[] initUser() {
		SaveFile saveFile=new SaveFile(context);
		if(user_list!=null){
			// The old list is cleared before the newly loaded one replaces it.
			user_list.clear();
		}
		user_list = saveFile.getList();
		ArrayList<String> namelist = new ArrayList<String>();
		for(int i = 0;i<user_list.size();i++){
			String name = user_list.get(i).getUserName();
			if("".equals(name)){
				name = "默认用户";
			}
			namelist.add(name);
		}

		return namelist.toArray(new CharSequence[namelist.size()]);
		
		
	}
}
