/*
 * Builds a chat input bar that switches between a text field and a hold-to-talk voice panel, plus
 * a grid of extra actions whose entries and end button depend on the chat type. Click, focus and
 * text listeners change shared visibility state through changeInputModel and
 * changeMoreContentState, and each panel toggle sends a broadcast through the context. The host
 * drives voice recording: startRecordingVoice records the start time and queues a handler message
 * that starts two one-second ticker threads and an MP3 recorder. endRecordingVoice or
 * cancelRecordingVoice stop them, and the results are read back through getRecordVoicePath and
 * getRecordVoiceLength.
 */
package com.syvelor.doctor.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvelor.doctor.ui.chat.adapter.ChatMoreContentAdapter;
import com.syvelor.doctor.utils.InputMethodManagerUtils;
import com.solrazo.app.doctor.R;
import com.kubility.demo.MP3Recorder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * 圈子聊天输入框.
 */
public class CircleChatInputBox extends LinearLayout {

	/************************************************** 圈子聊天类型 **************************************************/
	public static final int TYPE_NONE = 0;// 什么什么都没有
	public static final int TYPE_CONSULT = 1;// 问诊
	public static final int TYPE_REVIEW = 2;// 复诊
	public static final int TYPE_CIRCLE = 3;// 圈子
	public static final int TYPE_SERVICE = 4;// 售后服务

	/************************************************** 更多内容按钮背景 **************************************************/
	private static final int[] mMoreBtnPicIds = { R.drawable.chat_more_btn_normal, R.drawable.chat_more_btn_normal };
	/************************************************** 录音标志背景 **************************************************/
	private static final int[] mRecordVoicePointPicIds = { R.drawable.point_gray, R.drawable.point_blue_draw };
	/************************************************** 更多内容 **************************************************/
	private List<Integer> contentList = new ArrayList<Integer>();
	/** 聊天类型 */
	private int chat_type = TYPE_NONE;
	/** 更多内容 */
	public static final int CONTONT_PIC = 1;// 发送图片
	public static final int CONTONT_CAMERA = 2;// 视频或者拍照
	public static final int CONTONT_NOTICE = 3;// 推送留言
	public static final int CONTONT_CASE = 4;// 病例模板
	public static final int CONTONT_INTRODUCT = 5;// 服务简介
	/**
	 * 是否显示更多部分视图
	 */
	public boolean mIsMoreContentDisplay = false;

	/**
	 * 输入框输入模式 文本
	 */
	public static final int CHAT_INPUX_BOX_INPUT_MODEL_TEXT = 1;
	/**
	 * 输入框输入模式 语音
	 */
	public static final int CHAT_INPUX_BOX_INPUT_MODEL_VOICE = 2;
	/**
	 * 输入框输入模式
	 */
	public int mInputBoxInputModel = CHAT_INPUX_BOX_INPUT_MODEL_TEXT;
	// 录音视图
	/**
	 * 开始录制语音订单
	 */
	private static final int START_RECORDING_VOICE_ORDER = 1001;

	private static final int STOP_RECORDING_VOICE_ORDER = 1002; // 停止倒计时

	private static final int CHANGE_COUNT_TIME_CONTENT = 1003; // 改变倒计时内容

	private static final int CHANGE_COUNT_TIME_ICONS = 1004; // 改变倒计时标志图标

	private static final int INIT_COUNT_TIME_UI = 1005; // 初始化倒计时界面

	private boolean mIsRecordingVoice = false; // 是否正在录音

	/**
	 * Whole seconds between start and end, truncated: 1999 ms gives 1 and 900 ms gives 0, and 0
	 * makes isRecordVoiceSuccess return false.
	 */
	private int mRecordingLength = 0; // 录音长度

	/**
	 * Volatile so the ticker threads see a new start time; each thread keeps the value it started
	 * with and exits once this differs, so a recording restarted within a tick stops the old
	 * threads.
	 */
	private volatile long mBeginRecordingTime = 0; // 开始录音时间

	private long mEndRecordingTime = 0; // 结束录音时间

