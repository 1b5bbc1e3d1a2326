/*
 * Adds nothing to MessageCenter_View beyond a constructor suited to layout inflation.
 */
package com.obrolin.abnormalreturn;

import android.content.Context;
import android.util.AttributeSet;

import com.message.center.MessageCenter_View;

/**
 * The self-check guidance list: the same fetch-more list as MessageCenter_View.
 */
public class SelfCheck_View extends MessageCenter_View {

	/**
	 * Declares no methods of its own, so an implementation of it is accepted by the inherited
	 * setOnPullDownListener.
	 */
	public interface OnPullDownListener extends MessageCenter_View.OnPullDownListener {
	}

	public SelfCheck_View(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
