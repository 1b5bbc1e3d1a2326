/*
 * Adapter over RecordBean rows that reads the caller's list at every call, so the size and
 * contents always reflect the list's current state.
 */
package com.cylavel.personcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvato.app.hsp.mini.R;

import java.util.ArrayList;

/**
 * The recorded clips, one row each (layout recordlist_item) showing the clip's length in seconds.
 * It keeps the caller's list, so rows added to it show after notifyDataSetChanged.
 */
public class RecordListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<RecordBean> list;

	public RecordListAdapter(Context context, ArrayList<RecordBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids shift when rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are, and the text below is rewritten on every call, so
		// no stale length remains.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.recordlist_item, null);
		}
		TextView timelen = (TextView) convertView.findViewById(R.id.timelen);
		// Example: a clip of 12 seconds shows as 12 followed by a double-quote mark.
		timelen.setText(list.get(position).getRecordTimelen() + "\"");
		return convertView;
	}
}
