/*
 * Turns a home icon's attribute map into navigation. go2Activity first checks link_url: if it is
 * set, the icon opens that address in the browser and icon_type is ignored. Otherwise icon_type is
 * compared, ignoring case, against the TYPE_ constants, and the matching branch opens a screen
 * and, for many types, reports a UmengEvents ID. IconOnItemClickListener calls it with the map at
 * the tapped position.
 */
package com.syvelor.doctor.listener;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.constants.UmengEvents;
import com.syvelor.doctor.ui.base.SkipActivity;
import com.syvelor.doctor.ui.circle.MedicalCircleActivity;
import com.syvelor.doctor.ui.myzone.account.AboutCNActivity;
import com.syvelor.doctor.ui.myzone.money.MyAccountActivity;
import com.syvelor.doctor.ui.myzone.setting.SettingActivity;
import com.syvelor.doctor.ui.myzone.user.BusinessStatisticsActivity;
import com.syvelor.doctor.ui.myzone.user.InvitePatientActivity;
import com.syvelor.doctor.ui.myzone.user.MyInfoActivity;
import com.syvelor.doctor.ui.myzone.user.MyScheduleActivity;
import com.syvelor.doctor.ui.myzone.user.NoticeHistoryActivity;
import com.syvelor.doctor.utils.Func;
import com.syvelor.doctor.utils.UIHelper;
import com.syvelor.doctor.utils.UserUtil;
import com.solrazo.app.doctor.R;

import java.util.Map;

public class IconOnClickListener {

	/**
	 * These are the values icon_type is matched against; the match ignores case, so INVITE also
	 * selects the invite branch.
	 */
	public final static String TYPE_INVITE="invite";      // 邀约患者
	public final static String TYPE_FRIENDSHIP="friendship";  // 人脉圈
	public final static String TYPE_RECOMMEND="recommend";     // 推荐医生
	public final static String TYPE_ASSISTANT="assistant";     // 客服助手
	public final static String TYPE_TEAM="team";       // 我的团队
	public final static String TYPE_MALL="mall";        // 医生商城
	public final static String TYPE_TREASURE="treasure";     // 医生库
	public final static String TYPE_QUALIFICATION="qualification"; // 添加资格
	public final static String TYPE_SCHEDULE="schedule";      // 日程
	public final static String TYPE_BILLBOARD="billboard";      // 消息提醒
	public final static String TYPE_ACCOUNT="account";       // 我的积分
	public final static String TYPE_STATISTIC="statistic"; //业务统计
	public final static String TYPE_APPLY="apply";       // 申请名片
	public final static String TYPE_ABOUT="about";       // 关于
	public final static String TYPE_SETTINGS="settings";     // 设置
	
	/**
	 * A null map, or a type that matches no constant (a missing icon_type included), leaves the
	 * call doing nothing.
	 */
	public static void go2Activity(Activity activity,Map<String,String> map){
		if(map!=null){
			// Func.isEmpty decides whether link_url is set; a set link wins over icon_type, and
			// the browser opens with an empty title.
			if(!Func.isEmpty(map.get("link_url"))){
				SkipActivity.go2Browser(activity, map.get("link_url"), "");
			}else{
				String type = map.get("icon_type");
				//邀约患者
				if(TYPE_INVITE.equalsIgnoreCase(type)){
					UIHelper.jumpTo(activity, InvitePatientActivity.class);
					UmengEvents.onEvent(activity, UmengEvents.HOME_INVITE_PATIENT);
				}
				//人脉圈
				else if(TYPE_FRIENDSHIP.equalsIgnoreCase(type)){
					UIHelper.jumpTo(activity, MedicalCircleActivity.class);
					UmengEvents.onEvent(activity, UmengEvents.CONTACT_RELATIONSHIP);
				}
				//推荐医生
				else if(TYPE_RECOMMEND.equalsIgnoreCase(type)){
					SkipActivity.go2RecommedDoctor(activity);
				}
				//客服助手
				else if(TYPE_ASSISTANT.equalsIgnoreCase(type)){
					UmengEvents.onEvent(activity, UmengEvents.CUSTOMER_SERVICE);
					// The chat opens with the service account ID from UserUtil and with the
					// display name and avatar from string resources, after the event is reported.
					SkipActivity.go2EaseChat(activity, UserUtil.getServiceId(), activity.getResources().getString(R.string.customer_service_name), activity.getResources().getString(R.string.customer_service_avatar));
				}
				//我的团队
				else if(TYPE_TEAM.equalsIgnoreCase(type)){
					
				}
				//医生商城
				else if(TYPE_MALL.equalsIgnoreCase(type)){
					
				}
				//医生库
				else if(TYPE_TREASURE.equalsIgnoreCase(type)){
					
				}
				//资格认证
				else if(TYPE_QUALIFICATION.equalsIgnoreCase(type)){
					UmengEvents.onEvent(activity, UmengEvents.CERTIFICATION);
					SkipActivity.go2AddQualification(activity);
				}
				//日程
				else if(TYPE_SCHEDULE.equalsIgnoreCase(type)){
					// Schedule is gated on UserUtil.getMsgComplete: "1" shows msg_state_1 and
					// opens MyInfoActivity, "2" shows msg_state_2 and opens the qualification
					// screen, and any other value, null included, reports CALENDAR and opens the
					// schedule.
					if("1".equals(UserUtil.getMsgComplete())){
						AppContext.showToast(activity.getResources().getString(R.string.msg_state_1));
						Intent intent = new Intent();
						intent.setClass(activity, MyInfoActivity.class);
						activity.startActivity(intent);
					}else if("2".equals(UserUtil.getMsgComplete())){
						AppContext.showToast(activity.getResources().getString(R.string.msg_state_2));
						SkipActivity.go2AddQualification(activity);
					}else{
						UmengEvents.onEvent(activity, UmengEvents.CALENDAR);
						UIHelper.jumpTo(activity, MyScheduleActivity.class);
					}
				}
				//消息提醒
				else if(TYPE_BILLBOARD.equalsIgnoreCase(type)){
					UmengEvents.onEvent(activity, UmengEvents.NOTICE);
					UIHelper.jumpTo(activity, NoticeHistoryActivity.class);
				}
				//我的积分
				else if(TYPE_ACCOUNT.equalsIgnoreCase(type)){
					UmengEvents.onEvent(activity, UmengEvents.MY_ACCOUNT);
					UIHelper.jumpTo(activity, MyAccountActivity.class);
				}
				//业务统计
				else if(TYPE_STATISTIC.equalsIgnoreCase(type)){
					// Unlike the other branches, this one passes an empty Bundle to jumpTo.
					UIHelper.jumpTo((Activity)activity, BusinessStatisticsActivity.class,new Bundle());
				}
				//申请名片
				else if(TYPE_APPLY.equalsIgnoreCase(type)){
					UmengEvents.onEvent(activity, UmengEvents.APPLY_CARD);
					Log.i("dev_user","url:"+UserUtil.getDoctor_card_url());
					// Opens the doctor's card URL from UserUtil in the browser, titled 申请名片.
					SkipActivity.go2Browser(activity, UserUtil.getDoctor_card_url(), "申请名片");
				}
				//关于
				else if(TYPE_ABOUT.equalsIgnoreCase(type)){
					UIHelper.jumpTo(activity, AboutCNActivity.class);
				}
				//设置
				else if(TYPE_SETTINGS.equalsIgnoreCase(type)){
					UmengEvents.onEvent(activity, UmengEvents.SETUP);
					UIHelper.jumpTo(activity, SettingActivity.class);
				}
			}
		}
	}
}
