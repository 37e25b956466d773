/*
 * Plays queued effects one at a time on the top activity. scheduleEffect gives each effect an
 * increasing id and queues it; checkPlayEffect starts the head when nothing is showing and the
 * queue is not held. An effect only plays if the top activity is a LifecycleOwner that is at least
 * RESUMED; otherwise it is skipped at once. While an effect shows, the scheduler observes that
 * activity: on pause it finishes the effect and holds the queue until resume or destroy.
 */
package com.evdarex.sliao.manager.effect;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.blankj.utilcode.util.ActivityUtils;

import java.util.LinkedList;
import java.util.List;

public class EffectScheduler implements LifecycleEventObserver {
    private static EffectScheduler sInstance = null;

    public interface IEffectPlayer {
        void play(Activity activity, Runnable onFinished);

        void stop();

        void finish();
    }

    public static class EffectWrapper {
        private final long id;
        private final IEffectPlayer player;

        public EffectWrapper(long id, IEffectPlayer player) {
            this.id = id;
            this.player = player;
        }

        public long getId() {
            return id;
        }

        public IEffectPlayer getPlayer() {
            return player;
        }
    }

    /**
     * Starts at 1, so the -1 that EffectHelper returns for an unknown gift never matches a
     * scheduled effect.
     */
    private long mNextWrapperId = 1;
    /**
     * Set while the queue is held after an on-pause finish; checkPlayEffect starts nothing while
     * it is true.
     */
    private boolean mPaused;
    private EffectWrapper mShowingWrapper;
    private final List<EffectWrapper> mWaitWrappers = new LinkedList<>();

    public static EffectScheduler getInstance() {
        if (sInstance == null)
            sInstance = new EffectScheduler();
        return sInstance;
    }

    public long scheduleEffect(IEffectPlayer player) {
        long id = mNextWrapperId++;
        pushWrapper(new EffectWrapper(id, player));
        return id;
    }

    private void pushWrapper(EffectWrapper wrapper) {
        mWaitWrappers.add(wrapper);
        checkPlayEffect();
    }

    /**
     * For the showing effect the slot is cleared before stop, and because stop reports no
     * completion, checkPlayEffect is called here to start the next one; a queued effect is simply
     * dropped, and an unknown id does nothing.
     */
    public void cancelEffect(long id) {
        if (mShowingWrapper != null && mShowingWrapper.getId() == id) {
            EffectWrapper wrapper = mShowingWrapper;
            mShowingWrapper = null;
            wrapper.getPlayer().stop();
            checkPlayEffect();
            return;
        }
        for (EffectWrapper wrapper : mWaitWrappers) {
            if (wrapper.getId() == id) {
                // Removing inside the for-each is only possible because the method returns right
                // after.
                mWaitWrappers.remove(wrapper);
                return;
            }
        }
    }

    /**
     * When the effect is skipped, play is never called, so the caller's runnable does not run;
     * onFinished moves the queue on, so three effects queued while no activity is resumed are all
     * dropped in one call chain.
     */
    private void playEffectInternal(EffectWrapper wrapper, Runnable onFinished) {
        Activity top = ActivityUtils.getTopActivity();
        if (top instanceof LifecycleOwner
                && ((LifecycleOwner) top).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            wrapper.getPlayer().play(top, () -> {
                ((LifecycleOwner) top).getLifecycle().removeObserver(this);
                onFinished.run();
            });
            ((LifecycleOwner) top).getLifecycle().addObserver(this);
        } else {
            onFinished.run();
        }
    }

    private void checkPlayEffect() {
        if (!mPaused && mShowingWrapper == null && mWaitWrappers.size() > 0) {
            mShowingWrapper = mWaitWrappers.remove(0);
            // The completion callback frees the slot and calls back in to start the next queued
            // effect.
            playEffectInternal(mShowingWrapper, () -> {
                mShowingWrapper = null;
                checkPlayEffect();
            });
        }
    }

    private EffectScheduler() {

    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // On pause, the showing effect is finished so the caller's runnable still runs. The
        // observer is then dropped, and queued effects wait until the activity resumes or is destroyed.
        if (event == Lifecycle.Event.ON_PAUSE) {
            source.getLifecycle().removeObserver(this);
            if (mShowingWrapper != null) {
                EffectWrapper wrapper = mShowingWrapper;
                mShowingWrapper = null;
                mPaused = true;
                wrapper.getPlayer().finish();
                // With nothing waiting there is nothing to hold, so the flag is reset and the
                // observer stays removed.
                if (!mWaitWrappers.isEmpty()) {
                    source.getLifecycle().addObserver(this);
                } else {
                    mPaused = false;
                }
            }
        } else if (mPaused && (event == Lifecycle.Event.ON_RESUME || event == Lifecycle.Event.ON_DESTROY)) {
            mPaused = false;
            source.getLifecycle().removeObserver(this);
            checkPlayEffect();
        }
    }
}
