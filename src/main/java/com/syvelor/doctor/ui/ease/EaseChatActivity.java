/*
 * Reads the peer from the intent, binds the Easemob conversation for that user, and renders its
 * messages through MessageAdapter, which reads them from the conversation on every call instead of
 * keeping its own list. Every outgoing message goes through sendMessage, whether it comes from the
 * send button, a picker result, a case or patient pick, or a voice recording. sendMessage attaches
 * the profile attributes, appends the message to the conversation, scrolls to it and hands it to
 * doSend. The SDK callbacks of doSend only trigger a redraw on the UI thread, where each sent row
 * reads the message status to choose between the spinner and the resend icon. Incoming messages
 * arrive through the overridden refreshHXNewMessage.
 */
package com.syvelor.doctor.ui.ease;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.constants.ResultConstant;
import com.syvelor.doctor.ui.base.ChatBaseActivity;
import com.syvelor.doctor.ui.base.SkipActivity;
import com.syvelor.doctor.ui.circle.CaseInfoActivity;
import com.syvelor.doctor.ui.common.component.ChooseBitmapComponet;
import com.syvelor.doctor.ui.consult.ConsultDetailActivity;
import com.syvelor.doctor.ui.ease.component.CNHXSDKHelper;
import com.syvelor.doctor.ui.ease.component.CommonUtils;
import com.syvelor.doctor.utils.AudioUtil;
import com.syvelor.doctor.utils.ImageLoaderOptions;
import com.syvelor.doctor.utils.UIHelper;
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
import com.easemob.chat.VoiceMessageBody;
import com.kubility.demo.MP3Recorder;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Easemob one-to-one chat with the customer service assistant or a colleague. Extras: user_id
 * (the Easemob user to chat with), user_name (title) and user_photo (the peer's avatar). Shows the
 * local conversation, sends text and pictures (camera 31001 / gallery 31002 from the input box's
 * more panel) and redraws when new messages arrive. The assistant's input box runs in service
 * mode, which offers no voice recording; a colleague's in circle mode, which adds voice (press to
 * speak), cases (1003) and patients (1004). Every sent message carries, under each side's user
 * name, that side's {nickName, headImg}, from which the circle's conversation list names the peer.
 */
public class EaseChatActivity extends ChatBaseActivity {

	/**
	 * Rows get a time label when they come this long after the row above (ms).
	 */
	private static final long TIME_LABEL_GAP = 5 * 60 * 1000;

	private TopBarView mTopbar;
	private ListView mListView;
	private ChatInputBox mInputBox;

	/**
	 * Easemob user name of the peer. It is the addressee of every message and the key of the
	 * peer's profile attribute.
	 */
	private String toChatUsername;
	private String userName;
	private String userPhoto;

	/**
	 * Set in initView. The adapter, the unread resets and sendMessage all work on this same
	 * object.
	 */
	private EMConversation conversation;
	private MessageAdapter mAdapter;

	private View mRecordingContainer;
	private TextView mRecordingHint;
	/**
	 * Non-null only between ACTION_DOWN and the matching UP or CANCEL on the speak button.
	 */
	private MP3Recorder mRecorder;
	private String mVoicePath;
	/**
	 * Start time in ms of the current recording, used to work out its length in seconds.
	 */
	private long mRecordStart;
	private AudioUtil mAudioUtil = new AudioUtil();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		toChatUsername = getIntent().getStringExtra("user_id");
		userName = getIntent().getStringExtra("user_name");
		userPhoto = getIntent().getStringExtra("user_photo");
		// Returns before setContentView, so initView never runs and mAdapter stays null, which
		// onResume checks.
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
		// A missing user_name gives an empty title rather than a null one.
		mTopbar.config(userName == null ? "" : userName);

		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		// Opening the chat marks everything in it as read.
		conversation.resetUnreadMsgCount();

		mListView = (ListView) findViewById(R.id.chat_list_lv);
		mAdapter = new MessageAdapter();
		mListView.setAdapter(mAdapter);
		refreshSelectLast();

