/*
 * Drives the ask-a-doctor screen after a login and checks what the server's Consult records after
 * sending: the question's type, text, picture names and clip. It also checks that a new question
 * shows in the unreplied history tab. Every test starts from the state setUp prepares and reads
 * the newest recorded question. The last test checks that a missing clip file stops the send
 * before anything reaches the server.
 */
package com.cylavel.personcenter;

import static com.cylavel.personcenter.HubHelper.*;
import static com.solvato.app.mini.grzx.ConsultHelper.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.solvato.app.hsp.mini.R;
import com.solvato.app.mini.grzx.Message_center_Zxls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import server.Consult;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class AskAndAnswerActivityTest {

	@Before
	public void setUp() {
		box();
	}

	/**
	 * The last question the server recorded; this throws if none has been recorded.
	 */
	private static Consult.Question newest() {
		return Consult.questions.get(Consult.questions.size() - 1);
	}

	/** Type, text, a picture from the album and one from the camera (scaled into askpic) and a clip go out in 195; the question then shows as unreplied. */
	@Test
	public void aNewQuestionWithPicturesAndAClipShowsInTheUnrepliedTab() throws Exception {
		LoginLockActivity hub = login();
		AskAndAnswerActivity ask = askScreen(hub);
		// Picks the second type button, whose type the test expects to be recorded.
		ask.findViewById(R.id.ask_radio2).performClick();
		((EditText) ask.findViewById(R.id.editText_question)).setText("饭后血糖偏高怎么办?");
		ask.findViewById(R.id.ask_addpic).performClick();
		pick(ask, 0, cardPicture("a.png"));
		// Without the wait both copies could get the same name, so the second would replace the
		// first and fewer than two files would go out.
		Thread.sleep(1100); // the scaled copies are named by the second
		ask.findViewById(R.id.ask_addpic).performClick();
		pick(ask, 1, cardPicture("b.png"));
		record(ask, R.id.ask_addsound);
		// The clip's shown length: 2 followed by a double-quote seconds mark.
		assertEquals("2\"", ((TextView) ask.findViewById(R.id.addpic_txt3)).getText().toString());
		ask.findViewById(R.id.btn_asksend).performClick();
		// The screen finishes once the send is done, so waiting on isFinishing waits for the
		// upload.
		waitFor(ask::isFinishing);

		Consult.Question q = newest();
		assertEquals("糖尿病", q.type);
		assertEquals("饭后血糖偏高怎么办?", q.content);
		// urls holds the uploaded picture names, one per picture, separated by commas.
		assertEquals(2, q.urls.split(",").length);
		for (String name : q.urls.split(",")) {
			// Each server name carries a prefix up to its first underscore, and the rest is the
			// scaled copy's file name in askpic. For example, a name p_x.jpg maps to askpic/x.jpg,
			// and the uploaded bytes must equal that file's bytes.
			File scaled = new File("/sdcard/synefen/askpic/" + name.substring(name.indexOf('_') + 1));
			assertArrayEquals(Files.readAllBytes(scaled.toPath()), Consult.files.get(name));
		}
		assertTrue(q.voiceurls.endsWith(".mp3"));

		Message_center_Zxls zx = history(hub);
		ExpandableListView lv = (ExpandableListView) zx.findViewById(R.id.advisory_expand_lv);
		// The count must reach 2 on the replied tab before the switch, so that the check after the
		// switch reads the unreplied list.
		waitFor(() -> lv.getExpandableListAdapter().getGroupCount() == 2); // the replied tab first
		zx.findViewById(R.id.advisory_noreply).performClick();
		waitFor(() -> lv.getExpandableListAdapter().getGroupCount() == 2);
		// Group 1, the second group of the unreplied list, is the new question.
		TextView content = (TextView) lv.getExpandableListAdapter().getGroupView(1, false, null, lv)
				.findViewById(R.id.advis_replied_group_content);
		assertEquals("饭后血糖偏高怎么办?", content.getText().toString());
	}

	/** Text alone goes out in 193 with the default type. */
	@Test
	public void aTextQuestionGoesWithoutFiles() {
		AskAndAnswerActivity ask = askScreen(login());
		((EditText) ask.findViewById(R.id.editText_question)).setText("头晕要紧吗?");
		ask.findViewById(R.id.btn_asksend).performClick();
		waitFor(ask::isFinishing);
		assertEquals("头晕要紧吗?", newest().content);
		// No type button is pressed, so the default type is the one recorded.
		assertEquals("高血压", newest().type);
		// The two fields are joined, so one check proves that both the picture list and the clip
		// are empty.
		assertEquals("", newest().urls + newest().voiceurls);
	}

	/** A picture added after an earlier one's menu was closed is added, not put in the earlier one's place. */
	@Test
	public void aPictureAddedAfterTappingAnotherIsAppended() throws Exception {
		AskAndAnswerActivity ask = askScreen(login());
		ask.findViewById(R.id.ask_addpic).performClick();
		pick(ask, 1, cardPicture("b.png"));
		// The first picture fills img1. Its menu is then opened and cancelled without a choice,
		// and the next picture must go to img2, leaving img1 as it is.
		ask.findViewById(R.id.addpic_img1).performClick();
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		ask.findViewById(R.id.ask_addpic).performClick();
		pick(ask, 0, cardPicture("a.png"));
		assertEquals(View.VISIBLE, ask.findViewById(R.id.addpic_img2).getVisibility());
	}

	/**
	 * A clip that is recorded and then deleted from the voice folder makes the send fail with the
	 * network toast. The screen stays open and the server records no question.
	 */
	@Test
	public void aClipWhoseFileIsGoneIsRefusedBeforeUpload() {
		AskAndAnswerActivity ask = askScreen(login());
		record(ask, R.id.ask_addsound);
		// listFiles is null if the folder does not exist, so this step relies on record having
		// written the clip there.
		for (File f : new File("/sdcard/synefen/voice").listFiles()) {
			f.delete();
		}
		int before = Consult.questions.size();
		ask.findViewById(R.id.btn_asksend).performClick();
		waitFor(() -> "上传失败，请检查网络后重试 !".equals(lastToast()));
		assertFalse(ask.isFinishing());
		assertEquals(before, Consult.questions.size());
	}
}