	/**
	 * Created in initHandler with no Looper argument, so it runs messages on the thread that built
	 * this view; the ticker threads post here instead of touching views themselves.
	 */
	private Handler mHandler; // 语音消息处理句柄

	/**
	 * 上下文对象
	 */
	private Context mContext;
	/**
	 * 输入框模式 输入框
	 */
	private LinearLayout mLlytEdit;
	/**
	 * 切换为语音输入模式按钮
	 */
	private Button mSetModeVoiceBtn;
	/**
	 * 切换为键盘输入模式按钮
	 */
	private Button mSetModeKeyboardBtn;
	/**
	 * 内容输入框
	 */
	private EditText mContentEt;
	/**
	 * 发送内容按钮
	 */
	private Button mSendBtn;
	/**
	 * 更多内容按钮
	 */
	private Button mMoreBtn;
	/**
	 * 更多内容
	 */
	private LinearLayout mMoreContentLL;
	/**
	 * 更多内容 GirdView
	 */
	private GridView mGridView;
	/**
	 * 结束问诊按钮
	 */
	private CommonBigButton endBtn;
	/**
	 * 录音面板
	 */
	private LinearLayout mRecordVoiceLL;

	/**
	 * 按住说话输入框
	 */
	private LinearLayout mPressToSpeakBtn;
	/**
	 * 录音按钮
	 */
	private ImageButton mRecordBtn;
	/**
	 * 放弃按钮
	 */
	private TextView mGiveUpSendTv;
	/**
	 * 按下录音文本描述
	 */
	private TextView mPressRecordVoiceTv;
	/**
	 * 录音倒计时面板
	 */
	private LinearLayout mCountTimeLL;
	/**
	 * 录音倒计时
	 */
	private TextView mCountTimeTv;
	/**
	 * 第一排 第一个点
	 */
	private ImageView mPointAA;
	/**
	 * 第一排 第二个点
	 */
	private ImageView mPointAB;
	/**
	 * 第一排 第三个点
	 */
	private ImageView mPointAC;
	/**
	 * 第一排 第四个点
	 */
	private ImageView mPointAD;
	/**
	 * 第一排 点列表
	 */
	private ImageView[] mRecordPointAIvs;
	/**
	 * 第二排 第一个点
	 */
	private ImageView mPointBA;
	/**
	 * 第二排 第二个点
	 */
	private ImageView mPointBB;
	/**
	 * 第二排 第三个点
	 */
	private ImageView mPointBC;
	/**
	 * 第二排 第四个点
	 */
	private ImageView mPointBD;
	// 第二排 点列表
	private ImageView[] mRecordPointBIvs;

	/**
	 * Set to the external storage folder plus /syvelor/voice/<millis>.mp3 by startRecording, and
	 * set to null by cancelRecordingVoice.
	 */
	private String mRecordPath;
	/**
	 * Assigned only in startRecording; endRecordingVoice and cancelRecordingVoice stop it when it
	 * is non-null.
	 */
	private MP3Recorder mRecorder;

	public CircleChatInputBox(Context context) {
		super(context);

		init(context);
	}

