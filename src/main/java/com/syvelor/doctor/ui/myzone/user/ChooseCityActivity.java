/*
 * Lets the user pick a city and hands it back to the caller as a "city" extra with RESULT_OK, then
 * finishes. On creation it loads the city list with an HTTP POST and, only once that list arrives,
 * builds a list sectioned by first letter and a letter sidebar that jumps to a section and briefly
 * shows a floating letter hint. If the app context has no city yet, it also starts location
 * lookup, whose result feeds the location label. Typing in the search box filters the loaded
 * cities by substring into a second list. The shared mCitys list is filled by loadData and read by
 * the adapter, the search and the location label's click handler.
 */
package com.syvelor.doctor.ui.myzone.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.app.AppException;
import com.syvelor.doctor.bean.CityList;
import com.syvelor.doctor.bean.CityList.City;
import com.syvelor.doctor.constants.URLs;
import com.syvelor.doctor.ui.base.BaseActivity;
import com.syvelor.doctor.utils.Func;
import com.syvelor.doctor.utils.NetworkState;
import com.syvelor.doctor.widget.MyLetterListView;
import com.syvelor.doctor.widget.MyLetterListView.OnTouchingLetterChangedListener;
import com.syvelor.doctor.widget.TopBarView;
import com.solrazo.app.doctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * initView must run before loadData, because the request callbacks switch mViewFlipperA and write
 * to mErrorView.
 */
public class ChooseCityActivity extends BaseActivity {

	/**
	 * mViewFlipperA shows child 2 while loading, child 0 once loaded, and child 1 on error or
	 * empty data. mViewFlipperB shows child 0 normally and child 1 when search results exist.
	 */
	private ViewFlipper mViewFlipperA, mViewFlipperB;
	private EditText mSearchEt;
	private TopBarView mTopbar;

	private ListView mListView;

