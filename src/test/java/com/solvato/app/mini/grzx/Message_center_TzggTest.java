/*
 * Robolectric tests of the notice lists in the personal centre: tile 3 holds doctors' notices and
 * tile 6 system notices, each in a MessageCenter_View's ExpandableListView. Tests load further
 * pages by scrolling to the end. Groups are expanded with clickGroup(), which clicks then idles,
 * or with tap(), which leaves the posted fetch pending. Notices are answered through answer(),
 * which checks the dialog's question and presses yes or no. Outcomes are read from Center.replies,
 * keyed by user and notice id, and from group rows rebuilt by group() and status().
 */
package com.solvato.app.mini.grzx;

import static com.cylavel.personcenter.HubHelper.*;
import static com.solvato.app.mini.grzx.CenterHelper.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.cylavel.personcenter.LoginLockActivity;
import com.google.gson.JsonObject;
import com.message.center.MessageCenter_View;
import com.solvato.app.hsp.mini.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.Center;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class Message_center_TzggTest {

	/** Doctors' notices page by page; a body fetched on expand (216); attending (215) marks it replied. */
	@Test
	public void doctorsNoticesPageReadAndAnswer() {
		ExpandableListView list = notices(grid(ID, PWD), 3);
		waitFor(() -> {
			// Each poll jumps to the last row to ask for the next page. Polling ends when the
			// no-more toast has come and at least seven groups are in.
			list.setSelection(list.getCount() - 1);
			return "暂无更多通知信息".equals(lastToast()) && list.getExpandableListAdapter().getGroupCount() >= 7;
		});
		// Exactly seven groups, so no page was added twice.
		assertEquals(7, list.getExpandableListAdapter().getGroupCount());
		list.setSelection(0);
		clickGroup(list, 0); // 高血压健康讲座: noticetype 3
		// The body arrives as the group's single child once the fetch for the expanded group
		// returns.
		waitFor(() -> list.getExpandableListAdapter().getChildrenCount(0) == 1);
		assertEquals("本周六上午九点在社区中心举办高血压健康讲座。", ((TextView) inRows(list, R.id.child_tv)).getText().toString().trim());
		assertEquals("需回复", status(list, 0).getText().toString());
		answer(list, "是否参加?");
		// The reply is stored on the server first. The row's status changes only after the client
		// hears back, hence the second wait.
		waitFor(() -> "1".equals(Center.replies.get("1001/n1")));
		waitFor(() -> "已回复".equals(status(list, 0).getText().toString()));
		// After replying, no answer button is left in the rows.
		assertNull(inRows(list, R.id.child_bt));
	}

	/** A notice to agree to (noticetype 1) answers with 219; system notices (type 4) come from 224, all of them. */
	@Test
	public void agreeingAndSystemNotices() {
		LoginLockActivity hub = grid(ID, PWD);
		// Four copies of the last seeded notice, with ids s3 to s6, keep its type, so they go to
		// the system list.
		for (int i = 3; i <= 6; i++) {
			JsonObject n = Center.notices.get(Center.notices.size() - 1).deepCopy();
			n.addProperty("id", "s" + i);
			n.addProperty("title", "系统通知" + i);
			Center.notices.add(n);
		}
		ExpandableListView list = notices(hub, 3);
		waitFor(() -> list.getExpandableListAdapter().getGroupCount() >= 2);
		assertEquals("需确认", status(list, 1).getText().toString());
		clickGroup(list, 1);
		// The expected question includes the notice's body and two spaces, and it must match
		// exactly.
		answer(list, "每周一早晨测量血压并上传。  是否同意?");
		waitFor(() -> "1".equals(Center.replies.get("1001/type1")));
		// After agreeing, the status label is hidden rather than changed to replied.
		waitFor(() -> status(list, 1).getVisibility() != View.VISIBLE);

		ExpandableListView system = notices(hub, 6);
		// Six groups means the seeded system notices plus all four copies, with the last copy at
		// group 5.
		waitFor(() -> system.getExpandableListAdapter().getGroupCount() == 6);
		assertEquals("【公告】本周未自检", ((TextView) group(system, 1).findViewById(R.id.group_message_title)).getText().toString());
		assertEquals("【公告】系统通知6", ((TextView) group(system, 5).findViewById(R.id.group_message_title)).getText().toString());
	}

	/** A notice declined (215, reply "0") reads replied when the list opens again. */
	@Test
	public void declinedNoticeReadsReplied() {
		LoginLockActivity hub = grid(ID, PWD);
		ExpandableListView list = notices(hub, 3);
		waitFor(() -> list.getExpandableListAdapter().getGroupCount() >= 4);
		clickGroup(list, 3); // 免费体检
		answer(list, "是否参加?", R.id.cancle_cancle);
		waitFor(() -> "0".equals(Center.replies.get("1001/n4")));
		// A new open reloads from the server, so the replied state is not carried over from the
		// old list.
		ExpandableListView again = notices(hub, 3);
		waitFor(() -> again.getExpandableListAdapter().getGroupCount() >= 4);
		assertEquals("已回复", status(again, 3).getText().toString());
	}

	/** Two notices opened before either body has come get one each; an answer marks its notice though another opens meanwhile. */
	@Test
	public void bodiesAndAnswersGoToTheirNotices() {
		LoginLockActivity hub = grid(ID, PWD);
		// With notice 2 set to type 3, three of the first five groups fetch their body on expand.
		Center.notices.get(2).addProperty("noticetype", "3"); // 门诊时间调整, like 0 and 4: body fetched on expand
		ExpandableListView list = notices(hub, 3);
		waitFor(() -> list.getExpandableListAdapter().getGroupCount() >= 5);
		ExpandableListAdapter a = list.getExpandableListAdapter();
		tap(list, 0);
		// Both taps happen without idling, so both fetches are pending together. The wait then
		// shows each body went to its own group, group 0 getting exactly one.
		tap(list, 4);
		waitFor(() -> a.getChildrenCount(0) + a.getChildrenCount(4) == 2);
		assertEquals(1, a.getChildrenCount(0));

		clickGroup(list, 0);
		answer(list, "是否参加?");
		// Group 2 is opened while the answer for group 0 may still be pending. Both results must
		// land on their own notice.
		tap(list, 2);
		waitFor(() -> a.getChildrenCount(2) == 1 && "1".equals(Center.replies.get("1001/n1")));
		waitFor(() -> "已回复".equals(status(list, 0).getText().toString()));
	}

	@Test
	public void noNotices() {
		ExpandableListView list = notices(grid(ID2, PWD2), 3);
		waitFor(() -> "暂无通知信息".equals(lastToast()));
		assertEquals(0, list.getExpandableListAdapter().getGroupCount());
	}

	private static ExpandableListView notices(LoginLockActivity hub, int n) {
		return ((MessageCenter_View) tile(hub, n, Message_center_Tzgg.class).findViewById(R.id.pull_down_view)).getListView();
	}

	private static void clickGroup(ExpandableListView list, int g) {
		tap(list, g);
		idle();
	}

	/** Clicks group g and leaves what it posted unrun. */
	private static void tap(ExpandableListView list, int g) {
		// The group index is turned into a flat list position through its packed position. The
		// view passed is null and the id is 0.
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g)), 0);
	}

	/** Taps the expanded notice's answer button and says yes in the dialog that asks this. */
	private static void answer(ExpandableListView list, String question) {
		answer(list, question, R.id.cancle_ensure);
	}

	/** Taps the expanded notice's answer button and that dialog button (R.id.cancle_ensure yes, cancle_cancle no). */
	private static void answer(ExpandableListView list, String question, int button) {
		// Waits for the answer button, since the expanded body may still be loading.
		waitFor(() -> inRows(list, R.id.child_bt) != null);
		inRows(list, R.id.child_bt).performClick();
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(question, ((TextView) dialog.findViewById(R.id.cancle_message)).getText().toString());
		dialog.findViewById(button).performClick();
		// Fails only if the dialog is still showing after the button press.
		assertNotEquals(true, dialog.isShowing());
	}

	private static View group(ExpandableListView list, int g) {
		ExpandableListAdapter a = list.getExpandableListAdapter();
		// Builds a fresh row from the adapter with no view to reuse, so it shows the adapter's
		// current data.
		return a.getGroupView(g, list.isGroupExpanded(g), null, list);
	}

	private static TextView status(ExpandableListView list, int g) {
		return (TextView) group(list, g).findViewById(R.id.group_message_status);
	}
}
