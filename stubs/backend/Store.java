// Stand-in for the app's backend server (part 2 of 2: the state it keeps in memory and the
// JSON methods it answers from that state). Backend.java holds the HTTP side.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipInputStream;

/**
 * Users, devices (api key and auth token per auth_id), follows, photos and stream entries, likes,
 * favourites, comments, reposts, flags, news, share settings and shares, uploaded files and the
 * mailbox. Lists page by offset and limit; feed-like lists (those sent a flip_idx) page by the
 * flip_idx cursor that the previous page returned (0 = from the start). Callers hold the lock.
 */
class Store {
	static final long TOKEN_TTL = 24 * 3600;
	static final List<String> PUBLIC = Arrays.asList("share_support_site_list", "hot_topic_search", "places_search");

	static class ApiError extends Exception {
		final int code;
		ApiError(int code) { super("error_code " + code); this.code = code; }
	}

	static class User {
		String id, name, email = "", passwd = "", avatar = "", phone = "", pendingEmail = "", verifyCode = "";
		LinkedHashSet<User> follows = new LinkedHashSet<User>();
		LinkedHashSet<Photo> favs = new LinkedHashSet<Photo>();
		Map<String, List<User>> snsFriends = new HashMap<String, List<User>>();
	}

	static class Client {
		String apiKey = "", token = "";
		long expires;
		User user;
		JSONArray contacts = new JSONArray();
	}

	static class Photo {
		String id, caption, locStr, locSecurity, cameraName, effectName, cityId = "";
		List<String> tags = new ArrayList<String>();
		double lat, lon;
		boolean geo, deleted;
		long created, uploaded;
		int views;
		byte[] bytes;
		User owner;
		LinkedHashSet<User> likes = new LinkedHashSet<User>();
		List<Object[]> comments = new ArrayList<Object[]>(); // {User, text}
	}

	static class Entry {
		String key, caption;
		User owner;
		Photo photo;
		Entry root; // the original entry of a repost, null for an original
		long time;
	}

	static class News {
		String type;
		User from, to;
		Entry entry;
		long time;
	}

	static class Setting {
		int id;
		User user;
		JSONObject site;
		String status, account = "", token = "";
	}

	static class Share {
		int id;
		Setting setting;
		Photo photo;
		String status = "processing";
	}

	final JSONObject seed;
	final Map<String, User> users = new LinkedHashMap<String, User>();
	final Map<String, Client> clients = new HashMap<String, Client>();
	final Map<String, Photo> photos = new HashMap<String, Photo>();
	final List<Entry> entries = new ArrayList<Entry>(); // oldest first
	final List<News> news = new ArrayList<News>();
	final List<Object[]> flags = new ArrayList<Object[]>(); // {User, Photo, reason}
	final List<Setting> settings = new ArrayList<Setting>();
	final List<Share> shares = new ArrayList<Share>();
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	final Map<String, List<String>> mails = new HashMap<String, List<String>>();
	final SecureRandom random = new SecureRandom();
	int nextId = 1000;
	/** "http://host:port" as the current request reached the server; set by Backend. */
	String base = "";

