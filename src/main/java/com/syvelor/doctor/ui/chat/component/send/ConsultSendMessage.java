/*
 * Sends a doctor's consultation replies to the server through ConsultReplyProtocol and reports
 * each send's progress to a SendMessageResultCallback<ConsultChat>. Text, picture and voice sends
 * each build one request map and reuse the single protocol instance, setting a new callback on it
 * before every request. Article and notice sends loop over a list and give each item its own
 * protocol and callback, each carrying a list position derived from the message's position.
 * ChatProtocolCallback turns protocol start, success and failure into ConsultChat rows, or a
 * failed position, for the caller.
 */
package com.syvelor.doctor.ui.chat.component.send;

import android.content.Context;

import com.syvelor.doctor.app.AppException;
import com.syvelor.doctor.bean.ChatMessage;
import com.syvelor.doctor.bean.ChatNewMessage.SendState;
import com.syvelor.doctor.bean.ConsultChatList.ConsultChat;
import com.syvelor.doctor.bean.JsParameter;
import com.syvelor.doctor.bean.NoticeList.Notice;
import com.syvelor.doctor.constants.URLs;
import com.syvelor.doctor.constants.UmengEvents;
import com.syvelor.doctor.protocol.ConsultReplyProtocol;
import com.syvelor.doctor.protocol.base.ProtocolCallback;
import com.syvelor.doctor.utils.Func;
import com.syvelor.doctor.utils.TimeRender;
import com.syvelor.doctor.utils.UserUtil;

import java.util.HashMap;
import java.util.List;

public class ConsultSendMessage extends SendMessage<ChatMessage> {

	private Context mContext;
	/**
	 * Shared by sendText, sendPic and sendVoice; each of those calls replaces its callback through
	 * setCallback before sending.
	 */
	private ConsultReplyProtocol mProtocol;
	/**
	 * Receives every ChatProtocolCallback result; it may be null, which the inner callback checks
	 * before each call.
	 */
	private SendMessageResultCallback<ConsultChat> mCallback;

	public ConsultSendMessage(Context context,
			SendMessageResultCallback<ConsultChat> callback) {
		mContext = context;
		mCallback = callback;
		mProtocol = new ConsultReplyProtocol(context, ConsultChat.class);
	}

	/**
	 * Requires params to hold at least one entry: params[0] is the consulting id, sent as
	 * consulting_id only when Func.isNotEmpty accepts it, so an empty id sends the request without
	 * that key.
	 */
	@Override
	public void sendText(ChatMessage message, String... params) {
		UmengEvents.onEvent(mContext, "consult_text");
		// Flags the consult list for refresh before the request goes out, whatever its outcome.
		UserUtil.setRefreshConsultList(true);

		HashMap<String, String> params1 = new HashMap<String, String>();
		params1.put("ask_content", message.getContent());
		params1.put("content_type", message.getContentType());
		if (Func.isNotEmpty(params[0])) {
			params1.put("consulting_id", params[0]);
		}
		// The callback is set before reqest so that start and the later result reach the callback
		// built for this message.
		mProtocol.setCallback(new ChatProtocolCallback(message, mCallback));
		mProtocol.reqest(params1);
	}

	@Override
	public void sendPic(ChatMessage message, String... params) {
		UmengEvents.onEvent(mContext, "consult_picture");
		UserUtil.setRefreshConsultList(true);

		HashMap<String, String> params1 = new HashMap<String, String>();
		String path = message.getPath();
		// Keeps only the file name with its leading slash and appends it to URLs.QiNiuBaseURL,
		// e.g. path /sdcard/pics/a.jpg gives QiNiuBaseURL + /a.jpg; the path must contain a slash,
		// since lastIndexOf returns -1 otherwise and substring(-1) throws.
		params1.put("ask_picture", URLs.QiNiuBaseURL
				+ path.substring(path.lastIndexOf("/")));
		// The request's content type is fixed to 4, but ChatProtocolCallback.start still tests the
		// message's own content type.
		params1.put("content_type", "4");
		if (Func.isNotEmpty(params[0])) {
			params1.put("consulting_id", params[0]);
		}
		mProtocol.setCallback(new ChatProtocolCallback(message, mCallback));
		mProtocol.reqest(params1);
	}

	@Override
	public void sendVoice(ChatMessage message, String... params) {
		UmengEvents.onEvent(mContext, "consult_voice");
		UserUtil.setRefreshConsultList(true);

		HashMap<String, String> params1 = new HashMap<String, String>();
		String path = message.getPath();
		params1.put("ask_voice", URLs.QiNiuBaseURL
				+ path.substring(path.lastIndexOf("/")));
		params1.put("content_type", message.getContentType());
		// The voice length goes to the server as its decimal string in remark.
		params1.put("remark", String.valueOf(message.getLength()));
		if (Func.isNotEmpty(params[0])) {
			params1.put("consulting_id", params[0]);
		}
		mProtocol.setCallback(new ChatProtocolCallback(message, mCallback));
		mProtocol.reqest(params1);
	}

