/*
 * Logs every fragment lifecycle callback at verbose level under one tag, and times two stretches
 * of fragment start-up: attach to create, and create to view created. It only receives events once
 * registered with a FragmentManager. Timestamps sit in weak-keyed maps, so a fragment's entries
 * vanish once the fragment is garbage collected, and nothing has to remove them on destroy.
 */
package com.evdarex.sliao.util;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.error2.Logger;

import service.ServiceLocator;

import java.util.WeakHashMap;

public class FragmentLifecycleLogger extends FragmentManager.FragmentLifecycleCallbacks {
    public static FragmentLifecycleLogger instance;
    public static final String TAG = FragmentLifecycleLogger.class.getSimpleName() + "Lifecycle";
    /**
     * Weak keys mean stored times never keep a destroyed fragment in memory. A fragment that
     * attaches again overwrites its earlier time.
     */
    public final WeakHashMap<Fragment, Long> attachTimes = new WeakHashMap<>();
    public final WeakHashMap<Fragment, Long> createTimes = new WeakHashMap<>();
    public final Logger logger;

    /**
     * The Logger is fetched once here, so it must already be registered in ServiceLocator before
     * the first getInstance call.
     */
    public FragmentLifecycleLogger() {
        logger = ServiceLocator.get(Logger.class);
    }

    /**
     * 获取单例实例
     */
    public static FragmentLifecycleLogger getInstance() {
        if (instance == null) {
            instance = new FragmentLifecycleLogger();
        }
        return instance;
    }

    @Override
    public void onFragmentAttached(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull Context context) {
        attachTimes.put(f, System.currentTimeMillis());
        logger.v(TAG, f + " attached");
    }

    @Override
    public void onFragmentCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @Nullable Bundle savedInstanceState) {
        // The create time is stored first, for onFragmentViewCreated to use. The cost is the wall
        // time from attach to create: attached at 1000 ms and created at 1012 ms logs "create
        // cost: 12". If no attach time was recorded, only the plain line is logged.
        createTimes.put(f, System.currentTimeMillis());
        logger.v(TAG, f + " created");
        Long attachTime = attachTimes.get(f);
        if (attachTime != null) {
            logger.v(TAG, f + " create cost: " + (System.currentTimeMillis() - attachTime));
        }
    }

    @Override
    public void onFragmentDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
        logger.v(TAG, f + " destroyed");
    }

    @Override
    public void onFragmentDetached(@NonNull FragmentManager fm, @NonNull Fragment f) {
        logger.v(TAG, f + " detached");
    }

    @Override
    public void onFragmentPaused(@NonNull FragmentManager fm, @NonNull Fragment f) {
        logger.v(TAG, f + " paused");
    }

    @Override
    public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment f) {
        logger.v(TAG, f + " resumed");
    }

    @Override
    public void onFragmentSaveInstanceState(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull Bundle outState) {
        logger.v(TAG, f + " saveInstanceState");
    }

    @Override
    public void onFragmentStarted(@NonNull FragmentManager fm, @NonNull Fragment f) {
        logger.v(TAG, f + " started");
    }

    @Override
    public void onFragmentStopped(@NonNull FragmentManager fm, @NonNull Fragment f) {
        logger.v(TAG, f + " stopped");
    }

    @Override
    public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, @Nullable Bundle savedInstanceState) {
        logger.v(TAG, f + " viewCreated");
        // Measures from onFragmentCreated to onFragmentViewCreated, which covers onCreateView. A
        // fragment without a view never reaches this callback, so its create time just stays in
        // the map until the fragment is collected.
        Long createTime = createTimes.get(f);
        if (createTime != null) {
            logger.v(TAG, f + " createView and viewCreated cost: " + (System.currentTimeMillis() - createTime));
        }
    }

    @Override
    public void onFragmentViewDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
        logger.v(TAG, f + " viewDestroyed");
    }
}
