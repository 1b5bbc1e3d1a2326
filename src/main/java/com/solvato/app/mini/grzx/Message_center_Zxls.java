/*
 * Shows the user's consultation history as an expandable list, split into replied and unreplied
 * questions fetched from the server. It also lets the user add a follow-up question with text and
 * up to four recorded sounds or pictures, or rate an answer. Server calls run on a shared static
 * thread pool and report back through three handlers: mListViewHandler for list data and
 * attachment downloads, resultHandler for submit results, and MainHandler for recording and
 * playback progress. Each worker stores the server reply in the shared json field before it sends
 * the handler message that reads that field. DownloadTask saves an answer's attachments into fixed
 * SD card folders, skipping files already there, then shows pictures in a swipeable dialog or
 * plays sounds.
 */
package com.solvato.app.mini.grzx;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.SYNEFEN.util.Configuration;
import com.SYNEFEN.util.ToastUtil;
import com.SYNEFEN.util.VoiceDialog;
import com.welbezo.AdvisoryRepliedAdapter;
import com.welbezo.AdvisoryRepliedBean;
import com.welbezo.Advisory_RepiledBean;
import com.cylavel.personcenter.AskSoundAndPicBean;
import com.cylavel.personcenter.LoginLockActivity;
import com.solvato.app.hsp.mini.R;
import com.solvato.app.hsp.utils.BaseBean;
import com.solvato.app.hsp.utils.ThreadState;
import com.samsung.sample.lame4android.LameActivity;
import com.solvitia.common.http.CoreLogic;
import com.solvitia.common.http.Http_UploadAsk_SPIC;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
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
 * 消息中心-咨询历史页面
 */
public class Message_center_Zxls extends Activity {

	/**
	 * Message codes for mListViewHandler. SHOWADVISORYTOAST carries the toast case in arg1, and
	 * CONTINUEASK and PINGJIA carry the list index of the chosen question in arg1.
	 */
	final int SHOWADVISORYTOAST = 200;
	final int CONTINUEASK = 300;
	final int PINGJIA = 400;

	/**
	 * Download folders. A server file name is appended directly, so the picture name "a.jpg" is
	 * saved as picfilepath + "a.jpg".
	 */
	final String picfilepath = "/sdcard/synefen/picdownload/";
	final String soundfilepath = "/sdcard/synefen/sounddownload/";

	/**
	 * Path segment placed between Configuration.BASEURL and each file name when downloading.
	 * mListViewHandler sets it together with fileURL just before starting a DownloadTask.
	 */
	private String URLPre = "";
	/**
	 * Comma-separated file names of the attachment set being downloaded, for example
	 * "a.jpg,b.jpg".
	 */
	private String fileURL = "";
	/**
	 * 1 selects the sound folder and playback, 2 selects the picture folder and the picture
	 * dialog. The initial 0 makes getNeedPictureName return null.
	 */
	private int PICORSOUND = 0;// 区分图片和声音
	private Gallery mGallery = null;
	/**
	 * Position and size of the picture dialog. The index wraps from the last picture back to 0 and
	 * from 0 to the last.
	 */
	private int nowShowPicIndex = 0;
	private int ShowPicCount = 0;
	private ImageView pictureView = null;
	private ViewFlipper vf;
	private ListView soundListView = null;
	/**
	 * Holds every name in fileURL at first, then is cut in onPostExecute to the names that are
	 * present on the card.
	 */
	private List<String> pic_or_soundName = new ArrayList<String>();
	/**
	 * Names that still had to be downloaded. After getPictureAndSound finishes, only failed names
	 * keep their value and the others are set to "".
	 */
	private List<String> listPic_Sound = null;
	private GestureDetector mGestureDetector;
	private TextView pageNumber;
	/**
	 * Group clicked last, or -1 after each load. The group click listener uses it to keep at most
	 * one group expanded.
	 */
	int lastClick = -1;
	/**
	 * Passed to the adapter through SetValue each time the tab changes.
	 */
	boolean flag = true;// false表示unreply，true表示replied

	private List<AdvisoryRepliedBean> advisory_list = new ArrayList<AdvisoryRepliedBean>();
	private AdvisoryRepliedAdapter advisoryRepliedAdapter = null;
	private ExpandableListView mExpandableListView;
	private AdvisoryRepliedBean aBean = null;
	private Advisory_RepiledBean aRepiledBean = null;
	private RelativeLayout relativeLayout_continueask = null;
	private RelativeLayout relativeLayout_hasmessage = null;

	/**
	 * Written on a worker thread and read by resultHandler or mListViewHandler after the worker's
	 * message arrives. A later request replaces it.
	 */
	private JSONObject json = null;
	private ProgressDialog progressDialog = null;
	private ProgressDialog pDialog = null;

	private Animation slideInLeft, slideOutLeft, slideInRight, slideOutRight;
	private Bitmap pictureBitmap;
	private int time = 0;
	private AskSoundAndPicBean soundandPicBean = null;
	private boolean deleteflag = false;
	private String ask_type = "高血压";

