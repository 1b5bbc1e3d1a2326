/*
 * Stand-in server (see StubServer): the requests of the app's health area.
 *   SUPERURL/receiveData.do  form fields datas, type, userid: the user's measurements, records
 *       joined by ";". Type 1 blood pressure "sys,dia,pulse,yyyyMMddHHmmss[,source]", type 3
 *       blood sugar "value,yyyyMMddHHmmss[,source,state]" (source 0 by hand, 1 by meter; state
 *       0..3). The readings are kept per user, one per type and time (a record sent again
 *       replaces the one held), and the answer is 1; a malformed batch, or a user the server
 *       doesn't know (Hub.users), is refused whole with 0.
 *   SUPERURL/familymedical/sphygmometerlist4MiniPC.html, .../blucoselist4MiniPC.html  query
 *       userid, days, displaytype (0 chart, 1 list), coltype (pressure only: 0 the pressures,
 *       1 the pulse), page: the history page of SelfCheckDataActivity, the user's pressure or sugar
 *       readings of the last days, oldest first; its script hands their number to the app's
 *       bridge, Android.getPageSize("N").
 *   SUPERURL/healthrecord/record*.html  the health-record pages of the personal centre. Their
 *       addresses name no user: each is the page of the user who logged in last (Hub.loggedIn),
 *       listing what the server holds for it (the weekly report: the readings of the last 7
 *       days; the electronic record: the profile Center holds; of visits, check-ups and imaging
 *       it holds nothing), or that it holds nothing.
 */
