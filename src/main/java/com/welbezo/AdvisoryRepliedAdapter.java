/*
 * Expandable-list adapter for advisory threads: each group is one AdvisoryRepliedBean, and its
 * children are the entries in that bean's replied_list. Every view is inflated anew, and
 * convertView is not reused. Buttons post messages to mListViewHandler instead of handling clicks
 * here: 1 and 2 for a question's sound and image, 3 and 4 for a reply's sound and image, 300 for a
 * follow-up and 400 for an evaluation. arg1 carries the group index, and for 3 and 4 arg2 carries
 * the child index.
 */
package com.welbezo;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvato.app.hsp.mini.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 回答的适配器
 * 
 */
public class AdvisoryRepliedAdapter extends BaseExpandableListAdapter {

	Context context;
	public List<AdvisoryRepliedBean> advisory_list = new ArrayList<AdvisoryRepliedBean>();
	/**
	 * While false, getChildrenCount returns 0 for every group and the group arrow images stay
	 * hidden, so no group expands.
	 */
	boolean flag = false;
	Handler mListViewHandler;
	
	public AdvisoryRepliedAdapter(Context c,
			Handler mListViewHandler,
			List<AdvisoryRepliedBean> advisory_group_list){
		this.context = c;
		this.mListViewHandler = mListViewHandler;
		// The caller's list is kept by reference, so changes the caller makes to it appear after
		// notifyDataSetChanged.
		this.advisory_list = advisory_group_list;
	}
	
	public void SetValue(boolean flag) {
		this.flag = flag;
	}
	
