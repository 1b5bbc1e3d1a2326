/*
 * Drives the cook-menu section against the stub server. A category tile starts ShowViewActivity
 * with a loading dialog, and its grid fills with dishes. Their thumbnails are written under
 * /sdcard/xxt/photo and reused once the server no longer has them, and a dish opens a paged viewer
 * whose dots follow the current page. Other tests remove a thumbnail, cut a download short, or
 * make the dish route answer with a failure code; they check the placeholder, the absent file, the
 * closed dialog and the toast. Each test that alters the shared StubServer routes or handler puts
 * the original back in a finally block.
 */
package com.solvato.app.mini.jkcp;

import static com.cylavel.personcenter.HubHelper.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylavel.personcenter.LoginLockActivity;
import com.cylavel.personcenter.ShowViewActivity;
import com.solvato.app.cookmenu.CookMenu_ViewPageActivity;
import com.solvato.app.hsp.mini.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import server.Media;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class CookMenuTest {

	/**
	 * Logged-in hub, rebuilt before every test by setUp; openCategory works from it.
	 */
	LoginLockActivity hub;

	@Before
	public void setUp() {
		hub = loginAs("110101199001010011", "123456");
		// Media.reset runs after login and before any section is opened.
		Media.reset();
	}

	/** A cook tile (with its icon) lists the dishes, thumbnails kept on the card; a dish opens its big pictures. */
	@Test
	public void aCategoryListsItsDishesAndADishShowsItsPictures() {
		View menu = openSection(hub, R.id.home_btn_jkcp);
		ImageView icon = (ImageView) menu.findViewById(R.id.jkcp_bottom_img_1);
		waitFor(() -> icon.getBackground() instanceof BitmapDrawable);
		GridView grid = openCategory(R.id.jkcp_middle_bt_1);
		// Width 192 is the downloaded thumbnail and the no-image picture is 48 wide, so the wait
		// ends only once item 1's real image has arrived.
		waitFor(() -> grid.getCount() == 2 && width(grid, 1) == 192);
		assertEquals("芹菜炒香干", ((TextView) item(grid, 1).findViewById(R.id.health_video_videosview_item_text)).getText().toString());
		assertTrue(new File("/sdcard/xxt/photo/small_102.png").length() > 0);
		// kept on the card: shown again without the server
		StubServer.start().files.remove(Media.file("dish/102/small_102.png"));
		GridView again = openCategory(R.id.jkcp_middle_bt_1);
		waitFor(() -> again.getCount() == 2 && width(again, 1) == 192);

		again.performItemClick(item(again, 1), 1, 1);
		ShowViewActivity show = (ShowViewActivity) again.getContext();
		// The dish click starts its activity asynchronously, so the test waits for a started
		// intent before reading it.
		waitFor(() -> shadowOf(show).peekNextStartedActivity() != null);
		CookMenu_ViewPageActivity pages = show(shadowOf(show).getNextStartedActivity(), CookMenu_ViewPageActivity.class);
		assertTrue(new File("/sdcard/xxt/photo/big_102_3.png").length() > 0);
		ViewPager pager = (ViewPager) pages.findViewById(R.id.viewpager);
		ViewGroup dots = (ViewGroup) pages.findViewById(R.id.llayout);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(3, dots.getChildCount());
		// The dot of the current page is the disabled one. After DPAD_RIGHT the disabled dot moves
		// from 0 to 1, and dot 0 is enabled again.
		assertFalse(dots.getChildAt(0).isEnabled());
		key(pages, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(1, pager.getCurrentItem());
		assertFalse(dots.getChildAt(1).isEnabled());
		assertTrue(dots.getChildAt(0).isEnabled());
		pager.setCurrentItem(2); // a swipe
		// Lets the page-change callbacks posted by setCurrentItem run before the dots are checked.
		idle();
		assertFalse(dots.getChildAt(2).isEnabled());
		key(pages, KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void aCategoryWithNoDishesClosesTheLoadingDialog() {
		openSection(hub, R.id.home_btn_jkcp);
		GridView grid = openCategory(R.id.jkcp_middle_bt_7);
		// Category 7 has no dishes on the stub server; the dialog must still close and the grid
		// stays empty.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, grid.getCount());
	}

	@Test
	public void aFailedThumbnailLeavesTheNoImagePictureAndNoFile() {
		StubServer.start().files.remove(Media.file("dish/101/small_101.png"));
		openSection(hub, R.id.home_btn_jkcp);
		GridView grid = openCategory(R.id.jkcp_middle_bt_1);
		waitFor(() -> grid.getCount() == 2 && width(grid, 1) == 192);
		assertEquals(2, grid.getCount());
		assertEquals(48, width(grid, 0));
		// File.length returns 0 for a missing file, so this accepts either no file or an empty
		// one.
		assertEquals(0, new File("/sdcard/xxt/photo/small_101.png").length());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aDroppedThumbnailDownloadLeavesNoPartOfItOnTheCard() {
		// Keeps the real thumbnail bytes so the failing handler can send a genuine first 100
		// bytes.
		byte[] png = StubServer.start().files.get(Media.file("dish/101/small_101.png"));
		HttpHandler server = (HttpHandler) System.getProperties().get("stubs.handler");
		// Every request other than small_101.png goes to the original handler. That one gets
		// headers with no fixed length, then 100 bytes, then an IOException, which cuts the
		// connection mid-body.
		System.getProperties().put("stubs.handler", (HttpHandler) ex -> {
			if (!ex.getRequestURI().getPath().endsWith("small_101.png")) {
				server.handle(ex);
				return;
			}
			ex.sendResponseHeaders(200, 0);
			ex.getResponseBody().write(png, 0, 100);
			ex.getResponseBody().flush();
			throw new IOException("connection dropped");
		});
		try {
			openSection(hub, R.id.home_btn_jkcp);
			GridView grid = openCategory(R.id.jkcp_middle_bt_1);
			waitFor(() -> grid.getCount() == 2 && width(grid, 1) == 192);
			assertEquals(0, new File("/sdcard/xxt/photo/small_101.png").length());
		} finally {
			// Restores the original handler even when an assertion fails, so later tests see the
			// full server.
			System.getProperties().put("stubs.handler", server);
		}
	}

	@Test
	public void aFailureReplyClosesTheLoadingDialogAndSaysSo() {
		Map<String, StubServer.Route> routes = StubServer.start().routes;
		StubServer.Route dishes = routes.get("content.example//dishServlet");
		// Swaps the dish route for a reply with code "-1"; the app must close the dialog and show
		// the fetch-failure toast.
		routes.put("content.example//dishServlet", r -> StubServer.ret("-1", "系统维护中"));
		try {
			openSection(hub, R.id.home_btn_jkcp);
			openCategory(R.id.jkcp_middle_bt_1);
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
			assertEquals("获取食谱资源失败，请检查网络后重试 !", lastToast());
		} finally {
			routes.put("content.example//dishServlet", dishes);
		}
	}

	GridView openCategory(int tile) {
		ViewGroup content = (ViewGroup) hub.findViewById(R.id.mini_mian_viewpager);
		// Child 0 of the section's view pager is the page holding the category tiles.
		content.getChildAt(0).findViewById(tile).performClick();
		idle();
		ShowViewActivity show = show(shadowOf(hub).getNextStartedActivity(), ShowViewActivity.class);
		// The loading dialog must be up right after the activity starts, before the list arrives.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		return (GridView) show.findViewById(R.id.health_video_videosview);
	}

	static View item(GridView grid, int i) {
		// A null convertView makes the adapter build a fresh item view, so each call reads the
		// adapter's current state.
		return grid.getAdapter().getView(i, null, grid);
	}

	static int width(GridView grid, int i) {
		ImageView img = (ImageView) item(grid, i).findViewById(R.id.health_video_videosview_item_img);
		return ((BitmapDrawable) img.getBackground()).getBitmap().getWidth();
	}

	static void key(android.app.Activity a, int code) {
		// Sends a down then an up event, then idles the looper so key handling and page changes
		// finish before the next assertion.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		idle();
	}
}
