/*
 * Backend replacement: a stand-in for the app's server (api.example, web.example, cdn.example,
 * upload.example), which can't be had here. It runs on the JDK's own HttpServer,
 * receives the app's requests through the JVM proxy settings (absolute request URIs), routes them by
 * host and path to the area handlers, and answers from its own in-memory Store.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BackendServer {

	/** Host names the app uses (URLs.java, WebURLs.java, the Qiniu stand-in). */
	public static final String API = "api.example";
	public static final String WEB = "web.example";
	public static final String CDN = "cdn.example";
	public static final String UPLOAD = "upload.example";

	/** Path prefix of URLs.BASEURL and URLs.BASEURL_WEB. */
	public static final String API_BASE = "/cn";
	public static final String WEB_BASE = "/cn_activity";

	/** Rows per page when the request names no page size (the app sends only offset). */
	public static final int PAGE_SIZE = 5;

	/** Answer of a route: a JSON-able object (Map/List) or a raw Reply. */
	public interface Handler {
		Object handle(Req q) throws Exception;
	}

	/** A raw answer (HTML page, file bytes, upload errors). */
	public static class Reply {
		public final int code;
		public final String type;
		public final byte[] body;

		public Reply(int code, String type, byte[] body) {
			this.code = code;
			this.type = type;
			this.body = body;
		}

		public static Reply html(String html) {
			return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
		}

		public static Reply json(int code, Object o) {
			return new Reply(code, "application/json; charset=utf-8", toJson(o).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** One request: host, path, merged query + body params, raw body, and the session's doctor. */
	public static class Req {
		public final String method;
		public final String host;
		public final String path;
		public final Map<String, String> params;
		public final byte[] body;
		public final Store store;
		/** The doctor of the session pair, or null when the request carries none / an unknown one. */
		public Map<String, Object> doctor;

		Req(String method, String host, String path, Map<String, String> params, byte[] body, Store store) {
			this.method = method;
			this.host = host;
			this.path = path;
			this.params = params;
			this.body = body;
			this.store = store;
		}

		/** Param value, "" when absent. */
		public String p(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}

		public boolean has(String name) {
			return params.get(name) != null && params.get(name).length() > 0;
		}

		public String doctorId() {
			return doctor == null ? "" : Store.s(doctor, "doctor_id");
		}

		/** The row of the table whose idField is id, when it is the session doctor's; else null. */
		public Map<String, Object> own(String table, String idField, String id) {
			Map<String, Object> row = store.find(table, idField, id);
			return row != null && doctorId().equals(Store.s(row, "doctor_id")) ? row : null;
		}
	}

	private static final class Route {
		final boolean session;
		final Handler handler;

		Route(boolean session, Handler handler) {
			this.session = session;
			this.handler = handler;
		}
	}

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private final Map<String, Route> routes = new LinkedHashMap<String, Route>();
	private final Map<String, Route> prefixRoutes = new LinkedHashMap<String, Route>();
	private final Store store;
	private HttpServer server;

	/** Loads the seed from stubs/backend/seed.json (working directory = repo root). */
	public BackendServer() {
		this(Store.defaultSeedPath());
	}

	public BackendServer(String seedPath) {
		this.store = Store.load(seedPath);
		AccountApi.register(this);
		HomeApi.register(this);
		ChatApi.register(this);
		PatientApi.register(this);
		CircleApi.register(this);
		MyZoneApi.register(this);
		MoneyApi.register(this);
		Uploads.register(this);
		WebPages.register(this);
	}

	public Store store() {
		return store;
	}

	// ---------------------------------------------------------------- routing

	/** An api.example endpoint under /cn that needs the session pair. */
	public void api(String path, Handler h) {
		routes.put(API + API_BASE + path, new Route(true, h));
	}

	/** An api.example endpoint under /cn that works without a session. */
	public void open(String path, Handler h) {
		routes.put(API + API_BASE + path, new Route(false, h));
	}

	/** Any host + exact path, no session check. */
	public void route(String host, String path, Handler h) {
		routes.put(host + path, new Route(false, h));
	}

	/** Any host + path prefix, no session check (longest prefix wins). */
	public void prefix(String host, String pathPrefix, Handler h) {
		prefixRoutes.put(host + pathPrefix, new Route(false, h));
	}

	// ---------------------------------------------------------------- lifecycle

	/** Starts on 127.0.0.1:port; port 0 takes an ephemeral port (see getPort()). */
	public synchronized BackendServer start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::serve);
		server.start();
		log("listening on 127.0.0.1:" + getPort());
		return this;
	}

	public int getPort() {
		return server == null ? -1 : server.getAddress().getPort();
	}

	/** java backend.BackendServer [port] [seed.json] */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		String seed = args.length > 1 ? args[1] : Store.defaultSeedPath();
		new BackendServer(seed).start(port);
	}

	static void log(String s) {
		System.out.println("[backend] " + s);
	}

	// ---------------------------------------------------------------- dispatch

	private void serve(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			URI uri = ex.getRequestURI();
			String host = uri.getHost();
			if (host == null) {
				host = ex.getRequestHeaders().getFirst("Host");
			}
			host = host == null ? "" : host.replaceAll(":\\d+$", "").toLowerCase();
			String path = uri.getRawPath() == null ? "/" : decode(uri.getRawPath()).replaceAll("/{2,}", "/");
			byte[] body = readAll(ex.getRequestBody());
			Map<String, String> params = new LinkedHashMap<String, String>();
			parseForm(uri.getRawQuery(), params);
			String ctype = ex.getRequestHeaders().getFirst("Content-Type");
			if (ctype == null || ctype.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
				parseForm(new String(body, StandardCharsets.UTF_8), params);
			}
			Req q = new Req(ex.getRequestMethod(), host, path, params, body, store);
			log(q.method + " " + host + path + " " + (q.method.equals("POST") && !host.equals(UPLOAD) ? params : ""));
			reply = dispatch(q);
		} catch (Exception e) {
			e.printStackTrace();
			reply = Reply.json(500, err("01", "服务器错误: " + e));
		}
		ex.getResponseHeaders().set("Content-Type", reply.type);
		ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
		OutputStream os = ex.getResponseBody();
		os.write(reply.body);
		os.close();
	}

	private Reply dispatch(Req q) throws Exception {
		String key = q.host + q.path;
		Route r = routes.get(key);
		if (r == null && key.endsWith("/")) {
			r = routes.get(key.substring(0, key.length() - 1));
		}
		if (r == null) {
			String best = null;
			for (String pre : prefixRoutes.keySet()) {
				if (key.startsWith(pre) && (best == null || pre.length() > best.length())) {
					best = pre;
				}
			}
			if (best != null) {
				r = prefixRoutes.get(best);
			}
		}
		if (r == null) {
			return Reply.json(404, err("01", "接口不存在: " + key));
		}
		Object out;
		synchronized (store) {
			q.doctor = store.sessionDoctor(q.p("msg_signature"), q.p("msg_encrypt"));
			if (r.session && q.doctor == null) {
				out = err("02", "登录已失效，请重新登录");
			} else {
				out = r.handler.handle(q);
			}
		}
		if (out instanceof Reply) {
			return (Reply) out;
		}
		return Reply.json(200, out);
	}

	// ---------------------------------------------------------------- JSON helpers

	public static String toJson(Object o) {
		return GSON.toJson(o);
	}

	/** A JSON object from key/value pairs. */
	public static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			m.put(String.valueOf(kv[i]), kv[i + 1]);
		}
		return m;
	}

	/** Success answer: status "00", msg "", plus the pairs. */
	public static Map<String, Object> ok(Object... kv) {
		Map<String, Object> m = obj("status", "00", "msg", "");
		m.putAll(obj(kv));
		return m;
	}

	/** Success answer carrying the fields of an existing row. */
	public static Map<String, Object> okWith(Map<String, Object> fields) {
		Map<String, Object> m = ok();
		m.putAll(fields);
		return m;
	}

	/** Error answer, e.g. err("01", "密码错误"). */
	public static Map<String, Object> err(String status, String msg) {
		return obj("status", status, "msg", msg);
	}

	/** The page of rows from param offset (and pagesize/page_size/limit if sent). */
	public static <T> List<T> page(List<T> all, Req q) {
		return page(all, q, PAGE_SIZE);
	}

	public static <T> List<T> page(List<T> all, Req q, int defaultSize) {
		int offset = toInt(q.p("offset"), 0);
		int size = defaultSize;
		for (String n : new String[] { "pagesize", "page_size", "limit" }) {
			if (q.has(n)) {
				size = toInt(q.p(n), defaultSize);
			}
		}
		if (offset < 0) {
			offset = 0;
		}
		if (offset >= all.size() || size <= 0) {
			return new ArrayList<T>();
		}
		return new ArrayList<T>(all.subList(offset, Math.min(all.size(), offset + size)));
	}

	/** True when key is empty or one of the values contains it. */
	public static boolean matches(String key, Object... values) {
		if (key == null || key.trim().isEmpty()) {
			return true;
		}
		for (Object v : values) {
			if (v != null && String.valueOf(v).contains(key.trim())) {
				return true;
			}
		}
		return false;
	}

	public static int toInt(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	// ---------------------------------------------------------------- param parsing

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	static void parseForm(String form, Map<String, String> into) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			try {
				String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
				String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
				into.put(k, v);
			} catch (Exception e) {
				// not form data (e.g. raw upload bytes)
				return;
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			bo.write(buf, 0, n);
		}
		return bo.toByteArray();
	}
}
