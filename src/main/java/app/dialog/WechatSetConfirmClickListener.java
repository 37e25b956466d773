package app.dialog;

import android.view.View;

import com.evdarex.sliao.ui.mine.widget.WechatSetDialog;

import app.util.ThrottleClickListener;

/**
 * Forwards each onThrottleClick to the static WechatSetDialog.onConfirmClick, handing over the
 * dialog captured in the constructor and the view that was clicked.
 */
public final class WechatSetConfirmClickListener implements ThrottleClickListener{
    public final WechatSetDialog dialog;
    public WechatSetConfirmClickListener(WechatSetDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public final void onThrottleClick(View v) {
        WechatSetDialog.onConfirmClick(dialog, v);
    }
}
