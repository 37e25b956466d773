package app.bootstrap;

import app.error2.InteractionNotifier;

/**
 * {@link InteractionNotifier} singleton whose {@link #release()} forwards to
 * {@link #notifyUserInteraction()}.
 */
public class StartupTask extends InteractionNotifier {

    public static StartupTask instance;

    /** Returns the singleton. */
    public static StartupTask getInstance() {
        if (instance == null) {
            instance = new StartupTask();
        }
        return instance;
    }

    /**
     * Nothing is freed here; release only forwards to notifyUserInteraction.
     */
    @Override
    public void release() {
        notifyUserInteraction();
    }
}
