/*
 * Renders a text message row: setBean shows the photo from UserUtil, the content at the inherited
 * TEXT_SIZE, the record time and a send-state indicator. Consult records also fill the left and
 * bottom texts with the remark and fee mark, while review records hide those views. The final
 * content text feeds both a long-press copy listener and a double-tap full-screen listener.
 */
package com.syvelor.doctor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvelor.doctor.bean.ChatNewMessage;
import com.syvelor.doctor.bean.ConsultChatList;
import com.syvelor.doctor.bean.Result;
import com.syvelor.doctor.bean.ReviewChatList;
import com.syvelor.doctor.listener.ClipboardOnLongClickListener;
import com.syvelor.doctor.listener.FullScreenContentOnClickListener;
import com.syvelor.doctor.utils.UserUtil;
import com.syvelor.doctor.widget.CNImageView;
import com.solrazo.app.doctor.R;

/**
 * 医生文字消息
 *
 */
public class ChatViewDoctorText extends ChatViewSetTextSize {

	public CNImageView mAvatarIv;
	public TextView mContentTv;
	public TextView mDateTv;
	private TextView mLeftTv;
	private TextView mBottomTv;

	private ProgressBar mPrgBar;
	private ImageView imgvMsgState;

	/**
	 * Only delegates to BaseView.init, which inflates the text layout.
	 */
	@Override
	protected void init(Context context) {
		super.init(context);
	}


	public ChatViewDoctorText(Context context) {
		super(context);
		init(context);
	}

	public ChatViewDoctorText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@Override
	public void setBean(Result result, int position, int scrollState) {
		// Child views are looked up on every bind rather than cached in init.
		mAvatarIv = (CNImageView) findViewById(R.id.avatar);
		mAvatarIv.loadImage(UserUtil.getPhoto());
		mContentTv = (TextView) findViewById(R.id.content);
		mContentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE);
		mDateTv = (TextView) findViewById(R.id.date);
		mLeftTv = (TextView) findViewById(R.id.left);
		mBottomTv = (TextView) findViewById(R.id.bottom);
		mPrgBar = (ProgressBar) findViewById(R.id.pbar_loading);
		imgvMsgState = (ImageView) findViewById(R.id.imgv_msg_status);
		if (result instanceof ConsultChatList.ConsultChat) {
			ConsultChatList.ConsultChat res = (ConsultChatList.ConsultChat) result;
			mContentTv.setText(res.getAsk_content());
			mDateTv.setText(res.getRecord_time());
			mLeftTv.setText(res.getRemark());
			mBottomTv.setText(res.getFee_mark());
			// SENDING shows the spinner, SEND_FAIL shows the failure icon, and any other state
			// hides both.
			if (res.getSendState() == ChatNewMessage.SendState.SENDING) {
				imgvMsgState.setVisibility(View.GONE);
				mPrgBar.setVisibility(View.VISIBLE);

			} else if (res.getSendState() == ChatNewMessage.SendState.SEND_FAIL) {
				mPrgBar.setVisibility(View.GONE);
				imgvMsgState.setVisibility(View.VISIBLE);

			} else {
				imgvMsgState.setVisibility(View.GONE);
				mPrgBar.setVisibility(View.GONE);
			}
		} else if (result instanceof ReviewChatList.ReviewChat) {

			ReviewChatList.ReviewChat res = (ReviewChatList.ReviewChat) result;
			mContentTv.setText(res.getAsk_content());
			mDateTv.setText(res.getRecord_time());
			// Review records fill neither extra view, so both are hidden.
			mLeftTv.setVisibility(View.GONE);
			mBottomTv.setVisibility(View.GONE);
			if (res.getSendState() == ChatNewMessage.SendState.SENDING) {
				imgvMsgState.setVisibility(View.GONE);
				mPrgBar.setVisibility(View.VISIBLE);

			} else if (res.getSendState() == ChatNewMessage.SendState.SEND_FAIL) {
				mPrgBar.setVisibility(View.GONE);
				imgvMsgState.setVisibility(View.VISIBLE);

			} else {
				imgvMsgState.setVisibility(View.GONE);
				mPrgBar.setVisibility(View.GONE);
			}
		}
		// Both listeners read the text after setText, so they capture this bind's content; the
		// full-screen listener gets it with outer whitespace trimmed, so " hi " becomes "hi".
		mContentTv.setOnLongClickListener(new ClipboardOnLongClickListener(
				getContext(), mContentTv.getText().toString()));
		FullScreenContentOnClickListener.registerDoubleClickListener(mContentTv, new FullScreenContentOnClickListener(getContext(), mContentTv.getText().toString().trim()));
	}
	@Override
	protected int getLayoutId() {
		return R.layout.view_chat_doctor_text;
	}

}
