/*
 * Keeps the signed-in doctor's session in static helpers. Most values live in a preferences store
 * reached through UserPreferencesUtils and the application context, and a few live only in memory:
 * the bitmaps, the share URL, the refresh flags and the last DoctorInfoBase. loginSuccess writes
 * the account keys (mobile, signature, state and IDs) and signs in to push and analytics.
 * saveUserInfo and setDoctorInfo then fill the profile keys from HomeResult or DoctorInfoBase.
 * Most getters return the stored string or "" when the key is missing. logOut undoes the session:
 * it signs out of analytics, push and chat, clears the preferences, resets the in-memory fields
 * and clears the "home" file cache.
 */
package com.syvelor.doctor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.bean.DoctorInfoBase;
import com.syvelor.doctor.bean.HomeResult;
import com.syvelor.doctor.bean.User;
import com.syvelor.doctor.ui.base.SkipActivity;
import com.syvelor.doctor.ui.ease.component.HXSDKHelper;
import com.syvelor.doctor.ui.myzone.user.MyInfoActivity;
import com.syvelor.doctor.utils.cache.DataFileCache;
import com.solrazo.app.doctor.R;
import com.easemob.chat.EMChatManager;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 用户工具类
 */
public class UserUtil {
    
    /**
     * Not read or written anywhere in this class, and clearAppParams does not reset it, so its
     * value survives logOut.
     */
    public static boolean isLoadDoctorInfoSuccess = false;
    
    /**
     * Held in memory only and never persisted, so both are null after a process restart until
     * something sets them again; clearAppParams nulls both.
     */
    public static Bitmap qrCodeBitmap = null;
    public static Bitmap avatarBitmap = null;
    
    /**
     * In-memory copy of the "photo" preference, where "" means not loaded yet; shareUrl is
     * memory-only and comes from HomeResult's share_msg in saveUserInfo.
     */
    private static String photo = "";
    private static String shareUrl = "";
    
    /** 是否刷新我的咨询列表 */
    private static boolean isRefreshConsultList = false;
    /** 是否刷新我的评价列表 */
    private static boolean isRefreshReviewList = false;
    
    /**
     * The object last passed to setDoctorInfo, kept only in memory; null before that call and
     * again after logOut.
     */
    private static DoctorInfoBase doctorInfo = null;

    /**
     * 是否开启手势
     */
    public static boolean isCheckGesturePassword = false;
    

    /**
     * 获取手机号码
     */
    public static String getMobile() {
        // Returns "" when nobody is signed in, and isLogin depends on that empty default.
        return UserPreferencesUtils.getInstance(AppContext.getContext())
                .getString("mobile", "");
    }
    
    /**
     * 获取验证令牌
     */
    public static String getMsgSignature() {
        return UserPreferencesUtils.getInstance(AppContext.getContext())
                .getString("msg_signature", "");
    }
    
    /**
     * 获取验证密串
     */
    public static String getMsgEncrypt() {
        return UserPreferencesUtils.getInstance(AppContext.getContext())
                .getString("msg_encrypt", "");
    }

    /**
     * 获取审核状态
     */
    public static String getState() {
        return UserPreferencesUtils.getInstance(AppContext.getContext())
                .getString("state", "");
    }
    
    /**
     * 获取医生认证状态
     */
    public static String getMsgComplete() {
        return UserPreferencesUtils.getInstance(AppContext.getContext())
                .getString("msg_complete", "");
    }
    
    /**
     * 设置医生认证状态
     */
    public static void setMesComplete(String msg_complete) {
        UserPreferencesUtils.getInstance(AppContext.getContext())
                .putString("msg_complete", msg_complete);
    }
    
    /**
     * 医生是否认证成功
     */
    public static boolean isMsgComplete() {
        // Compares the key with the literal "3"; a missing key gives "" and so false.
        // checkDoctorState branches on "1" and "2" of the same key.
        return "3".equals(UserPreferencesUtils
                .getInstance(AppContext.getContext())
                .getString("msg_complete", ""));
    }
    