		mInputBox = (ChatInputBox) findViewById(R.id.input_box);
		// Only the assistant's id selects service mode. Any other peer gets circle mode.
		mInputBox.setChatType(UserUtil.getServiceId().equals(toChatUsername) ? ChatInputBox.TYPE_SERVICE
				: ChatInputBox.TYPE_CIRCLE);
		mRecordingContainer = findViewById(R.id.recording_container);
		mRecordingHint = (TextView) findViewById(R.id.txt_recording);
		// The listener is a field initialiser, so it already exists when onCreate reaches this
		// line.
		mInputBox.setPressToSpeakListen(mPressToSpeakListener);
		mInputBox.setOnSendClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = mInputBox.getText().toString();
				// Blank or whitespace-only input is refused, but accepted text is sent untrimmed.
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
		// Cancelled picks and any other non-OK result end here, without a toast.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		// These are the camera and gallery request codes used by ChooseBitmapComponet.
		if (requestCode == 31001 || requestCode == 31002) {
			// getFilePath returns null for any result it cannot turn into a file, which leads to
			// the error toast.
			String path = ChooseBitmapComponet.getFilePath(this, requestCode, resultCode, data);
			if (TextUtils.isEmpty(path)) {
				AppContext.showToast("发送图片有误,请重新发送");
			} else {
				sendPicture(path);
			}
			// The more panel closes whether or not a picture was sent.
			mInputBox.colseMore(null);
		} else if (requestCode == ResultConstant.REQUEST_CODE_CASE_INFO) {
			// The text is the case label followed by the case name, and the case id travels with
			// it as the attribute caseId.
			EMMessage message = createText(getString(R.string.chat_content_case) + data.getStringExtra("name"));
			message.setAttribute("caseId", data.getStringExtra("case_id"));
			sendMessage(message);
		} else if (requestCode == ResultConstant.REQUEST_CODE_PAINENT_INFO) {
			// Sends one message per selected consult. Three ids send three identical referral
			// texts, each with its own consultId attribute.
			for (String consultId : data.getStringArrayListExtra("consult_id_list")) {
				EMMessage message = createText(getString(R.string.chat_referral));
				message.setAttribute("consultId", consultId);
				sendMessage(message);
			}
		}
	}

	/**
	 * Press to speak: recording runs while the button is held; sliding up off it and letting go
	 * cancels, and a recording under a second is refused.
	 */
	private View.OnTouchListener mPressToSpeakListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// mkdirs does nothing when the folder already exists. Each recording gets a new
				// file named by the current time in ms.
				File dir = new File(Environment.getExternalStorageDirectory() + "/syvelor/voice");
				dir.mkdirs();
				mVoicePath = dir + "/" + System.currentTimeMillis() + ".mp3";
				mRecorder = new MP3Recorder(mVoicePath, 8000);
				mRecorder.start();
				mRecordStart = System.currentTimeMillis();
				mRecordingHint.setText(R.string.move_up_to_cancel);
				mRecordingContainer.setVisibility(View.VISIBLE);
				return true;
			case MotionEvent.ACTION_MOVE:
				// getY is relative to the button, so a negative value means the finger is above
				// its top edge and letting go will cancel.
				mRecordingHint.setText(event.getY() < 0 ? R.string.release_to_cancel : R.string.move_up_to_cancel);
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// An UP or CANCEL with no recording running, such as a second UP, does nothing.
				if (mRecorder == null) {
					return true;
				}
				mRecorder.stop();
				mRecorder = null;
				mRecordingContainer.setVisibility(View.GONE);
				// Counts whole seconds, truncated. A 1.9 s hold gives 1 and is sent, while 0.8 s
				// gives 0 and is refused below.
				int seconds = (int) ((System.currentTimeMillis() - mRecordStart) / 1000);
				// Cancelling takes priority over the length check, and the file is deleted without
				// a toast.
				if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getY() < 0) {
					new File(mVoicePath).delete();
				} else if (seconds < 1) {
					new File(mVoicePath).delete();
					AppContext.showToast(R.string.The_recording_time_is_too_short);
				} else {
					EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VOICE);
					// The duration in seconds travels with the body and is what voice rows
					// display.
					message.addBody(new VoiceMessageBody(new File(mVoicePath), seconds));
					message.setReceipt(toChatUsername);
					sendMessage(message);
				}
				return true;
			default:
				return false;
			}
		}
	};

	/**
	 * Builds an unsent text message addressed to the peer. Callers may add attributes before
	 * calling sendMessage.
	 */
	private EMMessage createText(String content) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(content));
		message.setReceipt(toChatUsername);
		return message;
	}

	private void sendText(String content) {
		sendMessage(createText(content));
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
		try {
			// A JSONException skips whatever attribute was not yet set. The message is still
			// stored and sent.
			message.setAttribute(EMChatManager.getInstance().getCurrentUser(),
					new JSONObject().put("nickName", UserUtil.getDoctor_name()).put("headImg", UserUtil.getPhoto()));
			message.setAttribute(toChatUsername, new JSONObject().put("nickName", userName).put("headImg", userPhoto));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Adding before sending lets the row appear at once with status CREATE, which is drawn as
		// in progress until the SDK replies.
		conversation.addMessage(message);
		refreshSelectLast();
		doSend(message);
	}

	private void doSend(EMMessage message) {
		// doSend is also the resend path from a failed row, so it must not add the message to the
		// conversation again.
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

			@Override
			public void onSuccess() {
				// The SDK keeps the message status itself, so only a redraw is needed to show it.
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
		// Adapter notifications and toasts are posted to the UI thread from the SDK callbacks.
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

	/**
	 * Redraws the list and jumps to the newest row. An empty conversation skips the jump.
	 */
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
		// Keeps the unread count at zero while the chat is open.
		conversation.resetUnreadMsgCount();
		refreshSelectLast();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// mAdapter is null only when onCreate returned early for a missing user_id.
		if (mAdapter != null) {
			conversation.resetUnreadMsgCount();
			mAdapter.notifyDataSetChanged();
		}
	}

	private static String formatTime(long time) {
		// Creates a new formatter on each call. The pattern shows the date and the time to the
		// minute.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
	}

	@Override
	protected void onStop() {
		// Stops any voice playback once the screen is no longer visible.
		mAudioUtil.stopPlay();
		super.onStop();
	}

	/**
	 * The conversation's messages, oldest first. Six row types: sent and received text, picture
	 * and voice. A case or patient message shows its digest in a text row and opens the case or the
	 * consult on a tap.
	 */
	private class MessageAdapter extends BaseAdapter {

		/**
		 * Type values must run from 0 to 5, one below getViewTypeCount, for the ListView to
		 * recycle rows by type.
		 */
		private static final int TYPE_SEND_TXT = 0;
		private static final int TYPE_RECEIVED_TXT = 1;
		private static final int TYPE_SEND_PICTURE = 2;
		private static final int TYPE_RECEIVED_PICTURE = 3;
		private static final int TYPE_SEND_VOICE = 4;
		private static final int TYPE_RECEIVED_VOICE = 5;

		/**
		 * Read from the conversation each time, so new messages show after any
		 * notifyDataSetChanged without being copied.
		 */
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
			// Everything else, including case and patient messages, uses a text row.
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
			// The list recycles by view type, so a recycled view always matches this row's type
			// and only a null one needs inflating.
			if (convertView == null) {
				convertView = LayoutInflater.from(mActivity).inflate(getLayoutId(type), parent, false);
			}
			final EMMessage message = getItem(position);
			boolean send = message.direct == EMMessage.Direct.SEND;

			TextView timestamp = ViewHolderHelper.get(convertView, R.id.timestamp);
			// A row gets a label when it is first, or more than five minutes after the row above.
			// 10:00:00 then 10:05:01 differ by 301,000 ms, so a label is shown; a gap of exactly
			// 300,000 ms shows none.
			if (position == 0
					|| message.getMsgTime() - getItem(position - 1).getMsgTime() > TIME_LABEL_GAP) {
				timestamp.setVisibility(View.VISIBLE);
				timestamp.setText(formatTime(message.getMsgTime()));
			} else {
				timestamp.setVisibility(View.GONE);
			}

			CNImageView userHead = ViewHolderHelper.get(convertView, R.id.iv_userhead);
			// Sent rows show the user's own photo; received rows show the peer's photo from
			// user_photo.
			userHead.loadImage(send ? UserUtil.getPhoto() : userPhoto);

			switch (type) {
			case TYPE_SEND_PICTURE:
			case TYPE_RECEIVED_PICTURE:
				bindPicture(convertView, message, send);
				break;
			case TYPE_SEND_VOICE:
			case TYPE_RECEIVED_VOICE:
				final VoiceMessageBody voice = (VoiceMessageBody) message.getBody();
				TextView length = ViewHolderHelper.get(convertView, R.id.tv_length);
				// A 12-second clip shows as 12 followed by a double quote mark.
				length.setText(voice.getLength() + "\"");
				ViewHolderHelper.get(convertView, R.id.iv_voice).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Plays the voice message from its local file path.
						mAudioUtil.setAudioPath(voice.getLocalUrl());
						mAudioUtil.startPlay();
					}
				});
				break;
			default:
				TextView content = ViewHolderHelper.get(convertView, R.id.tv_chatcontent);
				content.setText(CommonUtils.getMessageDigest(message, mActivity));
				// Null for plain texts, which also removes any listener left on a recycled row.
				content.setOnClickListener(getOpenListener(message));
				break;
			}

			// Only sent rows have the progress and status views.
			if (send) {
				View sending = ViewHolderHelper.get(convertView, R.id.pb_sending);
				ImageView status = ViewHolderHelper.get(convertView, R.id.msg_status);
				// CREATE counts as in progress, so a message that was just added, or queued for
				// resend, shows the spinner.
				boolean inProgress = message.status == EMMessage.Status.INPROGRESS
						|| message.status == EMMessage.Status.CREATE;
				sending.setVisibility(inProgress ? View.VISIBLE : View.GONE);
				status.setVisibility(message.status == EMMessage.Status.FAIL ? View.VISIBLE : View.GONE);
				status.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Resend resets the status so the spinner replaces the failure icon. It
						// then sends the same message object again without adding it a second
						// time.
						message.status = EMMessage.Status.CREATE;
						notifyDataSetChanged();
						doSend(message);
					}
				});
			}
			return convertView;
		}

		/** A case opens CaseInfoActivity, a patient ConsultDetailActivity; other texts open nothing. */
		private View.OnClickListener getOpenListener(EMMessage message) {
			// This cast holds only if the global SDK helper is a CNHXSDKHelper.
			CNHXSDKHelper helper = (CNHXSDKHelper) CNHXSDKHelper.getInstance();
			final Bundle bundle = new Bundle();
			final Class<?> target;
			if (helper.isCaseMessage(message)) {
				// The case digest becomes case_id for CaseInfoActivity, and the referral digest
				// becomes id for ConsultDetailActivity.
				bundle.putString("case_id", helper.getCaseMessageDigest(message));
				target = CaseInfoActivity.class;
			} else if (helper.isReferralMessage(message)) {
				bundle.putString("id", helper.getReferralMessageDigest(message));
				target = ConsultDetailActivity.class;
			} else {
				return null;
			}
			return new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UIHelper.jumpTo(mActivity, target, bundle);
				}
			};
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
					// When there is no URL to show, the tap does nothing.
					if (!TextUtils.isEmpty(url)) {
						SkipActivity.go2Images(mActivity, url);
					}
				}
			});
		}
	}
}
