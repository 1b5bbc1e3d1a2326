/*
 * Shows one kind of notice list, chosen by the "type" intent extra, in an expandable list inside a
 * pull-down view, and lets the user answer notices. Each request method builds a parameter map and
 * hands a CoreLogic.requestPost call to a shared thread pool. The worker posts the JSON reply, or
 * a failure code, to mUIHandler, which parses it on the main thread into showMessageBean_list and
 * refreshes the adapter. Pages are fetched by passing the current list size as skip, and
 * flag_addnow and flag_addmore allow one page request at a time until the server reports no more.
 * startDealLogic must run before any request, since every request method uses executorService.
 */
package com.solvato.app.mini.grzx;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.SYNEFEN.util.ToastUtil;
import com.cylavel.personcenter.LoginLockActivity;
import com.message.center.MessageCenter_ExpandalbeAdapter;
import com.message.center.MessageCenter_MessageBean;
import com.message.center.MessageCenter_ShowMessageBean;
import com.message.center.MessageCenter_View;
import com.solvato.app.hsp.mini.R;
import com.solvato.app.hsp.utils.ThreadState;
import com.solvitia.common.http.CoreLogic;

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
 * Group clicks are handled by a listener set in onCreate; onItemClick and onRefresh here have
 * empty bodies.
 */