	private ListView mCityLv;
	private TextView mLocTv, mErrorView, mCNTv, mBJTv, mSHHTv, mGZTv;
	// 声明一个客户端
	public LocationClient mLocationClient = null;
	/**
	 * Created with the activity but only registered when initLoc runs, so it receives nothing if a
	 * city was already known.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	private BaseAdapter mCityListAdapter;

	/**
	 * Appended to on each successful load, and read by the sectioned adapter, search and the
	 * location click handler.
	 */
	private ArrayList<City> mCitys = new ArrayList<City>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_city);

		initView();
		loadData();
	}

	@Override
	protected void onDestroy() {
		// The client exists only when initLoc ran. Unregistering and stopping it ends the periodic
		// updates so they no longer touch the destroyed views.
		if (mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(myListener);
			mLocationClient.stop();
		}
		// The letter hint was added straight to the window manager, so it must be removed here or
		// it stays attached after the activity is gone.
		removeOverlay();
		super.onDestroy();
	}

	private void initView() {
		mTopbar = (TopBarView) findViewById(R.id.topbar);
		mLocTv = (TextView) findViewById(R.id.loc);
		mSearchEt = (EditText) findViewById(R.id.search);
		mViewFlipperA = (ViewFlipper) findViewById(R.id.view_flipper_a);
		mViewFlipperB = (ViewFlipper) findViewById(R.id.view_flipper_b);
		mListView = (ListView) findViewById(R.id.listview);
		mErrorView = (TextView) findViewById(R.id.errow_view);
		mCNTv = (TextView) findViewById(R.id.CN);
		mBJTv = (TextView) findViewById(R.id.BJ);
		mSHHTv = (TextView) findViewById(R.id.SHH);
		mGZTv = (TextView) findViewById(R.id.GZ);

		mTopbar.config("选择城市");
		// Location is started only when no city is stored. Otherwise the stored city is shown and
		// the client stays null.
		if (Func.isEmpty(mAppContext.city)) {
			initLoc();
		} else {
			mLocTv.setText(mAppContext.city);
		}
		mViewFlipperA.setDisplayedChild(2);
		mViewFlipperB.setDisplayedChild(0);
		mSearchEt.addTextChangedListener(mSerachEtTextWatcher);
		mLocTv.setOnClickListener(mLocTvOnClickListener);
		mErrorView.setOnClickListener(mErrowViewOnClickListener);
		mCNTv.setOnClickListener(mCNOnClickListener);
		mBJTv.setOnClickListener(mBJOnClickListener);
		mSHHTv.setOnClickListener(mSHHOnClickListener);
		mGZTv.setOnClickListener(mGZOnClickListener);
	}

	private TextWatcher mSerachEtTextWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			search(s.toString());
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void afterTextChanged(Editable s) {
		}
	};

	private OnClickListener mLocTvOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The label can be tapped only once it holds a real city rather than the locating
			// text. That city must also appear in the loaded list, so tapping it before loadData
			// succeeds always gives the no-hospital-data toast.
			String temp = mLocTv.getText().toString().trim();
			if (!"定位中".equals(temp)) {

				boolean isIncludeLocCity = false;
				for (int i = 0; i < mCitys.size(); i++) {
					City city = mCitys.get(i);
					if (city.getName().equals(temp)) {
						isIncludeLocCity = true;
						break;
					}
				}
				if (isIncludeLocCity) {
					Intent data = new Intent();
					// Returns mAppContext.city rather than the label text. The two match because
					// the location listener writes both together.
					data.putExtra("city", mAppContext.city);
					setResult(RESULT_OK, data);
					finish();
				} else {
					AppContext.showToast("当前定位城市还没有医院数据");
				}

			} else {
				AppContext.showToast("定位中");
			}
		}
	};
	private OnClickListener mErrowViewOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Retry puts the flipper back into its loading child and repeats the request.
			mViewFlipperA.setDisplayedChild(2);
			loadData();
		}
	};

	private OnClickListener mCNOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			setCityForResult("全国");
		}
	};

	private OnClickListener mBJOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			setCityForResult("北京");
		}
	};

	private OnClickListener mSHHOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			setCityForResult("上海");
		}
	};

	private OnClickListener mGZOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			setCityForResult("广州");
		}
	};

	/**
	 * Shared exit path for the fixed shortcuts, the search results and the sectioned list.
	 */
	private void setCityForResult(String city) {
		Intent data = new Intent();
		data.putExtra("city", city);
		setResult(RESULT_OK, data);
		finish();
	}

	private void loadData() {
		RequestParams params = mAppContext.getCRequestParams();

		mAppContext.httpUtils.send(HttpMethod.POST, URLs.URL_GET_CITYS,
				params, new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Shows the content child before parsing, then falls back to child 1 if
						// parsing fails or the list is empty.
						hideLoadingDialog();
						mViewFlipperA.setDisplayedChild(0);
						try {
							CityList res = CityList.parse(responseInfo.result);
							mCitys.addAll(res.getList());
							// Runs even for an empty list, so the sidebar, overlay and adapter
							// still get set up.
							initCityList();

							if (res.getList().size() == 0) {
								mViewFlipperA.setDisplayedChild(1);
								mErrorView.setText("无数据");
							}
						} catch (AppException e) {
							e.makeToast(ChooseCityActivity.this);
							e.printStackTrace();
							mViewFlipperA.setDisplayedChild(1);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						hideLoadingDialog();
						// Failures are reported differently depending on connectivity. Only the
						// offline case rewrites the error view text, so a server failure leaves
						// its previous text in place.
						if (NetworkState
								.isNetworkConnected(ChooseCityActivity.this)) {
							AppContext.showToast("服务器繁忙");
							error.printStackTrace();
							mViewFlipperA.setDisplayedChild(1);
						} else {
							AppContext.showToast("网络不可用，请打开你的无线或移动网！");
							mViewFlipperA.setDisplayedChild(1);
							mErrorView.setText("网络不可用，请打开你的无线或移动网！");
						}
					}
				});
	}

	/**
	 * Creates the handler, overlay runnable and hint view that LetterListViewListener relies on,
	 * so the sidebar can't be touched into use before a successful load.
	 */
	private void initCityList() {
		mCityLv = (ListView) findViewById(R.id.city_list);
		mLetterLv = (MyLetterListView) findViewById(R.id.city_letter_list);
		mLetterLv
				.setOnTouchingLetterChangedListener(new LetterListViewListener());
		// Replaced straight away by the ListAdapter constructor, which builds the index that is
		// actually used.
		alphaIndexer = new HashMap<String, Integer>();
		handler = new Handler();
		mOverlayThread = new OverlayThread();
		initOverlay();
		// The adapter holds mCitys itself, not a copy, so later additions to mCitys are what it
		// reads.
		mCityListAdapter = new ListAdapter(ChooseCityActivity.this, mCitys);
		mCityLv.setAdapter(mCityListAdapter);
		mCityLv.setOnItemClickListener(new CityListOnItemClick());
	}

	/**
	 * Network-first positioning with GPS off and the cache disabled. A scan span of 3000 ms makes
	 * the client report repeatedly, and each report overwrites the label and the stored city.
	 */
	private void initLoc() {
		mLocationClient = new LocationClient(mAppContext);
		mLocationClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(false);// 是否打开gps进行定位

		option.setCoorType("bd09ll");
		// 设置坐标类型

		option.setServiceName("com.baidu.location.service_v2.9");
		// 设置定位服务的包名
		option.setPoiExtraInfo(true);// 设置获取的地址信息中包含详细的poi信息
		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.setScanSpan(3000);// 设置发起定位请求的间隔时间为3000ms
		option.setPriority(LocationClientOption.NetWorkFirst);
		option.setPoiNumber(10);
		option.disableCache(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
		mLocationClient.requestLocation();
	}

	/**
	 * Maps a first letter to the position of the first city with that letter.
	 */
	private HashMap<String, Integer> alphaIndexer;

	private class ListAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private List<CityList.City> list;

		public ListAdapter(Context context, List<CityList.City> list) {
			this.inflater = LayoutInflater.from(context);
			this.list = list;
			alphaIndexer = new HashMap<String, Integer>();
			// Sized to the full list but filled only where a new letter starts. For first letters
			// A, A, B the result is sections[0]="A", sections[1]=null and sections[2]="B", with
			// alphaIndexer {A:0, B:2}. The list must already be grouped by letter, or a repeated
			// letter's index is overwritten by its later run.
			sections = new String[list.size()];

			for (int i = 0; i < list.size(); i++) {
				// 当前城市拼音首字母
				String currentStr = list.get(i).getFirst_word();
				// 上一个城市拼音首字母，相同的拼音首字母放在一起
				String previewStr = (i - 1) >= 0 ? list.get(i - 1)
						.getFirst_word() : " ";
				if (!previewStr.equals(currentStr)) {
					String name = list.get(i).getFirst_word();
					alphaIndexer.put(name, i);
					sections[i] = name;
				}
			}
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Reuses recycled row views through the tagged holder instead of inflating and looking
			// up views on every call.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.view_city_double_lines, null);
				holder = new ViewHolder();
				holder.alphaTv = (TextView) convertView
						.findViewById(R.id.alpha);
				holder.nameTv = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.nameTv.setText(list.get(position).getName());
			// 当前拼音首字母
			String currentStr = list.get(position).getFirst_word();
			// 前面拼音首字母,相同的放在一起,只显示最上面一个
			String previewStr = (position - 1) >= 0 ? list.get(position - 1)
					.getFirst_word() : " ";
			// Row 0 is compared with a blank string, so it shows its letter header. Later rows
			// show a header only where the letter changes from the row above.
			if (!previewStr.equals(currentStr)) {
				holder.alphaTv.setVisibility(View.VISIBLE);
				holder.alphaTv.setText(currentStr);
			} else {
				// GONE must be set explicitly because a recycled row may have had its header
				// visible.
				holder.alphaTv.setVisibility(View.GONE);
			}
			return convertView;
		}

		private class ViewHolder {
			TextView alphaTv;
			TextView nameTv;
		}

	}

	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				return;
			}
			// Updates both the visible label and the app-wide city, which later lets the label's
			// click return that city.
			String city = location.getCity();
			mLocTv.setText(city);
			mAppContext.city = city;
		}

		public void onReceivePoi(BDLocation poiLocation) {
			if (poiLocation == null) {
				return;
			}
			poiLocation.getLocType();
		}

	}

	private MyLetterListView mLetterLv;
	private Handler handler;
	private OverlayThread mOverlayThread;
	private String[] sections;
	private TextView mLetterHintTv;

	private void initOverlay() {
		// Removes any overlay from an earlier load first, so a retry after a failure doesn't add a
		// second hint view.
		removeOverlay();
		LayoutInflater inflater = LayoutInflater.from(this);
		mLetterHintTv = (TextView) inflater.inflate(
				R.layout.widget_choose_city_overlay, null);
		mLetterHintTv.setVisibility(View.INVISIBLE);
		int width = WindowManager.LayoutParams.WRAP_CONTENT;
		int height = WindowManager.LayoutParams.WRAP_CONTENT;
		// Not touchable and not focusable, so touches and key input pass through the hint to the
		// list below.
		int flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		int type = WindowManager.LayoutParams.TYPE_APPLICATION;
		int format = PixelFormat.TRANSLUCENT;
		LayoutParams lp = new LayoutParams(width, height, type,
				flags, format);
		// 字母提示浮层加到最顶层 Activity 的窗口上
		Activity activity = rootActivity();
		WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		// Adding a view to the window of a finishing activity would fail, so nothing is added
		// then. removeOverlay detects that case because the hint then has no parent.
		if (!activity.isFinishing()) {
			windowManager.addView(mLetterHintTv, lp);
		}
	}

	private void removeOverlay() {
		// A null parent means the hint was never attached or was already removed, so removing it
		// again is skipped.
		if (mLetterHintTv != null && mLetterHintTv.getParent() != null) {
			((WindowManager) rootActivity().getSystemService(Context.WINDOW_SERVICE)).removeView(mLetterHintTv);
		}
	}

	/**
	 * The outermost parent activity, whose window is really on screen and holds the overlay.
	 */
	private Activity rootActivity() {
		// For an activity without a parent this returns the activity itself.
		Activity activity = this;
		while (activity.getParent() != null) {
			activity = activity.getParent();
		}
		return activity;
	}

	private class LetterListViewListener implements
			OnTouchingLetterChangedListener {
		@Override
		public void onTouchingLetterChanged(String s) {
			// Letters with no city are ignored. For a letter that is present, alphaIndexer points
			// only at positions where sections holds that same letter, so the hint text is never
			// null.
			if (alphaIndexer.get(s) != null) {
				int position = alphaIndexer.get(s);
				mCityLv.setSelection(position);
				mLetterHintTv.setText(sections[position]);
				mLetterHintTv.setVisibility(View.VISIBLE);
				// Cancelling the pending hide before reposting means the hint disappears 1500 ms
				// after the last letter change, not after the first.
				handler.removeCallbacks(mOverlayThread);
				handler.postDelayed(mOverlayThread, 1500);
			}
		}
	}

	private class OverlayThread implements Runnable {
		@Override
		public void run() {
			// Runs on the main-thread handler, so it can touch the view directly.
			mLetterHintTv.setVisibility(View.GONE);
		}
	}

	/**
	 * An empty query matches nothing and shows child 0 without a toast. For example, the query 州
	 * matches every loaded city whose name contains that character.
	 */
	public void search(String s) {
		final ArrayList<String> cityNameList = new ArrayList<String>();
		for (int i = 0; i < mCitys.size(); i++) {
			City name = mCitys.get(i);
			if (Func.isNotEmpty(s)) {
				if (name.getName().contains(s)) {
					cityNameList.add(name.getName());
				}
			}
		}
		// A new adapter and click listener are made on each keystroke, and the listener captures
		// this call's result list so positions map to the names shown.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.view_city_single_line, cityNameList);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				setCityForResult(cityNameList.get(position));
			}
		});
		if (cityNameList.size() > 0) {
			mViewFlipperB.setDisplayedChild(1);
		} else {
			if (Func.isNotEmpty(s)) {
				AppContext.showToast("没有结果");
			}
			mViewFlipperB.setDisplayedChild(0);
		}
	}

	class CityListOnItemClick implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position,
				long arg3) {
			// Reads the item from the sectioned adapter, whose positions match mCitys.
			City city = (City) mCityLv.getAdapter().getItem(position);
			setCityForResult(city.getName());
		}
	}
}
