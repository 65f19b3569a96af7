/*
 * Runs the launch screen. On create it starts location updates, refreshes cached user data for a
 * logged-in user and, after one second, either opens a pushed award page or checks the server
 * version. A matching version leads to jump(), which routes to the first-run guide, the gesture
 * check, the home page or login and then finishes. A differing version shows an update dialog
 * instead, and any failed version check routes to login. The location listener and the user-info
 * callback write into shared fields of the application context.
 */
package com.syvelor.doctor.ui.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.app.AppException;
import com.syvelor.doctor.bean.HomeResult;
import com.syvelor.doctor.bean.VersionMessage;
import com.syvelor.doctor.constants.AppConstant;
import com.syvelor.doctor.constants.URLs;
import com.syvelor.doctor.ui.base.BaseActivity;
import com.syvelor.doctor.ui.base.SkipActivity;
import com.syvelor.doctor.ui.home.HomeFragment;
import com.syvelor.doctor.ui.myzone.account.GestureSettingActivity;
import com.syvelor.doctor.utils.Func;
import com.syvelor.doctor.utils.NetworkState;
import com.syvelor.doctor.utils.PreferencesUtils;
import com.syvelor.doctor.utils.SystemUtils;
import com.syvelor.doctor.utils.UIHelper;
import com.syvelor.doctor.utils.UpdateManager;
import com.syvelor.doctor.utils.UserUtil;
import com.syvelor.doctor.utils.cache.DataFileCache;
import com.solrazo.app.doctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class AppStartActivity extends BaseActivity {
	private DataFileCache fileCache;

	/**
	 * Push type from the launching intent; 1 together with a non-empty showAwardDetailPage opens
	 * that page in a browser screen instead of checking the version.
	 */
	private int type = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_start);

		type = getIntent().getIntExtra("push.type.key", 0);
		fileCache = new DataFileCache("home");

		initLoc();
		loadUserInfo();

		// Runs on the main thread after 1000 ms, while the location and user-info requests are
		// already in flight.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				String showAwardDetailPage = getIntent().getStringExtra("showAwardDetailPage");
				if (type == 1 && !Func.isEmpty(showAwardDetailPage)) {
					SkipActivity.go2Browser(mActivity, showAwardDetailPage, type);
					finish();
				} else {
					checkVersion();
				}
			}
		}, 1000);

		if (!NetworkState.isNetworkConnected(this)) {
			AppContext.showToast("网络不可用，请打开您的无线或移动网！");
		}
	}

	private void checkVersion() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", "1");
		// Posts type=1 to the version endpoint; an HTTP error, a parse exception or a non-OK
		// result all route to login.
		mAppContext.httpUtils.send(POST, URLs.URL_GET_VERSION, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					VersionMessage res = VersionMessage.parse_2(responseInfo.result);
					if (res.isOK()) {
						String versionName = SystemUtils.getVersionName(mActivity);
						// Exact string comparison with the installed versionName: any difference,
						// older or newer, shows the update dialog, and jump() is not called on
						// that path.
						if (versionName.equals(res.getVersion())) {
							jump();
						} else {
							mAppContext.isNewVersion = true;
							UpdateManager manager = new UpdateManager(mActivity);
							manager.initUrl(res.getVersion_url()).initUpdateDescription(res.getDescription())
									.initForceUpdate(res.getForce_update().equals("1")).initVersionName(res.getVersion());
							// The dialog is shown only while this activity is not finishing.
							if (!mActivity.isFinishing()) {
								manager.showNoticeDialog();
							}
						}
					} else {
						SkipActivity.go2Login(AppStartActivity.this);
					}
				} catch (AppException e) {
					SkipActivity.go2Login(AppStartActivity.this);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				SkipActivity.go2Login(AppStartActivity.this);
			}
		});
	}

	public void jump() {
		int currentVersion = SystemUtils.getVersionCode(this);
		int prefVersion = PreferencesUtils.getInt(this, "pref.version.key", -1);

		// The stored code defaults to -1, so a fresh install always shows the guide. For example,
		// stored 12 and current 13 stores 13 and opens the guide; the next launch compares 13 with
		// 13 and routes normally.
		if (currentVersion > prefVersion) {
			// 将当前版本存起来，重新打开不要在启动引导页
			PreferencesUtils.putInt(this, "pref.version.key", currentVersion);

			Intent i = new Intent();
			i.setClass(this, StartGuideActivity.class);
			startActivity(i);
		} else {
			if (UserUtil.isLogin()) {

				// The requested tab indexes are passed in the bundle together with the
				// gesture-check request code.
				if (UserUtil.isOpenGesturePassword()) {
					Bundle bundle = new Bundle();
					bundle.putInt("code", AppConstant.REQUEST_CODE_CHECK_GESTURE_PASSWORD);
					bundle.putInt("current.index.key", getIntent().getIntExtra("current.index.key", 0));
					bundle.putInt("second.fragment.index.key", getIntent().getIntExtra("second.fragment.index.key", 0));
					UIHelper.jumpToForResult(mActivity, GestureSettingActivity.class, bundle, AppConstant.REQUEST_CODE_CHECK_GESTURE_PASSWORD);
				} else {
					int currentPage = getIntent().getIntExtra("current.index.key", 0);
					SkipActivity.go2HomePage(mActivity, currentPage,
							getIntent().getIntExtra("second.fragment.index.key", 0));
				}
			} else {
				SkipActivity.go2Login(this);
			}
		}

		// Runs on every branch, including after opening the guide.
		finish();
	}

	private LocationClient mLocationClient = null;
	private MyLocationListenner myListener = new MyLocationListenner();

	private void initLoc() {
		// 定位初始化
		mLocationClient = new LocationClient(mAppContext);
		mLocationClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();

		// Location options: GPS off, bd09ll coordinates, full address, up to 10 POIs, a new scan
		// every 3000 ms and cached fixes disabled.
		option.setOpenGps(false);// 设置是否使用gps
		option.setCoorType("bd09ll");
		option.setServiceName("com.baidu.location.service_v2.9");
		option.setPoiExtraInfo(true);
		option.setAddrType("all");
		option.setScanSpan(3000);
		option.setPriority(2);
		option.setPoiNumber(10);
		option.disableCache(true);
		// 禁止启用缓存定位
		mLocationClient.setLocOption(option);
		mLocationClient.start();
		mLocationClient.requestLocation();
	}

	/**
	 * Each non-null fix overwrites the app-wide latitude, longitude, city and province; a null fix
	 * keeps the previous values.
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				mAppContext.latitude = location.getLatitude();
				mAppContext.longitude = location.getLongitude();
				mAppContext.city = location.getCity();
				mAppContext.province = location.getProvince();
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
			if (poiLocation == null) {
				return;
			} else {
				poiLocation.getLocType();
			}
		}
	}

	public void loadUserInfo() {
		// Runs only for a logged-in user; a request failure is silently ignored.
		if (UserUtil.isLogin()) {

			RequestParams params = mAppContext.getCRequestParams();
			mAppContext.httpUtils.send(HttpRequest.HttpMethod.POST, URLs.URL_GET_COMMON_INIT, params, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> res) {
					try {
						HomeResult r = HomeResult.parse_2(res.result);
						if (r.isOK()) {
							// The result is cached under HomeFragment.TAG in the "home" file cache
							// and saved as user info before the chat login.
							fileCache.saveFile(HomeFragment.TAG, r);
							UserUtil.saveUserInfo(r);
							// 登录环信
							if (!mAppContext.isLoginHuanXin && Func.isNotEmpty(UserUtil.getSyveLorId())) {
								UserUtil.loginHX(UserUtil.getSyveLorId());
							}
						}
					} catch (AppException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
				}
			});
		}
	}
}
