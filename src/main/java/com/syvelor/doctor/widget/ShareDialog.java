/*
 * Bottom-anchored share sheet that lists share channels in a grid and, on a tap, sends a title,
 * text, link and the user's photo to the matching platform. The constructors run initView, which
 * sizes the window, inflates the layout, injects the ViewHolder fields and builds the default text
 * and link from the logged-in user's details. config must then be called to fill the grid and
 * attach the click handler. The grid position chosen decides the platform, in the same order as
 * the icons built by getMenuAdapter. Each tap notifies an optional script callback, records an
 * analytics event, starts the share and closes the dialog.
 */
package com.syvelor.doctor.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.constants.UmengEvents;
import com.syvelor.doctor.utils.Func;
import com.syvelor.doctor.utils.ShareUtils;
import com.syvelor.doctor.utils.UserUtil;
import com.solrazo.app.doctor.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.HashMap;

public class ShareDialog extends AShareDialog {
    private Context mContext;
	private View mContentView;
	private ViewHolder mViewHolder;
	private LoadingDialog mLoadingDialog;
	private AppContext mAppContext;
	/**
	 * Every constructor runs initView, which replaces this literal with text built from the user's
	 * profile, so config(String) never sends it.
	 */
	private String mDefaultContent = "三甲医院医师必备APP，立即注册，不再等待！";
	private String mDefaultTitle = "春暖来了，让您久等！";
	/**
	 * Kept as the share link unless UserUtil.getShareUrl() returns a non-empty value when the
	 * dialog is constructed.
	 */
	private String mDefaultTitleUrl = "http://www.doctor-app.example";

	/**
	 * Called from ViewHolder.onItemClick; the anonymous listener installed in config does not call
	 * it.
	 */
	private AdapterView.OnItemClickListener mOnItemClickListener;

	public AdapterView.OnItemClickListener getOnItemClickListener() {
		return mOnItemClickListener;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener mOnItemClickListener) {
		this.mOnItemClickListener = mOnItemClickListener;
	}

	public ShareDialog(Context context) {
		super(context);
		initView(context);
	}

	public ShareDialog(Context context, int theme) {
		super(context, theme);
		initView(context);
	}

