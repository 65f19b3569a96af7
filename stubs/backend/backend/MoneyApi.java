/*
 * Backend replacement (a stand-in for the app's server, which can't be had here): the doctor's
 * account. Income records (seed + consult fees on ending a consult), withdrawals and bound accounts
 * (ali "1" / bank card "2" / wechat "3"), answered as /my_account/interface_01..06.
 */
package backend;

import static backend.BackendServer.err;
import static backend.BackendServer.matches;
import static backend.BackendServer.obj;
import static backend.BackendServer.ok;
import static backend.BackendServer.page;
import static backend.Store.s;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MoneyApi {

	static void register(BackendServer b) {
		b.api("/my_account/interface_01", MoneyApi::accountRows);
		b.api("/my_account/interface_02", MoneyApi::incomeDetail);
		b.api("/my_account/interface_03", MoneyApi::withdrawHistory);
		b.api("/my_account/interface_04", MoneyApi::withdrawInfo);
		b.api("/my_account/interface_05", MoneyApi::bindAccount);
		b.api("/my_account/interface_06", MoneyApi::withdraw);
	}

	/** Sum of income of a type (null = all) in a date prefix (null = ever). */
	static double incomeSum(Store st, String doctorId, String type, String prefix) {
		double sum = 0;
		for (Map<String, Object> r : st.where("income", "doctor_id", doctorId)) {
			if ((type == null || type.equals(s(r, "type"))) && (prefix == null || s(r, "create_date").startsWith(prefix))) {
				sum += Store.num(s(r, "money"));
			}
		}
		return sum;
	}

	/** Withdrawn or pending money (phase "2" = refused does not count). */
	static double withdrawn(Store st, String doctorId) {
		double sum = 0;
		for (Map<String, Object> w : st.where("withdrawals", "doctor_id", doctorId)) {
			if (!"2".equals(s(w, "apply_phase"))) {
				sum += Store.num(s(w, "apply_money"));
			}
		}
		return sum;
	}

	static double balance(Store st, String doctorId) {
		return incomeSum(st, doctorId, null, null) - withdrawn(st, doctorId);
	}

	/** DoctorAccountInfoList rows: totals, one row per income type (seed income_types), withdrawals. */
	static Object accountRows(BackendServer.Req q) {
		Store st = q.store;
		String id = q.doctorId();
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		rows.add(obj("type", "total_balance", "label", "总收入", "money", Store.money(incomeSum(st, id, null, null)),
				"color", "3a8ee6", "can_enter", "1"));
		rows.add(obj("type", "apply_cash", "label", "可提现金额", "money", Store.money(balance(st, id)), "color", "f5a623",
				"can_enter", "0"));
		rows.add(obj("type", "empty", "label", "", "money", "", "color", "", "can_enter", "0"));
		for (Map<String, Object> t : st.rows("income_types")) {
			rows.add(obj("type", s(t, "type"), "label", s(t, "label"), "money",
					Store.money(incomeSum(st, id, s(t, "type"), null)), "color", s(t, "color"), "can_enter", "1"));
		}
		rows.add(obj("type", "empty", "label", "", "money", "", "color", "", "can_enter", "0"));
		rows.add(obj("type", "cash_withdrawal", "label", "提现记录", "money", Store.money(withdrawn(st, id)), "color",
				"7ed321", "can_enter", "1"));
		return ok("list", rows);
	}

	/** type "total_balance" = every income (+ day/month totals), else one income type. */
	static Object incomeDetail(BackendServer.Req q) {
		Store st = q.store;
		String type = q.p("type");
		boolean all = type.isEmpty() || "total_balance".equals(type);
		List<Map<String, Object>> recs = new ArrayList<Map<String, Object>>(st.where("income", "doctor_id", q.doctorId()));
		HomeApi.sortByDesc(recs, "create_date");
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : recs) {
			if ((all || type.equals(s(r, "type"))) && matches(q.p("key"), s(r, "name"))) {
				rows.add(Store.pick(r, "name", "money", "create_date"));
			}
		}
		String t = all ? null : type;
		return ok("day_income", Store.money(incomeSum(st, q.doctorId(), t, Store.today())), "month_income",
				Store.money(incomeSum(st, q.doctorId(), t, Store.today().substring(0, 7))), "list", page(rows, q));
	}

	static Object withdrawHistory(BackendServer.Req q) {
		List<Map<String, Object>> recs = new ArrayList<Map<String, Object>>(q.store.where("withdrawals", "doctor_id", q.doctorId()));
		HomeApi.sortByDesc(recs, "apply_date");
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> w : recs) {
			rows.add(Store.pick(w, "apply_status", "apply_date", "apply_money", "apply_phase"));
		}
		return ok("list", page(rows, q));
	}

	static Map<String, Object> account(Store st, String doctorId, String type) {
		List<Map<String, Object>> a = st.where("accounts", "doctor_id", doctorId, "type", type);
		return a.isEmpty() ? null : a.get(0);
	}

	/** A bound account as the WithdrawAccountInfo beans read it (empty fields when not bound). */
	static Map<String, Object> accountJson(Map<String, Object> a, String type) {
		Map<String, Object> m = Store.pick(a, "bank_name", "account_id", "bank_address", "bank_branch", "card_id",
				"list_id", "name");
		String acc = s(a, "account_id");
		m.put("account_label", acc.isEmpty() ? "" : "****" + acc.substring(Math.max(0, acc.length() - 4)));
		m.put("type", type);
		if (s(m, "bank_name").isEmpty()) {
			m.put("bank_name", "1".equals(type) ? "支付宝" : "3".equals(type) ? "微信" : "");
		}
		return m;
	}

	static Object withdrawInfo(BackendServer.Req q) {
		Store st = q.store;
		String id = q.doctorId();
		Map<String, Object> home = st.object("home");
		List<String> banks = new ArrayList<String>();
		for (Map<String, Object> b : st.rows("banks")) {
			banks.add(s(b, "bank_name"));
		}
		return ok("balance", Store.money(balance(st, id)), "apply_prompt", s(home, "apply_prompt"), "bind_prompt",
				s(home, "bind_prompt"), "bank_list", banks, "bank", accountJson(account(st, id, "2"), "2"), "alipay",
				accountJson(account(st, id, "1"), "1"), "wchpay", accountJson(account(st, id, "3"), "3"));
	}

	static Object bindAccount(BackendServer.Req q) {
		String type = q.p("type");
		if (!"1".equals(type) && !"2".equals(type) && !"3".equals(type)) {
			return err("01", "账号类型不正确");
		}
		if (!q.has("account_id")) {
			return err("01", "请填写账号");
		}
		if (!q.p("card_id").matches("\\d{15}|\\d{17}[\\dXx]")) {
			return err("01", "请填写正确的身份证");
		}
		if ("2".equals(type) && (!q.has("bank_name") || !q.has("bank_address") || !q.has("bank_branch"))) {
			return err("01", "请填写开户银行、城市和支行");
		}
		Map<String, Object> a = account(q.store, q.doctorId(), type);
		if (a == null) {
			a = q.store.add("accounts", obj("list_id", q.store.newId("acc"), "doctor_id", q.doctorId(), "type", type));
		}
		for (String f : new String[] { "name", "account_id", "card_id", "bank_name", "bank_address", "bank_branch" }) {
			a.put(f, q.p(f));
		}
		return ok("msg", "绑定账号成功", "list_id", s(a, "list_id"));
	}

	static Object withdraw(BackendServer.Req q) {
		Store st = q.store;
		Map<String, Object> a = q.own("accounts", "list_id", q.p("list_id"));
		if (a == null) {
			return err("01", "请先绑定账号");
		}
		int money = BackendServer.toInt(q.p("apply_money"), -1);
		if (money < 100 || money % 100 != 0) {
			return err("01", "提现金额必须为100的整数倍");
		}
		if (money > balance(st, q.doctorId())) {
			return err("01", "提现金额必须小于等于可提现金额");
		}
		st.add("withdrawals", obj("withdraw_id", st.newId("w"), "doctor_id", q.doctorId(), "list_id", s(a, "list_id"),
				"apply_money", Store.money(money), "apply_date", Store.now(), "apply_status", "审核中", "apply_phase", "1"));
		return ok("msg", "提现申请已提交");
	}
}
