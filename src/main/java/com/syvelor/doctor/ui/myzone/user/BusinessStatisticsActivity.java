/*
 * Shows a doctor's business figures for one month next to their running totals: withdrawable
 * balance, income, scans, follows, consultations, thanks and follow-up visits. onCreate inflates
 * the layout and calls initView, which binds the views, wires the row click listeners and passes
 * the current month as yyyyMM to updateView(String). updateView(String) stores that month in
 * mCurrentMonth, relabels the month selector and calls loadData. loadData POSTs the month and
 * hands a successful parsed BusinessStatistics to updateView(BusinessStatistics), which fills the
 * text views. mCurrentMonth is shared by the repeat-month guard and by the scan row, which
 * forwards it.
 */
package com.syvelor.doctor.ui.myzone.user;

import static com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.app.AppException;
import com.syvelor.doctor.bean.BusinessStatistics;
import com.syvelor.doctor.constants.URLs;
import com.syvelor.doctor.constants.UmengEvents;
import com.syvelor.doctor.ui.base.BaseActivity;
import com.syvelor.doctor.ui.base.SkipActivity;
import com.syvelor.doctor.ui.myzone.money.TotalIncomeDetailActivity;
import com.syvelor.doctor.utils.Func;
import com.syvelor.doctor.utils.UIHelper;
import com.syvelor.doctor.widget.SelectYearMonthDialog;
import com.syvelor.doctor.widget.TopBarView;
import com.solrazo.app.doctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 业务统计
 *
 */
public class BusinessStatisticsActivity extends BaseActivity {
	
	private TextView mBalanceTv;			//可提现余额
	private TextView mMonthIncomeTv;		//本月收益
	private TextView mAllIncomeTv;			//累计收益
	private TextView mMonthScanTv;			//本月扫码量
	private TextView mAllScanTv;			//累计扫码量
	private TextView mMonthAttentionTv;		//本月关注量
	private TextView mAllAttentionTv;		//累计关注量
	private TextView mMonthConsultTv;		//本月咨询量
	private TextView mAllConsultTv;			//累计咨询量
	private TextView mMonthThanksTv;		//本月感谢量
	private TextView mAllThanksTv;			//累计感谢量
	private TextView mMonthVisitTv;			//本月回访量
	private TextView mAllVisitTv;			//累计回访量
	private TextView mChooseMonthTv;
	
	private View mMyIncomeLayout;
	private View mPatientScanLayout;
	private View mPatientAttentionLayout;
	private View mPatientConsultLayout;
	private View mPatientThanksLayout;
	private View mReviewPatientLayout;
	
	/**
	 * Empty until the first updateView(String) call; afterwards it holds the last requested month
	 * as yyyyMM, so passing the same month again is ignored instead of reloading.
	 */
	private String mCurrentMonth = "";
	
