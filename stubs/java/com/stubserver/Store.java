/*
 * Stands in for the app's HTTP server (the one com.ip.utilse.IpUtils names): its data and its work.
 * It starts from the classpath resource stubserver/data.json; users, codes, favourites and avatars then
 * live in memory. Answers have the shape the app's beans read: {"code":"0","message":..,"data":..},
 * with a non-"0" code and a message when a request is refused, and empty data sent as [].
 */
package com.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

class Store {

	static final int SONG_PAGE = 20;
	static final int ARTICLE_PAGE = 8;
	private static final String RES = "/stubserver/";

	/** A stored file: bytes and their content type. */
	static class Blob {
		final byte[] bytes;
		final String type;

		Blob(byte[] bytes, String type) {
			this.bytes = bytes;
			this.type = type;
		}
	}

	private final List<Map<String, String>> musicTypes;
	private final List<Map<String, String>> musics;
	private final List<Map<String, String>> learnTypes;
	private final List<Map<String, String>> learnClasses;
	private final List<Map<String, String>> articleTypes;
	private final List<Map<String, String>> articles;
	private final List<Map<String, String>> users;
	private final Map<String, List<String>> articleBodies = new HashMap<String, List<String>>();
	private final Map<String, Set<String>> favMusics;
	private final Map<String, Set<String>> favArticles;
	private final Map<String, String> imageNames = new HashMap<String, String>();
	private final Map<String, String> validCodes = new HashMap<String, String>();
	private final Map<String, Blob> avatars = new HashMap<String, Blob>();
	private final Map<String, Blob> resources = new HashMap<String, Blob>();
	private final SecureRandom random = new SecureRandom();
	private int nextUserId;
	private int avatarCount;

