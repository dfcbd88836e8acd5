/*
 * Stands in for the app's HTTP server (the addresses in com.ip.utilse.IpUtils, set with the system
 * property "music.host"). Built on the JDK's com.sun.net.httpserver, bound to 127.0.0.1; the data and
 * the work are in Store. It answers:
 *   /api/...                     the endpoints the app calls (form-encoded POST or GET fields, UTF-8),
 *                                JSON {"code","message","data"}
 *   /api/user/uploadAvatar       multipart/form-data with a "uKey" field and a file part,
 *                                or a raw image body with uKey in the query
 *   /image/view/<folder>/<name>  PNG images (uploaded avatars under avatar/)
 *   /video/view/<lc_id>          lesson files, with Range requests (206 + Content-Range)
 *   /song/index?mId=, /article/index?arId=   the pages the app's WebViews open
 * Run alone: java -cp <classes>:<gson.jar> com.stubserver.StubServer [port]
 */
package com.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

	/** One API endpoint: request fields (and the address the client used) in, answer out. */
	private interface Api {
		Object answer(Map<String, String> p, String base) throws IOException;
	}

	private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

	private final Store store = new Store();
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final Map<String, Api> apis = new HashMap<String, Api>();
	private final HttpServer server;
	private final ExecutorService executor;

	private StubServer(int port) throws IOException {
		apis.put("/api/music_types/listAll", (p, b) -> store.categories(p.get("type")));
		apis.put("/api/musics/listAll/", (p, b) -> store.musicList(p.get("mtId"), p.get("page")));
		apis.put("/api/musics/view", (p, b) -> store.musicDetail(p.get("mId"), p.get("uId")));
		apis.put("/api/musics/search", (p, b) -> store.search(p.get("keyword")));
		apis.put("/api/musics/setFavorite", (p, b) -> store.setMusicFavorite(p.get("mId"), p.get("uId")));
		apis.put("/api/musics/listFavorites", (p, b) -> store.musicFavorites(p.get("uId")));
		apis.put("/api/learn/listLearnTypes", (p, b) -> store.learnTypes(p.get("type")));
		apis.put("/api/learn/listLearnClasses", (p, b) -> store.learnClasses(p.get("ltId"), b));
		apis.put("/api/article_types/listAll", (p, b) -> store.articleTypes());
		apis.put("/api/articles/listAll", (p, b) -> store.articles(p.get("atId"), p.get("page")));
		apis.put("/api/articles/view", (p, b) -> store.articleView(p.get("arId"), p.get("uId")));
		apis.put("/api/articles/setFavorite", (p, b) -> store.setArticleFavorite(p.get("arId"), p.get("uId")));
		apis.put("/api/articles/listFavorites", (p, b) -> store.articleFavorites(p.get("uId")));
		apis.put("/api/user/sendMobileValidCode", (p, b) -> store.sendCode(p.get("mobile")));
		apis.put("/api/user/register", (p, b) -> store.register(p.get("name"), p.get("password"), p.get("mobile"), p.get("valid_code")));
		apis.put("/api/user/login", (p, b) -> store.login(p.get("mobile"), p.get("password")));
		apis.put("/api/user/forgetPassword", (p, b) -> store.forgetPassword(p.get("mobile"), p.get("password"), p.get("valid_code")));
		apis.put("/api/user/update", (p, b) -> store.update(p.get("uKey"), p.get("name")));
		apis.put("/api/user/view", (p, b) -> store.profile(p.get("uKey")));
		apis.put("/api/user/changePassword",
				(p, b) -> store.changePassword(p.get("uId"), p.get("oldPassword"), p.get("password")));

		executor = Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "stubserver");
				t.setDaemon(true);
				return t;
			}
		});
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setExecutor(executor);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				try {
					route(ex);
				} catch (RuntimeException e) {
					send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
				} finally {
					ex.close();
				}
			}
		});
		server.start();
	}

	/** Starts a server on 127.0.0.1:port (0 picks a free port). */
	public static StubServer start(int port) {
		try {
			return new StubServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** "http://127.0.0.1:PORT", the value for the "music.host" setting. */
	public String url() {
		return "http://127.0.0.1:" + port();
	}

	/** The verification code last sent to a mobile number (what the user would read in the SMS). */
	public String validCode(String mobile) {
		return store.validCode(mobile);
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public static void main(String[] args) {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Stand-in server at " + s.url() + "  (run the app with -Dmusic.host=" + s.url() + ")");
	}

	// ---- routing ----

	private void route(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> query = form(ex.getRequestURI().getRawQuery());
		if ("/api/user/uploadAvatar".equals(path)) {
			json(ex, upload(ex, query));
		} else if (apis.containsKey(path)) {
			Map<String, String> p = new LinkedHashMap<String, String>(query);
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			byte[] body = read(ex.getRequestBody());
			if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
				p.putAll(form(new String(body, StandardCharsets.UTF_8)));
			}
			String host = ex.getRequestHeaders().getFirst("Host");
			json(ex, apis.get(path).answer(p, host != null ? "http://" + host : url()));
		} else if (path.startsWith("/image/view/") && path.split("/").length == 5) {
			String[] parts = path.split("/");
			file(ex, store.image(parts[3], parts[4]), false);
		} else if (path.startsWith("/video/view/")) {
			file(ex, store.lessonFile(path.substring("/video/view/".length())), true);
		} else if ("/song/index".equals(path)) {
			page(ex, store.songPage(query.get("mId")));
		} else if ("/article/index".equals(path)) {
			page(ex, store.articlePage(query.get("arId")));
		} else {
			notFound(ex);
		}
	}

	private Object upload(HttpExchange ex, Map<String, String> query) throws IOException {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		byte[] body = read(ex.getRequestBody());
		String uKey = query.get("uKey");
		byte[] image = null;
		Matcher boundary = type == null ? null : Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
		if (type != null && type.startsWith("multipart/form-data") && boundary.find()) {
			// ISO-8859-1 maps each byte to one char, so the parts can be cut as text and turned back into bytes.
			String all = new String(body, StandardCharsets.ISO_8859_1);
			for (String part : all.split("--" + Pattern.quote(boundary.group(1)))) {
				int split = part.indexOf("\r\n\r\n");
				if (split < 0) {
					continue;
				}
				String head = part.substring(0, split);
				String content = part.substring(split + 4);
				if (content.endsWith("\r\n")) {
					content = content.substring(0, content.length() - 2);
				}
				byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
				Matcher name = Pattern.compile("(?i)name=\"([^\"]*)\"").matcher(head);
				if (head.toLowerCase().contains("filename=")) {
					image = bytes;
				} else if (name.find() && "uKey".equals(name.group(1))) {
					uKey = new String(bytes, StandardCharsets.UTF_8);
				}
			}
		} else if (body.length > 0) {
			image = body;
		}
		return store.uploadAvatar(uKey, image);
	}

	// ---- requests and answers ----

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static Map<String, String> form(String s) throws UnsupportedEncodingException {
		Map<String, String> m = new LinkedHashMap<String, String>();
		if (s == null || s.isEmpty()) {
			return m;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			if (!k.isEmpty()) {
				m.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
			}
		}
		return m;
	}

	private void json(HttpExchange ex, Object answer) throws IOException {
		send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
	}

	private static void page(HttpExchange ex, String html) throws IOException {
		if (html == null) {
			notFound(ex);
		} else {
			send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void notFound(HttpExchange ex) throws IOException {
		send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		writeBody(ex, status, body, 0, body.length);
	}

	/** A file; with ranges, a "Range: bytes=a-b" (a-, -n) request gets 206 and that part only. */
	private static void file(HttpExchange ex, Store.Blob blob, boolean ranges) throws IOException {
		if (blob == null) {
			notFound(ex);
			return;
		}
		long length = blob.bytes.length;
		long from = 0;
		long to = length - 1;
		int status = 200;
		ex.getResponseHeaders().set("Content-Type", blob.type);
		String range = ranges ? ex.getRequestHeaders().getFirst("Range") : null;
		if (ranges) {
			ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		}
		Matcher m = range == null ? null : RANGE.matcher(range.trim());
		if (m != null && m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
			if (m.group(1).isEmpty()) {
				from = Math.max(0, length - Long.parseLong(m.group(2)));
			} else {
				from = Long.parseLong(m.group(1));
				if (!m.group(2).isEmpty()) {
					to = Math.min(to, Long.parseLong(m.group(2)));
				}
			}
			if (from >= length || from > to) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
				ex.sendResponseHeaders(416, -1);
				return;
			}
			status = 206;
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
		}
		writeBody(ex, status, blob.bytes, (int) from, (int) (to - from + 1));
	}

	private static void writeBody(HttpExchange ex, int status, byte[] body, int off, int len) throws IOException {
		if ("HEAD".equals(ex.getRequestMethod())) {
			ex.getResponseHeaders().set("Content-Length", String.valueOf(len));
			ex.sendResponseHeaders(status, -1);
			return;
		}
		ex.sendResponseHeaders(status, len == 0 ? -1 : len);
		OutputStream out = ex.getResponseBody();
		out.write(body, off, len);
		out.close();
	}
}
