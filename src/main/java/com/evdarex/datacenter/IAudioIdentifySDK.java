/*
 * Connects an engine supplied by subclasses to one listener. Subclasses implement the four
 * lifecycle methods and call the notify methods to request audio bytes and deliver text.
 * setListener may replace the listener meanwhile.
 */
package com.evdarex.datacenter;

import io.reactivex.Single;

import java.util.concurrent.Semaphore;

public abstract class IAudioIdentifySDK {
    private AudioIdentifyListener mListener;
    /**
     * One permit: a listener swap never overlaps a running callback, and the callbacks exclude
     * each other too.
     */
    private final Semaphore mSemaphore = new Semaphore(1);

    public abstract Single<Boolean> sdkInitialize();

    public abstract int sdkRelease();

    public abstract int start();

    public abstract int stop();

    /**
     * Returns the listener's count, or 0 when no listener is set or the wait is interrupted.
     */
    public final int notifyNeedAudioData(byte[] data, int size) {
        boolean acquired = false;
        try {
            mSemaphore.acquire();
            acquired = true;
            if (mListener != null) {
                return mListener.onNeedAudioData(data, size);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            if (acquired) {
                mSemaphore.release();
            }
        }
        return 0;
    }

    public final void notifyResult(String text) {
        boolean acquired = false;
        try {
            mSemaphore.acquire();
            acquired = true;
            if (mListener != null) {
                mListener.onResult(text);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            if (acquired) {
                mSemaphore.release();
            }
        }
    }

    /**
     * Must not be called from inside a listener callback, since the non-reentrant permit is
     * already held.
     */
    public final void setListener(AudioIdentifyListener listener) {
        try {
            mSemaphore.acquire();
            mListener = listener;
        } catch (InterruptedException e) {
            e.printStackTrace();
            // An interrupted acquire took no permit, so this waits uninterruptibly and restores
            // the interrupt flag, keeping the release in finally matched.
            mSemaphore.acquireUninterruptibly();
            mListener = listener;
            Thread.currentThread().interrupt();
        } finally {
            mSemaphore.release();
        }
    }

    public interface AudioIdentifyListener {
        int onNeedAudioData(byte[] data, int size);

        void onResult(String result);
    }
}
