/*
 * Shows the doctor-advice center as a web page in an AppWebView, loading the URL from
 * WebURLs.getArticleUrl() once onActivityCreated has bound the views. The WebView client, chrome
 * client and "jsb" bridge share mHandler, through which they can post the messages handled here.
 * Those messages show or hide the loading view, open links in WebViewActivity and hold pending
 * file-chooser callbacks. onActivityResult then answers those callbacks with the chosen image or
 * cancels them, and each callback is cleared once answered.
 */
package com.syvelor.doctor.ui.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.constants.WebURLs;
import com.syvelor.doctor.ui.base.BaseFragment;
import com.syvelor.doctor.ui.browser.WebViewActivity;
import com.syvelor.doctor.ui.browser.component.JsToBrowser;
import com.syvelor.doctor.ui.browser.component.WebChromeClientUtil;
import com.syvelor.doctor.ui.browser.component.WebViewClientUtil;
import com.syvelor.doctor.ui.common.component.ChooseBitmapComponet;
import com.syvelor.doctor.utils.UIHelper;
import com.syvelor.doctor.widget.AppWebView;
import com.solrazo.app.doctor.R;

import java.io.File;

/**
 * 医嘱中心，以WebView展示
 */
public class DoctorAdviceCenterFragment extends BaseFragment {

    private AppWebView mWebView;
    private View mLoadingIv;
    /**
     * Pending single-Uri chooser callback; it is null when no chooser is waiting.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending Uri-array chooser callback used from SDK 21 on; it is null when no chooser is
     * waiting.
     */
    private ValueCallback<Uri[]> uploadMsg21;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_doctor_advice_center, container, false);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        // The views must be bound before initData runs, since loading goes through mWebView.
        mWebView = (AppWebView) getView().findViewById(R.id.webview);
        mLoadingIv = getView().findViewById(R.id.loading);
        initWebView();
    }

    private void initData() {
        mWebView.loadUrl(WebURLs.getArticleUrl());
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // mHandler is set by a field initializer, so it already exists when this runs, even though
        // it is declared lower in the class. No WebSettings are changed in this class.
        mWebView.setWebViewClient(new WebViewClientUtil(mHandler));
        mWebView.setWebChromeClient(new WebChromeClientUtil(
                getParentFragment(), getActivity(), mHandler));
        mWebView.addJavascriptInterface(
                new JsToBrowser(getActivity(), mHandler, null), "jsb");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result, whatever the request code, cancels pending choosers so the page is
        // not left waiting.
        if (resultCode != Activity.RESULT_OK) {
            cancelChooseFile();
        } else if (requestCode == 31002
                || requestCode == 31001) {
            // Only request codes 31001 and 31002 are resolved; an OK result for any other code
            // leaves the pending callbacks as they are.
            String file = ChooseBitmapComponet.getFilePath(mActivity,
                    requestCode, resultCode, data);
            if (!TextUtils.isEmpty(file)) {
                Uri uri = Uri.fromFile(new File(file));
                confirmChooseFile(uri);
            } else {
                AppContext.showToast(R.string.choose_bitmap_failed);
                cancelChooseFile();
            }
        }
    }

    /**
     * Answers each pending callback with null or an empty array and clears it, so none is answered
     * twice.
     */
    private void cancelChooseFile() {
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
            mUploadMessage = null;
        }
        if (uploadMsg21 != null) {
            uploadMsg21.onReceiveValue(new Uri[0]);
            uploadMsg21 = null;
        }

    }

    /**
     * A null Uri shows a toast and cancels. Otherwise the same Uri goes to whichever callback is
     * pending, as a one-element array for the SDK 21 form.
     */
    private void confirmChooseFile(Uri result) {
        if (result == null) {
            AppContext.showToast(R.string.choose_bitmap_failed);
            cancelChooseFile();
        } else {
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
            if (uploadMsg21 != null) {
                uploadMsg21.onReceiveValue(new Uri[]{result});
                uploadMsg21 = null;
            }

        }
    }

    /**
     * Unknown message ids are ignored; returning false lets the Handler's own handleMessage run
     * afterwards.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case R.id.handler_dialog_show:
                    mLoadingIv.setVisibility(View.VISIBLE);
                    break;
                case R.id.handler_dialog_hide:
                    // Here hiding only affects the loading view, since this fragment has no
                    // pull-to-refresh state to end.
                    mLoadingIv.setVisibility(View.GONE);
                    break;
                case R.id.handler_browser_shouldOverrideUrlLoading:
                    Bundle bundle1 = new Bundle();
                    // msg.obj must be non-null; its string form becomes the "url" extra opened in
                    // WebViewActivity.
                    bundle1.putString("url", msg.obj.toString()); // url
                    UIHelper.jumpTo(getActivity(), WebViewActivity.class, bundle1);
                    break;
                case R.id.handler_browser_upload_message:
                    // Raw cast: msg.obj is stored as the pending callback until onActivityResult
                    // or a cancel message answers it.
                    mUploadMessage = (ValueCallback) msg.obj;
                    break;
                case R.id.handler_browser_dialog_cancel:
                    cancelChooseFile();
                    break;
                case R.id.handler_browser_upload_message_SDK21:
                    uploadMsg21 = (ValueCallback) msg.obj;
                    break;
            }
            return false;
        }
    });

}
