/*
 * Drives a consultation chat screen for one consult id, which is read from the hosting activity's
 * intent extras. The parent's loading flow fetches history from URL_GET_CHAT_LIST with that id and
 * fills mMessageList, which also backs the multi-type list adapter. Each response also sets
 * whether the consult is still open, and the first response may start a countdown that is shown in
 * the activity title through a broadcast. Outgoing messages go through a ConsultSendMessage, whose
 * callback appends, replaces or marks failed the matching list entry. Pushed messages are either
 * appended or trigger a full reload, and ending the consult posts to URL_END_CONSULT and finishes
 * the activity.
 */
package com.syvelor.doctor.ui.chat.fragment.consult;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;

import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.app.AppException;
import com.syvelor.doctor.bean.ChatMessage;
import com.syvelor.doctor.bean.ChatNewMessage;
import com.syvelor.doctor.bean.ChatNewMessage.SendState;
import com.syvelor.doctor.bean.ConsultChatList;
import com.syvelor.doctor.bean.ConsultChatList.ConsultChat;
import com.syvelor.doctor.bean.PushNewMessage;
import com.syvelor.doctor.bean.Result;
import com.syvelor.doctor.constants.URLs;
import com.syvelor.doctor.ui.base.BaseMultiTypeListAdapter;
import com.syvelor.doctor.ui.base.SkipActivity;
import com.syvelor.doctor.ui.chat.activity.ReviewChatActivity;
import com.syvelor.doctor.ui.chat.component.ChatComponent;
import com.syvelor.doctor.ui.chat.component.send.ConsultSendMessage;
import com.syvelor.doctor.ui.chat.component.send.SendMessageResultCallback;
import com.syvelor.doctor.ui.chat.fragment.ChatFragment;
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
import com.syvelor.doctor.widget.CommonBigButton;
import com.syvelor.doctor.widget.ConfirmDialog;
import com.solrazo.app.doctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

public class ConsultChatFragment extends ChatFragment {
	
	
	/**
	 * Message code for one countdown tick, and also the code that is removed from the handler on
	 * destroy and after a successful send.
	 */
	public static final int REQUEST_CODE_START_COUNT_DOWN = 1002;
	
	/**
	 * When true, the input box stays hidden even while the consult is open, so the chat can only
	 * be read.
	 */
	private boolean mIsJustCheck=false;
	private String mConsultId;
	/**
	 * True only while the last loaded list reported end status "0".
	 */
	private boolean mIsCanConsult = false;
	/**
	 * Remaining countdown held as a decimal string; each tick lowers it by 1000.
	 */
	private String mCountDownTime;

	
	/**用于设置资源的bean*/
	private ConsultChatList mMessageList=new ConsultChatList();
	
	
	private CommonBigButton btnVisit;
	
	private SendMessageResultCallback<ConsultChat> mResultCallback;

	/**
	 * Set on the first successful load, so the countdown starts at most once per fragment, even
	 * when that load had no count_down value.
	 */
	private boolean mIsStartCountDown=false;
	
    /**
     * Created in onActivityCreated and nulled in onDestroy; the countdown thread reads it once and
     * posts nothing when it is null.
     */
    private Handler mHandler;
	
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    	// The send callback and mSendMessage are built on attach, before the view and the handler
    	// are created.
    	initResultCallback();
    	
