/*
 * Backend replacement (a stand-in for the app's server, which can't be had here): the doctor's
 * own zone. Profile (/doctor/message, update) with the hospital dictionaries it picks from
 * (/hospital/*), qualification photos, weekly schedule and consult status, business statistics and
 * scan records, notices (release/delete; the history list is in ChatApi), SMS invites and the card.
 */
package backend;

import static backend.BackendServer.err;
import static backend.BackendServer.matches;
import static backend.BackendServer.obj;
import static backend.BackendServer.ok;
import static backend.BackendServer.page;
import static backend.Store.s;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class MyZoneApi {

	static final List<String> WEEK = Arrays.asList("MON", "TUE", "WED", "THR", "FRI", "SAT", "SUN");
	static final List<String> DAY_PART = Arrays.asList("AM", "PM", "AT");

	static void register(BackendServer b) {
		b.api("/doctor/message", MyZoneApi::message);
		b.api("/doctor/message/update", MyZoneApi::updateMessage);
		b.api("/hospital/citys", MyZoneApi::cities);
		b.api("/hospital/list", MyZoneApi::hospitals);
		b.api("/hospital/departs", q -> ok("list", q.store.rows("departments")));
		b.api("/hospital/titles", MyZoneApi::titles);
		b.api("/hospital/codes", MyZoneApi::codes);
		b.api("/hospital/add", MyZoneApi::addHospital);
		b.api("/hospital/recommend", q -> ok("list", q.store.rows("schools")));
		b.api("/doctor/getQualification", MyZoneApi::getQualification);
		b.api("/doctor/saveQualification", MyZoneApi::saveQualification);
		b.api("/doctor/schedule", MyZoneApi::schedule);
		b.api("/doctor/schedule/update", MyZoneApi::updateSchedule);
		b.api("/doctor/status/change", MyZoneApi::changeStatus);
		b.api("/doctor/business_statistics", MyZoneApi::statistics);
		b.api("/doctor/scan_detail", MyZoneApi::scans);
		b.api("/doctor/releaseBillboard", MyZoneApi::releaseBillboard);
		b.api("/doctor/deleteBillboard", MyZoneApi::deleteBillboard);
		b.api("/doctor/smsInvite", MyZoneApi::smsInvite);
		b.api("/doctor/myCard", MyZoneApi::myCard);
	}

	// ---------------------------------------------------------------- names shared by the areas

	static String hospitalName(Store st, String id) {
		return s(st.find("hospitals", "hospital_id", id), "hospital_name");
	}

	static String deptName(Store st, String id) {
		return s(st.find("departments", "dept_id", id), "dept_name");
	}

	/** Title names of "t1|t2", joined with a space. */
	static String titleNames(Store st, String ids) {
		StringBuilder sb = new StringBuilder();
		for (String id : ids.split("\\|")) {
			String n = s(st.find("titles", "title_id", id), "title_name");
			if (!n.isEmpty()) {
				sb.append(sb.length() > 0 ? " " : "").append(n);
			}
		}
		return sb.toString();
	}

	static String dictName(Store st, String type, String value) {
		for (Map<String, Object> c : st.where("codes", "type", type, "param_value", value)) {
			return s(c, "param_name");
		}
		return "";
	}

	static String shareUrl(String doctorId) {
		return WebPages.url("/invite?doctor_id=" + doctorId);
	}

	/** The doctor's QR card picture (stored on first use), as its cdn URL. */
	static String qrCode(Store st, String doctorId) {
		String key = "qr/" + doctorId + ".png";
		if (!st.files.containsKey(key)) {
			st.files.put(key, Store.png("#222222"));
		}
		return Uploads.cdnUrl(key);
	}

	// ---------------------------------------------------------------- profile

	static Object message(BackendServer.Req q) {
		Store st = q.store;
		Map<String, Object> d = q.doctor;
		Map<String, Object> r = ok();
		r.putAll(Store.pick(d, "hospital_id", "doctor_id", "skill", "replace_teach", "dept_small", "service_status",
				"msg_complete", "school_id", "degree", "charge_direct", "resp_time", "doctor_name", "dept_big", "photo",
				"work_photo", "work_photo_info", "work_photo_other_1", "work_photo_other_2"));
		r.put("dept_small_name", deptName(st, s(d, "dept_small")));
		r.put("dept_big_name", deptName(st, s(d, "dept_big")));
		r.put("hos_name", hospitalName(st, s(d, "hospital_id")));
		r.put("school_name", s(st.find("schools", "school_id", s(d, "school_id")), "school_name"));
		r.put("degree_label", dictName(st, "doctor_degree", s(d, "degree")));
		r.put("resp_time_value", dictName(st, "resp_time", s(d, "resp_time")));
		r.put("terms_help", s(st.object("home"), "terms_help"));
		Map<String, Object> home = st.object("home");
		r.put("work_photo_example_1", s(home, "work_photo_example_1"));
		r.put("work_photo_example_2", s(home, "work_photo_example_2"));
		List<Map<String, Object>> titles = new ArrayList<Map<String, Object>>();
		for (String id : s(d, "titles").split("\\|")) {
			Map<String, Object> t = st.find("titles", "title_id", id);
			if (t != null) {
				titles.add(Store.pick(t, "title_id", "title_name"));
			}
		}
		r.put("list", titles);
		List<Map<String, Object>> choose = new ArrayList<Map<String, Object>>();
		for (String v : s(d, "patient_choose").split("\\|")) {
			if (!v.isEmpty()) {
				choose.add(obj("param_value", v, "param_name", dictName(st, "patient_choose", v)));
			}
		}
		r.put("patient_choose", choose);
		return r;
	}

	static Object updateMessage(BackendServer.Req q) {
		Store st = q.store;
		if (q.has("hospital_id") && st.find("hospitals", "hospital_id", q.p("hospital_id")) == null) {
			return err("01", "医院不存在");
		}
		if (!q.has("doctor_name")) {
			return err("01", "请填写姓名");
		}
		Map<String, Object> d = q.doctor;
		for (String f : new String[] { "photo", "hospital_id", "doctor_name", "dept_small", "dept_big", "degree",
				"replace_teach", "school_id", "skill", "patient_choose", "resp_time", "charge_direct" }) {
			if (q.params.containsKey(f)) {
				d.put(f, q.p(f));
			}
		}
		if (q.params.containsKey("title")) {
			d.put("titles", q.p("title"));
		}
		if ("1".equals(s(d, "msg_complete"))) {
			d.put("msg_complete", "2");
		}
		return ok("msg", "资料提交成功");
	}

	static Object cities(BackendServer.Req q) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>(q.store.rows("cities"));
		Collections.sort(rows, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return s(a, "first_word").compareTo(s(b, "first_word"));
			}
		});
		return ok("list", rows);
	}

	static Object hospitals(BackendServer.Req q) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		String city = q.p("city_name");
		for (Map<String, Object> h : q.store.rows("hospitals")) {
			if (!city.isEmpty() && !"全国".equals(city) && !city.equals(s(h, "city_name"))) {
				continue;
			}
			if (matches(q.p("hospital_name"), s(h, "hospital_name")) && matches(q.p("key"), s(h, "hospital_name"))) {
				rows.add(Store.pick(h, "hospital_id", "hospital_name", "hospital_grade"));
			}
		}
		return ok("list", page(rows, q));
	}

	/** Titles of the department (rows without dept_type apply to every department). */
	static Object titles(BackendServer.Req q) {
		Map<String, Object> dept = q.store.find("departments", "dept_id", q.p("dept_id"));
		if (dept == null) {
			return err("01", "请先选择专业科室");
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> t : q.store.rows("titles")) {
			if (s(t, "dept_id").isEmpty() || s(t, "dept_id").equals(q.p("dept_id")) || s(t, "dept_id").equals(s(dept, "parent_id"))) {
				rows.add(Store.pick(t, "title_id", "title_name"));
			}
		}
		return ok("list", rows);
	}

	static Object codes(BackendServer.Req q) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : q.store.where("codes", "type", q.p("type"))) {
			rows.add(Store.pick(c, "param_name", "param_value"));
		}
		return ok("list", rows);
	}

	static Object addHospital(BackendServer.Req q) {
		if (!q.has("hos_name") || !q.has("recommend_name")) {
			return err("01", "请填写医院名称和名字");
		}
		q.store.add("hospital_requests", obj("hos_name", q.p("hos_name"), "recommend_name", q.p("recommend_name"),
				"phone", q.p("phone"), "doctor_id", q.doctorId(), "create_date", Store.now()));
		return ok("msg", "已提交，我们会尽快添加该医院");
	}

	// ---------------------------------------------------------------- qualification

	static Object getQualification(BackendServer.Req q) {
		Map<String, Object> home = q.store.object("home");
		Map<String, Object> r = ok("prompt_content", s(home, "qualification_prompt"), "work_photo_example_1",
				s(home, "work_photo_example_1"), "work_photo_example_2", s(home, "work_photo_example_2"));
		r.putAll(Store.pick(q.doctor, "work_photo", "work_photo_info", "work_photo_other_1", "work_photo_other_2"));
		return r;
	}

	static Object saveQualification(BackendServer.Req q) {
		String[] f = { "work_photo", "work_photo_info", "work_photo_other_1", "work_photo_other_2" };
		boolean any = false;
		for (String k : f) {
			any |= q.has(k);
		}
		if (!any) {
			return err("01", "请上传资格认证照片");
		}
		for (String k : f) {
			q.doctor.put(k, q.p(k));
		}
		if (!"3".equals(s(q.doctor, "msg_complete"))) {
			q.doctor.put("msg_complete", "3");
		}
		if (!"4".equals(s(q.doctor, "state"))) {
			q.doctor.put("state", "2");
		}
		return ok("msg", "资格认证已提交");
	}

	// ---------------------------------------------------------------- schedule

	static final String[][] WORK_TYPES = { { "OPD", "门诊" }, { "OPS", "手术" }, { "BED", "病房" }, { "OTH", "其他" } };

	static String workTypeName(String type) {
		for (String[] w : WORK_TYPES) {
			if (w[0].equals(type)) {
				return w[1];
			}
		}
		return "";
	}

	static Object schedule(BackendServer.Req q) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> sc : q.store.where("schedules", "doctor_id", q.doctorId())) {
			rows.add(obj("week_location", String.valueOf(WEEK.indexOf(s(sc, "week_desc"))), "time_location",
					String.valueOf(DAY_PART.indexOf(s(sc, "time_desc"))), "week_desc", s(sc, "week_desc"), "time_desc",
					s(sc, "time_desc"), "addr", s(sc, "addr"), "plus_num", s(sc, "plus_num"), "work_type",
					s(sc, "work_type"), "work_type_name", workTypeName(s(sc, "work_type"))));
		}
		return ok("service_status", s(q.doctor, "service_status"), "list", rows);
	}

	/** Sets one slot; an empty work_type deletes it. */
	static Object updateSchedule(BackendServer.Req q) {
		if (!WEEK.contains(q.p("week_desc")) || !DAY_PART.contains(q.p("time_desc"))) {
			return err("01", "日程时间不正确");
		}
		if (q.has("work_type") && workTypeName(q.p("work_type")).isEmpty()) {
			return err("01", "日程类型不正确");
		}
		List<Map<String, Object>> old = q.store.where("schedules", "doctor_id", q.doctorId(), "week_desc",
				q.p("week_desc"), "time_desc", q.p("time_desc"));
		q.store.rows("schedules").removeAll(old);
		if (q.has("work_type")) {
			q.store.add("schedules", obj("doctor_id", q.doctorId(), "week_desc", q.p("week_desc"), "time_desc",
					q.p("time_desc"), "work_type", q.p("work_type"), "addr", q.p("addr"), "plus_num", ""));
			return ok("msg", "添加日程信息成功");
		}
		return ok("msg", "删除日程成功");
	}

	static Object changeStatus(BackendServer.Req q) {
		if (!"1".equals(q.p("status")) && !"2".equals(q.p("status"))) {
			return err("01", "状态不正确");
		}
		q.doctor.put("service_status", q.p("status"));
		return ok("msg", "1".equals(q.p("status")) ? "咨询已开启" : "咨询已暂停", "service_status", q.p("status"));
	}

	// ---------------------------------------------------------------- statistics

	/** "yyyyMM" or "yyyy-MM" -> "yyyy-MM"; "" -> this month. */
	static String month(String m) {
		m = m.trim();
		if (m.matches("\\d{6}")) {
			return m.substring(0, 4) + "-" + m.substring(4);
		}
		return m.matches("\\d{4}-\\d{2}") ? m : Store.today().substring(0, 7);
	}

	static int countIn(Store st, String table, String doctorId, String field, String prefix) {
		int n = 0;
		for (Map<String, Object> r : st.where(table, "doctor_id", doctorId)) {
			if (prefix == null || s(r, field).startsWith(prefix)) {
				n++;
			}
		}
		return n;
	}

	static Object statistics(BackendServer.Req q) {
		Store st = q.store;
		String id = q.doctorId();
		String m = month(q.p("select_month"));
		Map<String, Object> r = ok("balance", Store.money(MoneyApi.balance(st, id)));
		r.put("month_income", Store.money(MoneyApi.incomeSum(st, id, null, m)));
		r.put("all_income", Store.money(MoneyApi.incomeSum(st, id, null, null)));
		String[][] counts = { { "scan", "scans", "create_date" }, { "attention", "attentions", "create_date" },
				{ "consult", "consults", "consult_date" }, { "thanks", "thanks", "create_date" }, { "visit", "visits", "create_date" } };
		for (String[] c : counts) {
			r.put("month_" + c[0], String.valueOf(countIn(st, c[1], id, c[2], m)));
			r.put("all_" + c[0], String.valueOf(countIn(st, c[1], id, c[2], null)));
		}
		return r;
	}

	static Object scans(BackendServer.Req q) {
		String m = month(q.p("select_month"));
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>(q.store.where("scans", "doctor_id", q.doctorId()));
		HomeApi.sortByDesc(all, "create_date");
		for (Map<String, Object> sc : all) {
			if (s(sc, "create_date").startsWith(m) && matches(q.p("key"), s(sc, "ip"), s(sc, "ip_address"))) {
				rows.add(Store.pick(sc, "headimgurl", "ip", "ip_address", "create_date"));
			}
		}
		return ok("total", String.valueOf(rows.size()), "list", page(rows, q));
	}

	// ---------------------------------------------------------------- notices

	static Object releaseBillboard(BackendServer.Req q) {
		if (!q.has("billboard_title") || !q.has("billboard_content")) {
			return err("01", "请输入公告标题和内容");
		}
		Map<String, Object> b;
		if (q.has("billboard_id")) {
			b = q.own("billboards", "billboard_id", q.p("billboard_id"));
			if (b == null) {
				return err("01", "公告不存在");
			}
		} else {
			String id = q.store.newId("b");
			b = q.store.add("billboards", obj("billboard_id", id, "doctor_id", q.doctorId(), "link_url",
					WebPages.url("/notice?billboard_id=" + id)));
		}
		b.put("billboard_title", q.p("billboard_title"));
		b.put("billboard_content", q.p("billboard_content"));
		b.put("create_date", Store.now());
		return ok("msg", q.has("billboard_id") ? "保存公告成功" : "发布公告成功", "billboard_id", s(b, "billboard_id"));
	}

	static Object deleteBillboard(BackendServer.Req q) {
		Map<String, Object> b = q.own("billboards", "billboard_id", q.p("billboard_id"));
		if (b == null) {
			return err("01", "公告不存在");
		}
		q.store.rows("billboards").remove(b);
		return ok("msg", "删除成功");
	}

	// ---------------------------------------------------------------- invite and card

	/** phone = "|13800000000" (typed number) or "name|phone,name|phone" (picked contacts). */
	static Object smsInvite(BackendServer.Req q) {
		if (!q.has("content")) {
			return err("01", "请输入内容");
		}
		List<String> phones = new ArrayList<String>();
		for (String entry : q.p("phone").split(",")) {
			String phone = entry.substring(entry.indexOf('|') + 1).replaceAll("\\D", "");
			if (phone.startsWith("86") && phone.length() == 13) {
				phone = phone.substring(2);
			}
			if (!AccountApi.isPhone(phone)) {
				return err("01", "请输入正确的手机号码");
			}
			phones.add(phone);
		}
		for (String phone : phones) {
			q.store.add("invites", obj("doctor_id", q.doctorId(), "phone", phone, "content", q.p("content"),
					"create_date", Store.now()));
			q.store.smsLog.add(phone + ": " + q.p("content"));
			BackendServer.log("SMS to " + phone + ": " + q.p("content"));
		}
		return ok("msg", "短信已发送");
	}

	static Object myCard(BackendServer.Req q) {
		Store st = q.store;
		Map<String, Object> d = q.doctor;
		String share = shareUrl(q.doctorId());
		return ok("photo", s(d, "photo"), "doctor_name", s(d, "doctor_name"), "hospital_name",
				hospitalName(st, s(d, "hospital_id")), "dept_name", deptName(st, s(d, "dept_small")), "title_name",
				titleNames(st, s(d, "titles")), "syvelor_id", s(d, "syvelor_id"), "content",
				"我是" + s(d, "doctor_name") + "医生，扫码或点击链接关注我，方便随时咨询：" + share, "code_photo",
				qrCode(st, q.doctorId()), "share_msg", share);
	}
}
