/*
 * Builds the self-check list screen. It inflates a pull-down list, fetches pages of self-check
 * records on a shared fixed thread pool, and turns each JSON reply into beans. Those beans are
 * appended to one list that the expandable adapter displays. Network calls run on the pool, while
 * parsing, view changes and toasts run in mUIHandler on the thread that created this object.
 * Paging uses the current list size as the skip offset, and two flags gate loads: flag_addnow is
 * false while a request is pending, and flag_addmore turns false once the server reports no more
 * records.
 */
package com.obrolin.abnormalreturn;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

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

public class Self_Checking implements SelfCheck_View.OnPullDownListener,
		AdapterView.OnItemClickListener{
	Context context;
	private SelfCheck_View mPullDownView;//设置下拉刷新
	private SelfCheck_ExpandalbeAdapter mAdapter;
	private ExpandableListView mListView;
	/**
	 * Shared by reference with the adapter; its size is the skip offset for the next request, so
	 * it must exist before the first fetch.
	 */
	List<Self_CheckBean> showSelf_CheckBean_list;				//展示Self_CheckBean的集合
	Self_CheckBean self_CheckBean;

	/**
	 * These are the what codes for mUIHandler; with SHOEMESSAGECENTERTOAST, arg1 chooses which
	 * toast appears and whether the empty panel is shown.
	 */
	private final int SHOEMESSAGECENTERTOAST = 4;
	private final int CHANGECONTENT = 5;

	/**
	 * Holds the last server reply; the pool thread writes it and the handler reads it when
	 * CHANGECONTENT arrives.
	 */
	JSONObject json = null;
	ProgressDialog progressDialog;

	/**
	 * flag_addmore turns false for good once the server says no more records exist; flag_addnow is
	 * false while a fetch is pending.
	 */
	boolean flag_addmore = true;
	boolean flag_addnow = true;

	private LinearLayout linear_no_message = null;
	/**
	 * Makes the list jump to the top only after the first load that yields rows.
	 */
	private boolean flag = true;

	static final int poolsize = 10;
	/**
	 * Static, so one pool of up to ten threads serves every instance; startDealLogic creates it
	 * lazily.
	 */
	static ExecutorService executorService;
	public Self_Checking(Context context) {
		this.context = context;
	}
	/**
	 * Must run before getMessageJson, which submits to executorService without a null check.
	 */
	public static void startDealLogic(){
		if(executorService == null){
			executorService = Executors.newFixedThreadPool(poolsize);
		}

	}

	/**
	 * 开始执行
	 */
	public View getSelfChechReturnView(){
		View view = LayoutInflater.from(context).inflate(R.layout.self_check_return, null);
		mPullDownView = (SelfCheck_View)view.findViewById(R.id.pull_down_view);
		mPullDownView.setOnPullDownListener(this);
		linear_no_message = (LinearLayout)view.findViewById(R.id.self_check_return_no_message);
		// Created before the first fetch because getMessageJson reads its size; the adapter below
		// wraps this same list, so rows appended later appear after notifyDataSetChanged.
		showSelf_CheckBean_list = new ArrayList<>();

		startDealLogic();

		getMessageJson();

		mAdapter = new SelfCheck_ExpandalbeAdapter(context,showSelf_CheckBean_list);
		mListView = mPullDownView.getListView();


		mListView.setSelector(R.drawable.devicelist_down);
		mListView.setGroupIndicator(null);
		ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#c7c7c7"));
		mListView.setDivider(colorDrawable);
		mListView.setDividerHeight(1);
		mListView.setAdapter(mAdapter);
		mPullDownView.enableAutoFetchMore(true, 1);
		mPullDownView.notifyDidMore();
		mPullDownView.setHideHeader();
		// Registers the list under this key in LoginLockActivity's shared map.
		LoginLockActivity.objectMap3.put("6_0_2_0",mListView);
		return view;
	}




	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {

	}

	@Override
	public void onRefresh() {


	}

	@Override
	public synchronized void onMore() {
		if(flag_addmore&&flag_addnow)
		{
			flag_addnow = false;
			getMessageJson();
		}
		mPullDownView.notifyDidMore();
	}

	public synchronized void getMessageJson() {
		// skip equals the rows already held; e.g. after 20 rows have loaded it is 20, so the
		// server is asked for records past those.
		int skip = showSelf_CheckBean_list.size();
		final Map<String, Object> code_posMap = new HashMap<>();
		code_posMap.put("userId", ThreadState.pid);
		code_posMap.put("skip", skip);
		code_posMap.put("taskType", ThreadState.TYPE_USER_PAD_GETEXAMINATIONLIST);

		// Shown before the task is submitted; the handler dismisses it on both the success and the
		// failure path.
		progressDialog = ProgressDialog.show(context,"提示","正在获取数据...");
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				// requestPost yields null when no Response came back, which is reported as arg1 3:
				// the empty panel plus a failure toast.
				json = CoreLogic.getInstance().requestPost(code_posMap);
				if (json != null) {
					mUIHandler.obtainMessage(CHANGECONTENT).sendToTarget();
				} else {
					Message msgMessage = new Message();
					msgMessage.what = SHOEMESSAGECENTERTOAST;
					msgMessage.arg1 = 3;
					mUIHandler.sendMessage(msgMessage);
				}
			}
		});
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread creating this object, so every
	 * message is handled there.
	 */
	private Handler mUIHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case SHOEMESSAGECENTERTOAST:
					if (progressDialog != null) {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}
					// arg1 values -1, 0, 1, 2, 3 and 7 hide the list behind the empty panel with a
					// failure toast; 4, 5 and 6 only show an informational toast.
					switch (msg.arg1) {
						case -1:
						case 0:
						case 1:
						case 2:
						case 3:
						case 7:
							linear_no_message.setVisibility(View.VISIBLE);
							mPullDownView.setVisibility(View.GONE);
							ToastUtil.showMyToast(context,"获取数据失败!请重新获取！");
							break;
						case 4:
							ToastUtil.showMyToast(context,"暂无自检信息");
							break;
						case 5:
							ToastUtil.showMyToast(context,"暂无指导信息");
							break;
						case 6:
							ToastUtil.showMyToast(context,"暂无更多指导信息");
							break;
					}
					break;
				case CHANGECONTENT: {
					System.out.println("json-获取验证码->"+json.toString());
					String noNoticeMsg;

					int lengthString = json.toString().length();
					if(lengthString > 0){
						try {
							String ret = json.getString("ret");
							// ret "1" is success; noExaminationMsg "0" then means nothing at all
							// (empty panel, toast 5), "1" means no more pages (paging stops, toast
							// 6), and any other value means the data array holds rows.
							if(ret.equals("1")){
								noNoticeMsg = json.getString("noExaminationMsg");
								if (noNoticeMsg.compareTo("0") == 0) {
									linear_no_message.setVisibility(View.VISIBLE);
									mPullDownView.setVisibility(View.GONE);
									mUIHandler.obtainMessage(SHOEMESSAGECENTERTOAST,5,0).sendToTarget();
								} else if (noNoticeMsg.compareTo("1") == 0) {
									flag_addmore = false;
									mUIHandler.obtainMessage(SHOEMESSAGECENTERTOAST,6,0).sendToTarget();
								} else {
									linear_no_message.setVisibility(View.GONE);
									mPullDownView.setVisibility(View.VISIBLE);
									JSONArray jsonArray = json.getJSONArray("data");

									for (int i = 0; i < jsonArray.length(); i++) {
										String doctorname = jsonArray.getJSONObject(i).getString("doctorName");
										String date_time = jsonArray.getJSONObject(i).getString("replyTime");
										String type = jsonArray.getJSONObject(i).getString("checkType");
										String content = jsonArray.getJSONObject(i).getString("content");

										self_CheckBean = new Self_CheckBean();
										self_CheckBean.setDoctorname(doctorname);
										self_CheckBean.setDate_time(date_time);
										// checkType "0" maps to the blood-pressure label, and
										// every other value maps to blood sugar.
										if (type.equals("0")) {
											type = "血压";
											self_CheckBean.setType(type);
										} else {
											type = "血糖";
											self_CheckBean.setType(type);
										}

										self_CheckBean.setContent(content);

										//批量插入到集合
										showSelf_CheckBean_list.add(self_CheckBean);
									}
								}

							}else if (ret.equals("0")) {
								// ret "0" gives toast code 2 and any other ret gives code 1; both
								// show the empty panel.
								mUIHandler.obtainMessage(SHOEMESSAGECENTERTOAST,2,0).sendToTarget();
							}else {
								mUIHandler.obtainMessage(SHOEMESSAGECENTERTOAST,1,0).sendToTarget();
							}

						} catch (JSONException e) {
							// A missing field or bad array stops the rest of the parse; rows added
							// before the failure stay in the list.
							mUIHandler.obtainMessage(SHOEMESSAGECENTERTOAST,0,0).sendToTarget();
							flag_addnow = true;
							e.printStackTrace();
						}
					}else{
						mUIHandler.obtainMessage(SHOEMESSAGECENTERTOAST,4,0).sendToTarget();
					}

					if(progressDialog != null){
						if(progressDialog.isShowing()){
							progressDialog.dismiss();
						}
					}

					// Runs after every CHANGECONTENT reply, including error replies, and
					// re-enables onMore.
					mAdapter.notifyDataSetChanged();
					flag_addnow = true;
					if(showSelf_CheckBean_list.size() > 0 && flag){
						mListView.setSelection(0);
						flag = false;
					}
					break;
				}
				default:
					break;
			}
		}

	};

}
