/*
 * Overrides only isFocused; the scrolling still depends on the view being single-line with marquee
 * ellipsizing set.
 */
package com.solvato.app.hsp.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that always counts as focused, so ellipsize="marquee" scrolls its text.
 */
public class MarqueeTextView extends TextView {

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
