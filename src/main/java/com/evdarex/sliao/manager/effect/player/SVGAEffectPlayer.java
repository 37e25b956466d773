/*
 * Wraps an SVGA dialog for the effect manager: play shows a new dialog for the URL, and stop
 * dismisses it without calling the completion.
 */
package com.evdarex.sliao.manager.effect.player;

import android.app.Activity;

import com.evdarex.sliao.manager.effect.EffectManager;

public class SVGAEffectPlayer implements EffectManager.IEffectPlayer {
    private final String mUrl;
    private SVGAEffectDialog mDialog;
    public SVGAEffectPlayer(String url) {
        mUrl = url;
    }

    public void play(Activity activity, Runnable completion) {
        mDialog = new SVGAEffectDialog(activity, mUrl, () -> {
            // Dismisses and forgets the dialog before handing off, so a later stop finds nothing
            // to dismiss.
            mDialog.dismiss();
            mDialog = null;
            completion.run();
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
