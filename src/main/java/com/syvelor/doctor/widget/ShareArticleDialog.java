/*
 * Shows a full-width share sheet at the bottom of the screen with WeChat, Moments, Sina and cancel
 * buttons. initDialog stores the title, link, text and image string, and only then attaches the
 * click listeners, so taps do nothing until it has been called. Each share button passes the
 * stored values to the matching ShareUtils method and then dismisses. The Sina button also runs
 * the inherited jsCallback first and fills in missing text.
 */
package com.syvelor.doctor.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.syvelor.doctor.utils.Func;
import com.syvelor.doctor.utils.ShareUtils;
import com.solrazo.app.doctor.R;

public class ShareArticleDialog extends AShareDialog {

    private Context mContext;

    private View mRootView;
    private View mWechatShareTv;
    private View mCircleShareTv;
    private View mSinaShareTv;
    private View mCancelTv;

    /**
     * Empty until initDialog replaces them; the Sina handler may overwrite mShareContent.
     */
    private String mShareTitle = "";
    private String mShareUrl = "";
    private String mShareContent = "";
    private String mShareimg = "";

    public ShareArticleDialog(Context context) {
        super(context);
        init(context);
    }

    public ShareArticleDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    public ShareArticleDialog(Context context, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        Window w = this.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        w.setAttributes(lp);
        // A tap outside the sheet closes it.
        setCanceledOnTouchOutside(true);

        mRootView = View.inflate(context, R.layout.widget_share_article_dialog,
                null);

        initView(mRootView);
        setContentView(mRootView);
    }

    private void initView(View view) {
        mWechatShareTv = view.findViewById(R.id.wechat_share);
        mCircleShareTv = view.findViewById(R.id.circle_share);
        mSinaShareTv = view.findViewById(R.id.sina_share);
        mCancelTv = view.findViewById(R.id.cancel);
    }

    /**
     * Calling this again replaces the stored values and reattaches the same listeners, so only the
     * latest values are shared.
     */
    public void initDialog(String shareTitle, String shareUrl,
            String shareContent, String shareimg) {
        mShareTitle = shareTitle;
        mShareUrl = shareUrl;
        mShareContent = shareContent;
        mShareimg = shareimg;
        mWechatShareTv.setOnClickListener(mWechatShareTvOnClickListener);
        mCircleShareTv.setOnClickListener(mCircleShareTvOnClickListener);
        mSinaShareTv.setOnClickListener(mSinaShareTvOnClickListener);
        mCancelTv.setOnClickListener(mCancelTvOnClickListener);
    }

    private View.OnClickListener mWechatShareTvOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Dismisses only after the share call has returned.
            ShareUtils.weChatShare(mContext, mShareTitle, mShareContent,
                    mShareUrl, mShareimg);
            if (this != null) {
                dismiss();
            }
        }
    };
    private View.OnClickListener mCircleShareTvOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ShareUtils.shareMoments(mContext, mShareTitle, mShareContent,
                    mShareUrl, mShareimg);
            if (this != null) {
                dismiss();
            }
        }
    };
    private View.OnClickListener mSinaShareTvOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Runs the inherited jsCallback with the inherited mFunction, when set, before any
            // sharing.
            if (jsCallback != null) {
                jsCallback.execute(mFunction);
            }
            // Empty text is built from title and link: title Tips and link u give Tips, a tab,
            // then u. The field keeps this value for later taps.
            if (Func.isEmpty(mShareContent)) {
                mShareContent = mShareTitle + "\t" + mShareUrl;
            }
            // With an image string, that string and the inherited sinaShareCallback are passed on.
            // Otherwise the app logo drawable is decoded to a Bitmap and the overload without a
            // callback is used.
            if (!TextUtils.isEmpty(mShareimg)) {
                ShareUtils.shareSina(mContext, mShareTitle, mShareContent,
                        mShareUrl, mShareimg, sinaShareCallback);
            } else {
                Bitmap shareimg = BitmapFactory.decodeResource(
                        mContext.getResources(), R.drawable.logo);
                ShareUtils.shareSina(mContext, mShareTitle, mShareContent,
                        mShareUrl, shareimg);
            }
            if (this != null) {
                dismiss();
            }
        }
    };
    private View.OnClickListener mCancelTvOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Closes without sharing or running jsCallback.
            if (this != null) {
                dismiss();
            }
        }
    };
}
