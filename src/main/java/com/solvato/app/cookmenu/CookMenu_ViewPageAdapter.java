/*
 * Adds nothing to ViewPageAdapter; it only passes the list of page views to it.
 */
package com.solvato.app.cookmenu;

import android.view.View;

import com.cylavel.loading.ViewPageAdapter;

import java.util.List;

/**
 * The big pictures of a dish, one page per view.
 */
public class CookMenu_ViewPageAdapter extends ViewPageAdapter {

	public CookMenu_ViewPageAdapter(List<View> mListViews) {
		super(mListViews);
	}
}
