package app.dialog;

import android.view.View;

import com.evdarex.sliao.ui.mine.widget.WechatCertifyDialog;

import app.util.ThrottleClickListener;

/**
 * Holds the WechatCertifyDialog given to the constructor and forwards every onThrottleClick call
 * to the static onRealPersonClick handler with that dialog and the view.
 */
public final class WechatCertifyRealPersonClickListener implements ThrottleClickListener{
    public final WechatCertifyDialog dialog;
    public WechatCertifyRealPersonClickListener(WechatCertifyDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public final void onThrottleClick(View v) {
        WechatCertifyDialog.onRealPersonClick(dialog, v);
    }
}
