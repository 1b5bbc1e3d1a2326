/*
 * Serves a fixed list of ready-made views to a ViewPager. instantiateItem adds a page's view to
 * the container and returns that same view as its key, isViewFromObject matches the key by
 * identity, and destroyItem removes the view again.
 */
package com.cylavel.loading;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages over a fixed list of views: page i is mListViews.get(i).
 */
public class ViewPageAdapter extends PagerAdapter {
	private List<View> mListViews;

	public ViewPageAdapter(List<View> mListViews) {
		this.mListViews = mListViews;
	}

	@Override
	public int getCount() {
		return mListViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(mListViews.get(position), 0);
		return mListViews.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(mListViews.get(position));
	}
}
