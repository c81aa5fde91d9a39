/*
 * Stand-in for the app's backend (http://www.agri-share.example:8080: /api, article pages, images, uploads, the update apk)
 * and for the SMS sender (http://v.juhe.cn/sms/send), which delivers a code by logging "mobile: text".
 * Both host names resolve to 127.0.0.1 through -Djdk.net.hosts.file=stubs/hosts. Data lives in memory (db), seeded from stubs/seed/*.json.
 *
 * Helpers for the XCmds files:
 *   ok(), fail(note)                        {"result":"0","resultNote":"成功"} / {"result":"1","resultNote":note}
 *   page(all, nowPage, listKey)             ok() + "totalPage" (string; "0" when all is empty) + listKey = that page (PAGE_SIZE items)
 *   list(name)                              db array `name` (created empty when missing)
 *   find(array, key, value)                 first object whose key's string equals value, or null
 *   filter(array, key, value)               new array of the objects whose key's string equals value
 *   nextId(array, key)                      (max numeric value of key) + 1, as a string
 *   now()                                   "yyyy-MM-dd HH:mm" of now
 *   user(uid), saveUpload(bytes, ext), pageUrl(key), image(name) = BASE/images/name.png
 *   NewsCmds.article(s, id), NewsCmds.item(s, article) (an article as a list row), NewsCmds.detailsUrl(article) (its page)
 * Cmds run one at a time (synchronized on the server), so they may change db freely; a Cmd that throws gives HTTP 500.
 */
