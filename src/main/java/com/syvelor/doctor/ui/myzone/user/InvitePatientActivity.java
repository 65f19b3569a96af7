/*
 * Hosts two invitation pages, a QR-code page and an SMS page, in a pager, with two text tabs above
 * it acting as a two-way switch. Swiping the pager and tapping a tab both go through upDateNavBar,
 * which keeps mCurrentState, the pager position and the tab colours in step. The SMS fragment
 * starts the contact picker through this activity, so the picked contacts arrive in
 * onActivityResult and are passed on to that fragment's updateView. initView runs before
 * initFragment, so the first state is applied before the pager has an adapter.
 */
package com.syvelor.doctor.ui.myzone.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.syvelor.doctor.bean.ContactMember;
import com.syvelor.doctor.constants.UmengEvents;
import com.syvelor.doctor.ui.base.BaseActivity;
import com.syvelor.doctor.ui.base.BaseFragmentPagerAdapter;
import com.syvelor.doctor.widget.CommonViewPager;
import com.syvelor.doctor.widget.TopBarView;
import com.solrazo.app.doctor.R;

import java.util.ArrayList;

public class InvitePatientActivity extends BaseActivity {

    private CommonViewPager mViewPager;
    private TopBarView mTopbar;
    private TextView mQrCodeInviteTv;
    private TextView mMessageInviteTv;

    /**
     * Array order fixes the page indexes: 0 is the QR-code page and 1 the SMS page, matching the
     * STATE_ constants and mTitleList.
     */
    private  Fragment[] mFragmentList;
    private String[] mTitleList  = new String[]{"二维码邀请","短信邀请"};
    protected QrCodeInvitePatientFragment mQrCodeInvitePatientFragment;
    protected MessageInvitePatientFragment mMessageInvitePatientFragment;

    private static final int STATE_QR_CODE_INVITE = 0;
    private static final int STATE_MESSAGE_INVITE = 1;
    /**
     * Starts at -1 so the first upDateNavBar(STATE_QR_CODE_INVITE) call passes the equality guard
     * and styles the tabs.
     */
    private int mCurrentState = -1;

    public String mShareContent = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_patient);
        initView();
        initFragment();
    }

    private void initFragment() {
        // onAttachFragment may already have filled these fields when the fragment manager
        // re-attaches fragments during super.onCreate, so only missing instances are created and
        // onActivityResult reaches the attached fragment.
        if (mQrCodeInvitePatientFragment == null) {
            mQrCodeInvitePatientFragment = new QrCodeInvitePatientFragment();
        }
        if (mMessageInvitePatientFragment == null) {
            mMessageInvitePatientFragment = new MessageInvitePatientFragment();
        }
        mFragmentList = new Fragment[]{mQrCodeInvitePatientFragment,mMessageInvitePatientFragment};
        BaseFragmentPagerAdapter adapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(),mTitleList,mFragmentList);
        mViewPager.setAdapter(adapter);
        mViewPager.setOffscreenPageLimit(0);
        // Page positions double as state values, so a selected page index goes straight to
        // upDateNavBar.
        mViewPager.setOnPageChangeListener(mViewPagerOnPageChangeListener);
    }

    private void initView() {
        mTopbar = (TopBarView) findViewById(R.id.topbar);
        mQrCodeInviteTv = (TextView) findViewById(R.id.qr_code);
        mMessageInviteTv = (TextView) findViewById(R.id.message);
        mViewPager = (CommonViewPager) findViewById(R.id.view_pager);

        mTopbar.config("邀请患者");
        upDateNavBar(STATE_QR_CODE_INVITE);
        mQrCodeInviteTv.setOnClickListener(mQrCodeInviteTvOnClickListener);
        mMessageInviteTv.setOnClickListener(mMessageInviteTvOnClickListener);
    }

    /**
     * mCurrentState is set before setCurrentItem, so the onPageSelected callback that follows
     * calls back in with the same state and returns at the guard instead of restyling or logging
     * twice; values other than 0 and 1 only update mCurrentState.
     */
    private void upDateNavBar(int curState){
        if(mCurrentState != curState) {
            mCurrentState = curState;
            if (curState == STATE_QR_CODE_INVITE) {
                mViewPager.setCurrentItem(0);
                mQrCodeInviteTv.setTextColor(getResources().getColor(R.color.white));
                mQrCodeInviteTv.setBackgroundResource(R.drawable.border_blue);
                mMessageInviteTv.setTextColor(getResources().getColor(R.color.black));
                mMessageInviteTv.setBackgroundResource(R.drawable.border_gray_gray);
            } else if (curState == STATE_MESSAGE_INVITE) {
                mViewPager.setCurrentItem(1);
                mQrCodeInviteTv.setTextColor(getResources().getColor(R.color.black));
                mQrCodeInviteTv.setBackgroundResource(R.drawable.border_gray_gray);
                mMessageInviteTv.setTextColor(getResources().getColor(R.color.white));
                mMessageInviteTv.setBackgroundResource(R.drawable.border_blue);

                // Logged only when the state actually changes to the SMS page, not on repeated
                // taps of the same tab.
                UmengEvents.onEvent(mAppContext, "invite_patient_msg");
            }
        }
    }


    private ViewPager.OnPageChangeListener mViewPagerOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int i) {
            upDateNavBar(i);
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    private View.OnClickListener mQrCodeInviteTvOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            upDateNavBar(STATE_QR_CODE_INVITE);
        }
    };

    private View.OnClickListener mMessageInviteTvOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            upDateNavBar(STATE_MESSAGE_INVITE);
        }
    };

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof QrCodeInvitePatientFragment) {
            mQrCodeInvitePatientFragment = (QrCodeInvitePatientFragment) fragment;
        } else if (fragment instanceof MessageInvitePatientFragment) {
            mMessageInvitePatientFragment = (MessageInvitePatientFragment) fragment;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The SMS fragment calls getActivity().startActivityForResult, so the picker's result is
        // delivered here rather than to the fragment.
        if(resultCode==RESULT_OK&&requestCode== MessageInvitePatientFragment.REQUEST_CODE_CHOOSE_CONTACT){
            if(data != null){
                // The picker returns its selection under "list", the same key the fragment uses
                // when it opens the picker.
                ArrayList<ContactMember> list = (ArrayList<ContactMember>)data.getExtras().get("list");
                mMessageInvitePatientFragment.updateView(list);
            }
        }
    }
}
