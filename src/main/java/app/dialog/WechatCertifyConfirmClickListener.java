package app.dialog;

import android.view.View;

import com.evdarex.sliao.ui.mine.widget.WechatCertifyDialog;

import app.util.ThrottleClickListener;

/**
 * Keeps a WechatCertifyDialog and, on each onThrottleClick, calls the static
 * WechatCertifyDialog.onConfirmClick with that dialog and the clicked view as its two arguments.
 */
public final class WechatCertifyConfirmClickListener implements ThrottleClickListener{
    public final WechatCertifyDialog dialog;
    public WechatCertifyConfirmClickListener(WechatCertifyDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public final void onThrottleClick(View v) {
        WechatCertifyDialog.onConfirmClick(dialog, v);
    }
}
