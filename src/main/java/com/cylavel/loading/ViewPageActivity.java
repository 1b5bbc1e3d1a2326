/*
 * Shows a swipeable guide with one full-screen image page per entry in img and a row of dot
 * buttons marking the current page. The D-pad left and right keys also move between pages, and
 * pressing right on the last page opens LoginLockActivity and closes the guide. onCreate builds
 * the pages before the dots, because the dots are sized from the page count that initViewPage
 * sets. onPageSelected keeps the key position and the selected dot in step with swipes, so keys
 * and swipes never disagree.
 */
package com.cylavel.loading;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cylavel.personcenter.LoginLockActivity;
import com.solvato.app.hsp.mini.R;

import java.util.ArrayList;
import java.util.List;

public class ViewPageActivity extends Activity implements View.OnClickListener,ViewPager.OnPageChangeListener {  
	 private List<View> mListViews;  
	 private ViewPageAdapter mPageAdapter;  
	 private Button[] mDots;  
	 private ViewPager mViewPager;  
	 private int mViewCount ;  
	 /**
	  * Index of the dot that is currently disabled, which is how the selected page is shown.
	  */
	 private int mCurSel ;
	 /**
	  * Page the D-pad keys step from; onPageSelected overwrites it whenever the pager changes
	  * page.
	  */
	 private int curKeyDownPos=0;
	 /**
	  * Page order follows this array, and its length sets how many pages and dots are built.
	  */
	 private int img[] = {R.drawable.page_1,R.drawable.page_2,R.drawable.page_3,
			 R.drawable.page_6,R.drawable.page_5};
	 
	 @Override  
	 public void onCreate(Bundle savedInstanceState) {  
	     super.onCreate(savedInstanceState);  
	     requestWindowFeature(Window.FEATURE_NO_TITLE);  
	     setContentView(R.layout.loding_viewpage_layout);  
	     
	     // Must run before init(), which reads mViewCount to size mDots.
	     initViewPage();
		 init();
	 }  
	 
	 public Bitmap getBitmapFromRes(int id){
		 return  BitmapFactory.decodeResource(getResources(), id);
	 }
	 private void initViewPage() {
		    mListViews = new ArrayList<View>();
		    
		    LayoutInflater mLayoutInflater = getLayoutInflater();
		    mViewCount = img.length;
		    
		    for(int i=0;i<mViewCount; i++){
		       View view = mLayoutInflater.inflate(R.layout.loding_page_layout,null);
		       // Each image is decoded at full resolution and kept as a page background for as
		       // long as the activity lives.
		       Bitmap bit = getBitmapFromRes(img[i]);
		       view.setBackgroundDrawable(new BitmapDrawable(bit));
		       
		       mListViews.add(view);
		    } 
		      
		    mPageAdapter = new ViewPageAdapter(mListViews);
		    mViewPager = (ViewPager) findViewById(R.id.viewpager);
		    mViewPager.setAdapter(mPageAdapter);
		    mViewPager.setOnPageChangeListener(this);
	 }
	 
	 public void onPageScrollStateChanged(int arg0) {
	 }
	 public void onPageScrolled(int arg0, float arg1, int arg2) {
	 }
	 /**
	  * Fires for swipes and for setCurrentItem calls from onKeyDown, so both input paths update
	  * the dots here.
	  */
	 public void onPageSelected(int arg0) {
	    setCurPoint(arg0);
	    curKeyDownPos=arg0;
	    
	 }
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
			switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_LEFT:
					curKeyDownPos--;
					// On the first page, left clamps back to 0 and returns false without passing
					// the key to super.
					if(curKeyDownPos<0){
						curKeyDownPos=0;
						return false;
					}else{
						setCurView(curKeyDownPos);
					}
					break;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					curKeyDownPos++;
					// With five images, right on page 4 makes the position 5, which leaves the
					// guide instead of paging.
					if(curKeyDownPos>=img.length){
						Intent intent = new Intent(this, LoginLockActivity.class);
						startActivity(intent);
						
						finish();
						return false;
					}else{
						setCurView(curKeyDownPos);
					}
					break;
				default:
					break;
		
			}
			return super.onKeyDown(keyCode, event);
		}
	 private void init(){  
	  LinearLayout linearLayout = (LinearLayout) findViewById(R.id.llayout);  
	    
	  mDots = new Button[mViewCount];  
	    
	  for (int i=0; i<mViewCount; i++) { 
		//创建Button对象
		mDots[i] = new Button(this);
		
		//设置LayoutParams对象
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(22, 22);
		
		//设置按钮在LinearLayout布局中的外边距
		lp.leftMargin = 10;
		
		//设置按钮的LayoutParams属性
		mDots[i].setLayoutParams(lp);
		
		//设置按钮的背景图片
		mDots[i].setBackgroundResource(R.drawable.loding_page_round);
		
		//去掉按钮焦点
		mDots[i].setFocusable(false);
		
		//设置按钮可用，即所有小圆点都处于未选中状态
		mDots[i].setEnabled(true);
		
		//设置按钮的索引
		mDots[i].setTag(i);
		
		//显示在屏幕中
		linearLayout.addView(mDots[i], i);
	  }  
	    
	  if (mDots.length > 0){  
	   mDots[0].requestFocus(); 
	  }  
	    
	  mCurSel = 0;  
	  mDots[mCurSel].setEnabled(false);     
	 }  
	   
	 
	 private void setCurView(int position){   
	  if (position < 0 || position >= mViewCount) {  
	   return;  
	  }  
	    
	  mViewPager.setCurrentItem(position);  
	 }  
	 private void setCurPoint(int index){  
	  // In the normal path the previous dot is re-enabled and the new one disabled, so exactly one
	  // dot shows as selected.
	  if (index < 0 || index > mViewCount || mCurSel == index){  
	   return;  
	  }  
	    
	  if(index<mViewCount){
	  mDots[mCurSel].setEnabled(true);  
	  mDots[index].setEnabled(false);  
	  }
	  mCurSel = index;  
	 }
	 
	 public void onClick(View v) {
	 }
}
