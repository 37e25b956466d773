/*
 * Ties effect playback to the dialog lifecycle: starting the dialog plays the effect and stopping
 * it ends the effect.
 */
package com.evdarex.sliao.manager.effect.player;

import android.app.Activity;

public abstract class BaseEffectDialog extends com.evdarex.uikit.dialog.BaseEffectDialog {
    protected final Runnable mCompletion;

    public BaseEffectDialog(Activity activity, Runnable completion) {
        super(activity);
        this.mCompletion = completion;
    }

    @Override
    public void onStart() {
        super.onStart();
        playEffect();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopEffect();
    }

    /**
     * Stops any earlier run first, so a subclass that calls super before its own setup starts from
     * a clean state.
     */
    public void playEffect() {
        stopEffect();
    }

    public void stopEffect() {

    }
}
