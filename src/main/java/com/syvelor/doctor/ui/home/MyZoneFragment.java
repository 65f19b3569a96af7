/*
 * Builds the doctor's personal tab: a profile header with avatar, name, department, title and a
 * status badge, plus a menu of rows that open account, schedule, notice, card, invitation, about
 * and settings screens. initView binds the views, fills the header through updateView, and then
 * configures each row with one chained icon, label and click call. Several rows are gated on the
 * doctor's state: four through UserUtil.checkDoctorState, and the schedule row through the stored
 * msg-complete value. Two browser rows are made visible when their stored URLs are non-empty, and
 * the header is refreshed each time the tab becomes visible.
 */
package com.syvelor.doctor.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.constants.UmengEvents;
import com.syvelor.doctor.ui.base.BaseFragment;
import com.syvelor.doctor.ui.base.SkipActivity;
import com.syvelor.doctor.ui.myzone.account.AboutCNActivity;
import com.syvelor.doctor.ui.myzone.money.MyAccountActivity;
import com.syvelor.doctor.ui.myzone.setting.SettingActivity;
import com.syvelor.doctor.ui.myzone.user.BusinessStatisticsActivity;
import com.syvelor.doctor.ui.myzone.user.InvitePatientActivity;
import com.syvelor.doctor.ui.myzone.user.MyInfoActivity;
import com.syvelor.doctor.ui.myzone.user.MyScheduleActivity;
import com.syvelor.doctor.ui.myzone.user.NoticeHistoryActivity;
import com.syvelor.doctor.utils.UIHelper;
import com.syvelor.doctor.utils.UserUtil;
import com.syvelor.doctor.widget.CircleImageView;
import com.syvelor.doctor.widget.MyZoomItem;
import com.solrazo.app.doctor.R;

public class MyZoneFragment extends BaseFragment {

    private View mRootView;
    private View mInfoLayout;
    private CircleImageView mAvatarIv;
    private ImageView mDoctorStateIv;
    private TextView mNameTv;
    private TextView mDepartmentTv;
    private TextView mTypeTv;
    private MyZoomItem mQualificationMzi;
    private MyZoomItem mMySchduleMzi;
    private MyZoomItem mMyNoticeMzi;
    private MyZoomItem mMyAccountMzi;
    private MyZoomItem mBusinessStatisticsMzi;

