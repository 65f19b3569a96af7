/*
 * Shows and sends the messages of one review visit, on top of the shared ChatFragment list and
 * input box. The visit and patient ids come from the host's intent in onAttach and are sent with
 * each list request; the visit id can later be filled in from the server's reply or from a
 * successful send. Loaded pages fill mMessageList, which backs the multi-type adapter, and
 * outgoing messages are appended as SENDING placeholders, then replaced or marked failed by their
 * position stamp. Pushes for the same visit are appended or trigger a full reload, and the end
 * action closes the visit on the server.
 */
package com.syvelor.doctor.ui.chat.fragment.visit;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;

import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.app.AppException;
import com.syvelor.doctor.bean.ChatMessage;
import com.syvelor.doctor.bean.ChatNewMessage;
import com.syvelor.doctor.bean.ChatNewMessage.SendState;
import com.syvelor.doctor.bean.EndReview;
import com.syvelor.doctor.bean.PushNewMessage;
import com.syvelor.doctor.bean.ReviewChatList;
import com.syvelor.doctor.bean.ReviewChatList.ReviewChat;
import com.syvelor.doctor.constants.URLs;
import com.syvelor.doctor.constants.UmengEvents;
import com.syvelor.doctor.ui.base.BaseMultiTypeListAdapter;
import com.syvelor.doctor.ui.chat.activity.ReviewChatActivity;
import com.syvelor.doctor.ui.chat.component.ChatComponent;
import com.syvelor.doctor.ui.chat.component.send.SendMessageResultCallback;
import com.syvelor.doctor.ui.chat.component.send.VisitSendMessage;
import com.syvelor.doctor.ui.chat.fragment.ChatFragment;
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
import com.syvelor.doctor.utils.UserUtil;
import com.solrazo.app.doctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

public class VisitChatFragment extends ChatFragment {

