package com.renromex.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Stand-in for the app's backend at AFConsts.URL.SERVER_HOST (http://www.appserver.example/DataApp),
 * which can't be reached here. A small working server on 127.0.0.1: it answers the app's POST
 * requests ("command&field=value...", plus token and userId) with JSON {flag, errMsg, data} computed
 * from an in-memory state seeded from stubs/backend-data.json, and serves the web pages, the images
 * of stubs/images and the packages of stubs/download (with HTTP Range). start() sets the JVM proxy
 * (http.proxyHost/http.proxyPort) to it, so the app's URLs reach it unchanged.
 */
public class BackendServer implements HttpHandler {

	private static final File DIR = new File("stubs");
	private static final int PAGE_SIZE = 10;
	private static final long DAY = 24L * 3600 * 1000;
	private static final DateTimeFormatter FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private final HttpServer server;
	private final JsonObject db;
	private final Map<String, String> codes = new HashMap<>();
	private final Map<String, String> pages = new HashMap<>();
	private final Gson gson = new Gson();
	private final Random random = new Random();
	private int guestPush = 1;

	/** A reply with a flag other than success, thrown by the handlers. */
	private static class Fail extends RuntimeException {
		final String flag;

		Fail(String flag, String msg) {
			super(msg);
			this.flag = flag;
		}
	}

	private BackendServer(int port) throws IOException {
		db = JsonParser.parseString(new String(Files.readAllBytes(new File(DIR, "backend-data.json").toPath()),
				StandardCharsets.UTF_8)).getAsJsonObject();
		long now = System.currentTimeMillis();
		for (JsonElement u : db.getAsJsonArray("users")) {
			for (JsonElement e : u.getAsJsonObject().getAsJsonArray("orders")) {
				JsonObject o = e.getAsJsonObject();
				long t = now - o.get("daysAgo").getAsLong() * DAY;
				o.addProperty("time", t);
				o.addProperty("date", date(t));
				o.addProperty("startOrderDate", date(t));
				o.addProperty("finishOrderDate", date(t + 300000));
			}
			for (JsonElement e : u.getAsJsonObject().getAsJsonArray("pointRecords")) {
				e.getAsJsonObject().addProperty("date", date(now - e.getAsJsonObject().get("daysAgo").getAsLong() * DAY));
			}
		}
		for (Map.Entry<String, JsonElement> e : db.getAsJsonObject("pages").entrySet()) {
			pages.put(e.getKey(), e.getValue().getAsString());
		}
		addPages("tasks", "url", "name");
		addPages("goods", "webUrl", "title");
		addPages("promotions", "webUrl", "title");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
	}

	/** Starts on a free port of 127.0.0.1 and points the JVM's HTTP proxy at it. */
	public static BackendServer start() throws IOException {
		return start(0);
	}

