/*
 * Stand-in server (see StubServer): the video and dish servers that the app's media area names,
 * reached through the proxy. It holds the videos and dishes of each category in memory
 * (seed/media.json) and serves their pictures, small placeholder images that it draws itself:
 *   media.example/CoreServlet     taskType 1 (type, width, height): the videos of the category,
 *                                 data.jsonarray[{img, title, itemurl}] with absolute URLs;
 *   content.example//dishServlet  taskType 17 (type): the dishes of the category,
 *                                 data.jsonarray[{pid, title, content, img, bigimg}], paths
 *                                 relative to http://media.example/ (bigimg ';'-separated);
 *   media.example/...             the video thumbnails and pages, the dishes' small and big pictures.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public class Media {

	/** A video of a category; its thumbnail is drawn in color (RRGGBB). */
	public static class Video {
		public String id, type, title, color;
	}

	/** A dish of a category with its number of big pictures; its pictures are drawn in color. */
	public static class Dish {
		public String pid, type, title, content, color;
		public int pictures;
	}

	public static final List<Video> videos = new CopyOnWriteArrayList<>();
	public static final List<Dish> dishes = new CopyOnWriteArrayList<>();

	private static final String HOST = "media.example";
	private static StubServer server;

	static void register(StubServer s) {
		server = s;
		s.routes.put(HOST + "/CoreServlet", Media::videoList);
		s.routes.put("content.example//dishServlet", Media::dishList);
		reset();
	}

	/** Back to the seed data, with every picture served again. */
	public static void reset() {
		server.files.keySet().removeIf(k -> k.startsWith(HOST + "/"));
		videos.clear();
		dishes.clear();
		Gson gson = new Gson();
		JsonObject seed = StubServer.seed("media");
		for (JsonElement e : seed.getAsJsonArray("videos")) {
			Video v = gson.fromJson(e, Video.class);
			videos.add(v);
			server.files.put(HOST + thumb(v), png(184, 100, Integer.parseInt(v.color, 16)));
			server.files.put(HOST + page(v), ("<html><body>" + v.title + "</body></html>").getBytes(StandardCharsets.UTF_8));
		}
		for (JsonElement e : seed.getAsJsonArray("dishes")) {
			Dish d = gson.fromJson(e, Dish.class);
			dishes.add(d);
			Color c = new Color(Integer.parseInt(d.color, 16));
			server.files.put(file(small(d)), png(192, 122, c.getRGB()));
			for (String big : bigs(d)) {
				// each page a darker shade, so that the pages tell apart
				c = c.darker();
				server.files.put(file(big), png(320, 180, c.getRGB()));
			}
		}
	}

	/** The key under which the server holds a file of the media host (path relative to http://media.example/). */
	public static String file(String relative) {
		return HOST + "/" + relative;
	}

	static String thumb(Video v) {
		return "/vod/thumb/" + v.id + ".png";
	}

	static String page(Video v) {
		return "/vod/play/" + v.id + ".html";
	}

	static String small(Dish d) {
		return "dish/" + d.pid + "/small_" + d.pid + ".png";
	}

	static List<String> bigs(Dish d) {
		List<String> list = new ArrayList<>();
		for (int i = 1; i <= d.pictures; i++) {
			list.add("dish/" + d.pid + "/big_" + d.pid + "_" + i + ".png");
		}
		return list;
	}

	private static Object videoList(StubServer.Req r) {
		if (!"1".equals(r.get("taskType"))) {
			return null;
		}
		JsonArray list = new JsonArray();
		for (Video v : videos) {
			if (v.type.equals(r.get("type"))) {
				JsonObject o = new JsonObject();
				o.addProperty("img", "http://" + HOST + thumb(v));
				o.addProperty("title", v.title);
				o.addProperty("itemurl", "http://" + HOST + page(v));
				list.add(o);
			}
		}
		return reply(list);
	}

	private static Object dishList(StubServer.Req r) {
		if (!"17".equals(r.get("taskType"))) {
			return null;
		}
		JsonArray list = new JsonArray();
		for (Dish d : dishes) {
			if (d.type.equals(r.get("type"))) {
				JsonObject o = new JsonObject();
				o.addProperty("pid", d.pid);
				o.addProperty("title", d.title);
				o.addProperty("content", d.content);
				o.addProperty("img", small(d));
				o.addProperty("bigimg", String.join(";", bigs(d)));
				list.add(o);
			}
		}
		return reply(list);
	}

	private static JsonObject reply(JsonArray list) {
		JsonObject data = new JsonObject();
		data.add("jsonarray", list);
		return StubServer.ret("1", "查询成功", data);
	}

	/** A solid picture of w x h in rgb, as PNG. */
	static byte[] png(int w, int h, int rgb) {
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}
}
