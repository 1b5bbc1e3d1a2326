/*
 * Adapts a list of message beans into expandable-list rows, one group per bean and one child per
 * entry in its messageValue_List. Group rows show a type prefix, reply status and date/time
 * derived from the bean's string codes. Child rows show HTML content plus a reply button that
 * posts a message carrying the group position to the supplied Handler. The list is held by
 * reference, so SetValue or any change to it takes effect only when the list view next queries the
 * adapter.
 */
package com.message.center;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvato.app.hsp.mini.R;

import java.util.List;

//可展开式的ListView的适配器
public class MessageCenter_ExpandalbeAdapter extends BaseExpandableListAdapter {
	
	Context context;
	Handler mListViewHandler;
	/**
	 * Shared by reference with the caller: each getter and view builder reads it directly, so it
	 * must be non-null with non-null per-bean child lists.
	 */
	List<MessageCenter_ShowMessageBean> messageList;

	public MessageCenter_ExpandalbeAdapter(Context context,  Handler mListViewHandler,List<MessageCenter_ShowMessageBean> messageList) {
		
		this.context=context;
		this.mListViewHandler=mListViewHandler;
		this.messageList=messageList;
		
	}
	
	/**
	 * Replaces the data reference only; rows stay stale until the list view re-queries the
	 * adapter, e.g. after notifyDataSetChanged.
	 */
	public void SetValue(List<MessageCenter_ShowMessageBean> messageList)
	{
		this.messageList=messageList;
	}

	@Override
	public int getGroupCount() {
		return messageList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Child count comes straight from the bean's child list, so a bean with an empty list has
		// a group that expands to nothing.
		return messageList.get(groupPosition).messageValue_List.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupPosition;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns a freshly inflated view with the child content as text, not the bean itself.
		View view = LayoutInflater.from(this.context).inflate(R.layout.message_menu_group, null);
		TextView txt = (TextView) view.findViewById(R.id.child_tv);
		txt.setText(messageList.get(groupPosition).messageValue_List.get(childPosition).getContent()+"");
		return view;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,	View convertView, ViewGroup parent) {
		
		// A new view is inflated on every call and convertView is not reused.
		View view = LayoutInflater.from(this.context).inflate(R.layout.message_menu_group, null);
		
		TextView textView_title=(TextView)view.findViewById(R.id.group_message_title);
		TextView textView_status=(TextView)view.findViewById(R.id.group_message_status);
		TextView textView_date=(TextView)view.findViewById(R.id.group_date);
		TextView textView_time=(TextView)view.findViewById(R.id.group_time);
		
		RelativeLayout layout=(RelativeLayout)view.findViewById(R.id.linear_group);
		
		String message_type = "";
		String[] date = null;

		// messagetype "1" marks a push message; any other value, including null, takes the
		// message-list branch.
		if ("1".equals(messageList.get(groupPosition).getMessagetype())) {
			// 推送消息
			textView_title.setText(messageList.get(groupPosition).getTitle());
			// replystatus defaults to "0" in the bean, so an unset status counts as unreplied
			// here.
			if (messageList.get(groupPosition).getReplystatus()
					.compareToIgnoreCase("0") == 0) {
				// 未回复
				textView_status.setText("需确认");
				textView_status.setVisibility(View.VISIBLE);
			}
		} else {
			// 消息列表
			final String replyFlg = messageList.get(groupPosition).getReplyflg();
			// A null replyflg leaves message_type empty and the status view untouched, so only the
			// bare title shows.
			if (replyFlg != null) {
				if ("1".equals(messageList.get(groupPosition).getReplyflg())) {
					message_type = "【通知】";

					if (messageList.get(groupPosition).getReplystatus()
							.compareToIgnoreCase("0") == 0) {
						// 未回复
						textView_status.setTextColor(Color.RED);
						textView_status.setText("需回复");
						
					} else {
						textView_status.setTextColor(Color.GRAY);
						textView_status.setText("已回复");
					}
					textView_status.setVisibility(View.VISIBLE);
				} else {
					// Any replyflg other than "1" is treated as an announcement and gets no reply
					// status.
					message_type = "【公告】";
				}
			}
		}

		String datetime = messageList.get(groupPosition).getTime();// 消息时间

		// Splits only when a space occurs after the first character, e.g. "A B" gives date "A" and
		// time "B"; without one, both views keep their layout defaults.
		if (datetime.length() != 0 && datetime.indexOf(" ") > 0) {
			date = datetime.split(" ");
		}

		if (date != null) {
			textView_date.setText(date[0]);
			textView_time.setText(date[1]);
		}


		// Overwrites the push-branch title; for push messages message_type is still empty, so the
		// text is unchanged.
		textView_title.setText(message_type
				+ messageList.get(groupPosition).getTitle());
		
		return view;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) 
	{
		View view = LayoutInflater.from(this.context).inflate(R.layout.message_menu_child, null);
		TextView txt = (TextView) view.findViewById(R.id.child_tv);

		RelativeLayout linearLayout=(RelativeLayout)view.findViewById(R.id.linear_child);
		
		Button button=(Button)view.findViewById(R.id.child_bt);
		// The click passes only the group position; the Handler must look up the bean itself.
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{

				Message msg = new Message();
				// what = 3 is the code the receiving Handler must switch on for a reply click.
				msg.what = 3;
				msg.arg1 = groupPosition;
				mListViewHandler.sendMessage(msg);


			}
		});
		// The reply button shows only for notices (replyflg "1") still awaiting a reply
		// (replystatus "0"); INVISIBLE keeps its space in the layout.
		if ("1".equals(messageList.get(groupPosition).getReplyflg())) {
			// 通知
			if ("0".equals(messageList.get(groupPosition).getReplystatus())) {
				// 未回复
				button.setVisibility(View.VISIBLE);
			} else {
				button.setVisibility(View.INVISIBLE);
			}
		} else {
			button.setVisibility(View.INVISIBLE);
		}
		// Content is parsed as HTML, so markup in the text is rendered rather than shown
		// literally.
		txt.setText(Html.fromHtml(messageList.get(groupPosition).messageValue_List.get(childPosition).getContent()));

		linearLayout.setBackgroundColor(Color.parseColor("#f4f5e2"));
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
