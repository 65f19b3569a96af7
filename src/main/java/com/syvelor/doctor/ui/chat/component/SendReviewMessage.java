/*
 * Posts a doctor's follow-up messages (text, picture, voice, notice, article and mass article) to
 * one review endpoint and reports their progress to a caller-supplied Handler. Each send method
 * builds form parameters on top of the shared request params, sets a content_type code and fires
 * an asynchronous POST. The request callbacks post handler_send_message_start,
 * handler_send_message_finish or handler_send_message_failed messages. A finish message carries
 * the parsed ReviewChat with its list position set, plus a Bundle holding the visit id the server
 * returned. A failed message carries only the position, and picture and voice sends post no start
 * message.
 */
package com.syvelor.doctor.ui.chat.component;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.app.AppException;
import com.syvelor.doctor.bean.ChatNewMessage;
import com.syvelor.doctor.bean.JsParameter;
import com.syvelor.doctor.bean.MassPatientsInfo;
import com.syvelor.doctor.bean.NoticeList;
import com.syvelor.doctor.bean.ReviewChatList;
import com.syvelor.doctor.constants.URLs;
import com.syvelor.doctor.constants.UmengEvents;
import com.syvelor.doctor.utils.Func;
import com.syvelor.doctor.utils.TimeRender;
import com.syvelor.doctor.utils.UserUtil;
import com.solrazo.app.doctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

public class SendReviewMessage {
	/**
	 * Target of every progress message; messages are handled on the thread of this Handler's
	 * Looper, not on the HTTP callback thread.
	 */
	private Handler handler;
	/**
	 * Used only for analytics events and error toasts.
	 */
	private Context context;