	Store(JSONObject seed) {
		this.seed = seed;
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	String newId() {
		return String.valueOf(++nextId);
	}

	String randomString(String chars, int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
		return sb.toString();
	}

	static JSONObject ok(Object data) throws JSONException {
		return new JSONObject().put("rst", "ok").put("data", data);
	}

	static JSONObject error(int code) {
		try {
			return new JSONObject().put("rst", "error").put("error_code", code);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	// ------------------------------------------------------------------ devices and sign-in

	Client client(String authId, String token) throws ApiError {
		Client c = clients.get(authId == null ? "" : authId);
		if (c == null || c.token.length() == 0 || !c.token.equals(token) || c.expires < now()) throw new ApiError(415);
		return c;
	}

	User newUser(String name) {
		User u = new User();
		u.id = String.valueOf(10000 + users.size() + 1);
		u.name = name == null ? "用户" + u.id : name;
		users.put(u.id, u);
		return u;
	}

	/** Form sign-in of a device: client_id and the client_key (api key) it was given. */
	JSONObject signin(Map<String, String> form) throws JSONException {
		Client c = clients.get(nz(form.get("client_id")));
		if (c == null || c.apiKey.length() == 0 || !c.apiKey.equals(form.get("client_key"))) return error(410);
		if (c.token.length() == 0 || c.expires < now()) {
			c.token = randomString("0123456789abcdef", 32);
			c.expires = now() + TOKEN_TTL;
		}
		return new JSONObject().put("rst", "ok").put("auth_token", c.token).put("user_id", c.user.id);
	}

	// ------------------------------------------------------------------ the JSON methods

	JSONObject call(String method, JSONObject auth, JSONObject p) throws JSONException {
		try {
			if (method.equals("client_auth")) {
				// a device asks for its api key; a new device gets a user of its own until it
				// registers, logs in or binds an email
				String id = auth.optString("auth_id");
				Client c = clients.get(id);
				if (c == null) {
					c = new Client();
					c.user = newUser(null);
					clients.put(id, c);
				}
				c.apiKey = randomString("0123456789abcdef", 24);
				c.token = "";
				return ok(new JSONObject().put("api_key", c.apiKey).put("user_id", c.user.id));
			}
			Client c = null;
			try {
				c = client(auth.optString("auth_id"), auth.optString("auth_token"));
			} catch (ApiError e) {
				// the catalogues also answer a device that has no token yet (the welcome screen
				// loads them while it signs in), only without the user's share status
				if (!PUBLIC.contains(method)) throw e;
			}
			return account(method, c, c == null ? null : c.user, p);
		} catch (ApiError e) {
			return error(e.code);
		}
	}

	JSONObject account(String method, Client c, User me, JSONObject p) throws JSONException, ApiError {
		switch (method) {
		case "user_signup": {
			String email = checkEmail(p.optString("email"));
			if (p.optString("passwd").length() == 0) throw new ApiError(421);
			if (p.optString("user_name").trim().length() == 0) throw new ApiError(520);
			c.user = newUser(p.optString("user_name").trim());
			c.user.email = email;
			c.user.passwd = p.optString("passwd");
			return ok(userInfo(c.user));
		}
		case "user_rebind": {
			User u = byEmail(p.optString("email"));
			if (u == null) throw new ApiError(419);
			if (!u.passwd.equals(p.optString("passwd"))) throw new ApiError(427);
			c.user = u;
			return ok(userInfo(u));
		}
		case "user_email_setup": {
			String email = checkEmail(p.optString("email"));
			me.pendingEmail = email;
			me.verifyCode = randomString("0123456789", 6);
			mail(email, "邮箱验证码: " + me.verifyCode);
			return ok(new JSONObject().put("email", email));
		}
		case "user_email_confirm":
			if (me.verifyCode.length() == 0 || !me.verifyCode.equals(p.optString("verify_code").trim())) throw new ApiError(520);
			if (byEmail(me.pendingEmail) != null) throw new ApiError(426);
			me.email = me.pendingEmail;
			me.verifyCode = "";
			return ok(userInfo(me));
		case "user_passwd_check":
			if (!me.passwd.equals(p.optString("passwd"))) throw new ApiError(427);
			return ok(new JSONObject());
		case "user_passwd_update":
			if (!me.passwd.equals(p.optString("old_passwd"))) throw new ApiError(427);
			if (p.optString("new_passwd").length() == 0) throw new ApiError(421);
			me.passwd = p.optString("new_passwd");
			return ok(new JSONObject());
		case "user_account_findback": {
			User u = byEmail(p.optString("email"));
			if (u == null) throw new ApiError(419);
			u.passwd = randomString("abcdefghjkmnpqrstuvwxyz23456789", 8);
			mail(u.email, "新密码: " + u.passwd);
			return ok(new JSONObject());
		}
		case "user_info_update":
			if (p.optString("user_name").trim().length() > 0) me.name = p.optString("user_name").trim();
			return ok(userInfo(me));
		case "user_profile": {
			User u = user(p.optString("user_id"));
			return ok(new JSONArray().put(userRow(u, me).put("email", u.email).put("photos", originals(u).size())
					.put("followers", followers(u).size()).put("followings", u.follows.size())));
		}
		default:
			return social(method, c, me, p);
		}
	}

	JSONObject social(String method, Client c, User me, JSONObject p) throws JSONException, ApiError {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		switch (method) {
		case "following_add": {
			int n = 0;
			for (String id : p.optString("user_ids").split(",")) {
				User u = users.get(id.trim());
				if (u == null || u == me) continue;
				n++;
				if (me.follows.add(u)) addNews("FOLLOWER", me, u, null);
			}
			if (n == 0) throw new ApiError(410);
			return ok(new JSONObject());
		}
		case "following_remove":
			me.follows.remove(user(p.optString("user_id")));
			return ok(new JSONObject());
		case "user_followers":
			for (User u : reversed(followers(user(p.optString("user_id"))))) rows.add(userRow(u, me));
			return lastTwice(page(rows, p));
		case "user_followings":
			for (User u : reversed(new ArrayList<User>(user(p.optString("user_id")).follows))) rows.add(userRow(u, me));
			return lastTwice(page(rows, p));
		case "user_search":
			for (User u : users.values())
				if (u != me && u.email.length() > 0 && u.name.toLowerCase().contains(p.optString("user_name").trim().toLowerCase()))
					rows.add(userRow(u, me));
			return page(rows, p);
		case "celebrity_list": {
			channel(p.optString("channel_id"));
			List<User> list = new ArrayList<User>();
			for (User u : users.values()) if (u != me && u.email.length() > 0) list.add(u);
			Collections.sort(list, new Comparator<User>() {
				public int compare(User a, User b) { return followers(b).size() - followers(a).size(); }
			});
			for (User u : list) rows.add(userRow(u, me));
			return page(rows, p);
		}
		case "friend_contact_list": {
			// the phone typed in is the user's own; friends are the registered users whose email
			// or phone stands in the contacts this device uploaded
			me.phone = digits(p.optString("contact_input"));
			for (User u : users.values()) {
				String name = u == me || u.email.length() == 0 ? null : contactName(c.contacts, u);
				if (name != null) rows.add(userRow(u, me).put("source_name", name));
			}
			return page(rows, p);
		}
		case "friend_sns_import": {
			// the site's friends: the other users who granted this app the same site
			String site = p.optString("source");
			if (readySetting(me, site) == null) throw new ApiError(520);
			List<User> list = new ArrayList<User>();
			for (Setting s : settings)
				if (s.user != me && s.status.equals("ready_for_share") && s.site.optString("share_site_enname").equals(site)) list.add(s.user);
			me.snsFriends.put(site, list);
			return ok(new JSONObject().put("count", list.size()));
		}
		case "friend_list": {
			String site = p.optString("source");
			List<User> list = me.snsFriends.get(site);
			if (list == null) list = new ArrayList<User>();
			for (User u : list) rows.add(userRow(u, me).put("source_name", readySetting(u, site) == null ? u.name : readySetting(u, site).account));
			return page(rows, p);
		}
		case "channel_list": {
			JSONArray data = new JSONArray();
			JSONArray all = seed.getJSONArray("channels");
			for (int i = 0; i < all.length(); i++)
				if (all.getJSONObject(i).optInt("type") == p.optInt("type"))
					data.put(new JSONObject().put("channel_id", all.getJSONObject(i).getString("channel_id")).put("label", all.getJSONObject(i).getString("label")));
			return ok(data);
		}
		case "streamentry_by_channel": {
			String tag = channel(p.optString("channel_id")).optString("tag");
			for (Entry e : reversed(entries))
				if (e.root == null && (tag.length() == 0 || e.photo.tags.contains(tag))) rows.add(entryRow(e));
			return page(rows, p);
		}
		case "streamentry_by_category":
			return page(category(p), p);
		case "user_feed": {
			User u = user(p.optString("user_id"));
			for (Entry e : reversed(entries)) if (e.owner == u || u.follows.contains(e.owner)) rows.add(entryRow(e));
			return page(rows, p);
		}
		case "user_favorites":
			for (Photo ph : reversed(new ArrayList<Photo>(user(p.optString("user_id")).favs))) {
				Entry e = original(ph);
				if (e != null) rows.add(entryRow(e));
			}
			return page(rows, p);
		case "user_photos":
			for (Entry e : reversed(originals(user(p.optString("user_id"))))) rows.add(entryRow(e));
			return page(rows, p);
		case "user_news": {
			boolean receive = p.optString("type").equals("receive");
			for (News n : reversed(news)) {
				if ((receive ? n.to : n.from) != me || (n.entry != null && !entries.contains(n.entry))) continue;
				User other = receive ? n.from : n.to;
				JSONObject row = new JSONObject().put("type", n.type).put("user_id", other.id).put("user_name", other.name)
						.put("avatar", url(other.avatar)).put("etime", n.time).put("streamentrykey", "").put("photo_id", "")
						.put("thumb_url", "").put("photo_url", "");
				if (n.entry != null) {
					JSONObject er = entryRow(n.entry);
					for (String k : new String[] { "streamentrykey", "photo_id", "thumb_url", "photo_url" }) row.put(k, er.get(k));
				}
				rows.add(row);
			}
			return page(rows, p);
		}
		case "streamentry_detail":
			return ok(new JSONArray().put(detail(entry(p.optString("streamentrykey")), me)));
		case "photo_like_add": {
			Photo ph = photo(p.optString("photo_id"));
			if (ph.likes.add(me)) addNews("LIKE", me, ph.owner, original(ph));
			return ok(new JSONObject().put("likes_cnt", ph.likes.size()));
		}
		case "photo_like_remove": {
			Photo ph = photo(p.optString("photo_id"));
			ph.likes.remove(me);
			return ok(new JSONObject().put("likes_cnt", ph.likes.size()));
		}
		case "photo_favorite_add": {
			Photo ph = photo(p.optString("photo_id"));
			if (me.favs.add(ph)) addNews("FAV", me, ph.owner, original(ph));
			return ok(new JSONObject());
		}
		case "photo_favorite_remove":
			me.favs.remove(photo(p.optString("photo_id")));
			return ok(new JSONObject());
		case "photo_flag_add":
			flags.add(new Object[] { me, photo(p.optString("photo_id")), p.optString("reason") });
			return ok(new JSONObject());
		case "photo_comment_add": {
			Photo ph = photo(p.optString("photo_id"));
			if (p.optString("comment").trim().length() == 0) throw new ApiError(520);
			ph.comments.add(new Object[] { me, p.optString("comment") });
			addNews("COMMENT", me, ph.owner, original(ph));
			return ok(new JSONObject().put("comment_cnt", ph.comments.size()));
		}
		case "streamentry_repost": {
			Entry e = entry(p.optString("streamentrykey"));
			Entry root = e.root != null ? e.root : e;
			if (root.owner == me) throw new ApiError(2003);
			for (Entry x : entries) if (x.owner == me && x.root == root) throw new ApiError(2003);
			Entry r = addEntry(me, root.photo, p.optString("caption"), root);
			addNews("REPOST", me, root.owner, r);
			return ok(new JSONObject().put("streamentrykey", r.key));
		}
		case "streamentry_delete": {
			Entry e = entry(p.optString("streamentrykey"));
			if (e.owner != me) throw new ApiError(412);
			if (p.optInt("flag") == 1 && e.root == null) {
				// the original with its photo: every repost of it goes too
				e.photo.deleted = true;
				for (int i = entries.size() - 1; i >= 0; i--) if (entries.get(i).photo == e.photo) entries.remove(i);
			} else {
				entries.remove(e);
			}
			return ok(new JSONObject());
		}
		default:
			return share(method, me, p);
		}
	}

	JSONObject share(String method, User me, JSONObject p) throws JSONException, ApiError {
		switch (method) {
		case "share_support_site_list": {
			JSONArray data = new JSONArray();
			JSONArray sites = seed.getJSONArray("share_sites");
			String range = p.optString("site_range");
			for (int i = 0; i < sites.length(); i++) {
				JSONObject site = sites.getJSONObject(i);
				if (range.length() > 0 && !range.equals(site.optString("site_range"))) continue;
				JSONObject row = new JSONObject(site.toString());
				Setting s = setting(me, site.getString("share_site_enname"));
				if (s != null) row.put("user_refer_status", new JSONObject().put("share_setting_id", s.id).put("share_status", s.status));
				data.put(row);
			}
			return ok(data);
		}
		case "share_setting_add": {
			JSONObject site = site(p.optString("share_site_enname"));
			Setting s = setting(me, site.getString("share_site_enname"));
			JSONObject fields = p.optJSONObject("user_fields");
			boolean login = site.getString("auth_method").equals("userLogin");
			// the outside site's sign-in stand-in takes any non-empty user name and password
			if (login && (fields == null || fields.optString("username").length() == 0 || fields.optString("passwd").length() == 0))
				throw new ApiError(520);
			if (s == null) {
				s = new Setting();
				s.id = Integer.parseInt(newId());
				s.user = me;
				s.site = site;
				settings.add(s);
			}
			if (login) {
				s.status = "ready_for_share";
				s.account = fields.optString("username");
				s.token = randomString("0123456789abcdef", 20);
			} else {
				s.status = "grant_processing";
			}
			return ok(new JSONArray().put(new JSONObject().put("share_setting_id", s.id).put("share_status", s.status)
					.put("auth_url", login ? "" : base + "/oauth/" + s.id)));
		}
		case "share_setting_remove": {
			Setting s = settingById(p.optString("share_setting_id"));
			if (s == null || s.user != me) throw new ApiError(410);
			settings.remove(s);
			return ok(new JSONObject());
		}
		case "share_photo_status": {
			Photo ph = photo(p.optString("photo_id"));
			JSONArray data = new JSONArray();
			for (Share sh : shares)
				if (sh.photo == ph && sh.setting.user == me)
					data.put(new JSONObject().put("share_setting_id", sh.setting.id).put("share_photo_status", sh.status)
							.put("share_site_enname", sh.setting.site.getString("share_site_enname")));
			return ok(data);
		}
		case "share_photo_add":
		case "share_photo_add_p2p": {
			Photo ph = photo(p.optString("share_src_obj_id"));
			JSONArray ids = p.optJSONArray("share_setting_ids");
			JSONArray data = new JSONArray();
			for (int i = 0; ids != null && i < ids.length(); i++) {
				Setting s = settingById(ids.optString(i));
				if (s == null || s.user != me || !s.status.equals("ready_for_share")) continue;
				Share sh = new Share();
				sh.id = Integer.parseInt(newId());
				sh.setting = s;
				sh.photo = ph;
				shares.add(sh);
				if (method.equals("share_photo_add")) {
					// pushed by the server itself
					sh.status = "finish";
				} else {
					data.put(p2p(sh, p));
				}
			}
			return ok(data);
		}
		case "hot_topic_search": {
			// tags of the last day's uploads, most used first, then the seed's topics
			final Map<String, Integer> count = new HashMap<String, Integer>();
			for (Photo ph : photos.values())
				if (!ph.deleted && ph.uploaded > now() - 24 * 3600)
					for (String t : ph.tags) count.put(t, count.containsKey(t) ? count.get(t) + 1 : 1);
			List<String> tags = new ArrayList<String>(count.keySet());
			Collections.sort(tags, new Comparator<String>() {
				public int compare(String a, String b) { return count.get(b) - count.get(a); }
			});
			JSONArray seedTopics = seed.getJSONArray("hot_topics");
			for (int i = 0; i < seedTopics.length(); i++) if (!tags.contains(seedTopics.getString(i))) tags.add(seedTopics.getString(i));
			return ok(new JSONArray(tags.subList(0, Math.min(20, tags.size()))));
		}
		case "places_search": {
			double lat = number(p.optString("lat")), lon = number(p.optString("lon"));
			final List<JSONObject> rows = new ArrayList<JSONObject>();
			JSONArray places = seed.getJSONArray("places");
			for (int i = 0; i < places.length(); i++) {
				JSONObject pl = places.getJSONObject(i);
				double d = distance(lat, lon, pl.getDouble("lat"), pl.getDouble("lon"));
				if (d <= 10000) rows.add(new JSONObject(pl.toString()).put("distance", Math.round(d)));
			}
			Collections.sort(rows, new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) { return Long.compare(a.optLong("distance"), b.optLong("distance")); }
			});
			return ok(new JSONArray(rows));
		}
		default:
			throw new ApiError(400);
		}
	}

	// ------------------------------------------------------------------ uploads

	/** Multipart photo upload (api/upload_file): the photo and its original stream entry. */
	JSONObject uploadPhoto(Map<String, String> f, byte[] file) throws JSONException {
		try {
			User me = client(f.get("auth_id"), f.get("auth_token")).user;
			if (file == null || file.length == 0) throw new ApiError(520);
			Photo ph = new Photo();
			ph.id = newId();
			ph.owner = me;
			ph.bytes = file;
			ph.caption = nz(f.get("caption"));
			ph.locStr = nz(f.get("loc_str"));
			ph.locSecurity = nz(f.get("loc_security"));
			ph.cameraName = nz(f.get("camera_name"));
			ph.effectName = nz(f.get("effect_name"));
			for (String t : nz(f.get("tag_words")).split(",")) {
				t = t.replace("#", "").trim();
				if (t.length() > 0 && !ph.tags.contains(t)) ph.tags.add(t);
			}
			String[] geo = nz(f.get("geo_point")).split(",");
			try {
				ph.lat = number(geo[0]);
				ph.lon = number(geo[1]);
				ph.geo = ph.lat != 0 || ph.lon != 0; // "0,0": the place is hidden
			} catch (Exception e) {
				ph.geo = false;
			}
			if (ph.geo) ph.cityId = nearestCity(ph.lat, ph.lon, 100000);
			ph.uploaded = now();
			try {
				ph.created = Long.parseLong(nz(f.get("create_time")).trim());
			} catch (NumberFormatException e) {
				ph.created = ph.uploaded;
			}
			photos.put(ph.id, ph);
			Entry e = addEntry(me, ph, ph.caption, null);
			return ok(new JSONArray().put(new JSONObject().put("photo_id", ph.id).put("streamentrykey", e.key)
					.put("photo_url", base + "/photos/" + ph.id + ".jpg").put("thumb_url", base + "/thumbs/" + ph.id + ".jpg")));
		} catch (ApiError e) {
			return error(e.code);
		}
	}

	/** Multipart avatar upload (api/upload_avatar). */
	JSONObject uploadAvatar(Map<String, String> f, byte[] file) throws JSONException {
		try {
			User me = client(f.get("auth_id"), f.get("auth_token")).user;
			if (file == null || file.length == 0) throw new ApiError(520);
			me.avatar = "/avatars/" + me.id + "_" + newId() + ".jpg";
			files.put(me.avatar, file);
			return ok(new JSONObject().put("avatar", url(me.avatar)));
		} catch (ApiError e) {
			return error(e.code);
		}
	}

	/** Multipart contacts upload (api/upload_contact): a zip holding contacts.json. */
	JSONObject uploadContacts(Map<String, String> f, byte[] zip) throws JSONException {
		try {
			Client c = client(f.get("auth_id"), f.get("auth_token"));
			JSONArray contacts = null;
			try {
				ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip == null ? new byte[0] : zip));
				while (in.getNextEntry() != null) contacts = new JSONArray(new String(readAll(in), StandardCharsets.UTF_8));
			} catch (Exception e) {
				contacts = null;
			}
			if (contacts == null) throw new ApiError(520);
			c.contacts = contacts;
			return ok(new JSONObject().put("count", contacts.length()));
		} catch (ApiError e) {
			return error(e.code);
		}
	}

	/** Bytes of a served photo, thumbnail or avatar, or null. */
	byte[] file(String path) {
		if (path.startsWith("/photos/") || path.startsWith("/thumbs/")) {
			Photo ph = photos.get(path.substring(8, path.length() - 4));
			return ph == null || ph.deleted ? null : ph.bytes;
		}
		return files.get(path);
	}

	// ------------------------------------------------------------------ the outside sites' stand-in

	/** The sign-in page of an appToken site; it ends at the app's success or error address. */
	String oauthPage(String sid) throws JSONException {
		Setting s = settingById(sid);
		if (s == null) return null;
		return "<html><body><h3>" + s.site.getString("share_site_name") + "</h3><p>" + s.user.name + "</p>"
				+ "<a id=\"allow\" href=\"/oauth/" + s.id + "/allow\">授权</a> <a id=\"deny\" href=\"/oauth/" + s.id + "/deny\">取消</a></body></html>";
	}

	/** The forgotten-password page (zalsanix_forgetpassword): an email form whose post does user_account_findback. */
	String forgetPasswordPage(String email) throws JSONException {
		String note = "";
		try {
			if (email != null) {
				account("user_account_findback", null, null, new JSONObject().put("email", email));
				note = "<p>重设密码的邮件已发送</p>";
			}
		} catch (ApiError e) {
			note = "<p>error_code " + e.code + "</p>";
		}
		return "<html><body>" + note + "<form method=\"post\"><input name=\"email\" type=\"email\"/><input type=\"submit\"/></form></body></html>";
	}

	/** Ends the sign-in page: returns the address to redirect to. */
	String oauthEnd(String sid, boolean allow) {
		Setting s = settingById(sid);
		if (s == null || !allow) {
			if (s != null) settings.remove(s);
			return "g700share://auth_error";
		}
		s.status = "ready_for_share";
		s.account = s.user.name;
		s.token = randomString("0123456789abcdef", 20);
		return "g700share://auth_done";
	}

	/** A post to an outside site (share_photo_add_p2p's request), made with the setting's token. */
	JSONObject siteUpload(String site, Map<String, String> f, byte[] file) throws JSONException {
		for (Setting s : settings)
			if (s.status.equals("ready_for_share") && s.token.equals(f.get("access_token")) && s.site.getString("share_site_enname").equals(site))
				return new JSONObject().put("id", newId());
		return new JSONObject().put("error", "invalid_token");
	}

	/** The callback after a post: the share is finished when the site answered an id. */
	void shareCallback(String shareId, String result) {
		for (Share sh : shares)
			if (String.valueOf(sh.id).equals(shareId)) sh.status = result != null && result.contains("\"id\"") ? "finish" : "error";
	}

	JSONObject p2p(Share sh, JSONObject p) throws JSONException {
		String site = sh.setting.site.getString("share_site_enname");
		String q = "?client_type=%%client_type%%&auth_id=%%auth_id%%&auth_token=%%auth_token%%";
		JSONObject form = new JSONObject().put("pic", "@@" + sh.photo.id + "@@").put("status", p.optString("share_src_obj_caption"))
				.put("lat", p.optString("share_src_obj_lat")).put("long", p.optString("share_src_obj_lon")).put("access_token", sh.setting.token);
		JSONObject chkOk = new JSONObject().put("chk_method", "field_match").put("chk_items", new JSONArray().put(new JSONObject().put("field", "id")));
		return new JSONObject()
				.put("request", new JSONObject().put("api_url", base + "/site/" + site + "/upload").put("form_args", form))
				.put("resp_chk", new JSONObject().put("content_format", "json").put("chk_ng", "").put("chk_ok", chkOk))
				.put("cb", new JSONObject().put("cb_url", base + "/share/cb/" + sh.id + q + "&result=%%ResultData%%")
						.put("cb_fields", new JSONArray().put("id"))
						.put("error_url", base + "/share/cb/" + sh.id + q + "&error=%%ErrorData%%")
						.put("error_fields", new JSONArray().put("error")));
	}

	// ------------------------------------------------------------------ rows and helpers

	JSONObject userInfo(User u) throws JSONException {
		return new JSONObject().put("user_id", u.id).put("user_name", u.name).put("email", u.email).put("avatar", url(u.avatar));
	}

	JSONObject userRow(User u, User me) throws JSONException {
		return new JSONObject().put("user_id", u.id).put("user_name", u.name).put("avatar", url(u.avatar))
				.put("following", me.follows.contains(u) ? "on" : "off");
	}

	JSONObject entryRow(Entry e) throws JSONException {
		Photo ph = e.photo;
		return new JSONObject().put("streamentrykey", e.key).put("user_id", e.owner.id).put("user_name", e.owner.name)
				.put("avatar", url(e.owner.avatar)).put("create_time", e.time).put("photo_id", ph.id)
				.put("thumb_url", base + "/thumbs/" + ph.id + ".jpg").put("photo_url", base + "/photos/" + ph.id + ".jpg")
				.put("is_repost", e.root != null ? "YES" : "NO").put("caption", e.caption).put("like_cnt", ph.likes.size())
				.put("comment_cnt", ph.comments.size()).put("repost_cnt", reposts(e.root != null ? e.root : e))
				.put("view_cnt", ph.views).put("loc_str", ph.locStr);
	}

	JSONObject detail(Entry e, User me) throws JSONException {
		Photo ph = e.photo;
		ph.views++;
		JSONArray likes = new JSONArray(), comments = new JSONArray();
		for (User u : ph.likes) likes.put(new JSONObject().put("user_id", u.id).put("user_name", u.name));
		for (Object[] cm : ph.comments)
			comments.put(new JSONObject().put("user_id", ((User) cm[0]).id).put("user_name", ((User) cm[0]).name).put("comment", cm[1]));
		JSONObject root = new JSONObject();
		if (e.root != null)
			root.put("streamentrykey", e.root.key).put("repost_cnt", reposts(e.root)).put("author", userInfo(e.root.owner));
		JSONObject info = new JSONObject().put("photo_id", ph.id).put("effect_name", ph.effectName).put("camera_name", ph.cameraName)
				.put("create_time", ph.created).put("loc_security", ph.locSecurity).put("geo_lat", ph.geo ? String.valueOf(ph.lat) : "0")
				.put("geo_lon", ph.geo ? String.valueOf(ph.lon) : "0").put("city", cityName(ph.cityId)).put("loc_str", ph.locStr)
				.put("tags", new JSONArray(ph.tags)).put("likes_cnt", ph.likes.size()).put("who_likes", likes)
				.put("comment_cnt", ph.comments.size()).put("who_comments", comments);
		return new JSONObject().put("streamentrykey", e.key).put("user_id", e.owner.id).put("user_name", e.owner.name)
				.put("avatar", url(e.owner.avatar)).put("photos", originals(e.owner).size()).put("followers", followers(e.owner).size())
				.put("created_time", e.time).put("caption", e.caption).put("photo_url", base + "/photos/" + ph.id + ".jpg")
				.put("entry_root", root).put("photo_info", info).put("is_repost", e.root != null ? "YES" : "NO")
				.put("is_like", ph.likes.contains(me) ? "YES" : "NO").put("is_favorite", me.favs.contains(ph) ? "YES" : "NO");
	}

	List<JSONObject> category(JSONObject p) throws JSONException, ApiError {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		if (p.optString("category").equals("NEARBY")) {
			final double lat = number(p.optString("lat")), lon = number(p.optString("lon"));
			List<Entry> list = new ArrayList<Entry>();
			for (Entry e : reversed(entries))
				if (e.root == null && e.photo.geo && distance(lat, lon, e.photo.lat, e.photo.lon) <= 100000) list.add(e);
			Collections.sort(list, new Comparator<Entry>() {
				public int compare(Entry a, Entry b) {
					return Double.compare(distance(lat, lon, a.photo.lat, a.photo.lon), distance(lat, lon, b.photo.lat, b.photo.lon));
				}
			});
			for (Entry e : list) rows.add(entryRow(e));
		} else if (p.optString("category").equals("CITYWALL")) {
			for (Entry e : reversed(entries))
				// a city by its id, or by its name for the cities the app knows only from its own photos
				if (e.root == null && e.photo.cityId.length() > 0
						&& (e.photo.cityId.equals(p.optString("city_id")) || cityName(e.photo.cityId).equals(p.optString("city_id")))) rows.add(entryRow(e));
		} else {
			throw new ApiError(520);
		}
		return rows;
	}

	/** One page of rows with the paging keys: flip_idx (the next cursor), can_loadmore, offset, limit. */
	JSONObject page(List<JSONObject> rows, JSONObject p) throws JSONException {
		int offset = Math.max(0, p.optInt("offset")), limit = p.optInt("limit", 30);
		if (limit <= 0) limit = 30;
		int start = p.has("flip_idx") ? Math.max(0, p.optInt("flip_idx")) : offset;
		int end = Math.min(rows.size(), start + limit);
		JSONArray data = new JSONArray();
		for (int i = start; i < end; i++) data.put(rows.get(i));
		return ok(data).put("flip_idx", Math.max(start, end)).put("can_loadmore", end < rows.size() ? "YES" : "NO")
				.put("offset", offset).put("limit", limit);
	}

	/** The follow lists end with their last row twice: the app reads that as "no more pages". */
	static JSONObject lastTwice(JSONObject page) throws JSONException {
		JSONArray data = page.getJSONArray("data");
		if (page.getString("can_loadmore").equals("NO") && data.length() > 0) data.put(data.get(data.length() - 1));
		return page;
	}

	Entry addEntry(User owner, Photo ph, String caption, Entry root) {
		Entry e = new Entry();
		e.key = "se" + (100000000 + Integer.parseInt(newId()));
		e.owner = owner;
		e.photo = ph;
		e.caption = caption;
		e.root = root;
		e.time = now();
		entries.add(e);
		return e;
	}

	void addNews(String type, User from, User to, Entry e) {
		if (from == to) return;
		News n = new News();
		n.type = type;
		n.from = from;
		n.to = to;
		n.entry = e;
		n.time = now();
		news.add(n);
	}

	void mail(String to, String text) {
		if (!mails.containsKey(to)) mails.put(to, new ArrayList<String>());
		mails.get(to).add(text);
	}

	String checkEmail(String email) throws ApiError {
		email = email.trim();
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new ApiError(420);
		if (byEmail(email) != null) throw new ApiError(426);
		return email;
	}

	User byEmail(String email) {
		for (User u : users.values()) if (u.email.length() > 0 && u.email.equalsIgnoreCase(email.trim())) return u;
		return null;
	}

	User user(String id) throws ApiError {
		User u = users.get(id);
		if (u == null) throw new ApiError(410);
		return u;
	}

	Photo photo(String id) throws ApiError {
		Photo ph = photos.get(id);
		if (ph == null || ph.deleted) throw new ApiError(410);
		return ph;
	}

	Entry entry(String key) throws ApiError {
		for (Entry e : entries) if (e.key.equals(key)) return e;
		throw new ApiError(410);
	}

	Entry original(Photo ph) {
		for (Entry e : entries) if (e.photo == ph && e.root == null) return e;
		return null;
	}

	List<Entry> originals(User u) {
		List<Entry> list = new ArrayList<Entry>();
		for (Entry e : entries) if (e.owner == u && e.root == null) list.add(e);
		return list;
	}

	int reposts(Entry root) {
		int n = 0;
		for (Entry e : entries) if (e.root == root) n++;
		return n;
	}

	List<User> followers(User u) {
		List<User> list = new ArrayList<User>();
		for (User x : users.values()) if (x.follows.contains(u)) list.add(x);
		return list;
	}

	JSONObject channel(String id) throws JSONException, ApiError {
		JSONArray all = seed.getJSONArray("channels");
		for (int i = 0; i < all.length(); i++) if (all.getJSONObject(i).getString("channel_id").equals(id)) return all.getJSONObject(i);
		throw new ApiError(410);
	}

	JSONObject site(String enname) throws JSONException, ApiError {
		JSONArray sites = seed.getJSONArray("share_sites");
		for (int i = 0; i < sites.length(); i++) if (sites.getJSONObject(i).getString("share_site_enname").equals(enname)) return sites.getJSONObject(i);
		throw new ApiError(520);
	}

	Setting setting(User u, String site) throws JSONException {
		for (Setting s : settings) if (s.user == u && s.site.getString("share_site_enname").equals(site)) return s;
		return null;
	}

	Setting readySetting(User u, String site) throws JSONException {
		Setting s = setting(u, site);
		return s != null && s.status.equals("ready_for_share") ? s : null;
	}

	Setting settingById(String id) {
		for (Setting s : settings) if (String.valueOf(s.id).equals(id)) return s;
		return null;
	}

	String nearestCity(double lat, double lon, double within) throws JSONException {
		String id = "";
		JSONArray cities = seed.getJSONArray("cities");
		for (int i = 0; i < cities.length(); i++) {
			JSONObject c = cities.getJSONObject(i);
			double d = distance(lat, lon, c.getDouble("center_lat"), c.getDouble("center_lon"));
			if (d <= within) {
				within = d;
				id = c.getString("city_id");
			}
		}
		return id;
	}

	String cityName(String id) throws JSONException {
		JSONArray cities = seed.getJSONArray("cities");
		for (int i = 0; i < cities.length(); i++) if (cities.getJSONObject(i).getString("city_id").equals(id)) return cities.getJSONObject(i).getString("city_name");
		return "";
	}

	/** The contact's name when the user's email or phone stands in the uploaded contacts. */
	static String contactName(JSONArray contacts, User u) {
		for (int i = 0; i < contacts.length(); i++) {
			JSONObject c = contacts.optJSONObject(i);
			if (c == null) continue;
			JSONArray emails = c.optJSONArray("emails"), phones = c.optJSONArray("phones");
			for (int j = 0; emails != null && j < emails.length(); j++) if (emails.optString(j).trim().equalsIgnoreCase(u.email)) return c.optString("name");
			for (int j = 0; phones != null && j < phones.length(); j++)
				if (u.phone.length() > 0 && digits(phones.optString(j)).endsWith(u.phone)) return c.optString("name");
		}
		return null;
	}

	String url(String path) {
		return path.length() == 0 ? "" : base + path;
	}

	static <T> List<T> reversed(List<T> list) {
		List<T> copy = new ArrayList<T>(list);
		Collections.reverse(copy);
		return copy;
	}

	static String digits(String s) {
		return s.replaceAll("[^0-9]", "");
	}

	static String nz(String s) {
		return s == null ? "" : s;
	}

	static double number(String s) throws ApiError {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			throw new ApiError(520);
		}
	}

	/** Metres between two points (haversine). */
	static double distance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
		return out.toByteArray();
	}
}
