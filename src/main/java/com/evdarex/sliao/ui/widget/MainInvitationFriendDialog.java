/*
 * Non-cancelable invitation dialog whose confirm control is an SVGA animation. Each time the
 * dialog starts, the animation file is loaded asynchronously, delivered on the main thread and
 * played in the confirm view, with errors going to the shared TransferCallback. The subscription
 * is kept so that onStop can dispose of it. Close and confirm taps go to separate listener
 * objects, and static entry points forward them to the private handlers.
 */
package com.evdarex.sliao.ui.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.evdarex.uikit.dialog.BaseDialog;
import com.xinuo.qiyu.R;

import app.util.SourceLoader;

import app.error2.TransferCallback;

import service.ServiceLocator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import app.dialog2.InvitationFriendClickListener;
import app.dialog2.MainInvitationFriendDialogCloseClickListener;

public class MainInvitationFriendDialog extends BaseDialog {

    public SVGAImageView svgaConfirm;
    public ImageView closeButton;

    /**
     * Non-null only while the animation load is in flight.
     */
    public Disposable disposable;

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every onStart, so reopening the dialog loads and plays the animation again.
        // doFinally nulls the reference on completion, error or disposal, so onStop never disposes
        // a finished stream. The TransferCallback instance for errors is looked up once, when this
        // chain is built.
        disposable = SourceLoader.loadById("animations/main_invatation_btn.svga")
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::clearDisposable)
                .subscribe(
                        this::playAnimation,
                        ServiceLocator.get(TransferCallback.class)::onError
                );
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        this.closeButton = (ImageView) findViewById(R.id.iv_close);
        this.svgaConfirm = (SVGAImageView) findViewById(R.id.svga_confirm);
        closeButton.setOnClickListener(new MainInvitationFriendDialogCloseClickListener(this));
        svgaConfirm.setOnClickListener(new InvitationFriendClickListener(this));
        // Back presses and outside taps do not close it; only the close button dismisses it.
        setCancelable(false);
    }

    private void playAnimation(SVGAVideoEntity videoItem) {
        svgaConfirm.setVideoItem(videoItem);
        svgaConfirm.startAnimation();
    }

    private void clearDisposable() {
        disposable = null;
    }

    private void handleCloseClick(View v) {
        dismiss();
    }

    private void handleConfirmClick(View v) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_main_invatation_friend;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops a pending load when the dialog stops, so playAnimation does not run afterwards.
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

    public static void onCloseClick(MainInvitationFriendDialog target, View v) {
        target.handleCloseClick(v);
    }

    public static void onConfirmClick(MainInvitationFriendDialog target, View v) {
        target.handleConfirmClick(v);
    }

    protected MainInvitationFriendDialog() {
        super(null);
    }

    public MainInvitationFriendDialog(Activity activity) {
        super(activity);
    }
}