package com.android.lixin.newagriculture.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class StubServer {
	public static final String BASE = "http://www.agri-share.example:8080";
	public static final int PAGE_SIZE = 10;

	public interface Cmd { JSONObject run(JSONObject req, Map<String, List<byte[]>> files) throws Exception; }

	public final JSONObject db = new JSONObject();
	public final List<String> smsLog = new CopyOnWriteArrayList<>();
	private final Map<String, Cmd> cmds = new HashMap<>();
	private final List<byte[]> uploads = new ArrayList<>();
	private final List<HttpServer> servers = new ArrayList<>();
	private final ExecutorService pool = Executors.newFixedThreadPool(4);

	public static StubServer start() {
		try { return new StubServer().run(); } catch (Exception e) { throw new RuntimeException(e); }
	}

	private StubServer run() throws Exception {
		StubServer s = this;
		File[] seeds = new File("stubs/seed").listFiles((d, n) -> n.endsWith(".json"));
		Arrays.sort(seeds);
		for (File f : seeds) s.merge(new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)));
		NewsCmds.register(s);
		AccountCmds.register(s);
		QaCmds.register(s);
		TradeCmds.register(s);
		// Each server listens where the app's host name resolves (stubs/hosts), so the hosts file alone places it.
		for (String hostPort : new String[]{"www.agri-share.example:8080", "v.juhe.cn:80"}) {
			String[] hp = hostPort.split(":");
			HttpServer h = HttpServer.create(new InetSocketAddress(InetAddress.getByName(hp[0]), Integer.parseInt(hp[1])), 0);
			h.createContext("/", s::handle);
			h.setExecutor(s.pool);
			h.start();
			s.servers.add(h);
		}
		return this;
	}

	public void stop() {
		for (HttpServer h : servers) h.stop(0);
		pool.shutdownNow();
	}

	public void cmd(String name, Cmd handler) { cmds.put(name, handler); }

	public static JSONObject ok() { return result("0", "成功"); }

	public static JSONObject fail(String note) { return result("1", note); }

	private static JSONObject result(String result, String note) {
		try { return new JSONObject().put("result", result).put("resultNote", note); } catch (Exception e) { throw new RuntimeException(e); }
	}

	public static String pageUrl(String key) { return BASE + "/web/page/" + key; }

	public static String image(String name) { return BASE + "/images/" + name + ".png"; }

	public synchronized String saveUpload(byte[] data, String ext) {
		uploads.add(data);
		return BASE + "/upload/" + uploads.size() + "." + ext;
	}

	public JSONObject user(String uid) { return find(list("users"), "uid", uid); }

	public JSONArray list(String name) {
		if (!db.has(name)) try { db.put(name, new JSONArray()); } catch (Exception e) { throw new RuntimeException(e); }
		return db.optJSONArray(name);
	}

	public static JSONObject find(JSONArray a, String key, String value) {
		for (int i = 0; i < a.length(); i++) if (a.optJSONObject(i).optString(key).equals(value)) return a.optJSONObject(i);
		return null;
	}

	public static JSONArray filter(JSONArray a, String key, String value) {
		JSONArray r = new JSONArray();
		for (int i = 0; i < a.length(); i++) if (a.optJSONObject(i).optString(key).equals(value)) r.put(a.optJSONObject(i));
		return r;
	}

	public static String nextId(JSONArray a, String key) {
		long max = 0;
		for (int i = 0; i < a.length(); i++) max = Math.max(max, a.optJSONObject(i).optLong(key));
		return String.valueOf(max + 1);
	}

	public static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()); }

	public static JSONObject page(JSONArray all, int nowPage, String listKey) throws Exception {
		JSONArray p = new JSONArray();
		for (int i = (nowPage - 1) * PAGE_SIZE; i >= 0 && i < Math.min(all.length(), nowPage * PAGE_SIZE); i++) p.put(all.get(i));
		return ok().put("totalPage", String.valueOf((all.length() + PAGE_SIZE - 1) / PAGE_SIZE)).put(listKey, p);
	}

	private void merge(JSONObject seed) throws Exception {
		for (String k : seed.keySet()) {
			Object old = db.opt(k), v = seed.get(k);
			if (old instanceof JSONArray && v instanceof JSONArray) for (int i = 0; i < ((JSONArray) v).length(); i++) ((JSONArray) old).put(((JSONArray) v).get(i));
			else if (old instanceof JSONObject && v instanceof JSONObject) for (String k2 : ((JSONObject) v).keySet()) ((JSONObject) old).put(k2, ((JSONObject) v).get(k2));
			else db.put(k, v);
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = new HashMap<>();
			Map<String, List<byte[]>> files = new HashMap<>();
			form(ex.getRequestURI().getRawQuery(), q);
			byte[] body = readAll(ex);
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			if (type.startsWith("multipart/")) multipart(body, type.replaceAll(".*boundary=\"?([^\";]+).*", "$1"), q, files);
			else form(new String(body, StandardCharsets.ISO_8859_1), q);
			if (path.equals("/api")) {
				String json = q.get("json");
				// Multipart posts carry cmd and the other values as parts of their own, with no json field.
				JSONObject req;
				if (json == null) req = new JSONObject(q);
				else try { req = new JSONObject(json); } catch (Exception e) { req = new JSONObject(json.replaceAll(",\\s*([}\\]])", "$1")); }
				Cmd c = cmds.get(req.optString("cmd"));
				JSONObject r;
				synchronized (this) { r = c == null ? fail("unknown cmd") : c.run(req, files); }
				System.out.println("stub " + req + " -> " + r);
				send(ex, 200, "application/json;charset=UTF-8", r.toString().getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/sms/send")) {
				// Only mobile and tpl_value are read, so the key and template id that the juhe.cn
				// SMS API is called with are ignored here and error_code is always 0; the real
				// service answers a request with a wrong key with a nonzero error_code and no
				// message sent.
				String line = q.get("mobile") + ": " + URLDecoder.decode(q.get("tpl_value"), "UTF-8");
				smsLog.add(line);
				System.out.println("SMS " + line);
				JSONObject r = new JSONObject().put("error_code", 0).put("reason", "操作成功")
						.put("result", new JSONObject().put("count", 1).put("fee", 1).put("sid", String.valueOf(System.nanoTime())));
				send(ex, 200, "application/json;charset=UTF-8", r.toString().getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/images/")) {
				send(ex, 200, "image/png", png(path.hashCode()));
			} else if (path.startsWith("/upload/")) {
				String n = path.substring(8);
				byte[] b;
				synchronized (this) { b = uploads.get(Integer.parseInt(n.substring(0, n.indexOf('.'))) - 1); }
				send(ex, 200, n.endsWith(".png") ? "image/png" : "image/jpeg", b);
			} else if (path.startsWith("/web/page/")) {
				html(ex, db.getJSONObject("pages").getString(path.substring(10)));
			} else if (path.equals("/web/infomaturll") || path.equals("/web/artlDetaill")) {
				JSONObject a = NewsCmds.article(this, q.get("id"));
				synchronized (this) { a.put("count", String.valueOf(a.optInt("count") + 1)); } // one more read
				StringBuilder imgs = new StringBuilder();
				JSONArray im = a.optJSONArray("informationImages");
				for (int i = 0; im != null && i < im.length(); i++) imgs.append("<img src=\"").append(im.getString(i)).append("\" width=\"100%\">");
				html(ex, "<h2>" + a.getString("informationTitle") + "</h2><p>作者:" + a.optString("author") + " 来源:" + a.optString("source")
						+ " " + a.optString("informationTime") + "</p>" + imgs + "<p>" + a.optString("text") + "</p>");
			} else if (path.endsWith(".apk")) {
				send(ex, 200, "application/vnd.android.package-archive", "stub apk: not a real package".getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static byte[] readAll(HttpExchange ex) throws IOException {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = ex.getRequestBody().read(b)) > 0; ) o.write(b, 0, n);
		return o.toByteArray();
	}

	private static void form(String s, Map<String, String> into) throws IOException {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) into.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
	}

	/** Parts with a filename go to files (by field name), the others to fields as UTF-8 text. */
	private static void multipart(byte[] body, String boundary, Map<String, String> fields, Map<String, List<byte[]>> files) {
		String all = new String(body, StandardCharsets.ISO_8859_1); // byte-preserving
		for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0) continue;
			String head = part.substring(0, h);
			byte[] data = part.substring(h + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1); // drop the CRLF before the next boundary
			String name = attr(head, "name");
			if (name == null) continue;
			if (attr(head, "filename") != null) files.computeIfAbsent(name, k -> new ArrayList<>()).add(data);
			else fields.put(name, new String(data, StandardCharsets.UTF_8));
		}
	}

	private static String attr(String head, String key) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static void html(HttpExchange ex, String body) throws IOException {
		send(ex, 200, "text/html;charset=UTF-8", ("<html><head><meta charset=\"UTF-8\"></head><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length);
		try (OutputStream o = ex.getResponseBody()) { o.write(b); }
	}

	/** A 48x48 PNG of one colour taken from the hash. */
	private static byte[] png(int hash) throws IOException {
		int w = 48;
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < w; y++) {
			raw.write(0);
			for (int x = 0; x < w; x++) { raw.write(hash >> 16 | 0x40); raw.write(hash >> 8 | 0x40); raw.write(hash | 0x40); }
		}
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		try (DeflaterOutputStream d = new DeflaterOutputStream(z)) { raw.writeTo(d); }
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(png, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0});
		chunk(png, "IDAT", z.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream o, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		o.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
		o.write(t);
		o.write(data);
		o.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
