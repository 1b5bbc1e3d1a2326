/*
 * Robolectric tests of the doctors' guidance list, tile 2, shown in a SelfCheck_View's
 * ExpandableListView. The list asks for another page whenever it reaches its end. Tests drive
 * paging by jumping to the last row inside waitFor. Failures are produced by swapping the stub
 * server's route 25 or by removing the user from Hub.users. An empty or failed first load shows
 * the empty layout and hides the list, while a failed later page keeps the list.
 */
package com.solvato.app.mini.grzx;

import static com.cylavel.personcenter.HubHelper.*;
import static com.solvato.app.mini.grzx.CenterHelper.*;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.cylavel.personcenter.LoginLockActivity;
import com.obrolin.abnormalreturn.SelfCheck_View;
import com.solvato.app.hsp.mini.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.Center;
import server.Hub;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class Message_center_YczdTest {

	/** The doctors' guidance, a page at a time as the list reaches its end, until the server has no more. */
	@Test
	public void guidanceLoadsPageByPage() {
		Message_center_Yczd y = tile(grid(ID, PWD), 2, Message_center_Yczd.class);
		ExpandableListView list = ((SelfCheck_View) y.findViewById(R.id.pull_down_view)).getListView();
		waitFor(() -> {
			// Each poll selects the last row so that another page is asked for, until the no-more
			// toast shows.
			list.setSelection(list.getCount() - 1);
			return "暂无更多指导信息".equals(lastToast());
		});
		assertEquals(7, list.getExpandableListAdapter().getGroupCount());
		// Group 6, the last row, is built collapsed from the adapter with no view to reuse.
		View row = list.getExpandableListAdapter().getGroupView(6, false, null, list);
		assertEquals("【血压】张医生  2026-11-25 09:00", ((TextView) row.findViewById(R.id.self_checking_group_title)).getText().toString());
		assertEquals("下周来院复查。", ((TextView) row.findViewById(R.id.self_checking_group_content)).getText().toString());
	}

	/** A later page that gets no reply keeps the list shown, and reaching the end again asks for it again. */
	@Test
	public void aLostLaterPageKeepsTheListAndIsAskedAgain() {
		LoginLockActivity hub = grid(ID, PWD);
		// Eight lines per entry make one page taller than the screen. The end of the list is then
		// reached only by scrolling, not on the first load.
		Center.guidance.get("1001").forEach(g -> g.addProperty("content", "请连续一周记录血压。\n".repeat(8))); // a page taller than the screen
		StubServer.Route pages = StubServer.start().tasks.get(25);
		// Requests whose skip is "0", the first page, go to the saved handler. Every later page
		// gets "connection lost".
		StubServer.start().tasks.put(25, r -> "0".equals(r.get("skip")) ? pages.handle(r) : "connection lost");
		try {
			Message_center_Yczd y = tile(hub, 2, Message_center_Yczd.class);
			ExpandableListView list = ((SelfCheck_View) y.findViewById(R.id.pull_down_view)).getListView();
			waitFor(() -> {
				list.setSelection(list.getCount() - 1);
				return "获取数据失败!请重新获取！".equals(lastToast());
			});
			// A failed later page leaves the list visible instead of switching to the empty
			// layout.
			assertEquals(View.VISIBLE, y.findViewById(R.id.pull_down_view).getVisibility());
			StubServer.start().tasks.put(25, pages);
			waitFor(() -> {
				// Going to the top, idling, then jumping to the bottom again makes a new
				// end-of-list reach. That reach asks for the lost page again.
				list.setSelection(0);
				idle();
				list.setSelection(list.getCount() - 1);
				return list.getExpandableListAdapter().getGroupCount() == 7;
			});
		} finally {
			// Restored even when an assertion fails, so the wrapper does not outlive this test.
			StubServer.start().tasks.put(25, pages);
		}
	}

	@Test
	public void noGuidanceShowsTheEmptyLayout() {
		Message_center_Yczd y = tile(grid(ID2, PWD2), 2, Message_center_Yczd.class);
		waitFor(() -> y.findViewById(R.id.self_check_return_no_message).getVisibility() == View.VISIBLE);
		assertEquals("暂无指导信息", lastToast());
		// With nothing to show, the list itself is gone, not just empty.
		assertEquals(View.GONE, y.findViewById(R.id.pull_down_view).getVisibility());
	}

	@Test
	public void aFailedReplyShowsTheEmptyLayout() {
		LoginLockActivity hub = grid(ID, PWD);
		Hub.users.remove(ID); // the server no longer knows the user: ret "0"
		Message_center_Yczd y = tile(hub, 2, Message_center_Yczd.class);
		waitFor(() -> y.findViewById(R.id.self_check_return_no_message).getVisibility() == View.VISIBLE);
		assertEquals("获取数据失败!请重新获取！", lastToast());
	}
}
