/*
 * Backend replacement (a stand-in for the app's server, which can't be had here): the doctor's
 * patients. A patient belongs to a doctor through the doctor's consults, attentions, thanks and
 * follow-ups (seed). Lists (/patient/all, new, getConsultors, getAllFans, thanksPatients,
 * monthPatient), records and details, classification (sortCount/sortList) and labels
 * (getAllLabel/addLabel/deleteDoctorLabel, stored per doctor).
 */
package backend;

import static backend.BackendServer.err;
import static backend.BackendServer.matches;
import static backend.BackendServer.obj;
import static backend.BackendServer.ok;
import static backend.BackendServer.page;
import static backend.Store.s;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PatientApi {

	static void register(BackendServer b) {
		b.api("/patient/all", PatientApi::all);
		b.api("/patient/new", PatientApi::newPatients);
		b.api("/patient/getConsultors", q -> listAnswer(q, "consults", null));
		b.api("/patient/getAllFans", q -> listAnswer(q, "attentions", null));
		b.api("/patient/thanksPatients", q -> listAnswer(q, "thanks", null));
		b.api("/patient/monthPatient", PatientApi::monthPatient);
		b.api("/patient/patientRecord", q -> record(q, null));
		b.api("/patient/consultRecord", q -> record(q, "consults"));
		b.api("/patient/recordAttention", q -> record(q, "attentions"));
		b.api("/patient/thanksRecord", q -> record(q, "thanks"));
		b.api("/patient/attentionDetail", PatientApi::attentionDetail);
		b.api("/patient/thanksDetail", PatientApi::thanksDetail);
		b.api("/patient/getAllLabel", PatientApi::getAllLabel);
		b.api("/patient/addLabel", PatientApi::addLabel);
		b.api("/patient/deleteDoctorLabel", PatientApi::deleteLabel);
		b.api("/patient/sortCount", PatientApi::sortCount);
		b.api("/patient/sortList", PatientApi::sortList);
	}

	/** Relation tables and their date field. */
	static final String[][] RELATIONS = { { "consults", "consult_date" }, { "attentions", "create_date" },
			{ "thanks", "create_date" }, { "visits", "create_date" } };

	static String dateField(String table) {
		for (String[] r : RELATIONS) {
			if (r[0].equals(table)) {
				return r[1];
			}
		}
		return "create_date";
	}

	/** The doctor's records of one relation (deleted consults/visits still count as contact). */
	static List<Map<String, Object>> relation(Store st, String table, String doctorId) {
		return st.where(table, "doctor_id", doctorId);
	}

	/** Patients the doctor is in contact with, in first-contact order. */
	static List<Map<String, Object>> patientsOf(Store st, String doctorId) {
		Map<String, Map<String, Object>> out = new LinkedHashMap<String, Map<String, Object>>();
		for (String[] r : RELATIONS) {
			for (Map<String, Object> rec : relation(st, r[0], doctorId)) {
				Map<String, Object> p = st.find("patients", "patient_id", s(rec, "patient_id"));
				if (p != null) {
					out.put(s(p, "patient_id"), p);
				}
			}
		}
		return new ArrayList<Map<String, Object>>(out.values());
	}

	static List<Map<String, Object>> labelsOf(Store st, String doctorId, String patientId) {
		return st.where("patient_labels", "doctor_id", doctorId, "patient_id", patientId);
	}

	static String labelNames(Store st, String doctorId, String patientId) {
		StringBuilder sb = new StringBuilder();
		for (Map<String, Object> l : labelsOf(st, doctorId, patientId)) {
			sb.append(sb.length() > 0 ? " " : "").append(s(l, "label_name"));
		}
		return sb.toString();
	}

	/** Patient bean JSON. */
	static Map<String, Object> patientJson(Store st, Map<String, Object> p, String doctorId) {
		return obj("patient_id", s(p, "patient_id"), "patient_name", s(p, "patient_name"), "patient_sex",
				s(p, "patient_sex"), "patient_age", s(p, "patient_age"), "patient_photo", s(p, "patient_photo"),
				"label_name", labelNames(st, doctorId, s(p, "patient_id")), "doctor_id", doctorId);
	}

	/** Patient beans of the patients whose name, disease or labels match the key param. */
	static List<Map<String, Object>> matching(BackendServer.Req q, List<Map<String, Object>> patients) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : patients) {
			if (matches(q.p("key"), s(p, "patient_name"), s(p, "disease_name"),
					labelNames(q.store, q.doctorId(), s(p, "patient_id")))) {
				rows.add(patientJson(q.store, p, q.doctorId()));
			}
		}
		return rows;
	}

	static Object all(BackendServer.Req q) {
		Store st = q.store;
		List<Map<String, Object>> rows = matching(q, patientsOf(st, q.doctorId()));
		int newer = newList(st, q.doctorId()).size();
		return ok("all_count", String.valueOf(rows.size()), "attention_count",
				String.valueOf(patientsIn(st, "attentions", q.doctorId(), null).size()), "collection_count",
				String.valueOf(rows.size()), "newerCount", String.valueOf(newer), "list", rows);
	}

	/** Day "yyyy-MM-dd" or month "yyyy-MM" prefix for date "0" (today) / "1" (this month). */
	static String period(String date) {
		if ("0".equals(date)) {
			return Store.today();
		}
		if ("1".equals(date)) {
			return Store.today().substring(0, 7);
		}
		return null;
	}

	/** Patients with a record of the relation whose date starts with prefix (null = any). */
	static List<Map<String, Object>> patientsIn(Store st, String table, String doctorId, String prefix) {
		Map<String, Map<String, Object>> out = new LinkedHashMap<String, Map<String, Object>>();
		List<Map<String, Object>> recs = new ArrayList<Map<String, Object>>(relation(st, table, doctorId));
		HomeApi.sortByDesc(recs, dateField(table));
		for (Map<String, Object> rec : recs) {
			if (prefix != null && !s(rec, dateField(table)).startsWith(prefix)) {
				continue;
			}
			Map<String, Object> p = st.find("patients", "patient_id", s(rec, "patient_id"));
			if (p != null) {
				out.put(s(p, "patient_id"), p);
			}
		}
		return new ArrayList<Map<String, Object>>(out.values());
	}

	static Object listAnswer(BackendServer.Req q, String table, String prefix) {
		Store st = q.store;
		List<Map<String, Object>> rows = matching(q, patientsIn(st, table, q.doctorId(), prefix));
		return ok("all_count", String.valueOf(rows.size()), "month_count",
				String.valueOf(patientsIn(st, table, q.doctorId(), period("1")).size()), "day_count",
				String.valueOf(patientsIn(st, table, q.doctorId(), period("0")).size()), "collection_count",
				String.valueOf(rows.size()), "list", page(rows, q));
	}

	/** type "0" consult / "1" attention / "2" thanks; date "0" today / "1" this month. */
	static Object monthPatient(BackendServer.Req q) {
		String table = "1".equals(q.p("type")) ? "attentions" : "2".equals(q.p("type")) ? "thanks" : "consults";
		return listAnswer(q, table, period(q.p("date").isEmpty() ? "1" : q.p("date")));
	}

	/** Patients whose first contact with the doctor is within the last 7 days. */
	static List<Map<String, Object>> newList(Store st, String doctorId) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -7);
		String since = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : patientsOf(st, doctorId)) {
			String first = null;
			for (String[] r : RELATIONS) {
				for (Map<String, Object> rec : st.where(r[0], "doctor_id", doctorId, "patient_id", s(p, "patient_id"))) {
					String d = s(rec, r[1]);
					if (!d.isEmpty() && (first == null || d.compareTo(first) < 0)) {
						first = d;
					}
				}
			}
			if (first != null && first.compareTo(since) >= 0) {
				out.add(p);
			}
		}
		return out;
	}

	static Object newPatients(BackendServer.Req q) {
		List<Map<String, Object>> rows = matching(q, newList(q.store, q.doctorId()));
		return ok("collection_count", String.valueOf(rows.size()), "list", page(rows, q));
	}

	// ---------------------------------------------------------------- records

	static Map<String, Object> patientInfo(Map<String, Object> p) {
		return Store.pick(p, "patient_name", "patient_sex", "patient_birthday", "patient_age", "patient_photo");
	}

	/** table null = all kinds (flag "1" consult, "2" attention, "3" thanks). */
	static Object record(BackendServer.Req q, String table) {
		Store st = q.store;
		Map<String, Object> p = st.find("patients", "patient_id", q.p("patient_id"));
		if (p == null) {
			return err("01", "患者不存在");
		}
		String doctorId = q.doctorId();
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		String[][] kinds = { { "consults", "1", "咨询", "consult_date", "id" }, { "attentions", "2", "关注", "create_date", "id" },
				{ "thanks", "3", "致谢", "create_date", "id" } };
		for (String[] k : kinds) {
			if (table != null && !table.equals(k[0])) {
				continue;
			}
			for (Map<String, Object> rec : st.where(k[0], "doctor_id", doctorId, "patient_id", s(p, "patient_id"))) {
				if (matches(q.p("key"), s(rec, "disease_name"), k[2])) {
					rows.add(obj("id", s(rec, k[4]), "disease_name", s(rec, "disease_name"), "label", k[2],
							"create_date", s(rec, k[3]), "flag", k[1]));
				}
			}
		}
		HomeApi.sortByDesc(rows, "create_date");
		List<Map<String, Object>> labels = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> l : labelsOf(st, doctorId, s(p, "patient_id"))) {
			labels.add(obj("label_name", s(l, "label_name"), "label_id", s(l, "label_id")));
		}
		return ok("collection_count", String.valueOf(rows.size()), "patientInfo", patientInfo(p), "labelList", labels,
				"list", page(rows, q));
	}

	static Object attentionDetail(BackendServer.Req q) {
		Map<String, Object> a = q.own("attentions", "id", q.p("attention_id"));
		if (a == null) {
			return err("01", "关注记录不存在");
		}
		Map<String, Object> p = q.store.find("patients", "patient_id", s(a, "patient_id"));
		return ok("patientInfo", patientInfo(p), "detail", Store.pick(a, "disease_name", "treat_belong", "use_drugs"));
	}

	static Object thanksDetail(BackendServer.Req q) {
		Map<String, Object> t = q.own("thanks", "id", q.p("thanks_id"));
		if (t == null) {
			return err("01", "致谢记录不存在");
		}
		Map<String, Object> p = q.store.find("patients", "patient_id", s(t, "patient_id"));
		return ok("patientInfo", patientInfo(p), "thanksUser",
				Store.pick(t, "effect", "thanks_type", "create_date", "disease_name"), "typeList",
				t.get("typeList") == null ? new ArrayList<Object>() : t.get("typeList"));
	}

	// ---------------------------------------------------------------- labels

	static Map<String, Object> labelJson(Map<String, Object> l, String patientId) {
		return obj("history_id", s(l, "label_id"), "label_id", s(l, "label_id"), "patient_id", patientId, "label_name",
				s(l, "label_name"));
	}

	static Object getAllLabel(BackendServer.Req q) {
		Store st = q.store;
		List<Map<String, Object>> now = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> l : labelsOf(st, q.doctorId(), q.p("patient_id"))) {
			now.add(labelJson(l, q.p("patient_id")));
		}
		List<Map<String, Object>> history = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> l : st.where("labels", "doctor_id", q.doctorId())) {
			history.add(labelJson(l, ""));
		}
		return ok("list", now, "historyList", history);
	}

	static Object addLabel(BackendServer.Req q) {
		Store st = q.store;
		String pid = q.p("patient_id");
		if (st.find("patients", "patient_id", pid) == null) {
			return err("01", "患者不存在");
		}
		st.rows("patient_labels").removeAll(labelsOf(st, q.doctorId(), pid));
		for (String name : q.p("labels").split("\\|")) {
			name = name.trim();
			if (name.isEmpty() || !st.where("patient_labels", "doctor_id", q.doctorId(), "patient_id", pid, "label_name", name).isEmpty()) {
				continue;
			}
			List<Map<String, Object>> known = st.where("labels", "doctor_id", q.doctorId(), "label_name", name);
			Map<String, Object> l = known.isEmpty()
					? st.add("labels", obj("label_id", st.newId("l"), "doctor_id", q.doctorId(), "label_name", name))
					: known.get(0);
			st.add("patient_labels", obj("doctor_id", q.doctorId(), "patient_id", pid, "label_id", s(l, "label_id"),
					"label_name", name));
		}
		return ok("msg", "保存标签成功");
	}

	static Object deleteLabel(BackendServer.Req q) {
		List<Map<String, Object>> l = q.store.where("labels", "doctor_id", q.doctorId(), "label_id", q.p("history_id"));
		if (l.isEmpty()) {
			return err("01", "标签不存在");
		}
		q.store.rows("labels").removeAll(l);
		return ok("msg", "删除成功");
	}

	// ---------------------------------------------------------------- classification

	/** Members of a group: type "0" disease (disease_id), "1" label (label_id). */
	static List<Map<String, Object>> groupMembers(Store st, String doctorId, String type, String groupId) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : patientsOf(st, doctorId)) {
			if ("1".equals(type)) {
				if (!st.where("patient_labels", "doctor_id", doctorId, "patient_id", s(p, "patient_id"), "label_id", groupId).isEmpty()) {
					out.add(p);
				}
			} else if (groupId.equals(s(p, "disease_id"))) {
				out.add(p);
			}
		}
		return out;
	}

	static Object sortCount(BackendServer.Req q) {
		Store st = q.store;
		Map<String, Map<String, Object>> groups = new LinkedHashMap<String, Map<String, Object>>();
		boolean label = "1".equals(q.p("type"));
		for (Map<String, Object> p : patientsOf(st, q.doctorId())) {
			List<Map<String, Object>> keys = new ArrayList<Map<String, Object>>();
			if (label) {
				for (Map<String, Object> l : labelsOf(st, q.doctorId(), s(p, "patient_id"))) {
					keys.add(obj("label_id", s(l, "label_id"), "label_name", s(l, "label_name")));
				}
			} else if (!s(p, "disease_id").isEmpty()) {
				keys.add(obj("disease_id", s(p, "disease_id"), "disease_name", s(p, "disease_name")));
			}
			for (Map<String, Object> k : keys) {
				String id = label ? s(k, "label_id") : s(k, "disease_id");
				Map<String, Object> g = groups.get(id);
				if (g == null) {
					g = k;
					g.put("total", "0");
					groups.put(id, g);
				}
				g.put("total", String.valueOf(Integer.parseInt(s(g, "total")) + 1));
			}
		}
		return ok("list", new ArrayList<Map<String, Object>>(groups.values()));
	}

	static Object sortList(BackendServer.Req q) {
		Store st = q.store;
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : groupMembers(st, q.doctorId(), q.p("type"), q.p("sort_id"))) {
			rows.add(obj("patient_id", s(p, "patient_id"), "patient_name", s(p, "patient_name"), "patient_sex",
					s(p, "patient_sex"), "patient_age", s(p, "patient_age"), "patient_photo", s(p, "patient_photo"),
					"sort_id", q.p("sort_id")));
		}
		return ok("list", rows);
	}
}