    	// getExtras() must be non-null here, so the activity has to be started with an extras
    	// bundle holding the id.
    	mConsultId=activity.getIntent().getExtras().getString("id");
    	mIsJustCheck=activity.getIntent().getExtras().getBoolean("isJustCheck");
    	
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        chatType=1;
        initView();
        // Handler() binds to the looper of the thread calling onActivityCreated, so each tick's
        // title update runs there and not on the worker thread from startCountDown.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.what == REQUEST_CODE_START_COUNT_DOWN)
                {
                	upDateCountDown();
                }
                
            }
        };
    }
    
    protected void initView() {
    	chatType=1;
    	mInputBox.setChatType(1);//设置为问诊模式输入框
    	mInputBox.setEndBtnListener(mEndConsultOnClickListener);//设置输入框结束按钮为 结束问诊监听器
    	// Needs the fragment view, which exists once onActivityCreated runs.
    	btnVisit=(CommonBigButton) getView().findViewById(R.id.btn_visit);
    	btnVisit.setOnClickListener(this);
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removing pending ticks and clearing the field ends the countdown chain: a posted tick is
		// dropped, and a worker thread still running finds null and posts nothing.
		mHandler.removeMessages(REQUEST_CODE_START_COUNT_DOWN);
		mHandler=null;
	}
    
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_consult_dialog;
	}
	@Override
	public String[] getChatParams() {
		return new String[]{mConsultId};
	}
	@Override
	public void onEndOnClickListener() {

	}

	/**结束问诊的监听器*/
	private View.OnClickListener mEndConsultOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Nothing is sent until the user confirms the dialog.
			new ConfirmDialog(mActivity, R.style.confirm_dialog_style).initDialog("提示", "结束后不能回复患者", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					RequestParams params=mAppContext.getCRequestParams();
					params.addBodyParameter("deposit_rate", "1");
					params.addBodyParameter("consulting_id", mConsultId);
					mAppContext.httpUtils.send(POST,URLs.URL_END_CONSULT, 
							params,new RequestCallBack<String>() {
								@Override
								public void onStart() {
									super.onStart();
									showLoadingDialog();
								}

								@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {
									hideLoadingDialog();
									try {
										Result res=Result.parse(responseInfo.result);
										if(res.isOK()){
											AppContext.showToast("已结束咨询");
											// RESULT_OK tells the caller that the consult ended
											// before the activity closes.
											ConsultChatFragment.this.getActivity().setResult(Activity.RESULT_OK);
											ConsultChatFragment.this.getActivity().finish();
										}else{
											// On a non-OK result the server's message is shown and
											// the screen stays open.
											AppContext.showToast(res.msg);
										}
									} catch (AppException e) {
										e.makeToast(mActivity);
									}
								}

								@Override
								public void onFailure(HttpException error, String msg) {
									hideLoadingDialog();
									AppException.network(error).makeToast(mActivity);
								}
					});
				}
			}).show();
		}
	};
    
	/**获取当前position*/
	public int getPosition() {
		// Equals the current list size, so a message appended now lands at this index.
		return mMessageList.getList().size();
	}

	/**
	 * 添加本地消息
	 * */
	public void addMessage(ChatMessage chatMessage) {
		// Builds a SENDING placeholder for a local file message: content type "1" stores the path
		// as voice with the length in the remark, and any other type stores it as a picture.
		ConsultChat res=new ConsultChat();
		
		res.setSendState(SendState.SENDING);
		res.setRecord_time(TimeRender.getDate());
		res.setWho_replay("2");
		res.setLocalPath(chatMessage.getPath());//设置资源消息的本地路径
		res.setPosition(chatMessage.getPos());
		res.setItemViewType(chatMessage.getItemViewType());
		if("1".equals(chatMessage.getContentType())){
			res.setAsk_voice(chatMessage.getPath());
			res.setRemark(String.valueOf(chatMessage.getLength()));
		}else{
			res.setAsk_picture(chatMessage.getPath());
		}
		
		mMessageList.getList().add(res);
		
		refreshSelectLast();
	}
    
    @Override
    public void updateMessageFailed(int pos) {
    	// pos is a direct list index here, unlike onFailed in the send callback, which searches by
    	// position stamp.
    	mMessageList.getList().get(pos).setSendState(SendState.SEND_FAIL);
    }

    /* (non-Javadoc)
     * @see com.syvelor.doctor.ui.chat.fragment.ChatFragment#getBaseListAdapter()
     * */
	protected BaseAdapter getBaseListAdapter() {
		// Eight row view classes are handed to the adapter together with the same mMessageList
		// that loads and sends change.
		ArrayList<Class>classList=new ArrayList<Class>();
		classList.add(ChatViewPatientText.class);
		classList.add(ChatViewPatientImage.class);
		classList.add(ChatViewPatientImageAndText.class);
		classList.add(ChatViewDoctorText.class);
		classList.add(ChatViewDoctorVoiceView.class);
		classList.add(ChatSystem.class);
		classList.add(ChatViewDoctorImage.class);
		classList.add(ChatViewDoctoNotice.class);
		return new BaseMultiTypeListAdapter(mListView,mActivity, mMessageList,classList);
	}

	@Override
	protected void onGetRequestParms(RequestParams requestParms) {
		requestParms.addBodyParameter("consulting_id",mConsultId);
	}

	@Override
	protected String onGetDataUrl() {
		return URLs.URL_GET_CHAT_LIST;
	}

	@Override
	protected void onSuccessCallBack(String result,boolean isRefresh) throws AppException {
		Log.d(ReviewChatActivity.class.getSimpleName(), "http result:"+result);
		ConsultChatList consultChatList= ConsultChatList.parse(result);
		
		if(consultChatList.isOK()){
			messageHistorySize=consultChatList.getSize();
			
			if(!mIsStartCountDown){
				mIsStartCountDown=true;
				// Example: count_down "3500" shows the formatted 3500 now; the ticks then give
				// 2500, 1500 and 500, and the next tick shows 00:00:00 and stops.
				if(Func.isNotEmpty(consultChatList.getCount_down())){
					mCountDownTime=consultChatList.getCount_down();
					refreshTitle("咨询时限    "+Func.formatSecond(mCountDownTime));
					startCountDown();
				}
			}
			
			// End status "0" means the consult is still open: the input box stays (unless just
			// checking) and the visit button is hidden; any other value switches to the ended layout.
			mIsCanConsult="0".equals(consultChatList.getEnd_status());
			// When the countdown has just started above, this call clears its title until the
			// first tick a second later writes it again; on an ended consult, ticks already
			// scheduled still overwrite the ended text.
			updateBtnState(mIsCanConsult);
			mPatientId=consultChatList.getPatient_id();
			
			// A refresh replaces the list; otherwise the page is appended after the existing rows.
			if(isRefresh){
				mMessageList.getList().clear();
			}
			
			for (int i = 0; i < consultChatList.getSize(); i++) {
				ConsultChat bean = consultChatList.getList().get(i);
				// Each bean passes through ChatComponent.setBean before it is appended.
				ChatComponent.setBean(bean);
				mMessageList.getList().add(consultChatList.getList().get(i));
				
			}
		}else{
			onErrorCompleted();
		}
		
		// Runs for error results too; an empty page turns off pulling for more.
		mPlv.setHasMoreData((consultChatList.getSize())!=0);//设置上拉刷新 是否有数据
		refreshSelectLast();//定位到最新数据
	}
	
	private void startCountDown(){
		// The worker thread only schedules the tick one second ahead on mHandler; the update
		// itself runs on the handler's thread.
		new Thread(){
			public void run() {
				super.run();
				Message message=new Message();
				message.what=REQUEST_CODE_START_COUNT_DOWN;
				Handler handler=mHandler;
				if(handler!=null){
					handler.sendMessageDelayed(message, 1000);
				}
			};
		}.start();
	}
	
	private void upDateCountDown(){
		// Values under 1000 end the chain: the title shows zeros and no further tick is scheduled.
		Integer time=Integer.valueOf(mCountDownTime);
		if(time<1000){
			refreshTitle("咨询时限    "+"00:00:00");
		}else{
			mCountDownTime=String.valueOf(Integer.valueOf(time-1000));
			refreshTitle("咨询时限    "+Func.formatSecond(mCountDownTime));
			startCountDown();
		}
	}
	
	private void updateBtnState(boolean isCanClick){
		if(isCanClick){
			refreshTitle("");
			mInputBox.setVisibility(mIsJustCheck ? View.GONE : View.VISIBLE);
			btnVisit.setVisibility(View.GONE);
		}else{
			refreshTitle("咨询已结束");
			mInputBox.setVisibility(View.GONE);
			btnVisit.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		//跳转到回访页面
		case R.id.btn_visit:
			// Opens the visit chat with an empty first argument and the patient id set by the last
			// load.
			SkipActivity.go2VisitChat(mActivity, "", mPatientId,mPatientName);
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 2001 together with RESULT_OK reloads the first page.
		if(resultCode==Activity.RESULT_OK&&requestCode == 2001){
			 loadData(true);
		}
	}
	
	private void initResultCallback() {
		
		this.mResultCallback = new SendMessageResultCallback<ConsultChat>() {

			@Override
			public void onSuccess(ConsultChat message) {
				// 2 = voice input mode; a clip recorded while this message was sending stays
				if(mInputBox.getInputBoxInputMode()==2&&mInputBox.getRecordVoicePath()==null){
					mInputBox.clearVoiceState();
				}
				
				// A successful send ends the countdown by clearing the title and removing pending
				// ticks; later loads do not restart it, because mIsStartCountDown stays true.
				if (mIsStartCountDown) {
					refreshTitle("");
					mHandler.removeMessages(REQUEST_CODE_START_COUNT_DOWN);
				}
				// The placeholder is found by its position stamp; a reload in between has replaced
				// it with the server's rows, which are left as they are.
				int pos=ChatNewMessage.indexOfSending(mMessageList.getList(), message.getPosition());
				if(pos<0){
					return;
				}
				ConsultChat oldMessage=(ConsultChat) mMessageList.getList().get(pos);
				// The server copy takes the placeholder's local file path and goes in at the same
				// index, so row order is kept.
				message.setLocalPath(oldMessage.getLocalPath());//替换本地路径
				mMessageList.getList().remove(pos);
				mMessageList.getList().add(pos, message);
				
				refreshSelectLast();
			}
			
			@Override
			public void onStart(ConsultChat message) {
				// The outgoing message is appended here; its list index is looked up later by
				// position stamp, not stored.
				mInputBox.clearEtContent();
				mMessageList.getList().add(message);
				refreshSelectLast();
			}
			
			@Override
			public void onFailed(int pos) {
				// pos arrives as a position stamp and is turned into a list index; a negative
				// result means the placeholder is gone, and nothing is marked.
				pos=ChatNewMessage.indexOfSending(mMessageList.getList(), pos);
				if(pos<0){
					return;
				}
				mMessageList.getList().get(pos).setSendState(SendState.SEND_FAIL);
				refreshSelectLast();
			}
		};
		
		// Every send result comes back through mResultCallback.
		this.mSendMessage = new ConsultSendMessage(mActivity, mResultCallback);
		
	}

	 /**
	  * 刷新最新消息
	  * 格式为有效数据 则去除请求
	  * 否则 刷新第一页
	  * */
	protected void refreshNewMessage(String json) {
		// An empty payload reloads the first page.
		if(TextUtils.isEmpty(json)){
			loadData(true);
		}else{
			try {
				PushNewMessage pushMessage=PushNewMessage.parse_2(json);
				// Pushes for another consult are dropped without a reload.
				if(mConsultId.equals(pushMessage.getConsult_id())){
					// Type "4" reloads the whole page; any other type is converted and appended.
					if("4".equals(pushMessage.getMsg_type())){
						loadData(true);
					}else{
						ConsultChat res=ChatComponent.pushMessageToConsultChat(pushMessage);
						mMessageList.getList().add(res);
						refreshSelectLast();
					}
				}
			} catch (AppException e) {
				// A payload that fails to parse falls back to a reload.
				e.printStackTrace();
				loadData(true);
			}
		}
	}
	
	public void refreshTitle(String text){
		// The title is not set directly: a broadcast with action refresh.title.state and the
		// "text" extra goes to whatever receiver is registered for it, and nothing is sent once
		// mActivity is null.
		Intent intent = new Intent();
		intent.setAction("refresh.title.state");
		intent.putExtra("text",text);
		if(mActivity != null){
			mActivity.sendBroadcast(intent);
		}
	}
}
