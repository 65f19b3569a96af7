/*
 * Renders an image message row: setBean shows the photo from UserUtil as the avatar, the record
 * time, a send-state indicator and the picture, using the local file while sending. The url chosen
 * along the way is handed to DisplayBigImageOnclickListener, so a tap enlarges that image.
 */
package com.syvelor.doctor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvelor.doctor.bean.ChatNewMessage;
import com.syvelor.doctor.bean.ConsultChatList;
import com.syvelor.doctor.bean.Result;
import com.syvelor.doctor.bean.ReviewChatList;
import com.syvelor.doctor.listener.DisplayBigImageOnclickListener;
import com.syvelor.doctor.utils.Func;
import com.syvelor.doctor.utils.UserUtil;
import com.syvelor.doctor.widget.CNImageView;
import com.solrazo.app.doctor.R;

/**
 * 医生图片消息
 * 
 */
public class ChatViewDoctorImage extends BaseView {

	public CNImageView mAvatarIv;
	public ImageView mpictrueIv;
	public TextView mDateTv;
	private ProgressBar mPrgBar;

	private ImageView imgvMsgState;

	@Override
	protected void init(Context context) {
		super.init(context);
	}

	public ChatViewDoctorImage(Context context) {
		super(context);
		init(context);
	}

	public ChatViewDoctorImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@Override
	public void setBean(Result result, int position, int scrollState) {
		mAvatarIv = (CNImageView) findViewById(R.id.avatar);
		mpictrueIv = (ImageView) findViewById(R.id.pictrue);
		mDateTv = (TextView) findViewById(R.id.date);
		mPrgBar = (ProgressBar) findViewById(R.id.pbar_loading);
		imgvMsgState = (ImageView) findViewById(R.id.imgv_msg_status);

		// Stays empty when the result is neither a consult nor a review record, so the click
		// listener then gets an empty url.
		String url = "";
		mAvatarIv.loadImage(UserUtil.getPhoto());

		if (result instanceof ConsultChatList.ConsultChat) {
			ConsultChatList.ConsultChat res = (ConsultChatList.ConsultChat) result;

			String askPic = res.getAsk_picture();
			// Turns the local path into a file URI for the image loader.
			String localPath = "file://" + res.getLocalPath();
			url = askPic;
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
			if (res.getSendState() == ChatNewMessage.SendState.SENDING) {

				imgvMsgState.setVisibility(View.GONE);
				mPrgBar.setVisibility(View.VISIBLE);
				mAppContext.imageLoader.displayImage(localPath, mpictrueIv);
				url = localPath;

			} else if (res.getSendState() == ChatNewMessage.SendState.SEND_FAIL) {
				// A failed send keeps url on the remote ask picture and shows the local file only
				// when a local path exists.
				mPrgBar.setVisibility(View.GONE);
				imgvMsgState.setVisibility(View.VISIBLE);
				if (!Func.isEmpty(res.getLocalPath())) {
					mAppContext.imageLoader.displayImage(localPath, mpictrueIv);

				}
			}
			// 上传发送图片成功
			else {
				imgvMsgState.setVisibility(View.GONE);
				mPrgBar.setVisibility(View.GONE);
				// On success, the local file is requested first if there is one, then the remote
				// ask picture is requested into the same view, so the remote request comes last.
				if (!Func.isEmpty(res.getLocalPath())) {
					mAppContext.imageLoader.displayImage(localPath, mpictrueIv);
				}
				mAppContext.imageLoader.displayImage(res.getAsk_picture(),
						mpictrueIv);

			}

		} else if (result instanceof ReviewChatList.ReviewChat) {

			ReviewChatList.ReviewChat res = (ReviewChatList.ReviewChat) result;
			String askPic = res.getAsk_picture();
			String localPath = "file://" + res.getLocalPath();
			url = askPic;
			mDateTv.setText(res.getRecord_time());
			// Review records follow the same rules in a single pass: the local file and local url
			// while sending, the local file on failure when present, and local then remote on
			// success.
			if (res.getSendState() == ChatNewMessage.SendState.SENDING) {
				imgvMsgState.setVisibility(View.GONE);
				mPrgBar.setVisibility(View.VISIBLE);
				mAppContext.imageLoader.displayImage(localPath, mpictrueIv);
				url = localPath;
			} else if (res.getSendState() == ChatNewMessage.SendState.SEND_FAIL) {
				imgvMsgState.setVisibility(View.VISIBLE);
				mPrgBar.setVisibility(View.GONE);
				if (!Func.isEmpty(res.getLocalPath())) {
					mAppContext.imageLoader.displayImage(localPath, mpictrueIv);

				}
			} else {
				imgvMsgState.setVisibility(View.GONE);
				mPrgBar.setVisibility(View.GONE);
				if (!Func.isEmpty(res.getLocalPath())) {
					mAppContext.imageLoader.displayImage(localPath, mpictrueIv);
				}
				mAppContext.imageLoader.displayImage(res.getAsk_picture(),
						mpictrueIv);

			}

		}
		// Built after the branches so it receives the final url.
		mpictrueIv.setOnClickListener(new DisplayBigImageOnclickListener(
				getContext(), url));
	}

	@Override
	protected int getLayoutId() {
		return R.layout.view_chat_doctor_image;
	}
	
}