    private MyZoomItem mInvitePatientMzi;
    private MyZoomItem mMyCardMzi;
    private MyZoomItem mAboutCNMzi;
    private MyZoomItem mSettingMzi;
    /**
     * Container for the two browser rows below; made visible when either row's URL is non-empty.
     */
    private LinearLayout llytNb;
    private MyZoomItem mNbRecordMzi;
    /**
     * Divider between the two browser rows; shown only when both URLs are non-empty.
     */
    private ImageView imgvNBLine;
    private MyZoomItem mMyNbMzi;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated against the container without attaching, so the container's layout params apply
        // and the fragment framework adds the view itself.
        mRootView = inflater.inflate(R.layout.fragment_myzone, container,false);
        initView(mRootView);
        return mRootView;
    }
    private void initView(View view) {
        mInfoLayout = view.findViewById(R.id.person_info);
        mAvatarIv = (CircleImageView) view.findViewById(R.id.avatar);
        mDoctorStateIv = (ImageView) view.findViewById(R.id.doctor_state);
        mNameTv = (TextView) view.findViewById(R.id.name);
        mDepartmentTv = (TextView) view.findViewById(R.id.department);
        mTypeTv = (TextView) view.findViewById(R.id.type);

        mQualificationMzi = (MyZoomItem) view.findViewById(R.id.qualification);
        mMySchduleMzi = (MyZoomItem) view.findViewById(R.id.my_schedule);
        mMyNoticeMzi = (MyZoomItem) view.findViewById(R.id.my_notice);
        mMyAccountMzi = (MyZoomItem) view.findViewById(R.id.my_account);
        mBusinessStatisticsMzi = (MyZoomItem) view.findViewById(R.id.business_statistics);
        mInvitePatientMzi = (MyZoomItem) view.findViewById(R.id.invite_patient);
        mMyCardMzi = (MyZoomItem) view.findViewById(R.id.my_card);
        mAboutCNMzi = (MyZoomItem) view.findViewById(R.id.about);
        mSettingMzi = (MyZoomItem) view.findViewById(R.id.setting);

        llytNb = (LinearLayout)view.findViewById(R.id.llyt_nb);
        imgvNBLine = (ImageView)view.findViewById(R.id.imgv_nb_line);
        mMyNbMzi = (MyZoomItem)view.findViewById(R.id.my_nb);
        mNbRecordMzi = (MyZoomItem)view.findViewById(R.id.nb_record);

        // Runs only after every view is bound, since updateView skips its work while mNameTv is
        // still null.
        updateView();

        mInfoLayout.setOnClickListener(mInfoMziOnClickListener);
        // Each row gets its icon, label and click listener in one chained call; the labels are
        // fixed strings in the code.
        mQualificationMzi.setIcon(R.drawable.my_zoom_qualification)
            .setLabel("资格认证")
            .setClick(mQualificationMziOnClickListener);
        mMySchduleMzi.setIcon(R.drawable.my_zoom_schedule)
                .setLabel("我的日程")
                .setClick(mMySchduleMziOnClickListener);
        mMyNoticeMzi.setIcon(R.drawable.my_zoom_notice)
                .setLabel("我的公告")
                .setClick(mMyNoticeMziOnClickListener);
        mMyAccountMzi.setIcon(R.drawable.my_zoom_account)
                .setLabel("我的账户")
                .setClick(mMyAccountMziOnClickListener);
        mBusinessStatisticsMzi.setIcon(R.drawable.my_zoom_business_statistics)
                .setLabel("业务统计")
                .setClick(mBusinessStatisticsOnClickListener);
        mInvitePatientMzi.setIcon(R.drawable.my_zoom_invite)
                .setLabel("邀请患者")
                .setClick(mInvitePatientOnClickListener);
        mMyCardMzi.setIcon(R.drawable.my_zoom_card)
                .setLabel("申请名片")
                .setClick(mMyCardMziOnClickListener);
        mAboutCNMzi.setIcon(R.drawable.my_zoom_about)
                .setLabel("关于春暖")
                .setClick(mAboutCNMziOnClickListener);
        mSettingMzi.setIcon(R.drawable.my_zoom_setting)
                .setLabel("设置")
                .setClick(mSettingMziOnClickListener);
        mNbRecordMzi.setIcon(R.drawable.my_zoom_nb_record)
                .setLabel("夺宝记录")
                .setClick(mBrowserOncClickListener);

        String nbRecord = UserUtil.getNbRecord();
        // The record row and its container become visible when its URL is non-empty; the divider
        // also needs the other URL to be non-empty.
        if (!TextUtils.isEmpty(nbRecord)){
            llytNb.setVisibility(View.VISIBLE);
            mNbRecordMzi.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(UserUtil.getMyNb()))
                imgvNBLine.setVisibility(View.VISIBLE);
            else
                imgvNBLine.setVisibility(View.GONE);

        }
        // The NB row is configured whatever the value is, but it and its container are only made
        // visible when the URL is non-empty.
        String myNb = UserUtil.getMyNb() ;
        mMyNbMzi.setIcon(R.drawable.my_zoom_nb)
                .setLabel("我的N币")
                .setClick(mBrowserOncClickListener);
        if (!TextUtils.isEmpty(myNb)){
            llytNb.setVisibility(View.VISIBLE);
            mMyNbMzi.setVisibility(View.VISIBLE);
        }

    }

    private View.OnClickListener mInfoMziOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UmengEvents.onEvent(mAppContext,"personal_info");//我的空间首页，点医生资料，发起进入个人信息页面的行为次数
            UIHelper.jumpTo(getActivity(), MyInfoActivity.class);
        }
    };

    private View.OnClickListener mQualificationMziOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UmengEvents.onEvent(mAppContext,"certification");//资格认证
            SkipActivity.go2AddQualification(getActivity());
        }
    };

    private View.OnClickListener mMySchduleMziOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The stored completeness value picks the path: 1 shows a toast and opens the profile
            // info screen, 2 shows a toast and opens qualification, and any other value logs an
            // event and opens the schedule.
            if ("1".equals(UserUtil.getMsgComplete())){ //默认状态
                AppContext.showToast(getActivity().getResources().getString(R.string.msg_state_1));
                Intent intent = new Intent();
                intent.setClass(getActivity(), MyInfoActivity.class);
                getActivity().startActivity(intent);

            }else if ("2".equals(UserUtil.getMsgComplete())){ //信息不完整状态
                AppContext.showToast(getActivity().getResources().getString(R.string.msg_state_2));
                SkipActivity.go2AddQualification(getActivity());

            }else {
                //信息完整 或 信息不完整但提交信息后
                UmengEvents.onEvent(mAppContext,"calendar");//我的空间首页，点击我的日历，发起进入“我的日历页面”的行为次数
                UIHelper.jumpTo(getActivity(), MyScheduleActivity.class);

            }
        }
    };

    private View.OnClickListener mMyNoticeMziOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The notice screen opens only when checkDoctorState returns true; the same gate
            // guards the account, card and invitation rows.
            if (UserUtil.checkDoctorState(getActivity())) {
                UmengEvents.onEvent(mAppContext,"notice");//我的公告
                UIHelper.jumpTo(mActivity, NoticeHistoryActivity.class);
            }
        }
    };

    private View.OnClickListener mMyAccountMziOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (UserUtil.checkDoctorState(getActivity())) {
                UmengEvents.onEvent(mAppContext,"my_account");//我的账户
                UIHelper.jumpTo(mActivity, MyAccountActivity.class);
            }
        }
    };

    private View.OnClickListener mBusinessStatisticsOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // An empty bundle is passed, and this row logs no analytics event.
            Bundle bundle = new Bundle();
            UIHelper.jumpTo(mActivity, BusinessStatisticsActivity.class, bundle);
        }
    };

    private View.OnClickListener mMyCardMziOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (UserUtil.checkDoctorState(getActivity())) {
                UmengEvents.onEvent(mAppContext,"apply_card");//申请名片
                // Logs the card URL, then opens it through go2Browser with the row label as the
                // title.
                Log.i("zone","url:"+UserUtil.getDoctor_card_url());
                SkipActivity.go2Browser(getActivity(), UserUtil.getDoctor_card_url(),"申请名片");
            }
        }
    };

    private View.OnClickListener mInvitePatientOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (UserUtil.checkDoctorState(getActivity())) {
                UmengEvents.onEvent(mAppContext, "invite_patient");// 邀请患者
                UIHelper.jumpTo(getActivity(), InvitePatientActivity.class);
            }
        }
    };

    private View.OnClickListener mAboutCNMziOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UIHelper.jumpTo(getActivity(),AboutCNActivity.class);
        }
    };

    private View.OnClickListener mSettingMziOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UmengEvents.onEvent(mAppContext,"setup");//我的设置点击数
            UIHelper.jumpTo(getActivity(),SettingActivity.class);
        }
    };

    /**
     * 更新界面
     */
    public void updateView() {
        // Returns without effect until initView has bound the views, so callers may invoke this
        // public method at any time.
        if(mNameTv!=null){
            mAvatarIv.loadImage(UserUtil.getPhoto(), R.drawable.infobase_avatar);
            mNameTv.setText(UserUtil.getDoctor_name());
            mDepartmentTv.setText(UserUtil.getDept_name());
            mTypeTv.setText(UserUtil.getTitle_name());

            String state = UserUtil.getMsgComplete();

            // Badge rules: state 1 hides it and state 2 shows the unauthenticated badge.
            // Otherwise, when info is complete and the check is passed, consult status 2 shows the
            // stop-consult badge and any other status hides it; a check not yet passed shows the
            // checking badge.
            if ("1".equals(state)){ //默认状态
                mDoctorStateIv.setVisibility(View.GONE);
            }else if ("2".equals(state)){ //信息不完整状态
                mDoctorStateIv.setVisibility(View.VISIBLE);
                mDoctorStateIv.setImageDrawable(getResources().getDrawable(R.drawable.doctor_state_unauthenticated));
            }else {
                //信息完整
                if (UserUtil.isMsgComplete()){

                    if (UserUtil.isPassCheck()){

                        if ("2".equals(mAppContext.consultStatu)){
                            mDoctorStateIv.setVisibility(View.VISIBLE);
                            mDoctorStateIv.setImageDrawable(getResources().getDrawable(R.drawable.doctor_state_stop_consult));
                        }else
                            mDoctorStateIv.setVisibility(View.GONE);
                    }else {
                        mDoctorStateIv.setVisibility(View.VISIBLE);
                        mDoctorStateIv.setImageDrawable(getResources().getDrawable(R.drawable.doctor_state_checking));
                    }
                }

            }
        }
    }
    /**
     * Shared by both browser rows; the id of the clicked view picks which stored URL opens, and an
     * id matching neither leaves the URL empty.
     */
    private View.OnClickListener mBrowserOncClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String url = "";
            switch (view.getId()){
                case R.id.nb_record:
                    url = UserUtil.getNbRecord();
                    break;
                case R.id.my_nb:
                    url = UserUtil.getMyNb();
                    break;
            }
            SkipActivity.go2Browser(mActivity, url, "");
        }
    };


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) { //tab被选中时刷新界面
        super.setUserVisibleHint(isVisibleToUser);
        // Refreshes the header each time the tab is selected once its view exists, so changed
        // stored profile values are shown.
        if (getView() != null && isVisibleToUser) {
            updateView();
        }
    }
}
