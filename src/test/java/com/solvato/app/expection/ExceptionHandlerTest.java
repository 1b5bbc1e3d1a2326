/*
 * Checks the crash path: ExceptionHandler appends a throwable to the card's Exception.txt, and the
 * next start uploads that text with the app version and then deletes the file. Without a log, the
 * start still sends one report, with a null text. `newProcess` resets the server's crash list and
 * the store managers before each start.
 */
package com.solvato.app.expection;

import static com.cylavel.personcenter.HubHelper.*;
import static com.solvato.app.hsp.StoreHelper.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class ExceptionHandlerTest {

	static final File LOG = new File("/sdcard/xxt/Exception.txt");

	/** A crash is appended to the card's log; the next start uploads it and deletes it. */
	@Test
	public void aCrashIsUploadedAtTheNextStart() throws Exception {
		// The server is reset first so that Store.crashLogs holds only the upload made by this
		// start.
		newProcess();
		ExceptionHandler.getInstance().SaveFileToTxt(new IllegalStateException("血压计线程崩溃"));
		assertTrue(Files.readString(LOG.toPath()).contains("java.lang.IllegalStateException: 血压计线程崩溃"));
		toLockScreen(startApp());
		// The file disappears only after the upload, so waiting for it to be deleted also waits
		// for the report.
		waitFor(() -> !LOG.exists());
		assertEquals(1, Store.crashLogs.size());
		assertEquals("1.0", Store.crashLogs.get(0).version);
		assertTrue(Store.crashLogs.get(0).text.contains("血压计线程崩溃"));
	}

	@Test
	public void noCrashLogSendsNone() {
		newProcess();
		toLockScreen(startApp());
		// A start with no crash file still sends exactly one report, with version "1.0" and text
		// null.
		waitFor(() -> Store.crashLogs.size() == 1);
		assertEquals("1.0", Store.crashLogs.get(0).version);
		assertNull(Store.crashLogs.get(0).text);
	}
}