	// 1:从相册选图片,0:拍照;选好的图片在onActivityResult中加入附件
	private String cameraPath = "";
	/**
	 * what 1 opens the gallery with request code 1. Any other value creates the askpic folder,
	 * builds a timestamped path in cameraPath, and asks the camera to write there with request
	 * code 0. onActivityResult uses the request code to decide where the picture path comes from.
	 */
	private Handler continueask_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1);
			} else {
				new File("/sdcard/synefen/askpic/").mkdirs();
				cameraPath = "/sdcard/synefen/askpic/IMG_" + System.currentTimeMillis() + ".jpg";
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
						.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraPath))), 0);
			}
		}
	};

	/**
	 * Pending follow-up attachments. Type "0" is a recorded sound whose filesize holds its length
	 * in seconds, and type "1" is a picture. filestatus "0" marks delete mode, "1" marks normal
	 * mode.
	 */
	public List<AskSoundAndPicBean> gridview_list = new ArrayList<AskSoundAndPicBean>();
	private GridView continue_gridView;
	private GridViewAdapter gridadapter = null;
	private BtListener btListener = null;

	private EditText question_et;// 补充问题
	private TextView textcount_tv;// 输入文字个数
	private Button send_bt;// 发送list附件
	private Button sound_bt;// 补充音频
	private Button pic_bt;// 补充图片
	/**
	 * Character budget used by the counter. Typing shows 500 minus the text length.
	 */
	private int editTextCount = 500;// 最多输入字符数
	private int editTextnowCount = 0;// 此刻输入的是第几个字符
	/**
	 * Recording countdown in seconds. currentSecond is reset to 60 at each start and decremented
	 * once per voicerecording message.
	 */
	private final int maxTime = 60;
	private int currentSecond = maxTime;

	private Handler mainHandler = new MainHandler();
	private LameActivity mVoiceUtil;
	private VoiceDialog recordvoiceDialog, playvoiceDialog;
	private Button btn_cancel, btn_finish, btn_start;
	private TextView txt_progress, txt_tips;

	/**
	 * Set from the chosen list item by CONTINUEASK or PINGJIA, and sent to the server as askid.
	 */
	private String questionid = "";// 所选择要继续提问的问题id
	private String pingjia = "";// 评价等级
	private Dialog pingjiaDialog = null;// 评价dialog

	/**
	 * Index of the question last chosen for a follow-up or a rating. resultHandler case 22 uses it
	 * to update that item's flags.
	 */
	private int SelectIndex = 0;// 点击的索引号

	/**
	 * One static pool of 10 threads shared by every instance of this activity.
	 */
	static final int poolsize = 10;
	static ExecutorService executorService;

	/**
	 * Creates the pool only on the first call, so later calls keep the same pool. It must run
	 * before any method that calls executorService.execute.
	 */
	public static void startDealLogic() {
		if (executorService == null) {
			executorService = Executors.newFixedThreadPool(poolsize);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, or Android rejects it.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		this.setContentView(R.layout.advisory);

		final ImageView replied_image = (ImageView) findViewById(R.id.advisory_replied_img);
		final ImageView noreplied_image = (ImageView) findViewById(R.id.advisory_noreply_img);
		replied_image.setVisibility(View.VISIBLE);

		relativeLayout_continueask = (RelativeLayout) findViewById(R.id.relatrive2);
		relativeLayout_hasmessage = (RelativeLayout) findViewById(R.id.advisory_has_message_relative);
		mExpandableListView = (ExpandableListView) findViewById(R.id.advisory_expand_lv);
		mExpandableListView.setGroupIndicator(null);

		// The pool must exist before getMessageJson submits its request, and the first load asks
		// for replied questions ("1").
		startDealLogic();
		getMessageJson("1");

		initView();

		// The adapter receives mListViewHandler. Messages 1 to 4, CONTINUEASK and PINGJIA are
		// handled there with list indexes in arg1 and arg2.
		advisoryRepliedAdapter = new AdvisoryRepliedAdapter(this, mListViewHandler, advisory_list);
		advisoryRepliedAdapter.SetValue(flag);
		mExpandableListView.setAdapter(advisoryRepliedAdapter);
		mExpandableListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						// Accordion behaviour. If groups 2 then 5 are clicked, group 2 is
						// collapsed and 5 expanded. Clicking 5 again toggles it. The bean flag
						// mirrors the expanded state for the adapter.
						if (lastClick == -1) {
							advisory_list.get(groupPosition).setFlag(true);
							mExpandableListView.expandGroup(groupPosition);
						}
						if (lastClick != -1 && lastClick != groupPosition) {
							advisory_list.get(lastClick).setFlag(false);
							mExpandableListView.collapseGroup(lastClick);
							advisory_list.get(groupPosition).setFlag(true);
							mExpandableListView.expandGroup(groupPosition);
						} else if (lastClick == groupPosition) {
							if (mExpandableListView
									.isGroupExpanded(groupPosition)) {
								advisory_list.get(groupPosition)
										.setFlag(false);
								mExpandableListView
										.collapseGroup(groupPosition);
							} else if (!mExpandableListView
									.isGroupExpanded(groupPosition)) {
								advisory_list.get(groupPosition).setFlag(true);
								mExpandableListView.expandGroup(groupPosition);
							}
						}
						// Returning true consumes the click, so the list does not apply its own
						// expand toggle on top of the one done here.
						lastClick = groupPosition;
						advisoryRepliedAdapter.notifyDataSetChanged();
						return true;
					}
				});

		Button replied_TextView = (Button) findViewById(R.id.advisory_replied);
		replied_TextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switching tabs hides the follow-up panel and discards any draft text and
				// attachments.
				relativeLayout_continueask.setVisibility(View.GONE);
				ClearData();//清空数据
				// 显示已回复的信息
				flag = true;
				// answerstate "1" asks for replied questions, and "0" for unreplied ones in the
				// other tab.
				getMessageJson("1");
				replied_image.setVisibility(View.VISIBLE);
				noreplied_image.setVisibility(View.INVISIBLE);
				mExpandableListView.setAdapter(advisoryRepliedAdapter);
				advisoryRepliedAdapter.SetValue(flag);
				advisoryRepliedAdapter.notifyDataSetChanged();
			}
		});

		Button noreplied_TextView = (Button) findViewById(R.id.advisory_noreply);
		noreplied_TextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				relativeLayout_continueask.setVisibility(View.GONE);
				ClearData();// 清空数据
				// 显示未回复的信息
				flag = false;
				getMessageJson("0");
				replied_image.setVisibility(View.INVISIBLE);
				noreplied_image.setVisibility(View.VISIBLE);
				mExpandableListView.setAdapter(advisoryRepliedAdapter);
				advisoryRepliedAdapter.SetValue(flag);
				advisoryRepliedAdapter.notifyDataSetChanged();
			}
		});

		// 点击回复后的显示补充问题的显示
		continue_gridView = (GridView) findViewById(R.id.con_ask_gridview);
		question_et = (EditText) findViewById(R.id.con_editText_question);
		send_bt = (Button) findViewById(R.id.con_btn_asksend);
		sound_bt = (Button) findViewById(R.id.ask_con_addsound);
		pic_bt = (Button) findViewById(R.id.ask_con_addpic);
		textcount_tv = (TextView) findViewById(R.id.con_ask_textcount_tv);
		// Keeps the remaining-character label in step with the question text.
		question_et.addTextChangedListener(textWatcher);
		btListener = new BtListener();

		sound_bt.setOnClickListener(btListener);
		pic_bt.setOnClickListener(btListener);

		gridadapter = new GridViewAdapter();
		continue_gridView.setAdapter(gridadapter);
		// A long press on any attachment puts every attachment into delete mode. The next tap on
		// one removes it.
		continue_gridView
				.setOnItemLongClickListener(new OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,View view, int position, long id) {
						deleteflag = true;
						for (int i = 0; i < gridview_list.size(); i++) {
							gridview_list.get(i).setFilestatus("0");
						}
						ChangeAdapter();
						return true;
					}
				});

		// A tap removes the attachment in delete mode. Otherwise it plays a sound (type "0") for
		// its stored length, or opens a picture at 450x450.
		continue_gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if ("0".equals(gridview_list.get(position).getFilestatus())) {
					gridview_list.remove(position);
					ChangeAdapter();
				} else if ("0".equals(gridview_list.get(position).getType())) {
					time = 0;
					String path = gridview_list.get(position).getFileurl();
					String length = gridview_list.get(position).getFilesize();

					playvoiceDialog.show();
					// filesize holds a whole number of seconds, as set when the recording stopped.
					mVoiceUtil.playSound(path, Integer.parseInt(length));
				} else {
					ShowPictureDialogGridView(gridview_list.get(position).getFileurl());
				}
			}
		});

		send_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//用于上传音频、图片文件
				StringBuffer sb = new StringBuffer();
				// Joins the local paths with commas. The separator goes before every path except
				// the first, so two attachments give "p1,p2".
				for (int i = 0; i < gridview_list.size(); i++) {
					if (!sb.toString().equals(""))
						sb.append(",");
						sb.append(gridview_list.get(i).getFileurl());
				}
				
				// Without attachments the text is required. With attachments the text may be
				// empty.
				if(sb.toString().equals("")){//提交没有带文件的问题
					if(question_et.getText().toString().equals("")){
						ToastUtil.showMyToast(Message_center_Zxls.this, "问题描述不能为空");
					}else {
						pDialog = ProgressDialog.show(Message_center_Zxls.this, "提示！", "提交中,请稍后！");
						System.out.println("----" + question_et.getText().toString().trim());
						// Text-only follow-ups go through CoreLogic, keyed by taskType.
						final Map<String, Object> posMap = new HashMap<String, Object>();
						posMap.put("userid", ThreadState.pid);
						posMap.put("askusername", ThreadState.realName);
						posMap.put("taskType", ThreadState.TYPE_USER_ASK_WORD);
						posMap.put("askid", questionid);
						posMap.put("type", ask_type);
						posMap.put("content", question_et.getText().toString().trim());
						executorService.execute(new Runnable() {
							@Override
							public void run() {
								json = CoreLogic.getInstance().requestPost(posMap);
								// resultHandler handles messages in the order they are sent, so message 100
								// closes the progress dialog before the result message shows its
								// toast.
								resultHandler.sendEmptyMessage(100);
								if (json == null) {
									resultHandler.sendEmptyMessage(21);
								} else {
									System.out.println("json-发起文字咨询->" + json.toString());
									resultHandler.sendEmptyMessage(20);
								}
							}
						});
					}
				}else {//带语音或图片
					// Follow-ups with attachments go to Http_UploadAsk_SPIC, which receives the
					// local paths in filepath.
					pDialog = ProgressDialog.show(Message_center_Zxls.this, "提示！", "提交中,请稍后！");
					final Map<String, String> posMap2 = new HashMap<String, String>();
					posMap2.put("userid", ThreadState.pid);
					posMap2.put("askusername", ThreadState.realName);
					posMap2.put("askid", questionid);
					posMap2.put("type", ask_type);
					posMap2.put("content", question_et.getText().toString().trim());
					posMap2.put("filepath", sb.toString());
					executorService.execute(new Runnable() {
						@Override
						public void run() {
							System.out.println("before upload spic");
							BaseBean bean = Http_UploadAsk_SPIC.consulutingbyGraphic(posMap2);
							System.out.println("after upload spic");
							// Message 100 closes the progress dialog first. Then ret 1 gives
							// message 30 (success, panel closed) and anything else gives 31
							// (failure toast).
							resultHandler.sendEmptyMessage(100);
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

		// 触摸列表时隐藏补充提问并清空数据
		mExpandableListView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returns false, so the list still scrolls and takes clicks after the panel is
				// hidden and the draft cleared.
				relativeLayout_continueask.setVisibility(View.GONE);
				ClearData();// 清空数据
				gridadapter.notifyDataSetChanged();
				return false;
			}
		});

		relativeLayout_continueask.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch on the panel leaves delete mode by restoring filestatus "1" on every
				// attachment. It also returns false, so the touch reaches the panel's children.
				if (deleteflag) {
					deleteflag = false;
					for (int i = 0; i < gridview_list.size(); i++) {
						gridview_list.get(i).setFilestatus("1");
					}
					gridadapter.notifyDataSetChanged();
					return false;
				}
				return false;
			}
		});

		// Registers the two tab button ids and the list under fixed keys in LoginLockActivity's
		// static maps.
		LoginLockActivity.objectMap.put("6_1_0_0",R.id.advisory_replied);
		LoginLockActivity.objectMap.put("6_1_0_1",R.id.advisory_noreply);
		LoginLockActivity.objectMap3.put("6_1_0_2",mExpandableListView);
	}

	/**
	 * 初始化语音录音及播放功能
	 */
	public void initView() {
		// The recording helper reports progress to mainHandler. The buttons are looked up inside
		// the two dialogs, so both dialogs must be built first.
		mVoiceUtil = LameActivity.getInstance(this, mainHandler);
		mVoiceUtil.initMediaPlay();
		recordvoiceDialog = new VoiceDialog(this,R.layout.voicedialog_layout, R.style.voicedialog_theme);
		recordvoiceDialog.setCancelable(false);
		playvoiceDialog = new VoiceDialog(this, R.layout.palyvoicedialog_layout, R.style.voicedialog_theme, 0.6f, 0.4f);
		playvoiceDialog.setCancelable(false);

		txt_progress = (TextView) playvoiceDialog.findViewById(R.id.txt_progress);
		btn_finish = (Button) playvoiceDialog.findViewById(R.id.btn_finish);

		btn_cancel = (Button) recordvoiceDialog.findViewById(R.id.btn_cancel);
		btn_start = (Button) recordvoiceDialog.findViewById(R.id.btn_start);
		txt_tips = (TextView) recordvoiceDialog.findViewById(R.id.txt_tips);

		btn_cancel.setOnClickListener(new OnClickListener() { // 录音取消按钮
			@Override
			public void onClick(View v) {
				// Deletes the partly recorded file before stopping, so a cancelled recording
				// leaves nothing in gridview_list or on the card.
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

		btn_start.setOnClickListener(new OnClickListener() { // 录音开始按钮
			@Override
			public void onClick(View v) {
				// The same button starts a recording or, while one runs, stops it and appends it
				// as a sound attachment.
				if (mVoiceUtil.isRecording()) {
					btn_cancel.setEnabled(false);
					btn_start.setEnabled(false);
					txt_tips.setText("正在保存音频文件，请稍后...");
					finishRecord(R.id.voicerecord_cancel);
					String recordPath = mVoiceUtil.getRecordePath();

					soundandPicBean = new AskSoundAndPicBean();
					soundandPicBean.setType("0");
					// Length from the countdown. If the user stops after ticks 60 to 51 have
					// shown, currentSecond is 50 and the length is 60 - 50 - 1 = 9 seconds.
					soundandPicBean.setFilesize(""+ (maxTime - currentSecond - 1));
					soundandPicBean.setFileurl(recordPath);
					gridview_list.add(soundandPicBean);
				} else {
					// Restarts the countdown before recording so each tick message counts down
					// from 60.
					currentSecond = maxTime;
					mVoiceUtil.startRecordAudio();
				}
			}
		});

		btn_finish.setOnClickListener(new OnClickListener() {// 播放声音完成按钮
			@Override
			public void onClick(View v) {
				// Stops playback, closes the playback dialog and resets the play timer.
				finishRecord(R.id.voiceplay_cancel);
			}
		});
	}

	// 录音及播放的消息处理
	private class MainHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Recording goes through init (dialog shown, buttons greyed), then start (buttons
			// enabled), then one voicerecording message per tick. Playback sends voiceplaying
			// messages.
			switch (msg.what) {
			case R.id.voicerecord_init: // 初始化按钮化
				txt_tips.setText("初始化录音设备中...");
				btn_cancel.setClickable(false);
				btn_start.setClickable(false);
				btn_start.setText("开始");
				btn_cancel.setBackgroundResource(R.drawable.gray_button);
				btn_start.setBackgroundResource(R.drawable.gray_button);
				recordvoiceDialog.show();
				break;
			case R.id.voicerecord_start: // 按钮可用
				btn_cancel.setClickable(true);
				btn_start.setClickable(true);
				btn_start.setText("开始");
				btn_cancel.setBackgroundResource(R.drawable.btn_cancel_selector);
				btn_start.setBackgroundResource(R.drawable.btn_startrecord_selector);
				txt_tips.setText("录音设备初始化完毕");
				break;
			// Each tick shows the remaining seconds and then decrements them. After 61 ticks (60
			// down to 0), currentSecond is -1 and the recording stops on its own with length 60 -
			// (-1) - 1 = 60.
			case R.id.voicerecording: // 录音 倒计时
				btn_start.setText("完成");
				if (currentSecond <= -1) {
					System.out.println("msg.arg1--" + msg.arg1);
					// In both branches, arg1 100 closes the recording dialog, re-enables its
					// buttons and refreshes the attachment grid. Only this refresh makes a newly
					// added sound appear.
					if (msg.arg1 != 100) {
						btn_cancel.setEnabled(false);
						btn_start.setEnabled(false);
						txt_tips.setText("正在保存音频文件，请稍后...");
						finishRecord(R.id.voicerecord_cancel);
						String recordPath = mVoiceUtil.getRecordePath();
						
						soundandPicBean = new AskSoundAndPicBean();
						soundandPicBean.setType("0");
						soundandPicBean.setFilesize("" + (maxTime - currentSecond - 1));
						soundandPicBean.setFileurl(recordPath);
						gridview_list.add(soundandPicBean);
					}else {
						recordvoiceDialog.cancel();
						btn_cancel.setEnabled(true);
						btn_start.setEnabled(true);
						ChangeAdapter();
					}
					return;
				}else {
					if (msg.arg1 == 100) {
						btn_cancel.setEnabled(true);
						btn_start.setEnabled(true);
						recordvoiceDialog.cancel();
						gridadapter.notifyDataSetChanged();
					}
					txt_tips.setText("录音中--  " + currentSecond + "秒");
					currentSecond--;
				}
				break;
			case R.id.voiceplaying: // 播放提示信息
				// Counts played seconds up from 0. Once time passes arg1, the next message stops
				// playback.
				int timelen = msg.arg1;  // 录音时长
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
	 * 结束录音或播放
	 */
	public void finishRecord(int type) {
		// voicerecord_cancel stops the recorder. voiceplay_cancel resets the play timer, closes
		// the playback dialog and stops the sound.
		switch (type) {
		case R.id.voicerecord_cancel:
			mVoiceUtil.stopRecordAudio();
			Log.d("test", "-----------------------");
			break;
		case R.id.voiceplay_cancel:
			time = 0;
			playvoiceDialog.cancel();
			mVoiceUtil.stopSound();
			break;
		}
	}

	/**
	 * 显示图片
	 */
	public View ShowPictureDialog(final Context context) {
		ToastUtil.showMyToast(context, "多张图片时请左右滑动浏览");
		// Needs pic_or_soundName and a positive ShowPicCount, both set by
		// DownloadTask.onPostExecute, because the first name is read as index 0 modulo the count.
		View view = LayoutInflater.from(context).inflate(R.layout.advisoryhistory_picturedialog, null);
		pageNumber = (TextView) view.findViewById(R.id.po_tvPageno);

		nowShowPicIndex = 0;
		Log.d("test", "图片总数量=" + ShowPicCount);
		String path = picfilepath + pic_or_soundName.get(nowShowPicIndex % ShowPicCount);

		// 释放上一张图片
		if (pictureBitmap != null) {
			pictureBitmap.recycle();
			pictureBitmap = null;
			System.gc(); 
		}
		Log.d("test", "path=" + path);
		// Each picture is decoded in full and then scaled with a 600x400 target. The previous
		// bitmap was recycled just before, so only one decoded picture is kept.
		pictureBitmap = loadImageFromSDCard(path, 600, 400);

		pictureView = new ImageView(context);
		pictureView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		pictureView.setId(20);
		pictureView.setImageBitmap(pictureBitmap);
		pictureView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		pageNumber.setText((nowShowPicIndex + 1) + "/" + ShowPicCount);
		// The flipper holds one ImageView only. showNext and showPrevious then just replay the
		// slide animation while the bitmap inside is swapped.
		vf = (ViewFlipper) view.findViewById(R.id.po_viewFlipper01);
		vf.addView(pictureView);// 给布局里添加图片控件
		vf.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try {
					flag = mGestureDetector.onTouchEvent(event);
				} catch (Exception e) {
				}
				return flag;
			}
		});

		vf.setLongClickable(true);
		// 登记OnGestureListener，对滑动动作进行监听
		mGestureDetector = new GestureDetector(
				new GestureDetector.OnGestureListener() {
					@Override
					public boolean onDown(MotionEvent e) {
						return false;
					}

					@Override
					public boolean onSingleTapUp(MotionEvent e) {
						return false;
					}

					@Override
					public void onShowPress(MotionEvent e) {

					}

					@Override
					public void onLongPress(MotionEvent e) {

					}

					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,float velocityX, float velocityY) {
						// A leftward fling of over 10 px at over 20 px/s moves forward. With 3
						// pictures, index 2 wraps to 0 and the label shows "1/3".
						if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) { // 图片向左边移动
							loadAnim();
							nowShowPicIndex = nowShowPicIndex + 1;
							if (nowShowPicIndex >= ShowPicCount) {
								nowShowPicIndex = 0;
							}
							String path = picfilepath + pic_or_soundName.get(nowShowPicIndex % ShowPicCount);
							if (pictureBitmap != null) {
								pictureBitmap.recycle();
								pictureBitmap = null;
								System.gc();
							}
							Log.d("test", "path=" + path);
							pictureBitmap = loadImageFromSDCard(path, 600, 400);
							pictureView.setId(20);
							pictureView.setImageBitmap(pictureBitmap);
							pictureView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
							vf.setInAnimation(slideInRight);
							vf.setOutAnimation(slideOutLeft);
							vf.setFlipInterval(10);
							vf.showNext();

							pageNumber.setText((nowShowPicIndex + 1) + "/"+ ShowPicCount);
						} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {// 图片向右边移动
							loadAnim();
							System.gc();
							nowShowPicIndex = nowShowPicIndex - 1;
							if (nowShowPicIndex < 0) {
								nowShowPicIndex = ShowPicCount - 1;
							}

							String path = picfilepath+ pic_or_soundName.get(nowShowPicIndex% ShowPicCount);
							// 释放上一张图片
							if (pictureBitmap != null) {
								pictureBitmap.recycle();
								pictureBitmap = null;
								System.gc();
							}
							Log.d("test", "path=" + path);
							pictureBitmap = loadImageFromSDCard(path, 600, 400);
							pictureView.setId(20);
							pictureView.setImageBitmap(pictureBitmap);
							pictureView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
							vf.setInAnimation(slideInLeft);
							vf.setOutAnimation(slideOutRight);
							vf.setFlipInterval(10);
							vf.showPrevious();

							pageNumber.setText((nowShowPicIndex + 1) + "/"+ ShowPicCount);
						}
						// Returning false leaves the fling to other handlers. The swap has already
						// happened.
						return false;
					}

					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2,
											float distanceX, float distanceY) {
						return false;
					}
				});
		Dialog dialog = new Dialog(context, R.style.resultdialog);
		dialog.setContentView(view);
		dialog.show();
		return view;
	}

	// 滑动判定阈值
	private static final int FLING_MIN_DISTANCE = 10;
	/**
	 * Horizontal distance is in pixels, and the GestureDetector gives velocity in pixels per
	 * second.
	 */
	private static final int FLING_MIN_VELOCITY = 20;

	/**
	 * Reloads all four slide animations, once per fling before they are assigned to the flipper.
	 */
	public void loadAnim() {
		slideInLeft = AnimationUtils.loadAnimation(this, R.anim.slide_in_left);
		slideInRight = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
		slideOutLeft = AnimationUtils.loadAnimation(this, R.anim.slide_out_left);
		slideOutRight = AnimationUtils.loadAnimation(this, R.anim.slide_out_right);
	}

	/**
	 * 声音选择对话框
	 */
	public void ShowSoundListDialog(final Context context) {
		// Lists every downloaded sound name. Picking one plays it from soundfilepath.
		CharSequence[] item = new CharSequence[pic_or_soundName.size()];
		for (int i = 0; i < item.length; i++) {
			item[i] = pic_or_soundName.get(i);
		}

		AlertDialog dlg = new AlertDialog.Builder(context)
				.setTitle("选择要播放的文件")
				.setItems(item, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						PlaySound(pic_or_soundName.get(which));
					}
				}).create();
		dlg.show();
	}

	/**
	 * 自己定义函数实现设置bitmap
	 */
	private Bitmap imageBitmap;

	/**
	 * Returns null when the size cannot be read, and the launcher icon when decoding runs out of
	 * memory. Other exceptions are only printed, and then the current imageBitmap field is
	 * returned.
	 */
	public Bitmap myImage(String pathName, Context context) throws Exception {
		if (imageBitmap != null)
			imageBitmap = null;
		try {
			int[] wh = getImageWH(pathName);
			if (wh[0] == -1 || wh[1] == -1)
				return null;
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Sample size from whole-number division. A 3000x2000 picture gives max(2, 2) = 2 and
			// decodes at 1500x1000. Anything under 1024x768 gives 0, which BitmapFactory treats as
			// 1.
			options.inSampleSize = Math.max(wh[0] / 1024, wh[1] / 768);
			imageBitmap = BitmapFactory.decodeStream(new FileInputStream(pathName),
					null, options);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			imageBitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.ic_launcher);
		}
		return imageBitmap;
	}

	/**
	 * 获得图片的像素大小
	 */
	public static int[] getImageWH(String path) {
		// Returns {-1, -1} for a null path, a missing file, a directory, or a read failure.
		int[] wh = { -1, -1 };
		if (path != null) {
			File file = new File(path);
			if (file.exists() && !file.isDirectory()) {
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					// Bounds-only decoding fills outWidth and outHeight without allocating pixels.
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeStream(new FileInputStream(path), null,
							options);
					wh[0] = options.outWidth;
					wh[1] = options.outHeight;
				} catch (Exception e) {
				}
			}
		}
		return wh;
	}

	/**
	 * 该界面的数据请求
	 */
	public void getMessageJson(final String answerstate) {
		// Empties the list and forgets the open group before each fetch, so results from the two
		// tabs never mix.
		advisory_list.clear();
		lastClick = -1;
		progressDialog = ProgressDialog.show(Message_center_Zxls.this, "提示","正在获取数据...");
		final Map<String, Object> code_posMap = new HashMap<String, Object>();
		code_posMap.put("taskType", ThreadState.TYPE_USER_PAD_GETADVISORYCODE);
		code_posMap.put("userId", ThreadState.pid);
		code_posMap.put("answerstate", answerstate);// 未回复的或已回复的
		try {
			executorService.execute(new Runnable() {
				public void run() {
					// A non-null reply is parsed in mListViewHandler case 0. A null reply shows
					// toast case 3.
					json = CoreLogic.getInstance().requestPost(code_posMap);
					if (json != null) {
						mListViewHandler.obtainMessage(0).sendToTarget();
					} else {
						mListViewHandler.obtainMessage(SHOWADVISORYTOAST, 3, 0)
								.sendToTarget();
					}
				}
			});
		} catch (Exception e) {
		} finally {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * 得到要下载的文件，除去存储卡内已存在的文件
	 */
	public List<String> getNeedPictureName(String urls) {
		// Returns null when PICORSOUND is 0. Otherwise it creates the target folder if needed and
		// returns the names in urls that are not already files in it.
		String filepath = "";
		File file = null;
		List<String> allnamelist = new ArrayList<String>();
		if (PICORSOUND == 0) {
			allnamelist = null;
		} else {
			if (PICORSOUND == 1)
				filepath = soundfilepath;
			else
				filepath = picfilepath;

			file = new File(filepath);
			if (!file.exists()) {
				file.mkdirs();
			}

			// Example: urls "a.jpg,b.jpg,c.jpg" with b.jpg already in the folder returns [a.jpg,
			// c.jpg]. An empty urls returns an empty list.
			String[] allfliename = file.list();
			Log.d("test", "urls=" + urls);
			if (urls.length() > 0) {
				String[] url = urls.split(",");
				if (allfliename.length == 0) {
					for (int i = 0; i < url.length; i++) {
						allnamelist.add(url[i]);
					}
				} else {
					if (url.length > 0) {
						for (int i = 0; i < url.length; i++) {
							boolean found = false;
							// The comparison is by exact file name only, so a partly written file
							// with the same name counts as present.
							for (int j = 0; j < allfliename.length; j++) {
								if (url[i].equals(allfliename[j])) {
									found = true;
									break;
								}
							}
							if (!found) {
								allnamelist.add(url[i]);
							}
						}
					}
				}
			}
		}
		return allnamelist;
	}

	/**
	 * 播放已下载的声音文件
	 */
	public void PlaySound(String filename) {
		try {
			playvoiceDialog.show();
			Log.d("test","sound file path=/sdcard/synefen/sounddownload/" + filename);
			// Passes 0 as the length, unlike the attachment grid, which passes the recorded
			// seconds.
			mVoiceUtil.playSound(soundfilepath + filename, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从服务器端下载图片或声音文件
	 */
	protected void getPictureAndSound() {
		// Downloads each name in listPic_Sound from BASEURL + URLPre + name into the folder chosen
		// by PICORSOUND. Indexes of names that answer with a status other than 200 are reported to
		// mListViewHandler as message 100.
		HttpURLConnection connection = null;
		InputStream in = null;
		FileOutputStream fileOutputStream = null;
		OutputStream outStream = null;
		DataOutputStream dataOut = null;
		int outStreamFlag = 0, outFlag = 0;
		String filepath = "";
		boolean isError = false;
		// Holds the indices of the failed downloads, one slot per name; unused slots stay null and
		// are skipped when the failure toast is built.
		String[] failed = new String[listPic_Sound.size()];
		int number = 0;

		try {
			if (PICORSOUND == 1)
				filepath = soundfilepath;
			else
				filepath = picfilepath;

			for (int i = 0; i < listPic_Sound.size(); i++) {
				// Names whose canonical path falls outside the target folder are skipped. They are
				// not downloaded and not counted as failures, so they are blanked like successful
				// ones.
				if (!isInsideFolder(new File(filepath), new File(filepath + listPic_Sound.get(i)))) {
					continue;
				}
				URL mUrl = new URL(Configuration.BASEURL + URLPre+ listPic_Sound.get(i));
				Log.d("test", "----------------mUrl=" + mUrl);
				connection = (HttpURLConnection) mUrl.openConnection();
				connection.setDoInput(true);
				// Connect and read each give up after 5 seconds. The exception then ends the whole
				// loop through the catch below, without a failure message.
				connection.setConnectTimeout(5000);
				connection.setReadTimeout(5000);
				connection.connect();
				Log.d("test","connection.getResponseCode()="+ connection.getResponseCode());
				// A non-200 reply records the index i within listPic_Sound, not within fileURL.
				if (HttpURLConnection.HTTP_OK == connection.getResponseCode()) {
					// Read in bytes
					String filename = listPic_Sound.get(i);
					in = connection.getInputStream();
					File file = new File(filepath + filename);
					if (!file.getParentFile().exists()) {
						file.getParentFile().mkdirs();
					}

					// An existing file of the same name is removed first, so the new download
					// replaces it.
					if (file.exists()) {
						file.delete();
					}

					fileOutputStream = new FileOutputStream(file);
					if (in != null) {
						byte[] b = new byte[128];
						int ch = 0;
						while ((ch = in.read(b)) != -1) {
							fileOutputStream.write(b, 0, ch);
						}
					}
				} else {
					isError = true;
					failed[number++] = String.valueOf(i);
				}
			}

			// Downloaded names are blanked, so only the failed ones stay in the list.
			for (int i = 0; i < listPic_Sound.size(); i++) {
				if (!java.util.Arrays.asList(failed).contains(String.valueOf(i))) {
					listPic_Sound.set(i, "");
				}
			}

			// arg1 1 selects the sound-failure text and 2 the picture-failure text in
			// mListViewHandler case 100.
			if (isError) {
				Message msg = new Message();
				msg.obj = failed;
				msg.what = 100;
				if (PICORSOUND == 1)
					msg.arg1 = 1;
				else
					msg.arg1 = 2;
				mListViewHandler.sendMessage(msg);
			}
		}catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (outStreamFlag != 0) {
					outStream.close();
				}

				if (outFlag != 0) {
					dataOut.close();
				}

				if (in != null) {
					in.close();
				}

				if (fileOutputStream != null) {
					fileOutputStream.close();
				}

				if (connection != null) {
					connection.disconnect();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Compares canonical paths with a trailing separator. Base /sdcard/synefen/picdownload and
	 * name "../x.jpg" resolve to /sdcard/synefen/x.jpg, which does not start with
	 * "/sdcard/synefen/picdownload/", so the result is false.
	 */
	private static boolean isInsideFolder(File base, File file) throws IOException {
		String basePath = base.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		return filePath.startsWith(basePath + File.separator);
	}

	/**
	 * 返回Bitmap（重新定义大小后 ）
	 */
	public Bitmap loadImageFromSDCard(String path, int width1, int heigth1) {
		// Returns null on any failure. That includes a file that will not decode, because scaleImg
		// then throws on the null bitmap.
		Bitmap bitmap;
		try {
			File file = new File(path);
			FileInputStream fls = new FileInputStream(file);
			Bitmap bitmap1 = BitmapFactory.decodeStream(fls);
			bitmap = scaleImg(bitmap1, width1, heigth1);
		} catch (Exception e) {
			bitmap = null;
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 从资源中加载Bitmap
	 */
	public Bitmap getBitmapFromRes(int id) {
		return BitmapFactory.decodeResource(getResources(), id);
	}

	/**
	 * 按给定的宽高缩放图片
	 */
	protected Bitmap scaleImg(Bitmap bm, int width1, int heigth1) {
		// Example with a 1200x800 picture and a 600x400 target: width 1200 is not under 400, so
		// scale = 400 / 800 = 0.5 and the result is 600x400. A 300x200 picture is under both
		// target sizes, so scale is 1 and it is not enlarged.
		int newWidth = width1;
		int newHeight = heigth1;
		int width = bm.getWidth();
		int height = bm.getHeight();
		float scale = 0;
		if (width < newHeight) {
			scale = ((float) newWidth) / width;
		} else {
			scale = ((float) newHeight) / height;
		}
		if (width < newWidth && height < newHeight) {
			scale = 1;
		}

		Log.d("test", "newWidth=" + newWidth + "--newHeight=" + newHeight
				+ "--width=" + width + "--height=" + height + "--scale="+ scale);
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		return Bitmap.createBitmap(bm, 0, 0, width, height,matrix, true);
	}

	/**
	 * 刷新Adapter
	 */
	public void ChangeAdapter() {
		// The grid reads gridview_list directly, so every change to that list must be followed by
		// this call.
		gridadapter.notifyDataSetChanged();
	}

	/**
	 * 选择添加照片
	 */
	public void ShowSelectPictureDialog() {
		// Item 0 (gallery) needs a mounted SD card and sends what 1. Item 1 (camera) sends what 0.
		CharSequence[] items = { "相册", "拍照" };
		AlertDialog dlg = new AlertDialog.Builder(this)
				.setTitle("选择照片")
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case 0:
								if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
									continueask_handler.obtainMessage(1, 1, 0).sendToTarget();
								} else {
									ToastUtil.showMyToast(Message_center_Zxls.this, "请插入SD卡");
								}
								break;
							case 1:
								continueask_handler.obtainMessage(0, 1, 0).sendToTarget();
								break;
						}
					}
				}).create();
		dlg.show();
	}

	/**
	 * 相册或拍照得到的图片作为type "1"的附件加入列表
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		// Request code 0 (camera) uses the path the camera was told to write to. Request code 1
		// replaces it with the file path of the chosen gallery item.
		String path = cameraPath;
		if (requestCode == 1) {
			// Looks up the DATA column of the returned content URI. A null cursor or an empty
			// result is rejected with a toast.
			Cursor cursor = getContentResolver().query(data.getData(),
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor == null || !cursor.moveToFirst()) {
				ToastUtil.showMyToast(this, "您选择的不是有效图片");
				return;
			}
			path = cursor.getString(0);
			cursor.close();
		}
		soundandPicBean = new AskSoundAndPicBean();
		soundandPicBean.setType("1");
		soundandPicBean.setFileurl(path);
		gridview_list.add(soundandPicBean);
		ChangeAdapter();
	}

	/**
	 * 显示照片
	 */
	public void ShowPictureDialogGridView(String path) {
		Dialog dialog = new Dialog(this, R.style.resultdialog);
		View view = LayoutInflater.from(this).inflate(R.layout.ask_question_showpic, null);
		ImageView imageview = (ImageView) view.findViewById(R.id.ask_question_pic);
		// Shows the picture scaled with a 450x450 target. If it fails to load, the dialog opens
		// with no image.
		Bitmap bitmap = loadImageFromSDCard(path, 450, 450);
		imageview.setImageBitmap(bitmap);

		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * 评价的对话框
	 */
	public void ShowPingJiaDialogGridView() {
		// Clears any earlier rating, so submit stays refused until a level is tapped in this
		// dialog.
		pingjia = "";
		pingjiaDialog = new Dialog(this, R.style.resultdialog);
		View view = LayoutInflater.from(this).inflate(R.layout.advisory_pingjia, null);
		final EditText editText = (EditText) view.findViewById(R.id.advisory_text);
		final Button best = (Button) view.findViewById(R.id.advisory_best);
		final Button soso = (Button) view.findViewById(R.id.advisory_soso);
		final Button bad = (Button) view.findViewById(R.id.advisory_bad);
		best.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Levels "3", "2" and "1" are sent as evaluate. Each button shows itself pressed
				// and the other two released.
				pingjia = "3";
				best.setBackgroundResource(R.drawable.adisory_replied_child_bestdown);
				soso.setBackgroundResource(R.drawable.adisory_replied_child_sosoup);
				bad.setBackgroundResource(R.drawable.adisory_replied_child_badup);
			}
		});

		soso.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pingjia = "2";
				best.setBackgroundResource(R.drawable.adisory_replied_child_bestup);
				soso.setBackgroundResource(R.drawable.adisory_replied_child_sosodown);
				bad.setBackgroundResource(R.drawable.adisory_replied_child_badup);
			}
		});

		bad.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pingjia = "1";
				best.setBackgroundResource(R.drawable.adisory_replied_child_bestup);
				soso.setBackgroundResource(R.drawable.adisory_replied_child_sosoup);
				bad.setBackgroundResource(R.drawable.adisory_replied_child_baddown);
			}
		});

		Button submitButton = (Button) view.findViewById(R.id.advisory_ensure);
		submitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String textString = editText.getText().toString();
				// Submit requires a rating level, but the comment text may be empty.
				if ("".equals(pingjia)) {
					ToastUtil.showMyToast(Message_center_Zxls.this, "请选择评价等级");
				} else {
					pDialog = ProgressDialog.show(Message_center_Zxls.this,
							"提示！", "提交中,请稍后！");
					System.out.println("----"
							+ question_et.getText().toString().trim());
					final Map<String, Object> posMap = new HashMap<String, Object>();
					posMap.put("userid", ThreadState.pid);
					posMap.put("taskType", ThreadState.TYPE_ASK_EVALUATE);
					posMap.put("askid", questionid);
					posMap.put("content", textString);
					posMap.put("evaluate", pingjia);
					executorService.execute(new Runnable() {

						@Override
						public void run() {
							json = CoreLogic.getInstance().requestPost(posMap);
							resultHandler.sendEmptyMessage(100);
							if (json == null) {
								resultHandler.sendEmptyMessage(21);
							} else {
								System.out.println("json-咨询评价->"+ json.toString());
								// Message 22 marks the rated question in resultHandler. A null
								// reply gives message 21 and leaves the dialog open.
								resultHandler.sendEmptyMessage(22);
								pingjiaDialog.dismiss();

							}
						}
					});

				}
			}
		});
		pingjiaDialog.setContentView(view);
		pingjiaDialog.show();
	}

	/**
	 * 清空所有数据
	 */
	public void ClearData() {
		// Clearing the text also fires textWatcher, which puts the counter back to 500.
		editTextnowCount = 0;
		gridview_list.clear();
		gridadapter.notifyDataSetChanged();
		question_et.setText("");
	}

	Handler mListViewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Parses the list reply. ret "1" fills advisory_list, ret "0" gives toast case 2,
				// any other ret gives case 1, bad JSON gives case 0, and an empty body gives case
				// 4.
				System.out.println("json-获取验证码->" + json.toString());
				int length = json.toString().length();
				if (length > 0) {
					try {
						String ret = json.getString("ret");
						if (ret.equals("1")) {
							// Each entry of data.askanswerlist becomes one group. Its answers
							// array becomes the group's child rows, in order.
							JSONArray mymessageArray = json.getJSONObject("data").getJSONArray("askanswerlist");
							for (int i = 0; i < mymessageArray.length(); i++) {
								JSONObject myjson = mymessageArray.getJSONObject(i);
								aBean = new AdvisoryRepliedBean();
								aBean.setAdvisory_contentid(myjson.getString("id"));
								aBean.Advisory_content = myjson.getString("content");
								aBean.Advisory_imageurl = myjson.getString("urls");// 图片地址
								aBean.Advisory_soundurl = myjson.getString("voiceurls");// 声音地址
								aBean.Advisory_time = myjson.getString("asktime");// 咨询时间
								aBean.Advisory_picurlpre =myjson.getString("picurlpre");// 图片基本地址
								aBean.Advisory_soundurlpre =myjson.getString("soundurlpre");// 声音基本地址
								aBean.setAdvisory_continue_flag(myjson.getString("zwFlag"));// 补充咨询标记
								aBean.setAdvisory_evaluate_flag(myjson.getString("pjFlag"));// 咨询评价标记

								JSONArray RepiledArray = myjson.getJSONArray("answers");
								for (int j = 0; j < RepiledArray.length(); j++) {
									JSONObject jsonRepiled = RepiledArray.getJSONObject(j);
									aRepiledBean = new Advisory_RepiledBean();
									aRepiledBean.setAdvisory_flag(jsonRepiled.getString("flag"));
									aRepiledBean.setAdvisory_ask_imageurl(jsonRepiled.getString("urls"));// 补充问题图片地址
									aRepiledBean.setAdvisory_ask_soundurl(jsonRepiled.getString("voiceurls"));// 补充问题语音地址
									aRepiledBean.setAdvisory_ask_Content(jsonRepiled.getString("content"));// 补充问题内容
									aRepiledBean.setAdvisory_ask_Time(jsonRepiled.getString("asktime"));// 补充问题时间
									aRepiledBean.setAdvisory_answercontent(jsonRepiled.getString("answercontent"));// 回复内容
									aRepiledBean.setAdvisory_answertime(jsonRepiled.getString("answertime"));// 回复时间
									aRepiledBean.setAdvisory_answername(jsonRepiled.getString("answeruserName"));// 回复人姓名
									aBean.replied_list.add(aRepiledBean);// 该咨询的所有补充咨询和回复内容
								}
								// Every group gets one extra child with flag "2" after its real
								// answers, so a group with 2 answers has 3 children.
								aRepiledBean = new Advisory_RepiledBean();
								aRepiledBean.setAdvisory_flag("2");
								aBean.replied_list.add(aRepiledBean);// 该咨询的所有补充咨询和回复内容

								advisory_list.add(aBean);// 所有的咨询数据
							}
						} else if (ret.equals("0")) {
							mListViewHandler.obtainMessage(SHOWADVISORYTOAST, 2,0).sendToTarget();
						} else {
							mListViewHandler.obtainMessage(SHOWADVISORYTOAST, 1,0).sendToTarget();
						}
					} catch (JSONException e) {
						mListViewHandler.obtainMessage(SHOWADVISORYTOAST, 0,0).sendToTarget();
						e.printStackTrace();
					}
				} else {
					mListViewHandler.obtainMessage(SHOWADVISORYTOAST, 4, 0).sendToTarget();
				}
				// Closes the loading dialog if it is still open, then redraws the list.
				if (progressDialog != null) {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
				advisoryRepliedAdapter.notifyDataSetChanged();
				break;
			case SHOWADVISORYTOAST:
				if (progressDialog != null) {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}

				// Cases 0 and 1 show the same error text, and cases 2 and 3 the same failure text.
				// Case 4 tells the user there is no history.
				switch (msg.arg1) {
				case 0:
					ToastUtil.showMyToast(Message_center_Zxls.this,"获取数据异常!请重新获取！");
					break;
				case 1:
					ToastUtil.showMyToast(Message_center_Zxls.this,"获取数据异常!请重新获取！");
					break;
				case 2:
					ToastUtil.showMyToast(Message_center_Zxls.this,"获取数据失败!请重新获取！");
					break;
				case 3:
					ToastUtil.showMyToast(Message_center_Zxls.this,"获取数据失败!请重新获取！");
					break;
				case 4:
					ToastUtil.showMyToast(Message_center_Zxls.this,"暂无咨询历史信息");
					break;
				}
				break;

			// Cases 1 and 2 fetch the sounds or pictures of question arg1 itself. Cases 3 and 4
			// fetch those of follow-up arg2 under question arg1, using the question's URL prefix.
			case 1:
				PICORSOUND = 1;
				URLPre = advisory_list.get(msg.arg1).getAdvisory_soundurlpre();
				fileURL = advisory_list.get(msg.arg1).getAdvisory_soundurl();
				new DownloadTask().execute();
				break;
			case 2:
				PICORSOUND = 2;
				URLPre = advisory_list.get(msg.arg1).getAdvisory_picurlpre();
				fileURL = advisory_list.get(msg.arg1).getAdvisory_imageurl();
				new DownloadTask().execute();
				break;
			case 3:
				PICORSOUND = 1;
				URLPre = advisory_list.get(msg.arg1).getAdvisory_soundurlpre();
				fileURL = advisory_list.get(msg.arg1).getReplied_list().get(msg.arg2).getAdvisory_ask_soundurl();
				new DownloadTask().execute();
				break;
			case 4:
				PICORSOUND = 2;
				URLPre = advisory_list.get(msg.arg1).getAdvisory_picurlpre();
				fileURL = advisory_list.get(msg.arg1).getReplied_list().get(msg.arg2).getAdvisory_ask_imageurl();
				new DownloadTask().execute();
				break;

			case 100:
				// The array comes from getPictureAndSound. Its numbers are positions among the
				// names that needed downloading, not among all names of the question.
				String mesg[] = (String[]) msg.obj;
				String info = "";
				// Turns the failed indices into a 1-based list. Slots {"0", "2", null, null} become
				// "1、3" once the trailing separator is cut off.
				for (int i = 0; i < mesg.length; i++) {
					if (mesg[i] != null) {
						info += (Integer.parseInt(mesg[i]) + 1) + "、";
					}
				}

				if (msg.arg1 == 1) {
					ToastUtil.showMyToast(Message_center_Zxls.this,"第"+ info.substring(0, info.lastIndexOf("、"))+ "个声音文件下载失败！");
				} else {
					ToastUtil.showMyToast(Message_center_Zxls.this,"第"+ info.substring(0, info.lastIndexOf("、"))+ "个图片文件下载失败！");
				}
				break;
			case CONTINUEASK:// 补充提问的显示
				SelectIndex = -1;
				SelectIndex = msg.arg1;

				if (SelectIndex != -1) {
					questionid = "";
					// Remembers which question the follow-up belongs to and opens the follow-up
					// panel.
					questionid = advisory_list.get(SelectIndex).getAdvisory_contentid();
					Log.d("test", "index=" + SelectIndex + "   questionid="+ questionid);
					relativeLayout_continueask.setVisibility(View.VISIBLE);
				}
				break;
			case PINGJIA:// 评价
				SelectIndex = -1;
				SelectIndex = msg.arg1;
				if (SelectIndex != -1) {
					questionid = "";
					// Remembers the question to rate and opens the rating dialog.
					questionid = advisory_list.get(SelectIndex).getAdvisory_contentid();
					Log.d("test", "arg1=" + SelectIndex + "   questionid="+ questionid);
					ShowPingJiaDialogGridView();
				}
				break;
			}
		}
	};

	// 上传结果的处理
	Handler resultHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			String retString;
			// 100 closes the submit dialog. 20 and 30 report a follow-up success, with 20 showing
			// it only when ret is "1". 21 and 31 report failure. 22 reports a rating success.
			switch (msg.what) {
				case 20:
					try {
						retString = json.getString("ret");
						if ("1".equals(retString)) {
							ToastUtil.showMyToast(Message_center_Zxls.this, "上传成功!");
							relativeLayout_continueask.setVisibility(View.GONE);
							ClearData();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				break;
				case 21:
					ToastUtil.showMyToast(Message_center_Zxls.this, "上传失败，请检查网络后重试 !");
					break;
				case 22:
					try {
						retString = json.getString("ret");
						if ("1".equals(retString)) {
							ToastUtil.showMyToast(Message_center_Zxls.this, "上传成功!");
							// After a rating succeeds, both the follow-up and rating flags of that
							// question become "0" and the list is redrawn.
							advisory_list.get(SelectIndex).setAdvisory_continue_flag("0");
							advisory_list.get(SelectIndex).setAdvisory_evaluate_flag("0");
							advisoryRepliedAdapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;

				case 100:
					pDialog.dismiss();
					break;
				case 30:
					relativeLayout_continueask.setVisibility(View.GONE);
					ClearData();
					ToastUtil.showMyToast(Message_center_Zxls.this, "上传成功!");
					break;
				case 31:
					ToastUtil.showMyToast(Message_center_Zxls.this, "上传失败，请检查网络后重试 !");
					break;
			}
		}
	};

	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
			// editTextnowCount is the length of the text, so typing "abc" shows 497.
			editTextnowCount = s.length();

			int lastcount = editTextCount - editTextnowCount;
			textcount_tv.setText("" + lastcount + "字");
			// The label turns red at 10 or fewer characters left, so 495 typed characters show
			// "5字" in red. A toast appears when exactly 0 are left.
			if (lastcount <= 10) {
				textcount_tv.setTextColor(Color.RED);
			} else {
				textcount_tv.setTextColor(getResources().getColor(R.color.alltext_color));
			}
			if (lastcount == 0) {
				ToastUtil.showMyToast(Message_center_Zxls.this, "最多只能输入500个字");
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Adapter for the attachment grid, reading gridview_list by position.
	 */
	class GridViewAdapter extends BaseAdapter {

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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new cell is inflated for every call, and convertView is not reused.
			View view = LayoutInflater.from(Message_center_Zxls.this).inflate(R.layout.ask_gridview, null);
			ImageView img = (ImageView) view.findViewById(R.id.gridview_img);
			TextView tv = (TextView) view.findViewById(R.id.gridview_size);

			String type = gridview_list.get(position).getType();
			String path = gridview_list.get(position).getFileurl();
			String size = gridview_list.get(position).getFilesize();
			String status = gridview_list.get(position).getFilestatus();

			// A sound shows the fixed sound icon and its length followed by "'". In delete mode
			// ("0"), the icon moves to the background and the delete icon is drawn over it.
			if ("0".equals(type)) {
				Bitmap bitmap = getBitmapFromRes(R.drawable.ask_question_sound_up);
				if ("0".endsWith(status)) {
					img.setBackgroundDrawable(new BitmapDrawable(bitmap));
					img.setImageBitmap(getBitmapFromRes(R.drawable.ask_question_delete));
				} else {
					img.setImageBitmap(bitmap);
				}
				tv.setText("" + size + "'");
			} else {
				// A picture shows its own thumbnail scaled with a 50x50 target and hides the size
				// label. Delete mode draws the delete icon over it the same way.
				Bitmap bitmap = loadImageFromSDCard(path, 50, 50);
				if ("0".endsWith(status)) {
					img.setBackgroundDrawable(new BitmapDrawable(bitmap));
					img.setImageBitmap(getBitmapFromRes(R.drawable.ask_question_delete));
				} else {
					img.setImageBitmap(bitmap);
				}
				tv.setVisibility(View.GONE);
			}
			return view;
		}
	}

	class BtListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.ask_con_addsound:// 点击添加声音按钮
					// The limit of 4 counts sounds and pictures together.
					if (gridview_list.size() >= 4) {
						ToastUtil.showMyToast(Message_center_Zxls.this, "最多添加4个咨询附件，长按可删除附件！");
					} else {
						// The init message shows the recording dialog with greyed buttons. Then
						// the device is prepared on a separate thread.
						mainHandler.sendEmptyMessage(R.id.voicerecord_init); // 初始化
						// 在线程中初始化录音设备
						new Thread() {
							public void run() {
								mVoiceUtil.initDevice(); // 初始化录音设备
							};
						}.start();
					}
				break;
				case R.id.ask_con_addpic:// 点击添加图片按钮
					if (gridview_list.size() >= 4) {
						ToastUtil.showMyToast(Message_center_Zxls.this,"最多添加4个咨询附件，长按可删除附件！");
					} else {
						ShowSelectPictureDialog();
					}
				break;
			}
		}
	}

	/**
	 * Adapter over pic_or_soundName that decodes each picture from picfilepath through myImage on
	 * every getView call.
	 */
	class ImageAdapter extends BaseAdapter {
		Context context;

		public ImageAdapter(Context context) {
			super();
			this.context = context;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = new ImageView(context);
			imageView.setAlpha(255);
			Bitmap image;
			try {
				image = myImage(picfilepath+ pic_or_soundName.get(position), context);
				imageView.setImageBitmap(image);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return imageView;
		}

		@Override
		public int getCount() {
			return pic_or_soundName.size();
		}
	}

	/**
	 * onPreExecute shows a progress dialog. doInBackground works out the needed names and
	 * downloads them. onPostExecute drops failed names and then shows or plays what is left.
	 */
	class DownloadTask extends
			AsyncTask<Object, Object, Object> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = ProgressDialog.show(Message_center_Zxls.this,"正在请求内容...", "请稍后...", true);
		}

		@Override
		protected Object doInBackground(Object... params) {
			Log.d("test", "fileURL=" + fileURL);
			// A null result (PICORSOUND 0) skips the download below.
			listPic_Sound = getNeedPictureName(fileURL);// 获取需要下载的图片或声音列表
			for (int i = 0; i < listPic_Sound.size(); i++) {
				Log.d("test", "listPic_Sound=" + listPic_Sound.get(i));
			}

			if (fileURL != null) {
				String[] fileNames = fileURL.split(",");
				for (int i = 0; i < fileNames.length; i++) {
					Log.d("test", "aa=" + fileNames[i]);
				}

				if (fileNames.length > 0) {
					// The full name list replaces the previous one, including files that were
					// already on the card.
					pic_or_soundName.clear();
					for (int i = 0; i < fileNames.length; i++) {
						pic_or_soundName.add(fileNames[i]);
					}
				}
			}

			if (listPic_Sound != null) {
				getPictureAndSound();// 根据地址获取图片或声音
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			pDialog.dismiss();
			// Only failed names remain non-empty in listPic_Sound. Example: fileURL
			// "a.jpg,b.jpg,c.jpg" with b.jpg present and c.jpg failing gives listPic_Sound ["",
			// "c.jpg"], so pic_or_soundName becomes [a.jpg, b.jpg].
			for (int j = 0; j < listPic_Sound.size(); j++) {
				for (int i = 0; i < pic_or_soundName.size(); i++) {
					if (listPic_Sound.get(j).equals(pic_or_soundName.get(i))) {
						pic_or_soundName.remove(i);
						break;
					}
				}
			}
			// Pictures open the swipe dialog with ShowPicCount set to the remaining count. A
			// single sound plays at once, and several sounds open a list to choose from.
			if (pic_or_soundName.size() > 0) {
				if (PICORSOUND == 2) {
					ShowPicCount = pic_or_soundName.size();
					ShowPictureDialog(Message_center_Zxls.this);// 根据数量调用相应的函数
				} else {
					if (pic_or_soundName.size() == 1) {
						PlaySound(pic_or_soundName.get(0));
					} else {
						ShowSoundListDialog(Message_center_Zxls.this);
					}
				}
			}
		}
	}
}