    /**
     * 获取顾问服务号
     */
    public static String getServiceId() {
        return UserPreferencesUtils.getInstance(AppContext.getContext())
                .getString("service_id", "");
    }
    
    /**
     * Login is judged only by a non-empty stored mobile, which loginSuccess writes and logOut
     * clears with the preferences.
     */
    public static boolean isLogin() {
        return !TextUtils.isEmpty(getMobile());
    }
    
    /**
     * 审核是否通过
     */
    public static boolean isPassCheck() {
        // A missing state key yields "" and therefore false.
        return "4".equals(getState());
    }
    
    /**
     * 检查帐号状态
     */
    public static boolean checkDoctorState(Context context){
        // Checks run in order: msg_complete "1" opens MyInfoActivity, "2" opens the qualification
        // screen, and otherwise any state other than "4" only shows a toast. The result is true
        // only when none of these apply; for example, msg_complete "3" with state "4" returns true
        // and shows no toast.
        boolean flag = false;
        if ("1".equals(UserUtil.getMsgComplete())) {
            AppContext.showToast(context.getResources().getString(R.string.msg_state_1));
            Intent intent = new Intent();
            intent.setClass(context, MyInfoActivity.class);
            context.startActivity(intent);
        } else if ("2".equals(UserUtil.getMsgComplete())) {
            AppContext.showToast(context.getResources().getString(R.string.msg_state_2));
            // The cast requires an Activity context in this branch; any other Context type throws
            // ClassCastException.
            SkipActivity.go2AddQualification((Activity) context);
        } else if (!UserUtil.isPassCheck()) {
            AppContext.showToast(context.getResources().getString(R.string.no_pass_audit));
        } else {
            flag = true;
        }
        return flag;
    }
    
    /**
     * 获取医生姓名
     */
    public static String getDoctor_name() {
        return UserPreferencesUtils.getInstance(AppContext.getContext())
                .getString("doctor_name", "");
    }
    
    /**
     * 获取医生照片，内存中没有时从本地读取
     */
    public static String getPhoto() {
        // Lazy load keyed on "": when the stored photo is also empty, every call reads the
        // preferences again.
        if ("".equals(photo)) {
            photo = UserPreferencesUtils.getInstance(AppContext.getContext()).getString("photo", "");
        }
        return photo;
    }
    /**
     * 缓存医生头像
     */
    private static void setPhoto(String photo) {
        // Writes memory and preferences together so getPhoto's cached value and the stored value
        // stay equal.
        UserUtil.photo = photo;
        UserPreferencesUtils.getInstance(AppContext.getContext()).putString("photo", photo);
    }

    /**
     * 获取科室
     */
    public static String getDept_name() {
        return UserPreferencesUtils.getInstance(AppContext.getContext())
                .getString("dept_name", "");
    }
    
    /**
     * 获取职称
     */
    public static String getTitle_name() {
        return UserPreferencesUtils.getInstance(AppContext.getContext())
                .getString("title_name", "");
    }
    
    /**
     * 获取医生名片url
     */
    public static String getDoctor_card_url() {
        return UserPreferencesUtils.getInstance(AppContext.getContext())
                .getString("doctor_card_url", "");
    }

    /**
     * 我的咨询新消息提示
     */
    public static String getConsultNotice_count() {
        // Defaults to "0" rather than "", so a caller that parses the count gets zero before any
        // value is stored.
        return UserPreferencesUtils.getInstance(AppContext.getContext())
                .getString("unreplay.consult.total.count", "0");
    }


    /**
     * 复诊评价新消息提示
     */
    public static String getReviewNotice_count() {
        return UserPreferencesUtils.getInstance(AppContext.getContext())
                .getString("unreplay.review.total.count", "0");
    }
    
    /**
     * 获取医生id
     */
    public static String getDoctor_id() {
        return UserPreferencesUtils.getInstance(AppContext.getContext())
                .getString("doctor_id", "");
    }
    
