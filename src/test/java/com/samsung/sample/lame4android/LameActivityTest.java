/*
 * Records a voice clip on the ask screen and checks the clip the recorder hands back. It must be
 * an MP3 of the recording's length, it must play in the preview dialog, and its bytes must reach
 * the consult server unchanged when the question is sent. A second test checks that the microphone
 * is released once a clip is saved. ConsultHelper supplies the login, the ask screen, the
 * recording steps and the TONE source.
 */
package com.samsung.sample.lame4android;

import static com.cylavel.personcenter.HubHelper.*;
import static com.solvato.app.mini.grzx.ConsultHelper.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioRecord;

import com.cylavel.personcenter.AskAndAnswerActivity;
import com.solvato.app.hsp.mini.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

import server.Consult;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class LameActivityTest {

	@Before
	public void setUp() {
		// Every test starts from a newly wiped box, so listing the voice directory finds only this
		// test's clip.
		box();
	}

	/** The clip handed back is an MP3 encoded from the recording (8 kbit/s, as long as it), which plays and uploads. */
	@Test
	public void aRecordedClipIsAnMp3ThatPlaysAndUploads() throws Exception {
		AskAndAnswerActivity ask = askScreen(login());
		record(ask, R.id.ask_addsound);
		File clip = new File("/sdcard/synefen/voice").listFiles((d, n) -> n.endsWith(".mp3"))[0];
		byte[] mp3 = Files.readAllBytes(clip.toPath());
		// The first byte must be 0xff, the start of an MPEG frame sync. The upper nibble of the
		// third byte is the bitrate index, and 1 is the index the test expects for 8 kbit/s.
		assertEquals(0xff, mp3[0] & 0xff);
		assertEquals(1, (mp3[2] >> 4) & 15);
		File raw = new File(clip.getPath().replace(".mp3", ".raw"));
		// Both durations are in seconds: the raw file is taken at 32000 bytes per second and the
		// MP3 at 1000 bytes per second (8 kbit/s). For example, 96000 raw bytes is 3 s, so the MP3
		// must be between 2500 and 3500 bytes.
		assertEquals(raw.length() / 32000.0, mp3.length / 1000.0, 0.5);

		ask.findViewById(R.id.addpic_img1).performClick();
		// Item 0 of the clip's menu plays it; `player` comes from the helper and is the
		// MediaPlayer the screen started.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
		assertEquals(DataSource.toDataSource(clip.getPath()), shadowOf(player).getDataSource());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_finish).performClick();

		ask.findViewById(R.id.btn_asksend).performClick();
		waitFor(ask::isFinishing);
		// The newest question on the server carries the uploaded clip's name, and the stored
		// upload must match the local MP3 byte for byte.
		String sent = Consult.questions.get(Consult.questions.size() - 1).voiceurls;
		assertTrue(sent.endsWith(".mp3"));
		assertArrayEquals(mp3, Consult.files.get(sent));
	}

	/** Once a clip is saved, the microphone is free. */
	@Test
	public void theMicrophoneIsReleasedWhenAClipIsSaved() {
		AudioRecord[] mic = new AudioRecord[1];
		// The source provider is called with the AudioRecord the app creates, so the test keeps
		// that instance to check its state after the recording is saved.
		ShadowAudioRecord.setSourceProvider(r -> {
			mic[0] = r;
			return TONE;
		});
		record(askScreen(login()), R.id.ask_addsound);
		// STATE_UNINITIALIZED after recording shows that the app released the AudioRecord.
		assertEquals(AudioRecord.STATE_UNINITIALIZED, mic[0].getState());
	}
}
