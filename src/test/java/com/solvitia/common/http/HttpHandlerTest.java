/*
 * Logs in with a password containing &, =, + and %, and passes only if ThreadState.pid becomes
 * 1003, the id of the account that password belongs to.
 */
package com.solvitia.common.http;

import static com.cylavel.personcenter.HubHelper.loginAs;
import static org.junit.Assert.assertEquals;

import com.solvato.app.hsp.utils.ThreadState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpHandlerTest {

	/** A password with &, =, + and % reaches the server as typed, so that user logs in. */
	@Test
	public void valuesReachTheServerIntact() {
		loginAs("110101197003030033", "a&b=c+d%");
		assertEquals("1003", ThreadState.pid);
	}
}