    /**
     * 获取春暖医生id
     */
    public static String getSyveLorId() {
        return UserPreferencesUtils.getInstance(AppContext.getContext())
                .getString("syvelor_id", "");
    }
    
    /**
     * 获取医院id
     */
    public static String getHospitalId() {
        return UserPreferencesUtils.getInstance(AppContext.getContext())
                .getString("hospital_id", "");
    }
    
    /**
     * 获取医院名称
     */
    public static String getHospitalName() {
        return UserPreferencesUtils.getInstance(AppContext.getContext())
                .getString("hospital_name", "");
    }
    
    public static Bitmap getQrCodeBitmap() {
        return qrCodeBitmap;
    }
    
    public static void setQrCodeBitmap(Bitmap qrCodeBitmap) {
        UserUtil.qrCodeBitmap = qrCodeBitmap;
    }
    
    public static Bitmap getAvatarBitmap() {
        return avatarBitmap;
    }
    
    public static void setAvatarBitmap(Bitmap avatarBitmap) {
        UserUtil.avatarBitmap = avatarBitmap;
    }
    
    /**
     * Loads the image synchronously at 200 by 200 through the app's image loader, so the calling
     * thread blocks; whatever loadImageSync returns replaces the current avatar.
     */
    public static void setAvatarBitmap(String imagUrl) {
        ImageSize imageSize = new ImageSize(200, 200);
        Bitmap bitmap = AppContext.getContext().imageLoader.loadImageSync(imagUrl, imageSize);
        avatarBitmap = bitmap;
    }
    
    public static String getShareUrl() {
        return shareUrl;
    }
    
    public static void setShareUrl(String shareUrl) {
        UserUtil.shareUrl = shareUrl;
    }
    
    /**
     * 获取手势密码
     */
    public static String getGesturePassword() {
        return UserPreferencesUtils.getInstance(AppContext.getContext())
                .getString("gesture", "");
    }
    
    /**
     * 设置手势密码
     */
    public static void setGesturePassword(String gesturePassword){
        // Stores the string exactly as given under "gesture"; whether the feature is on is a
        // separate boolean key, isOpenGesture.
        UserPreferencesUtils.getInstance(AppContext.getContext()).putString("gesture", gesturePassword);
    }
    
    /**
     * 是否开启手势密码
     */
    public static boolean isOpenGesturePassword() {
        return UserPreferencesUtils.getInstance(AppContext.getContext())
                .getBoolean("isOpenGesture", false);
    }
    
    /**
     * 设置是否开启手势密码
     */
    public static void setOpenGesturePassword(boolean isOpenGesturePassword) {
        UserPreferencesUtils.getInstance(AppContext.getContext())
                .putBoolean("isOpenGesture", isOpenGesturePassword);
    }
    
    /**
     * These refresh flags live only in memory, and clearAppParams does not reset them.
     */
    public static boolean isRefreshConsultList() {
        return isRefreshConsultList;
    }

    
    public static void setRefreshConsultList(boolean isRefreshConsultList) {
        UserUtil.isRefreshConsultList = isRefreshConsultList;
    }

    
    public static boolean isRefreshReviewList() {
        return isRefreshReviewList;
    }

    
    public static void setRefreshReviewList(boolean isRefreshReviewList) {
        UserUtil.isRefreshReviewList = isRefreshReviewList;
    }