	public SendReviewMessage(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	/**
	 * 发送文字消息
	 * 
	 * @param content
	 */
	public void sendText(final String content, String mVisitId, String mPatientId, String group_send, final int position) {
		// Each send method logs its own analytics event name.
		UmengEvents.onEvent(context, "visit_text");
		// Set before the request is sent, so the review list is flagged for refresh even if the
		// send later fails.
		UserUtil.setRefreshReviewList(true);
		RequestParams params = AppContext.getContext().getCRequestParams();
		// visit_id and patient_id are added only when non-empty; the server's reply always
		// supplies a visit id, which is passed on in the finish message.
		if (Func.isNotEmpty(mVisitId)) {
			params.addBodyParameter("visit_id", mVisitId);
		}
		if (Func.isNotEmpty(mPatientId)) {
			params.addBodyParameter("patient_id", mPatientId);
		}
		params.addBodyParameter("group_send", group_send);
		params.addBodyParameter("ask_content", content);
		// Content type codes sent by this class: "1" voice, "2" text, "4" picture, "5" notice, "7"
		// article.
		params.addBodyParameter("content_type", "2");

		AppContext.getContext().httpUtils.send(HttpRequest.HttpMethod.POST, URLs.URL_ADD_DOCTOR_REVIEW, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();

				// Local placeholder shown while the request is in flight; the success branch sets
				// the same who_reply and item view type 3 on the parsed reply.
				ReviewChatList.ReviewChat res = new ReviewChatList.ReviewChat();
				res.setSendState(ChatNewMessage.SendState.SENDING);
				res.setRecord_time(TimeRender.getDate());
				res.setWho_reply("1");
				res.setContent_type("2");
				res.setItemViewType(3);
				res.setAsk_content(content);
				// The position tells the handler which list row the later finish or failed message
				// belongs to.
				res.setPosition(position);
				Message msg = handler.obtainMessage(R.id.handler_send_message_start, res);
				msg.sendToTarget();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// The same response body is parsed twice: parse_2 gives the chat item and its
					// status, and parse gives the enclosing list with the visit id.
					ReviewChatList.ReviewChat res = ReviewChatList.ReviewChat.parse_2(responseInfo.result);
					if (res.isOK()) {
						ReviewChatList chatList = ReviewChatList.parse(responseInfo.result);

						final String mVisitId = chatList.getVisit_id();

						// App-wide flag that is set only after a send is accepted by the server.
						AppContext.getContext().isFinishPatientInfoActivity = true;
						res.setWho_reply("1");
						res.setItemViewType(3);
						res.setPosition(position);
						// The visit id goes in the Bundle because obj already carries the chat
						// item.
						Bundle data = new Bundle();
						data.putString("mVisitId", mVisitId);
						Message msg = handler.obtainMessage(R.id.handler_send_message_finish, res);
						msg.setData(data);
						msg.sendToTarget();
					} else {
						// The server answered but rejected the send, so its message is shown and
						// the row is marked failed.
						AppContext.showToast(res.msg);
						sendFailed(position);
					}
				} catch (AppException e) {
					e.makeToast(context);
					sendFailed(position);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Network errors are wrapped in an AppException only to show a toast.
				AppException.network(error).makeToast(context);
				sendFailed(position);
			}

		});

	}

	/**
	 * The picture is referenced by URL: path must contain a "/", because its last segment (slash
	 * included) is appended to QiNiuBaseURL. For example, "/sdcard/img/a.jpg" becomes QiNiuBaseURL
	 * + "/a.jpg".
	 */
	public void sendPic(String path, String mVisitId, String mPatientId, String group_send, final int position) {
		UmengEvents.onEvent(context, "visit_picture");
		UserUtil.setRefreshReviewList(true);
		RequestParams params = AppContext.getContext().getCRequestParams();
		if (Func.isNotEmpty(mVisitId)) {
			params.addBodyParameter("visit_id", mVisitId);
		}
		if (Func.isNotEmpty(mPatientId)) {
			params.addBodyParameter("patient_id", mPatientId);
		}

		params.addBodyParameter("group_send", group_send);
		params.addBodyParameter("ask_picture", URLs.QiNiuBaseURL + path.substring(path.lastIndexOf("/")));
		params.addBodyParameter("content_type", "4");
		AppContext.getContext().httpUtils.send(HttpRequest.HttpMethod.POST, URLs.URL_ADD_DOCTOR_REVIEW, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				// No SENDING placeholder is posted for pictures, so the handler first hears of
				// this send on finish or failure.
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					ReviewChatList.ReviewChat res = ReviewChatList.ReviewChat.parse_2(responseInfo.result);
					if (res.isOK()) {
						ReviewChatList chatList = ReviewChatList.parse(responseInfo.result);

						final String mVisitId = chatList.getVisit_id();

						AppContext.getContext().isFinishPatientInfoActivity = true;
						res.setContent_type("3");
						res.setWho_reply("1");
						// Item view type 6 selects the picture row.
						res.setItemViewType(6);
						res.setPosition(position);
						Bundle data = new Bundle();
						data.putString("mVisitId", mVisitId);
						Message msg = handler.obtainMessage(R.id.handler_send_message_finish, res);
						msg.setData(data);
						msg.sendToTarget();
					} else {
						AppContext.showToast(res.msg);
						sendFailed(position);
					}
				} catch (AppException e) {
					e.makeToast(context);
					sendFailed(position);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				AppException.network(error).makeToast(context);
				sendFailed(position);
			}

		});

	}

	/**
	 * length is sent as the remark and copied onto the reply; path follows the same last-segment
	 * rule as sendPic.
	 */
	public void sendVoice(String path, String mVisitId, String mPatientId, String group_send, final int length,
			final int position) {
		UmengEvents.onEvent(context, "visit_voice");
		UserUtil.setRefreshReviewList(true);
		RequestParams params = AppContext.getContext().getCRequestParams();
		if (Func.isNotEmpty(mVisitId)) {
			params.addBodyParameter("visit_id", mVisitId);
		}

		if (Func.isNotEmpty(mPatientId)) {
			params.addBodyParameter("patient_id", mPatientId);
		}

		params.addBodyParameter("group_send", group_send);
		params.addBodyParameter("ask_voice", URLs.QiNiuBaseURL + path.substring(path.lastIndexOf("/")));
		params.addBodyParameter("content_type", "1");
		// Length as a decimal string, e.g. 5 becomes "5".
		params.addBodyParameter("remark", String.valueOf(length));
		AppContext.getContext().httpUtils.send(HttpRequest.HttpMethod.POST, URLs.URL_ADD_DOCTOR_REVIEW, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					ReviewChatList.ReviewChat res = ReviewChatList.ReviewChat.parse_2(responseInfo.result);
					if (res.isOK()) {
						ReviewChatList chatList = ReviewChatList.parse(responseInfo.result);

						final String mVisitId = chatList.getVisit_id();

						AppContext.getContext().isFinishPatientInfoActivity = true;
						// The reply is given the same remark that was sent.
						res.setRemark(String.valueOf(length));
						res.setContent_type("1");
						res.setWho_reply("1");
						// Item view type 4 selects the voice row.
						res.setItemViewType(4);
						res.setPosition(position);
						Bundle data = new Bundle();
						data.putString("mVisitId", mVisitId);
						Message msg = handler.obtainMessage(R.id.handler_send_message_finish, res);
						msg.setData(data);
						msg.sendToTarget();
					} else {
						AppContext.showToast(res.msg);
						sendFailed(position);
					}
				} catch (AppException e) {
					e.makeToast(context);
					sendFailed(position);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				AppException.network(error).makeToast(context);
				sendFailed(position);
			}

		});

	}

	/**
	 * 发送通知
	 * 
	 * @param list
	 * @param mVisitId
	 * @param mPatientId
	 * @param group_send
	 * @param pos
	 */
	public void sendNotice(List<NoticeList.Notice> list, String mVisitId, String mPatientId, String group_send, int pos) {
		UmengEvents.onEvent(context, "visit_notice");
		UserUtil.setRefreshReviewList(true);
		// One independent POST per notice. Notice i is tied to row pos + i, e.g. pos 10 with three
		// notices gives rows 10, 11 and 12. Replies may arrive in any order, but each carries its
		// own position. An empty list only logs the event and sets the refresh flag.
		for (int i = 0; i < list.size(); i++) {
			// Loop-local finals give each callback its own notice and position.
			final NoticeList.Notice notice = list.get(i);
			final int position = pos + i;
			RequestParams params = AppContext.getContext().getCRequestParams();
			if (Func.isNotEmpty(mVisitId)) {
				params.addBodyParameter("visit_id", mVisitId);
			}
			if (Func.isNotEmpty(mPatientId)) {
				params.addBodyParameter("patient_id", mPatientId);
			}
			params.addBodyParameter("group_send", group_send);
			params.addBodyParameter("link_url", notice.getLink_url());
			params.addBodyParameter("ask_content", notice.getBillboard_title());
			params.addBodyParameter("content_type", "5");

			AppContext.getContext().httpUtils.send(HttpRequest.HttpMethod.POST, URLs.URL_ADD_DOCTOR_REVIEW, params, new RequestCallBack<String>() {
				@Override
				public void onStart() {
					super.onStart();
					ReviewChatList.ReviewChat res = new ReviewChatList.ReviewChat();
					res.setSendState(ChatNewMessage.SendState.SENDING);
					res.setRecord_time(TimeRender.getDate());
					res.setWho_reply("1");
					res.setItemViewType(7);
					res.setAsk_content(notice.getBillboard_title());
					res.setLink_url(notice.getLink_url());
					res.setContent_type("5");
					res.setPosition(position);
					Message msg = handler.obtainMessage(R.id.handler_send_message_start, res);
					msg.sendToTarget();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// Shared success path with item view type 7.
					sendSuccess(responseInfo, position, 7);
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					AppException.network(error).makeToast(context);
					sendFailed(position);
				}

			});

		}

	}

	/**
	 * Same per-item pattern as sendNotice, but with content type "7" and the url and title taken
	 * from each JsParameter.
	 */
	public void sendArticle(List<JsParameter> list, String mVisitId, String mPatientId, String group_send, int pos) {
		UmengEvents.onEvent(context, "visit_article");
		UserUtil.setRefreshReviewList(true);
		// Rows are numbered pos + i, as in sendNotice.
		for (int i = 0; i < list.size(); i++) {
			final JsParameter jsparams = list.get(i);
			final int position = pos + i;
			RequestParams params = AppContext.getContext().getCRequestParams();
			if (Func.isNotEmpty(mVisitId)) {
				params.addBodyParameter("visit_id", mVisitId);
			}
			if (Func.isNotEmpty(mPatientId)) {
				params.addBodyParameter("patient_id", mPatientId);
			}
			params.addBodyParameter("link_url", jsparams.getUrl());
			params.addBodyParameter("ask_content", jsparams.getTitle());
			params.addBodyParameter("group_send", group_send);
			params.addBodyParameter("content_type", "7");

			AppContext.getContext().httpUtils.send(HttpRequest.HttpMethod.POST, URLs.URL_ADD_DOCTOR_REVIEW, params, new RequestCallBack<String>() {
				@Override
				public void onStart() {
					super.onStart();
					ReviewChatList.ReviewChat res = new ReviewChatList.ReviewChat();
					res.setSendState(ChatNewMessage.SendState.SENDING);
					res.setRecord_time(TimeRender.getDate());
					res.setWho_reply("1");
					res.setItemViewType(7);
					res.setAsk_content(jsparams.getTitle());
					res.setContent_type("7");
					res.setLink_url(jsparams.getUrl());
					res.setPosition(position);
					Message msg = handler.obtainMessage(R.id.handler_send_message_start, res);
					msg.sendToTarget();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					sendSuccess(responseInfo, position, 7);
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					AppException.network(error).makeToast(context);
					sendFailed(position);
				}

			});

		}

	}

	/**
	 * Sends one article to several patients in a single request: patient_id carries
	 * getPatient_ids() and group_send is fixed to "1". No visit_id is sent.
	 */
	public void massArticle(MassPatientsInfo parameter, final JsParameter jsparams, final int position) {
		UmengEvents.onEvent(context, "visit_article");
		UserUtil.setRefreshReviewList(true);
		RequestParams params = AppContext.getContext().getCRequestParams();
		params.addBodyParameter("patient_id", parameter.getPatient_ids());
		params.addBodyParameter("link_url", jsparams.getUrl());
		params.addBodyParameter("ask_content", jsparams.getTitle());
		params.addBodyParameter("group_send", "1");
		params.addBodyParameter("content_type", "7");

		AppContext.getContext().httpUtils.send(HttpRequest.HttpMethod.POST, URLs.URL_ADD_DOCTOR_REVIEW, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				ReviewChatList.ReviewChat res = new ReviewChatList.ReviewChat();
				res.setSendState(ChatNewMessage.SendState.SENDING);
				res.setRecord_time(TimeRender.getDate());
				res.setWho_reply("1");
				res.setItemViewType(7);
				res.setAsk_content(jsparams.getTitle());
				res.setContent_type("7");
				res.setLink_url(jsparams.getUrl());
				res.setPosition(position);
				Message msg = handler.obtainMessage(R.id.handler_send_message_start, res);
				msg.sendToTarget();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				sendSuccess(responseInfo, position, 7);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				AppException.network(error).makeToast(context);
				sendFailed(position);
			}

		});

	}

	/**
	 * The position is boxed into an Integer as the message obj, so the handler reads obj as
	 * Integer, not as a ReviewChat.
	 */
	private void sendFailed(int position) {
		Message message = handler.obtainMessage(R.id.handler_send_message_failed, position);
		message.sendToTarget();
	}

	/**
	 * Success path for notices and articles. Unlike the text, picture and voice callbacks, it
	 * marks the item SEND_SUCCESS and sets the refresh flag again, but leaves
	 * isFinishPatientInfoActivity untouched. type chooses the item view type.
	 */
	private void sendSuccess(ResponseInfo<String> responseInfo, int position, int type) {
		try {
			ReviewChatList.ReviewChat res = ReviewChatList.ReviewChat.parse_2(responseInfo.result);
			if (res.isOK()) {
				UserUtil.setRefreshReviewList(true);

				ReviewChatList chatList = ReviewChatList.parse(responseInfo.result);

				final String mVisitId = chatList.getVisit_id();

				res.setSendState(ChatNewMessage.SendState.SEND_SUCCESS);
				res.setWho_reply("1");
				res.setItemViewType(type);
				res.setPosition(position);
				Bundle data = new Bundle();
				data.putString("mVisitId", mVisitId);
				Message msg = handler.obtainMessage(R.id.handler_send_message_finish, res);
				msg.setData(data);
				msg.sendToTarget();
			} else {
				AppContext.showToast(res.msg);
				sendFailed(position);
			}
		} catch (AppException e) {
			e.makeToast(context);
			sendFailed(position);
		}
	}

}