package server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Health {

	/** One measurement held for a user. value: "120/80/72" (pressure) or the sugar as sent. */
	public static class Reading {
		public String type, value, time, source, state;
	}

	/** The readings held, by server user id. */
	public static final Map<String, List<Reading>> readings = new ConcurrentHashMap<>();

	/** The electronic record's fields of Center.profiles, with their names. */
	private static final String[][] PROFILE = { { "age", "年龄" }, { "diseaseHis", "病史" }, { "mail", "邮箱" },
			{ "province", "省" }, { "city", "市" }, { "district", "区" }, { "huKouAdd", "户口地址" },
			{ "urgentName", "紧急联系人" }, { "urgentTel", "紧急联系电话" }, { "relationToUrgent", "与紧急联系人关系" } };

	static void register(StubServer s) {
		s.routes.put("/health/receiveData.do", Health::receiveData);
		s.routes.put("/health/familymedical/sphygmometerlist4MiniPC.html", r -> history(r, "1"));
		s.routes.put("/health/familymedical/blucoselist4MiniPC.html", r -> history(r, "3"));
		for (String[] page : new String[][] { { "recordweek", "健康周报" }, { "recorddzda", "电子健康档案" },
				{ "recordyy", "医生就诊记录" }, { "recordtjzx", "体检中心报告" }, { "recordyx", "影像报告" } }) {
			s.routes.put("/health/healthrecord/" + page[0] + ".html", r -> record(page[0], page[1]));
		}
	}

	/** Nothing held. */
	public static void reset() {
		readings.clear();
	}

	/** The readings held for this user (an empty list if none). */
	public static List<Reading> of(String userid) {
		List<Reading> list = readings.get(userid);
		return list == null ? new ArrayList<Reading>() : list;
	}

	/** The user's readings of a type (null: both) of the last days, oldest first. */
	private static List<Reading> within(String userid, String type, int days) {
		String since = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis() - days * 86400000L));
		List<Reading> rows = new ArrayList<>();
		for (Reading reading : of(userid)) {
			if ((type == null || type.equals(reading.type)) && reading.time.compareTo(since) >= 0) {
				rows.add(reading);
			}
		}
		rows.sort(Comparator.comparing(reading -> reading.time));
		return rows;
	}

	/** "yyyy-MM-dd HH:mm" of a reading's time. */
	private static String shown(String time) {
		return time.replaceAll("(\\d{4})(\\d\\d)(\\d\\d)(\\d\\d)(\\d\\d)\\d\\d", "$1-$2-$3 $4:$5");
	}

	private static Object history(StubServer.Req r, String type) {
		List<Reading> rows = within(r.get("userid"), type, Integer.parseInt(r.get("days")));
		boolean pulse = "1".equals(type) && "1".equals(r.get("coltype"));
		StringBuilder b = new StringBuilder("<html><body><table><tr><th>时间</th><th>")
				.append("3".equals(type) ? "血糖(mmol/L)" : pulse ? "脉搏(次/分)" : "血压(mmHg)").append("</th></tr>");
		for (Reading reading : rows) {
			String[] v = reading.value.split("/");
			String value = "3".equals(type) ? v[0] : pulse ? v[2] : v[0] + "/" + v[1];
			b.append("<tr><td>").append(shown(reading.time)).append("</td><td>").append(value).append("</td>");
			if ("0".equals(r.get("displaytype"))) {
				// the chart: a bar as long as the value (the upper pressure)
				double bar = Double.parseDouble(value.split("/")[0]) * ("3".equals(type) ? 20 : 2);
				b.append("<td><div style=\"background:#c62828;height:12px;width:").append((int) bar).append("px\"></div></td>");
			}
			b.append("</tr>");
		}
		return b.append("</table><script>Android.getPageSize(\"").append(rows.size()).append("\");</script></body></html>").toString();
	}

	private static Object record(String page, String title) {
		Hub.User u = Hub.loggedIn;
		if (u == null) {
			return "<html><body><h3>" + title + "</h3><p>请先登录</p></body></html>";
		}
		List<String> lines = new ArrayList<>();
		if (page.equals("recordweek")) {
			for (Reading reading : within(u.userid, null, 7)) {
				lines.add(shown(reading.time) + ("1".equals(reading.type) ? " 血压/脉搏 " : " 血糖 ") + reading.value);
			}
		} else if (page.equals("recorddzda") && Center.profiles.containsKey(u.userid)) {
			for (String[] field : PROFILE) {
				String value = Center.profiles.get(u.userid).get(field[0]).getAsString();
				if (!value.isEmpty()) {
					lines.add(field[1] + "：" + value);
				}
			}
		}
		return "<html><body><h3>" + u.realname + "的" + title + "</h3><p>"
				+ (lines.isEmpty() ? "暂无记录" : String.join("</p><p>", lines)) + "</p></body></html>";
	}

	private static Object receiveData(StubServer.Req r) {
		String userid = r.get("userid"), type = r.get("type"), datas = r.get("datas");
		if (Hub.byUserid(userid) == null || datas == null || !("1".equals(type) || "3".equals(type))) {
			return "0";
		}
		List<Reading> batch = new ArrayList<>();
		for (String record : datas.split(";")) {
			Reading reading = parse(type, record.split(",", -1));
			if (reading == null) {
				return "0";
			}
			batch.add(reading);
		}
		List<Reading> held = readings.computeIfAbsent(userid, k -> new CopyOnWriteArrayList<>());
		for (Reading reading : batch) {
			held.removeIf(h -> h.type.equals(reading.type) && h.time.equals(reading.time));
			held.add(reading);
		}
		return "1";
	}

	/** A record, or null if it is malformed. */
	private static Reading parse(String type, String[] f) {
		Reading reading = new Reading();
		reading.type = type;
		try {
			if ("1".equals(type) && (f.length == 4 || f.length == 5)) {
				int sys = Integer.parseInt(f[0]), dia = Integer.parseInt(f[1]), pulse = Integer.parseInt(f[2]);
				if (sys <= 0 || dia <= 0 || pulse < 0) {
					return null;
				}
				reading.value = sys + "/" + dia + "/" + pulse;
				reading.time = time(f[3]);
				reading.source = f.length == 5 ? source(f[4]) : "1";
			} else if ("3".equals(type) && (f.length == 2 || f.length == 4)) {
				if (!(Double.parseDouble(f[0]) > 0)) {
					return null;
				}
				reading.value = f[0];
				reading.time = time(f[1]);
				reading.source = f.length == 4 ? source(f[2]) : "1";
				reading.state = f.length == 4 ? state(f[3]) : "";
			} else {
				return null;
			}
		} catch (NumberFormatException | ParseException e) {
			return null;
		}
		return reading;
	}

	private static String time(String t) throws ParseException {
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
		f.setLenient(false);
		if (!t.matches("\\d{14}")) {
			throw new ParseException(t, 0);
		}
		f.parse(t);
		return t;
	}

	/** The test state: 0 fasting, 1 before a meal, 2 after a meal, 3 any time. */
	private static String state(String s) throws ParseException {
		if (!s.matches("[0-3]")) {
			throw new ParseException(s, 0);
		}
		return s;
	}

	private static String source(String s) throws ParseException {
		if (!"0".equals(s) && !"1".equals(s)) {
			throw new ParseException(s, 0);
		}
		return s;
	}
}
