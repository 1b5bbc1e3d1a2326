/*
 * Passes the row layout and a fixed String array straight to ArrayAdapter and overrides nothing.
 */
package com.renvitro;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * The sex spinner's items: each row and the selected item read the item itself, so
 * getSelectedItem().toString() gives "男" or "女".
 */
public class SpinnerAdapter extends ArrayAdapter<String> {

	public SpinnerAdapter(Context context, int resource, String[] items) {
		super(context, resource, items);
	}
}
