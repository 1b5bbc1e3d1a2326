/*
 * Shows a user's consultation history and lets the user follow up on it. A worker from a shared
 * thread pool posts a request, and the JSON reply is parsed on the UI thread into
 * AdvisoryRepliedBean groups for an expandable list. A DownloadTask fetches the pictures or sounds
 * attached to a question, then shows or plays them. A follow-up panel collects text plus up to
 * four recorded sounds or pictures, and a rating dialog sends an evaluation. Workers hand results
 * back through mListViewHandler and resultHandler, while recording and playback events arrive in
 * MainHandler. Most state sits in shared fields such as json, PICORSOUND, URLPre, fileURL,
 * questionid and gridview_list, and get_WelbeZo sets up the views, pool and dialogs that the other
 * methods rely on.
 */
package com.welbezo;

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
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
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
import android.view.ViewGroup.LayoutParams;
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
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.SYNEFEN.util.Configuration;
import com.SYNEFEN.util.ToastUtil;
import com.SYNEFEN.util.VoiceDialog;
import com.cylavel.personcenter.AskSoundAndPicBean;
import com.cylavel.personcenter.LoginLockActivity;
import com.solvato.app.hsp.mini.R;
import com.solvato.app.hsp.utils.BaseBean;
import com.solvato.app.hsp.utils.ThreadState;
import com.samsung.sample.lame4android.LameActivity;
import com.solvitia.common.http.CoreLogic;
import com.solvitia.common.http.Http_UploadAsk_SPIC;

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

public class WelbeZo {
	/**
	 * Thread count of the fixed pool that startDealLogic creates.
	 */
	static final int poolsize = 10;

	/**
	 * Static, so every instance shares one pool once startDealLogic has created it; every network
	 * request in this class runs on it.
	 */
	static ExecutorService executorService;

	private Context context;
	/**
	 * Message codes handled by mListViewHandler. For CONTINUEASK and PINGJIA, arg1 carries the
	 * index of a group in advisory_list, and for SHOWADVISORYTOAST it selects the toast text.
	 */
	final int SHOWADVISORYTOAST = 200;
	final int CONTINUEASK = 300;
	final int PINGJIA = 400;
	private ExpandableListView mExpandableListView;

	/**
	 * One entry per question, also handed to the expandable-list adapter. getMessageJson clears
	 * it, and only handler case 0 refills it, on the UI thread.
	 */
	private List<AdvisoryRepliedBean> advisory_list = new ArrayList<AdvisoryRepliedBean>();

	private AdvisoryRepliedAdapter advisoryRepliedAdapter;

	/**
	 * Scratch references reused while case 0 parses each question and its answers; they hold no
	 * meaning afterwards.
	 */
	private AdvisoryRepliedBean aBean;

	private Advisory_RepiledBean aRepiledBean;

	/**
	 * Path segment placed between Configuration.BASEURL and each file name when getPictureAndSound
	 * builds a download URL; handler cases 1 to 4 set it before starting a DownloadTask.
	 */
	String URLPre = "";

	/**
	 * True on the replied tab and false on the unreplied one, and handed to the adapter through
	 * SetValue. The picture dialog's touch listener also writes the gesture detector's result into
	 * this field.
	 */
	boolean flag = true;

	ViewFlipper vf;

	Gallery mGallery;

	/**
	 * Position and total for the picture dialog. ShowPicCount is set in DownloadTask.onPostExecute
	 * just before ShowPictureDialog, and the index wraps in both directions when flinging.
	 */
	int nowShowPicIndex = 0;
	int ShowPicCount = 0;

	ImageView pictureView = null;
	/**
	 * Loaded again by loadAnim on every fling, just before the flipper uses them.
	 */
	Animation slideInLeft, // 左进
			slideInRight, // 右进
			slideOutLeft, // 左出
			slideOutRight; // 右出

	/**
	 * Group position clicked last, or -1 when no group has been clicked since the last fetch;
	 * getMessageJson resets it.
	 */
	private int lastClick = -1;
	private TextView pageNumber;
	/**
	 * Bitmap currently shown in the picture dialog; it is recycled before the next one is decoded,
	 * to keep only one full image in memory.
	 */
	private Bitmap pictureBitmap;

	/**
	 * Built in initView; the record dialog hosts the start and cancel buttons, and the play dialog
	 * hosts the progress text and finish button.
	 */
	private VoiceDialog recordvoiceDialog, playvoiceDialog;

	private TextView txt_tips, txt_progress;
	private Button btn_start, btn_cancel, btn_finish;
	private ListView soundListView;

	private LameActivity mVoiceUtil;
	/**
	 * Every file name from the current fileURL. After a download, names that failed are removed,
	 * so it lists files present on the SD card, which the picture dialog and sound list read.
	 */
	private List<String> pic_or_soundName = new ArrayList<String>();

	private GestureDetector mGestureDetector;
	/**
	 * Fling thresholds: horizontal travel in pixels and horizontal speed in pixels per second, as
	 * GestureDetector reports them.
	 */
	private static final int FLING_MIN_DISTANCE = 10;
	private static final int FLING_MIN_VELOCITY = 20;
	private RelativeLayout relativeLayout_continueask = null;
	private RelativeLayout relativeLayout_hasmessage = null;

	/**
	 * Last server reply. A pool thread writes it and a handler on the UI thread reads it, so each
	 * request overwrites the reply of the one before.
	 */
	private JSONObject json = null;
	private ProgressDialog progressDialog = null;
	private ProgressDialog pDialog = null;
	/**
	 * Local folders for downloaded pictures and sounds. Server file names are appended directly,
	 * which is why getPictureAndSound checks each name with isInsideFolder.
	 */
	String picfilepath = "/sdcard/synefen/picdownload/";
	String soundfilepath = "/sdcard/synefen/sounddownload/";

	private AskSoundAndPicBean soundandPicBean = null;
	/**
	 * True while the attachment grid is in delete mode, entered by a long press and left by a
	 * touch on the follow-up panel.
	 */
	private boolean deleteflag = false;
	/**
	 * Sent as the "type" field of every follow-up request; nothing in this class changes it.
	 */
	private String ask_type = "高血压";
	/**
	 * Handler passed to the constructor. ShowSelectPictureDialog sends it what 1 for the album or
	 * 0 for the camera, each with arg1 1, and whoever owns it does the picking.
	 */
	private Handler continueask_handler = null;
	// 自定义的GridView
	public List<AskSoundAndPicBean> gridview_list = new ArrayList<AskSoundAndPicBean>();
	/**
	 * Attachments of the follow-up being written: type "0" is a recording and any other type a
	 * picture. A filestatus of "0" marks delete mode, and the adapter draws from this list.
	 */
	private GridViewAdapter gridadapter = null;
	private BtListener btListener = null;
	// 文字数量有关变量，包括增、减字数的变量
	private int editTextCount = 500, editTextnowCount = 0; // 限定的总文字数量和当前的文字数量
	/**
	 * Handed to mVoiceUtil in initView, so recording and playback progress comes back to
	 * MainHandler on this thread.
	 */
	private Handler mainHandler = new MainHandler();
	/**
	 * Id of the question chosen by CONTINUEASK or PINGJIA, sent as "askid" by both the follow-up
	 * and the rating requests.
	 */
	private String questionid = "";
	/**
	 * Rating level "3", "2" or "1" set by the best, so-so and bad buttons; the submit button
	 * refuses to send while it is empty.
	 */
	private String pingjia = "";
	private Dialog pingjiaDialog = null;

