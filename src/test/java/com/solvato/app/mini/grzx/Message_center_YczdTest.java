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

import server.Hub;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class Message_center_YczdTest {

	/** J15: the doctors' guidance, a page at a time as the list reaches its end, until the server has no more. */
	@Test
	public void guidanceLoadsPageByPage() {
		Message_center_Yczd y = tile(grid(ID, PWD), 2, Message_center_Yczd.class);
		ExpandableListView list = ((SelfCheck_View) y.findViewById(R.id.pull_down_view)).getListView();
		waitFor(() -> {
			list.setSelection(list.getCount() - 1);
			return "暂无更多指导信息".equals(lastToast());
		});
		assertEquals(7, list.getExpandableListAdapter().getGroupCount());
		View row = list.getExpandableListAdapter().getGroupView(6, false, null, list);
		assertEquals("【血压】张医生  2026-11-25 09:00", ((TextView) row.findViewById(R.id.self_checking_group_title)).getText().toString());
		assertEquals("下周来院复查。", ((TextView) row.findViewById(R.id.self_checking_group_content)).getText().toString());
	}

	@Test
	public void noGuidanceShowsTheEmptyLayout() {
		Message_center_Yczd y = tile(grid(ID2, PWD2), 2, Message_center_Yczd.class);
		waitFor(() -> y.findViewById(R.id.self_check_return_no_message).getVisibility() == View.VISIBLE);
		assertEquals("暂无指导信息", lastToast());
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