    /**
     * 保存职称逗号分隔的字符串
     */
    public static void setDesignation(ArrayList<DoctorInfoBase.Title> jobTitleList){
        // Joins title names with commas and removes the trailing comma, so titles A and B give
        // "A,B". A null or empty list stores "", which overwrites any earlier title_name.
        StringBuffer sb = new StringBuffer();
        if (jobTitleList != null) {
            for (int i = 0; i < jobTitleList.size(); i++) {
                sb.append(jobTitleList.get(i).getTitle_name()).append(",");
            }
            if (sb.length()>0) {
                sb.deleteCharAt(sb.length() - 1);
            }
        }
        UserPreferencesUtils.getInstance(AppContext.getContext()).putString("title_name", sb.toString());
    }

    
    public static DoctorInfoBase getDoctorInfo() {
        return doctorInfo;
    }

    
    public static void setDoctorInfo(DoctorInfoBase doctorInfo) {
        // doctorInfo must be non-null, since its getters are called right after the assignment.
        // This method does not write hospital_name, state or doctor_card_url; saveUserInfo writes
        // them.
        UserUtil.doctorInfo = doctorInfo;
        UserPreferencesUtils.getInstance(AppContext.getContext()).putString("doctor_id", doctorInfo.getDoctor_id());
        UserPreferencesUtils.getInstance(AppContext.getContext()).putString("doctor_name", doctorInfo.getDoctor_name());
        UserPreferencesUtils.getInstance(AppContext.getContext()).putString("hospital_id", doctorInfo.getHospital_id());
        UserPreferencesUtils.getInstance(AppContext.getContext()).putString("msg_complete", doctorInfo.getMsg_complete());
        UserPreferencesUtils.getInstance(AppContext.getContext()).putString("dept_name", doctorInfo.getDept_small_name());
        setPhoto(doctorInfo.getPhoto());
        setDesignation(doctorInfo.getList());
    }
    
    /**
     * 登陆成功操作
     */
    public static void loginSuccess(User user) {
        // Writes only account and credential keys. Profile keys such as doctor_id or photo come
        // later from saveUserInfo or setDoctorInfo.
        UserPreferencesUtils.getInstance(AppContext.getContext()).putString("msg_signature", user.getMsg_signature());
        UserPreferencesUtils.getInstance(AppContext.getContext()).putString("msg_encrypt", user.getMsg_encrypt());
        UserPreferencesUtils.getInstance(AppContext.getContext()).putString("msg_complete", user.getMsg_complete());
        UserPreferencesUtils.getInstance(AppContext.getContext()).putString("mobile", user.getMobile());
        UserPreferencesUtils.getInstance(AppContext.getContext()).putString("state", user.getState());
        UserPreferencesUtils.getInstance(AppContext.getContext()).putString("service_id", user.getService_id());
        UserPreferencesUtils.getInstance(AppContext.getContext()).putString("syvelor_id", user.getSyvelor_id());

        //极光推送
        JSpushUitl.initJSpush(AppContext.getContext(), user.getMobile());
        //友盟用户统计
        MobclickAgent.onProfileSignIn(user.getSyvelor_id());
    }
    
    /**
     * 注册并登录环信
     */
    public static void loginHX(String syvelorID) {
        // The same ID is used as both the chat username and the password. Register runs before
        // login on every call, and an empty ID does nothing.
        if (Func.isNotEmpty(syvelorID)) {
            HXSDKHelper.getInstance().registerHuanXin(syvelorID, syvelorID);
            HXSDKHelper.getInstance().loginHuanXin(AppContext.getContext(), syvelorID, syvelorID);
        }
    }
    
    /**
     * 退出帐号操作
     */
    public static void logOut() {
        //友盟用户统计退出
        MobclickAgent.onProfileSignOff();
        //清空极光推送
        JPushInterface.setAliasAndTags(AppContext.getContext(), "", null);
        //清空环信
        EMChatManager.getInstance().logout();
        // Resets the chat-related fields on the app context once the chat session has been logged
        // out.
        AppContext.getContext().contactMember = null;
        AppContext.getContext().isLoginHuanXin = false;
        
        //清空SharedPreferences
        UserPreferencesUtils.getInstance(AppContext.getContext()).clear();
       
        // Runs after the preferences are cleared, so getPhoto's fallback read also finds "", and
        // getters return empty defaults rather than values from the previous session.
        clearAppParams();
        
        //清除缓存
        DataFileCache mFileCache = new DataFileCache("home");
        // Clears the DataFileCache named "home" as the last step of logout.
        mFileCache.clear();
    }
    