	public ShareDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		initView(context);
	}

	/**
	 * Shares the profile text, fixed title and link prepared in initView.
	 */
	public ShareDialog config(String fileToPath){
		return config(fileToPath, mDefaultContent, mDefaultTitle,mDefaultTitleUrl);
	}
	
	/**
	 * Must finish before config runs, since the inject call at the end is what fills mViewHolder's
	 * view fields.
	 */
	private void initView(Context context) {
		this.mContext = context;
		mAppContext = (AppContext) context.getApplicationContext();
		// Anchors the dialog to the bottom edge at full screen width, with height following the
		// content; tapping outside cancels it.
		Window w = getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.gravity = Gravity.BOTTOM;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;

		w.setAttributes(lp);
		setCanceledOnTouchOutside(true);
		mContentView = View.inflate(context, R.layout.widget_share_dialog, null);
		setContentView(mContentView);
		mViewHolder = new ViewHolder();
		
		if(Func.isNotEmpty(UserUtil.getShareUrl())){
			mDefaultTitleUrl = UserUtil.getShareUrl();
			
		}
		
		// For a doctor A in department B with title C at hospital H, the text becomes A, newline,
		// B, two tabs, C, newline, H.
		mDefaultContent = new StringBuilder().append(UserUtil.getDoctor_name()).append("\n").append(UserUtil.getDept_name()).append("\t\t")
		.append(UserUtil.getTitle_name()).append("\n").append(UserUtil.getHospitalName()).toString();
		
		// Binds the annotated ViewHolder fields and click handlers to views inside mContentView;
		// config relies on mGridView being set here.
		ViewUtils.inject(mViewHolder, mContentView);
	}

	/**
	 * Fills the grid and installs one click handler whose position switch picks the channel; the
	 * last three parameters are captured and reused on every tap. mContext must be an Activity
	 * because of the cast for the adapter. An AdapterView keeps a single item-click listener, so
	 * this one replaces any set on the grid earlier.
	 */
	public ShareDialog config(String fileToPath, final String defaultText, final String defaultTitle, final String defaultTitleUrl){
        mViewHolder.mGridView.setAdapter(getMenuAdapter((Activity)mContext));
        mViewHolder.mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				 // Positions follow the icon order in getMenuAdapter: 0 WeChat friend, 1 WeChat
				 // Moments, 2 QZone, 3 Sina Weibo, 4 QQ. Any other position shares nothing but
				 // still shows the loading dialog and closes.
				 switch (position){
				 	case 0:
				         // When a script callback is present, it is told which channel was picked
				         // before the share begins, as mFunction followed by ('weChatFriend').
				         if(jsCallback != null){
				        	 jsCallback.execute(mFunction + "('weChatFriend')");
				         }
				 		Platform.ShareParams wechat_sp = new Platform.ShareParams();
				 		wechat_sp.setTitle(defaultTitle);
				 		wechat_sp.setText(defaultText);
				 		wechat_sp.setShareType(Platform.SHARE_TEXT);
				 		wechat_sp.setShareType(Platform.SHARE_WEBPAGE);
				 		wechat_sp.setUrl(defaultTitleUrl);
				 		wechat_sp.setImageUrl(UserUtil.getPhoto());
				 		Platform wechat = ShareSDK.getPlatform(mContext, Wechat.NAME);
				        setShareCallBack(wechat);
				        wechat.share(wechat_sp);
				        // 友盟统计
				        UmengEvents.onEvent(mAppContext, "recommend_doctor_wechat");
				        // Drops the stored WeChat account once the share has been requested, if
				        // one is valid, so no account stays bound to the platform after the share.
				        if(wechat.isValid()){
				        	wechat.removeAccount();
				        }
				 		break;
				 	case 1:
				        if(jsCallback != null){
				        	 jsCallback.execute(mFunction + "('weChatFriendCircle')");
				         }
				 		WechatMoments.ShareParams wechat_moment_sp = new WechatMoments.ShareParams();
				 		wechat_moment_sp.title = defaultTitle; 
				 		wechat_moment_sp.text = defaultText;
				 		wechat_moment_sp.url = defaultTitleUrl;
				 		wechat_moment_sp.shareType = Platform.SHARE_TEXT;
				 		wechat_moment_sp.shareType = Platform.SHARE_WEBPAGE;
				 		wechat_moment_sp.setImageUrl(UserUtil.getPhoto());
				 		Platform wechatMoments = ShareSDK.getPlatform(mContext, WechatMoments.NAME);
				        setShareCallBack(wechatMoments);
				        wechatMoments.share(wechat_moment_sp);
				        // 友盟统计
				        UmengEvents.onEvent(mAppContext, "recommend_doctor_wechatgroup");
				        if(wechatMoments.isValid()){
				        	wechatMoments.removeAccount();
				        }
				 		break;
				 	case 2:
				        if(jsCallback != null){
				        	 jsCallback.execute(mFunction + "('qqspace')");
				         }
				 		QZone.ShareParams qZone_sp = new QZone.ShareParams();
				 		qZone_sp.title = defaultTitle; 
				 		qZone_sp.titleUrl = defaultTitleUrl; 
				 		qZone_sp.text = defaultText;
				 		// QZone gets an empty comment and uses the same link for both titleUrl and
				 		// siteUrl.
				 		qZone_sp.comment = "";
				 		qZone_sp.setImageUrl(UserUtil.getPhoto());
				 		qZone_sp.siteUrl = defaultTitleUrl;
				 		Platform qzone = ShareSDK.getPlatform(mContext, QZone.NAME);
				        // 执行图文分享
				        setShareCallBack(qzone);
				        qzone.share(qZone_sp);
				        UmengEvents.onEvent(mAppContext, "recommend_doctor_qqspace");
				        if(qzone.isValid()){
				        	qzone.removeAccount();
				        }
				 		break;
				 	case 3:
				         if(jsCallback != null){
				        	 jsCallback.execute(mFunction + "('weibo')");
				         }
				        UmengEvents.onEvent(mAppContext, "recommend_doctor_weibo");
				        // Weibo goes through ShareUtils instead of a ShareParams object. The link
				        // is appended directly to the text with no separator, and is also passed
				        // on its own.
				        ShareUtils.shareSina(mContext, defaultTitle,
				                defaultText + defaultTitleUrl, defaultTitleUrl,
				                UserUtil.getPhoto(), sinaShareCallback);

				 		break;
				 	case 4:
				         if(jsCallback != null){
				        	 jsCallback.execute(mFunction + "('qq')");
				         }
				 		QQ.ShareParams qq_sp = new QQ.ShareParams();
				 		qq_sp.title = defaultTitle; 
				 		qq_sp.titleUrl = defaultTitleUrl; 
				 		qq_sp.setImageUrl(UserUtil.getPhoto());
				 		qq_sp.text = defaultText;
				 		Platform qq = ShareSDK.getPlatform(mContext, QQ.NAME);
				        setShareCallBack(qq);
				        qq.share(qq_sp);
				        UmengEvents.onEvent(mAppContext, "recommend_doctor_qq");
				        if(qq.isValid()){
				        	qq.removeAccount();
				        }
				 		break;
					default:
						break;
				 }

				// A new loading dialog is created on each tap. The dismiss override closes it
				// together with this dialog, because mLoadingDialog is set just before dismiss()
				// runs.
				mLoadingDialog = new LoadingDialog(mContext,R.layout.view_loading_dialog, R.style.loading_dialog);
				mLoadingDialog.show();
				dismiss();
			}
        });
		return this;
	}

	/**
	 * Pairs each title from share_item_titles with the icon at the same index. The string array
	 * must have no more than five entries, or imageIds[i] throws; fewer entries show fewer
	 * channels.
	 */
	private SimpleAdapter getMenuAdapter(Activity activity) {
		// 标题和图标
		String[] titles = activity.getResources().getStringArray(
				R.array.share_item_titles);
		int[] imageIds = new int[] { R.drawable.logo_wechat,
				R.drawable.logo_wechatmoments, R.drawable.logo_qzone,
				R.drawable.logo_sinaweibo, R.drawable.logo_qq };

		// 生成适配器的数组
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < titles.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("title", titles[i]);
			map.put("logo", imageIds[i]);
			data.add(map);
		}

		// 生成适配器
		SimpleAdapter simplerAdapter = new SimpleAdapter(activity, data,
				R.layout.view_share, new String[] { "title", "logo" },
				new int[] { R.id.share_title, R.id.share_logo });

		return simplerAdapter;
	}


	/**
	 * Also closes the loading dialog started by a grid tap, if one was created.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
	}

	/**
	 * Target of ViewUtils.inject, whose annotations bind the grid, the cancel text and their click
	 * handlers.
	 */
	public class ViewHolder {
		@ViewInject(R.id.share_grid)
		private GridView mGridView;

		@ViewInject(R.id.cancel)
		private TextView mCancelShare;

		/**
		 * Forwards the tap to mOnItemClickListener when one is set, then closes the dialog.
		 */
		@OnItemClick(R.id.share_grid)
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			if(mOnItemClickListener != null){
				mOnItemClickListener.onItemClick(parent, view, position, id);
			}
			dismiss();
		}

		@OnClick(R.id.cancel)
		public void cancel(View v){
			dismiss();
		}
	}
}
