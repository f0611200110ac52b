// Stand-in for the app's backend server (part 1 of 2: the HTTP side; Store.java keeps the state).
// A small HTTP server on loopback, run inside the test's or the start class's JVM:
//   int port = backend.Backend.start(18765);   // 0 = any free port; returns the bound port
// The app reaches it through its "local" environment (assets/web_conditions_configure.xml).
// Seed data (channels, share sites, hot topics, cities, places) comes from stubs/backend/seed.json.
// Backend.mailbox(email) reads the mails it sent (verify codes, new passwords).
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class Backend {
	private static HttpServer server;
	private static ExecutorService pool;
	private static Store store;
	private static int port;

	/** Starts the server with fresh state (stopping one already running); returns the bound port. */
	public static synchronized int start(int wantedPort) throws IOException {
		stop();
		try {
			store = new Store(seed());
		} catch (JSONException e) {
			throw new IOException(e);
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), wantedPort), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				Backend.handle(ex);
			}
		});
		pool = Executors.newCachedThreadPool(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "backend");
				t.setDaemon(true);
				return t;
			}
		});
		server.setExecutor(pool);
		server.start();
		port = server.getAddress().getPort();
		return port;
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			pool.shutdownNow();
			server = null;
		}
	}

	/** The mails sent to this address, oldest first ("邮箱验证码: 123456", "新密码: abcd2345"). */
	public static List<String> mailbox(String email) {
		synchronized (store) {
			List<String> list = store.mails.get(email);
			return list == null ? new ArrayList<String>() : new ArrayList<String>(list);
		}
	}

	/** Lets every auth token expire, as time would; the next call answers 415. */
	public static void expireTokens() {
		synchronized (store) {
			for (Store.Client c : store.clients.values()) c.expires = 0;
		}
	}

	/** Runs a JSON method as another device would (registered and signed in first): other users for a run. */
	public static JSONObject call(String clientId, String method, JSONObject params) throws JSONException {
		synchronized (store) {
			store.base = "http://localhost:" + port;
			return store.call(method, device(clientId), params);
		}
	}

	/** Uploads a photo as another device would; fields as api/upload_file takes them. Returns the photo_id. */
	public static String upload(String clientId, byte[] jpeg, Map<String, String> fields) throws JSONException {
		synchronized (store) {
			store.base = "http://localhost:" + port;
			JSONObject auth = device(clientId);
			Map<String, String> f = new HashMap<String, String>(fields);
			f.put("auth_id", clientId);
			f.put("auth_token", auth.getString("auth_token"));
			return store.uploadPhoto(f, jpeg).getJSONArray("data").getJSONObject(0).getString("photo_id");
		}
	}

	private static JSONObject device(String clientId) throws JSONException {
		Store.Client c = store.clients.get(clientId);
		if (c == null || c.expires < Store.now()) {
			JSONObject key = store.call("client_auth", new JSONObject().put("auth_id", clientId), new JSONObject());
			Map<String, String> form = new HashMap<String, String>();
			form.put("client_id", clientId);
			form.put("client_key", key.getJSONObject("data").getString("api_key"));
			store.signin(form);
			c = store.clients.get(clientId);
		}
		return new JSONObject().put("auth_id", clientId).put("auth_token", c.token);
	}

	private static JSONObject seed() throws IOException, JSONException {
		File f = new File("stubs/backend/seed.json");
		InputStream in = f.exists() ? new FileInputStream(f) : Backend.class.getResourceAsStream("seed.json");
		if (in == null) throw new IOException("stubs/backend/seed.json not found");
		try {
			return new JSONObject(new String(Store.readAll(in), StandardCharsets.UTF_8));
		} finally {
			in.close();
		}
	}

	// ------------------------------------------------------------------ HTTP

	private static void handle(HttpExchange ex) throws IOException {
		int status = 200;
		String type = "application/json; charset=UTF-8", location = null;
		byte[] out = null;
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = Store.readAll(ex.getRequestBody());
			String host = ex.getRequestHeaders().getFirst("Host");
			String ctype = ex.getRequestHeaders().getFirst("Content-Type");
			Map<String, String> query = form(ex.getRequestURI().getRawQuery());
			Map<String, String> fields = new HashMap<String, String>();
			Map<String, byte[]> files = new HashMap<String, byte[]>();
			if (ctype != null && ctype.startsWith("multipart/form-data")) multipart(ctype, body, fields, files);
			else fields = form(new String(body, StandardCharsets.UTF_8));
			Object reply;
			synchronized (store) {
				store.base = "http://" + (host != null ? host : "localhost:" + port);
				reply = route(path, query, fields, files);
			}
			if (reply instanceof JSONObject) {
				out = reply.toString().getBytes(StandardCharsets.UTF_8);
			} else if (reply instanceof byte[]) {
				type = "image/jpeg";
				out = (byte[]) reply;
			} else if (reply instanceof String && ((String) reply).startsWith("<html>")) {
				type = "text/html; charset=UTF-8";
				out = ((String) reply).getBytes(StandardCharsets.UTF_8);
			} else if (reply instanceof String) {
				status = 302;
				location = (String) reply;
			} else {
				status = path.startsWith("/share/cb/") ? 204 : 404;
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
		}
		try {
			if (out != null) ex.getResponseHeaders().set("Content-Type", type);
			if (location != null) ex.getResponseHeaders().set("Location", location);
			ex.sendResponseHeaders(status, out == null ? -1 : out.length);
			if (out != null) ex.getResponseBody().write(out);
		} finally {
			ex.close();
		}
	}

	/** A JSONObject answer, image bytes, an HTML page, a redirect address (String) or null. */
	private static Object route(String path, Map<String, String> query, Map<String, String> fields, Map<String, byte[]> files)
			throws JSONException {
		String[] part = path.split("/");
		if (path.endsWith("/get_system_live_nodes")) {
			JSONObject node = new JSONObject().put("base_url", store.base);
			return Store.ok(new JSONObject().put("US", new org.json.JSONArray().put(node)).put("GC", new org.json.JSONArray().put(node))
					.put("SRS", new org.json.JSONArray().put(node)));
		}
		if (path.endsWith("/api/json")) {
			JSONObject req;
			try {
				req = new JSONObject(fields.get("data"));
			} catch (Exception e) {
				return Store.error(520);
			}
			JSONObject auth = req.optJSONObject("auth"), params = null;
			if (req.optJSONArray("params") != null) params = req.optJSONArray("params").optJSONObject(0);
			return store.call(req.optString("method"), auth == null ? new JSONObject() : auth, params == null ? new JSONObject() : params);
		}
		if (path.contains("/api/signin_client/")) return store.signin(fields);
		if (path.equals("/api/upload_file")) return store.uploadPhoto(fields, files.get("userfile"));
		if (path.equals("/api/upload_avatar")) return store.uploadAvatar(fields, files.get("userfile"));
		if (path.equals("/api/upload_contact")) return store.uploadContacts(fields, files.get("zjsonfile"));
		if (path.startsWith("/photos/") || path.startsWith("/thumbs/") || path.startsWith("/avatars/")) return store.file(path);
		if (path.endsWith("/forget_password")) return store.forgetPasswordPage(fields.get("email"));
		if (path.startsWith("/oauth/") && part.length == 3) return store.oauthPage(part[2]);
		if (path.startsWith("/oauth/") && part.length == 4) return store.oauthEnd(part[2], part[3].equals("allow"));
		if (path.startsWith("/site/") && part.length == 4) return store.siteUpload(part[2], fields, files.get("pic"));
		if (path.startsWith("/share/cb/")) store.shareCallback(part[3], query.get("result"));
		return null;
	}

	private static Map<String, String> form(String s) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		if (s == null || s.length() == 0) return map;
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
		}
		return map;
	}

	/** multipart/form-data: text parts into fields, parts with a filename into files. */
	private static void multipart(String ctype, byte[] body, Map<String, String> fields, Map<String, byte[]> files) {
		String boundary = ctype.substring(ctype.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length + 2;
			int head = indexOf(body, crlf2, start);
			if (start > body.length || head < 0) break;
			int next = indexOf(body, delim, head + 4);
			if (next < 0) break;
			String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, head + 4, next - 2);
			String name = attribute(headers, "name");
			if (name != null && attribute(headers, "filename") != null) files.put(name, content);
			else if (name != null) fields.put(name, new String(content, StandardCharsets.UTF_8));
			pos = next;
		}
	}

	private static String attribute(String headers, String key) {
		int i = headers.indexOf("; " + key + "=\"");
		if (i < 0) return null;
		i += key.length() + 4;
		return headers.substring(i, headers.indexOf('"', i));
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
			return i;
		}
		return -1;
	}
}