	/**
	 * Group index from the last CONTINUEASK or PINGJIA message; resultHandler case 22 updates that
	 * group's flags after a successful rating.
	 */
	private int SelectIndex = 0;
	private EditText question_et;
	private Button send_bt, sound_bt, pic_bt;
	private TextView textcount_tv; // 显示剩余文字的数量

	private GridView continue_gridView;
	/**
	 * Runs on the thread whose looper it was created with. It turns replies and adapter events
	 * into list data, downloads and toasts, while the workers only post messages to it.
	 */
	Handler mListViewHandler = new Handler() {
		public void handleMessage(Message msg) {
			String ret;
			int len;

			switch (msg.what) {
			case 0:
				// 初始化
				System.out.println("json-获取验证码->" + json.toString());
				len = json.toString().length();
				if (len > 0) {
					try {
						JSONObject jsonObject;

						// A ret of "1" is parsed into groups, "0" shows toast 2, and any other
						// value toast 1; a JSONException shows toast 0. Each outcome then also
						// dismisses the progress dialog and refreshes the list.
						ret = json.getString("ret");
						if (ret.equals("1")) {
							jsonObject = json.getJSONObject("data");
							JSONArray mymessageArray = jsonObject
									.getJSONArray("askanswerlist");
							// Each element of askanswerlist becomes one group. getString throws
							// when a key is missing, which ends parsing at that element but keeps
							// the groups added before it.
							for (int i = 0; i < mymessageArray.length(); i++) {
								JSONObject myjson = mymessageArray
										.getJSONObject(i);
								aBean = new AdvisoryRepliedBean();
								aBean.setAdvisory_contentid(myjson
										.getString("id"));
								aBean.Advisory_content = myjson
										.getString("content");
								aBean.Advisory_imageurl = myjson
										.getString("urls");
								aBean.Advisory_soundurl = myjson
										.getString("voiceurls");
								aBean.Advisory_time = myjson
										.getString("asktime");
								aBean.Advisory_picurlpre = myjson
										.getString("picurlpre");
								aBean.Advisory_soundurlpre = myjson
										.getString("soundurlpre");
								aBean.setAdvisory_continue_flag(myjson
										.getString("zwFlag"));
								aBean.setAdvisory_evaluate_flag(myjson
										.getString("pjFlag"));
								JSONArray RepiledArray = myjson
										.getJSONArray("answers");
								// Each entry of answers becomes one child row of the group, in
								// server order.
								for (int j = 0; j < RepiledArray.length(); j++) {
									JSONObject jsonRepiled = RepiledArray
											.getJSONObject(j);
									aRepiledBean = new Advisory_RepiledBean();
									aRepiledBean.setAdvisory_flag(jsonRepiled
											.getString("flag"));
									aRepiledBean
											.setAdvisory_ask_imageurl(jsonRepiled
													.getString("urls"));// 回复文字的图片文件地址
									aRepiledBean
											.setAdvisory_ask_soundurl(jsonRepiled
													.getString("voiceurls"));// 回复文字的声音文件地址
									aRepiledBean
											.setAdvisory_ask_Content(jsonRepiled
													.getString("content"));
									aRepiledBean
											.setAdvisory_ask_Time(jsonRepiled
													.getString("asktime"));
									aRepiledBean
											.setAdvisory_answercontent(jsonRepiled
													.getString("answercontent"));
									aRepiledBean
											.setAdvisory_answertime(jsonRepiled
													.getString("answertime"));
									aRepiledBean
											.setAdvisory_answername(jsonRepiled
													.getString("answeruserName"));
									aBean.replied_list.add(aRepiledBean);
								}
								// After the real answers, each group gets one more child whose
								// flag is "2" and whose other fields are unset, so every group
								// ends with this extra row.
								aRepiledBean = new Advisory_RepiledBean();
								aRepiledBean.setAdvisory_flag("2");
								aBean.replied_list.add(aRepiledBean);
								advisory_list.add(aBean);
							}
						}
						else if (ret.equals("0")) {
							mListViewHandler.obtainMessage(SHOWADVISORYTOAST, 2,
									0).sendToTarget();
						} else {
							mListViewHandler.obtainMessage(SHOWADVISORYTOAST, 1,
									0).sendToTarget();
						}
					} catch (JSONException e) {
						mListViewHandler.obtainMessage(SHOWADVISORYTOAST, 0, 0)
								.sendToTarget();
						e.printStackTrace();
					}
				} else {
					mListViewHandler.obtainMessage(SHOWADVISORYTOAST, 4, 0)
							.sendToTarget();
				}
				if (null != progressDialog && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// Runs on every path of case 0, so the list redraws even when nothing was added.
				advisoryRepliedAdapter.notifyDataSetChanged();
				break;
			// Cases 1 and 2 download a question's own sounds or pictures, and 3 and 4 a reply's,
			// with arg1 the group index and arg2 the child index. Each sets PICORSOUND, URLPre and
			// fileURL, which the new DownloadTask reads. Replies use the group's prefix with the
			// child's names; for example, case 4 with arg1 2 and arg2 0 joins group 2's picurlpre
			// with the first child's image list.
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
				fileURL = advisory_list.get(msg.arg1).replied_list.get(msg.arg2)
						.getAdvisory_ask_soundurl();
				new DownloadTask().execute();
				break;
			case 4:
				PICORSOUND = 2;
				URLPre = advisory_list.get(msg.arg1).getAdvisory_picurlpre();
				fileURL = advisory_list.get(msg.arg1).replied_list.get(msg.arg2)
						.getAdvisory_ask_imageurl();
				new DownloadTask().execute();
				break;
			case 100:   //批量语音或者图片下载失败提示  arg1: 1语音 2图片
				
				// obj is the resultCodes array from getPictureAndSound. Each real entry is a
				// 0-based index and is printed 1-based. For example, {"0","2",null,null} builds
				// "1、3、", and the substring drops the last separator to give "第1、3个…".
				String mesg[]=(String[])msg.obj;
				String info="";
				for(int i=0;i<mesg.length;i++){
					if(mesg[i]!=null){
						info+=(Integer.parseInt(mesg[i])+1)+"、";
					}
				}
				
				 
				// arg1 1 means sounds and any other value pictures, as getPictureAndSound sets it.
				if(msg.arg1==1){
					ToastUtil.showMyToast(context, "第"+info.substring(0,info.lastIndexOf("、"))+"个声音文件下载失败！");
				}else{
					ToastUtil.showMyToast(context, "第"+info.substring(0,info.lastIndexOf("、"))+"个图片文件下载失败！");
				}
				break;

			// arg1 picks the text: 0 and 1 share one text, 2 and 3 share another, and 4 reports an
			// empty history. Any other value only dismisses the progress dialog.
			case SHOWADVISORYTOAST:
				if (null != progressDialog && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				switch (msg.arg1) {
				case 0:
				case 1:
					ToastUtil.showMyToast(context, "获取数据异常!请重新获取！");
					break;
				case 2:
					ToastUtil.showMyToast(context, "获取数据失败!请重新获取！");
					break;
				case 3:
					ToastUtil.showMyToast(context, "获取数据失败!请重新获取！");
					break;
				case 4:
					ToastUtil.showMyToast(context, "暂无咨询历史信息");
					break;
				}
				break;
			// The check skips only an arg1 of -1. Otherwise it stores the question id and shows
			// the follow-up panel, so the next send goes to that question.
			case CONTINUEASK: // 继续咨询
				SelectIndex = -1;
				SelectIndex = msg.arg1;
				if (SelectIndex != -1) {
					questionid = "";
					questionid = advisory_list.get(SelectIndex)
							.getAdvisory_contentid();
					Log.d("test", "index=" + SelectIndex + "   questionid="
							+ questionid);
					relativeLayout_continueask.setVisibility(View.VISIBLE);
				}
				break;
			// Same selection as CONTINUEASK, but it opens the rating dialog for the chosen
			// question.
			case PINGJIA: // 评价
				SelectIndex = -1;
				SelectIndex = msg.arg1;
				if (SelectIndex != -1) {
					questionid = "";
					questionid = advisory_list.get(SelectIndex)
							.getAdvisory_contentid();
					Log.d("test", "arg1=" + SelectIndex + "   questionid="
							+ questionid);
					ShowPingJiaDialogGridView();
				}
				break;
			}
		};
	};

	/**
	 * Builds no views; get_WelbeZo must run before the lists, dialogs and buttons exist.
	 */
	public WelbeZo(Context context, Handler handler) {
		this.context = context;
		continueask_handler = handler;
		gridview_list = new ArrayList<AskSoundAndPicBean>();
	};

	// 启动处理
	public static void startDealLogic() {
		// Creates the pool only on the first call; later calls keep the existing one.
		if (null == executorService) {
			executorService = Executors.newFixedThreadPool(poolsize);
		}
	}

	/**
	 * Names that DownloadTask must fetch. After getPictureAndSound, each one downloaded is
	 * replaced by "", leaving only the names that failed.
	 */
	private List<String> listPic_Sound = null;
	/**
	 * Picks the folder in getNeedPictureName and getPictureAndSound, and what onPostExecute shows.
	 * It stays 0 until handler cases 1 to 4 set it.
	 */
	private int PICORSOUND = 0; // 1 sound 2 picture

	/**
	 * Comma-separated file names of the item being downloaded, for example "a.jpg,b.jpg".
	 */
	private String fileURL = "";

	/**
	 * Sets up the audio helper and both voice dialogs. MainHandler and the grid's click handler
	 * use the buttons and texts found here, so this has to run before any recording or playback.
	 */
	public void initView() {
		mVoiceUtil = LameActivity.getInstance(context, mainHandler);
		mVoiceUtil.initMediaPlay();
		// 录音的dialog
		recordvoiceDialog = new VoiceDialog(context,
				R.layout.voicedialog_layout, R.style.voicedialog_theme);
		recordvoiceDialog.setCancelable(false);

		// 播放的dialog
		playvoiceDialog = new VoiceDialog(context,
				R.layout.palyvoicedialog_layout, R.style.voicedialog_theme,
				0.6f, 0.4f);
		playvoiceDialog.setCancelable(false);
		txt_progress = (TextView) playvoiceDialog
				.findViewById(R.id.txt_progress);
		btn_finish = (Button) playvoiceDialog.findViewById(R.id.btn_finish);

		// 录音时可以操作的
		btn_cancel = (Button) recordvoiceDialog.findViewById(R.id.btn_cancel);
		btn_start = (Button) recordvoiceDialog.findViewById(R.id.btn_start);
		txt_tips = (TextView) recordvoiceDialog.findViewById(R.id.txt_tips);

		// 取消
		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if ((mVoiceUtil != null)
						&& (mVoiceUtil.getRecordePath() != null)) {
					File file = new File(mVoiceUtil.getRecordePath());
					if (file.exists())
						file.delete();
				}

				finishRecord(R.id.voicerecord_cancel);
				recordvoiceDialog.cancel();
			}
		});

