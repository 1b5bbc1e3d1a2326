/*
 * Adapts a list of UserBean into one button per row, showing the user name with a background
 * picked by sex and a badge when there is a new message. A click does not act directly: it posts a
 * message with what 0 and arg1 set to the row index to the handler given in the constructor, and
 * the owner of that handler decides what to do. setValue swaps in a whole new list, and getItem
 * returns null, so callers must work by position.
 */
package com.cylavel.personcenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.solvato.app.hsp.mini.R;

import java.util.ArrayList;
import java.util.List;

/***
 * @Title: LoginLock_lsitViewAdapter
 * @Description: 用户列表视图列表适配对象
 * 
 * 用户对象列表数据传递，然后以视图的形式显示在界面里
 * 
 */
public class LoginLock_lsitViewAdapter extends BaseAdapter {
	
	Context context=null;//用来保存上下文信息
	private List<UserBean> list=null;//用来保存用户数据对象列表
	Handler mListViewHandler=null;
	
	public LoginLock_lsitViewAdapter(Context context,Handler handler) {
		this.context=context;
		list=new ArrayList<UserBean>();
		this.mListViewHandler = handler;
	}

	//传递参数的方法，用户列表数据传递
	public void setValue(List<UserBean> list){
		
		this.list=list;
	
	}

	public int getCount() {
		
		return list.size();
	}
	

	 public Object getItem(int position) {
		
		return null;
	}

	
	 
	public long getItemId(int position) {
		
		return position;
	}

	
	
	//列表项视图，设置视图控件,绑定值
	public View getView(final int index, View arg1, ViewGroup arg2) {

		// A fresh row is inflated on every call; the recycled view in arg1 is never reused.
		View view=LayoutInflater.from(context).inflate(R.layout.loginlock_listview, null);
		Button bt=(Button) view.findViewById(R.id.myperson_listview_bt);
		ImageView nMsg_ImageView = (ImageView) view.findViewById(R.id.user_group_newmessage);
		
		// Comparing from the constant side means a null hasNewMessage hides the badge instead of
		// throwing.
		if("1".equals(list.get(index).getHasNewMessage())){
			nMsg_ImageView .setVisibility(View.VISIBLE);
		}else{
			nMsg_ImageView .setVisibility(View.GONE);
		}
		// An empty name marks the blank placeholder entry, which is shown as a "新用户" (new user)
		// button.
		if(!list.get(index).getUserName().equals(""))
		{
			// Sex "0" or "男" selects the male background; any other value selects the other one.
			if(list.get(index).getSex().equals("0")||list.get(index).getSex().equals("男"))
			{
				bt.setBackgroundResource(R.drawable.person_main_buser_bg);
			}else{
				bt.setBackgroundResource(R.drawable.person_main_guser_bg);
			}
			bt.setText(list.get(index).getUserName());
		}
		else
		{
			bt.setText("新用户");
			bt.setBackgroundResource(R.drawable.person_main_newuser_bg);
		}

		
		bt.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
						
				Message message=new Message();
				message.what=0;
				// index is captured as final, so each button reports its own row position.
				message.arg1=index;
				mListViewHandler.sendMessage(message);

			}
		});
			
			
		return view;
	}
}
