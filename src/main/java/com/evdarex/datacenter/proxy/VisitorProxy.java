/*
 * Tracks the number of new visitors returned by the visit API and reports each change to a single
 * listener. getNewVisitors moves to the Android main thread before updating the count, and the
 * logout subscriber also runs on main, so both the count updates and the listener calls happen
 * there. The constructor registers with VerifyRepository's event bus; that registration is how a
 * LogoutEvent resets the count to 0.
 */
package com.evdarex.datacenter.proxy;

import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.http.modules.business.moliao.user.visit.Api;
import com.evdarex.datacenter.http.modules.business.moliao.user.visit.beans.NewVisitorsBean;
import com.evdarex.datacenter.repository.VerifyRepository;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

public class VisitorProxy {
    private static VisitorProxy sInstance;
    private Listener mListener;

    private int newVisitorNum = 0;

    private VisitorProxy() {
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    public static VisitorProxy getInstance() {
        if (sInstance == null) {
            sInstance = new VisitorProxy();
        }
        return sInstance;
    }

    /**
     * Notifies only on an actual change: results of 3 and then 3 give one callback. With no
     * listener set, the count still updates.
     */
    private void setNewVisitorNum(int num) {
        if (newVisitorNum == num) {
            return;
        }
        newVisitorNum = num;
        if (mListener != null) {
            mListener.onNewVisitorNumChanged(this, newVisitorNum);
        }
    }

    public int getNewVisitorNum() {
        return newVisitorNum;
    }

    public Single<NewVisitorsBean> getNewVisitors() {
        return Api.newVisitors()
            .observeOn(AndroidSchedulers.mainThread())
            .map(newVisitorsBean -> {
                setNewVisitorNum(newVisitorsBean.getNum());
                return newVisitorsBean;
            });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        setNewVisitorNum(0);
    }

    /**
     * Replaces any earlier listener; passing null stops the callbacks.
     */
    public void setListener(Listener listener) {
        mListener = listener;
    }

    public interface Listener {
        void onNewVisitorNumChanged(VisitorProxy proxy, int num);
    }

}
