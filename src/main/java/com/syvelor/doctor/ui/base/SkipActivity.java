/*
 * Static helpers that build Intents and start other screens of the app: the web view, main tabs,
 * patient list, login, chat screens, image viewer, share sheet, dialer, camera and gallery
 * pickers. Each method puts its arguments into extras under fixed string keys that the target
 * activity reads back, then starts it from the passed Activity, Context or Fragment. The class
 * holds no state of its own. Launches that return results use request codes 31001 (photo), 32001
 * (video) and 31002 (gallery), which the caller's onActivityResult must match. The camera methods
 * also store the output file URI under "media.file.path" in user preferences so a result handler
 * can find the captured file.
 */
package com.syvelor.doctor.ui.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import cn.sharesdk.ShareUtils;

import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.bean.ImageResult;
import com.syvelor.doctor.bean.JsCNData;
import com.syvelor.doctor.bean.MassPatientsInfo;
import com.syvelor.doctor.bean.Share;
import com.syvelor.doctor.constants.UmengEvents;
import com.syvelor.doctor.ui.browser.WebViewActivity;
import com.syvelor.doctor.ui.browser.component.JsCallback;
import com.syvelor.doctor.ui.chat.activity.ReviewChatActivity;
import com.syvelor.doctor.ui.chat.fragment.consult.ConsultActivity;
import com.syvelor.doctor.ui.chat.fragment.visit.VisitActivity;
import com.syvelor.doctor.ui.common.activity.ImagesActivity;
import com.syvelor.doctor.ui.ease.EaseChatActivity;
import com.syvelor.doctor.ui.home.MainActivity;
import com.syvelor.doctor.ui.mypatient.PatientListActivity;
import com.syvelor.doctor.ui.myzone.account.LoginActivity;
import com.syvelor.doctor.ui.myzone.user.AddQualificationActivity;
import com.syvelor.doctor.utils.Func;
import com.syvelor.doctor.utils.UIHelper;
import com.syvelor.doctor.utils.UserPreferencesUtils;
import com.syvelor.doctor.utils.UserUtil;
import com.syvelor.doctor.utils.cache.FileUtils;
import com.syvelor.doctor.widget.CustomDialog;
import com.solrazo.app.doctor.R;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * actitivy交互类<br>
 *
 */
