/*
 * Shows the about screen, where three rows each open WebViewActivity with a fixed title and a URL
 * constant under the "title" and "url" keys. The click listeners are instance fields set up when
 * the object is built, so they already exist when onCreate runs initView and attaches them.
 */
package com.syvelor.doctor.ui.myzone.account;

import android.os.Bundle;
import android.view.View;

import com.syvelor.doctor.constants.URLs;
import com.syvelor.doctor.ui.base.BaseActivity;
import com.syvelor.doctor.ui.browser.WebViewActivity;
import com.syvelor.doctor.utils.UIHelper;
import com.syvelor.doctor.widget.TopBarView;
import com.solrazo.app.doctor.R;

/**
 * 关于春暖
 */
public class AboutCNActivity extends BaseActivity {

	private TopBarView mTopbar;
	private View mQuestionLayout;
	private View mServiceAgreementLayout;
	private View mCnTeanLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_cn);
		// initView must follow setContentView, because findViewById returns null before the layout
		// is set, and the later calls would then throw.
		initView();
	}

	private void initView() {
		mTopbar = (TopBarView) findViewById(R.id.topbar);
		mQuestionLayout = findViewById(R.id.question);
		mServiceAgreementLayout = findViewById(R.id.service_agreement);
		mCnTeanLayout = findViewById(R.id.cn_team);

		mTopbar.config("关于春暖");
		mQuestionLayout.setOnClickListener(mQuestionLayoutOnClickListener);
		mServiceAgreementLayout
				.setOnClickListener(mServiceAgreementLayoutOnClickListener);
		mCnTeanLayout.setOnClickListener(mCnTeanLayoutOnClickListener);
	}

	/**
	 * Opens the common-questions page. mActivity is the inherited activity reference used for
	 * navigation.
	 */
	private View.OnClickListener mQuestionLayoutOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			bundle.putString("title", "常见问题");
			bundle.putString("url", URLs.URL_SERVICE_HELP);
			UIHelper.jumpTo(mActivity, WebViewActivity.class, bundle);
		}
	};
	private View.OnClickListener mServiceAgreementLayoutOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			bundle.putString("title", "服务协议");
			bundle.putString("url", URLs.URL_SERVICE_AGREEMENT);
			UIHelper.jumpTo(mActivity, WebViewActivity.class, bundle);
		}
	};
	private View.OnClickListener mCnTeanLayoutOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			bundle.putString("title", "春暖团队");
			bundle.putString("url", URLs.URL_SERVICE_CN_TEAM);
			UIHelper.jumpTo(mActivity, WebViewActivity.class, bundle);
		}
	};
}
