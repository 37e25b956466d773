package com.evdarex.uikit.activity;

import androidx.lifecycle.i_2;

/**
 * the base activity that registers its view model with the lifecycle
 */
public abstract class LifecycleActivity extends ViewModelActivity {

    @Override
    public void onViewModelCreate() {
        super.onViewModelCreate();
        // The view model must also be an i_2, or the cast throws during onCreate.
        getLifecycle().a(((i_2) getViewModel()));
    }

}
