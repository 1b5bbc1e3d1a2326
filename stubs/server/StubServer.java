/*
 * Stand-in for the app's servers (they can't be had here): a small working HTTP server on this
 * machine, started once per JVM by the tests and the start command. It answers SUPERURL
 * (http://127.0.0.1:18080/health/..., the setting in assets/properties/homeurl.txt) and, as an HTTP proxy (http.proxyHost/http.proxyPort are
 * pointed at it), the fixed hosts that the app's code names, so that nothing calls them.
 * State is kept in memory, loaded from the seed data in stubs/server/seed/; each area of the
 * app registers its own requests (Hub, Health, Center, Consult, Media, Store).
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StubServer {

	/** One request: where it went and what it carried. */
	public static class Req {
		public String host = "", path, contentType;
		public byte[] body;
		public final Map<String, String> form = new HashMap<>();
		public final Map<String, byte[]> files = new HashMap<>();
		public final Map<String, String> fileNames = new HashMap<>();

		public String get(String name) {
			return form.get(name);
		}
	}

	/** Answers a request: a String (UTF-8 text or JSON), byte[] (binary), or null for 404. */
	public interface Route {
		Object handle(Req r) throws Exception;
	}

	/** The port that assets/properties/homeurl.txt (SUPERURL) names. */
	public static final int PORT = 18080;

	private static StubServer instance;

	/** key: path for SUPERURL requests ("/health/CoreServlet"), host + path for proxied ones. */
	public final Map<String, Route> routes = new ConcurrentHashMap<>();
	/** CoreServlet requests of SUPERURL, by taskType. */
	public final Map<Integer, Route> tasks = new ConcurrentHashMap<>();
	/** Files that the server serves as they are (seeded or uploaded), by the same keys as routes. */
	public final Map<String, byte[]> files = new ConcurrentHashMap<>();

	/**
	 * Starts the server once per JVM and lets this copy of the stubs answer it. Robolectric loads
	 * the stubs once per sandbox (a test in another graphics mode gets another sandbox), so the
	 * socket is kept in the JVM's properties and the newest caller's copy serves it.
	 */
	public static synchronized StubServer start() {
		if (instance == null) {
			instance = new StubServer();
		}
		java.util.Properties jvm = System.getProperties();
		synchronized (jvm) {
			if (jvm.get("stubs.server") == null) {
				try {
					HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
					http.createContext("/", ex -> ((HttpHandler) System.getProperties().get("stubs.handler")).handle(ex));
					http.start();
					jvm.put("stubs.server", http);
				} catch (IOException e) {
					throw new IllegalStateException(e);
				}
			}
			jvm.put("stubs.handler", (HttpHandler) instance::serve);
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(PORT));
		return instance;
	}

	private StubServer() {
		routes.put("/health/CoreServlet", this::coreServlet);
		Hub.register(this);
		Health.register(this);
		Center.register(this);
		Consult.register(this);
		Media.register(this);
		Store.register(this);
	}

	private Object coreServlet(Req r) throws Exception {
		Route t = tasks.get(Integer.parseInt(r.get("taskType")));
		return t == null ? null : t.handle(r);
	}

	private void serve(HttpExchange ex) throws IOException {
		byte[] reply;
		int status = 200;
		try {
			Req r = parse(ex);
			Route route = routes.get(r.host + r.path);
			Object out = route != null ? route.handle(r) : files.get(r.host + r.path);
			if (out == null) {
				status = 404;
				reply = "not found".getBytes(StandardCharsets.UTF_8);
			} else {
				reply = out instanceof byte[] ? (byte[]) out : out.toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
		ex.sendResponseHeaders(status, reply.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(reply);
		}
	}

	private static Req parse(HttpExchange ex) throws IOException {
		Req r = new Req();
		URI uri = ex.getRequestURI();
		if (uri.getHost() != null && !uri.getHost().equals("127.0.0.1") && !uri.getHost().equals("localhost")) {
			r.host = uri.getHost();
		}
		r.path = uri.getRawPath();
		r.contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		r.body = ex.getRequestBody().readAllBytes();
		if (uri.getRawQuery() != null) {
			parseForm(uri.getRawQuery(), r.form);
		}
		if (r.contentType.startsWith("multipart/")) {
			parseMultipart(r);
		} else if (r.body.length > 0) {
			parseForm(new String(r.body, StandardCharsets.UTF_8), r.form);
		}
		return r;
	}

	static void parseForm(String text, Map<String, String> form) {
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
	}

	private static void parseMultipart(Req r) {
		String boundary = "--" + r.contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
		String all = new String(r.body, StandardCharsets.ISO_8859_1);
		for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0) {
				continue;
			}
			String headers = part.substring(0, head);
			String content = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			String name = headers.replaceAll("(?s).*?[; ]name=\"([^\"]*)\".*", "$1");
			byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
			if (headers.contains("filename=")) {
				r.files.put(name, bytes);
				r.fileNames.put(name, headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"));
			} else {
				r.form.put(name, new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}

	/** Seed data: stubs/server/seed/NAME.json. */
	public static JsonObject seed(String name) {
		try {
			return JsonParser.parseString(Files.readString(Paths.get("stubs/server/seed", name + ".json"))).getAsJsonObject();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A reply in the app's usual shape: {"ret": ret, "msg": msg}. */
	public static JsonObject ret(String ret, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("ret", ret);
		o.addProperty("msg", msg);
		return o;
	}

	/** ret with the reply's data. */
	public static JsonObject ret(String ret, String msg, JsonElement data) {
		JsonObject o = ret(ret, msg);
		o.add("data", data);
		return o;
	}
}