		// 开始录音
		btn_start.setOnClickListener(new OnClickListener() {
			// The same button toggles. The first press resets the countdown to maxTime and starts
			// recording. A press while recording stops it and adds a sound attachment with the
			// path returned by mVoiceUtil.
			@Override
			public void onClick(View v) {

				if (mVoiceUtil.isRecording()) { // 结束录音
					btn_cancel.setEnabled(false);
					btn_start.setEnabled(false);
					txt_tips.setText("正在保存音频文件，请稍后...");
					finishRecord(R.id.voicerecord_cancel);

					String recordPath = mVoiceUtil.getRecordePath(); // 获取录音地址
					soundandPicBean = new AskSoundAndPicBean();
					soundandPicBean.setType("0");
					// Same duration formula as in MainHandler. For example, stopping when
					// currentSecond is 45 stores "14" as the length in seconds.
					soundandPicBean.setFilesize("" + (maxTime - currentSecond - 1));
					soundandPicBean.setFileurl(recordPath);
					gridview_list.add(soundandPicBean);
				} else { // 开始录音
					currentSecond = maxTime;
					mVoiceUtil.startRecordAudio();
				}
			}
		});

		// Stops playback, resets the play counter and closes the play dialog.
		btn_finish.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				finishRecord(R.id.voiceplay_cancel);
			}
		});

	}

	/**
	 * Builds the history screen and wires every control. startDealLogic must come before
	 * getMessageJson, which submits to executorService. When this runs on the looper thread of
	 * mListViewHandler, the adapter set below exists before the reply message is handled.
	 */
	public View get_WelbeZo() {
		View view = LayoutInflater.from(context).inflate(R.layout.advisory,
				null);
		final ImageView replied_image = (ImageView) view
				.findViewById(R.id.advisory_replied_img);
		final ImageView noreplied_image = (ImageView) view
				.findViewById(R.id.advisory_noreply_img);
		replied_image.setVisibility(View.VISIBLE);
		relativeLayout_continueask = (RelativeLayout) view
				.findViewById(R.id.relatrive2);
		relativeLayout_hasmessage = (RelativeLayout) view
				.findViewById(R.id.advisory_has_message_relative);
		mExpandableListView = (ExpandableListView) view
				.findViewById(R.id.advisory_expand_lv);
		mExpandableListView.setGroupIndicator(null);
		// 开始线程
		startDealLogic();
		getMessageJson("1");
		initView();
		advisoryRepliedAdapter = new AdvisoryRepliedAdapter(context,
				mListViewHandler, advisory_list);
		advisoryRepliedAdapter.SetValue(flag);
		mExpandableListView.setAdapter(advisoryRepliedAdapter);

		// Keeps at most one group open. For example, with lastClick 2 a click on 5 collapses 2 and
		// expands 5, and a second click on 5 collapses it. Returning true stops the list from
		// toggling the group itself.
		mExpandableListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {

						// 没有打开的组
						if (lastClick == -1) {
							advisory_list.get(groupPosition).setFlag(true);
							mExpandableListView.expandGroup(groupPosition);
						}

						// 有打开其他组的情况
						if (lastClick != -1 && lastClick != groupPosition) {
							advisory_list.get(lastClick).setFlag(false);
							mExpandableListView.collapseGroup(lastClick);

							advisory_list.get(groupPosition).setFlag(true);
							mExpandableListView.expandGroup(groupPosition);
						}

						/*
						 * 如果用户点击的跟上次点击的相同则关闭或打开
						 */
						if (lastClick == groupPosition) {

							if (mExpandableListView
									.isGroupExpanded(groupPosition)) {
								advisory_list.get(groupPosition).setFlag(false);
								mExpandableListView.collapseGroup(groupPosition);
							} else if (!mExpandableListView
									.isGroupExpanded(groupPosition)) {
								advisory_list.get(groupPosition).setFlag(true);
								mExpandableListView.expandGroup(groupPosition);
							}

						}

						lastClick = groupPosition;

						advisoryRepliedAdapter.notifyDataSetChanged();
						return true;
					}
				});

		// 已回复
		Button replied_TextView = (Button) view
				.findViewById(R.id.advisory_replied);
		// Switching tabs hides the follow-up panel, drops the draft and refetches: "1" fetches
		// replied questions and "0" unreplied ones.
		replied_TextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				relativeLayout_continueask.setVisibility(View.GONE);// 隐藏回复编辑框
				ClearData();
				flag = true;
				getMessageJson("1");
				replied_image.setVisibility(View.VISIBLE);
				noreplied_image.setVisibility(View.INVISIBLE);
				mExpandableListView.setAdapter(advisoryRepliedAdapter);
				advisoryRepliedAdapter.SetValue(flag);
				advisoryRepliedAdapter.notifyDataSetChanged();
			}
		});

		// 未回复
		Button noreplied_TextView = (Button) view
				.findViewById(R.id.advisory_noreply);
		noreplied_TextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				relativeLayout_continueask.setVisibility(View.GONE);// 隐藏回复编辑框
				ClearData();
				flag = false;
				getMessageJson("0");
				replied_image.setVisibility(View.INVISIBLE);
				noreplied_image.setVisibility(View.VISIBLE);

				mExpandableListView.setAdapter(advisoryRepliedAdapter);
				advisoryRepliedAdapter.SetValue(flag);
				advisoryRepliedAdapter.notifyDataSetChanged();
			}
		});
		// 界面2
		continue_gridView = (GridView) view.findViewById(R.id.con_ask_gridview);
		question_et = (EditText) view.findViewById(R.id.con_editText_question);
		send_bt = (Button) view.findViewById(R.id.con_btn_asksend);
		sound_bt = (Button) view.findViewById(R.id.ask_con_addsound);
		pic_bt = (Button) view.findViewById(R.id.ask_con_addpic);
		textcount_tv = (TextView) view.findViewById(R.id.con_ask_textcount_tv);
		// 添加监听
		question_et.addTextChangedListener(textWatcher);
		btListener = new BtListener();
		sound_bt.setOnClickListener(btListener);
		pic_bt.setOnClickListener(btListener);
		// 设置Adapter和监听事件
		gridadapter = new GridViewAdapter();
		continue_gridView.setAdapter(gridadapter);
		// A long press on any cell puts every attachment in delete mode; the adapter then draws
		// each one with a delete icon.
		continue_gridView
				.setOnItemLongClickListener(new OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> arg0,
							View arg1, int arg2, long arg3) {

						deleteflag = true;
						for (int i = 0; i < gridview_list.size(); i++) {
							gridview_list.get(i).setFilestatus("0");
						}

						ChangeAdapter();
						return true;
					}
				});
		// In delete mode a tap removes the attachment. Otherwise a recording plays for its stored
		// length in seconds and a picture opens in a dialog.
		continue_gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if ("0".equals(gridview_list.get(arg2).getFilestatus())) {
					gridview_list.remove(arg2);
					ChangeAdapter();
				} else {
					if ("0".equals(gridview_list.get(arg2).getType())) {
						time = 0;
						String path = gridview_list.get(arg2).getFileurl();
						String length = gridview_list.get(arg2).getFilesize();
						playvoiceDialog.show();
						// The stored size is the seconds count written at record time, for example
						// "14"; time was reset above so the play counter starts at 0.
						mVoiceUtil.playSound(path, Integer.parseInt(length));
					} else {
						ShowPictureDialogGridView(gridview_list.get(arg2)
								.getFileurl());
					}
				}
			}
		});
		// File paths are joined with commas, for example "/a.amr,/b.jpg". With no attachment, a
		// text-only request goes through CoreLogic and needs non-empty text. With attachments,
		// Http_UploadAsk_SPIC uploads them with the text, which may be empty.
		send_bt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < gridview_list.size(); i++) {
					if (!"".equals(sb.toString())) {
						sb.append(",");
					}
					sb.append(gridview_list.get(i).getFileurl());
				}
				if ("".equals(sb.toString())) {
					if (question_et.getText().toString().equals("")) {
						ToastUtil.showMyToast(context, "问题描述不能为空");
					} else {
						pDialog = ProgressDialog
								.show(context, "提示！", "提交中,请稍后！");
						System.out.println("----"
								+ question_et.getText().toString().trim());
						Map<String, Object> posMap = new HashMap<String, Object>();
						posMap.put("userid", ThreadState.pid);
						posMap.put("askusername", ThreadState.realName);
						posMap.put("taskType", ThreadState.TYPE_USER_ASK_WORD);
						posMap.put("askid", questionid);// 继续咨询而不是新的咨询
						posMap.put("type", ask_type);
						posMap.put("content", question_et.getText().toString()
								.trim());
						executorService.execute(new Runnable() {

							@Override
							public void run() {
								json = CoreLogic.getInstance().requestPost(
										posMap);
								// Message 100 closes the progress dialog first; 20 then reads the
								// reply's ret, and 21 reports a null reply.
								resultHandler.sendEmptyMessage(100);
								if (null == json) {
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
					final Map<String, String> posMap2 = new HashMap<String, String>();
					posMap2.put("userid", ThreadState.pid);
					posMap2.put("askusername", ThreadState.realName);
					posMap2.put("askid", questionid);
					posMap2.put("type", ask_type);
					posMap2.put("content", question_et.getText().toString()
							.trim());
					posMap2.put("filepath", sb.toString());
					executorService.execute(new Runnable() {

						@Override
						public void run() {
							BaseBean baseBean = null;
							System.out.println("before upload spic");
							baseBean = Http_UploadAsk_SPIC
									.consulutingbyGraphic(posMap2);
							System.out.println("after upload spic");
							resultHandler.sendEmptyMessage(100);
							// ret 1 becomes message 30, which hides the panel and clears the
							// draft; any other value becomes 31.
							if (baseBean.ret == 1) {
								resultHandler.sendEmptyMessage(30);
							} else {
								resultHandler.sendEmptyMessage(31);
							}
						}
					});
				}
			}
		});
		// Any touch on the history list hides the follow-up panel and drops the draft; returning
		// false lets the list still scroll and take clicks.
		mExpandableListView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				relativeLayout_continueask.setVisibility(View.GONE);// 隐藏回复编辑框
				ClearData();
				gridadapter.notifyDataSetChanged();
				return false;
			}
		});
		// Touching the panel leaves delete mode by marking every attachment "1" again; returning
		// false lets the touch continue.
		relativeLayout_continueask.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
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
		// Publishes both tab button ids and the list view into LoginLockActivity's static maps
		// under these keys.
		LoginLockActivity.objectMap.put("6_1_0_0", R.id.advisory_replied);
		LoginLockActivity.objectMap.put("6_1_0_1", R.id.advisory_noreply);
		LoginLockActivity.objectMap3.put("6_1_0_2", mExpandableListView);
		return view;
	}

	// 显示图片dialog
	public View ShowPictureDialog(Context context) {
		ToastUtil.showMyToast(context, "多张图片时请左右滑动浏览");
		View view = LayoutInflater.from(context).inflate(
				R.layout.advisoryhistory_picturedialog, null);
		pageNumber = (TextView) view.findViewById(R.id.po_tvPageno);// 图片页数
		nowShowPicIndex = 0;
		Log.d("test","图片总数量="+ShowPicCount);
		// The modulo keeps the index inside the list; it starts at 0, so the first name is loaded.
		String path = picfilepath + pic_or_soundName.get(nowShowPicIndex%ShowPicCount);
		
		if(pictureBitmap != null){
			pictureBitmap.recycle();
			pictureBitmap = null;
			System.gc();
		}
		
		Log.d("test","path="+path);
		pictureBitmap = loadImageFromSDCard(path, 600, 400);

		pictureView = new ImageView(context);
		pictureView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		pictureView.setId(20);
		pictureView.setImageBitmap(pictureBitmap);
		pictureView.setScaleType(ScaleType.CENTER_INSIDE);
		pageNumber.setText("" + (nowShowPicIndex+1) + "/" + ShowPicCount);
		vf = (ViewFlipper) view.findViewById(R.id.po_viewFlipper01);
		vf.addView(pictureView);
		// Exceptions from the detector are swallowed. The listener reads mGestureDetector when a
		// touch arrives, so assigning it a few lines below still works.
		vf.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				try {
					flag = mGestureDetector.onTouchEvent(event);
				} catch (Exception e) {
				}
				return flag;
			}
		});
		vf.setLongClickable(true);
		mGestureDetector = new GestureDetector(
				new GestureDetector.OnGestureListener() {

					@Override
					public boolean onSingleTapUp(MotionEvent e) {
						return false;
					}

					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2,
							float distanceX, float distanceY) {
						return false;
					}

					@Override
					public void onShowPress(MotionEvent e) {

					}

					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						// A left swipe of more than 10 pixels at over 20 pixels per second moves
						// forward, wrapping at the end: with 3 pictures, index 2 becomes 0 and the
						// label shows "1/3".
						if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
								&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
							// Fling left
							
							loadAnim();
							nowShowPicIndex++;
							if(nowShowPicIndex>=ShowPicCount){
								nowShowPicIndex=0;
							}
							String path = picfilepath + pic_or_soundName.get(nowShowPicIndex%ShowPicCount);
							
							if(pictureBitmap != null){
								pictureBitmap.recycle();
								pictureBitmap = null;
								System.gc();
							}
							
							Log.d("test","path="+path);
							pictureBitmap = loadImageFromSDCard(path, 600, 400);
							pictureView.setId(20);
							pictureView.setImageBitmap(pictureBitmap);
							pictureView.setScaleType(ScaleType.CENTER_INSIDE);

							// The new picture slides in from the right while the old view leaves
							// to the left.
							vf.setInAnimation(slideInRight);
							vf.setOutAnimation(slideOutLeft);
							vf.setFlipInterval(10);
							
							vf.showNext();
							pageNumber.setText("" + (nowShowPicIndex + 1)
									+ "/" + ShowPicCount);

						} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
								&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
							// fling right
							
							loadAnim();
							System.gc();
							nowShowPicIndex--;
							if(nowShowPicIndex<0){
								nowShowPicIndex=ShowPicCount-1;
							}
							
							String path = picfilepath + pic_or_soundName.get(nowShowPicIndex%ShowPicCount);
							
							if(pictureBitmap != null){
								pictureBitmap.recycle();
								pictureBitmap = null;
								System.gc();
							}
							
							Log.d("test","path="+path);
							pictureBitmap = loadImageFromSDCard(path, 600, 400);
							pictureView.setId(20);
							pictureView.setImageBitmap(pictureBitmap);
							pictureView.setScaleType(ScaleType.CENTER_INSIDE);
							
							vf.setInAnimation(slideInLeft);
							vf.setOutAnimation(slideOutRight);
							vf.setFlipInterval(10);
							
							vf.showPrevious();
							pageNumber.setText("" + (nowShowPicIndex+1) + "/"
									+ ShowPicCount);
							
								
						}
						// Returns false, so the fling is not reported as consumed.
						return false;
					}

					@Override
					public void onLongPress(MotionEvent e) {

					}

					@Override
					public boolean onDown(MotionEvent e) {
						return false;
					}

				});

		Dialog dialog = new Dialog(context,R.style.resultdialog);
		dialog.setContentView(view);
		dialog.show();
		return view;
	}

	/**
	 * Reloads all four slide animations from resources; each fling calls it before handing two of
	 * them to the flipper.
	 */
	public void loadAnim() {

		slideInLeft = AnimationUtils.loadAnimation(context, R.anim.slide_in_left);// 左进
		slideInRight = AnimationUtils
				.loadAnimation(context, R.anim.slide_in_right);// 右进
		slideOutLeft = AnimationUtils.loadAnimation(context,
				R.anim.slide_out_left);// 左出
		slideOutRight = AnimationUtils.loadAnimation(context,
				R.anim.slide_out_right);// 右出
	}

	/**
	 * Lists every remaining sound name; tapping one plays it from the sound folder.
	 */
	public void ShowSoundListDialog(Context context) {
		CharSequence[] item = new CharSequence[pic_or_soundName.size()];
		for (int i = 0; i < item.length; i++) {
			item[i] = pic_or_soundName.get(i);
		}

		AlertDialog dlg = new AlertDialog.Builder(context).setTitle("选择要播放的文件")
				.setItems(item, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						PlaySound(pic_or_soundName.get(which));
					}
				}).create();
		dlg.show();
	}

	private Bitmap imageBitmap;

	/**
	 * Reads the image size first, then decodes with inSampleSize = max(width / 1024, height /
	 * 768). A 3000 by 2000 image gives max(2, 2) = 2 and decodes at half size, while anything
	 * below 1024 by 768 gives 0, which BitmapFactory treats as 1. It returns null when the size
	 * can't be read and the launcher icon on OutOfMemoryError.
	 */
	public Bitmap myImage(String pathName, Context context) throws Exception {
		if (imageBitmap != null) {
			imageBitmap = null;
		}
		try {
			int[] wh = getImageWH(pathName);
			if (wh[0] == -1 || wh[1] == -1) {
				return null;
			}
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = Math.max(wh[0] / 1024, wh[1] / 768);
			InputStream is = new FileInputStream(pathName);
			imageBitmap = BitmapFactory.decodeStream(is, null, opts);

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
	 * Reads only the size, without decoding pixels. It returns -1 for both values for a null path,
	 * a missing file, a directory or an exception, and BitmapFactory also leaves -1 when the
	 * bounds can't be read.
	 */
	public static int[] getImageWH(String path) {
		int wh[] = { -1, -1 };
		if (path == null)
			return wh;
		File file = new File(path);
		if (!file.exists() || file.isDirectory())
			return wh;

		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			InputStream is = new FileInputStream(path);
			BitmapFactory.decodeStream(is, null, opts);
			wh[0] = opts.outWidth;
			wh[1] = opts.outHeight;
		} catch (Exception e) {

		}
		return wh;
	}

	/**
	 * answerstate "1" asks for replied questions and "0" for unreplied ones. The list is cleared
	 * first and refilled only by handler case 0. executorService must already exist;
	 * get_WelbeZo calls startDealLogic before the first request.
	 */
	public void getMessageJson(final String answerstate) {
		advisory_list.clear();
		lastClick = -1;
		// The dialog is stored in progressDialog, so handler cases 0 and SHOWADVISORYTOAST can
		// also close it.
		progressDialog = ProgressDialog.show(context, "提示", "正在获取数据...");
		final Map<String, Object> code_posMap = new HashMap<String, Object>();
		code_posMap.put("taskType", ThreadState.TYPE_USER_PAD_GETADVISORYCODE);
		code_posMap.put("userId", ThreadState.pid);
		code_posMap.put("answerstate", answerstate);
		try {
			// A non-null reply is stored in json and handled by case 0; a null reply shows toast
			// 3.
			executorService.execute(new Runnable() {
				@Override
				public void run() {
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
			// The finally block runs as soon as the task is queued, not when the request
			// completes.
			if (null != progressDialog) {
				progressDialog.dismiss();
			}
		}
	}

	// 获取本地还没有的文件名，放在列表中
	public List<String> getNeedPictureName(String urls) {
		String filepath;
		List<String> allnamelist = new ArrayList<String>();
		if (PICORSOUND == 0) {
			allnamelist = null;
		} else {
			if (PICORSOUND == 1) {
				filepath = soundfilepath;
			} else {
				filepath = picfilepath;
			}
			File file = new File(filepath);
			if (!file.exists()) {
				file.mkdirs();
			}
			String allfliename[] = file.list();
			Log.d("test", "urls=" + urls);
			if (urls.length() > 0) {
				String url[] = urls.split(",");
				if (allfliename.length == 0) {// 本地没有文件
					for (int i = 0; i < url.length; i++) {
						allnamelist.add(url[i]);
					}
				} else {
					if (url.length > 0) {
						boolean found;
						for (int i = 0; i < url.length; i++) {
							found = false;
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
	 * Playback length 0 is passed, so the play dialog's counter runs against a length of 0.
	 */
	public void PlaySound(String filename) {
		try {

			playvoiceDialog.show();
			Log.d("test", "sound file path=" + soundfilepath + filename);
			mVoiceUtil.playSound(soundfilepath + filename, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 下载音频，图片
	 */
	protected void getPictureAndSound() {

		OutputStream output = null;
		InputStream in = null;
		FileOutputStream fileOutputStream = null;
		HttpURLConnection connection = null;
		URL mUrl = null;
		int length = 0;
		try {
			String filepath;
			
			// Holds the indexes of failed downloads, one slot per name. An unused slot stays null,
			// and handler case 100 skips it.
			String resultCodes[]=new String[listPic_Sound.size()];  //下载失败的文件序号
			int num=0;
			boolean isError=false;  //是否有不成功
			
			if (PICORSOUND == 1) {
				filepath = soundfilepath;
			} else {
				filepath = picfilepath;
			}
			for (int i = 0; i < listPic_Sound.size(); i++) {

				mUrl = new URL(Configuration.BASEURL+URLPre + listPic_Sound.get(i));
				Log.d("test", "----------------mUrl=" + mUrl);
				connection = (HttpURLConnection) mUrl
						.openConnection();
				connection.setDoInput(true);
				connection.setConnectTimeout(5000);
				connection.setReadTimeout(5000);

				connection.connect();
				Log.d("test",
						"connection.getResponseCode()="
								+ connection.getResponseCode());
				// A file is written only for HTTP 200 when the name also resolves inside the
				// folder; any other response, or a name that leads out of the folder, counts as a
				// failure.
				if (connection.getResponseCode() == HttpURLConnection.HTTP_OK
						&& isInsideFolder(filepath, listPic_Sound.get(i))) {

					String filename = listPic_Sound
							.get(i);
					in = connection.getInputStream();

					File file = new File(filepath
							+ filename);
					if (!file.getParentFile().exists()) {
						file.getParentFile().mkdirs();
					}
					// An older copy is deleted first, so the file holds only the new bytes.
					if (file.exists()) {
						file.delete();
					}
					fileOutputStream = new FileOutputStream(file);
					if (in != null) {
						// Copies the body in 128-byte chunks until read returns -1.
						byte[] data = new byte[128];

						while ((length = in.read(data)) != -1) {
							fileOutputStream.write(data, 0, length);
						}
					}
				}else{        //出错信息处理
					isError=true;
					resultCodes[num]=String.valueOf(i);
					num++;
				}
			}
			
			// Downloaded names are blanked, so only the failed ones stay in the list.
			for(int i=0;i<listPic_Sound.size();i++){
				// For example, three names with only index 1 failing give resultCodes {"1", null,
				// null}, and the list becomes ["", name1, ""].
				if(!java.util.Arrays.asList(resultCodes).contains(String.valueOf(i))){
					listPic_Sound.set(i,"");
				}
			}
			
			// Nothing is posted when all names downloaded.
			if(isError){  
				Message message = new Message();
				message.obj=resultCodes;
				message.what=100;
				if(PICORSOUND==1){
					message.arg1=1;   //声音
				}else{
					message.arg1=2;   //图片
				}
				mListViewHandler.sendMessage(message);
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (output != null) {
					output.close();
				}
				if (output != null) {
					output.close();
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
	 * Accepts a name only when folder plus name, after ".", ".." and links are resolved, lands
	 * strictly inside folder. For example, folder "/sdcard/synefen/picdownload/" with "../x.jpg"
	 * resolves to "/sdcard/synefen/x.jpg" and is refused. The added separator also refuses a
	 * sibling such as ".../picdownload2/x". Any IOException counts as outside.
	 */
	private static boolean isInsideFolder(String folder, String name) {
		try {
			String base = new File(folder).getCanonicalPath();
			String target = new File(folder + name).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Decodes the whole file, then rescales it with scaleImg. A file that doesn't decode gives a
	 * null bitmap, which makes scaleImg throw, and the catch then returns null.
	 */
	public Bitmap loadImageFromSDCard(String path, int width, int heigth) {

		FileInputStream fls = null;
		Bitmap bm = null;
		try {
			File file = new File(path);
			fls = new FileInputStream(file);
			bm = BitmapFactory.decodeStream(fls);
			bm = scaleImg(bm, width, heigth);
		} catch (Exception e) {
			e.printStackTrace();
			bm = null;
		}
		return bm;
	}

	public Bitmap getBitmapFromRes(int id) {
		return BitmapFactory.decodeResource(context.getResources(), id);
	}

	/**
	 * Picks one scale factor for both axes. If the width is below the height target, the factor is
	 * width target / width; otherwise it is height target / height. If the image is smaller than
	 * both targets, the factor is 1. For targets 600 by 400, a 1200 by 800 image gets 0.5 and
	 * becomes 600 by 400, while a 500 by 300 image stays 1.0.
	 */
	protected Bitmap scaleImg(Bitmap bm, int width1, int heigth1) {

		int newWidth = width1;
		int newHeight = heigth1;
		// 获得图片的宽高.
		int width = bm.getWidth();
		int height = bm.getHeight();
		// 计算缩放比例.
		float scale = 0;
		if(width<newHeight){
			scale=(float)newWidth/width;
		}else{
			scale = (float) newHeight / height;
		}
		if(width<newWidth&&height<newHeight){
			scale=(float) 1.0;
		}
		Log.d("test","newWidth="+newWidth+"--newHeight="+newHeight+"--width="+width+"--height="+height+"--scale="+scale);

		// 取得想要缩放的matrix参数.
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		// 得到新的图片.
		return Bitmap.createBitmap(bm, 0, 0, width, height, matrix,
				true);
	}

	/**
	 * 通知GridView数据已改变，达到动态改变GridView的目的
	 */
	public void ChangeAdapter() {
		gridadapter.notifyDataSetChanged();
	}

	/**
	 * 问题输入框的TextWatcher，显示剩余字数
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// editTextnowCount is the length of the text, so typing the first character shows 499.
			// The count turns red at 10 or fewer and shows a toast at exactly 0.
			editTextnowCount = s.length();
			int lastcount = (editTextCount - editTextnowCount);
			textcount_tv.setText("" + lastcount + "字");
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

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void afterTextChanged(Editable s) {
		}

	};

	/**
	 * Handles no picture itself. The album choice checks that external storage is mounted and
	 * otherwise shows a toast; the camera choice is sent without that check.
	 */
	public void ShowSelectPictureDialog() {
		CharSequence[] items = { "相册", "拍照" };

		AlertDialog dlg = new AlertDialog.Builder(context).setTitle("选择照片")
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0: // 获取相册图片路径
							if (Environment.getExternalStorageState().equals(
									Environment.MEDIA_MOUNTED)) {
								continueask_handler.obtainMessage(1, 1, 0).sendToTarget();

							} else {
								ToastUtil.showMyToast(context, "请插入SD卡");
							}

							break;
						case 1: // 拍照
							continueask_handler.obtainMessage(0, 1, 0).sendToTarget();
							break;
						}
					}
				}).create();

		dlg.show();

	}

	/**
	 * 自定义GridView的Adapter的实现
	 */
	class GridViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return gridview_list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself; click handlers in this class read gridview_list by
			// position directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.ask_gridview, null);
			// 上传图标
			ImageView img = (ImageView) view.findViewById(R.id.gridview_img);
			// 上传的录音时间
			TextView tv = (TextView) view.findViewById(R.id.gridview_size);
			String type = gridview_list.get(position).getType();
			String path = gridview_list.get(position).getFileurl();
			String size = gridview_list.get(position).getFilesize();
			String status = gridview_list.get(position).getFilestatus();
			Bitmap bitmap;
			if ("0".equals(type)) {
				bitmap = getBitmapFromRes(R.drawable.ask_question_sound_up);
				if ("0".endsWith(status)) {
					img.setBackgroundDrawable(new BitmapDrawable(bitmap));
					img.setImageBitmap(getBitmapFromRes(R.drawable.ask_question_delete));
				} else {
					img.setImageBitmap(bitmap);
				}
				tv.setText(size + "'");
			} else {
				bitmap = loadImageFromSDCard(path, 50, 50);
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

	/**
	 * 显示已下载图片的Adapter
	 */
	class ImageAdapter extends BaseAdapter {
		Context context;

		public ImageAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return pic_or_soundName.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = new ImageView(context);
			imageView.setAlpha(255);
			try {
				imageView.setImageBitmap(myImage(picfilepath
						+ pic_or_soundName.get(position), context));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return imageView;
		}
	}

	/**
	 * Recording limit in seconds. currentSecond counts down from it during a recording, and time
	 * counts playback seconds up from 0.
	 */
	private static final int maxTime = 60;
	private int time = 0, currentSecond = maxTime;

	/**
	 * 接收LameActivity中录音时发送过来的信息并处理
	 */
	@SuppressLint("HandlerLeak")
	private class MainHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// BtListener sends this just before initDevice starts on another thread, so the dialog
			// appears with its buttons locked until the start message arrives.
			case R.id.voicerecord_init: // 初始化设备
				txt_tips.setText("初始化录音设备中...");
				btn_cancel.setClickable(false);
				btn_start.setClickable(false);
				btn_start.setText("开始");
				btn_cancel.setBackgroundResource(R.drawable.gray_button);
				btn_start.setBackgroundResource(R.drawable.gray_button);
				recordvoiceDialog.show();
				break;
			case R.id.voicerecord_start: // 录音设备初始化完毕

				btn_cancel.setClickable(true);
				btn_start.setClickable(true);
				btn_start.setText("开始");
				btn_cancel.setBackgroundResource(R.drawable.btn_cancel_selector);
				btn_start.setBackgroundResource(R.drawable.btn_startrecord_selector);
				txt_tips.setText("录音设备初始化完毕");
				break;
			// Each tick shows currentSecond and then decrements it. Starting from 60, ticks show
			// 60 down to 0, and the next tick finds -1 and stops the recording with a stored
			// duration of 60 - (-1) - 1 = 60. An arg1 of 100 then closes the dialog, re-enables
			// the buttons and refreshes the grid.
			case R.id.voicerecording: // 录音
				btn_start.setText("完成");
				if (currentSecond <= -1) {// 录音时间已到
					System.out.println("msg.arg1--" + msg.arg1);
					if (msg.arg1 == 100) {
						// 时间完成根据msg.arg1==100判断
						recordvoiceDialog.cancel();
						btn_cancel.setEnabled(true);
						btn_start.setEnabled(true);
						ChangeAdapter();
					} else {
						btn_cancel.setEnabled(false);
						btn_start.setEnabled(false);
						txt_tips.setText("正在保存音频文件，请稍后...");
						finishRecord(R.id.voicerecord_cancel);

						String recordPath = mVoiceUtil.getRecordePath(); // 获取录音地址
						soundandPicBean = new AskSoundAndPicBean();
						soundandPicBean.setType("0");
						soundandPicBean.setFilesize(""
								+ (maxTime - currentSecond - 1));
						soundandPicBean.setFileurl(recordPath);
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
					currentSecond--;
				}
				break;

			// arg1 is the total length. Each message shows time and then increments it, and
			// playback stops on the first message where time exceeds the length: for 14, it shows
			// 0 to 14 and stops on the sixteenth message.
			case R.id.voiceplaying: // 播放
				int timelen = msg.arg1;
				if (time > timelen) {
					finishRecord(R.id.voiceplay_cancel);
				} else {
					txt_progress.setText("播放中--  " + (time++) + "秒");
				}
				break;
			}
		}
	}

	/**
	 * 添加录音或图片附件的监听器
	 */
	class BtListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ask_con_addsound:
				if (gridview_list.size() >= 4) {
					ToastUtil.showMyToast(context, "最多添加4个咨询附件，长按可删除附件！");
				} else {
					mainHandler.sendEmptyMessage(R.id.voicerecord_init);
					new Thread() {
						@Override
						public void run() {
							// Initialising the device runs off the UI thread; its progress reaches
							// MainHandler through the handler given in initView.
							mVoiceUtil.initDevice();
						}
					}.start();
				}
				break;
				case R.id.ask_con_addpic:
				if (gridview_list.size() >= 4) {
					ToastUtil.showMyToast(context, "最多添加4个咨询附件，长按可删除附件！");
				} else {
					ShowSelectPictureDialog();
				}
				break;
			}
		}
	}

	/**
	 * Opens one attachment picture, scaled for 450 by 450, in its own dialog.
	 */
	public void ShowPictureDialogGridView(String path) {
		Dialog dialog = new Dialog(context, R.style.resultdialog);
		View view = LayoutInflater.from(context).inflate(
				R.layout.ask_question_showpic, null);
		ImageView imageview = (ImageView) view
				.findViewById(R.id.ask_question_pic);
		Bitmap bitmap = loadImageFromSDCard(path, 450, 450);
		imageview.setImageBitmap(bitmap);
		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * Shows the rating dialog for questionid. The three buttons set pingjia and swap their
	 * backgrounds so that only the chosen one looks pressed.
	 */
	public void ShowPingJiaDialogGridView() {
		pingjiaDialog = new Dialog(context, R.style.resultdialog);
		View view = LayoutInflater.from(context).inflate(
				R.layout.advisory_pingjia, null);
		final EditText editText = (EditText) view
				.findViewById(R.id.advisory_text);
		final Button best = (Button) view.findViewById(R.id.advisory_best);
		final Button soso = (Button) view.findViewById(R.id.advisory_soso);
		final Button bad = (Button) view.findViewById(R.id.advisory_bad);
		best.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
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
				if ("".equals(pingjia)) {
					ToastUtil.showMyToast(context, "请选择评价等级");
				} else {
					pDialog = ProgressDialog.show(context, "提示！", "提交中,请稍后！");
					System.out.println("----"
							+ question_et.getText().toString().trim());
					Map<String, Object> posMap = new HashMap<String, Object>();
					posMap.put("userid", ThreadState.pid);
					posMap.put("taskType", ThreadState.TYPE_ASK_EVALUATE);
					posMap.put("askid", questionid);
					posMap.put("content", textString);
					posMap.put("evaluate", pingjia);
					// Message 100 closes the progress dialog, then 22 checks ret for a non-null
					// reply and 21 reports a null one.
					executorService.execute(new Runnable() {

						@Override
						public void run() {
							json = CoreLogic.getInstance().requestPost(posMap);
							resultHandler.sendEmptyMessage(100);
							if (null == json) {
								resultHandler.sendEmptyMessage(21);
							} else {
								System.out.println("json-咨询评价->" + json.toString());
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
	 * Handles replies from the send and rating workers on the UI thread. Message 100 only closes
	 * pDialog, so the workers send it before their result code; 20 and 22 read ret from the shared
	 * json.
	 */
	Handler resultHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String ret = null;
			switch (msg.what) {
			case 20: // 上传数据成功
				try {
					ret = json.getString("ret");
					if ("1".equals(ret)) {
						ToastUtil.showMyToast(context, "上传成功!");
						relativeLayout_continueask.setVisibility(View.GONE);
						ClearData();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 21: // 上传数据失败
				ToastUtil.showMyToast(context, "上传失败，请检查网络后重试 !");
				break;
			case 22: // 评价上传成功
				try {
					ret = json.getString("ret");
					if ("1".equals(ret)) {
						ToastUtil.showMyToast(context, "上传成功!");
						// After a successful rating, both the follow-up flag and the rating flag
						// of the chosen group are set to "0".
						advisory_list.get(SelectIndex).setAdvisory_continue_flag("0");
						advisory_list.get(SelectIndex).setAdvisory_evaluate_flag("0");
						advisoryRepliedAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			case 30: // 上传数据成功
				relativeLayout_continueask.setVisibility(View.GONE);
				ClearData();
				ToastUtil.showMyToast(context, "上传成功!");
				break;
			case 31: // 上传数据失败
				ToastUtil.showMyToast(context, "上传失败，请检查网络后重试 !");
				break;
			case 100:
				pDialog.dismiss();
				break;
			}
		};
	};

	/**
	 * 清空数据
	 */
	public void ClearData() {
		editTextnowCount = 0;
		gridview_list.clear();
		gridadapter.notifyDataSetChanged();
		question_et.setText("");
	}

	/**
	 * 结束录音或播放
	 */
	public void finishRecord(int type) {
		switch (type) {
		case R.id.voicerecord_cancel: // 录音

			mVoiceUtil.stopRecordAudio();
			Log.d("test", "-----------------------");
			break;
		case R.id.voiceplay_cancel: // 播放
			time = 0;
			playvoiceDialog.cancel();
			mVoiceUtil.stopSound();
			break;
		}
	}

	@SuppressWarnings("rawtypes")
	class DownloadTask extends AsyncTask<Object, Object, Object> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = ProgressDialog.show(context, "正在请求内容...", "请稍后...", true);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected Object doInBackground(Object... params) {
			Log.d("test", "fileURL=" + fileURL);
			// Only names missing locally are fetched; the others are shown from disk without a
			// download.
			listPic_Sound = getNeedPictureName(fileURL);
			for (int i = 0; i < listPic_Sound.size(); i++) {
				Log.d("test", "listPic_Sound=" + listPic_Sound.get(i));
			}

			// pic_or_soundName is replaced by every name in fileURL, whether it was fetched or
			// already present.
			if (fileURL != null) {
				String[] fileNames = fileURL.split(",");
				for (int i = 0; i < fileNames.length; i++) {
					Log.d("test", "aa=" + fileNames[i]);
				}
				if (fileNames.length > 0) {
					pic_or_soundName.clear();
					for (int i = 0; i < fileNames.length; i++) {
						pic_or_soundName.add(fileNames[i]);
					}
				}
			}

			if (listPic_Sound != null) {
				getPictureAndSound();
			}

			return null;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			pDialog.dismiss();

			// After getPictureAndSound, listPic_Sound holds "" for each downloaded name and the
			// name itself for each failure, so this removes only the failures. For example,
			// "a,b,c" with a present, b downloaded and c failed leaves [a, b].
			for (int j = 0; j < listPic_Sound.size(); j++) {
				for (int i = 0; i < pic_or_soundName.size(); i++) {
					if (listPic_Sound.get(j).equals(pic_or_soundName.get(i))) {
						pic_or_soundName.remove(i);
						break;
					}
				}
			}

			// Pictures open in the flipper dialog. A single sound plays at once, while several
			// sounds are offered in a list to choose from.
			if (pic_or_soundName.size() > 0) {
				if (PICORSOUND == 2) {
					// 显示图片
					 ShowPicCount=pic_or_soundName.size();
					 ShowPictureDialog(context);
				} else {
					if (pic_or_soundName.size() == 1) {
						PlaySound(pic_or_soundName.get(0));
					} else {
						ShowSoundListDialog(context);
					}
				}
			}
		}
	}
}
