/*
 * Backend replacement (a stand-in for the app's server, which can't be had here): accounts.
 * /user/getcode (stands in for the SMS gateway: logs the code and answers it as validate_code),
 * regist, login (session pair msg_signature/msg_encrypt), changepwd, changeuser, findpwd, version.
 */
package backend;

import static backend.BackendServer.err;
import static backend.BackendServer.ok;
import static backend.Store.s;

import java.util.LinkedHashMap;
import java.util.Map;

public class AccountApi {

	static void register(BackendServer b) {
		b.open("/user/getcode", AccountApi::getCode);
		b.open("/user/regist", AccountApi::regist);
		b.open("/user/login", AccountApi::login);
		b.open("/user/findpwd", AccountApi::findPwd);
		b.open("/user/version", AccountApi::version);
		b.api("/user/changepwd", AccountApi::changePwd);
		b.api("/user/changeuser", AccountApi::changeUser);
	}

	static boolean isPhone(String p) {
		return p != null && p.matches("1\\d{10}");
	}

	/** get_type 1 register / 2 change phone (number must be free), 3 find password (must exist). */
	static Object getCode(BackendServer.Req q) {
		String phone = q.p("phone_number").trim();
		if (!isPhone(phone)) {
			return err("01", "请输入正确的手机号");
		}
		Map<String, Object> d = q.store.find("doctors", "phone", phone);
		String type = q.p("get_type");
		if (("1".equals(type) || "2".equals(type)) && d != null) {
			return err("03", "该手机号已经注册");
		}
		if ("3".equals(type) && d == null) {
			return err("01", "该手机号还没有注册");
		}
		String code = q.store.randomDigits(6);
		q.store.codes.put(phone, code);
		q.store.smsLog.add(phone + ": 验证码 " + code);
		BackendServer.log("SMS to " + phone + ": validate code " + code);
		return ok("validate_code", code);
	}

	static Object regist(BackendServer.Req q) {
		String phone = q.p("phone_number").trim();
		if (!isPhone(phone)) {
			return err("01", "请输入正确的手机号");
		}
		if (q.p("password").isEmpty()) {
			return err("01", "请输入密码");
		}
		if (q.store.find("doctors", "phone", phone) != null) {
			return err("03", "该手机号已经注册");
		}
		Store st = q.store;
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("doctor_id", st.newId("d"));
		d.put("phone", phone);
		d.put("password", q.p("password"));
		d.put("syvelor_id", "sv" + s(d, "doctor_id").substring(1));
		d.put("service_id", s(st.object("home"), "service_id"));
		d.put("invite_code", st.randomDigits(6));
		d.put("doctor_name", "");
		d.put("photo", "");
		d.put("hospital_id", "");
		d.put("dept_big", "");
		d.put("dept_small", "");
		d.put("titles", "");
		d.put("school_id", "");
		d.put("service_status", "1");
		d.put("msg_complete", "1");
		d.put("state", "1");
		d.put("create_date", Store.now());
		st.add("doctors", d);
		return userAnswer(q, d);
	}

	static Object login(BackendServer.Req q) {
		String phone = q.p("phone_number").trim();
		Map<String, Object> d = q.store.find("doctors", "phone", phone);
		if (d == null) {
			return err("01", "该手机号还没有注册");
		}
		if (!s(d, "password").equalsIgnoreCase(q.p("password"))) {
			return err("01", "密码错误");
		}
		return userAnswer(q, d);
	}

	/** User bean: session pair + account state. */
	private static Object userAnswer(BackendServer.Req q, Map<String, Object> d) {
		String[] pair = q.store.openSession(s(d, "doctor_id"));
		return ok("syvelor_id", s(d, "syvelor_id"), "msg_signature", pair[0], "msg_encrypt", pair[1],
				"msg_complete", s(d, "msg_complete"), "state", s(d, "state"), "mobile", s(d, "phone"),
				"service_id", s(d, "service_id"));
	}

	static Object findPwd(BackendServer.Req q) {
		Map<String, Object> d = q.store.find("doctors", "phone", q.p("phone_number").trim());
		if (d == null) {
			return err("01", "该手机号还没有注册");
		}
		if (q.p("new_password").isEmpty()) {
			return err("01", "请输入新密码");
		}
		d.put("password", q.p("new_password"));
		return ok("msg", "找回密码成功");
	}

	static Object changePwd(BackendServer.Req q) {
		if (!s(q.doctor, "password").equalsIgnoreCase(q.p("password"))) {
			return err("01", "原密码错误");
		}
		if (q.p("new_password").isEmpty()) {
			return err("01", "请输入新密码");
		}
		q.doctor.put("password", q.p("new_password"));
		return ok("msg", "修改密码成功");
	}

	static Object changeUser(BackendServer.Req q) {
		String phone = q.p("new_phone_number").trim();
		if (!s(q.doctor, "password").equalsIgnoreCase(q.p("password"))) {
			return err("01", "密码错误");
		}
		if (!isPhone(phone)) {
			return err("01", "请输入正确的手机号");
		}
		if (q.store.find("doctors", "phone", phone) != null) {
			return err("03", "你填写的新手机已经注册");
		}
		q.doctor.put("phone", phone);
		return ok("msg", "修改账号成功");
	}

	/** VersionMessage {version, version_url, description, force_update} from the seed. */
	static Object version(BackendServer.Req q) {
		Map<String, Object> v = q.store.object("version");
		return ok("version", s(v, "version"), "version_url", s(v, "version_url"), "description",
				s(v, "description"), "force_update", s(v, "force_update").isEmpty() ? "0" : s(v, "force_update"));
	}
}