	Store() {
		JsonObject root;
		try (Reader in = new InputStreamReader(open("data.json"), StandardCharsets.UTF_8)) {
			root = JsonParser.parseReader(in).getAsJsonObject();
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + RES + "data.json", e);
		}
		musicTypes = rows(root, "music_types");
		musics = rows(root, "musics");
		learnTypes = rows(root, "learn_types");
		learnClasses = rows(root, "learn_classes");
		articleTypes = rows(root, "article_types");
		articles = rows(root, "articles");
		users = rows(root, "users");
		for (JsonElement e : root.getAsJsonArray("articles")) {
			List<String> body = new ArrayList<String>();
			for (JsonElement p : e.getAsJsonObject().getAsJsonArray("ar_body")) {
				body.add(p.getAsString());
			}
			articleBodies.put(e.getAsJsonObject().get("ar_id").getAsString(), body);
		}
		JsonObject favorites = root.getAsJsonObject("favorites");
		favMusics = idSets(favorites.getAsJsonObject("musics"));
		favArticles = idSets(favorites.getAsJsonObject("articles"));
		for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("images").entrySet()) {
			imageNames.put(e.getKey(), e.getValue().getAsString());
		}
		for (Map<String, String> u : users) {
			nextUserId = Math.max(nextUserId, Integer.parseInt(u.get("u_id")));
		}
	}

	private static InputStream open(String name) throws IOException {
		InputStream in = Store.class.getResourceAsStream(RES + name);
		if (in == null) {
			throw new IOException("no resource " + RES + name);
		}
		return in;
	}

	/** The rows of one table of the data file, with their string fields (lists such as ar_body are left out). */
	private static List<Map<String, String>> rows(JsonObject root, String table) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (JsonElement e : root.getAsJsonArray(table)) {
			Map<String, String> row = new LinkedHashMap<String, String>();
			for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
				if (f.getValue().isJsonPrimitive()) {
					row.put(f.getKey(), f.getValue().getAsString());
				}
			}
			list.add(row);
		}
		return list;
	}

	private static Map<String, Set<String>> idSets(JsonObject o) {
		Map<String, Set<String>> map = new HashMap<String, Set<String>>();
		for (Map.Entry<String, JsonElement> e : o.entrySet()) {
			Set<String> ids = new LinkedHashSet<String>();
			for (JsonElement id : (JsonArray) e.getValue()) {
				ids.add(id.getAsString());
			}
			map.put(e.getKey(), ids);
		}
		return map;
	}

	// ---- answers ----

	static Map<String, Object> ok(String message, Object data) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("code", "0");
		m.put("message", message);
		m.put("data", data);
		return m;
	}

	static Map<String, Object> fail(String code, String message) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("code", code);
		m.put("message", message);
		m.put("data", new ArrayList<Object>());
		return m;
	}

	/** A refused favourite toggle: the app reads data as text there, so it is "" rather than []. */
	static Map<String, Object> failText(String code, String message) {
		Map<String, Object> m = fail(code, message);
		m.put("data", "");
		return m;
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty() || "null".equals(s);
	}

	private static int page(String page) {
		try {
			return Math.max(1, Integer.parseInt(page.trim()));
		} catch (RuntimeException e) {
			return 1;
		}
	}

	private static <T> List<T> slice(List<T> all, String page, int size) {
		int from = (page(page) - 1) * size;
		if (from >= all.size()) {
			return new ArrayList<T>();
		}
		return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
	}

	private static Map<String, String> pick(Map<String, String> row, String... fields) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (String f : fields) {
			m.put(f, row.containsKey(f) ? row.get(f) : "");
		}
		return m;
	}

	private static Map<String, String> find(List<Map<String, String>> rows, String field, String value) {
		if (value == null) {
			return null;
		}
		for (Map<String, String> row : rows) {
			if (value.trim().equals(row.get(field))) {
				return row;
			}
		}
		return null;
	}

	private static int num(Map<String, String> row, String field) {
		try {
			return Integer.parseInt(row.get(field));
		} catch (RuntimeException e) {
			return 0;
		}
	}

	// ---- song book ----

	synchronized Object categories(String type) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> t : musicTypes) {
			if (empty(type) || type.trim().equals(t.get("mt_type"))) {
				list.add(pick(t, "mt_id", "mt_title", "mt_icon"));
			}
		}
		return ok("", list);
	}

	private static Map<String, String> song(Map<String, String> m) {
		return pick(m, "m_id", "m_name", "m_author", "m_icon", "m_praise");
	}

	synchronized Object musicList(String mtId, String page) {
		if (find(musicTypes, "mt_id", mtId) == null) {
			return fail("1", "分类不存在");
		}
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> m : musics) {
			if (mtId.trim().equals(m.get("mt_id"))) {
				list.add(song(m));
			}
		}
		return ok("", slice(list, page, SONG_PAGE));
	}

	synchronized Object musicDetail(String mId, String uId) {
		Map<String, String> m = find(musics, "m_id", mId);
		if (m == null) {
			return fail("1", "歌谱不存在");
		}
		Map<String, String> d = pick(m, "m_id", "m_name", "m_author", "m_icon", "m_chords");
		d.put("is_favorite", isFavorite(favMusics, uId, mId));
		return ok("", d);
	}

	synchronized Object search(String keyword) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		if (!empty(keyword)) {
			String k = keyword.trim().toLowerCase(Locale.ROOT);
			for (Map<String, String> m : musics) {
				if (m.get("m_name").toLowerCase(Locale.ROOT).contains(k)
						|| m.get("m_author").toLowerCase(Locale.ROOT).contains(k)) {
					list.add(song(m));
				}
			}
		}
		return ok("", list);
	}

	synchronized Object setMusicFavorite(String mId, String uId) {
		if (find(users, "u_id", uId) == null) {
			return failText("1", "请先登录");
		}
		if (find(musics, "m_id", mId) == null) {
			return failText("2", "歌谱不存在");
		}
		return ok("", toggle(favMusics, uId.trim(), mId.trim()));
	}

	synchronized Object musicFavorites(String uId) {
		if (find(users, "u_id", uId) == null) {
			return fail("1", "请先登录");
		}
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (String id : favorites(favMusics, uId)) {
			list.add(song(find(musics, "m_id", id)));
		}
		return ok("", list);
	}

	private static String isFavorite(Map<String, Set<String>> favs, String uId, String id) {
		return !empty(uId) && favorites(favs, uId).contains(id.trim()) ? "1" : "2";
	}

	private static Set<String> favorites(Map<String, Set<String>> favs, String uId) {
		Set<String> ids = favs.get(uId.trim());
		return ids != null ? ids : Collections.<String>emptySet();
	}

	private static String toggle(Map<String, Set<String>> favs, String uId, String id) {
		Set<String> ids = favs.get(uId);
		if (ids == null) {
			ids = new LinkedHashSet<String>();
			favs.put(uId, ids);
		}
		if (ids.remove(id)) {
			return "取消收藏";
		}
		ids.add(id);
		return "收藏成功";
	}

	// ---- classroom ----

	synchronized Object learnTypes(String type) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> t : learnTypes) {
			if (empty(type) || type.trim().equals(t.get("lt_type"))) {
				Map<String, String> row = new LinkedHashMap<String, String>(t);
				row.put("lt_class_count", String.valueOf(lessonsOf(t.get("lt_id")).size()));
				list.add(row);
			}
		}
		return ok("", list);
	}

	private List<Map<String, String>> lessonsOf(String ltId) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> c : learnClasses) {
			if (c.get("lt_id").equals(ltId)) {
				list.add(c);
			}
		}
		Collections.sort(list, new Comparator<Map<String, String>>() {
			@Override
			public int compare(Map<String, String> a, Map<String, String> b) {
				return num(a, "lc_sort") - num(b, "lc_sort");
			}
		});
		return list;
	}

	/** Lessons of a course; base is the server address the client used, for the lesson file addresses. */
	synchronized Object learnClasses(String ltId, String base) {
		if (find(learnTypes, "lt_id", ltId) == null) {
			return fail("1", "课程不存在");
		}
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> c : lessonsOf(ltId.trim())) {
			Map<String, String> row = new LinkedHashMap<String, String>(c);
			row.put("local_down_url", base + "/video/view/" + c.get("lc_id"));
			list.add(row);
		}
		return ok("", list);
	}

	// ---- articles ----

	synchronized Object articleTypes() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> t : articleTypes) {
			list.add(pick(t, "at_id", "at_title", "at_icon", "at_sort", "at_status"));
		}
		return ok("", list);
	}

	synchronized Object articles(String atId, String page) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> a : articles) {
			if (empty(atId) || atId.trim().equals(a.get("at_id"))) {
				Map<String, String> row = pick(a, "ar_id", "ar_icon", "ar_cover_image", "ar_title", "ar_author",
						"ar_sort", "ar_content");
				Map<String, String> type = find(articleTypes, "at_id", a.get("at_id"));
				row.put("at_title", type != null ? type.get("at_title") : "");
				list.add(row);
			}
		}
		return ok("", slice(list, page, ARTICLE_PAGE));
	}

	private Map<String, String> article(Map<String, String> a, String uId) {
		Map<String, String> row = pick(a, "ar_id", "au_id", "at_id", "ar_icon", "ar_cover_image", "ar_title",
				"ar_author");
		row.put("is_favorite", isFavorite(favArticles, uId, a.get("ar_id")));
		return row;
	}

	synchronized Object articleView(String arId, String uId) {
		Map<String, String> a = find(articles, "ar_id", arId);
		if (a == null) {
			return fail("1", "文章不存在");
		}
		return ok("", article(a, uId));
	}

	synchronized Object setArticleFavorite(String arId, String uId) {
		if (find(users, "u_id", uId) == null) {
			return failText("1", "请先登录");
		}
		if (find(articles, "ar_id", arId) == null) {
			return failText("2", "文章不存在");
		}
		return ok("", toggle(favArticles, uId.trim(), arId.trim()));
	}

	synchronized Object articleFavorites(String uId) {
		if (find(users, "u_id", uId) == null) {
			return fail("1", "请先登录");
		}
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (String id : favorites(favArticles, uId)) {
			list.add(article(find(articles, "ar_id", id), uId));
		}
		return ok("", list);
	}

	// ---- users ----

	private static Map<String, Object> user(Map<String, String> u) {
		Map<String, Object> m = new LinkedHashMap<String, Object>(pick(u, "u_id", "u_name", "u_key", "u_mobile",
				"u_avatar_path"));
		m.put("info", new ArrayList<Object>());
		return m;
	}

	private static boolean mobile(String mobile) {
		return mobile != null && mobile.trim().matches("1\\d{10}");
	}

	synchronized Object sendCode(String mobile) {
		if (!mobile(mobile)) {
			return fail("1", "手机号格式不正确");
		}
		String code = String.valueOf(100000 + random.nextInt(900000));
		validCodes.put(mobile.trim(), code);
		Map<String, String> d = new LinkedHashMap<String, String>();
		d.put("valid_code", code);
		return ok("验证码已发送", d);
	}

	/** The code last sent to a mobile (register and forgetPassword check it; tests may read it here). */
	synchronized String validCode(String mobile) {
		return validCodes.get(mobile);
	}

	synchronized Object register(String name, String password, String mobile, String code) {
		if (!mobile(mobile)) {
			return fail("1", "手机号格式不正确");
		}
		if (code == null || !code.equals(validCodes.get(mobile.trim()))) {
			return fail("3", "验证码错误");
		}
		if (empty(name) || empty(password)) {
			return fail("1", "昵称和密码不能为空");
		}
		if (find(users, "u_mobile", mobile) != null) {
			return fail("2", "该手机号已注册");
		}
		Map<String, String> u = new LinkedHashMap<String, String>();
		u.put("u_id", String.valueOf(++nextUserId));
		u.put("u_name", name.trim());
		u.put("u_mobile", mobile.trim());
		u.put("password", password);
		u.put("u_key", UUID.randomUUID().toString().replace("-", ""));
		u.put("u_avatar_path", "");
		users.add(u);
		validCodes.remove(mobile.trim());
		return ok("注册成功", user(u));
	}

	synchronized Object login(String mobile, String password) {
		Map<String, String> u = find(users, "u_mobile", mobile);
		if (u == null) {
			return fail("1", "该手机号未注册");
		}
		if (password == null || !password.equals(u.get("password"))) {
			return fail("2", "密码错误");
		}
		return ok("登录成功", user(u));
	}

	synchronized Object forgetPassword(String mobile, String password, String code) {
		Map<String, String> u = find(users, "u_mobile", mobile);
		if (u == null) {
			return fail("1", "该手机号未注册");
		}
		if (code == null || !code.equals(validCodes.get(mobile))) {
			return fail("3", "验证码错误");
		}
		if (empty(password)) {
			return fail("2", "密码不能为空");
		}
		u.put("password", password);
		validCodes.remove(mobile);
		return ok("密码已重置", user(u));
	}

	synchronized Object update(String uKey, String name) {
		Map<String, String> u = find(users, "u_key", uKey);
		if (u == null) {
			return fail("1", "请重新登录");
		}
		if (empty(name)) {
			return fail("2", "昵称不能为空");
		}
		u.put("u_name", name.trim());
		return ok("修改成功", user(u));
	}

	synchronized Object profile(String uKey) {
		Map<String, String> u = find(users, "u_key", uKey);
		return u == null ? fail("1", "请重新登录") : ok("", user(u));
	}

	synchronized Object changePassword(String uId, String oldPassword, String password) {
		Map<String, String> u = find(users, "u_id", uId);
		if (u == null) {
			return fail("1", "请重新登录");
		}
		if (oldPassword == null || !oldPassword.equals(u.get("password"))) {
			return fail("2", "原密码错误");
		}
		if (empty(password)) {
			return fail("3", "新密码不能为空");
		}
		u.put("password", password);
		return ok("修改成功", user(u));
	}

	synchronized Object uploadAvatar(String uKey, byte[] image) {
		Map<String, String> u = find(users, "u_key", uKey);
		if (u == null) {
			return fail("1", "请重新登录");
		}
		if (image == null || image.length == 0) {
			return fail("2", "没有收到图片");
		}
		// The stored type comes from the image's first bytes (PNG, GIF, else JPEG), whatever the upload said.
		byte[] b = image;
		boolean png = b.length > 3 && b[0] == (byte) 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G';
		boolean gif = b.length > 2 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F';
		String name = "u" + u.get("u_id") + "_" + (++avatarCount) + (png ? ".png" : gif ? ".gif" : ".jpg");
		avatars.put(name, new Blob(b, png ? "image/png" : gif ? "image/gif" : "image/jpeg"));
		u.put("u_avatar_path", name);
		return ok("上传成功", user(u));
	}

	// ---- files and pages ----

	/** The image at /image/view/<folder>/<name>, or null. */
	synchronized Blob image(String folder, String name) throws IOException {
		if ("avatar".equals(folder)) {
			return avatars.get(name);
		}
		String file = imageNames.get(folder + "/" + name);
		if (file == null && name.matches("[A-Za-z0-9_-]+\\.png")) {
			file = name;
		}
		return file == null ? null : resource("images/" + file, "image/png");
	}

	/** The file of lesson lcId, or null. */
	synchronized Blob lessonFile(String lcId) throws IOException {
		Map<String, String> c = find(learnClasses, "lc_id", lcId);
		return c == null ? null : resource("lessons/" + c.get("lc_video_link"), "application/octet-stream");
	}

	private Blob resource(String name, String type) throws IOException {
		Blob b = resources.get(name);
		if (b == null) {
			if (Store.class.getResource(RES + name) == null) {
				return null;
			}
			try (InputStream in = open(name)) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
				b = new Blob(out.toByteArray(), type);
			}
			resources.put(name, b);
		}
		return b;
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String html(String title, StringBuilder body) {
		return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>" + esc(title)
				+ "</title></head>\n<body>\n" + body + "</body></html>\n";
	}

	/** The score page of a song: name, author and its chord chart, or null. */
	synchronized String songPage(String mId) {
		Map<String, String> m = find(musics, "m_id", mId);
		if (m == null) {
			return null;
		}
		StringBuilder b = new StringBuilder();
		b.append("<h2>").append(esc(m.get("m_name"))).append("</h2>\n<p>").append(esc(m.get("m_author")))
				.append("</p>\n<pre>\n");
		String[] chords = m.get("m_chords").isEmpty() ? new String[0] : m.get("m_chords").split(",");
		for (int line = 1; line <= 24; line++) {
			b.append(line < 10 ? " " : "").append(line).append("  |");
			if (chords.length == 0) {
				b.append(" do re mi fa | sol la si do |");
			} else {
				for (String c : chords) {
					b.append(' ').append(esc(c)).append("       ".substring(Math.min(7, c.length()))).append('|');
				}
			}
			b.append('\n');
		}
		b.append("</pre>\n");
		return html(m.get("m_name"), b);
	}

	/** The page of an article: title, author, type and text, or null. */
	synchronized String articlePage(String arId) {
		Map<String, String> a = find(articles, "ar_id", arId);
		if (a == null) {
			return null;
		}
		Map<String, String> type = find(articleTypes, "at_id", a.get("at_id"));
		StringBuilder b = new StringBuilder();
		b.append("<h2>").append(esc(a.get("ar_title"))).append("</h2>\n<p>").append(esc(a.get("ar_author")));
		if (type != null) {
			b.append(" · ").append(esc(type.get("at_title")));
		}
		b.append("</p>\n");
		for (String p : articleBodies.get(a.get("ar_id"))) {
			b.append("<p>").append(esc(p)).append("</p>\n");
		}
		return html(a.get("ar_title"), b);
	}
}
