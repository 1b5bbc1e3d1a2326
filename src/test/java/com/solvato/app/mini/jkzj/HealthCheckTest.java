package com.solvato.app.mini.jkzj;

import static com.cylavel.personcenter.HubHelper.*;
import static com.solvato.app.mini.jkzj.HealthHelper.*;
import static org.junit.Assert.assertEquals;

import com.cylavel.personcenter.LoginLockActivity;
import com.solvato.app.hsp.mini.R;
import com.solvato.app.mini.bloodpress.BloodPressureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

import meter.Meter;
import server.Health;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class HealthCheckTest {

	/** J6: tile 1 reads the default pressure meter, shows the reading and its verdict, and the server keeps it. */
	@Test
	public void pressureByMeter() {
		LoginLockActivity hub = healthSection();
		Meter m = Meter.pressure("AES-0001", "00:15:83:00:B1:01").pair();
		byDefault(hub, m);
		BloodPressureActivity bp = measureBp(hub, m, 120, 80, 72);
		assertEquals("血压正常", text(bp, R.id.bfi_bloodPressure_text));
		assertEquals("72", text(bp, R.id.pulse));
		Map<String, String> row = uploaded("xueyaji");
		assertEquals("120/80/72/1/" + USERID, row.get("shousuoya") + "/" + row.get("shuzhangya") + "/" + row.get("maibo") + "/" + row.get("source") + "/" + row.get("userid"));
		assertEquals("120/80/72", Health.of(USERID).get(0).value);
		assertEquals(row.get("time").replaceAll("\\D", ""), Health.of(USERID).get(0).time);
		assertEquals("FF FF 06 17 0D 0A", Meter.hex(m.acks.get(0)));
		waitFor(() -> "数据已上传!".equals(lastToast()));
	}
}
