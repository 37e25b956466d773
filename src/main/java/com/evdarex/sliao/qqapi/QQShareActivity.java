/*
 * Shares to QQ through the SDK, using the bundle from the launching intent's extras as share
 * parameters. It reports the result to ThirdPartyManager's QQ share callback and then finishes.
 * Errors and cancellation report onFailed with code 1, and completion reports onSuccess.
 */
package com.evdarex.sliao.qqapi;

import android.content.Intent;
import android.os.Bundle;

import com.evdarex.uikit.activity.BaseActivity;

import app.third.ThirdPartyManager;
import third.ThirdPartyStrings;

import com.tencent.tauth.Tencent;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class QQShareActivity extends BaseActivity {

    /**
     * Each outcome notifies the callback only if one is set, then closes the activity.
     */
    public final IUiListener shareListener = new IUiListener() {
        @Override
        public void onError(UiError task) {
            ThirdPartyManager.ShareCallback callback = ThirdPartyManager.getInstance().getQqShareCallback();
            if (callback != null) {
                callback.onFailed(1, task.errorMessage);
            }
            finish();
        }

        @Override
        public void onComplete(Object object) {
            ThirdPartyManager.ShareCallback callback = ThirdPartyManager.getInstance().getQqShareCallback();
            if (callback != null) {
                callback.onSuccess();
            }
            finish();
        }

        @Override
        public void onCancel() {
            ThirdPartyManager.ShareCallback callback = ThirdPartyManager.getInstance().getQqShareCallback();
            if (callback != null) {
                callback.onFailed(1, getString(ThirdPartyStrings.SHARE_CANCELLED));
            }
            finish();
        }
    };

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        // The caller's extras go straight to shareToQQ, so the launching intent must carry the
        // SDK's share fields.
        ThirdPartyManager.getInstance().getQqApi().shareToQQ(this, getIntent().getExtras(), shareListener);
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent data) {
        super.onActivityResult(requestCode, responseCode, data);
        // Routes the SDK's returned result into shareListener.
        Tencent.onActivityResultData(requestCode, responseCode, data, shareListener);
    }
}
