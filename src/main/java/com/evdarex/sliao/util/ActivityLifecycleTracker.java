package com.evdarex.sliao.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import app.error2.Logger;
import service.ServiceLocator;

/**
 * Logs every activity lifecycle callback at verbose level and hands each FragmentActivity's
 * fragments to FragmentLifecycleLogger, so the fragment callbacks are logged too.
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    public static final String TAG = ActivityLifecycleTracker.class.getSimpleName() + "Lifecycle";
    private static ActivityLifecycleTracker instance;

    private ActivityLifecycleTracker() {
    }

    public static ActivityLifecycleTracker getInstance() {
        if (instance == null) {
            instance = new ActivityLifecycleTracker();
        }
        return instance;
    }

    private void log(Activity activity, String state) {
        Logger logger = ServiceLocator.get(Logger.class);
        if (logger != null) {
            logger.v(TAG, activity.getClass().getSimpleName() + " " + state);
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        log(activity, "created");
        if (activity instanceof FragmentActivity) {
            // Recursive, so fragments nested in fragments are logged as well.
            ((FragmentActivity) activity).getSupportFragmentManager()
                    .registerFragmentLifecycleCallbacks(FragmentLifecycleLogger.getInstance(), true);
        }
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        log(activity, "started");
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        log(activity, "resumed");
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        log(activity, "paused");
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        log(activity, "stopped");
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        log(activity, "saveInstanceState");
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        log(activity, "destroyed");
        if (activity instanceof FragmentActivity) {
            ((FragmentActivity) activity).getSupportFragmentManager()
                    .unregisterFragmentLifecycleCallbacks(FragmentLifecycleLogger.getInstance());
        }
    }
}
