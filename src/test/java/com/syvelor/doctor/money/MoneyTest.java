/*
 * Drives the doctor's income and withdrawal screens under Robolectric against the test backend,
 * and each test seeds its own doctor and rows in the backend store. The doctor helper registers
 * and logs in a fresh doctor, keeps its id in the static doctorId and adds income rows, so
 * aliAccount and any direct store insert must come after it. Screens load asynchronously, so the
 * helpers wait on something visible: a non-empty balance, rows or an empty-view message, a toast,
 * or a cleared marker text. Results between screens are replayed by capturing the for-result
 * intent and passing it to receiveResult, which makes the calling screen reload.
 */
package com.syvelor.doctor.money;

import static com.syvelor.doctor.TestBackend.next;
import static com.syvelor.doctor.TestBackend.pullList;
import static com.syvelor.doctor.TestBackend.rows;
import static com.syvelor.doctor.TestBackend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvelor.doctor.TestBackend;
import com.syvelor.doctor.constants.URLs;
import com.syvelor.doctor.ui.browser.WebViewActivity;
import com.syvelor.doctor.ui.base.BaseListActivity;
import com.syvelor.doctor.ui.myzone.money.ApplyWithdrawActivity;
import com.syvelor.doctor.ui.myzone.money.BoundAccountActivity;
import com.syvelor.doctor.ui.myzone.money.DoctorIncomeDetailActivity;
import com.syvelor.doctor.ui.myzone.money.MyAccountActivity;
import com.syvelor.doctor.ui.myzone.money.TotalIncomeDetailActivity;
import com.syvelor.doctor.ui.myzone.money.WithdrawHistoryActivity;
import com.solrazo.app.doctor.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.Store;

/** Income and withdrawals: my account, withdraw, bind an account, the income and withdrawal lists. */
@RunWith(RobolectricTestRunner.class)
public class MoneyTest {

	@After
	public void settle() {
		TestBackend.settle();
	}

	/**
	 * Only doctor sets this, and aliAccount and the tests' own store inserts and lookups read it,
	 * so it names the most recently created doctor.
	 */
	private static String doctorId;

	/** A new doctor, logged in, with income rows (type, money pairs) in the backend's store. */
	private static Store doctor(String... typeMoney) {
		String phone = TestBackend.register();
		TestBackend.login(phone);
		Store st = TestBackend.start().store();
		doctorId = Store.s(st.find("doctors", "phone", phone), "doctor_id");
		// Arguments are read as (type, money) pairs, and with an odd count the last one is ignored
		// because i + 1 must stay in range. The pair ("consult_income", "10") becomes a row named
		// consult_income-10, which incomeDetailPagesUntilTheEnd checks as the first list row.
		for (int i = 0; i + 1 < typeMoney.length; i += 2) {
			st.add("income", BackendServer.obj("doctor_id", doctorId, "type", typeMoney[i], "name",
					typeMoney[i] + "-" + typeMoney[i + 1], "money", typeMoney[i + 1], "create_date", Store.now()));
		}
		return st;
	}

