package com.evdarex.datacenter.remotetask;

import android.util.Log;

import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.WebRtcRecordUploader;
import com.evdarex.datacenter.notify.RemoteTaskNotify;
import com.evdarex.datacenter.repository.VerifyRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Runs the tasks that the server dispatches through RemoteTaskNotify: the call recordings left on
 * the device are uploaded again. A task that arrives while the network does not allow uploads
 * waits for the next network change.
 */
public class RemoteTaskManager implements NetConditionMonitor.Listener {
    private static final String TAG = RemoteTaskManager.class.getSimpleName();
    private static RemoteTaskManager sInstance = null;

    public static RemoteTaskManager getInstance() {
        if (sInstance == null)
            sInstance = new RemoteTaskManager();
        return sInstance;
    }

    private boolean mInited;
    /**
     * Read and written on the main thread only.
     */
    private boolean mTaskPending;

    private RemoteTaskManager() {
    }

    /**
     * Starts the network monitor and listens for dispatched tasks. Later calls do nothing.
     */
    public void init() {
        if (mInited) {
            return;
        }
        mInited = true;
        NetConditionMonitor.getInstance().init();
        NetConditionMonitor.getInstance().addListener(this);
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoteTaskNotify(RemoteTaskNotify notify) {
        mTaskPending = true;
        runPendingTask();
    }

    /**
     * A task still waiting for the network is dropped: it belonged to the account that logged out.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        mTaskPending = false;
    }

    /**
     * Connectivity callbacks arrive on a system thread, so the check moves to the main thread.
     */
    @Override
    public void onNetworkTypeChanged(int oldNetwork, int newNetwork) {
        AndroidSchedulers.mainThread().scheduleDirect(this::runPendingTask);
    }

    private void runPendingTask() {
        if (!mTaskPending) {
            return;
        }
        if (!NetConditionMonitor.getInstance().isAllowed(null)) {
            Log.i(TAG, "remote task waits for network");
            return;
        }
        mTaskPending = false;
        // The upload scan blocks while it runs, so it goes to the io scheduler.
        Schedulers.io().scheduleDirect(WebRtcRecordUploader::retryAllPending);
    }
}
