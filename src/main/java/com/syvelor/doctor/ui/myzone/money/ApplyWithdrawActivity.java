/*
 * Shows the user's withdrawable balance and a bound payout account (WeChat, Alipay or bank card),
 * then submits a withdrawal request for an entered amount. onCreate wires the views and calls
 * loadData, which fetches the balance, the prompt texts, the bank list and the three account
 * records, and picks a default account. The account row opens a chooser that changes
 * mCurrentState, and the top-bar button opens BoundAccountActivity; when that screen returns
 * RESULT_OK, loadData runs again. The apply button validates the amount and asks for confirmation,
 * then withdraw posts the chosen account's list_id, which is looked up from mCurrentState.
 */
package com.syvelor.doctor.ui.myzone.money;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.app.AppException;
import com.syvelor.doctor.bean.Result;
import com.syvelor.doctor.bean.WithdrawAccountInfo;
import com.syvelor.doctor.bean.WithdrawAccountInfo.AliAccount;
import com.syvelor.doctor.bean.WithdrawAccountInfo.UnionAccount;
import com.syvelor.doctor.bean.WithdrawAccountInfo.WechatAccount;
import com.syvelor.doctor.constants.URLs;
import com.syvelor.doctor.constants.UmengEvents;
import com.syvelor.doctor.ui.base.BaseActivity;
import com.syvelor.doctor.utils.Func;
import com.syvelor.doctor.utils.UIHelper;
import com.syvelor.doctor.widget.CommonBigButton;
import com.syvelor.doctor.widget.ConfirmDialog;
import com.syvelor.doctor.widget.TopBarView;
import com.syvelor.doctor.widget.WithdrawAccountChooseDialog;
import com.solrazo.app.doctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

public class ApplyWithdrawActivity extends BaseActivity {

	/**
	 * These codes name the account in use. withdraw maps the three account codes to the matching
	 * account's list_id, and STATE_NO_ACCOUNT stops the apply button before any request is built.
	 */
	private static final int STATE_NO_ACCOUNT = 0;
	private static final int STATE_UNION_PAY = 1;
	private static final int STATE_ALI_PAY = 2;
	private static final int STATE_WECHAT_PAY = 3;

	private static final int REQUEST_CODE_BOUND_ACCOUNT = 1001;

	private TopBarView mTopbar;

	private View mAccountLayout;

	private ImageView mLogoIv;

	private TextView mBankNameTv;

	private TextView mLabelTv;

	private TextView mBalanceTv;

	private TextView mRemarkTv;

	private CommonBigButton mApplyWithdraw;

	private EditText mMoneyEt;

	private WithdrawAccountChooseDialog mWithdrawAccountDialog;

	private int mCurrentState = STATE_NO_ACCOUNT;
	/**
	 * Kept as a string because it is fed straight to BigDecimal. Until loadData succeeds it stays
	 * "0", so any amount that clears the 100 minimum then fails the balance check.
	 */
	private String mBalance = "0";

