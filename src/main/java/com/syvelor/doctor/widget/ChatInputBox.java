/*
 * A chat input bar that inflates widget_chat_input_box and switches between a text editor with
 * send and more buttons and a voice panel that records an MP3 file to external storage, plays it
 * back and animates a timer. The host attaches send and end listeners and reads the text,
 * recording path and recording length through getters. All timing goes through one Handler: the
 * recording tick and the playback countdown each reschedule themselves by posting a delayed
 * message, and a background thread posts the dot-animation messages. The listeners and
 * changeInputModel read and write the shared flags mInputBoxInputModel, mIsRecording,
 * mIsPlayingVoice and mIsMoreContentDisplay. chat_type decides the grid items and the end button,
 * so it must be set by the layout attribute or by setChatType.
 */
package com.syvelor.doctor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.constants.UmengEvents;
import com.syvelor.doctor.ui.chat.adapter.ChatMoreContentAdapter;
import com.syvelor.doctor.utils.AudioUtil;
import com.syvelor.doctor.utils.Func;
import com.syvelor.doctor.utils.InputMethodManagerUtils;
import com.solrazo.app.doctor.R;
import com.kubility.demo.MP3Recorder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChatInputBox extends LinearLayout {

	/**
	 * TYPE_* values choose which extra grid items and which end button text initMoreView sets up.
	 */
	public static final int TYPE_NONE = 0;
	public static final int TYPE_CONSULT = 1;
	public static final int TYPE_REVIEW = 2;
	public static final int TYPE_CIRCLE = 3;
	public static final int TYPE_SERVICE = 4;

	/**
	 * 更多内容项
	 */
	public static final int CONTONT_PIC = 1;
	public static final int CONTONT_CAMERA = 2;
	public static final int CONTONT_NOTICE = 3;
	public static final int CONTONT_CASE = 4;
	public static final int CONTONT_INTRODUCT = 5;
	public static final int CONTONT_ARTICLE = 6;

	/**
	 * Stored in mInputBoxInputModel; changeInputModel lays out the bar from whichever of these two
	 * values it holds.
	 */
	public static final int CHAT_INPUX_BOX_INPUT_MODEL_TEXT = 1;// 输入框输入模式:文本输入
	public static final int CHAT_INPUX_BOX_INPUT_MODEL_VOICE = 2;// 输入框输入模式:语音输入

	/**
	 * 开始录音指令
	 */
	private static final int START_RECORDING_VOICE_ORDER = 1001;

	/**
	 * 停止录音指令
	 */
	private static final int STOP_RECORDING_VOICE_ORDER = 1002;

	/**
	 * 录音计时动画指令
	 */
	private static final int CHANGE_COUNT_TIME_ICONS = 1004;

	/**
	 * 初始化录音计时界面指令
	 */
	private static final int INIT_COUNT_TIME_UI = 1005;

	/**
	 * 开始回放语音倒计时指令
	 */
	private static final int REQUEST_CODE_PLAYING_VOICE_COUNT_DOWN = 10002;

	/**
	 * 录音/数据保存根目录
	 */
	private static final String RECORD_PATH = Environment
			.getExternalStorageDirectory() + "/syvelor/voice";

	/**
	 * 更多按钮左边正常状态图片id
	 */
	private static final int[] mMoreBtnPicIds = {
			R.drawable.chat_more_btn_normal, R.drawable.chat_more_btn_normal };

	/**
	 * 录音Point计时图片id: 0=灰,1=蓝
	 */
	private static final int[] mRecordVoicePointPicIds = {
			R.drawable.point_gray, R.drawable.point_blue_draw, };

	/**
	 * 内容列表
	 */
	private List<Integer> contentList = new ArrayList<Integer>();

	/**
	 * Set in the constructor from the layout attribute and replaced by setChatType; initMoreView
	 * builds the grid from it, and the more button uses it to pick the event key it reports.
	 */
	private int chat_type = TYPE_NONE;
	private Context mContext;

	/**
	 * view
	 */
	private Button mSetModeVoiceBtn;// 声音模式按钮
	private Button mSetModeKeyboardBtn;// 键盘模式按钮
	private LinearLayout mLlytEdit;// 编辑区域
	private EditText mContentEt;// 编辑框
	private Button mSendBtn;// 发送按钮
	private Button mMoreBtn;// 更多按钮
	private LinearLayout mMoreContentLL;// 更多内容界面
	private GridView mGridView;
	private CommonBigButton endBtn;
	/**
	 * Toggle flag read by changeMoreContentState: true means the next call hides the panel, so
	 * callers set it to true right before that call to force a hide.
	 */
	public boolean mIsMoreContentDisplay = false;// 更多内容界面是否显现标记
	public int mInputBoxInputModel = CHAT_INPUX_BOX_INPUT_MODEL_TEXT;// 输入框输入模式

	/**
	 * 语音录取界面相关
	 */
	private LinearLayout mRecordVoiceLL;// 语音输入主层
	private TextView mVoiceContentTv;// 语音提示文字
	private LinearLayout mPressToSpeakBtn;// 按下说话按钮
	private ImageButton mRecordBtn;// 录音按钮
	private LinearLayout mCountTimeLL;// 录音计时layout
	private TextView mCountTimeTv;// 录音计时文字
	private ImageView mPointAA;// 录音计时Point
	private ImageView mPointAB;// 录音计时Point
	private ImageView mPointAC;// 录音计时Point
	private ImageView mPointAD;// 录音计时Point
	private ImageView mPointBA;// 录音计时Point
	private ImageView mPointBB;// 录音计时Point
	private ImageView mPointBC;// 录音计时Point
	private ImageView mPointBD;// 录音计时Point
	private ImageView[] mRecordPointAIvs;// 录音时间计时动画Point数组
	private ImageView[] mRecordPointBIvs;// 录音时间计时动画Point数组
	private LinearLayout mPlayAudioLayout;// 录音回放布局
	private ImageView mPlayAndPauseIv;// 播放/暂停
	private TextView mDurationTv;// 持续时间

	/**
	 * other
	 */
	private int mRecordingLength = 0;// 录音长度(毫秒)
	/**
	 * Volatile because the dot-animation thread compares it with the value it captured at start,
	 * to exit once a newer recording begins.
	 */
	private volatile long mBeginRecordingTime = 0;// 录音开始的时间
	private long mEndRecordingTime = 0;// 录音结束的时间
	private long mCountDownTime = 0;// 录音回放倒计时(毫秒)
	/**
	 * Created in initHandler on the constructing thread; the timer runnables and the animation
	 * thread post to it so that all view changes happen there.
	 */
	private Handler mHandler;
	/**
	 * Never started as a thread; run() is called directly, so it only posts the next delayed
	 * recording tick on the caller's thread.
	 */
	private Thread mTimeThread;// 录音计时线程
	private Thread mCountDownThread;// 回放语音倒计时线程
	private String mRecordPath = null;// 录音临时路径
	/**
	 * Volatile since the animation thread polls it once per second.
	 */
	private volatile boolean mIsRecording = false;// 是否正在录音中
	private boolean mIsPlayingVoice = false;// 是否正在播放语音
	private MP3Recorder mRecorder;
	private AudioUtil mAudioUtil;

	/**
	 * 录音开始/停止按钮监听.
	 */
	private View.OnClickListener mRecordIvOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Stopping: endRecordingVoice computes the wall-clock length before mDurationTv shows
			// it, and the playback row replaces the timer row.
			if (mIsRecording) {// 正在录音,停止录音
				mIsRecording = false;
				mIsPlayingVoice = false;
				endRecordingVoice();
				mVoiceContentTv.setText("点击录音");
				mRecordBtn.setImageResource(R.drawable.reply_record_on);
				mCountTimeLL.setVisibility(View.INVISIBLE);
				mPlayAudioLayout.setVisibility(View.VISIBLE);
				mDurationTv.setText(Func.formatHourSecond(String
						.valueOf(mRecordingLength)));
			} else {// 开始录音
				// Playback is stopped before a new recording starts so the two never run at once.
				if (mIsPlayingVoice) {
					mAudioUtil.stopPlay();
				}
				// Re-applies the current mode, which also forces the more panel hidden before the
				// timer row appears.
				changeInputModel();
				mIsRecording = true;
				mVoiceContentTv.setText("点击暂停");
				mRecordBtn.setImageResource(R.drawable.reply_record_off);
				mCountTimeLL.setVisibility(View.VISIBLE);
				mPlayAudioLayout.setVisibility(View.INVISIBLE);
				startRecordingVoice();
			}
		}
	};

	/**
	 * 点击播放/暂停录音回放监听.
	 */
	private View.OnClickListener mPlayAudioLayoutOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mIsPlayingVoice) {// 点击播放/暂停
				mIsPlayingVoice = false;
				mAudioUtil.stopPlay();
				mPlayAndPauseIv.setImageResource(R.drawable.play_audio_on);
			} else {
				// Playback starts only when Func.isEmpty reports a recording path; after
				// cancelRecordingVoice or clearVoiceState the path is null and a click does
				// nothing.
				if (!Func.isEmpty(mRecordPath)) {
					mIsPlayingVoice = true;
					mPlayAndPauseIv.setImageResource(R.drawable.play_audio_off);

					mAudioUtil.setAudioPath(mRecordPath);
					mAudioUtil.startPlay();
					// The countdown starts at the recording length and rewrites mDurationTv once
					// per second.
					startCountDown(mRecordingLength);
				}
			}
		}
	};

	/**
	 * 输入模式选择.
	 */
	private View.OnClickListener btnSetModeVoiceListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mInputBoxInputModel = CHAT_INPUX_BOX_INPUT_MODEL_VOICE;
			changeInputModel();
		}
	};

	/**
	 * 输入模式选择.
	 */
	private View.OnClickListener btnSetModeKeyboardListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mInputBoxInputModel = CHAT_INPUX_BOX_INPUT_MODEL_TEXT;
			changeInputModel();
		}
	};

	/**
	 * 更多内容按钮监听.
	 */
	private View.OnClickListener btnMoreOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mMoreContentLL.getVisibility() == View.VISIBLE) {
				mIsMoreContentDisplay = false;
				mMoreContentLL.setVisibility(View.GONE);
			} else {
				// changeInputModel hides the more panel as its last step, so the switch back to
				// text must happen before the panel is made visible here.
				if (mInputBoxInputModel == CHAT_INPUX_BOX_INPUT_MODEL_VOICE) {// 是语音输入模式,先切换为文本模式
					mInputBoxInputModel = CHAT_INPUX_BOX_INPUT_MODEL_TEXT;
					changeInputModel();
				}
				mIsMoreContentDisplay = true;
				mContentEt.clearFocus();
				InputMethodManagerUtils.hideSoftInput(mContentEt);
				mMoreContentLL.setVisibility(View.VISIBLE);
				// Only consult and review chats report an event key; other types open the panel
				// silently.
				if(chat_type == TYPE_CONSULT){
					UmengEvents.onEvent(mContext, "consult_add");
				}else if(chat_type == TYPE_REVIEW){
					UmengEvents.onEvent(mContext, "visit_add");
				}
			}
		}
	};

	/**
	 * 聊天编辑框内容变化监听.
	 */
	private TextWatcher chatEtContentTextChangeListener = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// 隐藏更多界面
			if (mMoreContentLL.getVisibility() != View.GONE) {
				// Any typing closes the more panel.
				mMoreContentLL.setVisibility(View.GONE);
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		// 控制编辑界面更改View
		@Override
		public void afterTextChanged(Editable s) {
			// Send and more share one slot: non-empty text shows send, empty text shows more, so
			// deleting the last character brings the more button back.
			if (s.toString().length() > 0) {
				mSendBtn.setVisibility(View.VISIBLE);
				mMoreBtn.setVisibility(View.GONE);
			} else {
				mSendBtn.setVisibility(View.GONE);
				mMoreBtn.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * 聊天编辑框改变监听.
	 */
	private View.OnFocusChangeListener chatEtChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(android.view.View view, boolean hasFocus) {
			if (hasFocus) {
				mLlytEdit.setBackgroundResource(R.drawable.input_bar_bg_active);// 设置为选中样式

			} else {
				mLlytEdit.setBackgroundResource(R.drawable.input_bar_bg_normal);// 设置为正常状态样式
			}
		}
	};

	/**
	 * 编辑框触摸监听.
	 */
	private View.OnTouchListener editContentOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View arg0, MotionEvent arg1) {
			mMoreContentLL.setVisibility(View.GONE);

			// Returning false lets the EditText still handle the touch, so it still gains focus
			// and places the cursor; closing the panel is the only side effect.
			return false;
		}
	};

	public ChatInputBox(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Index 4 of ChuanNuanAttr is read as chat_type before init, because initMoreView builds
		// the grid from it; without the attribute it stays TYPE_NONE.
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ChuanNuanAttr);
		chat_type = a.getInt(4, TYPE_NONE);// chat_type属性
		init(context);
		// Recycled only after init, which does not use the TypedArray.
		a.recycle();
	}

	/**
	 * Instances created in code start as TYPE_NONE; setChatType rebuilds the grid for another
	 * type.
	 */
	public ChatInputBox(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates into this view, so every findViewById below finds the inflated children.
		inflater.inflate(R.layout.widget_chat_input_box, this);

		mSetModeVoiceBtn = (Button) findViewById(R.id.set_mode_voice_btn);//语音按钮
		mSetModeVoiceBtn.setOnClickListener(btnSetModeVoiceListener);

		mSetModeKeyboardBtn = (Button) findViewById(R.id.set_mode_keyboard_btn);//文本按钮
		mSetModeKeyboardBtn.setOnClickListener(btnSetModeKeyboardListener);

		mLlytEdit = (LinearLayout) findViewById(R.id.llyt_edit);//编辑区域
		mContentEt = (EditText) findViewById(R.id.content_et);//edittext
		mContentEt.addTextChangedListener(chatEtContentTextChangeListener);
		mContentEt.setOnFocusChangeListener(chatEtChangeListener);
		mContentEt.setOnTouchListener(editContentOnTouchListener);

		mSendBtn = (Button) findViewById(R.id.send_btn);//发送按钮
		mMoreBtn = (Button) findViewById(R.id.more_btn);//more按钮
		mMoreBtn.setOnClickListener(btnMoreOnClickListener);

		initRecordVoiceView();// 初始化录取音界面
		initMoreView();// 初始化更多布局
	}

	/**
	 * 初始化录取音界面.
	 */
	private void initRecordVoiceView() {
		mAudioUtil = new AudioUtil();
		mRecordVoiceLL = (LinearLayout) findViewById(R.id.record_voice_ll);
		mVoiceContentTv = (TextView) findViewById(R.id.voice_content);
		mPressToSpeakBtn = (LinearLayout) findViewById(R.id.press_to_speak_btn);
		// Tapping the press-to-speak area returns to text mode, the same as the keyboard button.
		mPressToSpeakBtn.setOnClickListener(btnSetModeKeyboardListener);
		mRecordBtn = (ImageButton) findViewById(R.id.record_btn);
		mCountTimeLL = (LinearLayout) findViewById(R.id.count_time_ll);
		mCountTimeTv = (TextView) findViewById(R.id.count_time_tv);

		mPointAA = (ImageView) findViewById(R.id.point_0_0);
		mPointAB = (ImageView) findViewById(R.id.point_0_1);
		mPointAC = (ImageView) findViewById(R.id.point_0_2);
		mPointAD = (ImageView) findViewById(R.id.point_0_3);
		// The A array lists its points in reverse id order and the B array in id order, so one
		// index lights point_0_3 with point_1_0, then point_0_2 with point_1_1, and so on.
		mRecordPointAIvs = new ImageView[] { mPointAD, mPointAC, mPointAB,
				mPointAA };

		mPointBA = (ImageView) findViewById(R.id.point_1_0);
		mPointBB = (ImageView) findViewById(R.id.point_1_1);
		mPointBC = (ImageView) findViewById(R.id.point_1_2);
		mPointBD = (ImageView) findViewById(R.id.point_1_3);
		mRecordPointBIvs = new ImageView[] { mPointBA, mPointBB, mPointBC,
				mPointBD };

		mPlayAudioLayout = (LinearLayout) findViewById(R.id.play_audio_layout);
		mPlayAndPauseIv = (ImageView) findViewById(R.id.play_and_pause);
		mDurationTv = (TextView) findViewById(R.id.duration);
		mPlayAudioLayout.setOnClickListener(mPlayAudioLayoutOnClickListener);

		mRecordBtn.setOnClickListener(mRecordIvOnClickListener);
		// The handler must exist before the runnables from initTimer run, because they post to
		// mHandler.
		initHandler();
		initTimer();
	}

	private void initTimer() {
		mTimeThread = new Thread() {
			@Override
			public void run() {
				super.run();
				// The 1000 ms delay sets the recording tick to once per second.
				mHandler.sendEmptyMessageDelayed(START_RECORDING_VOICE_ORDER,
						1000);
			}
		};

		mCountDownThread = new Thread() {
			@Override
			public void run() {
				super.run();
				// The same 1000 ms delay drives the playback countdown.
				mHandler.sendEmptyMessageDelayed(
						REQUEST_CODE_PLAYING_VOICE_COUNT_DOWN, 1000);
			}
		};
	}

	/**
	 * 初始化视图相关事件Handler
	 */
	private void initHandler() {
		mHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case START_RECORDING_VOICE_ORDER:// 开始录音计时
					// A tick that arrives after recording has stopped neither reschedules nor
					// updates, which ends the chain; the first tick (length 0) starts the dot
					// animation. Three ticks display 0, 1000 and 2000 ms while the field grows to
					// 3000.
					if (mIsRecording) {
						mTimeThread.run();
						if (mRecordingLength == 0) {
							startCountTimeAnimation();
						}
						mCountTimeTv.setText(Func.formatHourSecond(String
								.valueOf(mRecordingLength)));
						// This counter only feeds the live display; endRecordingVoice replaces it
						// with the wall-clock difference.
						mRecordingLength += 1000;
					}
					break;
				case STOP_RECORDING_VOICE_ORDER:// 停止录音
					// The reset is reposted as INIT_COUNT_TIME_UI, so it runs after any icon
					// message already in the queue.
					mHandler.sendEmptyMessage(INIT_COUNT_TIME_UI);
					break;
				case REQUEST_CODE_PLAYING_VOICE_COUNT_DOWN:// 录音回放计时线程
					if (mIsPlayingVoice) {
						// Example for a 3500 ms recording: the ticks show 2500, 1500 and 500, then
						// the fourth tick finds 500 < 1000, clears the flag and restores the full
						// length and play icon.
						if (mCountDownTime < 1000) {
							// 倒计时结束,停止播放
							mIsPlayingVoice = false;
							mDurationTv.setText(Func.formatHourSecond(String
									.valueOf(mRecordingLength)));
							mPlayAndPauseIv
									.setImageResource(R.drawable.play_audio_on);
						} else {
							mCountDownTime -= 1000;
							mDurationTv.setText(Func
									.formatHourSecond(String
											.valueOf(mCountDownTime)));
							mCountDownThread.run();
						}
					} else {
						mDurationTv.setText(Func.formatHourSecond(String
								.valueOf(mRecordingLength)));
						mPlayAndPauseIv
								.setImageResource(R.drawable.play_audio_on);
					}
					break;
				case CHANGE_COUNT_TIME_ICONS:// 录音计时动画
					// 初始化界面Point颜色
					for (int i = 0; i < mRecordPointAIvs.length; i++) {
						// All dots are reset to gray, then index arg1 is lit in both rows; the
						// animation thread keeps arg1 in 0..3.
						mRecordPointAIvs[i]
								.setImageResource(mRecordVoicePointPicIds[0]);
						mRecordPointBIvs[i]
								.setImageResource(mRecordVoicePointPicIds[0]);
					}
					// 更改当前Point计时Icon
					mRecordPointAIvs[msg.arg1]
							.setImageResource(mRecordVoicePointPicIds[1]);
					mRecordPointBIvs[msg.arg1]
							.setImageResource(mRecordVoicePointPicIds[1]);
					break;
				case INIT_COUNT_TIME_UI:// 初始化录音计时界面
					// Resets the timer text and every dot; runs after both stop and cancel.
					mCountTimeTv.setText("00:00");
					// 初始化界面Point颜色
					for (int i = 0; i < mRecordPointAIvs.length; i++) {
						mRecordPointAIvs[i]
								.setImageResource(mRecordVoicePointPicIds[0]);
						mRecordPointBIvs[i]
								.setImageResource(mRecordVoicePointPicIds[0]);
					}
					break;
				default:
					break;
				}
				return false;
			}
		});
	}

	/**
	 * 初始化更多.
	 */
	private void initMoreView() {
		mMoreContentLL = (LinearLayout) findViewById(R.id.llyt_more);
		mGridView = (GridView) findViewById(R.id.gridView);
		endBtn = (CommonBigButton) findViewById(R.id.btn_end);
		// Cleared first because setChatType calls this again; without it the items would pile up.
		contentList.clear();
		contentList.add(CONTONT_PIC);
		contentList.add(CONTONT_CAMERA);
		// A chat_type matching no case leaves only the picture and camera items and does not touch
		// the end button's visibility.
		switch (chat_type) {
		case TYPE_NONE:
			endBtn.setVisibility(View.INVISIBLE);
			break;
		case TYPE_CONSULT:
			contentList.add(CONTONT_ARTICLE);
			contentList.add(CONTONT_NOTICE);
			endBtn.setText(R.string.chat_consult_over);
			endBtn.setVisibility(View.VISIBLE);
			break;
		case TYPE_REVIEW:
			contentList.add(CONTONT_ARTICLE);
			contentList.add(CONTONT_NOTICE);
			endBtn.setText(R.string.chat_review_over);
			endBtn.setVisibility(View.VISIBLE);
			break;
		case TYPE_CIRCLE:
			contentList.add(CONTONT_CASE);
			contentList.add(CONTONT_INTRODUCT);

			endBtn.setVisibility(View.INVISIBLE);
			break;
		case TYPE_SERVICE:
			endBtn.setVisibility(View.INVISIBLE);
			break;
		}

		// A new adapter on each call replaces the previous grid content.
		ChatMoreContentAdapter contentAdapter = new ChatMoreContentAdapter(
				mContext);
		mGridView.setAdapter(contentAdapter);
		contentAdapter.appendToList(contentList);

	}

	/**
	 * 开始语音回放倒计时
	 * 
	 * @param time 倒计时长度(毫秒)
	 */
	private void startCountDown(long time) {
		// Pending countdown messages are removed so a restart does not leave two chains
		// subtracting twice per second.
		mCountDownTime = time;
		mHandler.removeMessages(REQUEST_CODE_PLAYING_VOICE_COUNT_DOWN);
		mCountDownThread.run();
	}

	/**
	 * 设置消息类型
	 * 
	 * @param type
	 *            详见TYPE_CONSULT、TYPE_REVIEW
	 */
	public void setChatType(int type) {
		this.chat_type = type;
		// Rebuilds the grid and end button for the new type; updateInputBoxByReviewState can later
		// override the end button's visibility.
		initMoreView();
	}

	/**
	 * 设置结束咨询、预约监听.
	 */
	public void setEndBtnListener(OnClickListener listener) {
		// A null listener is ignored, so the previous one stays attached.
		if (null != listener) {
			endBtn.setOnClickListener(listener);
		}
	}

	/**
	 * 设置发送监听.
	 */
	public void setSendBtnListener(OnClickListener listener) {
		if (null != listener) {
			mSendBtn.setOnClickListener(listener);
		}
	}

	/**
	 * 获取编辑框内容.
	 */
	public String getEtContent() {
		// Trimmed, so input of only whitespace returns an empty string.
		return null == mContentEt ? null : mContentEt.getText().toString()
				.trim();
	}

	/**
	 * 清空编辑框内容.
	 */
	public void clearEtContent() {
		if (null != mContentEt) {
			// setText("") fires afterTextChanged, which swaps the send button back to the more
			// button.
			mContentEt.setText("");
		}
	}

	/**
	 * 是否正在录音.
	 */
	public boolean isRecordingVoice() {
		return mIsRecording;
	}

	/**
	 * 设置录音路径.
	 */
	private void initRecordPath() {
		// RECORD_PATH is resolved once, when the class loads.
		File destDir = new File(RECORD_PATH);
		if (!destDir.exists()) {
			destDir.mkdirs();
		}
		// Each recording gets a new file named by the current milliseconds, so earlier files are
		// not overwritten.
		mRecordPath = RECORD_PATH + "/" + System.currentTimeMillis() + ".mp3";
	}

	/**
	 * 获取输入框输入模式
	 * 
	 * @return 详见CHAT_INPUX_BOX_INPUT_MODEL_TEXT、
	 *         CHAT_INPUX_BOX_INPUT_MODEL_VOICE
	 */
	public int getInputBoxInputMode() {
		return mInputBoxInputModel;
	}

	/**
	 * 开始录音.
	 */
	private void startRecordingVoice() {
		// Forces voice mode and resets the counter before the recorder starts.
		mInputBoxInputModel = CHAT_INPUX_BOX_INPUT_MODEL_VOICE;
		mRecordingLength = 0;
		mIsRecording = true;
		changeRecordModularState(true);
		
		
		initRecordPath();
		mRecorder = new MP3Recorder(mRecordPath,
			8000);
		mRecorder.start();
		
		mIsPlayingVoice = true;
		// The begin time is set before the first tick, because that tick starts the animation
		// thread, which captures this value.
		mBeginRecordingTime = System.currentTimeMillis();
		// Leftover ticks are removed so only one per-second chain runs.
		mHandler.removeMessages(START_RECORDING_VOICE_ORDER);
		mHandler.sendEmptyMessage(START_RECORDING_VOICE_ORDER);

	}

	/**
	 * 结束录音.
	 */
	private void endRecordingVoice() {
		mIsRecording = false;
		mEndRecordingTime = System.currentTimeMillis();
		// Length comes from the wall clock: begin 10000 and end 12500 give 2500 ms, and
		// getRecordVoiceLength then returns 2.
		mRecordingLength = (int) (mEndRecordingTime - mBeginRecordingTime);
		changeRecordModularState(false);
		mHandler.sendEmptyMessage(STOP_RECORDING_VOICE_ORDER);

		if (mRecorder != null) {
			mRecorder.stop();
		}

		// Only recordings longer than 1000 ms bring up the send button; shorter ones show a toast
		// but keep their path and length.
		if (mRecordingLength > 1000) {
			mSendBtn.setVisibility(View.VISIBLE);
			mMoreBtn.setVisibility(View.GONE);
		} else {
			AppContext.showToast("录音时间过短,请重新录音");
		}
	}

	/**
	 * 初始化录音状态UI.
	 */
	public void clearVoiceState() {

		// Restores the more button and the timer row and drops the path and length; unlike
		// cancelRecordingVoice it leaves the recorded file on disk.
		mSendBtn.setVisibility(View.GONE);
		mMoreBtn.setVisibility(View.VISIBLE);

		mPlayAudioLayout.setVisibility(View.INVISIBLE);
		mCountTimeLL.setVisibility(View.VISIBLE);

		mRecordingLength = 0;
		mRecordPath = null;
	}

	/**
	 * 启动录音计时动画线程.
	 */
	private void startCountTimeAnimation() {
		// The captured begin time lets this thread exit once a newer recording changes
		// mBeginRecordingTime, even if mIsRecording is true again by then.
		final long begin = mBeginRecordingTime;
		new Thread() {
			@Override
			public void run() {
				int curIndex = 0;
				// Checked once per second, so the loop can send one more message after recording
				// stops or a newer recording starts.
				while (mIsRecording && begin == mBeginRecordingTime) {
					// Wraps after the fourth point, giving indices 0, 1, 2, 3, 0, and so on.
					if (curIndex == mRecordPointAIvs.length) {// 一圈结束
						curIndex = 0;
					}

					Message msg = new Message();
					msg.what = CHANGE_COUNT_TIME_ICONS;
					msg.arg1 = curIndex++;
					mHandler.sendMessage(msg);
					try {
						this.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	/**
	 * 更改录音按钮状态.
	 * 
	 * @param isRecording
	 *            是否正在录音
	 */
	private void changeRecordModularState(boolean isRecording) {

		if (isRecording) {
			mCountTimeLL.setVisibility(View.VISIBLE);
		} else {// 停止语音
			mCountTimeLL.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * 取消录音
	 */
	public void cancelRecordingVoice() {
		// Cancel sets the length to 0, deletes the file and nulls the path, so
		// isRecordVoiceSuccess returns false afterward.
		mIsRecording = false;
		mRecordingLength = 0;
		changeRecordModularState(false);
		mHandler.sendEmptyMessage(STOP_RECORDING_VOICE_ORDER);
		if (mRecorder != null) {
			mRecorder.stop();
		}
		if (mRecordPath != null) {
			File file = new File(mRecordPath);
			if (file.exists()) {
				file.delete();
			}
		}
		mRecordPath = null;
	}

	/**
	 * 录音是否成功
	 */
	public boolean isRecordVoiceSuccess() {
		// Checks only for a positive length and a non-null path.
		return mRecordingLength > 0 && null != mRecordPath ? true : false;
	}

	/**
	 * 获取录音路径
	 */
	public String getRecordVoicePath() {
		return mRecordPath;
	}

	/**
	 * 获取录音长度
	 * 
	 * @return 录音长度(秒)
	 */
	public int getRecordVoiceLength() {
		// Integer division truncates, so 2999 ms gives 1 second.
		return mRecordingLength / 1000;
	}

	/**
	 * 获取聊天更多内容界面高度.
	 */
	public int getMoreContentLLHeight() {
		// Returns the measured height, which is 0 until the panel has been measured.
		return mMoreContentLL.getMeasuredHeight();
	}

	/**
	 * 关闭更多列表
	 */
	public void closeMoreContent() {
		// 若界面为显示状态,则颠倒!!!
		if (mMoreContentLL.getVisibility() == View.VISIBLE) {
			// Setting the flag to true makes the toggle take its hide branch.
			mIsMoreContentDisplay = true;// 必须放在下面函数之前
			changeMoreContentState();
		}
	}

	/**
	 * 回复模式，改变输入框，使其显示结束预约
	 * 
	 * @param isShow
	 *            是否显示结束按钮
	 */
	public void updateInputBoxByReviewState(boolean isShow) {
		// Overrides the visibility that initMoreView chose for the end button.
		if (isShow) {
			endBtn.setVisibility(View.VISIBLE);
		} else {
			endBtn.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 切换输入Model
	 */
	private void changeInputModel() {
		// A mode other than the two constants matches no case, but the more panel is still hidden
		// below.
		switch (mInputBoxInputModel) {
		case CHAT_INPUX_BOX_INPUT_MODEL_TEXT:
			mSetModeVoiceBtn.setVisibility(View.VISIBLE);
			mSetModeKeyboardBtn.setVisibility(View.GONE);

			mLlytEdit.setVisibility(View.VISIBLE);

			mPressToSpeakBtn.setVisibility(View.GONE);
			mRecordVoiceLL.setVisibility(View.GONE);

			if (TextUtils.isEmpty(mContentEt.getText())) {
				mMoreBtn.setVisibility(View.VISIBLE);
				mSendBtn.setVisibility(View.GONE);
			} else {
				mSendBtn.setVisibility(View.VISIBLE);
				mMoreBtn.setVisibility(View.GONE);
			}

			// Leaving voice mode in mid-recording stops the recorder, and clearVoiceState then
			// drops the path, so that recording is not offered for sending.
			if (mIsRecording) {// 清除上一个语音记录
				endRecordingVoice();
				clearVoiceState();
			}

			break;
		case CHAT_INPUX_BOX_INPUT_MODEL_VOICE:
			mIsMoreContentDisplay = false;
			mSetModeVoiceBtn.setVisibility(View.GONE);
			mSetModeKeyboardBtn.setVisibility(View.VISIBLE);

			mLlytEdit.setVisibility(View.GONE);

			mPressToSpeakBtn.setVisibility(View.VISIBLE);
			mRecordVoiceLL.setVisibility(View.VISIBLE);

			mSendBtn.setVisibility(View.GONE);
			mMoreBtn.setVisibility(View.VISIBLE);

			InputMethodManagerUtils.hideSoftInput(mContentEt);
			break;
		}
		// The flag is forced to true so changeMoreContentState always hides the panel here,
		// whatever its prior state.
		mIsMoreContentDisplay = true;// 必须放在下面函数之前
		changeMoreContentState();
	}

	/**
	 * 切换编辑界面
	 */
	private void changeMoreContentState() {
		// Toggles on the flag rather than on the panel's actual visibility, so callers must keep
		// the two in step.
		if (mIsMoreContentDisplay) {// 当前显示则隐藏
			mIsMoreContentDisplay = false;
			mMoreBtn.setBackgroundResource(mMoreBtnPicIds[0]);
			mMoreContentLL.setVisibility(View.GONE);
		} else {
			mIsMoreContentDisplay = true;
			mMoreBtn.setBackgroundResource(mMoreBtnPicIds[1]);
			mMoreContentLL.setVisibility(View.VISIBLE);

			// The soft keyboard is hidden whenever the panel is shown.
			InputMethodManagerUtils.hideSoftInput(mContentEt);
		}
	}
}
