/*
 * Uploads a local file to Qiniu storage in two network steps and reports progress through an
 * optional UploadResult listener. First it POSTs to the token URL with the app's common
 * parameters. If the parsed Result is OK, it puts the file with that uptoken, using the file name
 * as the key. On completion it builds a public URL from QiNiuBaseURL and the same name.
 */
package com.syvelor.doctor.ui.common.component;

import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.app.AppException;
import com.syvelor.doctor.bean.Result;
import com.syvelor.doctor.constants.URLs;
import com.syvelor.doctor.utils.Func;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import org.json.JSONObject;

/**
 * 七牛上传图片
 * 
 */
public class QiNiuUpload {

	private AppContext mAppContext;
	/**
	 * May be null. Every callback checks it at the moment it fires, so a listener set with
	 * setUploadResult after upload() still receives the later events.
	 */
	private UploadResult mUploadResult;

	public QiNiuUpload(AppContext appContext) {
		mAppContext = appContext;
	}
	
	public QiNiuUpload(AppContext appContext, UploadResult uploadResult) {
		mAppContext = appContext;
		mUploadResult = uploadResult;
	}

	public void setUploadResult(UploadResult uploadResult) {
		mUploadResult = uploadResult;
	}
	
	/**
	 * An empty path returns at once, and no listener callback fires. Every other terminal path
	 * calls onLoadComplete, but onFailed is called only for a rejected token or upload. A network
	 * failure or parse exception only shows a toast.
	 */
	public void upload(final String path) {
		if(!Func.isEmpty(path)) {
			// Takes the text after the last '/', for example "/sdcard/pic/a.jpg" gives "a.jpg". A
			// path with no '/' gives lastIndexOf -1, so the whole path is used.
			final String fileName = path.substring(path.lastIndexOf("/") + 1);
			RequestParams params = mAppContext.getCRequestParams();
			mAppContext.httpUtils.send(HttpRequest.HttpMethod.POST, URLs.URL_QINIU_TOKEN,
					params, new RequestCallBack<String>() {
						
						@Override
						public void onStart() {
							super.onStart();
							if(mUploadResult != null) {
								mUploadResult.onLoadStart();
							}
						}

						@Override
						public void onSuccess(ResponseInfo<String> info) {
							try {
								Result res = Result.parse(info.result);
								if (res.isOK()) {
									UploadManager uploadManager = new UploadManager();
									// The name is the storage key, so uploading two files with the
									// same name from different folders targets the same key. The
									// trailing null passes no upload options.
									uploadManager.put(path, fileName, res.uptoken, new UpCompletionHandler() {
														
														@Override
														public void complete(String key, com.qiniu.android.http.ResponseInfo info,
																JSONObject response) {
															// 上传完毕
															if (info.statusCode == 200 || info.statusCode == 614) {
																if(mUploadResult != null) {
																	mUploadResult.onLoadComplete();
																}
																
																// For example, with key "a.jpg" the url is
																// QiNiuBaseURL + "/a.jpg".
																String url = new StringBuilder(String.valueOf(URLs.QiNiuBaseURL))
																.append("/").append(fileName)
																.toString();
																
																if(mUploadResult != null) {
																	mUploadResult.onSuccess(path, url);
																}
															} else {
																if(mUploadResult != null) {
																	mUploadResult.onLoadComplete();
																	mUploadResult.onFailed(info.error);
																}
															}
														}
													}, null);
								} else {
									if(mUploadResult != null) {
										mUploadResult.onLoadComplete();
										mUploadResult.onFailed(res.msg);
									}
								}
							} catch (AppException e) {
								e.makeToast(mAppContext);
								if(mUploadResult != null) {
									mUploadResult.onLoadComplete();
								}
							}
						}

						@Override
						public void onFailure(HttpException e, String arg1) {
							AppException.network(e).makeToast(mAppContext);
							if(mUploadResult != null) {
								mUploadResult.onLoadComplete();
							}
						}
						
					});
		}
	}

	public interface UploadResult {
		
		public void onLoadStart();
		
		public void onSuccess(String path, String url);
		
		public void onFailed(String msg);
		
		public void onLoadComplete();
		
	}
	
}
