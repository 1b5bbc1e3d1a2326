/*
 * Supplies rows for a list of games held in the public appBeans list, with each row showing an
 * icon and a name. Icons come from the shared ImagePostDataManager, and the adapter passes itself
 * to it as the Observer. When notified, update() asks the list to redraw, so rows are rebuilt with
 * whatever getImage then returns.
 */
package com.solvato.app.hsp.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvato.app.frame.managers.ImagePostDataManager;
import com.solvato.app.framework.bean.AppBean;
import com.solvato.app.hsp.mini.R;
import com.solvato.app.store.managers.SolvatoManagerCenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class GameAdapter extends BaseAdapter implements Observer {
	private Activity context;
	/**
	 * Callers fill this list directly. getCount and getView read it by index, so a change needs
	 * notifyDataSetChanged before the list is drawn again.
	 */
	public List<AppBean> appBeans = new ArrayList<AppBean>();
	private LayoutInflater layoutInflater;
	private ImagePostDataManager manager = null;

	public GameAdapter(Activity context) {
		this.context = context;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		manager = SolvatoManagerCenter.getInstance(context.getApplication())
				.getImagePostDataManager();
	}

	@Override
	public int getCount() {
		return appBeans.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index rather than the AppBean. The bean for a row is reachable through the
		// row view's tag set in getView.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (convertView == null) {
			view = layoutInflater.inflate(R.layout.game_item, null);
		} else {
			view = convertView;
		}
		AppBean bean = appBeans.get(position);
		// The child views are looked up again on every call, because the row view's tag holds the
		// AppBean instead of the holder.
		ViewHolder holder = new ViewHolder(view);
		Drawable dr = manager.getImage(bean.iconpath, this);
		if (dr == null) {
			dr = context.getResources().getDrawable(R.drawable.icon);
		}
		holder.iconImageView.setImageDrawable(dr);
		holder.nameTV.setText(bean.name);
		view.setTag(bean);
		return view;
	}

	private static class ViewHolder {
		public ImageView iconImageView;
		public TextView nameTV;

		public ViewHolder(View itemView) {
			this.iconImageView = ((ImageView) itemView
					.findViewById(R.id.game_img));
			this.nameTV = ((TextView) itemView.findViewById(R.id.game_txt));
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		notifyDataSetChanged();
	}
}
