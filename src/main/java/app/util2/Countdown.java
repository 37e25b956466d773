/*
 * Wraps a CountDownTimer whose tick interval equals its duration, so it does its work only in
 * onFinish, which clears the running flag and then runs the callback.
 */
package app.util2;

import android.os.CountDownTimer;

public class Countdown {
    public final CountDownTimer timer;
    public boolean running;

    public Countdown(final Runnable callback, long millis) {
        this.timer = new CountDownTimer(millis, millis) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // The flag is cleared before the callback runs, so the callback can start the
                // countdown again.
                Countdown.setRunning(Countdown.this, false);
                callback.run();
            }
        };
    }

    public static void setRunning(Countdown countdown, boolean running) {
        countdown.running = running;
    }

    public void stop() {
        this.timer.cancel();
        this.running = false;
    }

    public void start() {
        // Calls made while running are ignored, so a pending countdown is not restarted.
        if (this.running) {
            return;
        }
        this.timer.cancel();
        this.running = true;
        this.timer.start();
    }
}
