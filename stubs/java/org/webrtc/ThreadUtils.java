// Stand-in for WebRTC's org.webrtc.ThreadUtils (the libwebrtc Android SDK is not served here): only the member that the project calls.
package org.webrtc;

import java.util.concurrent.CountDownLatch;

public class ThreadUtils {
    /** Waits for the latch, carrying on through interrupts and setting the thread's interrupt flag again at the end. */
    public static void awaitUninterruptibly(CountDownLatch latch) {
        boolean wasInterrupted = false;
        while (true) {
            try {
                latch.await();
                break;
            } catch (InterruptedException e) {
                wasInterrupted = true;
            }
        }
        if (wasInterrupted) {
            Thread.currentThread().interrupt();
        }
    }
}
