/*
 * Feeds a list of order replies to a list view as numbered rows of four text views. Orders passed
 * to setReaded are drawn grey, and the rest keep the colours the layout gave the first row drawn.
 * The read set compares by id through GjOrder's equals and hashCode. getView rewrites every text
 * and colour on each call, so recycled rows never keep stale values.
 */
package com.solvato.app.gj.activity.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvato.app.gj.GjOrder;
import com.solvato.app.hsp.mini.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GjOrderAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<GjOrder> orders = null;
	/**
	 * Orders marked read, matched by id. Entries are only added, never removed.
	 */
	private Set<GjOrder> readed = new HashSet<GjOrder>();
	/** The layout's text colours, taken from the first row, for unread rows. */
	private ColorStateList[] unread;

	public GjOrderAdapter(Context context, List<GjOrder> orders) {
		this.orders = orders;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return this.orders.size();
	}

	@Override
	public GjOrder getItem(int position) {
		return this.orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = this.inflater.inflate(R.layout.gj_order_item, null);
		}
		GjOrder order = getItem(position);
		TextView index = (TextView) view.findViewById(R.id.index);
		TextView doctor = (TextView) view.findViewById(R.id.doctor);
		TextView time = (TextView) view.findViewById(R.id.time);
		TextView message = (TextView) view.findViewById(R.id.message);
		// The colours are captured before the first setTextColor, so they are the layout's
		// defaults. Later rows may be recycled grey views, which is why this runs only once.
		if (this.unread == null) {
			this.unread = new ColorStateList[] { index.getTextColors(), doctor.getTextColors(), time.getTextColors(),
					message.getTextColors() };
		}
		// The index is 1-based: position 0 shows "(1) " and position 4 shows "(5) ".
		index.setText("(" + (position + 1) + ") ");
		doctor.setText(order.realname + "您好，");
		// The view with id time shows the doctor name, and the view with id message shows the
		// reply time.
		time.setText(order.doctorname + "医生");
		message.setText(order.replytime + "给您答复");
		if (this.readed.contains(order)) {
			index.setTextColor(0xFFB4B4B4);
			doctor.setTextColor(0xFFB4B4B4);
			time.setTextColor(0xFFB4B4B4);
			message.setTextColor(0xFFB4B4B4);
		} else {
			// Each unread row is reset to the saved colours, since a recycled view may still be
			// grey from a read order.
			index.setTextColor(this.unread[0]);
			doctor.setTextColor(this.unread[1]);
			time.setTextColor(this.unread[2]);
			message.setTextColor(this.unread[3]);
		}
		return view;
	}

	public void setReaded(GjOrder read) {
		this.readed.add(read);
	}
}
