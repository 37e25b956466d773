/*
 * Maps the Playable calls onto the shared LoadingManager: start hides the loading indicator and
 * stop shows it, so each call only toggles that one view.
 */
package app.bootstrap;

import app.manager.LoadingManager;

import app.error2.Playable;

/**
 * {@link Playable} that forwards start and stop to {@link LoadingManager}.
 */
public class ServiceLifecycle implements Playable {
    public static ServiceLifecycle instance;

    public static ServiceLifecycle getInstance() {
        if (instance == null) {
            instance = new ServiceLifecycle();
        }
        return instance;
    }

    @Override
    public void start() {
        LoadingManager.getInstance().hideLoading();
    }

    @Override
    public void stop() {
        LoadingManager.getInstance().showLoading();
    }
}
