/*
 * Shows a paged list of self-check replies in an expandable list that fetches more items
 * automatically. getMessageJson sends the current list size as "skip", so each request asks only
 * for items after those already shown, and it runs the post on a shared pool. The reply is stored
 * in the json field and announced with CHANGECONTENT. A null reply is announced instead with
 * SHOEMESSAGECENTERTOAST, with arg1 3 and arg2 CHANGECONTENT. On CHANGECONTENT the handler appends
 * parsed items to the list the adapter shares, then notifies the adapter. flag_addmore stops
 * paging once the server reports that everything is loaded, and flag_addnow stops onMore from
 * starting a request while another is in flight.
 */
package com.solvato.app.mini.grzx;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.SYNEFEN.util.ToastUtil;
import com.cylavel.personcenter.LoginLockActivity;
import com.solvato.app.hsp.mini.R;
import com.solvato.app.hsp.utils.ThreadState;
import com.obrolin.abnormalreturn.SelfCheck_ExpandalbeAdapter;
import com.obrolin.abnormalreturn.SelfCheck_View;
import com.obrolin.abnormalreturn.Self_CheckBean;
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
 * 消息中心--自检信息
 * 
 * 
 */
public class Message_center_Yczd extends Activity implements
		SelfCheck_View.OnPullDownListener, AdapterView.OnItemClickListener {

	/**
	 * Holds the item being built in the parse loop; each entry gets a new instance.
	 */
	Self_CheckBean self_CheckBean;
	/**
	 * This same list object is handed to the adapter, so adding to it and then calling
	 * notifyDataSetChanged updates the view. Its size is also the skip offset for the next page.
	 */
	List<Self_CheckBean> showSelf_CheckBean_list;

	// 定义线程池 常量变量
	static final int poolsize = 10;

	// 多线程相关参数
	static ExecutorService executorService;

	// 标识号
	private final int SHOEMESSAGECENTERTOAST = 4;
	/**
	 * Also used as the arg2 marker on a null-reply toast, so the handler knows a page request has
	 * ended.
	 */
	private final int CHANGECONTENT = 5;// 更新显示内容

	// 消息json
	JSONObject json = null;

	private SelfCheck_View mPullDownView;
	private SelfCheck_ExpandalbeAdapter mAdapter;
	private ExpandableListView mListView;

	ProgressDialog progressDialog = null;// 提示框

	boolean flag_addmore = true;// 为true时可以继续加载更多;false不再加载
	boolean flag_addnow = true;// 正在添加时为false,添加完成以后，false改为true;

	private LinearLayout linear_no_message = null;// 没有信息的显示

	public static void startDealLogic() {
		// 线程池
		if (executorService == null) {
			executorService = Executors.newFixedThreadPool(poolsize);
		}

	}

	/**
	 * SHOEMESSAGECENTERTOAST picks its toast from arg1. CHANGECONTENT parses the json that the
	 * worker stored just before sending the message.
	 */
	private Handler mUIHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case SHOEMESSAGECENTERTOAST:
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// A page request that got no reply (arg2 CHANGECONTENT) lets the next one go.
				if (msg.arg2 == CHANGECONTENT) {
					flag_addnow = true;
				}
				// Codes 0, 1, 2, 3, 7 and -1 show the empty layout in place of the list while no
				// item is loaded; codes 4, 5 and 6 only show a toast.
				switch (msg.arg1) {
				case 0:// 解析json异常
				case 1:// ret为其他值
				case 2:// ret为0
				case 3:// 服务器连接异常。
				case 7:
				case -1://获取数据失败
					// The empty layout replaces the list only when nothing has been loaded, so
					// items already shown stay visible after a later page fails.
					if (showSelf_CheckBean_list.size() == 0) {
						linear_no_message.setVisibility(View.VISIBLE);
						mPullDownView.setVisibility(View.GONE);
					}

					ToastUtil.showMyToast(Message_center_Yczd.this,
							"获取数据失败!请重新获取！");
					break;
				case 4://返回空
					ToastUtil.showMyToast(Message_center_Yczd.this, "暂无自检信息");
					break;
				case 5:// 如果第一次加载时，数据为空即显示：暂无指导信息  
					ToastUtil.showMyToast(Message_center_Yczd.this, "暂无指导信息");
					break;
				case 6:// 刷新时，数据为空即显示：暂无更多指导信息 
					ToastUtil.showMyToast(Message_center_Yczd.this, "暂无更多指导信息");
					break;
				default:
					break;
				}
				break;

			case CHANGECONTENT:
				System.out.println("json-获取验证码->" + json.toString());
				int lengthString = json.toString().length();
				if (lengthString > 0) {
					try {
						String ret = json.getString("ret");
						if (ret.equals("1")) {// 返回转化为布尔值为true
							String noExaminationMsg = json
									.getString("noExaminationMsg");
							// A noExaminationMsg of "0" means there are no items at all, and "1"
							// means there are no further items. Any other value means the data
							// array holds the next page.
							if (noExaminationMsg.compareTo("0") == 0) {// 服务器返回的为0,说明是第一次还没有消息
								linear_no_message.setVisibility(View.VISIBLE);
								mPullDownView.setVisibility(View.GONE);
								// 如果第一次加载时，数据为空即显示：暂无指导信息 
								mUIHandler.obtainMessage(SHOEMESSAGECENTERTOAST, 5, 0).sendToTarget();
								
							} else if (noExaminationMsg.compareTo("1") == 0) {
								// 服务器返回1,即为消息已加载至全部消息
								flag_addmore = false;
								//刷新时，数据为空即显示：暂无更多指导信息
								mUIHandler.obtainMessage(SHOEMESSAGECENTERTOAST, 6, 0).sendToTarget();
							} else {
								// 返回的没属于以上两种，先显示,正常显示流程。
								linear_no_message.setVisibility(View.GONE);
								mPullDownView.setVisibility(View.VISIBLE);
								// Each entry needs doctorName, replyTime, checkType and content. A
								// missing key jumps to the catch, and entries parsed before it
								// stay in the list.
								JSONArray jsonArray1 = json.getJSONArray("data");
								for (int i = 0; i < jsonArray1.length(); i++) {
									// 从返回的参数中获取信息
									String doctorname = jsonArray1
											.getJSONObject(i).getString(
													"doctorName");
									String date_time = jsonArray1
											.getJSONObject(i).getString(
													"replyTime");
									String type = jsonArray1.getJSONObject(i)
											.getString("checkType");
									String content = jsonArray1.getJSONObject(i)
											.getString("content");

									self_CheckBean = new Self_CheckBean();
									self_CheckBean.setDoctorname(doctorname);
									self_CheckBean.setDate_time(date_time);
									// A checkType of "0" is labelled 血压, and every other value is
									// labelled 血糖.
									if (type.equals("0")) {
										self_CheckBean.setType("血压");
									} else {
										self_CheckBean.setType("血糖");
									}
									self_CheckBean.setContent(content);

									showSelf_CheckBean_list.add(self_CheckBean);

								}
							}

						} else if (ret.equals("0")) {
							//返回false
							mUIHandler.obtainMessage(
									SHOEMESSAGECENTERTOAST, 2, 0)
									.sendToTarget();
						} else {
							// Any ret other than "1" or "0" gives code 1.
							mUIHandler.obtainMessage(
									SHOEMESSAGECENTERTOAST, 1, 0)
									.sendToTarget();
						}

					} catch (JSONException e) {
						// A parse failure posts code 0, which shows the failure toast and the
						// empty layout if the list is still empty.
						mUIHandler.obtainMessage(SHOEMESSAGECENTERTOAST,
								0, 0).sendToTarget();
						flag_addnow = true;
						e.printStackTrace();
					}

				} else {
					//返回空
					mUIHandler.obtainMessage(SHOEMESSAGECENTERTOAST, 4, 0).sendToTarget();
				}
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// Runs after every reply, failed or not. Setting flag_addnow to true here lets the
				// next onMore start a request.
				mAdapter.notifyDataSetChanged();
				flag_addnow = true;

				// flag is cleared the first time the list holds items, so the list scrolls to the
				// top only once, after the first non-empty load.
				if (showSelf_CheckBean_list.size() > 0 && flag) {
					mListView.setSelection(0);
					flag = false;
				}

				break;

			}

		}
	};
	private boolean flag = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		setContentView(R.layout.self_check_return);

		mPullDownView = (SelfCheck_View) findViewById(R.id.pull_down_view);
		mPullDownView.setOnPullDownListener(this);
		linear_no_message = (LinearLayout) findViewById(R.id.self_check_return_no_message);

		// The list must exist before getMessageJson, which reads its size; on the first load skip
		// is 0.
		showSelf_CheckBean_list = new ArrayList<Self_CheckBean>();

		// The pool is created before the first request is queued.
		startDealLogic();
		// The first request is sent before the adapter exists. This works because its reply is
		// handled on the main thread only after onCreate has returned and mAdapter has been set.
		getMessageJson();

		mAdapter = new SelfCheck_ExpandalbeAdapter(this,
				showSelf_CheckBean_list);

		mListView = mPullDownView.getListView();
		mListView.setSelector(R.drawable.devicelist_down);
		mListView.setGroupIndicator(null);

		ColorDrawable colorDrawable = new ColorDrawable(Color
				.parseColor("#c7c7c7"));
		mListView.setDivider(colorDrawable);
		mListView.setDividerHeight(1);

		mListView.setAdapter(mAdapter);
		// 设置可以自动获取更多
		mPullDownView.enableAutoFetchMore(true, 1);
		mPullDownView.notifyDidMore();

		mPullDownView.setHideHeader();

		LoginLockActivity.objectMap3.put("6_0_2_0", mListView);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	@Override
	public void onRefresh() {
		// 不支持下拉刷新
	}

	/**
	 * Starts a request only when more pages may exist and none is pending. notifyDidMore is called
	 * in both cases.
	 */
	@Override
	public synchronized void onMore() {
		// 加载更多 如果没有加载更多就执行
		// 同时添加 && flag_addnow
		if (flag_addmore && flag_addnow) {
			// 防止用户连点
			flag_addnow = false;
			// flag_addnow stays false until a CHANGECONTENT reply, or a null-reply toast carrying
			// arg2 CHANGECONTENT, sets it back.
			getMessageJson();
		}

		mPullDownView.notifyDidMore();

	}

	public synchronized void getMessageJson() {
		// With 20 items already shown, skip is 20 and the server is asked for the items after
		// those.
		int skip = showSelf_CheckBean_list.size();
		final Map<String, Object> code_posMap = new HashMap<String, Object>();
		code_posMap.put("userId", ThreadState.pid);
		code_posMap.put("skip", skip);
		code_posMap.put("taskType", ThreadState.TYPE_USER_PAD_GETEXAMINATIONLIST);

		// Every call opens a new dialog and stores it in progressDialog. The handler closes
		// whichever dialog is stored there.
		progressDialog = ProgressDialog.show(this, "提示", "正在获取数据...");
		executorService.execute(new Runnable() {// 获取自检信息
					@Override
					public void run() {
						json = CoreLogic.getInstance().requestPost(code_posMap);
						if (json != null) {
							mUIHandler.obtainMessage(CHANGECONTENT)
									.sendToTarget();
						} else {
							// Tagging the null reply with arg2 CHANGECONTENT makes the handler
							// reset flag_addnow, so paging can be tried again.
							Message msgMessage = new Message();
							msgMessage.what = SHOEMESSAGECENTERTOAST;
							msgMessage.arg1 = 3;
							msgMessage.arg2 = CHANGECONTENT;
							mUIHandler.sendMessage(msgMessage);
						}
					}
				});
	}

}
