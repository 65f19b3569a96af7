/*
 * Lets the user send an SMS invitation either to a number typed on an on-screen keypad or to
 * contacts chosen in InviteContactListActivity. mIsEditNumberState decides which input is live:
 * keypad mode shows mEditLayout, and contact mode shows one row per contact in mChooseLayout. The
 * host activity hands the picked contacts to updateView, which switches to contact mode, and
 * removing the last contact row switches back. The send button builds a phone parameter from
 * whichever input is live and posts it with the message text to URLs.URL_SEND_INVITE_MESSAGE.
 * initView must run before initListener, updateView or setMsgContent, because all of them use the
 * views it looks up.
 */
package com.syvelor.doctor.ui.myzone.user;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.app.AppException;
import com.syvelor.doctor.bean.ContactMember;
import com.syvelor.doctor.bean.Result;
import com.syvelor.doctor.constants.URLs;
import com.syvelor.doctor.constants.UmengEvents;
import com.syvelor.doctor.ui.base.BaseFragment;
import com.syvelor.doctor.utils.Func;
import com.syvelor.doctor.utils.ScreenUtils;
import com.solrazo.app.doctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

public class MessageInvitePatientFragment extends BaseFragment{


    /**
     * The host activity matches this code in onActivityResult to recognise the contact picker's
     * result.
     */
    public static final int REQUEST_CODE_CHOOSE_CONTACT = 10001;
    /**
     * Sent to the picker as the current selection and read when sending; updateView replaces it
     * with the list object it receives, so later row removals change that same list.
     */
    private ArrayList<ContactMember> mContactMemberList = new ArrayList<>();
    private TextView mNumberTv;
    private ImageView mContactListIv;
    private ImageView mClearIv;
    private TextView mContentTv;
    private View mRootView;

    private View mEditLayout;
    private LinearLayout mChooseLayout;
    private View mOneLayout;
    private View mTwoLayout;
    private View mThreeLayout;
    private View mFourLayout;
    private View mFiveLayout;
    private View mSixLayout;
    private View mSevenLayout;
    private View mEightLayout;
    private View mNineLayout;
    private View mZeroLayout;
    private View mMinusLayout;
    private View mSendLayout;
    /**
     * true means the typed number is used, false means the chosen contacts are used;
     * setEditNumberStyle is the only place that changes it.
     */
    private boolean mIsEditNumberState = true;

    /**
     * The twelve keypad cells, kept together only so initView can give them one size.
     */
    private View[] mViewList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so initView can look up child views in onActivityCreated.
        mRootView = inflater.inflate(R.layout.fragment_message_invite_patient, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initListener();
    }

    private void initView() {
        mNumberTv = (TextView) mRootView.findViewById(R.id.number);
        mContactListIv = (ImageView) mRootView.findViewById(R.id.contact_list);
        mClearIv = (ImageView) mRootView.findViewById(R.id.clear);
        mContentTv = (TextView)mRootView.findViewById(R.id.content);
        mEditLayout = mRootView.findViewById(R.id.edit_layout);
        mChooseLayout = (LinearLayout)mRootView.findViewById(R.id.choose_layout);
        mOneLayout = mRootView.findViewById(R.id.one);
        mTwoLayout = mRootView.findViewById(R.id.two);
        mThreeLayout = mRootView.findViewById(R.id.three);
        mFourLayout = mRootView.findViewById(R.id.four);
        mFiveLayout = mRootView.findViewById(R.id.five);
        mSixLayout = mRootView.findViewById(R.id.six);
        mSevenLayout = mRootView.findViewById(R.id.seven);
        mEightLayout = mRootView.findViewById(R.id.eight);
        mNineLayout = mRootView.findViewById(R.id.nine);
        mZeroLayout = mRootView.findViewById(R.id.zero);
        mMinusLayout = mRootView.findViewById(R.id.minus);
        mSendLayout = mRootView.findViewById(R.id.send);
        mViewList = new View[]{mOneLayout, mTwoLayout, mThreeLayout, mFourLayout, mFiveLayout, mSixLayout, mSevenLayout, mEightLayout,
                mNineLayout, mZeroLayout, mMinusLayout, mSendLayout};

        // Two elevenths of the screen width, divided first: a 1080 px wide screen gives 1080 / 11
        // = 98, times 2 = 196 px per cell.
        int itemHeight = (ScreenUtils.getScreenWidth(getActivity()) / 11) * 2;
        // Zero width with weight 1 shares each row's width equally among its cells; one params
        // object is reused for all twelve cells.
        LinearLayout.LayoutParams LytParams = new LinearLayout.LayoutParams(0, itemHeight,1.0f);
        for (int i=0;i<mViewList.length;i++) {
            mViewList[i].setLayoutParams(LytParams);
        }

        setEditNumberStyle(true);
    }

