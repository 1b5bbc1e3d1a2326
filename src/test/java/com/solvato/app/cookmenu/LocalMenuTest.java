/*
 * Opens the hub's local recipe list and checks the paged list and the recipe book it opens. Each
 * book shows its pages through static bitmaps on MenuDialogctivity (current, previous and next)
 * and a static page index. A touch on the right half of CookMenuPageWidget turns forward and a
 * touch on the left half turns back. The tests read the colour of pixel (0,0) on these bitmaps to
 * tell which shipped page is showing. The list pages with a "down" button, and clicking a row
 * starts the book with a choiceMenu extra.
 */
package com.solvato.app.cookmenu;

import static com.cylavel.personcenter.HubHelper.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cylavel.personcenter.LoginLockActivity;
import com.solvato.app.hsp.mini.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class LocalMenuTest {

	/**
	 * These are the colours of the first and second shipped page pictures, read at their top-left
	 * pixel.
	 */
	static final int FIRST = 0xff2196f3, SECOND = 0xff3f51b5; // the shipped pictures' pages
	LoginLockActivity hub;
	ListView list;

	@Before
	public void setUp() {
		// Every test logs in as the first seed user and opens the local recipe entry, so `list` is
		// the first page of rows.
		hub = loginAs("110101199001010011", "123456");
		clickEntry(hub, "本地菜谱");
		list = (ListView) hub.findViewById(R.id.baomu_health_listview);
	}

	/** A local menu, its pictures shipped with the app, opens as a book whose pages turn by touching the right or left half; close returns. */
	@Test
	public void aMenuTurnsItsPagesByTouch() {
		// The first list page shows six recipes.
		assertEquals(6, list.getAdapter().getCount());
		MenuDialogctivity book = open(1, "翡翠虾仁");
		CookMenuPageWidget widget = (CookMenuPageWidget) book.findViewById(R.id.pageWidget);
		assertEquals(FIRST, MenuDialogctivity.mCurPageBitmap.getPixel(0, 0));
		// x at three quarters of the widget's width falls in the right half, which turns forward.
		touch(widget, widget.mWidth * 3 / 4);
		assertEquals(1, MenuDialogctivity.index);
		assertEquals(SECOND, MenuDialogctivity.mCurPageBitmap.getPixel(0, 0));
		assertEquals(FIRST, MenuDialogctivity.mPrePageBitmap.getPixel(0, 0));
		// On the last page there is no next page, so its bitmap is null, and `hasTouch` is false
		// again once the touch has ended.
		assertNull(MenuDialogctivity.mNextPageBitmap);
		assertFalse(MenuDialogctivity.hasTouch);
		// A second forward touch on the final page leaves the index at 1.
		touch(widget, widget.mWidth * 3 / 4); // the last page: stays
		assertEquals(1, MenuDialogctivity.index);
		touch(widget, widget.mWidth / 4);
		assertEquals(0, MenuDialogctivity.index);
		assertEquals(FIRST, MenuDialogctivity.mCurPageBitmap.getPixel(0, 0));
		// After turning back, the current page is the first one again and the next bitmap holds
		// the second.
		assertEquals(SECOND, MenuDialogctivity.mNextPageBitmap.getPixel(0, 0));
		book.findViewById(R.id.button_back).performClick();
		assertTrue(book.isFinishing());
	}

	@Test
	public void theLastPageHasTwoRows() {
		// Four presses of "down", each followed by idle so that the list refreshes, reach the
		// final list page, which has only two rows.
		for (int i = 0; i < 4; i++) {
			hub.findViewById(R.id.baomu_health_down).performClick();
			idle();
		}
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("马蹄绿豆沙", title(list.getAdapter().getView(1, null, list)));
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		// The book is started with choiceMenu 19 for the second row of the final page.
		assertEquals(19, shadowOf(hub).getNextStartedActivity().getIntExtra("choiceMenu", -1));
	}

	MenuDialogctivity open(int row, String name) {
		View v = list.getAdapter().getView(row, null, list);
		assertEquals(name, title(v));
		// The row's picture must be loaded at its intrinsic width of 96 px under the mdpi
		// qualifier.
		assertEquals(96, ((ImageView) v.findViewById(R.id.baomu_list_item_image1)).getDrawable().getIntrinsicWidth());
		list.performItemClick(v, row, row);
		Intent intent = shadowOf(hub).getNextStartedActivity();
		// `show` launches the captured intent as a running MenuDialogctivity so the test can touch
		// its widget.
		return show(intent, MenuDialogctivity.class);
	}

	static String title(View row) {
		return ((TextView) row.findViewById(R.id.baomu_list_item_titile1)).getText().toString();
	}

	static void touch(View v, float x) {
		long t = SystemClock.uptimeMillis();
		// The DOWN and UP events are 50 ms apart at the same point, which makes a tap and not a
		// drag; idle then lets the page turn finish before the static fields are read.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 100, 0));
		idle();
	}
}