	private TopBarView mTopbar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_statistics);
		initView();
	}
	
	/**
	 * Adds timestamp as select_month on top of the shared parameters from getCRequestParams. The
	 * loading dialog shown in onStart is hidden on both the success path and the failure path. A
	 * response that parses but is not OK shows its msg as a toast, while a parse error or network
	 * failure becomes an AppException toast.
	 */
	private void loadData(String timestamp){
		RequestParams params = mAppContext.getCRequestParams();
		params.addBodyParameter("select_month", timestamp);
		mAppContext.httpUtils.send(POST, URLs.URL_GET_BUSINESS_STATISTICS_INFO, params, new RequestCallBack<String>() {
			
			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog();
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				hideLoadingDialog();
				try {
					// parse_2 throws AppException on a bad body, which the catch below turns into
					// a toast rather than letting the callback fail.
					BusinessStatistics res = BusinessStatistics.parse_2(responseInfo.result);
					if(res.isOK()){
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
	 * A field is written only when Func.isNotEmpty accepts it, so a blank value leaves the view's
	 * previous text in place, for instance the figure from the month shown before, rather than
	 * clearing it.
	 */
	private void updateView(BusinessStatistics res){
		if(Func.isNotEmpty(res.getBalance())){
			mBalanceTv.setText(res.getBalance());
		}
		if(Func.isNotEmpty(res.getMonth_income())){
			mMonthIncomeTv.setText(res.getMonth_income());
		}
		
		if(Func.isNotEmpty(res.getAll_income())){
			mAllIncomeTv.setText(res.getAll_income());
		}
		
		if(Func.isNotEmpty(res.getMonth_scan())){
			mMonthScanTv.setText(res.getMonth_scan());
		}
		
		if(Func.isNotEmpty(res.getAll_scan())){
			mAllScanTv.setText(res.getAll_scan());
		}
		
		if(Func.isNotEmpty(res.getMonth_attention())){
			mMonthAttentionTv.setText(res.getMonth_attention());
		}
		
		if(Func.isNotEmpty(res.getAll_attention())){
			mAllAttentionTv.setText(res.getAll_attention());
		}
		
		if(Func.isNotEmpty(res.getMonth_consult())){
			mMonthConsultTv.setText(res.getMonth_consult());
		}
		
		if(Func.isNotEmpty(res.getAll_consult())){
			mAllConsultTv.setText(res.getAll_consult());
		}
		
		if(Func.isNotEmpty(res.getMonth_thanks())){
			mMonthThanksTv.setText(res.getMonth_thanks());
		}
		
		if(Func.isNotEmpty(res.getAll_thanks())){
			mAllThanksTv.setText(res.getAll_thanks());
		}
		if(Func.isNotEmpty(res.getMonth_visit())){
			mMonthVisitTv.setText(res.getMonth_visit());
		}
		
		if(Func.isNotEmpty(res.getAll_visit())){
			mAllVisitTv.setText(res.getAll_visit());
		}
		
	}
	
	private void initView(){
		mTopbar = (TopBarView) findViewById(R.id.topbar);
		mBalanceTv = (TextView) findViewById(R.id.balance);
		mMonthIncomeTv = (TextView) findViewById(R.id.month_income);
		mAllIncomeTv = (TextView) findViewById(R.id.all_income);
		mMonthScanTv = (TextView) findViewById(R.id.month_scan);
		mAllScanTv = (TextView) findViewById(R.id.all_scan);
		mMonthAttentionTv = (TextView) findViewById(R.id.month_attention);
		mAllAttentionTv = (TextView) findViewById(R.id.all_attention);
		mMonthConsultTv = (TextView) findViewById(R.id.month_consult);
		mAllConsultTv = (TextView) findViewById(R.id.all_consult);
		mMonthThanksTv = (TextView) findViewById(R.id.month_thanks);
		mAllThanksTv = (TextView) findViewById(R.id.all_thanks);
		mMonthVisitTv = (TextView) findViewById(R.id.month_visit);
		mAllVisitTv = (TextView) findViewById(R.id.all_visit);
		mChooseMonthTv = (TextView) findViewById(R.id.choose_month);
		
		mMyIncomeLayout = findViewById(R.id.trow_income);
		mPatientScanLayout = findViewById(R.id.trow_scan);
		mPatientAttentionLayout = findViewById(R.id.trow_attention);
		mPatientConsultLayout = findViewById(R.id.trow_consult);
		mPatientThanksLayout = findViewById(R.id.trow_thanks);
		mReviewPatientLayout = findViewById(R.id.trow_visit);
		
		mMyIncomeLayout.setOnClickListener(mMyIncomeLayoutOnClickListener);
		mChooseMonthTv.setOnClickListener(mChooseMonthTvOnClickListener);
		mPatientScanLayout.setOnClickListener(mPatientScanLayoutOnClickListener);
		mPatientAttentionLayout.setOnClickListener(mPatientAttentionLayoutOnClickListener);
		mPatientConsultLayout.setOnClickListener(mPatientConsultLayoutOnClickListener);
		mPatientThanksLayout.setOnClickListener(mPatientThanksLayoutOnClickListener);
		mReviewPatientLayout.setOnClickListener(mReviewPatientLayoutOnClickListener);
		
		mTopbar.config("业务统计");
		
		// Adding zero months leaves c in the current month, and setting day 1 does not change the
		// yyyyMM output, so any day of this month formats to the same string.
		Calendar c = Calendar.getInstance();
		// 只统计自然月，从每月1号开始
		c.add(Calendar.MONTH, 0);
		// 获取当前月最小天数
		c.set(Calendar.DAY_OF_MONTH, 1);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
		String monthify = sdf.format(c.getTime());
		updateView(monthify);
	}
	
	public void updateView(String month) {
		// Skips empty input and a month equal to mCurrentMonth, so re-selecting the month on
		// screen sends no request.
		if (!Func.isEmpty(month) && !month.equals(mCurrentMonth)) {
			mCurrentMonth = month;
			
			// The dash is for display only, turning a six-character yyyyMM into yyyy-MM, while
			// mCurrentMonth and the request keep the undashed form. The length check keeps
			// insert(4) in range: a 4-character value gets a trailing dash, and anything shorter
			// is shown unchanged.
			StringBuffer sb = new StringBuffer(mCurrentMonth);
			if(sb.length() > 3){
				sb.insert(4, "-");				
			}
			
			// Renders a grey label followed by the month in blue through Html font tags.
			mChooseMonthTv.setText(Html.fromHtml("<font color=\"#909090\">选择月份:  </font>" + "<font color=\"#31a6d3\">" + sb + "</font>"));
			
			loadData(mCurrentMonth);
		}
	}
	
	
	/**
	 * Only opens SelectYearMonthDialog; this listener neither changes mCurrentMonth nor loads data
	 * itself.
	 */
	private View.OnClickListener mChooseMonthTvOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			SelectYearMonthDialog dialog = new SelectYearMonthDialog(mActivity, R.style.Dialog);
			dialog.show();
		}
	};
	

	/**
	 * The income row opens the total income screen without passing any month.
	 */
	private View.OnClickListener mMyIncomeLayoutOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			
			UIHelper.jumpTo(mActivity, TotalIncomeDetailActivity.class);
		}
	};
	
	
	/**
	 * Forwards mCurrentMonth under select_month, so the scan screen receives the month currently
	 * shown here.
	 */
	private View.OnClickListener mPatientScanLayoutOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			bundle.putString("select_month", mCurrentMonth);
			UIHelper.jumpTo(mActivity, PatientScanCodeActivity.class, bundle);
		}
	};
	
	/**
	 * Each patient row logs its own analytics event and then calls go2Patient with a different
	 * integer: 3 here, 0 for consultations and 6 for thanks.
	 */
	private View.OnClickListener mPatientAttentionLayoutOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			UmengEvents.onEvent(mAppContext, "concerned_patient");
			SkipActivity.go2Patient(mActivity,3);			
		}
	};
	
	private View.OnClickListener mPatientConsultLayoutOnClickListener  = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			UmengEvents.onEvent(mAppContext, "consulted_patient");
			SkipActivity.go2Patient(mActivity,0);		
		}
	};
	
	private View.OnClickListener mPatientThanksLayoutOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			UmengEvents.onEvent(mAppContext, "thanked_patient");
			SkipActivity.go2Patient(mActivity,6);		
		}
	};
	
	/**
	 * all_count is the text currently in mAllVisitTv. It is therefore the value from the last load
	 * that filled it, or the layout's initial text if no load has.
	 */
	private View.OnClickListener mReviewPatientLayoutOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent mIntent = new Intent(BusinessStatisticsActivity.this, VisitPatientRecordActivity.class);
			mIntent.putExtra("all_count", mAllVisitTv.getText().toString());
			startActivity(mIntent);			
		}
	};

}
