/*
 * Carries on the automatic real-person certification once DataCenter reports that its
 * initialisation is done. It runs the certify request and lets MyRealAuthenticationActivity post
 * its result event when a value comes back, then closes that activity. The activity's certify
 * button stays disabled for the flow and is re-enabled when the request completes, fails or is
 * disposed at ON_DESTROY.
 */
package com.evdarex.sliao.ui.mine;

import androidx.lifecycle.Lifecycle;

import app.error2.TransferCallback;
import app.media.result.Optional;
import service.ServiceLocator;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.repository.SelfRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class CertifyInitListener implements DataCenter.InitListener
{
    private final MyRealAuthenticationActivity activity;

    public CertifyInitListener(MyRealAuthenticationActivity activity)
    {
        this.activity = activity;
    }

    private void enableCertifyButton()
    {
        activity.certifyButton.setEnabled(true);
    }

    private void onRealPersonCertified(Optional<?> optional)
    {
        // An empty Optional still closes the screen but posts no event.
        if (optional.isPresent())
        {
            activity.sendAuthenResultEvent();
        }
        activity.finish();
    }

    @Override
    public void initFinsh()
    {
        SelfRepository
                .getInstance()
                .realPersonCertify()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::enableCertifyButton)
                .as(AutoDispose
                        .autoDisposable(AndroidLifecycleScopeProvider.from(activity, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onRealPersonCertified, ServiceLocator.get(TransferCallback.class)::onError);
    }
}
