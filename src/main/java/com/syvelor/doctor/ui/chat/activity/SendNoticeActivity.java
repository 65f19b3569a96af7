/*
 * Lets the doctor pick notices from their history and hand them back to the caller. History loads
 * from the history notice URL into mNoticeList. Each tap toggles a row's checked flag and keeps
 * chooseMap in step, keyed by row position. The send button returns the chosen notices under
 * "notice.key" and a joined id string under "ids" with RESULT_OK. The Add button opens
 * NoticeActivity, and any OK result from it reloads the list, which also drops the current
 * selection.
 */
package com.syvelor.doctor.ui.chat.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.app.AppException;
import com.syvelor.doctor.bean.NoticeList;
import com.syvelor.doctor.constants.URLs;
import com.syvelor.doctor.ui.base.BaseListActivity;
import com.syvelor.doctor.ui.base.BaseListAdapter;
import com.syvelor.doctor.ui.myzone.user.NoticeActivity;
import com.syvelor.doctor.ui.view.ChooseNoticeView;
import com.syvelor.doctor.utils.ScreenUtils;
import com.syvelor.doctor.utils.UIHelper;
import com.syvelor.doctor.widget.CommonBigButton;
import com.solrazo.app.doctor.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

@SuppressLint("UseSparseArrays")
public class SendNoticeActivity extends BaseListActivity {
	private static final int REQUEST_CODE_SEND_NOTICE=1001;
	NoticeList mNoticeList = new NoticeList();
	private CommonBigButton sendBtn;
	/**
	 * Keyed by list position, so it is cleared whenever a refresh rebuilds the list.
	 */
	private HashMap<Integer, NoticeList.Notice> chooseMap=new HashMap<Integer,  NoticeList.Notice>();
	
	private View.OnClickListener sendOnClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			if(!chooseMap.isEmpty()){
				// Each id is put in front of the string with a "|" after it, so notices 7 then 9
				// give "9|7|". HashMap iteration order is not defined, so neither is the id order.
				String ids="";
				List<NoticeList.Notice> list=new ArrayList<NoticeList.Notice>();
				Iterator<Entry<Integer, NoticeList.Notice>> iter =chooseMap.entrySet().iterator(); 
				while (iter.hasNext()) { 
					 @SuppressWarnings("rawtypes")
					Map.Entry entry = (Map.Entry) iter.next();
					NoticeList.Notice notice = (NoticeList.Notice) entry.getValue();
					list.add(notice);
					ids=notice.getBillboard_id()+"|"+ids;
				}
				Intent intent =new Intent();
				intent.putExtra("notice.key", (Serializable)list);
				intent.putExtra("ids", ids);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}else{
				// With nothing chosen, a toast shows and the screen stays open.
				AppContext.showToast(R.string.chat_rmore_send_notice_null);
			}
			
		}
	};
	@Override
	protected int getLayoutId() {
		return R.layout.activity_send_notice;
	}
	
	@Override
	protected void initView() {
		super.initView();
		sendBtn=(CommonBigButton) findViewById(R.id.btn_send);
		sendBtn.setOnClickListener(sendOnClickListener);
		// Pull-to-refresh is off; the list reloads only through loadData, as after NoticeActivity
		// returns.
		mPlv.setPullRefreshEnabled(false);
		mListView.setPadding(0, ScreenUtils.dpToPxInt(mAppContext, 8f), 0, 0);
		mListView.setDivider(getResources().getDrawable(R.drawable.common_bg));
		mListView.setDividerHeight(ScreenUtils.dpToPxInt(mAppContext, 8f));
		mTopbar.config(getString(R.string.title_mynotice),getString(R.string.Add), true, true, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Bundle bundle=new Bundle();
				UIHelper.jumpToForResult(mActivity,NoticeActivity.class,bundle,REQUEST_CODE_SEND_NOTICE);
			}
		});
	}

	@Override
	protected BaseListAdapter getBaseListAdapter() {
		return new BaseListAdapter(mListView, mActivity,mNoticeList,ChooseNoticeView.class);
	}

	@Override
	protected String onGetDataUrl() {
		return URLs.URL_GET_HISTORY_NOTICE;
	}
	
	@Override
	protected void onSuccessCallBack(String result, boolean isRefresh)throws AppException {
		NoticeList res = NoticeList.parse(result);
		if (res.isOK()) {
			// Selections are dropped along with the rows, because their position keys would no
			// longer match.
			if (isRefresh) {
				mNoticeList.getList().clear();
				chooseMap.clear();
			}
			mNoticeList.getList().addAll(res.getList());
			mAdapter.notifyDataSetChanged();
		} else {
			onErrorCompleted();
		}
		// More data is reported while the last page was non-empty; an empty list shows "没有历史公告".
		mPlv.setHasMoreData(res.getSize() != 0);
		if(mNoticeList.getSize() == 0) {
			onNothing("没有历史公告",true);
		} else {
			onSomething();
		}
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		super.onItemClick(parent, view, position, id);
		// The click position is used directly as the list index and as the chooseMap key.
		NoticeList.Notice item=(NoticeList.Notice) mNoticeList.getList().get(position);
		item.setChecked(!item.isChecked());
		mAdapter.notifyDataSetChanged();
		if(item.isChecked()){
			chooseMap.put(position, item);
		}else{
			chooseMap.remove(position);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Any OK result reloads, whatever the request code.
		if(resultCode==RESULT_OK){
			loadData(true);
		}
	}
	
}
