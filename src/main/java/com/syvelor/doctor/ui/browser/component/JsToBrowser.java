/*
 * Receives commands from page JavaScript through startView, which the WebView exposes as jsb. Each
 * call carries a JSON object: cntype selects the action and cndata holds its arguments, usually as
 * nested JSON. Navigation, phone, share and result actions run directly on the activity. Toolbar
 * changes are sent as messages to the activity's handler so the title bar is updated on the main
 * thread. Share flows get jsCallback so a function named by the page can later run in it. Unknown
 * types do nothing, and any parsing failure is logged and dropped.
 */
package com.syvelor.doctor.ui.browser.component;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;

import cn.sharesdk.ShareUtils;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;

import com.syvelor.doctor.bean.JsCNData;
import com.syvelor.doctor.bean.JsParameter;
import com.syvelor.doctor.bean.Share;
import com.syvelor.doctor.ui.base.SkipActivity;
import com.syvelor.doctor.ui.circle.DoctorInfoActivity;
import com.syvelor.doctor.ui.mypatient.PatientClassifyActivity;
import com.syvelor.doctor.ui.myzone.money.MyAccountActivity;
import com.syvelor.doctor.ui.myzone.user.InvitePatientActivity;
import com.syvelor.doctor.utils.UIHelper;
import com.solrazo.app.doctor.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

/**
 * JS接口，提供给HTML页面调用执行原生代码
 */
public class JsToBrowser {

	/**
	 * Accepted cntype values. The first eight are compared ignoring case, but titlebutton,
	 * doctorinfo, invitedpatient, sharedoctor and myaccount must match exactly.
	 */
	private static final String link = "link";
	private static final String goBack = "goBack";
	private static final String gotoHome = "gotoHome";
	private static final String Telephone = "Telephone";
	private static final String toolButton = "toolButton";
	private static final String share = "share";
	private static final String sendarticleone = "sendarticleone"; //JS发送咨询给单个患者
	private static final String sendarticle = "sendarticle";//JS发送咨询给多个患者
	private static final String doctorinfo = "doctorinfo";//跳转到指定医生的详情
	private static final String invitedpatient = "invitedpatient";//跳转到邀请患者界面
	private static final String sharedoctor = "sharedoctor"; //跳转到选择好友界面，分享医生名片
	private static final String myaccount = "myaccount"; //跳转到我的收入

	private static final String titlebutton = "titlebutton";
	private Handler handler;
	private Activity activity;
	private JsCallback jsCallback;
	/**
	 * The handler must understand the R.id.handler_browser messages, as WebViewActivity's does.
	 */
	public JsToBrowser(Activity activity, Handler mHandler, JsCallback jsCallback) {
		this.activity = activity;
		this.handler = mHandler;
		this.jsCallback = jsCallback;
	}

