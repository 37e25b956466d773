/*
 * Adapts simple play/stop players to the scheduler's play/stop/finish interface. playEffect wraps
 * a factory in a scheduler player that builds a fresh player only when its turn comes. The
 * caller's onFinished runs when the player completes by itself or when the scheduler calls finish
 * on pause; stop, used on cancel, does not run it.
 */
package com.evdarex.sliao.manager.effect;

import android.app.Activity;

public class EffectManager {
    private static EffectManager sInstance = null;

    public interface IEffectPlayer {
        void play(Activity activity, Runnable onFinished);

        void stop();
    }

    public interface IEffectPlayerCreator {
        IEffectPlayer create();
    }

    public static EffectManager getInstance() {
        if (sInstance == null)
            sInstance = new EffectManager();
        return sInstance;
    }

    public long playEffect(IEffectPlayerCreator creator, Runnable onFinished) {
        return EffectScheduler.getInstance().scheduleEffect(new EffectScheduler.IEffectPlayer() {
            private IEffectPlayer mPlayer;

            @Override
            public void play(Activity activity, Runnable onFinished2) {
                // Created here rather than at scheduling time, so nothing is built for effects
                // that are cancelled while still queued.
                mPlayer = creator.create();
                // On completion the caller's callback runs first, then onFinished2 lets the
                // scheduler free its slot and start the next effect.
                mPlayer.play(activity, () -> {
                    mPlayer = null;
                    if (onFinished != null)
                        onFinished.run();
                    onFinished2.run();
                });
            }

            @Override
            public void finish() {
                // The scheduler has already cleared its slot before calling finish, so only the
                // caller's callback is run here, not the scheduler's.
                mPlayer.stop();
                mPlayer = null;
                if (onFinished != null) {
                    onFinished.run();
                }
            }

            @Override
            public void stop() {
                // The player may already be null once it has completed.
                if (mPlayer != null)
                    mPlayer.stop();
                mPlayer = null;
            }
        });
    }

    public void stopEffect(long id) {
        EffectScheduler.getInstance().cancelEffect(id);
    }

    private EffectManager() {

    }
}
