/*
 * Shows a chosen menu's large pictures as a page-flipping book in a fixed-size dialog window.
 * onCreate sets up the window and the touch handling. onResume reloads the picture paths from the
 * local database and loads the first two pages. Each touch then flips forward or back depending on
 * its x position. The page position, paths, bitmaps and touch flags are static, so every instance
 * of this activity shares them.
 */
package com.solvato.app.cookmenu;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.SYNEFEN.util.ToastUtil;
import com.solvato.app.hsp.mini.R;
import com.solvato.app.hsp.utils.DBOperateUtil;

import java.util.ArrayList;

public class MenuDialogctivity extends Activity {
	
	private Button btn_back;

	private int choiceMenu=0;

	
	private CookMenuPageWidget mPageWidget;
	static Bitmap mCurPageBitmap, mNextPageBitmap,mPrePageBitmap;

	DBOperateUtil dbUtils;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		getWindow()
		.setBackgroundDrawableResource(android.R.color.transparent);	
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView adds content, or the
		// window rejects the request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.menu_dialog);
		dbUtils = new DBOperateUtil(this);
		getWindow().setLayout(978, 650);

		setupView();
	}

	private void setupView() {
		btn_back = (Button) findViewById(R.id.button_back);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btn_back.setBackgroundResource(R.drawable.close_btn);
				finish();
			}
		});
        mPageWidget = (CookMenuPageWidget) findViewById(R.id.pageWidget);
        // Position in the database's local menu list; 0 when the intent carries no value.
        choiceMenu=this.getIntent().getIntExtra("choiceMenu",0);

    
        mPageWidget.setOnTouchListener(new View.OnTouchListener() {

			@Override
            public boolean onTouch(View v, MotionEvent e) {
				// right half pages forward, left half pages back
				if (e.getX()>mPageWidget.mWidth/2){

					hasOnclick=true;

					if (!MenuDialogctivity.hasTouch){

					// A flip is armed only when a page follows the current one, that is while
					// index is below the last position.
					if (index<img.length-1){
			            mPageWidget.setBitmaps(mCurPageBitmap,mNextPageBitmap);
					hasTouch=true;
					}else{
						ToastUtil.showMyToast(MenuDialogctivity.this, "已到最后一页!");
					}
					}


			// hasToast limits this end-of-book notice to once while it stays set, on top of the
			// toast shown when a flip is refused.
			if (!hasToast&&index==img.length-1){
			hasToast=true;
				ToastUtil.showMyToast(MenuDialogctivity.this, "已到最后一页!");
			}




				}else{
					hasOnclick=false;

					if (!MenuDialogctivity.hasTouch){
						
						if (index>0){
				            mPageWidget.setBitmaps(mCurPageBitmap,mPrePageBitmap);
							hasTouch=true;
						}else{
							ToastUtil.showMyToast(MenuDialogctivity.this, "已到最前一页!");
						}
						}
					
					if (!hasToast&&index==0){
						hasToast=true;
						ToastUtil.showMyToast(MenuDialogctivity.this, "已到最前一页!");
					}
				}


				
				// Events reach the widget only after a flip was armed above; otherwise false is
				// returned and the touch is not consumed.
				if ( MenuDialogctivity.hasTouch){
                if (v == mPageWidget) {
                    // On a new press any running animation stops and the fold corner is taken from
                    // the press point before the drag is tracked.
                    if (e.getAction() == MotionEvent.ACTION_DOWN) {
                        mPageWidget.abortAnimation();
                        mPageWidget.calcCornerXY(e.getX(), e.getY());
                    }
                    return mPageWidget.doTouchEvent(e);
                }
				}

                return false;
            }
        });
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume starts again at the first page, since the static index may still hold a
		// position from an earlier menu.
		MenuDialogctivity.index=0;
		initSource();
		mCurPageBitmap = BitmapFactory.decodeFile(img[index]);
	    if ( img.length > 1)
	                MenuDialogctivity.mNextPageBitmap = BitmapFactory.decodeFile(img[index+1]);
		else
			MenuDialogctivity.mNextPageBitmap = null;
	          mPageWidget.setBitmaps(mCurPageBitmap, mNextPageBitmap);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mPageWidget = null;
		index = 0;
	}

    static boolean hasTouch = false;
	static boolean hasToast=false;
    static boolean hasOnclick=false;
	static int index = 0;


	static String[] img;
	String basePath="/sdcard/xxt/photo/";
	public void initSource() {
		ArrayList<HealthMenuBean> mList = (ArrayList<HealthMenuBean>) dbUtils
                .findLocalList();
		// choiceMenu must be a valid position in the list, or get throws.
		HealthMenuBean bean = mList.get(choiceMenu);
		if(bean.getMenuBigImg()!=null){
			// Example: "a.jpg,b.jpg" becomes two paths, each the base folder followed by one name.
			img=bean.getMenuBigImg().split(",");
			for(int i=0;i<img.length;i++){
				img[i]=basePath+img[i];
			}
		}else{
			// a menu without big pictures shows one empty page, not the previous menu's
			img=new String[]{""};
		}
	}

}