	/**
	 * Called on a WebView background thread, not the main thread; a page call looks like
	 * jsb.startView('{"cntype":"goBack"}').
	 */
	@JavascriptInterface
	public void startView(String json) {
		Log.d("JsToBrowser", json);
		try {
			JSONObject mJSONObject = new JSONObject(json);
			// optString returns an empty string for a missing key, so a call without cntype
			// matches no branch.
			String cnData = mJSONObject.optString("cndata");
			String cnType = mJSONObject.optString("cntype");
			if (link.equalsIgnoreCase(cnType)) {
				JsCNData commData = JsCNData.parse(cnData);
				SkipActivity.go2Browser(activity, commData);
			} else if (goBack.equalsIgnoreCase(cnType)) {
				// goBack closes the whole screen instead of stepping back in page history.
				activity.finish();
			} else if (gotoHome.equalsIgnoreCase(cnType)) {
				SkipActivity.go2HomePageClearTop(activity);
			} else if (Telephone.equalsIgnoreCase(cnType)) {
				JsCNData commData = JsCNData.parse(cnData);
				SkipActivity.go2Phone(activity, commData.getTel());
			} else if (toolButton.equalsIgnoreCase(cnType)) {
				JsCNData commData = JsCNData.parse(cnData);
				handler.obtainMessage(R.id.handler_browser_show_right_button, commData).sendToTarget();
			} else if (titlebutton.equals(cnType)) {
				// cndata is itself JSON; its titlebuttondata is a JSON array that Gson maps to
				// JsParameter entries, and the activity needs at least two of them.
				JSONObject jsonObject = new JSONObject(cnData);
				String titlebuttondata = jsonObject.optString("titlebuttondata");
				Type listType = new TypeToken<List<JsParameter>>() {}.getType();
				List<JsParameter> list = new Gson().fromJson(titlebuttondata, listType);
				handler.obtainMessage(R.id.handler_browser_show_buttons, list).sendToTarget();
			} else if (share.equalsIgnoreCase(cnType)) { // 处理分享
				JSONObject jsonObject = new JSONObject(cnData);
				String title = jsonObject.optString("sharetitle");
				String url = jsonObject.optString("shareurl");
				String content = jsonObject.optString("sharetxt");
				String shareimg = jsonObject.optString("shareimg");
				String shareCallBack = jsonObject.optString("sharecallback");
				// QQ and QZone are hidden from the share panel.
				OnekeyShare oks = new OnekeyShare();
				oks.addHiddenPlatform(QQ.NAME);
				oks.addHiddenPlatform(QZone.NAME);
				Share share = new Share();
				share.setTitle(title);
				share.setMessage(content);
				share.setShareUrl(url);
				share.setImage(shareimg);
				// The page's sharecallback names script that jsCallback can later run in the page.
				ShareUtils.showShare(activity, share, oks, jsCallback, shareCallBack);
			} else if (sendarticleone.equalsIgnoreCase(cnType)) {
				JSONObject sendarticleJson = new JSONObject(cnData);
				String sendarticledata = sendarticleJson.optString("sendarticledata");
				Type listType = new TypeToken<List<JsParameter>>() {}.getType();
				List<JsParameter> list = new Gson().fromJson(sendarticledata,listType);
				Bundle bundle = new Bundle();
				// Only the first parsed entry is sent on; an empty or missing list throws here and
				// is caught below.
				bundle.putSerializable("JsParameter.key", list.get(0));
				bundle.putString("massType", "7");
				UIHelper.jumpTo(activity, PatientClassifyActivity.class, bundle);
			} else if (sendarticle.equalsIgnoreCase(cnType)) {
				JSONObject sendarticleJson = new JSONObject(cnData);
				String sendarticledata = sendarticleJson.optString("sendarticledata");
				Type listType = new TypeToken<List<JsParameter>>() {}.getType();
				List<JsParameter> list = new Gson().fromJson(sendarticledata,listType);
				// The whole list goes back to the activity that started this screen for a result,
				// and this screen then closes.
				Intent intent = new Intent();
				intent.putExtra("JsParameter.key", (Serializable)list);
				activity.setResult(Activity.RESULT_OK, intent);
				activity.finish();
			} else if (doctorinfo.equals(cnType)) {
				JSONObject jsonObject = new JSONObject(cnData);
				String doctorid= jsonObject.optString("doctorid");
				Bundle bundle = new Bundle();
				bundle.putString("doctor_id", doctorid);
				UIHelper.jumpTo(activity, DoctorInfoActivity.class, bundle);
			} else if (invitedpatient.equals(cnType)) {
				UIHelper.jumpTo(activity, InvitePatientActivity.class);
			} else if(sharedoctor.equals(cnType)) {
				JSONObject jsonObject = new JSONObject(cnData);
				String shareCallBack = jsonObject.optString("sharecallback");
				// The page's callback name travels with jsCallback so the recommend flow can run
				// it back in the page.
				SkipActivity.go2RecommedDoctor(activity,jsCallback,shareCallBack);
			} else if (myaccount.equals(cnType)) {
				UIHelper.jumpTo(activity, MyAccountActivity.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
