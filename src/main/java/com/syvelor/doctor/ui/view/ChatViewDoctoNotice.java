/*
 * Renders a notice message row in a chat: setBean shows the photo from UserUtil as the avatar, a
 * send-state indicator, the record time, and a greeting string followed by the message content
 * parsed as HTML. Consult and review records go through the same steps. Tapping the text opens the
 * record's link in WebViewActivity, and a long press copies the displayed text.
 */
package com.syvelor.doctor.ui.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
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
import com.syvelor.doctor.ui.browser.WebViewActivity;
import com.syvelor.doctor.utils.UIHelper;
import com.syvelor.doctor.utils.UserUtil;
import com.syvelor.doctor.widget.CNImageView;
import com.solrazo.app.doctor.R;

/**
 * 医生公告消息
 * 
 */
public class ChatViewDoctoNotice extends ChatViewSetTextSize {

	public CNImageView mAvatarIv;
	public TextView mContentTv;
	public TextView mDateTv;
	private ImageView imgvTitleIcon;
	private ProgressBar mPrgBar;
	private ImageView imgvMsgState;

	/**
	 * Only delegates to BaseView.init, which inflates the notice layout.
	 */
	@Override
	protected void init(Context context) {
		super.init(context);
	}

	public ChatViewDoctoNotice(Context context) {
		super(context);
		init(context);
	}

	public ChatViewDoctoNotice(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@Override
	public void setBean(Result result, int position, int scrollState) {
		mAvatarIv = (CNImageView) findViewById(R.id.avatar);
		mContentTv = (TextView) findViewById(R.id.content);
		imgvTitleIcon = (ImageView) findViewById(R.id.imgv_icon);
		mContentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE);
		mDateTv = (TextView) findViewById(R.id.date);
		mPrgBar = (ProgressBar) findViewById(R.id.pbar_loading);
		// The avatar always comes from UserUtil.getPhoto, not from the record.
		mAvatarIv.loadImage(UserUtil.getPhoto());
		imgvMsgState = (ImageView) findViewById(R.id.imgv_msg_status);

		if (result instanceof ConsultChatList.ConsultChat) {

			final ConsultChatList.ConsultChat res = (ConsultChatList.ConsultChat) result;
			mDateTv.setText(res.getRecord_time());
			// Content type "7" takes the article greeting resource, and any other value or null
			// takes the notice greeting. The resource text and the ask content are joined before
			// Html.fromHtml, so markup in either part is rendered.
			if ("7".equals(res.getContent_type())) {// 如果是文章链接，显示文章问候语
				imgvTitleIcon.setVisibility(View.GONE);
				mContentTv.setText(Html.fromHtml(getResources().getString(
						R.string.chat_content_article)
						+ res.getAsk_content()));

			} else {// 如果是普通问候语，显示公告问候语
				imgvTitleIcon.setVisibility(View.GONE);
				mContentTv.setText(Html.fromHtml(getResources().getString(
						R.string.chat_content_notice)
						+ res.getAsk_content()));

			}

			// SENDING shows the spinner, SEND_FAIL shows the failure icon, and every other state
			// hides both; each branch sets both views so a recycled row is fully reset.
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

			// The listener is rebuilt on each bind to capture this record. getContext() is cast to
			// Activity, so the view must be created from an Activity context.
			mContentTv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle args = new Bundle();
					args.putString("url", res.getLink_url());
					UIHelper.jumpTo((Activity) getContext(),
							WebViewActivity.class, args);

				}
			});

		}

		else if (result instanceof ReviewChatList.ReviewChat) {
			final ReviewChatList.ReviewChat res = (ReviewChatList.ReviewChat) result;
			mDateTv.setText(res.getRecord_time());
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
			// Makes the same greeting choice as the consult branch, only after the state indicator
			// here.
			if ("7".equals(res.getContent_type())) {// 如果是文章链接，显示文章问候语
				imgvTitleIcon.setVisibility(View.GONE);
				mContentTv.setText(Html.fromHtml(getResources().getString(
						R.string.chat_content_article)
						+ res.getAsk_content()));

			} else {// 如果是普通问候语，显示公告问候语
				imgvTitleIcon.setVisibility(View.GONE);
				mContentTv.setText(Html.fromHtml(getResources().getString(
						R.string.chat_content_notice)
						+ res.getAsk_content()));

			}

			mContentTv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle args = new Bundle();
					args.putString("url", res.getLink_url());
					UIHelper.jumpTo((Activity) getContext(),
							WebViewActivity.class, args);

				}
			});
		}

		// Runs after the text is set, so the copied string is the greeting plus the content shown
		// now; for any other result type it copies whatever text the view already held.
		mContentTv.setOnLongClickListener(new ClipboardOnLongClickListener(
				getContext(), mContentTv.getText().toString()));
	}

	@Override
	protected int getLayoutId() {
		return R.layout.view_chat_doctor_notice;
	}
}
