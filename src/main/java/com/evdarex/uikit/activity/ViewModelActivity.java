/*
 * Obtains the view model from a ViewModelProvider scoped to this activity once
 * BaseActivity.onCreate has finished, then calls onViewModelCreate so subclasses can attach
 * observers.
 */
package com.evdarex.uikit.activity;

import android.os.Bundle;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * the base activity using view model
 */
public abstract class ViewModelActivity<VM extends ViewModel> extends BaseActivity {

    private VM mViewModel;

    public abstract Class<? extends VM> getViewModelClass();

    public void onViewModelCreate() {

    }

    public VM getViewModel() {
        return mViewModel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After an early exit no view model is created, and getViewModel returns null.
        if (mIsDestroyBeforeView) return;
        mViewModel = new ViewModelProvider(this).get(getViewModelClass());
        onViewModelCreate();
    }

}
