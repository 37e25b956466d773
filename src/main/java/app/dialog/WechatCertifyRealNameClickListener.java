package app.dialog;

import android.view.View;

import com.evdarex.sliao.ui.mine.widget.WechatCertifyDialog;

import app.util.ThrottleClickListener;

/**
 * Routes onThrottleClick to the static WechatCertifyDialog.onRealNameClick, passing the dialog
 * stored at construction and the clicked view; onClick itself is inherited from
 * ThrottleClickListener.
 */
public final class WechatCertifyRealNameClickListener implements ThrottleClickListener{
    public final WechatCertifyDialog dialog;
    public WechatCertifyRealNameClickListener(WechatCertifyDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public final void onThrottleClick(View v) {
        WechatCertifyDialog.onRealNameClick(dialog, v);
    }
}
