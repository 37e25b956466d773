package com.evdarex.sliao.qqapi;

import android.content.Intent;
import android.os.Bundle;

import com.evdarex.uikit.activity.BaseActivity;

import app.third.ThirdPartyManager;
import third.ThirdPartyStrings;

import net.melsatia.QqApiWrapper;
import net.melsatia.RequestCallback;
import net.melsatia.RequestTask;

/**
 * Host activity for sharing to QZone. It reports through the same QQ share callback as
 * QQShareActivity and finishes in every branch.
 */
public class QQShareQZoneActivity extends BaseActivity {

    public final RequestCallback shareListener = new RequestCallback() {
        @Override
        public void onStart(RequestTask task) {
            ThirdPartyManager.ShareCallback callback = ThirdPartyManager.getInstance().getQqShareCallback();
            if (callback != null) {
                callback.onFailed(1, task.errorMessage);
            }
            finish();
        }

        @Override
        public void onSuccess(Object object) {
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
                // Cancellation is reported as a failure with code 1, the same as the other
                // failures.
                callback.onFailed(1, getString(ThirdPartyStrings.SHARE_CANCELLED));
            }
            finish();
        }
    };

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        // The intent extras are passed through unchanged as the QZone share parameters.
        ThirdPartyManager.getInstance().getQqApi().shareToQzone(this, getIntent().getExtras(), shareListener);
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent data) {
        super.onActivityResult(requestCode, responseCode, data);
        // The result is forwarded so the wrapper can invoke shareListener.
        QqApiWrapper.handleActivityResult(requestCode, responseCode, data, shareListener);
    }
}