    /**
     * Resets consultStatu, doctorInfo, photo, both bitmaps, shareUrl and isCheckGesturePassword.
     * The refresh flags, isLoadDoctorInfoSuccess and the app context's mineList are left
     * unchanged.
     */
    private static void clearAppParams() {
        AppContext.getContext().consultStatu = "";
        doctorInfo =null;
        photo = "";
        qrCodeBitmap = null;
        avatarBitmap = null;
        shareUrl = "";
        UserUtil.isCheckGesturePassword =false;
    }
    
    /**
     * 保存登录的用户信息
     */
    public static void saveUserInfo(HomeResult res) {
        // Overwrites the profile keys with HomeResult values, including state, which isPassCheck
        // reads. title_name is stored here as a single string, unlike the comma join in
        // setDesignation.
        UserPreferencesUtils.getInstance(AppContext.getContext()).putString("doctor_id", res.getDoctor_id());
        UserPreferencesUtils.getInstance(AppContext.getContext()).putString("doctor_name", res.getDoctor_name());
        UserPreferencesUtils.getInstance(AppContext.getContext()).putString("hospital_id", res.getHospital_id());
        UserPreferencesUtils.getInstance(AppContext.getContext()).putString("hospital_name",res.getHospital_name());
        UserPreferencesUtils.getInstance(AppContext.getContext()).putString("msg_complete", res.getMsg_complete());
        UserPreferencesUtils.getInstance(AppContext.getContext()).putString("state", res.getState());
        UserPreferencesUtils.getInstance(AppContext.getContext()).putString("dept_name", res.getDept_name());
        UserPreferencesUtils.getInstance(AppContext.getContext()).putString("title_name", res.getTitle_name());
        UserPreferencesUtils.getInstance(AppContext.getContext()).putString("doctor_card_url", res.getDoctor_card_url());
        UserPreferencesUtils.getInstance(AppContext.getContext()).putString("syvelor_id",res.getSyvelor_id());
        UserPreferencesUtils.getInstance(AppContext.getContext()).putString("yzxn_have_used",res.getYzxn_have_used());
        UserPreferencesUtils.getInstance(AppContext.getContext()).putString("my_nb",res.getMy_nb());
        UserPreferencesUtils.getInstance(AppContext.getContext()).putString("nb_record",res.getNb_record());
        setPhoto(res.getPhoto());
        setShareUrl(res.getShare_msg());
        // Passes the photo URL to the synchronous loader, so saveUserInfo blocks the calling
        // thread until that load returns.
        setAvatarBitmap(res.getPhoto());
        // Sets app-wide fields on the application context that the rest of the app reads;
        // clearAppParams later resets consultStatu.
        AppContext.getContext().mineList = res.getMineList();
        AppContext.getContext().consultStatu = res.getAsk_status();
        // Both counts are stored as strings exactly as received, replacing the "0" defaults that
        // the getters return.
        setConsultNotice_count(res.getConsult_count());
        setReviewNotice_count(res.getVisit_count());
    }
    
    /**
     * 我的咨询新消息提示
     */
    public static void setConsultNotice_count(String count) {
        UserPreferencesUtils.getInstance(AppContext.getContext()).putString("unreplay.consult.total.count", count);
    }

    /**
     * 复诊评价新消息提示
     */
    public static void setReviewNotice_count(String count) {
        UserPreferencesUtils.getInstance(AppContext.getContext()).putString("unreplay.review.total.count", count);
    }

    /**
     * This key and nb_record are written only by saveUserInfo, so both read "" until it has run.
     */
    public static String getMyNb() {
        return UserPreferencesUtils.getInstance(AppContext.getContext()).getString("my_nb","");
    }

    public static String getNbRecord() {
        return UserPreferencesUtils.getInstance(AppContext.getContext()).getString("nb_record","");
    }
}
