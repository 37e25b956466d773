package com.evdarex.sliao.ui.common.web;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evdarex.uikit.activity.BaseActivity;
import com.xinuo.qiyu.R;

import web.bridge.JsBridge;
import web.bridge.ThrottledWebClick;

/**
 * In-app web page (agreements, banners, events, help, customer service, withdraw). The page's
 * script reaches the app through JsBridge. Back walks the page history before closing.
 */
public class WebActivity extends BaseActivity {
    private static final String EXTRA_URL = WebActivity.class.getName() + ".url";
    private static final String EXTRA_TITLE = WebActivity.class.getName() + ".title";
    /**
     * Name under which JsBridge is visible to the page script.
     */
    private static final String JS_BRIDGE_NAME = "android";

    private WebView mWebView;
    private TextView mTitleView;
    private ProgressBar mProgressBar;

    /**
     * A null title means the page's own title is shown once it is known.
     */
    public static Bundle createBundle(String url, String title) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_URL, url);
        bundle.putString(EXTRA_TITLE, title);
        return bundle;
    }

    /**
     * The URL this page was opened with. Read from the intent, so it is known from the start of
     * onCreate on.
     */
    public String getUrl() {
        return getIntent() == null ? null : getIntent().getStringExtra(EXTRA_URL);
    }

    /**
     * The return button goes back one page in the WebView history, or closes the screen on the
     * first page.
     */
    public static void handleReturnClick(WebActivity activity, View view) {
        activity.goBackOrFinish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_web;
    }

    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mWebView = findViewById(R.id.web_view);
        mTitleView = findViewById(R.id.tv_title);
        mProgressBar = findViewById(R.id.pb_web_loading);
        findViewById(R.id.iv_return).setOnClickListener(new ThrottledWebClick(this));

        final String title = getIntent().getStringExtra(EXTRA_TITLE);
        mTitleView.setText(title);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        mWebView.addJavascriptInterface(new JsBridge(mWebView), JS_BRIDGE_NAME);
        // Links open inside this WebView so the return button can walk back through them.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                mProgressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // A title passed by the opener stays; otherwise the page names itself.
                if (TextUtils.isEmpty(title)) {
                    mTitleView.setText(pageTitle);
                }
            }
        });

        String url = getUrl();
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    private void goBackOrFinish() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mWebView != null) {
            mWebView.removeJavascriptInterface(JS_BRIDGE_NAME);
            mWebView.destroy();
            mWebView = null;
        }
    }
}
