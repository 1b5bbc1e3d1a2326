/*
 * Stand-in server (see StubServer): the requests of the app's health area.
 *   SUPERURL/receiveData.do  form fields datas, type, userid: the user's measurements, records
 *       joined by ";". Type 1 blood pressure "sys,dia,pulse,yyyyMMddHHmmss[,source]", type 3
 *       blood sugar "value,yyyyMMddHHmmss[,source,state]" (source 0 by hand, 1 by meter; state
 *       0..3). The readings are kept per user, one per type and time (a record sent again
 *       replaces the one held), and the answer is 1; a malformed batch, or a user the server
 *       doesn't know (Hub.users), is refused whole with 0.
 * The history pages that SelfCheckDataActivity shows are only loaded by the WebView.
 */
package server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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

	static void register(StubServer s) {
		s.routes.put("/health/receiveData.do", Health::receiveData);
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

	private static Object receiveData(StubServer.Req r) {
		String userid = r.get("userid"), type = r.get("type"), datas = r.get("datas");
		boolean known = false;
		for (Hub.User u : Hub.users.values()) {
			known |= u.userid.equals(userid);
		}
		if (!known || datas == null || !("1".equals(type) || "3".equals(type))) {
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
