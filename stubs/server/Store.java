/*
 * Stand-in server (see StubServer) for the store area: the app store of the games screen, the
 * push notices, the device platform (xinghai) and the crash-log upload. It holds, in memory from
 * seed/store.json (icons in seed/store/):
 *   CoreServlet taskType 240           the apps of a store channel (channelid);
 *   SUPERURL + iconpath / apkpath      an app's icon and its APK file;
 *   CoreServlet taskType 241           the notices pushed to a user (userid) with an id above lastid;
 *   device.server.example /api/InitDevice, /api/getAppendUserListByDeviceIDAndOwnerID
 *                                      (reached as the proxy) the owner and the appended users of
 *                                      the box with that MAC, privatekey = MD5(mac + the platform's key);
 *   SUPERURL/ExceptionUploadServlet    a crash log (multipart version + data), kept.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Store {

	/** An app of the store, as the channel list names it. */
	public static class App {
		public String packageName, name, iconpath, apkpath;
	}

	/** A notice pushed to a user. */
	public static class Notice {
		public String id, userid, title, message;
	}

	/** A crash-log upload: the app's version and the log (null when none came). */
	public static class CrashLog {
		public String version, text;
	}

	static final String PLATFORM = "device.server.example";

	/** The apps of each channel, by channel id. */
	public static final Map<String, List<App>> channels = new ConcurrentHashMap<>();
	/** The notices pushed so far, ids rising. */
	public static final List<Notice> notices = new CopyOnWriteArrayList<>();
	/** The platform's boxes by MAC: client (the owner), minipc, appendclients. */
	public static final Map<String, JsonObject> devices = new ConcurrentHashMap<>();
	/** The requests that reached the platform's host (through the proxy). */
	public static final List<StubServer.Req> platformRequests = new CopyOnWriteArrayList<>();
	/** The APK downloads asked for, by package name. */
	public static final List<String> downloads = new CopyOnWriteArrayList<>();
	public static final List<CrashLog> crashLogs = new CopyOnWriteArrayList<>();
	/** While set, APK downloads wait for it (as over a slow line). */
	public static volatile CountDownLatch apkGate;
	/** While true the platform answers with its maintenance page instead of JSON. */
	public static volatile boolean platformDown;

	private static String privatekey;
	private static StubServer server;

	static void register(StubServer s) {
		server = s;
		reset();
		s.tasks.put(240, Store::appList);
		s.tasks.put(241, Store::pushedNotices);
		s.routes.put(PLATFORM + "/api/InitDevice", Store::initDevice);
		s.routes.put(PLATFORM + "/api/getAppendUserListByDeviceIDAndOwnerID", Store::appendUsers);
		s.routes.put("/health/ExceptionUploadServlet", Store::crashLog);
	}

	/** Back to the seed data. */
	public static void reset() {
		Gson gson = new Gson();
		JsonObject seed = StubServer.seed("store");
		channels.clear();
		for (JsonElement c : seed.getAsJsonArray("channels")) {
			List<App> apps = new CopyOnWriteArrayList<>();
			for (JsonElement a : c.getAsJsonObject().getAsJsonArray("apps")) {
				App app = gson.fromJson(a, App.class);
				apps.add(app);
				server.routes.put("/health" + app.iconpath, r -> Files.readAllBytes(Paths.get("stubs/server/seed/store", app.iconpath.substring(app.iconpath.lastIndexOf('/') + 1))));
				server.routes.put("/health" + app.apkpath, r -> download(app));
			}
			channels.put(c.getAsJsonObject().get("id").getAsString(), apps);
		}
		notices.clear();
		for (JsonElement n : seed.getAsJsonArray("notices")) {
			Notice notice = gson.fromJson(n, Notice.class);
			push(notice.userid, notice.title, notice.message);
		}
		privatekey = seed.get("privatekey").getAsString();
		devices.clear();
		for (JsonElement d : seed.getAsJsonArray("devices")) {
			devices.put(d.getAsJsonObject().get("mac").getAsString(), d.getAsJsonObject());
		}
		platformRequests.clear();
		downloads.clear();
		crashLogs.clear();
		apkGate = null;
		platformDown = false;
	}

	/** Pushes a notice to a user; returns it. */
	public static synchronized Notice push(String userid, String title, String message) {
		Notice n = new Notice();
		n.id = String.valueOf(notices.isEmpty() ? 1 : Integer.parseInt(notices.get(notices.size() - 1).id) + 1);
		n.userid = userid;
		n.title = title;
		n.message = message;
		notices.add(n);
		return n;
	}

	private static Object appList(StubServer.Req r) {
		List<App> apps = channels.get(String.valueOf(r.get("channelid")));
		if (apps == null) {
			return StubServer.ret("0", "没有这个频道");
		}
		return StubServer.ret("1", "", new Gson().toJsonTree(apps));
	}

	private static Object download(App app) throws Exception {
		downloads.add(app.packageName);
		CountDownLatch gate = apkGate;
		if (gate != null) {
			gate.await(10, TimeUnit.SECONDS);
		}
		return apkBytes(app);
	}

	/** The APK file of an app: an archive that names the package, 16 KB long. */
	public static byte[] apkBytes(App app) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.setLevel(Deflater.NO_COMPRESSION);
			// The archive holds only package.txt and a classes.dex of 16 KB of zero bytes, so
			// unlike a real APK it has no AndroidManifest.xml and no valid dex, and Android cannot
			// install it; it serves only as a payload of known size for download progress.
			zip.putNextEntry(entry("package.txt"));
			zip.write((app.packageName + "\n").getBytes(StandardCharsets.UTF_8));
			zip.putNextEntry(entry("classes.dex"));
			zip.write(new byte[16 * 1024]);
			zip.closeEntry();
		}
		return out.toByteArray();
	}

	/** An archive entry dated 0, so that an archive is the same bytes whenever it is made. */
	static ZipEntry entry(String name) {
		ZipEntry e = new ZipEntry(name);
		e.setTime(0);
		return e;
	}

	private static Object pushedNotices(StubServer.Req r) {
		long lastid = Long.parseLong(r.get("lastid"));
		JsonArray data = new JsonArray();
		for (Notice n : notices) {
			if (n.userid.equals(r.get("userid")) && Long.parseLong(n.id) > lastid) {
				data.add(new Gson().toJsonTree(n));
			}
		}
		return StubServer.ret("1", "", data);
	}

	/** The box the request comes from, or null when the MAC is unknown or its privatekey wrong. */
	private static JsonObject device(StubServer.Req r) throws Exception {
		platformRequests.add(r);
		String mac = String.valueOf(r.get("mac"));
		byte[] md5 = MessageDigest.getInstance("MD5").digest((mac + privatekey).getBytes(StandardCharsets.ISO_8859_1));
		if (!String.format("%032x", new BigInteger(1, md5)).equals(r.get("privatekey"))) {
			return null;
		}
		return devices.get(mac);
	}

	private static JsonObject result(String result, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("result", result);
		o.addProperty("msg", msg);
		return o;
	}

	private static Object initDevice(StubServer.Req r) throws Exception {
		JsonObject d = device(r);
		if (platformDown) {
			return "<html><body>系统维护中</body></html>";
		}
		if (d == null) {
			return result("1", "设备未登记或密钥错误");
		}
		JsonObject o = result("0", "");
		for (String key : new String[] { "client", "minipc" }) {
			if (d.has(key)) {
				o.add(key, d.get(key));
			}
		}
		return o;
	}

	private static Object appendUsers(StubServer.Req r) throws Exception {
		JsonObject d = device(r);
		if (platformDown) {
			return "<html><body>系统维护中</body></html>";
		}
		if (d == null) {
			return result("1", "设备未登记或密钥错误");
		}
		String owner = new String(Base64.getMimeDecoder().decode(String.valueOf(r.get("owneridcard"))), StandardCharsets.UTF_8);
		if (!d.has("client") || !owner.equals(d.getAsJsonObject("client").get("idcard").getAsString())) {
			return result("2", "户主身份证号不符");
		}
		JsonObject o = result("0", "");
		o.add("appendclients", d.get("appendclients"));
		return o;
	}

	private static Object crashLog(StubServer.Req r) {
		// The one file part (its field is "data"; the core's multipart parser names file parts by their file name).
		byte[] data = r.files.isEmpty() ? null : r.files.values().iterator().next();
		CrashLog log = new CrashLog();
		log.version = r.get("version");
		log.text = data == null ? null : new String(data, StandardCharsets.UTF_8);
		crashLogs.add(log);
		return data == null ? "NO DATA" : "OK";
	}
}
