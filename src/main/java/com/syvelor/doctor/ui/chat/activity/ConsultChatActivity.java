/*
 * Shows one consultation's chat. It loads the conversation for one consulting_id through the base
 * list machinery into mConsultChatList, the list behind a multi-type adapter. Text, notices,
 * articles, pictures and voice are sent through SendConsultMessage, which reports back via the
 * inherited sendMsgHandler. Outgoing items become rows stamped with their list position and are
 * later swapped for the server copy or marked failed by that stamp. A countdown from the server
 * ticks each second through mHandler, its panel is hidden once a send succeeds, and the input box
 * appears only while the consult is open and the screen is not in check-only mode.
 */
package com.syvelor.doctor.ui.chat.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.app.AppException;
import com.syvelor.doctor.bean.ChatMessage;
import com.syvelor.doctor.bean.ChatNewMessage;
import com.syvelor.doctor.bean.ConsultChatList;
import com.syvelor.doctor.bean.ConsultChatList.ConsultChat;
import com.syvelor.doctor.bean.JsParameter;
import com.syvelor.doctor.bean.NoticeList;
import com.syvelor.doctor.bean.PushNewMessage;
import com.syvelor.doctor.bean.Result;
import com.syvelor.doctor.constants.URLs;
import com.syvelor.doctor.constants.UmengEvents;
import com.syvelor.doctor.ui.base.BaseListAdapter;
import com.syvelor.doctor.ui.base.BaseMultiTypeListAdapter;
import com.syvelor.doctor.ui.chat.component.ChatComponent;
import com.syvelor.doctor.ui.chat.component.SendConsultMessage;
import com.syvelor.doctor.ui.consult.ConsultDetailActivity;
import com.syvelor.doctor.ui.consult.EndConsultActivity;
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
import com.syvelor.doctor.widget.ConfirmDialog;
import com.solrazo.app.doctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 咨询详情Activity
 */
@SuppressLint("HandlerLeak")
public class ConsultChatActivity extends AChatActivity {

	/**
	 * Check-only flag from the launch bundle; while set, updateBtnState keeps the input box hidden
	 * whatever the consult status.
	 */
	private boolean mIsJustCheck = false;

	public static final int REQUEST_CODE_START_COUNT_DOWN = 1002;
	/**
	 * True while the server reports end_status "0".
	 */
	private boolean mIsCanConsult = false;
	/**
	 * Backing list shared with the adapter; every add, replace or clear here is followed by
	 * refreshSelectLast so the adapter is notified.
	 */
	private ConsultChatList mConsultChatList = new ConsultChatList();
	private SendConsultMessage sendMessage;

	private String mConsultId;
	/**
	 * Created in initData, so it is bound to that thread's looper and delivers countdown ticks
	 * there.
	 */
	private Handler mHandler;
	private TextView mCountDownTv;
	private LinearLayout mCountDownLayout;
	/**
	 * Remaining countdown as a decimal string, reduced by 1000 on each tick.
	 */
	private String mCountDownTime;
	/**
	 * Set on the first successful load so a later refresh never starts a second tick chain;
	 * sendMessageSuccess also reads it before hiding the countdown panel.
	 */
	private boolean mIsStartCountDown = false;

	@Override
	protected BaseListAdapter getBaseListAdapter() {
		// Local voice and image rows use view types 4 and 6, which are the 0-based positions of
		// ChatViewDoctorVoiceView and ChatViewDoctorImage in this list; keep the two in step when
		// reordering.
		ArrayList<Class> classList = new ArrayList<Class>();
		classList.add(ChatViewPatientText.class);
		classList.add(ChatViewPatientImage.class);
		classList.add(ChatViewPatientImageAndText.class);
		classList.add(ChatViewDoctorText.class);
		classList.add(ChatViewDoctorVoiceView.class);
		classList.add(ChatSystem.class);
		classList.add(ChatViewDoctorImage.class);
		classList.add(ChatViewDoctoNotice.class);
		return new BaseMultiTypeListAdapter(mListView, this, mConsultChatList,
				classList);
	}

