/*
 * Renders a system message row without a date: the content text takes the inherited TEXT_SIZE in
 * sp and is filled from a consult or a review chat record.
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
public class ChatSystem extends ChatViewSetTextSize {

	private TextView mContentTv;

	public ChatSystem(Context context) {
		super(context);
		init(context);
	}

	public ChatSystem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.view_chat_system;
	}

	@Override
	public void setBean(Result result, int position, int scrollState) {
		mContentTv = (TextView) findViewById(R.id.content);
		mContentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE);
		// Consult records supply their fee mark and review records their ask content; for any
		// other result the text is left as it was, though the size is still set.
		if (result instanceof ConsultChatList.ConsultChat) {

			ConsultChatList.ConsultChat res = (ConsultChatList.ConsultChat) result;
			mContentTv.setText(res.getFee_mark());
		}

		else if (result instanceof ReviewChatList.ReviewChat) {

			ReviewChatList.ReviewChat res = (ReviewChatList.ReviewChat) result;

			mContentTv.setText(res.getAsk_content());
		}

	}

}
