/*
 * Lists the hospital's departments as an expandable list of colleagues and hands search input to a
 * separate result screen. onCreate builds the views and then loads per-department statistics,
 * which become level-1 rows in mColleagueList. Tapping a department inserts its doctors directly
 * after it as level-2 rows. The doctors come from the server on the first open and from
 * mTempColleagueList afterwards. Tapping the department again removes them. One flat list backs
 * the adapter, so each row's level and open flag decide how it renders and what a tap does.
 */
package com.syvelor.doctor.ui.circle;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.app.AppException;
import com.syvelor.doctor.bean.ColleagueList;
import com.syvelor.doctor.constants.URLs;
import com.syvelor.doctor.constants.UmengEvents;
import com.syvelor.doctor.ui.base.BaseActivity;
import com.syvelor.doctor.utils.Func;
import com.syvelor.doctor.utils.InputMethodManagerUtils;
import com.syvelor.doctor.utils.UIHelper;
import com.syvelor.doctor.utils.UserUtil;
import com.syvelor.doctor.widget.CircleImageView;
import com.syvelor.doctor.widget.SearchView;
import com.syvelor.doctor.widget.TopBarView;
import com.solrazo.app.doctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ColleagueCircleActivity extends BaseActivity implements SearchView.OnSearchListener {

	/**
	 * Index 0 is the collapsed arrow and index 1 the expanded one; getView picks between them by
	 * the row's open flag.
	 */
	private final int[] mImageIds = { R.drawable.circle_arrow_right, R.drawable.circle_arrow_down };

	private TopBarView mTopbar;
	private ListView mListView;
	private TextView txtNull;
	/**
	 * A flat list that the adapter displays: department rows (level 1), each followed directly by
	 * the member rows (level 2) of that department while it is open.
	 */
	private ArrayList<ColleagueList.Colleague> mColleagueList = new ArrayList<ColleagueList.Colleague>();
	// Department members already loaded, keyed by dept_big
	private Map<String, ArrayList<ColleagueList.Colleague>> mTempColleagueList = new HashMap<String, ArrayList<ColleagueList.Colleague>>();
	private ColleagueCircleListAdapter mAdapter;
	private SearchView searchView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_colleague_circle);

		initView();
		loadData();
	}

	private void initView() {
		mTopbar = (TopBarView) findViewById(R.id.topbar);
		mListView = (ListView) findViewById(R.id.list);
		txtNull = (TextView) findViewById(R.id.txt_null);

		mTopbar.config(R.string.title_colleague);

		mAdapter = new ColleagueCircleListAdapter(mActivity);
		mListView.setAdapter(mAdapter);

		searchView = (SearchView)findViewById(R.id.searchView);
		searchView.setOnSearchListener(this);
	}

	private void loadData() {
		// Only hospital_id is sent; the response carries one entry per department plus an overall
		// count, which is shown in the title.
		RequestParams params = mAppContext.getCRequestParams();
		params.addBodyParameter("hospital_id", UserUtil.getHospitalId());

		mAppContext.httpUtils.send(POST, URLs.URL_GET_COLLEAGUE_STATISTICS_LIST, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				hideLoadingDialog();
				try {
					ColleagueList list = ColleagueList.parse(responseInfo.result);
					if (list.isOK()) {
						mTopbar.config(Func.getTitleCount(getString(R.string.title_colleague), list.getAll_count()));

						// Clearing before adding means a reload replaces every row with fresh
						// level-1 department rows. Entries already cached in mTempColleagueList
						// are kept.
						mColleagueList.clear();
						for (int i = 0; i < list.getList().size(); i++) {
							list.getList().get(i).setLevel(1);
							mColleagueList.add(list.getList().get(i));
						}
						updateView();
					} else {
						AppContext.showToast(list.msg);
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

	private void updateView() {
		mAdapter.notifyDataSetChanged();
		// INVISIBLE rather than GONE keeps the placeholder's space in the layout.
		if (mColleagueList.size() == 0) {
			txtNull.setVisibility(View.VISIBLE);
		} else {
			txtNull.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onSearch() {
		// The key is read before the field is cleared, and the result screen receives it under
		// "key".
		String inputKey = searchView.getText().toString();
		Bundle bundle = new Bundle();
		bundle.putString("key", inputKey);
		searchView.setText("");
		InputMethodManagerUtils.hideSoftInput(searchView);
		UIHelper.jumpTo(this, SearchColleagueResultActivity.class, bundle);
	}

	private class ColleagueCircleListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public ColleagueCircleListAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mColleagueList.size();
		}

		@Override
		public Object getItem(int position) {
			return mColleagueList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A row is inflated fresh on every call instead of reusing convertView, and the layout
			// is chosen by level: 1 for a department header, 2 for a doctor.
			if (mColleagueList.get(position).getLevel() == 1) {
				ViewHolder holder;
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.view_colleague_circle, parent, false);
				holder.rootView = (LinearLayout) convertView.findViewById(R.id.root);
				holder.arrowIv = (ImageView) convertView.findViewById(R.id.arrow);
				holder.departmentTv = (TextView) convertView.findViewById(R.id.department);
				holder.countTv = (TextView) convertView.findViewById(R.id.count);
				convertView.setTag(holder);

				if (mColleagueList.get(position).isOpen() == true) {
					holder.arrowIv.setImageResource(mImageIds[1]);
					holder.rootView.setBackgroundColor(getResources().getColor(R.color.c_item_selected));
				} else {
					holder.arrowIv.setImageResource(mImageIds[0]);
					holder.rootView.setBackgroundResource(R.drawable.selector_transparent);
				}

				holder.departmentTv.setText(mColleagueList.get(position).getDept_name());
				// Shows the department's total in parentheses, followed by a unit suffix.
				holder.countTv.setText("(" + mColleagueList.get(position).getTotal() + "人)");

				// The listener captures the position at bind time. Open and close both call
				// notifyDataSetChanged, so rows are rebound and the captured positions stay
				// current.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mColleagueList.get(position).isOpen() == true) {
							closeDepartmentMember(position);
						} else {
							openDepartmentMember(position);
						}
					}
				});
			} else if (mColleagueList.get(position).getLevel() == 2) {
				ViewHolder holder;
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.view_circle_doctor, parent, false);
				holder.avatarIv = (CircleImageView) convertView.findViewById(R.id.avatar);
				holder.nameTv = (TextView) convertView.findViewById(R.id.name);
				holder.departmentTv = (TextView) convertView.findViewById(R.id.department);

				holder.avatarIv.loadImage(mColleagueList.get(position).getPhoto());
				holder.nameTv.setText(mColleagueList.get(position).getDoctor_name());
				// Department and title share one text view, separated by spaces.
				holder.departmentTv.setText(mColleagueList.get(position).getDept_name() + "        " + mColleagueList.get(position).getTitle_name());

				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("doctor_id", mColleagueList.get(position).getDoctor_id());
						UIHelper.jumpTo(mActivity, DoctorInfoActivity.class, bundle);
						UmengEvents.onEvent(mActivity, "click_colleages_item");
					}
				});
			}
			return convertView;
		}

		/**
		 * Acts only once members are cached for this row's dept_big, and then removes as many rows
		 * after the header as the cached list holds. Example: a header at 3 with 4 members at 4–7;
		 * removing index 4 four times shifts each next member down, clearing 4–7 and moving
		 * whatever followed them up to 4.
		 */
		private void closeDepartmentMember(int position) {
			if (mTempColleagueList.containsKey(mColleagueList.get(position).getDept_big()) == true) {
				mColleagueList.get(position).setOpen(false);
				ArrayList<ColleagueList.Colleague> tempColleagueList = mTempColleagueList.get(mColleagueList.get(position).getDept_big());
				for (int i = 0; i < tempColleagueList.size(); i++) {
					mColleagueList.remove(position + 1);
				}
				this.notifyDataSetChanged();
			}
		}

		/**
		 * On a cache hit, members are inserted synchronously right below the header. Example: a
		 * header at 3 with 3 cached members puts them at 4, 5 and 6 and shifts later rows down.
		 * Otherwise the members are requested and the same insert happens when the response
		 * arrives.
		 */
		private void openDepartmentMember(final int position) {
			if (mTempColleagueList.containsKey(mColleagueList.get(position).getDept_big()) == true) {
				mColleagueList.get(position).setOpen(true);
				ArrayList<ColleagueList.Colleague> tempColleagueList = mTempColleagueList.get(mColleagueList.get(position).getDept_big());
				for (int i = 0; i < tempColleagueList.size(); i++) {
					tempColleagueList.get(i).setLevel(2);
					mColleagueList.add(position + i + 1, tempColleagueList.get(i));
				}
				this.notifyDataSetChanged();
				return;
			}

			// The open flag is set only on a successful response, so a failed request leaves the
			// header collapsed and a later tap sends the request again.
			RequestParams params = mAppContext.getCRequestParams();
			params.addBodyParameter("dept_big", mColleagueList.get(position).getDept_big());
			params.addBodyParameter("hospital_id", UserUtil.getHospitalId());

			mAppContext.httpUtils.send(POST, URLs.URL_GET_COLLEAGUE_LIST, params, new RequestCallBack<String>() {
				@Override
				public void onStart() {
					super.onStart();
					showLoadingDialog();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						ColleagueList list = ColleagueList.parse(responseInfo.result);
						if (list.isOK()) {
							mColleagueList.get(position).setOpen(true);

							ArrayList<ColleagueList.Colleague> tempColleagueList = list.getList();
							// Caching under dept_big lets later opens skip the network and gives
							// closeDepartmentMember the number of rows to remove.
							mTempColleagueList.put(mColleagueList.get(position).getDept_big(), tempColleagueList);

							for (int i = 0; i < tempColleagueList.size(); i++) {
								tempColleagueList.get(i).setLevel(2);
								mColleagueList.add(position + i + 1, tempColleagueList.get(i));
							}
							mAdapter.notifyDataSetChanged();
						} else {
							AppContext.showToast(list.msg);
						}
					} catch (AppException e) {
						e.makeToast(mActivity);
					}
					// The dialog is hidden after the list update, whether the response was OK, not
					// OK or failed to parse.
					hideLoadingDialog();
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// On failure the dialog is only hidden: no message is shown and the header
					// stays collapsed.
					hideLoadingDialog();
				}
			});
		}

		/**
		 * Level-1 rows fill rootView, arrowIv, departmentTv and countTv, and only they set the
		 * holder as the view's tag. Level-2 rows fill avatarIv, nameTv and departmentTv.
		 */
		private class ViewHolder {
			public LinearLayout rootView;
			public ImageView arrowIv;
			public CircleImageView avatarIv;
			public TextView departmentTv, countTv, nameTv;
		}
	}
}