	@Override
	protected void initData() {
		// super.initData runs first so mPatientName is set before it goes into the analytics
		// event.
		super.initData();
		HashMap<String, String> eventMap = new HashMap<String, String>();
		eventMap.put("patient_name", mPatientName);
		eventMap.put("doctor_id", UserUtil.getDoctor_id());
		UmengEvents
				.onEvent(mAppContext, "consult_dialogue", eventMap);
		// Built with sendMsgHandler, so its start, finish and failure reports go through
		// AChatActivity's handler.
		sendMessage = new SendConsultMessage(this, sendMsgHandler);
		mConsultId = mBundle.getString("id");
		mIsJustCheck = mBundle.getBoolean("isJustCheck");
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == REQUEST_CODE_START_COUNT_DOWN) {
					upDateCountDown();
				}
			}
		};
	}

	@Override
	protected void initView() {
		super.initView();
		chatType = 1;
		mInputBox.setChatType(1);
		mTopbar.config(mPatientName, "咨询详情", true, true, mRightBtnOnClickListener);
		initDownView();
		// Set after super.initView has installed the base end listener, so this confirm-dialog
		// listener is the one that stays.
		mInputBox.setEndBtnListener(mEndConsultOnClickListener);
		setFirstView("pref.first.consult.key");
	}

	private void initDownView() {
		mCountDownLayout = (LinearLayout) findViewById(R.id.llyt_count_down);
		mCountDownTv = (TextView) findViewById(R.id.count_down);
	}

	@Override
	protected void onGetRequestParms(RequestParams params) {
		// The conversation is fetched from URL_GET_CHAT_LIST with this consult's id as
		// consulting_id.
		params.addBodyParameter("consulting_id", mConsultId);
	}

	@Override
	protected String onGetDataUrl() {
		return URLs.URL_GET_CHAT_LIST;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 2001 is the request code used when opening EndConsultActivity; a success there reloads
		// the whole conversation.
		if (resultCode == Activity.RESULT_OK
				&& requestCode == 2001) {
			loadData(true);
		}
	}

	/**
	 * On an OK status, records the page size for onPause, starts the countdown at most once, sets
	 * input visibility from end_status, clears the list on refresh, and appends each row after
	 * ChatComponent.setBean has processed it. A bad status goes to onErrorCompleted. Either way it
	 * then records whether rows came back and selects the last row.
	 */
	@Override
	protected void onSuccessCallBack(String result, boolean isRefresh)
			throws AppException {
		Log.d(ReviewChatActivity.class.getSimpleName(), "http result:" + result);
		ConsultChatList consultChatList = ConsultChatList.parse(result);
		if (consultChatList.isOK()) {
			messageHistorySize = consultChatList.getSize();
			if(!mIsStartCountDown) {
				mIsStartCountDown = true;
				if (Func.isNotEmpty(consultChatList.getCount_down())) {
					mCountDownTime = consultChatList.getCount_down();
					mCountDownTv.setText(Func.formatSecond(mCountDownTime));
					startCountDown();
					mCountDownLayout.setVisibility(View.VISIBLE);
				} else {
					mCountDownLayout.setVisibility(View.GONE);
				}
			}
			// Any other end_status, including null, counts as ended and hides the input box.
			mIsCanConsult = "0".equals(consultChatList
					.getEnd_status());
			updateBtnState(mIsCanConsult);
			if (isRefresh) {
				mConsultChatList.getList().clear();
			}
			for (int i = 0; i < consultChatList.getSize(); i++) {
				ConsultChatList.ConsultChat bean = consultChatList.getList()
						.get(i);
				ChatComponent.setBean(bean);
				mConsultChatList.getList().add(consultChatList.getList().get(i));
			}

		} else {
			onErrorCompleted();
		}
		// Example: a page with 0 rows tells the list there is no more data; any other count says
		// there may be more.
		mPlv.setHasMoreData(consultChatList.getSize() != 0);
		refreshSelectLast();
	}

	/**
	 * Posts a single tick one second ahead; each tick in upDateCountDown schedules the next, so
	 * one chain runs until the value runs out.
	 */
	private void startCountDown() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				Message message = new Message();
				message.what = REQUEST_CODE_START_COUNT_DOWN;
				mHandler.sendMessageDelayed(message, 1000);
			}
		}.start();
	}

	/**
	 * Example: "3000" shows the formatted 2000, then 1000, then 0 on later ticks; once the value
	 * is below 1000, as "0" or "500" is, it shows 00:00:00 and schedules nothing more.
	 */
	private void upDateCountDown() {
		Integer time = Integer.valueOf(mCountDownTime);
		if (time < 1000) {
			mCountDownTv.setText("00:00:00");
		} else {
			mCountDownTime = String.valueOf(Integer.valueOf(time - 1000));
			mCountDownTv.setText(Func.formatSecond(mCountDownTime));
			startCountDown();
		}
	}

	private void updateBtnState(boolean isCanClick) {
		if (mIsJustCheck) {
			mInputBox.setVisibility(View.GONE);
		} else if (isCanClick) {
			mInputBox.setVisibility(View.VISIBLE);
		} else {
			mInputBox.setVisibility(View.GONE);
		}
	}

	/**
	 * 结束咨询按钮点击事件
	 */
	private View.OnClickListener mEndConsultOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Nothing is sent until the dialog's confirm button is pressed.
			new ConfirmDialog(mActivity, R.style.confirm_dialog_style).initDialog("提示","结束后不能回复患者", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					RequestParams params = mAppContext.getCRequestParams();
					params.addBodyParameter("deposit_rate","1");
                    params.addBodyParameter("consulting_id", mConsultId);
                    // The loading dialog opens in onStart and closes on both success and failure;
                    // only an OK result sets RESULT_OK and finishes, otherwise the server's
                    // message is shown and the screen stays.
                    mAppContext.httpUtils.send(POST, URLs.URL_END_CONSULT, params,
                            new RequestCallBack<String>() {
                                @Override
                                public void onStart() {
                                    super.onStart();
                                    showLoadingDialog();
                                }

                                @Override
                                public void onSuccess(ResponseInfo<String> responseInfo) {
                                    hideLoadingDialog();
                                    try {
                                        Result res = Result.parse(responseInfo.result);
                                        if (res.isOK()) {
                                            AppContext.showToast("已结束咨询");
                                            setResult(RESULT_OK);
                                            finish();
                                        } else {
                                            AppContext.showToast(res.msg);
                                        }
                                    } catch (AppException e) {
                                        e.makeToast(mActivity);
                                    }
                                }

                                @Override
                                public void onFailure(HttpException error, String msg) {
                                    hideLoadingDialog();
                                    AppException.network(error).makeToast(
                                            mActivity);
                                }
                            });
                }
            }).show();
        }
    };

    /**
     * 结束咨询按钮点击事件
     */
    @Override
    public void onEndOnClickListener() {

    }

	/**
	 * Top-bar right button opens the consult details for the same consulting_id.
	 */
	private View.OnClickListener mRightBtnOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			UmengEvents.onEvent(mAppContext, "consult_detail");
			Bundle bundle = new Bundle();
			bundle.putString("id", mConsultId);
			UIHelper.jumpTo(mActivity, ConsultDetailActivity.class, bundle);
		}
	};

	/**
	 * 结束咨询按钮点击事件
	 */
	private View.OnClickListener mEndConsultBtnOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			UmengEvents.onEvent(mAppContext, "consult_end");
			Bundle bundle = new Bundle();
			bundle.putString("id", mConsultId);
			UIHelper.jumpToForResult(mActivity, EndConsultActivity.class,
					bundle, 2001);
		}
	};

    /**
     * Content type "3" is uploaded as a picture and anything else as voice with its length; the
     * position stamp goes along so the result can find its placeholder.
     */
    @Override
    public void sendFile(ChatMessage chatMessage) {
        if ("3".equals(chatMessage
                .getContentType())) {
            sendMessage.sendPic(chatMessage.getPath(), mConsultId,
                    chatMessage.getPos());
        } else {
            sendMessage.sendVoice(chatMessage.getPath(), mConsultId,
                    chatMessage.getLength(), chatMessage.getPos());
        }
    }

    @Override
    public void sendNotice(List<NoticeList.Notice> notices) {
        // The current size is passed as the stamp that later identifies this message's row.
        sendMessage.sendNotice(notices, mConsultId, getPosition());
    }

    @Override
    public void sendArticle(List<JsParameter> articles) {
        sendMessage.sendArticle(articles, mConsultId, getPosition());
    }

    /**
     * 新建交互
     */
    @Override
    public void sendText(String content) {
        sendMessage.sendText(content, mConsultId, getPosition());
    }

    @Override
    public int getPosition() {
        // Equals the index that a row appended now would occupy.
        return mConsultChatList.getList().size();
    }

    @Override
    public void sendMessageStart(Object obj) {
        // The echoed row from the send helper is appended at the end, as each new message is.
        ConsultChat res = (ConsultChat) obj;
        mConsultChatList.getList().add(res);
        refreshSelectLast();
    }

    /**
     * 发送失败
     */
    public void sendMessageFailed(int position) {
        // Turns the stamp into the row's current index; a negative result means no matching row is
        // left, and the failure is ignored.
        position = ChatNewMessage.indexOfSending(mConsultChatList.getList(), position);
        if (position < 0) {
            return;
        }
        mConsultChatList.getList().get(position)
                .setSendState(ChatNewMessage.SendState.SEND_FAIL);
        refreshSelectLast();
    }

    /**
     * 发送成功
     */
    @Override
    public void sendMessageSuccess(Object obj, String mVisitId) {
        // Any successful send hides the countdown panel once the first load has set the flag.
        if (mIsStartCountDown) {
            mCountDownLayout.setVisibility(View.GONE);
        }
        ConsultChat res = (ConsultChat) obj;
        // Swaps the local placeholder, found by its position stamp, for the server copy and keeps
        // its local path. A reload in between has replaced the placeholder with the server's rows.
        int position = ChatNewMessage.indexOfSending(mConsultChatList.getList(), res.getPosition());
        if (position < 0) {
            return;
        }
        ConsultChat oldChat = mConsultChatList.getList().get(position);
        res.setLocalPath(oldChat.getLocalPath());
        // Removing and then inserting at the same index keeps the row's place among later
        // messages.
        mConsultChatList.getList().remove(position);
        mConsultChatList.getList().add(position, res);
        refreshSelectLast();
    }

    /**
     * 收到新的病人交流消息
     */
    @Override
    protected void refreshNewMessage(String type, String json) {
        // With no payload the whole conversation is reloaded. Pushes for other consults are
        // ignored, type "4" also forces a reload, and any other type is converted by ChatComponent
        // and appended. A parse failure is only logged, so that push is dropped.
        if (TextUtils.isEmpty(json)) {
            loadData(true);
        } else {
            try {
                PushNewMessage pushMessage = PushNewMessage.parse_2(json);
                if (mConsultId.equals(pushMessage.getConsult_id())) {
                    if ("4".equals(pushMessage
                            .getMsg_type())) {
                        loadData(true);
                    } else {
                        ConsultChat res = ChatComponent
                                .pushMessageToConsultChat(pushMessage);
                        mConsultChatList.getList().add(res);
                        refreshSelectLast();
                    }
                }
            } catch (AppException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 显示本地待发送的图片或语音消息
     */
    @Override
    public void showLoaclFile(ChatMessage chatMessage) {
        // Builds the placeholder shown while the file uploads: state SENDING, the current time,
        // who_replay "2", the local path and the position stamp.
        ConsultChat res = new ConsultChat();
        res.setSendState(ChatNewMessage.SendState.SENDING);
        res.setRecord_time(TimeRender.getDate());
        res.setWho_replay("2");
        String path = chatMessage.getPath();
        res.setLocalPath(path);
        res.setPosition(chatMessage.getPos());
        // Example: path dir/a.jpg gives the substring /a.jpg, so the remote URL is QiNiuBaseURL +
        // "/a.jpg"; a voice row also keeps its length in remark.
        if (chatMessage.getContentType().equals(
                "3")) {
            res.setItemViewType(6);
            res.setAsk_picture(URLs.QiNiuBaseURL
                    + path.substring(path.lastIndexOf("/")));

        } else {
            res.setItemViewType(4);
            res.setAsk_voice(URLs.QiNiuBaseURL
                    + path.substring(path.lastIndexOf("/")));
            res.setRemark(String.valueOf(chatMessage.getLength()));
        }
        mConsultChatList.getList().add(res);
        refreshSelectLast();
    }

}
