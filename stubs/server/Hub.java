/*
 * Stand-in server (see StubServer): the requests of the app's hub area. It holds the users who
 * can log in (seed/users.json) and the app's APKs (seed/apks.json) in memory:
 *   CoreServlet taskType 220  update check: the sent versioncode against the newest APK held;
 *   CoreServlet taskType 230  login with idcard and password (the server keeps who logged in last);
 *   SUPERURL + apkpath        the APK file itself.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipOutputStream;

public class Hub {

	/** A user the server knows. */
	public static class User {
		public String idcard, password, userid, realname, sex, phone;
	}

	/** An APK the server holds. updatetype "0": the user may decline it; "1": forced. */
	public static class Apk {
		public String packagename;
		public int versioncode;
		public String updatetype;
		public String apkpath;
	}

	/** Users by ID-card number (other areas change them: password, profile). */
	public static final Map<String, User> users = new ConcurrentHashMap<>();
	/** The APKs held; the newest of a package is the one with the highest versioncode. */
	public static final List<Apk> apks = new CopyOnWriteArrayList<>();
	/** The user whose login the server accepted last (the box's user), or null. */
	public static volatile User loggedIn;
	/** The APK download answers after this long, as over a slow line (the app then shows its progress). */
	private static final long APK_DELAY_MS = 700;

	private static StubServer server;

	static void register(StubServer s) {
		server = s;
		reset();
		s.tasks.put(220, Hub::checkUpdate);
		s.tasks.put(230, Hub::login);
	}

	/** The user with this server user id, or null. */
	public static User byUserid(String userid) {
		for (User u : users.values()) {
			if (u.userid.equals(userid)) {
				return u;
			}
		}
		return null;
	}

	/** Back to the seed data. */
	public static void reset() {
		Gson gson = new Gson();
		loggedIn = null;
		users.clear();
		for (JsonElement e : StubServer.seed("users").getAsJsonArray("users")) {
			User u = gson.fromJson(e, User.class);
			users.put(u.idcard, u);
		}
		apks.clear();
		for (JsonElement e : StubServer.seed("apks").getAsJsonArray("apks")) {
			hold(gson.fromJson(e, Apk.class));
		}
	}

	/** Makes the server hold a new version of the app, optional ("0") or forced ("1"). */
	public static Apk offer(int versioncode, String updatetype) {
		Apk apk = new Apk();
		apk.packagename = apks.get(0).packagename;
		apk.versioncode = versioncode;
		apk.updatetype = updatetype;
		apk.apkpath = "/apk/hsp-mini-" + versioncode + ".apk";
		hold(apk);
		return apk;
	}

	private static void hold(Apk apk) {
		apks.add(apk);
		server.routes.put("/health" + apk.apkpath, Hub::download);
	}

	private static Object checkUpdate(StubServer.Req r) {
		int versioncode = Integer.parseInt(r.get("versioncode"));
		Apk newest = null;
		for (Apk apk : apks) {
			if (apk.packagename.equals(r.get("packagename")) && (newest == null || apk.versioncode > newest.versioncode)) {
				newest = apk;
			}
		}
		if (newest == null || newest.versioncode <= versioncode) {
			return StubServer.ret("0", "已是最新版本");
		}
		JsonObject data = new JsonObject();
		data.addProperty("updatetype", newest.updatetype);
		data.addProperty("apkpath", newest.apkpath);
		return StubServer.ret("1", "有新版本", data);
	}

	private static Object download(StubServer.Req r) throws Exception {
		for (Apk apk : apks) {
			if (r.path.equals("/health" + apk.apkpath)) {
				Thread.sleep(APK_DELAY_MS);
				return apkBytes(apk);
			}
		}
		return null;
	}

	/** The file of an APK: an archive that names its version. */
	public static byte[] apkBytes(Apk apk) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			// The archive holds only version.txt, so unlike a real APK, which must carry an
			// AndroidManifest.xml, it cannot be installed or parsed as a package by Android.
			zip.putNextEntry(Store.entry("version.txt"));
			zip.write((apk.packagename + " versionCode=" + apk.versioncode + "\n").getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		return out.toByteArray();
	}

	private static Object login(StubServer.Req r) {
		User u = users.get(String.valueOf(r.get("idcard")));
		if (u == null) {
			return StubServer.ret("0", "用户不存在");
		}
		if (!u.password.equals(r.get("password"))) {
			return StubServer.ret("0", "密码错误");
		}
		loggedIn = u;
		JsonObject data = new JsonObject();
		data.addProperty("userid", u.userid);
		data.addProperty("realname", u.realname);
		data.addProperty("sex", u.sex);
		data.addProperty("phone", u.phone);
		return StubServer.ret("1", "登录成功", data);
	}
}
