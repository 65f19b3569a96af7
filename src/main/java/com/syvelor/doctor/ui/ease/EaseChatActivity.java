package com.syvelor.doctor.ui.ease;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.syvelor.doctor.widget.ConfirmDialog;
import com.syvelor.doctor.widget.TopBarView;
import com.syvelor.doctor.widget.ease.ChatInputBox;
import com.solrazo.app.doctor.R;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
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
 * panel), loads older messages on pull-down and redraws when new messages arrive. The input box
 * runs in service mode, which offers no voice recording; received voice messages play on tap.
 */
public class EaseChatActivity extends ChatBaseActivity {

	private static final int PAGE_SIZE = 20;

	/**
	 * Rows get a time label when they come this long after the row above (ms).
	 */
	private static final long TIME_LABEL_GAP = 5 * 60 * 1000;

	private TopBarView mTopbar;
	private SwipeRefreshLayout mSwipeLayout;
	private ListView mListView;
	private ChatInputBox mInputBox;

	private String toChatUsername;
	private String userName;
	private String userPhoto;

	private EMConversation conversation;
	private MessageAdapter mAdapter;
	private boolean haveMoreData = true;

	private MediaPlayer mMediaPlayer;
	private String mPlayingMsgId;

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

		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.chat_swipe_layout);
		mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadMoreMessages();
			}
		});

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

	/**
	 * Pull-down: older messages are read from the local store, a page at a time, above the
	 * first one shown.
	 */
	private void loadMoreMessages() {
		List<EMMessage> all = conversation.getAllMessages();
		List<EMMessage> more = null;
		if (haveMoreData && all.size() > 0) {
			more = conversation.loadMoreMsgFromDB(all.get(0).getMsgId(), PAGE_SIZE);
		}
		if (more != null && more.size() > 0) {
			mAdapter.notifyDataSetChanged();
			mListView.setSelection(more.size() - 1);
			if (more.size() < PAGE_SIZE) {
				haveMoreData = false;
			}
		} else {
			haveMoreData = false;
			AppContext.showToast(R.string.no_more_messages);
		}
		mSwipeLayout.setRefreshing(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		if (requestCode == 31001 || requestCode == 31002) {
			String path = null;
			try {
				path = ChooseBitmapComponet.getFilePath(this, requestCode, resultCode, data);
			} catch (Exception e) {
				e.printStackTrace();
			}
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
		File file = new File(filePath);
		if (!file.exists()) {
			AppContext.showToast("发送图片有误,请重新发送");
			return;
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
		message.addBody(new ImageMessageBody(file));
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

	private void resend(final EMMessage message) {
		new ConfirmDialog(mActivity, R.style.confirm_dialog_style).initDialog(R.string.resend,
				R.string.confirm_resend, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						message.status = EMMessage.Status.CREATE;
						mAdapter.notifyDataSetChanged();
						doSend(message);
					}
				}).show();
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

	@Override
	protected void onPause() {
		stopVoice();
		super.onPause();
	}

	/**
	 * Plays a voice message, or stops it if it is the one playing. The SDK stores received voice
	 * files itself; until the file is there the user is asked to try later.
	 */
	private void playVoice(EMMessage message) {
		boolean same = message.getMsgId().equals(mPlayingMsgId);
		stopVoice();
		if (same) {
			return;
		}
		VoiceMessageBody body = (VoiceMessageBody) message.getBody();
		String path = body.getLocalUrl();
		if (TextUtils.isEmpty(path) || !new File(path).exists()) {
			AppContext.showToast(R.string.Is_download_voice_click_later);
			return;
		}
		try {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setDataSource(path);
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stopVoice();
				}
			});
			mMediaPlayer.prepare();
			mMediaPlayer.start();
			mPlayingMsgId = message.getMsgId();
		} catch (Exception e) {
			e.printStackTrace();
			stopVoice();
		}
	}

	private void stopVoice() {
		if (mMediaPlayer != null) {
			try {
				mMediaPlayer.stop();
			} catch (Exception e) {
			}
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		mPlayingMsgId = null;
	}

	private static String formatTime(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
	}

	/**
	 * The conversation's messages, oldest first. Six row types: sent and received text, picture
	 * and voice. Other message types show their digest in a text row.
	 */
	private class MessageAdapter extends BaseAdapter {

		private static final int TYPE_SEND_TXT = 0;
		private static final int TYPE_RECEIVED_TXT = 1;
		private static final int TYPE_SEND_PICTURE = 2;
		private static final int TYPE_RECEIVED_PICTURE = 3;
		private static final int TYPE_SEND_VOICE = 4;
		private static final int TYPE_RECEIVED_VOICE = 5;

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
			return 6;
		}

		@Override
		public int getItemViewType(int position) {
			EMMessage message = getItem(position);
			boolean send = message.direct == EMMessage.Direct.SEND;
			if (message.getType() == EMMessage.Type.IMAGE) {
				return send ? TYPE_SEND_PICTURE : TYPE_RECEIVED_PICTURE;
			}
			if (message.getType() == EMMessage.Type.VOICE) {
				return send ? TYPE_SEND_VOICE : TYPE_RECEIVED_VOICE;
			}
			return send ? TYPE_SEND_TXT : TYPE_RECEIVED_TXT;
		}

		private int getLayoutId(int type) {
			switch (type) {
			case TYPE_SEND_PICTURE:
				return R.layout.ease_list_item_message_send_picture;
			case TYPE_RECEIVED_PICTURE:
				return R.layout.ease_list_item_message_received_picture;
			case TYPE_SEND_VOICE:
				return R.layout.ease_list_item_message_send_voice;
			case TYPE_RECEIVED_VOICE:
				return R.layout.ease_list_item_message_received_voice;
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
			case TYPE_SEND_VOICE:
			case TYPE_RECEIVED_VOICE:
				bindVoice(convertView, message);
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
				if (message.status == EMMessage.Status.FAIL) {
					status.setVisibility(View.VISIBLE);
					status.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							resend(message);
						}
					});
				} else {
					status.setVisibility(View.GONE);
					status.setOnClickListener(null);
				}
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

		private void bindVoice(View convertView, final EMMessage message) {
			VoiceMessageBody body = (VoiceMessageBody) message.getBody();
			TextView length = ViewHolderHelper.get(convertView, R.id.tv_length);
			length.setText(body.getLength() + "\"");
			ImageView voice = ViewHolderHelper.get(convertView, R.id.iv_voice);
			voice.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					playVoice(message);
				}
			});
		}
	}
}
