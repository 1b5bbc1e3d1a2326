/*
 * An expandable-list adapter that only ever produces group rows. Counts, items and views come
 * straight from the shared list by position. Every child method returns zero, null or false, so a
 * group never expands to anything.
 */
package com.obrolin.abnormalreturn;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.solvato.app.hsp.mini.R;

import java.util.List;

/**
 * One row per guidance (layout self_checking_group): the title gives the kind of check, the
 * doctor and the reply time, the content the guidance itself. Rows have no children. It keeps
 * the caller's list, so rows added to it show after notifyDataSetChanged.
 */
public class SelfCheck_ExpandalbeAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List<Self_CheckBean> list;

	public SelfCheck_ExpandalbeAdapter(Context context, List<Self_CheckBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are just positions, which shift when rows are inserted; this is why hasStableIds
		// returns false.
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
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A recycled row is reused when one is given. Inflating with a null parent means the
		// layout root's own layout parameters are not applied.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.self_checking_group, null);
		}
		Self_CheckBean bean = list.get(groupPosition);
		TextView title = (TextView) convertView.findViewById(R.id.self_checking_group_title);
		TextView content = (TextView) convertView.findViewById(R.id.self_checking_group_content);
		// Type X, doctor D and time T give "【X】D  T", with two spaces before the time. A null
		// field prints as the text "null".
		title.setText("【" + bean.getType() + "】" + bean.getDoctorname() + "  " + bean.getDate_time());
		content.setText(bean.getContent());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		return null;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
