/*
 * Shows the doctor's account screen. On creation it posts to the withdraw-account-info URL, parses
 * the reply into a list of entries, and rebuilds a vertical list from it: a gray separator image
 * for each "empty" entry and an account item for every other entry. Withdrawal, total-income and
 * enterable rows open their detail screens. The bottom button opens the apply-withdraw screen for
 * a result, and a RESULT_OK reply reloads the list. initView must run before loadData, because
 * updateView writes into mItemLayout and uses mParams.
 */
package com.syvelor.doctor.ui.myzone.money;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.app.AppException;
import com.syvelor.doctor.bean.DoctorAccountInfoList;
import com.syvelor.doctor.constants.URLs;
import com.syvelor.doctor.constants.UmengEvents;
import com.syvelor.doctor.ui.base.BaseActivity;
import com.syvelor.doctor.ui.browser.WebViewActivity;
import com.syvelor.doctor.utils.ScreenUtils;
import com.syvelor.doctor.utils.UIHelper;
import com.syvelor.doctor.widget.CommonBigButton;
import com.syvelor.doctor.widget.DoctorAccountItem;
import com.syvelor.doctor.widget.TopBarView;
import com.solrazo.app.doctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

@SuppressWarnings("rawtypes")
public class MyAccountActivity extends BaseActivity {
	/**
	 * Type strings compared with each entry's getType() in updateView. TotalIncomeDetailActivity
	 * also sends TYPE_TOTAL_INCOME as its request type.
	 */
	public static final String TYPE_WITHDRWA = "cash_withdrawal";
	public static final String TYPE_APPLY_CASH = "apply_cash";
	public static final String TYPE_TOTAL_INCOME = "total_balance";
	public static final String TYPE_CONSULT_INCOME = "consult_income";

	private TopBarView mTopbar;
	private LinearLayout mItemLayout;
	private CommonBigButton mWithdrawCbbl;
	/**
	 * One instance is shared by every row added to mItemLayout: full width, with height wrapping
	 * the content.
	 */
	private LinearLayout.LayoutParams mParams;

	/**
	 * Matched in onActivityResult so that a finished withdrawal application refreshes the
	 * balances.
	 */
	private static final int REQUEST_CODE_WITHDRAW = 1001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_account);
		initView();
		loadData();
	}

	private void initView() {
		mTopbar = (TopBarView) findViewById(R.id.topbar);
		mItemLayout = (LinearLayout) findViewById(R.id.item_layout);
		mWithdrawCbbl = (CommonBigButton) findViewById(R.id.withdraw);

		mTopbar.config("我的账户", "帮助", true, true, mRightBtnOnClickListener);

		mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
		        LinearLayout.LayoutParams.WRAP_CONTENT);

		mWithdrawCbbl.setOnClickListener(mWithdrawCbblOnClickListener);
	}

	/**
	 * The loading dialog shows on start and hides on both success and failure. A reply the server
	 * marks as not OK shows its msg as a toast. Parse errors and network failures are toasted
	 * through AppException.
	 */
	private void loadData() {
		RequestParams params = mAppContext.getCRequestParams();
		mAppContext.httpUtils.send(HttpRequest.HttpMethod.POST, URLs.URL_GET_INIT_WITHDRAW_ACCOUNT_INFO, params,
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
					        DoctorAccountInfoList res = DoctorAccountInfoList.parse(responseInfo.result);
					        if (res.isOK()) {
						        updateView(res);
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

	/**
	 * Removes the old rows first, so a reload after a withdrawal replaces the list instead of
	 * appending to it. A null result leaves the current rows untouched.
	 */
	private void updateView(DoctorAccountInfoList res) {
		if (res != null) {
			mItemLayout.removeAllViews();
			for (int i = 0; i < res.getList().size(); i++) {
				final DoctorAccountInfoList.DoctorAccountInfo info = (DoctorAccountInfoList.DoctorAccountInfo) res
				        .getList().get(i);
				// An "empty" entry becomes a gray line image with 10dp top padding, stretched to
				// full width by FIT_XY.
				if ("empty".equals(info.getType())) {
					ImageView view = new ImageView(mActivity);
					view.setImageResource(R.drawable.line_gray);
					view.setPadding(0, ScreenUtils.dpToPxInt(mActivity, 10), 0, 0);
					view.setScaleType(ImageView.ScaleType.FIT_XY);
					mItemLayout.addView(view, mParams);
				} else {
					DoctorAccountItem item = new DoctorAccountItem(mActivity);
					item.initType(info.getLabel());
					item.initMoney(info.getMoney());
					// Both apply-cash and withdrawal entries get the withdraw logo, but only the
					// withdrawal entry is made clickable below.
					if (TYPE_APPLY_CASH.equals(info.getType()) || TYPE_WITHDRWA.equals(info.getType())) {
						item.initLogo(R.drawable.doctor_account_withdraw);
					}

					// The server sends a color without alpha, and the "ff" prefix makes it opaque,
					// so "1a2b3c" becomes "#ff1a2b3c". Any value parseColor rejects is swallowed,
					// and the item keeps its default background.
					try {
						item.initBackground(Color.parseColor("#ff" + info.getColor()));
					} catch (Exception e) {
					}

					// Branch order matters. Withdrawal and total-income rows always get their
					// fixed screens, whatever can_enter holds. Other rows get an arrow and a
					// listener only when can_enter is "1" and the label is non-empty. Otherwise a
					// row shows no arrow and ignores taps.
					if (TYPE_WITHDRWA.equals(info.getType())) {
						item.displayArrow(true);
						item.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								UIHelper.jumpTo(mActivity, WithdrawHistoryActivity.class);
							}
						});
					} else if (TYPE_TOTAL_INCOME.equals(info.getType())) {
						item.displayArrow(true);
						item.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								UIHelper.jumpTo(mActivity, TotalIncomeDetailActivity.class);
							}
						});
					} else if ("1".equals(info.getCan_enter()) && !"".equals(info.getLabel())) {
						item.displayArrow(true);
						item.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// info is final, so each listener sends the label, type and money
								// of its own row's entry.
								Bundle bundle = new Bundle();
								bundle.putString("name", info.getLabel());
								bundle.putString("type", info.getType());
								bundle.putString("money", info.getMoney());
								UIHelper.jumpTo(mActivity, DoctorIncomeDetailActivity.class, bundle);
							}
						});
					}
					mItemLayout.addView(item, mParams);
				}
			}
		}
	}

	/**
	 * 标题栏右侧按钮点击事件
	 */
	private OnClickListener mRightBtnOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			bundle.putString("title", "帮助");
			bundle.putString("url", URLs.URL_MY_ACCOUNT_HELP);
			UIHelper.jumpTo(mActivity, WebViewActivity.class, bundle);
		}
	};

	/**
	 * 申请提现按钮
	 */
	private OnClickListener mWithdrawCbblOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Logs an analytics event before opening the apply screen for a result.
			UmengEvents.onEvent(mAppContext, "withdrawals_apply");
			UIHelper.jumpToForResult(mActivity, ApplyWithdrawActivity.class, REQUEST_CODE_WITHDRAW);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK answer to the withdraw request reloads the data. A cancelled
		// application leaves the list as it is.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_WITHDRAW:
				loadData();
				break;

			default:
				break;
			}
		}
	}
}
