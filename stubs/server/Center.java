/*
 * Stand-in server (see StubServer): the requests of the app's center area (the personal centre).
 * It holds in memory, from seed/center.json, each user's doctors' guidance, the notices (doctors'
 * and system), the reminder settings and the profile, plus what the app sends; the users
 * themselves (name, sex, phone, ID card, password) are Hub.users'. CoreServlet taskTypes:
 *   25           doctors' guidance on self-checks, paged by skip;
 *   223/226      doctors' / all notices, paged by skip; 224 all system notices from skip on;
 *   216          a notice's body;
 *   215/219      attend / agree answers, stored (the notice then reads replied, whichever the answer);
 *   36/212       reminder settings and their save (hasUrgent: the profile has an emergency contact);
 *   34/35        profile and its save (35's relaname/idcard/add are 34's realname/idCard/huKouAdd);
 *   218          change password (the old one checked; the new one logs in);
 *   197          feedback, stored.
 * A userid the server doesn't know gets ret "0".
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Center {

	/** Rows per page of the paged lists. */
	public static final int PAGE = 5;

	/** Guidance rows by userid. */
	public static final Map<String, List<JsonObject>> guidance = new ConcurrentHashMap<>();
	/** All notices; each names its userid and its list ("doctor" or "system"). */
	public static final List<JsonObject> notices = new CopyOnWriteArrayList<>();
	/** Answers: userid + "/" + notice id (215) or userid + "/type" + type (219) -> "1" or "0". */
	public static final Map<String, String> replies = new ConcurrentHashMap<>();
	/** Saved reminder settings by userid (others get the seed's). */
	public static final Map<String, JsonObject> settings = new ConcurrentHashMap<>();
	/** Profile fields beyond Hub.User's, by userid. */
	public static final Map<String, JsonObject> profiles = new ConcurrentHashMap<>();
	/** Feedback received: the form as sent. */
	public static final List<Map<String, String>> feedback = new CopyOnWriteArrayList<>();

	private static JsonObject seed;

	static void register(StubServer s) {
		reset();
		s.tasks.put(25, Center::guidanceList);
		s.tasks.put(223, r -> noticeList(r, "doctor", PAGE));
		s.tasks.put(224, r -> noticeList(r, "system", Integer.MAX_VALUE));
		s.tasks.put(226, r -> noticeList(r, null, PAGE));
		s.tasks.put(216, Center::noticeBody);
		s.tasks.put(215, Center::attend);
		s.tasks.put(219, Center::agree);
		s.tasks.put(36, Center::getSettings);
		s.tasks.put(212, Center::saveSettings);
		s.tasks.put(34, Center::getProfile);
		s.tasks.put(35, Center::saveProfile);
		s.tasks.put(218, Center::changePassword);
		s.tasks.put(197, Center::feedback);
	}

	/** Back to the seed data. */
	public static void reset() {
		seed = StubServer.seed("center");
		guidance.clear();
		for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("guidance").entrySet()) {
			List<JsonObject> rows = new ArrayList<>();
			e.getValue().getAsJsonArray().forEach(j -> rows.add(j.getAsJsonObject()));
			guidance.put(e.getKey(), rows);
		}
		notices.clear();
		seed.getAsJsonArray("notices").forEach(j -> notices.add(j.getAsJsonObject()));
		replies.clear();
		settings.clear();
		profiles.clear();
		for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("profiles").entrySet()) {
			profiles.put(e.getKey(), e.getValue().getAsJsonObject().deepCopy());
		}
		feedback.clear();
	}

	/** The user a request names (userId or userid), or null. */
	static Hub.User user(StubServer.Req r) {
		return Hub.byUserid(r.get("userId") != null ? r.get("userId") : r.get("userid"));
	}

	private static JsonObject unknown() {
		return StubServer.ret("0", "用户不存在");
	}

	/** From skip on, at most size rows. */
	private static JsonArray page(List<JsonObject> rows, int skip, int size) {
		JsonArray out = new JsonArray();
		for (int i = skip; i < rows.size() && i - skip < size; i++) {
			out.add(rows.get(i));
		}
		return out;
	}

	/** "0": none at all; "1": none past skip; "2": a page follows. */
	private static String more(List<?> rows, int skip) {
		return rows.isEmpty() ? "0" : skip >= rows.size() ? "1" : "2";
	}

	private static Object guidanceList(StubServer.Req r) {
		Hub.User u = user(r);
		if (u == null) {
			return unknown();
		}
		List<JsonObject> rows = guidance.getOrDefault(u.userid, List.of());
		int skip = Integer.parseInt(r.get("skip"));
		JsonObject o = StubServer.ret("1", "", page(rows, skip, PAGE));
		o.addProperty("noExaminationMsg", more(rows, skip));
		return o;
	}

	private static Object noticeList(StubServer.Req r, String list, int size) {
		Hub.User u = user(r);
		if (u == null) {
			return unknown();
		}
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject n : notices) {
			if (n.get("userid").getAsString().equals(u.userid) && (list == null || list.equals(n.get("list").getAsString()))) {
				JsonObject row = new JsonObject();
				for (String k : new String[] { "id", "title", "time", "noticetype", "content", "type", "replyflg" }) {
					if (n.has(k) && !(k.equals("content") && n.get("noticetype").getAsString().equals("3"))) {
						row.add(k, n.get(k));
					}
				}
				row.addProperty("reply", replies.containsKey(u.userid + "/" + n.get("id").getAsString()) ? "1" : "0");
				rows.add(row);
			}
		}
		int skip = Integer.parseInt(r.get("skip"));
		JsonObject data = new JsonObject();
		String more = more(rows, skip);
		if (!more.equals("2")) {
			data.addProperty("noNoticeMsg", more);
		}
		data.add("jsonarray", page(rows, skip, size));
		return StubServer.ret("1", "", data);
	}

	private static JsonObject notice(Hub.User u, String id) {
		for (JsonObject n : notices) {
			if (n.get("id").getAsString().equals(id) && n.get("userid").getAsString().equals(u.userid)) {
				return n;
			}
		}
		return null;
	}

	private static Object noticeBody(StubServer.Req r) {
		Hub.User u = user(r);
		JsonObject n = u == null ? null : notice(u, r.get("messageid"));
		JsonObject o = new JsonObject();
		o.addProperty("msg", n == null ? "0" : n.get("content").getAsString());
		return o;
	}

	private static Object attend(StubServer.Req r) {
		Hub.User u = user(r);
		if (u == null || notice(u, r.get("messageid")) == null) {
			return StubServer.ret("0", "通知不存在");
		}
		replies.put(u.userid + "/" + r.get("messageid"), r.get("reply"));
		return StubServer.ret("1", "提交成功");
	}

	private static Object agree(StubServer.Req r) {
		Hub.User u = user(r);
		if (u == null) {
			return unknown();
		}
		replies.put(u.userid + "/type" + r.get("type"), r.get("reply"));
		return StubServer.ret("1", "提交成功");
	}

	private static JsonObject profile(Hub.User u) {
		return profiles.computeIfAbsent(u.userid, k -> seed.getAsJsonObject("profileBlank").deepCopy());
	}

	private static Object getSettings(StubServer.Req r) {
		Hub.User u = user(r);
		if (u == null) {
			return unknown();
		}
		JsonObject data = settings.getOrDefault(u.userid, seed.getAsJsonObject("settings")).deepCopy();
		JsonObject p = profile(u);
		boolean urgent = !p.get("urgentName").getAsString().isEmpty() && !p.get("urgentTel").getAsString().isEmpty();
		data.addProperty("hasUrgent", urgent ? "1" : "0");
		return StubServer.ret("1", "", data);
	}

	private static Object saveSettings(StubServer.Req r) {
		Hub.User u = user(r);
		if (u == null) {
			return unknown();
		}
		JsonObject s = new JsonObject();
		for (String k : seed.getAsJsonObject("settings").keySet()) {
			s.addProperty(k, r.get(k));
		}
		settings.put(u.userid, s);
		return StubServer.ret("1", "设置成功");
	}

	private static Object getProfile(StubServer.Req r) {
		Hub.User u = user(r);
		if (u == null) {
			return unknown();
		}
		JsonObject data = profile(u).deepCopy();
		data.addProperty("realname", u.realname);
		data.addProperty("gender", u.sex);
		data.addProperty("idCard", u.idcard);
		data.addProperty("phone", u.phone);
		return StubServer.ret("1", "", data);
	}

	private static Object saveProfile(StubServer.Req r) {
		Hub.User u = user(r);
		if (u == null) {
			return unknown();
		}
		JsonObject p = profile(u);
		for (String k : p.keySet().toArray(new String[0])) {
			if (r.get(k) != null) {
				p.addProperty(k, r.get(k));
			}
		}
		p.addProperty("huKouAdd", r.get("add"));
		u.realname = r.get("relaname");
		u.sex = r.get("gender");
		u.phone = r.get("phone");
		if (!r.get("idcard").isEmpty() && !u.idcard.equals(r.get("idcard"))) {
			Hub.users.remove(u.idcard);
			u.idcard = r.get("idcard");
			Hub.users.put(u.idcard, u);
		}
		return StubServer.ret("1", "修改成功");
	}

	private static Object changePassword(StubServer.Req r) {
		Hub.User u = user(r);
		if (u == null) {
			return unknown();
		}
		if (!u.password.equals(r.get("oldPassword"))) {
			return StubServer.ret("0", "当前密码错误");
		}
		u.password = r.get("newPassword");
		return StubServer.ret("1", "密码修改成功");
	}

	private static Object feedback(StubServer.Req r) {
		if (user(r) == null) {
			return unknown();
		}
		feedback.add(Map.copyOf(r.form));
		return StubServer.ret("1", "感谢您的反馈");
	}
}
