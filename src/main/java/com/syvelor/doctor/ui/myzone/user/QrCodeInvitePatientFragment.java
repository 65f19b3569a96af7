/*
 * Fetches the doctor's card with a POST request, fills the avatar, name, hospital, department and
 * title views, and loads the invitation QR image from the returned URL. WeChat and Moments buttons
 * share mShareUrl, the save button writes the decoded QR bitmap to external storage after a
 * confirmation dialog, and tapping the QR opens an image viewer on qrImageUrl. updateView sets
 * mShareUrl, qrImageUrl and mQrcode, and the click listeners read them later. onCreateView must
 * inflate mLayout before onActivityCreated runs initView, and initView must finish before loadData
 * so the response has views to fill.
 */
package com.syvelor.doctor.ui.myzone.user;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.app.AppException;
import com.syvelor.doctor.bean.MyCard;
import com.syvelor.doctor.constants.URLs;
import com.syvelor.doctor.constants.UmengEvents;
import com.syvelor.doctor.ui.base.BaseFragment;
import com.syvelor.doctor.ui.base.SkipActivity;
import com.syvelor.doctor.utils.ImageUtils;
import com.syvelor.doctor.utils.ScreenUtils;
import com.syvelor.doctor.utils.ShareUtils;
import com.syvelor.doctor.utils.UserUtil;
import com.syvelor.doctor.widget.CNImageView;
import com.syvelor.doctor.widget.ConfirmDialog;
import com.solrazo.app.doctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

/**
 * 功能： 二维码邀请患者
 *
 */
public class QrCodeInvitePatientFragment extends BaseFragment {

    /**
     * Computed once when the class loads; the trailing slash lets saveQrCode append a file name
     * directly.
     */
    private static final String FILE_SAVE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/syvelor/";
    private View mLayout;
    private CNImageView mAvatarIv;
    private TextView mNameTv;
    private TextView mHospitalTv;
    private TextView mTypeTv;
    private ImageView mQrCodeIv;
    private TextView mWechatTv;
    private TextView mMomentsTv;
    private TextView mSaveTv;

    /**
     * Bitmap handed over by the image loader in onLoadingComplete; it stays null until the QR
     * image has finished loading, and saveQrCode writes whatever it holds.
     */
    private Bitmap mQrcode;

