/*
 * Backend replacement (a stand-in for the app's server and the Qiniu storage, which can't be had
 * here): /user/uptoken issues an upload token; the Qiniu stand-in posts
 * http://upload.example/put?key=<key>&token=<token> with the raw file bytes, which are stored under
 * the key when the token was issued here; http://cdn.example/<key> serves stored files (uploads,
 * seed pictures, the update APK).
 */
package backend;

import static backend.BackendServer.obj;
import static backend.BackendServer.ok;

import java.security.MessageDigest;

public class Uploads {

	static void register(BackendServer b) {
		b.api("/user/uptoken", Uploads::token);
		b.route(BackendServer.UPLOAD, "/put", Uploads::put);
		b.prefix(BackendServer.CDN, "/", Uploads::cdn);
	}

	static String cdnUrl(String key) {
		return "http://" + BackendServer.CDN + "/" + key;
	}

	static Object token(BackendServer.Req q) {
		String token = "up-" + q.store.randomHex(16);
		q.store.tokens.put(token, q.doctorId());
		return ok("uptoken", token);
	}

	static Object put(BackendServer.Req q) throws Exception {
		String token = q.p("token");
		String key = q.p("key");
		if (!q.store.tokens.containsKey(token)) {
			return BackendServer.Reply.json(401, obj("error", "invalid upload token"));
		}
		if (key.isEmpty() || q.body.length == 0) {
			return BackendServer.Reply.json(400, obj("error", "key and file body required"));
		}
		q.store.files.put(key, q.body);
		StringBuilder hash = new StringBuilder();
		for (byte x : MessageDigest.getInstance("SHA-1").digest(q.body)) {
			hash.append(String.format("%02x", x));
		}
		BackendServer.log("stored " + key + " (" + q.body.length + " bytes)");
		return BackendServer.Reply.json(200, obj("key", key, "hash", hash.toString()));
	}

	static Object cdn(BackendServer.Req q) {
		String key = q.path.startsWith("/") ? q.path.substring(1) : q.path;
		byte[] data = q.store.files.get(key);
		if (data == null) {
			return new BackendServer.Reply(404, "text/plain; charset=utf-8", ("no such file: " + key).getBytes());
		}
		return new BackendServer.Reply(200, type(key), data);
	}

	static String type(String key) {
		String k = key.toLowerCase();
		if (k.endsWith(".png")) {
			return "image/png";
		}
		if (k.endsWith(".jpg") || k.endsWith(".jpeg")) {
			return "image/jpeg";
		}
		if (k.endsWith(".mp3")) {
			return "audio/mpeg";
		}
		if (k.endsWith(".apk")) {
			return "application/vnd.android.package-archive";
		}
		return "application/octet-stream";
	}
}