    /**
     * Empty content is ignored, so any text already in mContentTv stays.
     */
    public void setMsgContent(String content){
        if(Func.isNotEmpty(content)) {
            mContentTv.setText(content);
            Log.i("InviteLog",content);
        }
    }

    public void updateView(ArrayList<ContactMember> list){
        // A null list changes nothing and leaves the current mode as it is.
        if(list!=null) {
            mContactMemberList = list;
            setEditNumberStyle(false);
            // The rows are rebuilt from scratch, so picking again replaces the old rows instead of
            // adding to them.
            mChooseLayout.removeAllViews();
            // All name TextViews share this params object: equal weight with 2 dp above and below.
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
            textParams.topMargin = ScreenUtils.dpToPxInt(getActivity(), 2);
            textParams.bottomMargin = ScreenUtils.dpToPxInt(getActivity(), 2);
            for (int i = 0; i < list.size(); i++) {
                final ContactMember res = list.get(i);
                final LinearLayout ll = new LinearLayout(getActivity());
                ll.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
                TextView tv = new TextView(getActivity());
                tv.setLayoutParams(textParams);
                tv.setText(res.getContact_name());
                ll.addView(tv);
                ImageView iv = new ImageView(getActivity());
                iv.setImageResource(R.drawable.ic_edit_clear);
                ll.addView(iv);

                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each row's clear icon removes that row and its contact; the list removal
                        // goes through ArrayList.remove(Object), which matches by equals.
                        mChooseLayout.removeView(ll);
                        mContactMemberList.remove(res);
                        // Once the last contact is removed the screen goes back to keypad mode, so
                        // sending uses the typed number again.
                        if (mContactMemberList.size() == 0) {
                            setEditNumberStyle(true);
                        }
                    }
                });
                mChooseLayout.addView(ll);
            }
        }
    }

    /**
     * true shows the keypad area and hides the contact rows; false does the reverse and also
     * clears the typed number, so returning to keypad mode starts with an empty field.
     */
    private void setEditNumberStyle(boolean type){
        if(type){
            mEditLayout.setVisibility(View.VISIBLE);
            mChooseLayout.setVisibility(View.INVISIBLE);
            mIsEditNumberState = true;
        }else {
            mEditLayout.setVisibility(View.INVISIBLE);
            mChooseLayout.setVisibility(View.VISIBLE);
            mNumberTv.setText("");
            mIsEditNumberState = false;
        }
    }

    private void initListener() {
        mClearIv.setOnClickListener(mClearIvOnClickListener);
        mOneLayout.setOnClickListener(mOneLayoutOnClickListener);
        mTwoLayout.setOnClickListener(mTwoLayoutOnClickListener);
        mThreeLayout.setOnClickListener(mThreeLayoutOnClickListener);
        mFourLayout.setOnClickListener(mFourLayoutOnClickListener);
        mFiveLayout.setOnClickListener(mFiveLayoutOnClickListener);
        mSixLayout.setOnClickListener(mSixLayoutOnClickListener);
        mSevenLayout.setOnClickListener(mSevenLayoutOnClickListener);
        mEightLayout.setOnClickListener(mEightLayoutOnClickListener);
        mNineLayout.setOnClickListener(mNineLayoutOnClickListener);
        mZeroLayout.setOnClickListener(mZeroLayoutOnClickListener);
        mMinusLayout.setOnClickListener(mMinusLayoutOnClickListener);
        mSendLayout.setOnClickListener(mSendLayoutOnClickListener);
        mContactListIv.setOnClickListener(mContactListIvOnClickListener);
    }

    private View.OnClickListener mContactListIvOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            UmengEvents.onEvent(mAppContext, "open_mail_list");
            Intent intent = new Intent();
            // The current selection goes to the picker, and the request is started on the host
            // activity, whose onActivityResult calls updateView with the picker's result.
            intent.putExtra("list", mContactMemberList);
            intent.setClass(getActivity(), InviteContactListActivity.class);
            getActivity().startActivityForResult(intent, REQUEST_CODE_CHOOSE_CONTACT);
        }
    };

    private View.OnClickListener mClearIvOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Clears only the typed number; chosen contacts are unaffected.
            mNumberTv.setText("");
        }
    };

    /**
     * Each digit button appends one character; there is no length cap here, because checkInput
     * requires exactly 11 characters only when sending.
     */
    private View.OnClickListener mOneLayoutOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String num = mNumberTv.getText().toString() + "1";
            mNumberTv.setText(num);
        }
    };

    private View.OnClickListener mTwoLayoutOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String num = mNumberTv.getText().toString() + "2";
            mNumberTv.setText(num);
        }
    };

    private View.OnClickListener mThreeLayoutOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String num = mNumberTv.getText().toString() + "3";
            mNumberTv.setText(num);
        }
    };

    private View.OnClickListener mFourLayoutOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String num = mNumberTv.getText().toString() + "4";
            mNumberTv.setText(num);
        }
    };

    private View.OnClickListener mFiveLayoutOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String num = mNumberTv.getText().toString() + "5";
            mNumberTv.setText(num);
        }
    };

    private View.OnClickListener mSixLayoutOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String num = mNumberTv.getText().toString() + "6";
            mNumberTv.setText(num);
        }
    };

    private View.OnClickListener mSevenLayoutOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String num = mNumberTv.getText().toString() + "7";
            mNumberTv.setText(num);
        }
    };

    private View.OnClickListener mEightLayoutOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String num = mNumberTv.getText().toString() + "8";
            mNumberTv.setText(num);
        }
    };

    private View.OnClickListener mNineLayoutOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String num = mNumberTv.getText().toString() + "9";
            mNumberTv.setText(num);
        }
    };

    private View.OnClickListener mZeroLayoutOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String num = mNumberTv.getText().toString() + "0";
            mNumberTv.setText(num);
        }
    };

    /**
     * Works as backspace: it drops the last character, and an empty field stays empty.
     */
    private View.OnClickListener mMinusLayoutOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String inputNums = mNumberTv.getText().toString();
            if (inputNums.length() > 0)
                inputNums = inputNums.substring(0, inputNums.length() - 1);
            mNumberTv.setText(inputNums);
        }
    };

    private View.OnClickListener mSendLayoutOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String phoneNumber = "";
            String content = mContentTv.getText().toString();
            // The message text is checked first, so an empty message stops the send before any
            // number check.
            if(Func.isEmpty(content)){
                AppContext.showToast("请输入内容");
                return ;
            }
            if (mIsEditNumberState) {
                if (!checkInput()) return;
                // Keypad numbers use the same "name|phone" shape with an empty name: typing 11
                // digits gives "|" followed by those digits.
                phoneNumber = "|" + mNumberTv.getText().toString();
            } else {
                // Recipients are sent as "name|phone" entries separated by commas
                for(int i=0;i<mContactMemberList.size();i++){
                    ContactMember member = mContactMemberList.get(i);
                    // Two contacts named A and B with phones 111 and 222 give "A|111,B|222".
                    if(i == 0){
                        phoneNumber = member.getContact_name() +"|"+member.getContact_phone();
                    }else {
                        phoneNumber = phoneNumber + "," + member.getContact_name() +"|"+member.getContact_phone();
                    }
                }
            }
            sendMsg(content, phoneNumber);
        }
    };

    /**
     * Starts from the shared base parameters of mAppContext.getCRequestParams and adds the message
     * text and the built phone string as POST body fields; the loading dialog is shown in onStart
     * and hidden in both onSuccess and onFailure.
     */
    private void sendMsg(String content, String phoneNumber) {
        UmengEvents.onEvent(mAppContext, "send_msg_patient");
        RequestParams params = mAppContext.getCRequestParams();
        params.addBodyParameter("content", content);
        params.addBodyParameter("phone", phoneNumber);
        mAppContext.httpUtils.send(HttpRequest.HttpMethod.POST, URLs.URL_SEND_INVITE_MESSAGE, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                hideLoadingDialog();
                try {
                    Result res = Result.parse(response.result);
                    // After a successful send only the typed number is cleared; the message text
                    // and any chosen contact rows stay on screen.
                    if (res.isOK()) {
                        AppContext.showToast("短信已发送");
                        mNumberTv.setText("");
                    } else {
                        AppContext.showToast(res.msg);
                    }
                } catch (AppException e) {
                    // A response that Result.parse cannot read surfaces as the AppException's
                    // toast.
                    e.makeToast(getActivity());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                hideLoadingDialog();
                // Transport errors are wrapped by AppException.network so they are reported
                // through the same toast path as parse errors.
                AppException.network(error).makeToast(getActivity());
            }
        });
    }

    /**
     * Only keypad digits can reach mNumberTv, so only emptiness and length are checked: "1380013"
     * has 7 characters and is rejected with the second toast.
     */
    private boolean checkInput() {
        if (Func.isEmpty(mNumberTv.getText().toString())) {
            AppContext.showToast("请输入手机号码");
            return false;
        } else if (mNumberTv.getText().toString().length() != 11) {
            AppContext.showToast("请输入正确的手机号码");
            return false;
        }
        return true;
    }
}
