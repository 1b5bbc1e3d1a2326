/*
 * Robolectric tests of the consultation history, reached with history(login()) after setUp's box()
 * has reset the server and the shadows. listed() waits until the replied tab holds a given number
 * of questions. group() and child() build rows from the adapter; followUp() opens a question's
 * follow-up panel; waitPlaying() checks the newest player and closes its dialog. Server effects
 * are read from Consult: questions with their answers and ratings, uploaded files, and download
 * counts.
 */
package com.solvato.app.mini.grzx;

import static com.cylavel.personcenter.HubHelper.*;
import static com.solvato.app.mini.grzx.ConsultHelper.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvato.app.hsp.mini.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import server.Consult;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class Message_center_ZxlsTest {

	@Before
	public void setUp() {
		// box() has to run before any login, so each test starts from the seed data and fresh
		// shadows.
		box();
	}

	private static ExpandableListView list(Message_center_Zxls zx) {
		return (ExpandableListView) zx.findViewById(R.id.advisory_expand_lv);
	}

	private static Message_center_Zxls listed(int groups) {
		Message_center_Zxls zx = history(login());
		waitFor(() -> list(zx).getExpandableListAdapter().getGroupCount() == groups);
		return zx;
	}

	private static View group(Message_center_Zxls zx, int g) {
		// Rows are built from the adapter with no view to reuse, so they reflect current data
		// whether or not they are on screen.
		return list(zx).getExpandableListAdapter().getGroupView(g, false, null, list(zx));
	}

	private static View child(Message_center_Zxls zx, int g, int c) {
		return list(zx).getExpandableListAdapter().getChildView(g, c, false, null, list(zx));
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Expands the question and taps its "追问" (the row after its answers). */
	private static void followUp(Message_center_Zxls zx, int g) {
		// Position and id are both g. That position matches group g only while the groups before
		// it are collapsed.
		list(zx).performItemClick(group(zx, g), g, g);
		// The last child row, after the answers, holds the follow-up button.
		child(zx, g, list(zx).getExpandableListAdapter().getChildrenCount(g) - 1)
				.findViewById(R.id.advisory_replied_child_continueask).performClick();
		idle();
	}

	private static void waitPlaying(String path) {
		// player is the newest one created, as stored by box()'s listener.
		waitFor(() -> shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED);
		assertEquals(DataSource.toDataSource(path), shadowOf(player).getDataSource());
		// Finish closes the player dialog, so the next tap opens a new player.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_finish).performClick();
	}

	/** The replied tab, a question expanded, its picture shown and its voice clip played, each downloaded once. */
	@Test
	public void historyShowsAQuestionWithItsPictureAndVoiceClip() throws Exception {
		Message_center_Zxls zx = listed(2);
		View g = group(zx, 0);
		assertEquals("最近早上血压偏高,需要换药吗?", text(g, R.id.advis_replied_group_content));
		list(zx).performItemClick(g, 0, 0);
		assertTrue(list(zx).isGroupExpanded(0));
		assertEquals("先连续测量一周,早晚各一次,再来复诊。", text(child(zx, 0, 0), R.id.advisory_replied_child_content));
		assertEquals("张医生", text(child(zx, 0, 0), R.id.advisory_replied_child_doctorname));

		g.findViewById(R.id.advis_replied_group_image2).performClick();
		// Waits until the picture viewer's page label exists, meaning the download finished and
		// the dialog is up.
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.po_tvPageno) != null);
		assertEquals("1/1", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.po_tvPageno));
		Dialog shown = ShadowDialog.getLatestDialog();
		assertTrue(shown.findViewById(20).getWidth() > shown.findViewById(R.id.po_tvPageno).getWidth());
		// The downloaded file matches the server's bytes.
		assertArrayEquals(Consult.files.get("q1.png"), Files.readAllBytes(Paths.get("/sdcard/synefen/picdownload/q1.png")));

		for (int i = 0; i < 2; i++) {
			g.findViewById(R.id.advis_replied_group_image1).performClick();
			waitPlaying("/sdcard/synefen/sounddownload/q1.mp3");
		}
		// Two plays but one download each, so the second play used the stored file.
		assertEquals(1, (int) Consult.downloads.get("q1.mp3"));
		assertEquals(1, (int) Consult.downloads.get("q1.png"));
	}

	/** A text follow-up (193) is filed under its question and closes the panel. */
	@Test
	public void aTextFollowUpIsFiledUnderTheQuestion() {
		Message_center_Zxls zx = listed(2);
		followUp(zx, 0);
		assertEquals(View.VISIBLE, zx.findViewById(R.id.relatrive2).getVisibility());
		((EditText) zx.findViewById(R.id.con_editText_question)).setText("量了一周,早上150");
		zx.findViewById(R.id.con_btn_asksend).performClick();
		waitFor(() -> "上传成功!".equals(lastToast()));
		assertEquals(View.GONE, zx.findViewById(R.id.relatrive2).getVisibility());
		// Index 1 is the new follow-up, after the doctor's answer at index 0.
		Consult.Answer a = Consult.question("1").answers.get(1);
		assertEquals("1", a.flag);
		assertEquals("量了一周,早上150", a.content);
	}

	/** A follow-up with a recorded clip and pictures from the album and the camera (195); it shows, and its clip plays, in the next listing. */
	@Test
	public void aFollowUpCarriesAClipAndPicturesFromAlbumAndCamera() throws Exception {
		Message_center_Zxls zx = listed(2);
		followUp(zx, 0);
		// A clip of about two seconds is recorded, so an MP3 exists in the voice folder.
		record(zx, R.id.ask_con_addsound);
		zx.findViewById(R.id.ask_con_addpic).performClick();
		pick(zx, 0, cardPicture("a.png"));
		zx.findViewById(R.id.ask_con_addpic).performClick();
		// Item 0 takes the album, item 1 the camera, each with its own card picture.
		pick(zx, 1, cardPicture("b.png"));
		assertEquals(3, ((GridView) zx.findViewById(R.id.con_ask_gridview)).getAdapter().getCount());
		zx.findViewById(R.id.con_btn_asksend).performClick();
		waitFor(() -> "上传成功!".equals(lastToast()));

		Consult.Answer a = Consult.question("1").answers.get(1);
		// Both pictures are uploaded, listed comma-separated in urls.
		assertEquals(2, a.urls.split(",").length);
		// The only MP3 in the voice folder is this clip, and its bytes equal the upload named by
		// voiceurls.
		File clip = new File("/sdcard/synefen/voice").listFiles((d, n) -> n.endsWith(".mp3"))[0];
		assertArrayEquals(Files.readAllBytes(clip.toPath()), Consult.files.get(a.voiceurls));

		// Tapping the replied tab reloads the listing from the server.
		zx.findViewById(R.id.advisory_replied).performClick();
		waitFor(() -> list(zx).getExpandableListAdapter().getGroupCount() == 2);
		View row = child(zx, 0, 1);
		// In the reloaded list the follow-up sits at child 1, and tapping it plays its clip from
		// sounddownload.
		row.findViewById(R.id.advisory_replied_child_doctorname).performClick();
		waitPlaying("/sdcard/synefen/sounddownload/" + a.voiceurls);
	}

	/** A rating (222) is stored, and follow-up and rating are then off for that question, also in the next listing. */
	@Test
	public void ratingClosesFollowUpAndRating() {
		Message_center_Zxls zx = listed(2);
		list(zx).performItemClick(group(zx, 0), 0, 0);
		child(zx, 0, 1).findViewById(R.id.advisory_replied_child_pingjia).performClick();
		idle();
		Dialog d = ShadowDialog.getLatestDialog();
		// The best grade is what the server stores as "3".
		d.findViewById(R.id.advisory_best).performClick();
		((EditText) d.findViewById(R.id.advisory_text)).setText("很有帮助");
		d.findViewById(R.id.advisory_ensure).performClick();
		waitFor(() -> "上传成功!".equals(lastToast()));
		assertEquals("3", Consult.question("1").evaluate);
		assertEquals("很有帮助", Consult.question("1").evaluateContent);
		// Checked on the current list, then again after the tab reloads the listing.
		for (int i = 0; i < 2; i++) {
			assertFalse(child(zx, 0, 1).findViewById(R.id.advisory_replied_child_continueask).isEnabled());
			assertFalse(child(zx, 0, 1).findViewById(R.id.advisory_replied_child_pingjia).isEnabled());
			zx.findViewById(R.id.advisory_replied).performClick();
			waitFor(() -> list(zx).getExpandableListAdapter().getGroupCount() == 2);
		}
		// The other question still allows follow-up, so the lock applies per question.
		assertTrue(child(zx, 1, 1).findViewById(R.id.advisory_replied_child_continueask).isEnabled());
	}

	/** The next question's rating dialog asks for a grade again. */
	@Test
	public void eachRatingAsksForItsGrade() {
		Message_center_Zxls zx = listed(2);
		// The rating button works without expanding the group first.
		child(zx, 0, 1).findViewById(R.id.advisory_replied_child_pingjia).performClick();
		idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.advisory_bad).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.advisory_ensure).performClick();
		waitFor(() -> "上传成功!".equals(lastToast()));
		child(zx, 1, 1).findViewById(R.id.advisory_replied_child_pingjia).performClick();
		idle();
		// The second dialog is confirmed without a grade. The toast shows the first dialog's
		// choice did not carry over.
		ShadowDialog.getLatestDialog().findViewById(R.id.advisory_ensure).performClick();
		assertEquals("请选择评价等级", lastToast());
	}

	/** A question opened in one tab, then one in the other tab. */
	@Test
	public void aQuestionOpensAfterTheTabsSwitch() {
		Message_center_Zxls zx = listed(2);
		list(zx).performItemClick(group(zx, 1), 1, 1);
		zx.findViewById(R.id.advisory_noreply).performClick();
		waitFor(() -> list(zx).getExpandableListAdapter().getGroupCount() == 1);
		// After switching tabs, group 0 of the new list still expands, even though group 1 was
		// open before.
		list(zx).performItemClick(group(zx, 0), 0, 0);
		assertTrue(list(zx).isGroupExpanded(0));
	}

	@Test
	public void theUnrepliedTabListsQuestionsNotYetAnswered() {
		Message_center_Zxls zx = listed(2);
		zx.findViewById(R.id.advisory_noreply).performClick();
		waitFor(() -> list(zx).getExpandableListAdapter().getGroupCount() == 1);
		assertEquals("体检前需要空腹吗?", text(group(zx, 0), R.id.advis_replied_group_content));
		assertEquals(0, list(zx).getExpandableListAdapter().getChildrenCount(0));
		assertEquals(View.VISIBLE, zx.findViewById(R.id.advisory_noreply_img).getVisibility());
		assertEquals(View.INVISIBLE, zx.findViewById(R.id.advisory_replied_img).getVisibility());
	}

	@Test
	public void aPictureThatFailsToDownloadIsNamedAndTheOtherShown() {
		// Removing q2b from the server makes the second picture's download fail.
		Consult.files.remove("q2b.png");
		Message_center_Zxls zx = listed(2);
		group(zx, 1).findViewById(R.id.advis_replied_group_image1).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.po_tvPageno) != null);
		// Only the picture that downloaded is paged.
		assertEquals("1/1", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.po_tvPageno));
		// toasts() searches all toasts, since this one need not be the last. The message names the
		// failed picture's position.
		assertTrue(toasts().contains("第2个图片文件下载失败！"));
		assertNotNull(((BitmapDrawable) ((ImageView) ShadowDialog.getLatestDialog().findViewById(20)).getDrawable()).getBitmap());
		assertTrue(new File("/sdcard/synefen/picdownload/q2a.png").isFile());
		assertFalse(new File("/sdcard/synefen/picdownload/q2b.png").exists());
	}

	@Test
	public void theCounterShowsWhatIsLeftOfFiveHundredCharacters() {
		Message_center_Zxls zx = listed(2);
		followUp(zx, 0);
		EditText et = (EditText) zx.findViewById(R.id.con_editText_question);
		TextView count = (TextView) zx.findViewById(R.id.con_ask_textcount_tv);
		et.setText("a".repeat(495));
		// 495 characters leave 500 - 495 = 5, shown in red.
		assertEquals("5字", count.getText().toString());
		assertEquals(Color.RED, count.getCurrentTextColor());
		et.setText("abc");
		et.getText().insert(0, "x");
		// "abc" plus an "x" inserted at the front is 4 characters, leaving 496. Inserting mid-text
		// updates the counter like typing does, and the colour goes back to normal.
		assertEquals("496字", count.getText().toString());
		assertEquals(zx.getResources().getColor(R.color.alltext_color), count.getCurrentTextColor());
		et.setText("a".repeat(600));
		// 600 characters show 0 left together with the limit toast.
		assertEquals("0字", count.getText().toString());
		assertEquals("最多只能输入500个字", lastToast());
	}
}
