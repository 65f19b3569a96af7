/*
 * Renders a system message row with its time: setBean applies the inherited TEXT_SIZE in sp to the
 * content, then fills the content and date from either a consult or a review chat record.
 */
package com.syvelor.doctor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.syvelor.doctor.bean.ConsultChatList;
import com.syvelor.doctor.bean.Result;
import com.syvelor.doctor.bean.ReviewChatList;
import com.solrazo.app.doctor.R;

/**
 * 系统消息
 */
public class ChatMassSystem extends ChatViewSetTextSize {

	private TextView mContentTv;
	private TextView txtDate;

	public ChatMassSystem(Context context) {
		super(context);
		init(context);
	}

	public ChatMassSystem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.view_chat_mass_system;
	}

	@Override
	public void setBean(Result result, int position, int scrollState) {
		mContentTv = (TextView) findViewById(R.id.content);
		txtDate = (TextView) findViewById(R.id.date);
		// The size is applied again on every bind, so a recycled row follows the current TEXT_SIZE
		// value.
		mContentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE);
		// Consult records show their fee mark as the content and review records show their ask
		// content; a result of any other type leaves both texts unchanged.
		if (result instanceof ConsultChatList.ConsultChat) {

			ConsultChatList.ConsultChat res = (ConsultChatList.ConsultChat) result;

			mContentTv.setText(res.getFee_mark());
			txtDate.setText(res.getRecord_time());

		}

		else if (result instanceof ReviewChatList.ReviewChat) {

			ReviewChatList.ReviewChat res = (ReviewChatList.ReviewChat) result;

			mContentTv.setText(res.getAsk_content());
			txtDate.setText(res.getRecord_time());
		}
	}
}
