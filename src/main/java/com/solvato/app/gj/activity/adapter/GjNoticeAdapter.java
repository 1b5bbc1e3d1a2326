/*
 * Feeds a list of notices to a list view, one row per notice showing its notice type and title.
 * Notices passed to setReaded are drawn grey, and the rest keep the colours the layout gave the
 * first row drawn. The read set matches by id through GjNotice's equals and hashCode, so a new
 * object with a read notice's id also shows grey.
 */
package com.solvato.app.gj.activity.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvato.app.gj.GjNotice;
import com.solvato.app.hsp.mini.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GjNoticeAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<GjNotice> notice = null;
	/**
	 * Notices marked read, keyed by id. Entries are only ever added.
	 */
	private Set<GjNotice> readed = new HashSet<GjNotice>();
	/** The layout's text colours (type, title), taken from the first row, for unread rows. */
	private ColorStateList[] unread;

	public GjNoticeAdapter(Context context, List<GjNotice> notice) {
		this.notice = notice;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return this.notice.size();
	}

	@Override
	public GjNotice getItem(int position) {
		return this.notice.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// A recycled convertView is reused as is, so every colour below must be set on each
			// call.
			view = this.inflater.inflate(R.layout.gj_notice_item, null);
		}
		GjNotice notice = getItem(position);
		TextView noticeType = (TextView) view.findViewById(R.id.noticeType);
		TextView title = (TextView) view.findViewById(R.id.noticeTitle);
		// The colours are captured once, before any colour is set, so they are the layout defaults
		// and not a grey left on a recycled row.
		if (this.unread == null) {
			this.unread = new ColorStateList[] { noticeType.getTextColors(), title.getTextColors() };
		}
		noticeType.setText(notice.noticeType);
		title.setText(notice.title);
		if (this.readed.contains(notice)) {
			noticeType.setTextColor(0xFFB4B4B4);
			title.setTextColor(0xFFB4B4B4);
		} else {
			// Unread rows get the saved colours back explicitly, because a recycled view may still
			// carry grey from a read row.
			noticeType.setTextColor(this.unread[0]);
			title.setTextColor(this.unread[1]);
		}
		return view;
	}

	public void setReaded(GjNotice read) {
		this.readed.add(read);
	}
}
