/*
 * Sets up a Robolectric test box for the consultation screens and drives them. box() must run
 * first: it resets the stub server's consultation data, feeds the microphone shadow a paced tone,
 * stores each new MediaPlayer in player, gives MP3 files a duration, turns the camera feature on
 * and registers Album under the "media" authority. login(), history() and askScreen() then reach
 * the screens, and record(), pick(), toasts() and cardPicture() act on them. pick() and Album
 * share the static path and scanned fields, so the camera answer works only after the app has
 * called Album.call().
 */
package com.solvato.app.mini.grzx;

import static com.cylavel.personcenter.HubHelper.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cylavel.personcenter.AskAndAnswerActivity;
import com.cylavel.personcenter.LoginLockActivity;
import com.solvato.app.hsp.mini.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import server.Consult;

/** Tests' way to the consultation screens, with the box's microphone, player, album and camera. */
public class ConsultHelper {

	/** The player the app made last. */
	public static MediaPlayer player;

	/** What the microphone hears: a tone, in real time. */
	public static final ShadowAudioRecord.AudioRecordSource TONE = new ShadowAudioRecord.AudioRecordSource() {
		@Override
		public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
			try {
				// Sleeping size / 16 milliseconds delivers samples at 16 per millisecond. For
				// example, a 1600-sample read takes 100 ms, which keeps recordings close to
				// wall-clock time.
				Thread.sleep(size / 16);
			} catch (InterruptedException e) {
				// An interrupted read reports 0 samples and leaves data untouched.
				return 0;
			}
			// The phase restarts at 0 on every call, so each buffer starts the wave afresh. The
			// amplitude of 8000 stays well inside the short range.
			for (int i = 0; i < size; i++) {
				data[offset + i] = (short) (8000 * Math.sin(i * 0.17));
			}
			return size;
		}
	};

	/** The server back to its seed data; the microphone hears a tone in real time, the player plays MP3 files. */
	public static void box() {
		host.Host.start();
		Consult.reset();
		ShadowAudioRecord.setSource(TONE);
		ShadowMediaPlayer.setCreateListener((p, shadow) -> player = p);
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			try {
				// Reads DataSource's private "dataSource" field by reflection to get the file path
				// the player was given.
				java.lang.reflect.Field path = DataSource.class.getDeclaredField("dataSource");
				path.setAccessible(true);
				byte[] b = Files.readAllBytes(Paths.get((String) path.get(source)));
				int[] kbps = { 0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160 };
				// A file counts only if its first byte is 0xff and the top three bits of its
				// second byte are set, which is an MPEG audio frame sync. Anything else, such as a
				// file starting with a tag, gets null.
				boolean mp3 = (b[0] & 0xff) == 0xff && (b[1] & 0xe0) == 0xe0;
				// The bitrate index is the high four bits of the third byte. Bits divided by
				// kilobits per second gives milliseconds: a 40000-byte file with index 9 gives
				// 320000 / 80 = 4000 ms. Index 0 divides by zero and index 15 is past the table's
				// end; both throw and end in null below.
				return mp3 ? new ShadowMediaPlayer.MediaInfo(b.length * 8 / kbps[(b[2] >> 4) & 15], 0) : null;
			} catch (Exception e) {
				// A missing file, a file too short, or a bad index all give null.
				return null;
			}
		});
		// Makes the package manager report a camera, which the app may check before offering the
		// camera item.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		Robolectric.setupContentProvider(Album.class, "media");
	}

	/** A new box's hub, logged in as 王小明. */
	public static LoginLockActivity login() {
		LoginLockActivity hub = loginAs("110101199001010011", "123456");
		// The voice folder that LameActivity made when this JVM's app first used it (it makes it once).
		new File("/sdcard/synefen/voice").mkdirs();
		return hub;
	}

	/** The personal centre's tile 4: the consultation history. */
	public static Message_center_Zxls history(LoginLockActivity hub) {
		openSection(hub, R.id.btn_grzx).findViewById(R.id.middle_bt_4).performClick();
		// Takes the activity that the tile click started and brings it up as Message_center_Zxls.
		return show(shadowOf(hub).getNextStartedActivity(), Message_center_Zxls.class);
	}

	/** The hub's "ask a doctor" entry. */
	public static AskAndAnswerActivity askScreen(LoginLockActivity hub) {
		clickEntry(hub, "问医生");
		return show(shadowOf(hub).getNextStartedActivity(), AskAndAnswerActivity.class);
	}

	/** Records a clip of about two seconds with the screen's add-voice button. */
	public static void record(Activity a, int addSound) {
		a.findViewById(addSound).performClick();
		// Running the posted work first makes sure the recording dialog exists before
		// getLatestDialog() is read.
		idle();
		Dialog d = ShadowDialog.getLatestDialog();
		TextView tips = (TextView) d.findViewById(R.id.txt_tips);
		// Start is tapped only after the tips show the device-ready text.
		waitFor(() -> tips.getText().toString().equals("录音设备初始化完毕"));
		d.findViewById(R.id.btn_start).performClick();
		// The second tap on the same button ends the clip once the tips contain "58秒". The helper
		// then waits for the dialog to close.
		waitFor(() -> tips.getText().toString().contains("58秒"));
		d.findViewById(R.id.btn_start).performClick();
		waitFor(() -> !d.isShowing());
	}

	/** Picks from the dialog's album (item 0) or camera (item 1); the app answers with this picture. */
	public static void pick(Activity a, int item, String picture) throws Exception {
		// The item index picks the row of the latest alert dialog.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		idle();
		boolean camera = item == 1;
		// The intent the app started for a result is kept, so the reply answers that exact
		// request.
		Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
		Intent answer = new Intent();
		if (camera) {
			// For the camera, the picture is copied over the file named by Album.scanned, which
			// Album.call() recorded, and the answer intent stays empty. If call() never ran,
			// scanned is null and this throws.
			Files.copy(Paths.get(picture), Paths.get(Album.scanned), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		} else {
			// For the album, Album.query() will return this path for any Uri, and the answer
			// carries an image Uri under the "media" authority.
			Album.path = picture;
			answer.setData(Uri.parse("content://media/external/images/media/1"));
		}
		shadowOf(a).receiveResult(asked, Activity.RESULT_OK, answer);
		// Lets the app handle the result before the test goes on.
		idle();
	}

	/** The texts of the toasts shown, oldest first. */
	public static List<String> toasts() {
		List<String> texts = new ArrayList<>();
		for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
			// Assumes each toast's view is a ViewGroup whose first child is the TextView holding
			// the message.
			texts.add(((TextView) ((ViewGroup) t.getView()).getChildAt(0)).getText().toString());
		}
		return texts;
	}

	/** A picture on the card, as the album or the camera holds it. */
	public static String cardPicture(String name) throws Exception {
		File f = new File("/sdcard/DCIM/" + name);
		f.getParentFile().mkdirs();
		// Every card picture gets the bytes of the server's "q2a.png", so only the name and path
		// differ.
		Files.write(f.toPath(), Consult.files.get("q2a.png"));
		return f.getPath();
	}

	/** The box's media store: every picture of the album is at Album.path. */
	public static class Album extends ContentProvider {
		/**
		 * Static and set by pick() and call(). They persist across Album instances until
		 * overwritten.
		 */
		static String path, scanned;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query, whatever its Uri, projection or selection, gets one row whose DATA
			// column is path.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { path });
			return c;
		}

		/** Scans the file that the camera is to write: its content Uri stands for Album.scanned. */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// arg is recorded as the file the camera will write, for pick() to fill. The returned
			// Uri is always the same.
			scanned = arg;
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/2"));
			return out;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Writes are not stored: insert gives null, and delete and update give 0.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
