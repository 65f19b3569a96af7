/*
 * Backend replacement (a stand-in for the app's server, which can't be had here): the colleague
 * circle. Colleagues = seed doctors of the same hospital (grouped by big department), alumni =
 * same school, recommended doctors, a doctor's card (/circle/doctormsg), which of the phone's
 * contacts are registered doctors (/circle/doctor/phonelist), case infos the doctor
 * writes, and the doctor's own consults to pick for the circle chat (fellow = consult_type "1",
 * referral = consult_type "2").
 */
package backend;

import static backend.BackendServer.err;
import static backend.BackendServer.matches;
import static backend.BackendServer.obj;
import static backend.BackendServer.ok;
import static backend.BackendServer.page;
import static backend.Store.s;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CircleApi {

	static void register(BackendServer b) {
		b.api("/circle/workmates/statistics/list", CircleApi::colleagueStatistics);
		b.api("/circle/workmates/list", CircleApi::colleagues);
		b.api("/circle/alumni", CircleApi::alumni);
		b.api("/circle/recommand", CircleApi::recommended);
		b.api("/circle/doctormsg", CircleApi::doctorMsg);
		b.api("/circle/doctor/phonelist", CircleApi::phoneList);
		b.api("/circle/case/add", CircleApi::addCase);
		b.api("/circle/case/check", CircleApi::checkCase);
		b.api("/circle/patient/fellow/consult", q -> consultsToChoose(q, "1"));
		b.api("/circle/patient/referral/consult", q -> consultsToChoose(q, "2"));
	}

	/** Other doctors of a hospital (the hospital_id param, else the session doctor's). */
	static List<Map<String, Object>> colleaguesOf(BackendServer.Req q) {
		String hospital = q.has("hospital_id") ? q.p("hospital_id") : s(q.doctor, "hospital_id");
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> d : q.store.where("doctors", "hospital_id", hospital)) {
			if (!q.doctorId().equals(s(d, "doctor_id")) && !hospital.isEmpty()) {
				out.add(d);
			}
		}
		return out;
	}

	static Map<String, Object> doctorRow(Store st, Map<String, Object> d) {
		return obj("doctor_id", s(d, "doctor_id"), "doctor_name", s(d, "doctor_name"), "photo", s(d, "photo"),
				"dept_name", MyZoneApi.deptName(st, s(d, "dept_small")), "title_name",
				MyZoneApi.titleNames(st, s(d, "titles")), "hospital_name", MyZoneApi.hospitalName(st, s(d, "hospital_id")));
	}

	static boolean doctorMatches(Store st, String key, Map<String, Object> d) {
		return matches(key, s(d, "doctor_name"), MyZoneApi.deptName(st, s(d, "dept_small")),
				MyZoneApi.deptName(st, s(d, "dept_big")), MyZoneApi.hospitalName(st, s(d, "hospital_id")));
	}

	static Object colleagueStatistics(BackendServer.Req q) {
		Map<String, Map<String, Object>> groups = new LinkedHashMap<String, Map<String, Object>>();
		List<Map<String, Object>> all = colleaguesOf(q);
		for (Map<String, Object> d : all) {
			String big = s(d, "dept_big");
			Map<String, Object> g = groups.get(big);
			if (g == null) {
				g = obj("dept_big", big, "dept_name", MyZoneApi.deptName(q.store, big), "total", "0");
				groups.put(big, g);
			}
			g.put("total", String.valueOf(Integer.parseInt(s(g, "total")) + 1));
		}
		return ok("all_count", String.valueOf(all.size()), "list", new ArrayList<Map<String, Object>>(groups.values()));
	}

	/** Members of a big department (all of them), or a paged search over the hospital. */
	static Object colleagues(BackendServer.Req q) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> d : colleaguesOf(q)) {
			if ((!q.has("dept_big") || q.p("dept_big").equals(s(d, "dept_big"))) && doctorMatches(q.store, q.p("key"), d)) {
				rows.add(doctorRow(q.store, d));
			}
		}
		return ok("all_count", String.valueOf(rows.size()), "list", q.has("offset") ? page(rows, q) : rows);
	}

	/** A page of the other doctors among these that match the key param. */
	static Object doctorList(BackendServer.Req q, List<Map<String, Object>> doctors) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> d : doctors) {
			if (!q.doctorId().equals(s(d, "doctor_id")) && doctorMatches(q.store, q.p("key"), d)) {
				rows.add(doctorRow(q.store, d));
			}
		}
		return ok("all_count", String.valueOf(rows.size()), "list", page(rows, q));
	}

	static Object alumni(BackendServer.Req q) {
		String school = s(q.doctor, "school_id");
		return doctorList(q, school.isEmpty() ? new ArrayList<Map<String, Object>>() : q.store.where("doctors", "school_id", school));
	}

	static Object recommended(BackendServer.Req q) {
		return doctorList(q, q.store.where("doctors", "recommended", "1"));
	}

	/** DoctorInfo {photo, doctor_name, title_name1, title_name2, hos_name, dept_name, skill, invite_code}. */
	static Object doctorMsg(BackendServer.Req q) {
		Store st = q.store;
		Map<String, Object> d = st.find("doctors", "doctor_id", q.p("doctor_id"));
		if (d == null) {
			return err("01", "医生不存在");
		}
		String[] titles = s(d, "titles").split("\\|");
		return ok("doctor_name", s(d, "doctor_name"), "photo", s(d, "photo"), "invite_code", s(d, "invite_code"),
				"dept_name", MyZoneApi.deptName(st, s(d, "dept_small")), "hos_name",
				MyZoneApi.hospitalName(st, s(d, "hospital_id")), "title_name1",
				titles.length > 0 ? MyZoneApi.titleNames(st, titles[0]) : "", "title_name2",
				titles.length > 1 ? MyZoneApi.titleNames(st, titles[1]) : "", "skill", s(d, "skill"), "syvelor_id",
				s(d, "syvelor_id"));
	}

	/**
	 * The phone's contacts (contact_list: JSON [{name, phone, sort_key}]) in their order, each with
	 * label "1" and the doctor's card when a registered doctor has that phone, else label "0".
	 */
	static Object phoneList(BackendServer.Req q) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (JsonElement e : JsonParser.parseString(q.p("contact_list")).getAsJsonArray()) {
			JsonObject c = e.getAsJsonObject();
			String phone = c.has("phone") ? c.get("phone").getAsString() : "";
			Map<String, Object> row = obj("name", c.has("name") ? c.get("name").getAsString() : "", "phone", phone,
					"sort_key", c.has("sort_key") ? c.get("sort_key").getAsString() : "#", "label", "0");
			Map<String, Object> d = phone.isEmpty() ? null : q.store.find("doctors", "phone", phone);
			if (d != null) {
				row.put("label", "1");
				row.put("doctor_id", s(d, "doctor_id"));
				row.put("hos_name", MyZoneApi.hospitalName(q.store, s(d, "hospital_id")));
				row.put("dept_name", MyZoneApi.deptName(q.store, s(d, "dept_small")));
				row.put("title_name", MyZoneApi.titleNames(q.store, s(d, "titles")));
			}
			rows.add(row);
		}
		return ok("list", rows);
	}

	static Object addCase(BackendServer.Req q) {
		for (String f : new String[] { "patient_name", "patient_sex", "patient_age", "patient_consult", "patient_message" }) {
			if (!q.has(f)) {
				return err("01", "请资料填写完整再提交");
			}
		}
		Map<String, Object> c = obj("case_id", q.store.newId("case"), "doctor_id", q.doctorId(), "patient_name",
				q.p("patient_name"), "patient_sex", q.p("patient_sex"), "patient_age", q.p("patient_age"),
				"patient_consult", q.p("patient_consult"), "patient_message", q.p("patient_message"), "patient_pic",
				q.p("patient_pic"), "create_date", Store.now());
		q.store.add("cases", c);
		return BackendServer.okWith(Store.pick(c, "case_id", "patient_name", "patient_sex", "patient_age",
				"patient_consult", "patient_message", "patient_pic"));
	}

	static Object checkCase(BackendServer.Req q) {
		Map<String, Object> c = q.store.find("cases", "case_id", q.p("case_id"));
		if (c == null) {
			return err("01", "病案不存在");
		}
		return BackendServer.okWith(Store.pick(c, "case_id", "patient_name", "patient_sex", "patient_age",
				"patient_consult", "patient_message", "patient_pic"));
	}

	static Object consultsToChoose(BackendServer.Req q, String consultType) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : HomeApi.consultsOf(q.store, q.doctorId())) {
			if (!consultType.equals(s(c, "consult_type"))) {
				continue;
			}
			Map<String, Object> p = q.store.find("patients", "patient_id", s(c, "patient_id"));
			rows.add(obj("consult_id", s(c, "id"), "photo", s(p, "patient_photo"), "sex", s(p, "patient_sex"),
					"patient_name", s(p, "patient_name"), "birthday", s(p, "patient_birthday"), "disease_name",
					s(c, "disease_name"), "consult_date", s(c, "consult_date")));
		}
		return ok("list", page(rows, q));
	}
}