	@Override
	public int getGroupCount() {
		return advisory_list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int size=0;
		if(flag){
			size = advisory_list.get(groupPosition).replied_list.size();
		}
		return size;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Returns the boxed position, not the bean, and getChild always returns null, so callers
		// must index advisory_list themselves.
		return groupPosition;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return  null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Copied into a final local so that the click listeners below can report which group was
		// tapped.
		final int index = groupPosition;
		String[] date = null;
		convertView = LayoutInflater.from(context).inflate(R.layout.adisory_replied_group, null);
		TextView content_tView = (TextView) convertView.findViewById(R.id.advis_replied_group_content);
		TextView date_tView = (TextView) convertView.findViewById(R.id.advis_replied_group_date);
		TextView time_tView = (TextView) convertView.findViewById(R.id.advis_replied_group_time);
		TextView image1 = (TextView) convertView.findViewById(R.id.advis_replied_group_image1);
		image1.setFocusable(false);
		ImageView image = (ImageView) convertView.findViewById(R.id.adisory_replied_group_image);
		// The arrow image stays visible only when both this bean's flag and the adapter-wide flag
		// are true.
		if(!(advisory_list.get(groupPosition).isFlag()&&flag)){//未展开
			image.setVisibility(View.GONE);
		}
		TextView image2 = (TextView) convertView.findViewById(R.id.advis_replied_group_image2);
		image2.setFocusable(false);
		if(advisory_list.get(groupPosition).getAdvisory_content() != null && !advisory_list.get(groupPosition).getAdvisory_content().equals(""))
		{
			content_tView.setText(advisory_list.get(groupPosition).getAdvisory_content());
		}else{
			content_tView.setText("图片或语音咨询");
		}
		
		// The time is split only when a space appears after its first character, so "yyyy-MM-dd
		// HH:mm" gives the date and time views their two parts; without such a space both views
		// keep their inflated text.
		String datetime = advisory_list.get(groupPosition).getAdvisory_time();
		if(datetime.indexOf(" ")>0){
			date = datetime.split(" ");
		}
		if(date!=null){
			date_tView.setText(date[0]);
			time_tView.setText(date[1]);
		}
		
		// Sound takes priority: with a sound URL, image1 becomes the sound button (1), and image2
		// becomes an image button (2) only if an image URL also exists. With only an image URL,
		// image1 becomes the image button.
		if ((advisory_list.get(groupPosition).getAdvisory_soundurl() != null
				&& advisory_list.get(groupPosition).getAdvisory_soundurl().compareTo("") != 0)) {
			// 语音按钮显示
			image1.setVisibility(View.VISIBLE);
			image1.setBackgroundResource(R.drawable.advisory_sound);
			
			image1.setTag(groupPosition);
			// 显示图片播放图片和播放声音
			image1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Message msg=new Message();
					msg.what =1;
					msg.arg1=index;
					mListViewHandler.sendMessage(msg);

				}
			});

			if (!((advisory_list.get(groupPosition)
					.getAdvisory_imageurl() == null) || (advisory_list.get(groupPosition).getAdvisory_imageurl()
					.compareTo("") == 0))) {
				image2.setVisibility(View.VISIBLE);
				image2.setBackgroundResource(R.drawable.picture);
				
				image2.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// 显示图片
						Message msg=new Message();
						msg.what =2;
						msg.arg1=index;
						mListViewHandler.sendMessage(msg);
					}
				});
			}

		} else if (!((advisory_list.get(groupPosition)
				.getAdvisory_imageurl() == null) || (advisory_list.get(groupPosition).getAdvisory_imageurl()
				.compareTo("") == 0))) {
			image1.setVisibility(View.VISIBLE);
			image1.setBackgroundResource(R.drawable.picture);
			
			// 显示图片
			image1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 显示图片
					Message msg=new Message();
					msg.what =2;
					msg.arg1=index;
					mListViewHandler.sendMessage(msg);

				}
			});
		} 
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final int index_group = groupPosition;
		final int index_child = childPosition;
		
		LayoutInflater inflater = LayoutInflater.from(context);
	    convertView = inflater.inflate(R.layout.adisory_replied_child, null);
	    LinearLayout lin1 =(LinearLayout) convertView.findViewById(R.id.adisory_replied_child_lin1); 
	    LinearLayout lin2 =(LinearLayout) convertView.findViewById(R.id.advisory_replied_child_lin2);
	    TextView content_tView = (TextView) convertView.findViewById(R.id.advisory_replied_child_content);
	    TextView date_tView = (TextView) convertView.findViewById(R.id.advisory_replied_child_date);
	    TextView time_tView = (TextView) convertView.findViewById(R.id.advisory_replied_child_time);
	    
	    TextView pingjiabt = (TextView) convertView.findViewById(R.id.advisory_replied_child_pingjia);
	    TextView doctor_name_tv = (TextView) convertView.findViewById(R.id.advisory_replied_child_doctorname);
	    TextView doctor_type_tv = (TextView) convertView.findViewById(R.id.advisory_replied_child_doctortype);
	    ImageView titleImage = (ImageView) convertView.findViewById(R.id.adisory_replied_child_image1);
	    // The second-to-last child gets the bottom connector drawable, so with 5 replies that is
	    // childPosition 3.
	    if((advisory_list.get(groupPosition).getReplied_list().size()-2)==childPosition)
	    {
	    	
	    	titleImage.setBackgroundResource(R.drawable.adisory_replied_group_bottom);
	    }
	    // The evaluate and follow-up buttons both report only the group index; codes 400 and 300
	    // tell the handler which action was chosen.
	    pingjiabt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				mListViewHandler.obtainMessage(400, index_group, 0).sendToTarget();
								
			}
		});
	    TextView continueaskbt = (TextView) convertView.findViewById(R.id.advisory_replied_child_continueask);
	    continueaskbt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				mListViewHandler.obtainMessage(300, index_group, 0).sendToTarget();
								
			}
		});
	    // A group flag of "0" disables the button and gives it the disabled-look drawable; any
	    // other value, null included, leaves the button active.
	    if("0".equals(advisory_list.get(groupPosition).getAdvisory_continue_flag()))
	    {
	    	continueaskbt.setEnabled(false);
	    	continueaskbt.setBackgroundResource(R.drawable.advisory_zhuiwen_enable);
	    }
	    if("0".equals(advisory_list.get(groupPosition).getAdvisory_evaluate_flag()))
	    {
	    	pingjiabt.setEnabled(false);
	    	pingjiabt.setBackgroundResource(R.drawable.advisory_pingjia_enable);
	    }
	    String content = "";
	    String datetime = "";
	    String doctorname = "";
	    // The reply's flag selects its sender: "0" shows a doctor's answer time, content and name,
	    // "1" shows the patient's ask time and content, and "2" hides the normal row and shows
	    // lin2 instead.
	    String flag = advisory_list.get(groupPosition).getReplied_list().get(childPosition).getAdvisory_flag();
	    if("0".equals(flag))//医生
	    {
	    	datetime = advisory_list.get(groupPosition).getReplied_list().get(childPosition).getAdvisory_answertime();
	    	content = advisory_list.get(groupPosition).getReplied_list().get(childPosition).getAdvisory_answercontent();
	    	doctorname = advisory_list.get(groupPosition).getReplied_list().get(childPosition).getAdvisory_answername();
	    }else if("1".equals(flag))//患者
	    {
	    	datetime = advisory_list.get(groupPosition).getReplied_list().get(childPosition).getAdvisory_ask_Time();
	    	content = advisory_list.get(groupPosition).getReplied_list().get(childPosition).getAdvisory_ask_Content();
	    	// Same priority as in the group view: with a sound URL the name view becomes the sound
	    	// button (3), and the type view becomes the image button (4) if an image exists. With
	    	// only an image, the name view becomes the image button.
	    	if(!("".equals(advisory_list.get(groupPosition).getReplied_list().get(childPosition).getAdvisory_ask_soundurl())
	    			|| advisory_list.get(groupPosition).getReplied_list().get(childPosition).getAdvisory_ask_soundurl() == null)){
				doctor_name_tv.setVisibility(View.VISIBLE);
				doctor_name_tv.setBackgroundResource(R.drawable.advisory_sound);
		        doctor_name_tv.setTag(groupPosition);
		        
			    doctor_name_tv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Message msg=new Message();
						msg.what =3;
						msg.arg1=index_group;
						msg.arg2=index_child;
						mListViewHandler.sendMessage(msg);
					}
				});
		        if(!((advisory_list.get(groupPosition).getReplied_list().get(childPosition).getAdvisory_ask_imageurl() == null) 
						|| (advisory_list.get(groupPosition).getReplied_list().get(childPosition).getAdvisory_ask_imageurl().compareTo("") == 0))){
					doctor_type_tv.setVisibility(View.VISIBLE);
					doctor_type_tv.setBackgroundResource(R.drawable.picture);
					doctor_type_tv.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Message msg=new Message();
							msg.what =4;
							msg.arg1=index_group;
							msg.arg2=index_child;
							mListViewHandler.sendMessage(msg);
						}
					});
				}
			}else if(!((advisory_list.get(groupPosition).getReplied_list().get(childPosition).getAdvisory_ask_imageurl() == null) 
					|| (advisory_list.get(groupPosition).getReplied_list().get(childPosition).getAdvisory_ask_imageurl().compareTo("") == 0))){
				doctor_name_tv.setVisibility(View.VISIBLE);
				doctor_name_tv.setBackgroundResource(R.drawable.picture);
		        doctor_name_tv.setTag(groupPosition);
			    doctor_name_tv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Message msg=new Message();
						msg.what =4;
						msg.arg1=index_group;
						msg.arg2=index_child;
						mListViewHandler.sendMessage(msg);
					}
				});
			}
	    }
	    // Only an exactly empty text gets the placeholder, and that includes any flag other than
	    // "0" or "1", because content then stays "".
	    if("".equals(content))
	    {
	    	content = "图片或语音咨询";
	    }
	    if("2".equals(flag)){
	    	titleImage.setVisibility(View.INVISIBLE);
	    	lin1.setVisibility(View.GONE);
	    	lin2.setVisibility(View.VISIBLE);
	    }else{
	    	content_tView.setText(content);
	    	// For patient entries doctorname is "", so this clears the name view's text while it
	    	// may still act as a sound or image button.
	    	doctor_name_tv.setText(doctorname);
	    	// The split happens at the last space, and the time part keeps that space, so
	    	// "yyyy-MM-dd HH:mm" yields "yyyy-MM-dd" and " HH:mm".
	    	if(datetime.lastIndexOf(" ")>1){
	    		date_tView.setText(datetime.substring(0,datetime.lastIndexOf(" ")));
	    		time_tView.setText(datetime.substring(datetime.lastIndexOf(" "),datetime.length()));
	    	}
	    }
	    return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are selectable so that child clicks reach the list's child click listener.
		return true;
	}
	
	
}
