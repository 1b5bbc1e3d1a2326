/*
 * Shows a pager of full-window images whose paths come from the "url" intent extra, a
 * semicolon-separated list. Only each entry's file name is kept and looked up under basePath on
 * local storage. A row of dot buttons marks the current page, whose dot is disabled. D-pad left
 * and right move through the pages by way of curKeyDownPos. onPageSelected keeps that position and
 * the dots in step, whether a swipe or a key changed the page. onCreate must call initSource,
 * initViewPage and init in that order, because each step needs the array or count that the step
 * before it fills.
 */
package com.solvato.app.cookmenu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.solvato.app.hsp.mini.R;

import java.util.ArrayList;
import java.util.List;

public class CookMenu_ViewPageActivity extends Activity implements ViewPager.OnPageChangeListener {

	private ViewPager mViewPager;
	private int curKeyDownPos = 0;
	private String basePath="/sdcard/xxt/photo/";
	private List<View> mListViews;

	private Button[] mDots;// 小圆点图片的集合
	private int mViewCount;
	private int mCurSel;// 当前选中的页面

	private CookMenu_ViewPageAdapter mPageAdapter;
	private String[] img;
	private String ImgUrl ="";

	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.cookmenu_viewpage_layout);
		// Fixes the window to 978 by 550 pixels.
		getWindow().setLayout(978, 550);
		ImgUrl = getIntent().getStringExtra("url");
		initSource();
		initViewPage();
		init();
	}
	public void initSource(){
		String[] bigImgs = ImgUrl.split(";");
		img = new String[bigImgs.length];
		for(int i =0;i< bigImgs.length;i++){
			// Keeps the text after the last slash, so "a/b/dish1.jpg;c/dish2.jpg" gives
			// basePath+"dish1.jpg" and basePath+"dish2.jpg"; an entry with no slash is kept whole,
			// since -1 + 1 is 0.
			String bImg = bigImgs[i].substring(bigImgs[i].lastIndexOf("/")+1,bigImgs[i].length());
			img[i]=basePath+bImg;
		}
	}
	/** 初始化界面 */
	private void initViewPage() {
		mListViews = new ArrayList<View>();
		LayoutInflater mLayoutInflater = getLayoutInflater();
		// 初始化视图集合
		mViewCount = img.length;
		for (int i = 0; i < mViewCount; i++) {
			View view = mLayoutInflater.inflate(R.layout.cookmenu_layout, null);
			// decodeFile returns null when the file cannot be read or decoded.
			Bitmap bitmap = BitmapFactory.decodeFile(img[i]);
			view.setBackgroundDrawable(new BitmapDrawable(bitmap));
			mListViews.add(view);
		}
		mPageAdapter = new CookMenu_ViewPageAdapter(mListViews);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mViewPager.setAdapter(mPageAdapter);
		mViewPager.setOnPageChangeListener(this);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:{
			// At the first page the key is not handled here and false is returned without calling
			// super.
			if(curKeyDownPos<=0){
				curKeyDownPos=0;
				return false;
			}
			setCurView(--curKeyDownPos);
			break;
		}
		case KeyEvent.KEYCODE_DPAD_RIGHT:{
			// At the last page the key is likewise left unhandled, and false is returned.
			if(curKeyDownPos>=img.length-1){
				curKeyDownPos = img.length-1;
				return false;
			}
			setCurView(++curKeyDownPos);
			break;
		}
		}
		
		// After a move, the event still goes on to the default handling.
		return super.onKeyDown(keyCode, event);
	}
	/** 初始化界面 */
	private void init() {
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.llayout);

		mDots = new Button[mViewCount];
		for (int i = 0; i < mViewCount; i++) {
			mDots[i] = new Button(CookMenu_ViewPageActivity.this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					40, 40);
			lp.leftMargin = 10;
			mDots[i].setLayoutParams(lp);
			mDots[i].setBackgroundResource(R.drawable.cookmenu_guide_round);
			mDots[i].setFocusable(false);
			mDots[i].setEnabled(true);
			mDots[i].setTag(i);

			linearLayout.addView(mDots[i], i);
		}
		if(mDots.length > 0)
			mDots[0].requestFocus();
		mCurSel = 0;
		mDots[mCurSel].setEnabled(false);
	}

	/***
	 * 
	 * 设置显示到指定page
	 * 
	 * @param position
	 * 
	 */
	private void setCurView(int position) {

		if (position < 0 || position >= mViewCount) {
			return;
		}
		mViewPager.setCurrentItem(position);
	}

	/**
	 * 
	 * 设置小点的选中状态
	 * 
	 * @param index
	 * 
	 */

	private void setCurPoint(int index) {
		// Returns early when the index is out of range or the page is already marked; otherwise it
		// re-enables the old dot and disables the new one.
		if (index < 0 || index > mViewCount || mCurSel == index) {
			return;
		}
		if(index < mViewCount){
			mDots[mCurSel].setEnabled(true);
			mDots[index].setEnabled(false);
		}
		mCurSel = index;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// The pager calls this for swipes and for setCurrentItem alike, so curKeyDownPos always
		// follows the page on screen.
		setCurPoint(arg0);
		curKeyDownPos = arg0;
	}
}
