/*
 * Opens the health-video section and checks that a category tile starts ShowViewActivity with view
 * type 0. Its grid must list the stub server's videos with their thumbnails and mark the selected
 * one with a wider overlay. Clicking a video must start WebViewActivity, which loads the video's
 * page URL. A second test makes the video route answer with success code "1" but no list, and
 * expects the dialog to close with a failure toast.
 */
package com.solvato.app.mini.jksp;

import static com.cylavel.personcenter.HubHelper.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylavel.personcenter.LoginLockActivity;
import com.cylavel.personcenter.ShowViewActivity;
import com.cylavel.personcenter.WebViewActivity;
import com.solvato.app.hsp.mini.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class HealthVideoTest {

	/** A video tile lists the category's videos with their thumbnails; a chosen video is marked and opens its page. */
	@Test
	public void aCategoryListsItsVideosAndOneOpensItsPage() {
		LoginLockActivity hub = loginAs("110101199001010011", "123456");
		openSection(hub, R.id.home_btn_jksp).findViewById(R.id.jksp_middle_bt_1).performClick();
		idle();
		Intent intent = shadowOf(hub).getNextStartedActivity();
		assertEquals(0, intent.getIntExtra("viewtype", -1));
		ShowViewActivity show = show(intent, ShowViewActivity.class);
		GridView grid = (GridView) show.findViewById(R.id.health_video_videosview);
		// Waits for three items and the 100-pixel thumbnail of item 2, which show that loading has
		// finished.
		waitFor(() -> grid.getCount() == 3 && width(grid, 2, false) == 100);
		assertEquals("降压药怎么吃", ((TextView) item(grid, 2).findViewById(R.id.health_video_videosview_item_text)).getText().toString());

		grid.requestFocus();
		right(show);
		// With the grid focused, two right presses leave position 1 selected.
		right(show);
		assertEquals(1, grid.getSelectedItemPosition());
		assertEquals(28, width(grid, 1, true));
		// The selected item carries a 28-wide overlay while the others keep a 12-wide one.
		assertEquals(12, width(grid, 0, true));

		grid.performItemClick(item(grid, 1), 1, 1);
		Intent page = shadowOf(show).getNextStartedActivity();
		assertEquals(10, page.getIntExtra("arg1", 0));
		assertEquals("http://media.example/vod/play/v12.html", page.getStringExtra("url"));
		WebViewActivity web = show(page, WebViewActivity.class);
		WebView webView = (WebView) web.findViewById(R.id.webview_web);
		// Loading is asynchronous, so the test polls until the WebView's last loaded URL equals
		// the intent's url extra.
		waitFor(() -> page.getStringExtra("url").equals(shadowOf(webView).getLastLoadedUrl()));
	}

	@Test
	public void aReplyWithoutItsListClosesTheDialogAndSaysSo() {
		Map<String, StubServer.Route> routes = StubServer.start().routes;
		StubServer.Route videos = routes.get("media.example/CoreServlet");
		// A reply holding code "1" and no list must still be treated as a failure.
		routes.put("media.example/CoreServlet", r -> StubServer.ret("1", "查询成功"));
		try {
			LoginLockActivity hub = loginAs("110101199001010011", "123456");
			openSection(hub, R.id.home_btn_jksp).findViewById(R.id.jksp_middle_bt_1).performClick();
			idle();
			show(shadowOf(hub).getNextStartedActivity(), ShowViewActivity.class);
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
			assertEquals("获取视频资源失败，请检查网络后重试 !", lastToast());
		} finally {
			// Restores the route in finally so later tests get the video list back.
			routes.put("media.example/CoreServlet", videos);
		}
	}

	static void right(ShowViewActivity show) {
		// Only a down event is sent; the looper is then idled so the selection change has
		// finished.
		show.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		idle();
	}

	static View item(GridView grid, int i) {
		return grid.getAdapter().getView(i, null, grid);
	}

	/** The width of an item's overlay (front) or of its thumbnail (behind). */
	static int width(GridView grid, int i, boolean front) {
		ImageView img = (ImageView) item(grid, i).findViewById(R.id.health_video_videosview_item_img);
		return ((BitmapDrawable) (front ? img.getDrawable() : img.getBackground())).getBitmap().getWidth();
	}
}
