/*
 * Reads the phone's contacts, sorts them with ContactMemberPinyinComparator and posts them as
 * JSON. The server's answer fills the list: ContactMemberList rows go into ContactListSortAdapter,
 * and tapping a sidebar letter scrolls to that letter's first row. Loading runs once, from
 * onCreate.
 */
package com.syvelor.doctor.ui.circle;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.app.AppException;
import com.syvelor.doctor.bean.ContactMember;
import com.syvelor.doctor.bean.ContactMemberList;
import com.syvelor.doctor.constants.URLs;
import com.syvelor.doctor.ui.base.BaseActivity;
import com.syvelor.doctor.ui.circle.adapter.ContactListSortAdapter;
import com.syvelor.doctor.utils.ContactUtil;
import com.syvelor.doctor.widget.TopBarView;
import com.syvelor.doctor.widget.sort.ContactMemberPinyinComparator;
import com.syvelor.doctor.widget.sort.SideBar;
import com.solrazo.app.doctor.R;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 通讯录：手机联系人交给服务器，已注册的医生(label "1")点开其资料，其他联系人(label "0")可短信邀请；按字母排列
 */
public class ContactListActivity extends BaseActivity implements SideBar.OnTouchingLetterChangedListener {

	private ListView mContactListView;
	private TextView mMessageTv;
	private ContactListSortAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_list);

		((TopBarView) findViewById(R.id.topbar)).config("通讯录");
		// This page has no search; the shared layout's search view is hidden.
		findViewById(R.id.searchView).setVisibility(View.GONE);
		mContactListView = (ListView) findViewById(R.id.contact_list);
		mMessageTv = (TextView) findViewById(R.id.message);
		SideBar sideBar = (SideBar) findViewById(R.id.sidebar);
		// The SideBar receives the prompt view to show the letter being touched.
		sideBar.setTextView((TextView) findViewById(R.id.prompt));
		sideBar.setOnTouchingLetterChangedListener(this);
		mAdapter = new ContactListSortAdapter(mActivity);
		mContactListView.setAdapter(mAdapter);
		loadData();
	}

	private void loadData() {
		ArrayList<ContactMember> contacts = ContactUtil.getContact(mActivity);
		// With no contacts, the message is shown and no request is sent, so the list stays empty.
		if (contacts.size() == 0) {
			mMessageTv.setVisibility(View.VISIBLE);
			mMessageTv.setText("没有联系人");
			return;
		}
		// The rows shown come from the server's response, not from this list, so this sort only
		// sets the order of the uploaded JSON.
		Collections.sort(contacts, new ContactMemberPinyinComparator());
		RequestParams params = mAppContext.getCRequestParams();
		// The whole contact list goes as one form field, "contact_list", holding the
		// Gson-serialised array.
		params.addBodyParameter("contact_list", new Gson().toJson(contacts));
		mAppContext.httpUtils.send(POST, URLs.URL_GET_DOCTORS_CONTACT_LIST, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Hiding comes first so the dialog closes on every path: success, a server error
				// message, or a parse failure.
				hideLoadingDialog();
				try {
					ContactMemberList res = ContactMemberList.parse(responseInfo.result);
					if (res.isOK()) {
						mAdapter.refreshList(res.getList());
					} else {
						// A non-OK status shows the server's msg and leaves the current list as it
						// is.
						AppContext.showToast(res.msg);
					}
				} catch (AppException e) {
					e.makeToast(mActivity);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				hideLoadingDialog();
				// A network failure is wrapped by AppException.network and shown as a toast. No
				// retry happens.
				AppException.network(error).makeToast(mActivity);
			}
		});
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		// Only the first character of the touched letter is looked up. The -1 check below means no
		// row starts with it, and then the list does not move.
		int position = mAdapter.getPositionForSection(s.charAt(0));
		if (position != -1) {
			mContactListView.setSelection(position);
		}
	}
}