public class Message_center_Tzgg extends Activity implements
		MessageCenter_View.OnPullDownListener,AdapterView.OnItemClickListener {
	private MessageCenter_View mPullDownView;
	private ExpandableListView mListView;
	private MessageCenter_ExpandalbeAdapter mAdapter;
	List<MessageCenter_ShowMessageBean> showMessageBean_list;
	MessageCenter_ShowMessageBean showMessageBean;
	MessageCenter_MessageBean messageBean;
	/**
	 * Message "what" codes for mUIHandler. The values 5 and 6 also appear as arg1 codes of toast
	 * messages, where they pick the "no notices" and "no more notices" texts.
	 */
	private final int CLICKCHILDENTER = 3;
    private final int SHOEMESSAGECENTERTOAST = 4;
    private final int CHANGECONTENT = 5;
    private final int CHANGETITLE = 7;
    private final int CHANGECONTENTREPLY = 6;
	/**
	 * Which list the screen shows: 0 and 1 are paged lists and 4 is the system-notice list.
	 * onCreate reads it from the intent extra "type" (default 1), and getMessageTitleJson and
	 * getMessageXTTXJson overwrite it.
	 */
	private int REQUESTTYPE = 1;
	private String Messge_type="";
	/**
	 * The group whose answer dialog was opened last (CLICKCHILDENTER; getMessageContentJson sets
	 * it too). A body or a reply result is applied to the group it was asked for, which travels
	 * with the request (arg1 of its message).
	 */
	private int Messge_index = 0;
	/**
	 * Body text of the clicked notice, shown as HTML in the agree dialog of type "1" notices.
	 */
	private String DialogMessage="";
	/**
	 * Last group clicked in the list, or -1 before any click; used to collapse the previously open
	 * group.
	 */
	private int lastClick = -1;
	AlertDialog alertDialog = null;
	ProgressDialog pDialog = null;
	Context context = null;
	/**
	 * The reply that the handler is working on: each request thread sends its own reply with its
	 * message (obj), and the handler puts it here.
	 */
	JSONObject json = null;
	/**
	 * Shown only by getMessageTitleJson; every reply case in the handler cancels it if it is
	 * showing.
	 */
	ProgressDialog progressDialogTitle = null;
	ProgressDialog progressDialogContent = null;
	/**
	 * Cleared when the server answers noNoticeMsg "1", which stops onMore from asking for further
	 * pages.
	 */
	boolean flag_addmore = true;
	/**
	 * True while no page request is outstanding (see onMore).
	 */
	boolean flag_addnow = true;
	/**
	 * Lets the first content reply scroll the list to the top once; cleared after that.
	 */
	private boolean flag = true;

	/**
	 * The pool is static, so all instances of this screen share one set of ten worker threads
	 * created by startDealLogic.
	 */
	static final int poolsize = 10;
	static ExecutorService executorService;

	/**
	 * Runs on the thread that created it, which is the main thread for this activity, so workers
	 * hand their replies here instead of touching the list or views themselves. Replies queued
	 * during onCreate are handled only after it returns, by which time mAdapter is set.
	 */
	private Handler mUIHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Every message overwrites json; toast messages carry no object, so json is null after
			// one of them.
			json = (JSONObject) msg.obj;
			switch (msg.what) {
			// Carries the group index in arg1; the dialog text is the first body entry of that
			// group.
			case CLICKCHILDENTER:
				Messge_index = msg.arg1;
				Messge_type = showMessageBean_list.get(Messge_index).replyflg;
				DialogMessage = showMessageBean_list.get(Messge_index).getMessageValue_List().get(0).content;
				showAgreeDialog(Messge_index);
				break;
			case CHANGETITLE:
				int lengthString = json.toString().length();
				if (lengthString > 0){
					try {
						String ret = json.getString("ret");
						if ("1".equals(ret)) {
							
							JSONObject jsonObject = json.getJSONObject("data");
							String noNoticeMsg = "";
							if(jsonObject.has("noNoticeMsg")){
								noNoticeMsg = jsonObject.getString("noNoticeMsg");
							}
							
							// "0" means the list is empty and "1" means there are no more pages;
							// each posts a toast. The break leaves the whole switch, so the
							// dismissal, refresh and flag_addnow reset at the end of this case are
							// skipped, and the toast message dismisses the dialogs instead.
							if ("0".equals(noNoticeMsg)) {
								mUIHandler.obtainMessage(SHOEMESSAGECENTERTOAST, CHANGECONTENT, 0).sendToTarget();
								break;
							} else if ("1".equals(noNoticeMsg)) {
								flag_addmore = false;
								mUIHandler.obtainMessage(SHOEMESSAGECENTERTOAST, CHANGECONTENTREPLY, 0).sendToTarget();
								Log.d("test", "-------------------暂无更多信息");
								break;
							} else {
								// Each entry becomes one group. Example: with 20 groups loaded and
								// a page of 10 entries, the list grows to 30, and the next page
								// asks with skip 30.
								JSONArray jsonArray2 = jsonObject.getJSONArray("jsonarray");
								for (int i = 0; i < jsonArray2.length(); i++) {
									JSONObject myjson2 = jsonArray2.getJSONObject(i);
									showMessageBean = new MessageCenter_ShowMessageBean();
									if (myjson2.has("title")) {
										showMessageBean.setTitle(myjson2.getString("title"));
									}
									if (myjson2.has("time")) {
										showMessageBean.setTime(myjson2.getString("time"));
									} else {
										showMessageBean.setTime("");
									}
									if (myjson2.has("noticetype")) {
										showMessageBean.setMessagetype(myjson2.getString("noticetype"));
									}
									// Type "3" notices get no body here; it is fetched when the
									// group is first expanded (see the group click listener in
									// onCreate).
									if (myjson2.has("content") && !"3".equals(showMessageBean.getMessagetype())) {
										messageBean = new MessageCenter_MessageBean();
										messageBean.setContent(myjson2.getString("content"));
										showMessageBean.getMessageValue_List().add(messageBean);
									}
									
									if (myjson2.has("type")) {
										showMessageBean.setPinlvtype(myjson2.getString("type"));
									}

									if (myjson2.has("replyflg")) {
										showMessageBean.setReplyflg(myjson2.getString("replyflg"));
									}
									// Type "1" notices are always treated as needing a reply and
									// as not yet answered, whatever the server sent.
									if ("1".equals(showMessageBean.getMessagetype())) {
										showMessageBean.setReplyflg("1");
									}
									if (myjson2.has("reply")) {
										showMessageBean.setReplystatus(myjson2.getString("reply"));
									}
									if ("1".equals(showMessageBean.getMessagetype())) {
										showMessageBean.setReplystatus("0");
									}
									if (myjson2.has("id")) {
										showMessageBean.setTitleid(myjson2.getString("id"));
									}
									showMessageBean_list.add(showMessageBean);
								}
							}
						} else if (ret.equals("0")) {
							mUIHandler.obtainMessage(SHOEMESSAGECENTERTOAST,2, 0).sendToTarget();
						}else {
							mUIHandler.obtainMessage(SHOEMESSAGECENTERTOAST, 1,0).sendToTarget();
						}
					} catch (JSONException e) {
						// A malformed reply also re-enables paging, so the next pull can try
						// again.
						mUIHandler.obtainMessage(SHOEMESSAGECENTERTOAST, 0, 0).sendToTarget();
						flag_addnow = true;
						e.printStackTrace();
					}
				}else {
					mUIHandler.obtainMessage(SHOEMESSAGECENTERTOAST, 4,0).sendToTarget();
				}
				if (progressDialogTitle!=null&&progressDialogTitle.isShowing()) {
					progressDialogTitle.cancel();
				}
				if (progressDialogContent!=null&&progressDialogContent.isShowing()) {
					progressDialogContent.dismiss();
				}
				// Reached after a parsed page, a ret failure or a JSONException. The page request
				// is finished, so paging is allowed again.
				mAdapter.notifyDataSetChanged();
				flag_addnow = true;
				break;
			case CHANGECONTENT:
				try {
					int lengthStr = json.toString().length();
					if (lengthStr > 0) {
						String msgg = json.getString("msg");
						// A msg of "0" or "-1" is a failure code. Any other value is the message
						// text itself and is appended to the group it was fetched for (arg1).
						if (msgg.compareTo("0")==0) {
							mUIHandler.obtainMessage(SHOEMESSAGECENTERTOAST, 7, 0).sendToTarget();
						}else if (msgg.compareTo("-1")==0) {
							mUIHandler.obtainMessage(SHOEMESSAGECENTERTOAST, -1, 0).sendToTarget();
						}else {
							messageBean = new MessageCenter_MessageBean();
							messageBean.setContent(msgg);
							showMessageBean_list.get(msg.arg1).getMessageValue_List().add(messageBean);
						}
					} else {
						mUIHandler.obtainMessage(SHOEMESSAGECENTERTOAST, 4,0).sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (progressDialogTitle!=null&&progressDialogTitle.isShowing()) {
					progressDialogTitle.cancel();
				}
				if (progressDialogContent!=null&&progressDialogContent.isShowing()) {
					progressDialogContent.dismiss();
				}
				mAdapter.notifyDataSetChanged();
				// Only the first content reply after the screen opens moves the list to its top.
				if (showMessageBean_list.size()>0&&flag) {
					mListView.setSelection(0);
					flag = false;
				}
				break;
			case CHANGECONTENTREPLY:
				System.out.println("json-获取验证码->"+ json.toString());
				int length = json.toString().length();
				if (length > 0) {
					try {
						String ret = json.getString("ret");
						// A successful reply marks the group it was sent for (arg1) as answered
						// ("1").
						if(ret.equals("1")){
							showMessageBean_list.get(msg.arg1).setReplystatus("1");
							mAdapter.notifyDataSetChanged();
						}else if (ret.equals("0")) {
							// 提交失败
							ToastUtil.showMyToast(Message_center_Tzgg.this, "提交失败！");
						} else {
							mUIHandler.obtainMessage(SHOEMESSAGECENTERTOAST, 0, 0).sendToTarget();
						}
					} catch (JSONException e) {
						mUIHandler.obtainMessage(SHOEMESSAGECENTERTOAST, 0, 0).sendToTarget();
						e.printStackTrace();
					}
				} else {
					mUIHandler.obtainMessage(SHOEMESSAGECENTERTOAST, 0, 0).sendToTarget();
				}
				// Unlike the other reply cases, only the title dialog is dismissed here, and the
				// adapter is refreshed only on success.
				if (progressDialogTitle!=null&&progressDialogTitle.isShowing()) {
					progressDialogTitle.cancel();
				}
				break;
                // Shared failure and empty-result path: it dismisses any progress dialog, then
                // arg1 picks the toast text.
                case SHOEMESSAGECENTERTOAST:
                    if (progressDialogTitle!=null&&progressDialogTitle.isShowing()) {
                        progressDialogTitle.cancel();
                    }
                    if (progressDialogContent!=null&&progressDialogContent.isShowing()) {
                        progressDialogContent.dismiss();
                    }
                Log.d("test","------------msg.arg1="+msg.arg1);
                // A page request that got no reply (arg2 CHANGETITLE) lets the next one go.
                if (msg.arg2 == CHANGETITLE) {
                    flag_addnow = true;
                }
                // Codes 0–3, 7 and -1 mean the fetch failed, 4 and 5 mean there are no notices,
                // and 6 means there are no further pages. Any other arg1 shows nothing.
                switch (msg.arg1) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        ToastUtil.showMyToast(Message_center_Tzgg.this, "获取数据失败!请重新获取！");
                        break;
                    case 4:
                        ToastUtil.showMyToast(Message_center_Tzgg.this, "暂无通知信息");
                        break;
                    case 7:
                        ToastUtil.showMyToast(Message_center_Tzgg.this, "获取数据失败!请重新获取！");
                        break;
                    case -1:
                        ToastUtil.showMyToast(Message_center_Tzgg.this, "获取数据失败!请重新获取！");
                        break;
                    case 5:
                        ToastUtil.showMyToast(Message_center_Tzgg.this, "暂无通知信息");
                        break;
                    case 6:
                        ToastUtil.showMyToast(Message_center_Tzgg.this, "暂无更多通知信息");
                        break;
                }
                break;
                default:
                    break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView, or Android throws. The flags
		// make the screen fullscreen and keep the soft keyboard hidden.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.message_pulldown);

		REQUESTTYPE = getIntent().getIntExtra("type", 1);
		showMessageBean_list = new ArrayList<MessageCenter_ShowMessageBean>();
		
		// Must come before the request below, which hands its work to executorService.
		startDealLogic();
		mPullDownView = (MessageCenter_View) findViewById(R.id.pull_down_view);
		mPullDownView.setOnPullDownListener(this);

		// Types other than 0, 1 and 4 send no first request, so the list stays empty.
		switch (REQUESTTYPE) {
		case 0:
			getMessageTitleJson();
			break;
		case 1:
			getMessageYSGGJsonValue();
			break;
		case 4: // 系统通知
			getMessageXTTXJsonValue();
			break;
		}

		// The adapter wraps the same list object the handler fills, so notifyDataSetChanged is
		// enough to show new pages and bodies.
		mAdapter = new MessageCenter_ExpandalbeAdapter(this, mUIHandler,showMessageBean_list);
		mListView = mPullDownView.getListView();
		mListView.setAdapter(mAdapter);
		mListView.setGroupIndicator(null);
		mListView.setSelector(R.drawable.devicelist_down);
		ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#c7c7c7"));
		mListView.setDivider(colorDrawable);
		mListView.setDividerHeight(1);

		// Returning true suppresses the list's own toggling; the code instead collapses the
		// previously clicked group. Example: click group 2 (it expands), then group 5 (2 collapses
		// and 5 expands), then 5 again (5 collapses).
		mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				if (lastClick == -1) {
					mListView.expandGroup(groupPosition);
					// A type "3" group whose body has not been fetched yet requests it; once a
					// body has been added, later expansions reuse it.
					if ("3".equals(showMessageBean_list.get(groupPosition).getMessagetype())
					        && showMessageBean_list.get(groupPosition).getMessageValue_List().size() == 0) {
						getMessageContentJson(showMessageBean_list.get(groupPosition).getTitleid(), groupPosition);
					}
				}
				if (lastClick != -1 && lastClick != groupPosition) {
					mListView.collapseGroup(lastClick);
					mListView.expandGroup(groupPosition);
					if ("3".equals(showMessageBean_list.get(groupPosition).getMessagetype())
					        && showMessageBean_list.get(groupPosition).getMessageValue_List().size() == 0) {
						getMessageContentJson(showMessageBean_list.get(groupPosition).getTitleid(), groupPosition);
					}
				} else if (lastClick == groupPosition) {
					if (mListView.isGroupExpanded(groupPosition)) {
						mListView.collapseGroup(groupPosition);
					} else if (!mListView.isGroupExpanded(groupPosition)) {
						mListView.expandGroup(groupPosition);
						if ("3".equals(showMessageBean_list.get(groupPosition).getMessagetype())
						        && showMessageBean_list.get(groupPosition).getMessageValue_List().size()==0) {
							getMessageContentJson(showMessageBean_list.get(groupPosition).getTitleid(), groupPosition);
						}
					} 
				}
				lastClick = groupPosition;
				System.out.println("groupPosition***"+ groupPosition);
				return true;
			}
		});

		mPullDownView.enableAutoFetchMore(true, 1);
		mPullDownView.notifyDidMore();
		mPullDownView.setHideHeader();
		
		// Registers the list view in the static objectMap3 of LoginLockActivity under two keys.
		LoginLockActivity.objectMap3.put("6_0_0_0", mListView);
		LoginLockActivity.objectMap3.put("6_0_3_0", mListView);
	}
	
	/**
	 * Creates the pool only once; later calls and later instances of the screen reuse it.
	 */
	public static void startDealLogic() {
		if (executorService == null) {
			executorService = Executors.newFixedThreadPool(poolsize);
		}
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onMore() {
		// flag_addnow blocks a second page request until the page's reply (CHANGETITLE) or its
		// failure resets it. Types 0 and 1 send a request here; other types do nothing, so for them
		// flag_addnow stays false.
		if(flag_addmore&&flag_addnow){
			flag_addnow = false;
			switch (REQUESTTYPE) {
			case 0:
				getMessageTitleJson();
				break;
			case 1:
				getMessageYSGGJsonValue();
				break;
			}
		}
		// Called whether or not a request was sent.
		mPullDownView.notifyDidMore(); // 这句话用来告诉控件我刷新数据完毕了
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	/**
	 * The MessageIndex parameter is only logged; the dialog and its buttons read Messge_index,
	 * which the handler set to the same group just before. The buttons read it when clicked, not
	 * when the dialog is built.
	 */
	public void showAgreeDialog(int MessageIndex) {
		LayoutInflater inflater = LayoutInflater.from(this);
		Log.d("test", "MessageIndex=" + MessageIndex);
		// Type "1" notices get an agree/disagree dialog that replies by the group's pinlvtype
		// through SendReplyZJMessageJson. Other notices get a join/decline dialog that replies by
		// the group's titleid through SendReplyMessageJson. In both dialogs the positive button
		// sends "1" and the negative button sends "0".
		if ("1".equals(showMessageBean_list.get(Messge_index).getMessagetype())) {
			AlertDialog.Builder b = new AlertDialog.Builder(Message_center_Tzgg.this);
			// Below, concatenating the parsed HTML with a string turns it into plain text, so the
			// tags are stripped but no styling is kept.
			View vCancle = inflater.inflate(R.layout.message_cancle, null);
			// 设置提示信息
			((TextView) vCancle.findViewById(R.id.cancle_message)).setText(Html.fromHtml(DialogMessage) + "  是否同意?");
			//取消按钮
			Button btnCancle = (Button) vCancle.findViewById(R.id.cancle_cancle);
			btnCancle.setText("不同意");
			btnCancle.setOnClickListener(new Button.OnClickListener() {

				@Override
				public void onClick(View v) {
					SendReplyZJMessageJson(showMessageBean_list.get(Messge_index).getPinlvtype(), "0");
					alertDialog.dismiss();
				}

			});
			Button btnEnsure = (Button) vCancle.findViewById(R.id.cancle_ensure);
			btnEnsure.setText("同意");
			btnEnsure.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					SendReplyZJMessageJson(showMessageBean_list.get(Messge_index).getPinlvtype(), "1");
					alertDialog.dismiss();
				}
			});
			b.setView(vCancle);
			// alertDialog is a field, so the buttons dismiss whichever dialog was built last.
			alertDialog = b.create();
			alertDialog.show();
		} else {
			AlertDialog.Builder bb = new AlertDialog.Builder(Message_center_Tzgg.this);
			View vvCancle = inflater.inflate(R.layout.message_cancle, null);
			// 设置提示信息
			((TextView) vvCancle.findViewById(R.id.cancle_message)).setText("是否参加?");
			//取消按钮
			Button bbtnCancle = (Button) vvCancle.findViewById(R.id.cancle_cancle);
			bbtnCancle.setText("不参加");
			bbtnCancle.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					SendReplyMessageJson(showMessageBean_list.get(Messge_index).getTitleid(),"0");
					alertDialog.dismiss();
				}
			});
			Button bbtnEnsure = (Button) vvCancle.findViewById(R.id.cancle_ensure);
			bbtnEnsure.setText("参加");
			bbtnEnsure.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					SendReplyMessageJson(showMessageBean_list.get(Messge_index).getTitleid(), "1");
					alertDialog.dismiss();
				}
			});
			bb.setView(vvCancle);
			alertDialog = bb.create();
			alertDialog.show();
		}
	}

	/**
	 * For showDialog id 0, builds a non-cancelable confirm dialog whose confirm button resets the
	 * reply status of the group at Messge_index to "0". For other ids it returns whatever
	 * alertDialog already holds.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		AlertDialog.Builder b = new AlertDialog.Builder(Message_center_Tzgg.this);
		b.setCancelable(false);
		switch (id) {
		case 0:
			Log.d("test", "------1");
			View vCancle = LayoutInflater.from(this).inflate(R.layout.message_cancle, null);
			Button btnCancle = (Button) vCancle.findViewById(R.id.cancle_cancle);// 取消按钮
			btnCancle.setOnClickListener(new Button.OnClickListener() { // 设置取消按钮的监听事件
						@Override
						public void onClick(View v) {
							alertDialog.dismiss();
						}
					});

			Button btnEnsure = (Button) vCancle.findViewById(R.id.cancle_ensure);// 确认按钮
			btnEnsure.setOnClickListener(new Button.OnClickListener() { // 设置确认按钮的监听事件
						@Override
						public void onClick(View v) {
							showMessageBean_list.get(Messge_index).setReplystatus("0");
							mAdapter.notifyDataSetChanged();
							alertDialog.dismiss();
						}
					});
			b.setView(vCancle);
			alertDialog = b.create();
			alertDialog.show();
			break;
		default:
			break;
		}
		return alertDialog;
	}

	//加载消息标题数据
	public synchronized void getMessageTitleJson() {
		// Sets type 0 so that onMore keeps paging through this method.
		REQUESTTYPE = 0;
		// The number of groups already loaded is the skip, so the server returns the entries after
		// them.
		int skip = showMessageBean_list.size();

		final Map<String, Object> code_posMap = new HashMap<String, Object>();
		code_posMap.put("userId", ThreadState.pid);
		code_posMap.put("skip", skip);
		code_posMap.put("taskType", ThreadState.TYPE_GET_ALL_NOTICES_NEW);
		// The handler dismisses this dialog when the reply or the failure message arrives.
		progressDialogTitle = ProgressDialog.show(Message_center_Tzgg.this, "提示","正在获取数据...");
		executorService.execute(new Runnable() {
			public void run() {
				JSONObject json =  CoreLogic.getInstance().requestPost(code_posMap);
				if (json != null) {
					System.out.println("json-获取验证码->" + json.toString());
					mUIHandler.obtainMessage(CHANGETITLE, json).sendToTarget();
				} else {
					// arg2 CHANGETITLE tells the toast case to reset flag_addnow, since no
					// CHANGETITLE reply will come for this page.
					mUIHandler.obtainMessage(SHOEMESSAGECENTERTOAST, 3, CHANGETITLE).sendToTarget();
				}
			}
		});
	}

	/**
	 * Same paging request as getMessageTitleJson, here for the normal notice list, but without a
	 * progress dialog and without changing REQUESTTYPE.
	 */
	public synchronized void getMessageYSGGJsonValue() {
		int skip = showMessageBean_list.size();

		final Map<String, Object> code_posMap = new HashMap<String, Object>();
		code_posMap.put("userId", ThreadState.pid);
		code_posMap.put("skip", skip);
		code_posMap.put("taskType", ThreadState.TYPE_NOTICE_NORMAL);
		executorService.execute(new Runnable() {
			public void run() {
				JSONObject json = CoreLogic.getInstance().requestPost(code_posMap);
				if (json != null) {
					System.out.println("json-获取验证码->" + json.toString());
					mUIHandler.obtainMessage(CHANGETITLE, json).sendToTarget();
				} else {
					mUIHandler.obtainMessage(SHOEMESSAGECENTERTOAST, 3, CHANGETITLE).sendToTarget();
				}
			}
		});
	}

	// json 系统通知
	public void getMessageXTTXJson() {
		REQUESTTYPE = 4;
	}

	// 获取系统通知内容
	public synchronized void getMessageXTTXJsonValue() {
		// Clearing first makes skip always 0, so each call reloads the system notices from the
		// start instead of adding a page.
		showMessageBean_list.clear();
		int skip = showMessageBean_list.size();

		final Map<String, Object> code_posMap = new HashMap<String, Object>();
		code_posMap.put("userId", ThreadState.pid);
		code_posMap.put("taskType", ThreadState.TYPE_NOTICE_XTXY_SELFCHECK);
		code_posMap.put("skip", skip);
		executorService.execute(new Runnable() {
			public void run() {
				JSONObject json = CoreLogic.getInstance().requestPost(code_posMap);
				if (json != null) {
					System.out.println("json-获取验证码->" + json.toString());
					mUIHandler.obtainMessage(CHANGETITLE, json).sendToTarget();
				} else {
					mUIHandler.obtainMessage(SHOEMESSAGECENTERTOAST, 3, CHANGETITLE).sendToTarget();
				}
			}
		});
	}

	// 获取消息内容
	public synchronized void getMessageContentJson(String messageid, int index) {
		// The group index travels with the reply in arg1, so the body lands in the group it was
		// asked for even if another group is clicked before the reply arrives. A missing reply
		// sends toast code 3 with arg2 0, which leaves flag_addnow alone.
		Messge_index = index;

		final Map<String, Object> code_posMap = new HashMap<String, Object>();
		code_posMap.put("userId", ThreadState.pid);
		code_posMap.put("taskType", ThreadState.TYPE_USER_PAD_GETMESSAGECONTENT);
		code_posMap.put("messageid", messageid);
		executorService.execute(new Runnable() {
			public void run() {
				JSONObject json = CoreLogic.getInstance().requestPost(code_posMap);
				if (json != null) {
					System.out.println("json-获取验证码->" + json.toString());
					mUIHandler.obtainMessage(CHANGECONTENT, index, 0, json).sendToTarget();
				} else {
					mUIHandler.obtainMessage(SHOEMESSAGECENTERTOAST, 3, 0).sendToTarget();
				}
			}
		});
	}

	// 发送回复信息
	public synchronized void SendReplyMessageJson(String messageid, String status) {
		// Answers a join/decline notice by its message id; this request sends the user under the
		// key "userid", not "userId".
		final Map<String, Object> code_posMap = new HashMap<String, Object>();
		code_posMap.put("taskType", ThreadState.TYPE_USER_PAD_CONFIRM_NOTICE);
		code_posMap.put("userid", ThreadState.pid);
		code_posMap.put("messageid", messageid);
		code_posMap.put("reply", status);
		// Copied now because Messge_index can change before the reply comes back; the handler
		// marks this group answered.
		final int index = Messge_index;
		executorService.execute(new Runnable() {
			public void run() {
				JSONObject json = CoreLogic.getInstance().requestPost(code_posMap);
				if (json != null) {
					mUIHandler.obtainMessage(CHANGECONTENTREPLY, index, 0, json).sendToTarget();
				} else {
					mUIHandler.obtainMessage(SHOEMESSAGECENTERTOAST, 3, 0).sendToTarget();
				}
			}
		});
	}

	// 发送回复信息
	public synchronized void SendReplyZJMessageJson(String type, String status) {
		// Answers an agree/disagree notice by its pinlvtype value instead of a message id; the
		// result is handled the same way as for SendReplyMessageJson.
		final Map<String, Object> code_posMap = new HashMap<String, Object>();
		code_posMap.put("taskType", ThreadState.TYPE_USER_PAD_CONFIRM_CONFIG);
		code_posMap.put("userid", ThreadState.pid);
		code_posMap.put("type", type);
		code_posMap.put("reply", status);
		final int index = Messge_index;
		executorService.execute(new Runnable() {
			public void run() {
				JSONObject json = CoreLogic.getInstance().requestPost(code_posMap);
				if (json != null) {
					mUIHandler.obtainMessage(CHANGECONTENTREPLY, index, 0, json).sendToTarget();
				} else {
					mUIHandler.obtainMessage(SHOEMESSAGECENTERTOAST, 3, 0).sendToTarget();
				}
			}
		});
	}

}
