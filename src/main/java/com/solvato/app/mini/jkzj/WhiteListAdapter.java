/*
 * Shows a list of WhiteListBean entries as rows that each show a device type, a MAC string, a
 * state text and a progress bar, with the bar shown only when the bean asks for it. Row views are
 * reused, and a holder stored as each row's tag caches its child views. The adapter keeps the list
 * passed to it rather than a copy.
 */
package com.solvato.app.mini.jkzj;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvato.app.hsp.mini.R;

import java.util.ArrayList;
import java.util.HashMap;

public class WhiteListAdapter extends BaseAdapter {
	
	private ArrayList<WhiteListBean> mDataList;
    private LayoutInflater mInflater;
    /**
     * After construction every position from 0 to size-1 maps to false; positions added to the
     * list later have no entry until initCheckSate runs again.
     */
    private HashMap<Integer, Boolean> checkMap = new HashMap<Integer, Boolean>();

    public WhiteListAdapter(Context context, ArrayList<WhiteListBean> datalist) {
        mDataList = datalist;
        mInflater = LayoutInflater.from(context);
        initCheckSate();
    }
    
    /**
     * Resets only the current positions to false; entries for positions past the present size stay
     * as they were.
     */
    public void initCheckSate() {
        for(int i = 0; i<mDataList.size(); i++) checkMap.put(i, false);
    }
    
	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so the same bean gets a new id if the list is reordered.
		return position;
	}
	
	private class DeviceViewHolder {
		TextView deviceType;
		TextView macString;
		TextView connectState;
		ProgressBar progressBar;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DeviceViewHolder holder;
		WhiteListBean Bean = mDataList.get(position);
		// A recycled convertView must have come from this method, since its tag is cast to
		// DeviceViewHolder.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_bluetooth_device, null);
            holder = new DeviceViewHolder();
            holder.deviceType = (TextView)convertView.findViewById(R.id.devicetype);
            holder.macString = (TextView)convertView.findViewById(R.id.mac);
            holder.connectState = (TextView)convertView.findViewById(R.id.state);
            convertView.setTag(holder);
            holder.progressBar = (ProgressBar)convertView.findViewById(R.id.blue_pro);
        } else {
            holder = (DeviceViewHolder) convertView.getTag();
        }
		
		holder.deviceType.setText(Bean.getDeviceType());
        holder.macString.setText(Bean.getDeviceMacAddr());
        // Both branches set visibility because a recycled row keeps the progress bar state of the
        // bean it showed before.
        if(Bean.isShowProgress()){
        	holder.progressBar.setVisibility(View.VISIBLE);
        }else{
        	holder.progressBar.setVisibility(View.GONE);
        }
        holder.connectState.setText(Bean.getCurState());

		return convertView;
	}

}
