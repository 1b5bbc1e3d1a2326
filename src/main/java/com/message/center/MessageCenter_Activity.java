/*
 * Shows a pull-down expandable list of notices, fetches each page and each notice body from the
 * server on a shared pool of worker threads, and sends the user's answers to notices back. Each
 * request method builds a parameter map, runs CoreLogic.requestPost on the pool, and posts the
 * reply to mUIHandler, which parses it on the handler's thread and changes showMessageBean_list,
 * the one list that the adapter also reads. REQUESTTYPE picks which notice feed is loaded, so it
 * must be set before getMessageCenterView is called. The flags flag_addmore and flag_addnow decide
 * whether a scroll to the end may ask for another page.
 */
package com.message.center;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.SYNEFEN.util.ToastUtil;
import com.cylavel.personcenter.LoginLockActivity;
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
 * Not an Activity itself: it builds a View inside the given Context and gets the pull-down
 * callbacks of MessageCenter_View and the item clicks of the list.
 */
public class MessageCenter_Activity implements
		MessageCenter_View.OnPullDownListener, AdapterView.OnItemClickListener {

	private MessageCenter_View mPullDownView;
	private ExpandableListView mListView;

	private MessageCenter_ExpandalbeAdapter mAdapter;
	/**
	 * One entry per notice group, in server order; the size of this list is also the skip offset
	 * sent with the next page request.
	 */
	List<MessageCenter_ShowMessageBean> showMessageBean_list;
	MessageCenter_MessageBean messageBean;
	MessageCenter_ShowMessageBean showMessageBean;

	/**
	 * Worker count of the shared pool; every request in this class runs on it.
	 */
	static final int poolsize = 10;
	/**
	 * Static, so all instances share one pool, created by startDealLogic on first use.
	 */
	static ExecutorService executorService;

	/**
	 * Codes for msg.what in mUIHandler; CHANGETITLE, CHANGECONTENT and CHANGECONTENTREPLY are also
	 * reused as arg1 or arg2 toast codes, so changing a value also changes which toast is shown.
	 */
	private final int CLICKCHILDENTER = 3;
	private final int SHOEMESSAGECENTERTOAST = 4;
	private final int CHANGECONTENT = 5;
	private final int CHANGETITLE = 7;
	private final int CHANGECONTENTREPLY = 6;
	/**
	 * Feed to load: 0 for all notices, 1 (the default) for normal notices, 4 for the other feed;
	 * only 0 and 1 can load more pages.
	 */
	private int REQUESTTYPE = 1;
	private String Messge_type = "";
	/**
	 * Index of the group that the dialogs and reply requests act on; set by the child-click
	 * message and by getMessageContentJson.
	 */
	private int Messge_index = 0;
	private String DialogMessage = "";
	/**
	 * Last group that was clicked, or -1 before any click; used to close the old group when
	 * another one opens.
	 */
	private int lastClick = -1;
	AlertDialog alertDialog = null;
	ProgressDialog pDialog = null;
	Context context = null;
	/**
	 * The reply that the handler is working on: every worker sends its own reply with its
	 * message (obj), and the handler puts it here.
	 */
	JSONObject json = null;
	ProgressDialog progressDialogTitle = null;
	ProgressDialog progressDialogContent = null;
	/**
	 * Cleared once the server says there are no more notices, which stops onMore for good.
	 */
	boolean flag_addmore = true;
	/**
	 * False while a page request is in flight, so that a second scroll to the end doesn't ask for
	 * the same page again.
	 */
	boolean flag_addnow = true;
	/**
	 * Lets the list jump to the top only on the first content reply.
	 */
	private boolean flag = true;

	/**
	 * The Handler below is built in a field initializer that runs in this constructor, so it binds
	 * to the Looper of the constructing thread; that thread must have one.
	 */
	public MessageCenter_Activity(Context context) {
		this.context = context;
		showMessageBean_list = new ArrayList<MessageCenter_ShowMessageBean>();
	}

	/**
	 * Creates the pool only on the first call; later calls keep the same pool, so a request method
	 * called before this runs would find executorService null.
	 */
	public static void startDealLogic() {
		// 创建线程池
		if (executorService == null) {
			executorService = Executors.newFixedThreadPool(poolsize);
		}
	}

	/**
	 * Starts the first load for the current REQUESTTYPE before the adapter exists; its reply is
	 * posted to the handler, so the adapter is set up below before that reply is handled.
	 */
	public View getMessageCenterView() {
		startDealLogic();
		View view = LayoutInflater.from(context).inflate(
				R.layout.message_pulldown, null);
		mPullDownView = (MessageCenter_View) view
				.findViewById(R.id.pull_down_view);
		mPullDownView.setOnPullDownListener(this);
		switch (REQUESTTYPE) {
		case 0:
			getMessageTitleJson();
			break;
		case 1:
			getMessageYSGGJsonValue();
			break;

		case 4:
			getMessageXTTXJsonValue();
			break;

		default:
			break;
		}

		// The adapter gets mUIHandler so it can post CLICKCHILDENTER with the group index in arg1.
		mAdapter = new MessageCenter_ExpandalbeAdapter(context, mUIHandler,
				showMessageBean_list);
		mListView = mPullDownView.getListView();
		mListView.setAdapter(mAdapter);
		mListView.setGroupIndicator(null);
		mListView.setSelector(R.drawable.devicelist_down);
		ColorDrawable colorDrawable = new ColorDrawable(Color
				.parseColor("#c7c7c7"));
		mListView.setDivider(colorDrawable);
		mListView.setDividerHeight(1);
		// Takes over group clicks so that at most one group is open at a time.
		mListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

					// Returning true consumes the click, so the list doesn't toggle the group
					// again by itself. Example: the first click on group 2 opens it; a click on 5
					// then closes 2 and opens 5; a second click on 5 closes it.
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						// Case of the first click. A type "3" group has no body in the page data
						// and gets it fetched when it opens, and only while its body list is
						// empty, so reopening it doesn't fetch again.
						if (lastClick == -1) {
							mListView.expandGroup(groupPosition);
							if ("3".equals(showMessageBean_list
									.get(groupPosition).getMessagetype())) {
								if (showMessageBean_list.get(groupPosition)
										.getMessageValue_List().size() == 0) {
									getMessageContentJson(showMessageBean_list
											.get(groupPosition).getTitleid(),
											groupPosition);
								}
							}
						}
						// Case of a different group: the old one closes before the new one opens
						// and, for type "3", fetches its body.
						if (lastClick != -1 && lastClick != groupPosition) {
							mListView.collapseGroup(lastClick);
							mListView.expandGroup(groupPosition);
							if ("3".equals(showMessageBean_list
									.get(groupPosition).getMessagetype())) {
								if (showMessageBean_list.get(groupPosition)
										.getMessageValue_List().size() == 0) {
									getMessageContentJson(showMessageBean_list
											.get(groupPosition).getTitleid(),
											groupPosition);
								}
							}
						} else if (lastClick == groupPosition) {
							// Case of the same group again: this toggles it, and on reopening it
							// fetches a type "3" body only if none has arrived yet.
							if (mListView.isGroupExpanded(groupPosition)) {
								mListView.collapseGroup(groupPosition);
							} else if (!mListView.isGroupExpanded(groupPosition)) {
								// 此处应该完成数据请求
								mListView.expandGroup(groupPosition);
								if ("3".equals(showMessageBean_list.get(
										groupPosition).getMessagetype())) {
									if (showMessageBean_list
											.get(groupPosition)
											.getMessageValue_List().size() == 0) {
										getMessageContentJson(
												showMessageBean_list.get(
														groupPosition)
														.getTitleid(),
												groupPosition);
									}
								}
							}
						}
						// Recorded after all the checks above, which compare against the previous
						// click.
						lastClick = groupPosition;
						System.out.println("groupPosition***" + groupPosition);
						return true;
					}
				});
		// Auto fetch on, then the "more" state is reset; onMore is where more pages are loaded.
		mPullDownView.enableAutoFetchMore(true, 1);
		mPullDownView.notifyDidMore();
		mPullDownView.setHideHeader();

		// The same list view is registered under two keys in the static map of LoginLockActivity.
		LoginLockActivity.objectMap3.put("6_0_0_0", mListView);
		LoginLockActivity.objectMap3.put("6_0_3_0", mListView);
		return view;
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/**
	 * 该方法回调更新UI
	 */
	private Handler mUIHandler = new Handler() {
		// json is overwritten by every message, including toast messages whose obj is null, so
		// only the cases that read it may use it.
		public void handleMessage(Message msg) {
			json = (JSONObject) msg.obj;
			switch (msg.what) {
			// Posted from the adapter with the group index in arg1; the dialog text is the first
			// body of that group, so the group must already hold at least one body.
			case CLICKCHILDENTER:
				Messge_index = msg.arg1;
				Messge_type = showMessageBean_list.get(Messge_index)
						.getReplyflg();
				DialogMessage = showMessageBean_list.get(Messge_index)
						.getMessageValue_List().get(0).getContent();
				showAgreeDialog(Messge_index);
				break;

			case SHOEMESSAGECENTERTOAST:
				// Every failure path ends here, so both progress dialogs close first, whichever
				// request failed.
				if (progressDialogTitle != null && progressDialogTitle.isShowing())
					progressDialogTitle.cancel();
				if (progressDialogContent != null
						&& progressDialogContent.isShowing())
					progressDialogContent.dismiss();
				Log.d("test", "------------msg.arg1=" + msg.arg1);
				// A page request that got no reply (arg2 CHANGETITLE) lets the next one go.
				if (msg.arg2 == CHANGETITLE) {
					flag_addnow = true;
				}
				// Codes -1, 0 to 3 and 7 show the failure toast; 4 and 5 show the toast for no
				// notices; 6 shows the one for no more notices.
				switch (msg.arg1) {
				case -1:
				case 0:
				case 1:
				case 2:
				case 3:
				case 7:
					ToastUtil.showMyToast(context, "获取数据失败!请重新获取！");
					break;
				case 4:
					ToastUtil.showMyToast(context, "暂无通知信息");
					break;
				case 5:
					ToastUtil.showMyToast(context, "暂无通知信息");
					break;
				case 6:
					ToastUtil.showMyToast(context, "暂无更多通知信息");
					break;
				default:
					break;
				}
				break;

			case CHANGETITLE:
				// Page reply: ret "1" carries data, ret "0" becomes toast code 2, and any other
				// value becomes code 1.
				int lengthString = json.toString().length();
				if (lengthString > 0) {
					try {
						String ret = json.getString("ret");
						if ("1".equals(ret)) {
							JSONObject jsonObject = json.getJSONObject("data");
							String noNoticeMsg = "";
							if (jsonObject.has("noNoticeMsg")) {
								noNoticeMsg = jsonObject
										.getString("noNoticeMsg");
							}
							// A noNoticeMsg of "0" turns into toast code 5 and "1" into code 6;
							// any other value, including a missing key, means the data holds a
							// jsonarray of entries.
							if ("0".equals(noNoticeMsg)) {
								mUIHandler.obtainMessage(SHOEMESSAGECENTERTOAST,
										CHANGECONTENT, 0).sendToTarget();
								// This break leaves the outer switch, so the dialog closing,
								// adapter refresh and flag_addnow reset after the try don't run
								// for this reply; the posted toast message closes the dialogs.
								break;
							} else if ("1".equals(noNoticeMsg)) {
								// 表示没有更多信息了
								flag_addmore = false;
								mUIHandler.obtainMessage(SHOEMESSAGECENTERTOAST,
										CHANGECONTENTREPLY, 0).sendToTarget();
								Log.d("test", "-------------------暂无更多信息");
								break;
							} else {
								// Each array item becomes one new group appended to the end of the
								// list, so pages add up in the order they arrive.
								JSONArray jsonArray2 = jsonObject
										.getJSONArray("jsonarray");
								for (int i = 0; i < jsonArray2.length(); i++) {
									JSONObject myjson2 = jsonArray2
											.getJSONObject(i);
									showMessageBean = new MessageCenter_ShowMessageBean();
									if (myjson2.has("title")) {
										showMessageBean.setTitle(myjson2
												.getString("title"));
									}
									if (myjson2.has("time")) {
										showMessageBean.setTime(myjson2
												.getString("time"));
									} else {
										showMessageBean.setTime("");
									}
									if (myjson2.has("noticetype")) {
										showMessageBean.setMessagetype(myjson2
												.getString("noticetype"));
									}
									// A body that comes inline is kept only for types other than
									// "3"; type "3" bodies are loaded when the group opens.
									if (myjson2.has("content")) {
										if (!"3"
												.equals(showMessageBean
														.getMessagetype())) {
											messageBean = new MessageCenter_MessageBean();
											messageBean
													.setContent(myjson2
															.getString("content"));
											showMessageBean.messageValue_List
													.add(messageBean);
										}

									}
									if (myjson2.has("type")) {
										showMessageBean.setPinlvtype(myjson2
												.getString("type"));
									}
									if (myjson2.has("replyflg")) {
										showMessageBean.setReplyflg(myjson2
												.getString("replyflg"));
									}
									// A type "1" entry is always treated as needing a reply and as
									// not yet answered, whatever the server sent.
									if ("1".equals(showMessageBean
											.getMessagetype())) {
										showMessageBean.setReplyflg("1");
									}
									if (myjson2.has("reply")) {
										showMessageBean.setReplystatus(myjson2
												.getString("reply"));
									}
									if ("1".equals(showMessageBean
											.getMessagetype())) {
										showMessageBean.setReplystatus("0");
									}
									if (myjson2.has("id")) {
										showMessageBean.setTitleid(myjson2
												.getString("id"));
									}
									showMessageBean_list.add(showMessageBean);
								}
							}

						} else if (ret.equals("0")) {
							mUIHandler.obtainMessage(SHOEMESSAGECENTERTOAST,
									2, 0).sendToTarget();
						} else {
							mUIHandler.obtainMessage(SHOEMESSAGECENTERTOAST,
									1, 0).sendToTarget();
						}
					} catch (JSONException e) {
						// A malformed reply shows the failure toast and lets the next page request
						// go.
						mUIHandler.obtainMessage(SHOEMESSAGECENTERTOAST,
								0, 0).sendToTarget();
						flag_addnow = true;
						e.printStackTrace();
					}
				} else {
					mUIHandler.obtainMessage(SHOEMESSAGECENTERTOAST,
							4, 0).sendToTarget();
				}
				if (progressDialogTitle != null && progressDialogTitle.isShowing())
					progressDialogTitle.cancel();
				if (progressDialogContent != null
						&& progressDialogContent.isShowing())
					progressDialogContent.dismiss();
				// The adapter is told after the list has changed on this thread, so it never sees
				// a half-filled page.
				mAdapter.notifyDataSetChanged();
				flag_addnow = true;

				break;
			case CHANGECONTENTREPLY:

				System.out.println("json-获取验证码->" + json.toString());
				int length = json.toString().length();
				if (length > 0) {
					try {
						String ret = json.getString("ret");
						// Marks the entry the reply was sent for (arg1) as replied ("1"), whichever
						// answer was sent.
						if (ret.equals("1")) {
							// arg1 is the index captured when the reply was sent, so the flag
							// lands on that group even if Messge_index has changed since.
							showMessageBean_list.get(msg.arg1)
									.setReplystatus("1");
							mAdapter.notifyDataSetChanged();
						} else if (ret.equals("0")) {
							ToastUtil.showMyToast(context, "提交失败！");
						} else {
							mUIHandler.obtainMessage(SHOEMESSAGECENTERTOAST,
									0, 0)
									.sendToTarget();
						}
					} catch (JSONException e) {
						mUIHandler.obtainMessage(SHOEMESSAGECENTERTOAST,
								0, 0).sendToTarget();
						e.printStackTrace();
					}
				} else {
					mUIHandler.obtainMessage(SHOEMESSAGECENTERTOAST,
							0, 0).sendToTarget();
				}
				// Only the title progress dialog is closed here; a reply request opens none of its
				// own.
				if (progressDialogTitle != null && progressDialogTitle.isShowing())
					progressDialogTitle.cancel();
				break;
			case CHANGECONTENT:
				try {
					int lengthStr = json.toString().length();
					if (lengthStr > 0) {
						String msgg = json.getString("msg");
						// A msg of "0" posts code 7, which shows the failure toast. "-1" posts
						// code -1. Any other value is a body appended to the group it was fetched
						// for (arg1).
						if (msgg.compareTo("0") == 0) {
							// Sending CHANGETITLE as arg1 means code 7.
							mUIHandler.obtainMessage(SHOEMESSAGECENTERTOAST,
									CHANGETITLE, 0).sendToTarget();
						} else if (msgg.compareTo("-1") == 0) {
							mUIHandler.obtainMessage(SHOEMESSAGECENTERTOAST,
									-1, 0)
									.sendToTarget();
						} else {
							// The body joins the bodies of group arg1; a group fetched twice would
							// hold two bodies.
							messageBean = new MessageCenter_MessageBean();
							messageBean.setContent(msgg);
							showMessageBean_list.get(msg.arg1)
									.getMessageValue_List().add(messageBean);
						}

					} else {
						mUIHandler.obtainMessage(SHOEMESSAGECENTERTOAST,
								4, 0)
								.sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (progressDialogTitle != null && progressDialogTitle.isShowing())
					progressDialogTitle.cancel();
				if (progressDialogContent != null
						&& progressDialogContent.isShowing())
					progressDialogContent.dismiss();
				mAdapter.notifyDataSetChanged();
				// Only the first content reply that arrives while the list holds groups moves it
				// to the top.
				if(showMessageBean_list.size()>0&&flag){
					mListView.setSelection(0);
					flag=false;
				}
				break;
			default:
				break;
			}

		}
	};

	@Override
	public void onMore() {
		// Both flags must be set: more pages may exist and no page request is running. The request
		// method's reply handler sets flag_addnow back.
		if (flag_addmore && flag_addnow) {
			flag_addnow = false;
			switch (REQUESTTYPE) {
			case 0:
				getMessageTitleJson();
				break;
			case 1:
				getMessageYSGGJsonValue();
				break;

			default:
				break;
			}
		}

		// Always called, even when no request was started, so the view leaves its "loading more"
		// state.
		mPullDownView.notifyDidMore();
	}

	/**
	 * Function:弹出确认框
	 */
	public void showAgreeDialog(int MessageIndex) {
		LayoutInflater inflater = LayoutInflater.from(context);
		Log.d("test", "MessageIndex=" + MessageIndex);
		// Reads the group through Messge_index, which the handler sets to the same value before
		// calling. Type "1" answers go by the entry's pinlvtype through SendReplyZJMessageJson;
		// other types answer by title id through SendReplyMessageJson.
		if ("1".equals(showMessageBean_list.get(Messge_index).getMessagetype())) {
			// 1.ALert的对象 b
			AlertDialog.Builder b = new AlertDialog.Builder(context);

			// 2 定义初始化对话框当中的组件 （或者说设置要显示的View对象）
			View vCancle;
			// 2.1 装载对话框的组件
			vCancle = inflater.inflate(R.layout.message_cancle, null);
			TextView tvCancle = (TextView) vCancle
					.findViewById(R.id.cancle_message);
			// 将DialogMessage用String对象来表示
			tvCancle.setText(Html.fromHtml(DialogMessage) + "  是否同意?");
			Button btnCancle = (Button) vCancle.findViewById(R.id.cancle_cancle);
			btnCancle.setText("不同意");
			// 2.2 注册监听器
			btnCancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// "0" means no and "1" means yes; the dialog closes at once, without waiting
					// for the reply.
					SendReplyZJMessageJson(showMessageBean_list.get(
							Messge_index).getPinlvtype(), "0");
					alertDialog.dismiss();
				}
			});
			Button btnEnsure = (Button) vCancle
					.findViewById(R.id.cancle_ensure);
			btnEnsure.setText("同意");
			// 2.3 注册监听器
			btnEnsure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SendReplyZJMessageJson(showMessageBean_list.get(
							Messge_index).getPinlvtype(), "1");
					alertDialog.dismiss();
				}
			});

			// 3 设置View到Alert的b
			b.setView(vCancle);

			// 4 生成一个Alert的对象
			alertDialog = b.create();

			alertDialog.show();

		} else {
			// 1.ALert的对象 b
			AlertDialog.Builder bb = new AlertDialog.Builder(context);

			// 2 定义初始化对话框当中的组件 （或者说设置要显示的View对象）
			View vvCancle;
			// 2.1 装载对话框的组件

			vvCancle = inflater.inflate(R.layout.message_cancle, null);
			TextView tvCancle = (TextView) vvCancle
					.findViewById(R.id.cancle_message);
			tvCancle.setText("是否参加?");
			Button bbtnCancle = (Button) vvCancle.findViewById(R.id.cancle_cancle);
			bbtnCancle.setText("不参加");
			// 2.2 注册监听器
			bbtnCancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Same as above, keyed by the notice id rather than by type.
					SendReplyMessageJson(showMessageBean_list.get(Messge_index)
							.getTitleid(), "0");
					alertDialog.dismiss();
				}
			});
			Button bbtnEnsure = (Button) vvCancle
					.findViewById(R.id.cancle_ensure);
			bbtnEnsure.setText("参加");
			// 2.3 注册监听器
			bbtnEnsure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SendReplyMessageJson(showMessageBean_list.get(Messge_index)
							.getTitleid(), "1");
					alertDialog.dismiss();
				}
			});

			// 3 设置View到Alert的b
			bb.setView(vvCancle);

			// 4 生成一个Alert的对象
			alertDialog = bb.create();

			alertDialog.show();

		}

	}

	/**
	 * Builds and shows the dialog only for id 0 and returns it; for any other id it returns
	 * whatever dialog was shown last, or null.
	 */
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder b = new AlertDialog.Builder(context);
		// Can't be closed with the back button, only by one of its two buttons.
		b.setCancelable(false);
		switch (id) {
		case 0:
			Log.d("test", "------1");
			// 2 定义初始化对话框当中的组件 （或者说设置要显示的View对象）
			View vCancle;
			// 2.1 装载对话框的组件
			vCancle = LayoutInflater.from(context).inflate(R.layout.message_cancle,
					null);
			Button btnCancle = (Button) vCancle.findViewById(R.id.cancle_cancle);
			// 2.2 注册监听器
			btnCancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			});
			Button btnEnsure = (Button) vCancle
					.findViewById(R.id.cancle_ensure);
			// 2.3 注册监听器
			btnEnsure.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Resets the answered state of the current group to "0" without telling the
					// server.
					showMessageBean_list.get(Messge_index).setReplystatus("0");
					mAdapter.notifyDataSetChanged();
					alertDialog.dismiss();
				}
			});

			// 3 设置View到Alert的b
			b.setView(vCancle);

			// 4 生成并返回一个Alert的对象
			alertDialog = b.create();

			alertDialog.show();
			break;

		default:
			break;
		}

		return alertDialog;
	}

	/**
	 * Page of all notices: skip is the number of groups already loaded. Example: after 20 groups
	 * the request asks for the ones after 20.
	 */
	public synchronized void getMessageTitleJson() {
		REQUESTTYPE = 0;
		int skip = showMessageBean_list.size();
		final Map<String, Object> code_posMap = new HashMap<String, Object>();
		code_posMap.put("userId", ThreadState.pid);
		code_posMap.put("skip", skip);
		code_posMap.put("taskType", ThreadState.TYPE_GET_ALL_NOTICES_NEW);
		// Only this feed shows a progress dialog; the handler closes it when the reply or failure
		// arrives.
		progressDialogTitle = ProgressDialog.show(context, "提示", "正在获取数据...");
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				// 调用网络访问的方法
				JSONObject json = CoreLogic.getInstance().requestPost(code_posMap);
				// A null reply becomes toast code 3 with CHANGETITLE in arg2, so flag_addnow is
				// set back and paging can go on.
				if (json != null) {
					System.out.println("json-获取验证码->" + json.toString());
					mUIHandler.obtainMessage(CHANGETITLE, json).sendToTarget();
				} else {
					mUIHandler.obtainMessage(SHOEMESSAGECENTERTOAST,
							3, CHANGETITLE).sendToTarget();
				}
			}
		});
	}

	/**
	 * Only selects the feed; the load happens in getMessageCenterView or onMore.
	 */
	public void getMessageYSGGJson() {
		REQUESTTYPE = 1;
	}

	/**
	 * Page of normal notices, read from the same skip offset and parsed by the same CHANGETITLE
	 * handling as the feed above.
	 */
	public synchronized void getMessageYSGGJsonValue() {
		int skip = showMessageBean_list.size();
		final Map<String, Object> code_posMap = new HashMap<String, Object>();
		code_posMap.put("userId", ThreadState.pid);
		code_posMap.put("skip", skip);
		code_posMap.put("taskType", ThreadState.TYPE_NOTICE_NORMAL);
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				// 调用网络访问的方法
				JSONObject json = CoreLogic.getInstance().requestPost(code_posMap);
				if (json != null) {
					System.out.println("json-获取验证码->" + json.toString());
					mUIHandler.obtainMessage(CHANGETITLE, json).sendToTarget();
				} else {
					mUIHandler.obtainMessage(SHOEMESSAGECENTERTOAST,
							3, CHANGETITLE).sendToTarget();
				}
			}
		});
	}

	/**
	 * Selects feed 4; onMore has no case for it, so it is loaded once and never paged.
	 */
	public void getMessageXTTXJson() {
		REQUESTTYPE = 4;
	}

	public synchronized void getMessageXTTXJsonValue() {
		// The list is cleared first, so skip is always 0 and each load replaces every group.
		showMessageBean_list.clear();
		int skip = showMessageBean_list.size();
		final Map<String, Object> code_posMap = new HashMap<String, Object>();
		code_posMap.put("userId", ThreadState.pid);
		code_posMap.put("taskType", ThreadState.TYPE_NOTICE_XTXY_SELFCHECK);
		code_posMap.put("skip", skip);
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				// 调用网络访问的方法
				JSONObject json = CoreLogic.getInstance().requestPost(code_posMap);
				if (json != null) {
					System.out.println("json-获取验证码->" + json.toString());
					mUIHandler.obtainMessage(CHANGETITLE, json).sendToTarget();
				} else {
					mUIHandler.obtainMessage(SHOEMESSAGECENTERTOAST,
							3, CHANGETITLE).sendToTarget();
				}
			}
		});
	}

	/**
	 * Fetches the body of one notice. The reply goes to CHANGECONTENT with the index in arg1, and
	 * a null reply to the failure toast.
	 */
	public synchronized void getMessageContentJson(String messageid, int index) {
		// The response is applied to this index (arg1 of its message) when it arrives.
		Messge_index = index;
		final Map<String, Object> code_posMap = new HashMap<String, Object>();
		code_posMap.put("userId", ThreadState.pid);
		code_posMap.put("taskType", ThreadState.TYPE_USER_PAD_GETMESSAGECONTENT);
		code_posMap.put("messageid", messageid);
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				// 调用网络访问的方法
				JSONObject json = CoreLogic.getInstance().requestPost(code_posMap);
				if (json != null) {
					System.out.println("json-获取验证码->" + json.toString());
					mUIHandler.obtainMessage(CHANGECONTENT, index, 0, json).sendToTarget();
				} else {
					mUIHandler.obtainMessage(SHOEMESSAGECENTERTOAST,
							3, 0).sendToTarget();
				}
			}
		});

	}

	/**
	 * Sends the answer for one notice by its id; "1" or "0" as status.
	 */
	public synchronized void SendReplyMessageJson(String messageid, String status) {

		final Map<String, Object> code_posMap = new HashMap<String, Object>();
		code_posMap.put("taskType", ThreadState.TYPE_USER_PAD_CONFIRM_NOTICE);
		code_posMap.put("userid", ThreadState.pid);
		code_posMap.put("messageid", messageid);
		code_posMap.put("reply", status);
		// Captured before the worker starts, so a later click that changes Messge_index can't move
		// this reply to another group.
		final int index = Messge_index;
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				// 调用网络访问的方法
				JSONObject json = CoreLogic.getInstance().requestPost(code_posMap);
				if (json != null) {
					mUIHandler.obtainMessage(CHANGECONTENTREPLY, index, 0, json)
							.sendToTarget();
				} else {
					mUIHandler.obtainMessage(SHOEMESSAGECENTERTOAST,
							3, 0).sendToTarget();
				}
			}
		});
	}

	/**
	 * Sends the answer for a type "1" entry by its type value rather than by its id; the reply is
	 * handled like the one above.
	 */
	public synchronized void SendReplyZJMessageJson(String type, String status) {
		final Map<String, Object> code_posMap = new HashMap<String, Object>();
		code_posMap.put("taskType", ThreadState.TYPE_USER_PAD_CONFIRM_CONFIG);
		code_posMap.put("userid", ThreadState.pid);
		code_posMap.put("type", type);
		code_posMap.put("reply", status);
		// Captured for the same reason as in SendReplyMessageJson.
		final int index = Messge_index;
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				// 调用网络访问的方法
				JSONObject json = CoreLogic.getInstance().requestPost(code_posMap);
				if (json != null) {
					mUIHandler.obtainMessage(CHANGECONTENTREPLY, index, 0, json)
							.sendToTarget();
				} else {
					mUIHandler.obtainMessage(SHOEMESSAGECENTERTOAST,
							3, 0).sendToTarget();
				}
			}
		});

	}

}
