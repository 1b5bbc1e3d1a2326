package com.android.util.Bitmap.core;

/**
 * Display settings handed to a Displayer.
 */
public class BitmapDisplayConfig {
}
