/*
 * Stand-in for the Bluetooth meters that the health check reads (they can't be had here): a
 * blood-pressure meter (named AES... or APE...) or a blood-sugar meter (TZ...), each with a MAC
 * address, played through Robolectric's Bluetooth shadows. The meter is a device of the adapter
 * (ShadowBluetoothDevice name), bonded once paired, and found by a scan while it is switched on.
 * When the app's RFCOMM socket connects while a meter is on, the connection becomes a link: each
 * reading given to a meter goes down the newest link's input-stream feeder as the frame that
 * encodes it (13 bytes for pressure, 12 for sugar, computed from the values), and a pressure meter
 * reads the app's 6-byte acknowledgement from the output-stream sink; hangUp ends the newest link's
 * input stream, as a meter switched off there does. While no meter is on, a connect is refused:
 * the socket is closed under the waiting connect, as a failed connect leaves it on a device.
 */
package meter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.robolectric.Shadows.shadowOf;

public class Meter {

	/** The meters in this room. */
	private static final List<Meter> meters = new CopyOnWriteArrayList<>();
	private static final Set<BluetoothDevice> bonded = new HashSet<>();
	/** Sockets the air has blocked (while no meter was on) or taken over (a link). */
	private static final Map<BluetoothSocket, Boolean> blocked = Collections.synchronizedMap(new IdentityHashMap<>());
	private static Thread air;
	/** The link made last: the meters send down it (a connection made again supersedes an older one). */
	private static volatile BluetoothSocket newest;
	private static volatile int refused;

	public final BluetoothDevice device;
	public final boolean pressure;
	private volatile boolean on;
	private final ConcurrentLinkedQueue<byte[]> readings = new ConcurrentLinkedQueue<>();
	/** The acknowledgements the app sent back, in order. */
	public final List<byte[]> acks = new CopyOnWriteArrayList<>();

	private Meter(String name, String mac, boolean pressure) {
		this.pressure = pressure;
		device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
		shadowOf(device).setName(name);
		meters.add(this);
		startAir();
	}

	/** A blood-pressure meter (name AES... or APE...), switched off. */
	public static Meter pressure(String name, String mac) {
		return new Meter(name, mac, true);
	}

	/** A blood-sugar meter (name TZ...), switched off. */
	public static Meter sugar(String name, String mac) {
		return new Meter(name, mac, false);
	}

	public String mac() {
		return device.getAddress();
	}

