/*
 * Stand-in for what the box itself provides around the app (its host here is Robolectric):
 * the memory card at /sdcard (with /mnt/sdcard the same folder, as on the device) and the
 * network, which is the stub server on this machine (see server.StubServer).
 */
package host;

import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import server.StubServer;

public class Host {

	public static final Path CARD = Paths.get("/sdcard");

	/** Lays out the card and the network; call before the app starts. */
	public static StubServer start() {
		ShadowEnvironment.setExternalStorageDirectory(CARD);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		try {
			Files.createDirectories(CARD);
			Path mnt = Paths.get("/mnt/sdcard");
			if (!Files.exists(mnt, java.nio.file.LinkOption.NOFOLLOW_LINKS)) {
				Files.createDirectories(mnt.getParent());
				Files.createSymbolicLink(mnt, CARD);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return StubServer.start();
	}

	/** An empty card, as on a new box. */
	public static void wipeCard() {
		File[] all = CARD.toFile().listFiles();
		if (all != null) {
			for (File f : all) {
				delete(f);
			}
		}
	}

	private static void delete(File f) {
		File[] in = f.listFiles();
		if (in != null) {
			for (File c : in) {
				delete(c);
			}
		}
		f.delete();
	}
}
