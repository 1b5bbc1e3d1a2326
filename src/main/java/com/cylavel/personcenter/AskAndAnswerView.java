/*
 * Builds and drives a question-submission screen with category radio buttons, a character counter,
 * an attachment grid and a send button. getAskAndAnswerView must run before the other instance
 * methods, because it creates the views, dialogs and recorder they use. Attachments live in
 * gridview_list, which the voice recorder fills through MainHandler messages, while the picture
 * picker only posts a message to the host's handler. A long press puts the grid into delete mode
 * and a touch on the page ends it. Sending runs on a static thread pool and reports back through
 * resultHandler, where message 100 closes the progress dialog before a result code clears the form
 * or shows a toast.
 */
package com.cylavel.personcenter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.SYNEFEN.util.ToastUtil;
import com.SYNEFEN.util.VoiceDialog;
import com.welbezo.AdvisoryRepliedBean;
import com.solvato.app.hsp.mini.R;
import com.solvato.app.hsp.utils.BaseBean;
import com.solvato.app.hsp.utils.ThreadState;
import com.samsung.sample.lame4android.LameActivity;
import com.solvitia.common.http.CoreLogic;
import com.solvitia.common.http.Http_UploadAsk_SPIC;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class AskAndAnswerView {
	private Context context = null;
	private Handler myhandler = null;
	/**
	 * 咨询的问题和回复列表
	 */
	private ListView listview = null;
	// 问题的输入框
	private EditText question_et = null;
	// 发送
	private Button send_bt = null;
	// 图片上传按钮
	private Button pic_bt = null;
	// 声音上传按钮
	private Button sound_bt = null;
	// 文字计数
	private TextView textcount_tv = null;
	// 最多可输入500个字
	private int editTextCount = 500;
	// 当前已输入的字数
	private int editTextnowCount = 0;

	// 为GridView准备的List
	private GridView gridView;
	private GridView continue_gridView;
	/**
	 * Attachments shared by the grid adapter, the click listeners, the recorder callbacks and the
	 * send button; BtListener refuses to add more once it holds 4 entries.
	 */
	public List<AskSoundAndPicBean> gridview_list = null;

	// 适配器
	private GridViewAdapter gridadapter = null;

	// 底部按钮
	private BtListener btListener = null;

	// 语音播放Dialog
	private VoiceDialog playvoiceDialog;

	// 语音录制dialog
	private VoiceDialog recordvoiceDialog;

	/* 录音控制工具 */
	private LameActivity mVoiceUtil;

	/**
	 * Holds the most recently saved recording before it is appended to gridview_list.
	 */
	private AskSoundAndPicBean soundandPicBean = null;

	/**
	 * Created on each send and dismissed by message 100 in resultHandler.
	 */
	private ProgressDialog pDialog;
	/**
	 * True while the grid is in delete mode; the grid long press sets it and a touch on the root
	 * view clears it.
	 */
	private boolean deleteflag = false;
	/**
	 * Category sent with the question; a send with no radio button checked reuses the last value,
	 * starting from this default.
	 */
	private String ask_type = "高血压";
	/**
	 * Response of a text-only post, read by resultHandler when it handles message 20.
	 */
	private JSONObject json = null;
	private RadioButton radio_bt1 = null;
	private RadioButton radio_bt2 = null;
	private RadioButton radio_bt3 = null;
	private RadioButton radio_bt4 = null;
	private RadioButton radio_bt5 = null;
	private LinearLayout linearLayout2 = null;

	// 文字监听
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// editTextnowCount is the length of the text. For example, 3 characters added to 497
			// give 500, which leaves 0 and triggers the toast.
			editTextnowCount = s.length();
			int lastcount = editTextCount - editTextnowCount;

			textcount_tv.setText(lastcount + "字");

			// Ten or fewer characters left turns the counter red; for example, 492 typed leaves 8.
			if (lastcount <= 10) {
				textcount_tv.setTextColor(Color.RED);
			} else {
				textcount_tv.setTextColor(context.getResources().getColor(
						R.color.alltext_color));
			}

			if (lastcount == 0) {
				ToastUtil.showMyToast(context, "最多只能输入500个字");
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	};

	private Button btn_finish;
	private TextView txt_progress;
	/**
	 * Seconds played so far in the playback dialog; an item click resets it to 0 and each
	 * voiceplaying message shows it and then increments it.
	 */
	private int time = 0;

	private Button btn_cancel;
	private Button btn_start;
	private TextView txt_tips;
	private final int maxTime = 60;
	/**
	 * Recording countdown; it is reset to maxTime when a recording starts and decremented once per
	 * voicerecording message.
	 */
	private int currentSecond = maxTime;
	/**
	 * Passed to the recorder in getAskAndAnswerView, so recording and playback progress arrive
	 * here.
	 */
	private Handler mainHandler = new MainHandler();

	/**
	 * Only stores the arguments; no view exists until getAskAndAnswerView is called.
	 */
	public AskAndAnswerView(Context context, Handler myHandler) {
		this.context = context;
		myhandler = myHandler;
		gridview_list = new ArrayList<AskSoundAndPicBean>();
	}

	/**
	 * Static, so every instance shares one pool of poolsize threads, created lazily by
	 * startDealLogic.
	 */
	static ExecutorService executorService;

	final static int poolsize = 10;

	public static void startDealLogic() {
		if (executorService == null)
			executorService = Executors.newFixedThreadPool(poolsize);

	}

	/**
	 * 获取View
	 * 
	 * @param tab
	 *            为"1"时按 choice 选定咨询类型并锁定其他类型
	 * @param choice
	 *            咨询类型 1-5
	 * @return 提问界面
	 */
	public View getAskAndAnswerView(String tab, int choice) {

		View view = LayoutInflater.from(context).inflate(
				R.layout.askquestionview, null);
		question_et = (EditText) view.findViewById(R.id.editText_question);
		send_bt = (Button) view.findViewById(R.id.btn_asksend);
		sound_bt = (Button) view.findViewById(R.id.ask_addsound);
		pic_bt = (Button) view.findViewById(R.id.ask_addpic);
		textcount_tv = (TextView) view.findViewById(R.id.ask_textcount_tv);
		linearLayout2 = (LinearLayout) view.findViewById(R.id.lin_2);

		radio_bt1 = (RadioButton) view.findViewById(R.id.ask_radio1);
		radio_bt2 = (RadioButton) view.findViewById(R.id.ask_radio2);
		radio_bt3 = (RadioButton) view.findViewById(R.id.ask_radio3);
		radio_bt4 = (RadioButton) view.findViewById(R.id.ask_radio4);
		radio_bt5 = (RadioButton) view.findViewById(R.id.ask_radio5);

		// Only tab "1" preselects the category given by choice and makes the other four buttons
		// unclickable; any choice outside 1 to 5 leaves the layout's own state.
		if ("1".equals(tab)) {
			switch (choice) {
			case 1:
				radio_bt1.setChecked(true);
				radio_bt2.setChecked(false);
				radio_bt3.setChecked(false);
				radio_bt4.setChecked(false);
				radio_bt5.setChecked(false);
				radio_bt2.setClickable(false);
				radio_bt3.setClickable(false);
				radio_bt4.setClickable(false);
				radio_bt5.setClickable(false);
				break;

			case 2:
				radio_bt1.setChecked(false);
				radio_bt2.setChecked(true);
				radio_bt3.setChecked(false);
				radio_bt4.setChecked(false);
				radio_bt5.setChecked(false);
				radio_bt1.setClickable(false);
				radio_bt3.setClickable(false);
				radio_bt4.setClickable(false);
				radio_bt5.setClickable(false);
				break;

			case 3:
				radio_bt1.setChecked(false);
				radio_bt2.setChecked(false);
				radio_bt3.setChecked(true);
				radio_bt4.setChecked(false);
				radio_bt5.setChecked(false);
				radio_bt1.setClickable(false);
				radio_bt2.setClickable(false);
				radio_bt4.setClickable(false);
				radio_bt5.setClickable(false);
				break;

			case 4:
				radio_bt1.setChecked(false);
				radio_bt2.setChecked(false);
				radio_bt3.setChecked(false);
				radio_bt4.setChecked(true);
				radio_bt5.setChecked(false);
				radio_bt1.setClickable(false);
				radio_bt2.setClickable(false);
				radio_bt3.setClickable(false);
				radio_bt5.setClickable(false);
				break;

			case 5:
				radio_bt1.setChecked(false);
				radio_bt2.setChecked(false);
				radio_bt3.setChecked(false);
				radio_bt4.setChecked(false);
				radio_bt5.setChecked(true);
				radio_bt1.setClickable(false);
				radio_bt2.setClickable(false);
				radio_bt3.setClickable(false);
				radio_bt4.setClickable(false);
				break;

			default:
				break;
			}
			// listview is looked up only on this path, so it stays null for any other tab.
			listview = (ListView) view.findViewById(R.id.listView_question);
		}

		gridView = (GridView) view.findViewById(R.id.ask_gridview);

		// 设置监听
		question_et.addTextChangedListener(textWatcher);

		btListener = new BtListener();
		sound_bt.setOnClickListener(btListener);
		pic_bt.setOnClickListener(btListener);

		gridadapter = new GridViewAdapter();

		// A long press marks every attachment with status "0", which the adapter draws as a delete
		// icon.
		gridView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View view,
					int arg2, long arg3) {

				deleteflag = true;

				for (int i = 0; i < gridview_list.size(); i++) {
					gridview_list.get(i).setFilestatus("0");
				}
				Log.d("test", "gridView.setOnItemLongClickListener");
				ChangeAdapter();
				return true;
			}

		});

		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// In delete mode a tap removes the tapped entry; otherwise a sound entry (type
				// "0") plays and any other type opens as a picture.
				if ("0".equals(gridview_list.get(arg2).getFilestatus())) {

					gridview_list.remove(arg2);
					ChangeAdapter();
					Log.d("test", "gridView.setOnItemClickListener");

				} else {

					if ("0".equals(gridview_list.get(arg2).getType())) {
						time = 0;
						String path = gridview_list.get(arg2).getFileurl();
						String length = gridview_list.get(arg2).getFilesize();

						playvoiceDialog.show();
						// The stored filesize, which holds recorded seconds, is parsed as the
						// playback length and reaches MainHandler as arg1 of voiceplaying.
						mVoiceUtil.playSound(path, Integer.parseInt(length));

					} else {
						ShowPictureDialog(gridview_list.get(arg2).getFileurl());
					}
				}
			}

		});

		send_bt.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks are not exclusive, so if several buttons were checked the last one
				// wins.
				if (radio_bt1.isChecked()) {

					ask_type = "高血压";
				}
				if (radio_bt2.isChecked()) {
					ask_type = "糖尿病";
				}

				if (radio_bt3.isChecked()) {
					ask_type = "疫苗";
				}
				if (radio_bt4.isChecked()) {
					ask_type = "育儿";
				}
				if (radio_bt5.isChecked()) {
					ask_type = "其他";
				}

				// Joins the file paths with commas; for example, entries "a.jpg" and "b.amr" give
				// "a.jpg,b.amr".
				StringBuffer sb = new StringBuffer();

				for (int i = 0; i < gridview_list.size(); i++) {
					if (!sb.toString().equals("")) {
						sb.append(",");
					}
					sb.append(gridview_list.get(i).getFileurl());
				}

				// With no attachments the question text is required and is posted as a word task;
				// otherwise the files and text go together through the picture/sound upload.
				if (sb.toString().equals("")) {

					if (question_et.getText().toString().equals("")) {

						ToastUtil.showMyToast(context, "问题描述不能为空");

					} else {

						pDialog = ProgressDialog.show(context, "提示！", "提交中,请稍后！");
						System.out.println("----"
								+ question_et.getText().toString().trim());

						final Map<String, Object> posMap = new HashMap<String, Object>();
						posMap.put("userid", ThreadState.pid);
						posMap.put("askusername", ThreadState.realName);
						posMap.put("taskType", ThreadState.TYPE_USER_ASK_WORD);
						posMap.put("type", ask_type);
						posMap.put("content", question_et.getText().toString()
								.trim());

						executorService.execute(new Runnable() {
							// 自己执行具体请求了
							@Override
							public void run() {
								// json is written here on a pool thread and read by resultHandler on the main
								// thread after message 20.
								json = CoreLogic.getInstance().requestPost(
										posMap);
								// 100 is sent before the result code so the progress dialog is
								// dismissed whichever way the request ends.
								resultHandler.sendEmptyMessage(100);
								if (json == null) {
									resultHandler.sendEmptyMessage(21);
								} else {
									System.out.println("json-发起文字咨询->"
											+ json.toString());
									resultHandler.sendEmptyMessage(20);
								}
							}
						});

					}

				} else {

					pDialog = ProgressDialog.show(context, "提示！", "提交中,请稍后！");

					// Same fields as the text post, plus the joined paths under "filepath" and
					// without a taskType.
					final Map<String, String> filePosMap = new HashMap<String, String>();
					filePosMap.put("userid", ThreadState.pid);
					filePosMap.put("askusername", ThreadState.realName);
					filePosMap.put("type", ask_type);
					filePosMap.put("content", question_et.getText().toString()
							.trim());
					filePosMap.put("filepath", sb.toString());

					executorService.execute(new Runnable() {
						// 自己执行具体请求了
						@Override
						public void run() {
							System.out.println("before upload spic");
							BaseBean bean = Http_UploadAsk_SPIC
									.consulutingbyGraphic(filePosMap);
							System.out.println("after upload spic");

							resultHandler.sendEmptyMessage(100);

							// ret 1 maps to message 30 (success); any other value maps to 31
							// (failure).
							if (bean.ret == 1) {
								resultHandler.sendEmptyMessage(30);
							} else {
								resultHandler.sendEmptyMessage(31);
							}
						}
					});
				}
			}
		});
		// Must run before the item click and the record buttons are used, since they call
		// mVoiceUtil directly.
		mVoiceUtil = LameActivity.getInstance(context, mainHandler);
		mVoiceUtil.initMediaPlay();

		// Any touch on the page leaves delete mode by restoring status "1"; returning false lets
		// the touch reach the child views.
		view.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (deleteflag) {

					deleteflag = false;
					for (int i = 0; i < gridview_list.size(); i++) {

						gridview_list.get(i).setFilestatus("1");

					}
					Log.d("test", "view.setOnTouchListener");
					gridadapter.notifyDataSetChanged();
				}
				return false;
			}
		});

		// Creates the shared pool on first use, before the send button can submit work to it.
		startDealLogic();
		// Creates the play and record dialogs; the grid item click and MainHandler depend on them.
		initView();
		gridView.setAdapter(gridadapter);

		// Publishes the ids of the question field and send button in LoginLockActivity's static
		// map under fixed keys.
		LoginLockActivity.objectMap.put("6_1_1_0", R.id.editText_question);
		LoginLockActivity.objectMap.put("6_1_1_1", R.id.btn_asksend);

		return view;
	}

	// Show the PicturePath:SD
	public void ShowPictureDialog(String filepath) {

		Dialog dialog = new Dialog(context, R.style.resultdialog);
		View v = LayoutInflater.from(context).inflate(
				R.layout.ask_question_showpic, null);

		ImageView imageview = (ImageView) v.findViewById(R.id.ask_question_pic);
		// Decoded within a 450 by 450 bound; if loading fails the bitmap is null and the dialog
		// shows no image.
		Bitmap bitmap = loadImageFromSDCard(filepath, 450, 450);
		imageview.setImageBitmap(bitmap);

		dialog.setContentView(v);

		dialog.show();
	}

	// 图片选择
	public void ShowSelectPictureDialog() {
		CharSequence[] items = new CharSequence[] { "相册", "拍照" };
		AlertDialog alertdialog = new AlertDialog.Builder(context)
				.setTitle("选择照片")
				.setItems(items, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Item 0 (album) needs mounted external storage and sends what 1 to the
						// host handler; item 1 (camera) sends what 0 without that check.
						switch (which) {
						case 0:
							// 相册
							if (Environment.getExternalStorageState().equals(
									Environment.MEDIA_MOUNTED)) {
								myhandler.obtainMessage(1, 0, 0).sendToTarget();
							} else {
								ToastUtil.showMyToast(context, "请插入SD卡");
							}
							break;
						case 1:
							// 拍照
							myhandler.obtainMessage(0, 0, 0).sendToTarget();
							break;
						default:
							break;
						}
					}
				}).create();
		alertdialog.show();
	}

	/**
	 * 录音播放结束--可以取消
	 */
	public void finishRecord(int oper) {
		// oper is a view id used as an operation code; cancelling a recording stops it, and
		// cancelling playback closes the dialog and stops the sound.
		switch (oper) {

		case R.id.voicerecord_cancel:
			mVoiceUtil.stopRecordAudio();
			break;
		case R.id.voiceplay_cancel:
			playvoiceDialog.cancel();
			mVoiceUtil.stopSound();
			break;
		default:
			break;
		}

	}

	/**
	 * 录音====播放==语音==更新进度和计时
	 */
	private class MainHandler extends Handler {

		/**
		 * Runs on the main thread and updates the record and play dialogs built in initView, so
		 * those must exist before the recorder posts anything.
		 */
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Sent by BtListener before initDevice runs on its own thread; both buttons stay
			// disabled until voicerecord_start arrives.
			case R.id.voicerecord_init:
				txt_tips.setText("初始化录音设备中...");
				btn_cancel.setClickable(false);
				btn_start.setClickable(false);
				btn_start.setText("开始");
				btn_cancel.setBackgroundResource(R.drawable.gray_button);
				btn_start.setBackgroundResource(R.drawable.gray_button);

				recordvoiceDialog.show();

				break;
			case R.id.voicerecord_start:
				btn_cancel.setClickable(true);
				btn_start.setClickable(true);
				btn_start.setText("开始");
				btn_cancel.setBackgroundResource(R.drawable.btn_cancel_selector);
				btn_start.setBackgroundResource(R.drawable.btn_startrecord_selector);
				txt_tips.setText("录音设备初始化完毕");

				break;

			case R.id.voicerecording:

				btn_start.setText("完成");

				// Once the countdown passes 0, which takes 61 ticks from 60, the recording is
				// stopped and saved automatically.
				if (currentSecond <= -1) {

					System.out.println("msg.arg1--" + msg.arg1);

					// A tick with arg1 100 closes the dialog, re-enables the buttons and refreshes
					// the grid.
					if (msg.arg1 == 100) {

						recordvoiceDialog.cancel();
						btn_cancel.setEnabled(true);
						btn_start.setEnabled(true);
						ChangeAdapter();

					} else {

						btn_cancel.setEnabled(false);
						btn_start.setEnabled(false);
						txt_tips.setText("正在保存音频文件，请稍后...");

						finishRecord(R.id.voicerecord_cancel);
						String path = mVoiceUtil.getRecordePath();

						soundandPicBean = new AskSoundAndPicBean();
						soundandPicBean.setType("0");
						// Seconds recorded are maxTime minus currentSecond minus 1; at the
						// automatic stop currentSecond is -1, giving 60.
						soundandPicBean.setFilesize(""
								+ (maxTime - currentSecond - 1));
						soundandPicBean.setFileurl(path);
						gridview_list.add(soundandPicBean);
					}

				} else {

					if (msg.arg1 == 100) {
						btn_cancel.setEnabled(true);
						btn_start.setEnabled(true);
						recordvoiceDialog.cancel();
						gridadapter.notifyDataSetChanged();

					}

					txt_tips.setText("录音中--  " + currentSecond + "秒");
					// The number shown is the value before this decrement, so the first tick shows
					// 60.
					currentSecond--;
				}

				break;
			case R.id.voiceplaying:

				// arg1 carries the clip length in seconds; with 3 the dialog shows 0, 1, 2 and 3,
				// and the fifth tick stops playback.
				int timelen = msg.arg1;

				if (time <= timelen) {
					txt_progress.setText("播放中--  " + (time++) + "秒");
				} else {
					finishRecord(R.id.voiceplay_cancel);
				}

				break;

			}

		}
	}

	/**
	 * 录音播放dialog
	 */
	public void initView() {

		// 初始化dialog布局
		playvoiceDialog = new VoiceDialog(context,
				R.layout.palyvoicedialog_layout, R.style.voicedialog_theme,
				0.5f, 0.4f);
		// Both dialogs are built once per getAskAndAnswerView call; the button fields below are
		// looked up inside them.
		recordvoiceDialog = new VoiceDialog(context,
				R.layout.voicedialog_layout, R.style.voicedialog_theme, 0.6f,
				0.6f);
		// Not cancelable, so only the dialog buttons or the handler can close them.
		recordvoiceDialog.setCancelable(false);
		playvoiceDialog.setCancelable(false);

		// dialog_layout
		btn_finish = (Button) playvoiceDialog.findViewById(R.id.btn_finish);
		txt_progress = (TextView) playvoiceDialog
				.findViewById(R.id.txt_progress);

		btn_cancel = (Button) recordvoiceDialog.findViewById(R.id.btn_cancel);
		btn_start = (Button) recordvoiceDialog.findViewById(R.id.btn_start);
		txt_tips = (TextView) recordvoiceDialog.findViewById(R.id.txt_tips);

		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Deletes any file already written for the recording before stopping, so a
				// cancelled recording is not kept on disk.
				if (mVoiceUtil != null && mVoiceUtil.getRecordePath() != null) {
					File file = new File(mVoiceUtil.getRecordePath());
					if (file.exists()) {
						file.delete();
					}
				}
				finishRecord(R.id.voicerecord_cancel);
				recordvoiceDialog.cancel();
			}
		});

		btn_start.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The same button both starts a recording and finishes it; finishing stores the
				// length with the formula used in MainHandler, so after 11 ticks the stored value
				// is 10.
				if (mVoiceUtil.isRecording()) {
					btn_cancel.setEnabled(false);
					btn_start.setEnabled(false);
					txt_tips.setText("正在保存音频文件，请稍后...");

					finishRecord(R.id.voicerecord_cancel);
					String path = mVoiceUtil.getRecordePath();

					soundandPicBean = new AskSoundAndPicBean();
					soundandPicBean.setType("0");
					soundandPicBean.setFilesize(""
							+ (maxTime - currentSecond - 1));
					soundandPicBean.setFileurl(path);
					gridview_list.add(soundandPicBean);

				} else {
					// Resets the countdown before starting, so every recording counts down from
					// maxTime.
					currentSecond = maxTime;
					mVoiceUtil.startRecordAudio();
				}
			}
		});

		btn_finish.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finishRecord(R.id.voiceplay_cancel);
			}
		});

	}

	/**
	 * Decodes the whole file and then scales it; any exception, including a decode that yields
	 * null and makes scaleImg throw, returns null.
	 */
	public Bitmap loadImageFromSDCard(String fileName, int width, int height) {
		Bitmap bitmap;
		try {
			File file = new File(fileName);
			FileInputStream fis = new FileInputStream(file);
			Bitmap pictureBitmap = BitmapFactory.decodeStream(fis);
			bitmap = scaleImg(pictureBitmap, width, height);
			fis.close();
			// 缩放未生成新图时返回的就是原图，不能回收
			if (null != pictureBitmap && pictureBitmap != bitmap)
				pictureBitmap.recycle();
		} catch (Exception e) {
			e.printStackTrace();
			bitmap = null;
		}

		return bitmap;
	}

	/**
	 * Decodes a fresh bitmap from the resource on every call.
	 */
	public Bitmap getBitmapFromRes(int id) {

		return BitmapFactory.decodeResource(context.getResources(), id);
	}

	/*
	 * 调整图片大小
	 */
	protected Bitmap scaleImg(Bitmap bm, int newWidth, int newHeight) {
		// source image's width and height
		int width = bm.getWidth();
		int height = bm.getHeight();
		// compute scale
		float scale;
		// Scales by the ratio on the smaller target side; for 450 by 450 the height ratio applies,
		// so 900 by 1200 becomes 337 by 450.
		if (newWidth < newHeight) {
			scale = ((float) newWidth) / width;
		} else {
			scale = ((float) newHeight) / height;
		}

		// When both sides are already below the target the image keeps its size; for example, 40
		// by 30 into 50 by 50.
		if (width < newWidth && height < newHeight) {
			scale = 1;
		}
		// set matrix for scale
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);

		// Filtering is on, so scaled images are smoothed.
		return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);

	}

	/**
	 * GridView适配器
	 * 
	 */
	class GridViewAdapter extends BaseAdapter {
		/**
		 * Only first is ever written, in notifyDataSetChanged.
		 */
		private View temp;
		private boolean first = true;
		private int firstPosition = 0;

		@Override
		public int getCount() {
			return gridview_list.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView when it is given; a view that is not filled below is returned as it
		 * was.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.ask_gridview,
						null);
			}

			// 只在父级当前子项数与 position 一致时填充数据
			if (parent.getChildCount() == position) {

				final ImageView img = (ImageView) convertView
						.findViewById(R.id.gridview_img);
				final TextView tv = (TextView) convertView
						.findViewById(R.id.gridview_size);

				String type = gridview_list.get(position).getType();
				String path = gridview_list.get(position).getFileurl();
				String size = gridview_list.get(position).getFilesize();
				String status = gridview_list.get(position).getFilestatus();

				if ("0".equals(type)) {
					// 声音文件 0:sound
					Bitmap bitmap = getBitmapFromRes(R.drawable.ask_question_sound_up);

					// Status "0" means delete mode: the normal icon moves to the background and
					// the delete icon is drawn over it.
					if ("0".endsWith(status)) {

						img.setBackgroundDrawable(new BitmapDrawable(bitmap));
						img.setImageBitmap(getBitmapFromRes(R.drawable.ask_question_delete));
					} else {
						img.setImageBitmap(bitmap);
					}

					// Shows the recorded seconds with a trailing apostrophe, for example "10'".
					tv.setText(size + "'");
				} else {
					// 图片文件 1:pic
					Bitmap bitmap = loadImageFromSDCard(path, 50, 50);

					if ("0".endsWith(status)) {

						img.setBackgroundDrawable(new BitmapDrawable(bitmap));
						img.setImageBitmap(getBitmapFromRes(R.drawable.ask_question_delete));

					} else {
						img.setImageBitmap(bitmap);
					}
					// The size label is hidden for pictures.
					tv.setVisibility(View.GONE);
				}
			}
			return convertView;
		}

		/**
		 * Flags a new pass before the grid redraws.
		 */
		@Override
		public void notifyDataSetChanged() {
			first = true;
			super.notifyDataSetChanged();
		}
	}

	/**
	 * 底部按钮--添加图片声音
	 * 
	 * @ClassName: BtListener
	 */
	class BtListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			// Both buttons share the limit of 4 attachments counted across pictures and sounds.
			case R.id.ask_addpic:
				// 添加图片附件
				if (gridview_list.size() >= 4) {
					ToastUtil.showMyToast(context, "最多添加4个咨询附件，若要替换，请点击删除或替换附件");
				} else {
					ShowSelectPictureDialog();
				}

				break;
			case R.id.ask_addsound:
				// 添加声音文件

				if (gridview_list.size() >= 4) {
					ToastUtil.showMyToast(context, "最多添加4个咨询附件，若要替换，请点击删除或替换附件");
				} else {

					// Shows the record dialog in its disabled state first; the device is then
					// prepared off the main thread.
					mainHandler.sendEmptyMessage(R.id.voicerecord_init);

					new Thread() {

						@Override
						public void run() {

							mVoiceUtil.initDevice();

						}

					}.start();

				}

				break;

			}

		}

	}

	/**
	 * 列表适配器
	 * 
	 */
	class ListViewAdapter extends BaseAdapter {
		private AdvisoryRepliedBean b;

		/**
		 * Shows one row per entry in the replied list of the bean it wraps.
		 */
		public ListViewAdapter(AdvisoryRepliedBean b) {
			this.b = b;
		}

		@Override
		public int getCount() {
			return b.getReplied_list().size();
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			View layout;
			// A new row is inflated on each call; arg1 is never reused.
			layout = LayoutInflater.from(context).inflate(
					R.layout.ask_continuelistview, null);
			RelativeLayout continueAskLayout = (RelativeLayout) layout
					.findViewById(R.id.ask_continue_ask);
			RelativeLayout replayLayout = (RelativeLayout) layout
					.findViewById(R.id.ask_continue_replay);

			GridView continueGridView = (GridView) layout
					.findViewById(R.id.ask_continue_gridview);
			TextView continueContentTv = (TextView) layout
					.findViewById(R.id.ask_continue_content);
			TextView replayContentTv = (TextView) layout
					.findViewById(R.id.ask_continue_replaycontent);
			TextView doctorNameTv = (TextView) layout
					.findViewById(R.id.ask_continue_doctorname);

			return layout;
		}

	}

	/**
	 * Redraws the grid after gridview_list changes; it needs getAskAndAnswerView to have created
	 * the adapter.
	 */
	public void ChangeAdapter() {
		Log.d("test", "ChangeAdapter()");
		gridadapter.notifyDataSetChanged();
	}

	/**
	 * Resets the form after a successful upload: first category, empty attachment list and empty
	 * question text.
	 */
	public void ClearData() {

		radio_bt1.setChecked(true);
		radio_bt2.setChecked(false);
		radio_bt3.setChecked(false);
		radio_bt4.setChecked(false);
		radio_bt5.setChecked(false);
		editTextnowCount = 0;
		gridview_list.clear();
		gridadapter.notifyDataSetChanged();
		// Clearing the text fires the text watcher, which puts the counter back to 500.
		question_et.setText("");

	}

	/**
	 * Created along with the instance, so it posts to the thread that constructs this object.
	 */
	Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Only a "ret" of "1" clears the form and shows success; other values show nothing,
			// and a missing key is only logged.
			case 20:
				try {
					String retString = json.getString("ret");

					if ("1".equals(retString)) {

						ClearData();
						ToastUtil.showMyToast(context, "上传成功!");

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;

			case 21:
				ToastUtil.showMyToast(context, "上传失败，请检查网络后重试 !");

				break;

			case 30:
				ClearData();
				ToastUtil.showMyToast(context, "上传成功!");
				break;

			case 31:

				ToastUtil.showMyToast(context, "上传失败，请检查网络后重试 !");
				break;

			case 100:

				// Dismisses the progress dialog created by the last send.
				pDialog.dismiss();

				break;

			}
		}
	};

}
