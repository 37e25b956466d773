/*
 * Raw-typed view model activity that observes the ToastViewModel's toast LiveData and reports each
 * non-null message through TransferCallback.onSuccess before clearing it. getViewModelClass must
 * return a ToastViewModel type, or the cast fails.
 */
package com.evdarex.uikit.activity;

import com.evdarex.uikit.lifecycle.ToastViewModel;

import service.ServiceLocator;

import app.error2.TransferCallback;

/**
 * the base activity using toast view model
 */
public abstract class ToastActivity extends ViewModelActivity {

    private void showToast(String toast) {
        if (toast != null) {
            ServiceLocator.get(TransferCallback.class).onSuccess(toast);
            ((ToastViewModel) getViewModel()).clearToast();
        }
    }

    @Override
    public void onViewModelCreate() {
        super.onViewModelCreate();
        ((ToastViewModel) getViewModel()).getToast().observe(this, this::showToast);
    }

}
