/*
 * Shows the article center as a web page inside a pull-to-refresh WebView, with two tab buttons
 * that switch between the all-articles and my-articles URLs. onActivityCreated runs initView,
 * which binds the views and configures the WebView, and then initData, which loads the
 * all-articles URL; the views must be bound before anything is loaded. The WebView client, chrome
 * client and "jsb" JavaScript bridge are all given mHandler, through which they can post the
 * messages handled here. Those messages toggle the loading view, open links in WebViewActivity and
 * store pending file-chooser callbacks. onActivityResult later answers those callbacks with the
 * picked image file or cancels them.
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.constants.WebURLs;
import com.syvelor.doctor.ui.base.BaseFragment;
import com.syvelor.doctor.ui.browser.WebViewActivity;
import com.syvelor.doctor.ui.browser.component.JsToBrowser;
import com.syvelor.doctor.ui.browser.component.WebChromeClientUtil;
import com.syvelor.doctor.ui.browser.component.WebViewClientUtil;
import com.syvelor.doctor.ui.common.component.ChooseBitmapComponet;
import com.syvelor.doctor.utils.UIHelper;
import com.syvelor.doctor.widget.pullrefresh.PullToRefreshBase;
import com.syvelor.doctor.widget.pullrefresh.PullToRefreshWebView;
import com.solrazo.app.doctor.R;

import java.io.File;

/**
 * 图文中心
 */
public class ArticleCenterFragment extends BaseFragment implements
        View.OnClickListener {
    private Button btnAll;
    private Button btnMy;
    private WebView mWebView;
    private View mLoadingIv;
    /**
     * Pending file-chooser callback of the single-Uri form. A handler message sets it, and
     * cancelChooseFile or confirmChooseFile answers it once and then clears it.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending chooser callback of the Uri-array form used from SDK 21 on; it is null whenever no
     * chooser is waiting.
     */
    private ValueCallback<Uri[]> uploadMsg21;

    /**
     * PullToRefreshWebView
     */
    private PullToRefreshWebView pllView;
    /**
     * Dispatches on msg.what and ignores unknown ids; returning false lets the Handler's own
     * handleMessage run after this callback.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case R.id.handler_dialog_show:
                    mLoadingIv.setVisibility(View.VISIBLE);
                    break;
                case R.id.handler_dialog_hide:
                    // Also ends any pull-down refresh state, so a reload started by
                    // onRefreshListener stops its spinner together with the loading view.
                    pllView.onPullDownRefreshComplete();
                    mLoadingIv.setVisibility(View.GONE);
                    break;
                case R.id.handler_browser_shouldOverrideUrlLoading:
                    Bundle bundle1 = new Bundle();
                    // msg.obj must be non-null here; its string form becomes the "url" extra, so
                    // the link opens in a separate WebViewActivity instead of in this tab.
                    bundle1.putString("url", msg.obj.toString()); // url
                    UIHelper.jumpTo(getActivity(), WebViewActivity.class, bundle1);
                    break;
                case R.id.handler_browser_upload_message:
                    // Raw cast: msg.obj is taken as the page's ValueCallback, and the answer is
                    // deferred until onActivityResult or a cancel message.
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
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_article_center, container, false);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        btnAll = (Button) getView().findViewById(R.id.btn_AllArticle);
        btnMy = (Button) getView().findViewById(R.id.btn_MyArticle);

        btnAll.setOnClickListener(this);
        btnMy.setOnClickListener(this);

        pllView = (PullToRefreshWebView) getView().findViewById(R.id.webview);
        // Pull-down is switched off, so onRefreshListener only runs if a refresh is triggered some
        // other way, and its reload reuses the current URL.
        pllView.setPullRefreshEnabled(false);
        pllView.setOnRefreshListener(onRefreshListener);
        // mWebView is the WebView wrapped by the pull view, so all later settings and loads go to
        // the view the user sees.
        mWebView = pllView.getRefreshableView();
        mLoadingIv = getView().findViewById(R.id.loading);

        initWebView();
    }

    private PullToRefreshBase.OnRefreshListener<WebView> onRefreshListener = new PullToRefreshBase.OnRefreshListener<WebView>() {
        @Override
        public void onPullDownToRefresh(
                PullToRefreshBase<WebView> refreshView) {
            mWebView.reload();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<WebView> refreshView) {

        }
    };

    private void initData() {
        mWebView.loadUrl(WebURLs.getArticleUrl());
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // JavaScript must stay on for the "jsb" bridge added below to be callable from page
        // scripts.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setUseWideViewPort(true);// 缩放至屏幕的大小
        mWebView.getSettings().setLoadWithOverviewMode(true);
        // webview 网络缓存
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        // Database and app-cache storage both point at the app cache directory; the app cache is
        // capped at 20 × 1024 × 1024 = 20,971,520 bytes.
        mWebView.getSettings().setDatabasePath(getActivity().getApplicationContext().getCacheDir().getAbsolutePath());// 设置数据库缓存路径
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setAppCachePath(getActivity().getApplicationContext().getCacheDir().getAbsolutePath());// 设置缓存路径
        mWebView.getSettings().setAppCacheMaxSize(20 * 1024 * 1024); // 设置缓存最大容量
        // The three components below share mHandler, which is already set by its field initializer
        // when this runs.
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
        // not left waiting; for example, backing out of the picker answers null or an empty array.
        if (resultCode != Activity.RESULT_OK) {
            cancelChooseFile();
        } else if (requestCode == 31002
                || requestCode == 31001) {
            // Only request codes 31001 and 31002 are resolved to a file path; an OK result for any
            // other code leaves the pending callbacks untouched.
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
     * Answers each pending callback with its "nothing chosen" value and clears it: null for the
     * single form, an empty array for the array form. Because each one is cleared, a callback is
     * never answered twice.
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
     * A null Uri counts as a failed pick, so it shows a toast and then cancels. Otherwise the same
     * Uri goes to whichever callback is pending, wrapped in a one-element array for the SDK 21
     * form.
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

    @Override
    public void onClick(View v) {
        // Any click that is not on btnAll is treated as btnMy, since only these two buttons use
        // this listener. The styles swap so the selected tab is blue with white text and the other
        // is the reverse.
        if (v == btnAll) {
            btnAll.setBackgroundResource(R.drawable.border_blue_left_on);
            btnAll.setTextColor(getResources().getColor(R.color.white));
            btnMy.setBackgroundResource(R.drawable.border_white_right_off);
            btnMy.setTextColor(getResources().getColor(R.color.common_blue));
            mWebView.loadUrl(WebURLs.getArticleUrl());
        } else {
            btnMy.setBackgroundResource(R.drawable.border_blue_right_on);
            btnMy.setTextColor(getResources().getColor(R.color.white));
            btnAll.setBackgroundResource(R.drawable.border_white_left_off);
            btnAll.setTextColor(getResources().getColor(R.color.common_blue));
            mWebView.loadUrl(WebURLs.getMyArticleUrl(""));
        }
    }

}
