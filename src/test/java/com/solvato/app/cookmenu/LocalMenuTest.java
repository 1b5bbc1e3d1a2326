package com.solvato.app.cookmenu;

import static com.cylavel.personcenter.HubHelper.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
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

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class LocalMenuTest {

	LoginLockActivity hub;
	ListView list;

	@Before
	public void setUp() throws Exception {
		hub = loginAs("110101199001010011", "123456");
		// the menus' pictures on the card, each of its own width
		new File("/sdcard/xxt/photo").mkdirs();
		picture("feicuixiaren.png", 40);
		picture("feicuixiaren_1.png", 50);
		clickEntry(hub, "本地菜谱");
		list = (ListView) hub.findViewById(R.id.baomu_health_listview);
	}

	/** J28: a local menu opens as a book whose pages turn by touching the right or left half; close returns. */
	@Test
	public void aMenuTurnsItsPagesByTouch() {
		assertEquals(6, list.getAdapter().getCount());
		MenuDialogctivity book = open(1, "翡翠虾仁");
		CookMenuPageWidget widget = (CookMenuPageWidget) book.findViewById(R.id.pageWidget);
		assertEquals(40, MenuDialogctivity.mCurPageBitmap.getWidth());
		touch(widget, widget.mWidth * 3 / 4);
		assertEquals(1, MenuDialogctivity.index);
		assertEquals(50, MenuDialogctivity.mCurPageBitmap.getWidth());
		assertEquals(40, MenuDialogctivity.mPrePageBitmap.getWidth());
		assertNull(MenuDialogctivity.mNextPageBitmap);
		assertFalse(MenuDialogctivity.hasTouch);
		touch(widget, widget.mWidth * 3 / 4); // the last page: stays
		assertEquals(1, MenuDialogctivity.index);
		touch(widget, widget.mWidth / 4);
		assertEquals(0, MenuDialogctivity.index);
		assertEquals(40, MenuDialogctivity.mCurPageBitmap.getWidth());
		assertEquals(50, MenuDialogctivity.mNextPageBitmap.getWidth());
		book.findViewById(R.id.button_back).performClick();
		assertTrue(book.isFinishing());
	}

	@Test
	public void theLastPageHasTwoRows() {
		for (int i = 0; i < 4; i++) {
			hub.findViewById(R.id.baomu_health_down).performClick();
			idle();
		}
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("马蹄绿豆沙", title(list.getAdapter().getView(1, null, list)));
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertEquals(19, shadowOf(hub).getNextStartedActivity().getIntExtra("choiceMenu", -1));
	}

	MenuDialogctivity open(int row, String name) {
		View v = list.getAdapter().getView(row, null, list);
		assertEquals(name, title(v));
		list.performItemClick(v, row, row);
		Intent intent = shadowOf(hub).getNextStartedActivity();
		return show(intent, MenuDialogctivity.class);
	}

	static String title(View row) {
		return ((TextView) row.findViewById(R.id.baomu_list_item_titile1)).getText().toString();
	}

	static void touch(View v, float x) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 100, 0));
		idle();
	}

	static void picture(String name, int width) throws Exception {
		Bitmap b = Bitmap.createBitmap(width, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xff000000 | width * 0x030303);
		try (FileOutputStream out = new FileOutputStream("/sdcard/xxt/photo/" + name)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
