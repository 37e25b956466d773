/*
 * Wraps a heartbeat dialog for the effect manager: play shows a new dialog for the stored URL, and
 * stop dismisses it without reporting completion.
 */
package com.evdarex.sliao.manager.effect.player;

import android.app.Activity;

import com.evdarex.sliao.manager.effect.EffectManager;

public class HeartbeatEffectPlayer implements EffectManager.IEffectPlayer {
    private final String mUrl;
    private HeartbeatEffectDialog mDialog;
    public HeartbeatEffectPlayer(String url) {
        mUrl = url;
    }

    public void play(Activity activity, Runnable completion) {
        mDialog = new HeartbeatEffectDialog(activity, mUrl, () -> {
            // The null check lets completion run only once, and not after stop has already
            // dismissed and cleared the dialog.
            if (mDialog != null) {
                mDialog.dismiss();
                mDialog = null;
                completion.run();
            }
        });
        // 调用dialogshow方法会自动回调playEffect，不用自己调用
        mDialog.show();
    }

    public void stop() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
