package com.syvelor.doctor.app;

import android.app.Application;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.syvelor.doctor.bean.ContactMember;
import com.syvelor.doctor.ui.ease.component.CNHXSDKHelper;
import com.syvelor.doctor.utils.UserUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The application: holds the shared HTTP client, the image loader and the state that screens
 * share while the process lives (location, version flag, Easemob login flag, home menu data).
 */
public class AppContext extends Application {

	private static AppContext instance;

	/** 网络请求 */
	public HttpUtils httpUtils;
	/** 图片加载 */
	public ImageLoader imageLoader;

	/** 定位信息 */
	public double latitude;
	public double longitude;
	public String city;
	public String province;

	/** 接诊状态: "1" 接诊中, "2" 暂停接诊 */
	public String consultStatu = "";
	/** 我的空间菜单 */
	public List<List<Map<String, String>>> mineList;
	/** 是否有新版本 */
	public boolean isNewVersion = false;
	/** 是否已登录环信 */
	public boolean isLoginHuanXin = false;
	public boolean isFinishPatientInfoActivity = false;
	/** 通讯录联系人 */
	public ArrayList<ContactMember> contactMember;

	/** 当前正在播放的语音所在位置, -1 表示没有 */
	private int currentPlayVoiceIndex = -1;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;

		httpUtils = new HttpUtils();
		initImageLoader();

		// 环信
		new CNHXSDKHelper().onInit(this);

		// 极光推送
		JPushInterface.init(this);
	}

	private void initImageLoader() {
		// Images are kept on disk as well, so a loaded picture can be shared from the disk cache.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024)
				.defaultDisplayImageOptions(options)
				.build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}

	public static AppContext getContext() {
		return instance;
	}

	/**
	 * Parameters every request to the server carries: the session pair stored at login. A new
	 * object is returned each time, as callers add their own parameters to it.
	 */
	public RequestParams getCRequestParams() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("msg_signature", UserUtil.getMsgSignature());
		params.addBodyParameter("msg_encrypt", UserUtil.getMsgEncrypt());
		return params;
	}

	public int getCurrentPlayVoiceIndex() {
		return currentPlayVoiceIndex;
	}

	public void setCurrentPlayVoiceIndex(int currentPlayVoiceIndex) {
		this.currentPlayVoiceIndex = currentPlayVoiceIndex;
	}

	public static void showToast(String msg) {
		Toast.makeText(instance, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(int resId) {
		Toast.makeText(instance, resId, Toast.LENGTH_SHORT).show();
	}
}