	/**
	 * Static, so every instance shares it; it is true when the last loaded list reported visit
	 * status "1", and it sets the input box's state.
	 */
	private static boolean mIsOpenReview = false;
	private ReviewChatList mMessageList = new ReviewChatList();
	private String mVisitId;
	private SendMessageResultCallback<ReviewChatList.ReviewChat> mResultCallback;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mVisitId = activity.getIntent().getExtras()
				.getString("visit_id");
		mPatientId = activity.getIntent().getExtras()
				.getString("patient_id");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		chatType = 2;
		// Must run before any send, since it creates mSendMessage together with the callback that
		// edits mMessageList.
		initResultCallback();
	}

	@Override
	protected void onInitView(View view) {
		super.onInitView(view);
		mInputBox.setChatType(2);
	}

	@Override
	protected BaseAdapter getBaseListAdapter() {
		// The adapter is built over mMessageList itself, so rows appended to that list show up
		// once refreshSelectLast runs.
		ArrayList<Class> classList = new ArrayList<Class>();
		classList.add(ChatViewPatientText.class);
		classList.add(ChatViewPatientImage.class);
		classList.add(ChatViewPatientImageAndText.class);

		classList.add(ChatViewDoctorText.class);
		classList.add(ChatViewDoctorVoiceView.class);

		classList.add(ChatSystem.class);

		classList.add(ChatViewDoctorImage.class);

		// 医生提醒
		classList.add(ChatViewDoctoNotice.class);
		// 群发助手
		classList.add(ChatMassSystem.class);

		return new BaseMultiTypeListAdapter(mListView, getActivity(),
				mMessageList, classList);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_visit_dialog;
	}

	@Override
	protected void onGetRequestParms(RequestParams params) {
		// Empty ids are left out of the request rather than sent blank; a load without a visit id
		// sends only the patient id, and the visit id in the reply is kept by onSuccessCallBack.
		if (Func.isNotEmpty(mVisitId)) {
			params.addBodyParameter("visit_id", mVisitId);
		}
		if (Func.isNotEmpty(mPatientId)) {
			params.addBodyParameter("patient_id", mPatientId);
		}
	}

	@Override
	protected String onGetDataUrl() {
		return URLs.URL_GET_REVIEW_CHAT_LIST;
	}

	@Override
	protected void onSuccessCallBack(String strJson, boolean isRefresh)
			throws AppException {
		Log.d(ReviewChatActivity.class.getSimpleName(), "http result:"
				+ strJson);
		ReviewChatList reviewChatList = ReviewChatList.parse(strJson);
		// For example, a refresh that returns 20 rows clears the list, appends all 20 after
		// ChatComponent.setBean fills their shared fields, and sets messageHistorySize to 20; a
		// following page of 10 rows brings it to 30.
		if (reviewChatList.isOK()) {
			if (Func.isNotEmpty(reviewChatList.getVisit_id())) {
				this.mVisitId = reviewChatList.getVisit_id();
			}
			// The input box is updated to the review state and made visible only after an OK
			// reply.
			mIsOpenReview = "1".equals(reviewChatList.getVisit_status());
			mInputBox.updateInputBoxByReviewState(mIsOpenReview);
			mInputBox.setVisibility(View.VISIBLE);
			if (isRefresh) {
				mMessageList.getList().clear();
			}
			for (int i = 0; i < reviewChatList.getSize(); i++) {
				// 设置公共字段
				ReviewChat bean = reviewChatList.getList().get(i);
				ChatComponent.setBean(bean);
				mMessageList.getList().add(reviewChatList.getList().get(i));
			}
			messageHistorySize = mMessageList.getSize();
		} else {
			onErrorCompleted();
		}
		// This runs whether or not the reply was OK: a page of size 0 turns off further loading.
		mPlv.setHasMoreData(reviewChatList.getSize() != 0);
		refreshSelectLast();
	}

	@Override
	public void onEndOnClickListener() {
		UmengEvents.onEvent(mAppContext, "visit_end");
		RequestParams params = mAppContext.getCRequestParams();
		// Asks the server to change the review state of this visit. On an OK reply the review list
		// is flagged for refresh, the server's end note is shown and the host activity closes;
		// otherwise the server's message is shown.
		params.addBodyParameter("visit_id", mVisitId);
		mAppContext.httpUtils.send(POST,
				URLs.URL_CHANGE_DOCTOR_REVIEW_STATE, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The dialog is hidden before parsing, so a parse error still clears it.
						hideLoadingDialog();
						try {
							EndReview res = EndReview
									.parse_2(responseInfo.result);
							if (res.isOK()) {
								UserUtil.setRefreshReviewList(true);
								AppContext.showToast(res.getEnd_note());
								getActivity().finish();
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
	public String[] getChatParams() {
		String[] params = new String[] { mVisitId, mPatientId }; // visitId,
																	// patientId;
		return params;
	}

	private void initResultCallback() {
		mResultCallback = new SendMessageResultCallback<ReviewChatList.ReviewChat>() {
			@Override
			public void onSuccess(ReviewChat message) {
				// A clip recorded while this message was sending stays.
				if (mInputBox.getInputBoxInputMode() == 2 && mInputBox.getRecordVoicePath() == null) {
					mInputBox.clearVoiceState();
				}
				// An unknown visit id is taken from the first successful reply, so later loads and
				// the end request can use it.
				if (Func.isEmpty(mVisitId)) {
					mVisitId = message.getVisit_id();
				}
				mInputBox.updateInputBoxByReviewState(true);
				// The reply replaces the placeholder that onStart appended, found by its position
				// stamp; a reload in between has replaced it with the server's rows.
				int pos = ChatNewMessage.indexOfSending(mMessageList.getList(), message.getPosition());
				if (pos < 0) {
					return;
				}
				ReviewChat oldMessage = mMessageList.getList().get(pos);
				// The placeholder's local path is carried over to the server's row, which then
				// takes the placeholder's index.
				message.setLocalPath(oldMessage.getLocalPath());
				mMessageList.getList().remove(pos);
				mMessageList.getList().add(pos, message);
				refreshSelectLast();
			}

			@Override
			public void onStart(ReviewChat message) {
				mInputBox.clearEtContent();
				// The placeholder goes at the end, so its index equals the size that getPosition
				// reported just before.
				mMessageList.getList().add(message);
				refreshSelectLast();

			}

			@Override
			public void onFailed(int pos) {
				// Here pos arrives as the message's position stamp and is turned into a list
				// index; a stamp that is no longer found is ignored.
				pos = ChatNewMessage.indexOfSending(mMessageList.getList(), pos);
				if (pos < 0) {
					return;
				}
				mMessageList.getList().get(pos)
						.setSendState(SendState.SEND_FAIL);
				refreshSelectLast();
			}
		};
		mSendMessage = new VisitSendMessage(mActivity, mResultCallback);
	}

	@Override
	public int getPosition() {
		// The next message's position stamp is the current row count: for example, 12 rows give
		// stamp 12, which is also the index its placeholder takes when appended.
		return mMessageList.getList().size();

	}

	@Override
	public void addMessage(ChatMessage chatMessage) {
		ReviewChat res = new ReviewChat();
		res.setSendState(SendState.SENDING);
		res.setRecord_time(TimeRender.getDate());
		res.setWho_reply("2");
		res.setLocalPath(chatMessage.getPath());
		res.setPosition(chatMessage.getPos());
		res.setItemViewType(chatMessage.getItemViewType());
		// Content type "1" is voice: the path goes to ask_voice and the length is stored as text
		// in remark, so 7 becomes "7". Any other type is stored as a picture path.
		if ("1".equals(chatMessage.getContentType())) {
			res.setAsk_voice(chatMessage.getPath());
			res.setRemark(String.valueOf(chatMessage.getLength()));
		} else {
			res.setAsk_picture(chatMessage.getPath());
		}
		mMessageList.getList().add(res);
		refreshSelectLast();
	}

	@Override
	public void updateMessageFailed(int position) {
		// Unlike onFailed, position is used directly as a list index here, with no stamp lookup.
		mMessageList.getList().get(position)
				.setSendState(SendState.SEND_FAIL);
	}

	/**
	 * 监听新消息
	 */

	protected void refreshNewMessage(String json) {

		// An empty payload forces a full reload. Otherwise only pushes for this visit are handled,
		// and parse errors are only logged.
		if (TextUtils.isEmpty(json)) {
			loadData(true);
		} else {
			PushNewMessage pushMessage;
			try {
				pushMessage = PushNewMessage.parse_2(json);
				if (mVisitId.equals(pushMessage.getVisit_id())) {

					// 消息类型 "4" 时重新加载整个列表
					if ("4".equals(pushMessage.getMsg_type())) {
						loadData(true);
					} else {
						// Other push types are converted to a ReviewChat and appended at the end.
						ReviewChat res = ChatComponent
								.pushMessageToReviewChat(pushMessage);
						mMessageList.getList().add(res);
						refreshSelectLast();

					}
				}

			} catch (AppException e) {
				e.printStackTrace();
			}
		}
	}
}
