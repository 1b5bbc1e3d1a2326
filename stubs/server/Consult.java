/*
 * Stand-in server (see StubServer): the consultation service, a user's questions to doctors
 * with their answers, follow-ups, ratings and attached pictures and voice clips. It holds the
 * questions in memory, from seed/consult.json, and the attached files, from seed/consult/ and
 * from uploads, served under the question's picurlpre / soundurlpre:
 *   CoreServlet taskType 217  the user's questions, answered (answerstate "1") or not yet ("0");
 *   CoreServlet taskType 193  a text question, or a follow-up under askid;
 *   SUPERURL/AskUploadServlet multipart (taskType 195): the same with files data0..dataN, plain "OK";
 *   CoreServlet taskType 222  rating of a question (evaluate 3/2/1 and a comment): closes its
 *                             follow-up and rating (zwFlag, pjFlag "0").
 * And the ask-doctor pages of the health portal (health.portal.example), reached through the proxy:
 *   symptomPad/pinyinlist.html, diseasePad/pinyinlist.html  the symptoms and diseases it holds
 *                             (seed/consult.json "portal"), by the initial of their pinyin;
 *   doctorPad/list.html       the doctors who answer the questions held, with how many each answered.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Consult {

	public static final String PICPRE = "/askpic/";
	public static final String SOUNDPRE = "/asksound/";

	/** A doctor's answer (flag "0") or the user's follow-up (flag "1"). */
	public static class Answer {
		public String flag, content = "", urls = "", voiceurls = "", asktime = "", answercontent = "",
				answertime = "", answeruserName = "";
	}

	/** A question; answered once a doctor's answer is among its answers. */
	public static class Question {
		public String id, userid, askusername, type, content, urls = "", voiceurls = "", asktime;
		public String zwFlag = "1", pjFlag = "1", evaluate = "", evaluateContent = "";
		public List<Answer> answers = new CopyOnWriteArrayList<>();

		public boolean answered() {
			for (Answer a : answers) {
				if ("0".equals(a.flag)) {
					return true;
				}
			}
			return false;
		}
	}

	public static final List<Question> questions = new CopyOnWriteArrayList<>();
	/** The attached files by name, and how often each was downloaded. */
	public static final Map<String, byte[]> files = new ConcurrentHashMap<>();
	public static final Map<String, Integer> downloads = new ConcurrentHashMap<>();

	private static StubServer server;
	private static JsonObject portal;

	static void register(StubServer s) {
		server = s;
		reset();
		s.tasks.put(217, Consult::list);
		s.tasks.put(193, Consult::ask);
		s.tasks.put(222, Consult::rate);
		s.routes.put("/health/AskUploadServlet", Consult::upload);
		s.routes.put("health.portal.example/symptomPad/pinyinlist.html", r -> pinyinList("症状", "symptoms"));
		s.routes.put("health.portal.example/diseasePad/pinyinlist.html", r -> pinyinList("疾病", "diseases"));
		s.routes.put("health.portal.example/doctorPad/list.html", Consult::doctors);
	}

	/** Back to the seed data. */
	public static void reset() {
		questions.clear();
		files.clear();
		downloads.clear();
		Gson gson = new Gson();
		JsonObject seed = StubServer.seed("consult");
		portal = seed.getAsJsonObject("portal");
		for (JsonElement e : seed.getAsJsonArray("questions")) {
			questions.add(gson.fromJson(e, Question.class));
		}
		try {
			for (java.nio.file.Path p : Files.newDirectoryStream(Paths.get("stubs/server/seed/consult"))) {
				hold(p.getFileName().toString(), Files.readAllBytes(p));
			}
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public static Question question(String id) {
		for (Question q : questions) {
			if (q.id.equals(id)) {
				return q;
			}
		}
		return null;
	}

	private static Object pinyinList(String title, String key) {
		StringBuilder b = new StringBuilder("<html><body><h3>" + title + "</h3>");
		for (Map.Entry<String, JsonElement> initial : portal.getAsJsonObject(key).entrySet()) {
			b.append("<p>").append(initial.getKey());
			initial.getValue().getAsJsonArray().forEach(name -> b.append(" ").append(name.getAsString()));
			b.append("</p>");
		}
		return b.append("</body></html>").toString();
	}

	private static Object doctors(StubServer.Req r) {
		Map<String, Integer> answered = new TreeMap<>();
		for (Question q : questions) {
			for (Answer a : q.answers) {
				if ("0".equals(a.flag)) {
					answered.merge(a.answeruserName, 1, Integer::sum);
				}
			}
		}
		StringBuilder b = new StringBuilder("<html><body><h3>医生</h3>");
		answered.forEach((doctor, n) -> b.append("<p>").append(doctor).append(" 已回答").append(n).append("个问题</p>"));
		return b.append(answered.isEmpty() ? "<p>暂无医生</p>" : "").append("</body></html>").toString();
	}

	private static Object list(StubServer.Req r) {
		JsonArray list = new JsonArray();
		for (Question q : questions) {
			if (q.userid.equals(r.get("userId")) && q.answered() == "1".equals(r.get("answerstate"))) {
				JsonObject o = new Gson().toJsonTree(q).getAsJsonObject();
				o.addProperty("picurlpre", PICPRE);
				o.addProperty("soundurlpre", SOUNDPRE);
				list.add(o);
			}
		}
		JsonObject data = new JsonObject();
		data.add("askanswerlist", list);
		return StubServer.ret("1", "", data);
	}

	private static Object ask(StubServer.Req r) {
		return StubServer.ret(file(r, new ArrayList<>(), new ArrayList<>()) ? "1" : "0", "");
	}

	/** The multipart question: its files are kept by a new name, pictures and voice clips apart. */
	private static Object upload(StubServer.Req r) {
		List<String> pics = new ArrayList<>(), voices = new ArrayList<>();
		for (String part : new TreeMap<>(r.files).keySet()) {
			String name = "u" + (files.size() + 1) + "_" + r.fileNames.get(part).replaceAll(".*/", "").replaceAll("[^\\w.-]", "");
			hold(name, r.files.get(part));
			(name.endsWith(".mp3") ? voices : pics).add(name);
		}
		return file(r, pics, voices) ? "OK" : "ERROR";
	}

	/** Files a new question, or a follow-up under askid; false for an unknown user or question. */
	private static boolean file(StubServer.Req r, List<String> pics, List<String> voices) {
		if (Hub.byUserid(r.get("userid")) == null) {
			return false;
		}
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		String askid = r.get("askid");
		if (askid != null && !askid.isEmpty()) {
			Question q = question(askid);
			if (q == null || !q.userid.equals(r.get("userid")) || "0".equals(q.zwFlag)) {
				return false;
			}
			Answer a = new Answer();
			a.flag = "1";
			a.content = r.get("content");
			a.asktime = now;
			a.urls = String.join(",", pics);
			a.voiceurls = String.join(",", voices);
			q.answers.add(a);
			return true;
		}
		Question q = new Question();
		q.id = String.valueOf(100 + questions.size() + 1);
		q.userid = r.get("userid");
		q.askusername = r.get("askusername");
		q.type = r.get("type");
		q.content = r.get("content");
		q.asktime = now;
		q.urls = String.join(",", pics);
		q.voiceurls = String.join(",", voices);
		questions.add(q);
		return true;
	}

	private static Object rate(StubServer.Req r) {
		Question q = question(String.valueOf(r.get("askid")));
		if (q == null || !q.userid.equals(r.get("userid")) || "0".equals(q.pjFlag)
				|| !r.get("evaluate").matches("[123]")) {
			return StubServer.ret("0", "评价失败");
		}
		q.evaluate = r.get("evaluate");
		q.evaluateContent = r.get("content");
		q.zwFlag = "0";
		q.pjFlag = "0";
		return StubServer.ret("1", "评价成功");
	}

	/** Keeps a file, served under both prefixes. */
	private static void hold(String name, byte[] bytes) {
		files.put(name, bytes);
		server.routes.put("/health" + PICPRE + name, Consult::download);
		server.routes.put("/health" + SOUNDPRE + name, Consult::download);
	}

	/** A picture or voice clip: SUPERURL + picurlpre/soundurlpre + its name. */
	private static Object download(StubServer.Req r) {
		String name = r.path.substring(r.path.lastIndexOf('/') + 1);
		byte[] b = files.get(name);
		if (b != null) {
			downloads.merge(name, 1, Integer::sum);
		}
		return b;
	}
}
