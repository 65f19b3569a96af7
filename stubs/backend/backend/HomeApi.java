/*
 * Backend replacement (a stand-in for the app's server, which can't be had here): home data and
 * the consult / follow-up lists. /common/init (HomeResult of the session's doctor), /consult/list/new,
 * /consult/delConsult, /visit/list, /visit/delVisit. Also the consult/visit row helpers that
 * ChatApi and PatientApi share (last message, countdown, unreplied flag).
 */
package backend;

import static backend.BackendServer.err;
import static backend.BackendServer.matches;
import static backend.BackendServer.obj;
import static backend.BackendServer.ok;
import static backend.BackendServer.page;
import static backend.Store.s;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class HomeApi {

	static void register(BackendServer b) {
		b.api("/common/init", HomeApi::init);
		b.api("/consult/list/new", HomeApi::consultList);
		b.api("/consult/delConsult", HomeApi::delConsult);
		b.api("/visit/list", HomeApi::visitList);
		b.api("/visit/delVisit", HomeApi::delVisit);
	}

	// ---------------------------------------------------------------- /common/init

	static Object init(BackendServer.Req q) {
		Store st = q.store;
		Map<String, Object> d = q.doctor;
		String id = s(d, "doctor_id");
		Map<String, Object> home = st.object("home");
		Map<String, Object> r = ok();
		r.put("state", s(d, "state"));
		r.put("invite_code", s(d, "invite_code"));
		r.put("doctor_name", s(d, "doctor_name"));
		r.put("title_name", MyZoneApi.titleNames(st, s(d, "titles")));
		r.put("doctor_card_url", WebPages.url("/card?doctor_id=" + id));
		r.put("hospital_id", s(d, "hospital_id"));
		r.put("hospital_name", MyZoneApi.hospitalName(st, s(d, "hospital_id")));
		r.put("syvelor_id", s(d, "syvelor_id"));
		r.put("msg_complete", s(d, "msg_complete"));
		r.put("share_msg", MyZoneApi.shareUrl(id));
		r.put("dept_name", MyZoneApi.deptName(st, s(d, "dept_small")));
		r.put("activities", home.get("activities"));
		r.put("visit_count", String.valueOf(unreplied(visitsOf(st, id), v -> visitNotice(st, v))));
		r.put("consult_count", String.valueOf(unreplied(consultsOf(st, id), c -> consultNotice(st, c))));
		r.put("ask_status", s(d, "service_status"));
		r.put("doctor_id", id);
		r.put("photo", s(d, "photo"));
		r.put("code_photo", MyZoneApi.qrCode(st, id));
		r.put("noticeList", home.get("noticeList"));
		r.put("yzxn_have_used", s(d, "yzxn_have_used").isEmpty() ? "0" : s(d, "yzxn_have_used"));
		r.put("my_nb", s(home, "my_nb"));
		r.put("nb_record", s(home, "nb_record"));
		r.put("each_row", s(home, "each_row"));
		r.put("iconList", home.get("iconList"));
		r.put("mineList", home.get("mineList"));
		return r;
	}

	// ---------------------------------------------------------------- consults

	/** The doctor's rows of the table (consults, visits) that were not deleted, newest first. */
	static List<Map<String, Object>> liveRowsOf(Store st, String table, String doctorId, String dateField) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : st.where(table, "doctor_id", doctorId)) {
			if (!"1".equals(s(r, "deleted"))) {
				out.add(r);
			}
		}
		sortByDesc(out, dateField);
		return out;
	}

	static List<Map<String, Object>> consultsOf(Store st, String doctorId) {
		return liveRowsOf(st, "consults", doctorId, "consult_date");
	}

	static void sortByDesc(List<Map<String, Object>> rows, final String field) {
		Collections.sort(rows, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return s(b, field).compareTo(s(a, field));
			}
		});
	}

	static List<Map<String, Object>> messagesOf(Store st, String consultId) {
		return st.where("consult_messages", "consulting_id", consultId);
	}

	static Map<String, Object> lastMessage(List<Map<String, Object>> msgs) {
		return msgs.isEmpty() ? null : msgs.get(msgs.size() - 1);
	}

	/** The last patient/doctor message (system notes skipped), shown as a list row's content. */
	static Map<String, Object> lastTalk(List<Map<String, Object>> msgs, String senderField) {
		for (int i = msgs.size() - 1; i >= 0; i--) {
			if (!"3".equals(s(msgs.get(i), senderField))) {
				return msgs.get(i);
			}
		}
		return null;
	}

	/** "1" when the consult is open and the patient spoke last (the doctor owes a reply). */
	static String consultNotice(Store st, Map<String, Object> c) {
		Map<String, Object> last = lastMessage(messagesOf(st, s(c, "id")));
		return "0".equals(s(c, "end_status")) && last != null && "1".equals(s(last, "who_replay")) ? "1" : "0";
	}

	/** Remaining ms of an open consult, "超时免单" once past its deadline, "" when ended. */
	static String countDown(Map<String, Object> c) {
		if (!"0".equals(s(c, "end_status"))) {
			return "";
		}
		if (s(c, "deadline").isEmpty()) {
			long min = (long) Store.num(s(c, "remaining_min"));
			c.put("deadline", String.valueOf(System.currentTimeMillis() + min * 60000L));
		}
		long left = Long.parseLong(s(c, "deadline")) - System.currentTimeMillis();
		return left > 0 ? String.valueOf(left) : "超时免单";
	}

	/** How many of the rows have notice "1" (the doctor owes a reply). */
	static int unreplied(List<Map<String, Object>> rows, Function<Map<String, Object>, String> notice) {
		int n = 0;
		for (Map<String, Object> r : rows) {
			if ("1".equals(notice.apply(r))) {
				n++;
			}
		}
		return n;
	}

	static Object consultList(BackendServer.Req q) {
		Store st = q.store;
		String key = q.p("key");
		String label = q.p("reply_label");
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		int reply = 0, unreply = 0;
		for (Map<String, Object> c : consultsOf(st, q.doctorId())) {
			Map<String, Object> p = st.find("patients", "patient_id", s(c, "patient_id"));
			String notice = consultNotice(st, c);
			if ("1".equals(notice)) {
				unreply++;
			} else {
				reply++;
			}
			Map<String, Object> last = lastTalk(messagesOf(st, s(c, "id")), "who_replay");
			if (!matches(key, s(p, "patient_name"), s(c, "disease_name"), s(last, "ask_content"))) {
				continue;
			}
			// reply_label "0" unreplied only, "1" replied only, "2" (what the app sends) all
			if (("0".equals(label) && !"1".equals(notice)) || ("1".equals(label) && "1".equals(notice))) {
				continue;
			}
			rows.add(obj("id", s(c, "id"), "consult_date", s(c, "consult_date"), "ask_content", s(last, "ask_content"),
					"count_down", countDown(c), "consult_type", s(c, "consult_type"), "doctor_notice", notice,
					"patient_name", s(p, "patient_name"), "photo", s(p, "patient_photo"), "content_type",
					s(last, "content_type"), "resp_time", s(c, "resp_time"), "sex", s(p, "patient_sex")));
		}
		return ok("consult_count", String.valueOf(unreply), "reply_count", String.valueOf(reply), "unreply_count",
				String.valueOf(unreply), "total", String.valueOf(rows.size()), "offset", q.p("offset"), "list",
				page(rows, q));
	}

	static Object delConsult(BackendServer.Req q) {
		Map<String, Object> c = q.own("consults", "id", q.p("consult_id"));
		if (c == null) {
			return err("01", "咨询不存在");
		}
		c.put("deleted", "1");
		return ok("msg", "删除成功");
	}

	// ---------------------------------------------------------------- visits

	static List<Map<String, Object>> visitsOf(Store st, String doctorId) {
		return liveRowsOf(st, "visits", doctorId, "create_date");
	}

	static List<Map<String, Object>> visitMessagesOf(Store st, String visitId) {
		return st.where("visit_messages", "visit_id", visitId);
	}

	/** "1" when the follow-up is open and the patient wrote last. */
	static String visitNotice(Store st, Map<String, Object> v) {
		Map<String, Object> last = lastMessage(visitMessagesOf(st, s(v, "visit_id")));
		return "1".equals(s(v, "visit_status")) && last != null && "2".equals(s(last, "who_reply")) ? "1" : "0";
	}

	static Object visitList(BackendServer.Req q) {
		Store st = q.store;
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		int unvisit = 0;
		for (Map<String, Object> v : visitsOf(st, q.doctorId())) {
			Map<String, Object> p = st.find("patients", "patient_id", s(v, "patient_id"));
			Map<String, Object> last = lastTalk(visitMessagesOf(st, s(v, "visit_id")), "who_reply");
			String notice = visitNotice(st, v);
			if ("1".equals(notice)) {
				unvisit++;
			}
			if (!matches(q.p("key"), s(p, "patient_name"), s(last, "ask_content"))) {
				continue;
			}
			rows.add(obj("visit_id", s(v, "visit_id"), "patient_id", s(v, "patient_id"), "patient_name",
					s(p, "patient_name"), "photo", s(p, "patient_photo"), "sex", s(p, "patient_sex"), "age",
					s(p, "patient_age"), "doctor_notice", notice, "create_date", s(v, "create_date"), "content_type",
					s(last, "content_type"), "content", s(last, "ask_content")));
		}
		return ok("all_count", String.valueOf(rows.size()), "unvisit_count", String.valueOf(unvisit), "list",
				page(rows, q));
	}

	static Object delVisit(BackendServer.Req q) {
		Map<String, Object> v = q.own("visits", "visit_id", q.p("visit_id"));
		if (v == null) {
			return err("01", "回访不存在");
		}
		v.put("deleted", "1");
		return ok("msg", "删除成功");
	}
}