	/** Pairs it with the box: a bonded device of the adapter. */
	public Meter pair() {
		bonded.add(device);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new HashSet<>(bonded));
		return this;
	}

	public Meter on() {
		on = true;
		return this;
	}

	/** Takes a blood pressure (arrhythmia: pulse state 0xAA, else 0x55); switches it on. */
	public void measure(int systolic, int diastolic, int pulse, boolean arrhythmia) {
		byte[] f = new byte[13];
		f[0] = (byte) 0xFF;
		f[1] = (byte) 0xFF;
		f[2] = 0x5A;
		int[] values = { systolic, diastolic, pulse };
		for (int i = 0; i < 3; i++) {
			f[3 + 2 * i] = (byte) Character.toUpperCase(Character.forDigit(values[i] & 0xF, 16));
			f[4 + 2 * i] = (byte) Character.toUpperCase(Character.forDigit((values[i] >> 4) & 0xF, 16));
		}
		f[9] = (byte) (arrhythmia ? 0xAA : 0x55);
		f[11] = 0x0D;
		f[12] = 0x0A;
		f[10] = (byte) (0xFF + 0xFF + 0x5A + systolic + diastolic + pulse + (f[9] & 0xFF) + 0x0D + 0x0A);
		send(f);
	}

	/** Takes a blood sugar in mmol/L (sent as mmol/L x 18, big-endian); switches it on. */
	public void measure(double mmol) {
		int raw = (int) Math.round(mmol * 18);
		byte[] f = new byte[12];
		f[0] = 0x52;
		f[1] = 0x42;
		f[7] = (byte) (raw >> 8);
		f[8] = (byte) raw;
		int sum = (f[7] & 0xFF) + (f[8] & 0xFF);
		f[10] = (byte) sum;
		f[11] = (byte) (sum >> 8);
		send(f);
	}

	private void send(byte[] frame) {
		readings.add(frame);
		on = true;
	}

	/** The system's answer to a scan the app started: each meter that is on is found, then the scan ends. */
	public static void answerDiscovery() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (!adapter.isDiscovering()) {
			return;
		}
		for (Meter m : meters) {
			if (m.on) {
				RuntimeEnvironment.getApplication().sendBroadcast(
						new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, m.device));
			}
		}
		adapter.cancelDiscovery();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
	}

	/** Hangs up the newest link once there is one (at most 5 s), as a meter switched off there does: the app reads the end of the stream. */
	public static void hangUp() throws IOException, InterruptedException {
		for (int i = 0; i < 500 && newest == null; i++) {
			Thread.sleep(10);
		}
		BluetoothSocket s = newest;
		newest = null;
		((ShadowBluetoothSocket) Shadow.extract(s)).getInputStreamFeeder().close();
	}

	/** How many connects were refused while no meter was on. */
	public static int refusedConnects() {
		return refused;
	}

	/** No meters any more (call before each test). */
	public static synchronized void reset() {
		meters.clear();
		newest = null;
		refused = 0;
		bonded.clear();
		blocked.clear();
		if (air != null) {
			air.interrupt();
			air = null;
		}
	}

	private static synchronized void startAir() {
		if (air == null) {
			air = new Thread(Meter::air, "meter-air");
			air.setDaemon(true);
			air.start();
		}
	}

	private static boolean anyOn() {
		for (Meter m : meters) {
			if (m.on) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Watches the socket that the next createRfcommSocketToServiceRecord hands out (Robolectric
	 * keeps one for all devices): while no meter is on it is blocked and a waiting connect is
	 * refused; once one is on, a connected socket becomes a link, and the next connect gets a new
	 * socket, as on a device.
	 */
	private static void air() {
		Thread self = Thread.currentThread();
		while (air == self) {
			synchronized (ShadowBluetoothDevice.class) {
				BluetoothSocket s = ReflectionHelpers.getStaticField(ShadowBluetoothDevice.class, "bluetoothSocket");
				ShadowBluetoothSocket shadow = s == null ? null : Shadow.extract(s);
				if (!anyOn()) {
					if (s == null) {
						s = Shadow.newInstanceOf(BluetoothSocket.class);
						ReflectionHelpers.setStaticField(ShadowBluetoothDevice.class, "bluetoothSocket", s);
						shadow = Shadow.extract(s);
					}
					if (blocked.put(s, Boolean.TRUE) == null && !s.isConnected()) {
						shadow.blockConnect();
					} else if (s.isConnected()) {
						try {
							s.close();
							refused++;
						} catch (IOException e) {
							// a shadow socket closes without fault
						}
						ReflectionHelpers.setStaticField(ShadowBluetoothDevice.class, "bluetoothSocket", null);
					}
				} else if (s != null) {
					if (blocked.get(s) == Boolean.TRUE) {
						blocked.put(s, Boolean.FALSE);
						shadow.unblockConnect();
					}
					if (s.isConnected()) {
						blocked.put(s, Boolean.FALSE);
						ReflectionHelpers.setStaticField(ShadowBluetoothDevice.class, "bluetoothSocket", null);
						BluetoothSocket link = s;
						newest = s;
						Thread t = new Thread(() -> link(link, self), "meter-link");
						t.setDaemon(true);
						t.start();
					}
				}
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** One connection: sends the readings of the meters that are on, reads each acknowledgement. */
	private static void link(BluetoothSocket s, Thread air) {
		ShadowBluetoothSocket shadow = Shadow.extract(s);
		try {
			while (Meter.air == air && s.isConnected() && anyOn()) {
				for (Meter m : meters) {
					byte[] frame = m.on && s == newest && s.isConnected() ? m.readings.poll() : null;
					if (frame != null) {
						shadow.getInputStreamFeeder().write(frame);
						shadow.getInputStreamFeeder().flush();
						if (m.pressure) {
							m.acks.add(read(shadow.getOutputStreamSink(), 6, s));
						}
					}
				}
				Thread.sleep(10);
			}
		} catch (IOException | InterruptedException e) {
			// the link ends
		}
	}

	private static byte[] read(InputStream in, int n, BluetoothSocket s) throws IOException, InterruptedException {
		for (int i = 0; i < 500 && in.available() < n && s.isConnected(); i++) {
			Thread.sleep(10);
		}
		byte[] b = new byte[Math.min(n, in.available())];
		in.read(b);
		return b;
	}

	/** The frames' bytes as hex, for messages. */
	public static String hex(byte[] b) {
		List<String> out = new ArrayList<>();
		for (byte x : b) {
			out.add(String.format("%02X", x));
		}
		return String.join(" ", out);
	}
}
