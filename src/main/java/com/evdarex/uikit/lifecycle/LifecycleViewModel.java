/*
 * Once registered as an observer on a Lifecycle, this ViewModel mirrors that lifecycle's state
 * into mState for subclasses to read. Each annotated method sets the state the lifecycle is in
 * right after its event, and mState stays DESTROYED until ON_CREATE arrives.
 */
package com.evdarex.uikit.lifecycle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ViewModel;

public class LifecycleViewModel
        extends ViewModel
        implements LifecycleObserver {
    protected Lifecycle.State mState = Lifecycle.State.DESTROYED;

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        mState = Lifecycle.State.CREATED;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        mState = Lifecycle.State.DESTROYED;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        // Pausing steps back one state, from RESUMED to STARTED, just as ON_STOP steps from
        // STARTED to CREATED.
        mState = Lifecycle.State.STARTED;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        mState = Lifecycle.State.RESUMED;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        mState = Lifecycle.State.STARTED;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        mState = Lifecycle.State.CREATED;
    }
}