    /**
     * Placeholder link used until updateView replaces it with the card's share message; both share
     * listeners read it at click time, so a share before the response arrives sends this value.
     */
    private String mShareUrl = "http://www.doctor-app.example";
    /**
     * Filled from the card in updateView and passed to the image viewer when the QR is tapped.
     */
    String qrImageUrl = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.fragment_qr_code_invite_pateitn, container, false);
        return mLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up and listeners attached before the request starts, because the
        // response callbacks write into these views.
        initView();
        loadData();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        mAvatarIv = (CNImageView) mLayout.findViewById(R.id.avatar);
        mNameTv = (TextView) mLayout.findViewById(R.id.name);
        mHospitalTv = (TextView) mLayout.findViewById(R.id.hospital);
        mTypeTv = (TextView) mLayout.findViewById(R.id.type);
        mQrCodeIv = (ImageView) mLayout.findViewById(R.id.qr_code);
        mWechatTv = (TextView) mLayout.findViewById(R.id.wechat);
        mMomentsTv = (TextView) mLayout.findViewById(R.id.moments);
        mSaveTv = (TextView) mLayout.findViewById(R.id.save);

        mWechatTv.setOnClickListener(mWechatTvOnClickListener);
        mMomentsTv.setOnClickListener(mMomentsTvOnClickListener);
        mSaveTv.setOnClickListener(mSaveTvOnClickListener);


        // Makes the QR view a square half the screen width, for example 540 by 540 pixels on a
        // 1080-pixel-wide screen.
        int width = ScreenUtils.getScreenWidth(getActivity()) / 2;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
        mQrCodeIv.setLayoutParams(params);
    }

    /**
     * 微信点击事件
     */
    private View.OnClickListener mWechatTvOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Any exception from building or sending the share is caught here and turned into a
            // failure toast instead of reaching the caller.
            try {
                String title = "医患互联，杏林春暖";
                // The doctor name comes from UserUtil rather than from the loaded card.
                String content = "点击进入，建立与" + UserUtil.getDoctor_name() + "医师的便捷沟通渠道";
                String url = mShareUrl;
                UmengEvents.onEvent(mAppContext, "invite_patient_wechat");
                ShareUtils.weChatShare(getActivity(), title, content, url, UserUtil.getPhoto());
            } catch (Exception e) {
                AppContext.showToast("微信分享失败");
            }

        }
    };

    /**
     * 朋友圈点击事件
     */
    private View.OnClickListener mMomentsTvOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Same flow as the WeChat button, with a fixed message and a different analytics event
            // name.
            try {
                String title = "医患互联，杏林春暖";
                String content = "春暖来了，让您久等！";
                String url = mShareUrl;
                UmengEvents.onEvent(mAppContext, "invite_patient_wechatgroup");
                ShareUtils.shareMoments(getActivity(), title, content, url, UserUtil.getPhoto());

            } catch (Exception e) {
                AppContext.showToast("朋友圈分享失败");
            }
        }
    };

    /**
     * 保存点击事件
     */
    private View.OnClickListener mSaveTvOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Nothing is saved on the first tap; saveQrCode runs only from the listener handed to
            // initDialog.
            new ConfirmDialog(mActivity, R.style.confirm_dialog_style).initDialog("提示", "是否保存二维码到相册?",
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            UmengEvents.onEvent(mAppContext, "save_qr_code");
                            saveQrCode();
                        }
                    }).show();
        }
    };

    /**
     * 保存二维码
     */
    private void saveQrCode() {
        // The file name is fixed, so every save targets the same path.
        String fileName = FILE_SAVE_PATH + "CN_QR_CODE.jpg";
        String storageState = Environment.getExternalStorageState();
        // The directory and file are touched only when external storage reports MEDIA_MOUNTED;
        // otherwise only the SD-card toast is shown.
        if (Environment.MEDIA_MOUNTED.equals(storageState)) {
            File savedir = new File(FILE_SAVE_PATH);
            // mkdirs creates any missing parent directories of the save folder as well.
            if (!savedir.exists()) {
                savedir.mkdirs();
            }

            File file = new File(fileName);
            // A file already at this path is left as it is and only a toast is shown; the bitmap
            // is written only when no file exists yet.
            if (file.exists()) {
                AppContext.showToast("二维码已保存");
            } else {
                try {
                    // Quality 100 is passed to the image writer; any exception it throws becomes
                    // the failure toast.
                    ImageUtils.saveImageToSD(getActivity(), fileName, mQrcode, 100);
                    AppContext.showToast("二维码保存成功");
                } catch (Exception e) {
                    AppContext.showToast("二维码保存失败");
                }
            }
        } else {
            AppContext.showToast("系统没有检测到您的SD卡，请检查SD卡是否挂载");
        }
    }

    /**
     * 加载数据
     */
    private void loadData() {
        RequestParams params = AppContext.getContext().getCRequestParams();
        // The loading dialog is shown in onStart and hidden at the top of both onSuccess and
        // onFailure, so it closes whichever way the request ends.
        AppContext.getContext().httpUtils.send(POST, URLs.URL_GET_MY_CAED_INFO, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> res) {
                        hideLoadingDialog();
                        try {
                            // parse_2 can throw AppException, which the catch below shows as a
                            // toast.
                            MyCard res2 = MyCard.parse_2(res.result);
                            // A response that parses but is not OK shows the server's msg and
                            // leaves the views unchanged.
                            if (res2.isOK()) {
                                updateView(res2);
                            } else {
                                AppContext.showToast(res2.msg);
                            }
                        } catch (AppException e) {
                            e.makeToast(mAppContext);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        hideLoadingDialog();
                        AppException.network(error).makeToast(mAppContext);
                    }
                });
    }

    /**
     * 更新界面
     *
     * @param res
     */
    private void updateView(MyCard res) {
        if (res != null) {
            AppContext.getContext().imageLoader.displayImage(res.getPhoto(), mAvatarIv);
            mAvatarIv.loadImage(res.getPhoto(), R.drawable.infobase_avatar);
            mNameTv.setText(res.getDoctor_name());
            mHospitalTv.setText(res.getHospital_name());
            // Department and title are joined by six spaces in a single text view.
            mTypeTv.setText(res.getDept_name() + "      " + res.getTitle_name());

            qrImageUrl = res.getCode_photo();
            AppContext.getContext().imageLoader.displayImage(res.getCode_photo(), mQrCodeIv, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String arg0, View arg1) {
                }

                @Override
                public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                }

                @Override
                public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                    // The QR becomes tappable only after a successful load, so before loading
                    // finishes or after a failure, tapping it does nothing.
                    mQrcode = arg2;
                    mQrCodeIv.setOnClickListener(dispalyQROnClickListener);
                }

                @Override
                public void onLoadingCancelled(String arg0, View arg1) {
                }
            });
            // From here on the share buttons send the card's share message instead of the
            // placeholder link.
            mShareUrl = res.getShare_msg();
            // The host is cast to InvitePatientActivity; the null checks skip the update when the
            // fragment is detached or the sibling message fragment does not exist yet.
            InvitePatientActivity activity = (InvitePatientActivity) getActivity();
            if (activity != null && activity.mMessageInvitePatientFragment != null) {
                activity.mMessageInvitePatientFragment.setMsgContent(res.getContent());
            }
        }
    }

    private View.OnClickListener dispalyQROnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The viewer gets the remote URL rather than the cached bitmap.
            SkipActivity.go2Images(mActivity, qrImageUrl);
        }
    };
}
