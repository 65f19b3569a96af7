package com.syvelor.doctor.ui.ease;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.ui.base.ChatBaseActivity;
import com.syvelor.doctor.ui.base.SkipActivity;
import com.syvelor.doctor.ui.common.component.ChooseBitmapComponet;
import com.syvelor.doctor.ui.ease.component.CommonUtils;
import com.syvelor.doctor.utils.ImageLoaderOptions;
import com.syvelor.doctor.utils.UserUtil;
import com.syvelor.doctor.utils.ViewHolderHelper;
import com.syvelor.doctor.widget.CNImageView;
import com.syvelor.doctor.widget.TopBarView;
import com.syvelor.doctor.widget.ease.ChatInputBox;
import com.solrazo.app.doctor.R;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Easemob one-to-one chat, used for the customer service assistant. Extras: user_id (the Easemob
 * user to chat with), user_name (title) and user_photo (the peer's avatar). Shows the local
 * conversation, sends text and pictures (camera 31001 / gallery 31002 from the input box's more
 * panel) and redraws when new messages arrive. The input box runs in service mode, which offers
 * no voice recording.
 */
public class EaseChatActivity extends ChatBaseActivity {

	/**
	 * Rows get a time label when they come this long after the row above (ms).
	 */
	private static final long TIME_LABEL_GAP = 5 * 60 * 1000;

	private TopBarView mTopbar;
	private ListView mListView;
	private ChatInputBox mInputBox;

	private String toChatUsername;
	private String userName;
	private String userPhoto;

	private EMConversation conversation;
	private MessageAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		toChatUsername = getIntent().getStringExtra("user_id");
		userName = getIntent().getStringExtra("user_name");
		userPhoto = getIntent().getStringExtra("user_photo");
		if (TextUtils.isEmpty(toChatUsername)) {
			AppContext.showToast(R.string.chat_userid_null);
			finish();
			return;
		}
		setContentView(R.layout.activity_ease_chat);
		initView();
	}

	private void initView() {
		mTopbar = (TopBarView) findViewById(R.id.topbar);
		mTopbar.config(userName == null ? "" : userName);

		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		conversation.resetUnreadMsgCount();

		mListView = (ListView) findViewById(R.id.chat_list_lv);
		mAdapter = new MessageAdapter();
		mListView.setAdapter(mAdapter);
		refreshSelectLast();

		mInputBox = (ChatInputBox) findViewById(R.id.input_box);
		mInputBox.setChatType(ChatInputBox.TYPE_SERVICE);
		mInputBox.setOnSendClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = mInputBox.getText().toString();
				if (TextUtils.isEmpty(content.trim())) {
					AppContext.showToast(R.string.error_send_invalid_content);
					return;
				}
				sendText(content);
				mInputBox.setText("");
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		if (requestCode == 31001 || requestCode == 31002) {
			String path = ChooseBitmapComponet.getFilePath(this, requestCode, resultCode, data);
			if (TextUtils.isEmpty(path)) {
				AppContext.showToast("发送图片有误,请重新发送");
			} else {
				sendPicture(path);
			}
			mInputBox.colseMore(null);
		}
	}

	private void sendText(String content) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(content));
		message.setReceipt(toChatUsername);
		sendMessage(message);
	}

	private void sendPicture(String filePath) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
		message.addBody(new ImageMessageBody(new File(filePath)));
		message.setReceipt(toChatUsername);
		sendMessage(message);
	}

	/**
	 * Adds the message to the conversation, shows it at the bottom and sends it. The row shows
	 * progress while sending and a resend button if it fails (the SDK keeps the message status).
	 */
	private void sendMessage(EMMessage message) {
		conversation.addMessage(message);
		refreshSelectLast();
		doSend(message);
	}

	private void doSend(EMMessage message) {
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

			@Override
			public void onSuccess() {
				refreshOnUiThread(false);
			}

			@Override
			public void onError(int code, String error) {
				refreshOnUiThread(true);
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	private void refreshOnUiThread(final boolean failed) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (failed) {
					AppContext.showToast(R.string.send_failure_please);
				}
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	private void refreshSelectLast() {
		mAdapter.notifyDataSetChanged();
		if (mAdapter.getCount() > 0) {
			mListView.setSelection(mAdapter.getCount() - 1);
		}
	}

	/**
	 * New messages (or a changed conversation list) arrived: the open conversation counts as
	 * read and the list scrolls to the newest message.
	 */
	@Override
	protected void refreshHXNewMessage() {
		conversation.resetUnreadMsgCount();
		refreshSelectLast();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mAdapter != null) {
			conversation.resetUnreadMsgCount();
			mAdapter.notifyDataSetChanged();
		}
	}

	private static String formatTime(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
	}

	/**
	 * The conversation's messages, oldest first. Four row types: sent and received text and
	 * picture. Other message types show their digest in a text row.
	 */
	private class MessageAdapter extends BaseAdapter {

		private static final int TYPE_SEND_TXT = 0;
		private static final int TYPE_RECEIVED_TXT = 1;
		private static final int TYPE_SEND_PICTURE = 2;
		private static final int TYPE_RECEIVED_PICTURE = 3;

		private List<EMMessage> getMessages() {
			return conversation.getAllMessages();
		}

		@Override
		public int getCount() {
			return getMessages().size();
		}

		@Override
		public EMMessage getItem(int position) {
			return getMessages().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 4;
		}

		@Override
		public int getItemViewType(int position) {
			EMMessage message = getItem(position);
			boolean send = message.direct == EMMessage.Direct.SEND;
			if (message.getType() == EMMessage.Type.IMAGE) {
				return send ? TYPE_SEND_PICTURE : TYPE_RECEIVED_PICTURE;
			}
			return send ? TYPE_SEND_TXT : TYPE_RECEIVED_TXT;
		}

		private int getLayoutId(int type) {
			switch (type) {
			case TYPE_SEND_PICTURE:
				return R.layout.ease_list_item_message_send_picture;
			case TYPE_RECEIVED_PICTURE:
				return R.layout.ease_list_item_message_received_picture;
			case TYPE_SEND_TXT:
				return R.layout.ease_list_item_message_send_txt;
			default:
				return R.layout.ease_list_item_message_received_txt;
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(mActivity).inflate(getLayoutId(type), parent, false);
			}
			final EMMessage message = getItem(position);
			boolean send = message.direct == EMMessage.Direct.SEND;

			TextView timestamp = ViewHolderHelper.get(convertView, R.id.timestamp);
			if (position == 0
					|| message.getMsgTime() - getItem(position - 1).getMsgTime() > TIME_LABEL_GAP) {
				timestamp.setVisibility(View.VISIBLE);
				timestamp.setText(formatTime(message.getMsgTime()));
			} else {
				timestamp.setVisibility(View.GONE);
			}

			CNImageView userHead = ViewHolderHelper.get(convertView, R.id.iv_userhead);
			userHead.loadImage(send ? UserUtil.getPhoto() : userPhoto);

			switch (type) {
			case TYPE_SEND_PICTURE:
			case TYPE_RECEIVED_PICTURE:
				bindPicture(convertView, message, send);
				break;
			default:
				TextView content = ViewHolderHelper.get(convertView, R.id.tv_chatcontent);
				content.setText(CommonUtils.getMessageDigest(message, mActivity));
				break;
			}

			if (send) {
				View sending = ViewHolderHelper.get(convertView, R.id.pb_sending);
				ImageView status = ViewHolderHelper.get(convertView, R.id.msg_status);
				boolean inProgress = message.status == EMMessage.Status.INPROGRESS
						|| message.status == EMMessage.Status.CREATE;
				sending.setVisibility(inProgress ? View.VISIBLE : View.GONE);
				status.setVisibility(message.status == EMMessage.Status.FAIL ? View.VISIBLE : View.GONE);
			}
			return convertView;
		}

		/**
		 * A sent picture shows its local file while that exists, otherwise the uploaded one;
		 * a tap opens it full screen.
		 */
		private void bindPicture(View convertView, EMMessage message, boolean send) {
			ImageView picture = ViewHolderHelper.get(convertView, R.id.iv_sendPicture);
			ImageMessageBody body = (ImageMessageBody) message.getBody();
			String localUrl = body.getLocalUrl();
			final String url;
			if (send && !TextUtils.isEmpty(localUrl) && new File(localUrl).exists()) {
				url = localUrl;
				ImageLoader.getInstance().displayImage("file://" + localUrl, picture,
						ImageLoaderOptions.getDefaultImageOptions());
			} else {
				url = body.getRemoteUrl();
				ImageLoader.getInstance().displayImage(url, picture,
						ImageLoaderOptions.getDefaultImageOptions());
			}
			picture.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!TextUtils.isEmpty(url)) {
						SkipActivity.go2Images(mActivity, url);
					}
				}
			});
		}
	}
}
