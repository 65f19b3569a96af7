/*
 * Backend replacement: the in-memory store of the stand-in server (a stand-in for the app's
 * server, which can't be had here). Loaded from stubs/backend/seed.json at start: each top-level
 * array is a table of rows (string fields), each top-level object a singleton (version, home);
 * seed dates "today-N HH:MM:SS" are relative to the start. The seed's demo doctor logs in as
 * 13800000001 with password md5(123456). What the app writes (accounts, sessions, replies,
 * labels, notices, uploads...) changes it.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class Store {

	public static final String DATE = "yyyy-MM-dd HH:mm:ss";

	/** Tables: name -> rows. Row values are Strings, Lists or Maps as in seed.json. */
	public final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<String, List<Map<String, Object>>>();
	/** Singletons: version, home. */
	public final Map<String, Map<String, Object>> objects = new LinkedHashMap<String, Map<String, Object>>();
	/** msg_signature -> {msg_encrypt, doctor_id}. */
	public final Map<String, String[]> sessions = new LinkedHashMap<String, String[]>();
	/** phone -> last SMS code issued. */
	public final Map<String, String> codes = new LinkedHashMap<String, String>();
	/** Upload tokens issued by /user/uptoken -> doctor_id. */
	public final Map<String, String> tokens = new LinkedHashMap<String, String>();
	/** Stored files by key (served at http://cdn.example/<key>). */
	public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
	/** SMS messages "sent" (invite, codes) for reading in tests. */
	public final List<String> smsLog = new ArrayList<String>();

	private final SecureRandom random = new SecureRandom();
	private int idSeq = 1000;

	public static String defaultSeedPath() {
		return "stubs/backend/seed.json";
	}

	@SuppressWarnings("unchecked")
	public static Store load(String seedPath) {
		Store st = new Store();
		try {
			String text = new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8);
			JsonObject root = JsonParser.parseString(text).getAsJsonObject();
			Gson gson = new Gson();
			for (Map.Entry<String, JsonElement> e : root.entrySet()) {
				Object v = st.relative(gson.fromJson(e.getValue(), Object.class));
				if (e.getValue() instanceof JsonArray) {
					List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
					for (Object o : (List<Object>) v) {
						rows.add((Map<String, Object>) o);
					}
					st.tables.put(e.getKey(), rows);
				} else if (e.getValue() instanceof JsonObject) {
					st.objects.put(e.getKey(), (Map<String, Object>) v);
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("cannot load seed " + seedPath + ": " + e, e);
		}
		st.makeSeedFiles();
		BackendServer.log("seed loaded from " + seedPath + ": " + st.tables.keySet());
		return st;
	}

	// ---------------------------------------------------------------- seed helpers

	private static final Pattern REL = Pattern.compile("^today([+-]\\d+)?(?: (\\d\\d:\\d\\d:\\d\\d))?$");

	/**
	 * Seed dates relative to now: "today-3 10:20:30" = 3 days ago at 10:20:30, "today" = now.
	 * Keeps day/month counts meaningful whenever the server starts. Gson numbers become strings.
	 */
	@SuppressWarnings("unchecked")
	private Object relative(Object v) {
		if (v instanceof Map) {
			Map<String, Object> out = new LinkedHashMap<String, Object>();
			for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
				out.put(e.getKey(), relative(e.getValue()));
			}
			return out;
		}
		if (v instanceof List) {
			List<Object> out = new ArrayList<Object>();
			for (Object o : (List<Object>) v) {
				out.add(relative(o));
			}
			return out;
		}
		if (v instanceof Double) {
			double d = (Double) v;
			return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
		}
		if (v instanceof String) {
			Matcher m = REL.matcher((String) v);
			if (m.matches()) {
				Calendar c = Calendar.getInstance();
				if (m.group(1) != null) {
					c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(m.group(1)));
				}
				String date = new SimpleDateFormat(DATE).format(c.getTime());
				return m.group(2) == null ? date : date.substring(0, 11) + m.group(2);
			}
		}
		return v;
	}

	/** Seed "cdn" rows: {key, kind: png|text, color|content} become stored files. */
	private void makeSeedFiles() {
		for (Map<String, Object> f : rows("cdn")) {
			String key = s(f, "key");
			if ("png".equals(s(f, "kind"))) {
				files.put(key, png(s(f, "color")));
			} else {
				files.put(key, s(f, "content").getBytes(StandardCharsets.UTF_8));
			}
		}
	}

	/** A small solid PNG (seed pictures, QR cards). */
	public static byte[] png(String hexColor) {
		try {
			BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
			Color c = Color.decode(hexColor.isEmpty() ? "#3a8ee6" : hexColor);
			for (int x = 0; x < 16; x++) {
				for (int y = 0; y < 16; y++) {
					img.setRGB(x, y, c.getRGB());
				}
			}
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			ImageIO.write(img, "png", bo);
			return bo.toByteArray();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ---------------------------------------------------------------- tables

	/** The live rows of a table (created empty if the seed has none). */
	public synchronized List<Map<String, Object>> rows(String table) {
		List<Map<String, Object>> t = tables.get(table);
		if (t == null) {
			t = new ArrayList<Map<String, Object>>();
			tables.put(table, t);
		}
		return t;
	}

	public synchronized Map<String, Object> object(String name) {
		Map<String, Object> o = objects.get(name);
		if (o == null) {
			o = new LinkedHashMap<String, Object>();
			objects.put(name, o);
		}
		return o;
	}

	/** First row whose field equals value, or null. */
	public synchronized Map<String, Object> find(String table, String field, String value) {
		for (Map<String, Object> r : rows(table)) {
			if (value != null && value.equals(s(r, field))) {
				return r;
			}
		}
		return null;
	}

	/** Rows whose fields equal the given field/value pairs. */
	public synchronized List<Map<String, Object>> where(String table, String... fv) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : rows(table)) {
			boolean all = true;
			for (int i = 0; i + 1 < fv.length; i += 2) {
				if (!fv[i + 1].equals(s(r, fv[i]))) {
					all = false;
					break;
				}
			}
			if (all) {
				out.add(r);
			}
		}
		return out;
	}

	public synchronized Map<String, Object> add(String table, Map<String, Object> row) {
		rows(table).add(row);
		return row;
	}

	public synchronized String newId(String prefix) {
		return prefix + (++idSeq);
	}

	public String randomHex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x));
		}
		return sb.toString();
	}

	public String randomDigits(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}

	// ---------------------------------------------------------------- sessions

	/** Opens a session for the doctor; returns {msg_signature, msg_encrypt}. */
	public synchronized String[] openSession(String doctorId) {
		String sig = randomHex(16);
		String enc = randomHex(16);
		sessions.put(sig, new String[] { enc, doctorId });
		return new String[] { sig, enc };
	}

	public synchronized Map<String, Object> sessionDoctor(String sig, String enc) {
		String[] s = sessions.get(sig);
		if (s == null || !s[0].equals(enc)) {
			return null;
		}
		return find("doctors", "doctor_id", s[1]);
	}

	// ---------------------------------------------------------------- values

	/** Field as String, "" when absent. */
	public static String s(Map<String, Object> row, String field) {
		Object v = row == null ? null : row.get(field);
		return v == null ? "" : String.valueOf(v);
	}

	public static String now() {
		return new SimpleDateFormat(DATE).format(new Date());
	}

	/** "yyyy-MM-dd" of now. */
	public static String today() {
		return now().substring(0, 10);
	}

	/** A copy of the row restricted to the given fields (absent ones as ""). */
	public static Map<String, Object> pick(Map<String, Object> row, String... fields) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (String f : fields) {
			Object v = row == null ? null : row.get(f);
			m.put(f, v == null ? "" : v);
		}
		return m;
	}

	/** Numeric value of a money/number string (0 when not numeric). */
	public static double num(String v) {
		try {
			return Double.parseDouble(v.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** Money as the app shows it: "12.50". */
	public static String money(double v) {
		return String.format("%.2f", v);
	}
}