	/**
	 * These start as empty instances so the getAccount_id checks work before or without a server
	 * copy. loadData replaces an instance only when the response carries a non-null object, so on
	 * a reload a missing account keeps its earlier value.
	 */
	private WechatAccount mWechatAccount = new WechatAccount();
	private AliAccount mAliAccount = new AliAccount();
	private UnionAccount mUnionAccount = new UnionAccount();
	/**
	 * Not used on this screen; it is passed as "list" in the bundle to BoundAccountActivity.
	 */
	private ArrayList<String> mBankList = new ArrayList<String>();
	private String mBoundAccountRemark = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_withdraw);

		initView();
		loadData();
	}

	private void initView() {
		mTopbar = (TopBarView) findViewById(R.id.topbar);

		mAccountLayout = findViewById(R.id.account_layout);
		mLogoIv = (ImageView) findViewById(R.id.logo);
		mBankNameTv = (TextView) findViewById(R.id.bank);
		mLabelTv = (TextView) findViewById(R.id.label);
		mBalanceTv = (TextView) findViewById(R.id.balance);
		mRemarkTv = (TextView) findViewById(R.id.remark);
		mApplyWithdraw = (CommonBigButton) findViewById(R.id.apply_withdraw);
		mMoneyEt = (EditText) findViewById(R.id.money);

		// The right button of the top bar opens the bind-account screen through
		// mRightBtnOnClickListener.
		mTopbar.config("提现", "绑定账号", true, true, mRightBtnOnClickListener);
		mAccountLayout.setOnClickListener(mAccountLayoutOnCLickListener);
		mApplyWithdraw.setOnClickListener(mEnsureCbbOnClickListener);
	}

	/**
	 * Also called from onActivityResult, so each step must be able to overwrite state left by an
	 * earlier load.
	 */
	private void loadData() {
		RequestParams params = mAppContext.getCRequestParams();

		mAppContext.httpUtils.send(POST, URLs.URL_GET_WITHDRAW_INFO, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						hideLoadingDialog();

						try {
							// parse_2 can throw AppException, which the catch below turns into a
							// toast; a response that is not OK shows only its msg and changes no
							// state.
							WithdrawAccountInfo res = WithdrawAccountInfo
									.parse_2(responseInfo.result);

							if (res.isOK()) {
								// Each field is overwritten only when the response has a value, so
								// an empty or null entry leaves the earlier text, remark or list
								// in place.
								if (Func.isNotEmpty(res.getBalance())) {
									mBalance = res.getBalance();
									// Html.fromHtml renders the font tag, so only the amount
									// appears in red, e.g. "可提现金额: 350.00元" with 350.00 colored.
									String balance = "<font color=\"#cc3d3d\">"
											+ mBalance + "</font>";

									mBalanceTv.setText(Html
											.fromHtml("可提现金额: " + balance + "元"));
								}

								if (Func.isNotEmpty(res.getApply_prompt())) {
									mRemarkTv.setText(res.getApply_prompt());
									mRemarkTv.setVisibility(View.VISIBLE);
								}

								if (Func.isNotEmpty(res.getBind_prompt())) {
									mBoundAccountRemark = res.getBind_prompt();
								}

								if (res.getBank_list() != null) {
									mBankList = res.getBank_list();
								}

								if (res.getWchpay() != null) {
									mWechatAccount = res.getWchpay();
								}

								if (res.getAlipay() != null) {
									mAliAccount = res.getAlipay();
								}

								if (res.getBank() != null) {
									mUnionAccount = res.getBank();
								}

								if (!Func.isNotEmpty(mAliAccount.getAccount_id())
										&& !Func.isNotEmpty(mUnionAccount
												.getAccount_id())
										&& !Func.isNotEmpty(mWechatAccount
												.getAccount_id())) {
									// With no bound account the picker row is hidden, and
									// mCurrentState is reset to STATE_NO_ACCOUNT.
									mCurrentState = STATE_NO_ACCOUNT;
									mAccountLayout.setVisibility(View.GONE);
								} else {
									// The three checks run in order and each overwrites the row
									// and the state, so the last bound account wins. With WeChat
									// and Alipay bound, Alipay is shown; with all three bound, the
									// bank card is shown.
									if (Func.isNotEmpty(mWechatAccount
											.getAccount_id())) {
										mLogoIv.setImageResource(R.drawable.wechat_pay);
										mBankNameTv.setText(mWechatAccount
												.getBank_name());
										mLabelTv.setText(mWechatAccount
												.getAccount_label());

										mCurrentState = STATE_WECHAT_PAY;
									}

									if (Func.isNotEmpty(mAliAccount
											.getAccount_id())) {
										mLogoIv.setImageResource(R.drawable.ali_pay);
										mBankNameTv.setText(mAliAccount
												.getBank_name());
										mLabelTv.setText(mAliAccount
												.getAccount_label());

										mCurrentState = STATE_ALI_PAY;
									}

									if (Func.isNotEmpty(mUnionAccount
											.getAccount_id())) {
										mLogoIv.setImageResource(R.drawable.union_pay);
										mBankNameTv.setText(mUnionAccount
												.getBank_name());
										mLabelTv.setText(mUnionAccount
												.getAccount_label());

										mCurrentState = STATE_UNION_PAY;
									}

									mAccountLayout.setVisibility(View.VISIBLE);
								}
							} else {
								AppContext.showToast(res.msg);
							}
						} catch (AppException e) {
							e.makeToast(mActivity);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						hideLoadingDialog();
						AppException.network(error).makeToast(mActivity);
					}
				});
	}

	private OnClickListener mAccountLayoutOnCLickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// A new dialog is built on every tap, and it gets only the accounts whose account_id
			// is non-empty. Each row's handler logs a select_account event with its type, copies
			// that account into the row, sets mCurrentState and dismisses the dialog.
			mWithdrawAccountDialog = new WithdrawAccountChooseDialog(mActivity,
					R.style.withdraw_dialog);

			if (Func.isNotEmpty(mWechatAccount.getAccount_id())) {
				mWithdrawAccountDialog.setWechatView(
						mWechatAccount.getBank_name(),
						mWechatAccount.getAccount_label(),
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("type", "wechatpay");
								UmengEvents.onEvent(mAppContext,
										"select_account", map);

								mLogoIv.setImageResource(R.drawable.wechat_pay);
								mBankNameTv.setText(mWechatAccount
										.getBank_name());
								mLabelTv.setText(mWechatAccount
										.getAccount_label());

								mCurrentState = STATE_WECHAT_PAY;

								if (mWithdrawAccountDialog != null) {
									mWithdrawAccountDialog.dismiss();
								}
							}
						});
			}

			if (Func.isNotEmpty(mUnionAccount.getAccount_id())) {
				mWithdrawAccountDialog.setUnionView(
						mUnionAccount.getBank_name(),
						mUnionAccount.getAccount_label(),
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("type", "unionpay");
								UmengEvents.onEvent(mAppContext,
										"select_account", map);

								mLogoIv.setImageResource(R.drawable.union_pay);
								mBankNameTv.setText(mUnionAccount
										.getBank_name());
								mLabelTv.setText(mUnionAccount
										.getAccount_label());

								mCurrentState = STATE_UNION_PAY;

								if (mWithdrawAccountDialog != null) {
									mWithdrawAccountDialog.dismiss();
								}
							}
						});
			}

			if (Func.isNotEmpty(mAliAccount.getAccount_id())) {
				mWithdrawAccountDialog.setAliView(mAliAccount.getBank_name(),
						mAliAccount.getAccount_label(), new OnClickListener() {

							@Override
							public void onClick(View v) {
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("type", "alipay");
								UmengEvents.onEvent(mAppContext,
										"select_account", map);

								mLogoIv.setImageResource(R.drawable.ali_pay);
								mBankNameTv.setText(mAliAccount.getBank_name());
								mLabelTv.setText(mAliAccount.getAccount_label());

								mCurrentState = STATE_ALI_PAY;

								if (mWithdrawAccountDialog != null) {
									mWithdrawAccountDialog.dismiss();
								}
							}
						});
			}

			mWithdrawAccountDialog.show();
		}
	};

	private OnClickListener mRightBtnOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			UmengEvents.onEvent(mAppContext, "binding_account");

			// Sends the current remark, the three account objects and the bank list so the bind
			// screen can start from what is already bound. Its result comes back through
			// onActivityResult with REQUEST_CODE_BOUND_ACCOUNT.
			Bundle bundle = new Bundle();
			bundle.putString("remark", mBoundAccountRemark);
			bundle.putSerializable("ali", mAliAccount);
			bundle.putSerializable("union", mUnionAccount);
			bundle.putSerializable("wechat", mWechatAccount);
			bundle.putStringArrayList("list", mBankList);
			UIHelper.jumpToForResult(mActivity, BoundAccountActivity.class,
					bundle, REQUEST_CODE_BOUND_ACCOUNT);
		}
	};

	private OnClickListener mEnsureCbbOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// mCurrentState is STATE_NO_ACCOUNT only when loadData found no account_id, so the
			// amount is not read until an account is bound.
			if (mCurrentState == STATE_NO_ACCOUNT) {

				AppContext.showToast("请先绑定账号");

			} else {
				final String withdrawMoney = mMoneyEt.getText().toString()
						.trim();

				if (Func.isEmpty(withdrawMoney)) {
					AppContext.showToast("请输入提现金额");
				} else {
					BigDecimal money = new BigDecimal(withdrawMoney);
					BigDecimal balance = new BigDecimal(mBalance);
					BigDecimal min = new BigDecimal(100);

					// compareTo returns 1 only when 100 is larger than the amount. So 99.5 is
					// refused, while 100 itself passes this step.
					if (min.compareTo(money) == 1) {
						AppContext.showToast("提现金额必须大于100元");
						return;
					}

					// The amount must be a whole multiple of 100. For example, 250 gives 250 % 100
					// = 50 and is refused, while 300 gives 0 and passes.
					int m = Integer.valueOf(withdrawMoney);
					if (m%100!=0) {
						AppContext.showToast("提现金额必须为100整数");
						return;
					}

					// compareTo returns -1 when the balance is below the amount. With a balance of
					// 300, an amount of 400 is refused and 300 passes, so the whole balance can be
					// withdrawn.
					if (balance.compareTo(money) == -1) {
						AppContext.showToast("提现金额必须小于等于可提现金额");
						return;
					}

					// The request is sent only from the dialog's confirm button. The final
					// withdrawMoney string is captured and posted exactly as it was typed after
					// trimming.
					ConfirmDialog confirmDialog = new ConfirmDialog(mActivity,
							R.style.confirm_dialog_style);
					confirmDialog.initDialog("申请提现", "金额:" + withdrawMoney,
							new OnClickListener() {

								@Override
								public void onClick(View arg0) {
									withdraw(withdrawMoney);
								}
							});
					confirmDialog.show();
				}
			}
		}
	};

	/**
	 * Called only from the confirm dialog after validation, so mCurrentState is one of the three
	 * account codes here and list_id does not stay empty.
	 */
	private void withdraw(String money) {
		UmengEvents.onEvent(mAppContext, "withdrawals_summit");

		RequestParams params = mAppContext.getCRequestParams();
		String list_id = "";
		if (mCurrentState == STATE_ALI_PAY) {
			list_id = mAliAccount.getList_id();
		} else if (mCurrentState == STATE_UNION_PAY) {
			list_id = mUnionAccount.getList_id();
		} else if (mCurrentState == STATE_WECHAT_PAY) {
			list_id = mWechatAccount.getList_id();
		}

		params.addBodyParameter("list_id", list_id);
		params.addBodyParameter("apply_money", money);
		mAppContext.httpUtils.send(POST, URLs.URL_WITHDRAW, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						showLoadingDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						hideLoadingDialog();

						try {
							Result res = Result.parse(responseInfo.result);
							// On success the server message is shown, and RESULT_OK is set before
							// finish() so the screen that opened this one can tell that a
							// withdrawal went through. On a refusal the screen stays open for
							// another try.
							if (res.isOK()) {
								AppContext.showToast(res.msg);
								 setResult(RESULT_OK);
								 finish();
							} else {
								AppContext.showToast(res.msg);
							}
						} catch (AppException e) {
							e.makeToast(mActivity);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						hideLoadingDialog();
						AppException.network(error).makeToast(mActivity);
					}
				});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a RESULT_OK from the bind screen reloads the data, which refreshes the accounts and
		// the default selection. A cancelled bind leaves the current state unchanged.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_BOUND_ACCOUNT) {
				loadData();
			}
		}
	}
}
