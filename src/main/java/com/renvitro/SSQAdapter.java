/*
 * List adapter whose rows come from a replaceable list of SSQBean and show only each bean's name.
 * The constructor sets no list, so setValue must be called before the adapter is attached or asked
 * for its count.
 */
package com.renvitro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvato.app.hsp.mini.R;

import java.util.List;

/**
 * The provinces, cities or districts of the picker, one name per row (layout ssqadapter).
 */
public class SSQAdapter extends BaseAdapter {
	private Context context;
	private List<SSQBean> list;

	public SSQAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Only swaps the list; the caller then calls notifyDataSetChanged.
	 */
	public void setValue(List<SSQBean> list) {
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
		// Ids are positions, so they are valid only for the list currently set.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.ssqadapter, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.tv_ssq_name);
		// Only the name is shown. Code and type stay on the bean, and the caller reads them
		// through getItem.
		name.setText(list.get(position).getName());
		return convertView;
	}
}