	/**
	 * Sends one request per list item; an empty list sends nothing but still flags the refresh and
	 * fires the event. Each item's position is the message position plus its index, so pos 10 with
	 * three articles gives 10, 11 and 12.
	 */
	@Override
	public void sendArticle(ChatMessage message, List<JsParameter> list,
			String... params) {
		UserUtil.setRefreshConsultList(true);
		UmengEvents.onEvent(mContext, "consult_article");
		for (int i = 0; i < list.size(); i++) {
			JsParameter artice = list.get(i);
			int position = message.getPos() + i;

			HashMap<String, String> params1 = new HashMap<String, String>();
			params1.put("group_send", message.getGroupSend());
			params1.put("ask_content", artice.getTitle());
			params1.put("content_type", message.getContentType());
			params1.put("link_url", artice.getUrl());
			if (Func.isNotEmpty(params[0])) {
				params1.put("consulting_id", params[0]);
			}
			// A fresh ChatMessage per item carries this article's title and url plus the shared
			// type, view type and group flag, so the callback reports the item's own content and
			// position.
			ChatMessage newChatMessage = new ChatMessage();
			newChatMessage.setPos(position);
			newChatMessage.setContent(artice.getTitle());
			newChatMessage.setUrl(artice.getUrl());
			newChatMessage.setContentType(message.getContentType());
			newChatMessage.setItemViewType(message.getItemViewType());
			newChatMessage.setGroupSend(message.getGroupSend());
			// A new protocol per item, with its callback passed at construction, gives each item's
			// request its own callback rather than the one set on mProtocol.
			ConsultReplyProtocol mProtocol = new ConsultReplyProtocol(mContext,ConsultChat.class, new ChatProtocolCallback(
					newChatMessage, mCallback));
			mProtocol.reqest(params1);

		}

	}

	/**
	 * Same loop as sendArticle, taking the content and link from each Notice's billboard title and
	 * link url.
	 */
	@Override
	public void sendNotice(ChatMessage message, List<Notice> list,
			String... params) {
		UserUtil.setRefreshConsultList(true);
		UmengEvents.onEvent(mContext, "consult_notice");
		for (int i = 0; i < list.size(); i++) {
			Notice notice = list.get(i);
			int position = message.getPos() + i;

			HashMap<String, String> params1 = new HashMap<String, String>();
			params1.put("group_send", message.getGroupSend());
			params1.put("ask_content", notice.getBillboard_title());
			params1.put("content_type", message.getContentType());
			params1.put("link_url", notice.getLink_url());
			if (Func.isNotEmpty(params[0])) {
				params1.put("consulting_id", params[0]);
			}
			ChatMessage newChatMessage = new ChatMessage();
			newChatMessage.setPos(position);
			newChatMessage.setContent(notice.getBillboard_title());
			newChatMessage.setUrl(notice.getLink_url());
			newChatMessage.setContentType(message.getContentType());
			newChatMessage.setItemViewType(message.getItemViewType());
			newChatMessage.setGroupSend(message.getGroupSend());
			ConsultReplyProtocol mProtocol = new ConsultReplyProtocol(mContext, ConsultChat.class, new ChatProtocolCallback(
					newChatMessage, mCallback));
			mProtocol.reqest(params1);

		}
	}

	/**
	 * Adapts ProtocolCallback events for one ChatMessage into ConsultChat results, stamping the
	 * message's position and view type so the caller can match each result to a list row.
	 */
	private class ChatProtocolCallback implements
			ProtocolCallback<ConsultChat> {

		private SendMessageResultCallback<ConsultChat> mResultCallback;
		private ChatMessage mChatMessage;

		public ChatProtocolCallback(ChatMessage message,
				SendMessageResultCallback<ConsultChat> resultCallback) {
			mChatMessage = message;
			mResultCallback = resultCallback;
		}

		@Override
		public void start() {
			// For content types other than 1 and 3, builds a local SENDING row with the current
			// time and the message's content, url and position and passes it to onStart; for types
			// 1 and 3 onStart is never called.
			if (!mChatMessage.getContentType().equals("1")
					&& !mChatMessage.getContentType().equals("3")) {
				ConsultChat res = new ConsultChat();
				res.setSendState(SendState.SENDING);
				res.setRecord_time(TimeRender.getDate());
				res.setWho_replay("2");
				res.setContent_type(mChatMessage.getContentType());
				res.setItemViewType(mChatMessage.getItemViewType());
				res.setAsk_content(mChatMessage.getContent());
				res.setPosition(mChatMessage.getPos());
				res.setLink_url(mChatMessage.getUrl());
				if (mResultCallback != null) {
					mResultCallback.onStart(res);
				}
			}
		}

		/**
		 * Marks the ConsultChat returned by the server as SEND_SUCCESS and overwrites its reply
		 * side, view type and position with local values, so it lines up with the row given to
		 * onStart.
		 */
		@Override
		public void success(ConsultChat res) {
			UserUtil.setRefreshReviewList(true);
			res.setSendState(SendState.SEND_SUCCESS);
			res.setWho_replay("2");
			res.setItemViewType(mChatMessage.getItemViewType());
			res.setPosition(mChatMessage.getPos());
			if (mResultCallback != null) {
				mResultCallback.onSuccess(res);
			}
		}

		/**
		 * Discards the error code, exception and message; the caller receives only the position of
		 * the message that failed.
		 */
		@Override
		public void fail(int errorCode, AppException error, String msg) {
			if (mResultCallback != null) {
				mResultCallback.onFailed(mChatMessage.getPos());
			}
		}

	}

}
