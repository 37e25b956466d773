/*
 * Tracks whether the user has interacted with the app within a configured interval, and tells one
 * optional listener when that flag flips. After login it listens for interactions and runs a
 * countdown. Each interaction sets the flag true and restarts the countdown, and when the
 * countdown ends the flag turns false. Logout stops the countdown and the listening and resets the
 * flag to true.
 */
package com.evdarex.datacenter.manager;

import android.os.CountDownTimer;

import com.evdarex.datacenter.event.LoginEvent;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.ConfigBean;
import com.evdarex.datacenter.repository.AutoGreetRepository;
import com.evdarex.datacenter.repository.VerifyRepository;

import service.ServiceLocator;

import app.error2.InteractionNotifier;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

public class UserInteractionManager implements InteractionNotifier.InteractionListener {
    private static UserInteractionManager sInstance;
    /**
     * Starts true, and stays true while tracking is off.
     */
    private boolean isUserInteraction = true;
    private Listener mListener;
    private CountDownTimer mTimer;

    private UserInteractionManager() {
        // Login and logout events reach this object only after getInstance() has been called once.
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    public static UserInteractionManager getInstance() {
        if (sInstance == null) {
            sInstance = new UserInteractionManager();
        }
        return sInstance;
    }

    private void setUserInteraction(boolean isUserInteraction) {
        // Repeated values are dropped, so the listener hears only real changes.
        if (this.isUserInteraction == isUserInteraction) {
            return;
        }
        this.isUserInteraction = isUserInteraction;
        if (mListener != null) {
            mListener.onUserInteractionChanged(this, isUserInteraction);
        }
    }

    private void start() {
        ConfigBean config = AutoGreetRepository.getInstance().getGreetConfigFromLocal();
        // A non-positive interval disables tracking: no timer runs and the flag stays true.
        if (config.getOperationInterval() <= 0) {
            return;
        }
        startPauseTimer();
        ServiceLocator.get(InteractionNotifier.class).addInteractionListener(this);
    }

    private void startPauseTimer() {
        stopPauseTimer();
        // The timer is built once and reused, so its length is the interval read at the first
        // start. CountDownTimer takes milliseconds, and the tick step equals the whole span, which
        // is why onTick is empty.
        if (mTimer == null) {
            ConfigBean config = AutoGreetRepository.getInstance().getGreetConfigFromLocal();
            mTimer =
                    new CountDownTimer(config.getOperationInterval(), config.getOperationInterval()) {
                        @Override
                        public void onTick(long millisUntilFinished) {}

                        @Override
                        public void onFinish() {
                            UserInteractionManager.this.setUserInteraction(false);
                        }
                    };
        }
        mTimer.start();
    }

    private void stop() {
        // The flag is set directly, so the listener is not told of this reset to true.
        isUserInteraction = true;
        stopPauseTimer();
        ServiceLocator.get(InteractionNotifier.class).removeInteractionListener(this);
    }

    private void stopPauseTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    public boolean isUserInteraction() {
        return isUserInteraction;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
        start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        stop();
    }

    @Override
    public void onUserInteraction(InteractionNotifier notifier) {
        setUserInteraction(true);
        // Restarting cancels the running countdown first, so the flag turns false only after a
        // full interval with no interaction.
        startPauseTimer();
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public interface Listener {

        void onUserInteractionChanged(UserInteractionManager manager, boolean isUserInteraction);
    }
}
