package com.evdarex.uikit.activity;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.LifecycleObserver;

/**
 * the base activity that registers its view model with the lifecycle
 */
public abstract class LifecycleActivity<VM extends ViewModel> extends ViewModelActivity<VM> {

    @Override
    public void onViewModelCreate() {
        super.onViewModelCreate();
        // The view model must also be an LifecycleObserver, or the cast throws during onCreate.
        getLifecycle().addObserver(((LifecycleObserver) getViewModel()));
    }

}
