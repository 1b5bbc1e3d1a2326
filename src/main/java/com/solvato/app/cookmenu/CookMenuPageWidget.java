/*
 * Draws one or two page bitmaps side by side, offset by how far the finger has moved since
 * calcCornerXY. The page index, the page file paths and the previous, current and next bitmaps are
 * static fields of MenuDialogctivity, which turnPage reads and rewrites. calcCornerXY must run
 * before doTouchEvent so that the side and the start point are set.
 */
package com.solvato.app.cookmenu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The pages of MenuDialogctivity's menu. The activity primes a turn with setBitmaps(current page,
 * page to turn to), sets hasTouch and hands the touch over. The current page slides with the
 * finger; when the finger lifts the page turns towards the side the touch started on: the widget
 * moves MenuDialogctivity's index and its three page bitmaps on by one and clears hasTouch and
 * hasToast, so the next touch primes the next turn.
 */
public class CookMenuPageWidget extends View {
	/** The widget's width; the activity turns forward for touches right of mWidth/2. */
	int mWidth;
	/**
	 * mCurBitmap is drawn at rest. mTurnBitmap is drawn beside it only while the page is dragged,
	 * and it is cleared to null after each turn.
	 */
	private Bitmap mCurBitmap, mTurnBitmap;
	/** True when the touch started on the right half (forward), false on the left half (back). */
	private boolean mForward;
	private float mDownX, mTouchX;
	private boolean mSliding = false;
	private Rect mRect = new Rect();

	public CookMenuPageWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mWidth = w;
	}

	public void setBitmaps(Bitmap cur, Bitmap turn) {
		mCurBitmap = cur;
		mTurnBitmap = turn;
		invalidate();
	}

	/** Drops a slide still in progress, leaving the current page at rest. */
	public void abortAnimation() {
		mSliding = false;
		invalidate();
	}

	/** Fixes the side the turn starts from, as the activity splits the width. */
	public void calcCornerXY(float x, float y) {
		// With mWidth 800, x 500 is forward and x 400 is back, because 400 > 400 is false.
		mForward = x > mWidth / 2;
		mDownX = x;
		mTouchX = x;
	}

	public boolean doTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			mTouchX = event.getX();
			mSliding = true;
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			// Any lift turns the page, even without movement, as long as a page exists on that
			// side.
			turnPage();
			break;
		case MotionEvent.ACTION_CANCEL:
			MenuDialogctivity.hasTouch = false;
			abortAnimation();
			break;
		}
		return true;
	}

	private void turnPage() {
		String[] img = MenuDialogctivity.img;
		int index = MenuDialogctivity.index;
		// At either end the index stays as it is, yet the flags are still cleared and the page is
		// redrawn at rest.
		if (mForward && index < img.length - 1) {
			index++;
			MenuDialogctivity.mPrePageBitmap = MenuDialogctivity.mCurPageBitmap;
			MenuDialogctivity.mCurPageBitmap = MenuDialogctivity.mNextPageBitmap;
			// Only the newly uncovered neighbour is decoded from its file, and the other two
			// bitmaps shift along. Moving from index 2 to 3 decodes img[4]; reaching the last page
			// leaves null.
			MenuDialogctivity.mNextPageBitmap = index < img.length - 1 ? BitmapFactory
					.decodeFile(img[index + 1]) : null;
		} else if (!mForward && index > 0) {
			index--;
			MenuDialogctivity.mNextPageBitmap = MenuDialogctivity.mCurPageBitmap;
			MenuDialogctivity.mCurPageBitmap = MenuDialogctivity.mPrePageBitmap;
			MenuDialogctivity.mPrePageBitmap = index > 0 ? BitmapFactory
					.decodeFile(img[index - 1]) : null;
		}
		MenuDialogctivity.index = index;
		MenuDialogctivity.hasTouch = false;
		MenuDialogctivity.hasToast = false;
		mSliding = false;
		setBitmaps(MenuDialogctivity.mCurPageBitmap, null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		int dx = 0;
		if (mSliding) {
			// The page follows the finger only towards the page it turns to.
			dx = (int) (mTouchX - mDownX);
			// On a forward drag from 600 to 450, dx is -150. Dragging right to 700 gives +100,
			// which is clamped to 0, so the page does not move.
			dx = mForward ? Math.min(dx, 0) : Math.max(dx, 0);
		}
		drawPage(canvas, mCurBitmap, dx, w, h);
		if (dx != 0) {
			// The turned-to page sits flush against the moving page: with width 800 and dx -150 on
			// a forward turn, it is drawn from 650.
			drawPage(canvas, mTurnBitmap, mForward ? dx + w : dx - w, w, h);
		}
	}

	private void drawPage(Canvas canvas, Bitmap bitmap, int left, int w, int h) {
		if (bitmap != null) {
			// The bitmap is scaled into a rectangle the size of the view, so a page fills it
			// whatever its pixel size.
			mRect.set(left, 0, left + w, h);
			canvas.drawBitmap(bitmap, null, mRect, null);
		}
	}
}