public class SkipActivity {
	// browser页面跳转////////////////////////////////////////////////////////
	/**
	 * 打开浏览页面
	 * @param activity
	 * @param url
	 * @param title
	 */
	public static void go2Browser(Activity activity,String url,String title) {
		// The keys "url" and "title" are the contract with WebViewActivity, so renaming either
		// here changes what that screen receives.
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putString("title", title);
		Intent intent = new Intent();
		intent.setClass(activity, WebViewActivity.class);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
	/**
	 * 打开浏览页面，等待返回结果
	 * @param activity
	 * @param jsCNData
	 * @param requestCode
	 */
	public static void go2BrowserForResult(Activity activity,JsCNData jsCNData,int requestCode) {
		// The URL is also copied out of jsCNData into "url", so a null jsCNData throws a
		// NullPointerException before anything starts.
		Intent intent = new Intent();
		intent.setClass(activity, WebViewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("CNData.key", jsCNData);
		bundle.putString("url", jsCNData.getOpenurl());
		intent.putExtras(bundle);
		// The result goes to activity.onActivityResult with this requestCode, not to this class.
		activity.startActivityForResult(intent, requestCode);
	}
	/**
	 * 打开浏览页面，等待返回结果
	 * @param activity
	 * @param url
	 * @param requestCode
	 */
	public static void go2BrowserForResult(Activity activity,String url,int requestCode) {
		// This is the same launch as the JsCNData overload, but with only the "url" extra, so no
		// "CNData.key" object reaches WebViewActivity.
		Intent intent = new Intent();
		intent.setClass(activity, WebViewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		intent.putExtras(bundle);
		activity.startActivityForResult(intent, requestCode);
	}
	/**
	 * 跳转到浏览页面
	 * @param activity
	 * @param jsData
	 */
	public static void go2Browser(Activity activity,JsCNData jsData) {
		// This is the counterpart of go2BrowserForResult(Activity, JsCNData, int) that expects no
		// result. jsData must be non-null because getOpenurl() is called first.
		Bundle bundle = new Bundle();
		bundle.putString("url", jsData.getOpenurl());
		bundle.putSerializable("CNData.key", jsData);
		Intent intent = new Intent();
		intent.setClass(activity, WebViewActivity.class);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
	/**
	 * 跳转到浏览页面
	 * @param activity
	 * @param url
	 * @param type push.type.key
	 */
	public static void go2Browser(Activity activity,String url,int type) {
		// The int goes under "push.type.key" beside the URL. Unlike the url/title overload, no
		// "title" extra is sent.
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putInt("push.type.key", type);
		Intent intent = new Intent();
		intent.setClass(activity, WebViewActivity.class);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}	
	// 首页跳转////////////////////////////////////////////////////////
	/**
	 * 主页跳转<br>
	 * 注意：跳转到主页时会关闭主页之上的页面
	 * @param activity
	 */
	public static void go2HomePageClearTop(Activity activity) {
		// CLEAR_TOP together with SINGLE_TOP reuses an existing MainActivity in the task: the
		// screens above it are finished, and that instance receives the intent through onNewIntent
		// instead of being recreated.
		Intent intent = new Intent();
		intent.setClass(activity, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(intent);
	}
	/**
	 * 主页跳转<br>
	 * 注意：跳转到主页时会关闭主页之上的页面
	 * @param activity
	 * @param type current.index.key
	 */
	public static void go2HomePageClearTop(Activity activity,int type) {
		Intent intent = new Intent();
		intent.setClass(activity, MainActivity.class);
		// The tab index rides under "current.index.key". Because an existing MainActivity is
		// reused, the extra arrives through onNewIntent in that case, not only through onCreate.
		intent.putExtra("current.index.key", type);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(intent);
	}
	/**
	 * 根据参数选择主页tab
	 * @param activity
	 * @param currentPage
	 * @param secondPage second.fragment.index.key
	 */
	public static void go2HomePage(Context activity,int currentPage,int secondPage) {
		Intent intent = new Intent();
		intent.setClass(activity, MainActivity.class);
		// Both indices are sent, but no flags are set, so unlike go2HomePageClearTop this launch
		// does not clear the screens above MainActivity.
		intent.putExtra("current.index.key", currentPage);
		intent.putExtra("second.fragment.index.key", secondPage);
		activity.startActivity(intent);
	}
	
	// 跳转到患者页面////////////////////////////////////////////////////////
	public static void go2Patient(Activity activity,int type) {
		Intent intent = new Intent();
		intent.setClass(activity, PatientListActivity.class);
		// The page type goes under "patient.page.type.key" for PatientListActivity to read.
		intent.putExtra("patient.page.type.key", type);
		activity.startActivity(intent);
	}
	
	// 跳转到登录页面////////////////////////////////////////////////////////
	public static void go2Login(Activity activity) {
		// UserUtil.logOut() runs before the intent is built, so the logout has already happened
		// even if starting LoginActivity fails. The calling activity is not finished here.
		UserUtil.logOut();
		Intent intent = new Intent();
		intent.setClass(activity, LoginActivity.class);
		activity.startActivity(intent);
	}
	//添加执业资格
	public static void go2AddQualification(Activity mActivity) {
		// The UIHelper overload without a Bundle is used, so AddQualificationActivity gets no
		// extras.
		UIHelper.jumpTo(mActivity, AddQualificationActivity.class);
	}

	/**
	 * 跳转到：群发消息聊天页面
	 * @param mActivity
	 */
	public static void go2ReviewChatToMass(Activity mActivity,MassPatientsInfo mData,Serializable jsdata) {
		Bundle bundle = new Bundle();
		// The group's getPatient_ids() value is sent under the single-patient key "patient_id".
		// The display name is the localized Mass_Message string rather than a patient's name.
		bundle.putString("patient_id", mData.getPatient_ids());
		bundle.putString("patient_name", mActivity.getString(R.string.Mass_Message));
		bundle.putSerializable("MassPatientsInfo.key", mData);
		// jsdata may be any Serializable and is passed through untouched under "JsParameter.key".
		bundle.putSerializable("JsParameter.key", jsdata);
		UIHelper.jumpTo(mActivity, ReviewChatActivity.class,bundle);
	}
	public static void go2EaseChat(Activity activity,String user_id,String user_name,String user_photo) {
		Intent intent = new Intent();
		intent.setClass(activity, EaseChatActivity.class);
		intent.putExtra("user_id", user_id);
		intent.putExtra("user_name", user_name);
		intent.putExtra("user_photo", user_photo);
		activity.startActivity(intent);
	}
	public static void go2Images(Activity mActivity,String imgUrl){
		// The single URL is wrapped in a one-element list because ImagesActivity takes a list
		// under "images".
		ArrayList<ImageResult> images = new ArrayList<ImageResult>();
        ImageResult data = new ImageResult();
        data.setUrl(imgUrl);
        images.add(data);
		Bundle bundle = new Bundle();
		bundle.putSerializable("images", images);
		UIHelper.jumpTo(mActivity, ImagesActivity.class, bundle);
	}
	/**
	 * 打开会诊聊天页面
	 * 
	 * @param activity
	 * @param id
	 * @param patient_name
	 */
	public static void go2ConsultChat(Activity activity, String id, String patient_name,boolean isJust,boolean isOverTime) {
		Intent intent = new Intent();
		intent.setClass(activity, ConsultActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("id", id);
		bundle.putString("patient_name", patient_name);
		// The extra keys differ from the parameter names: isJust travels as "isJustCheck", while
		// isOverTime keeps its own name.
		bundle.putBoolean("isJustCheck", isJust);
		bundle.putBoolean("isOverTime", isOverTime);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
	public static void go2ConsultChat(Activity activity,String id,String patient_name) {
		// Both flags default to false.
		go2ConsultChat(activity, id, patient_name,false,false);
	}
	/**
	 * 打开随访聊天页面
	 * 
	 * @param activity
	 * @param visit_id
	 * @param patient_id
	 * @param patient_name
	 */
	public static void go2VisitChat(Activity activity,String visit_id,String patient_id,String patient_name) {
		Intent intent = new Intent();
		intent.setClass(activity, VisitActivity.class);
		// If VisitActivity is already in the task, the screens above it are finished and that
		// instance is reused through onNewIntent, so its new visit extras arrive there.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Bundle bundle = new Bundle();
		bundle.putString("visit_id", visit_id);
		bundle.putString("patient_name", patient_name);
		bundle.putString("patient_id", patient_id);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}	
	public static void go2RecommedDoctor(Activity activity){
		// A null callback and an empty call id are forwarded to ShareUtils.showShare.
		go2RecommedDoctor(activity, null, "");
	}
	public static void go2RecommedDoctor(Activity activity,JsCallback jsCallback,String callId){
		// The analytics event is logged before the share data is built, so it is counted even if
		// showing the share sheet fails.
		UmengEvents.onEvent(activity, "recommend_doctor");
		String mTitle = "医生助手来了，让您久等！";// 分享标题
		String mShareUrl = "http://www.doctor-share.example";// 分享连接
		String mDesc = UserUtil.getDoctor_name()+"\n"+
				UserUtil.getDept_name()+"\t\t"+
				UserUtil.getTitle_name()+"\n"+
				UserUtil.getHospitalName();//内容
		// The user's own share URL replaces the fixed default only when it is non-empty.
		if (Func.isNotEmpty(UserUtil.getShareUrl())) {
			mShareUrl = UserUtil.getShareUrl();
		}
		// The local image path is the share library's cache directory plus "logo.png". Whether
		// that file exists is not checked here.
		String mShareImg = com.mob.tools.utils.R.getCachePath(activity, null)+"logo.png"; 
		Share mShareData = new Share();
		mShareData.setTitle(mTitle);
		mShareData.setMessage(mDesc);
		mShareData.setShareUrl(mShareUrl);
		// Both the user's remote photo and the local logo path are set on the Share object, and
		// ShareUtils decides how to use them.
		mShareData.setImage(UserUtil.getPhoto());
		mShareData.setImagePath(mShareImg);		
		ShareUtils.showShare(activity,mShareData,jsCallback,callId);
	}
	/**
	 * 打开拨号页面
	 * @param steBaseData
	 */
	public static boolean go2Phone(Activity context,String steBaseData) {
		try {
			// ACTION_DIAL only opens the dialer with the number filled in, so no call permission
			// is needed. The catch returns false when, for example, no app handles the intent.
			Uri uri = Uri.parse("tel:" + steBaseData);
			Intent phone = new Intent(Intent.ACTION_DIAL, uri); 
			context.startActivity(phone);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	/**
	 * 拨打客服电话
	 */
	public static void go2CallPhone(final Activity mActivity,final String phone) {
		try{
	      // The try around the dialog covers only building and showing it. The call itself starts
	      // later inside the button listener, outside this try.
	      CustomDialog.Builder dialog = new CustomDialog.Builder(mActivity);
	      dialog.setMessage(R.string.call_service_phone);
	      dialog.setTitle(R.string.AlertTitle);
	      dialog.setNegativeButton(R.string.Cancel, new android.content.DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	          dialog.dismiss();
	        }
	      });
	      dialog.setPositiveButton(R.string.Ensure, new android.content.DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	          dialog.dismiss();
	          // The listener captures the String parameter phone. The local Intent declared on the
	          // next line with the same name shadows it only after this line has used the string.
	          Uri uri = Uri.parse("tel:" + phone);
	          // ACTION_CALL places the call directly, unlike ACTION_DIAL in go2Phone, and Android
	          // requires the CALL_PHONE permission for it.
	          Intent phone = new Intent(Intent.ACTION_CALL, uri);
	          mActivity.startActivity(phone);
	        }
	      });
	      dialog.create().show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	@SuppressLint("NewApi")
	public static boolean go2Camera(Activity context,int selecte){
		try {
	  		// Only selecte == 2 records video. Any other value, including 0 or 1, takes the photo
	  		// branch.
	  		if (selecte == 2) {
	  			//录制视频
	  			Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);  
	  			Uri fileUri =FileUtils.getOutputMediaFileUri(2);
	  			UserPreferencesUtils mUserPreferences = UserPreferencesUtils.getInstance(context);
	  			// The output URI is saved before launch because a capture intent given
	  			// EXTRA_OUTPUT may return no data. If fileUri is null, toString() throws, which
	  			// the catch turns into a toast and false.
	  			mUserPreferences.putString("media.file.path", fileUri.toString());
	  			intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri); // set the output file  
	  			context.startActivityForResult(intent, 32001);
	  		}else{
	  			//拍照
	  			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
	  			Uri fileUri = FileUtils.getOutputMediaFileUri(1);
	  			intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri); // set the output file  
	  			UserPreferencesUtils mUserPreferences = UserPreferencesUtils.getInstance(context);
	  			mUserPreferences.putString("media.file.path", fileUri.toString());
	  			context.startActivityForResult(intent, 31001);
	  		}
		} catch (Exception e) {
			e.printStackTrace();
			AppContext.showToast(R.string.system_camera_to_exception);
			return false;
		}
		// true only means the capture intent was dispatched, not that a file was recorded.
		return true;
	}
	@SuppressLint("NewApi")
	public static boolean go2Camera(Fragment context,int selecte){
		try {
	  		if (selecte == 2) {
	  			//录制视频
	  			Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);  
	  			Uri fileUri =FileUtils.getOutputMediaFileUri(2);
	  			// The preferences need getActivity(), so the fragment must be attached when this
	  			// is called, or the exception path is taken.
	  			UserPreferencesUtils mUserPreferences = UserPreferencesUtils.getInstance(context.getActivity());
	  			mUserPreferences.putString("media.file.path", fileUri.toString());
	  			intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri); // set the output file  
	  			// Starting through the fragment routes the result to the fragment's
	  			// onActivityResult rather than the host activity's.
	  			context.startActivityForResult(intent, 32001);
	  		}else{
	  			//拍照
	  			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
	  			Uri fileUri = FileUtils.getOutputMediaFileUri(1);
	  			intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri); // set the output file  
	  			UserPreferencesUtils mUserPreferences = UserPreferencesUtils.getInstance(context.getActivity());
	  			mUserPreferences.putString("media.file.path", fileUri.toString());
	  			context.startActivityForResult(intent, 31001);
	  		}
		} catch (Exception e) {
			e.printStackTrace();
			AppContext.showToast(R.string.system_camera_to_exception);
			return false;
		}
		return true;
	}
	@SuppressLint("NewApi")
	public static boolean go2GalleryView(Activity activity){
		try {
			Intent intent = null;
			  // Below API 19, ACTION_PICK on external images is used. From API 19,
			  // ACTION_OPEN_DOCUMENT with CATEGORY_OPENABLE limits the picker to items that can be
			  // opened as streams.
			  if (Build.VERSION.SDK_INT < 19){
				  intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			  }else{
			    intent = new Intent();
			    intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
			    intent.addCategory(Intent.CATEGORY_OPENABLE);
			    intent.setType("image/*");
			  }
		    // Both branches share request code 31002, so the result handler must accept URIs from
		    // either picker.
		    activity.startActivityForResult(intent, 31002);
		} catch (Exception e) {
			e.printStackTrace();
			AppContext.showToast(R.string.system_gallery_to_exception);
			return false;
		}
		return true;
	}
	@SuppressLint("NewApi")
	public static boolean go2GalleryView(Fragment fragment){
		try {
			Intent intent = null;
			  if (Build.VERSION.SDK_INT < 19){
				  intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			  }else{
			    intent = new Intent();
			    intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
			    intent.addCategory(Intent.CATEGORY_OPENABLE);
			    intent.setType("image/*");
			  }
			  // The result goes to the fragment's onActivityResult, matching go2Camera(Fragment,
			  // int).
			  fragment.startActivityForResult(intent, 31002);
		} catch (Exception e) {
			e.printStackTrace();
			AppContext.showToast(R.string.system_gallery_to_exception);
			return false;
		}
		return true;
	}
	
}
