/*
 * Activity base that observes the view model's toast LiveData once the view model is created. Each
 * non-null message is reported through TransferCallback.onSuccess and then cleared on the view
 * model, which must be a LifecycleToastViewModel or the cast fails.
 */
package com.evdarex.uikit.activity;

import androidx.lifecycle.ViewModel;
import com.evdarex.uikit.lifecycle.LifecycleToastViewModel;

import service.ServiceLocator;

import app.error2.TransferCallback;

/**
 * the base activity using lifecycle toast view model
 */
public abstract class LifecycleToastActivity<VM extends ViewModel> extends LifecycleActivity<VM> {

    private void showToast(String toast) {
        if (toast != null) {
            ServiceLocator.get(TransferCallback.class).onSuccess(toast);
            ((LifecycleToastViewModel) getViewModel()).clearToast();
        }
    }

    @Override
    public void onViewModelCreate() {
        super.onViewModelCreate();
        ((LifecycleToastViewModel) getViewModel()).getToast().observe(this, this::showToast);
    }

}
