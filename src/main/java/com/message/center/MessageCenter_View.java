/*
 * A vertical LinearLayout whose only child is an ExpandableListView that fills it. All fetch logic
 * lives in that list's scroll listener, which shares its state with the public setters. Callers
 * set the listener, call enableAutoFetchMore, and fill the list through getListView. They must
 * call notifyDidMore after each onMore, or no further fetch starts.
 */
package com.message.center;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

/**
 * A list that fetches more rows at its end. It holds its own ExpandableListView; with auto fetch
 * enabled, the listener's onMore runs when the last row comes into view, once for each length of
 * the list, and not again until notifyDidMore. An empty list fetches nothing.
 */
public class MessageCenter_View extends LinearLayout {

	public interface OnPullDownListener {
		void onRefresh();

		void onMore();
	}

	private ExpandableListView mListView;
	private OnPullDownListener mOnPullDownListener;
	private boolean mEnableAutoFetchMore = false;
	/** The fetch starts when a row this close to the end (1 = the last row) is in view. */
	private int mIndex = 1;
	/**
	 * Set when onMore is called and cleared only by notifyDidMore. While it is true, reaching the
	 * end of the list starts nothing.
	 */
	private boolean mIsFetchMoreing = false;
	/** The row count at the last fetch; -1 once the end has left the view. */
	private int mFetchedCount = -1;

	public MessageCenter_View(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mListView = new ExpandableListView(context);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// With mIndex 1 and 20 rows, rows 10 to 19 in view give 10+10+1 = 21 > 20, so the
				// fetch branch runs. Rows 9 to 18 give 20 <= 20, which resets mFetchedCount.
				if (totalItemCount == 0
						|| firstVisibleItem + visibleItemCount + mIndex <= totalItemCount) {
					mFetchedCount = -1;
				} else if (mEnableAutoFetchMore && !mIsFetchMoreing
						&& mOnPullDownListener != null
						&& totalItemCount != mFetchedCount) {
					// Recording the count stops the repeated onScroll calls at the same end from
					// fetching twice. Once rows are added the count differs, so the end may fetch
					// again.
					mFetchedCount = totalItemCount;
					mIsFetchMoreing = true;
					mOnPullDownListener.onMore();
				}
			}
		});
		addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	public void setOnPullDownListener(OnPullDownListener listener) {
		mOnPullDownListener = listener;
	}

	public ExpandableListView getListView() {
		return mListView;
	}

	public void enableAutoFetchMore(boolean enable, int index) {
		mEnableAutoFetchMore = enable;
		mIndex = index;
	}

	/**
	 * The fetch that onMore started is done: the end of the list may fetch again.
	 */
	public void notifyDidMore() {
		mIsFetchMoreing = false;
	}

	/**
	 * This list draws no pull-to-refresh header and never calls onRefresh, so there is no header
	 * to hide.
	 */
	public void setHideHeader() {
	}
}
