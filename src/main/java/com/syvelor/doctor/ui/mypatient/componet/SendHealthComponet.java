/*
 * Posts article sends for the current doctor and reports the outcome through the calling
 * BaseActivity. A send goes either to named patients or to a mass list. Each request shows the
 * activity's loading dialog when it starts and hides it on success or failure. Server messages and
 * parse or network errors appear as toasts. A single send closes the caller with RESULT_OK on
 * success. A mass send first posts the chosen ids, then opens ReviewChatActivity with the parsed
 * patient info and the extra parameter object.
 */
package com.syvelor.doctor.ui.mypatient.componet;

import android.app.Activity;
import android.os.Bundle;

import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.app.AppException;
import com.syvelor.doctor.bean.MassParameter;
import com.syvelor.doctor.bean.MassPatientsInfo;
import com.syvelor.doctor.bean.Result;
import com.syvelor.doctor.constants.URLs;
import com.syvelor.doctor.ui.base.BaseActivity;
import com.syvelor.doctor.ui.chat.activity.ReviewChatActivity;
import com.syvelor.doctor.utils.UIHelper;
import com.syvelor.doctor.utils.UserUtil;
import com.solrazo.app.doctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;

public class SendHealthComponet {

	public static final String SEND_TYPE_ARTICLE = "0";
	public static final String SEND_TYPE_NOTOCE = "1";

	/**
	 * 单发文章
	 */
	public static void sendHralth(final BaseActivity mActivity,
			final String patients, final String ids, final String type) {
		// Delegates with an empty sub_id. For example, sendHralth(a, "p1", "7", "0") is posted
		// with type "0", sub_ids "" and flag "".
		sendHralth(mActivity, patients, ids, type, "");
	}

	/**
	 * 单发单病种文章
	 */
	public static void sendHralth(final BaseActivity mActivity,
			final String patients, final String ids, final String type,
			final String sub_id) {
		// The six-argument overload takes sub_id before flag and type last, so type is moved to
		// the end here and flag is sent empty.
		sendHralth(mActivity, patients, ids, sub_id, "", type);
	}

	public static void sendHralth(final BaseActivity mActivity,
			final String patients, final String ids, final String sub_id,
			final String flag, final String type) {
		RequestParams params = AppContext.getContext().getCRequestParams();
		params.addBodyParameter("patients", patients);
		params.addBodyParameter("ids", ids);
		// The doctor id is read from the current user at call time, not when the caller was
		// created.
		params.addBodyParameter("doctor_id", UserUtil.getDoctor_id());

		params.addBodyParameter("type", type);
		params.addBodyParameter("sub_ids", sub_id);
		params.addBodyParameter("flag", flag);

		AppContext.getContext().httpUtils.send(HttpRequest.HttpMethod.POST,
				URLs.URL_HRALTH_SEND, params, new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						mActivity.showLoadingDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						mActivity.hideLoadingDialog();
						try {
							Result mResult = Result.parse(responseInfo.result);
							if (mResult.isOK()) {
								AppContext.showToast(mActivity
										.getString(R.string.send_success));
								mActivity.setResult(Activity.RESULT_OK);
								// The caller is finished only when the server reports success. A
								// non-OK result leaves the screen open and shows the server's
								// message.
								mActivity.finish();
							} else {
								AppContext.showToast(mResult.msg);
							}

						} catch (AppException e) {
							// A response that cannot be parsed reaches the user as an AppException
							// toast, and the caller stays open.
							e.makeToast(mActivity);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						mActivity.hideLoadingDialog();
						AppException.network(error).makeToast(mActivity);
					}

				});
	}

	/**
	 * 群发
	 */
	public static void massHralth(final BaseActivity mActivity,
			MassParameter parameter, final Serializable jsParameter,
			final String type, final boolean isFinish) {
		RequestParams params = AppContext.getContext().getCRequestParams();
		params.addBodyParameter("patient_ids", parameter.getPatient_ids());
		params.addBodyParameter("ids", parameter.getIds());
		params.addBodyParameter("type", parameter.getType());

		AppContext.getContext().httpUtils.send(HttpRequest.HttpMethod.POST,
				URLs.URL_GETPATIENT_ID, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						mActivity.showLoadingDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						mActivity.hideLoadingDialog();
						try {

							// The mass response is parsed with parse_2, and the patient ids read
							// from that result are what get passed on, not the ids that were sent.
							MassPatientsInfo mResult = MassPatientsInfo
									.parse_2(responseInfo.result);
							if (mResult.isOK()) {
								// The type argument, not parameter.getType(), is stored on the
								// result handed to ReviewChatActivity.
								mResult.setType(type);
								Bundle bundle = new Bundle();
								bundle.putString("patient_id",
										mResult.getPatient_ids());
								bundle.putString("patient_name",
										mActivity.getString(R.string.Mass_Message));
								bundle.putSerializable(
										"MassPatientsInfo.key", mResult);
								bundle.putSerializable("JsParameter.key",
										jsParameter);
								UIHelper.jumpTo(mActivity,
										ReviewChatActivity.class, bundle);
								// RESULT_OK is set even when isFinish is false, so a caller that
								// finishes later still returns it.
								mActivity.setResult(Activity.RESULT_OK);
								if (isFinish) {
									mActivity.finish();
								}
							} else {
								AppContext.showToast(mResult.msg);
							}

						} catch (AppException e) {
							e.makeToast(mActivity);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						mActivity.hideLoadingDialog();
						AppException.network(error).makeToast(mActivity);
					}

				});
	}
}
