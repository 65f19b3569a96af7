/*
 * Backend replacement (a stand-in for the app's server, which can't be had here): consult and
 * follow-up conversations. /consult/conversation, /consult/reply, /consult/endconsult,
 * /consult/detail, /visit/dialog, /visit/send (single and mass: patient_id "a|b"), /visit/end,
 * /visit/getPatient_id (mass-send targets), and /doctor/historyBillboard (the notices the chat
 * sends; written by MyZoneApi).
 */
package backend;

import static backend.BackendServer.err;
import static backend.BackendServer.matches;
import static backend.BackendServer.obj;
import static backend.BackendServer.ok;
import static backend.BackendServer.page;
import static backend.Store.s;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChatApi {

	/** Conversations page in bigger steps than lists. */
	static final int CHAT_PAGE = 20;

	static void register(BackendServer b) {
		b.api("/consult/conversation", ChatApi::conversation);
		b.api("/consult/reply", ChatApi::reply);
		b.api("/consult/endconsult", ChatApi::endConsult);
		b.api("/consult/detail", ChatApi::detail);
		b.api("/visit/dialog", ChatApi::dialog);
		b.api("/visit/send", ChatApi::visitSend);
		b.api("/visit/end", ChatApi::visitEnd);
		b.api("/visit/getPatient_id", ChatApi::massTargets);
		b.api("/doctor/historyBillboard", ChatApi::historyBillboard);
	}

	// ---------------------------------------------------------------- consult

	/** ConsultChat JSON of a stored message. */
	static Map<String, Object> consultChat(Store st, Map<String, Object> c, Map<String, Object> m) {
		Map<String, Object> p = st.find("patients", "patient_id", s(c, "patient_id"));
		Map<String, Object> d = st.find("doctors", "doctor_id", s(c, "doctor_id"));
		String who = s(m, "who_replay");
		return obj("consulting_id", s(c, "id"), "fee_mark", s(m, "fee_mark"),
				"who_replay", who, "photo", "2".equals(who) ? s(d, "photo") : "1".equals(who) ? s(p, "patient_photo") : "",
				"remark", s(m, "remark"), "content_type", s(m, "content_type"), "ask_content", s(m, "ask_content"),
				"ask_picture", s(m, "ask_picture"), "ask_voice", s(m, "ask_voice"), "record_time",
				s(m, "record_time"), "link_url", s(m, "link_url"));
	}

	static Object conversation(BackendServer.Req q) {
		Map<String, Object> c = q.own("consults", "id", q.p("consulting_id"));
		if (c == null) {
			return err("01", "咨询不存在");
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : HomeApi.messagesOf(q.store, s(c, "id"))) {
			if (matches(q.p("key"), s(m, "ask_content"))) {
				rows.add(consultChat(q.store, c, m));
			}
		}
		return ok("end_status", s(c, "end_status"), "count_down", HomeApi.countDown(c), "patient_id",
				s(c, "patient_id"), "list", page(rows, q, CHAT_PAGE));
	}

	/** The content fields a doctor message carries (text, picture, voice, notice/article link). */
	static Map<String, Object> messageFields(BackendServer.Req q) {
		String type = q.p("content_type");
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("content_type", type);
		m.put("ask_content", q.p("ask_content"));
		m.put("ask_picture", q.p("ask_picture"));
		m.put("ask_voice", q.p("ask_voice"));
		m.put("remark", q.p("remark"));
		m.put("link_url", q.p("link_url"));
		m.put("record_time", Store.now());
		return m;
	}

	/** Missing content for the content_type, or null when the message is complete. */
	static String missing(Map<String, Object> m) {
		String type = s(m, "content_type");
		if ("1".equals(type)) {
			return s(m, "ask_voice").isEmpty() ? "缺少语音" : null;
		}
		if ("3".equals(type) || "4".equals(type)) {
			return s(m, "ask_picture").isEmpty() && s(m, "ask_content").isEmpty() ? "缺少图片" : null;
		}
		if (type.isEmpty()) {
			return "缺少内容类型";
		}
		return s(m, "ask_content").isEmpty() ? "请输入内容后再回复" : null;
	}

	static Object reply(BackendServer.Req q) {
		Map<String, Object> c = q.own("consults", "id", q.p("consulting_id"));
		if (c == null) {
			return err("01", "咨询不存在");
		}
		if (!"0".equals(s(c, "end_status"))) {
			return err("01", "咨询已结束，不能回复");
		}
		Map<String, Object> m = messageFields(q);
		String miss = missing(m);
		if (miss != null) {
			return err("01", miss);
		}
		m.put("msg_id", q.store.newId("cm"));
		m.put("consulting_id", s(c, "id"));
		m.put("who_replay", "2");
		m.put("group_send", q.p("group_send"));
		q.store.add("consult_messages", m);
		return BackendServer.okWith(consultChat(q.store, c, m));
	}

	static Object endConsult(BackendServer.Req q) {
		Map<String, Object> c = q.own("consults", "id", q.p("consulting_id"));
		if (c == null) {
			return err("01", "咨询不存在");
		}
		if (!"0".equals(s(c, "end_status"))) {
			return err("01", "咨询已结束");
		}
		double rate = q.has("deposit_rate") ? Store.num(q.p("deposit_rate")) : 1;
		c.put("end_status", "1");
		c.put("deposit_rate", q.p("deposit_rate"));
		c.put("end_date", Store.now());
		Map<String, Object> sys = obj("msg_id", q.store.newId("cm"), "consulting_id", s(c, "id"), "who_replay", "3",
				"content_type", "2", "fee_mark", "咨询已结束", "record_time", Store.now());
		q.store.add("consult_messages", sys);
		// the consult fee (times the rate the doctor chose) becomes consult income
		double fee = Store.num(s(c, "fee")) * rate;
		if (fee > 0) {
			Map<String, Object> p = q.store.find("patients", "patient_id", s(c, "patient_id"));
			q.store.add("income", obj("doctor_id", q.doctorId(), "type", "consult_income", "name",
					"咨询收入-" + s(p, "patient_name"), "money", Store.money(fee), "create_date", Store.now()));
		}
		return ok("msg", "已结束咨询");
	}

	static Object detail(BackendServer.Req q) {
		Store st = q.store;
		// any doctor may read a consult sent to them in the circle; the labels are their own
		Map<String, Object> c = st.find("consults", "id", q.p("ask_id"));
		if (c == null) {
			return err("01", "咨询不存在");
		}
		Map<String, Object> p = st.find("patients", "patient_id", s(c, "patient_id"));
		List<Map<String, Object>> labels = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> l : PatientApi.labelsOf(st, q.doctorId(), s(c, "patient_id"))) {
			labels.add(obj("label_name", s(l, "label_name")));
		}
		return ok("patient_id", s(p, "patient_id"), "photo", s(p, "patient_photo"), "patient_name",
				s(p, "patient_name"), "birthday", s(p, "patient_birthday"), "sex_name", s(p, "patient_sex"),
				"disease_name", s(c, "disease_name"), "other_disease", s(c, "other_disease"), "treate_time",
				s(c, "treate_time"), "content", s(c, "content"), "case_pic", s(c, "case_pic"), "pic", s(c, "pic"),
				"drugs", c.get("drugs") == null ? new ArrayList<Object>() : c.get("drugs"), "disease_symptom",
				c.get("disease_symptom") == null ? new ArrayList<Object>() : c.get("disease_symptom"), "labelList",
				labels);
	}

	// ---------------------------------------------------------------- follow-up visits

	static Map<String, Object> openVisit(Store st, String doctorId, String patientId) {
		for (Map<String, Object> v : HomeApi.visitsOf(st, doctorId)) {
			if (patientId.equals(s(v, "patient_id")) && "1".equals(s(v, "visit_status"))) {
				return v;
			}
		}
		return null;
	}

	static Map<String, Object> reviewChat(Store st, Map<String, Object> v, Map<String, Object> m) {
		Map<String, Object> p = st.find("patients", "patient_id", s(v, "patient_id"));
		Map<String, Object> d = st.find("doctors", "doctor_id", s(v, "doctor_id"));
		return obj("doctor_photo", s(d, "photo"), "patient_photo", s(p, "patient_photo"), "visit_id",
				s(v, "visit_id"), "visit_status", s(v, "visit_status"), "who_reply", s(m, "who_reply"), "remark",
				s(m, "remark"), "content_type", s(m, "content_type"), "ask_content", s(m, "ask_content"),
				"ask_picture", s(m, "ask_picture"), "ask_voice", s(m, "ask_voice"), "record_time",
				s(m, "record_time"), "link_url", s(m, "link_url"));
	}

	static Object dialog(BackendServer.Req q) {
		Store st = q.store;
		Map<String, Object> v;
		if (q.has("visit_id")) {
			v = q.own("visits", "visit_id", q.p("visit_id"));
			if (v == null) {
				return err("01", "回访不存在");
			}
		} else {
			v = openVisit(st, q.doctorId(), q.p("patient_id"));
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		if (v != null) {
			for (Map<String, Object> m : HomeApi.visitMessagesOf(st, s(v, "visit_id"))) {
				rows.add(reviewChat(st, v, m));
			}
		}
		return ok("visit_id", s(v, "visit_id"), "visit_status", s(v, "visit_status"), "list",
				page(rows, q, CHAT_PAGE));
	}

	static Object visitSend(BackendServer.Req q) {
		Store st = q.store;
		Map<String, Object> fields = messageFields(q);
		String miss = missing(fields);
		if (miss != null) {
			return err("01", miss);
		}
		List<Map<String, Object>> targets = new ArrayList<Map<String, Object>>();
		String[] patients = q.p("patient_id").isEmpty() ? new String[0] : q.p("patient_id").split("\\|");
		boolean mass = patients.length > 1 || "1".equals(q.p("group_send"));
		if (q.has("visit_id") && patients.length <= 1) {
			Map<String, Object> v = q.own("visits", "visit_id", q.p("visit_id"));
			if (v == null) {
				return err("01", "回访不存在");
			}
			if (!"1".equals(s(v, "visit_status"))) {
				return err("01", "回访已结束");
			}
			targets.add(v);
		} else {
			for (String pid : patients) {
				if (pid.isEmpty()) {
					continue;
				}
				if (st.find("patients", "patient_id", pid) == null) {
					return err("01", "患者不存在: " + pid);
				}
				Map<String, Object> v = openVisit(st, q.doctorId(), pid);
				if (v == null) {
					v = st.add("visits", obj("visit_id", st.newId("v"), "doctor_id", q.doctorId(), "patient_id", pid,
							"visit_status", "1", "create_date", Store.now()));
				}
				targets.add(v);
			}
		}
		if (targets.isEmpty()) {
			return err("01", "请选择回访患者");
		}
		Map<String, Object> last = null;
		Map<String, Object> lastVisit = null;
		for (Map<String, Object> v : targets) {
			Map<String, Object> m = new LinkedHashMap<String, Object>(fields);
			m.put("msg_id", st.newId("vm"));
			m.put("visit_id", s(v, "visit_id"));
			m.put("who_reply", "1");
			m.put("group_send", q.p("group_send"));
			st.add("visit_messages", m);
			last = m;
			lastVisit = v;
		}
		Map<String, Object> out = BackendServer.okWith(reviewChat(st, lastVisit, last));
		if (mass && targets.size() > 1) {
			// several follow-ups were written: no single visit for the sender to adopt
			out.put("visit_id", "");
		}
		return out;
	}

	static Object visitEnd(BackendServer.Req q) {
		Map<String, Object> v = q.own("visits", "visit_id", q.p("visit_id"));
		if (v == null) {
			return err("01", "回访不存在");
		}
		if (!"1".equals(s(v, "visit_status"))) {
			return err("01", "回访已结束");
		}
		v.put("visit_status", "2");
		v.put("end_date", Store.now());
		q.store.add("visit_messages", obj("msg_id", q.store.newId("vm"), "visit_id", s(v, "visit_id"), "who_reply",
				"3", "content_type", "2", "ask_content", "回访已结束", "record_time", Store.now()));
		return ok("end_note", "回访已结束");
	}

	/**
	 * Mass-send targets: patient_ids "p1|p2" (or "0" = all the doctor's patients) plus the
	 * patients of the groups in ids "g1|g2"; type "1" = disease groups, "0" = label groups (as
	 * PatientClassifyActivity sends them). Answers MassPatientsInfo {type, patient_ids, patient_names}.
	 */
	static Object massTargets(BackendServer.Req q) {
		Store st = q.store;
		Set<String> ids = new LinkedHashSet<String>();
		List<Map<String, Object>> mine = PatientApi.patientsOf(st, q.doctorId());
		if ("0".equals(q.p("patient_ids"))) {
			for (Map<String, Object> p : mine) {
				ids.add(s(p, "patient_id"));
			}
		} else {
			for (String id : q.p("patient_ids").split("\\|")) {
				if (!id.isEmpty()) {
					ids.add(id);
				}
			}
		}
		for (String g : q.p("ids").split("\\|")) {
			if (g.isEmpty()) {
				continue;
			}
			for (Map<String, Object> p : PatientApi.groupMembers(st, q.doctorId(), "1".equals(q.p("type")) ? "0" : "1", g)) {
				ids.add(s(p, "patient_id"));
			}
		}
		StringBuilder pids = new StringBuilder();
		StringBuilder names = new StringBuilder();
		for (String id : ids) {
			Map<String, Object> p = st.find("patients", "patient_id", id);
			if (p == null) {
				continue;
			}
			pids.append(pids.length() > 0 ? "|" : "").append(id);
			names.append(names.length() > 0 ? "|" : "").append(s(p, "patient_name"));
		}
		if (pids.length() == 0) {
			return err("01", "没有可群发的患者");
		}
		return ok("type", q.p("type"), "patient_ids", pids.toString(), "patient_names", names.toString());
	}

	// ---------------------------------------------------------------- notices

	static List<Map<String, Object>> billboardsOf(Store st, String doctorId) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>(st.where("billboards", "doctor_id", doctorId));
		HomeApi.sortByDesc(out, "create_date");
		return out;
	}

	static Object historyBillboard(BackendServer.Req q) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> b : billboardsOf(q.store, q.doctorId())) {
			if (matches(q.p("key"), s(b, "billboard_title"), s(b, "billboard_content"))) {
				rows.add(Store.pick(b, "billboard_id", "billboard_content", "billboard_title", "create_date", "link_url"));
			}
		}
		return ok("list", page(rows, q));
	}
}