	public static BackendServer start(int port) throws IOException {
		BackendServer s = new BackendServer(port);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(s.port()));
		System.clearProperty("http.nonProxyHosts");
		return s;
	}

	/** Runs by itself: java ... com.renromex.backend.BackendServer [port] (from the project's root). */
	public static void main(String[] args) throws IOException {
		BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("[backend] listening on 127.0.0.1:" + s.port());
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The last verify code sent to the phone, or null. */
	public synchronized String lastCode(String phone) {
		return codes.get(phone);
	}

	/** Changes the version that init and about_us announce. */
	public synchronized void setVersion(int newVersionId, String newVersion, int mustUpdate) {
		JsonObject v = db.getAsJsonObject("version");
		v.addProperty("newVersionId", newVersionId);
		v.addProperty("newVersion", newVersion);
		v.addProperty("mustUpdate", mustUpdate);
	}

	/** The live state (users, tasks, goods ...); lock on this server while changing it. */
	public JsonObject data() {
		return db;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		int i = path.indexOf("/DataApp/");
		String p = i < 0 ? path : path.substring(i + 8);
		if (p.startsWith("/images/") || p.startsWith("/download/")) {
			file(ex, p);
			return;
		}
		Map<String, String> f = new HashMap<>();
		parse(ex.getRequestURI().getRawQuery(), f);
		parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), f);
		JsonObject reply;
		synchronized (this) {
			try {
				JsonElement data = api(p, f);
				reply = data == null ? null : reply("success", "", data);
			} catch (Fail e) {
				reply = reply(e.flag, e.getMessage(), null);
			} catch (RuntimeException e) {
				e.printStackTrace();
				reply = reply("exception", "服务器异常", null);
			}
		}
		if (reply != null) {
			send(ex, 200, "application/json; charset=UTF-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
		} else if (pages.containsKey("/DataApp" + p)) {
			String title = esc(pages.get("/DataApp" + p));
			send(ex, 200, "text/html; charset=UTF-8", ("<html><head><meta charset=\"utf-8\"><title>" + title
					+ "</title></head><body><h1>" + title + "</h1><p>token: " + esc(f.get("token"))
					+ "</p></body></html>").getBytes(StandardCharsets.UTF_8));
		} else {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	/**
	 * Answers one API call; null for a path that is no API.
	 */
	private JsonElement api(String p, Map<String, String> f) {
		JsonObject u;
		JsonObject t;
		JsonObject v = db.getAsJsonObject("version");
		switch (p) {
		case "/system/init": {
			JsonObject d = pick(v, "newVersion", "newVersionUrl", "newVersionId", "mustUpdate");
			d.add("message", db.get("notices"));
			u = find("phone", f.get("phone"));
			if (u != null && u.get("password").getAsString().equals(f.get("password"))) {
				d.add("user", login(u));
			}
			return d;
		}
		case "/setting/about_us": {
			JsonObject d = pick(db.getAsJsonObject("about"), "content", "imgUrl");
			d.add("version", v.get("newVersion"));
			d.add("newVersion", v.get("newVersion"));
			d.add("newVersionUrl", v.get("newVersionUrl"));
			d.add("adviceTypeList", db.get("adviceTypes"));
			return d;
		}
		case "/personal/send_verif_code": {
			String phone = f.getOrDefault("phone", "");
			if (!phone.matches("\\d{11}")) {
				throw new Fail("fail", "手机号码格式错误");
			}
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(phone, code);
			System.out.println("[backend] verify code for " + phone + ": " + code);
			return new JsonPrimitive("true");
		}
		case "/personal/register_submit":
			if (find("phone", f.get("phone")) != null) {
				throw new Fail("fail", "该手机号已注册");
			}
			checkCode(f);
			u = new JsonObject();
			u.addProperty("userId", String.valueOf(10001 + db.getAsJsonArray("users").size()));
			u.addProperty("phone", f.get("phone"));
			u.addProperty("password", f.get("password"));
			u.addProperty("email", f.get("email"));
			u.addProperty("imgId", "1");
			u.addProperty("points", 0);
			u.addProperty("receivePush", 1);
			u.addProperty("isBindWeChat", 0);
			u.addProperty("signedDays", 0);
			for (String k : new String[] { "read", "commented", "orders", "pointRecords" }) {
				u.add(k, new JsonArray());
			}
			db.getAsJsonArray("users").add(u);
			return login(u);
		case "/personal/forget_reset_pwd":
			u = find("phone", f.get("phone"));
			if (u == null) {
				throw new Fail("fail", "该手机号未注册");
			}
			checkCode(f);
			u.addProperty("password", f.get("password"));
			return login(u);
		case "/personal/login_check":
			u = find("phone", f.get("phone"));
			if (u == null || !u.get("password").getAsString().equals(f.get("password"))) {
				throw new Fail("fail", "手机号或密码错误");
			}
			return login(u);
		case "/personal/logout":
			user(f, true).remove("token");
			return new JsonPrimitive("true");
		case "/personal/user_info": {
			JsonObject d = pick(user(f, true), "imgId", "points", "email", "isBindWeChat");
			d.add("helpMsg", db.get("helpMsg"));
			return d;
		}
		case "/personal/modify_user_info":
			u = user(f, true);
			if (!f.getOrDefault("oldPwd", "").isEmpty()) {
				if (!u.get("password").getAsString().equals(f.get("oldPwd"))) {
					throw new Fail("fail", "原密码错误");
				}
				u.addProperty("password", f.get("newPwd"));
			} else {
				if (!f.getOrDefault("email", "").isEmpty()) {
					u.addProperty("email", f.get("email"));
				}
				if (!f.getOrDefault("portrait", "").isEmpty()) {
					u.addProperty("imgId", f.get("portrait"));
				}
			}
			return new JsonPrimitive("true");
		case "/personal/everyday_sign": {
			u = user(f, true);
			String today = LocalDate.now().toString();
			JsonObject d = new JsonObject();
			if (today.equals(str(u, "lastSign"))) {
				d.addProperty("hasSigned", 1);
			} else {
				int days = u.get("signedDays").getAsInt() % 5 + 1;
				u.addProperty("signedDays", days);
				u.addProperty("lastSign", today);
				addPoints(u, "每日签到", days * 5);
				d.addProperty("hasSigned", 0);
			}
			d.add("signedDays", u.get("signedDays"));
			return d;
		}
		case "/personal/order_record": {
			u = user(f, true);
			int type = num(f, "type");
			int time = num(f, "time");
			long since = time == 1 || time == 2
					? ZonedDateTime.now().minusMonths(time == 1 ? 1 : 3).toInstant().toEpochMilli() : 0;
			JsonArray list = new JsonArray();
			for (JsonElement e : u.getAsJsonArray("orders")) {
				JsonObject o = e.getAsJsonObject();
				if ((type == 0 || o.get("type").getAsInt() == type) && o.get("time").getAsLong() >= since) {
					list.add(o);
				}
			}
			return page(list, f);
		}
		case "/personal/order_detail":
			for (JsonElement e : user(f, true).getAsJsonArray("orders")) {
				if (e.getAsJsonObject().get("orderNumber").getAsString().equals(f.get("orderNumber"))) {
					return e;
				}
			}
			throw new Fail("fail", "订单不存在");
		case "/personal/delete_order":
			for (Iterator<JsonElement> it = user(f, true).getAsJsonArray("orders").iterator(); it.hasNext();) {
				if (it.next().getAsJsonObject().get("orderNumber").getAsString().equals(f.get("orderNumber"))) {
					it.remove();
					return new JsonPrimitive("true");
				}
			}
			return new JsonPrimitive("false");
		case "/personal/point_list": {
			int type = num(f, "type");
			JsonArray list = new JsonArray();
			for (JsonElement e : user(f, true).getAsJsonArray("pointRecords")) {
				if (type == 0 || e.getAsJsonObject().get("type").getAsInt() == type) {
					list.add(e);
				}
			}
			return page(list, f);
		}
		case "/system/setting": {
			u = user(f, false);
			JsonObject d = new JsonObject();
			d.addProperty("receivePush", u == null ? guestPush : u.get("receivePush").getAsInt());
			d.add("adviceTypeList", db.get("adviceTypes"));
			return d;
		}
		case "/personal/is_receive_push":
			u = user(f, false);
			if (u == null) {
				guestPush = num(f, "receivePush");
			} else {
				u.addProperty("receivePush", num(f, "receivePush"));
			}
			return new JsonPrimitive("true");
		case "/setting/advice": {
			u = user(f, false);
			JsonObject a = new JsonObject();
			a.addProperty("userId", u == null ? null : str(u, "userId"));
			a.addProperty("type", f.get("type"));
			a.addProperty("advice", f.get("advice"));
			a.addProperty("date", date(System.currentTimeMillis()));
			db.getAsJsonArray("advice").add(a);
			return db.get("adviceReply");
		}
		case "/task/ad_banner":
			return db.get("banners");
		case "/exchange/goods_list":
			return page(db.getAsJsonArray("goods"), f);
		case "/promotion/promotion_list":
			return page(db.getAsJsonArray("promotions"), f);
		case "/task/task_list": {
			u = user(f, false);
			JsonArray list = new JsonArray();
			for (JsonElement e : db.getAsJsonArray("tasks")) {
				t = e.getAsJsonObject();
				String type = str(t, "type");
				String filter = type.equals("video") ? "video" : type.equals("page") ? "survey" : "app";
				if (num(f, filter) == 1 && !(num(f, "onlyNew") == 1 && has(u, "read", t))) {
					JsonObject item = pick(t, "taskId", "type", "points", "imageUrl", "url");
					item.addProperty("isRead", has(u, "read", t) ? 1 : 0);
					list.add(item);
				}
			}
			if (list.size() == 0) {
				throw new Fail("noResult", "没有可以参与的任务");
			}
			return page(list, f);
		}
		case "/task/get_video_info":
		case "/task/get_app_info": {
			u = user(f, false);
			t = task(f);
			JsonObject detail = t.getAsJsonObject(p.endsWith("video_info") ? "video" : "app");
			if (detail == null) {
				throw new Fail("fail", "任务类型不符");
			}
			JsonObject d = pick(t, "points", "pointsRule", "remainCount", "goodCount", "badCount", "readCount");
			for (Map.Entry<String, JsonElement> e : detail.entrySet()) {
				d.add(e.getKey(), e.getValue());
			}
			d.addProperty("userTaskCode", u == null ? "" : taskCode(t, u));
			d.addProperty("isRead", has(u, "read", t) ? 1 : 0);
			d.addProperty("canComment", u != null && !has(u, "commented", t) ? 1 : 0);
			return d;
		}
		case "/task/share_task": {
			user(f, false);
			t = task(f);
			JsonObject d = pick(t.getAsJsonObject("share"), "title", "content");
			d.add("imgUrl", t.get("imageUrl"));
			d.addProperty("linkUrl", str(t, "url").isEmpty() ? "http://www.appserver.example/" : str(t, "url"));
			return d;
		}
		case "/task/add_points": {
			u = user(f, true);
			t = task(f);
			int remain = t.get("remainCount").getAsInt();
			boolean ok = taskCode(t, u).equals(f.get("userTaskCode")) && !has(u, "read", t) && remain != 0;
			if (ok) {
				u.getAsJsonArray("read").add(str(t, "taskId"));
				addPoints(u, str(t, "name"), t.get("points").getAsInt());
				t.addProperty("readCount", t.get("readCount").getAsInt() + 1);
				t.addProperty("remainCount", remain > 0 ? remain - 1 : remain);
			}
			return new JsonPrimitive(String.valueOf(ok));
		}
		case "/task/task_comment": {
			u = user(f, true);
			t = task(f);
			String flag = f.get("commentFlag");
			boolean ok = !has(u, "commented", t) && ("1".equals(flag) || "2".equals(flag));
			if (ok) {
				u.getAsJsonArray("commented").add(str(t, "taskId"));
				String key = "1".equals(flag) ? "goodCount" : "badCount";
				t.addProperty(key, t.get(key).getAsInt() + 1);
			}
			return new JsonPrimitive(String.valueOf(ok));
		}
		default:
			return null;
		}
	}

	/** The user of the request's token; with none, null (or "session" where a user is needed). */
	private JsonObject user(Map<String, String> f, boolean needed) {
		String token = f.getOrDefault("token", "");
		if (token.isEmpty() && !needed) {
			return null;
		}
		JsonObject u = token.isEmpty() ? null : find("token", token);
		if (u == null) {
			throw new Fail("session", "登录状态已失效，请重新登录");
		}
		return u;
	}

	private JsonObject find(String key, String value) {
		for (JsonElement e : db.getAsJsonArray("users")) {
			if (value != null && value.equals(str(e.getAsJsonObject(), key))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** Issues a new token (the old one answers "session" from now on) and answers the login bean. */
	private JsonObject login(JsonObject u) {
		u.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
		JsonObject d = pick(u, "userId", "imgId", "points", "token");
		d.addProperty("todayIsSigned", LocalDate.now().toString().equals(str(u, "lastSign")) ? 1 : 0);
		return d;
	}

	private void checkCode(Map<String, String> f) {
		String code = codes.get(f.get("phone"));
		if (code == null || !code.equals(f.get("verifyCode"))) {
			throw new Fail("fail", "验证码错误");
		}
		codes.remove(f.get("phone"));
	}

	private JsonObject task(Map<String, String> f) {
		for (JsonElement e : db.getAsJsonArray("tasks")) {
			if (str(e.getAsJsonObject(), "taskId").equals(f.get("taskId"))) {
				return e.getAsJsonObject();
			}
		}
		throw new Fail("fail", "任务不存在");
	}

	private static String taskCode(JsonObject t, JsonObject u) {
		return "T" + str(t, "taskId") + "U" + str(u, "userId");
	}

	private static boolean has(JsonObject u, String list, JsonObject t) {
		return u != null && u.getAsJsonArray(list).contains(t.get("taskId"));
	}

	/** Adds points (income) to the user and a record at the head of the user's point list. */
	private void addPoints(JsonObject u, String name, int points) {
		u.addProperty("points", u.get("points").getAsInt() + points);
		JsonObject r = new JsonObject();
		r.addProperty("taskName", name);
		r.addProperty("points", points);
		r.addProperty("type", 1);
		r.addProperty("date", date(System.currentTimeMillis()));
		u.getAsJsonArray("pointRecords").asList().add(0, r);
	}

	private JsonArray page(JsonArray list, Map<String, String> f) {
		int page = Math.max(1, num(f, "page"));
		JsonArray out = new JsonArray();
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(list.size(), page * PAGE_SIZE); i++) {
			out.add(list.get(i));
		}
		return out;
	}

	private static JsonObject pick(JsonObject o, String... keys) {
		JsonObject d = new JsonObject();
		for (String k : keys) {
			d.add(k, o.get(k));
		}
		return d;
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private static int num(Map<String, String> f, String key) {
		String s = f.getOrDefault(key, "");
		return s.isEmpty() ? 0 : Integer.parseInt(s);
	}

	private static String date(long time) {
		return LocalDateTime.ofInstant(Instant.ofEpochMilli(time), ZoneId.systemDefault()).format(FMT);
	}

	private JsonObject reply(String flag, String errMsg, JsonElement data) {
		JsonObject r = new JsonObject();
		r.addProperty("flag", flag);
		r.addProperty("errMsg", errMsg);
		r.add("data", data);
		return r;
	}

	private void addPages(String list, String urlKey, String titleKey) {
		for (JsonElement e : db.getAsJsonArray(list)) {
			String url = str(e.getAsJsonObject(), urlKey);
			if (!url.isEmpty()) {
				pages.put(URI.create(url).getPath(), str(e.getAsJsonObject(), titleKey));
			}
		}
	}

	/** Parses "command&a=1&b=2" (the part without '=' is the command) into f. */
	private static void parse(String s, Map<String, String> f) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String part : s.split("&")) {
			int eq = part.indexOf('=');
			String k = eq < 0 ? "command" : URLDecoder.decode(part.substring(0, eq), StandardCharsets.UTF_8);
			f.putIfAbsent(k, URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	/** Serves a file of stubs/images or stubs/download, a byte range of it for a Range header. */
	private void file(HttpExchange ex, String p) throws IOException {
		File file = new File(DIR, p.substring(1));
		if (p.contains("..") || !file.isFile()) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		byte[] all = Files.readAllBytes(file.toPath());
		int from = 0;
		int to = all.length - 1;
		int code = 200;
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=")) {
			String[] r = range.substring(6).split("-", 2);
			if (r[0].isEmpty()) {
				from = Math.max(0, all.length - Integer.parseInt(r[1]));
			} else {
				from = Integer.parseInt(r[0]);
				to = r[1].isEmpty() ? to : Math.min(to, Integer.parseInt(r[1]));
			}
			if (from > to) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + all.length);
				send(ex, 416, "text/plain", new byte[0]);
				return;
			}
			code = 206;
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + all.length);
		}
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		send(ex, code, p.endsWith(".png") ? "image/png" : "application/octet-stream",
				Arrays.copyOfRange(all, from, to + 1));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		if ("HEAD".equals(ex.getRequestMethod())) {
			ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
			ex.sendResponseHeaders(code, -1);
		} else {
			ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
		ex.close();
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