	public CircleChatInputBox(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The chat type is read from index 4 of the styled attributes before init, because
		// initMoreView inside init picks the grid entries and end button from it; the one-argument
		// constructor keeps TYPE_NONE.
		TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.ChuanNuanAttr);
		chat_type = styledAttrs.getInt(4, TYPE_NONE);
		init(context);
		styledAttrs.recycle();
	}

	private void init(Context context) {
		this.mContext = context;

		LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		factory.inflate(R.layout.widget_circle_chat_input_box, this);

		// The mode buttons are looked up before initMoreView runs, since its TYPE_SERVICE branch
		// hides them through setServer.
		mSetModeVoiceBtn = (Button) findViewById(R.id.set_mode_voice_btn);
		mSetModeVoiceBtn.setOnClickListener(btnSetModeVoiceListener);

		mSetModeKeyboardBtn = (Button) findViewById(R.id.set_mode_keyboard_btn);
		mSetModeKeyboardBtn.setOnClickListener(btnSetModeKeyboardListener);

		mLlytEdit = (LinearLayout) findViewById(R.id.llyt_edit);

		mContentEt = (EditText) findViewById(R.id.content_et);
		mContentEt.addTextChangedListener(chatEtContentTextChangeListener);
		mContentEt.setOnFocusChangeListener(chatEtChangeListener);

		mSendBtn = (Button) findViewById(R.id.send_btn);
		mMoreBtn = (Button) findViewById(R.id.more_btn);
		mMoreBtn.setOnClickListener(btnMoreOnClickListener);
		initRecordVoiceView();
		// 配置更多列表面板
		initMoreView();
	}

	/**
	 * 初始化录音面板
	 */
	private void initRecordVoiceView() {
		mRecordVoiceLL = (LinearLayout) findViewById(R.id.record_voice_ll);
		mPressToSpeakBtn = (LinearLayout) findViewById(R.id.press_to_speak_btn);
		// Tapping the hold-to-talk strip uses the keyboard listener, so it switches back to text
		// mode.
		mPressToSpeakBtn.setOnClickListener(btnSetModeKeyboardListener);
		mRecordBtn = (ImageButton) findViewById(R.id.record_btn);

		mGiveUpSendTv = (TextView) findViewById(R.id.give_up_send_tv);
		mPressRecordVoiceTv = (TextView) findViewById(R.id.press_record_voice_tv);

		mCountTimeLL = (LinearLayout) findViewById(R.id.count_time_ll);
		mCountTimeTv = (TextView) findViewById(R.id.count_time_tv);
		mPointAA = (ImageView) findViewById(R.id.point_0_0);
		mPointAB = (ImageView) findViewById(R.id.point_0_1);
		mPointAC = (ImageView) findViewById(R.id.point_0_2);
		mPointAD = (ImageView) findViewById(R.id.point_0_3);
		// The first row is stored in reverse (point_0_3 first) while the second is in layout
		// order, so index 0 lights point_0_3 and point_1_0 and the lit points move in opposite
		// directions as the index rises.
		mRecordPointAIvs = new ImageView[] { mPointAD, mPointAC, mPointAB, mPointAA };

		mPointBA = (ImageView) findViewById(R.id.point_1_0);
		mPointBB = (ImageView) findViewById(R.id.point_1_1);
		mPointBC = (ImageView) findViewById(R.id.point_1_2);
		mPointBD = (ImageView) findViewById(R.id.point_1_3);
		mRecordPointBIvs = new ImageView[] { mPointBA, mPointBB, mPointBC, mPointBD };

		initHandler();
	}

	/**
	 * handler:主要来控制语音录制界面交互
	 */
	private void initHandler() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case START_RECORDING_VOICE_ORDER:// 开始录音
					// Both ticker threads start before the recorder, all from the handler's
					// thread.
					startCountTime();
					startCountTimeAnimation();
					// 开始录音
					startRecording();
					break;
				case STOP_RECORDING_VOICE_ORDER:// 停止录音
					// The reset is posted as its own message rather than done inline, so it runs
					// after any tick messages already in the queue.
					mHandler.sendEmptyMessage(INIT_COUNT_TIME_UI);
					break;
				case CHANGE_COUNT_TIME_CONTENT:// 改变倒计时
					// Milliseconds are formatted as minutes:seconds in UTC so no local offset is
					// added: arg1 = 65000 shows 01:05.
					SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
					formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
					String time = formatter.format(new Date(msg.arg1));
					mCountTimeTv.setText(time);
					break;
				case CHANGE_COUNT_TIME_ICONS:// 改变倒计时图标
					// All eight points go gray first, then index arg1 (0 to 3) in each row turns
					// blue.
					for (int i = 0; i < mRecordPointAIvs.length; i++) {
						mRecordPointAIvs[i].setImageResource(mRecordVoicePointPicIds[0]);
						mRecordPointBIvs[i].setImageResource(mRecordVoicePointPicIds[0]);
					}
					mRecordPointAIvs[msg.arg1].setImageResource(mRecordVoicePointPicIds[1]);
					mRecordPointBIvs[msg.arg1].setImageResource(mRecordVoicePointPicIds[1]);
					break;
				case INIT_COUNT_TIME_UI:// 初始化倒计时界面
					mCountTimeTv.setText("00:00");
					for (int i = 0; i < mRecordPointAIvs.length; i++) {
						mRecordPointAIvs[i].setImageResource(mRecordVoicePointPicIds[0]);
						mRecordPointBIvs[i].setImageResource(mRecordVoicePointPicIds[0]);
					}
					break;
				}
			}
		};
	}

	/**
	 * 初始化更多面板
	 */
	private void initMoreView() {
		mMoreContentLL = (LinearLayout) findViewById(R.id.llyt_more);
		mGridView = (GridView) findViewById(R.id.gridView);
		endBtn = (CommonBigButton) findViewById(R.id.btn_end);
		// 初始化布局
		contentList.clear();
		contentList.add(CONTONT_PIC);
		contentList.add(CONTONT_CAMERA);

		switch (chat_type) {
		// TYPE_CONSULT ends with three entries and a visible end button labelled for consultation;
		// TYPE_REVIEW keeps two entries with a review label.
		case TYPE_CONSULT:
			contentList.add(CONTONT_NOTICE);
			endBtn.setText(R.string.chat_consult_over);
			endBtn.setVisibility(View.VISIBLE);
			break;
		case TYPE_REVIEW:
			endBtn.setText(R.string.chat_review_over);
			endBtn.setVisibility(View.VISIBLE);
			break;
		// TYPE_CIRCLE has no break and continues into TYPE_NONE, so it adds the case and
		// introduction entries and hides the end button.
		case TYPE_CIRCLE:
			contentList.add(CONTONT_CASE);
			contentList.add(CONTONT_INTRODUCT);
			endBtn.setVisibility(View.GONE);
		case TYPE_NONE:
			endBtn.setVisibility(View.GONE);
			break;
		// TYPE_SERVICE hides both mode buttons, so the bar offers no button to switch to voice.
		case TYPE_SERVICE:
			setServer();
			endBtn.setVisibility(View.GONE);
			break;
		}

		// A new adapter is built on every call and given the finished list.
		ChatMoreContentAdapter adapter = new ChatMoreContentAdapter(mContext);
		mGridView.setAdapter(adapter);
		adapter.appendToList(contentList);

	}

	/**
	 * changeInputModel calls this again in text mode, so TYPE_SERVICE keeps both toggles hidden
	 * after each mode change.
	 */
	private void setServer() {
		mSetModeKeyboardBtn.setVisibility(View.GONE);
		mSetModeVoiceBtn.setVisibility(View.GONE);
	}

	/**
	 * Rebuilds the action grid and end button for the new type by running initMoreView again.
	 */
	public void setChatType(int type) {
		chat_type = type;
		initMoreView();
	}

	/**
	 * 设置底部结束按钮点击监听
	 * 
	 * @param listener
	 *            监听
	 */
	public void setEndBtnListener(final View.OnClickListener listener) {
		// A null listener is ignored, and any listener set earlier stays in place.
		if (listener != null) {
			endBtn.setOnClickListener(listener);
		}
	}

	/**
	 * 设置发送按钮监听
	 * 
	 * @param listener
	 *            监听
	 */
	public void setSendBtnListener(final View.OnClickListener listener) {
		if (listener != null) {
			mSendBtn.setOnClickListener(listener);
		}
	}

	/**
	 * 获得发送内容
	 * 
	 * @return String
	 */
	public String getEtContent() {
		// The text is trimmed, so an input of only spaces gives an empty string.
		return mContentEt == null ? null : mContentEt.getText().toString().trim();
	}

	/**
	 * 清除发送内容
	 */
	public void clearEtContent() {
		if (mContentEt != null) {
			mContentEt.setText("");
		}
	}

	/**
	 * 设置录音按钮触碰监听
	 * 
	 * @param listener
	 *            监听
	 */
	public void setRecordBtnTouchListener(final View.OnTouchListener listener) {
		if (listener != null) {
			mRecordBtn.setOnTouchListener(listener);
		}
	}

	/**
	 * 设置录音按钮长按监听
	 * 
	 * @param listener
	 *            监听
	 */
	public void setRecordBtnLongClickListener(final View.OnLongClickListener listener) {
		if (listener != null) {
			mRecordBtn.setOnLongClickListener(listener);
		}
	}

	/**
	 * 是否正在录音
	 * 
	 * @return mIsRecordingVoice
	 */
	public boolean isRecordingVoice() {
		return mIsRecordingVoice;
	}

	private void startRecording() {
		mRecordPath = Environment.getExternalStorageDirectory() + "/syvelor/voice";
		File file = new File(mRecordPath);
		// mkdirs also creates missing parent folders; its result is not checked.
		if (!file.exists()) {
			file.mkdirs();
		}
		// The file is named by System.currentTimeMillis, so each take gets its own file in the
		// folder.
		mRecordPath = mRecordPath + "/" + System.currentTimeMillis() + ".mp3";
		mRecorder = new MP3Recorder(mRecordPath, 8000);
		mRecorder.start();
	}

	/**
	 * 开启倒计时动画线程 :每隔1秒去设置不同的背景
	 */
	private void startCountTimeAnimation() {
		// Captures the start time so this thread stops when a later recording replaces it.
		final long begin = mBeginRecordingTime;
		new Thread() {
			@Override
			public void run() {
				// curIndex cycles 0,1,2,3,0 and advances once per second. The loop ends once
				// mIsRecordingVoice turns false or a newer recording starts.
				int curIndex = 0;
				while (mIsRecordingVoice && begin == mBeginRecordingTime) {
					if (curIndex == mRecordPointAIvs.length) {
						curIndex = 0;
					}
					Message msg = new Message();
					msg.what = CHANGE_COUNT_TIME_ICONS;
					msg.arg1 = curIndex;
					curIndex++;
					mHandler.sendMessage(msg);
					try {
						// An interrupt only prints the trace; the loop goes on and checks its
						// condition again.
						sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};
		}.start();
	};

	/**
	 * 开始倒计时 :每隔1秒去设置一次倒计时事件
	 */
	private void startCountTime() {
		// Same exit rule as the animation thread; each pass posts the elapsed time and then sleeps
		// a second, so the display shows 00:00, 00:01 and so on, counted by ticks rather than read
		// from the clock.
		final long begin = mBeginRecordingTime;
		new Thread() {
			@Override
			public void run() {
				int time = 0;
				while (mIsRecordingVoice && begin == mBeginRecordingTime) {
					Message msg = new Message();
					msg.what = CHANGE_COUNT_TIME_CONTENT;
					msg.arg1 = time;
					time += 1000;
					mHandler.sendMessage(msg);
					try {
						sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	/**
	 * 改变按住说话录入面板状态
	 * 
	 * @param isRecording
	 *            true - 在录音状态，false - 不是在录音状态
	 */
	private void changeRecordModularState(boolean isRecording) {
		// true shows the give-up hint and countdown in place of the press hint; false reverses
		// this, keeping the give-up hint's space with INVISIBLE.
		if (isRecording) {
			mGiveUpSendTv.setVisibility(View.VISIBLE);
			mPressRecordVoiceTv.setVisibility(View.GONE);
			mCountTimeLL.setVisibility(View.VISIBLE);
		} else {
			mGiveUpSendTv.setVisibility(View.INVISIBLE);
			mPressRecordVoiceTv.setVisibility(View.VISIBLE);
			mCountTimeLL.setVisibility(View.GONE);
		}
	}

	/**
	 * 开始录制语音订单
	 */
	public void startRecordingVoice() {
		// The flag and start time are set before the message is posted, because the ticker threads
		// started by the handler test both on their first pass.
		mIsRecordingVoice = true;
		// 记录开始时间
		mBeginRecordingTime = System.currentTimeMillis();
		// 显示开始录音面板
		changeRecordModularState(true);
		// 开始计时
		mHandler.sendEmptyMessage(START_RECORDING_VOICE_ORDER);
	}

	/**
	 * 结束录制语音订单
	 */
	public void endRecordingVoice() {
		mIsRecordingVoice = false;
		// 记录结束时间
		mEndRecordingTime = System.currentTimeMillis();
		// Example: a start at 10000 ms and an end at 13500 ms gives 3.
		mRecordingLength = (int) ((mEndRecordingTime - mBeginRecordingTime) / 1000);
		// 转为默认录音显示面板
		changeRecordModularState(false);
		// 结束计时
		mHandler.sendEmptyMessage(STOP_RECORDING_VOICE_ORDER);

		// The recorder stays null until the first START message has been handled, hence the check.
		if (mRecorder != null) {
			mRecorder.stop();
		}
	}

	/**
	 * 取消录制语音订单
	 */
	public void cancelRecordingVoice() {
		mIsRecordingVoice = false;
		mRecordingLength = 0;
		// 转为默认录音显示面板
		changeRecordModularState(false);
		// 结束计时
		mHandler.sendEmptyMessage(STOP_RECORDING_VOICE_ORDER);

		if (mRecorder != null) {
			mRecorder.stop();
		}

		// Deleting the file and nulling the path makes isRecordVoiceSuccess false and
		// getRecordVoicePath null after a cancel.
		File file = new File(mRecordPath);
		if (file.exists()) {
			file.delete();
		}
		mRecordPath = null;
	}

	/**
	 * 是否给出取消录音提示
	 * 
	 * @param isCancel
	 *            true -要给出，false - 不给出
	 */
	public void isToastCancelRecordVoice(boolean isCancel) {
		// true colours the give-up hint red, false colours it dark content, letting the caller
		// mark that releasing now would cancel.
		if (isCancel) {
			mGiveUpSendTv.setTextColor(getResources().getColor(R.color.common_red));
		} else {
			mGiveUpSendTv.setTextColor(getResources().getColor(R.color.common_dark_content));
		}
	}

	/**
	 * 是否已经录制成功语音订单
	 * 
	 * @return true : 成功，false : 失败
	 */
	public boolean isRecordVoiceSuccess() {
		// Needs at least one whole second and a path; cancelRecordingVoice clears both.
		return mRecordingLength > 0 && mRecordPath != null;
	}

	/**
	 * 获取录制语音路径
	 * 
	 * @return String
	 */
	public String getRecordVoicePath() {
		return mRecordPath;
	}

	/**
	 * 获取录制语音时间长度
	 * 
	 * @return int
	 */
	public int getRecordVoiceLength() {
		return mRecordingLength;
	}

	/**
	 * 获取更多内容列表GridView 高度
	 * 
	 * @return int
	 */
	public int getMoreContentLLHeight() {
		// The height measured in the last layout pass, 0 before the panel has been measured.
		return mMoreContentLL.getMeasuredHeight();
	}

	/**
	 * 隐藏更多内容列表GridView
	 */
	public void closeMoreContent() {
		// Setting the flag to true sends changeMoreContentState down its hide branch; nothing
		// happens when the panel is not visible.
		if (mMoreContentLL.getVisibility() == View.VISIBLE) {
			mIsMoreContentDisplay = true;
			changeMoreContentState();
		}
	}

	/**
	 * 改变输入框输入模式
	 */
	private void changeInputModel() {
		// Text mode shows the field and picks the send or more button by whether the field is
		// empty; voice mode shows the record panel, always shows the more button and hides the
		// keyboard.
		switch (mInputBoxInputModel) {
		case CHAT_INPUX_BOX_INPUT_MODEL_TEXT:
			if (chat_type == TYPE_SERVICE) {
				setServer();
			} else {
				mSetModeVoiceBtn.setVisibility(View.VISIBLE);
				mSetModeKeyboardBtn.setVisibility(View.GONE);
			}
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
		default:
			break;
		}
		// Both modes end by forcing the flag to true and toggling, which always hides the more
		// panel and sends a broadcast.
		mIsMoreContentDisplay = true;
		changeMoreContentState();
	}

	/**
	 * 改变更多图标对应视图的状态 默认图标与上/下切换
	 */
	private void changeMoreContentState() {
		// The broadcast goes out before the change on every toggle; the flag is read as the
		// current state and flipped: true hides the panel, false shows it and hides the keyboard.
		sendBroadcast();
		if (mIsMoreContentDisplay) {
			mIsMoreContentDisplay = false;
			mMoreBtn.setBackgroundResource(mMoreBtnPicIds[0]);
			mMoreContentLL.setVisibility(View.GONE);

		} else {
			mIsMoreContentDisplay = true;
			mMoreBtn.setBackgroundResource(mMoreBtnPicIds[1]);
			mMoreContentLL.setVisibility(View.VISIBLE);
			InputMethodManagerUtils.hideSoftInput(mContentEt);
		}
	}

	/**
	 * 录音按钮监听，改变模式的监听
	 */
	private OnClickListener btnSetModeVoiceListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			mInputBoxInputModel = CHAT_INPUX_BOX_INPUT_MODEL_VOICE;
			changeInputModel();
		}
	};

	/**
	 * 键盘按钮监听，改变模式的监听
	 */
	private OnClickListener btnSetModeKeyboardListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			mInputBoxInputModel = CHAT_INPUX_BOX_INPUT_MODEL_TEXT;
			changeInputModel();
		}
	};

	private OnClickListener btnMoreOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// A visible panel is hidden and the keyboard raised on the field; otherwise voice mode
			// first switches to text, then the keyboard is dropped and the panel shown, and a
			// broadcast follows in both cases.
			if (mMoreContentLL.getVisibility() == View.VISIBLE) {
				mIsMoreContentDisplay = true;
				mMoreContentLL.setVisibility(View.GONE);
				mContentEt.requestFocus();
				InputMethodManagerUtils.showSoftInput(mContentEt);
			} else {
				if (mInputBoxInputModel == CHAT_INPUX_BOX_INPUT_MODEL_VOICE) {
					mInputBoxInputModel = CHAT_INPUX_BOX_INPUT_MODEL_TEXT;
					changeInputModel();
				}
				mIsMoreContentDisplay = false;
				mContentEt.clearFocus();
				InputMethodManagerUtils.hideSoftInput(mContentEt);
				mMoreContentLL.setVisibility(View.VISIBLE);
			}
			sendBroadcast();

		}
	};

	private TextWatcher chatEtContentTextChangeListener = new TextWatcher() {
		public void afterTextChanged(Editable s) {
			// Any non-empty text, even spaces, swaps in the send button; empty text brings back
			// the more button.
			if (s.toString().length() > 0) {
				mSendBtn.setVisibility(View.VISIBLE);
				mMoreBtn.setVisibility(View.GONE);
			} else {
				mSendBtn.setVisibility(View.GONE);
				mMoreBtn.setVisibility(View.VISIBLE);
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Any edit hides the more panel.
			if (mMoreContentLL.getVisibility() != View.GONE) {
				mMoreContentLL.setVisibility(View.GONE);
			}
		}
	};
	private OnFocusChangeListener chatEtChangeListener = new OnFocusChangeListener() {

		@Override
		public void onFocusChange(View view, boolean hasFocus) {
			// Gaining focus forces text mode, which also hides the more panel; losing focus hides
			// the keyboard.
			if (hasFocus) {
				mInputBoxInputModel = CHAT_INPUX_BOX_INPUT_MODEL_TEXT;
				changeInputModel();
			} else {
				InputMethodManagerUtils.hideSoftInput(view);
			}

		}
	};

	/**
	 * 发送广播给Activity对ListView进行刷新
	 */
	private void sendBroadcast() {
		// A broadcast with action refresh.listview.bottom and no extras, sent through the stored
		// context.
		Intent intent = new Intent();
		intent.setAction("refresh.listview.bottom");
		mContext.sendBroadcast(intent);
	}
}