	/**
	 * Binds an account of type "1" for the current doctorId. The withdrawal screen shows this type
	 * as 支付宝 and masks the account down to its last four characters.
	 */
	private static void aliAccount(Store st) {
		st.add("accounts", BackendServer.obj("list_id", st.newId("acc"), "doctor_id", doctorId, "type", "1",
				"name", "", "account_id", "me@example.com", "card_id", "110101198001011232", "bank_name", "",
				"bank_address", "", "bank_branch", ""));
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private static String click(View v) {
		// Clearing toasts first makes the result null when the click shows no toast, rather than
		// returning one left over from an earlier step.
		ShadowToast.reset();
		v.performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	private static ApplyWithdrawActivity withdrawScreen() {
		final ApplyWithdrawActivity a = Robolectric.buildActivity(ApplyWithdrawActivity.class).setup().get();
		// The balance text stays empty until the backend's reply is shown, so returning earlier
		// would let checks run against a screen that has not loaded.
		TestBackend.waitUntil(() -> text(a, R.id.balance).length() > 0);
		return a;
	}

	private static HeaderViewListAdapter list(Activity a) {
		return (HeaderViewListAdapter) pullList(a).getAdapter();
	}

	/** The load-more footer's hint, then the empty view's message (the list's two footers). */
	private static String footer(Activity a, int fromEnd) {
		HeaderViewListAdapter l = list(a);
		// Counting from the end, fromEnd 1 is the last footer, the empty view, whose message is
		// read by id. fromEnd 2 is the load-more footer, whose hint is its second child.
		View v = l.getView(l.getCount() - fromEnd, null, null);
		return fromEnd == 1 ? text(v, R.id.message) : ((TextView) ((LinearLayout) v).getChildAt(1)).getText().toString();
	}

	/** Pulls up for the next page and waits until its reply has cleared the empty view's marker. */
	private static void nextPage(final BaseListActivity a) {
		HeaderViewListAdapter l = list(a);
		// The footer view is fetched from the adapter so the marker lands on the view the screen
		// updates. Any reply to the pull-up rewrites the message, so the wait ends even when the
		// page adds no rows.
		final TextView message = (TextView) l.getView(l.getCount() - 1, null, null).findViewById(R.id.message);
		message.setText("waiting");
		a.onPullUpToRefresh(null);
		TestBackend.waitUntil(() -> !"waiting".equals(message.getText().toString()));
	}

	private static <T extends Activity> T listScreen(Class<T> cls, Intent intent) {
		final T a = Robolectric.buildActivity(cls, intent).setup().get();
		// A loaded list has either rows or a non-empty empty-view message, and waiting on both
		// covers lists that end up empty.
		TestBackend.waitUntil(() -> rows(a) > 0 || footer(a, 1).length() > 0);
		return a;
	}

	@Test
	public void myAccountRowsOpenTheirScreens() {
		// Income of 50 + 250 gives the 300.00 shown as both total and withdrawable.
		doctor("consult_income", "50.00", "thanks_income", "250.00");
		final MyAccountActivity a = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
		final LinearLayout items = (LinearLayout) a.findViewById(R.id.item_layout);
		TestBackend.waitUntil(() -> items.getChildCount() > 0);
		// total, withdrawable, divider, one row per income type, divider, withdrawals
		assertEquals(8, items.getChildCount());
		assertTrue(items.getChildAt(2) instanceof ImageView);
		assertEquals("总收入", text(items.getChildAt(0), R.id.type));
		assertEquals("300.00", text(items.getChildAt(0), R.id.money));
		assertEquals("300.00", text(items.getChildAt(1), R.id.money));

		items.getChildAt(0).performClick();
		next(a, TotalIncomeDetailActivity.class);
		items.getChildAt(1).performClick();
		// The withdrawable row opens no screen.
		assertNull(shadowOf(a).getNextStartedActivity());
		items.getChildAt(3).performClick();
		Intent detail = next(a, DoctorIncomeDetailActivity.class);
		assertEquals("咨询收入", detail.getStringExtra("name"));
		assertEquals("consult_income", detail.getStringExtra("type"));
		assertEquals("50.00", detail.getStringExtra("money"));
		items.getChildAt(7).performClick();
		next(a, WithdrawHistoryActivity.class);
		// The withdraw button starts its screen for a result, so it is read from the for-result
		// queue and not with next.
		a.findViewById(R.id.withdraw).performClick();
		ShadowActivity.IntentForResult w = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(ApplyWithdrawActivity.class.getName(), w.intent.getComponent().getClassName());
		a.findViewById(R.id.right_button).performClick();
		assertEquals(URLs.URL_MY_ACCOUNT_HELP, next(a, WebViewActivity.class).getStringExtra("url"));
	}

	@Test
	public void withdrawShowsInHistoryAndBalance() {
		aliAccount(doctor("consult_income", "300"));
		MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
		account.findViewById(R.id.withdraw).performClick();
		// The for-result intent is kept so its result can be replayed to this account screen near
		// the end of the test.
		ShadowActivity.IntentForResult started = shadowOf(account).getNextStartedActivityForResult();

		final ApplyWithdrawActivity a = withdrawScreen();
		assertEquals("可提现金额: 300.00元", text(a, R.id.balance));
		assertEquals(View.VISIBLE, a.findViewById(R.id.remark).getVisibility());
		assertEquals("支付宝", text(a, R.id.bank));
		assertEquals("****.com", text(a, R.id.label));
		a.findViewById(R.id.account_layout).performClick();
		Dialog choose = ShadowDialog.getLatestDialog();
		// With only the type-1 account bound, the chooser hides the bank-card option, and picking
		// the bound account closes it.
		assertEquals(View.GONE, choose.findViewById(R.id.union_layout).getVisibility());
		choose.findViewById(R.id.ali_layout).performClick();
		assertTrue(!choose.isShowing());

		type(a, R.id.money, "200");
		a.findViewById(R.id.apply_withdraw).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// The confirm dialog echoes the amount as typed, without decimals.
		assertEquals("金额:200", text(confirm.getWindow().getDecorView(), R.id.message));
		click(confirm.findViewById(R.id.ok));
		assertEquals("提现申请已提交", waitToast());
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

		// the account page reloads on the result: 100 left to withdraw
		final LinearLayout items = (LinearLayout) account.findViewById(R.id.item_layout);
		// Replaying RESULT_OK makes the account screen reload. The wait needs the rebuilt
		// eight-row list with 300 − 200 = 100.00 left to withdraw.
		shadowOf(account).receiveResult(started.intent, Activity.RESULT_OK, null);
		TestBackend.waitUntil(() -> items.getChildCount() == 8 && "100.00".equals(text(items.getChildAt(1), R.id.money)));
		WithdrawHistoryActivity h = listScreen(WithdrawHistoryActivity.class, new Intent());
		assertEquals(1, rows(h));
		View row = list(h).getView(0, null, null);
		// The new withdrawal is listed as pending, with its amount formatted to two decimals.
		assertEquals("审核中", text(row, R.id.type));
		assertEquals("200.00", text(row, R.id.price));
	}

	@Test
	public void withdrawAmountChecks() {
		Store st = doctor("consult_income", "300");
		ApplyWithdrawActivity a = withdrawScreen();
		// With no bound account, the account row is hidden and applying only asks for one to be
		// bound.
		assertEquals(View.GONE, a.findViewById(R.id.account_layout).getVisibility());
		View apply = a.findViewById(R.id.apply_withdraw);
		assertEquals("请先绑定账号", click(apply));

		aliAccount(st);
		// A new screen is built because the bound account is only read when the screen loads.
		a = withdrawScreen();
		apply = a.findViewById(R.id.apply_withdraw);
		assertEquals("请输入提现金额", click(apply));
		// Checks run in this order: empty, then 50 below the minimum of 100, then 250 not a
		// multiple of 100, then 400 above the 300 balance. Each click returns the toast of the
		// first rule that fails.
		type(a, R.id.money, "50");
		assertEquals("提现金额必须大于100元", click(apply));
		type(a, R.id.money, "250");
		assertEquals("提现金额必须为100整数", click(apply));
		type(a, R.id.money, "400");
		assertEquals("提现金额必须小于等于可提现金额", click(apply));
		// the amount field takes whole numbers only: a typed point is dropped
		EditText money = (EditText) a.findViewById(R.id.money);
		money.setText("");
		money.requestFocus();
		// Keys go through the real input path, where the field's input type applies; setText would
		// skip it. So typing 1, a point and 5 leaves 15.
		for (int k : new int[] { KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_PERIOD, KeyEvent.KEYCODE_5 }) {
			money.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, k));
			money.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, k));
		}
		assertEquals("15", money.getText().toString());

		// the server's own check: the balance fell after the screen loaded
		type(a, R.id.money, "300");
		apply.performClick();
		// The pending 100 withdrawal is added after the confirm dialog opens and before OK. The
		// screen's own check has already passed against the loaded 300, so only the server's reply
		// can refuse, and the screen must stay open.
		st.add("withdrawals", BackendServer.obj("withdraw_id", st.newId("w"), "doctor_id", doctorId, "apply_money", "100",
				"apply_date", Store.now(), "apply_status", "审核中", "apply_phase", "1"));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
		assertEquals("提现金额必须小于等于可提现金额", waitToast());
		assertTrue(!a.isFinishing());
	}

	/** Opens the binding screen the way the withdrawal screen does (its top-bar button, for a result). */
	private static ShadowActivity.IntentForResult bindFrom(ApplyWithdrawActivity a) {
		// The top-bar button starts the binding screen for a result, and the returned intent both
		// builds that screen and later replays its result.
		a.findViewById(R.id.right_button).performClick();
		ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(BoundAccountActivity.class.getName(), r.intent.getComponent().getClassName());
		return r;
	}

	private static void chooseType(Activity b, int id) {
		// The type dialog must close once an option is picked.
		b.findViewById(R.id.withdraw_account_type_layout).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(id).performClick();
		assertTrue(!d.isShowing());
	}

	@Test
	public void boundBankCardIsOfferedForWithdrawal() {
		doctor("consult_income", "300");
		ApplyWithdrawActivity a = withdrawScreen();
		ShadowActivity.IntentForResult r = bindFrom(a);
		BoundAccountActivity b = Robolectric.buildActivity(BoundAccountActivity.class, r.intent).setup().get();
		// The form opens on the Alipay fields with the real-name remark.
		assertEquals(View.VISIBLE, b.findViewById(R.id.ali).getVisibility());
		assertEquals("请绑定本人实名账号", text(b, R.id.remark));
		chooseType(b, R.id.union);
		assertEquals("银行卡", text(b, R.id.account_type));
		// Switching to bank card hides the Alipay fields and shows the bank-card ones.
		assertEquals(View.GONE, b.findViewById(R.id.ali).getVisibility());
		assertEquals(View.VISIBLE, b.findViewById(R.id.union).getVisibility());
		b.findViewById(R.id.union_bank).performClick();
		// Confirming the bank dialog as it opens selects 中国工商银行, as the next assertion shows.
		ShadowDialog.getLatestDialog().findViewById(R.id.ensure).performClick();
		assertEquals("中国工商银行", text(b, R.id.union_bank));
		type(b, R.id.union_city, "北京");
		type(b, R.id.union_bank_branch, "朝阳支行");
		type(b, R.id.union_account, "6222020000001234");
		type(b, R.id.union_id_card, "110101198001011232");
		click(b.findViewById(R.id.bound));
		assertEquals("绑定账号成功", waitToast());
		assertTrue(b.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(b).getResultCode());

		final ApplyWithdrawActivity w = a;
		// Replaying the result makes the withdrawal screen reload its account. The account row
		// becomes visible once the card is loaded, and 6222020000001234 is masked to ****1234.
		shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, null);
		TestBackend.waitUntil(() -> w.findViewById(R.id.account_layout).getVisibility() == View.VISIBLE);
		assertEquals("中国工商银行", text(a, R.id.bank));
		assertEquals("****1234", text(a, R.id.label));
		a.findViewById(R.id.account_layout).performClick();
		Dialog choose = ShadowDialog.getLatestDialog();
		// Now that a bank card is bound, the chooser shows the bank-card option with the masked
		// number.
		assertEquals(View.VISIBLE, choose.findViewById(R.id.union_layout).getVisibility());
		assertEquals("****1234", text(choose.getWindow().getDecorView(), R.id.union_account));

		// opened again, the screen shows the saved card
		BoundAccountActivity again = Robolectric.buildActivity(BoundAccountActivity.class, bindFrom(a).intent).setup().get();
		// Reopened with a card already bound, the form is prefilled and its button reads 保存
		// instead of binding anew.
		assertEquals(View.VISIBLE, again.findViewById(R.id.union).getVisibility());
		assertEquals("北京", text(again, R.id.union_city));
		assertEquals("保存", text(again, R.id.bound));
	}

	@Test
	public void bindAccountChecks() {
		// With no pairs, doctor creates a doctor without income rows; binding needs none.
		doctor();
		BoundAccountActivity b = Robolectric.buildActivity(BoundAccountActivity.class, bindFrom(withdrawScreen()).intent)
				.setup().get();
		View bound = b.findViewById(R.id.bound);
		chooseType(b, R.id.union);
		// Bank-card fields are checked in form order: bank, city, branch, card number, ID. A city
		// of only spaces counts as empty.
		assertEquals("请填写开户银行", click(bound));
		b.findViewById(R.id.union_bank).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ensure).performClick();
		type(b, R.id.union_city, "  ");
		assertEquals("请填写开户城市", click(bound));
		type(b, R.id.union_city, "北京");
		assertEquals("请填写开户支行", click(bound));
		type(b, R.id.union_bank_branch, "朝阳支行");
		assertEquals("请填写卡号", click(bound));
		type(b, R.id.union_account, "6222020000001234");
		assertEquals("请填写身份证", click(bound));

		// Switching to the third type checks its own account and ID fields, not the bank-card
		// values typed above.
		chooseType(b, R.id.wechat);
		assertEquals("微支付", text(b, R.id.account_type));
		assertEquals("请填写账号", click(bound));
		type(b, R.id.wechat_account, "wx_doctor");
		assertEquals("请填写身份证", click(bound));
		// Each of these is refused: 17 characters, 15 repeated digits, and the 18-digit number
		// used elsewhere with its last digit changed. The value is passed as the assertion message
		// so a failure names it.
		for (String bad : new String[] { "11010119800101123", "111111111111111", "110101198001011233" }) {
			type(b, R.id.wechat_id_card, bad);
			assertEquals(bad, "请填写正确的身份证", click(bound));
		}
		// A 15-digit number is accepted, and the bind succeeds with RESULT_OK.
		type(b, R.id.wechat_id_card, "110101800101123");
		click(bound);
		assertEquals("绑定账号成功", waitToast());
		assertEquals(Activity.RESULT_OK, shadowOf(b).getResultCode());
	}

	@Test
	public void idEndingInLowercaseXIsAccepted() {
		Store st = doctor();
		BoundAccountActivity b = Robolectric.buildActivity(BoundAccountActivity.class, bindFrom(withdrawScreen()).intent)
				.setup().get();
		type(b, R.id.ali_account, "me@example.com");
		type(b, R.id.ali_id_card, "11010119800101103x");
		click(b.findViewById(R.id.bound));
		assertEquals("绑定账号成功", waitToast());
		// The lowercase x is stored as typed, not upper-cased.
		assertEquals("11010119800101103x", Store.s(st.find("accounts", "doctor_id", doctorId), "card_id"));
	}

	private static Intent income(String name, String type, String money) {
		return new Intent().putExtra("name", name).putExtra("type", type).putExtra("money", money);
	}

	@Test
	public void incomeDetailPagesUntilTheEnd() {
		doctor("consult_income", "10", "consult_income", "20", "consult_income", "30", "consult_income", "40",
				"consult_income", "50", "consult_income", "60", "thanks_income", "100");
		DoctorIncomeDetailActivity a = listScreen(DoctorIncomeDetailActivity.class, income("咨询收入", "consult_income", "210.00"));
		// The header shows the money passed in the intent, not a sum of the rows.
		assertEquals("210.00", text(a.findViewById(R.id.type_item), R.id.money));
		// Six consult rows in pages of five: the first page shows 5, and the second adds 1 while
		// the hint still offers more. Only the third, empty reply switches the hint to no more
		// data.
		assertEquals(5, rows(a));
		assertEquals("consult_income-10", text(list(a).getView(0, null, null), R.id.name));
		assertEquals("上拉加载更多", footer(a, 2));
		nextPage(a);
		assertEquals(6, rows(a));
		assertEquals("上拉加载更多", footer(a, 2));
		nextPage(a);
		assertEquals(6, rows(a));
		assertEquals("没有更多数据了", footer(a, 2));

		// A type with no rows gives an empty list and a message that names the type.
		DoctorIncomeDetailActivity none = listScreen(DoctorIncomeDetailActivity.class, income("奖励收入", "reward_income", "0.00"));
		assertEquals(0, rows(none));
		assertEquals("没有奖励收入记录", footer(none, 1));
	}

	@Test
	public void totalIncomeShowsTotalsAndStopsAtTheEnd() {
		doctor("consult_income", "10", "consult_income", "20", "thanks_income", "30", "thanks_income", "40",
				"reward_income", "50");
		TotalIncomeDetailActivity a = listScreen(TotalIncomeDetailActivity.class, new Intent());
		// All five rows were created now, so the day and month totals are both 10 + 20 + 30 + 40 +
		// 50 = 150.00.
		assertEquals("150.00", text(a, R.id.day_income));
		assertEquals("150.00", text(a, R.id.month_income));
		assertEquals(5, rows(a));
		// Five rows fit on one page, so the next request adds none and the footer reports the end.
		nextPage(a);
		assertEquals(5, rows(a));
		assertEquals("没有更多数据了", footer(a, 2));

		// A second, new doctor with no income is logged in, so a fresh screen shows the empty
		// message.
		doctor();
		assertEquals("没有收入记录", footer(listScreen(TotalIncomeDetailActivity.class, new Intent()), 1));
	}

	@Test
	public void withdrawHistoryEmpty() {
		doctor();
		WithdrawHistoryActivity a = listScreen(WithdrawHistoryActivity.class, new Intent());
		// An empty history shows both the empty message and the end-of-list hint.
		assertEquals("没有提现记录", footer(a, 1));
		assertEquals("没有更多数据了", footer(a, 2));
	}

	private static String waitToast() {
		// Any toast ends the wait, so callers must first clear earlier ones, as click does, or an
		// old toast would be returned.
		TestBackend.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}
}
