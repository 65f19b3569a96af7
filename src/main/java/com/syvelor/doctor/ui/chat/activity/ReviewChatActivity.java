/*
 * Runs a doctor–patient review chat on top of AChatActivity in one of two modes, picked by whether
 * the bundle holds a MassPatientsInfo: a single-patient chat that loads its history from the
 * review chat list URL, or a mass send that shows a recipient row and sends at once. Outgoing
 * messages go through SendReviewMessage, which reports back via sendMessageStart,
 * sendMessageSuccess and sendMessageFailed. Those callbacks, showLoaclFile, push messages and
 * activity results all append to or patch the shared mReviewChatList and then call
 * refreshSelectLast. Pending rows carry a position stamp taken from the list size at send time,
 * which later finds the row to replace. initView reads massPatientsInfo and uses sendMessage, both
 * set in initData, so it expects initData to have run first.
 */
package com.syvelor.doctor.ui.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.app.AppException;
import com.syvelor.doctor.bean.ChatMessage;
import com.syvelor.doctor.bean.ChatNewMessage;
import com.syvelor.doctor.bean.EndReview;
import com.syvelor.doctor.bean.JsParameter;
import com.syvelor.doctor.bean.MassPatientsInfo;
import com.syvelor.doctor.bean.NoticeList;
import com.syvelor.doctor.bean.PushNewMessage;
import com.syvelor.doctor.bean.ReviewChatList;
import com.syvelor.doctor.bean.ReviewChatList.ReviewChat;
import com.syvelor.doctor.constants.URLs;
import com.syvelor.doctor.constants.UmengEvents;
import com.syvelor.doctor.ui.base.BaseListAdapter;
import com.syvelor.doctor.ui.base.BaseMultiTypeListAdapter;
import com.syvelor.doctor.ui.chat.component.ChatComponent;
import com.syvelor.doctor.ui.chat.component.SendReviewMessage;
import com.syvelor.doctor.ui.mypatient.PatientRecordActivity;
import com.syvelor.doctor.ui.view.ChatMassSystem;
import com.syvelor.doctor.ui.view.ChatSystem;
import com.syvelor.doctor.ui.view.ChatViewDoctoNotice;
import com.syvelor.doctor.ui.view.ChatViewDoctorImage;
import com.syvelor.doctor.ui.view.ChatViewDoctorText;
import com.syvelor.doctor.ui.view.ChatViewDoctorVoiceView;
import com.syvelor.doctor.ui.view.ChatViewPatientImage;
import com.syvelor.doctor.ui.view.ChatViewPatientImageAndText;
import com.syvelor.doctor.ui.view.ChatViewPatientText;
import com.syvelor.doctor.utils.Func;
import com.syvelor.doctor.utils.TimeRender;
import com.syvelor.doctor.utils.UIHelper;
import com.syvelor.doctor.utils.UserUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReviewChatActivity extends AChatActivity {
	/**
	 * Static, so the last loaded visit state is shared across instances of this activity; it is
	 * true only when the server's visit_status is "1".
	 */
	private static boolean mIsOpenReview = false;
	private ReviewChatList mReviewChatList=new ReviewChatList();
	private String mVisitId;
	private String mPatientId;
	private SendReviewMessage sendMessage; //发送消息类 
	private MassPatientsInfo massPatientsInfo;
	/**
	 * "0" for a single-patient chat and "1" for a mass send; it is passed on every send call.
	 */
	private String group_send="0";
	/**
	 * Opens the patient record for mPatientId with isHideReview true and pageType 0; it is wired
	 * to the top bar only in single-patient mode.
	 */
	private View.OnClickListener mRightBtnOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			UmengEvents.onEvent(mAppContext, "visit_patient_record");
			Bundle bundle = new Bundle();
			bundle.putString("doctor_id", UserUtil.getDoctor_id());
			bundle.putString("patient_id", mPatientId);
			bundle.putBoolean("isHideReview", true);
			bundle.putInt("pageType", 0);
			UIHelper.jumpTo(mActivity, PatientRecordActivity.class,bundle);
		}
	};

	@Override
	protected BaseListAdapter getBaseListAdapter() {
		// The itemViewType numbers set in this class match positions in this list (4
		// ChatViewDoctorVoiceView, 6 ChatViewDoctorImage, 8 ChatMassSystem), so reordering it
		// changes which view those rows get.
		ArrayList<Class> classList=new ArrayList<Class>();
		classList.add(ChatViewPatientText.class);
		classList.add(ChatViewPatientImage.class);
		classList.add(ChatViewPatientImageAndText.class);
		classList.add(ChatViewDoctorText.class);
		classList.add(ChatViewDoctorVoiceView.class);
		classList.add(ChatSystem.class);
		classList.add(ChatViewDoctorImage.class);
		classList.add(ChatViewDoctoNotice.class);
		classList.add(ChatMassSystem.class);
		return new BaseMultiTypeListAdapter(mListView, this,mReviewChatList,classList);
	}
	
	@Override
	protected void initView() {
		super.initView();
		// chatType 2 and the input box's chat type 2 mark this screen as the review chat.
		chatType=2;
		mInputBox.setChatType(2);
		// Only single-patient mode shows the record button and loads history; mass mode skips
		// loading entirely.
		if(this.massPatientsInfo==null){
			mTopbar.config(mPatientName,"患者记录",true,true,mRightBtnOnClickListener);
			group_send="0";
			showLoadingDialog();
			loadData(true);
		}else{
			mTopbar.config(mPatientName);
			group_send="1";
			addSystemMessage();
			mInputBox.setVisibility(View.VISIBLE);
			
			// With type "5", the same "JsParameter.key" extra holds a notice list instead of a
			// JsParameter, and the notice goes out with an empty visit id.
			if("5".equals(massPatientsInfo.getType())){
				@SuppressWarnings("unchecked")
				List<NoticeList.Notice> listNotices=(List<NoticeList.Notice>) mBundle.getSerializable("JsParameter.key");
				if(listNotices!=null){
					sendMessage.sendNotice(listNotices,"",massPatientsInfo.getPatient_ids(),group_send, getPosition());
				}
			}else{
				JsParameter jsParameter=(JsParameter) mBundle.getSerializable("JsParameter.key");
				if(jsParameter!=null){
					sendMessage.massArticle(massPatientsInfo,jsParameter, getPosition());
				}
			}
			
		}
	}

	/**
	 * Left empty; history arrives through loadData and onSuccessCallBack instead.
	 */
	@Override
	protected void load() {
		
	}

	@Override
	protected void initData() {
		super.initData();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("patient_name", mPatientName);
		map.put("doctor_id", UserUtil.getDoctor_id());
		UmengEvents.onEvent(mAppContext, "visit_dialogue",map);
		// Created here because initView's mass-send branch calls it straight away.
		sendMessage=new SendReviewMessage(this,sendMsgHandler);
		mVisitId = mBundle.getString("visit_id");
		mPatientId =mBundle.getString("patient_id");
		this.massPatientsInfo=(MassPatientsInfo) mBundle.getSerializable("MassPatientsInfo.key");
	}
	
	@Override
	protected void onGetRequestParms(RequestParams params) {
		// Each id is sent only when non-empty; a visit id missing at start can be filled in later
		// from a load response or a successful send.
		if(Func.isNotEmpty(mVisitId)){
			params.addBodyParameter("visit_id", mVisitId);
		}
		if(Func.isNotEmpty(mPatientId)){
			params.addBodyParameter("patient_id", mPatientId);
		}
	}
	@Override
	protected String onGetDataUrl() {
		return URLs.URL_GET_REVIEW_CHAT_LIST;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		 // Request 2002 hands back a finished ReviewChat in "result", which is appended as the
		 // newest row.
		 if(resultCode == RESULT_OK && requestCode == 2002) {
			 ReviewChatList.ReviewChat res = (ReviewChatList.ReviewChat) data.getSerializableExtra("result");
			 if(res!=null&&mReviewChatList!=null){
				 mReviewChatList.getList().add(res);
				 refreshSelectLast();
			 }
		 }
	}

	@Override
	protected void onSuccessCallBack(String result, boolean isRefresh) throws AppException {
		Log.d(ReviewChatActivity.class.getSimpleName(), "http result:" + result);
		ReviewChatList reviewChatList = ReviewChatList.parse(result);
		if (reviewChatList.isOK()) {
			// The visit id is replaced only by a non-empty value, so a blank field in the response
			// keeps the known id.
			if(Func.isNotEmpty(reviewChatList.getVisit_id())){
				mVisitId=reviewChatList.getVisit_id();
			}
			mIsOpenReview="1".equals(reviewChatList.getVisit_status());
			mInputBox.updateInputBoxByReviewState(mIsOpenReview);
			mInputBox.setVisibility(View.VISIBLE);
			// A refresh replaces the list; otherwise the page is appended. Each row passes through
			// ChatComponent.setBean before it is added.
			if (isRefresh) {
				mReviewChatList.getList().clear();
			}
			for (int i = 0; i < reviewChatList.getSize(); i++) {
				ReviewChat bean = (ReviewChat) reviewChatList.getList().get(i);
				ChatComponent.setBean(bean);
				mReviewChatList.getList().add((ReviewChat) reviewChatList.getList().get(i));
			}
			// Records how many rows came from history, counted after the merge.
			messageHistorySize=mReviewChatList.getSize();
		} else {
			onErrorCompleted();
		}
		
		// Runs on error too; more data is reported while the last page was non-empty.
		mPlv.setHasMoreData(reviewChatList.getSize()!=0);
		refreshSelectLast();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Ends the visit by posting visit_id to the state-change URL. On an OK reply it flags the
	 * review list for refresh, shows the end note and closes this screen; otherwise it toasts the
	 * server message.
	 */
	@Override
	public void onEndOnClickListener() {
		UmengEvents.onEvent(mAppContext, "visit_end");
		RequestParams params = mAppContext.getCRequestParams();
		params.addBodyParameter("visit_id", mVisitId);
		mAppContext.httpUtils.send(HttpMethod.POST,URLs.URL_CHANGE_DOCTOR_REVIEW_STATE, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				hideLoadingDialog();
				try {
					EndReview res = EndReview.parse_2(responseInfo.result);
					if (res.isOK()) {
						UserUtil.setRefreshReviewList(true);
						AppContext.showToast(res.getEnd_note());
						ReviewChatActivity.this.finish();
					} else {
						AppContext.showToast(res.msg);
					}
				} catch (AppException e) {
					e.makeToast(mActivity);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				AppException.network(error).makeToast(mActivity);
				hideLoadingDialog();
			}
		});
	}

	@Override
	public int getPosition() {
		return mReviewChatList.getList().size();
	}

	@Override
	public void sendFile(ChatMessage chatMessage) {
		// Content type "3" is a picture; any other type is sent as voice with its length.
		if("3".equals(chatMessage.getContentType())){
			sendMessage.sendPic(chatMessage.getPath(), mVisitId, mPatientId, group_send,chatMessage.getPos());
		}else{
			sendMessage.sendVoice(chatMessage.getPath(), mVisitId, mPatientId, group_send, chatMessage.getLength(),chatMessage.getPos());
		}
	}

	@Override
	public void sendText(String content) {
		// Stamps with the list size, the same value getPosition gives.
		sendMessage.sendText(content, mVisitId, mPatientId, group_send,mReviewChatList.getList().size());
	}

	@Override
	public void sendMessageStart(Object obj) {
		ReviewChat res=(ReviewChat) obj;
		mReviewChatList.getList().add(res);
		refreshSelectLast();
	}

	/**
	 * The placeholder added by sendMessageStart or showLoaclFile is found by its position stamp; a
	 * reload in between has replaced it with the server's rows.
	 */
	@Override
	public void sendMessageFailed(int position) {
		position = ChatNewMessage.indexOfSending(mReviewChatList.getList(), position);
		if (position < 0) {
			return;
		}
		((ReviewChat) mReviewChatList.getList().get(position)).setSendState(ChatNewMessage.SendState.SEND_FAIL);
		refreshSelectLast();
	}

	@Override
	public void sendMessageSuccess(Object obj, String mVisitId) {
		ReviewChat res=(ReviewChat) obj;
		if(!Func.isEmpty(mVisitId)){
			this.mVisitId=mVisitId;
		}
		mInputBox.updateInputBoxByReviewState(true);
		// Finds the pending row by the stamp echoed back in the server row; if a reload has
		// already replaced it, nothing changes.
		int pos=ChatNewMessage.indexOfSending(mReviewChatList.getList(), res.getPosition());
		if(pos<0){
			return;
		}
		ReviewChat oldChat=(ReviewChat) mReviewChatList.getList().get(pos);
		// Keeps the local file path from the placeholder, then swaps the row in place so the
		// message order stays the same.
		res.setLocalPath(oldChat.getLocalPath());
		mReviewChatList.getList().remove(pos);
		mReviewChatList.getList().add(pos, res);
		refreshSelectLast();
	}
	
	@Override
	protected void refreshNewMessage(String type,String json) {
		// An empty push payload triggers a full reload instead of an append.
		if(TextUtils.isEmpty(json)){
			loadData(true);
			return;
		}
		try {
			PushNewMessage pushMessage=PushNewMessage.parse_2(json);
			// Only pushes for the open visit are handled; msg_type "4" reloads the whole list
			// instead of appending a row.
			if(mVisitId.equals(pushMessage.getVisit_id())){
				if("4".equals(pushMessage.getMsg_type())){
					loadData(true);
					return;
				}
				ReviewChat res=ChatComponent.pushMessageToReviewChat(pushMessage);
				mReviewChatList.getList().add(res);
				refreshSelectLast();
			}
		} catch (AppException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void showLoaclFile(ChatMessage chatMessage) {
		// Shows a sending placeholder from the doctor (who_reply "1") before the upload finishes,
		// stamped with the message's pos so the send callbacks can find it.
		ReviewChat res=new ReviewChat();
		res.setSendState(ChatNewMessage.SendState.SENDING);
		res.setRecord_time(TimeRender.getDate());
		res.setWho_reply("1");
		res.setPosition(chatMessage.getPos());
		String path=chatMessage.getPath();
		res.setLocalPath(path);
		if(chatMessage.getContentType().equals("3")){
			res.setContent_type("3");
			res.setItemViewType(6);
			// The remote URL is the base plus the path's last segment, slash included:
			// "/sdcard/a/b.jpg" gives base + "/b.jpg".
			res.setAsk_picture(URLs.QiNiuBaseURL+path.substring(path.lastIndexOf("/")));
		}else{
			res.setItemViewType(4);
			res.setContent_type("1");
			res.setAsk_voice(URLs.QiNiuBaseURL+path.substring(path.lastIndexOf("/")));
			// For voice rows, remark carries the recording length as text.
			res.setRemark(String.valueOf(chatMessage.getLength()));
		}
		mReviewChatList.getList().add(res);
		refreshSelectLast();
	}
	
	
	@Override
	public void sendNotice(List<NoticeList.Notice> notices) {
		sendMessage.sendNotice(notices,mVisitId,mPatientId,group_send, getPosition());
	}
	
	@Override
	public void sendArticle(List<JsParameter> aticles) {
		sendMessage.sendArticle(aticles,mVisitId,mPatientId,group_send, getPosition());
	}
	
	/**
	 * Clears the empty view and adds a system row (who_reply "3", view type 8) listing the
	 * recipients, with "|" separators turned into "、": "A|B" becomes "A、B".
	 */
	private void addSystemMessage(){
		mEmptyView.showMessage("", false);
		ReviewChat res=new ReviewChat();
		res.setRecord_time(TimeRender.getDate());
		res.setWho_reply("3");
		res.setItemViewType(8);
		res.setAsk_content(massPatientsInfo.getPatient_names().replaceAll("\\|", "、"));
		mReviewChatList.getList().add(res);
		refreshSelectLast();
	}
}
