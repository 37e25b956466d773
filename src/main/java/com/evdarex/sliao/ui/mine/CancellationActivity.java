/*
 * Shows the account-closing agreement page and closes the account only after the user ticks a
 * consent box and then confirms in a dialog. onViewCreated binds the views, sets up the WebView
 * and loads the agreement URL from the locally cached server config. The confirm button runs
 * handleConfirmClick, then showCancelDialog, then cancelAccount, so the close request goes out
 * only after both checks pass. The back arrow and the system back key both step back through the
 * WebView history before they leave the screen.
 */
package com.evdarex.sliao.ui.mine;

import com.uber.autodispose.AutoDispose;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;


import app.error2.Playable;
import app.error2.TransferCallback;

import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.uikit.activity.BaseActivity;
import com.xinuo.qiyu.R;

import service.ServiceLocator;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class CancellationActivity extends BaseActivity {
    private WebView mWebView;
    /**
     * Back arrow in the title bar. Clicking it runs handleBackClick.
     */
    private ImageView mViewById;
    private TextView mTvTitle;
    private CheckBox mBoxCheckAgree;
    private Button mBtnConfirm;

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_cancellation;
    }

    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    public void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mWebView = findViewById(R.id.web_view);
        mViewById = findViewById(R.id.iv_return);
        mTvTitle = findViewById(R.id.tv_title);
        mBoxCheckAgree = findViewById(R.id.box_check_agree);
        mBtnConfirm = findViewById(R.id.btn_confirm);
        mViewById.setOnClickListener(this::handleBackClick);

        // With a wide viewport and overview mode, the page is laid out at its own width and then
        // zoomed out to fit the screen. The single-column layout and the hidden zoom controls keep
        // the text readable without pinching.
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
// 设置只显示一列
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDisplayZoomControls(false);
        // JavaScript is enabled for the agreement page, and file access stays off.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setBuiltInZoomControls(false);
        // The default zoom depends on the screen density bucket. 240 (high), 320 (extra high) and
        // 213 (TV) get FAR, 120 (low) gets CLOSE, and 160 and any other density get MEDIUM. For
        // example, a 480 dpi screen matches no branch and ends with MEDIUM.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int densityDpi = dm.densityDpi;
        if (densityDpi == 240) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDpi == 160) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (densityDpi == 120) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (densityDpi == DisplayMetrics.DENSITY_XHIGH) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDpi == DisplayMetrics.DENSITY_TV) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }
        // A plain WebViewClient keeps link clicks inside this WebView instead of handing them to
        // another app. That in-view history is what tryGoBack walks.
        mWebView.setWebViewClient(new WebViewClient());
        mTvTitle.setText(R.string.app_activity_cancellation);

        // The address comes from the locally stored server config, so no request is made here. The
        // page shown is whatever agreement URL that config last held.
        String userCloseAgreement = CommonRepository.getInstance().getServerConfigFromLocal().getData().getUserCloseAgreement();
        mWebView.loadUrl(userCloseAgreement);
        mBtnConfirm.setOnClickListener(this::handleConfirmClick);
    }

    /**
     * If the consent box is not ticked, only a hint message goes out through TransferCallback and
     * no dialog opens.
     */
    private void handleConfirmClick(View view) {
        if (!mBoxCheckAgree.isChecked()) {
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_activity_cancellation_toasty_context);
            return;
        }
        showCancelDialog();
    }

    /**
     * The dialog is the second gate. Cancel only dismisses it, and confirm starts the close
     * request.
     */
    private void showCancelDialog() {
        //弹窗提示
        CommonWhiteDialog dialog = new CommonWhiteDialog(this);
        dialog.setTitle(getString(R.string.app_activity_cancellation_dialog_title));
        dialog.setContent(getString(R.string.app_activity_cancellation_dialog_context));
        dialog.setListener(new CommonWhiteDialog.CommonWhiteListener() {
            @Override
            public void onCancel(CommonWhiteDialog commonWhiteDialog) {
                commonWhiteDialog.dismiss();
            }

            @Override
            public void onConfirm(CommonWhiteDialog commonWhiteDialog) {
                // The request is started before the dialog is dismissed. Its result arrives later
                // on the main thread.
                cancelAccount();
                commonWhiteDialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Playable is stopped for the length of the close request. doFinally restarts it on success,
     * on error, and when AutoDispose disposes the subscription at ON_DESTROY.
     */
    private void cancelAccount() {
        ServiceLocator.get(Playable.class).stop();
        MoLiaoRepository.getInstance().close()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    ServiceLocator.get(Playable.class).start();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        aBoolean -> {
                            // A success only shows a confirmation message. Errors are passed to
                            // TransferCallback.onError.
                            ServiceLocator.get(TransferCallback.class).onState(R.string.app_activity_cancellation_toasty_cancellation);
                        },
                        ServiceLocator.get(TransferCallback.class)::onError
                );
    }

    private void handleBackClick(View view) {
        if (tryGoBack()) {
            return;
        }
        finish();
    }

    /**
     * Returns true when the back action was used up by moving one page back in the WebView
     * history. Returns false when there is no earlier page, so callers go on to close the screen.
     */
    private boolean tryGoBack() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    /**
     * Same rule as the back arrow, except the fallback is the default back handling rather than
     * finish.
     */
    @Override
    public void onBackPressed() {
        if (tryGoBack()) {
            return;
        }
        super.onBackPressed();
    }


    /**
     * Static entry points that forward to the private click handlers of a given activity instance.
     */
    public static void onBackClick(CancellationActivity activity, View view) {
        activity.handleBackClick(view);
    }

    public static void onConfirmClick(CancellationActivity activity, View view) {
        activity.handleConfirmClick(view);
    }
}
